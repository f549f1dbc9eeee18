/*
 * Opens the status and date bottom sheet, reusing fragment.bottomSheetFilterStatus if it is set,
 * or else making a new one that is not stored back. When the sheet is already showing, the click
 * does nothing. Applying a filter updates the title, refetches page 0 and restyles the filter
 * button.
 */
package com.torraro.retail.fragment.record

import android.view.View
import com.torraro.retail.masan.questions.timelines.BottomSheetFilterStatus

internal class StatusFilterClickListener(private val fragment: TeamTimelineFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        (fragment.bottomSheetFilterStatus ?: BottomSheetFilterStatus(fragment.context!!))
                .also {
                    // This return leaves onClick itself, so show() is not called a second time.
                    if (it.isShowing) return
                }.apply {
                    setData(fragment.viewModel.poStatusModels.value)
                    setDataDate(fragment.viewModel.date_filter)
                    setOnApplyListener(object : BottomSheetFilterStatus.OnApplyListener { override fun onApply(date_filter: String) {
                        fragment.viewModel.updateTitle(date_filter)

                        fragment.beginFetchDataFromRemote(0)

                        // Cập nhật background của button filter.
                        fragment.updateFilterBackground()
                    } })
                }.show()

    }
}
