/*
 * Lists product-receipt answers in a RecyclerView, one inflated item_product_receipt row per
 * ProductReceiptModel. Each row shows the English text, a checked or unchecked icon taken from
 * isCheck, and one gray text line per meta entry. The meta area is hidden when there are no
 * entries. Tapping a row reports the answer id through the registered OnItemListener and marks
 * that model as checked.
 */
package com.torraro.retail.masan.questions.productReceipt

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.owner.torraro.R

class ProductReceiptAdapter(private val activity: Activity) : BaseRecyclerAdapter() {

    private var onItemListener: OnItemListener? = null

    override fun getItemView(context: Context, parent: ViewGroup, position: Int): View {
        return parent.inflate(R.layout.item_product_receipt)
    }

    /**
     * Each item is cast to ProductReceiptModel, so any other item type throws ClassCastException.
     * Binding only happens when the holder is a ProductReceiptHolder.
     */
    override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(holder: H, data: T, position: Int) {
        val model = data as ProductReceiptModel
        if (holder is ProductReceiptHolder) {
            bindProductReceiptHolder(holder, model)
        }
    }
    private fun bindProductReceiptHolder(holder: ProductReceiptHolder, item: ProductReceiptModel) {
        holder.tv_product_code?.text = item.englishcontent
        if (item.isCheck) {
            holder.iv_select?.setImageResource(R.drawable.icon_unchecked_correct_single_thick)
        } else {
            holder.iv_select?.setImageResource(R.drawable.icon_checked_correct_single_thick)
        }

        // This line sets the final icon and replaces the one set just above: checked when isCheck
        // is true, unchecked otherwise.
        holder.iv_select?.setImageResource(if(item.isCheck) R.drawable.icon_checked_correct_single_thick  else R.drawable.icon_unchecked_correct_single_thick)
        val metaContent = item.metaContent
        if (!metaContent.isNullOrEmpty())
        {
            // Rows are recycled, so old meta lines are cleared before new ones are added; without
            // this they would pile up on each bind.
            holder.ll_meta_content?.removeAllViews()
            metaContent.forEach { model ->
                val textItem = TextView(activity)
                textItem.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                textItem.text = model.name + " : " + model.text
                // getDimension returns pixels, so the text size is set in PX units.
                textItem.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    activity.resources.getDimension(R.dimen._13sdp))
                textItem.setTextColor(activity.resources.getColor(R.color.gray))

                holder.ll_meta_content?.addView(textItem)
            }
           holder.ll_meta_content?.visibility = View.VISIBLE
        }else
        {
            holder.ll_meta_content?.visibility = View.GONE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener gets the id before isCheck is set. The icon only changes on a later
                // bind of this row.
                onItemListener?.onItemClick(item.answerid)
                item.isCheck = true
            }
        })

    }

    protected override fun getItemHolder(context: Context, parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return ProductReceiptHolder(getItemView(context, parent, position))
    }
    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }

    interface OnItemListener {
        fun onItemClick(answerId: String?)
    }
}
