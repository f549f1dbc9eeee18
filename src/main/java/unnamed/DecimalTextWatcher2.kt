/*
 * Reformats a numeric EditText as the user types, putting grouping separators in the whole part
 * and trimming the fraction to allowDecimal digits. The init block limits keys to digits, plus the
 * separator when decimals are allowed, and moves the cursor to the end on the first touch. Each
 * edit runs afterTextChanged, which rewrites the text through convertText and then reports the
 * text and its parsed value to the optional listener. Whether a separator was already present is
 * kept in isExistSeperator between edits.
 */
package unnamed

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.EditText
import com.torraro.retail.utils.StringHelper
import java.text.DecimalFormat
import java.util.Locale

open class DecimalTextWatcher2(private val editText: EditText,
                          private var listening: ((String?, Double) -> Unit)? = null,
                          private val allowDecimal: Int = ALLOW_DECIMAL) : TextWatcher {

    private var isExistSeperator = false
    private var selfChange = false
    /**
     * English symbols, so the whole part is grouped with commas, e.g. 12345 formats as "12,345".
     */
    private val nf2 = DecimalFormat.getInstance(Locale.ENGLISH) as DecimalFormat
    private var maxValue = Double.MAX_VALUE
    private val maxString: String

    init {
        maxString = StringHelper.convertPriceFromDouble(maxValue, allowDecimal)

        if (allowDecimal == 0) {
            editText.keyListener = DigitsKeyListener.getInstance("0123456789")
        } else {
            editText.keyListener = DigitsKeyListener.getInstance("0123456789" + decimalSeparator)
        }
        // on first touch of an unfocused field, move the cursor to the end
        editText.setOnTouchListener(View.OnTouchListener { v, event ->
            if (v is EditText) {
                if (!v.isFocused) {
                    // The event is passed on first so the field still focuses normally; the
                    // selection is then forced to the end, and returning true consumes the touch.
                    v.onTouchEvent(event)
                    v.setSelection(v.getText().length)
                } else {
                    v.onTouchEvent(event)
                }
            } else {
                v.onTouchEvent(event)
            }
            true
        })
    }

    /**
     * This part allow input some decimal number with dot or comma follow
     * system setting
     */
    override fun afterTextChanged(editable: Editable?) {
        if (selfChange)
            return
        // convertText replaces the text, which calls afterTextChanged again; the flag makes that
        // nested call return at once.
        selfChange = true
        convertText(editable)
        listening?.let {
            // An emptied field is reported as null text with a value of 0.0.
            if (editable == null || editable.length == 0)
                it(null, 0.0)
            else
                it(editable.toString(), StringHelper.convertStringToDouble(editable.toString()))
        }
        selfChange = false
    }

    private fun convertText(editable: Editable?) {
        if (editable == null || editable.length == 0) return
        val oldfilters = editable.filters
        // Filters are cleared so they cannot reject or cut the rewritten text, and they are put
        // back after the replace.
        editable.filters = arrayOfNulls<InputFilter>(0)
        var cleanString = ""
        val s = editable.toString()
        try {
            // A lone separator becomes "0" plus the separator.
            if (s == StringHelper.DECIMAL_SEPERATOR) {
                cleanString = "0" + StringHelper.DECIMAL_SEPERATOR
                isExistSeperator = true
            } else if (s.indexOf(StringHelper.DECIMAL_SEPERATOR) == -1) {
                // Old grouping commas are stripped before parsing, e.g. "12,3456" becomes 123456
                // and is shown as "123,456".
                val parsed = s.replace("[^\\d]".toRegex(), "").toDouble()
                cleanString = nf2.format(parsed)
                isExistSeperator = false
            } else if (s.last() == decimalSeparator && isExistSeperator) {
                cleanString = s.dropLast(1)
                isExistSeperator = cleanString.contains(decimalSeparator)
            } else {
                isExistSeperator = true
                var right = ""
                try {
                    right = s.substring(s.indexOf(StringHelper.DECIMAL_SEPERATOR) + 1)
                    // With allowDecimal 2, "1.234" keeps "23" as its fraction.
                    if (right.length > allowDecimal) {
                        right = right.substring(0, allowDecimal)
                    }
                } catch (e: Exception) {
                    right = ""
                }
                val left = s.substring(0, s.indexOf("."))
                try {
                    val parsed = left.replace("[^\\d]".toRegex(), "").toDouble()
                    cleanString = nf2.format(parsed)
                    // When decimals are not allowed, the fraction is discarded and only the whole
                    // part is kept.
                    if (allowDecimal > 0) {
                        cleanString += StringHelper.DECIMAL_SEPERATOR + right
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    return
                }
            }
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
            return
        }
        try {
            editable.replace(0, editable.length, cleanString, 0, cleanString.length)
            // The cursor goes to the end, since replacing the whole text would otherwise move it.
            editText.setSelection(cleanString.length)
            editable.filters = oldfilters
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

    }

    companion object {
        private val ALLOW_DECIMAL = 0
        /**
         * Only the first character of DECIMAL_SEPERATOR is used for key filtering and
         * last-character checks.
         */
        private val decimalSeparator = StringHelper.DECIMAL_SEPERATOR.get(0)
        private val groupSeparator = if (decimalSeparator == '.') ',' else '.'
    }

}
