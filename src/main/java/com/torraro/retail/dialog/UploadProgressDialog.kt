/*
 * A progress dialog for uploads that back presses and outside taps cannot dismiss. The host
 * updates its counter line through setProgress once the view has been created.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.owner.torraro.R
import com.torraro.retail.R as RetailR

class UploadProgressDialog: DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.upload_progress_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (dialog != null && dialog?.window != null) {
            dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false
    }

    private var unit: String? = null
    fun setProgress(current: Int, total: Int) {
        // The unit word is chosen only once, from the first call's total. After setProgress(1, 1)
        // the singular word stays even when later calls pass a total of 3, while setProgress(2, 5)
        // as a first call shows "2 / 5" followed by the plural word.
        if (unit == null) unit = resources.getString(if (total > 1) R.string.key_tasks_more_than_one else R.string.key_task)
        view!!.findViewById<TextView>(RetailR.id.tv_numOfTask).text = "$current / $total $unit"
        view!!.findViewById<TextView>(RetailR.id.tv_numOfTask).visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
    }
}
