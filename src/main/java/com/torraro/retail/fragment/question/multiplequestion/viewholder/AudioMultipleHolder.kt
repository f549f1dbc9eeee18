/*
 * Plain RecyclerView.ViewHolder that holds the given item view, adding no fields or binding logic.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AudioMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
