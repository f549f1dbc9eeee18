/*
 * Kotlin one-argument function that casts its argument to StoreModel, passes it to the fragment's
 * storeClickedBridge and returns null.
 */
package com.torraro.retail.fragment.record;

import com.torraro.retail.models.StoreModel;

import kotlin.jvm.functions.Function1;

public final class StoreClickedCallback implements Function1 {
   public final CreateRecordFragment fragment;

   public StoreClickedCallback(CreateRecordFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object store) {
      this.fragment.storeClickedBridge((StoreModel)store);
      return null;
   }
}
