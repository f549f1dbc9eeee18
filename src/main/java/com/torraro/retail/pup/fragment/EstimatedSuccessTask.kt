package com.torraro.retail.pup.fragment

/**
 * Runs on the UI thread when the estimate arrives: closes the progress dialog before the checkout screen opens.
 */
class EstimatedSuccessTask(val observer: EstimatedListObserver) : Runnable {

    override fun run() {
        observer.fragment.hideProgressDialog()
    }
}
