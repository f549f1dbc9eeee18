/*
 * Minimal RecyclerView.ViewHolder that keeps the given view and adds no fields or binding code.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ImageMultipleChoiceMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
