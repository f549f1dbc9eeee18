/*
 * Serializable receipt row with an id, a name, a private type and a checkbox flag used in list
 * comparison.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.base.recycle.ItemChangeAble
import java.io.Serializable

class OrderFinderReceiptModel : Serializable, ItemChangeAble {
    val id: String? = null
    val name: String? = null
    private val businesspanelist_id: String? = null
    private val type: Int? = 0
    var isCheck: Boolean = false

    /**
     * Exposes the private type field under a different getter name. Its default is 0.
     */
    fun getType_2(): Int? {
        return type
    }

    /**
     * Includes isCheck in the comparison, so toggling the checkbox makes a row differ from its old
     * copy.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is OrderFinderReceiptModel && id == newData.id && isCheck == newData.isCheck
    }
}
