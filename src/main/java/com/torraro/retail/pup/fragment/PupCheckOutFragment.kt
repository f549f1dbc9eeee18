/*
 * Lets the user pay an order total by redeeming points (the whole allowed amount or a typed
 * amount), by a bank item, or by cash when no user info is loaded, then submits the order and
 * moves to the next screen. onActivityCreated reads the arguments, wires the listeners and calls
 * handleData, which sets totalAmount and useAllBlue. Every selection change goes through
 * updateFullAmount and updateButtonStatus, which share the numeric fields. A checkout button runs
 * calculatePayment, which checks the selections and calls submitOrder. submitOrder posts the order
 * and, on success, posts an EventBus event or shows a success dialog, depending on the checkout
 * type.
 */
package com.torraro.retail.pup.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.pup.dialog.BluePaymentSuccessFragmentDialog
import com.torraro.retail.pup.model.BlueCheckOutResult
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.google.gson.Gson

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.min

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PupCheckOutFragment : PupBaseFragment() {
    /**
     * Overwritten by handleData from the "total" argument, so this starting value is never used
     * for payment.
     */
    private var totalAmount = 490.0
    /**
     * Replaced by member_point only when a BlueCheckOutResult argument is present.
     */
    private var totalBlue = 150.0
    /**
     * Amount redeemed when the "all" radio is chosen: max_redeem_point capped at totalAmount, or 0
     * when there is no result.
     */
    private var useAllBlue = 0.0
    /**
     * Amount typed into et_input_point, as reported by the text watcher; resetInputBlue sets it to
     * 0.
     */
    private var inputBlue = 0.0
    private var inputAmount = 10.0
    /**
     * Total minus the points currently applied, as shown in tv_full_amount; sent rounded as
     * cash_amount.
     */
    private var fullAmount = 0.0
    /**
     * Set only by calculatePayment for QR and PIN checkout, so a cash order sends whatever value
     * it last held (0.0 if never set).
     */
    private var paymentAmount = 0.0
    private var mBlueCheckOutResult: BlueCheckOutResult? = null
    /**
     * Comes from the "task_id" argument and is replaced by any task_id in the server response.
     */
    internal var taskId: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If present, the NO_MORE_DATA argument must be a BlueCheckOutResult; any other type makes
        // the !! throw.
        if (arguments?.getSerializable("NO_MORE_DATA") != null) {
            val serializedResult = arguments?.getSerializable("NO_MORE_DATA")
            mBlueCheckOutResult = (serializedResult as? BlueCheckOutResult)!!
        }
        if (arguments?.getString("task_id") != null) {
            taskId = arguments?.getString("task_id", "")
        }
        // Type codes 0 (QR), 1 (PIN) and 2 (cash) are sent as checkout_type and pick the onSuccess
        // branch.
        requireView().findViewById<TextView>(R.id.tv_generate_qr_code)
            .setOnclickSingle {
                calculatePayment(0)
            }
        requireView().findViewById<TextView>(R.id.tv_input_pin_code).setOnclickSingle {
            calculatePayment(1)
        }
        requireView().findViewById<TextView>(R.id.tv_cash_check_out).setOnclickSingle {
            calculatePayment(2)
        }
        // The two point radios act as a pair: clicking one sets the other to the opposite state.
        // Choosing "all" clears and disables the typed input, so calculatedFullAmount falls back
        // to useAllBlue.
        requireView().findViewById<RadioButton>(R.id.rd_point_all).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.rd_point_input).isChecked =
                !requireView().findViewById<RadioButton>(R.id.rd_point_all).isChecked
            if (requireView().findViewById<RadioButton>(R.id.rd_point_all).isChecked) {
                resetInputBlue()
                requireView().findViewById<CheckBox>(R.id.cb_item_blue).isChecked = true
                setMultiCheckedBG(requireView().findViewById(R.id.item_blue), true)
                updateFullAmount()
                updateButtonStatus()
            }
            DataSingletonHelper.getInstance().isInputBlue =
                requireView().findViewById<RadioButton>(R.id.rd_point_input).isChecked
        }
        // Choosing typed input enables the field and the bank item. inputBlue keeps its last value
        // until the watcher reports a new one.
        requireView().findViewById<RadioButton>(R.id.rd_point_input).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.rd_point_all).isChecked =
                !requireView().findViewById<RadioButton>(R.id.rd_point_input).isChecked
            if (requireView().findViewById<RadioButton>(R.id.rd_point_input).isChecked) {
                enableView(requireView().findViewById(R.id.et_input_point), true)
                enableView(requireView().findViewById(R.id.ll_input_point), true)
                enableView(requireView().findViewById(R.id.item_bank), true)
                requireView().findViewById<CheckBox>(R.id.cb_item_blue).isChecked = true
                setMultiCheckedBG(requireView().findViewById(R.id.item_blue), true)
                updateFullAmount()
                updateButtonStatus()
            }
            DataSingletonHelper.getInstance().isInputBlue =
                requireView().findViewById<RadioButton>(R.id.rd_point_input).isChecked
        }
        // Setting rd_point_all.isChecked in code does not fire its OnClickListener, so only the
        // radio changes here. Unchecking clears both radios and the input, which leaves inputBlue
        // at 0 and the full total payable.
        requireView().findViewById<CheckBox>(R.id.cb_item_blue).setOnClickListener {
            setMultiCheckedBG(
                requireView().findViewById(R.id.item_blue),
                requireView().findViewById<CheckBox>(R.id.cb_item_blue).isChecked
            )
            if (requireView().findViewById<CheckBox>(R.id.cb_item_blue).isChecked) {
                requireView().findViewById<RadioButton>(R.id.rd_point_all).isChecked = true
            } else {
                resetInputBlue()
                requireView().findViewById<RadioButton>(R.id.rd_point_input).isChecked = false
                requireView().findViewById<RadioButton>(R.id.rd_point_all).isChecked = false
                setMultiCheckedBG(requireView().findViewById(R.id.item_bank), true)
            }
            updateFullAmount()
            updateButtonStatus()
        }
        // The background follows every change to the checked state, including the ones
        // updateButtonStatus makes in code.
        requireView().findViewById<CheckBox>(R.id.cb_item_bank)
            .setOnCheckedChangeListener { _, isChecked ->
                setMultiCheckedBG(
                    requireView().findViewById(R.id.item_bank),
                    isChecked
                )
            }
        // handleData must run before setLimitWatcher below, because it sets useAllBlue. initUI
        // clears the field before the watcher is attached, so that setText triggers no callback.
        handleData()
        initUI()
        val textWatcher =
            DecimalTextWatcher(requireView().findViewById(R.id.et_input_point),
                object : OnEditTextDataChange {
                    // Each edit copies the parsed value into inputBlue and recomputes the total
                    // and the bank state.
                    override fun onItemChange(text: String, value: Double) {
                        inputBlue = value
                        updateFullAmount()
                        updateButtonStatus()
                    }
                }, 0)
        // The watcher is attached only when user info exists. Without it, typing never changes
        // inputBlue.
        if (DataSingletonHelper.getInstance().blueUserInfo != null) {
            textWatcher.setLimitWatcher(useAllBlue)
            requireView().findViewById<AppCompatEditText>(R.id.et_input_point)
                .addTextChangedListener(textWatcher)
            enableView(
                requireView().findViewById(R.id.et_input_point),
                DataSingletonHelper.getInstance().isInputBlue
            )
            enableView(
                requireView().findViewById(R.id.ll_input_point),
                DataSingletonHelper.getInstance().isInputBlue
            )
        }
    }

    /**
     * When neither radio is checked, inputBlue (0 after a reset) is used. Example: total 490,
     * "all" selected, useAllBlue 150 gives remaining 340, so bank is enabled and checked; with
     * useAllBlue 490, remaining is 0 and bank is disabled and unchecked.
     */
    private fun updateButtonStatus() {
        val pointUsed =
            if (requireView().findViewById<RadioButton>(R.id.rd_point_all).isChecked) useAllBlue else inputBlue
        val remaining = totalAmount - pointUsed
        enableView(requireView().findViewById(R.id.item_bank), remaining > 0)
        enableView(requireView().findViewById(R.id.cb_item_bank), remaining > 0)
        requireView().findViewById<CheckBox>(R.id.cb_item_bank).isChecked = remaining > 0
    }

    /**
     * Cash needs the no-account cash box checked and always sends 0 redeemed points. The other
     * types need the bank box checked whenever points do not cover the total. Example: total 490
     * with 200 typed gives paymentAmount 290, so bank must be checked.
     */
    private fun calculatePayment(type: Int) {
        // cash
        if (type == 2) {
            if (!requireView().findViewById<CheckBox>(R.id.cb_item_no_account_cash).isChecked) {
                showDialog()
                return
            }
            submitOrder(type,0.0)
            return
        }
        val pointUsed =
            if (requireView().findViewById<RadioButton>(R.id.rd_point_all).isChecked) useAllBlue else inputBlue
        paymentAmount = totalAmount - pointUsed
        if (paymentAmount > 0) {
            if (!requireView().findViewById<CheckBox>(R.id.cb_item_bank).isChecked) {
                showDialog()
                return
            }
        }
        submitOrder(type,pointUsed)
    }

    /**
     * One alert covers both missing-selection cases in calculatePayment.
     */
    private fun showDialog() {
        DialogUtils.showAlertDialogOneButton(
            activity, getString(com.owner.torraro.R.string.key_msg_not_enough_money)
        ).show()
    }

    /**
     * The text is cleared before inputBlue is forced to 0, so anything the watcher reports for the
     * empty text is overridden.
     */
    private fun resetInputBlue() {
        enableView(requireView().findViewById(R.id.et_input_point), false)
        enableView(requireView().findViewById(R.id.ll_input_point), false)
        requireView().findViewById<AppCompatEditText>(R.id.et_input_point)
            .clearFocus()
        requireView().findViewById<AppCompatEditText>(R.id.et_input_point)
            .setText("")
        inputBlue = 0.0
        updateFullAmount()
    }

    private fun initUI() {
        resetInputBlue()
    }

    /**
     * Disabled views are dimmed to 45% opacity as well as made non-interactive.
     */
    private fun enableView(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        view.alpha = (if (enabled) 1f else 0.45f)
    }

    private fun showOrHideView(view: View, visible: Boolean) {
        view.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    @SuppressLint("SetTextI18n")
    private fun handleData() {
        // Bundle.getDouble returns 0.0 when "total" is absent. The !! throws only when the
        // arguments themselves are null.
        totalAmount = arguments?.getDouble("total")!!
        requireView().findViewById<TextView>(R.id.tv_total_amount).text =
            StringHelper.convertPriceFromDouble(totalAmount) + " VND"
        if (mBlueCheckOutResult != null) {
            // member_point and max_redeem_point must be non-null whenever a result is present, or
            // the !! throws.
            totalBlue = mBlueCheckOutResult?.member_point?.toDouble()!!
            requireView().findViewById<TextView>(R.id.tv_member_point).text =
                StringHelper.convertPriceFromDouble(totalBlue)
            // Caps the redeemable amount at the order total. Example: max_redeem_point 600 with
            // total 490 gives 490; max 150 gives 150.
            useAllBlue = min(
                mBlueCheckOutResult?.max_redeem_point?.toDouble()!!,
                totalAmount
            )
        }
        requireView().findViewById<TextView>(R.id.tv_point_exchange_all).text =
            StringHelper.convertPriceFromDouble(useAllBlue)
        updateFullAmount()
        if (totalBlue <= 0) {
            setMultiCheckedBG(requireView().findViewById(R.id.item_blue), false)
        }
        // Without user info, only the cash options are shown. With it, the PIN, QR, point and bank
        // options are shown instead.
        showOrHideView(
            requireView().findViewById(R.id.item_no_account_cash),
            DataSingletonHelper.getInstance().blueUserInfo == null
        )
        showOrHideView(
            requireView().findViewById(R.id.tv_cash_check_out),
            DataSingletonHelper.getInstance().blueUserInfo == null
        )
        showOrHideView(
            requireView().findViewById(R.id.tv_input_pin_code),
            DataSingletonHelper.getInstance().blueUserInfo != null
        )
        showOrHideView(
            requireView().findViewById(R.id.tv_generate_qr_code),
            DataSingletonHelper.getInstance().blueUserInfo != null
        )
        showOrHideView(
            requireView().findViewById(R.id.item_blue),
            DataSingletonHelper.getInstance().blueUserInfo != null
        )
        showOrHideView(
            requireView().findViewById(R.id.item_bank),
            DataSingletonHelper.getInstance().blueUserInfo != null || false
        )
    }

    /**
     * Points are subtracted as the chosen amount only when the blue box and the "all" radio are
     * both checked; otherwise inputBlue is subtracted. Example: total 490, "all" with useAllBlue
     * 150 gives 340; typed 200 gives 290; blue unchecked (inputBlue reset to 0) gives 490.
     */
    private fun calculatedFullAmount() {
        val point =
            if (inputBlue != 0.0) inputBlue else useAllBlue
        fullAmount =
            totalAmount - if (requireView().findViewById<CheckBox>(R.id.cb_item_blue).isChecked
                && requireView().findViewById<RadioButton>(R.id.rd_point_all).isChecked
            ) point else inputBlue
    }

    private fun updateFullAmount() {
        calculatedFullAmount()
        requireView().findViewById<TextView>(R.id.tv_full_amount).text =
            StringHelper.convertPriceFromDouble(fullAmount)
    }

    private fun setMultiCheckedBG(view: View, isChecked: Boolean) {
        if (isChecked) {
            view.setBackgroundResource(com.owner.torraro.R.drawable.bg_item_payment_selected)
        } else {
            view.setBackgroundResource(com.owner.torraro.R.drawable.bg_item_payment_unselected)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val layoutId: Int get() {
        return com.owner.torraro.R.layout.fragment_pup_check_out
    }

    /**
     * Builds a flat string map for the POST; nested values such as receiver_info and data go in as
     * JSON text.
     */
    private fun submitOrder(typeCheckOut: Int, usedPoint: Double) {
        AppHelper.hideKeyboard(activity)
        showProgressDialog()
        val receiverInfo = JSONObject()
        receiverInfo.put("name", DataSingletonHelper.getInstance().blueUserInfo?.fullname)
        receiverInfo.put(
            "panelistid",
            DataSingletonHelper.getInstance().blueUserInfo?.panelistid
        )
        val params: MutableMap<String, String> = HashMap()
        // Uses the panelistid from user info when it is non-empty, otherwise the one stored in
        // shared preferences, defaulting to "".
        params["ec_panelistid"] =
            if (DataSingletonHelper.getInstance().blueUserInfo != null && !TextUtils.isEmpty(
                    DataSingletonHelper.getInstance().blueUserInfo?.panelistid
                )) DataSingletonHelper.getInstance().blueUserInfo?.panelistid.toString() else AppHelper.sp.getString(
                "panelistid", ""
            ).toString()
        // authentication_type is sent only when it is non-null and non-empty.
        if (DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type != null
            && DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type?.isNotEmpty()!!
        ) {
            params["authentication_type"] =
                DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type.toString()
        }
        if (typeCheckOut == 2) {
            // Rounds half up to a whole amount. Example: fullAmount 339.5 is sent as "340".
            var sumTotal = BigDecimal(fullAmount).setScale(0, RoundingMode.HALF_UP)
            Log.e("PupCheckOut", "sumTotal:$sumTotal : ")
            params["cash_amount"] = sumTotal.toString()
        }
        if (mBlueCheckOutResult != null) {
            if (mBlueCheckOutResult?.earn_point != null) {
                params["earn_point"] = mBlueCheckOutResult?.earn_point!!
            }

            if (mBlueCheckOutResult?.data != null) {
                // The result's data is serialized back to JSON with Gson.
                params["data"] = Gson().toJson(mBlueCheckOutResult?.data)
            }
        }

        params["checkout_type"] = typeCheckOut.toString()
        // Double.toString form, e.g. 150.0 is sent as "150.0".
        params["redeem_point"] = usedPoint.toString()
        params["remaining_amount"] = paymentAmount.toString()
        params["receiver_info"] = receiverInfo.toString()
        if (!TextUtils.isEmpty(taskId)) params["task_id"] = taskId.toString()

        HttpRetrofitClientBase.getInstance().executePost("/api/CMS/PubSubmitOrder", params, object :
            BaseObserver<String>(true) {
            override fun onSuccess(jsonObject: JSONObject, message: String) {
                // Hiding the progress dialog is posted to the UI thread, as the callback is not
                // assumed to run on it.
                activity?.runOnUiThread { hideProgressDialog() }
                when (typeCheckOut) {
                    0 -> {
                        // "data" holds a JSON string that is parsed again. Only the QR string is
                        // handed to PupGenerateQRCodeFragment through the event.
                        val dataJson = JSONObject(jsonObject.getString("data"))
                        if (dataJson.has("task_id"))
                            taskId = dataJson.getString("task_id")
                        val bundle = Bundle()
                        if (dataJson.has("qr_code_string")) {
                            bundle.putString("NO_MORE_DATA", dataJson.getString("qr_code_string"))
                        }
                        val event = MessageEvent()
                        event.content = "PupGenerateQRCodeFragment"
                        event.bundle = bundle
                        event.messageEventEnum =
                            MessageEvent.MessageEventEnum.PUP_FRAGMENT
                        EventBus.getDefault().post(event)
                    }
                    1 -> {
                        val bundle = Bundle()
                        if (jsonObject.has("data")) {
                            // The PIN screen gets the whole data string under NO_MORE_DATA, not
                            // just one field.
                            val stringData = jsonObject.getString("data")
                            val dataJson = JSONObject(jsonObject.getString("data"))
                            if (dataJson.has("task_id"))
                                taskId = dataJson.getString("task_id")
                            bundle.putString("NO_MORE_DATA", stringData)
                        }
                        val event = MessageEvent()
                        event.bundle = bundle
                        event.content = "PupInputPinCodeFragment"
                        event.messageEventEnum =
                            MessageEvent.MessageEventEnum.PUP_FRAGMENT
                        EventBus.getDefault().post(event)
                    }
                    else -> {
                        // Clears the current question model before the completion dialog is shown.
                        DataSingletonHelper.getInstance().currentQuestionModel = null
                        activity?.runOnUiThread {
                            val bundle = Bundle()
                            bundle.putString(
                                "PupDialogFragment",
                                getString(com.owner.torraro.R.string.key_cash_checkout_completed)
                            )
                            val paymentSuccessDialog =
                                BluePaymentSuccessFragmentDialog.newInstance(
                                    jsonObject.getString("data")
                                )
                            if (!paymentSuccessDialog.isAdded) {
                                // fragmentManager must be non-null here, and taskId must end up
                                // non-null from the response or the arguments, or the !! calls
                                // throw.
                                paymentSuccessDialog.show(fragmentManager!!, "BluePaymentSuccessFragmentDialog")
                                val dataJson = JSONObject(jsonObject.getString("data"))
                                if (dataJson.has("task_id"))
                                    taskId = dataJson.getString("task_id")
                                paymentSuccessDialog.setTaskId(taskId!!)
                                paymentSuccessDialog.setInputPinCodeDialogListener(object :
                                    BluePaymentSuccessFragmentDialog.InputPinCodeDialogListener {
                                    override fun onInput(pinCode: String) {
                                        // Submitting in the success dialog finishes the hosting
                                        // activity.
                                        activity?.finish()
                                    }

                                })
                            }
                        }
                    }
                }
            }

            // Hides the progress dialog and reports the error message; no state is changed.
            override fun onFailure(e: Throwable, errorMsg: String) {
                activity?.runOnUiThread { hideProgressDialog() }
                showErrorNetwork(errorMsg)
            }
        })
    }

    companion object {
        /**
         * The args must contain "total" and may also hold NO_MORE_DATA (a BlueCheckOutResult) and
         * "task_id".
         */
        fun newInstance(args: Bundle): PupCheckOutFragment {
            val fragmentApp = PupCheckOutFragment()
            fragmentApp.arguments = args
            return fragmentApp
        }
    }
}
