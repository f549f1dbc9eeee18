/*
 * A base activity that shows one progress dialog at a time, shows message dialogs and uploads a
 * single photo. The flag isShowProgress ties the dialog methods together: showProgressDialog sets
 * it, and either hideProgressDialog or the dialog's own callback clears it. uploadImage shows the
 * progress dialog, compresses the photo on a one-thread executor, then uploads the first
 * compressed path. Every path through it hides the dialog before calling onSuccess or onError.
 */
package com.torraro.retail.activities

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.dialog.ProgressDialog
import com.torraro.retail.easyphotoupload.core.ImageCompressTask
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener
import com.torraro.retail.utils.CustomRequest
import com.owner.torraro.R
import java.util.concurrent.Executors

open class BaseActivityNew: AppCompatActivity() {
    /**
     * Stops a second progress dialog from being stacked while one is up. Only hideProgressDialog
     * or the callback given to ProgressDialog clear it.
     */
    private var isShowProgress = false
    private var progressDialog: ProgressDialog? = null

    fun setShowProgress(show: Boolean){
        isShowProgress = show
    }

    /**
     * While the flag is set, further calls do nothing, so nested loading steps share one dialog.
     * forceCancelable is passed to ProgressDialog unchanged.
     */
    fun showProgressDialog(forceCancelable: Boolean?){
        if(!isShowProgress) {
            isShowProgress = true
            // The lambda resets the flag, so a later call can show a new dialog.
            progressDialog = ProgressDialog(forceCancelable) {
                setShowProgress(false)
            }
            progressDialog?.show(supportFragmentManager, "PROGRESS_DIALOG")
        }
    }

    /**
     * Dismisses the most recently created dialog and does nothing if none was ever shown. The
     * reference is kept after dismissal.
     */
    fun hideProgressDialog(){
        progressDialog?.let {
            progressDialog?.dismiss()
            isShowProgress = false
        }
    }

    fun showDialogMessage(msg: String?) {
        // Any exception from building or showing the dialog is printed rather than thrown to the
        // caller.
        try {
            val dialog = BaseWhiteDialog(
                null, msg,
                null,
                null,
                true,
                null, null
            )
            dialog.show(supportFragmentManager, "BaseWhiteDialog")
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    fun showDialogMessage(msg: String?, onOkClickListener: (dialog: Dialog) -> Unit, forceCancelable: Boolean) {
        try {
            val dialog = BaseWhiteDialog(
                null, msg, null, null,
                forceCancelable, { onOkClickListener(it!!) }, null
            )
            dialog.show(supportFragmentManager, "BaseWhiteDialog")
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Both callbacks are optional. A compression failure and an empty compression result report
     * the same compress_photo_failed string, while an upload error reports the exception's
     * message.
     */
    fun uploadImage(photoPath: String, onSuccess: ((serverUrl: String) -> Unit)?, onError: ((errMsg: String) -> Unit)?){
        showProgressDialog(false)
        val listPath = mutableListOf<String>()
        // The list holds exactly one path, so compressed[0] below is the only result that can come
        // back.
        listPath.add(photoPath)
        val backgroundTask = ImageCompressTask(this, listPath, object : IImageCompressTaskListener {
            override fun onComplete(compressed: List<String>) {
                // An empty result counts as a compression failure, not as success.
                if(compressed.isNotEmpty()) {
                    CustomRequest.ExecuteUploadFileToPhpServer(object :
                        CustomRequest.ReceiverAudioUrlFromServer {
                        override fun onReceiveAudioUrl(
                            serverUrl: String,
                            map: MutableMap<String, Int>
                        ) {
                            hideProgressDialog()
                            onSuccess?.invoke(serverUrl)
                        }

                        override fun onReceiveError(error: Exception) {
                            hideProgressDialog()
                            // An exception with a null message reports its string form instead.
                            onError?.invoke(error.message ?: error.toString())
                        }
                    }, compressed[0]).apply {
                        setIsCompress(false)
                        execute()
                    }
                }else{
                    hideProgressDialog()
                    onError?.invoke(resources.getString(R.string.compress_photo_failed))
                }
            }

            // Switches to the UI thread before touching the dialog and calling onError.
            override fun onError(error: Throwable) {
                runOnUiThread {
                    hideProgressDialog()
                    onError?.invoke(resources.getString(R.string.compress_photo_failed))
                }
            }
        })
        // A one-thread pool runs the compression task once. shutdown lets that task finish but
        // accepts no more work, so the thread ends afterwards.
        val executor = Executors.newFixedThreadPool(1)
        executor.execute(backgroundTask)
        executor.shutdown()
    }
}
