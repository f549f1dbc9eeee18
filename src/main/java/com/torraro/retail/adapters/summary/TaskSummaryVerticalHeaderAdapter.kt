/*
 * Shows each summary item's text as a task header row, one row per list item.
 */
package com.torraro.retail.adapters.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.models.tasksummary.SummaryItem
import com.owner.torraro.R

import kotlinx.android.synthetic.main.item_summary_task_header.view.*

class TaskSummaryVerticalHeaderAdapter(
    private val sources: List<SummaryItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_summary_task_header, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bind = sources[position]
        // With the safe call, nothing is set if the inflated layout has no tv_task_name view.
        holder.itemView.tv_task_name?.text = bind.text
    }

    override fun getItemCount(): Int {
        // The adapter reads the list it was given and has no way to change it, so the row count is
        // the size of that list.
        return sources.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
