/*
 * Collects a support request, checks it on the device and posts it to the server. Pressing submit
 * runs the checks in order: email present, email format, then title and content both non-empty.
 * Only when all of them pass are name, email, title and content sent to "retail/TechSupport". A
 * waiting indicator shows while the request is out; an error comes back as a message dialog, and
 * success shows a dialog whose OK button closes the activity.
 */
package com.torraro.retail.activities

import android.app.Dialog
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.torraro.retail.R
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import org.json.JSONObject

class TechnicalSupportActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.owner.torraro.R.layout.activity_technical_support)
        val toolbar = findViewById<Toolbar>(com.owner.torraro.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        events()
    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun events() {
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            // Email is checked with isNullOrBlank, so spaces alone count as missing. Title and
            // content below use isNullOrEmpty, so a title of "   " is accepted and sent.
            if (findViewById<EditText>(R.id.et_email).text.isNullOrBlank()){
                showDialogMessage(resources.getString(com.owner.torraro.R.string.please_enter_your_email))
            }else if (!isValidEmail(findViewById<EditText>(R.id.et_email).text.toString())){
                showDialogMessage(resources.getString(com.owner.torraro.R.string.your_email_is_incorrect_format))
            }
            else if (!findViewById<EditText>(R.id.edit_title).text.toString().isNullOrEmpty() && !findViewById<EditText>(R.id.edit_content).text.toString().isNullOrEmpty()) {
                val title = findViewById<EditText>(R.id.edit_title).text.toString()
                val content = findViewById<EditText>(R.id.edit_content).text.toString()
                val email = findViewById<EditText>(R.id.et_email).text.toString()
                sendTechSupport(title, content, email)
            }
            else if (findViewById<EditText>(R.id.edit_title).text.toString().isNullOrEmpty()) {
                showDialogMessage(getString(com.owner.torraro.R.string.string_title_not_empty))
            } else if (findViewById<EditText>(R.id.edit_content).text.toString().isNullOrEmpty()) {
                showDialogMessage(getString(com.owner.torraro.R.string.string_content_not_empty))
            }
        }
    }

    private fun sendTechSupport(title: String, content: String, email: String) {
        showWaiting()
        var params = HashMap<String, String>()
        // The sender name comes from the "fullname" preference and is sent as an empty string when
        // that preference is absent.
        val name = AppHelper.sp.getString("fullname", "") ?: ""
        params["name"] = name
        params["email"] = email
        params["title"] = title
        params["content"] = content
        HttpRetrofitClientBase.getInstance().executePost("retail/TechSupport", params,
            object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    hideWaiting()
                    // The dialog is posted with runOnUiThread, so it is shown on the UI thread
                    // whichever thread runs the callback.
                    this@TechnicalSupportActivity.runOnUiThread {
                        showDialogMessage(errorMsg)
                    }
                }

                // Neither result nor response is read, so any success just shows the confirmation.
                override fun onSuccess(result: JSONObject, response: String) {
                    hideWaiting()
                    this@TechnicalSupportActivity.runOnUiThread {
                        showSuccessMessage()

                    }
                }

            })
    }

    internal fun showSuccessMessage() {
        // Touching outside does not dismiss this dialog; its confirm button dismisses it and then
        // finishes the activity.
        val dialog = BaseWhiteDialog(msg = getString(com.owner.torraro.R.string.key_message_send_support_successfull),
            btnConfirmText = getString(com.owner.torraro.R.string.key_ok), cancelAbleOnOutSide = false,
            listening = { dialog: Dialog? -> dialog?.dismiss() ; finish()})

        dialog.show(supportFragmentManager, "")
    }
    companion object {
        fun isValidEmail(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }
}
