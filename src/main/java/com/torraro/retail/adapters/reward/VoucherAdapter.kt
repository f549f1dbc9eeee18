/*
 * Lists vouchers with their image, name, formatted points and a radio button. The radio button
 * reflects each item's own isSelected flag. Tapping a row sets that flag and reports the row's
 * current adapter position through selectedItem. Taps on the description or terms views pass the
 * matching text to openBrowser. Because selection lives on the items rather than in the adapter,
 * rebinding restores each radio button's state.
 */
package com.torraro.retail.adapters.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.models.reward.VoucherItem
import com.bumptech.glide.Glide
import com.owner.torraro.R
import kotlinx.android.synthetic.main.item_voucher.view.*

class VoucherAdapter(private var vourchers: List<VoucherItem>,
                     var openBrowser: ((view: String) -> Unit)?,
                     val selectedItem: ((position: Int) -> Unit)?
): RecyclerView.Adapter<VoucherAdapter.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_voucher, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = vourchers[position]
        Glide.with(viewHolder.itemView.context).load(item.voucherImage).placeholder(R.drawable.no_image).into(viewHolder.itemView.iv_voucher)
        viewHolder.itemView.tv_title.text = item.voucherName
        viewHolder.itemView.tv_point.text = item.pointFormat
        // The safe call leaves layouts without rb_select untouched.
        viewHolder.itemView.rb_select?.isChecked = item.isSelected
        viewHolder.itemView.setOnClickListener {
            // Only this item's flag is written here; the adapter does not change other items'
            // flags.
            item.isSelected = true
            viewHolder.itemView.rb_select?.isChecked = true
            // adapterPosition is read at click time, so it follows moves since binding; it is
            // RecyclerView.NO_POSITION (-1) when the row is no longer in the adapter.
            selectedItem?.invoke(viewHolder.adapterPosition)
        }
        viewHolder.itemView.tv_description?.setOnClickListener {
            // A null description means the tap does nothing.
            item.voucherDescription?.let { description ->
                openBrowser?.invoke(description)
            }
        }

        viewHolder.itemView.tv_term_of_use?.setOnClickListener {
            // Same as the description: a null voucherTerms skips the callback.
            item.voucherTerms?.let { description ->
                openBrowser?.invoke(description)
            }
        }

    }

    override fun getItemCount(): Int = vourchers.size

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
