/*
 * Caches the status text and select image of one row, looked up once when the holder is created.
 */
package com.torraro.retail.masan.questions.timelines.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.owner.torraro.R

class POStatusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tv_filter_status = itemView.findViewById<TextView>(R.id.tv_filter_status)
    val iv_select = itemView.findViewById<ImageView>(R.id.iv_select)

}
