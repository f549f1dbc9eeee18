/*
 * Handles the cancel-order reply for VerifyOtpFragment. Both outcomes hide the fragment's progress
 * dialog on the UI thread. Only success clears the shared question model and closes the host
 * activity.
 */
package com.torraro.retail.pup.fragment

import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.retrofit.BaseObserver
import org.json.JSONObject

class CancelOrderObserver(private val fragment:VerifyOtpFragment) :
    BaseObserver<String>(true) {
    override fun onSuccess(response: JSONObject, responseStr: String) {
        fragment.activity?.runOnUiThread {
            fragment.hideProgressDialog()
        }
        DataSingletonHelper.getInstance().currentQuestionModel = null
        // When the fragment is detached its activity is null, so nothing is closed.
        fragment.activity?.finish()
    }

    override fun onFailure(e: Throwable, errorMsg: String) {
        fragment.activity?.runOnUiThread {
            fragment.hideProgressDialog()
        }
    }
}
