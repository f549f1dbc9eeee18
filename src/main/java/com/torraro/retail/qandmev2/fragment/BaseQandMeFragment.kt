/*
 * Gives fragments shared helpers for message dialogs, a single progress dialog, hiding the soft
 * keyboard and opening URLs in a browser dialog. Every dialog is shown on childFragmentManager, so
 * it is tied to this fragment. The progress helpers share progressDialog and isShowProgress: a
 * show creates and displays a dialog only while the flag is false, and a hide dismisses it and
 * clears the flag, so shows and hides should be called in pairs. showRedeemSuccessDialog passes
 * each URL the redeem dialog reports on to openBrowser.
 */
package com.torraro.retail.qandmev2.fragment

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.dialog.ProgressDialog
import com.torraro.retail.fragment.notification.BrowserDialog
import com.torraro.retail.models.reward.VoucherItem
import com.torraro.retail.qandmev2.dialog.RedeemSuccessDialog

open class BaseQandMeFragment : Fragment() {
    private var progressDialog: ProgressDialog? = null
    /**
     * True from a show until a hide completes, so that progress dialogs are never stacked.
     */
    private var isShowProgress = false

    // Region Dialog
    fun showDialogMessage(message: String?) {
        // Errors thrown while showing the dialog are printed and not passed on to the caller.
        try {
            val dialog = BaseWhiteDialog(msg = message)
            dialog.show(childFragmentManager, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showDialogMessage(title: String?, message: String?) {
        try {
            val dialog = BaseWhiteDialog(title, message)
            dialog.show(childFragmentManager, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressDialog(show: Boolean?) {
        // A second call before hideProgressDialog does nothing, so at most one progress dialog is
        // shown.
        if (!isShowProgress) {
            isShowProgress = true
            progressDialog = ProgressDialog()
            progressDialog!!.show(childFragmentManager, "PROGRESS_DIALOG")
        }
    }

    fun hideProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
                isShowProgress = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // endregion

    // Region Hide keyboard
    fun hideKeyboard() {
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        val view = activity?.currentFocus
        if (view != null) {
            val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun openBrowser(title: String? = null, url: String? = null) {
        val dialog = BrowserDialog(url, title = title)
        dialog.show(childFragmentManager, "BrowserDialog")
    }

    fun showRedeemSuccessDialog(item: VoucherItem) {
        try {
            // URLs reported by the dialog open in the browser dialog with no title.
            val dialog = RedeemSuccessDialog(item) { url ->
                openBrowser(url = url)
            }
            dialog.show(childFragmentManager, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
