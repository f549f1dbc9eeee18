/*
 * Summarizes one named answer group. Gson fills the name, total and answers, and the percent
 * getter recomputes the answers' share on every read.
 */
package com.torraro.retail.models.YesNo

import com.torraro.retail.models.AnswerModel
import com.google.gson.annotations.SerializedName
import kotlin.math.roundToInt

class SummaryItem(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("total_answer")
    val totalAnswer: Int = 0,
    @SerializedName("answer")
    val answers: List<AnswerModel> = arrayListOf()
) {
    var NGCount = 0

    val percent: Double
        get() {
            // Multiplying by 1.0 forces floating division, so 3 answers of 12 give 25.0. A total
            // of 0 gives Infinity or NaN instead of throwing.
            return answers.size * 1.0 / totalAnswer * 100
        }

    fun getPercentString(): String {
        val p = percent
        // Infinity or NaN prints as "0 %". Otherwise the value is rounded, so 66.67 becomes "67
        // %".
        return "${if (p.isFinite()) p.roundToInt() else 0} %"
    }

    companion object {}
}
