/*
 * Holds the views of one product receipt row: the product code text, the selection icon and the
 * container for meta content. The adapter can then bind them without looking them up again.
 */
package com.torraro.retail.masan.questions.productReceipt

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.owner.torraro.R

class ProductReceiptHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tv_product_code = itemView.findViewById<TextView>(R.id.tv_product_code)
    val iv_select = itemView.findViewById<ImageView>(R.id.iv_select)
    val ll_meta_content = itemView.findViewById<LinearLayout>(R.id.ll_meta_content)
}
