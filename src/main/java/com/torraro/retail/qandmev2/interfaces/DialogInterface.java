/*
 * Callback pair for a dialog's confirm and dismiss actions.
 */
package com.torraro.retail.qandmev2.interfaces;

public interface DialogInterface {
    void onConfirm();

    void onDismiss();
}
