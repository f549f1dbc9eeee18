package com.torraro.retail.base.recycle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Calls onEndLessOfRV when the last visible position comes within visibleThreshold of the item
 * count. Unlike EndLessManualListening it needs no reset: it fires at most once per item count, so
 * it fires again only after the list has grown or shrunk.
 */
abstract class EndLessRVScrollListener(private val layoutManager: RecyclerView.LayoutManager) : RecyclerView.OnScrollListener() {

    private var visibleThreshold = 5
    private var lastNotifiedCount = -1

    init {
        when (layoutManager) {
            is GridLayoutManager -> visibleThreshold *= layoutManager.spanCount
            is StaggeredGridLayoutManager -> visibleThreshold *= layoutManager.spanCount
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val lastVisibleItemPosition = when (layoutManager) {
            is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: 0
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            else -> 0
        }
        val itemCount = layoutManager.itemCount
        if (itemCount > 0 && itemCount != lastNotifiedCount && itemCount <= lastVisibleItemPosition + visibleThreshold) {
            lastNotifiedCount = itemCount
            onEndLessOfRV(itemCount)
        }
    }

    /**
     * @param itemCount total item count of the layout manager
     */
    abstract fun onEndLessOfRV(itemCount: Int)
}
