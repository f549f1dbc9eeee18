/*
 * Runs on the UI thread after a product lookup: hides the keyboard and progress dialog, then shows
 * the add-product sheet for the returned product, which must be present.
 */
package com.torraro.retail.pup.fragment

import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.pup.model.BarCodeProductCodeResult

class ProductInfoSuccessTask(val observer: ProductInfoObserver, val barCodeProductCodeResult: BarCodeProductCodeResult) : Runnable {

    override fun run() {
        AppHelper.hideKeyboard(observer.fragment.activity)
        observer.fragment.hideProgressDialog()
        observer.fragment.showBottomSheetAddProduct(barCodeProductCodeResult.product_info!!)
    }
}
