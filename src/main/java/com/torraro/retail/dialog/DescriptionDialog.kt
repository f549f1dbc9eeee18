/*
 * Full-screen dialog that renders an HTML string in a WebView under a toolbar with an optional
 * title. While a page loads, a child ProgressDialog is shown and then removed; the isShowProgress
 * flag stops a second one from stacking. WebView errors are only logged. The toolbar's navigation
 * button dismisses the dialog.
 */
package com.torraro.retail.dialog

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import timber.log.Timber

/**
 * html is page markup rendered directly, not an address to fetch; title, when not null, replaces
 * the toolbar title.
 */
class DescriptionDialog(
    private var html: String = "",
    private val title: String? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.owner.torraro.R.layout.dialog_description, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 21 and 22 get the platform no-title theme; every other level, including below 21,
        // gets the app's FullScreenDialog style.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        } else {
            setStyle(STYLE_NORMAL, com.owner.torraro.R.style.FullScreenDialog)
        }
        getDialog()?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        getDialog()?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        getDialog()?.setCanceledOnTouchOutside(true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("URL =>> $html")
        val wv = requireView().findViewById<WebView>(R.id.webView)
        // Setup only runs when the layout really contains the WebView, so a missing view skips
        // loading instead of crashing.
        if (wv != null) {
            wv.settings.javaScriptEnabled = true
            wv.settings.builtInZoomControls = true
            wv.settings.loadWithOverviewMode = true;
            wv.settings.useWideViewPort = false;
            // Page start shows the progress overlay and page finish hides it; exceptions there are
            // printed rather than rethrown, so a failed fragment transaction does not break the
            // page load.
            wv.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    try {
                        showProgressDialog()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    try {
                        hideProgressDialog()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // Load errors are only logged; nothing is shown to the user beyond what the
                    // WebView itself displays.
                    Timber.d(" onReceivedError -> $error")
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    Timber.d(" onReceivedHttpError -> $errorResponse")
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // The base WebViewClient implementation cancels the request, so a page with a
                    // certificate error is not loaded, and the error is only logged.
                    super.onReceivedSslError(view, handler, error)
                    Timber.d(" onReceivedSslError -> $error")
                }

            }
            // Passing null as the base and history URLs renders the string as inline HTML in
            // UTF-8.
            wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbarBrowser)
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener {
                dialog?.dismiss()
            }
        }
        // Without a title the toolbar keeps whatever title the layout gives it.
        if (title != null) {
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbarBrowser)
            toolbar.title = title
        }
    }

    /**
     * Holds the most recently created progress dialog so hideProgressDialog can dismiss it.
     */
    private var progressDialog: com.torraro.retail.dialog.ProgressDialog? = null
    /**
     * True while a progress dialog is meant to be up; it gates showProgressDialog.
     */
    private var isShowProgress = false
    fun setShowProgress(_isShow: Boolean) {
        isShowProgress = _isShow
    }

    /**
     * Example: the first onPageStarted finds the flag false, sets it and shows a dialog; a second
     * start before finishing is skipped; onPageFinished dismisses and clears the flag. The
     * callback given to ProgressDialog also clears the flag.
     */
    fun showProgressDialog(p: Boolean? = false) {
        if (!this.isShowProgress) {
            this.setShowProgress(true)
            progressDialog = com.torraro.retail.dialog.ProgressDialog(p) {
                setShowProgress(false)
            }
            progressDialog?.show(childFragmentManager, "PROGRESS_DIALOG")
        }
    }

    /**
     * Does nothing until a progress dialog has been created at least once.
     */
    fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
            this.setShowProgress(false)
        }
    }
}
