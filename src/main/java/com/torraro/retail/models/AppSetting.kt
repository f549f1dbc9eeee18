/*
 * Holds the optional encrypt_key value from the settings JSON.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class AppSetting(
    @SerializedName("encrypt_key")
    val encryptKey: String? = null
) {
    companion object
}
