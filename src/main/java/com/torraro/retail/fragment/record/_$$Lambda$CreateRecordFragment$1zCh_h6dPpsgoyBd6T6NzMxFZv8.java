package com.torraro.retail.fragment.record;

import kotlin.jvm.functions.Function1;

/**
 * A Function1 whose invoke passes its argument, as a Function1, to CreateRecordFragment's
 * showDialogListStore handler and returns null.
 */
public final class _$$Lambda$CreateRecordFragment$1zCh_h6dPpsgoyBd6T6NzMxFZv8 implements Function1 {
   public final CreateRecordFragment f$0;

   public _$$Lambda$CreateRecordFragment$1zCh_h6dPpsgoyBd6T6NzMxFZv8(CreateRecordFragment fragment) {
      this.f$0 = fragment;
   }

   @Override
   public final Object invoke(Object callback) {
      this.f$0._lambda$showDialogListStore$8$CreateRecordFragment((Function1)callback);
      return null;
   }
}
