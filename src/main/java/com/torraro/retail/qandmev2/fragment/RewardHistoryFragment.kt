/*
 * Shows a paged, swipe-refreshable list of redeemed vouchers, grouped under month headers. Loading
 * starts in onViewCreated and runs again on a swipe, on two EventBus events and on scrolling near
 * the end of the list. Each request goes through getUserPointPage, with this fragment receiving
 * the result through onSuccess or onFailed. Page 0 replaces the list and later pages append to it,
 * and headers are added as each batch arrives. The flags loading and canLoadMore and the counter
 * currentPage are shared by the callbacks and the scroll listener, and they stop the listener from
 * asking again while a page is pending or after the server reports the end.
 */
package com.torraro.retail.qandmev2.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.owner.torraro.R
import com.torraro.retail.models.reward.VoucherItem
import com.torraro.retail.qandmev2.adapters.SimpleRewardHistoryRecyclerView
import com.torraro.retail.qandmev2.enums.UserPointType
import com.torraro.retail.qandmev2.enums.ViewType
import com.torraro.retail.qandmev2.events.RefreshCardHistory
import com.torraro.retail.qandmev2.interfaces.StickHeaderItemDecoration
import com.torraro.retail.qandmev2.models.GetPointInterface
import com.torraro.retail.qandmev2.models.RedeemHistoryResponse
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_history_reward.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RewardHistoryFragment : BaseRewardFragment(), GetPointInterface {
    @JvmField
    @BindView(R.id.rc_reward_history)
    var rcRewardHistory: RecyclerView? = null

    @JvmField
    @BindView(R.id.swipeContainer)
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Built over the same redeemHistoryItems list, so changes to that list reach the screen after
     * notifyDataSetChanged.
     */
    var adapter: SimpleRewardHistoryRecyclerView? = null
        private set
    var totalItemCount = 0
    var lastVisibleItemPosition = 0
    /**
     * With 20 rows and the last visible row at position 15, 15 + 5 is not below 20, so the next
     * page is requested.
     */
    val visibleThreshold = 5
    /**
     * Set before a request goes out and cleared in both onSuccess and onFailed.
     */
    private var loading = false
    private var canLoadMore = true
    /**
     * A value of 0 means a fresh load that clears the list in onSuccess; the scroll listener
     * advances it before asking for a later page.
     */
    private var currentPage = 0
    /**
     * Holds header rows and voucher rows together, in display order.
     */
    private val redeemHistoryItems: MutableList<VoucherItem> = mutableListOf()

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_history_reward, null)
        ButterKnife.bind(this, view)
        initView(view, inflater)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Registered here and unregistered in onStop, so refresh events arrive only while the
        // fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and scroll listener are set up before the first request so that onSuccess
        // has an adapter to notify.
        initRecyclerView()

        getRedeemHistory()


    }

    fun initView(view: View, inflater: LayoutInflater?) {

        if (swipeRefreshLayout != null)
            // Resetting to page 0 makes onSuccess clear the old rows before adding the new ones.
            swipeRefreshLayout?.setOnRefreshListener {
                currentPage = 0
                getRedeemHistory()
            }
    }

    private fun initRecyclerView() {

        // Tapping a row passes its item to showRedeemSuccessDialog.
        adapter = SimpleRewardHistoryRecyclerView(redeemHistoryItems){
            showRedeemSuccessDialog(it)
        }
        val linearLayoutManager =
            LinearLayoutManager(activity)
        rcRewardHistory?.adapter = adapter
        rcRewardHistory?.layoutManager = linearLayoutManager
        rcRewardHistory?.addItemDecoration(StickHeaderItemDecoration(adapter!!))
        rcRewardHistory?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!canLoadMore) return

                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                totalItemCount = linearLayoutManager.itemCount

                // Already loading or nothing listed yet
                if (loading || totalItemCount <= 0) return
                // Not yet within the threshold of the end of the list
                if (lastVisibleItemPosition + visibleThreshold < totalItemCount) return

                // else load the next page
                loading = true
                // The pre-increment advances currentPage, and that field, not the argument, is the
                // page that getRedeemHistory sends.
                loadMore(++currentPage)
            }
        })
        swipeRefreshLayout?.setColorSchemeColors(resources.getColor(R.color.qandme_orange_dark))
    }

    private fun getRedeemHistory() {
        // For later pages the scroll listener has already set loading before calling loadMore.
        if (currentPage == 0) loading = true
        getUserPointPage(UserPointType.REDEEM.ordinal, currentPage, this)
    }

    override fun onFailed(message: String) {
        try {
            loading = false
            // Stepping back lets the next scroll retry the same page: if page 3 fails, currentPage
            // returns to 2 and the next scroll asks for 3 again.
            if (currentPage > 0) currentPage--
            if (activity != null)
                activity!!.runOnUiThread {
                    swipeRefreshLayout?.isRefreshing = false
                    showDialogMessage(message)
                    enableEmptyMessage()
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(response: String) {
        loading = false
        enableRefresh(false)
        val redeemHistoryResponse =
            Gson().fromJson(response, RedeemHistoryResponse::class.java)
        // A null response or a nonzero isEnd stops the scroll listener from requesting more pages.
        canLoadMore = redeemHistoryResponse != null && redeemHistoryResponse.isEnd == 0
        if (redeemHistoryResponse != null)
            try {
                if (activity != null)
                    activity!!.runOnUiThread {
                        if (currentPage == 0) redeemHistoryItems.clear()
                        // addHeader reads the current list, after any clear, to find the existing
                        // headers, so a month already headed on screen gets no second header.
                        redeemHistoryItems.addAll(addHeader(redeemHistoryResponse.redeemHistoryItems,redeemHistoryItems))

                        adapter?.notifyDataSetChanged()
                        enableEmptyMessage()
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }


    /**
     * Returns the new items with a header placed before the first item of each date2 month and year
     * that has no header yet in this batch or in the current list. For example, with an existing header
     * for month 3, new items in months 3, 3, 4 become item, item, header(4), item.
     */
    private fun addHeader(newRedeemHistoryItems: MutableList<VoucherItem>, currentRedeemHistoryItems: MutableList<VoucherItem>): MutableList<VoucherItem> {
        val newGenerateItemList= mutableListOf<VoucherItem>()
        val currentHeaderList= currentRedeemHistoryItems.filter { it.viewType==ViewType.Header }.toMutableList()
        for (i in 0 until newRedeemHistoryItems.size) {
            var isAddHeader=true
            for (j in 0 until newGenerateItemList.size) {
                val item = newGenerateItemList[j]
                // Also sees headers created earlier in this same batch, because they were added to
                // newGenerateItemList.
                val isSameDate=newRedeemHistoryItems[i].date2.month==item.date2.month && newRedeemHistoryItems[i].date2.year==item.date2.year
                if (item.viewType== ViewType.Header&&isSameDate)
                    isAddHeader=false
            }
            for (j in 0 until  currentHeaderList.size) {
                val item = currentHeaderList[j]
                val isSameDate=newRedeemHistoryItems[i].date2.month==item.date2.month && newRedeemHistoryItems[i].date2.year==item.date2.year
                if (item.viewType== ViewType.Header&&isSameDate)
                    isAddHeader=false
            }


            if (isAddHeader) {
                val headerItem = VoucherItem()
                // The header copies the first item's date field, and later comparisons read date2
                // from it.
                headerItem.date=newRedeemHistoryItems[i].date
                headerItem.viewType=ViewType.Header
                newGenerateItemList.add(headerItem)
            }
            newGenerateItemList.add(newRedeemHistoryItems[i])
        }
        return newGenerateItemList
    }

    /**
     * Stops the swipe spinner on the UI thread, and only while the fragment is attached to an
     * activity.
     */
    private fun enableRefresh(enable: Boolean) {
        try {
            if (activity != null) activity!!.runOnUiThread { swipeRefreshLayout?.isRefreshing = false }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delivered on the main thread, and reloads from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCardHistory(event: RefreshCardHistory) {
        currentPage = 0
        getRedeemHistory()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPoint(event: RefreshPointEvent?) {
        currentPage = 0
        getRedeemHistory()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    private fun loadMore(nextPage: Int) {
        getRedeemHistory()
    }

    private fun enableEmptyMessage() {
        // Header rows count toward the size, so the empty view shows only when the list has no
        // rows at all.
        ll_empty?.visibility = if (redeemHistoryItems.size > 0) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
