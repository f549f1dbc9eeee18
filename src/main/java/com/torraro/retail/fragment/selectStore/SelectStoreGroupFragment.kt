/*
 * Lets the user pick one store from a list that can be searched, paged and filtered by store
 * group. The first list comes from the SelectStoreGroupModel put into the arguments by
 * newInstance. Submitting a search, applying a group and loading the next page all go through
 * beginFetchDataSearch, which posts to the store list endpoint and either replaces or extends the
 * adapter data. Tapping a row checks only that store and remembers it. Confirm passes the
 * remembered store to the listener and the singleton, or shows an alert when no store has been
 * picked.
 */
package com.torraro.retail.fragment.selectStore

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.base.recycle.PaginationDelegate
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.selectStore.adapter.SelectStoreAdapter
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.SelectGroupModel
import com.torraro.retail.models.SelectStoreGroupModel
import com.torraro.retail.models.SelectStoreModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.DialogUtils
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class SelectStoreGroupFragment : Fragment(), SelectStoreAdapter.OnItemListener {

    private lateinit var productReceiptAdapter: SelectStoreAdapter
    /**
     * Updated on every keystroke, even before submit; only onPagingRefresh reads it.
     */
    var searchKey: String? = null
    private var mSelectStoreGroupModel: SelectStoreGroupModel? = null
    private var mSelectStoreList: List<SelectStoreModel>? = null
    /**
     * When set and its storeGroupId is non-empty, every request adds it as groupid, so paging and
     * searching stay inside that group.
     */
    internal var group: SelectGroupModel? = null
    var bottomSheetFilterStatus: BottomSheetSelectGroup? = null
    /**
     * Read-only view of the store picked in onItemClick; null until a row is tapped.
     */
    val answer: SelectStoreModel?
        get() = answerOrder
    private var answerOrder: SelectStoreModel? = null
    /**
     * Fixed each time a page-0 fetch starts, so typing without submitting does not change what
     * later pages ask for.
     */
    private var pagedQuery: String? = null

    /**
     * Later pages use the query that page 0 was fetched with, so every page shares one result set.
     */
    private val paginationListener: PaginationDelegate.PaginationListener by lazy {
        object : PaginationDelegate.PaginationListener {
            override fun loadNextPage(offset: Int, limit: Int, total: Int) {
                beginFetchDataSearch(offset, pagedQuery)
            }

            /**
             * Reloads from offset 0 with the current search text, but only when online and the
             * text is non-empty; otherwise the refresh does nothing.
             */
            override fun onPagingRefresh() {
                if (AppHelper.isOnline() && !TextUtils.isEmpty(searchKey)) {
                    beginFetchDataSearch(0, searchKey)
                }
            }
        }
    }
    private val delegate = PaginationDelegate(paginationListener, false)

    private var mConfirmListener: ConfirmListener? = null


    companion object {
        /**
         * Used as the Bundle key for the model, so newInstance and onViewCreated must use the same
         * value.
         */
        var NO_MORE_DATA = "SELECT_NO_MORE_DATA"
        /**
         * The listener is set on the instance itself, not stored in the Bundle.
         */
        fun newInstance(dataOrdersModel: SelectStoreGroupModel?, confirmListener: ConfirmListener): SelectStoreGroupFragment {
            val fragment = SelectStoreGroupFragment()
            val arguments = Bundle()
            arguments.putSerializable(NO_MORE_DATA, dataOrdersModel)
            fragment.arguments = arguments
            fragment.setConfirmListener(confirmListener)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(com.owner.torraro.R.layout.fragment_select_store_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnclickSingle {
            activity?.onBackPressed()
        }
        // The arguments must hold a SelectStoreGroupModel; a missing or different value makes the
        // cast throw.
        val data = arguments?.getSerializable(NO_MORE_DATA)
        mSelectStoreGroupModel = data as SelectStoreGroupModel
        mSelectStoreList = mSelectStoreGroupModel!!.storeList

        initAdapter()
        // Reuses bottomSheetFilterStatus when it is set; otherwise a new sheet is built on each
        // tap.
        requireView().findViewById<TextView>(R.id.tv_group).setOnclickSingle {
            (bottomSheetFilterStatus ?: BottomSheetSelectGroup(activity!!)).run {
                setData(mSelectStoreGroupModel?.storeGroupList)
                // A checked group becomes the filter and an unchecked one clears it. Both reload
                // page 0 with an empty query, so any submitted search text is dropped from
                // pagedQuery.
                setOnApplyListener { data ->
                    if (data?.isCheck!!) {
                        group = data
                        beginFetchDataSearch(0, "")
                    } else {
                        group = null
                        beginFetchDataSearch(0, "")
                    }
                }
                show()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnclickSingle {
            if (answer != null) {
                mConfirmListener?.onConfirmListener(answer)
                // Stored after the listener runs, so the selection is also available outside this
                // fragment.
                DataSingletonHelper.getInstance().selectStoreModel = answer
            } else {
                DialogUtils.showAlertDialogOneButton(
                    activity,
                    getString(com.owner.torraro.R.string.key_select_store_address)
                ).show()
            }
        }
        handleSearch()
    }


    private fun handleSearch() {
        requireView().findViewById<SearchView>(R.id.search_view)
            .setOnQueryTextListener(object :
                SearchView.OnQueryTextListener {
                // Focus is cleared before fetching so the field stops editing while results load.
                // Returning true marks the submit as handled.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    requireView().findViewById<SearchView>(R.id.search_view).clearFocus()
                    beginFetchDataSearch(0, query)
                    return true
                }

                // Only records the text; no request is sent until submit.
                override fun onQueryTextChange(newText: String?): Boolean {
                    searchKey = newText!!
                    return false
                }
            })

    }


    /**
     * from is the row offset. Page 0 starts a fresh result set, and any other value appends to it.
     */
    fun beginFetchDataSearch(from: Int, query: String?) {
        // Resets the delegate's paging state and fixes the query that later pages will reuse.
        if (from == 0) {
            delegate.clearFlat()
            pagedQuery = query
        }
        val params: HashMap<String, String> = HashMap()
        params["offset"] = from.toString() + ""
        // Matches the page size of 10 given to setupRecyclerView, so the third page is requested
        // with offset 20 and limit 10.
        params["limit"] = "10"
        if (group?.storeGroupId != null && group?.storeGroupId?.length!! > 0) params["groupid"] =
            group?.storeGroupId.toString() + ""
        // A null or empty query sends no keyword, so the empty string from the group sheet lists
        // every store in scope.
        if (!query.isNullOrEmpty()) {
            params["keyword"] = query.toString() + ""
        }

        val mObserver: BaseObserver<String> = object : BaseObserver<String>(true) {
            override fun onSuccess(`object`: JSONObject, jsonStr: String) {
                try {
                    // The response is applied only when ask_store_before_task is 1; in any other
                    // case the list is left as it was.
                    if (`object`.has("ask_store_before_task") && `object`.getInt("ask_store_before_task") == 1) {
                        val data = Gson().fromJson<SelectStoreGroupModel>(
                            jsonStr,
                            SelectStoreGroupModel::class.java
                        )

                        // Page 0 replaces the adapter rows and later pages append, all on the UI
                        // thread.
                        activity?.runOnUiThread {
                            if (from == 0) {
                                productReceiptAdapter.updateData(data.storeList)
                            } else {
                                productReceiptAdapter.updateLoadMoreData(data.storeList)
                            }
                            // The group label is refreshed only on page 0. It shows the group
                            // name, or the default prompt when no group is set.
                            if (from == 0) {
                                if (TextUtils.isEmpty(group?.storeGroupName)) {
                                    view?.findViewById<TextView?>(R.id.tv_group)
                                        ?.setText(getString(com.owner.torraro.R.string.key_select_store))
                                } else {
                                    view?.findViewById<TextView?>(R.id.tv_group)
                                        ?.setText(group?.storeGroupName)
                                }
                            }
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Failed requests change nothing on screen.
            override fun onFailure(e: Throwable, errorMsg: String?) {}
        }
        HttpRetrofitClientBase.getInstance()
            .executePost("/retail" + "/StoreList", params, mObserver)
    }

    /**
     * Fills the adapter with the list from the arguments first, then attaches pagination with the
     * same page size of 10 that requests use.
     */
    private fun initAdapter() {
        productReceiptAdapter = SelectStoreAdapter()
        productReceiptAdapter.setOnItemListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).apply {
            layoutManager = LinearLayoutManager(activity)
            isNestedScrollingEnabled = false
            adapter = productReceiptAdapter
        }.also {
            productReceiptAdapter.updateData(mSelectStoreList)
            delegate.setupRecyclerView(
                it,
                productReceiptAdapter,
                false,
                10
            )
        }
    }


    /**
     * Checks each SelectStoreModel whose storeId equals the tapped one and unchecks all others.
     * For example, tapping store 7 among stores 3, 7 and 9 leaves only 7 checked, and answerOrder
     * becomes 7. If nothing matches, the earlier answerOrder is kept.
     */
    override fun onItemClick(answerOrder: SelectStoreModel?) {
        if (productReceiptAdapter.getCurrentData<ItemChangeAble>() != null) {
            for (data in productReceiptAdapter.getCurrentData<ItemChangeAble>()!!) {
                if (data is SelectStoreModel) {
                    (data as SelectStoreModel).isCheck =
                        answerOrder?.storeId.equals(data.storeId)
                    if ((data as SelectStoreModel).isCheck) this@SelectStoreGroupFragment.answerOrder =
                        answerOrder

                }
            }
            // A full refresh is used because any row's checked state may have changed.
            productReceiptAdapter.notifyDataSetChanged()
        }
    }

       fun setConfirmListener(confirmListener: ConfirmListener) {
        this.mConfirmListener = confirmListener
    }

    /**
     * Receives the store chosen when confirm is pressed; it is called only when a store has been
     * picked.
     */
    interface ConfirmListener {
        fun onConfirmListener(answer: SelectStoreModel?)
    }
}
