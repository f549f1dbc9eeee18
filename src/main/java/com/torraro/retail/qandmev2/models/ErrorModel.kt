/*
 * Adds Gson-read app_link and error_page fields to the shared retail ErrorModel.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class ErrorModel : com.torraro.retail.models.ErrorModel() {
    @SerializedName("app_link")
    var appLink: String? = null

    @SerializedName("error_page")
    @JvmField
    var error_page: Int = 0
}
