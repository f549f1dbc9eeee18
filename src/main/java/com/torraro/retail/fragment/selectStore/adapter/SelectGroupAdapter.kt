/*
 * Shows a list of SelectGroupModel rows on top of BaseRecyclerAdapter. getItemHolder inflates the
 * bottom-sheet row layout through getItemView and wraps it in a ProductReceiptHolder. bindData
 * then fills that holder with the group name and a checked or unchecked icon. Row taps go, with
 * their model, to the OnItemListener registered through setOnItemListener, if one is set.
 */
package com.torraro.retail.fragment.selectStore.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.models.SelectGroupModel
import com.torraro.retail.pup.adapter.holder.ProductReceiptHolder
import com.owner.torraro.R

class SelectGroupAdapter : BaseRecyclerAdapter() {
    private var onItemListener: OnItemListener? = null
    interface OnItemListener {
        fun onItemClick(obj: SelectGroupModel?)
    }

    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }

    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.item_group_select_bottom_sheet)
    }

    override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(
        holder: H,
        data: T,
        position: Int
    ) {
        // The cast throws ClassCastException if the adapter is given any item that is not a
        // SelectGroupModel.
        val item = data as SelectGroupModel
        // Only a ProductReceiptHolder is bound, and getItemHolder below creates no other kind.
        when (holder) {
            is ProductReceiptHolder -> {
                bindPOStatusHolder(holder, item)
            }
        }
    }

    private fun bindPOStatusHolder(holder: ProductReceiptHolder, item: SelectGroupModel) {
        holder.tv_product_code?.text = item.storeGroupName
        if(item.isCheck){
            holder.iv_select?.setImageResource(R.drawable.icon_unchecked_correct_single_thick)
        }else {
            holder.iv_select?.setImageResource(R.drawable.icon_checked_correct_single_thick)
        }
        // This call runs after the branch above, so the view keeps the icon it picks: the checked
        // drawable when isCheck is true and the unchecked one otherwise.
        holder.iv_select?.setImageResource(if (item.isCheck) R.drawable.icon_checked_correct_single_thick else R.drawable.icon_unchecked_correct_single_thick)
        holder.itemView.setOnClickListener {
            // The listener is read when the tap happens, not when the row is bound, so one
            // registered after binding still gets clicks.
            if (onItemListener != null) onItemListener!!.onItemClick(item)
        }
    }

    override fun getItemHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ProductReceiptHolder(getItemView(context, parent, viewType))
    }
}
