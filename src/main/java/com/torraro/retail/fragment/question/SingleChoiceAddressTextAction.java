package com.torraro.retail.fragment.question;

import kotlin.jvm.functions.Function1;

// Forwards the address text callback to the fragment.
public final class SingleChoiceAddressTextAction implements Function1 {
    public final SingleChoiceQuestionFragment fragment;

    public SingleChoiceAddressTextAction(SingleChoiceQuestionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The value must be a String (or null), or the cast throws ClassCastException.
     */
    @Override
    public final Object invoke(Object value) {
        fragment._lambda$initAddressQuestionView$1$SingleChoiceQuestionFragment((String) value);
        return null;
    }
}
