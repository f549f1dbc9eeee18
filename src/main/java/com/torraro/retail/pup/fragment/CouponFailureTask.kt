package com.torraro.retail.pup.fragment

/**
 * Runs on the UI thread when a coupon verify or remove fails: closes the progress dialog.
 */
class CouponFailureTask(val observer: OrRemoveCouponObserver) : Runnable {

    override fun run() {
        observer.fragment.hideProgressDialog()
    }
}
