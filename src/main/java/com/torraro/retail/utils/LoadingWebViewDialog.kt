/*
 * Shows a full-screen dialog that loads a survey URL from its arguments in a WebView, with a
 * progress dialog covering it until the first page finishes or a load error is reported. When a
 * loaded URL contains "returnview", that URL is posted once to the PostBackCint endpoint, along
 * with the survey id if there is one. A successful response marks the dialog as done, and if it
 * carries a message, confirming that message closes the dialog and posts a task-list reload event.
 * Closing by toolbar or Back goes through a confirmation bottom sheet unless the post-back already
 * succeeded. EventBus registration runs from view creation to destroy, so a dropped network can
 * hide the spinner.
 */
package com.torraro.retail.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.torraro.retail.adapters.RVAdapterTaskList
import com.torraro.retail.event.NetworkStateChangeEvent
import com.torraro.retail.fragment.question.custom.BottomSheetSaveTask
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.TaskModel
import com.torraro.retail.pup.dialog.PupProgressDialogFragment
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.owner.torraro.R

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

@SuppressLint("ValidFragment")
class LoadingWebViewDialog : DialogFragment() {
    /**
     * Replaced with a new instance on each showProgressDialog(true), so showProgressDialog(false)
     * dismisses only the most recently created one.
     */
    private var progressDialogFragment: PupProgressDialogFragment? = null
    /**
     * Written from the "url" argument in onViewCreated and loaded into the WebView; other code can
     * read it but not set it.
     */
    var link: String
        private set
    private var title: String
    /**
     * Becomes true once the post-back succeeds, which lets showConfirmExistDialog close directly
     * without the bottom sheet.
     */
    private var isSuccess = false
    /**
     * Sent as "surveyid" in the post-back only when it is non-empty.
     */
    private var survey_id: String

    init {
        link = arguments?.getString("url").toString()
        title = arguments?.getString("title").toString()
        survey_id = ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Pairs with the unregister in onDestroy; onNetworkStateChange receives events only while
        // this registration lasts.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.dialog_cint_browser, container, false)
    }

    /**
     * Dismisses any dialog fragment already under the same tag, then adds this one in a
     * transaction committed with state loss allowed, so showing does not throw after the host
     * state is saved.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val dialog: Fragment? = manager.findFragmentByTag(tag)
        if (dialog is DialogFragment) {
            Log.d("PupProgressDialogFragment", "dismiss")
            dialog!!.dismissAllowingStateLoss()
        }
        // Mark the fragment as shown so it can be committed with state loss allowed
        try {
            // This override skips the base show, so the base class's private dismissed/shown flags
            // are set here through reflection; any failure is only printed.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissed.isAccessible = true
            shownByMe.isAccessible = true
            dismissed.setBoolean(this, false)
            shownByMe.setBoolean(this, true)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            // With this back-stack entry, popping the back stack also removes the dialog.
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception $e")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg: Dialog? = super.onCreateDialog(savedInstanceState)
        // Runs before any content is set on the window, as requestFeature requires.
        dlg?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dlg?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A touch outside cancels the dialog directly, without the confirmation sheet used for
        // Back and the toolbar.
        dlg?.setCanceledOnTouchOutside(true)
        return dlg!!
    }

    fun setSuccess(isSuccess: Boolean) {
        this.isSuccess = isSuccess
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are read here, once attached, and replace the values set in init.
        title = arguments?.getString("title").toString()
        link = arguments?.getString("url").toString()
        setTitle()
        // Stays up until the first finished page or a load error.
        showProgressDialog(true)
        survey_id = arguments?.getString("survey_id").toString()
        Log.e("Sang", "onViewCreated survey_id: $survey_id")
        if (requireView().findViewById<View>(R.id.webView) is WebView) {
            val client: WebViewClient = object : WebViewClient() {
                // Ensures handleApi runs only for the first matching URL, even if later pages
                // match again.
                private var returnView = false
                // Ensures the spinner is hidden only on the first finished page.
                private var pageLoaded = false
                // Loads every navigation inside this same WebView.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)
                    Log.e("Sang", "onPageFinished url: $url")
                    if (url.isNotEmpty()) {
                        if (!pageLoaded) {
                            pageLoaded = true
                            activity?.runOnUiThread { showProgressDialog(false) }
                        }
                        // The match ignores case, so ".../ReturnView?x=1" triggers the post-back,
                        // but only once.
                        if (url.lowercase(Locale.US).contains("returnview") && !returnView) {
                            handleApi(url)
                            returnView = true
                        }
                    }
                }

                // Hides the spinner on any reported error, so a failed load does not leave it up.
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    activity?.runOnUiThread { showProgressDialog(false) }
                }
            }
            val webView1 = requireView().findViewById<WebView>(R.id.webView)
            val webSettings = webView1.settings
            webSettings.javaScriptEnabled = true
            webView1.webChromeClient = WebChromeClient()
            webView1.webViewClient = client
            webView1.loadUrl(link)
        }
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbarBrowser)
        // The toolbar's navigation button leads to the same confirmation as Back.
        toolbar?.setNavigationOnClickListener { showConfirmExistDialog() }
    }

    /**
     * With true, creates a fresh progress fragment and shows it in the activity's fragment manager
     * under "PROGRESS_DIALOG". With false, dismisses the last one created, if any.
     */
    internal fun showProgressDialog(visible: Boolean) {
        if (visible) {
            val fm = activity?.supportFragmentManager
            progressDialogFragment = PupProgressDialogFragment.newInstance()
            if (!progressDialogFragment?.isAdded!!) {
                progressDialogFragment?.show(fm!!, "PROGRESS_DIALOG")
            }
        } else {
            if (progressDialogFragment != null) progressDialogFragment?.dismiss()
        }
    }

    /**
     * Posts the return URL as cCint. The spinner shown here is hidden in both the success and
     * failure callbacks, each of which moves to the UI thread before touching views.
     */
    internal fun handleApi(cCint: String) {
        showProgressDialog(true)
        val params: MutableMap<String, String> = HashMap()
        params["cCint"] = cCint
        if (survey_id.isNotEmpty()) params["surveyid"] = survey_id
        HttpRetrofitClientBase.getInstance().executePost("Retail/PostBackCint", params, object : BaseObserver<String>(true) {
            override fun onSuccess(response: JSONObject, responseStr: String) {
                activity?.runOnUiThread {
                    setSuccess(true)
                    showProgressDialog(false)
                    // Without a "msg" field, the success is recorded but the dialog stays open and
                    // no reload event is posted.
                    if (response.has("msg")) {
                        val alertDialog = DialogUtils.showAlertDialog(
                            activity,
                            response.getString("msg"),
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                // Closing this dialog and posting RELOAD_TASK_LIST_TAB_FRAGMENT
                                // happen only after the user acknowledges the message.
                                this@LoadingWebViewDialog.dismiss()
                                EventBus.getDefault().post(MessageEvent().apply {
                                    messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT
                                })
                            }
                        )
                        alertDialog?.show()
                    }
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                activity?.runOnUiThread { showProgressDialog(false) }
            }
        })
    }

    /**
     * After a success, the dialog closes at once. Otherwise a bottom sheet with the force-close
     * options appears; only its stop choice closes the sheet and the dialog, while save and cancel
     * leave both open.
     */
    private fun showConfirmExistDialog() {
        if (isSuccess) {
            if (dialog != null) dialog!!.dismiss()
            return
        }
        val bundle = Bundle()
        bundle.putInt("CHOICE_LIST", R.array.force_close_task_options)
        val bottomSheet = BottomSheetSaveTask.newInstance(bundle)
        if (!bottomSheet.isAdded) {
            activity?.supportFragmentManager?.let { bottomSheet.show(it, "BottomSheetSaveTask") }
            bottomSheet.setOnApplyListener(object : BottomSheetSaveTask.OnForceCloseSurveyListener {
                override fun onStopTask() {
                    bottomSheet.dismiss()
                    dialog?.dismiss()
                }

                override fun onSavedTask() {}
                override fun onCanCel() {}
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Installed in onResume, when the dialog exists. Back is consumed and routed to the
        // confirmation, and every other key passes through.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                showConfirmExistDialog()
                true
            } else {
                false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setTitle() {
        // An empty title leaves the toolbar unchanged.
        if (title.isNotEmpty()) {
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbarBrowser)
            toolbar?.title = title
            requireView().findViewById<Toolbar>(R.id.toolbarBrowser).setTitleTextColor(Color.BLACK)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkStateChange(event: NetworkStateChangeEvent) {
        // Only a disconnect hides the spinner; reconnecting does nothing.
        if (!event.isConnected) showProgressDialog(false)
    }

    companion object {
        /**
         * Builds the arguments read in onViewCreated: the survey URL, a title from
         * RVAdapterTaskList.getSurveyTitle, and the survey id.
         */
        fun newInstance(taskModel: TaskModel): LoadingWebViewDialog {
            val fragment = LoadingWebViewDialog()
            val args = Bundle()
            args.putString("url", taskModel.cint_survey_url)
            args.putString("title", RVAdapterTaskList.getSurveyTitle(taskModel.title, taskModel.surveyEnglishName))
            args.putString("survey_id", taskModel.surveyid)
            fragment.arguments = args
            return fragment
        }
    }
}
