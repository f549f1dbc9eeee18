/*
 * Binds NotificationData items into NotificationHolder rows inflated from item_notification.
 * getItemHolder builds each holder from the view returned by getItemView and passes both listeners
 * into it, one for clicks and one for long clicks. bindData forwards to the holder only when both
 * the data and the holder have the expected types; any other pairing leaves the row unbound.
 */
package com.torraro.retail.fragment.notification

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.fragment.notification.adapter.NotificationHolder
import com.torraro.retail.fragment.notification.adapter.OnItemClickListening
import com.torraro.retail.models.NotificationData
import com.owner.torraro.R

class NotificationAdapter(
        private val onClickListener: OnItemClickListening,
        private val onLongClickListener: OnItemClickListening
) : BaseRecyclerAdapter() {

        private val visibleThreshold = 5
        private var isLoading: Boolean = false



        override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
                return parent.inflate(R.layout.item_notification)
        }

        override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(holder: H, data: T, position: Int) {
                // Both type checks must pass. A row with other data, or another holder type, keeps
                // whatever it showed before.
                if (data is NotificationData && holder is NotificationHolder) {
                        holder.bindData(data)

                }
        }

        override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                // The argument order matters: the click listener comes first and the long-click
                // listener second.
                return NotificationHolder(getItemView(context, parent, viewType), onClickListener, onLongClickListener)
        }



        fun setLoaded() {
                isLoading = false
        }
}
