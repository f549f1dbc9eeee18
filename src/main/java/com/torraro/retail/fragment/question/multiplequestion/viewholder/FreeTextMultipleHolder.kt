/*
 * Holds the item view passed in and declares nothing beyond the RecyclerView.ViewHolder base.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FreeTextMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
