/*
 * Shows a grid of photo slots for a survey answer, each slot a file path, with an empty string
 * standing for a slot not yet filled. When a filled slot is bound while every slot holds a photo
 * and there are fewer than four, it asks the caller through addMorePhoto to add another slot.
 * Clicks on a slot or its delete button pass the slot position back, and the caller is expected to
 * change items and refresh the adapter.
 */
package com.torraro.retail.qandmev2.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.bumptech.glide.Glide

class SurveyImageAnswerAdapter(
    private val items: ArrayList<String>,
    val pickPhoto: (Int) -> Unit,
    private val addMorePhoto: () -> Unit,
    val deletePhoto: (Int) -> Unit
) :
    RecyclerView.Adapter<SurveyImageAnswerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_image_answer, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val path = items[position]
        val imageView = holder.itemView.findViewById<ImageView>(R.id.imageView)
        // An empty path loads a transparent color, so the slot draws blank instead of keeping a
        // recycled photo.
        Glide.with(holder.itemView.context).load(if(path.isEmpty()) R.color.transparent else path).into(imageView)

        // once every slot holds a photo, offer another empty slot (up to four)
        if(path.isNotEmpty()) {
            // For example items ["a", "b"] are all filled with a count of 2, so binding either row
            // calls addMorePhoto; at 4 items it is never called.
            if(itemCount < 4 && isAllFilled()) addMorePhoto()
        }
        holder.itemView.setOnClickListener {
            // The position is captured at bind time, so it is the slot index as of the last bind.
            pickPhoto(position)
        }
        holder.itemView.findViewById<FrameLayout>(R.id.fl_delete).setOnClickListener {
            deletePhoto(position)
        }
        // The first two slots (positions 0 and 1) never show delete; later slots show it only when
        // they hold a photo.
        enableDelete(holder, if(position > 1) {
            path.isNotEmpty()
        } else false)
    }

    private fun isAllFilled(): Boolean {
        // True for an empty list as well, because no element is empty.
        return !items.any {
            it.isEmpty()
        }
    }

    private fun enableDelete(holder: SurveyImageAnswerAdapter.ViewHolder, enable: Boolean) {
        val viewDelete = holder.itemView.findViewById<FrameLayout>(R.id.fl_delete)
        viewDelete.visibility = if(enable) View.VISIBLE else View.GONE
    }

    class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    companion object {
    }
}
