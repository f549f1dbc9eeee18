/*
 * Serializable order summary in which every amount, count, date and flag is a string. Only the ID,
 * the product count, the formatted total, the item-count text and the creation date are public.
 */
package com.torraro.retail.pup.model

import java.io.Serializable

class OrderInfoModel : Serializable {
    val order_id: String? = null
    val total_product: String? = null
    /**
     * Only the formatted variant of the total is readable from outside.
     */
    private val total_amount: String? = null
    val formatted_total_amount: String? = null
    val show_order_total_items: String? = null
    private val thumbnail: String? = null
    private val status_name: String? = null
    private val order_status: String? = null
    val created_date: String? = null
    private val task_id: String? = null
    private val formatted_date: String? = null
    private val item_type: String? = null
    private val is_repeat: String? = null
}
