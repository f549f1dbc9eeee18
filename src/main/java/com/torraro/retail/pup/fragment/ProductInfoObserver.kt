/*
 * Handles the reply to a product barcode lookup. On success it stores the reply's task id on the
 * fragment and queues ProductInfoSuccessTask with the parsed result. On failure it queues a UI
 * task and shows the error only for scanned codes.
 */
package com.torraro.retail.pup.fragment

import com.torraro.retail.pup.model.BarCodeProductCodeResult
import com.torraro.retail.retrofit.BaseObserver
import com.google.gson.Gson
import org.json.JSONObject

class ProductInfoObserver(
    val fragment: PupBarCodeButtonFragment,
    val isScan: Boolean,
    withLoading: Boolean
) : BaseObserver<String>(withLoading) {

    override fun onSuccess(response: JSONObject, responseStr: String) {
        val result = Gson().fromJson(responseStr, BarCodeProductCodeResult::class.java)
        fragment.taskId = result.task_id
        fragment.activity?.runOnUiThread(
            ProductInfoSuccessTask(
                this,
                result
            )
        )
    }

    override fun onFailure(e: Throwable, errorMsg: String) {
        fragment.activity?.runOnUiThread(ProductInfoFailureTask(this))
        if (isScan)
            fragment.showErrorNetwork(errorMsg)
    }
}
