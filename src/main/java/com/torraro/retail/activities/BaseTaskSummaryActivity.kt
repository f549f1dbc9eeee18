/*
 * A base activity for task summary screens that wraps three server calls and a one-at-a-time
 * progress dialog. getSummaryCheckDetail posts the given IDs and, when the server answers result
 * "1", parses the whole reply into SummaryCheckDetailResponse and hands it to updateUI on the UI
 * thread; subclasses override updateUI to render it. submitSummaryApproval posts the approval
 * fields and passes the end message to its callback on success. uploadSignature uploads a file and
 * reports the returned url, or an empty string on any failure. The home button closes the screen.
 */
package com.torraro.retail.activities

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.dialog.ProgressDialog
import com.torraro.retail.models.SummaryApprovalResponse
import com.torraro.retail.models.UploadPhotoResponse
import com.torraro.retail.models.tasksummary.SummaryCheckDetailResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import org.json.JSONObject

open class BaseTaskSummaryActivity : AppCompatActivity() {
    private var isShowProgress = false
    private var progressDialog: ProgressDialog? = null

    /**
     * The toolbar's up arrow finishes this activity instead of navigating to a parent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only non-null arguments become request parameters; a null ID is left out of the map rather
     * than sent empty. For example, vid = "7" with hid and currentTaskId null posts just vid=7. A
     * failure only hides the progress dialog and shows the user nothing.
     */
    fun getSummaryCheckDetail(vid: String?, hid: String?, currentTaskId: String?){
        showProgressDialog(false)
        val hashMap = HashMap<String, String>()
        hid?.let {
            hashMap["hid"] = it
        }
        vid?.let {
            hashMap["vid"] = it
        }
        currentTaskId?.let {
            hashMap["current_task_id"] = it
        }
        val observer = object : BaseObserver<String>(true){
            override fun onFailure(e: Throwable, errorMsg: String?) {
                hideProgressDialog()
            }

            override fun onSuccess(jsonObj: JSONObject, response: String) {
                try {
                    hideProgressDialog()
                    // Any result other than "1" only hides the dialog, and updateUI is not called.
                    if(jsonObj.optString("result") == "1") {
                        // The parsed JSON is turned back into a string so Gson can map the whole
                        // reply onto the response model.
                        val data = Gson().fromJson(jsonObj.toString(), SummaryCheckDetailResponse::class.java)
                        data?.let {
                            // updateUI is posted to the UI thread so subclasses can touch views
                            // there.
                            runOnUiThread {
                                updateUI(it)
                            }
                        }
                    }
                }
                catch (ex: java.lang.Exception){
                    ex.printStackTrace()
                }
            }
        }

        // The path is appended to whatever base address HttpRetrofitClientBase uses.
        val requestUrl = "/retail" + "/GetSummaryCheckDetail"
        HttpRetrofitClientBase.getInstance().executePost(requestUrl, hashMap, observer)
    }

    fun setShowProgress(show: Boolean){
        isShowProgress = show
    }

    fun showProgressDialog(forceCancelable: Boolean?){
        if(!isShowProgress) {
            isShowProgress = true
            progressDialog = ProgressDialog(forceCancelable) {
                setShowProgress(false)
            }
            progressDialog?.show(supportFragmentManager, "PROGRESS_DIALOG")
        }
    }

    fun hideProgressDialog(){
        progressDialog?.let {
            progressDialog?.dismiss()
            isShowProgress = false
        }
    }

    /**
     * Open so subclasses can replace it. Unlike the overloads of the other base activity, an
     * exception from show is not caught here.
     */
    open fun showDialogMessage(msg: String?) {
        val dialog = BaseWhiteDialog(null, msg,
                null,
                null,
                true,
                null, null)
        dialog.show(supportFragmentManager, "BaseWhiteDialog")
    }

    /**
     * The dialog is built with false in the position where the single-argument overload passes
     * true, and the OK handler receives the dialog.
     */
    open fun showDialogMessage(msg: String?, onOkClickListener: (dialog: Dialog) -> Unit) {
        val dialog = BaseWhiteDialog(null, msg, null, null,
                false, { onOkClickListener(it!!) }, null)
        dialog.show(supportFragmentManager, "BaseWhiteDialog")
    }

    /**
     * Shows no progress dialog. The callback receives the uploaded url when result is "1".
     * Otherwise, and on any request failure, it receives an empty string, so callers must check
     * for "" rather than null.
     */
    fun uploadSignature(signaturePath: String, callback: ((signatureId: String?) -> Unit)?) {
        val observer = object : BaseObserver<String>(true) {
            override fun onSuccess(jsonObj: JSONObject, response: String) {
                val data = Gson().fromJson(response, UploadPhotoResponse::class.java)
                if(data.result == "1") {
                    callback?.invoke(data.url)
                }else{
                    callback?.invoke("")
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                callback?.invoke("")
            }
        }

        HttpRetrofitClientBase.getInstance().executeUploadImage(signaturePath, observer)
    }

    /**
     * Every parameter defaults to null, and null ones are left out of the request. The callback
     * runs only when result is "1", receiving endMessage or "" if it is absent. Other results and
     * failures only hide the dialog.
     */
    fun submitSummaryApproval(task_id: String?=null, status: String?=null, reason: String?=null, signature: String?=null, callback:((String) -> Unit)?=null){
        showProgressDialog(false)

        val hashMap = HashMap<String, String>()
        task_id?.let {
            hashMap["task_id"] = it
        }
        status?.let{
            hashMap["status"] = it
        }
        reason?.let {
            hashMap["reason"] = it
        }
        signature?.let {
            hashMap["signature"] = it
        }

        val observer = object : BaseObserver<String>(true){
            override fun onFailure(e: Throwable, errorMsg: String?) {
                hideProgressDialog()
            }

            override fun onSuccess(jsonObj: JSONObject, response: String) {
                try {
                    hideProgressDialog()
                    val result = Gson().fromJson(jsonObj.toString(), SummaryApprovalResponse::class.java)
                    if(result.result == "1") {
                        callback?.invoke(result.endMessage ?: "")
                    }
                }
                catch (ex: Exception){
                    ex.printStackTrace()
                }
            }
        }

        val requestUrl = "/retail" + "/SubmitSummaryApproval"
        HttpRetrofitClientBase.getInstance().executePost(requestUrl, hashMap, observer)
    }

    /**
     * Empty hook that getSummaryCheckDetail calls with the parsed reply; subclasses override it to
     * fill their views.
     */
    open protected fun updateUI(data: SummaryCheckDetailResponse){

    }

    companion object {
        /**
         * Only API levels 21 and 22 get a black status bar. Other levels are left unchanged, so it
         * is safe to call on any device.
         */
        fun setBlackStatusBarForBelowAPI23(window: Window) {
            if (Build.VERSION.SDK_INT in 21..22) {
                window.statusBarColor = Color.BLACK
            }
        }
    }
}
