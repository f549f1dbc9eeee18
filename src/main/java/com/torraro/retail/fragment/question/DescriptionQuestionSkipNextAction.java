package com.torraro.retail.fragment.question;

import android.app.Dialog;

import kotlin.jvm.functions.Function1;

// Forwards the dialog callback to the fragment's skip handler.
public final class DescriptionQuestionSkipNextAction implements Function1 {
    public final DescriptionQuestionFragment fragment;
    public final Boolean flag;
    public final String text;

    public DescriptionQuestionSkipNextAction(DescriptionQuestionFragment fragment, Boolean flag, String text) {
        this.fragment = fragment;
        this.flag = flag;
        this.text = text;
    }

    /**
     * Passes the flag and text fixed at construction with the dialog. Any argument that is not a
     * Dialog throws ClassCastException.
     */
    @Override
    public final Object invoke(Object dialog) {
        fragment._lambda$showSkipThisQuestionForNextTime$0$DescriptionQuestionFragment(flag, text, (Dialog) dialog);
        return null;
    }
}
