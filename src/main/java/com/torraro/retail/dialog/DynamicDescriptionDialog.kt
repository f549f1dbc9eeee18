/*
 * Dialog that shows a message template filled in for one store. getDynamicDescriptionByStore finds
 * the store entry matching storeLocationId and passes its key–value list to getMessage, which
 * swaps placeholders for bold values and turns newlines into HTML breaks. The result is set on a
 * TextViewHTML, and the close button dismisses the dialog.
 */
package com.torraro.retail.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import com.torraro.retail.models.dynamicmessage.DynamicDescription
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem
import com.torraro.retail.view.TextViewHTML

class DynamicDescriptionDialog(
    private var dynamicDescription: DynamicDescription? = null,
    private var storeLocationId: String? = null
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 21) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.owner.torraro.R.layout.dialog_dynamic_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        events()
    }

    private fun init(){

        // The view is made visible and then receives the text; the !! throws if the layout lacks
        // html_message.
        requireView().findViewById<TextViewHTML>(R.id.html_message)?.apply {
            visibility = View.VISIBLE
        }.also {
            val content = getDynamicDescriptionByStore(dynamicDescription, storeLocationId)
            it!!.text = content
        }
    }

    private fun events(){
        requireView().findViewById<Button>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
    }
    companion object {
        /**
         * Items are applied in list order, so later keys also match text inserted by earlier ones.
         * Example: "Save <pct> now\nToday" with key pct and value 10% becomes "Save <b>10%</b>
         * now<br/>Today". Without the angle brackets, the bare key pct is replaced instead. Items
         * with a null key or value are skipped.
         */
        fun getMessage(source : List<DynamicMessageItem>, dynamicContent : String) : String {
            var content = dynamicContent

            source.forEach {
                if (it.key != null && it.value != null) {
                    val key = "<${it.key}>"
                    val value = "<b>${it.value}</b>"

                    content = if (content.contains(key)) {
                        content.replace(key, value)
                    } else {
                        content.replace(it.key, value)
                    }
                }
            }
            content = content.replace("\n", "<br/>")

            return content
        }

        /**
         * Falls back to the unfilled dynamicContent, without newline conversion, when no store id
         * matches, and to an empty string when there is no content at all.
         */
        fun getDynamicDescriptionByStore(
            dynamicDescription: DynamicDescription?,
            storeSelected: String?
        ): String {

            // Dynamic Value
            val store = dynamicDescription
                ?.dynamicStoreListDescription
                ?.find { it.id == storeSelected }
            if (store != null && dynamicDescription != null && dynamicDescription.dynamicContent != null) {
                return getMessage(
                    store.dynamicList ?: mutableListOf(),
                    dynamicDescription.dynamicContent!!
                )
            }
            return dynamicDescription?.dynamicContent ?: ""
        }
    }

}
