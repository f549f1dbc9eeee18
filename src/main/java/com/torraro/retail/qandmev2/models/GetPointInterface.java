/*
 * Callback pair that reports success or failure of a point request with a message.
 */
package com.torraro.retail.qandmev2.models;

public interface GetPointInterface {

    void onSuccess(String message);

    void onFailed(String message);
}
