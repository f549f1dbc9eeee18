package com.torraro.retail.fragment.question;

import android.app.Dialog;

import kotlin.jvm.functions.Function1;

// Forwards the dialog callback to the fragment's skip handler.
public final class DescriptionQuestionSkipDialogAction implements Function1 {
    public final DescriptionQuestionFragment fragment;
    public final Boolean flag;

    public DescriptionQuestionSkipDialogAction(DescriptionQuestionFragment fragment, Boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    /**
     * Casts the argument to Dialog, so any other type throws ClassCastException. The flag stored
     * at construction is passed through unchanged.
     */
    @Override
    public final Object invoke(Object dialog) {
        fragment._lambda$showSkipThisQuestionForNextTime$1$DescriptionQuestionFragment(flag, (Dialog) dialog);
        return null;
    }
}
