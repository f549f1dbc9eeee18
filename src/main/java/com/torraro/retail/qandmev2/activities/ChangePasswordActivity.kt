/*
 * Lets a user set a new password. Both entries must be present and equal, and the device must be
 * connected. The password is then hashed with SHA-256, encoded with a key and posted to the
 * change-password endpoint along with the id and token taken from the launching intent.
 * getDataFromIntent runs in onCreate, before any confirm tap can reach changePassword, which reads
 * those fields. A reply whose result is "1" opens a dialog, and dismissing or confirming it sends
 * the user to LoginActivity and closes this screen; a failed request shows the error text it
 * reports.
 */
package com.torraro.retail.qandmev2.activities

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.interfaces.DialogInterface
import com.torraro.retail.qandmev2.models.BaseResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.Base64Encoder
import com.torraro.retail.utils.StringHelper
import com.google.gson.Gson
import com.owner.torraro.R

import org.json.JSONObject

class ChangePasswordActivity : BaseQandMeActivity() {

    /**
     * Read from the intent extras. When the extras are absent these stay null, and the request is
     * sent without the id or token key.
     */
    private var emailId:String? = null
    private var token:String? = null

    @JvmField
    @BindView(R.id.et_password)
    var etPassword: CustomEditText? = null
    @JvmField
    @BindView(R.id.et_confirm_password)
    var etConfirmPassword: CustomEditText? = null

    private val CHANGE_PASSWORD = "api/qandme/Registration/ChangePassword"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // Binding needs the inflated layout, so it must come after setContentView.
        ButterKnife.bind(this)
        getDataFromIntent()

    }

    @OnClick(R.id.btn_confirm)
    fun confirmClick(){
        // Ignores taps within 1000 ms of the last accepted one: after a tap accepted at 5000 ms, a
        // tap at 5600 is dropped and one at 6100 passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        if (etPassword?.text.isNullOrEmpty()){
            showDialogMessage(resources.getString(R.string.please_input_new_password))
            return
        }
        if (etConfirmPassword?.text.isNullOrEmpty()){
            showDialogMessage(resources.getString(R.string.please_input_confirm_password))
            return
        }
        val password = etConfirmPassword?.text.toString()
        // Exact string comparison with no trimming, so "abc " and "abc" count as different.
        if (password != etPassword?.text.toString()){
            showDialogMessage(resources.getString(R.string.new_password_and_confirm_incorrect))
            return
        }
        if (!isNetworkConnected()){
            showDialogMessage(resources.getString(R.string.please_check_your_internet_connection))
            return
        }
        // The two fields match at this point, so sending the first field's text is the same as
        // sending the confirmation.
        etPassword?.let { changePassword(it.text.toString()) }
    }

    @OnClick(R.id.fl_back)
    fun backClick(){
        finish()
    }

    private fun changePassword(password:String){
        showProgressDialog(false)
        val params = HashMap<String,String>()
        params["accessKey"] = Constants.accessKey
        params["app_id"] = Constants.appId
        emailId?.let { params["id"] = it }
        token?.let { params["token"] = it }
        val paramPasswrod = Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(password),Constants.fbEncodeKey)
        params["password"] = paramPasswrod
        HttpRetrofitClientBase.getInstance().executePost(CHANGE_PASSWORD,params, object : BaseObserver<String>(true){
            override fun onSuccess(result: JSONObject, response: String) {
                hideProgressDialog()
                val baseResponse = Gson().fromJson(response, BaseResponse::class.java)
                // Only a result of "1" counts as success and opens the success dialog.
                if (baseResponse.result == "1"){
                    showSuccessDialog()
                }

            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                hideProgressDialog()
                showDialogMessage(errorMsg)
            }
        })
    }

    private fun showSuccessDialog(){
        showDialogMessage(resources.getString(R.string.change_password_success),false,object : DialogInterface{
            override fun onDismiss() {
                gotoLogin()
            }

            override fun onConfirm() {
                gotoLogin()
            }

        })
    }

    private fun getDataFromIntent(){
        val intent = intent
        val bundle = intent.extras
        if (bundle!= null){
            emailId = bundle.getString(Constants.id)
            token = bundle.getString(Constants.TOKEN)
        }
    }

    private fun gotoLogin(){
        val intent = Intent(this,LoginActivity::class.java)
        // CLEAR_TOP closes any activities above an existing LoginActivity in the task before it is
        // shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
}
