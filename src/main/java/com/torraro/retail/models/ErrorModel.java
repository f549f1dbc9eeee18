/*
 * Holds an error response's numeric result, code and two possible messages. getMsg chooses which
 * message to show.
 */
package com.torraro.retail.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorModel implements Serializable {
    @SerializedName("result")
    private int result;

    @SerializedName("msg")
    private String msg;

    @SerializedName("error_code")
    public String error_code;

    @SerializedName("error_message")
    private String error_message;

    /**
     * Starts with result 0 and every string as "". getMsg then returns "" rather than null until a
     * message is filled.
     */
    public ErrorModel() {
        this.result = 0;
        this.msg = "";
        this.error_code = "";
        this.error_message = "";
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        // TextUtils.isEmpty treats null and "" as empty. For example, error_message "" with msg
        // "Timeout" returns "Timeout", while error_message "Denied" wins over any msg.
        if (!TextUtils.isEmpty(error_message)) {
            return error_message;
        } else {
            return msg;
        }
    }
}
