/*
 * Lets the user enter a new email address or phone number and starts verification of it. The field
 * type is read from the launching intent in onCreate and must be set before the layout is adapted
 * to it. The continue button and the keyboard editor action both go through continueClick, which
 * throttles taps, validates the input, shows progress and posts the value to the server. On a
 * result of "1" it opens VerificationCodeActivity for a result, and this screen closes once that
 * returns RESULT_OK.
 */
package com.torraro.retail.qandmev2.activities

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnEditorAction
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.enums.FieldType
import com.torraro.retail.qandmev2.models.SendActivationCodeResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import com.owner.torraro.R
import kotlinx.android.synthetic.main.activity_change_profile.*
import org.json.JSONObject

class ChangeProfileActivity : BaseQandMeActivity() {

    companion object{
         /**
          * Path suffix appended to "api/qandme/App" to build the check endpoint URL.
          */
         val CHECK_UDPATE_PROFILE_FIELD = "/CheckUpdateProfileField"
    }

    /**
     * Only getDataFromIntent assigns this. A value matching neither FieldType leaves the layout
     * unchanged and makes continueClick do nothing after throttling.
     */
    var changeFieldType: String = FieldType.EMAIL.type
        private set
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    val VERIFY_RESULT_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_profile)

        var toolbar = findViewById(com.torraro.retail.R.id.toolbar) as Toolbar?
        setSupportActionBar(toolbar)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)

        ButterKnife.bind(this)

        // Must run before updateUIForField, which reads changeFieldType.
        getDataFromIntent()
        updateUIForField()
    }

    private fun updateUIForField(){
        // The email case keeps the layout as designed; the phone case reuses etEmail with phone
        // texts and a phone keyboard.
        if(changeFieldType == FieldType.EMAIL.type){

        }else if(changeFieldType == FieldType.PHONE.type){
            tv_title.setText(resources.getText(R.string.change_phone_number))
            tv_description.setText(resources.getText(R.string.please_input_new_phone_number))
            etEmail.setHint(resources.getText(R.string.key_phone_number))
            etEmail.setInputType(InputType.TYPE_CLASS_PHONE)
        }
    }

    @OnClick(R.id.btn_continue)
    fun continueClick() {
        val edt = etEmail
        if(edt != null){
            // Focus is cleared even when the tap is then ignored by the throttle below.
            edt.clearFocus()
        }

        // Ignores taps within 1000 ms of the last accepted one, e.g. last at 5000 and now 5600
        // gives 600, so it returns; lastClickTime is inherited.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
        }

        if(changeFieldType == FieldType.EMAIL.type){
            if("${etEmail.text}".isEmpty()){
                showDialogMessage(getString(R.string.common_title), getString(R.string.please_input_your_email))
                return
            }

            if(!SignUpActivity.isValidEmail(etEmail.text)){
                showDialogMessage(getString(R.string.common_title), getString(R.string.msg_email_invalid))
                return
            }

            showProgressDialog(false)
            checkValidEmail("${etEmail.text}")

        }else if(changeFieldType == FieldType.PHONE.type){
            // Phone input is only checked for being non-empty, with no format check.
            if("${etEmail.text}".isEmpty()){
                showDialogMessage(getString(R.string.common_title), getString(R.string.please_input_your_phone_number))
                return
            }
            showProgressDialog(false)
            // The phone value goes through the same request; the "type" entry tells the server
            // which field it is.
            checkValidEmail("${etEmail.text}")
        }
    }

    private fun checkValidEmail(email:String){

        val map = HashMap<String, String>()
        map.put("field", email)
        // Any type other than PHONE is sent as the email type.
        map.put("type", if(changeFieldType == FieldType.PHONE.type) FieldType.PHONE.type else FieldType.EMAIL.type)

        HttpRetrofitClientBase.getInstance().executePost("api/qandme/App${CHECK_UDPATE_PROFILE_FIELD}", map, object : BaseObserver<String>(false) {

            override fun onFailure(e: Throwable, errorMsg: String) {
                // Both callbacks switch to the UI thread because they touch dialogs and start
                // activities.
                runOnUiThread {
                    hideProgressDialog()
                    showDialogMessage(errorMsg)
                }
            }

            override fun onSuccess(response: JSONObject, responseStr: String) {
                runOnUiThread {
                    hideProgressDialog()

                    val result = Gson().fromJson(responseStr, SendActivationCodeResponse::class.java)

                    // Only "1" proceeds; any other result just dismisses the progress dialog with
                    // no message.
                    if (result.result == "1") {
                        val intent = Intent(this@ChangeProfileActivity, VerificationCodeActivity::class.java)
                        intent.putExtra("VERIFICATION_CHANGE_EMAIL", true)
                        intent.putExtra(Constants.id, result.id)
                        intent.putExtra(Constants.COUNT_DOWN, result.countDown)
                        // The "EMAIL" extra carries the entered value even when it is a phone
                        // number.
                        intent.putExtra("EMAIL", email)
                        intent.putExtra("CHANGE_PROFILE_TYPE", changeFieldType)
                        startActivityForResult(intent, VERIFY_RESULT_CODE)
                    }
                }
            }
        })

    }

    private fun getDataFromIntent() {
        val bundle = intent?.extras
        if (bundle != null) {
            var changeType = bundle.getString("CHANGE_PROFILE_TYPE")
            // A missing extra falls back to email; with no extras at all, the default is kept.
            changeFieldType = if (changeType == null) FieldType.EMAIL.type else changeType
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == VERIFY_RESULT_CODE){
            // A cancelled verification leaves this screen open so the user can edit the value.
            if(resultCode == RESULT_OK){
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar Up arrow closes the screen without any request.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    @OnClick(R.id.fl_parent)
    fun parentClick() {
        hideKeyboard()
        etEmail.clearFocus()
    }

    @OnEditorAction(R.id.etEmail)
    fun doneClick(): Boolean {
        // Goes through the same throttle and validation as the button; returning true consumes the
        // editor action.
        continueClick()
        return true
    }
}
