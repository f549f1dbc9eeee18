package com.torraro.retail.helpers

import android.content.Context
import android.webkit.WebView
import com.yariksoffice.lingver.Lingver

/**
 * Creating a WebView resets the app locale, so the locale is reapplied once after creating one.
 */
class WebViewLocaleHelper(private val context: Context) {

    private var requireWorkaround = true

    fun implementWorkaround() {
        // Runs once per helper instance; the throwaway WebView triggers the locale reset before it
        // is reapplied.
        if (requireWorkaround) {
            requireWorkaround = false
            WebView(context).destroy()
            val lingver = Lingver.getInstance()
            lingver.setLocale(context, lingver.getLocale())
        }
    }

}
