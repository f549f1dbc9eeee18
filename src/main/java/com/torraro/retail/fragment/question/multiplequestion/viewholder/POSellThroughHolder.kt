/*
 * Holds the given item view for RecyclerView, with no fields or binding logic added.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class POSellThroughHolder(view: View) : RecyclerView.ViewHolder(view) {
}
