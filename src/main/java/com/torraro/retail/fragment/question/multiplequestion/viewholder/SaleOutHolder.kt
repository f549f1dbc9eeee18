/*
 * Plain RecyclerView.ViewHolder around one view, with no state or methods of its own.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SaleOutHolder(view: View) : RecyclerView.ViewHolder(view) {
}
