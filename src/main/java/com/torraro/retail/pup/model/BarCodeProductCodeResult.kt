/*
 * Serializable holder for a task id and a SubCategoryChild product record, filled reflectively
 * because every field is a val.
 */
package com.torraro.retail.pup.model

import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import java.io.Serializable

class BarCodeProductCodeResult : Serializable {
    val task_id: String? = null
    val product_info: SubCategoryChild? = null

    private val result: Int? = null
}
