/*
 * Bare RecyclerView.ViewHolder that only keeps its view and leaves all binding to callers.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RankingMultipleHolder(view: View) : RecyclerView.ViewHolder(view) {
}
