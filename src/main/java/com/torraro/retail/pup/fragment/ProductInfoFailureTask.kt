package com.torraro.retail.pup.fragment

/**
 * Runs on the UI thread when the product lookup fails: closes the progress dialog.
 */
class ProductInfoFailureTask(val observer: ProductInfoObserver) : Runnable {

    override fun run() {
        observer.fragment.hideProgressDialog()
    }
}
