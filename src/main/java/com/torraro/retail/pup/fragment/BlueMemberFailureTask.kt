package com.torraro.retail.pup.fragment

/**
 * Runs on the UI thread when the member lookup fails: closes the progress dialog.
 */
class BlueMemberFailureTask(val observer: BlueMemberObserver) : Runnable {

    override fun run() {
        observer.fragment.hideProgressDialog()
    }
}
