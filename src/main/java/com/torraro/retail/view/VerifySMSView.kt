/*
 * init builds every child in code: the phone text, a row of digit boxes and the resend link.
 * setVerifySMSModel fills in the phone text, clears the boxes and starts the count-down. A tap on
 * the link while no count-down runs calls the resend callback and starts the count-down again. The
 * timer field also serves as the "count-down running" flag; it is cleared when the timer finishes,
 * when it is restarted and on detach.
 */
package com.torraro.retail.view

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.owner.torraro.R
import com.torraro.retail.models.verifysms.VerifySMSModel

/**
 * SMS code entry shown under a free-text answer when the server asks to verify the phone number:
 * the server's phone text, four one-digit boxes (each full box moves to the next), and a resend
 * link that becomes active when the server's count-down has run out.
 */
class VerifySMSView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvPhoneText = TextView(context)
    /**
     * getVerifyCode joins these boxes in list order, which is also their left-to-right order in
     * the row.
     */
    private val codeBoxes = List(CODE_LENGTH) { EditText(context) }
    private val tvResend = TextView(context)
    private var verifySMSModel: VerifySMSModel? = null
    private var resendClick: ((String) -> Unit)? = null
    private var timer: CountDownTimer? = null

    init {
        orientation = VERTICAL
        addView(tvPhoneText)
        val boxRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
        }
        codeBoxes.forEachIndexed { index, box ->
            box.inputType = InputType.TYPE_CLASS_NUMBER
            // Capping each box at one character means every digit typed ends that box's input and
            // triggers the move to the next box.
            box.filters = arrayOf(InputFilter.LengthFilter(1))
            box.gravity = Gravity.CENTER
            box.afterTextChanged {
                // Focus moves forward only on non-blank text and never past the last box; emptying
                // a box leaves focus where it is.
                if (it.isNotBlank() && index < CODE_LENGTH - 1) {
                    codeBoxes[index + 1].requestFocus()
                    // Selecting the next box's text lets the following digit replace whatever that
                    // box held.
                    codeBoxes[index + 1].selectAll()
                }
            }
            // A width of 0 with weight 1 splits the row's width equally among the boxes.
            boxRow.addView(box, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(boxRow)
        tvResend.text = context.getString(R.string.key_resend_sms_code)
        tvResend.setOnClickListener {
            // A null timer means no count-down is running, so taps during a count-down are
            // ignored.
            if (timer == null) {
                // With no model set, the callback receives "".
                resendClick?.invoke(verifySMSModel?.phoneText ?: "")
                startCountDown()
            }
        }
        addView(tvResend)
    }

    fun setVerifySMSModel(verifySMSModel: VerifySMSModel?) {
        this.verifySMSModel = verifySMSModel
        tvPhoneText.text = verifySMSModel?.phoneText ?: ""
        codeBoxes.forEach { it.setText("") }
        startCountDown()
    }

    fun setResendClick(resendClick: (String) -> Unit) {
        this.resendClick = resendClick
    }

    /**
     * Every box holds a digit.
     */
    fun isValidation(): Boolean = getVerifyCode().length == CODE_LENGTH

    /**
     * Trimming drops whitespace, so a box that holds only spaces adds nothing and isValidation
     * fails.
     */
    fun getVerifyCode(): String = codeBoxes.joinToString("") { it.text.toString().trim() }

    fun getRegId(): String? = verifySMSModel?.regId

    private fun startCountDown() {
        // Any earlier timer is cancelled first, so two count-downs never run at once.
        timer?.cancel()
        timer = null
        // A countDown that is missing, not a number, or zero or less gives 0, which enables the
        // link at once. For example, "30" runs for 30000 ms with a tick every second.
        val seconds = verifySMSModel?.countDown?.toLongOrNull() ?: 0L
        if (seconds <= 0L) {
            tvResend.isEnabled = true
            return
        }
        tvResend.isEnabled = false
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The label shows the remaining whole seconds; for example, 29500 ms left shows
                // 29.
                tvResend.text = context.getString(R.string.key_resend_sms_code_count_down, millisUntilFinished / 1000)
            }

            override fun onFinish() {
                tvResend.text = context.getString(R.string.key_resend_sms_code)
                tvResend.isEnabled = true
                // Clearing the field lets the next tap on the link resend.
                timer = null
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        // The timer is cancelled on detach so that no more ticks update the detached view.
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    companion object {
        private const val CODE_LENGTH = 4

        /**
         * Calls the listener with the box's text after every change.
         */
        fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
            this.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    afterTextChanged.invoke(editable.toString())
                }
            })
        }
    }
}
