/*
 * Shows image answers as grid cells, each loading the answer's imageContent with Glide and
 * captioned with a letter and the answer's share of totalAnswers. Letters come from the position,
 * so only the first four answers get a caption. Later cells, and cells whose count fails to parse,
 * get an empty caption. Every cell forwards clicks to the same itemClick, which receives no
 * position.
 */
package com.torraro.retail.qandmev2.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R.id
import com.torraro.retail.qandmev2.models.DataChartAnswer
import com.bumptech.glide.Glide
import com.owner.torraro.R

import kotlin.math.roundToInt

class AnswerGridAdapter(private var answers: List<DataChartAnswer>, val itemClick: (() -> Unit)? = null,
					private var totalAnswers: Int) : RecyclerView.Adapter<AnswerGridAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_survey_answer_grid, parent, false))
    }

    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val imageLink = answers[position].imageContent

        // The image is requested at 720 by 720 pixels rather than at the view's measured size.
        Glide.with(holder.itemView.context)
            .load(imageLink)
            .override(720, 720)
            .into(holder.ivBackground)

        holder.tvTitle.text = getPercentString(position)
        holder.itemView.setOnClickListener {
            itemClick?.invoke()
        }
    }

    private fun getPercentString(position: Int): String {
        var result = ""
        try{
            // Integer.parseInt throws on a null or non-numeric count, and the catch then returns
            // the empty caption.
            val count = Integer.parseInt(answers[position].count)

            val percent = if (count == 0) {
                0
            } else {
                ((count * 1F/ totalAnswers)*100F).roundToInt()
            }

           // Positions 0 to 3 map to A to D; for example, a count of 7 of 20 at position 2 gives
           // "C. 35 %".
           when (position) {
                0 -> {
                    result = "A. $percent %"
                }
                1 -> {
                    result = "B. $percent %"
                }
                2 -> {
                    result = "C. $percent %"
                }
                3 -> {
                    result = "D. $percent %"
                }
            }

        }catch (e: Exception){
            e.printStackTrace()
        }
        return result
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val ivBackground: ImageView = view.findViewById<ImageView>(id.iv_background)
        val tvTitle: TextView =  view.findViewById<TextView>(id.tv_title)
    }
}
