/*
 * Binds one notification to a list row by filling in its title, message and formatted date. It
 * also swaps between two icons according to the read flag. Taps and long-presses on the row's
 * container are passed to two separate listeners, along with the item last bound. Because that
 * item is a lateinit field, bindData has to run before the row can take any click.
 */
package com.torraro.retail.fragment.notification.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.extension.invisible
import com.torraro.retail.extension.visible
import com.torraro.retail.models.NotificationData
import com.owner.torraro.R

/**
 * The two listeners are captured once, when the holder is constructed. Each listener always
 * receives the item from the most recent bindData call, so a recycled row reports whatever item it
 * now shows.
 */
class NotificationHolder(itemView: View, itemClick: OnItemClickListening, itemLongClick: OnItemClickListening) :
    RecyclerView.ViewHolder(itemView) {
    private var constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)

    private var ivNotify: ImageView = itemView.findViewById(R.id.img_notify)
    private var ivNotifyEmpty: ImageView = itemView.findViewById(R.id.img_notify_empty)
    private var tvDateTime: TextView = itemView.findViewById(R.id.tv_date_time)
    private var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    private var tvContent: TextView = itemView.findViewById(R.id.tv_content_full)
    lateinit var currentItem: NotificationData

    init {
        constraint.setOnClickListener {
            itemClick.onItemClicked(currentItem)
        }
        constraint.setOnLongClickListener {
            itemLongClick.onItemClicked(currentItem)
            // Returning true marks the long press as consumed, so the row's ordinary click
            // listener does not also fire for the same gesture.
            return@setOnLongClickListener true
        }
    }

    fun bindData(item: NotificationData) {
        currentItem = item
        tvTitle?.text = item.title
        tvContent?.text = item.message

        tvDateTime?.text = item.formattedDate

        // A read flag of exactly 0 shows the filled icon. Any other value, such as 1, shows the
        // empty icon instead.
        if (item.isRead == 0) {
            ivNotify.visible()
            ivNotifyEmpty.invisible()
        } else {
            ivNotify.invisible()
            ivNotifyEmpty.visible()
        }
    }
}
