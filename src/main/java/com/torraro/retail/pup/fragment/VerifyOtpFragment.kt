/*
 * Shows an OTP screen built from an OTPInfo in the fragment arguments, and posts verify or cancel
 * requests through the shared Retrofit client. The submit and cancel buttons share one private
 * request builder. Its flag picks the endpoint, decides whether the typed code is sent, and tells
 * VerifyOtpObserver how to handle the reply. A public overload posts only the cancel request and
 * routes the reply to CancelOrderObserver. Each request shows the progress dialog first, and the
 * observers hide it.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.pup.model.OTPInfo
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.bumptech.glide.Glide

class VerifyOtpFragment : PupBaseFragment() {
    /**
     * Set only in onViewCreated from the arguments. It stays null when the argument is missing or
     * is not an OTPInfo.
     */
    var otpInfo: OTPInfo? = null
        private set

    override val layoutId: Int get() {
        return com.owner.torraro.R.layout.fragment_otp_confirm
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This key must match the one used in the bundle given to newInstance.
        otpInfo = arguments?.getSerializable("NO_MORE_DATA") as? OTPInfo
        val btn_submit: Button = view.findViewById<Button>(R.id.btn_submit)
        btn_submit.setOnclickSingle {
            verifyOTPCode(this.otpInfo!!, false)
        }
        val btn_cancel: Button = view.findViewById<Button>(R.id.btn_cancel)
        btn_cancel.setOnclickSingle {
            verifyOTPCode(this.otpInfo!!, true)
        }

        var tv_title: TextView = view.findViewById<TextView>(R.id.tv_title)
        tv_title.setText(otpInfo?.title)

        val activity: FragmentActivity? = activity
        // Glide needs a live context, so a detached fragment leaves the logo unloaded.
        if (activity != null) {
            Glide.with(activity).load(otpInfo?.logo).centerCrop()
                .into(view.findViewById<ImageView>(R.id.img_logo))
        }
    }

    private fun verifyOTPCode(otpInfo: OTPInfo, isCancel: Boolean) {
        showProgressDialog()
        val params = HashMap<String, String>()
        // Both endpoints get this info string. Verification adds the typed code and a fixed
        // checkout type below.
        params.put("otpInfo", otpInfo?.info.toString())

        // The entered code is only sent when verifying, not when cancelling
        if (!isCancel) {
            val edit_otp: AppCompatEditText =
                requireView().findViewById<View>(R.id.edit_otp) as AppCompatEditText
            params.put("otp", edit_otp.text.toString())
            params.put("checkout_type", "1")
        }
        // The observer gets isCancel, so a cancel reply shows the cancelled-order alert and a
        // verify reply shows the payment success dialog.
        val baseObserver: BaseObserver<String> = VerifyOtpObserver(this, isCancel)
        HttpRetrofitClientBase.getInstance()
            .executePost(
                (if (isCancel) "api/CMS/PubCancelOrder" else "api/CMS/PubVerifyOTP"),
                params, baseObserver
            )
    }

    /**
     * Cancels without the confirmation alert, because CancelOrderObserver closes the activity as
     * soon as the request succeeds.
     */
    fun verifyOTPCode() {
        showProgressDialog()
        val params = HashMap<String, String>()
        params.put("otpInfo", otpInfo?.info.toString())
        val baseObserver: BaseObserver<String> = CancelOrderObserver(this)
        HttpRetrofitClientBase.getInstance()
            .executePost(
                "api/CMS/PubCancelOrder",
                params, baseObserver
            )
    }

    companion object {
        /**
         * Callers put the OTPInfo under "NO_MORE_DATA" in the bundle so that onViewCreated can
         * read it.
         */
        fun newInstance(bundle: Bundle): VerifyOtpFragment {
            val fragment = VerifyOtpFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    }
