/*
 * Shows the task filter models in a recycler, with two actions. Select invokes the filter callback
 * and Cancel invokes clearFilter, and each then dismisses. Both callbacks are optional, and
 * dismissal happens whether or not one is supplied.
 */
package com.torraro.retail.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.FilterByTaskAdapter
import com.torraro.retail.models.Timeline.TaskFilterModel

class FilterByTaskDialog(
    private var sources: List<TaskFilterModel> = emptyList(),
    val filter: (() -> Unit)? = null,
    val clearFilter:(() -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // DialogFragment creates its dialog before onCreateView, so the window exists here. The
        // transparent background lets the layout's own shape show through.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(com.owner.torraro.R.layout.dialog_filter_by_task, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true

        initRecyclerView()
        events()
    }

    private fun initRecyclerView(){

        requireView().findViewById<RecyclerView>(R.id.rc_filter_by_task).apply {
            adapter = FilterByTaskAdapter(sources)
        }
    }

    private fun events(){
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Clears the filter and then closes; the tv_select listener below applies the filter
            // instead.
            clearFilter?.invoke()
            dialog?.dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_select).setOnClickListener {
            filter?.invoke()
            dialog?.dismiss()
        }
    }
}
