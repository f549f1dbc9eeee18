package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Để lưu trữ dữ liệu người dùng nhập, trả về sau khi nhấn chọn checkin
 * @param id Mã thuộc tính được checkin
 * @param value câu trả lời
 */
class CheckInResultModel(
        @SerializedName("id")
        private var id: String? = null,
        @SerializedName("value")
        private var value: String? = null
) : Serializable
