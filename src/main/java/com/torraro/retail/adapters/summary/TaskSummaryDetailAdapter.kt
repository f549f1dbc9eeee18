/*
 * Shows one row per timeline entry, combining its numbered question, an optional colored status,
 * its entries as bullet text, and a photo area. The bullet text comes from
 * TaskSummaryItemAdapter.getContentFromList, and tapping the photo area opens FullImageDialog on
 * the entry's image list.
 */
package com.torraro.retail.adapters.summary

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.models.Timeline.TimelineResponseModel
import com.torraro.retail.utils.FullImageDialog
import com.owner.torraro.R

import kotlinx.android.synthetic.main.item_task_summary_detail.view.*

class TaskSummaryDetailAdapter(private val sources: List<TimelineResponseModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_task_summary_detail, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = sources[position]
        // The label is the entry's own position field rather than the adapter index, e.g. position
        // 3 and question "Shelf clean?" gives "3. Shelf clean?".
        holder.itemView.tv_question_name.text = StringBuilder().append(model.position).append(". ").append(model.question_name)

        // With no summary this sets the text "null", but the next step hides the view in that
        // case.
        holder.itemView.tv_status.text = model.questionNameSummary?.text.toString()
        holder.itemView.tv_status.visibility =
            if (model.questionNameSummary != null) View.VISIBLE else View.GONE
        model.questionNameSummary?.let {
            // A color string that Color.parseColor rejects is only logged, and the text keeps
            // whatever color the view already had.
            if (!it.color.isNullOrBlank())
                try {
                    holder.itemView.tv_status.setTextColor(Color.parseColor(it.color))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
        }

        // An empty data2 list gives an empty string, which hides the content view below.
        val content = TaskSummaryItemAdapter.getContentFromList(model.data2)
        holder.itemView.tv_content.text = content
        holder.itemView.tv_content.visibility =
            if (content.isBlank()) View.GONE else View.VISIBLE

        holder.itemView.fl_photo.visibility = if (model.images.isEmpty()) View.GONE else View.VISIBLE
        // The dialog always opens at the first image.
        holder.itemView.fl_photo.setOnClickListener {
            showPhotos(model.images, holder.itemView.context)
        }
    }

    private fun showPhotos(list: List<String>, context: Context) {
        FullImageDialog(context, list, 0).showDialog()
    }

    override fun getItemCount(): Int = sources.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
