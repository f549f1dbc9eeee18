/*
 * Gson-mapped response built on BaseResponse for one task summary: a SummaryTable grid plus name,
 * approval, signature and approve/reject status strings. The name and status fields are var, so
 * callers can overwrite them after parsing.
 */
package com.torraro.retail.models.tasksummary

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class SummaryCheckResponse(
    @field:SerializedName("task_id")
    val taskId: String? = null,
    @field:SerializedName("table")
    val table: SummaryTable? = null,
    @field:SerializedName("summary_name")
    var summaryName: String? = null,
    @field:SerializedName("summary_approval")
    var summaryApproval: String? = null,
    @field:SerializedName("signature_enable")
    var signatureEnable: String? = null,
    @field:SerializedName("approve_status")
    var approveStatus: String? = null,
    @field:SerializedName("reject_status")
    var rejectStatus: String? = null
) : BaseResponse() {
    companion object
}
