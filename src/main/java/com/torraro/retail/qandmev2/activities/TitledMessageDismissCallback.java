/*
 * Wraps a dialog action as a Kotlin one-argument function. When invoked, it casts the argument to
 * Dialog, so any other type throws ClassCastException, and hands it with the stored
 * DialogInterface to BaseQandMeActivity.onTitledMessageDismissed.
 */
package com.torraro.retail.qandmev2.activities;

import android.app.Dialog;

import com.torraro.retail.qandmev2.interfaces.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class TitledMessageDismissCallback implements Function1 {

    public final DialogInterface dialogInterface;

    public TitledMessageDismissCallback(DialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    @Override
    public final Object invoke(Object it) {
        BaseQandMeActivity.onTitledMessageDismissed(this.dialogInterface, (Dialog) it);
        return null;
    }
}
