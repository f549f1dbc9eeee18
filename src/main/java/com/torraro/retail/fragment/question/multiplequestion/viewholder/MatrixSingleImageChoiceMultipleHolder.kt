/*
 * Holds one item view for RecyclerView recycling and adds nothing to the base ViewHolder class.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MatrixSingleImageChoiceMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
