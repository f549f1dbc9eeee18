/*
 * RecyclerView.ViewHolder declared without a body, so it only keeps the view it receives.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SingleChoicesMultipleHolder (view: View) : RecyclerView.ViewHolder(view)
