/*
 * Callback with a skip action and a confirm action that carries one String.
 */
package com.torraro.retail.interfaces;

public interface NoVisitDialogClickListener {
    void onSkipNoVisitClickListener();
    void onYesNoVisitClickListener(String s);
}
