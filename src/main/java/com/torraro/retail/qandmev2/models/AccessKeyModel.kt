/*
 * Turns the type, panelist id and a fresh timestamp into JSON with Gson under the keys type,
 * panelistid and time, then passes that JSON through Utils.fbEncode with Constants.fbEncodeKey.
 */
package com.torraro.retail.qandmev2.models

import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.utils.Utils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class AccessKeyModel(
    @field:SerializedName("type")
    private var type: Int, @field:SerializedName("panelistid")
    private var panelistId: Int, @field:SerializedName("time")
    private var time: Long?
) {

     fun encodedString(): String {
        // Overwritten on each call, so every encoded string carries the current time.
        time = System.currentTimeMillis()
        return Utils.fbEncode(
            Gson().toJson(this),
            Constants.fbEncodeKey
        )
    }
}
