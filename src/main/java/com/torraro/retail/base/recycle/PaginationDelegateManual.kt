/*
 * Applies the same pagination wiring as PaginationDelegate, but the scroll listener is
 * EndLessManualListening and isEndByManual is publicly settable. In the end callback, currentPage
 * advances and loadNextPage runs whenever isLoadMoreAble passes. The loading row is added only
 * while isEndByManual is false. clearFlat resets the page, calls setLoaded on the listener and
 * sets isEndByManual to false. setLoaded does nothing until setupRecyclerView has created the
 * listener.
 */
package com.torraro.retail.base.recycle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.owner.torraro.R

import com.torraro.retail.utils.Log

class PaginationDelegateManual(private val paginationListener: PaginationListener?, private val fixSize: Boolean) : SwipeRefreshLayout.OnRefreshListener {
    var currentPage: Int = 0
        private set
    fun setupRecyclerView(view: RecyclerView?, adapter: BaseRecyclerAdapter, isGrid: Boolean, perPageCount: Int, spanCount: Int = 2) {
        view?.apply {
            this@PaginationDelegateManual.adapter = adapter
            val context = context
            val layoutManager: LinearLayoutManager

            if (isGrid) {
                layoutManager = GridLayoutManager(context, spanCount)
                val space = context.resources.getDimensionPixelSize(R.dimen.recycler_divider_space)
                addItemDecoration(GridSpaceDecoration(space, spanCount))
            } else {
                layoutManager = LinearLayoutManagerWrapper(context)
            }

            this.layoutManager = layoutManager
            this.adapter = adapter
            setHasFixedSize(fixSize)

            endScroll = object : EndLessManualListening(this.layoutManager!!) {
                override fun onEndLessOfRV(itemCount: Int) {
                    Log.e("MANDB", ":onEndLessOfRV [" + currentPage + "] [" + itemCount + "] [" + isEndByManual + "]")
                    // Example: page 2, perPageCount 20 and itemCount 30 fails the count test, so
                    // the load continues only if isEndByManual is false.
                    if (isLoadMoreAble(currentPage + 1, perPageCount, itemCount)) {
                        paginationListener?.apply {
                            currentPage++
                            if (!isEndByManual)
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
    fun setupSwipeRefreshLayout(layout: SwipeRefreshLayout?) {
        layout?.also {
            it.setOnRefreshListener(this)
            it.setColorSchemeResources(R.color.colorOrange)
        }
    }

    fun isLoadMoreAble(page: Int, perPageCount: Int, itemCount: Int): Boolean {
        if (itemCount >= page * perPageCount) return true
        // There is no LoadingItem check here, so a false isEndByManual on its own allows another
        // load.
        if (!isEndByManual) return true
        return false
    }


    private var adapter: BaseRecyclerAdapter? = null
    private var endScroll: EndLessManualListening? = null

    interface PaginationListener {
        fun loadNextPage(page: Int, perPageCount: Int, itemCount: Int)
        fun onPagingRefresh()
    }

    override fun onRefresh() {
        clearFlat()
        paginationListener?.onPagingRefresh()
    }

    fun clearFlat() {
        currentPage = 0
        // Calls setLoading(false) on the scroll listener, so its state is reset together with the
        // page number.
        setLoaded()
        isEndByManual = false
    }

    fun setLoaded() {
        endScroll?.apply {
            setLoading(false)
        }
    }

    companion object
}
