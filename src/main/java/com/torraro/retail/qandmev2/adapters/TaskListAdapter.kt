/*
 * Binds each task to a card showing title, points, description, cover image, a check-in icon and,
 * for one verification type, an author block, and passes clicks to the optional itemClick
 * callback. Cards are recycled, so the visibility of the point badge, check-in icon and author
 * block is set on every bind.
 */
package com.torraro.retail.qandmev2.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.owner.torraro.R
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.TaskModel
import com.torraro.retail.qandmev2.enums.RewardType
import com.torraro.retail.utils.AppUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.card_view_task_list_qandme.view.*

class TaskListAdapter(private var taskList: List<TaskModel>,var itemClick : ((TaskModel) -> Unit)?) :
    RecyclerView.Adapter<TaskListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.card_view_task_list_qandme, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = taskList.size

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val item = taskList[i]
        // The card's tag carries the survey id, so code holding the view can tell which task it
        // shows.
        holder.itemView.tag = item.surveyid
        holder.itemView.tvFullName.text = item.title
        holder.itemView.tv_point.text = item.point

        // A null rewardType leaves the background colour as it was; DIRECT_WARD's type gets one
        // colour and any other value the other.
        item.rewardType?.let {
            if (item.rewardType == RewardType.DIRECT_WARD.type)
                holder.itemView.fl_point.setBackgroundColor(Color.parseColor("#E6f0661a"))
            else
                holder.itemView.fl_point.setBackgroundColor(Color.parseColor("#E6314459"))

        }

        // The badge shows only for a non-null, non-empty value other than "0".
        holder.itemView.fl_point.visibility = if (item.point != null && item.point != "0" && !item.point.isEmpty()) View.VISIBLE else View.GONE

        holder.itemView.tvDes.text = item.description

        // Online, Glide loads the image at 800x450; offline, loading is passed to
        // AppUtils.loadImageToImageView.
        if (AppHelper.isOnline()) {
            Glide.with(holder.itemView.context).load(item.image).override(800, 450)
                .into(holder.itemView.imgCategory)
        } else {
            AppUtils.loadImageToImageView(holder.itemView.context, holder.itemView.imgCategory, item.image, false)
        }

        // Check task type
        if (item.verificationtype != null && item.verificationtype!!.equals("552")) {
            holder.itemView.iv_checkin.visibility = View.VISIBLE
            Glide.with(holder.itemView.context)
                .load(com.owner.torraro.R.drawable.icon_news_task)
                .into(holder.itemView.iv_checkin)

        } else {
            if (item.brief != "1" && item.verificationtype != "551") {
                holder.itemView.iv_checkin.visibility = View.GONE
            } else {
                holder.itemView.iv_checkin.visibility = View.VISIBLE
                Glide.with(holder.itemView.context)
                    .load(com.owner.torraro.R.drawable.ic_check_in_out_blue)
                    .into(holder.itemView.iv_checkin)
            }
        }

        val isSelfSurvey: Boolean = item.verificationtype == SELF_SURVEY_TYPE

        holder.itemView.ll_author.visibility = if (isSelfSurvey) View.VISIBLE else View.GONE
        if (isSelfSurvey) {
            if (item.photo != null && item.photo.isNotEmpty()) {
                Glide.with(holder.itemView.context).load(item.photo)
                    .override(300, 300)
                    .into(holder.itemView.iv_avatar)
            } else {
                // Clearing any pending Glide load keeps an earlier request on this recycled view
                // from overwriting the empty avatar.
                Glide.with(holder.itemView.context).clear(holder.itemView.iv_avatar)
                holder.itemView.iv_avatar.setImageResource(R.drawable.ic_empty_avatar)
            }
            holder.itemView.tv_user_name.text = item.name
            holder.itemView.tv_answer_number.text = item.numberAnswer
        }

        // The listener captures the item bound here, and a null itemClick makes clicks do nothing.
        holder.itemView.setOnClickListener {
            itemClick?.invoke(item)
        }
    }


    companion object {
        /**
         * Matched against verificationtype to decide whether the author block shows.
         */
        private var SELF_SURVEY_TYPE: String = "598"
    }
}
