/*
 * After a registration completes, this screen shows the stored completion text and offers two ways
 * to share a referral: a Facebook share dialog or a plain-text share chooser. Its completion
 * button then logs the user in. onCreate reads the Facebook token, email and password from the
 * intent extras and the share link and referral text from preferences before attaching listeners.
 * The click handlers read these fields when tapped. The activity passes itself to loginApi as the
 * LoginInterface, so a failed login arrives in onFailed, which shows the message and then sends
 * the user to LoginActivity.
 */
package com.torraro.retail.qandmev2.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.qandmev2.interfaces.LoginInterface
import com.torraro.retail.view.TextViewHTML
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.owner.torraro.R

class RegisterSuccessActivity : BaseRegistrationActivity(),
        LoginInterface {
    /**
     * Taken from the "FB_TOKEN" extra; when it is non-null and non-empty, login() ignores email
     * and password and uses the token path.
     */
    private var facebookToken: String? = null

    private var email: String? = null
    private var password: String? = null
    private var link: String? = null
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_success)

        getDataFromIntent()

        initData()

        initUI()
    }

    private fun initUI() {
        val completedContent = AppHelper.sp.getString("COMPLETED_CONTENT", "").toString()

        val tv_content: TextViewHTML? = findViewById(R.id.tv_register_success_message)
        tv_content?.setText(completedContent)

        val rlInviteByFacebook: LinearLayout = findViewById(R.id.rlInviteByFacebook)
        val rlInviteByMessage: LinearLayout = findViewById(R.id.rlInviteByMessage)
        val ll_complete: LinearLayout = findViewById(R.id.ll_complete)

        rlInviteByFacebook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareToFacebook()
            }
        })
        rlInviteByMessage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareIntent()
            }
        })


        ll_complete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showProgressDialog(false)
                login()
            }
        })
    }

    /**
     * The remember flag is always true here, and this activity is the callback target, so a
     * failure comes back through onFailed.
     */
    private fun login() {
        showProgressDialog(false)
        // Prefer the Facebook token when the account was registered through Facebook
        if (facebookToken != null && facebookToken!!.isNotEmpty()) {
            loginApi(null, null, facebookToken, true, this, null)
        } else {
            loginApi(email, password, null, true, this, null)
        }
    }

    /**
     * Shares the link from "SHARE_PAGE" with the referral text as its quote; AUTOMATIC mode leaves
     * it to the Facebook SDK to pick how the dialog is presented.
     */
    private fun shareToFacebook() {
        val content: ShareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setQuote(message)
                .build()
        val dialog = ShareDialog(this)
        dialog.show(content, ShareDialog.Mode.AUTOMATIC)
    }

    /**
     * Both share actions read these two fields, so this must run before either button can be
     * tapped.
     */
    private fun initData() {
        link = AppHelper.sp.getString("SHARE_PAGE", "")
        message = AppHelper.sp.getString("REFERRAL_CONTENT", "")
    }

    /**
     * Unlike the Facebook path, only the referral message is sent here, not the share link. The
     * chooser gets a null title.
     */
    private fun shareIntent() {
        val sendIntent: Intent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, message)
        sendIntent.type = "text/plain"

        startActivity(Intent.createChooser(sendIntent, null))
    }

    /**
     * Wrapped in runOnUiThread so that it can be called from a background callback. Whether the
     * dialog is dismissed or confirmed, the result is the same: the login screen.
     */
    override fun onFailed(message: String?) {
        runOnUiThread(object :Runnable{
            override fun run() {
                showDialogMessage(message,false,object:com.torraro.retail.qandmev2.interfaces.DialogInterface{
                    override fun onDismiss() {
                        startLoginScreen()
                    }

                    override fun onConfirm() {
                        startLoginScreen()
                    }
                })
            }
        })
    }

    private fun startLoginScreen() {
        // CLEAR_TOP removes any activities stacked above an existing LoginActivity. finish() then
        // closes this screen, so back does not return to it.
        val intent = Intent(AppHelper.getAppContext(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)

        finish()
    }

    /**
     * With no extras, all three fields stay null. login() then takes the email/password branch
     * with null values.
     */
    private fun getDataFromIntent() {
        val bundle = intent.extras
        if (bundle != null) {
            facebookToken = bundle.getString("FB_TOKEN")
            email = bundle.getString("EMAIL")
            password = bundle.getString("PASSWORD")
        }
    }
}
