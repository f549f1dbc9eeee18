package com.torraro.retail.fragment.record;

import kotlin.jvm.functions.Function0;

/**
 * A Function0 whose invoke calls CreateRecordFragment's second initCheckInOptionsRecyclerView
 * handler and returns null.
 */
public final class ChannelOptionClickedCallback implements Function0 {
   public final CreateRecordFragment fragment;

   public ChannelOptionClickedCallback(CreateRecordFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      this.fragment.channelOptionClickedBridge();
      return null;
   }
}
