/*
 * Built with an activity and the account email; setCallback should come before showDialog so
 * outcomes are reported. showDialog builds the form and validates it on the confirm tap.
 * changePassword encodes both passwords and posts them. The observer's callbacks switch to the UI
 * thread before touching the dialog or the callback. The dialog field lets the success reply close
 * the form, while a failure leaves it open.
 */
package com.torraro.retail.qandmev2.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.interfaces.ChangePasswordInterface
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.Base64Encoder
import com.torraro.retail.utils.StringHelper
import com.owner.torraro.R

import org.json.JSONObject

/**
 * Change password while logged in: the current password, a new one (at least 6 characters) and its
 * confirmation. Posts to the same /retail/ResetPassword endpoint as the retail change-password
 * screen, with passwords hashed and encoded the way consumer login sends them. The outcome goes to
 * the callback on the UI thread.
 */
class ChangePasswordDialog(private val activity: Activity, private val email: String) {

    /**
     * Null means outcomes are not reported anywhere.
     */
    private var callback: ChangePasswordInterface? = null
    /**
     * Kept so the success reply can close the form; it refers to the dialog from the latest
     * showDialog call.
     */
    private var dialog: Dialog? = null

    fun setCallback(callback: ChangePasswordInterface) {
        this.callback = callback
    }

    fun showDialog() {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_change_password)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val etOldPassword = dialog.findViewById<EditText>(R.id.et_old_password)
        val etNewPassword = dialog.findViewById<EditText>(R.id.et_new_password)
        val etConfirmPassword = dialog.findViewById<EditText>(R.id.et_confirm_password)
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            val oldPassword = etOldPassword.text.toString()
            val newPassword = etNewPassword.text.toString()
            val confirmPassword = etConfirmPassword.text.toString()
            // Checks run in order and the first failure wins. For example, a new password "abc"
            // with an empty confirmation reports the 6-character rule, not the missing
            // confirmation. A value of 0 means every check passed.
            val error = when {
                oldPassword.isEmpty() -> R.string.please_input_your_password
                newPassword.isEmpty() -> R.string.please_input_new_password
                newPassword.length < 6 -> R.string.please_input_6_charactor_password
                confirmPassword.isEmpty() -> R.string.please_input_confirm_password
                newPassword != confirmPassword -> R.string.new_password_and_confirm_incorrect
                else -> 0
            }
            if (error != 0) {
                Toast.makeText(activity, activity.getString(error), Toast.LENGTH_SHORT).show()
            } else {
                changePassword(oldPassword, newPassword)
            }
        }
        this.dialog = dialog
        dialog.show()
    }

    /**
     * The password is hashed with SHA-256, then passed to Base64Encoder with
     * Constants.fbEncodeKey. The old and new passwords go through the same steps.
     */
    private fun encode(password: String): String =
        Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(password), Constants.fbEncodeKey)

    private fun changePassword(oldPassword: String, newPassword: String) {
        val params = HashMap<String, String>()
        params["email"] = email
        params["oldpass"] = encode(oldPassword)
        params["newpass"] = encode(newPassword)
        HttpRetrofitClientBase.getInstance().executePost(CHANGE_PASSWORD, params, object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                // Both outcomes are moved onto the UI thread before the dialog or callback is
                // touched.
                activity.runOnUiThread {
                    dialog?.dismiss()
                    // A missing or empty message falls back to the local success string.
                    val message = result.optString("message")
                    callback?.onSuccess(if (message.isNullOrEmpty()) activity.getString(R.string.change_password_success) else message)
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                activity.runOnUiThread {
                    // The dialog stays open on failure, so the user can correct the fields and
                    // confirm again.
                    callback?.onFailed(errorMsg)
                }
            }
        })
    }

    companion object {
        const val CHANGE_PASSWORD = "/retail/ResetPassword"
    }
}
