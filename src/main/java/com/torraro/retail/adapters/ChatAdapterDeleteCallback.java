package com.torraro.retail.adapters;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback passing its argument to deleteMessageAt; a non-Integer argument throws
 * ClassCastException.
 */
public final class ChatAdapterDeleteCallback implements Function1 {
    public final ChatAdapter adapter;

    public ChatAdapterDeleteCallback(ChatAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }

    @Override
    public final Object invoke(Object obj) {
        this.adapter.deleteMessageAt((Integer) obj);
        return null;
    }
}
