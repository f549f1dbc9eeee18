/*
 * Runs on the UI thread after a coupon verify or remove reply has repriced the product rows. It
 * shows the coupon list and redraws the products. If the coupon is new, it adds the returned
 * coupon (if any) and shows the divider; if the coupon is already listed, it shows the duplicate
 * alert instead. The coupon input is cleared in both cases.
 */
package com.torraro.retail.pup.fragment

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import com.torraro.retail.pup.model.CouponModel
import com.torraro.retail.utils.DialogUtils
import com.owner.torraro.R

class CouponUpdateRunnable (private val observer: OrRemoveCouponObserver, private val duplicate: Boolean, private val couponModel: CouponModel?): Runnable {
    override fun run() {
        observer.fragment.requireView().findViewById<ViewGroup>(com.torraro.retail.R.id.rv_coupons).visibility = View.VISIBLE
        observer.fragment.productAdapter?.notifyDataSetChanged()
        if(!duplicate)
        {
            couponModel?.let {
                observer.fragment.lstCoupons.add(it)
                observer.fragment.requireView().findViewById<View>(com.torraro.retail.R.id.divide).visibility = View.VISIBLE
                // A removal refreshes the coupon adapter itself in onItemRemove.
                if (!observer.isDelete)
                    observer.fragment.mCouponAdapter?.notifyDataSetChanged()
            }
        }else {
            val alertDialog = DialogUtils.showAlertDialogOneButton(
                observer.fragment.activity,
                observer.fragment.getString(R.string.key_msg_coupon_duplicate)
            )
            alertDialog?.show()
        }
        observer.fragment.requireView().findViewById<AppCompatEditText>(com.torraro.retail.R.id.et_input_coupon).setText("")
    }
}
