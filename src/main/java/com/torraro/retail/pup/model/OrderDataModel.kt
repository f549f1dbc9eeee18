/*
 * Serializable order-stage record that maps status keys to labels and works out the index of the
 * current status. Call getGetListStatusView before reading currentStep, because only that call
 * updates it.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.base.recycle.ItemChangeAble
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderDataModel : Serializable, ItemChangeAble {
    @SerializedName("status")
    private val status: String = "-1"
    val pack_id: String? = null
    val delivery_date: String? = null
    val list_product: List<OrderProductModel>? = null
    /**
     * Stays 0, or keeps its previous value, when no key in list_status equals status.
     */
    var currentStep = 0
        private set

    @SerializedName("list_status")
    private val list_status: Map<String, String> = emptyMap()

    /**
     * Counts the entries in list_status, so it is 0 while that map is empty.
     */
    fun getTotalStep(): Int {
        return list_status.size
    }

    /**
     * Returns the map values in iteration order and records the index of the key equal to status.
     * For example, {"1":"Placed","2":"Packed","3":"Done"} with status "2" yields three labels and
     * sets currentStep to 1.
     */
    fun getGetListStatusView(): List<String> {
        return list_status.entries.mapIndexed { index, entries ->
            if (entries.key == status) {
                currentStep = index
            }
            entries.value
        }
    }

    /**
     * Never reports a match, so a diff treats each instance as a different item.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return false
    }
}
