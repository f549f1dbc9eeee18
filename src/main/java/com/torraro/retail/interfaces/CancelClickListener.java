/*
 * Callback with a single no-argument method, invoked to report a cancel action.
 */
package com.torraro.retail.interfaces;

public interface CancelClickListener {
    void onCancelClickListener();
}
