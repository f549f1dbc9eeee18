/*
 * Runs a selfie check: opening the screen launches the camera, the result is shown in iv_selfie,
 * and submit uploads the photo if needed, then posts the image URL, comment and elapsed response
 * time to the server. The companion functions keep two shared-preference values, a pending-check
 * flag and the time the check was received, which getResponseTime uses to compute the delay.
 * photoPath and photoURL together record whether the current photo still needs uploading. A
 * successful post clears the pending flag and finishes after a dialog, while pressing back
 * restarts the countdown service instead.
 */
package com.torraro.retail.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.torraro.retail.database.bean.BaseResponse
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.services.RandomCheckCountDownService
import com.torraro.retail.utils.AppUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.owner.torraro.R
import kotlinx.android.synthetic.main.activity_random_check.*
import org.json.JSONObject

class RandomCheckActivity : BaseActivityNew() {

    /**
     * Local file of the latest capture that has not been uploaded yet. It is cleared after a
     * successful upload so a later retry reuses photoURL instead of uploading again.
     */
    var photoPath: String? = null
    /**
     * URL returned by the last successful upload; kept so a resubmit after a failed post skips the
     * upload.
     */
    var photoURL: String? = null

    companion object {
        @SuppressLint("CommitPrefEdits")
        fun enableShouldSubmitRandomCheck(enable: Boolean) {
            AppHelper.sp.edit().putBoolean("SHOULD_SUBMIT_RANDOM_CHECK", enable).apply()
        }

        fun isShouldSubmitRandomCheck(): Boolean {
            return AppHelper.sp.getBoolean("SHOULD_SUBMIT_RANDOM_CHECK", false)
        }

        @SuppressLint("CommitPrefEdits")
        fun setReceiveRandomCheckTime() {
            AppHelper.sp.edit().putLong("RANDOM_CHECK_RECEIVED_TIME", System.currentTimeMillis()).apply()
        }

        fun getRandomCheckReceivedTime(): Long {
            // Returns 0 when no time was ever stored, in which case getResponseTime counts seconds
            // from the epoch.
            return AppHelper.sp.getLong("RANDOM_CHECK_RECEIVED_TIME", 0)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_random_check)

        events()
        startSelfieCamera()
    }

    private fun events() {

        tv_comment_title?.setOnClickListener {
            ll_comment.visibility = if (ll_comment.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        iv_selfie?.setOnClickListener {
            startSelfieCamera()
        }

        tv_retake?.setOnClickListener {
            startSelfieCamera()
        }

        tv_submit?.setOnClickListener {
            if (validation()) {
                // validation has ensured a path or a URL exists: a new photo is uploaded first,
                // otherwise the earlier URL is posted directly.
                if (!photoPath.isNullOrBlank()) {
                    photoPath?.let { path ->
                        uploadImage(path, {
                            this@RandomCheckActivity.photoURL = it
                            this.photoPath = null
                            submitData(it)
                        }, {
                            showDialogMessage(it)
                        })
                    }
                } else {
                    submitData(this.photoURL)
                }
            }

        }
    }

    fun submitData(photoURL: String?) {
        submitRandomCheck(photoURL, et_reason.text.toString(), getResponseTime(), {
            // The pending flag is cleared only inside the success callback, so a failed post
            // leaves the check marked as still due.
            enableShouldSubmitRandomCheck(false)
            // The callback receives the server's errMsg, used here as the success text, and falls
            // back to the thank-you string when it is null. Closing the dialog finishes the
            // activity.
            showDialogMessage(it
                    ?: resources.getString(R.string.key_thank_you), { finish() }, false)
        })
    }

    // 1080 is the request code for the selfie camera result
    private fun startSelfieCamera() {
        AppUtils.startTakePictureIntent(this, 1080)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1080 matches the request code sent in startSelfieCamera, and cancelled captures are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 1080) {
            // The path is looked up in order: AppHelper.mCurrentPhotoPath, then the path extra in
            // the result, then the content URI resolved to a file path.
            if (TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) {
                AppHelper.mCurrentPhotoPath = if (data != null)
                    data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH") else ""
            }

            val currentPhotoPath = AppHelper.mCurrentPhotoPath

            if (currentPhotoPath.isNullOrBlank()) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        photoPath = AppUtils.getRealPathFromURI(this, uri)
                    }
                }
            } else {
                photoPath = AppHelper.mCurrentPhotoPath

            }

            // If none of the sources gives a path, photoPath keeps its previous value and that
            // photo is loaded again.
            loadPhoto(photoPath)
        }
    }

    private fun loadPhoto(photoPath: String?) {
        if (photoPath != null) {
            Glide.with(this)
                    .load(photoPath)
                    .into(iv_selfie)
        }
    }

    fun validation(): Boolean {
        if (photoPath.isNullOrBlank() && photoURL.isNullOrBlank()) {
            showDialogMessage(resources.getString(R.string.please_take_a_selfie))
            return false
        }
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The service is stopped before it is started, so a running countdown begins again rather
        // than continuing.
        startCountDownService()
    }

    private fun startCountDownService() {
        RandomCheckCountDownService.stopRandomCheckService(this)
        startService(Intent(this, RandomCheckCountDownService::class.java))
    }


    fun submitRandomCheck(imageURL: String?, comment: String?, responseTime: String?, callback: ((String?) -> Unit)?) {
        showProgressDialog(false)

        val params: HashMap<String, String> = hashMapOf()
        // Null arguments are left out of the request entirely rather than sent as empty fields.
        if (imageURL != null) {
            params["image_url"] = imageURL
        }
        if (comment != null) {
            params["comment"] = comment
        }
        if (responseTime != null) {
            params["response_time"] = responseTime.toString()
        }

        val observer = object : BaseObserver<String>(true) {
            override fun onFailure(t: Throwable, errorMsg: String?) {
                hideProgressDialog()
                errorMsg?.let { showDialogMessage(it) }
            }

            override fun onSuccess(jsonObj: JSONObject, content: String) {
                try {
                    hideProgressDialog()
                    val response = Gson().fromJson(jsonObj.toString(), BaseResponse::class.java)
                    // The callback fires only when the response success value is 1. Failures and
                    // parse errors show their message instead.
                    val success = response.isSuccess == 1
                    if (success) {
                        if (callback != null) callback(response.errMsg)
                    } else {
                        response.errMsg?.let { showDialogMessage(it) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.message?.let { showDialogMessage(it) }
                }
            }

        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/SaveMobileChecking", params, observer)
    }


    private fun getResponseTime(): String {
        // Integer division truncates to whole seconds. For example, received at 1,000,000 ms and
        // submitted at 1,065,500 ms gives 65,500 / 1000 = "65".
        return ((System.currentTimeMillis() - getRandomCheckReceivedTime()) / 1000).toString()
    }
}
