package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Khai báo các thuộc tính check in: đã trả lời hay chưa / câu trả lời
 */
data class CheckInOptionModel(
        @SerializedName("id")
        var id: String,
        @SerializedName("name")
        var name: String?,
        @SerializedName("icon")
        var icon: String?,
        @SerializedName("type")
        var type: String?,
        @SerializedName("editable")
        var editAble: String?,
        @SerializedName("mandatory")
        var mandatory: String?,
        @SerializedName("addable")
        var addAble: String?,
        @SerializedName("answer")
        var answers: List<CheckInOptionAnswer>?
) : Serializable {
        // Thuộc tính này lưu lại kết quả được tả về sau khi người dùng nhấn nút checkin
        var answered: String? = null

        /**
         * Declared outside the constructor, so answered and answeredId stay out of the data class
         * equals, hashCode and copy.
         */
        var answeredId: String? = null
}
