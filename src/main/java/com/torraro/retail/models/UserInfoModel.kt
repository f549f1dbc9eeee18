package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class UserInfoModel {
    @SerializedName("email")
    val email: String?

    @SerializedName("password")
    val password: String?

    @SerializedName("key_device_id")
    val deviceId: String

    @SerializedName("panelistid")
    val panelistId: String

    @SerializedName("data")
    val data: String


    /**
     * email (null for a login token), password (null for Facebook and login-token logins) and
     * accessKey may be null; with Gson's default settings a null value is left out of the JSON
     * instead of being written.
     */
    @SerializedName("accessKey")
    val accessKey: String?

    constructor(
        email: String?,
        password: String?,
        deviceId: String,
        panelistId: String,
        data: String,
        accessKey: String?
    ) {
        this.email = email
        this.password = password
        this.deviceId = deviceId
        this.panelistId = panelistId
        this.data = data
        this.accessKey = accessKey
    }
}
