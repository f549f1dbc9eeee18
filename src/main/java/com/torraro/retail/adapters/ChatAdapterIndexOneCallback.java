package com.torraro.retail.adapters;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback passing its argument to handleIndexOne; a non-Integer argument throws
 * ClassCastException.
 */
public final class ChatAdapterIndexOneCallback implements Function1 {
    public final ChatAdapter adapter;

    public ChatAdapterIndexOneCallback(ChatAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }

    @Override
    public final Object invoke(Object obj) {
        this.adapter.handleIndexOne((Integer) obj);
        return null;
    }
}
