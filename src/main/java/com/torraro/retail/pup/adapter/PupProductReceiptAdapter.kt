/*
 * Shows a list of OrderFinderReceiptModel rows, each with a name and a check icon, and passes row
 * taps to one registered listener. The base adapter asks getItemHolder for a holder, which
 * inflates the row layout through getItemView. It then calls bindData for each position, and
 * bindData fills a ProductReceiptHolder from the item. A tap hands the bound item to the listener
 * and then marks that item checked.
 */
package com.torraro.retail.pup.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.pup.adapter.holder.ProductReceiptHolder
import com.torraro.retail.pup.model.OrderFinderReceiptModel
import com.owner.torraro.R

class PupProductReceiptAdapter : BaseRecyclerAdapter() {
    /**
     * Only one listener is kept, so a later setOnItemListener replaces the earlier one. With none
     * set, a tap only marks the item checked.
     */
    private var onItemListener: OnItemListener? = null
    interface OnItemListener {
        fun onItemClick(item: OrderFinderReceiptModel?)
    }
    override fun getItemView(context: Context, parent: ViewGroup, position: Int): View {
        return parent.inflate(R.layout.item_product_receipt)
    }

    override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(
        holder: H,
        data: T,
        position: Int
    ) {
        // Every item given to this adapter must be an OrderFinderReceiptModel, or this cast throws
        // ClassCastException.
        val item = data as OrderFinderReceiptModel
        if (holder is ProductReceiptHolder) {
            bindProductReceiptHolder(holder, item)
        }
    }
    private fun bindProductReceiptHolder(holder: ProductReceiptHolder, item: OrderFinderReceiptModel) {
        holder.tv_product_code?.setText(item.name)
        if (item.isCheck) {
            holder.iv_select?.setImageResource(R.drawable.icon_unchecked_correct_single_thick)
        } else {
            holder.iv_select?.setImageResource(R.drawable.icon_checked_correct_single_thick)
        }
        // The icon that stays is decided here: the checked image when isCheck is true, the
        // unchecked image otherwise.
        holder.iv_select?.setImageResource(
            if (item.isCheck) {
                R.drawable.icon_checked_correct_single_thick
            } else {
                R.drawable.icon_unchecked_correct_single_thick
            }
        )

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener runs before isCheck is set, so it receives the item with its
                // earlier flag. The icon is not redrawn until the row is bound again.
                onItemListener?.onItemClick(item )
                item.isCheck = true
            }
        })
    }

    override fun getItemHolder(context: Context, parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return ProductReceiptHolder(getItemView(context, parent, position))
    }

    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }
}
