/*
 * Callback pair that reports a password change result as a message.
 */
package com.torraro.retail.qandmev2.interfaces;

public interface ChangePasswordInterface {
    void onSuccess(String msg);

    void onFailed(String msg);
}
