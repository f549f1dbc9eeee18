/*
 * Shows the page given by the "URL" intent extra in a WebView with JavaScript and pinch zoom
 * enabled and the on-screen zoom buttons hidden. If the extra is missing, nothing is loaded and
 * the view stays blank. The toolbar's up arrow closes the activity.
 */
package com.torraro.retail.qandmev2.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.owner.torraro.R
import kotlinx.android.synthetic.main.activity_web_view.*

    class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setSupportActionBar(findViewById(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        getUrl()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Up navigation simply finishes, returning to whatever launched this page.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun getUrl(){
        // The safe call keeps a missing intent or extra from throwing; both cases skip loading.
        val url = intent?.getStringExtra("URL")
        if(url != null){
            loadWebView(url)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebView(url:String){
        // Errors while configuring or loading are printed and ignored, leaving an empty page.
        try {
            webView.settings.javaScriptEnabled = true
            webView.settings.builtInZoomControls = true
            webView.settings.displayZoomControls = false
            webView.loadUrl(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
