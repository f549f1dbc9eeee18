/*
 * Bare RecyclerView.ViewHolder around the passed view, with no state and no binding code of its
 * own.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MatrixSingleChoiceMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
