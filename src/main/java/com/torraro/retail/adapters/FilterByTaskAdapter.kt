/*
 * Lists `TaskFilterModel` entries as checkboxes. Each tap flips the checkbox and writes the new
 * state back into the model's `isChecked`. Selections are therefore read from the same list passed
 * in, with no separate result.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.models.Timeline.TaskFilterModel
import com.owner.torraro.R

class FilterByTaskAdapter(private var sources: List<TaskFilterModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_by_task,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = sources[position]
        holder.itemView.findViewById<CheckBox>(R.id.checkBox).text=model.title
        holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked=model.isChecked
        holder.itemView.setOnClickListener{
            // The tap flips the checkbox's current state rather than the model's, and the model
            // then copies the checkbox.
            holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked = !holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked
            // Storing the state in the model lets a row that scrolls away and is rebound show the
            // same state again.
            model.isChecked = holder.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked
        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){

    }
}
