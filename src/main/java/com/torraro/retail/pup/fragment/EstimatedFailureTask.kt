package com.torraro.retail.pup.fragment

/**
 * Runs on the UI thread when the estimate request fails: closes the progress dialog.
 */
class EstimatedFailureTask(val observer: EstimatedListObserver) : Runnable {

    override fun run() {
        observer.fragment.hideProgressDialog()
    }
}
