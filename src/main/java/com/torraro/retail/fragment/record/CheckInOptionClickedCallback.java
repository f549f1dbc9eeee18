/*
 * Adapts a Kotlin one-argument function to CreateRecordFragment: each call casts its argument to
 * CheckInOptionModel, passes it to checkInOptionClickedBridge and returns null.
 */
package com.torraro.retail.fragment.record;

import com.torraro.retail.models.CheckInOptionModel;

import kotlin.jvm.functions.Function1;

public final class CheckInOptionClickedCallback implements Function1 {
   public final CreateRecordFragment fragment;

   public CheckInOptionClickedCallback(CreateRecordFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object option) {
      this.fragment.checkInOptionClickedBridge((CheckInOptionModel)option);
      return null;
   }
}
