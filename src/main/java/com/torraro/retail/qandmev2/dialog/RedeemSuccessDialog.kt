/*
 * Shows a redeemed voucher's image, name and code in a dialog, plus an optional button that passes
 * the voucher link to a callback supplied by the caller. The caller passes the voucher and the
 * callback through the constructor. onViewCreated fills the views in initView and then wires the
 * clicks in events, and both look up their views through requireView.
 */
package com.torraro.retail.qandmev2.dialog

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.torraro.retail.models.reward.VoucherItem
import com.torraro.retail.utils.AppUtils
import com.bumptech.glide.Glide
import com.owner.torraro.R

/**
 * The suppression covers the constructor arguments. Both default to null, and every use of them
 * below is null-guarded.
 */
@SuppressLint("ValidFragment")
class RedeemSuccessDialog(
    val voucherItem: VoucherItem? = null,
    val openBrowser: ((String) -> Unit)? = null
) : BaseDialogFragment() {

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
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_redeem_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        events()
    }

    private fun initView() {
        // The image loads only when the voucher has one and the fragment is attached to an
        // activity. The no_image drawable shows while it loads.
        voucherItem?.voucherImage?.let { image ->
            activity?.let { context ->
                Glide.with(context).load(image).placeholder(R.drawable.no_image)
                    .into(requireView().findViewById<ImageView>(R.id.iv_logo))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = voucherItem?.voucherName
        // A code that AppUtils treats as a URL is shown as is, and any other code gets a label, so
        // ABC123 becomes Code: ABC123.
        requireView().findViewById<TextView>(R.id.tv_code).text =
            if (AppUtils.isURL(voucherItem?.code))
                voucherItem?.code.toString()
            else
                ("Code: ${voucherItem?.code}")
        // The action button is set to GONE when the link is null or blank, so its click handler
        // below only runs for a voucher that has a link.
        if (requireView().findViewById<FrameLayout>(R.id.fl_action) != null) {
            requireView().findViewById<FrameLayout>(R.id.fl_action)
                .visibility = if (voucherItem?.link.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    fun events() {
        requireView().findViewById<FrameLayout>(R.id.flClose).setOnClickListener {
            this.dismiss()
        }
        requireView().findViewById<FrameLayout>(R.id.fl_action).setOnClickListener {
            voucherItem?.link?.let { link -> openBrowser?.invoke(link) }
            // The dialog is dismissed even when no openBrowser callback was supplied.
            this.dismiss()
        }
    }
}
