/*
 * Click handler that opens the status filter bottom sheet, reusing the fragment's sheet if it has
 * one. On apply it updates the title, refetches from remote starting at 0 and refreshes the filter
 * background.
 */
package com.torraro.retail.fragment.record

import android.view.View

import com.torraro.retail.masan.questions.timelines.BottomSheetFilterStatus

class FilterStatusClickListener(private val fragment: TimelineFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        var bottomSheet = fragment.bottomSheetFilterStatus
        if (bottomSheet == null) {
            // context!! throws when the fragment has no context.
            bottomSheet = BottomSheetFilterStatus(fragment.context!!)
        }
        bottomSheet.let {
            // A sheet that is already showing is left alone, so repeated clicks don't reset its
            // data or listener.
            if (it.isShowing.not()) {
                it.setData(fragment.viewModel.poStatusModels.value)
                it.setDataDate(fragment.viewModel.date_filter)
                it.setOnApplyListener(object : BottomSheetFilterStatus.OnApplyListener {
                    override fun onApply(date_filter: String) {
                        fragment.viewModel.updateTitle(date_filter)
                        fragment.beginFetchDataFromRemote(0)
                        fragment.updateFilterBackground()
                    }

                })
                it.show()
            }
        }
    }
}
