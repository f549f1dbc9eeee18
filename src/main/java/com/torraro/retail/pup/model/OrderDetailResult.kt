/*
 * Serializable order detail that bundles OrderInfoModel, a list of OrderDataModel stages, a
 * question and store and membership strings.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.models.QuestionModel
import java.io.Serializable

class OrderDetailResult:Serializable {
    val order_info: OrderInfoModel? = null
    val data: List<OrderDataModel>? = null
    val question: QuestionModel? = null
    val title: String? = null
    val store_location_id: String? = null
    val membership_type: String? = null

    private val result: String? = null
}
