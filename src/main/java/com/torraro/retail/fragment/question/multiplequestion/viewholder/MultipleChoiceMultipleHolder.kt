/*
 * Plain RecyclerView.ViewHolder storing the given view, without extra fields, methods or binding
 * logic here.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MultipleChoiceMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
