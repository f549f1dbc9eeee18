/*
 * Collects a four-part verification code from four single-character text fields and manages a
 * resend link that a countdown keeps disabled. Typing in one of the first three fields moves focus
 * to the next, and the editor action on the last one hides the keyboard. The host calls
 * startCountDown with a VerifySMSModel after each send, which restarts the timer and clears the
 * fields, then reads getVerifyCode, isValidation and isSelectManually. Every lookup goes through
 * requireView, so the public methods need the view to exist.
 */
package com.torraro.retail.fragment.question.reward

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torraro.retail.R
import com.torraro.retail.models.verifysms.VerifySMSModel
import com.torraro.retail.view.VerifySMSView.Companion.afterTextChanged

/**
 * resendCode runs only when the resend text is tapped; when it is null, the tap does nothing.
 */
class RewardVerifyCodeFragment(val resendCode: (() -> Unit)? = null) : Fragment() {
    private var countDownTimer: CountDownTimer? = null
    /**
     * Holds milliseconds and is overwritten by startCountDown before a timer starts.
     */
    private var countDownTime = 60000L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(com.owner.torraro.R.layout.fragment_reward_verify_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initEditText()
        events()
    }

    /**
     * The first three fields move focus forward when they get text; the fourth instead consumes
     * its editor action by returning true.
     */
    private fun initEditText() {
        requireView().findViewById<EditText>(R.id.et_1)
            .afterTextChanged { getTextAndNextFocus(it, requireView().findViewById<EditText>(R.id.et_1).id) }
        requireView().findViewById<EditText>(R.id.et_2)
            .afterTextChanged { getTextAndNextFocus(it, requireView().findViewById<EditText>(R.id.et_2).id) }
        requireView().findViewById<EditText>(R.id.et_3)
            .afterTextChanged { getTextAndNextFocus(it, requireView().findViewById<EditText>(R.id.et_3).id) }
        requireView().findViewById<EditText>(R.id.et_4).setOnEditorActionListener { textView, i, keyEvent ->
            requireView().findViewById<EditText>(R.id.et_4).clearFocus()
            // Here view is the fragment's own root view.
            context?.let { hideKeyboard(view, it) }
            return@setOnEditorActionListener true
        }
    }

    /**
     * Compares the id of the changed field to pick the next one and selects that field's text so
     * the next keystroke replaces it; blank text, such as after a deletion or clearCode, leaves
     * focus where it is.
     */
    private fun getTextAndNextFocus(string: String, viewId: Int) {
        if (string.isNotBlank()) {
            if (viewId == requireView().findViewById<EditText>(R.id.et_1).id) {
                requireView().findViewById<EditText>(R.id.et_2).requestFocus()
                requireView().findViewById<EditText>(R.id.et_2).selectAll()
            } else if (viewId == requireView().findViewById<EditText>(R.id.et_2).id) {
                requireView().findViewById<EditText>(R.id.et_3).requestFocus()
                requireView().findViewById<EditText>(R.id.et_3).selectAll()
            } else if (viewId == requireView().findViewById<EditText>(R.id.et_3).id) {
                requireView().findViewById<EditText>(R.id.et_4).requestFocus()
                requireView().findViewById<EditText>(R.id.et_4).selectAll()
            }
        }
    }

    fun hideKeyboard(view: View?, context: Context) {
        if (view != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun isSelectManually(): Boolean {
        return requireView().findViewById<CheckBox>(R.id.cb_manually).isChecked
    }


    /**
     * Joins the four fields in order, so "1", "2", "", "4" gives "124".
     */
    fun getVerifyCode(): String {
        var string = ""
        string += requireView().findViewById<EditText>(R.id.et_1).text
        string += requireView().findViewById<EditText>(R.id.et_2).text
        string += requireView().findViewById<EditText>(R.id.et_3).text
        string += requireView().findViewById<EditText>(R.id.et_4).text
        return string
    }

    /**
     * Passes only when the joined text has at least four characters: "124" fails and "1234"
     * passes.
     */
    fun isValidation(): Boolean {
        return getVerifyCode().length >= 4
    }

    /**
     * countDown is read as whole seconds, so "45" starts a 45000 ms timer. Null data, a null
     * countDown or a non-numeric value starts no timer, but the fields are still cleared.
     */
    fun startCountDown(data: VerifySMSModel?) {
        if (data != null) {
            data.countDown?.let {
                val convert = it.toIntOrNull()
                if (convert != null) {
                    countDownTime = convert * 1000L
                    countDownTimer(countDownTime)
                }
            }
        }

        clearCode()
    }

    private fun countDownTimer(countDown: Long) {
        // Cancelling first keeps a single timer writing to the resend text.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(countDown, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, for example 45000 ms gives "(45s)", and keeps the link
                // disabled and dimmed; view? makes ticks that arrive after the view is gone do
                // nothing.
                view?.findViewById<TextView>(R.id.tv_resend)?.text =
                    "${resources.getString(com.owner.torraro.R.string.not_sent_please_click_here)} (${millisUntilFinished.div(1000)}s)"
                view?.findViewById<TextView>(R.id.tv_resend)?.isEnabled = false
                view?.findViewById<TextView>(R.id.tv_resend)?.alpha = 0.5f
            }

            // Restores the plain label and re-enables the link at full opacity.
            override fun onFinish() {
                view?.findViewById<TextView>(R.id.tv_resend)?.text =
                    resources.getString(com.owner.torraro.R.string.not_sent_please_click_here)
                view?.findViewById<TextView>(R.id.tv_resend)?.isEnabled = true
                view?.findViewById<TextView>(R.id.tv_resend)?.alpha = 1f
            }
        }.start()
    }

    fun clearCode() {
        requireView().findViewById<EditText>(R.id.et_1).setText("")
        requireView().findViewById<EditText>(R.id.et_2).setText("")
        requireView().findViewById<EditText>(R.id.et_3).setText("")
        requireView().findViewById<EditText>(R.id.et_4).setText("")
        // Focus goes back to the first field for new input.
        requireView().findViewById<EditText>(R.id.et_1)?.requestFocus()
    }

    private fun events() {
        requireView().findViewById<TextView>(R.id.tv_resend).setOnClickListener {
            resendCode?.let { it() }
        }
    }

    companion object {

    }
}
