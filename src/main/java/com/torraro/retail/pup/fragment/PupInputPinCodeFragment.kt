/*
 * Collects a pin code, sends it to the server for verification and moves the flow on according to
 * the reply. The arguments carry a JSON string under "NO_MORE_DATA", which sets the input type
 * when the view is created and is sent again with the pin. A status view tracks progress with
 * values 0 (empty field), 1 (text entered or verification failed) and 2 (verified). A reply whose
 * payment_status is "2" posts a PUP_FRAGMENT event naming VerifyOtpFragment with the parsed
 * OTPInfo. Any other successful reply shows a success dialog, and input from that dialog closes
 * the activity.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.pup.dialog.BluePaymentSuccessFragmentDialog
import com.torraro.retail.pup.model.OTPInfo
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.view.PinCodeStatusView
import com.torraro.retail.view.setOnSingleClickListener
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PupInputPinCodeFragment : PupBaseFragment() {

    companion object {
        /**
         * The bundle must hold a JSON object string under "NO_MORE_DATA", because both
         * onViewCreated and verifyPinCode parse it.
         */
        fun newInstance(bundle: Bundle): PupInputPinCodeFragment {
            val fragment = PupInputPinCodeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The layout is resolved through the com.owner.torraro R class, not the imported
     * com.torraro.retail R.
     */
    override val layoutId: Int get() {
        return com.owner.torraro.R.layout.fragment_pup_input_pin_code
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Taps are ignored while the field is empty, so a request is only sent when at least one
        // character has been entered.
        requireView().findViewById<TextView>(R.id.tv_authenticate_pin).setOnSingleClickListener {
            if (requireView().findViewById<AppCompatEditText>(R.id.et_num_of_pin_code).text?.isNotEmpty()!!) {
                verifyPinCode()
            }
        }

        requireView().findViewById<AppCompatEditText>(R.id.et_num_of_pin_code)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                // Only emptiness matters here: typing "1234" keeps the indicator at 1, and
                // clearing the field drops it back to 0.
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    if (TextUtils.isEmpty(charSequence)) {
                        requireView().findViewById<PinCodeStatusView>(R.id.pg_order_status)
                            .updateCurrent(
                                0
                            )
                    } else {
                        requireView().findViewById<PinCodeStatusView>(R.id.pg_order_status)
                            .updateCurrent(
                                1
                            )
                    }
                }

                override fun afterTextChanged(editable: Editable) {
                }
            })

        // If the argument is missing, the !! throws here, and a non-JSON string makes JSONObject
        // throw, so the fragment cannot start without a valid argument.
        val jsonData = arguments?.getString("NO_MORE_DATA")
        val jsonObject = JSONObject(jsonData!!)
        // Pin code type "1" means a numeric, masked pin
        if (jsonObject.has("pin_code_type") && "1" == jsonObject.getString("pin_code_type")) {
            requireView().findViewById<AppCompatEditText>(R.id.et_num_of_pin_code)
                .setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            // An absent pin_code_type, or any value other than "1", falls back to plain text
            // input.
            requireView().findViewById<AppCompatEditText>(R.id.et_num_of_pin_code)
                .setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    private fun verifyPinCode() {
        showProgressDialog()

        val params = HashMap<String, String>()
        // The panelist id comes from the in-memory user info when it holds a non-empty value.
        // Otherwise it comes from the shared preferences key "panelistid", which yields an empty
        // string when unset.
        if (DataSingletonHelper.getInstance().blueUserInfo != null && !TextUtils.isEmpty(
                DataSingletonHelper.getInstance().blueUserInfo?.panelistid
            )
        ) {
            params["ec_panelistid"] =
                DataSingletonHelper.getInstance().blueUserInfo?.panelistid.toString()
        } else {
            params["ec_panelistid"] = AppHelper.sp.getString("panelistid", "").toString()
        }


        params["pincode"] =
            requireView().findViewById<AppCompatEditText>(R.id.et_num_of_pin_code).text.toString()
        // The argument JSON is parsed and serialized again before sending, so it must still be
        // valid JSON at this point.
        params["data"] =
            JSONObject(arguments?.getString("NO_MORE_DATA").toString()).toString()

        val observer = object :
            BaseObserver<String>(true) {
            // Both branches read required fields from the reply: "otpInfo" when the status is "2",
            // and "data" otherwise. If that field is missing, getString throws.
            override fun onSuccess(rootJsonObject: JSONObject, responseString: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                }
                // A missing payment_status key does not match, so such a reply takes the success
                // branch.
                if (rootJsonObject.has("payment_status") && "2" == rootJsonObject.getString("payment_status")) {
                    val otpInfo = Gson().fromJson(rootJsonObject.getString("otpInfo"), OTPInfo::class.java)
                    val messageEvent = MessageEvent()
                    messageEvent.content = "VerifyOtpFragment"
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUP_FRAGMENT
                    messageEvent.serializableValue = otpInfo
                    EventBus.getDefault().post(messageEvent)
                } else {
                    // The stored question model is cleared before any success UI is shown.
                    DataSingletonHelper.getInstance().currentQuestionModel = null
                    activity?.runOnUiThread {
                        requireView().findViewById<TextView>(R.id.tv_description).text =
                            getString(com.owner.torraro.R.string.key_pin_code_successfully_authenticated)
                        requireView().findViewById<PinCodeStatusView>(R.id.pg_order_status)
                            .updateCurrent(
                                2
                            )
                        // The dialog receives the raw "data" string, and the same string is parsed
                        // again below only to read an optional task_id.
                        val bluePaymentSuccessFragmentDialog =
                            BluePaymentSuccessFragmentDialog.newInstance(
                                rootJsonObject.getString(
                                    "data"
                                )
                            )
                        if (!bluePaymentSuccessFragmentDialog.isAdded) {
                            val jsonObject = JSONObject(rootJsonObject.getString("data"))
                            if (jsonObject.has("task_id")) {
                                bluePaymentSuccessFragmentDialog.setTaskId(jsonObject.getString("task_id"))
                            }
                            bluePaymentSuccessFragmentDialog.show(
                                fragmentManager!!,
                                "BluePaymentSuccessFragmentDialog"
                            )
                            // Any input the dialog reports finishes the hosting activity, which
                            // ends the flow.
                            bluePaymentSuccessFragmentDialog.setInputPinCodeDialogListener(object :
                                BluePaymentSuccessFragmentDialog.InputPinCodeDialogListener {
                                override fun onInput(input: String) {
                                    activity?.finish()
                                }

                            })
                        }
                    }
                }
            }

            // On failure the indicator goes back to 1 rather than 0, because the field still holds
            // text. The description then shows the failure string, and showErrorNetwork reports
            // the server message.
            override fun onFailure(throwable: Throwable, message: String) {
                activity?.runOnUiThread {
                    requireView().findViewById<PinCodeStatusView>(R.id.pg_order_status)
                        .updateCurrent(
                            1
                        )
                    requireView().findViewById<TextView>(R.id.tv_description).text =
                        getString(com.owner.torraro.R.string.key_pin_code_failed_authenticate)
                    hideProgressDialog()
                }
                showErrorNetwork(message)
            }
        }
        // The request is a POST to api/CMS/PubVerifyPinCode with three fields: ec_panelistid,
        // pincode and data.
        HttpRetrofitClientBase.getInstance().executePost(
            "api/CMS/PubVerifyPinCode",
            params,
            observer
        )
    }

    /**
     * This method only delegates to the base class and releases no views or listeners itself.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
