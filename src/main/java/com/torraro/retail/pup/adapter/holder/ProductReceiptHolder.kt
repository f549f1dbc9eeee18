/*
 * Caches a receipt row's product-code text and selection icon, which PupProductReceiptAdapter
 * fills. Either is null if the layout lacks the id.
 */
package com.torraro.retail.pup.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.owner.torraro.R

class ProductReceiptHolder(itemRow: View) : RecyclerView.ViewHolder(itemRow) {
    val tv_product_code : TextView? = itemRow.findViewById(R.id.tv_product_code)
    val iv_select: ImageView? = itemRow.findViewById(R.id.iv_select)

}
