/*
 * The caller sets title, content, item, the edit flag and the listener before the dialog is shown.
 * onViewCreated reads them once into the layout, so later changes to these fields do not appear.
 * Edit and close both dismiss; only edit notifies the listener.
 */
package com.torraro.retail.qandmev2.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.torraro.retail.qandmev2.interfaces.EditSurveyInterface
import com.torraro.retail.qandmev2.models.RewardTaskItem
import com.owner.torraro.R

/**
 * Shows why a task in the history is pending or rejected. When the task may be edited, an edit
 * button closes the dialog and hands over to [editSurveyInterface].
 */
class PendingDialog : BaseDialogFragment() {

    var title: String? = null
    var content: String? = null
    var item: RewardTaskItem? = null
    var editSurveyInterface: EditSurveyInterface? = null
    /**
     * Read only in onViewCreated; false hides the edit button with GONE.
     */
    private var editAble = false

    fun setEditAble(editAble: Boolean) {
        this.editAble = editAble
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pending, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_content).text = content
        val btnEdit = view.findViewById<TextView>(R.id.btn_edit)
        btnEdit.visibility = if (editAble) View.VISIBLE else View.GONE
        btnEdit.setOnClickListener {
            // Dismisses before notifying, so the listener runs with this dialog already closing.
            dismiss()
            editSurveyInterface?.onEditSurvey()
        }
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
    }
}
