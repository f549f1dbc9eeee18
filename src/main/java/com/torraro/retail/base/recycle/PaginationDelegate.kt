/*
 * Sets up a RecyclerView for page-by-page loading and a SwipeRefreshLayout for starting again from
 * page zero. setupRecyclerView stores the adapter and picks a grid or linear layout manager. It
 * also attaches a scroll listener whose end callback asks isLoadMoreAble whether to advance
 * currentPage, append a loading row and call loadNextPage. A refresh runs clearFlat, which resets
 * currentPage and isEndByManual, before calling onPagingRefresh. isLoading reads the stored
 * adapter, so it sees items only after setupRecyclerView has run.
 */
package com.torraro.retail.base.recycle

import android.annotation.SuppressLint

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.owner.torraro.R

import com.torraro.retail.utils.Log

class PaginationDelegate(private val paginationListener: PaginationListener?, private val fixSize: Boolean = true) : SwipeRefreshLayout.OnRefreshListener {
    var currentPage: Int = 0
        private set
    @SuppressLint("LogNotTimber")
    fun setupRecyclerView(view: RecyclerView?, adapter: BaseRecyclerAdapter, isGrid: Boolean, perPageCount: Int, spanCount: Int = 2) {
        view?.apply {
            // Stored for isLoading, which isLoadMoreAble calls from inside the scroll callback.
            this@PaginationDelegate.adapter = adapter
            val context = context
            val layoutManager: LinearLayoutManager

            if (isGrid) {
                layoutManager = GridLayoutManager(context, spanCount)
                // The grid layout gets spacing from the divider dimension; the linear layout gets
                // no decoration.
                val space = context.resources.getDimensionPixelSize(R.dimen.recycler_divider_space)
                addItemDecoration(GridSpaceDecoration(space, spanCount))
            } else {
                layoutManager = LinearLayoutManagerWrapper(context)
            }

            this.layoutManager = layoutManager
            this.adapter = adapter
            setHasFixedSize(fixSize)

            endScroll = object : EndLessRVScrollListener(this.layoutManager!!) {
                override fun onEndLessOfRV(itemCount: Int) {
                    Log.e("MANDB", ":onEndLessOfRV [" + currentPage + "] [" + itemCount + "] [" + isEndByManual + "]")
                    // The next page number is checked, so with perPageCount 20 the check for page
                    // 1 passes once at least 20 items are present.
                    if (isLoadMoreAble(currentPage + 1, perPageCount, itemCount)) {
                        paginationListener?.apply {
                            // The increment sits inside the listener block, so with a null
                            // listener currentPage never moves.
                            currentPage++
                            adapter.addLoading()
                            loadNextPage(currentPage, perPageCount, itemCount)
                        }
                    }
                }
            }

            addOnScrollListener(endScroll!!)
        }
    }
    var isEndByManual = true
        private set
    fun setupSwipeRefreshLayout(layout: SwipeRefreshLayout?) {
        layout?.also {
            it.setOnRefreshListener(this)
            it.setColorSchemeResources(R.color.colorOrange)
        }
    }

    fun isLoadMoreAble(page: Int, perPageCount: Int, itemCount: Int): Boolean {
        // Example: page 2, perPageCount 20 and itemCount 40 gives 40 >= 40, which is true; with 35
        // items the check falls through to isEndByManual.
        if (itemCount >= page * perPageCount) return true
        if (!isEndByManual) {
            // The last item is checked; a LoadingItem there means a load is already in progress,
            // so no new request is made.
            val itemLoading = isLoading(itemCount - 1)
            if (!itemLoading) return true
        }
        return false
    }


    private var adapter: BaseRecyclerAdapter? = null
    private var endScroll: EndLessRVScrollListener? = null

    fun isLoading(position: Int): Boolean {
        return adapter?.getCurrentItem<ItemChangeAble>(position) is BaseRecyclerAdapter.LoadingItem
    }

    interface PaginationListener {
        fun loadNextPage(page: Int, perPageCount: Int, itemCount: Int)
        fun onPagingRefresh()
    }

    override fun onRefresh() {
        clearFlat()
        paginationListener?.onPagingRefresh()
    }

    @SuppressLint("LogNotTimber")
    fun clearFlat() {
        currentPage = 0
        // isEndByManual starts true and only this method sets it false, so the second branch of
        // isLoadMoreAble applies only after a clearFlat call.
        isEndByManual = false
    }

    companion object
}
