/*
 * Runs a six-box one-time-code screen in one of three modes picked from the launch extras: sign-up
 * or forgot-password phone verification, change-profile email or phone verification, and login
 * code verification. getDataFromIntent sets the mode flags and identity fields. Those flags decide
 * which endpoint confirmClick posts the joined code to and which request resendClick sends. A
 * successful resend restarts the countdown that drives the resend label. Separately, onCreate asks
 * for fine location permission and, once location settings pass, takes one low-power fix into
 * AppHelper before removing the callback, which onDestroy also removes.
 */
package com.torraro.retail.qandmev2.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.os.SystemClock
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnEditorAction
import butterknife.OnTextChanged
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.qandme.events.UpdateEmailEvent
import com.torraro.retail.qandme.events.UpdatePhoneNumberEvent
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.enums.FieldType
import com.torraro.retail.qandmev2.enums.ValidatePhoneResponse
import com.torraro.retail.qandmev2.interfaces.DialogInterface
import com.torraro.retail.qandmev2.models.BaseResponse
import com.torraro.retail.qandmev2.models.SendActivationCodeResponse
import com.torraro.retail.qandmev2.utils.PermissionUtils
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.owner.torraro.R
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import timber.log.Timber

/**
 * Every bound view is filled by ButterKnife.bind in onCreate, and all six digit boxes are
 * dereferenced with !! in confirmClick, so no handler may run before binding.
 */
@Suppress("LocalVariableName")
class VerificationCodeActivity : BaseQandMeActivity() {

    // region Binding components

    @JvmField
    @BindView(R.id.et_number_1)
    var et_number_1: EditText? = null

    @JvmField
    @BindView(R.id.et_number_2)
    var et_number_2: EditText? = null

    @JvmField
    @BindView(R.id.et_number_3)
    var et_number_3: EditText? = null

    @JvmField
    @BindView(R.id.et_number_4)
    var et_number_4: EditText? = null

    @JvmField
    @BindView(R.id.et_number_5)
    var et_number_5: EditText? = null

    @JvmField
    @BindView(R.id.et_number_6)
    var et_number_6: EditText? = null

    /**
     * Its enabled state and text are owned by enableResend and by the per-second ticks of
     * startCountdown.
     */
    @JvmField
    @BindView(R.id.tv_resend)
    var tvResend: TextView? = null

    /**
     * Shows the phone number in sign-up and login modes, and the new email or phone value in
     * change-profile mode.
     */
    @JvmField
    @BindView(R.id.tv_phone_number)
    var tvPhoneNumber: TextView? = null

    // endregion

    // region Variables

    private var emailId: String? = null

    /**
     * Read from the "fb_token" extra and forwarded to QuestionActivity under that same key;
     * facebookToken does the same with "FB_TOKEN".
     */
    private var facebookId: String? = null

    private var facebookToken: String? = null

    /**
     * name, birthday and avatarUrl start empty, but signUpVerification overwrites them with
     * Bundle.getString, which returns null for absent keys.
     */
    private var name: String? = ""

    private var birthday: String? = ""

    private var avatarUrl: String? = ""

    /**
     * The address or value under verification: sent as "field" and posted in events in
     * change-profile mode, sent as "email" on a forgot-password resend, and forwarded in sign-up.
     */
    var email: String? = null
        private set

    private var phoneNumber: String? = null

    /**
     * Assigned only in initLocationTracking; if permission was never granted, the access in
     * stopLocationUpdates throws and is caught by its try.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    // Location
    private lateinit var locationCallback: LocationCallback

    /**
     * Must be created before buildLocationSettingsRequest, which wraps it with !!.
     */
    private var locationRequest: LocationRequest? = null

    private var locationSettingsRequest: LocationSettingsRequest? = null

    private lateinit var settingsClient: SettingsClient

    /**
     * Milliseconds: the COUNT_DOWN extra is in seconds and is multiplied by 1000 (for example, 60
     * becomes 60000). The same value restarts the timer after each successful resend.
     */
    var countdown: Int? = null
        private set

    /**
     * Tested after isChangeProfileVerification in every branch, so when both flags are set,
     * change-profile mode wins.
     */
    private var isVerifyLoginCode = false

    /**
     * Set only by signUpVerification; it adds "is_forgot" to requests and routes a validated code
     * to ChangePasswordActivity.
     */
    var isForgotPassword = false
        private set

    var isChangeProfileVerification = false
        private set

    /**
     * Kept whole so that a verified login code can pass the original launch bundle on to
     * MainQAndMeActivity.
     */
    var extras: Bundle? = null
        private set

    /**
     * Defaults to the email type. It is sent as "type" and selects both the event posted and the
     * fallback success text.
     */
    var changeFieldType = FieldType.EMAIL.type
        private set

    // endregion

    companion object {

        /**
         * Relative paths passed to HttpRetrofitClientBase.executePost for the sign-up and
         * change-profile flows.
         */
        private var VALIDATE_PHONE = "api/qandme/Registration/ValidatePhone"

        private var SEND_ACTIVATION_CODE = "api/qandme/Registration/SendActivationCode"

        private var UPDATE_PROFILE_FIELD = "api/qandme/App/UpdateProfileField"

        /**
         * Paths for the login-code flow; unlike the others, they start with a slash.
         */
        private var VERIFY_LOGIN_CODE = "/retail/VerifyCode"

        private var RESEND_LOGIN_CODE = "/retail/SendVerificationCode"

    }

    // region OVERRIDE METHODS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_code)
        // Binding must precede getDataFromIntent, because that writes tvPhoneNumber and calls
        // startCountdown or enableResend, which use tvResend!!.
        ButterKnife.bind(this)
        getDataFromIntent()
        getLocationPermission()
    }

    override fun onDestroy() {
        // Removes the one-shot location callback if no fix has arrived yet.
        stopLocationUpdates()
        super.onDestroy()
    }

    // endregion

    // region EVENT CLICK

    @OnClick(R.id.tv_change_phone_number)
    fun changePhoneNumberClick() {
        // Only closes this screen; no result or data is returned.
        finish()
    }

    @OnClick(R.id.tv_resend)
    fun resendClick() {
        // A 1000 ms debounce. confirmClick stamps the same lastClickTime, so a confirm tap within
        // a second of a resend tap is dropped, and the reverse too.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        if (!isNetworkConnected) {
            showDialogMessage(resources.getString(R.string.please_check_your_internet_connection))
            return
        }
        showProgressDialog(false)
        // Follows the same branch order as confirmClick: change-profile first, then login,
        // otherwise sign-up or forgot-password, which resendActivationCode tells apart by itself.
        when {
            isChangeProfileVerification -> {
                email?.let {
                    resendEmailCode(it)
                }
            }
            isVerifyLoginCode -> {
                resendVerifyCode()
            }
            else -> {
                resendActivationCode(phoneNumber)
            }
        }
    }

    /**
     * Each box moves focus forward once it holds text; clearing a box does not move focus back.
     * Box six has no text handler, and its editor action confirms instead.
     */
    @OnTextChanged(R.id.et_number_1)
    fun onTextChangedEt1() {
        val number = et_number_1?.text.toString()
        if (number.isNotEmpty()) {
            et_number_2?.requestFocus()
        }
    }

    @OnTextChanged(R.id.et_number_2)
    fun onTextChangedEt2() {
        val number = et_number_2!!.text.toString()
        if (number.isNotEmpty()) {
            et_number_3!!.requestFocus()
        }
    }

    @OnTextChanged(R.id.et_number_3)
    fun onTextChangedEt3() {
        val number = et_number_3!!.text.toString()
        if (number.isNotEmpty()) {
            et_number_4!!.requestFocus()
        }
    }

    @OnTextChanged(R.id.et_number_4)
    fun onTextChangedEt4() {
        val number = et_number_4!!.text.toString()
        if (number.isNotEmpty()) {
            et_number_5!!.requestFocus()
        }
    }

    @OnTextChanged(R.id.et_number_5)
    fun onTextChangedEt5() {
        val number = et_number_5!!.text.toString()
        if (number.isNotEmpty()) {
            et_number_6!!.requestFocus()
        }
    }

    @OnClick(R.id.btn_confirm)
    fun confirmClick() {
        // The keyboard is hidden before the debounce check, so even a dropped tap hides it.
        hideKeyboard()
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()

        // Only emptiness is checked here; what each box may hold is limited by the input fields
        // themselves.
        if (et_number_1!!.text.toString().isNotEmpty() &&
                et_number_2!!.text.toString().isNotEmpty() &&
                et_number_3!!.text.toString().isNotEmpty() &&
                et_number_4!!.text.toString().isNotEmpty() &&
                et_number_5!!.text.toString().isNotEmpty() &&
                et_number_6!!.text.toString().isNotEmpty()) {

            if (!isNetworkConnected) {
                showDialogMessage(resources.getString(R.string.please_check_your_internet_connection))
                return
            }
            showProgressDialog(false)
            // Joined in box order, so boxes holding "4","0","1","2","9","7" give "401297".
            val code = et_number_1!!.text.toString() + et_number_2!!.text.toString() + et_number_3!!.text.toString() + et_number_4!!.text.toString() + et_number_5!!.text.toString() + et_number_6!!.text.toString()
            when{
                isChangeProfileVerification -> {
                    updateEmail(code)
                }
                isVerifyLoginCode -> {
                    verifyLoginCode(code)
                }
                else -> {
                    validatePhone(code)
                }
            }
        } else {
            showDialogMessage(getString(R.string.common_title),getString(R.string.please_input_verification_code))
        }
    }

    @OnEditorAction(R.id.et_number_6)
    fun doneClick() :Boolean {
        confirmClick()
        return true
    }

    /**
     * Tapping the background hides the keyboard and clears focus from every box.
     */
    @OnClick(R.id.ll_parent)
    fun parentClick() {
        hideKeyboard()
        et_number_1?.clearFocus()
        et_number_2?.clearFocus()
        et_number_3?.clearFocus()
        et_number_4?.clearFocus()
        et_number_5?.clearFocus()
        et_number_6?.clearFocus()
    }

    // endregion

    // region INTERNAL METHODS

    private fun getDataFromIntent() {
        // Without extras, no mode is set, countdown stays null, and the resend label is neither
        // enabled nor counting down.
        extras = intent.extras
        if (null != extras) {
            isChangeProfileVerification = extras?.getBoolean("VERIFICATION_CHANGE_EMAIL", false) ?: false
            isVerifyLoginCode = extras?.getBoolean("VERIFICATION_LOGIN_CODE", false) ?: false
            when{
                isChangeProfileVerification -> {
                    changeEmailVerification(extras = extras!!)
                    // Read after changeEmailVerification; a missing "CHANGE_PROFILE_TYPE" falls
                    // back to the email type.
                    changeFieldType = extras?.getString("CHANGE_PROFILE_TYPE") ?: FieldType.EMAIL.type
                }
                isVerifyLoginCode -> {
                    verifyLoginCode(extras = extras!!)
                }
                else -> {
                    signUpVerification(extras = extras!!)
                }
            }
            // Seconds become milliseconds. A missing or zero value gives 0, which enables resend
            // immediately instead of counting.
            countdown = (extras?.getInt(Constants.COUNT_DOWN, 0) ?: 0) * 1000
            if (countdown!! > 0) {
                startCountdown(countdown!!)
            } else {
                enableResend(true)
            }
        }
    }

    /**
     * Checks the sign-up or forgot-password code against the account id held in emailId.
     */
    private fun validatePhone(code: String) {
        val params = HashMap<String, String?>()
        params["id"] = emailId
        params["accessKey"] = Constants.accessKey
        params["app_id"] = Constants.appId
        params["code"] = code
        if(isForgotPassword){
            params["is_forgot"] = "1"
        }
        HttpRetrofitClientBase.getInstance().executePost(VALIDATE_PHONE, params, object : BaseObserver<String?>(true) {
            override fun onFailure(e: Throwable, errorMsg: String) {
                hideProgressDialog()
                showDialogMessage(errorMsg)
            }

            override fun onSuccess(result: JSONObject, response: String) {
                hideProgressDialog()
                // Only a result of "1" acts. Any other result just closes the progress dialog
                // without a message.
                val validatePhoneResponse = Gson().fromJson(response, ValidatePhoneResponse::class.java)
                if (validatePhoneResponse.result == "1") {
                    when{
                        isForgotPassword -> {
                            gotoSetPassword(validatePhoneResponse.token)
                        }
                        isChangeProfileVerification -> {
                            finish()
                        }
                        else -> {
                            // The raw response string travels as the "QUESTION" extra, and the
                            // parsed token is passed separately.
                            gotoQuestionActivity(validatePhone = validatePhoneResponse, question = response)
                        }
                    }

                }
            }
        })
    }

    /**
     * Ticks every second. The label shows whole seconds by integer division, so 59500 ms remaining
     * shows 59. onFinish re-enables resend.
     */
    fun startCountdown(countdown: Int) {
        object : CountDownTimer(countdown.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tvResend!!.text = "Gửi lại mã sau ${millisUntilFinished/1000}"
            }

            override fun onFinish() {
                enableResend(true)

            }

        }.start()
    }

    /**
     * Passing false leaves the text alone so the countdown can overwrite it; true restores the
     * fixed resend label.
     */
    fun enableResend(enable: Boolean) {
        tvResend!!.isEnabled = enable
        tvResend!!.isClickable = enable
        if (enable) {
            tvResend!!.text = "Gửi lại mã"
        }
    }

    /**
     * Forgot-password sends the email with "is_forgot"; sign-up sends the id and phone. A "1"
     * result disables resend and restarts the timer from countdown.
     */
    private fun resendActivationCode(phoneNumber: String?) {
        val params = HashMap<String, String?>()
        params["accessKey"] = Constants.accessKey
        params["app_id"] = Constants.appId
        if(isForgotPassword){
            params["email"] = email
            params["is_forgot"] = "1"
        }else{
            params["id"] = emailId
            params["phone"] =  phoneNumber
        }

        HttpRetrofitClientBase.getInstance().executePost(SEND_ACTIVATION_CODE, params, object : BaseObserver<String?>(true) {
            override fun onFailure(e: Throwable, errorMsg: String) {
                hideProgressDialog()
                showDialogMessage(errorMsg)
            }

            override fun onSuccess(result: JSONObject, response: String) {
                hideProgressDialog()
                val activationCode = Gson().fromJson(response, SendActivationCodeResponse::class.java)
                if (activationCode.result == "1") {
                    runOnUiThread {
                        enableResend(false)
                        startCountdown(countdown!!)
                    }
                }
            }
        })
    }

    // endregion

    // region NAVIGATION

    private fun gotoQuestionActivity(validatePhone: ValidatePhoneResponse, question: String?) {
        // Forwards the sign-up details under the same keys signUpVerification read them from, plus
        // the token returned by validation.
        val intent = Intent(this, QuestionActivity::class.java)
        intent.putExtra("QUESTION", question)
        intent.putExtra(Constants.id, emailId)
        intent.putExtra(Constants.TOKEN, validatePhone.token)
        intent.putExtra("fb_token", facebookId)
        intent.putExtra("FB_TOKEN", facebookToken)
        intent.putExtra("NAME", name)
        intent.putExtra("DOB", birthday)
        intent.putExtra("EMAIL", email)
        intent.putExtra("AVATAR", avatarUrl)
        startActivity(intent)
    }

    /**
     * Only the account id and the validation token are needed to set a new password.
     */
    private fun gotoSetPassword(token: String) {
        val intent = Intent(this, ChangePasswordActivity::class.java)
        intent.putExtra(Constants.id, emailId)
        intent.putExtra(Constants.TOKEN, token)
        startActivity(intent)
    }

    /**
     * Sign-up mode reads every identity extra and shows the phone number in the header.
     */
    private fun signUpVerification(extras: Bundle){
        isForgotPassword = extras.getBoolean("FORGOT_PASSWORD", false)
        emailId = extras.getString(Constants.id)
        phoneNumber = extras.getString("PHONE_NUMBER")
        tvPhoneNumber?.text = "${phoneNumber}"
        facebookId = extras.getString("fb_token")
        facebookToken = extras.getString("FB_TOKEN")
        name = extras.getString("NAME")
        birthday = extras.getString("DOB")
        email = extras.getString("EMAIL")
        avatarUrl = extras.getString("AVATAR")
    }

    /**
     * In change-profile mode, the header shows the new value being verified, which may be an email
     * or a phone number.
     */
    private fun changeEmailVerification(extras: Bundle){
        emailId = extras.getString(Constants.id)
        email = extras.getString("EMAIL")
        tvPhoneNumber?.text = email

    }

    /**
     * Overloads verifyLoginCode(code: String), which takes the typed code; this one only loads the
     * id and phone from the bundle.
     */
    private fun verifyLoginCode(extras: Bundle){
        emailId = extras.getString(Constants.id)
        phoneNumber = extras.getString("PHONE_NUMBER")
        tvPhoneNumber?.text = "$phoneNumber"

    }

    /**
     * Sends the code with the field type and new value so the server can apply the change.
     */
    private fun updateEmail(code: String){
        val params = HashMap<String, String?>()
        params["id"] = emailId
        params["accessKey"] = Constants.accessKey
        params["app_id"] = Constants.appId
        params["code"] = code
        params["type"] = changeFieldType
        params["field"] = email
        if(isForgotPassword){
            params["is_forgot"] = "1"
        }
        HttpRetrofitClientBase.getInstance().executePost(UPDATE_PROFILE_FIELD, params, object : BaseObserver<String>(true){
            override fun onFailure(e: Throwable, errorMsg: String) {
                hideProgressDialog()
                showDialogMessage(errorMsg)
            }

            override fun onSuccess(result: JSONObject, response: String) {
                runOnUiThread {
                    hideProgressDialog()
                    val baseResponse = Gson().fromJson(response, BaseResponse::class.java)
                    // Both a "1" result and change-profile mode are required; otherwise only the
                    // progress dialog closes.
                    if (baseResponse.result == "1" && isChangeProfileVerification){
                        // The result is set before finish, so the launching screen receives
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK)
                        email?.let {
                            // The event is chosen by field type; any type other than email or
                            // phone posts nothing.
                            if (changeFieldType == FieldType.EMAIL.type) {
                                EventBus.getDefault().post(UpdateEmailEvent(it))
                            } else if (changeFieldType == FieldType.PHONE.type) {
                                EventBus.getDefault().post(UpdatePhoneNumberEvent(it))
                            }
                        }
                        // The server's message is preferred. If it is empty, any non-email type
                        // falls back to the phone success text.
                        var message = baseResponse.messages
                        if (message.isNullOrEmpty()){
                            message = if (changeFieldType == FieldType.EMAIL.type){
                                resources.getString(R.string.change_email_success)
                            } else {
                                resources.getString(R.string.change_phone_success)
                            }
                        }
                        // Either closing path of the dialog finishes the activity.
                        showDialogMessage(message, false, object : DialogInterface {
                            override fun onDismiss() {
                                finish()
                            }

                            override fun onConfirm() {
                                finish()
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Posts only the type and new value to ChangeProfileActivity's check path, appended after
     * "api/qandme/App", with no id, access key or app id.
     */
    private fun resendEmailCode(email: String) {
        val params = HashMap<String, String?>()
        params["type"] = changeFieldType
        params["field"] = email

        HttpRetrofitClientBase.getInstance().executePost("api/qandme/App${ChangeProfileActivity.CHECK_UDPATE_PROFILE_FIELD}", params, object: BaseObserver<String?>(false) {

            override fun onFailure(e: Throwable, errorMsg: String) {
                runOnUiThread {
                    hideProgressDialog()
                    showDialogMessage(errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject, response: String) {
                runOnUiThread {
                    hideProgressDialog()
                    val activationCode = Gson().fromJson(response, SendActivationCodeResponse::class.java)
                    if (activationCode.result == "1") {
                        enableResend(false)
                        startCountdown(countdown!!)
                    }
                }
            }
        })
    }

    /**
     * Passes the whole launch bundle on. CLEAR_TASK with NEW_TASK empties the back stack so the
     * main screen becomes the root, then this screen finishes with a slide transition.
     */
    internal fun gotoMainActivity(extras: Bundle){
        val intent = Intent(this, MainQAndMeActivity::class.java)
        intent.putExtras(extras)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    // endregion

    // region BIZ LOGIC

    private fun getLocationPermission(){
        // Request code 1 must match the check in onRequestPermissionsResult, which resumes the
        // flow once permission is granted.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            startLocationUpdates()
        } else{
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates(){
        try {
            // Rebuilds the client, callback, request and settings request on every call.
            initLocationTracking()
            // Continues only when PermissionUtils reports the permission as held; the lambda it
            // receives re-enters getLocationPermission.
            val isLocationPermissionGranted = PermissionUtils.checkLocationPermissions(this) { getLocationPermission() }
            if (isLocationPermissionGranted) {
                Timber.e("startLocationUpdates")
                // Location settings are checked first, and updates are requested only when that
                // check succeeds.
                settingsClient.checkLocationSettings(locationSettingsRequest)
                        .addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
                            override fun onSuccess(locationSettingsResponse: LocationSettingsResponse) {
                                fusedLocationClient.requestLocationUpdates(locationRequest,
                                        locationCallback, Looper.myLooper())
                            }
                        })
                        .addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(e: Exception) {
                                // Only a resolvable failure shows the system dialog; other
                                // failures are ignored.
                                if (e is ResolvableApiException) {
                                    try {
                                        // Ask the user to enable location settings; 999 is the request code
                                        e.startResolutionForResult(this@VerificationCodeActivity, 999)
                                    }catch (ex: IntentSender.SendIntentException){
                                        Timber.e("Err: "+ e.message)
                                    }
                                }

                            }
                        })
            }
        }catch (e: Exception){
            // Any exception during setup, including from building the request, is printed and not
            // rethrown.
            e.printStackTrace()
        }
    }

    /**
     * Depends on createLocationRequest having run, which initLocationTracking ensures by its call
     * order.
     */
    private fun buildLocationSettingsRequest(){
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest!!)
        locationSettingsRequest = builder.build()
    }

    private fun createLocationRequest() {
        // One update every 3000 ms at low-power priority, which is enough for the single coarse
        // fix this screen keeps.
        locationRequest = LocationRequest.create()?.apply {
            interval = 3000L
            fastestInterval = 3000L
            priority = LocationRequest.PRIORITY_LOW_POWER
        }
    }

    private fun createLocationCallback() {
        locationCallback = object : LocationCallback() {
            // Stores only the first location in the batch, then removes the callback, so at most
            // one fix is saved per start.
            override fun onLocationResult(locationResult: LocationResult?) {
                if(null != locationResult){
                    AppHelper.setCurrentLocation(locationResult.locations[0])
                    stopLocationUpdates()
                }
            }
        }
    }

    private fun initLocationTracking(){
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        settingsClient = LocationServices.getSettingsClient(this)
        createLocationCallback()
        createLocationRequest()
        buildLocationSettingsRequest()
    }

    private fun stopLocationUpdates(){
        try {
            Timber.e("stopLocationUpdates")
            fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener {
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only request code 1 with a first grant restarts tracking; a denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        }
    }

    /**
     * On a "1" result, opens the main screen with the launch extras; if extras is null, nothing
     * happens.
     */
    private fun verifyLoginCode(code: String){
        val params = HashMap<String, String?>()
        params["id"] = emailId
        params["accessKey"] = Constants.accessKey
        params["app_id"] = Constants.appId
        params["code"] = code
        HttpRetrofitClientBase.getInstance().executePost(VERIFY_LOGIN_CODE, params, object : BaseObserver<String>(true){
            override fun onFailure(e: Throwable, errorMsg: String) {
                hideProgressDialog()
                showDialogMessage(errorMsg)
            }

            override fun onSuccess(result: JSONObject, response: String) {
                runOnUiThread {
                    hideProgressDialog()
                    val baseResponse = Gson().fromJson(response, BaseResponse::class.java)
                    if (baseResponse.result == "1"){
                        extras?.let {
                            gotoMainActivity(it)
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends an empty parameter map. On success, it restarts the timer only when a countdown value
     * was set at launch.
     */
    private fun resendVerifyCode(){
        val params = HashMap<String, String>()
        HttpRetrofitClientBase.getInstance().executePost(RESEND_LOGIN_CODE, params, object : BaseObserver<String>(false){
            override fun onFailure(e: Throwable, errorMsg: String) {
                runOnUiThread {
                    hideProgressDialog()
                    showDialogMessage(errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject, response: String) {
                runOnUiThread {
                    hideProgressDialog()
                        val activationCode = Gson().fromJson(response, SendActivationCodeResponse::class.java)
                        if (activationCode.result == "1") {
                            enableResend(false)
                            countdown?.let {
                                startCountdown(it)
                            }
                        }
                    }
                }
        })
    }

    // endregion

}
