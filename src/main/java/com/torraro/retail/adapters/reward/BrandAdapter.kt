/*
 * Shows each brand's image through Glide, with no_image as the placeholder. A tap on a row passes
 * that BrandItem to the optional itemClick callback. The sources list is fixed at construction,
 * and itemClick can be replaced later because it is a var. Each bind sets a fresh listener on the
 * reused row view.
 */
package com.torraro.retail.adapters.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.models.reward.BrandItem
import com.bumptech.glide.Glide
import com.owner.torraro.R
import kotlinx.android.synthetic.main.item_brand.view.*

class BrandAdapter(private var sources: List<BrandItem>, var itemClick: ((item: BrandItem) -> Unit)? = null): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_brand, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position]
        Glide.with(holder.itemView.context).load(item.brandImage).placeholder(R.drawable.no_image).into(holder.itemView.iv_brand)

        // A tap does nothing when the brand has no brandId or when no callback is set.
        holder.itemView.setOnClickListener {
            item.brandId?.let {_ ->
                itemClick?.invoke(item)
            }
        }
    }

    override fun getItemCount(): Int = sources.size

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
