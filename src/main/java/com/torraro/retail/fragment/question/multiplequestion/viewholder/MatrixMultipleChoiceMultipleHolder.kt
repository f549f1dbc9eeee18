/*
 * RecyclerView.ViewHolder holding the supplied view only, so any binding must happen outside this
 * class.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MatrixMultipleChoiceMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
