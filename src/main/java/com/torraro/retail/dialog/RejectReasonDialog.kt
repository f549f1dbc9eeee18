/*
 * Shows a modal form where the user types a rejection reason, optionally pre-filled from the
 * constructor's reason. onViewCreated fills the text field first and then wires the buttons, so
 * both helpers run only once the view exists. Confirm passes the typed text to callback and closes
 * the dialog. Blank input instead opens a BaseWhiteDialog message on top and keeps this dialog
 * open. Cancel closes without calling back.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.torraro.retail.base.BaseWhiteDialog
import com.owner.torraro.R
import com.torraro.retail.R as RetailR

class RejectReasonDialog(
    val callback: ((String) -> Unit)? = null,
    private var reason: String? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.view_reject_reason_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping outside must not close the dialog, so only the two buttons can close it.
        dialog?.setCanceledOnTouchOutside(false)
        initData()
        events()
    }

    private fun initData() {
        if(reason != null) {
            view!!.findViewById<EditText>(RetailR.id.et_reason).setText(reason!!)
        }
    }

    private fun events() {
        view!!.findViewById<Button>(RetailR.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<Button>(RetailR.id.btn_confirm).setOnClickListener {
            val etReason = view!!.findViewById<EditText>(RetailR.id.et_reason)
            // This local shadows the reason field, and the text is not trimmed, so " ok " reaches
            // the callback with its spaces.
            val reason = etReason.text.toString()
            if (reason.isBlank()){
                showDialogMessage(resources.getString(R.string.please_input_the_reason))
                return@setOnClickListener
            }
            callback?.invoke(reason)
            dismiss()
        }
    }

    fun showDialogMessage(message: String?){
        val dialog = BaseWhiteDialog(
            null, message, null, null, true, null, null
        )
        // The message is shown through childFragmentManager, so it belongs to this dialog rather
        // than to the host activity.
        dialog.show(childFragmentManager, "BaseWhiteDialog")
    }
}
