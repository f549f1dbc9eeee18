/*
 * Gson target for a task list reply: a result string and survey entries, defaulting to null and an
 * empty list when the keys are absent.
 */
package com.torraro.retail.qandmev2.models

import com.torraro.retail.models.TaskModel
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TaskResponseModel(
    @field:SerializedName("result") val result: String? = null,
    @field:SerializedName("survey") val survey: ArrayList<TaskModel> = ArrayList()
) : Serializable
