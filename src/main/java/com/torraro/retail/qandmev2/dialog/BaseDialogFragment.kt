/*
 * A base DialogFragment that gives its dialog window an animation style once the activity is
 * created, and lets subclasses show one progress dialog and simple message dialogs on the child
 * fragment manager. The isShowProgress flag links the show and hide calls: repeated show calls are
 * ignored until hideProgressDialog dismisses the current progress dialog and clears the flag.
 */
package com.torraro.retail.qandmev2.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.dialog.ProgressDialog
import com.owner.torraro.R

open class BaseDialogFragment : DialogFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Before the dialog has a window, the safe calls in setDialogAnimation skip the
        // assignment.
        setDialogAnimation()
    }

    fun setDialogAnimation() {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
    }

    private var progressDialog: ProgressDialog? = null
    private var isShowProgress = false
    fun showProgressDialog(cancelable: Boolean?) {
        if (!isShowProgress) {
            isShowProgress = true
            // A null cancelable value makes the progress dialog non-cancelable.
            this.progressDialog = ProgressDialog().apply { setCancelable(cancelable ?: false) }
            this.progressDialog?.show(childFragmentManager,"PROGRESS_DIALOG")
        }
    }

    fun hideProgressDialog() {
        try {
            this.progressDialog?.run{
                dismiss()
                // The flag is reset only when a progress dialog exists; otherwise the call does
                // nothing.
                isShowProgress = false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showDialogMessage(message: String?) {
        // Only the description is given; the title is null.
        BaseWhiteDialog(null, message, null, null, true, null, null).show(childFragmentManager, "BaseWhiteDialog")
    }

    fun showDialogMessage(title: String?, description: String?) {
        try {
            BaseWhiteDialog(
                title,
                description,
                null,
                null,
                true,
                null,
                null
            ).show(childFragmentManager, "BaseWhiteDialog")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
