/*
 * Shows a full-screen dialog with a WebView that loads a URL, inline HTML, or both. It also has a
 * toolbar title and a progress bar that is visible while a page loads. onCreate reads the fields
 * back from the arguments bundle and applies the full-screen style. onViewCreated then sets the
 * title, rewrites document links to a viewer URL, configures the WebView and starts loading. The
 * companion getFileNameFromUrl is also used by AttachmentAdapter to label its rows.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.torraro.retail.R as RetailR
import com.owner.torraro.R

/**
 * Arguments come through the constructor, hence the lint suppression, and are kept in the
 * fragment's arguments, which a re-created dialog reads back in onCreate. The link and the inline
 * html are both optional.
 */
@SuppressLint("ValidFragment")
class BrowserDialog(private var link: String? = null, private var title: String? = null, private var html: String? = null) : DialogFragment() {

    init {
        // Stores all three constructor values, nulls included, under the same keys that onCreate
        // reads.
        arguments = Bundle().apply { putString("link", link); putString("title", title); putString("html", html) }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_browser, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { link = it.getString("link"); title = it.getString("title"); html = it.getString("html") }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before the link rewrite below, so a file-name title comes from the
        // document URL and not from the viewer URL.
        setTitle()
        // PDF and Office documents are opened through the Google Docs viewer
        if (link != null && (link!!.endsWith(".pdf") || link!!.endsWith(".doc") || link!!.endsWith(".docx") || link!!.endsWith(
                ".ppt"
            ) || link!!.endsWith(".pptx"))
        ) {
            link = "https://docs.google.com/gview?embedded=true&url=$link"
        }

        requireView().findViewById<WebView>(RetailR.id.webView)?.apply {
            settings.javaScriptEnabled = true
            settings.builtInZoomControls = true
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The bar stays visible for any progress below 100 and is hidden once progress
                    // reaches 100.
                    showProgress(newProgress != 100)
                    super.onProgressChanged(view, newProgress)
                }
            }

            // When both link and html are set, both loads are started, and the html load is issued
            // second.
            link?.let {
                loadUrl(it)
            }


            html?.let {
                loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            }

        }

        requireView().findViewById<Toolbar>(RetailR.id.toolbarBrowser)?.setNavigationOnClickListener {
            dialog?.dismiss()
        }
    }

    private fun setTitle() {
        // A non-empty title wins. Otherwise the file name from the link is used, and if that is
        // null or empty, the raw link is used.
        if (!title.isNullOrEmpty() && title!!.isNotEmpty()) {
            requireView().findViewById<Toolbar>(RetailR.id.toolbarBrowser)?.title = title!!
        } else {
            val file = if (link != null) getFileNameFromUrl(link!!) else null
            if (file.isNullOrEmpty()) {
                // This is reached with a null link when neither a title nor a link was given.
                requireView().findViewById<Toolbar>(RetailR.id.toolbarBrowser)?.title = link
            } else {
                requireView().findViewById<Toolbar>(RetailR.id.toolbarBrowser)?.title = file!!
            }
        }

    }

    private fun showProgress(show: Boolean) {
        requireView().findViewById<ProgressBar>(RetailR.id.progressBar)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        fun getFileNameFromUrl(url: String): String? {
            try {
                val uri = Uri.parse(url)
                return uri.path?.substring(uri.path!!.lastIndexOf('/') + 1).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
    }
}
