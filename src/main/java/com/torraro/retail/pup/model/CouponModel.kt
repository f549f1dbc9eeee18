/*
 * Serializable coupon with a name, a description and a code, which list diffing can compare by id.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.base.recycle.ItemChangeAble
import java.io.Serializable

class CouponModel : Serializable, ItemChangeAble {
    private val id: String? = null
    val name: String? = null
    val description: String? = null
    val coupon_code: String? = null

    private var value: Int? = 0

    /**
     * Items match only when both are CouponModel objects with equal ids. Two null ids also count
     * as equal.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return if (newData is CouponModel) {
            id == newData.id
        } else {
            false
        }
    }
}
