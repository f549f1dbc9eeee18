/*
 * Holds a row view and finds its text1 CheckedTextView once, at creation.
 */
package com.torraro.retail.adapters

import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvAnimalType: CheckedTextView = view.findViewById(android.R.id.text1)

}
