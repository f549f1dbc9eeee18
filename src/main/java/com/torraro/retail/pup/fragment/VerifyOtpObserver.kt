/*
 * Handles replies to the verify and cancel requests built by VerifyOtpFragment, choosing the
 * outcome by the isCancel flag given at construction. Every reply first hides the progress dialog
 * on the UI thread. Success clears the shared question model, and failure passes the error message
 * to the fragment's network error display. A cancel success shows an alert whose OK button closes
 * the activity. A verify success shows the payment success dialog, whose input callback also
 * closes the activity.
 */
package com.torraro.retail.pup.fragment

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.pup.dialog.BluePaymentSuccessFragmentDialog
import com.torraro.retail.retrofit.BaseObserver
import com.owner.torraro.R
import org.json.JSONObject

class VerifyOtpObserver(private val fragment: VerifyOtpFragment, private val isCancel: Boolean) :
    BaseObserver<String>(true) {
    override fun onSuccess(response: JSONObject, responseStr: String) {
        fragment.activity?.runOnUiThread {
            fragment.hideProgressDialog()
        }
        DataSingletonHelper.getInstance().currentQuestionModel = null
        if (isCancel) {
            fragment.activity?.runOnUiThread {
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(fragment.activity!!)
                // With setCancelable(false) the alert is left only through OK, which finishes the
                // activity.
                builder.setMessage(R.string.key_cancel_order).setTitle(
                    fragment.getString(R.string.key_notifications)
                ).setCancelable(false).setNegativeButton(
                    fragment.getString(R.string.key_ok),
                    DialogInterface.OnClickListener { dialog: DialogInterface, id: Int ->
                        fragment.activity?.finish()
                        dialog.dismiss()
                    })
                builder.show()
            }
        } else {
            fragment.activity?.runOnUiThread {
                val fm: FragmentManager? = fragment.getFragmentManager()
                val paymentSuccessFragmentDialog: BluePaymentSuccessFragmentDialog =
                    BluePaymentSuccessFragmentDialog.newInstance(responseStr)
                if (!paymentSuccessFragmentDialog.isAdded()) {
                    // The data field holds JSON text, so it is parsed again here. getString throws
                    // when the data key is absent.
                    val dataJson = JSONObject(response.getString("data"))
                    // task_id is optional, and the dialog is shown without a task id when the key
                    // is absent.
                    if (dataJson.has("task_id")) {
                        val taskId = dataJson.getString("task_id")
                        paymentSuccessFragmentDialog.setTaskId(taskId)
                    }
                    paymentSuccessFragmentDialog.show(fm!!, "BluePaymentSuccessFragmentDialog")
                    paymentSuccessFragmentDialog.setInputPinCodeDialogListener(object :
                        BluePaymentSuccessFragmentDialog.InputPinCodeDialogListener {
                        // Any input closes the activity, whatever its value.
                        override fun onInput(input: String) {
                            fragment.activity?.finish()
                        }
                    })
                }
            }
        }
    }

    override fun onFailure(e: Throwable, errorMsg: String) {
        fragment.activity?.runOnUiThread {
            fragment.hideProgressDialog()
        }
        // Runs on the calling thread, after the hide is queued on the UI thread.
        fragment.showErrorNetwork(errorMsg)
    }
   }
