/*
 * Builds the legend for an answer chart: each row shows the answer's content text beside a circle
 * filled with the color at the same position in StupidHelper.getColors(). AnswerChartAdapter picks
 * its bar colors by the same index, so a legend and a chart built from the same answer list in the
 * same order get matching colors. Every row sends clicks to one itemClick without a position.
 */
package com.torraro.retail.qandmev2.adapters

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R.id
import com.torraro.retail.qandmev2.models.DataChartAnswer
import com.torraro.retail.qandmev2.utils.StupidHelper
import com.owner.torraro.R

import de.hdodenhof.circleimageview.CircleImageView

class DescriptionChartAdapter(private var answers: List<DataChartAnswer>, val itemClick: (() -> Unit)? = null) : RecyclerView.Adapter<DescriptionChartAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chart_description, parent, false))
    }

    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val answer = answers[position]

        holder.tvDescription.text = answer.content

        // Unlike AnswerChartAdapter there is no blue fallback here, so the palette needs an entry
        // for every position.
        holder.ivCircle.setImageDrawable(ColorDrawable(StupidHelper.getColors()[position]))

        holder.itemView.setOnClickListener {
            itemClick?.invoke()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val ivCircle: CircleImageView =  view.findViewById<CircleImageView>(id.iv_circle)
        val tvDescription: TextView =  view.findViewById<TextView>(id.tv_description)
    }
}
