/*
 * Callback that reports a login failure with a message string.
 */
package com.torraro.retail.qandmev2.interfaces;

public interface LoginInterface {

    void onFailed(String msg);


}
