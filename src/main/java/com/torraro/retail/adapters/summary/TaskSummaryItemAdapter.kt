/*
 * Draws the cells of one horizontal summary row and opens the detail screen when a cell is tapped.
 * Whether the row is the header is fixed by the parentPosition given at construction, and it
 * applies to every cell alike. A tap needs hId, vID and taskId before it builds an intent with
 * those ids. The companion joins timeline entries into bullet text for TaskSummaryDetailAdapter.
 */
package com.torraro.retail.adapters.summary

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.activities.TaskSummaryDetailActivity
import com.torraro.retail.models.Timeline.Data2
import com.torraro.retail.models.tasksummary.SummaryItem
import com.owner.torraro.R

import kotlinx.android.synthetic.main.item_task_summary_item.view.*

class TaskSummaryItemAdapter(
    private val parentPosition: Int,
    private val sources: List<SummaryItem>,
    val taskId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_task_summary_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val summaryItem = sources[position]

        // Only parentPosition 1 counts as the header, so every cell of that row gets the blue
        // background.
        holder.itemView.ll_background.setBackgroundColor(
            holder.itemView.context.resources.getColor(
                if (isHeader()) R.color.blue else R.color.summary_item_background
            )
        )

        holder.itemView.tv_content.text = summaryItem.text

        // Header cells always use white text, and any per-item color is ignored for them.
        if(isHeader()){
            holder.itemView.tv_content.setTextColor(Color.WHITE)
        }else{
            summaryItem.color?.let {
                // A rejected color string is only logged, and the cell keeps its current text
                // color.
                if (!it.isNullOrBlank())
                    try {
                        holder.itemView.tv_content.setTextColor(Color.parseColor(it))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }
        }

        holder.itemView.ll_background.setOnClickListener {
            // The click does nothing unless hId, vID and taskId are all present.
            if (summaryItem.hId != null && summaryItem.vID != null && taskId != null) {
                showSummaryDetail(
                    taskId,
                    summaryItem.vID!!,
                    summaryItem.hId!!,
                    holder.itemView.context
                )
            }
        }
    }

    private fun isHeader(): Boolean {
        return parentPosition == 1
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // The swapped arguments line up: s1 carries vID and s2 carries hId, so hid and vid reach the
    // right extras.
    private fun showSummaryDetail(s: String, s1: String, s2: String, context: Context) {
        gotoTaskSummaryDetail(context, s, s2, s1)
    }

    private fun gotoTaskSummaryDetail(context: Context, taskId: String, hid: String, vid: String) {
        // The detail activity has to read the ids under exactly these keys.
        val bundle = Bundle().apply {
            putString("task_id", taskId)
            putString("hid", hid)
            putString("vid", vid)
        }
        val intent =
            Intent(context, TaskSummaryDetailActivity::class.java)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    companion object {
        /**
         * Puts "• " before each entry and separates entries with newlines, with none after the
         * last, e.g. a, b, c gives "• a\n• b\n• c". An empty list returns "", and a null content
         * becomes the text "null".
         */
        fun getContentFromList(sources: List<Data2>): String {
            var content = ""
            sources.forEach {
                // The last-item check uses indexOf, so an entry equal to the last one also gets no
                // newline.
                if (sources.indexOf(it) == sources.size - 1)
                    content += "• " + it.content.toString() + ""
                else
                    content += "• " + it.content.toString() + "\n"
            }
            return content
        }
    }
}
