/*
 * Serializable checkout result that carries points as strings and a nested BlueCheckOutData
 * record. No field has a constructor parameter or setter, so values can only be set reflectively.
 */
package com.torraro.retail.pup.model

import java.io.Serializable

class BlueCheckOutResult : Serializable {
    /**
     * Point amounts are strings, so callers must parse them before doing arithmetic.
     */
    val earn_point: String? = null
    val max_redeem_point: String? = null
    val member_point: String? = null
    val data: BlueCheckOutData? = null

    private val result: Int? = null
    private val point_conversion: Int? = null
    private val enable_cash: String? = null
    private val coupon_info: CouponModel? = null

    class BlueCheckOutData : Serializable {
        private val id: Int? = null
        private val name: String? = null
        private val avatar: String? = null
        private val description: String? = null
        private val packs: List<Any>? = null
    }
}
