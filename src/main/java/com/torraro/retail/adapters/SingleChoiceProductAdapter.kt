/*
 * Shows a list of entries as single-choice rows, binding name, code and radio state only for
 * entries that are RawCategory and leaving other entries' text unbound. One index,
 * selectedPosition, records the chosen row, with -1 meaning none. Tapping a row's radio button
 * moves that index and redraws both the old and the new row. Bind-time colours depend on row
 * parity and selection. getSelectedItem reads the chosen entry back.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.models.RawCategory
import com.owner.torraro.R
import kotlinx.android.synthetic.main.item_single_choice_product.view.*

class SingleChoiceProductAdapter(var sources: List<Any>,
                                 private val isShowBrand: Boolean = false): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Index into sources, or -1 for no selection; setSelectedPosition writes it without notifying,
    // so rows already drawn keep their old look until rebound.
    private var selectedPosition: Int = -1

    fun setSelectedPosition(position: Int){
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_single_choice_product, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (sources[position] as? RawCategory)?.also {
            val productName = holder.itemView.tv_product_name
            val productCode = holder.itemView.tv_product_code

            // In brand mode the row shows brandName and the code view is always hidden.
            productName.text = if (isShowBrand) it.brandName else it.name
            productCode.text = "(${it.code})"
            // Example: code "A1" outside brand mode shows "(A1)"; a null or blank code, or brand
            // mode, gives GONE.
            productCode.visibility = if(!it.code.isNullOrBlank() && !isShowBrand) View.VISIBLE else View.GONE
            holder.itemView.rb_checked.isChecked = position == selectedPosition
        }
        // Colours and the click listener are applied to every row, including entries that are not
        // RawCategory.
        setBackgroundColor(holder, position)
        setTextColor(holder, position)
        events(holder, position)
    }

    private fun events(holder: RecyclerView.ViewHolder, position: Int){
        // The listener captures the position from bind time, and rebinding replaces it.
        holder.itemView.rb_checked.setOnClickListener {
            setSelectedItem(position)
        }
    }

    private fun setSelectedItem(newPosition: Int){
        val oldPosition = selectedPosition
        selectedPosition = newPosition
        notifyItemChanged(newPosition)
        // The previous row is redrawn only when a selection existed; -1 is skipped.
        if(oldPosition >= 0) notifyItemChanged(oldPosition)
    }

    private fun setBackgroundColor(holder: RecyclerView.ViewHolder, position: Int){
        // Unselected rows alternate by position: even rows use cell_1, odd rows cell_2. The
        // selected row uses qandme_blue_dark.
        if(position != selectedPosition){
            // Example: position 3 is odd, so it gets cell_2.
            val color = holder.itemView.context.resources.getColor(if(position % 2 == 0) R.color.cell_1 else R.color.cell_2)
            holder.itemView.rb_checked.setBackgroundColor(color)
            holder.itemView.rb_checked.setBackgroundColor(color)
        } else {
            holder.itemView.rb_checked.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.qandme_blue_dark))
        }
    }

    private fun setTextColor(holder: RecyclerView.ViewHolder, position: Int){
        val selected = position == selectedPosition
        holder.itemView.tv_product_name.setTextColor(holder.itemView.context.resources.getColor(if(selected) R.color.white else R.color.qandme_blue_dark))
    }

    override fun getItemCount(): Int = sources.size

    fun getSelectedItem(): RawCategory? {
        // Gives null when nothing is selected or the selected entry is not a RawCategory.
        return if(selectedPosition < 0) null else sources[selectedPosition] as? RawCategory
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
