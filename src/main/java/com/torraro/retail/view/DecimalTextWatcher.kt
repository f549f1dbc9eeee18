/*
 * A TextWatcher that formats a number while the user types into the given EditText, adding
 * thousands separators to the integer part and cutting the fraction to allowDecimal digits. The
 * init block limits the accepted keys to digits, plus '.' when decimals are allowed, and makes the
 * first touch put the cursor at the end. afterTextChanged uses selfChange to ignore its own edits,
 * rewrites the text through convertText and then reports the text and its parsed value to the
 * listener. setLimitWatcher sets a ceiling, and an amount above it is replaced by the preformatted
 * maxString. isExistSeperator carries over between calls whether the previous text already had a
 * decimal point.
 */
package com.torraro.retail.view

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.StringHelper
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

open class DecimalTextWatcher(private val editText: EditText, private var listening: OnEditTextDataChange?, private val allowDecimal: Int) : TextWatcher {

    /**
     * Remembers from the previous pass whether a '.' was present, so that a second '.' typed at
     * the end can be dropped.
     */
    private var isExistSeperator: Boolean = false

    init {
        if (allowDecimal == 0) {
            // With allowDecimal 0 the '.' key is not accepted, so a decimal point cannot be typed.
            editText.keyListener = DigitsKeyListener.getInstance("0123456789")
        } else {
            editText.keyListener = DigitsKeyListener.getInstance("0123456789$decimalSeparator")
        }

        editText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // On the first touch of an unfocused field, the event is handled normally and then
                // the cursor moves to the end; returning true consumes every event, so default
                // handling runs only through these explicit calls.
                if (v is EditText && !v.isFocused) {
                    v.onTouchEvent(event)
                    v.setSelection(v.text.length)
                } else
                    v?.onTouchEvent(event)
                return true
            }
        })

    }

    /**
     * Locale.ENGLISH groups with ',' and uses '.' as the decimal point, which matches the
     * companion separators; 1234567 becomes "1,234,567".
     */
    private val nf2: DecimalFormat = NumberFormat.getInstance(Locale.ENGLISH) as DecimalFormat
    /**
     * Set while this watcher rewrites the text, so the nested afterTextChanged call that s.replace
     * triggers returns at once.
     */
    private var selfChange: Boolean = false
    /**
     * Double.MAX_VALUE means no limit, and convertText skips the check in that case.
     */
    private var maxValue: Double = Double.MAX_VALUE
    /**
     * Computed here and again in setLimitWatcher, so convertText can put it in place as it is.
     */
    private var maxString: String = StringHelper.convertPriceFromDouble(maxValue, allowDecimal)
    fun setLimitWatcher(max: Double) {
        this.maxValue = max
        maxString = StringHelper.convertPriceFromDouble(maxValue, allowDecimal)
    }

    companion object {
        private val decimalSeparator = '.'
        private val groupingSeparator = if (decimalSeparator == '.') ',' else '.'
    }

    override fun afterTextChanged(s: Editable?) {
        if (selfChange)
            return
        // Must be set before convertText, because its s.replace calls this method again.
        selfChange = true
        convertText(s)

        if (listening != null)
            // The test is false for both null and empty text.
            if (!(s?.isNotEmpty() == true))
                // Empty text is reported as "" with 0.0.
                listening?.onItemChange("", 0.00)
            else
                listening?.onItemChange(s.toString(), AppUtils.convertStringToDouble(s.toString()))
        selfChange = false
    }

    private fun convertText(s: Editable?) {
        // Null or empty text is left as it is.
        if (!(s?.isNotEmpty() == true))
            return
        val oldFilters = s.filters
        // The filters are cleared so they cannot cut or reject the replacement text and its
        // grouping commas; the finally block puts the same filters back.
        s.filters = arrayOf<InputFilter>()
        try {
            var formatted = s.toString()

            var decimal = ""
            var price = 0.0
            // A lone "." becomes "0.".
            if (formatted == "$decimalSeparator") {
                formatted = "0$decimalSeparator"
                isExistSeperator = true
            } else if (formatted.indexOf(decimalSeparator.toString()) == -1) {
                if (!formatted.contains("-")) {
                    price = formatted.replace(("[^\\d]").toRegex(), "").toDouble()
                    formatted = nf2.format(price)
                }
                isExistSeperator = false
            } else {
                val check = formatted.last() == decimalSeparator
                // A second '.' typed at the end, when a '.' was already there, is removed, so
                // "12.5." becomes "12.5".
                if (check && isExistSeperator && formatted.indexOf(decimalSeparator) < formatted.lastIndexOf(decimalSeparator)) {
                    formatted = formatted.dropLast(1)
                    isExistSeperator = formatted.contains(decimalSeparator)
                } else {
                    isExistSeperator = true

                    try {
                        // The fraction is cut to allowDecimal digits; with allowDecimal 2,
                        // "1234.567" gives "567" and then "56".
                        decimal = formatted.substring(formatted.indexOf(decimalSeparator.toString()) + 1)
                        val hasDecimal = decimal.length > allowDecimal
                        if (hasDecimal) {
                            decimal = decimal.substring(0, allowDecimal)
                        }

                    } catch (e: Exception) {
                        decimal = ""
                    }
                    // the integer part is regrouped; the limit check covers the whole amount
                    if (!formatted.contains("-")) {
                        // price combines both parts for the limit check; "1,234.56" gives intPart
                        // 1234.0, price 1234.56 and the text "1,234.56".
                        val intPart = formatted.substring(0, formatted.indexOf(decimalSeparator.toString())).replace(("[^\\d]").toRegex(), "").toDouble()
                        price = intPart + ("0$decimalSeparator" + decimal.replace(("[^\\d]").toRegex(), "")).toDouble()
                        formatted = nf2.format(intPart)
                    } else
                        formatted = formatted.substring(0, formatted.indexOf(decimalSeparator.toString()))

                    // The fraction goes after the '.', so "12." stays "12." while the user is
                    // still typing.
                    formatted = formatted + decimalSeparator + decimal
                }
            }
            // With a limit of 100, typing "150" gives price 150.0 and the text becomes maxString;
            // text containing '-' leaves price at 0.0, so the limit does not apply to it.
            if (price > maxValue && maxValue != Double.MAX_VALUE)
                formatted = maxString
            // set text
            val currentLength = s.length
            val formattedLength = formatted.length
            // Replacing the whole range calls afterTextChanged again, which returns at once
            // because selfChange is set.
            s.replace(0, currentLength, formatted, 0, formattedLength)
            // The cursor moves only when the text got shorter, as when a second '.' or a comma is
            // removed.
            if (formattedLength < currentLength) {
                val index = findCursorPosition(s, editText.selectionStart)
                editText.setSelection(index)
            }

        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
        } finally {
            s.filters = oldFilters
        }

    }

    /**
     * Moves one place to the right of the given position, capped at the text length; selection 3
     * in 5-character text gives 4, and selection 5 gives 5.
     */
    private fun findCursorPosition(s: Editable?, selectionStart: Int): Int {
        if (!(s?.isNotEmpty() == true))
            return selectionStart
        val length = s.length
        val newIndex = selectionStart + 1

        return if (newIndex < length) {
            newIndex
        } else {
            length
        }

    }

    /**
     * Nothing happens before or during a change; all the work is done in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
