/*
 * Runs the sign-up screen, which offers two routes: an email typed by the user, or a Facebook
 * login. The email route validates the input and checks the network, then posts to the check-email
 * endpoint; a positive answer opens PhoneNumberInputActivity. The Facebook route creates a hidden
 * LoginButton on first use, then fills the fields from a Graph "me" request and calls loginApi
 * with this activity as the LoginInterface. onFailed then either checks the Facebook email or
 * sends the user to InputEmailAddress. onActivityResult must forward to callbackManager, or the
 * Facebook result never reaches the registered callback.
 */
package com.torraro.retail.qandmev2.activities

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Patterns
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.interfaces.LoginInterface
import com.torraro.retail.qandmev2.models.CheckEmailResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.gson.Gson
import com.owner.torraro.R
import org.json.JSONException
import org.json.JSONObject

class SignUpActivity : BaseRegistrationActivity(), LoginInterface {
    private var loginButton: LoginButton? = null

    @BindView(R.id.etEmail)
    @JvmField
    var etEmail: AppCompatAutoCompleteTextView? = null

    private var callbackManager: CallbackManager? = null
    var email: String? = null
    var facebookId: String? = null
    var facebookToken: String? = null
    var birthday: String = ""
    var name: String = ""
    var avatarUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        ButterKnife.bind(this)
    }

    @OnClick(R.id.btn_sign_up_by_email)
    fun signUpByEmailClick() {
        // Debounce shared with the Facebook button through the inherited lastClickTime: a click at
        // 5000 ms followed by one at 5600 ms gives 600 < 1000, so the second click is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        // An empty field gets its own message before the format check runs.
        if (etEmail?.text.toString().length == 0) {
            showDialogMessage(getString(R.string.common_title), getString(R.string.please_input_your_email))
            return
        }
        if (!isValidEmail(etEmail?.text)) {
            showDialogMessage(getString(R.string.common_title), getString(R.string.msg_email_invalid))
            return
        }

        if (!isNetworkConnected()) {
            showDialogMessage(resources.getString(R.string.please_check_your_internet_connection))
            return
        }

        // The dialog is dismissed in both checkEmail callbacks; if the result is not "1" or id is
        // null, dismissing it is the only visible effect.
        showProgressDialog(false)
        checkEmail(etEmail!!.text.toString(), null)
    }

    @OnClick(R.id.ll_root)
    fun hideKeyboardClick() {
        hideKeyboard()
    }

    @OnClick(R.id.btn_sign_up_with_facebook)
    fun signUpWithFacebookClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        if (!isNetworkConnected()) {
            showDialogMessage(resources.getString(R.string.please_check_your_internet_connection))
            return
        }
        // Logging out first means each tap starts a fresh Facebook login rather than reusing a
        // cached session.
        LoginManager.getInstance().logOut()
        // A non-null callbackManager marks that the button and callback are already set up, so
        // registration happens only once.
        if (callbackManager == null) {
            initFacebook()
        }
        // The LoginButton is never added to a layout; a programmatic click starts the login flow.
        loginButton?.performClick()
    }

    private fun checkEmail(email: String, fb_id: String?) {
        val params = HashMap<String, String>()
        params["email"] = email
        params["accessKey"] = Constants.accessKey
        params["app_id"] = Constants.appId
        // fb_id is sent only when it is present and non-empty, so the email route posts just the
        // email and app credentials.
        if (fb_id != null && fb_id.length != 0) {
            params["fb_id"] = fb_id
        }
        HttpRetrofitClientBase.getInstance().executePost(CHECK_EMAIL, params, object : BaseObserver<String>(true) {
            override fun onFailure(e: Throwable, errorMsg: String) {

                // The failure UI is posted through runOnUiThread.
                runOnUiThread {
                    hideProgressDialog()
                    showDialogMessage(errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject, response: String) {
                hideProgressDialog()
                val checkEmailResponse = Gson().fromJson(response, CheckEmailResponse::class.java)
                if (checkEmailResponse.result == "1" && checkEmailResponse.id != null) {

                    // continue registration with the phone number step
                    val intent = Intent(this@SignUpActivity, PhoneNumberInputActivity::class.java)
                    intent.putExtra(Constants.id, checkEmailResponse.id)
                    // The Facebook extras are added only on the Facebook route, while EMAIL is
                    // always sent. Note that the "fb_token" key carries the Facebook id and
                    // "FB_TOKEN" carries the access token.
                    if (fb_id != null) {
                        intent.putExtra("fb_token", fb_id)
                        intent.putExtra("FB_TOKEN", facebookToken)
                        intent.putExtra("NAME", name)
                        intent.putExtra("DOB", birthday)
                        intent.putExtra("AVATAR", avatarUrl)
                    }
                    intent.putExtra("EMAIL", email)
                    startActivity(intent)
                }
            }
        })
    }

    private fun initFacebook() {
        callbackManager = CallbackManager.Factory.create()
        loginButton = LoginButton(this)
        // Only the email permission is requested.
        loginButton?.setPermissions(listOf("email"))
        loginButton?.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val request =
                    GraphRequest.newMeRequest(loginResult.accessToken) { `object`: JSONObject?, response: GraphResponse? ->
                        try {
                            // If "id" is missing, getString throws before facebookToken is set, so
                            // gotoNextStep later takes the onFailed path; a null object leaves
                            // facebookId as "".
                            facebookId = `object`?.getString("id") ?: ""
                            facebookToken = loginResult.accessToken?.token ?: ""
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        try {
                            // opt returns null for absent keys, so a missing field keeps its
                            // previous value instead of throwing.
                            if (`object`?.opt("name") != null) {
                                name = `object`.getString("name")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        try {
                            if (`object`?.opt("email") != null) {
                                email = `object`.getString("email")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        try {
                            if (`object`?.opt("birthday") != null) {
                                birthday = `object`.getString("birthday")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        try {
                            // The URL is built even when facebookId is empty.
                            avatarUrl = "https://graph.facebook.com/" + facebookId + "/picture?type=large&width=300&height=300"
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // Runs once every field has been attempted, whether or not any parse
                        // failed.
                        gotoNextStep()
                    }

                val parameters = Bundle()
                // Gender and picture are requested, but only id, name, email and birthday are read
                // in the callback.
                parameters.putString("fields", "id,name,email,gender,birthday,picture.type(large)")
                request.parameters = parameters
                request.executeAsync()
            }

            // A cancelled login leaves the screen unchanged with no message.
            override fun onCancel() {

            }

            override fun onError(exception: FacebookException) {
                showDialogMessage(exception.message)
            }
        })
    }

    fun gotoNextStep() {
        // A null or blank token skips the login call and goes straight to onFailed("").
        if (!facebookToken.isNullOrBlank()) {

            showProgressDialog(false)
            // Passing this as the interface routes a failed login back to onFailed.
            loginApi(null, null, facebookToken, true, this, null)
        } else {
            onFailed("")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding the result lets CallbackManager deliver it to the callback registered in
        // initFacebook.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private val CHECK_EMAIL = "api/qandme/Registration/CheckEmail"

        @JvmStatic
        fun isValidEmail(target: CharSequence?): Boolean {
            return if (TextUtils.isEmpty(target)) {
                false
            } else {
                Patterns.EMAIL_ADDRESS.matcher(target).matches()
            }
        }
    }

    override fun onFailed(message: String) {

        val intent = Intent(this@SignUpActivity, InputEmailAddress::class.java)

        // When Facebook supplied an email, it is checked with the Facebook id attached. Otherwise
        // the user enters an email on InputEmailAddress, which receives the Facebook data under
        // the same keys checkEmail uses.
        if (!email.isNullOrBlank()) {
            showProgressDialog(false)
            checkEmail(email!!, facebookId)
        } else {
            intent.putExtra("fb_token", facebookId)
            intent.putExtra("FB_TOKEN", facebookToken)
            intent.putExtra("NAME", name)
            intent.putExtra("DOB", birthday)
            intent.putExtra("AVATAR", avatarUrl)
            startActivity(intent)
        }

    }
}
