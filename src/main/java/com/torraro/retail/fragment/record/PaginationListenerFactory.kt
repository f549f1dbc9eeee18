/*
 * Each invoke returns a new pagination listener bound to the owning timeline fragment. When
 * searchKey is null or empty, loading goes to the plain remote fetch; otherwise it goes to the
 * search fetch with that key. A page load passes only pageIndex on, so pageSize and totalCount are
 * not used. A refresh resets select-all and the button and filter visuals, then refetches page 0
 * through the same routing. When offline, a refresh stops the swipe spinner instead.
 */
package com.torraro.retail.fragment.record

import android.text.TextUtils
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.helpers.AppHelper

internal class PaginationListenerFactory(private val owner: TeamTimelineFragment) : () -> PaginationDelegateManual.PaginationListener {
    override fun invoke(): PaginationDelegateManual.PaginationListener = object : PaginationDelegateManual.PaginationListener {
        override fun loadNextPage(pageIndex: Int, pageSize: Int, totalCount: Int) {
            when (TextUtils.isEmpty(owner.searchKey)) {
                true -> {
                    owner.beginFetchDataFromRemote(pageIndex)
                }

                false -> {
                    owner.beginFetchDataSearch(pageIndex, owner.searchKey)
                }
            }
        }

        override fun onPagingRefresh() {
            when (AppHelper.isOnline()) {
                true -> {
                    // The selection is cleared before updateButtonUi runs, so the buttons show
                    // that nothing is selected.
                    owner.viewModel.isSelectAll = false
                    owner.updateButtonUi()
                    owner.updateFilterBackground()
                    when (TextUtils.isEmpty(owner.searchKey)) {
                        true -> {
                            owner.beginFetchDataFromRemote(0)
                        }

                        false -> {
                            owner.beginFetchDataSearch(0, owner.searchKey)
                        }
                    }
                }

                // With no fetch running, nothing else would end the refresh, so the spinner is
                // switched off here; requireView throws if the fragment has no view.
                false -> (owner.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)).isRefreshing = false
            }
        }
    }
}
