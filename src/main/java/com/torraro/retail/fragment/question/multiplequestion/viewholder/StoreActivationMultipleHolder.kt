/*
 * Keeps the passed item view for RecyclerView, adding no fields, methods or binding code at all.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class StoreActivationMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
