// Stand-in for the Anko commons helpers (org.jetbrains.anko) the app calls: append with spans,
// runOnUiThread on a Context, textAppearance, backgroundResource and windowManager.
package org.jetbrains.anko

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.WindowManager
import android.widget.TextView

/** Appends [text] and applies each of [spans] to the appended part only. */
fun SpannableStringBuilder.append(text: CharSequence?, vararg spans: Any): SpannableStringBuilder {
    val start = length
    append(text)
    for (span in spans) {
        setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return this
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [f] on the main thread: at once when already there, else posted to it. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else mainHandler.post { f() }
}

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

var TextView.textAppearance: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("textAppearance has no getter")
    set(value) {
        if (Build.VERSION.SDK_INT >= 23) setTextAppearance(value) else @Suppress("DEPRECATION") setTextAppearance(context, value)
    }

var View.backgroundResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(value) = setBackgroundResource(value)
