/*
 * Lists summary items, one row each, showing the item's name and a result line built from its
 * answers and NGCount. Rows are bound straight from the list passed to the constructor, and
 * nothing is changed or stored.
 */
package com.torraro.retail.fragment.question.yesNoQuestion.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.models.YesNo.SummaryItem
import com.owner.torraro.R

import kotlinx.android.synthetic.main.item_yes_no_summary.view.*

class YesNoSummaryAdapter(
    private val summaries: List<SummaryItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SummaryHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_yes_no_summary, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return summaries.size
    }

    // Nothing is cached per row, so each rebind shows the item's current answers and NGCount.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = summaries[position]
        holder.itemView.tv_name?.text = item.name
        // Pass is the size of answers and NG is NGCount. For example, 3 answers and NGCount 1 show
        // "Result: Pass = 3, NG = 1".
        holder.itemView.tv_result?.text =
            "Result: Pass = ${item.answers.size}, NG = ${item.NGCount}"
    }

    inner class SummaryHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
