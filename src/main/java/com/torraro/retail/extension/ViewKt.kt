/*
 * Offers visibility and inflation shortcuts, dp and sp conversion using system display metrics,
 * and the full physical screen size.
 */
package com.torraro.retail.extension

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Passes this group as the parent so layout params apply, and attaches only when attachRoot is
 * true.
 */
fun ViewGroup.inflate(layoutRes: Int, attachRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachRoot)
}

/**
 * Uses Resources.getSystem(), so the result follows the device's default density, not any
 * app-specific configuration.
 */
fun getDp(float: Float): Float {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, float, metrics)
}


fun getSp(float: Float): Float {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, float, metrics)
}

/**
 * Truncates toward zero: at density 1.5, 3 becomes 4.5, then 4.
 */
fun getDp(float: Int): Int {
    return getDp(float.toFloat()).toInt()
}

/**
 * Returns a Point of 0 by 0 when no window manager or display is available.
 */
@Suppress("DEPRECATION")
fun Context.getRealScreenSize(): Point {
    val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.defaultDisplay
    val realSize = Point()
    if (display != null)
        display.getRealSize(realSize)
    return realSize
}

/**
 * sp as pixels, e.g. `10f.sp` for a text size.
 */
@get:JvmName("floatToSp")
val Float.sp: Float
    get() = getSp(this)
