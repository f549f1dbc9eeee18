/*
 * Lists SelectStoreModel rows, each showing a store name, an address and a selection icon, on top
 * of BaseRecyclerAdapter. getItemHolder inflates the row layout through getItemView and wraps it
 * in the nested SelectStoreHolder, which looks up its three views once. bindData then casts each
 * item and fills those views. A tap on a row is passed, with its model, to the OnItemListener set
 * through setOnItemListener, and taps do nothing until one is set.
 */
package com.torraro.retail.fragment.selectStore.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.models.SelectStoreModel
import com.owner.torraro.R

class SelectStoreAdapter : BaseRecyclerAdapter() {
    private var onItemListener: OnItemListener? = null

    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.item_select_store)
    }

    override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(
        holder: H,
        data: T,
        position: Int
    ) {
        // Any item that is not a SelectStoreModel makes this cast throw ClassCastException.
        val item = data as SelectStoreModel
        // Holders of any other type are skipped, but getItemHolder only ever creates
        // SelectStoreHolder.
        when (holder) {
            is SelectStoreHolder -> {
                bindProductReceiptHolder(holder, item)
            }
        }
    }

    private fun bindProductReceiptHolder(holder: SelectStoreHolder, item: SelectStoreModel) {
        holder.tv_select_store_name?.text = item.storeName
        holder.tv_select_store_address?.text = item.address
        if(item.isCheck){
            holder.iv_select?.setImageResource(R.drawable.icon_unchecked_correct_single_thick)
        }else {
            holder.iv_select?.setImageResource(R.drawable.icon_checked_correct_single_thick)
        }
        // Runs after the branch above, so the icon that stays is the checked drawable for isCheck
        // true and the unchecked drawable otherwise.
        holder.iv_select?.setImageResource(if (item.isCheck) R.drawable.icon_checked_correct_single_thick else R.drawable.icon_unchecked_correct_single_thick)
        holder.itemView.setOnClickListener {
            // onItemListener is read at tap time, so a listener set after the row was bound still
            // receives the click.
            if (onItemListener != null) onItemListener!!.onItemClick(item)
        }
    }

    interface OnItemListener {
        fun onItemClick(obj: SelectStoreModel?)
    }

    override fun getItemHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return SelectStoreHolder(getItemView(context, parent, viewType))
    }

    /**
     * Looks up the row's views once when the holder is created, so rebinding a recycled row skips
     * findViewById. The fields stay null if the layout lacks an id, and the bind code guards every
     * use with ?.
     */
    class SelectStoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_select_store_name: TextView? = null
            private set
        var iv_select: ImageView? = null
            private set
        var tv_select_store_address: TextView? = null
            private set

        init {
            tv_select_store_name = itemView.findViewById(R.id.tv_select_store_name)
            iv_select = itemView.findViewById(R.id.iv_select)
            tv_select_store_address = itemView.findViewById(R.id.tv_select_store_address)
        }
    }

    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }
}
