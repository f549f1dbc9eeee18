/*
 * Bare RecyclerView.ViewHolder: it only stores the supplied view for the adapter to use.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DescriptionMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
