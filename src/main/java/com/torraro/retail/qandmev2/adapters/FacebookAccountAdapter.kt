/*
 * Shows a list of Facebook account rows with a single-choice radio button, binding each row's
 * name, email, phone number and optional avatar. Selection state lives on the model objects:
 * tapping an unchecked row clears the previously checked model, has that row redrawn, then marks
 * the tapped one.
 */
package com.torraro.retail.qandmev2.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R.id
import com.torraro.retail.qandmev2.models.FacebookAccountModel
import com.bumptech.glide.Glide
import com.owner.torraro.R
import de.hdodenhof.circleimageview.CircleImageView

class FacebookAccountAdapter(
    private var source: List<FacebookAccountModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.item_facebook_account,
                parent,
                false
            )

        return ViewHolder(view)
    }

    override fun getItemCount() = source.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The click listener below captures this same model object, so its isChecked change is
        // what later rebinds read.
        val item = source[position]

        holder.itemView.setOnClickListener {
            if (!item.isChecked) {
                // Must run before the tapped item is marked, or the search could find the tapped
                // item itself and clear it.
                uncheckOtherPosition()

                item.isChecked = true

                holder.itemView
                    .findViewById<RadioButton>(
                        id.rb_selection
                    )
                    .isChecked = true
            }
        }

        // Sets the radio from the model on every bind so a recycled view does not keep another
        // row's state.
        holder.itemView
            .findViewById<RadioButton>(
                id.rb_selection
            )
            .isChecked = item.isChecked

        holder.itemView
            .findViewById<TextView>(
                id.tv_name
            ).text = item.name

        holder.itemView
            .findViewById<TextView>(
                id.tv_email
            ).text = item.email

        holder.itemView
            .findViewById<TextView>(
                id.tv_phone_number
            ).text = item.phone_number

        // With a null photo no image load is started for this row.
        item.photo?.let {
            Glide.with(holder.itemView.context)
                .load(it)
                .into(
                    holder.itemView.findViewById<CircleImageView>(
                        id.iv_avatar
                    )
                )
        }
    }

    private fun uncheckOtherPosition() {
        // Only the first checked model is cleared.
        source.find {
            it.isChecked
        }?.let {
            it.isChecked = false
            // Triggers a rebind of that row, where the radio is reset from the now false flag.
            notifyItemChanged(source.indexOf(it))
        }
    }
}
