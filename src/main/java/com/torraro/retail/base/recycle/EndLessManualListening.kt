/*
 * Scroll listener that asks a subclass for more data once the last visible item comes within a
 * threshold of the layout manager's item count. When it fires it sets isLoading and calls
 * onEndLessOfRV. It will not fire again until the caller resets the flag with setLoading(false).
 */
package com.torraro.retail.base.recycle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndLessManualListening(private val layoutManager: RecyclerView.LayoutManager) : RecyclerView.OnScrollListener() {

    private var isLoading = false // True if we are still waiting for the last set of data to load.
    private var visibleThreshold = 5 // The minimum amount of items to have below your current scroll position before loading more.

    fun setLoading(loading: Boolean) {
        this.isLoading = loading
    }

    /**
     * Scales the threshold by the span count so grids look ahead by rows, e.g. 3 spans give 15
     * items.
     */
    init {
        when (layoutManager) {
            is GridLayoutManager -> visibleThreshold *= layoutManager.spanCount
            is StaggeredGridLayoutManager -> visibleThreshold *= layoutManager.spanCount
        }
    }

    /**
     * Returns the largest per-span position. An empty array gives 0.
     */
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

        // Layout managers of any other kind leave this at 0.
        var lastVisibleItemPosition = 0
        when (layoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
                lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions)
            }
            is GridLayoutManager -> lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            is LinearLayoutManager -> lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        }

        // Example: 20 items, threshold 5, last visible position 15 gives 20 <= 20, so it fires.
        // Zero items never fire, and scrolling in either direction can trigger it.
        if (!isLoading && getItemsTotalCount() > 0 && getItemsTotalCount() <= lastVisibleItemPosition + visibleThreshold) {
            isLoading = true
            // Passes the layout manager's count, which covers every adapter row, header and footer
            // included.
            onEndLessOfRV(getItemsTotalCount())
        }
    }

    private fun getItemsTotalCount() = layoutManager.itemCount


    /**
     * @param numberPages total item count of the layout manager
     */
    abstract fun onEndLessOfRV(numberPages: Int)
}
