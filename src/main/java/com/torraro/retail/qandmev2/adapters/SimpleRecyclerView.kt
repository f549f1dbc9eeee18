/*
 * Binds a list of RewardTaskItem rows to a RecyclerView where each item's viewType picks the
 * month-header layout or the task-row layout. Both view holders read the item from data by
 * position when bound. Tap listeners look up adapterPosition only when the tap happens. The
 * adapter also serves StickHeaderItemDecoration through StickyHeaderInterface: the decoration
 * finds and binds the pinned header from the same list, so isHeader and getHeaderPositionForItem
 * must agree with the rows' viewType.
 */
package com.torraro.retail.qandmev2.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.qandme.interfaces.OnRedeemClick
import com.torraro.retail.qandmev2.enums.Status
import com.torraro.retail.qandmev2.enums.ViewType
import com.torraro.retail.qandmev2.interfaces.OnItemClick
import com.torraro.retail.qandmev2.interfaces.StickHeaderItemDecoration
import com.torraro.retail.qandmev2.models.RewardTaskItem
import com.owner.torraro.R

/**
 * Task history rows (points earned per task) under month headers. A row tap goes to [itemClick];
 * the redeem button, shown only for redeemable rows, goes to [redeemClick].
 */
class SimpleRecyclerView(private val data: MutableList<RewardTaskItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * Both listeners are read at tap time, not at bind time, so setting them after the list is
     * shown still takes effect. A null listener makes that tap do nothing.
     */
    var itemClick: OnItemClick? = null
    var redeemClick: OnRedeemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 is ViewType.Header.
        return if (viewType == ViewType.Header.ordinal) {
            HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tasks_header, parent, false))
        } else {
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reward_task, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(position)
        } else if (holder is HeaderViewHolder) {
            holder.bindData(position)
        }
    }

    /**
     * The enum ordinal of the item's viewType becomes the view type. onCreateViewHolder compares
     * it with ViewType.Header.ordinal, and any other ordinal gets the task-row layout.
     */
    override fun getItemViewType(position: Int): Int = data[position].viewType.ordinal

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle: TextView = view.findViewById(R.id.tv_title)
        private val tvDate: TextView = view.findViewById(R.id.tv_date)
        private val tvPoint: TextView = view.findViewById(R.id.tv_point)
        private val tvStatus: TextView = view.findViewById(R.id.tv_status)
        private val btnRedeem: TextView = view.findViewById(R.id.btn_redeem)

        fun bindData(position: Int) {
            val item = data[position]
            tvTitle.text = item.title
            tvDate.text = item.simpleDateFormat
            // pointText wins when it is non-empty; otherwise the raw point is shown. For example,
            // pointText null and point "50" shows 50.
            tvPoint.text = if (!item.pointText.isNullOrEmpty()) item.pointText else item.point
            tvStatus.text = item.statusName
            // The status text colour follows statusType: the Rejected type is red, the Pending
            // type is blue, and any other value is black.
            tvStatus.setTextColor(
                when (item.statusType) {
                    Status.Rejected.type -> Color.parseColor("#b80000")
                    Status.Pending.type -> Color.parseColor("#008af7")
                    else -> Color.BLACK
                }
            )
            // Listeners are set again on every bind and read adapterPosition when tapped, so a
            // recycled row reports its current position. NO_POSITION, a row no longer backed by
            // the adapter, is ignored.
            itemView.setOnClickListener {
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) itemClick?.onClick(pos)
            }
            // Only redeemAble == 1 shows the button. Any other value, 0 included, uses GONE, so
            // the hidden button takes no space.
            btnRedeem.visibility = if (item.redeemAble == 1) View.VISIBLE else View.GONE
            btnRedeem.setOnClickListener {
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) redeemClick?.onClick(pos)
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeader: TextView = itemView.findViewById(R.id.tvHeader)

        fun bindData(position: Int) {
            tvHeader.text = data[position].header
        }
    }

    /**
     * Walks back from position to the nearest header row; 0 when there is none.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var position = itemPosition
        while (position >= 0 && !isHeader(position)) {
            position -= 1
        }
        // Example: with headers at 0 and 5, item 7 walks 7, 6, 5 and returns 5; item 3 walks down
        // to 0 and returns 0.
        return if (position < 0) 0 else position
    }

    override fun getHeaderLayout(headerPosition: Int): Int = R.layout.item_tasks_header

    override fun bindHeaderData(header: View, headerPosition: Int) {
        // The decoration calls this on its own detached header view, so it sets the same tvHeader
        // text that HeaderViewHolder sets. The ?. skips a layout that has no tvHeader.
        header.findViewById<TextView>(R.id.tvHeader)?.text = data[headerPosition].header
    }

    /**
     * Positions outside data are never headers. This ends the walk in getHeaderPositionForItem at
     * -1 and keeps the decoration from indexing past the list.
     */
    override fun isHeader(itemPosition: Int): Boolean =
        itemPosition in data.indices && data[itemPosition].viewType == ViewType.Header
}
