package com.torraro.retail.qandmev2.utils

import android.content.Context
import android.graphics.Color
import android.util.TypedValue

/**
 * Small shared helpers for the self-survey result charts and comments.
 */
object StupidHelper {

    /**
     * The chart palette: answer i of a result is drawn in colour i, in the chart, its legend and
     * the comments that name the answer.
     */
    private val colors = intArrayOf(
        Color.parseColor("#f0661a"), Color.parseColor("#314459"), Color.parseColor("#2ecc71"),
        Color.parseColor("#3498db"), Color.parseColor("#9b59b6"), Color.parseColor("#f1c40f"),
        Color.parseColor("#e74c3c"), Color.parseColor("#1abc9c"), Color.parseColor("#e67e22"),
        Color.parseColor("#34495e"), Color.parseColor("#16a085"), Color.parseColor("#8e44ad"),
        Color.parseColor("#27ae60"), Color.parseColor("#2980b9"), Color.parseColor("#c0392b"),
        Color.parseColor("#d35400"), Color.parseColor("#7f8c8d"), Color.parseColor("#f39c12"),
        Color.parseColor("#00b894"), Color.parseColor("#6c5ce7")
    )

    fun getColors(): IntArray = colors

    fun dp2px(dp: Int, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
}
