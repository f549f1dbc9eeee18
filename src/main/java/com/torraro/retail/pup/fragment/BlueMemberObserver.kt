/*
 * Handles the reply to a member QR code lookup. On success it saves the fragment's product list
 * into the shared question model and queues a UI task. Only a parsed result of 1 stores the member
 * in the singleton and posts a PUP_FRAGMENT event naming PupBlueMemberConfirmFragment, with the
 * member info attached. On failure it queues a UI task and shows the error only when isScan is
 * true.
 */
package com.torraro.retail.pup.fragment

import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.pup.model.BlueMemberQRCodeResult
import com.torraro.retail.retrofit.BaseObserver
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class BlueMemberObserver(
    val fragment: PupBarCodeButtonFragment,
    val isScan: Boolean,
    withLoading: Boolean
) : BaseObserver<String>(withLoading) {

    override fun onSuccess(response: JSONObject, responseStr: String) {
        DataSingletonHelper.getInstance().currentQuestionModel.chosenItems =
            fragment.listProduct as java.util.ArrayList<SubCategoryChild>?
        fragment.activity?.runOnUiThread(BlueMemberSuccessTask(this))
        val result = Gson().fromJson(responseStr, BlueMemberQRCodeResult::class.java)
        if (result.result != null) {
            if (result.result == 1) {
                val event = MessageEvent()
                event.content = "PupBlueMemberConfirmFragment"
                event.messageEventEnum = MessageEvent.MessageEventEnum.PUP_FRAGMENT
                event.serializableValue = result.ec_member_info
                // Once blueUserInfo is set, the fragment's getMemberOrProduct sends later codes to
                // product lookup.
                DataSingletonHelper.getInstance().blueUserInfo = result.ec_member_info
                EventBus.getDefault().post(event)
            }
        }
    }

    override fun onFailure(e: Throwable, errorMsg: String) {
        fragment.activity?.runOnUiThread(BlueMemberFailureTask(this))
        if (isScan)
            fragment.showErrorNetwork(errorMsg)
    }
}
