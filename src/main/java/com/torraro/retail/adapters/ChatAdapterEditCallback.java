package com.torraro.retail.adapters;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin callback passing its argument to editMessageAt; a non-Integer argument throws
 * ClassCastException.
 */
public final class ChatAdapterEditCallback implements Function1 {
    public final ChatAdapter adapter;

    public ChatAdapterEditCallback(ChatAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }

    @Override
    public final Object invoke(Object obj) {
        this.adapter.editMessageAt((Integer) obj);
        return null;
    }
}
