/*
 * Builds a bottom sheet with edit, delete and cancel rows for one list position. The caller
 * registers the edit and delete callbacks, then calls show with a position. Tapping edit or delete
 * passes that stored position to the matching callback and then dismisses the sheet. When the
 * context is null no dialog is built, so show and the callbacks do nothing.
 */
package com.torraro.retail.fragment.chat

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import com.torraro.retail.extension.setOnclickSingle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.owner.torraro.R

class BottomSheetEditDelete {
    private var mBottomSheetDialog: BottomSheetDialog? = null
    private var actionEdit: ((position: Int) -> Unit)? = null
    private var actionDelete: ((position: Int) -> Unit)? = null

    /**
     * Written by show and read by the edit and delete handlers; it stays 0 until show is first
     * called.
     */
    private var position = 0
    private val context: Context?

    constructor(context: Context?) {
        this.context = context
        if (context != null) {
            this.mBottomSheetDialog = BottomSheetDialog(context)
            // The context must be an Activity, since the cast throws for any other Context.
            val bottomLayout = (context as Activity).layoutInflater.inflate(R.layout.bottomsheet_edit_delete, null)

            this.mBottomSheetDialog?.setContentView(bottomLayout)

            val dialogEdit = bottomLayout.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_edit)
            val dialogDelete = bottomLayout.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_delete)

            val dialogCancel = bottomLayout.findViewById<LinearLayout>(R.id.fragment_history_bottom_sheet_cancel)

            dialogEdit.setOnclickSingle {
                // The callback runs before dismissal; with no callback registered, the tap only
                // closes the sheet.
                actionEdit?.invoke(position)
                hide()
            }
            dialogDelete.setOnclickSingle {
                actionDelete?.invoke(position)
                hide()
            }
            dialogCancel.setOnclickSingle {
                hide()
            }
        }
    }

    private fun hide() {
        mBottomSheetDialog?.dismiss()
    }

    public fun setOnclickEdit(actionEdit: (position: Int) -> Unit) {
        this.actionEdit = actionEdit
    }

    public fun setOnclickDelete(actionDelete: (position: Int) -> Unit) {
        this.actionDelete = actionDelete
    }

    /**
     * Showing again with another position overwrites the stored one, so only the latest position
     * reaches a callback.
     */
    public fun show(position: Int) {
        this.position = position
        this.mBottomSheetDialog?.show()
    }
}
