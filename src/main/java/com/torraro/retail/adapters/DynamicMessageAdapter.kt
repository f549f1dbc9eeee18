/*
 * Shows a fixed list of `DynamicMessageItem` rows, each with an image loaded from its url and an
 * optional caption taken from its value. A tap on a row passes that row's position to
 * `imageClick`, and does nothing when no callback was supplied.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.models.dynamicmessage.DynamicMessageItem
import com.torraro.retail.utils.AppUtils
import com.owner.torraro.R

class DynamicMessageAdapter(private val source: List<DynamicMessageItem>, val imageClick:((position:Int)->Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = source[position]
        // Items without a url skip the image load.
        model.url?.let { url->
            AppUtils.loadImageToImageViewLoading(
                holder.itemView.context,null,
                holder.itemView.findViewById(R.id.imageView ),url,false)
        }
        holder.itemView.setOnClickListener {
            // The position is captured at bind time, which holds because `source` never changes
            // inside this adapter.
            imageClick?.invoke(position)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_image_name).text = model.value
        // The caption is hidden when the value is null or blank.
        holder.itemView.findViewById<TextView>(R.id.tv_image_name).isVisible = model.value.isNullOrBlank().not()
    }

    override fun getItemCount(): Int {

        return source.size
    }
    class ViewHolder(view: View): RecyclerView.ViewHolder(view){

    }
}
