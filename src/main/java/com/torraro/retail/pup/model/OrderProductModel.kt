/*
 * Serializable order line item holding product identifiers, pricing strings, quantities and
 * thumbnail URLs. Only name, qty, quantity, thumbnail and formatted_price are readable from
 * outside, and all except qty are vars that callers can reassign after parsing.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.base.recycle.ItemChangeAble
import java.io.Serializable

class OrderProductModel : Serializable, ItemChangeAble {
    private val id: String = ""

    private val productid: String? = null

    private val brandid: String? = null

    private val category: String? = null

    private val category_code: String? = null

    private val code: String? = null

    private val weight: String? = null

    private val price: String? = null

    private val price_gross: String? = null

    private val amount: String? = null

    private val formatted_amount: String? = null
    var name: String? = null

    /**
     * qty is read-only, while quantity below can be reassigned.
     */
    val qty: String? = null

    var quantity: String? = null

    var thumbnail: List<String>? = null

    var formatted_price: String? = null

    /**
     * Evaluated once when the instance is initialised, so later changes to quantity do not update
     * it.
     */
    private val quantityString = quantity.toString()

    /**
     * Always reports a match, whatever the compared object is.
     */
    override fun areItemsTheSame(newData: Any): Boolean = true
}
