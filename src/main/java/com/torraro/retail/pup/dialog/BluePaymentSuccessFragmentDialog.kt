/*
 * Shows a non-cancellable payment result dialog built from a JSON string passed through
 * newInstance, filling amount, member and point rows from the keys present. show closes any dialog
 * under the same tag and commits with state loss allowed. onCreateDialog parses the JSON and
 * chooses which rows show, based on the payload flags and on whether DataSingletonHelper holds a
 * member. onDismiss then finishes the hosting activity. The print button opens PrinterActivity
 * with the task id from setTaskId, and the close button dismisses the dialog and then calls the
 * listener with an empty string.
 */
package com.torraro.retail.pup.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.torraro.retail.activities.PrinterActivity
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.utils.Log
import com.owner.torraro.R

import java.util.Objects

import org.json.JSONObject

class BluePaymentSuccessFragmentDialog : DialogFragment() {
    /**
     * Set through setInputPinCodeDialogListener. Like taskId, this field is not stored in the
     * arguments, so it is lost if the system recreates the fragment.
     */
    private var uploadOffLineDataDialogListener: InputPinCodeDialogListener? = null
    private var taskId : String? = null

    /**
     * A fragment already under the same tag is dismissed first, and this one is then added by hand
     * instead of through super.show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val existingFragment = manager.findFragmentByTag(tag)

        if (existingFragment is DialogFragment) {
            Log.d("InputCodeFragmentDialog", "dismiss")
            existingFragment.dismissAllowingStateLoss()
        }
        try {
            // These private DialogFragment flags are set by reflection to the state super.show
            // would leave. If the fields cannot be reached, the error is printed and the add still
            // goes ahead.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissed.isAccessible = true
            shown.isAccessible = true
            dismissed.setBoolean(this, false)
            shown.setBoolean(this, true)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.addToBackStack(null)
            // commitAllowingStateLoss avoids the exception a normal commit throws after the
            // activity has saved its state. Any other IllegalStateException is only logged, and
            // the dialog is then not shown.
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")

        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no activity there is nothing to inflate the layout into, so a plain default dialog
        // is returned.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        val data = arguments?.getString("NO_MORE_DATA")
        val builder = AlertDialog.Builder(activity!!)
        val dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_blue_payment_success, null, false)
        builder.setView(dialogView)
        val inputPinCodeDialog = builder.create()
        inputPinCodeDialog.setCanceledOnTouchOutside(false)
        inputPinCodeDialog.setCancelable(false)
        // Both the dialog and the fragment are made non-cancellable, so back presses and outside
        // touches are ignored and the close button is the view that dismisses it.
        isCancelable = false
        inputPinCodeDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // requireNonNull makes creation fail with NullPointerException if the layout lacks any of
        // these ids, rather than failing later when the view is first used.
        val tv_title_payment_success = Objects.requireNonNull(
            dialogView!!.findViewById<TextView>(R.id.tv_title)
        )

        val tv_payment_success_ok = dialogView?.findViewById<View>(R.id.tv_print_receipt)
        tv_payment_success_ok?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // taskId is null here unless setTaskId was called before the tap, and the extra is
                // put either way.
                val intent = Intent(context, PrinterActivity::class.java)
                intent.putExtra("task_id", taskId)
                startActivity(intent)
            }

        })

        val tv_close = dialogView!!.findViewById<View>(R.id.tv_close)
        tv_close?.setOnClickListener {

            // Dismissing triggers onDismiss, which finishes the activity before the listener
            // receives its empty code.
            if (inputPinCodeDialog.isShowing) {
                inputPinCodeDialog.dismiss()
            }

            uploadOffLineDataDialogListener?.apply {
                onInput("")
            }

        }

        val tv_earned_point_value = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_earned_point_value)
        )

        val tv_used_blue_value = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_used_blue_value)
        )

        val tv_agent_name = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_agent_name)
        )

        val tv_address_name = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_address_name)
        )

        val tv_member_mbc_id = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_member_mbc_id)
        )

        val tv_member_blue_name = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_member_blue_name)
        )

        val tv_total_amount_value = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_total_amount_value)
        )

        val tv_paid_amount_value = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_paid_amount_value)
        )


        val tv_bank_amount_value = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_bank_amount_value)
        )

        val tv_total_point_value = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_total_point_value)
        )
        val tv_print_receipt = Objects.requireNonNull(
            dialogView.findViewById<TextView>(R.id.tv_print_receipt)
        )

        // An empty argument, or JSON that fails to parse, returns the dialog with only the
        // layout's default texts and visibility.
        var data_bundle: JSONObject? = null
        if (!TextUtils.isEmpty(data)) {
            try {
                data_bundle = JSONObject(data!!)
            } catch (e: Exception) {
                return inputPinCodeDialog
            }

        }
        if (data_bundle == null) {
            return inputPinCodeDialog
        }
        var isShowPoint = false
        // Only the exact string "1" turns this flag on; "0", "true" or a missing key leave it off.
        if (data_bundle.has("is_show_point")) {
            isShowPoint = "1" == data_bundle.getString("is_show_point").toString()
        }

        val hasEnableCash = data_bundle.has("enable_cash")
        // Falls back to the point flag when "enable_cash" is missing
        var isShowCash = isShowPoint
        if (hasEnableCash) {
            isShowCash = "1" == data_bundle.getString("enable_cash").toString()
        }

        // Each text is set only when its key exists, so an absent key keeps the layout's text. has
        // is checked first because getString throws for a missing key.
        if (data_bundle.has("pay_amt")){
            tv_bank_amount_value.setText(data_bundle.getString("pay_amt").toString())
        }

        if (data_bundle.has("agent_name")){
            tv_agent_name.setText(data_bundle.getString("agent_name").toString())
        }
        if (data_bundle.has("store_address")){
            tv_address_name.setText(data_bundle.getString("store_address").toString())
        }
        if (data_bundle.has("mbc_id")){
            tv_member_mbc_id.setText(data_bundle.getString("mbc_id").toString())
        }

        if (data_bundle.has("ec_fullname")){
            tv_member_blue_name.setText(data_bundle.getString("ec_fullname").toString())
        }

        if (data_bundle.has("member_point")){
            // Point values go through the string_value_of_blue format with the raw value as its
            // argument, while money values are shown exactly as sent.
            tv_total_point_value.text = getString(R.string.string_value_of_blue, data_bundle.getString("member_point").toString())
        }

        if (data_bundle.has("earn_point")){
            tv_earned_point_value.text = getString(R.string.string_value_of_blue, data_bundle.getString("earn_point").toString())
        }

        if (data_bundle.has("redeem_point")){
            tv_used_blue_value.text = getString(R.string.string_value_of_blue, data_bundle.getString("redeem_point").toString())
        }

        if (data_bundle.has("total_amt")){
            tv_total_amount_value.setText(data_bundle.getString("total_amt").toString())
        }
        
        if (data_bundle.has("cash_amt")){
            tv_paid_amount_value.setText(data_bundle.getString("cash_amt").toString())
        }
        
        // The print button is hidden only for the exact value "0". Any other value, or a missing
        // key, keeps it visible.
        if (data_bundle.has("mobile_receipt") ) {
            if ( data_bundle.getString("mobile_receipt") == "0"){
                tv_print_receipt.visibility = View.GONE
            }
        }
        // With no member stored, the non-member title shows and the paid amount shows whatever
        // enable_cash says. The member, point, used and bank rows are all hidden.
        if (DataSingletonHelper.getInstance().blueUserInfo == null) {
            tv_title_payment_success.setText(getString(R.string.key_order_has_been_confirmed_non_member))
            dialogView.findViewById<View>(R.id.tv_paid_amount).setVisible(true)
            dialogView.findViewById<View>(R.id.tv_paid_amount_value).setVisible(true)
            dialogView.findViewById<View>(R.id.tv_used_blue).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_earned_point).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_earned_point_value).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_total_point).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_total_point_value).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_member_mbc).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_member_mbc_id).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_member_blue).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_member_blue_name).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_bank_amount).setVisible(false)
            dialogView.findViewById<View>(R.id.tv_bank_amount_value).setVisible(false)
        } else {
            // Paid amount shows whenever the "enable_cash" key exists, even with value "0". The
            // point rows follow isShowPoint instead.
            dialogView.findViewById<View>(R.id.tv_paid_amount).setVisible(hasEnableCash)
            dialogView.findViewById<View>(R.id.tv_paid_amount_value).setVisible(hasEnableCash)

            // Example: is_show_point "1" and no enable_cash key give isShowPoint true and
            // hasEnableCash false, so a member sees earned and total points but no paid amount.
            // This branch leaves the used, bank and member rows as the layout sets them.
            dialogView.findViewById<View>(R.id.tv_earned_point).setVisible(isShowPoint)
            dialogView.findViewById<View>(R.id.tv_earned_point_value).setVisible(isShowPoint)

            dialogView.findViewById<View>(R.id.tv_total_point).setVisible(isShowPoint)
            dialogView.findViewById<View>(R.id.tv_total_point_value).setVisible(isShowPoint)
        }
        return inputPinCodeDialog
    }

    private fun View.setVisible(isVisible: Boolean) {
        // GONE is used rather than INVISIBLE, so hidden rows take up no space in the layout.
        visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Any dismissal, from the close button or elsewhere, also finishes the hosting activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        val activity = activity
        if (activity != null) {
            activity.finish()
        }
        super.onDismiss(dialog)
    }

    fun setTaskId(taskId: String) {
        this.taskId = taskId
    }

    fun setInputPinCodeDialogListener(inputPinCodeDialogListener: InputPinCodeDialogListener) {
        uploadOffLineDataDialogListener = inputPinCodeDialogListener
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface InputPinCodeDialogListener {
        fun onInput(code: String)
    }

    companion object {

        /**
         * The JSON payload goes into the arguments under NO_MORE_DATA, so it survives fragment
         * recreation, and onCreateDialog reads it back from there.
         */
        fun newInstance(data: String): BluePaymentSuccessFragmentDialog {
            val dialog = BluePaymentSuccessFragmentDialog()
            val args = Bundle()
            args.putString("NO_MORE_DATA", data)
            dialog.arguments = args
            return dialog
        }
    }
}
