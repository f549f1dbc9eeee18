package com.torraro.retail.pup.fragment

/**
 * Runs on the UI thread when a coupon verify or remove answers: closes the progress dialog. CouponUpdateRunnable then refreshes the lists.
 */
class CouponSuccessTask(val observer: OrRemoveCouponObserver) : Runnable {

    override fun run() {
        observer.fragment.hideProgressDialog()
    }
}
