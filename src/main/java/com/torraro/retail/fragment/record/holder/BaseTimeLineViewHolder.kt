/*
 * Base holder that decides per item which timeline buttons to show, reading the item's
 * buttonStatus flags where they are present.
 */
package com.torraro.retail.fragment.record.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.models.Timeline.DataModel

open class BaseTimeLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * These three lazy defaults are used only when the model or its buttonStatus is null, and each
     * evaluates to true.
     */
    private val canShowButtonDelete: Boolean by lazy {
        //0 = Not show, 1 = Show
        "1" == "1"
    }
    private val canEditLocationInfo: Boolean by lazy {
        // 0 = Cannot edit, 1 = Can edit
        "1" == "1"
    }
    private val canShowButtonCustomerInfo: Boolean by lazy {
        "1" != "0"
    }

    fun isEditLocationInfo(model: DataModel?) : Boolean = model?.buttonStatus?.let {
        it.canEditTask == "1"
    } ?: canEditLocationInfo

    fun isShowButtonDelete(model: DataModel?) : Boolean = model?.buttonStatus?.let {
        it.canDeleteTask == "1"
    } ?: canShowButtonDelete

    fun isShowButtonCustomerInfo(model: DataModel?) : Boolean = model?.buttonStatus?.let {
        it.canShowButtonCustomerInfo == "1"
    } ?: canShowButtonCustomerInfo

    /**
     * No fallback here: a null model or buttonStatus gives false, and only "1" gives true.
     */
    fun isShowSummaryIcon(model: DataModel?) : Boolean = (model?.buttonStatus?.summary_check) == "1"
}
