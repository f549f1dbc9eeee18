/*
 * Shows `Blue` entries in a list built on `BaseRecyclerAdapter`. `getItemHolder` inflates
 * `item_user_blue` for each row and wraps it in a `BlueHolder`. `bindData` hands the row to
 * `bindProductReceiptHolder`, which writes the name, time and point text and colors the points
 * with the color the `Blue` item supplies.
 */
package com.torraro.retail.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Blue
import com.owner.torraro.R

class BlueInfoAdapter : BaseRecyclerAdapter() {

    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(
            R.layout.item_user_blue, parent,
            false
        )
    }

    override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(
        holder: H,
        data: T,
        position: Int
    ) {
        bindProductReceiptHolder(holder, data, position)
    }

    private fun bindProductReceiptHolder(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        // A holder that is not a `BlueHolder`, or data that is not `Blue`, leaves the row unbound.
        if (holder is BlueHolder && data is Blue) {
            holder.tvTitle?.text = data.name
            holder.tvDate?.text = data.time
            holder.tvBluePoint?.text = data.getPointExt()
            holder.tvBluePoint?.setTextColor(data.getBlueItemColor())
        }

    }

    override fun getItemHolder(
        context: Context,
        parent: ViewGroup,
        position: Int
    ): RecyclerView.ViewHolder {
        // The position is passed where `getItemView` expects a view type. `getItemView` ignores
        // that argument, so every row uses the same layout.
        return BlueHolder(getItemView(context, parent, position))
    }

    inner class BlueHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder, and binding reaches them through safe calls.
         */
        val tvTitle = view.findViewById<TextView>(R.id.tv_item_blue_content)
        val tvDate = view.findViewById<TextView>(R.id.tv_item_blue_date)
        val tvBluePoint = view.findViewById<TextView>(R.id.tv_item_blue_point)
    }
}
