/*
 * Handles the blue-point lookup response for POMultiPriceConfirmFragment. It parses the raw body
 * into a BlueInfoResponse. When isSuccess is 1, it builds the fragment's BlueAccountItem using the
 * fragment's totalAmount, stores the show-point flag and refreshes the blue-account views on the
 * UI thread. Any other isSuccess value sends the server's errMsg to showError.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import com.torraro.retail.database.bean.BlueInfoResponse
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.BlueAccountItem
import com.torraro.retail.retrofit.BaseObserver
import com.google.gson.Gson

import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

class BluePointObserver(private val fragment: POMultiPriceConfirmFragment,
                        isShowDialog: Boolean) : BaseObserver<String>(isShowDialog) {
    override fun onSuccess(result: JSONObject, response: String) {
        // The waiting indicator is hidden before parsing, so it goes away even when the body
        // parses to null and nothing else happens.
        fragment.questionActivity?.hideWaiting()
        val blueItem = Gson().fromJson(response, BlueInfoResponse::class.java)
        if (blueItem != null) {
            if (blueItem.isSuccess == 1) {
                fragment.context?.runOnUiThread {
                    fragment.blueAccountItem = BlueAccountItem(
                            blueItem.pointConversion, blueItem.memberPoint, blueItem.earnPoint, blueItem.maxRedeemPoint,
                            fragment.totalAmount)
                    AppHelper.setShowBluePoint(blueItem.isShowPoint == "1")
                    fragment.notifyUpdateBlueAccount()
                    fragment.checkToShowBlue()
                }
            } else {
                fragment.showError(blueItem.errMsg)
            }
        }

    }

    override fun onFailure(e: Throwable, errorMsg: String) {
    }
}
