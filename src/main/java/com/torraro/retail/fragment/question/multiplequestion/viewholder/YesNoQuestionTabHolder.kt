/*
 * Minimal RecyclerView.ViewHolder that wraps the given view and adds nothing else to it.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class YesNoQuestionTabHolder(view: View) : RecyclerView.ViewHolder(view) {
}
