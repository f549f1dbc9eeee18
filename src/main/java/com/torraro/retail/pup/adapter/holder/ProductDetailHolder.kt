/*
 * Caches the views of one product-history row: the product text, image, quantity, a
 * TextViewWithImages price view and two plain View groups. Each is looked up once when the holder
 * is created. A missing id leaves that property null.
 */
package com.torraro.retail.pup.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.view.TextViewWithImages
import com.owner.torraro.R

class ProductDetailHolder(itemRow: View) : RecyclerView.ViewHolder(itemRow) {
    val tv_history_sub_product = itemRow.findViewById<TextView>(R.id.tv_history_sub_product)
    val iv_history_sub_image = itemRow.findViewById<ImageView>(R.id.iv_history_sub_image)
    val tv_history_sub_qty = itemRow.findViewById<TextView>(R.id.tv_history_sub_qty)
    val tv_history_sub_price = itemRow.findViewById<TextViewWithImages>(R.id.tv_history_sub_price)
    val ll_history_sub_holder = itemRow.findViewById<View>(R.id.ll_history_sub_holder)
    val group_sub_image = itemRow.findViewById<View>(R.id.group_sub_image)
}
