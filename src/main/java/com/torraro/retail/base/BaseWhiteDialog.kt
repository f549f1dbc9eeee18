/*
 * Shows a modal dialog with an optional title, a message and confirm and cancel buttons, all set
 * from constructor arguments. onCreateView inflates the layout and onViewCreated fills it and
 * wires the buttons. Each button dismisses the dialog and then calls its own callback with that
 * dialog.
 */
package com.torraro.retail.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.torraro.retail.view.TextViewHTML
import com.owner.torraro.R

import org.sufficientlysecure.htmltextview.HtmlTextView

open class BaseWhiteDialog(
    private val title: String? = null,
    private val msg: String? = null,
    private val btnConfirmText: String? = null,
    private val btnCancelText: String? = null,
    private val cancelAbleOnOutSide: Boolean = true,
    val listening: ((Dialog?) -> Unit)? = null,
    val cancelListening: ((Dialog?) -> Unit)? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the platform Material light dialog theme, which has no action bar and a minimum
        // width.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_white_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_dialog_title).text = title
        msg?.let {
            // The message is rendered as HTML only when TextViewHTML.isHtml reports markup;
            // otherwise the raw string is set as plain text.
            if (TextViewHTML.isHtml(it)){
                view.findViewById<HtmlTextView>(R.id.tv_dialog_msg).setHtml(it)
            }else{
                view.findViewById<HtmlTextView>(R.id.tv_dialog_msg).text = it
            }
            // HTML messages keep the layout's own alignment, while plain text is centered.
            view.findViewById<HtmlTextView>(R.id.tv_dialog_msg).gravity = if (TextViewHTML.isHtml(it)) Gravity.NO_GRAVITY else Gravity.CENTER
        }
        // A null button text keeps whatever label the layout defines.
        btnConfirmText?.let { view.findViewById<Button>(R.id.btn_confirm).text = it }
        btnCancelText?.let { view.findViewById<Button>(R.id.btn_cancel).text = it }
        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Dismissal comes before the callback, so the callback receives a dialog that is
            // already dismissed, or null if none exists.
            dialog?.dismiss()
            listening?.invoke(dialog)
        }
        // With no title, the title view is hidden and takes no space.
        view.findViewById<TextView>(R.id.tv_dialog_title).visibility = if (title == null) View.GONE else View.VISIBLE
        // The cancel button appears only when a cancel callback exists; setting btnCancelText
        // alone does not make it visible.
        view.findViewById<Button>(R.id.btn_cancel).visibility = if (cancelListening == null) View.GONE else View.VISIBLE
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog?.dismiss()
            cancelListening?.invoke(dialog)
        }
        // One flag controls both back-press cancelling and cancelling on an outside touch.
        isCancelable = cancelAbleOnOutSide
        dialog?.setCanceledOnTouchOutside(cancelAbleOnOutSide)

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
