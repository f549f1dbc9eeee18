/*
 * Response whose JSON 'data' array becomes comments; reading it before Gson sets it throws.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class GetListCommentResponse : BaseResponse() {
    @SerializedName("data")
    lateinit var comments: List<Comment>
        private set
}
