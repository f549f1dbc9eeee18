/*
 * Shows a list of voucher history entries in a RecyclerView, mixing header rows and entry rows
 * that are chosen by each item's viewType ordinal. getItemViewType feeds onCreateViewHolder, which
 * picks a layout. onBindViewHolder then passes the position to the matching holder, and that
 * holder reads the shared data list. The sticky-header methods walk the same list backwards to the
 * nearest header so a decoration can pin it. Tapping an approved entry hands it to the optional
 * showRedeemSuccessCard callback.
 */
package com.torraro.retail.qandmev2.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.torraro.retail.models.reward.VoucherItem
import com.torraro.retail.qandmev2.enums.HistoryStatusType
import com.torraro.retail.qandmev2.enums.RewardHistoryType
import com.torraro.retail.qandmev2.enums.ViewType
import com.torraro.retail.qandmev2.interfaces.StickHeaderItemDecoration
import com.bumptech.glide.Glide
import com.owner.torraro.R
import com.torraro.retail.R as RetailR

import java.text.SimpleDateFormat

class SimpleRewardHistoryRecyclerView(
    data: List<VoucherItem>,
    val showRedeemSuccessCard: ((VoucherItem) -> Unit)?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickHeaderItemDecoration.StickyHeaderInterface {

    private var data : List<VoucherItem> = ArrayList()
    init {
        // Every position-based method indexes this one list, so header rows and entry rows share a
        // single index space.
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
         // A view type of 0 inflates the header layout, and any other value inflates the entry
         // layout.
         return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tasks_header, parent, false)
            HeaderViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_reward_history, parent, false)
            ViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder){
            holder.bindData(position)
        }else if (holder is HeaderViewHolder)
            holder.bindData(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            ButterKnife.bind(this, view)
        }

        @SuppressLint("SetTextI18n")
        fun bindData(position: Int) {
            val item = data[position]

            Glide.with(itemView.context).load(item.voucherImage).placeholder(R.drawable.no_image).into(itemView.findViewById<ImageView>(RetailR.id.iv_logo))
            itemView.findViewById<TextView>(RetailR.id.tv_title)?.text = item.voucherName
            itemView.findViewById<TextView>(RetailR.id.tv_value)?.text = item.subTitle
            itemView.findViewById<TextView>(RetailR.id.tv_date)?.text = formatDate(item.date)
            // Binding again replaces the previous listener, so a recycled row calls back with its
            // current item. Only entries whose status matches APPROVED reach the callback.
            itemView.findViewById<FrameLayout>(RetailR.id.fl_click)?.setOnClickListener {
                if (item.status == HistoryStatusType.APPROVED.type){
                    showRedeemSuccessCard?.invoke(item)
                }
            }
            // Only redeem entries get special colours: a rejected one shows red status text, a
            // pending one shows blue, and both grey out the description. Every other type or
            // status falls to the black status and dark-blue description branch.
            if (item.type == RewardHistoryType.REDEEM.type && item.status == HistoryStatusType.REJECTED.type){
                itemView.findViewById<FrameLayout>(RetailR.id.fl_copy)?.setOnClickListener {
                }
                itemView.findViewById<TextView>(RetailR.id.tv_status)?.text = item.statusName
                itemView.findViewById<TextView>(RetailR.id.tv_status)?.setTextColor(Color.parseColor("#b80000"))
                itemView.findViewById<TextView>(RetailR.id.tv_description)?.setTextColor(Color.GRAY)
            } else if (item.type == RewardHistoryType.REDEEM.type && item.status == HistoryStatusType.PENDING.type){
                itemView.findViewById<FrameLayout>(RetailR.id.fl_copy)?.setOnClickListener {
                }
                itemView.findViewById<TextView>(RetailR.id.tv_status)?.text = item.statusName
                itemView.findViewById<TextView>(RetailR.id.tv_status)?.setTextColor(Color.parseColor("#008af7"))
                itemView.findViewById<TextView>(RetailR.id.tv_description)?.setTextColor(Color.GRAY)
            } else {
                itemView.findViewById<TextView>(RetailR.id.tv_status)?.text = item.statusName
                itemView.findViewById<TextView>(RetailR.id.tv_status)?.setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(RetailR.id.tv_description)?.setTextColor(itemView.context.resources.getColor(R.color.qandme_blue_dark))
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Because the ordinal is used, reordering the ViewType constants changes which layout
        // onCreateViewHolder inflates.
        return data[position].viewType.ordinal
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getHeaderPositionForItem(position: Int): Int {
        // The search steps back from the given position until it reaches a header row. For
        // example, with headers at 0 and 3, position 5 checks 5, then 4, then 3, and returns 3. If
        // no header is found before index 0, the result is 0.
        var itemPosition = position
        while (!isHeader(itemPosition)) {
            itemPosition -= 1
            if (itemPosition < 0) {
                return 0
            }
        }
        return itemPosition
    }

    /**
     * The header view is cast to TextView, so the sticky header layout's root view has to be a
     * TextView.
     */
    override fun bindHeaderData(header: View, position: Int) {
        (header as TextView).text = data[position].header
    }
    override fun isHeader(position: Int): Boolean {
        return data[position].viewType == ViewType.Header
    }

    override fun getHeaderLayout(position: Int): Int {
        return R.layout.item_tasks_header
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeader: TextView = itemView.findViewById<TextView>(R.id.tvHeader)

        fun bindData(position: Int) {
            tvHeader.text = data[position].header
        }
    }


    /**
     * Input is parsed as "yyyy-MM-dd HH:mm:ss" and rewritten as day/month with the time. A null or
     * empty input returns an empty string before any parsing happens.
     */
    private fun formatDate(date: String?): String {
        try {
            if (!date.isNullOrEmpty()) {
                val date =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)
                return SimpleDateFormat("dd/MM - HH:mm").format(date)
            }else{
                return ""
            }
        } catch (e: Exception) {
            // A parse failure is only logged, and the row shows an empty date rather than stopping
            // the bind.
            e.printStackTrace()
            return ""
        }
    }

}
