package com.torraro.retail.fragment.record;

import kotlin.jvm.functions.Function0;

/**
 * A Function0 whose invoke calls CreateRecordFragment's second initCheckInOptionsRecyclerView
 * handler and returns null.
 */
public final class _$$Lambda$CreateRecordFragment$FlJ7xFupw8DYzfknd3i3va3kFdo implements Function0 {
   public final CreateRecordFragment f$0;

   public _$$Lambda$CreateRecordFragment$FlJ7xFupw8DYzfknd3i3va3kFdo(CreateRecordFragment fragment) {
      this.f$0 = fragment;
   }

   @Override
   public final Object invoke() {
      this.f$0._lambda$initCheckInOptionsRecyclerView$29$CreateRecordFragment();
      return null;
   }
}
