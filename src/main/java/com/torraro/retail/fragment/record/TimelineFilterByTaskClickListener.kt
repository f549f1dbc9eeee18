/*
 * Click handler that builds a task-filter dialog from the fragment's filter sources, stores it on
 * the fragment and shows it under the tag "FilterByTaskDialog".
 */
package com.torraro.retail.fragment.record

import android.view.View

import com.torraro.retail.dialog.FilterByTaskDialog
import com.torraro.retail.event.RefreshTimelineEvent

class TimelineFilterByTaskClickListener(private val fragment: TimelineFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.setFilterByTaskDialog(FilterByTaskDialog(fragment.filterSources, {
            fragment.reloadTimeLine(RefreshTimelineEvent())
        }, {
            // The second callback clears the filter before reloading, so the reload runs without
            // it.
            fragment.clearFilter()
            fragment.reloadTimeLine(RefreshTimelineEvent())
        }))
        fragment.getFilterByTaskDialog()?.show(fragment.childFragmentManager, "FilterByTaskDialog")
    }
}
