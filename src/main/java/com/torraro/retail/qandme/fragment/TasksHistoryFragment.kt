/*
 * Shows the user's task history as a paged list grouped under month header rows, and lets the user
 * act on individual tasks. Loading starts once the activity exists: the list is set up, then page
 * 0 is requested through getUserPointPage, with this fragment passed as the callback, and
 * onSuccess or onFailed handles the reply. Nearing the end of the list requests the next page.
 * Swipe-to-refresh and two EventBus events restart from page 0. The fields currentPage, loading
 * and canLoadMore are shared by the scroll listener and both callbacks, and rewardTaskItems is the
 * same list the adapter draws. Taps open a pending-reason dialog or the survey editor, and redeem
 * taps fetch categories for a category dialog.
 */
package com.torraro.retail.qandme.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.reward.CategoryItem
import com.torraro.retail.qandme.dialog.CategoryDialog
import com.torraro.retail.qandme.interfaces.OnRedeemClick
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity
import com.torraro.retail.qandmev2.adapters.SimpleRecyclerView
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.dialog.PendingDialog
import com.torraro.retail.qandmev2.enums.Status
import com.torraro.retail.qandmev2.enums.UserPointType
import com.torraro.retail.qandmev2.enums.ViewType
import com.torraro.retail.qandmev2.events.RefreshRewardTaskHistory
import com.torraro.retail.qandmev2.events.RefreshTaskList
import com.torraro.retail.qandmev2.fragment.BaseRewardFragment
import com.torraro.retail.qandmev2.fragment.CategoriesFragment
import com.torraro.retail.qandmev2.interfaces.EditSurveyInterface
import com.torraro.retail.qandmev2.interfaces.OnItemClick
import com.torraro.retail.qandmev2.interfaces.StickHeaderItemDecoration
import com.torraro.retail.qandmev2.models.GetPointInterface
import com.torraro.retail.qandmev2.models.GetRewardCategoryResponse
import com.torraro.retail.qandmev2.models.RewardTaskItem
import com.torraro.retail.qandmev2.models.RewardTaskResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TasksHistoryFragment : BaseRewardFragment(), OnItemClick, GetPointInterface {
    /**
     * Zero-based page index. A successful reply for page 0 replaces the list, and a reply for any
     * later page appends to it.
     */
    private var currentPage = 0
    /**
     * Stops the scroll listener from starting a second fetch while one is in flight. It is set by
     * getTaskHistory for page 0 and by the scroll listener for later pages, and cleared by both
     * callbacks.
     */
    private var loading = false
    /**
     * Recomputed on every successful reply. Once it is false, scrolling fetches nothing until a
     * page-0 reload reports more pages.
     */
    private var canLoadMore = true
    var lastVisibleItemPosition = 0
    var totalItemCount = 0
    val rewardTaskItems: MutableList<RewardTaskItem> = ArrayList()
    /**
     * Number of rows from the end at which the next page is requested.
     */
    val visibleThreshold = 5

    var adapter: SimpleRecyclerView? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the subscribers below stay active for
        // the fragment's whole lifetime, not just its view's.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? =
            LayoutInflater.from(container?.context).inflate(com.owner.torraro.R.layout.fragment_reward_tasks, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter must exist before the first fetch, because onSuccess notifies it. Without
        // one, loaded items would not be drawn.
        initRecyclerView()
        getTaskHistory()
    }

    private fun initRecyclerView() {
        // The adapter is handed the live rewardTaskItems list, so changes to that list show up
        // after notifyDataSetChanged.
        adapter = SimpleRecyclerView(rewardTaskItems)
        adapter?.itemClick = this
        adapter?.redeemClick = object : OnRedeemClick{
            override fun onClick(position: Int) {
                // The position indexes rewardTaskItems, header rows included, because the adapter
                // draws that same list.
                val pendingId = rewardTaskItems[position].pendingId!!
                getCategories(pendingId)
            }

        }
        val layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.rc_reward_tasks)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.rc_reward_tasks)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.rc_reward_tasks)
            ?.addItemDecoration(StickHeaderItemDecoration(adapter!!))
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.setColorSchemeColors(resources.getColor(com.owner.torraro.R.color.qandme_orange_dark))
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
            ?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Resetting to page 0 makes onSuccess clear the list before refilling it.
                    currentPage = 0
                    getTaskHistory()
                }

            })
        view?.findViewById<RecyclerView>(R.id.rc_reward_tasks)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!canLoadMore) {
                    return
                }
                // Example: with 20 rows and row 15 as the last one visible, 15 + 5 = 20 ≥ 20, so
                // the next page is fetched.
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                totalItemCount = layoutManager.itemCount
                if (!loading && totalItemCount > 0) {
                    if ((lastVisibleItemPosition + visibleThreshold) >= totalItemCount) {
                        // Set before the request so later onScrolled calls made during the fetch
                        // do nothing.
                        loading = true
                        currentPage++
                        loadMore(currentPage)
                    }
                }
            }
        })
    }

    /**
     * This handler and the next both reload from page 0, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddNewTask(refreshTaskList: RefreshTaskList?) {
        onRefreshTaskList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTaskStatus(refreshRewardTaskHistory: RefreshRewardTaskHistory?) {
        onRefreshTaskList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Only redraws the rows already held; no fetch is made.
        if (messageEvent.messageEventEnum == MessageEvent.MessageEventEnum.PUSH_NEW_TASK) {
            if (!TextUtils.isEmpty(messageEvent.content)) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun onRefreshTaskList() {
        currentPage = 0
        getTaskHistory()
    }

    override fun onClick(position: Int) {
        // Pending or rejected tasks open a dialog only when a reason text exists; such tasks with
        // no reason do nothing. Other tasks open the editor directly when editAble is 1.
        if (rewardTaskItems[position].statusType == Status.Pending.getType() || rewardTaskItems[position].statusType == Status.Rejected.getType()) {
            if (rewardTaskItems[position].reasonContent != null && rewardTaskItems[position].reasonContent.isNotEmpty()) {
                val pendingDialog = PendingDialog()
                pendingDialog.title = rewardTaskItems[position].statusName
                pendingDialog.content = rewardTaskItems[position].reasonContent
                pendingDialog.setEditAble(rewardTaskItems[position].editAble == 1)
                pendingDialog.item = rewardTaskItems[position]
                pendingDialog.editSurveyInterface = object : EditSurveyInterface {
                    override fun onEditSurvey() {
                        // Editing from the dialog goes through the same path as a direct tap.
                        editSurvey(position)
                    }

                }
                pendingDialog.show(childFragmentManager, "PendingDialog")
            }
        } else {
            if (rewardTaskItems[position].editAble == 1) {
                editSurvey(position)
            }
        }


    }

    private fun editSurvey(position: Int) {
        // These keys are handed to the activity. If the host is not a MainQAndMeActivity, the safe
        // cast yields null and nothing opens.
        val bundle = Bundle()
        bundle.putBoolean("is_task_without_store", true)
        bundle.putString("surveyid", rewardTaskItems[position].surveyId)
        bundle.putString("rd_id", rewardTaskItems[position].taskId)
        (activity as? MainQAndMeActivity)?.openEditSurvey(
            bundle
        )
    }

    private fun getTaskHistory() {
        // Later pages do not set loading here, since the scroll listener already did so before
        // calling.
        if (currentPage == 0) loading = true
        getUserPointPage(UserPointType.TASK.ordinal, currentPage, this)
    }

    override fun onFailed(message: String) {
        // Clears the flag and steps currentPage back so scrolling retries the same page.
        if (currentPage > 0) currentPage--
        loading = false
        // If the fragment has no activity, the dialog and the empty-state update are skipped.
        // Exceptions inside the runnable are only printed.
        activity?.runOnUiThread {
            try {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                showDialogMessage(message)
                // After a failed later page, rows already loaded remain and the empty view stays
                // hidden.
                enableEmptyMessage()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onSuccess(jsonString: String) {
        loading = false
        enableRefresh(false)
        val rewardTaskResponse: RewardTaskResponse? = Gson().fromJson(jsonString, RewardTaskResponse::class.java)
        // A missing reply, or any isEnd other than 0, ends paging.
        canLoadMore = rewardTaskResponse != null && rewardTaskResponse.isEnd == 0
        rewardTaskResponse?.run {
            activity?.runOnUiThread {
                try {
                    // currentPage is read when this runnable runs, not when the reply arrived.
                    if (currentPage == 0) rewardTaskItems.clear()
                    // Passing the current list lets addHeader skip months that already have a
                    // header. After the clear on page 0 it is empty, so headers are rebuilt.
                    rewardTaskItems.addAll(addHeader(rewardTaskResponse.rewardTaskItemList, rewardTaskItems))
                    adapter?.notifyDataSetChanged()
                    enableEmptyMessage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns newItems with a header row placed before the first item of each month. A month gets
     * no header if one exists in existingItems or earlier in this batch. Headers are matched by
     * month and year. For example, with an existing March header, new items March, March,
     * February become March, March, February-header, February.
     */
    private fun addHeader(
        newItems: List<RewardTaskItem>,
        existingItems: List<RewardTaskItem>
    ): MutableList<RewardTaskItem> {
        // Only header rows from earlier pages matter for the duplicate check.
        val listHeaderExisting: MutableList<RewardTaskItem> = ArrayList()
        for (rewardTaskItem in existingItems) {
            if (rewardTaskItem.viewType == ViewType.Header) {
                listHeaderExisting.add(rewardTaskItem)
            }
        }
        val temp: MutableList<RewardTaskItem> = ArrayList()
        for (i in newItems.indices) {
            val month: Int = newItems[i].getDate().month
            val year: Int = newItems[i].getDate().year
            var hasHeader = true
            for (rewardTaskItem in temp) {
                if (rewardTaskItem.viewType == ViewType.Header) {
                    val headerMonth: Int = rewardTaskItem.getDate().month
                    // Both month and year must match, so the same month in two different years
                    // gets two headers.
                    if (month == headerMonth && year == rewardTaskItem.getDate().year) {
                        hasHeader = false
                        break
                    }
                }
            }

            //Now check headers in old ones
            for (rewardTaskItem in listHeaderExisting) {
                if (rewardTaskItem.viewType == ViewType.Header) {
                    val headerMonth: Int = rewardTaskItem.getDate().month
                    if (month == headerMonth && year == rewardTaskItem.getDate().year) {
                        hasHeader = false
                        break
                    }
                }
            }
            if (hasHeader) {
                val header = RewardTaskItem()
                // The header copies the date of its month's first item, so later items of that
                // month match it.
                header.date = newItems[i].date
                header.viewType = ViewType.Header
                temp.add(header)
            }
            // Each new item is added after its header, if one was inserted.
            temp.add(newItems[i])
        }
        return temp
    }

    /**
     * Relies on currentPage having already been advanced by the scroll listener.
     */
    private fun loadMore(page: Int) {
        getTaskHistory()
    }

    private fun enableRefresh(enable: Boolean) {
        // The try wraps only the posting of the runnable, not the work done inside it.
        try {
            activity?.runOnUiThread {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = enable
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun enableEmptyMessage() {
        // Row count includes headers. An empty list shows the empty layout, and any row hides it.
        view?.findViewById<ConstraintLayout>(R.id.ll_empty)!!.visibility =
            if (rewardTaskItems.size > 0) View.GONE else View.VISIBLE
    }

    /**
     * Shows a progress dialog, then posts accessKey, app_id and pending_id to the category
     * endpoint. A reply with no data or no categories shows no dialog but still stops the refresh
     * spinner.
     */
    fun getCategories(pendingId: String) {
        showProgressDialog(false)
        val params: MutableMap<String, String> = HashMap()
        params["accessKey"] = Constants.accessKey
        params["app_id"] = Constants.appId
        params["pending_id"] = pendingId
        HttpRetrofitClientBase.getInstance()
            .executePost(CategoriesFragment.GET_REWARD_CATEGORY, params, object : BaseObserver<String>(false) {
                override fun onSuccess(jsonObject: JSONObject, jsonString: String) {
                    hideProgressDialog()
                    val data: GetRewardCategoryResponse? =
                        Gson().fromJson(jsonString, GetRewardCategoryResponse::class.java)
                    data?.categories?.let { categories ->
                        activity?.runOnUiThread {
                            showCategoryDialog(categories, pendingId)
                        }
                    }
                    // Runs on success whether or not a dialog was shown.
                    activity?.runOnUiThread {
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                    }
                }

                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        hideProgressDialog()
                        showDialogMessage(errorMsg)
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                    }
                }
            })

    }

    /**
     * Picking a category with a non-null id passes that id and pendingId to getBrands. A null id
     * does nothing.
     */
    fun showCategoryDialog(categoryItems: List<CategoryItem>, pendingId: String) {
        val categoryDialog =
            CategoryDialog(categoryItems, { category: CategoryItem ->
                category.categoryId?.let { getBrands(it, pendingId) }
            })
        categoryDialog.show(childFragmentManager, "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
