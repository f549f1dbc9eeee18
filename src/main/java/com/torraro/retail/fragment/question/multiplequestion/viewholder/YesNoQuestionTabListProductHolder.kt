/*
 * Bare RecyclerView.ViewHolder holding the supplied view, with no extra state, methods or binding
 * logic.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class YesNoQuestionTabListProductHolder(view: View) : RecyclerView.ViewHolder(view) {
}
