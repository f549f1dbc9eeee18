/*
 * Shows POStatusModel rows in POStatusHolder views, with a green or empty tick that follows each
 * model's isCheck. Tapping the tick flips isCheck on the model itself and redraws it. Nothing
 * outside learns of the change; callers read isCheck from their own list.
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

class POStatusAdapter : BaseRecyclerAdapter(){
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
        val item: POStatusModel = data as POStatusModel
        if (holder is POStatusHolder){
            bindPOStatusHolder(holder,item)
        }

    }

    private fun bindPOStatusHolder(holder: POStatusHolder, item: POStatusModel) {
        // A null status_name leaves the text empty. Every view access uses safe calls, so a layout
        // without that view is skipped.
        holder.tv_filter_status?.text = item.status_name

        if (item.isCheck) {
            holder.iv_select?.setImageResource(R.drawable.green_tick)
        } else {
            holder.iv_select?.setImageResource(R.drawable.empty_tick)
        }

        // Each bind sets a new listener, so a recycled holder never toggles the item it held
        // before.
        holder.iv_select?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The model is changed in place, so the choice survives rebinding without calling
                // notify.
                item.isCheck = !item.isCheck
                holder.iv_select?.setImageResource(if(item.isCheck) R.drawable.green_tick else R.drawable.empty_tick)
            }
        })

        // This draws the same image as the if/else above, so the tick is set twice per bind.
        holder.iv_select?.setImageResource(if (item.isCheck) R.drawable.green_tick else R.drawable.empty_tick)
    }
}
