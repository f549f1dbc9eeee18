/*
 * Handles the estimate reply sent when the user confirms the product list. On success it queues a
 * UI task and computes a local total from the fragment's rows. It then posts a PUP_FRAGMENT event
 * naming PupCheckOutFragment, whose bundle holds the total, the parsed checkout result under
 * "NO_MORE_DATA" and the task id when one exists. On failure it queues a UI task and always shows
 * the network error, unlike the lookup observers, which show it only for scans.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.text.TextUtils
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.pup.model.BlueCheckOutResult
import com.torraro.retail.retrofit.BaseObserver
import com.google.gson.Gson
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class EstimatedListObserver(
    val fragment: PupBarCodeButtonFragment,
    withLoading: Boolean
) : BaseObserver<String>(withLoading) {

    override fun onSuccess(response: JSONObject, responseStr: String) {
        fragment.activity
            ?.runOnUiThread(EstimatedSuccessTask(this@EstimatedListObserver))
        // Local total. Each row is discounted_price × quantity, with price_gross in place of a 0
        // discounted_price. The sum is rounded to a whole number. Example: gross 12500, discount
        // 0, quantity 3 gives 37500.
        val total : Double? = fragment.listProduct?.sumOf {
            it.discounted_price.toDouble()
                .let { amount -> if (amount == 0.0) it.price_gross.toDouble() else amount } * it.quantity
        }?.roundToInt()?.toDouble()
        val result = Gson().fromJson(responseStr, BlueCheckOutResult::class.java)
        val bundle = Bundle()
        bundle.putDouble("total", total!!)
        bundle.putSerializable("NO_MORE_DATA", result)
        // The task id is the one the last product lookup stored on the fragment, so the next
        // screen receives it.
        if (!TextUtils.isEmpty(fragment.taskId)) {
            bundle.putString("task_id", "${fragment.taskId}")
        }
        val event = MessageEvent()
        event.content = "PupCheckOutFragment"
        event.bundle = bundle
        event.messageEventEnum = MessageEvent.MessageEventEnum.PUP_FRAGMENT
        EventBus.getDefault().post(event)
    }

    override fun onFailure(e: Throwable, errorMsg: String) {
        fragment.activity?.runOnUiThread(
            EstimatedFailureTask(this@EstimatedListObserver)
        )
        fragment.showErrorNetwork(errorMsg)
    }
}
