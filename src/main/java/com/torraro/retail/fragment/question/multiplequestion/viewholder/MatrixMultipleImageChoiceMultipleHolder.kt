/*
 * Keeps the given item view for RecyclerView and defines no members beyond what the base holder
 * provides.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MatrixMultipleImageChoiceMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
