/*
 * Stops paging by drag gestures unless swipeEnabled is true; with the default false, both touch
 * handlers return false and the pager never consumes the drag.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

open class NonSwipeViewPager(context: Context, attrs: AttributeSet?): ViewPager(context, attrs) {
    var swipeEnabled = false
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (swipeEnabled) super.onTouchEvent(event) else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (swipeEnabled) super.onInterceptTouchEvent(event) else false
    }
}
