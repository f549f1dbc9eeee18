/*
 * Selectable store parsed by Gson. areItemsTheSame treats a change in isCheck as a different item,
 * so flipping the check mark counts as a change.
 */
package com.torraro.retail.models

import com.torraro.retail.base.recycle.ItemChangeAble
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SelectStoreModel : Serializable, ItemChangeAble {

    /**
     * storeId, storeName and address are mutable, unlike groupId, so callers can rewrite them
     * after parsing; changing storeId also changes the item's identity for areItemsTheSame.
     */
    @SerializedName("storeId")
    var storeId: String = ""

    @SerializedName("storeName")
    var storeName: String = ""

    @SerializedName(value = "address")
    var address: String = ""

    @SerializedName("groupId")
    val groupId: String = ""

    @SerializedName("isDefault")
    private val isDefault: String = "0"

    var isCheck: Boolean = false

    /**
     * Same item when the store id and the check state are unchanged
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is SelectStoreModel && storeId == newData.storeId &&
                this.isCheck == newData.isCheck
    }
}
