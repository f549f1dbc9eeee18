/*
 * Binds each CategoryItem's name and image into a row, with no_image as Glide's placeholder. A tap
 * on the row's fl_click area hands that item to the optional itemClick callback. The categories
 * list is fixed at construction, and each bind replaces the listener on the reused view.
 */
package com.torraro.retail.adapters.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.models.reward.CategoryItem
import com.bumptech.glide.Glide
import com.owner.torraro.R
import kotlinx.android.synthetic.main.item_category.view.*

class CategoryAdapter(private var categories: List<CategoryItem>,
                      val itemClick: ((item: CategoryItem) -> Unit)?
): RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = categories[position]
        // The safe call skips the title when the inflated layout has no tv_title.
        viewHolder.itemView.tv_title?.text = item.categoryName
        Glide.with(viewHolder.itemView.context).load(item.categoryImage).placeholder(R.drawable.no_image).into(viewHolder.itemView.ivLogo)

        // Only fl_click reacts to taps, not the whole row.
        viewHolder.itemView.fl_click.setOnClickListener {
            itemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int = categories.size

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
