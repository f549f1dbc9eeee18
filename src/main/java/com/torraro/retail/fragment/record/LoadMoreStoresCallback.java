package com.torraro.retail.fragment.record;

import kotlin.jvm.functions.Function1;

/**
 * A Function1 whose invoke passes its argument, as a Function1, to CreateRecordFragment's
 * showDialogListStore handler and returns null.
 */
public final class LoadMoreStoresCallback implements Function1 {
   public final CreateRecordFragment fragment;

   public LoadMoreStoresCallback(CreateRecordFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object callback) {
      this.fragment.loadMoreStoresBridge((Function1)callback);
      return null;
   }
}
