/*
 * Gson-mapped response built on BaseResponse that carries a task list, the current task id and a
 * DataModel payload. The vid, hid and task_id values are parsed into private fields, which this
 * class gives no way to read.
 */
package com.torraro.retail.models.tasksummary

import com.torraro.retail.database.bean.BaseResponse
import com.torraro.retail.models.Timeline.DataModel
import com.google.gson.annotations.SerializedName

class SummaryCheckDetailResponse(
        @field:SerializedName("vid")
    private val vId: String? = null,
        @field:SerializedName("hid")
    private val hId: String? = null,
        @field:SerializedName("task_id")
    private val taskId: String? = null,
        @field:SerializedName("task_list")
        val taskList: List<String> = arrayListOf(),
        @field:SerializedName("current_task_id")
        val currentTaskId: String? = null,
        @field:SerializedName("data")
    val data: DataModel? = null
) : BaseResponse() {
    companion object
}
