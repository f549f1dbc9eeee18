/*
 * Each click builds a new FilterByTaskDialog from the fragment's filterSources, stores it on the
 * fragment and shows it. The first callback reloads the timeline as it is, and the second clears
 * the filter and then reloads.
 */
package com.torraro.retail.fragment.record

import android.view.View
import com.torraro.retail.dialog.FilterByTaskDialog
import com.torraro.retail.event.RefreshTimelineEvent

internal class FilterByTaskClickListener(private val fragment: TeamTimelineFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        fragment.filterByTaskDialog = FilterByTaskDialog(fragment.filterSources,
                {
                    fragment.reloadTimeLine(RefreshTimelineEvent())
                },
                {
                    // The filter is cleared before the reload so that the refetch runs without it.
                    fragment.clearFilter()
                    fragment.reloadTimeLine(RefreshTimelineEvent())
                })
        fragment.filterByTaskDialog?.show(fragment.childFragmentManager, "FilterByTaskDialog")
    }
}
