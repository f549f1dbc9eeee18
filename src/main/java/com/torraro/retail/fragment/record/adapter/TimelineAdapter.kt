/*
 * Recycler adapter for the timeline, mapping each view type to a card layout and a holder and
 * passing each DataModel to its holder for binding. getItemHolder inflates through getItemView
 * with the same type, so both switches must list the same types. isTeamTab picks the check-in
 * layout and, with the delegate and listeners, is handed on to the holders.
 */
package com.torraro.retail.fragment.record.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.adapters.RVAdapter
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.getDp
import com.torraro.retail.extension.inflate
import com.torraro.retail.fragment.record.holder.TimelineCheckinHolder
import com.torraro.retail.fragment.record.holder.TimelinePOHolder
import com.torraro.retail.fragment.record.holder.TimelineRoutingHolder
import com.torraro.retail.interfaces.CommentListener
import com.torraro.retail.models.Timeline.DataModel
import com.owner.torraro.R

class TimelineAdapter(
    private val isTeamTab: Boolean,
    private val timelineDelegate: TimelineDelegate,
    private val commentListening: CommentListener,
    private val selectedListening: RVAdapter.SelectedOrderListener
) :
    BaseRecyclerAdapter() {

    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return when (viewType) {
            // Type 1 is the check-in card, the only type with separate team and personal layouts.
            1 -> parent.inflate(if (isTeamTab) R.layout.card_view_today_timeline_team else R.layout.card_view_today_timeline_me)
            4 -> parent.inflate(R.layout.card_view_today_timeline_me_route_setting)
            16 -> {
                parent.inflate(R.layout.card_view_po)
            }
            else -> {
                // this should not happens
                View(context)
            }
        }
    }

    override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(holder: H, data: T, i: Int) {
        // Items that are not DataModel, and holders of any class not listed below, are left
        // unbound.
        if (data is DataModel) {
            when (holder) {
                is TimelinePOHolder -> {
                    holder.bindData(data)
                }

                is TimelineRoutingHolder -> {
                    holder.bindData(data)
                }

                is TimelineCheckinHolder -> {
                    holder.bindData(data)
                }
            }
        }
    }

    /**
     * Routing holders get only the inflated view, while the check-in and PO holders also get the
     * tab flag and callbacks; an unmatched type goes to the base adapter's holder, whereas
     * getItemView gives an empty View for it.
     */
    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> TimelineCheckinHolder(getItemView(context, parent, viewType), isTeamTab, commentListening, timelineDelegate)
            4 -> TimelineRoutingHolder(getItemView(context, parent, viewType))
            16 -> TimelinePOHolder(getItemView(context, parent, viewType), isTeamTab, selectedListening, timelineDelegate)
            else ->  super.getItemHolder(context, parent, viewType)
        }
    }

    override fun getLoadingView(context: Context, parent: ViewGroup): View {
        // Adds bottom padding of getDp(50) to the base loading view, keeping space below it at the
        // end of the list.
        return super.getLoadingView(context, parent).also { it.setPadding(0,0, 0, getDp(50)) }
    }
}
