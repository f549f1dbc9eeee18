/*
 * Bitmap target for Glide that places a loaded avatar into a custom marker view, then calls
 * TimelineFragment to add that view as a map marker and to move or update the camera so all
 * markers fit. On failure the marker is still added, showing whatever image the view already held.
 * A cleared load is ignored.
 */
package com.torraro.retail.fragment.record

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import com.torraro.retail.models.Timeline.DataModel
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.jvm.internal.Ref

/**
 * The two Ref arguments are shared holders, and their current element is read inside the callbacks
 * rather than fixed at construction.
 */
class AvatarMarkerTarget2(private val customMarkerView: View,
                          private val item: DataModel,
                          private val storeLocation: LatLng,
                          private val i: Int,
                          private val builder: LatLngBounds.Builder,
                          private val isTeamTab: Boolean,
                          private val googleMap: GoogleMap,
                          private val context: Context,
                          private val data: List<DataModel>, private val countNum: Ref.IntRef,
                          private val curLocation: Ref.ObjectRef<LatLng?>): CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        customMarkerView.findViewById<CircleImageView>(com.owner.torraro.R.id.iv_avatar)?.setImageBitmap(resource)
        TimelineFragment.addAvatarMarker(customMarkerView, item, storeLocation, i, builder, isTeamTab, googleMap, context, data)
        TimelineFragment.moveOrUpdateCameraToShowAllMarker(countNum.element, builder, curLocation.element, context, googleMap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Calls the base handler first, then adds the marker and moves the camera exactly as the
        // success path does.
        super.onLoadFailed(errorDrawable)
        TimelineFragment.addAvatarMarker(customMarkerView, item, storeLocation, i, builder, isTeamTab, googleMap, context, data)
        TimelineFragment.moveOrUpdateCameraToShowAllMarker(countNum.element, builder, curLocation.element, context, googleMap)
    }
}
