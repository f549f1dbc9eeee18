package com.torraro.retail.fragment.record;

import com.torraro.retail.models.CheckInOptionModel;

import kotlin.jvm.functions.Function1;

/**
 * A Function1 whose invoke passes the CheckInOptionModel argument to CreateRecordFragment's
 * initCheckInOptionsRecyclerView handler and returns null.
 */
public final class _$$Lambda$CreateRecordFragment$F8kXxSq4oMSZ0Lr9stFhvQsbRzk implements Function1 {
   public final CreateRecordFragment f$0;

   public _$$Lambda$CreateRecordFragment$F8kXxSq4oMSZ0Lr9stFhvQsbRzk(CreateRecordFragment fragment) {
      this.f$0 = fragment;
   }

   @Override
   public final Object invoke(Object option) {
      this.f$0._lambda$initCheckInOptionsRecyclerView$28$CreateRecordFragment((CheckInOptionModel)option);
      return null;
   }
}
