/*
 * Lays out a list of summary rows, each one a nested horizontal list built by
 * TaskSummaryItemAdapter. Each bind rebuilds that inner adapter and layout manager from the row's
 * items minus its first item. The row index is passed down as parentPosition, and
 * TaskSummaryItemAdapter styles row 1 as the header row.
 */
package com.torraro.retail.adapters.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.models.tasksummary.SummaryItem
import com.owner.torraro.R

import kotlinx.android.synthetic.main.item_task_summary.view.*

class TaskSummaryHorizontalAdapter(
    private val sources: ArrayList<ArrayList<SummaryItem>>,
    taskId: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val taskId = taskId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_task_summary, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        initTaskSummaryItemRecyclerView(holder, position)
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    private fun initTaskSummaryItemRecyclerView(holder: RecyclerView.ViewHolder, position: Int) {
        // Every item of the row except the first one
        val list = ArrayList<SummaryItem>()
        sources[position].forEach {
            // indexOf finds the first equal element, so any later item equal to the first is also
            // skipped.
            if (sources[position].indexOf(it) != 0)
                list.add(it)
        }
        // A new adapter is made on every bind, so recycled rows never keep the previous row's
        // items.
        val adapter = TaskSummaryItemAdapter(
            position,
            list,
            taskId
        )

        holder.itemView.rc_task_summary_item.layoutManager =
            LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.itemView.rc_task_summary_item.adapter = adapter
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
