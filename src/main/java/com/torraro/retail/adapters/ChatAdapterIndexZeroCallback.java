package com.torraro.retail.adapters;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback passing its argument to handleIndexZero; a non-Integer argument throws
 * ClassCastException.
 */
public final class ChatAdapterIndexZeroCallback implements Function1 {
    public final ChatAdapter adapter;

    public ChatAdapterIndexZeroCallback(ChatAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }

    @Override
    public final Object invoke(Object obj) {
        this.adapter.handleIndexZero((Integer) obj);
        return null;
    }
}
