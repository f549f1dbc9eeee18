/*
 * Stores the supplied item view as a RecyclerView.ViewHolder and defines no further members.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RatingStarMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
