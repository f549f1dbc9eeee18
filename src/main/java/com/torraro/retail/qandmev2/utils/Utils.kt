package com.torraro.retail.qandmev2.utils

import com.torraro.retail.utils.Base64Encoder

object Utils {

    /**
     * Encodes [json] with [key] the same way passwords are encoded for login.
     */
    fun fbEncode(json: String, key: String): String = Base64Encoder.base64Encoder(json, key)
}
