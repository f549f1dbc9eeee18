/*
 * Minimal RecyclerView.ViewHolder: it keeps the passed view and declares no other members.
 */
package com.torraro.retail.fragment.question.multiplequestion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class POMultiplePriceHolder(view: View) : RecyclerView.ViewHolder(view) {
}
