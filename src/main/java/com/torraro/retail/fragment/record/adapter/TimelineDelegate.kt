/*
 * Callbacks the timeline holders invoke for check-out, summary, edit and delete on one DataModel.
 */
package com.torraro.retail.fragment.record.adapter

import com.torraro.retail.models.Timeline.DataModel

interface TimelineDelegate {

    fun checkOut(model: DataModel)
    fun summaryCheck(model: DataModel)
    fun editTask(model: DataModel)
    fun deleteTask(model: DataModel)
}
