/*
 * Binds a bar chart of survey answer counts with one item per answer, or a wave gauge per answer
 * when isStar is set. Each bind derives two numbers from the answer's count string. The first is
 * its share of totalAnswers, which feeds the percent label and the wave progress. The second is
 * its share of the highest count in the list, which sets the bar height inside a fixed 100 dp
 * container. Colors come from StupidHelper.getColors() by position, so item order decides each
 * bar's color, and parse or index failures are caught and printed, leaving zero or default values.
 */
package com.torraro.retail.qandmev2.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R.id
import com.torraro.retail.qandmev2.models.DataChartAnswer
import com.torraro.retail.qandmev2.utils.StupidHelper
import com.torraro.retail.qandmev2.view.YPWaveView
import com.owner.torraro.R

import kotlin.math.roundToInt

class AnswerChartAdapter(private var answers: List<DataChartAnswer>, val itemClick: (() -> Unit)? = null, private var isStar: Boolean = false,
					private var totalAnswers: Int) : RecyclerView.Adapter<AnswerChartAdapter.ViewHolder>() {

    companion object

    /**
     * Height in dp of the full chart area, converted to pixels with dp2px on each bind.
     */
    private val MAX_CHART_HEIGHT = 100

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chart_view, parent, false))
    }

    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvPercent.text = getPercentString(position)

        val realMaxHeight = StupidHelper.dp2px(MAX_CHART_HEIGHT, holder.itemView.context)

        val chartHeight: Float
        val percentOfHighest = getPercentPerHighest(position)
        // Bars scale against the largest answer: if dp2px yields 300 and the counts are 3 and 6,
        // the count of 3 gives 50 and a 150 px bar, while the count of 6 fills all 300.
        chartHeight = if(percentOfHighest>0){
            realMaxHeight * getPercentPerHighest(position) / 100
        }else{
            0f
        }

        // The container always gets the full max height, so every item's column has the same
        // height whatever its bar.
        holder.llChart.layoutParams = holder.llChart.layoutParams.apply {
            height = realMaxHeight.roundToInt()
        }
        try{
            // Empty answers still get a thin bar
            holder.chart.layoutParams = holder.chart.layoutParams.apply {
                height = if(chartHeight>0) chartHeight.roundToInt() else 5
            }

            holder.chart.setBackgroundColor(getColor(position))

            holder.tvPercent.setTextColor(getColor(position))
        }catch (e: Exception){
            e.printStackTrace()
        }

        try {
            // The wave gauge uses the share of totalAnswers, not of the highest count, so its
            // level matches the percent label.
            holder.star.setProgress(getPercent(position).roundToInt())
            holder.star.setBorderColor(getColor(position))
            holder.star.setFrontWaveColor(getColor(position))
            holder.star.setBehindWaveColor(getColor(position))
        }catch (e: Exception){
            e.printStackTrace()
        }

        holder.itemView.setOnClickListener {
            itemClick?.invoke()
        }

        // Both views are bound every time, and this flag only picks which one is shown.
        holder.star.visibility = if(isStar) View.VISIBLE else View.GONE

        holder.llChart.visibility = if (isStar) View.GONE else View.VISIBLE
    }

    private fun getColor(position: Int): Int {
        // Blue is used only when getColors() or its entry at this position is null.
        return StupidHelper.getColors()?.get(position) ?: Color.BLUE
    }

    private fun getPercentString(position: Int): String {
        var result = "0%"
        try{
            // A null count is treated as zero, and a non-numeric one throws inside the try and
            // leaves 0%; with 7 of 20 answers the label reads 35%.
            val count = answers[position].count?.toInt() ?: 0
            if (count == 0) return result

            result =  ((count * 1F/ totalAnswers)*100F).roundToInt().toString() + "%"
        }catch (e: Exception){
            e.printStackTrace()
        }
        return result
    }

    private fun getPercent(position: Int): Float{
        var result = 0f
        try{
            val count = answers[position].count?.toInt() ?: 0
            if (count == 0) return result

            result = (count * 1F/ totalAnswers)*100F
        }catch (e: Exception){
            e.printStackTrace()
        }
        return result
    }

    // Percentage of this answer's count relative to the highest answer count
    private fun getPercentPerHighest(position: Int): Float{
        var result = 0f
        try {
            // Unlike getPercent, a null count throws here and is caught, giving 0.
            val count = Integer.parseInt(answers[position].count)
            if (count == 0) return result

            // Each call rescans every answer through getHighestCount.
            result = (count * 1F / getHighestCount()) * 100F
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
        return result

    }

    /**
     * Returns the largest count that parses, skipping entries that fail after printing them; an
     * empty list yields 0.
     */
    private fun getHighestCount() :Int{
        var result = 0
        answers.forEach {
            try{
                if(result < Integer.parseInt(it.count)){
                    result = Integer.parseInt(it.count)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        return result
    }

    class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view){
        val tvPercent: TextView =  view.findViewById<TextView>(id.tv_percent)
        val chart: View = view.findViewById<View>(id.view_chart)
        val llChart: LinearLayout = view.findViewById<LinearLayout>(id.ll_chart)
        val star: YPWaveView = view.findViewById<YPWaveView>(id.star_view)
    }
}
