/*
 * Runs the sign-in screen, with email and password or with Facebook, and hands both routes to the
 * inherited loginApi with this activity as the LoginInterface callback. onCreate first pins the
 * stored country, locale and API base, then requests app settings, which clears any stored access
 * key and may raise a forced-update dialog. It then replays a remembered sign-in, with a stored
 * Facebook token or with the stored email and password. The Facebook path fills the name, email
 * and id fields from a Graph request, and those fields are later passed to the account-migration
 * screens when the server asks for them.
 */
package com.torraro.retail.qandmev2.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import android.widget.EditText

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.anthonycr.grant.PermissionsManager
import com.anthonycr.grant.PermissionsResultAction
import com.torraro.retail.constants.AppConstant
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.AppSettingResponse
import com.torraro.retail.models.PushModel
import com.torraro.retail.qandmev2.interfaces.DialogInterface
import com.torraro.retail.qandmev2.interfaces.LoginInterface
import com.torraro.retail.qandmev2.models.ActionDataModel
import com.torraro.retail.qandmev2.models.ErrorModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.Log
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.owner.torraro.BuildConfig
import com.owner.torraro.R
import com.yariksoffice.lingver.Lingver

import java.util.Arrays

import org.json.JSONObject

import timber.log.Timber

class LoginActivity : BaseRegistrationActivity(), LoginInterface {
    /**
     * Built in code rather than bound from the layout, so it is never shown; facebookLoginClick
     * drives it through performClick.
     */
    private var loginButton: LoginButton? = null
    /**
     * Must be fed every onActivityResult, or the callback registered in initFacebook never fires.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * These profile fields are only written by the Graph callback in initFacebook and are never
     * reset, so after a stored-token sign-in they still hold their defaults ("" or null) when
     * bundled for the migration screens.
     */
    var name = ""
    var avatarUrl: String? = null
    var email: String? = null
    var facebookId: String? = null
    var birthday: String = ""
    var gender: String = ""

    @JvmField
    @BindView(R.id.login_et_email)
    var etEmail: EditText? = null

    @JvmField
    @BindView(R.id.login_et_password)
    var etPassword: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        translucentStatusBar()
        // Binding has to precede signedAccount and getSignedAccount; before it the EditText fields
        // are null and their setText calls are silently skipped.
        ButterKnife.bind(this)
        hardcodeVietnam()
        initFacebook()
        // Its clearAccessKey runs synchronously here, so the stored access key, encrypt key and
        // user id are blank before the remembered sign-in below starts; the settings reply itself
        // arrives later.
        getAppSetting()

        val bundle = intent.extras
        if (bundle != null) {
            try {
                // A missing extra or a value of the wrong type is caught below and leaves the
                // inherited fields untouched.
                pushModel = bundle.getSerializable("push_model") as PushModel?
                pushModelJson = bundle.getString("push_model_json")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        getKeyHash()

        // signedAccount may start a login right away, and getSignedAccount then refills the same
        // fields and also records "login_activity" as the current activity.
        signedAccount()
        getSignedAccount()
        logFireBaseToken()
        requestPermissions()
    }

    @OnClick(R.id.login_tv_forgot_password)
    fun forgotPasswordClick() {
        // Debounce shared by every click handler through one lastClickTime: with the last accepted
        // click at 5000 ms, a click at 5600 ms gives 600 < 1000 and is dropped without updating
        // the time, so a click at 6100 ms (1100) is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
        }

        startActivity(Intent(this, ForgotPasswordActivity::class.java))
    }

    @OnClick(R.id.login_tv_sign_up)
    fun signUpClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
        }

        startActivity(Intent(this, SignUpActivity::class.java))
    }

    @OnClick(R.id.login_root_layout)
    fun hideKeyboardClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
        }

        hideKeyboard()
    }

    @OnClick(R.id.login_tv_ok)
    fun loginClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
        }

        hideKeyboard()

        if (!isNetworkConnected) {
            showDialogMessage(resources.getString(R.string.please_check_your_internet_connection))
            return
        }

        // A null field yields the text "null" rather than an empty string, which then passes the
        // emptiness check below.
        val username = etEmail?.text.toString()
        val password = etPassword?.text.toString()

        // The email is checked before the password, so only one missing-field message is shown at
        // a time.
        when {
            username.isEmpty() -> showDialogMessage(getString(R.string.common_title),
                getString(R.string.please_input_your_email))
            password.isEmpty() -> showDialogMessage(getString(R.string.common_title),
                getString(R.string.please_input_your_password))
            else -> executeLogin(username, password, true)
        }
    }

    @OnClick(R.id.login_ll_facebook_login)
    fun facebookLoginClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
        }

        if (!isNetworkConnected) {
            showDialogMessage(resources.getString(R.string.please_check_your_internet_connection))
            return
        }

        // Logging out first drops any cached Facebook session, so performClick always starts a
        // fresh login and a new access token.
        LoginManager.getInstance().logOut()
        loginButton?.performClick()
    }

    /**
     * The rememberPassword argument is not used here; true is always passed on to loginApi.
     */
    private fun executeLogin(username: String, password: String, rememberPassword: Boolean) {
        showProgressDialog(false)
        loginApi(username, password, null, rememberPassword, this, null)
    }

    private fun getSignedAccount() {
        try {
            DataSingletonHelper.getInstance().currentActivity = "login_activity"
            // Both fields are refilled only when a previous sign-in was saved with "is_remember";
            // any exception is ignored.
            if (AppHelper.sp.getBoolean("is_remember", false)) {
                etEmail?.setText(AppHelper.sp.getString("email", ""))
                etPassword?.setText(AppHelper.sp.getString("password", ""))
            }
        } catch (e: Exception) {
        }
    }

    private fun initFacebook() {
        callbackManager = CallbackManager.Factory.create()
        loginButton = LoginButton(this)
        loginButton?.setPermissions(Arrays.asList("email"))
        loginButton?.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // The Graph request runs asynchronously; the field list set below decides which
                // keys the JSON carries.
                val request = GraphRequest.newMeRequest(
                    loginResult.accessToken
                ) { json, _ ->
                    Timber.d("Facebook --> $json")

                    try {
                        facebookId = json.getString("id")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        // Each key is read in its own try and guarded by opt, so a missing or
                        // malformed key leaves that field unchanged without blocking the rest.
                        if (json.opt("name") != null) {
                            name = json.getString("name")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        if (json.opt("email") != null) {
                            email = json.getString("email")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        if (json.opt("birthday") != null) {
                            birthday = json.getString("birthday")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        if (json.opt("gender") != null) {
                            gender = json.getString("gender")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        if (json.opt("picture") != null) {
                            // The picture URL sits two levels down, under picture.data.url, as
                            // requested by picture.type(large).
                            val picture = json.getJSONObject("picture")
                            val pictureData = picture.getJSONObject("data")
                            avatarUrl = pictureData.getString("url")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The backend login starts only when an id was obtained; it gets the Facebook
                    // access token instead of credentials.
                    if (facebookId != null && facebookId!!.isNotEmpty()) {
                        showProgressDialog(false)
                        val token = loginResult.accessToken.token

                        loginApi(
                            null, null, token, true, this@LoginActivity,
                            null
                        )
                    }
                }

                val parameters = Bundle()
                parameters.putString("fields", "id,name,email,gender,birthday,picture.type(large)")
                request.parameters = parameters
                request.executeAsync()
            }

            // A cancelled Facebook login is ignored, with no message shown.
            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
                showDialogMessage(exception.message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        // Forwarding first lets the Facebook SDK consume its own result before the base class
        // handles it.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onFailed(message: String) {
        // Posted to the UI thread because the login result may arrive on a background thread.
        runOnUiThread { showDialogMessage(message) }
    }

    private fun signedAccount() {
        try {
            if (AppHelper.sp.getBoolean("is_remember", false)) {
                // A stored Facebook token takes precedence; a saved email and password are used
                // only when "IS_FACEBOOK_LOGIN" is false.
                if (AppHelper.sp.getBoolean("IS_FACEBOOK_LOGIN", false)) {
                    val fbToken = AppHelper.sp.getString("fb_token", "")
                    if (fbToken != null && fbToken.isNotEmpty()) {
                        showProgressDialog(false)
                        loginApi(null, null, fbToken, true,
                            this@LoginActivity,
                            null)
                    }
                } else {
                    val username = AppHelper.sp.getString("email", "")
                    val password = AppHelper.sp.getString("password", "")

                    if (username != null && username.isNotEmpty()) {
                        etEmail?.setText(username)
                    }

                    if (password != null && password.isNotEmpty()) {
                        etPassword?.setText(password)
                    }

                    // Auto-login goes through loginClick, so it is subject to the same debounce,
                    // network check and empty-email check as a tap.
                    if (password != null && password.isNotEmpty()) {
                        loginClick()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each preference write uses its own editor and apply; the country values, the URL selection
     * from AppConstant.setURL and the "vi" locale are reapplied on every launch.
     */
    private fun hardcodeVietnam() {
        AppHelper.sp.edit().putInt("country", 8).apply()
        AppHelper.sp.edit().putString("country_name", "8").apply()
        AppConstant.setURL(8)
        Lingver.getInstance().setLocale(this, "vi")
        AppHelper.sp.edit().putString("current_language", "vi").apply()
    }

    /**
     * The dialog cannot be dismissed from outside; dismissing it finishes this activity, while
     * confirming opens the update link.
     */
    fun showForceUpdateDialog(message: String,
                               updateUrl: String?) {
        showDialogMessage(null, message, false,
            resources.getString(R.string.key_update),
            object : DialogInterface {
                override fun onDismiss() {
                    finish()
                }

                override fun onConfirm() {
                    gotoPlayStore(updateUrl)
                }
            })
    }

    private fun gotoPlayStore(updateUrl: String?) {
        // A server-supplied link wins, and the store page for this package is used only when the
        // link is null or empty.
        if (!updateUrl.isNullOrEmpty()) {
            openBrowser(updateUrl, this@LoginActivity)
        } else {
            gotoPlayStore()
        }
    }

    private fun gotoPlayStore() {
        // The market: scheme fails when no store app handles it, so the web store URL is tried
        // next; that second start is not guarded.
        try {
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")))
        } catch (e: Exception) {
            startActivity(Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * Called through LoginInterface: with no linked Facebook accounts in actionData the user
     * submits profile details, otherwise they pick among the listed accounts.
     */
    override fun gotoFacebookAccountMigration(actionData: ActionDataModel?) {
        if (actionData == null || actionData.facebookAccounts == null || actionData.facebookAccounts.isEmpty()) {
            gotoSubmitFacebookInformation()
        } else {
            gotoSelectFacebookAccount(actionData)
        }
    }

    private fun gotoSelectFacebookAccount(actionData: ActionDataModel) {
        val bundle = Bundle()
        // Besides the profile fields, the select screen gets the whole ActionDataModel, which must
        // be Serializable to go in the bundle.
        bundle.putSerializable("action_data", actionData)
        bundle.putString("name", name)
        bundle.putString("email", email)
        bundle.putString("facebook_id", facebookId)

        val intent = Intent(this, SelectFacebookAccountActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun gotoSubmitFacebookInformation() {
        val bundle = Bundle()
        bundle.putString("name", name)
        bundle.putString("email", email)
        bundle.putString("facebook_id", facebookId)

        val intent = Intent(this, SubmitFacebookInformationActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * The email and password received here are forwarded as extras, together with the server
     * message, to the Facebook request screen.
     */
    override fun gotoRequestFacebookLogin(
        username: String?,
        password: String?,
        message: String?

    ) {
        val bundle = Bundle()
        bundle.putString("email", username)
        bundle.putString("password", password)
        bundle.putString("message", message)

        val intent = Intent(this, RequestLoginFacebookActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun translucentStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds, so
                // content draws under the status bar; it is applied from KitKat onward.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logFireBaseToken() {
        // The token is only logged; a failed fetch logs the exception and returns.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d("FIREBASE_TOKEN",
                    "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            // Get new FCM registration token
            val token = task.result
            Log.d("FIREBASE_TOKEN", token)
        }
    }

    private fun requestPermissions() {
        try {
            // Requests every permission declared in the manifest that is not yet granted; both
            // results are ignored, so the screen continues either way.
            PermissionsManager.getInstance()
                .requestAllManifestPermissionsIfNecessary(
                    this,
                    object : PermissionsResultAction() {
                        override fun onGranted() {}
                        override fun onDenied(permission: String) {}
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onCreate passes no callback, so a successful reply has no visible effect here; when one is
     * given, it runs only once the reply parses and carries a non-null encrypt key.
     */
    private fun getAppSetting(onSuccess: (() -> Unit)? = null) {
        clearAccessKey()
        val params = mutableMapOf<String, String>()

        // The access key sent depends on the build flavor, and "proV2" selects the production
        // value.
        if (BuildConfig.FLAVOR == "proV2") {
            params["accessKey"] = "YOUR_PRODUCTION_ACCESS_KEY"
        } else {
            params["accessKey"] = "YOUR_DEVELOPMENT_ACCESS_KEY"
        }
        params["app_id"] = "5"


        HttpRetrofitClientBase.getInstance()
            .executePost("/api/App/AppSetting", params, object : BaseObserver<String>(false) {
                // onFailure is handed the server's message only; the error fields are in the reply.
                var reply: String? = null

                override fun onNext(response: String) {
                    reply = response
                    super.onNext(response)
                }

                override fun onSuccess(response: JSONObject, responseStr: String) {
                    // Parsing runs on the UI thread; a malformed reply is caught and nothing else
                    // happens.
                    runOnUiThread {
                        try {
                            val appSettingResponse = Gson().fromJson(responseStr,
                                AppSettingResponse::class.java)
                            val encryptKey = appSettingResponse?.setting?.encryptKey
                            if (encryptKey != null) {
                                onSuccess?.invoke()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(e: Throwable, errorMsg: String) {
                  runOnUiThread {
                      try {
                          // The raw reply captured in onNext is parsed when present, falling back
                          // to errorMsg, so the error code and app link survive a failure.
                          val error = Gson().fromJson(reply ?: errorMsg, ErrorModel::class.java)

                          if (error != null) {
                              // Only this code/result pair triggers the update dialog; any other
                              // error is silently dropped.
                              if (error.error_code == "1003" && error.result == 0) {
                                  showForceUpdateDialog(error.msg, error.appLink)
                              }
                          }
                      } catch (e: Exception) {
                          e.printStackTrace()
                      }
                  }
                }
            })
    }

    private fun clearAccessKey() {
        // A single editor writes all three keys and applies them together.
        AppHelper.sp.edit()
            .putString("accessKey", "")
            .putString("encrypt_key", "")
            .putString("userid", "")
            .apply()
    }

    companion object {
        private var APP_SETTING = "api/qandme/Registration/AppSetting"
        /**
         * Shows a system chooser with an empty title; a missing handler or an unparsable link is
         * caught and only printed.
         */
        fun openBrowser(facebookAppLink: String?,
                        context: Context) {
            try {
                context.startActivity(
                    Intent.createChooser(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(facebookAppLink)), "")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
