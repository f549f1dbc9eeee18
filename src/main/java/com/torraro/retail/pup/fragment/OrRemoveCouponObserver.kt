/*
 * Handles the reply to a coupon verify or remove request. On success it stores the parsed result
 * on the fragment and checks whether the returned coupon is already in the fragment's coupon list.
 * It then copies the server's prices, batch, quantity and tax onto each matching product row, and
 * queues CouponUpdateRunnable to redraw. Failure only queues a UI task.
 */
package com.torraro.retail.pup.fragment

import com.torraro.retail.pup.model.VerifyCouponResult
import com.torraro.retail.retrofit.BaseObserver
import com.google.gson.Gson
import org.json.JSONObject

class OrRemoveCouponObserver(
    val fragment: PupBarCodeButtonFragment,
    val isDelete: Boolean,
    withLoading: Boolean
) : BaseObserver<String>(withLoading) {

    override fun onSuccess(response: JSONObject, responseStr: String) {
        fragment.blueCheckOutResult = Gson().fromJson(responseStr, VerifyCouponResult::class.java)
        var isDuplicate = false
        fragment.activity?.runOnUiThread(CouponSuccessTask(this))
        val couponInfo = fragment.blueCheckOutResult?.coupon_info
        if (couponInfo != null) {
            // Example: the list holds codes A and B and the reply names B, so isDuplicate becomes
            // true and B is not added again.
            fragment.lstCoupons.forEach {
                if (it.coupon_code == couponInfo.coupon_code) {
                    isDuplicate = true
                }
            }
        }
        fragment.listProduct?.forEach {
            fragment.blueCheckOutResult?.items?.forEach { serverItem ->
                if (serverItem.product_code == it.product_code && serverItem.product_barcode == it.product_barcode) {
                    it.run {
                        discounted_price = serverItem.discounted_price
                        price_gross = serverItem.price_gross
                        batch_number = serverItem.batch_number
                        quantity = serverItem.quantity
                        tax_amount = serverItem.tax_amount
                        price_before_tax = serverItem.price_before_tax
                    }
                }
            }
        }
        fragment.activity?.runOnUiThread(CouponUpdateRunnable(this@OrRemoveCouponObserver, isDuplicate,couponInfo))
    }

    override fun onFailure(e: Throwable, errorMsg: String) {
        fragment.activity?.runOnUiThread(CouponFailureTask(this))
    }

}
