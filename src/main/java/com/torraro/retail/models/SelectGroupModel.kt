/*
 * Selectable store group parsed by Gson; its isCheck flag tracks selection and, together with
 * storeGroupId, decides whether areItemsTheSame sees a changed item.
 */
package com.torraro.retail.models

import com.torraro.retail.base.recycle.ItemChangeAble
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SelectGroupModel : Serializable, ItemChangeAble {

    @SerializedName("storeGroupId")
    val storeGroupId: String = ""

    @SerializedName("storeGroupName")
    val storeGroupName: String = ""

    /**
     * Starts false, so a parsed group is unchecked unless the JSON carries isCheck.
     */
    var isCheck: Boolean = false

    /**
     * Same item when the group id and the check state are unchanged
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is SelectGroupModel && storeGroupId == newData.storeGroupId &&
                this.isCheck == newData.isCheck
    }
}
