/*
 * Wraps the supplied view as a RecyclerView.ViewHolder and adds no behavior of its own.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class NumberInputMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
