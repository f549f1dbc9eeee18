/*
 * Animates the camera over 500 ms to a point just north of a marker, raising the zoom to at least
 * 14 and hiding the marker's info window when the old zoom was under 10.
 */
package com.torraro.retail.fragment.record

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

class AnimateCameraToInfoWindowRunnable(
    private val googleMap: GoogleMap?,
    private val marker: Marker
) : Runnable {
    override fun run() {
        var preferredZoom = googleMap?.cameraPosition?.zoom ?: 0f
        if (preferredZoom < 14) {
            if (preferredZoom < 10)
                marker.hideInfoWindow()
            preferredZoom = 14f
        }
        // The offset halves with each zoom level; at zoom 14 it is 60/16384, about 0.0037 degrees
        // of latitude.
        val offset = 60 / Math.pow(2.0, preferredZoom.toDouble())
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
            LatLng(marker.position.latitude + offset,
            marker.position.longitude), preferredZoom
        )
        googleMap?.animateCamera(cameraUpdate, 500, null)
    }
}
