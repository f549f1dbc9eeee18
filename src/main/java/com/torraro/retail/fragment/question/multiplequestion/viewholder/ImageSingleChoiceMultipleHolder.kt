/*
 * Wraps one item view as a RecyclerView.ViewHolder, with no extra fields, methods or binding
 * logic.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ImageSingleChoiceMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
