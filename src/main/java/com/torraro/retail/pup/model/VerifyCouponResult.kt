/*
 * Serializable coupon-check result holding coupon data text, a CouponModel and a list of
 * SubCategoryChild items.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import java.io.Serializable

class VerifyCouponResult:Serializable {
    val coupon_data: String? = null
    val coupon_info: CouponModel? = null
    val items: List<SubCategoryChild>? = null

    private val result: Int? = null
}
