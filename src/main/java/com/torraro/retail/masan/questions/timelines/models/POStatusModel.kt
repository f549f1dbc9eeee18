/*
 * A status row that can be serialized, with a display name, a required id and a checked flag.
 */
package com.torraro.retail.masan.questions.timelines.models

import com.torraro.retail.base.recycle.ItemChangeAble
import java.io.Serializable

class POStatusModel : Serializable, ItemChangeAble {
    var status_name:String? = null
    lateinit var id:String
    var isCheck:Boolean = false

    /**
     * Rows are matched on name and checked state, not id, so toggling a row makes it count as a
     * different item.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        if (newData is POStatusModel){
            return (this.status_name == newData.status_name
                    && this.isCheck == newData.isCheck
                    )
        }
        return false
    }

}
