/*
 * Open, Gson-mapped SMS verification state: registration id, countdown and phone text;
 * verify_via_sms is parsed into a private field.
 */
package com.torraro.retail.models.verifysms

import com.google.gson.annotations.SerializedName

open class VerifySMSModel(
    @field:SerializedName("regId")
    var regId: String? = null,
    @field:SerializedName("count_down")
    var countDown: String? = null,
    @field:SerializedName("verify_via_sms")
    private var verifyViaSMS: String? = null,
    @field:SerializedName("phone_text")
    var phoneText: String? = null
) {
    companion object
}
