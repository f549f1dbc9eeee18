/*
 * Gives Google Maps a marker popup, inflated from a layout that shows the tapped marker's title
 * and snippet.
 */
package com.torraro.retail.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.owner.torraro.R
import com.torraro.retail.R as RetailR

class TeamInfoWindowForMap(private var context: Context) : GoogleMap.InfoWindowAdapter {

    /**
     * Returning a non-null view here makes the map use it as the whole window, so getInfoContents
     * below is not consulted.
     */
    override fun getInfoWindow(marker: Marker?): View {

        return generateInfoWindow(marker)
    }

    /**
     * Find info window to show content shown in tapped marker
     */
    override fun getInfoContents(marker: Marker?): View {

        return generateInfoWindow(marker)
    }

    private fun generateInfoWindow(marker: Marker?): View {
        // A fresh view is inflated on every call, and with a null marker both texts are set to
        // null and show empty.
        val view = LayoutInflater.from(context).inflate(R.layout.info_window_team, null)

        view.findViewById<TextView>(RetailR.id.tv_title).text = marker?.title
        view.findViewById<TextView>(RetailR.id.tv_snippet).text = marker?.snippet

        return view
    }

}
