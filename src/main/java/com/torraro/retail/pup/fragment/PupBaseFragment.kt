/*
 * Provides the shared behaviour for the Pup survey screens. It inflates the layout each subclass
 * names and fills an optional survey picture and question title from DataSingletonHelper's shared
 * state. It also offers helpers for a progress dialog and a connection-error alert. Subclasses
 * must call super.onViewCreated so these header views get filled. showProgressDialog and
 * hideProgressDialog share progressDialogFragment, so a hide only acts after a show has created
 * the dialog.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.pup.dialog.PupProgressDialogFragment
import com.bumptech.glide.Glide
import com.owner.torraro.R
import com.torraro.retail.R as RetailR

/**
 * Base view/fragment handle common logic for Pup Survey
 */
abstract class PupBaseFragment : Fragment() {

    /**
     * The single progress dialog reused across calls; it is null when no dialog has been created
     * since the last hide.
     */
    private var progressDialogFragment: PupProgressDialogFragment? = null
    /**
     * Layout resource that onCreateView inflates; each subclass supplies its own.
     */
    abstract val layoutId: Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picture loads only when shared state holds a task image and the layout contains
        // iv_pic_survey; layouts without that view skip this silently.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            val imgPicSurvey: ImageView? = view.findViewById(RetailR.id.iv_pic_survey)
            if (imgPicSurvey != null) {
                val activity = activity
                // Glide is bound to the host activity, so when the fragment has no activity
                // nothing is loaded.
                val requestManager = activity?.let { Glide.with(it) }
                requestManager?.load(DataSingletonHelper.getInstance().taskImage)
                    ?.centerCrop()
                    ?.into(imgPicSurvey)
            }
        }

        // The title is set only for a present question with a non-empty name; otherwise the
        // layout's own text stays.
        if (DataSingletonHelper.getInstance().currentQuestionModel != null && !TextUtils.isEmpty(
                DataSingletonHelper.getInstance().currentQuestionModel?.name
            )
        ) {
            val tvQuesTitle: TextView? = view.findViewById(RetailR.id.tv_question_name)
            tvQuesTitle?.text = DataSingletonHelper.getInstance().currentQuestionModel?.name
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(layoutId, container, false)
    }

    fun showProgressDialog() {
        // The dialog is created lazily once, so repeated calls reuse the same instance.
        if (progressDialogFragment == null) {
            progressDialogFragment = PupProgressDialogFragment.newInstance()
        }
        // The isAdded check keeps a second call from showing the already visible dialog again.
        if (!progressDialogFragment?.isAdded!!) progressDialogFragment?.show(
            fragmentManager!!,
            "PROGRESS_DIALOG"
        )
    }

    fun hideProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment?.dismissDialog()
            // Besides dismissing, this pops the top entry of the activity's fragment back stack.
            // Clearing the field then makes the next showProgressDialog create a fresh dialog.
            activity?.supportFragmentManager?.popBackStack()
            progressDialogFragment = null
        }
    }

    fun showErrorNetwork(errorMsg: String) {
        val connectionError: String =
            AppHelper.getAppContext().getString(R.string.key_connection_error)
        // Only a message equal to the connection-error string produces an alert; any other message
        // is ignored.
        if (connectionError == errorMsg) {
            val activity = activity
            // The alert is posted to the UI thread so background callbacks can call this. The user
            // can close it only with its single OK button.
            activity?.runOnUiThread {
                AlertDialog.Builder(activity!!)
                    .setMessage(errorMsg)
                    .setCancelable(false)
                    .setNegativeButton(
                        getString(R.string.key_ok)
                    ) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
