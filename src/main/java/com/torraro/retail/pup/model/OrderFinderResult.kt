/*
 * Serializable page of OrderFinderReceiptModel rows with an end flag, a question and a title.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.models.QuestionModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderFinderResult : Serializable {
    /**
     * Read from the JSON key is_end. Because it is a var, it can be updated after parsing.
     */
    @SerializedName("is_end")
    var isEnd: Boolean = false

    /**
     * Mutable list, so rows can be added to or removed from it in place.
     */
    var data: MutableList<OrderFinderReceiptModel>? = null
    val question: QuestionModel? = null
    val title: String? = null

    private val result: Int? = null

    companion object
}
