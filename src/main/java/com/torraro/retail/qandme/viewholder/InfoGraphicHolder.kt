/*
 * Caches the title text, background image and tappable container of one infographic row, found
 * once per holder, so an adapter can bind rows without looking the views up again.
 */
package com.torraro.retail.qandme.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R

class InfoGraphicHolder(private val view: View) : RecyclerView.ViewHolder(view){
     val title: TextView = view.findViewById(R.id.infographic_title)
     val background: ImageView = view.findViewById(R.id.infographic_background)
     val llClick: LinearLayout = view.findViewById(R.id.ll_click)


}
