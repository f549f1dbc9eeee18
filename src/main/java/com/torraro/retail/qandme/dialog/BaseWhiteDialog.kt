/*
 * DialogFragment that shows a title, a message that may be HTML and two buttons, all supplied
 * through the constructor. onCreate sets a light Material dialog theme, onCreateView inflates the
 * layout, and onViewCreated sets only the texts that are non-null, so null arguments keep the
 * layout's defaults. Each button first dismisses the dialog and then calls its callback with that
 * Dialog.
 */
package com.torraro.retail.qandme.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import com.torraro.retail.view.TextViewHTML
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * A null confirmListening hides the confirm button. A null cancelListening leaves the cancel
 * button visible, but tapping it only dismisses.
 */
class BaseWhiteDialog(
        private val title: String? = null,
        private val msg: String? = null,
        private val btnConfirmText: String? = null,
        private val btnCancelText: String? = null,
        private val cancelAbleOnOutSide: Boolean = false,
        val confirmListening: ((Dialog?) -> Unit)? = null,
        val cancelListening: ((Dialog?) -> Unit)? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme_Material_Light_Dialog_NoActionBar_MinWidth gives a light dialog with no action bar
        // and a minimum width.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.owner.torraro.R.layout.dialog_white, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title?.let {
            view.findViewById<TextView>(R.id.tv_dialog_title).text = it
        }
        msg?.let {
            view.findViewById<HtmlTextView>(R.id.tv_dialog_msg).apply {
                this.setHtml(it)
                // Plain text is centred, while text that TextViewHTML.isHtml recognises gets
                // NO_GRAVITY, which is top-start alignment.
                this.gravity = if (TextViewHTML.isHtml(it))
                    Gravity.NO_GRAVITY
                else
                    Gravity.CENTER
            }
        }
        btnConfirmText?.let {
            view.findViewById<Button>(R.id.btn_confirm).text = it
        }
        btnCancelText?.let {
            view.findViewById<Button>(R.id.btn_cancel).text = it
        }
        // The dismiss runs before the callback, so the callback receives a Dialog that has already
        // been dismissed.
        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            dialog?.dismiss()
            confirmListening?.invoke(dialog)
        }
        // Visibility is decided by whether confirmListening exists, not by btnConfirmText.
        view.findViewById<Button>(R.id.btn_confirm).visibility = if (confirmListening == null) {
            View.GONE
        } else {
            View.VISIBLE
        }

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog?.dismiss()
            cancelListening?.invoke(dialog)
        }
        // Both the back key and outside taps follow this flag. With the default false, only the
        // buttons close the dialog.
        isCancelable = cancelAbleOnOutSide
        dialog?.setCanceledOnTouchOutside(cancelAbleOnOutSide)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
