/*
 * Collects an optional signature and submits an approve or reject decision for one summary task.
 * Intent extras set the task id, the direction, a status override and whether signing is required.
 * Pressing submit checks the pad, asks for a reason when rejecting, then either exports and
 * uploads the signature before calling submitSummaryApproval with its path, or calls it directly.
 * The reply is shown in a dialog whose dismissal returns RESULT_OK and closes the screen.
 */
package com.torraro.retail.activities

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.view.View
import com.owner.torraro.R
import com.torraro.retail.dialog.RejectReasonDialog
import com.torraro.retail.enum_.SignatureStatus
import com.torraro.retail.utils.BitmapUtil
import kotlinx.android.synthetic.main.activity_signature.*

class SignatureActivity : BaseTaskSummaryActivity() {

    private var taskId: String? = null
    // Stays true only when the Intent has no extras at all; if extras exist without IS_APPROVED,
    // getBoolean yields false.
    var isApproved : Boolean = true
        private set
    // Keeps the last entered reject reason so that reopening the dialog pre-fills it.
    var reason: String? = null
    private var taskName: String? = null
    private var enableSignature = true
    // When present, this is sent as the status in place of the enum value.
    private var approveOrRejectStatus: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)
        setBlackStatusBarForBelowAPI23(window)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_arrows)
        events()
        getDataFromBundle()
    }

    private fun getDataFromBundle(){
        intent.extras?.let {
            taskId = it.getString("SUMMARY_TASK_ID")
            isApproved = it.getBoolean("IS_APPROVED")
            taskName = it.getString("SUMMARY_TASK_NAME")
            taskName?.let { name -> updateTaskName(name) }
            enableSignature = it.getBoolean("signature_enable")
            enableSignature(enableSignature)
            approveOrRejectStatus = it.getString("APPROVE_OR_REJECT_STATUS")
        }
    }

    private fun events(){
        btn_submit.setOnClickListener { submitClick() }
        btn_clear.setOnClickListener {
            signature_pad?.clear()
        }
    }

    private fun updateTaskName(taskName: String){
        // Escape "<=" so it is not read as the start of an HTML tag
        tv_task_name.setText(Html.fromHtml(taskName.replace("<=".toRegex(), "&#60;&#61;")))
    }

    private fun submitClick(){
        // A blank pad blocks submission only in signature mode; without it the decision is sent
        // unsigned.
        if (enableSignature && !isSigned()){
            showDialogMessage(resources.getString(R.string.please_input_your_signature))
            return
        }
        if (isApproved){
            submitRequest(taskId, isApproved)
            return
        }
        else{
            // The dialog callback stores the reason before submitting, so a second submit starts
            // from the same text.
            showRejectReasonDialog(reason) { reason ->
                this.reason = reason
                submitRequest(taskId, isApproved, reason)
            }
        }
    }

    private fun isSigned() : Boolean{
        return !signature_pad.isEmpty
    }

    // The pad bitmap is saved to a file and handed to uploadSignature, which passes its result on
    // to function. Exceptions are only printed.
    private fun exportSignatureThenUpload(function: (String?) -> Unit){
        try {
            signature_pad?.signatureBitmap?.let {
                val signFile = BitmapUtil.saveBitmapToFile(it, this)
                uploadSignature(signFile, function)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showRejectReasonDialog(reason: String?, function: (String) -> Unit){
        val dialog = RejectReasonDialog(function, reason)
        dialog.show(supportFragmentManager, "RejectReasonDialog")
    }

    // The progress dialog is shown before either branch so it covers the upload as well as the
    // approval call.
    private fun submitRequest(taskId : String?,isApproved : Boolean, reason: String ? = null){
        showProgressDialog(false)
        if (enableSignature) {
            exportSignatureThenUpload { path ->
                submitSummaryApproval(taskId, getStatus(isApproved), reason, path) {
                    showMessage(it)
                }
            }
        } else {
            submitSummaryApproval(taskId, getStatus(isApproved), reason) {
                showMessage(it)
            }
        }
    }

    // Example: with no override and isApproved false, this returns SignatureStatus.REJECT.status.
    fun getStatus(isApproved: Boolean): String {
        approveOrRejectStatus?.let { return it }
        return if (isApproved) SignatureStatus.APPROVE.status else SignatureStatus.REJECT.status
    }

    fun showMessage(message: String){
        showDialogMessage(message) {setResult(Activity.RESULT_OK);finish() }
    }

    private fun enableSignature(enable: Boolean){
        // The pad and prompt become INVISIBLE and keep their layout space, while the clear button
        // is GONE.
        fl_signature?.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        tv_please_sign_and_click_submit?.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        btn_clear?.visibility = if (enable) View.VISIBLE else View.GONE
    }
}
