/*
 * Serializable summary grid: header strings over body rows of SummaryItem cells.
 */
package com.torraro.retail.models.tasksummary

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SummaryTable(
    @field:SerializedName("header")
    val headers: ArrayList<String> = arrayListOf(),
    @field:SerializedName("body")
    val body: ArrayList<ArrayList<SummaryItem>> = arrayListOf(arrayListOf())
) : Serializable {
    companion object
}
