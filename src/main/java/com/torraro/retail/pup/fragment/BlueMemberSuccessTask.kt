package com.torraro.retail.pup.fragment

import com.torraro.retail.helpers.AppHelper

/**
 * Runs on the UI thread when the member lookup answers: hides the keyboard and closes the progress
 * dialog before a found member opens the confirm screen.
 */
class BlueMemberSuccessTask(val observer: BlueMemberObserver) : Runnable {

    override fun run() {
        AppHelper.hideKeyboard(observer.fragment.activity)
        observer.fragment.hideProgressDialog()
    }
}
