package com.torraro.retail.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.owner.torraro.R

/**
 * Explains the timeline map's markers: a store's position, or, for a visit without a known store
 * position, the place the check-in was recorded.
 */
class MapHeaderInfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.key_map_header_info_title)
            .setMessage(R.string.key_map_header_info_content)
            .setPositiveButton(R.string.key_ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
