/*
 * Shows each summary item's name, its percent text and a bar whose width follows item.percent. The
 * bar is scaled against a fixed share of the screen width, and any exception while measuring is
 * printed, leaving the bar's width as it was.
 */
package com.torraro.retail.fragment.question.yesNoQuestion.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.models.YesNo.SummaryItem
import com.owner.torraro.R

import kotlinx.android.synthetic.main.item_yes_no_summary_chart.view.*

import kotlin.math.roundToInt

import org.jetbrains.anko.windowManager

class YesNoSummaryChartAdapter(
    private val summaryItems: List<SummaryItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SummaryChartHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_yes_no_summary_chart, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return summaryItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = summaryItems[position]
        holder.itemView.tv_name?.text = item.name
        holder.itemView.tv_percent?.text = item.getPercentString()
        if (holder is SummaryChartHolder) {
            initChartView(holder, item)
        }
    }

    inner class SummaryChartHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun initChartView(holder: SummaryChartHolder, item: SummaryItem) {
        try {
            val displayMetrics = DisplayMetrics()
            holder.itemView.context.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // The screen width is read from the window's default display and converted to dp, so
            // the bar's share is the same in dp on any density.
            val displayWidth = 1f * displayMetrics.widthPixels
            val dp = convertPixelsToDp(displayWidth, holder.itemView.context!!)
            // 60% of 70% is 42% of the screen width. Example: 1080px at densityDpi 420 is 411.4dp,
            // which gives 172.8 and rounds to 173.
            val realWidth = (dp * 60.0 / 100 * 70.0 / 100.0).roundToInt()
            // Converts back to pixels: a percent of 50 with realWidth 173 at density 2.625 gives
            // 227.06, which rounds to 227px.
            val calculateSize = (item.percent * realWidth / 100.0 * displayMetrics.density).roundToInt()
            // A zero or negative size gives the bar no width.
            if (calculateSize > 0) {
                holder.itemView.view_chart.apply {
                    layoutParams.width = calculateSize
                }
            } else {
                holder.itemView.view_chart.apply {
                    layoutParams.width = 0
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Divides by densityDpi over DENSITY_DEFAULT; for example 1080px at 420dpi is 1080 / 2.625 =
     * 411.4dp.
     */
    private fun convertPixelsToDp(px: Float, context: Context): Float {
        return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
