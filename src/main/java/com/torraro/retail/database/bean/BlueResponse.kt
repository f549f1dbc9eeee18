/*
 * A list reply that Gson fills through reflection despite the private setters. A lateinit field
 * throws on first read if its JSON key was absent.
 */
package com.torraro.retail.database.bean

import com.torraro.retail.models.Blue
import com.google.gson.annotations.SerializedName

class BlueResponse : BaseResponse() {

    @SerializedName("is_end")
    var isEnd: Int? = null
        private set
    @SerializedName("list")
    lateinit var blueList: List<Blue>
        private set
    @SerializedName("total_point")
    lateinit var totalPoint: String
        private set

    companion object
}
