/*
 * A dialog that asks the user to confirm a checkout. It shows the store name and address passed to
 * its constructor, plus the current time. onCreateView inflates the layout, and onViewCreated then
 * calls init, which fills the text views, hides the name or address view when that value is null
 * or blank, and wires the two buttons. Cancel only dismisses; confirm runs the optional
 * confirmClick callback first and then dismisses.
 */
package com.torraro.retail.fragment.taskList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment

import com.torraro.retail.R as RetailR
import com.owner.torraro.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ConfirmCheckoutTimelineFragment(
    private val storeName: String? = null,
    private val address: String? = null,
    val confirmClick: (() -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = getContext()
        val view =
            LayoutInflater.from(context).inflate(R.layout.fragment_confirm_checkout, container, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // The text is set only for a non-null name. The visibility check below is separate, so a
        // blank name leaves the view hidden.
        storeName?.let { storeName ->
            requireView().findViewById<TextView>(RetailR.id.tvStoreName)?.let {
                it.text = storeName
            }
        }
        requireView().findViewById<TextView>(RetailR.id.tvStoreName)?.let {
            it.isVisible = !storeName.isNullOrBlank()
        }
        address?.let { address ->
            requireView().findViewById<TextView>(RetailR.id.tvAddress)?.let {
                it.text = address
            }
        }
        requireView().findViewById<TextView>(RetailR.id.tvAddress)?.let {
            it.isVisible = !address.isNullOrBlank()
        }
        // The time is read once, when the view is created, and does not update while the dialog
        // stays open.
        requireView().findViewById<TextView>(RetailR.id.tvTime)?.let {
            it.text = getCurrentTime()
        }
        requireView().findViewById<RelativeLayout>(RetailR.id.rlCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(RetailR.id.rlConfirm).setOnClickListener {
            confirmClick?.let { confirm ->
                confirm()
            }
            // Dismissal comes after the callback, so the callback runs while the dialog is still
            // showing.
            dismiss()
        }
    }

    private fun getCurrentTime(): String {
        // The 24-hour pattern gives, for example, "14:05" at 2:05 PM. Locale.US keeps the digits
        // ASCII.
        val sdf = SimpleDateFormat("HH:mm", Locale.US)
        val calendar = Calendar.getInstance()
        return sdf.format(calendar.time)
    }
}
