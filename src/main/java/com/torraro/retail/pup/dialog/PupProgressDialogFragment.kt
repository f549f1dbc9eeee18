/*
 * Shows a blocking, non-cancelable large progress spinner on a transparent, title-less dialog.
 * show() replaces any dialog fragment under the same tag and adds this one with a back-stack
 * transaction that tolerates state loss. dismissDialog closes the spinner's Dialog when it is
 * showing.
 */
package com.torraro.retail.pup.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.torraro.retail.utils.Log

class PupProgressDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): PupProgressDialogFragment {
            return PupProgressDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press cannot dismiss the fragment, and onCreateDialog applies the same rule to the
        // AlertDialog and to outside touches.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return if (activity == null) {
            super.onCreateDialog(savedInstanceState)
        } else {
            val builder = AlertDialog.Builder(activity!!)
            builder.setView(
                ProgressBar(
                    activity, null, android.R.attr.progressBarStyleLarge
                )
            )
            val progressDialog = builder.create()
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setCancelable(false)

            // The transparent window background leaves only the spinner visible, not the alert
            // dialog frame.
            progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            progressDialog
        }
    }

    fun dismissDialog() {
        try {
            // When no Dialog has been created yet this does nothing, and errors while dismissing
            // are printed rather than thrown.
            if (dialog != null) {
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * show Dialog
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Follows the same sequence as InputCodeFragmentDialog.show. It dismisses the fragment
        // under this tag, sets DialogFragment's internal dismissed and shown flags, then adds
        // itself with addToBackStack and commitAllowingStateLoss.
        val fragment = manager.findFragmentByTag(tag)
        if (fragment is DialogFragment) {
            Log.d("PupProgressDialogFragment", "dismiss")
            fragment.dismissAllowingStateLoss()
        }
        try {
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
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
