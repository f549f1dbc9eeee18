/*
 * Callback that receives a JSONObject on success and a separate call to hide a waiting indicator.
 */
package com.torraro.retail.interfaces;

import org.json.JSONObject;

public interface RequestListener {
    void requestSuccess(JSONObject jsonObject);
    void hideWaiting();
}
