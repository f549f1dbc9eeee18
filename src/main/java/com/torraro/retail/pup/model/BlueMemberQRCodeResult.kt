/*
 * Serializable wrapper holding a result code and a nested member record with card, contact and
 * membership text fields.
 */
package com.torraro.retail.pup.model

import java.io.Serializable

class BlueMemberQRCodeResult : Serializable {
    val result: Int? = null
    val ec_member_info: BlueMemberQRCodeInfo? = null

    /**
     * Every field is a nullable String and starts null until it is filled reflectively.
     */
    class BlueMemberQRCodeInfo : Serializable {
        val panelistid: String? = null
        val card_id: String? = null
        val email: String? = null
        val fullname: String? = null
        val avatar: String? = null
        val membership_type: String? = null

        private val has_payment: String? = null
        private val user_type: String? = null
    }
}
