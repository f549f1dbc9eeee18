package com.torraro.retail.fragment.record;

import com.torraro.retail.models.StoreModel;

import kotlin.jvm.functions.Function1;

/**
 * A Function1 whose invoke passes the StoreModel argument to CreateRecordFragment's
 * showDialogListStore store handler and returns null.
 */
public final class _$$Lambda$CreateRecordFragment$lwRo_fqCDoshnAjGePbed_bJYQE implements Function1 {
   public final CreateRecordFragment f$0;

   public _$$Lambda$CreateRecordFragment$lwRo_fqCDoshnAjGePbed_bJYQE(CreateRecordFragment fragment) {
      this.f$0 = fragment;
   }

   @Override
   public final Object invoke(Object store) {
      this.f$0._lambda$showDialogListStore$7$CreateRecordFragment((StoreModel)store);
      return null;
   }
}
