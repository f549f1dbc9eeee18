/*
 * Binds POStatusModel rows into POStatusHolder views inflated from item_po_order_status. A tap on
 * a row's image flips that model's isCheck in place, redraws the radio image and, if a
 * SelectedDateListener was set, passes it the row id. Each row toggles on its own, so several rows
 * can be checked at once.
 */
package com.torraro.retail.masan.questions.timelines.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.masan.questions.timelines.holder.POStatusHolder
import com.torraro.retail.masan.questions.timelines.models.POStatusModel
import com.owner.torraro.R

class POFilterDateAdapter : BaseRecyclerAdapter(){
    /**
     * This is checked with isInitialized before use, so an adapter with no listener still toggles
     * rows.
     */
    private lateinit var selectedDateListener: SelectedDateListener

    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return POStatusHolder(getItemView(context,parent,viewType))
    }

    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.item_po_order_status)
    }

    override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(
        holder: H,
        data: T,
        position: Int
    ) {
        // The cast is unchecked, so data of any other type throws ClassCastException.
        val item: POStatusModel = data as POStatusModel
        if (holder is POStatusHolder){
            bindPOStatusHolder(holder,item)
        }

    }

    private fun bindPOStatusHolder(holder: POStatusHolder, item: POStatusModel) {
        holder.tv_filter_status?.text = item.status_name

        if (item.isCheck) {
            holder.iv_select?.setImageResource(R.drawable.radio_select)
        } else {
            holder.iv_select?.setImageResource(R.drawable.radio_unselected)
        }

        // A new listener is set on every bind and replaces the old one, so a recycled holder acts
        // on the item it was last bound to.
        holder.iv_select?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Changing the model itself keeps the choice when the row is rebound after
                // scrolling.
                item.isCheck = !item.isCheck
                holder.iv_select?.setImageResource(if(item.isCheck) R.drawable.radio_select else R.drawable.radio_unselected)
                if (::selectedDateListener.isInitialized )
                    // The id is sent on both check and uncheck. Reading item.id throws if it was
                    // never set.
                    selectedDateListener.selectedDate(item.id)
            }
        })

        holder.iv_select?.setImageResource(if (item.isCheck) R.drawable.radio_select else R.drawable.radio_unselected)
    }

    /**
     * This can be called at any time, and later taps use the newest listener.
     */
    fun setSelectedDateListener(selectedDateListener: SelectedDateListener){
        this.selectedDateListener = selectedDateListener
    }

    /**
     * This is the callback given the id of each tapped row.
     */
    interface SelectedDateListener{
        fun selectedDate(id:String)
    }
}
