/*
 * Holds a coupon row's code text and delete icon, each looked up once per row view. Either is null
 * if the layout lacks that id.
 */
package com.torraro.retail.pup.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.owner.torraro.R

class CouponHolder(itemRow: View) : RecyclerView.ViewHolder(itemRow) {
    val tv_coupon_code: TextView? = itemRow.findViewById(R.id.tv_coupon_code)
    val iv_delete_coupon: ImageView? = itemRow.findViewById(R.id.iv_delete_coupon)
}
