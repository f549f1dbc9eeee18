/*
 * Describes one answer option as a list row, with its answer id, meta content and English text,
 * plus whether the row is currently checked.
 */
package com.torraro.retail.masan.questions.productReceipt

import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.MetaContentModel

import java.io.Serializable

class ProductReceiptModel  : Serializable, ItemChangeAble {

    var answerid: String? = null
    private val id: String? = null
    var metaContent: ArrayList<MetaContentModel>? = null
    var englishcontent: String? = null

    var isCheck: Boolean = false

    /**
     * Two rows match only when both answer id and checked state are equal. A row whose selection
     * flips therefore counts as a different item.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return if (newData is ProductReceiptModel) {
            this.answerid == newData.answerid && this.isCheck == newData.isCheck
        } else {
            false
        }
    }

}
