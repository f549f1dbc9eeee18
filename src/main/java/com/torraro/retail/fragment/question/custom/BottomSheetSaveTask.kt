/*
 * Shows a list dialog that cannot be cancelled and reports the tapped entry to an
 * OnForceCloseSurveyListener. A caller builds it with newInstance, passing a Bundle that holds a
 * string-array resource id under CHOICE_LIST and an optional TITLE. The caller then registers the
 * listener with setOnApplyListener and calls show. show dismisses any dialog fragment already
 * under the same tag, then commits this one onto the back stack with state loss allowed.
 * onCreateDialog picks the callbacks by list length: two entries mean stop or cancel, and any
 * other length means save, stop or cancel.
 */
package com.torraro.retail.fragment.question.custom

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.SurveyQuestionSingleton

class BottomSheetSaveTask : DialogFragment() {

    /**
     * This is set only through setOnApplyListener and is not kept in arguments, so a fragment
     * recreated by the system has none. While it is null, a tap still dismisses the dialog but
     * reports nothing.
     */
    private var listener: OnForceCloseSurveyListener? = null



    interface OnForceCloseSurveyListener {
        fun onCanCel()
        fun onSavedTask()
        fun onStopTask()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // remove old dialog if exist
        val oldView = manager.findFragmentByTag(tag)
        if (oldView is DialogFragment) {
            Log.d("InputSaveTaskNameFragmentDialog", "dismiss")
            oldView.dismissAllowingStateLoss()
        }
        // The two flags get the values a dialog shown through the base show() holds. If reflection
        // fails, the stack trace is printed and the transaction below still runs.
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
            e.printStackTrace()
        }
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.addToBackStack(null)
            // Allowing state loss lets the commit go through after the activity has saved its
            // state. An IllegalStateException from the transaction is only logged.
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (activity == null) return super.onCreateDialog(savedInstanceState)

        val builder = AlertDialog.Builder(activity!!)
        val choice: Int? = arguments?.getInt("CHOICE_LIST")
        val title: CharSequence? = arguments?.getString("TITLE")
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        val choiceList: Array<String>? =
            choice?.let { resources.getStringArray(it) }
        // When arguments are null, choiceList is null and is not of size 2, so it falls to the
        // three-entry mapping.
        val is2Option = choiceList?.size == 2
        // Nothing is preselected (-1). In a three-entry array, a tap on index 1 clears the
        // close-to-saved-offline flag and then calls onStopTask. In a two-entry array, index 1
        // calls onCanCel. An index with no branch leaves the dialog open.
        builder.setSingleChoiceItems(choiceList, -1) { dialog, which ->

            if (is2Option) {
                when(which){
                    0 -> {
                        listener?.onStopTask()
                        dialog.dismiss()
                    }
                    1 -> {
                        listener?.onCanCel()
                        dialog.dismiss()
                    }
                }

            }else {
                when (which) {
                    0 -> {
                        listener?.onSavedTask()
                        dialog.dismiss()
                    }
                    1 -> {
                        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(false)
                        listener?.onStopTask()
                        dialog.dismiss()
                    }
                    2 -> {
                        listener?.onCanCel()
                        dialog.dismiss()
                    }
                }
            }

        }
        val dlg = builder.create()
        dlg.setCanceledOnTouchOutside(false)
        // Both the dialog and the fragment are made non-cancelable, so back presses and outside
        // touches do nothing and only a list tap closes it.
        dlg.setCancelable(false)
        isCancelable = false

        if (dlg.window != null) dlg.window?.requestFeature(Window.FEATURE_NO_TITLE)
        AppHelper.hideKeyboard(activity)
        return dlg
    }

    fun setOnApplyListener(onApplyListener: OnForceCloseSurveyListener) {
        listener = onApplyListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The Bundle becomes the arguments read in onCreateDialog. The listener still has to be
         * set on the result.
         */
        fun newInstance(bundle: Bundle): BottomSheetSaveTask {
            return BottomSheetSaveTask().apply {
                arguments = bundle
            }
        }
    }
}
