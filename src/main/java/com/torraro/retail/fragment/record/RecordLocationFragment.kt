/*
 * Shows a searchable, sortable list of store locations loaded page by page from the
 * GetListTaskByLocation endpoint, and opens a store screen when a row is tapped. After the lazy
 * base calls onFragmentReady, initUi wires the list, swipe refresh, search box and sort button,
 * then getData asks for the first page. Every fetch goes through beginFetchDataFromRemote, whose
 * observer parses the reply and hands it to updateData or showError. The isSort flag is shared by
 * the request's is_order field, the sort icon and the offline local sort. An EventBus subscription
 * reloads the list when the online status switches back on.
 */
package com.torraro.retail.fragment.record

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torraro.retail.activities.MainActivity
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.OnItemClickListening
import com.torraro.retail.base.recycle.PaginationDelegate
import com.torraro.retail.constants.AppConstant
import com.torraro.retail.database.bean.StoreInfo
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.inflate
import com.torraro.retail.extension.invisible
import com.torraro.retail.extension.visible
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.Log
import com.google.gson.Gson
import com.owner.torraro.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

class RecordLocationFragment : LazyFragment(), OnItemClickListening {
    companion object {
    }

    /**
     * Sort mode shared by three places: it sets is_order to "1" or "0" in each request, picks the
     * sort icon, and chooses distance (true) or name (false) ordering when sorting offline.
     */
    private var isSort = false

    private val recyclerAdapter: BaseRecyclerAdapter by lazy {
        object : BaseRecyclerAdapter(this@RecordLocationFragment) {
            /**
             * Only StoreInfo rows are filled in; any other item type leaves the recycled row as it
             * was.
             */
            override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(holder: H, data: T, position: Int) {
                if (data is StoreInfo) {
                    holder.itemView.findViewById<TextView>(R.id.tvContent).text = data.address
                    holder.itemView.findViewById<TextView>(R.id.tvFullName).text = data.storeName
                    // The customer info icon is removed from layout (gone) rather than hidden, so
                    // rows without customer data take no space for it.
                    if (!data.isCustomerAvailable()) {
                        with(holder.itemView.findViewById<View>(R.id.iv_customer_info)) {
                            this.gone()
                        }
                    } else {
                        holder.itemView.findViewById<View>(R.id.iv_customer_info).visible()
                    }
                }
            }

            override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
                return parent.inflate(R.layout.card_view_location)
            }

        }
    }

    private val paginationListener: PaginationDelegate.PaginationListener by lazy {
        object : PaginationDelegate.PaginationListener {
            /**
             * The page value from the delegate is sent as the request offset. Any value above 0
             * makes updateData append instead of replace.
             */
            override fun loadNextPage(currentPage: Int, totalPage: Int, currentSize: Int) {
                if (AppHelper.hasInternetConnection()) {
                    beginFetchDataFromRemote(currentPage)
                } else {
                    // Without a connection nothing is fetched, so the spinner started by the pull
                    // or scroll must be stopped here or it would keep spinning.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                }
            }

            override fun onPagingRefresh() {
                if (AppHelper.hasInternetConnection()) {
                    beginFetchDataFromRemote(0)
                } else {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                }
            }
        }
    }

    /**
     * Registering in onCreate and unregistering in onDestroy keeps the subscription alive while
     * the view is gone. onMessageEvent therefore reaches the view only through nullable view
     * lookups.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so layout params on the layout's root are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_location, null)
    }

    override fun onFragmentReady() {
        initUi()
        getData()
    }

    private fun initUi() {
        val paginationDelegate = PaginationDelegate(paginationListener)
        // The 200 passed here is the same value sent as limit in each request.
        paginationDelegate.setupRecyclerView(requireView().findViewById(R.id.rc), recyclerAdapter, false, 200)
        paginationDelegate.setupSwipeRefreshLayout(requireView().findViewById(R.id.swipeContainer))
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(
                object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        requireView().findViewById<SearchView>(R.id.search_view).clearFocus()
                        return true
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        // An empty query clears the filter by setting a null transformer, so the
                        // full loaded list shows again.
                        if (newText.isNullOrEmpty()) {
                            recyclerAdapter.addTransformer(null)
                        } else {
                            // Filtering is local and case-insensitive on storeName only. For
                            // example, typing "mart" keeps a store named "SuperMart". No new
                            // request is made.
                            recyclerAdapter.addTransformer {
                                return@addTransformer if (it is StoreInfo && it.storeName.contains(newText, true)) {
                                    true
                                } else {
                                    false
                                }
                            }
                        }
                        return true
                    }

                }
        )

        // When online, the flag is toggled here and the first page is fetched again with the new
        // is_order value. When offline, sortOffline does its own toggle and reorders what is
        // already loaded.
        requireView().findViewById<FrameLayout>(R.id.fl_sort).setOnClickListener {
            if (AppHelper.hasInternetConnection()) {
                isSort = !isSort;
                enableSort(isSort)
                onRefresh()
            } else {
                sortOffline(isSort)
            }

        }
    }

    private fun onRefresh() {
        // With no connection this does nothing, so the spinner is never started.
        if (AppHelper.hasInternetConnection()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = true
            beginFetchDataFromRemote(0)
        }
    }

    private fun getData() {
        // When offline, no request is made and the offline background is shown instead.
        // onMessageEvent hides it and loads again once the status switches online.
        if (AppHelper.isOnline()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = true
            beginFetchDataFromRemote(0)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rv_background).visible()
        }
    }

    /**
     * The offset is sent as text with a fixed limit of 200. The keyword field is added only when
     * the keyword is non-empty.
     */
    private fun beginFetchDataFromRemote(offset: Int, keyword: String? = null) {
        val fields = HashMap<String, String>()
        fields["offset"] = "$offset"
        fields["limit"] = "200"
        if (!(keyword.isNullOrEmpty())) {
            fields["keyword"] = "" + keyword
        }
        fields["is_order"] = if (isSort) "1" else "0"
        val resultObserver: BaseObserver<String> = object : BaseObserver<String>(true) {
            override fun onSuccess(jsonObject: JSONObject?, ipAddress: String?) {
                Log.e(
                        "MANDB",
                        "onSuccess--->"
                )
                val gson = Gson()
                val data: MutableList<StoreInfo> = mutableListOf<StoreInfo>()
                // Only result == 1 counts as success. A null body or any other result goes to the
                // same error dialog as a network failure.
                if (jsonObject != null && jsonObject.optInt("result") == 1) {
                    val arr = jsonObject.optJSONArray("data_list")
                    // Each element is parsed on its own, so a row that Gson cannot map is skipped
                    // and the rest are still shown. An empty data_list replaces the list with
                    // nothing when offset is 0.
                    for (i in 0 until arr!!.length()) {
                        try {
                            data.add(
                                    gson.fromJson(
                                            arr.get(i).toString(),
                                            StoreInfo::class.java
                                    )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // An offset of 0 replaces the adapter contents, as on first load, refresh or
                    // re-sort. A larger offset appends the next page.
                    updateData(data, offset > 0)
                } else {
                    showError()
                }
            }

            override fun onFailure(throwable: Throwable?, ipAddress: String?) {
                showError()
            }
        }

        HttpRetrofitClientBase.getInstance()
                .executePostWithoutTimeOutSubmitUI(
                        AppConstant.URL + "/GetListTaskByLocation",
                        fields,
                        resultObserver
                )
        // The observer's subscription is added to the inherited disposible collection when one
        // exists.
        if (resultObserver.disposable != null) {
            disposible.addAll(resultObserver.disposable)
        }
    }

    private fun updateData(data: List<StoreInfo>, append: Boolean) {
        // Returns early once the fragment is detached, so no view or adapter is touched after
        // that.
        if (context == null) return
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
        if (append) {
            recyclerAdapter.updateLoadMoreData(data)
        } else {
            recyclerAdapter.updateData(data)
        }
    }

    private fun showError() {
        // Skipped entirely when detached. The spinner is stopped and the dialog shown on the UI
        // thread, since the observer callbacks are not assumed to run there.
        context?.let {
            context?.runOnUiThread {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                DialogUtils.showAlertDialogOneButton(
                        it,
                        resources.getString(R.string.key_msg_connection_eror),
                        null,
                        false
                )
            }
        }
    }

    /**
     * Copies the tapped store into a DataModel for the store screen. name mirrors storename and
     * user_id comes from shared preferences, defaulting to "". Latitude and longitude are
     * converted to Double and back to text.
     */
    override fun onItemClicked(item: ItemChangeAble) {
        if (item is StoreInfo) {
            val data = DataModel()
            data.storename = item.storeName
            data.name = data.storename
            data.user_id = AppHelper.sp.getString("userid", "")
            data.customer_info_businessid = item.customer_info_businessid
            data.storelocationid = item.storeId
            data.address = item.address
            data.latitude = item.latitude.toDouble().toString()
            data.longitude = item.longitude.toDouble().toString()
            // The store screen opens only for a non-empty storelocationid other than "0". Other
            // taps do nothing.
            if (!TextUtils.isEmpty(data.storelocationid) && "0" != data.storelocationid) {
                (activity as MainActivity).createStoreFragment(data, 0)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Only ONLINE_STATUS_SWITCH is handled, and only the switch to online acts. The offline
        // background is hidden and the first page is reloaded.
        if (null != messageEvent.messageEventEnum && messageEvent.messageEventEnum == MessageEvent.MessageEventEnum.ONLINE_STATUS_SWITCH) {
            if (AppHelper.isOnline()) {
                view?.findViewById<RelativeLayout>(R.id.rv_background)?.invisible()
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = true
                beginFetchDataFromRemote(0)
            }
        }
    }

    private fun enableSort(enable: Boolean) {
        if (enable) {
            requireView().findViewById<ImageView>(R.id.iv_sort)
                    .setImageResource(R.drawable.ic_sort_orange)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_sort)
                    .setImageResource(R.drawable.ic_sort_orange_unselect)
        }

    }

    // Offline: sorts the already loaded stores locally, by distance to the current location or by name
    private fun sortOffline(sortIsAlphabet: Boolean) {
        // The argument is the current isSort, so this flips the flag the same way the online
        // branch does. For example, isSort false becomes true, and the list is ordered by
        // distance.
        isSort = !sortIsAlphabet
        enableSort(isSort)
        // If nothing has been loaded yet, only the flag and icon change.
        val dataSource = recyclerAdapter.originalData
        if (dataSource != null) {
            if (isSort) {
                // A missing saved location falls back to "0", so distances are then measured from
                // latitude 0 and longitude 0.
                val currentLatitude = AppHelper.sp.getString("current_latitude", "0")?.toDouble()
                val currentLongitude = AppHelper.sp.getString("current_longitude", "0")?.toDouble()
                dataSource.forEach {
                    if (it is StoreInfo) {
                        it.distance = DataSingletonHelper
                                .distance2Points(
                                        currentLatitude,
                                        currentLongitude,
                                        it.latitude,
                                        it.longitude
                                )
                    }
                }
                // Non-StoreInfo items are dropped by the cast, and the sorted list replaces the
                // adapter data rather than appending to it.
                val temp = dataSource.mapNotNull { it as? StoreInfo }.sortedBy { it.distance }
                recyclerAdapter.updateData(temp)
            } else {
                // Name order uses the plain String comparison, which is case-sensitive, so "Zeta"
                // comes before "alpha".
                val temp = dataSource.mapNotNull { it as? StoreInfo }.sortedBy { it.storeName }
                recyclerAdapter.updateData(temp)
            }
        }
    }

    override fun onItemClicked(position: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
