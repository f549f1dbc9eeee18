/*
 * Shows one editable text field per string in items and writes edits straight back into that same
 * list. Focusing the last field while fewer than five options exist calls addMoreOption, which the
 * caller uses to grow the list. Fields are recycled, so each bind detaches the watcher stored in
 * the field's tag before setting text, then attaches and stores a new one.
 */
package com.torraro.retail.qandmev2.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.owner.torraro.R
import kotlinx.android.synthetic.main.item_question_option.view.*

class SurveyOptionAdapter(var items: ArrayList<String>, private val addMoreOption: () -> Unit) :
     RecyclerView.Adapter<SurveyOptionAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_question_option, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Options are numbered from one, so position 0 shows the option string formatted with 1.
        holder.itemView.edittext.hint = String.format(holder.itemView.context.getString(R.string.option), position + 1)
        (holder.itemView.edittext.tag as? TextWatcher)?.let { holder.itemView.edittext.removeTextChangedListener(it) }
        holder.itemView.edittext.setText(item)
        holder.itemView.edittext.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Only the last field grows the list, and only below five entries; e.g. focusing
                // position 3 of 4 calls addMoreOption, but position 4 of 5 does not.
                if (position == items.size - 1 && items.size < 5) {
                    // add one more option
                    addMoreOption()
                }
            }
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // write back only when the text actually differs
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION && items[pos] != holder.itemView.edittext.text.toString()) {
                    items[pos] = holder.itemView.edittext.text.toString()
                }
            }

        }
        holder.itemView.edittext.addTextChangedListener(watcher)
        // The tag keeps this watcher so the next bind of this view can find and remove it.
        holder.itemView.edittext.tag = watcher
    }

    companion object
}
