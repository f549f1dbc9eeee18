/*
 * Collects an email or phone number to go with the name and Facebook id passed in the launching
 * intent, then posts them to the member-check endpoint. onCreate wires the click handlers before
 * reading the extras, which works because the fields are only read when confirm is tapped. A
 * success response with result "1" shows a message whose confirm and dismiss both lead to the
 * login screen, and a failure shows the error text.
 */
package com.torraro.retail.qandmev2.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.torraro.retail.R.id
import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.interfaces.DialogInterface
import com.torraro.retail.qandmev2.models.BaseResponse
import com.torraro.retail.qandmev2.models.SendActivationCodeResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import com.owner.torraro.R

import org.json.JSONObject

class SubmitFacebookInformationActivity : BaseRegistrationActivity() {


    private var name: String? = null

    private var email: String? = null

    private var phoneNumber: String? = null

    private var facebookId: String? = null

    private var MEMBER_CHECK = "api/qandme/Registration/MemberCheck"

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_facebook_information)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initEvents()
        getDataFromBundle()
    }

    /**
     * The fields stay null when the intent has no extras, and any missing key also yields null, so
     * memberCheck then leaves that key out of the request body.
     */
    private fun getDataFromBundle() {
        val intent = getIntent()
        val bundle = intent.getExtras()
        if (bundle != null) {
            name = bundle.getString("name")
            email = bundle.getString("email")
            facebookId = bundle.getString("facebook_id")
        }
    }

    private fun initEvents() {
        findViewById<Button>(id.btn_confirm).setOnClickListener {
            // The form is rejected only when both boxes are empty, so one filled box is enough to
            // go on.
            if (findViewById<CustomEditText>(id.et_email).text
                .isNullOrEmpty() && findViewById<CustomEditText>(id.et_phone_number).text.isNullOrEmpty()
            ) {
                showDialogMessage(
                    resources.getString(R.string.find_facebook_account_message)
                )
            } else {
                showProgressDialog(false)
                // String templates give non-null values, so the typed email replaces any email
                // from the extras, and memberCheck sends both the phone and email keys even when
                // one box was left empty.
                email = "${findViewById<CustomEditText>(id.et_email).text}"
                phoneNumber = "${findViewById<CustomEditText>(id.et_phone_number).text}"
                memberCheck(
                    phone = phoneNumber,
                    email = email,
                    name = name,
                    facebookId = facebookId
                )
            }
        }
        findViewById<FrameLayout>(id.fl_back).setOnClickListener { _: View ->
            finish()
        }
        findViewById<LinearLayout>(id.ll_root).setOnClickListener { hideKeyboard() }
    }

    private fun memberCheck(
        phone: String?,
        email: String?,
        name: String?,
        facebookId: String?
    ) {
        // accessKey is always sent, and each other key is added only for a non-null argument; for
        // example, a null name from missing extras leaves "name" out.
        val bodyParams: MutableMap<String, String> = HashMap()
        bodyParams["accessKey"] = Constants.accessKey
        phone?.let { bodyParams["phone"] = it }
        email?.let { bodyParams["email"] = it }
        name?.let { bodyParams["name"] = it }
        facebookId?.let { bodyParams["facebook_id"] = it }
        HttpRetrofitClientBase.getInstance()
            .executePost(MEMBER_CHECK, bodyParams, object : BaseObserver<String>(true) {
                override fun onSuccess(
                    result: JSONObject,
                    response: String
                ) {
                    // Run through runOnUiThread so the view work happens on the main thread,
                    // whichever thread calls this callback.
                    runOnUiThread {
                        hideProgressDialog()
                    }
                    // Parsed as SendActivationCodeResponse, but only BaseResponse's result and
                    // messages are read.
                    val baseResponse: BaseResponse = Gson().fromJson(response, SendActivationCodeResponse::class.java)
                    // Any result other than "1" only hides the progress dialog, and no message is
                    // shown.
                    if (baseResponse.result == "1") {
                        // Fixed fallback text, replaced by the server's messages whenever that
                        // value is non-empty.
                        var message = "Gửi thông tin thành công"
                        if (!baseResponse.messages.isNullOrEmpty()) {
                            message = baseResponse.messages
                        }
                        runOnUiThread {
                            // Both callbacks go to login, so closing the dialog either way ends
                            // this flow.
                            showDialogMessage(message, object : DialogInterface {
                                override fun onConfirm() {
                                    gotoLogin()
                                }

                                override fun onDismiss() {
                                    gotoLogin()
                                }

                            })
                        }
                    }
                }

                override fun onFailure(
                    e: Throwable,
                    errorMsg: String
                ) {
                    // Also hidden on failure so the progress dialog never outlives the request,
                    // then the error text from BaseObserver is shown.
                    runOnUiThread {
                        hideProgressDialog()
                        showDialogMessage(errorMsg)
                    }
                }

            })
    }

    internal fun gotoLogin() {
        val i = Intent(this, LoginActivity::class.java)
        // If a LoginActivity is already in the task, CLEAR_TOP finishes the activities above it,
        // this one included, instead of stacking another login screen on top.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
    }
}
