/*
 * Progress dialog that records in a static flag whether a dialog is showing, so other code can
 * check without holding the instance. The flag is set after show and cleared after dismiss.
 */
package com.torraro.retail.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomProgressDialog extends ProgressDialog {
    /**
     * The flag is shared by all instances. Constructing any new dialog resets it, and so does
     * setting a dismiss listener, even while a dialog is still on screen.
     */
    public static boolean isShowingProgressDialog = false;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        isShowingProgressDialog = false;
    }

    @Override
    public void show() {
        super.show();
        isShowingProgressDialog = true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowingProgressDialog = false;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        isShowingProgressDialog = false;
    }

}
