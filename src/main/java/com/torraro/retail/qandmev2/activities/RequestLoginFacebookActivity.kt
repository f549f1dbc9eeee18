/*
 * This screen asks the user to connect a Facebook account. Its own button triggers an off-screen
 * Facebook LoginButton, and the result comes back through CallbackManager, which only fires if
 * onActivityResult forwards to it. A successful login starts a Graph "me" request that copies the
 * profile fields into this activity's properties. When an id is present, the Facebook access token
 * is posted to the UpdateFacebookID endpoint. A login token in a successful reply is then passed
 * to loginApi. Errors from Facebook, the Graph request, the endpoint or loginApi are shown in a
 * dialog, and the email sign-up button just closes the screen.
 */
package com.torraro.retail.qandmev2.activities

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.torraro.retail.qandmev2.interfaces.LoginInterface
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.qandmev2.models.UpdateFacebookIdResponse
import com.torraro.retail.retrofit.BaseObserver
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.gson.Gson
import com.owner.torraro.R
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.Arrays

class RequestLoginFacebookActivity : BaseRegistrationActivity(),
        LoginInterface {
    /**
     * Assigned in initFacebook, which onCreate runs before initEvents wires up the button that
     * clicks it.
     */
    lateinit var loginButton: LoginButton

    /**
     * Receives the activity results from the Facebook login flow in onActivityResult and routes
     * them to the callback registered on loginButton.
     */
    private var callbackManager: CallbackManager? = null

    private val UPDATE_FACEBOOK_ID = "/retail/UpdateFacebookID"

    /**
     * These are filled from the Graph response. name, birthday and gender start as empty strings
     * and keep them when Facebook omits the field.
     */
    var email: String? = null
    var name = ""
    var facebookId: String? = null
    var birthday = ""
    var gender = ""
    var avatarUrl: String? = null

    /**
     * These are filled from the "email", "password" and "message" extras. A non-empty message
     * replaces the text of tv_message.
     */
    private var loggedEmail: String? = null
    private var loggedPassword: String? = null
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_login_facebook)

        initFacebook()

        initEvents()

        // This runs after setContentView, so tv_message can be found when a message extra is
        // present.
        getAccountFromBundle()
    }

    private fun getAccountFromBundle() {
        val bundle = intent.extras
        if (bundle != null) {
            loggedEmail = bundle.getString("email")
            loggedPassword = bundle.getString("password")
            message = bundle.getString("message")

            if (message != null && message!!.isNotEmpty()) {
                val tvMessage: TextView = findViewById(R.id.tv_message)
                tvMessage.text = message
            }
        }
    }

    private fun initEvents() {
        val btnLoginFacebook: Button = findViewById(R.id.btn_login_with_facebook)
        btnLoginFacebook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return
                }
                // The time is stored only for accepted taps. With taps at 0, 600 and 1100 ms, the
                // 600 ms tap is ignored (600 < 1000) and the 1100 ms tap is accepted.
                lastClickTime = SystemClock.elapsedRealtime()

                if (!isNetworkConnected) {
                    showDialogMessage(resources.getString(R.string.please_check_your_internet_connection))
                } else {
                    // Clearing the current Facebook session first means the LoginButton click
                    // starts a new login rather than acting on an existing one.
                    LoginManager.getInstance().logOut()
                    loginButton?.performClick()
                }
            }
        })

        val btnSignUpByEmail: Button = findViewById(R.id.btn_sign_up_by_email)
        btnSignUpByEmail?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    private fun initFacebook() {
        callbackManager = CallbackManager.Factory.create()

        // Off-screen Facebook login button, triggered from our own button
        loginButton = LoginButton(this)
        // Only the email permission is requested; the email field of the Graph request depends on
        // it.
        loginButton.setPermissions(Arrays.asList("email"))
        loginButton.registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        // The lambda runs when executeAsync completes. A null object means the
                        // request produced no data, and the response error text, which may itself
                        // be null, is reported through onFailed.
                        val request = GraphRequest.newMeRequest(
                                loginResult.accessToken
                        ) { `object`, response ->
                            if (`object` == null) {
                                onFailed(response?.error?.errorMessage)
                                return@newMeRequest
                            }
                            Timber.d("Facebook --> %s", `object`.toString())
                            try {
                                // If "id" is missing, getString throws and facebookId keeps its
                                // earlier value, which is null on a first attempt, so no update
                                // call is made.
                                facebookId = `object`.getString("id")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            try {
                                // opt returns null for an absent key, so missing fields are
                                // skipped rather than thrown on.
                                if (`object`.opt("name") != null)
                                    name = `object`.getString("name")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            try {
                                if (`object`.opt("email") != null)
                                    email = `object`.getString("email")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            try {
                                if (`object`.opt("birthday") != null)
                                    birthday = `object`.getString("birthday")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            try {
                                if (`object`.opt("gender") != null)
                                    gender = `object`.getString("gender")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            try {
                                // This follows the picture → data → url nesting that the
                                // "picture.type(large)" field produces.
                                if (`object`.opt("picture") != null) {
                                    val responsePicture = `object`
                                            .getJSONObject("picture")
                                    val data = responsePicture.getJSONObject("data")

                                    avatarUrl = data.getString("url")
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            // The id only gates the call. What is sent to the server is the access
                            // token string.
                            if (facebookId != null) {
                                showProgressDialog(false)
                                updateFacebookId(loginResult.accessToken.token, true, this@RequestLoginFacebookActivity)
                            }
                        }

                        val params = Bundle()
                        // Only these fields are asked for, so they are the only ones the lambda
                        // above can read from the object.
                        params.putString("fields",
                                "id,name,email,gender,birthday,picture.type(large)")
                        request.parameters = params
                        request.executeAsync()
                    }

                    // Cancelling leaves the user on this screen with no message.
                    override fun onCancel() {
                    }

                    override fun onError(ex: FacebookException) {
                        showDialogMessage(ex.message)
                    }
                })
    }

    /**
     * Posted to the UI thread because it can be called from the Graph callback or from loginApi.
     */
    override fun onFailed(message: String?) {
        runOnUiThread(object: Runnable {
            override fun run() {
                showDialogMessage(message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Without this forwarding, the FacebookCallback registered in initFacebook would never be
        // called.
        if (callbackManager != null)
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sends the token as "fb_token". Login only continues when the reply parses with result "1"
     * and a non-null loginToken; any other successful reply ends here after the progress dialog is
     * hidden.
     */
    internal fun updateFacebookId(
            token: String,
            remember: Boolean,
            loginInterface: LoginInterface
    ) {
        val param = HashMap<String, String?>()
        param["fb_token"] = token

        HttpRetrofitClientBase.getInstance().executePost(UPDATE_FACEBOOK_ID, param, object : BaseObserver<String>(true) {
            override fun onSuccess(o: JSONObject?, result: String) {
                runOnUiThread(object:Runnable{
                    override fun run() {
                        hideProgressDialog()
                    }
                })

                // Log in with the token returned once the Facebook id is linked
                val updateResponse = Gson().fromJson(result, UpdateFacebookIdResponse::class.java)
                if (updateResponse.result == "1") {
                    updateResponse.loginToken?.let {
                        // The first three arguments are null, so the server-issued login token
                        // alone identifies the user, and remember is passed through unchanged.
                        loginApi(null, null, null, remember, loginInterface, it)
                    }
                }

            }

            override fun onFailure(e: Throwable?, errorMsg: String?) {
                // The server's error message is shown as is and may be null.
                hideProgressDialog()
                runOnUiThread(object: Runnable {
                    override fun run() {
                        showDialogMessage(errorMsg)
                    }
                })
            }
        })
    }
}
