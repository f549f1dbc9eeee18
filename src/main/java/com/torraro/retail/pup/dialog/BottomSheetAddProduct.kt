/*
 * Shows a full-width, title-less dialog that lists scanned product entries through a
 * POMultipleAdapter and offers three actions: keep scanning, confirm, or confirm and keep
 * scanning. The caller builds it with an Activity context, then calls setData and
 * setOnApplyListener, then show(). Both confirm actions check only the first list entry. A
 * quantity of 0.0 raises an alert and keeps the dialog open; otherwise that entry goes to the
 * listener and the dialog closes.
 */
package com.torraro.retail.pup.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.DialogUtils
import kotlinx.android.synthetic.main.layout_bottomsheet_product_scan.*

class BottomSheetAddProduct(private val mContext: Context) :
    Dialog(mContext, android.R.style.Theme_DeviceDefault_Dialog_Alert) {

    // Holds the entries currently shown, and the confirm buttons read only index 0. It stays null
    // until setData supplies a list.
    private var listStatus: List<SubCategoryChild>? = null

    private var onApplyListener: OnApplyListener? = null
    private lateinit var statusAdapter: POMultipleAdapter


    init {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The no-title feature is requested before setContentView, because Android rejects feature
        // requests once content has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(
            LayoutInflater.from(mContext).inflate(
                com.owner.torraro.R.layout.layout_bottomsheet_product_scan, null
            )
        )
        // Views are bound after setContentView because the synthetic view properties resolve
        // against this dialog's content.
        initView()
        initAdapter(mContext)
    }

    override fun show() {
        super.show()
        // Casts the context, so the dialog must be built with an Activity.
        AppHelper.hideKeyboard(mContext as Activity)
    }

    private fun initView() {
        tv_continuous_scan.setOnclickSingle {
            onApplyListener?.onContinuousScan()
            dismiss()
        }

        tv_confirm.setOnclickSingle {
            // Example: if the first entry has quantity 0.0, the alert shows and nothing is sent.
            // If it has quantity 2.0, onApply receives that entry and the dialog dismisses. A null
            // list skips the check and sends null.
            if (listStatus != null
                && listStatus?.get(0) != null
                && listStatus!![0]?.quantity == 0.0
            ) {
                DialogUtils.showAlertDialogOneButton(
                    mContext,
                    mContext.getString(com.owner.torraro.R.string.key_input_quantity)
                ).show()
            } else {
                onApplyListener?.onApply(listStatus?.get(0))
                dismiss()
            }
        }
        tv_confirm_continue_scanning.setOnclickSingle {
            if (listStatus != null
                && listStatus?.get(0) != null
                && listStatus!![0]?.quantity == 0.0
            ) {
                DialogUtils.showAlertDialogOneButton(
                    mContext,
                    mContext.getString(com.owner.torraro.R.string.key_input_quantity)
                ).show()
            } else {
                onApplyListener?.onApplyAndContinuousScan(listStatus?.get(0))
                dismiss()
            }
        }
    }

    override fun dismiss() {
        super.dismiss()

        (mContext as AppCompatActivity).supportFragmentManager.backStackEntryCount
        (mContext as AppCompatActivity).supportFragmentManager.backStackEntryCount
    }

    private fun initAdapter(context: Context) {
        // Reads the question that is current in the shared singleton at construction time, not
        // when setData is called.
        val questionModel = DataSingletonHelper.getInstance().currentQuestionModel
        statusAdapter = POMultipleAdapter(true, questionModel, null)
        statusAdapter.setPupBottomSheet(true)
        rv_product_barcode.isNestedScrollingEnabled = false
        rv_product_barcode.adapter = statusAdapter

    }


    fun setData(listStatus: List<SubCategoryChild>?) {
        this.listStatus = listStatus
        // A null list leaves the adapter's earlier rows in place while the confirm buttons see
        // null.
        this.listStatus?.let { statusAdapter.updateData(it) }
    }

    fun setOnApplyListener(onApplyListener: OnApplyListener) {
        this.onApplyListener = onApplyListener
    }

    interface OnApplyListener {
        fun onApply(status: SubCategoryChild?)
        fun onApplyAndContinuousScan(status: SubCategoryChild?)
        fun onContinuousScan()
    }
}
