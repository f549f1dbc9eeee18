/*
 * Reacts to edits of the point-exchange field. It reads the typed amount and caps it at the
 * fragment's maximum exchange value. It then reports the amount through onPointExchange and writes
 * the formatted amount back to this field and to point_exchange_grey.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.widget.EditText

import com.torraro.retail.R
import com.torraro.retail.utils.StringHelper

internal class PointExchangeWatcher(
        private val pointExchangeInput: EditText,
        private val fragment: POMultiPriceConfirmFragment
) : (String?, Double) -> Unit {

    override fun invoke(old: String?, current: Double) {
        // Separators are stripped so the formatted price can be parsed back to a number
        val value: Double = if (old.isNullOrEmpty()) {
            pointExchangeInput.setText("0")
            0.0
        } else
            pointExchangeInput.text?.toString()
                    ?.replace(",", "")
                    ?.replace(".", "")
                    ?.toDouble() ?: 0.0
        var mValue =value
        if (mValue > fragment.getMaxExchangeValue()) mValue = fragment.getMaxExchangeValue()

        fragment.onPointExchange(mValue)
        val formatted = StringHelper.convertPriceFromDouble(mValue)
        // The text is rewritten only when it differs, and the cursor then moves to the end.
        if (formatted != old) {
            pointExchangeInput.setText(formatted)
            pointExchangeInput.setSelection(formatted.length)
        }
        fragment.view!!.findViewById<EditText>(R.id.point_exchange_grey)?.setText(formatted)
    }

}
