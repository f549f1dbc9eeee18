/*
 * Wraps the passed view as a RecyclerView.ViewHolder, with no state or behavior of its own.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ClickMapQuestionHolder(view: View) : RecyclerView.ViewHolder(view) {
}
