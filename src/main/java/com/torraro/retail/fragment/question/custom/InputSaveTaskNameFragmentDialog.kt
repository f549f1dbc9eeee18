/*
 * Asks for a task name in a dialog built from a custom layout that cannot be cancelled, and hands
 * the typed text to an InputPinCodeDialogListener. show first dismisses an older dialog fragment
 * under the same tag and sets the private shown flags by reflection. It then commits this fragment
 * onto the back stack with state loss allowed. The confirm button closes the dialog and pops the
 * back stack only when the text is non-empty, and then reports the text. The cancel button pops
 * and closes without reporting anything.
 */
package com.torraro.retail.fragment.question.custom

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.utils.Log
import com.owner.torraro.R

class InputSaveTaskNameFragmentDialog : DialogFragment() {


    /**
     * This is set through setInputPinCodeDialogListener. While it is null, confirming still closes
     * the dialog but reports nothing.
     */
    private var uploadOffLineDataDialogListener: InputPinCodeDialogListener? = null

    interface InputPinCodeDialogListener {
        fun onInput(taskName: String)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // remove old dialog if exist
        val oldView = manager.findFragmentByTag(tag)
        if (oldView is DialogFragment) {
            Log.d("InputSaveTaskNameFragmentDialog", "dismiss")
            oldView.dismissAllowingStateLoss()
        }
        try {
            // использую рефлексию т.к. поля mShownByMe и mDismissed  private
            val mShownByMe =
                DialogFragment::class.java.getDeclaredField("mShownByMe")
            val mDismissed =
                DialogFragment::class.java.getDeclaredField("mDismissed")
            mShownByMe.isAccessible = true
            mDismissed.isAccessible = true
            mShownByMe.setBoolean(this, true)
            mDismissed.setBoolean(this, false)
        } catch (e: Throwable) {
            // On a reflection failure the stack trace is printed and the commit below still runs.
            e.printStackTrace()
        }
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (activity == null) return super.onCreateDialog(savedInstanceState)

        // Create a custom layout for the dialog
        val builder = AlertDialog.Builder(activity!!)
        val inflater: LayoutInflater? = activity?.layoutInflater
        val view = inflater?.inflate(R.layout.dialog_save_task_name_input, null, false)
        builder.setView(view)

        val dlg = builder.create()
        dlg.setCanceledOnTouchOutside(false)
        dlg.setCancelable(false)
        // Back presses and outside touches are ignored, so only the two buttons close the dialog.
        isCancelable = false

        if (dlg.window != null) dlg.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val editText = view?.findViewById<View>(R.id.et_num_of_barcode) as AppCompatEditText
        val btn_yes = view?.findViewById<View>(R.id.tv_add_item)
        btn_yes?.setOnClickListener {
            AppHelper.hideKeyboard(activity)
            // Only the length is checked, so whitespace counts as text: " " closes the dialog,
            // while "" leaves it open.
            val inputPass= editText.text!!.toString().length>0
            if (inputPass && dlg.isShowing) {
                dlg.dismiss()
                // This runs after dismissing and pops the top entry of the activity's fragment
                // manager, which is the one show() pushed when show was given that manager.
                activity?.supportFragmentManager?.popBackStack()
            }
            // This runs on every tap, including for empty text while the dialog stays open, so the
            // listener can receive "".
            if (uploadOffLineDataDialogListener!=null){
                uploadOffLineDataDialogListener!!.onInput(editText.text!!.toString())
            }


        }
        val btn_no = view?.findViewById<View>(R.id.tv_cancel)
        btn_no?.setOnClickListener {
            AppHelper.hideKeyboard(activity)
            // This pops before dismissing, the reverse of the confirm order, and nothing reaches
            // the listener.
            if (dlg.isShowing) {
                activity?.supportFragmentManager?.popBackStack()
                dlg.dismiss()
            }
        }

        AppHelper.hideKeyboard(activity)

        return dlg
    }

    fun setInputPinCodeDialogListener(inputPinCodeDialogListener: InputPinCodeDialogListener) {
        uploadOffLineDataDialogListener = inputPinCodeDialogListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
