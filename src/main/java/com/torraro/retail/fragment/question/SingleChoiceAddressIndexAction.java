package com.torraro.retail.fragment.question;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Forwards the selected address index to the fragment.
public final class SingleChoiceAddressIndexAction implements Function1 {
    public final SingleChoiceQuestionFragment fragment;
    public final List options;

    public SingleChoiceAddressIndexAction(SingleChoiceQuestionFragment fragment, List options) {
        this.fragment = fragment;
        this.options = options;
    }

    /**
     * Passes the option list fixed at construction with the index. A non-Integer argument throws
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object index) {
        fragment._lambda$initAddressQuestionView$0$SingleChoiceQuestionFragment(options, (Integer) index);
        return null;
    }
}
