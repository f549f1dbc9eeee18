/*
 * Binds one timeline entry to a row showing its order number, a visit label whose bold "@name"
 * part opens the store screen, the address, and a check-in icon that appears only when
 * TimelineTabFragment.dateIndicator is 0. Tapping the route row opens a full-screen dialog with a
 * map that marks the store and frames it together with the current position read from
 * AppHelper.sp. The map view's lifecycle is driven by hand: it is created and resumed when the
 * dialog appears, then paused and destroyed when the dialog is dismissed. The item view's context
 * is cast to MainActivity for navigation and for permission requests.
 */
package com.torraro.retail.fragment.record.holder

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.torraro.retail.activities.MainActivity
import com.torraro.retail.extension.getDp
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.view.CustomMapView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.owner.torraro.R

class TimelineRoutingHolder(itemView: View) : BaseTimeLineViewHolder(itemView) {

    private var context: Context= itemView.context

    fun bindData(dataModel: DataModel) {
        var str=""
        // A null or literal "null" name or address becomes empty, so the label never shows
        // "@null". This writes back into the model, so the store screen and the map marker title
        // also see the empty value.
        if(dataModel.name==null||dataModel.name == "null")dataModel.name=str
        if(dataModel.address==null||dataModel.address == "null")dataModel.address=str
        // After the normalisation above, name is non-null at this point.
        val nameWhenClick = dataModel.name!!
        val text = SpannableString(
            Html.fromHtml(context.resources.getString(R.string.key_visit)+" <b> @" + nameWhenClick + "</b> ")
        )
        // A tap on the span opens the store screen with this model and the current dateIndicator.
        // The span's text is drawn in brown_store_name with no underline.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                (context as MainActivity).createStoreFragment(dataModel, TimelineTabFragment.dateIndicator)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(R.color.brown_store_name)
                ds.isUnderlineText = false
            }
        }
        // If setSpan throws, the exception is swallowed and the label is shown as plain,
        // unclickable text.
        try {
            // The span starts right after key_visit's text and covers " @" plus the name. With a
            // 5-character key_visit and the name "Shop" it spans 5..11. Both ends are measured on
            // the rendered text, so entities in the name cannot push the end past it.
            val spanStart = Html.fromHtml(context.resources.getString(R.string.key_visit)).length
            // trimEnd drops the trailing space of the rendered HTML, so the span ends at the last
            // character of the name.
            text.setSpan(clickableSpan, spanStart, text.toString().trimEnd().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }catch (e:Exception){}

        //set label order number
        itemView.findViewById<TextView>(R.id.tv_route_setting_count).text=(position+1).toString()
        //set address store timeline
        itemView.findViewById<TextView>(R.id.tv_user_store_address).movementMethod= LinkMovementMethod.getInstance()
        // The LinkMovementMethod set just above is what delivers taps to the ClickableSpan.
        // Without it the name would only be coloured.
        itemView.findViewById<TextView>(R.id.tv_user_store_address).setText(text, TextView.BufferType.SPANNABLE)
        itemView.findViewById<LinearLayout>(R.id.ll_route_setting).setOnClickListener {
            showMapRouteSettingDialog(dataModel)
        }
        itemView.findViewById<TextView>(R.id.tv_address).text=dataModel.address

        // Visibility is set in both branches so that a row bound again does not keep the icon
        // state of its previous entry.
        if(TimelineTabFragment.dateIndicator==0){
            itemView.findViewById<ImageView>(R.id.iv_check_in_icon).visibility=View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_check_in_icon).setOnClickListener {
                (context as MainActivity).createCreateRecordFragment(dataModel)
            }
        }else{
            itemView.findViewById<ImageView>(R.id.iv_check_in_icon).visibility=View.GONE
        }
    }

    /**
     * Builds a cancelable dialog from dialog_route_setting_map and asks for its window to fill the
     * screen. The map inside is set up only after show().
     */
    private fun showMapRouteSettingDialog(dataModel: DataModel) {
        val builder = AlertDialog.Builder(context)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_route_setting_map, null)

        builder.setView(view)
        builder.setCancelable(true)
        var dialog = builder.create()
        val window = dialog.window
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        dialog.show()

        (view.findViewById<CustomMapView>(R.id.mapView))?.let { mapView ->
            mapView.layoutParams.height = context.resources.displayMetrics.widthPixels*2/3
            // The map view is created with no saved state and resumed at once because it lives
            // only in this dialog. The dismiss listener below makes the matching pause and destroy
            // calls. Its height is two thirds of the screen width, for example 720 px on a 1080 px
            // wide screen.
            mapView.onCreate(null)
            mapView.onResume()
            dialog.setOnDismissListener {
                mapView.onPause()
                mapView.onDestroy()
            }
            mapView.getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(googleMap: GoogleMap) {
                    try {
                        // With neither location permission granted, this asks for one and skips
                        // isMyLocationEnabled, which would otherwise throw SecurityException.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // Without permission, the marker and camera steps below still run,
                            // just with no my-location layer.
                            PermissionUtil.checkAccessLocationPermissionGranted(context as MainActivity)
                        } else {
                            googleMap.isMyLocationEnabled = true
                        }

                        // add marker
                        var lat=AppHelper.sp.getString("current_latitude","0")!!.toDouble()
                        // The coordinates are stored as strings and default to "0" when missing,
                        // which gives 0.0. A non-numeric value, or a null latitude or longitude on
                        // the model, throws and is caught below, leaving the map with no marker
                        // and no camera move.
                        var lng=AppHelper.sp.getString("current_longitude","0")!!.toDouble()
                        var currentLocation = LatLng(lat, lng)
                        var store = LatLng(dataModel.latitude!!.toDouble(), dataModel.longitude!!.toDouble())
                        googleMap.addMarker(MarkerOptions().position(store).title(dataModel.address))
                        // The bounds hold both points, so the camera frames the store and the
                        // current position together, with getDp(30) as padding.
                        var builder=LatLngBounds.Builder()
                        builder.include(currentLocation)
                        builder.include(store)
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),getDp(30)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }

    }
}
