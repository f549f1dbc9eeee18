/*
 * Recycler adapter that lists the products of an order, one item_order_history_sub_pup row per
 * OrderProductModel, with an optional header row that reuses the same layout. BaseRecyclerAdapter
 * drives it: getItemHolder wraps rows in ProductDetailHolder, and bindData casts each item and
 * fills name, quantity, red price and a Glide thumbnail. The header instead restyles the same
 * three text views as all-caps titles.
 */
package com.torraro.retail.pup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.torraro.retail.R.id
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.pup.adapter.holder.ProductDetailHolder
import com.torraro.retail.pup.model.OrderProductModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.view.TextViewWithImages
import com.bumptech.glide.Glide
import com.owner.torraro.R

import org.jetbrains.anko.textAppearance

class PupProductDetailAdapter : BaseRecyclerAdapter() {
    private var isTimeLine: Boolean = false

    fun setTimeLine(isTimeLine: Boolean) {
        this.isTimeLine = isTimeLine
    }

    public override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.item_order_history_sub_pup, false)
    }

    public override fun <T : ItemChangeAble, H : androidx.recyclerview.widget.RecyclerView.ViewHolder> bindData(
        holder: H,
        data: T,
        position: Int
    ) {
        val item = data as OrderProductModel
        if (holder is ProductDetailHolder) {
            bindProductReceiptHolder(holder, item)
        }
    }

    /**
     * The header inflates the item layout with view type 0, so the header and the product rows
     * share one layout.
     */
    override fun getHeaderView(context: Context, parent: ViewGroup): View {
        return getItemView(context, parent, 0)
    }

    /**
     * Only style and caps change here; the label text comes from the layout. A view that
     * findViewById cannot find is skipped by the null-safe run calls.
     */
    override fun bindHeaderData(itemView: View, position: Int) {
        /**
         * Append Header View
         *
         */

        val tvHistorySubProduct = itemView.findViewById<TextView>(id.tv_history_sub_product)
        tvHistorySubProduct?.run {
            textAppearance = R.style.TextTitle
            isAllCaps = true
        }
        val tvHistorySubQty = itemView.findViewById<AppCompatTextView>(id.tv_history_sub_qty)
        tvHistorySubQty?.run {
            textAppearance = R.style.TextTitle
            isAllCaps = true
        }
        val tvHistorySubPrice = itemView.findViewById<TextViewWithImages>(id.tv_history_sub_price)
        tvHistorySubPrice?.run {
            textAppearance = R.style.TextTitle
            isAllCaps = true
        }
    }

    private fun bindProductReceiptHolder(holder: ProductDetailHolder, item: OrderProductModel) {
        Log.d("", "")
        holder.tv_history_sub_product?.run {
            text = item.name
        }
        holder.tv_history_sub_qty?.run {
            // Uses quantity when it is non-null and non-empty, otherwise falls back to qty; e.g.
            // quantity "" and qty 3 show "3".
            text = if (item.quantity != null && item.quantity?.isNotEmpty() == true) {
                item.quantity.toString()
            } else {
                item.qty.toString()
            }
        }
        holder.tv_history_sub_price?.run {
            text = item.formatted_price
        }
        holder.tv_history_sub_price?.run {
            setTextColor(AppUtils.getColor(holder.itemView.context,R.color.red))
        }

        // The sub-holder block is hidden on every product row.
        holder.ll_history_sub_holder?.run {
            visibility = View.GONE
        }

        // Glide loads only the first thumbnail, center-cropped, and shows no_photo if that load
        // fails; with no thumbnails no load starts.
        if (item.thumbnail?.isNotEmpty() == true) {
            holder.iv_history_sub_image?.run {
                Glide.with(holder.itemView.context)
                    .load(item.thumbnail?.get(0))
                    .centerCrop()
                    .error(R.drawable.no_photo)
                    .into(this)
            }
        }
        // The image group is visible only when there is at least one thumbnail; a null list counts
        // as size 0, so the group is hidden.
        holder.group_sub_image?.run {
            visibility =
                if ((item.thumbnail?.size?:0) > 0) View.VISIBLE else View.GONE
        }

    }


    /**
     * Each holder wraps a newly inflated product row from getItemView.
     */
    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return ProductDetailHolder(getItemView(context, parent, viewType))
    }


}
