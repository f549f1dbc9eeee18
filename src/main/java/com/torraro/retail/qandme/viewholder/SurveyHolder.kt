/*
 * Holds references to the views of one survey card, found once when the holder is created so an
 * adapter can rebind recycled cards cheaply. Besides the poster's name, avatar, question and
 * background, it exposes like, comment and share controls and an average display. It also holds
 * three nested RecyclerViews for answers, comments and chart data, and the binding code must give
 * each of them its own adapter.
 */
package com.torraro.retail.qandme.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.view.TextViewHTML

import de.hdodenhof.circleimageview.CircleImageView

class SurveyHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    val tvUserName: TextView = view.findViewById(R.id.tv_user_name)
    val ivLoved: ImageView = view.findViewById(R.id.iv_loved)
    /**
     * Looked up as CircleImageView but stored as the ImageView supertype, so callers reach only
     * ImageView members through this field.
     */
    val ivAvatar: ImageView = view.findViewById<CircleImageView>(R.id.iv_avatar)
    val tvQuestion: TextViewHTML = view.findViewById(R.id.tv_question)
    val ivBackground: ImageView = view.findViewById(R.id.iv_background)
    val tvAnswerNumber: TextView = view.findViewById(R.id.tv_answer_number)

    val rcComment: RecyclerView = view.findViewById(R.id.rc_comment)

    val tvLike: TextView = view.findViewById(R.id.tv_like)
    val tvComment: TextView = view.findViewById(R.id.tv_comment)
    val tvShare: TextView = view.findViewById(R.id.tv_share)
    val llLike: LinearLayout = view.findViewById(R.id.ll_like)
    val llComment: LinearLayout = view.findViewById(R.id.ll_comment)
    val llShare: LinearLayout = view.findViewById(R.id.ll_share)

    val rcAnswerGridView: RecyclerView = view.findViewById(R.id.rc_answer_grid_view)

    val llClick: LinearLayout = view.findViewById(R.id.ll_click)
    val rcChartView: RecyclerView = view.findViewById(R.id.rc_chart_view)
    val rcChartDescription: RecyclerView = view.findViewById(R.id.rc_chart_description)
    val flChartView: LinearLayout = view.findViewById(R.id.ll_chart_view)
    private val ivLike = view.findViewById<ImageView>(R.id.iv_like)
    val ivLiked = view.findViewById<ImageView>(R.id.iv_liked)
    val llAverage = view.findViewById<LinearLayout>(R.id.ll_average)
    val tvAverage = view.findViewById<TextView>(R.id.tv_average)
}
