/*
 * Collects the phone number a reward goes to, with a "receive manually" checkbox that is shown
 * only when offline manual receipt is enabled. The checkbox and the number field clear each other:
 * checking the box empties the field, and typing non-blank text unchecks the box. The three
 * setters only store values, which are applied once in onViewCreated, so they must be called
 * before the view exists. getPhoneNumber and isSelectManually read the widgets directly.
 */
package com.torraro.retail.fragment.question.reward

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.torraro.retail.R

class RewardInputPhoneNumberFragment() : Fragment() {

    private var enableReceiveManually = false
    private var isReceiveManually: Boolean = false
    private var phoneNumber: String? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.owner.torraro.R.layout.fragment_reward_input_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initial values go in before the listeners are attached. A stored number plus a checked
        // flag therefore both survive, rather than the checked box wiping the field or the
        // prefilled text unchecking the box.
        initReceiveManuallyUI()
        events()
    }

    /**
     * Returns the field text as typed, possibly empty; requireView throws if called before the
     * view exists.
     */
    fun getPhoneNumber() = requireView().findViewById<EditText>(R.id.et_phone_number).text.toString()


    fun setPhoneNumber(phoneNumber: String?) {
        this.phoneNumber = phoneNumber
    }

    fun enableReceiveManuallyForOffline(enableReceiveManually: Boolean) {
        this.enableReceiveManually = enableReceiveManually
    }

    fun setReceiveManually(isReceiveManually: Boolean) {
        this.isReceiveManually = isReceiveManually
    }

    private fun initReceiveManuallyUI() {
        val cbManual = requireView().findViewById<CheckBox>(R.id.cb_manually)
        cbManual.isChecked = isReceiveManually
        cbManual.visibility = if (enableReceiveManually) View.VISIBLE else View.GONE
        // A null number leaves the field as the layout defines it.
        phoneNumber?.let {
            requireView().findViewById<EditText>(R.id.et_phone_number).setText(it)
        }
    }

    fun isSelectManually(): Boolean {
        return requireView().findViewById<CheckBox>(R.id.cb_manually)?.isChecked == true
    }

    private fun events() {
        requireView().findViewById<CheckBox>(R.id.cb_manually)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked){
                        // Emptying the field fires afterTextChanged with blank text, which leaves
                        // the box checked.
                        requireView().findViewById<EditText>(R.id.et_phone_number).setText("")
                    }
                }
        requireView().findViewById<EditText>(R.id.et_phone_number)
                .addTextChangedListener(object: TextWatcher {
                    // Typing a phone number turns off manual receiving
                    override fun afterTextChanged(editable: Editable?) {
                        requireView().findViewById<CheckBox>(R.id.cb_manually)?.let{
                            // Only non-blank text unchecks; for example, typing spaces keeps
                            // manual receiving on.
                            if (it.isChecked && editable?.isBlank() == false){
                                it.isChecked = false
                            }
                        }
                    }

                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                })

    }
}
