/*
 * Holds the loader row's spinner and its "view more" label, which `AdapterListStore` shows
 * alternately; either is null if its id is absent.
 */
package com.torraro.retail.adapters

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.owner.torraro.R

class LoaderViewHolder (view: View) : RecyclerView.ViewHolder(view) {
    val progress = view.findViewById<ProgressBar?>(R.id.progress)
    val tvLoadmore = view.findViewById<TextView?>(R.id.tvViewMore)
}
