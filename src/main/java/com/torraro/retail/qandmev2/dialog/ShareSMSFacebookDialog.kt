/*
 * Offers two ways to share a referral: a plain-text send chooser and a Facebook link share. Both
 * share paths read the link and message fields. initData fills these fields from shared
 * preferences in onViewCreated, before any click can arrive. The header text is formatted with the
 * stored referral point value. ButterKnife wires the two share rows through @OnClick after
 * ButterKnife.bind runs in onCreateView, and the close button is wired by hand.
 */
package com.torraro.retail.qandmev2.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.torraro.retail.helpers.AppHelper
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.owner.torraro.R

class ShareSMSFacebookDialog : BaseDialogFragment() {
    private var link: String? = null
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(
                STYLE_NORMAL,
                android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_share_sms_facebook, container, false)
        // This binding connects the two @OnClick methods below to their rows, so it must run on
        // the inflated view before the view is returned.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        // Clears the default dialog window background so that only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A missing key gives an empty string, which is then put into the share_begin_title format
        // in place of the point value.
        val pointValue = AppHelper.sp.getString("REFERRAL_POINT", "").toString()
        requireView().findViewById<TextView>(R.id.tv_header_share_message)?.let {
            val message = resources.getString(R.string.share_begin_title)
            it.text = java.lang.String.format(message, pointValue)
        }

        requireView().findViewById<FrameLayout>(R.id.fl_close)?.setOnClickListener {
            dismiss()
        }
    }

    @OnClick(R.id.rlInviteByMessage)
    fun inviteByMessage() {
        shareIntent()
    }

    private fun shareIntent() {
        // Sends the referral message as plain text through the system chooser so the user can pick
        // the app. An empty stored message sends empty text.
        val intent = Intent()
        intent.action = "android.intent.action.SEND"
        intent.putExtra("android.intent.extra.TEXT", message)
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, null))
    }

    @OnClick(R.id.rlInviteByFacebook)
    fun shareByFacebook() {
        shareToFacebook()
    }

    private fun shareToFacebook() {
        // The Facebook share uses the stored page link as its URL and the referral message as the
        // quote. AUTOMATIC leaves the choice of share mode to the SDK.
        val content = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(link))
            .setQuote(message)
            .build()

        val shareDialog = ShareDialog(this)
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC)
    }

    private fun initData() {
        link = AppHelper.sp.getString("SHARE_PAGE", "")
        message = AppHelper.sp.getString("REFERRAL_CONTENT", "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
