/*
 * Shows a progress dialog with a transparent background that does not dim what is behind it. Its
 * cancelability comes from the constructor, where null counts as false. An optional callback is
 * invoked on each dismissal.
 */
package com.torraro.retail.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.owner.torraro.R

class ProgressDialog(private var cancelAble:Boolean? = false, private val listening:((Dialog?)->Unit)? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.view_progress_dialog, container, false)
    }

    /**
     * The window settings are applied here, after the dialog and its window exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);
        // The same flag drives both outside-touch and back-button cancellation, so they are always
        // enabled or disabled together.
        dialog?.setCanceledOnTouchOutside(cancelAble ?: false)
        isCancelable = cancelAble ?: false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The callback receives the fragment's dialog reference, not the DialogInterface argument.
        listening?.let{
            it(getDialog())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
