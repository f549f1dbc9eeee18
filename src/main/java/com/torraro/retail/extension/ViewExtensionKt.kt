/*
 * Provides a debounced click listener and a list helper that swaps every matching element.
 */
package com.torraro.retail.extension

import android.os.SystemClock
import android.view.View

fun View.setOnclickSingle(debounceTime: Long = 600, action: () -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime)
                return
            else action.invoke()
            // Set only after an accepted click's action returns, so with 600 ms a click 500 ms
            // later is dropped and leaves the window unchanged.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

inline fun <T> List<T>.replace(o: T, block: (T) -> Boolean): List<T> =
    map {
        if (block(it)) o
        else it
    }
