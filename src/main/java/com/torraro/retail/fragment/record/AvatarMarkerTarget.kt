/*
 * Glide target that puts a loaded bitmap into a marker view's round avatar image, then has
 * TimelineFragment add the view as a map marker and refit the camera to all markers. The failure
 * path does the same without setting an image, so each load adds one marker whether or not it
 * succeeds. Nothing is done when Glide clears the load.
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
 * countNum and curLocation are Ref holders, and their element is read only when a callback fires,
 * so the callbacks see changes the caller makes after construction.
 */
class AvatarMarkerTarget(private val customMarkerView: View,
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
        // The safe call skips the image when the view has no iv_avatar, but the marker is still
        // added.
        customMarkerView.findViewById<CircleImageView>(com.owner.torraro.R.id.iv_avatar)?.setImageBitmap(resource)
        TimelineFragment.addAvatarMarker(customMarkerView, item, storeLocation, i, builder, isTeamTab, googleMap, context, data)
        TimelineFragment.moveOrUpdateCameraToShowAllMarker(countNum.element, builder, curLocation.element, context, googleMap)
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        TimelineFragment.addAvatarMarker(customMarkerView, item, storeLocation, i, builder, isTeamTab, googleMap, context, data)
        TimelineFragment.moveOrUpdateCameraToShowAllMarker(countNum.element, builder, curLocation.element, context, googleMap)
    }
}
