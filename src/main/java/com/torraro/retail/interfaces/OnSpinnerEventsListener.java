/*
 * Callback with two no-argument methods, called when a spinner opens and when it closes.
 */
package com.torraro.retail.interfaces;

public interface OnSpinnerEventsListener {
    void onSpinnerOpened();

    void onSpinnerClosed();
}
