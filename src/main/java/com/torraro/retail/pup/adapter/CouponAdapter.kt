/*
 * Recycler adapter that shows coupons, one inflated item_coupon row per CouponModel, and passes
 * delete taps to a registered listener. BaseRecyclerAdapter drives it: getItemHolder wraps the
 * inflated view in a CouponHolder, and bindData casts each item to CouponModel and fills that
 * holder. A delete tap reaches a listener only after setOnItemListener has been called.
 */
package com.torraro.retail.pup.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.pup.adapter.holder.CouponHolder
import com.torraro.retail.pup.model.CouponModel
import com.owner.torraro.R

import org.jetbrains.anko.append

class CouponAdapter : BaseRecyclerAdapter() {
    private var onItemListener: OnItemListener? = null

    public override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate(R.layout.item_coupon, false)
    }

    public override fun <T : ItemChangeAble, H : androidx.recyclerview.widget.RecyclerView.ViewHolder> bindData(
        holder: H,
        data: T,
        position: Int
    ) {
        // The cast runs before the holder check, so an item that is not a CouponModel throws
        // ClassCastException whatever the holder type.
        val item = data as CouponModel
        if (holder is CouponHolder) {
            bindProductReceiptHolder(holder, item)
        }
    }

    private fun bindProductReceiptHolder(holder: CouponHolder, item: CouponModel) {
        holder.tv_coupon_code?.run {

            // The label is the name, then, only when the description is non-empty, a new line with
            // the description in green inside parentheses, e.g. name "SAVE10" and description "10%
            // off" give "SAVE10\n(10% off)" with only "10% off" colored.
            val spanable = SpannableStringBuilder()
            spanable.append(item.name)
            if (!TextUtils.isEmpty(item.description)) {
                spanable.append("\n(")
                spanable.append(
                    item.description.toString(),
                    ForegroundColorSpan(ContextCompat.getColor(holder.tv_coupon_code?.context!!,R.color.green))
                )
                spanable.append(")")
            }

            text = spanable
        }

        // Each bind sets a new click listener that captures this row's item, so a recycled row
        // removes the item it currently shows; with no listener registered the tap does nothing.
        holder.iv_delete_coupon?.setOnClickListener(View.OnClickListener {
            onItemListener?.onItemRemove(item)
        })
    }


    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return CouponHolder(getItemView(context, parent, viewType))
    }

    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }

    interface OnItemListener {
        fun onItemRemove(item: CouponModel?)
    }
}
