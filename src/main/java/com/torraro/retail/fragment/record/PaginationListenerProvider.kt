/*
 * Supplies the paging listener for a TimelineFragment, turning page requests and pull-to-refresh
 * into remote fetches on that fragment. Each invocation builds a new listener object that reads
 * the fragment's searchKey at call time, so plain and search results page through the same
 * callbacks.
 */
package com.torraro.retail.fragment.record

import android.text.TextUtils
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.helpers.AppHelper

internal class PaginationListenerProvider(private val fragment: TimelineFragment) : () -> PaginationDelegateManual.PaginationListener {
    override fun invoke(): PaginationDelegateManual.PaginationListener {
        return object : PaginationDelegateManual.PaginationListener {
            override fun loadNextPage(page: Int, perPage: Int, offset: Int) {
                // TextUtils.isEmpty treats null and empty alike, so either sends the page to the
                // plain fetch instead of the search.
                if (TextUtils.isEmpty(fragment.searchKey)) {
                    fragment.beginFetchDataFromRemote(page)
                } else {
                    fragment.beginFetchDataSearch(page, fragment.searchKey)
                }
            }

            override fun onPagingRefresh() {
                if (AppHelper.isOnline()) {
                    // Selection state and the button and filter UI are reset before results
                    // restart from page 0.
                    fragment.viewModel.isSelectAll = false
                    fragment.updateButtonUi()
                    fragment.updateFilterBackground()
                    if (TextUtils.isEmpty(fragment.searchKey)) {
                        fragment.beginFetchDataFromRemote(0)
                    } else {
                        fragment.beginFetchDataSearch(0, fragment.searchKey)
                    }
                } else {
                    // Offline, no fetch starts, so the refresh spinner is switched off here;
                    // requireView throws if the fragment has no view.
                    val swipeLayout = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                    swipeLayout.isRefreshing = false
                }
            }
        }
    }
}
