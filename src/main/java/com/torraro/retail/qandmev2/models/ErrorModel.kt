package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class ErrorModel : com.torraro.retail.models.ErrorModel() {
    @SerializedName("app_link")
   private var appLink: String? = null

    fun getAppLink() = appLink
    @SerializedName("error_page")
    @JvmField
    var error_page: Int = 0

    @SerializedName("error_code")
    @JvmField
    var error_code = ""
}
