/*
 * Prompts for a single code and hands the typed value to an InputPinCodeDialogListener. The code
 * is a numeric item barcode, or free text for a blue card member when the NO_MORE_DATA argument is
 * true. Instances must come from newInstance so the argument bundle exists, and the listener
 * should be set before showing. show() removes any dialog already under the same tag and adds this
 * one through a back-stack transaction. Confirming dismisses, pops that entry and then reports the
 * text, while cancel closes without reporting; back press and outside touches cannot close it.
 */
package com.torraro.retail.pup.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.utils.Log
import com.owner.torraro.R

class InputCodeFragmentDialog : DialogFragment() {

    /**
     * Optional receiver of the entered code; when it is null, confirming only closes the dialog.
     */
    private var uploadOffLineDataDialogListener: InputPinCodeDialogListener? = null

    companion object {
        fun newInstance(noMoreData: Boolean): InputCodeFragmentDialog {
            val fragment = InputCodeFragmentDialog()
            val args = Bundle()
            args.putBoolean("NO_MORE_DATA", noMoreData)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * show Dialog
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Any DialogFragment already added under the same tag is dismissed first, so one copy per
        // tag remains.
        val fragment = manager.findFragmentByTag(tag)
        if (fragment is DialogFragment) {
            Log.d("InputCodeFragmentDialog", "dismiss")
            fragment.dismissAllowingStateLoss()
        }
        try {
            // Sets DialogFragment's internal dismissed and shown-by-me flags the way the base
            // show() would, because this override commits its own transaction instead of calling
            // super. A failed field lookup is only printed.
            val dismissed =
                DialogFragment::class.java.getDeclaredField("mDismissed")
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissed.isAccessible = true
            shown.isAccessible = true
            dismissed.setBoolean(this, false)
            shown.setBoolean(this, true)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        try {
            // Allowing state loss keeps the commit from throwing after the activity has saved its
            // state. The back-stack entry added here is the one popBackStack later removes.
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }

    }

    /**
     * create Dialog
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no attached activity, a plain default dialog is returned, with no input view or
        // button handling.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        } else {
            val builder = AlertDialog.Builder(activity!!)
            val view = activity?.layoutInflater?.inflate(R.layout.dialog_product_input_pin, null, false)
            builder.setView(view)
            val uploadDataDialog = builder.create()
            uploadDataDialog.setCanceledOnTouchOutside(false)
            uploadDataDialog.setCancelable(false)
            isCancelable = false
            if (uploadDataDialog.window != null) {
                uploadDataDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            }
            val bundle = arguments
            // Throws if the arguments are missing, so this depends on newInstance having set them.
            val noMoreData: Boolean = bundle?.getBoolean("NO_MORE_DATA")!!
            val et_num_of_barcode: AppCompatEditText = view?.findViewById<View>(R.id.et_num_of_barcode) as AppCompatEditText
            // Text input accepts a member code, while number input limits the keyboard to digits
            // for barcodes.
            if (noMoreData) {
                et_num_of_barcode.inputType = InputType.TYPE_CLASS_TEXT
            } else {
                et_num_of_barcode.inputType = InputType.TYPE_CLASS_NUMBER
            }
            val title = if (noMoreData) {
                getString(R.string.key_input_blue_card_member)
            } else {
                getString(R.string.key_input_item_barcode_number)
            }
            view!!.findViewById<TextView>(R.id.tv_description).text = title
            val tvButtonTitle = if (noMoreData) {
                getString(R.string.key_confirm_items)
            } else {
                getString(R.string.key_add_item)
            }
            view.findViewById<TextView>(R.id.tv_add_item).text = tvButtonTitle
            view.findViewById<View>(R.id.tv_add_item)?.setOnClickListener {
                AppHelper.hideKeyboard(activity)
                // The dismiss and back-stack pop happen only while the dialog is showing, but the
                // listener is called either way.
                if (uploadDataDialog.isShowing) {
                    uploadDataDialog.dismiss()
                    activity?.supportFragmentManager?.popBackStack()
                }
                if (uploadOffLineDataDialogListener != null) {
                    uploadOffLineDataDialogListener?.onInput(et_num_of_barcode.text?.toString()!!)
                }
            }
            view.findViewById<View>(R.id.tv_cancel)?.setOnClickListener {
                AppHelper.hideKeyboard(activity)
                if (uploadDataDialog.isShowing) {
                    activity?.supportFragmentManager?.popBackStack()
                    uploadDataDialog.dismiss()
                }
            }
            AppHelper.hideKeyboard(activity)
            return uploadDataDialog
        }
    }

    fun setInputPinCodeDialogListener(inputPinCodeDialogListener: InputPinCodeDialogListener) {
        this.uploadOffLineDataDialogListener = inputPinCodeDialogListener
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    interface InputPinCodeDialogListener {
        fun onInput(code: String)
    }

}
