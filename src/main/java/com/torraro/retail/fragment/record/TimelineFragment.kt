/*
 * Shows a paged timeline of DataModel rows in a RecyclerView, optionally topped by a Google map of
 * today's visits, and lets team-tab users select rows and send an approve or reject status for
 * them. Fetches go through TimelineViewModel, and results come back through the LiveData handlers
 * registered in onCreate, mainly updateData, which feeds the adapter, the PaginationDelegateManual
 * and the map markers. Single-row changes rebuild a DataModel-only copy of adapter.originalData
 * and resubmit it, while filterSources, viewModel.isSelectAll and the rows' isSelected flags carry
 * filter and selection state between calls. EventBus events, two broadcast receivers and stored
 * push flags trigger refreshes. onCreate must run before onFragmentReady, because the adapter and
 * the observers depend on viewModel, and the map and receivers are torn down in onDestroyView and
 * onDestroy.
 */
package com.torraro.retail.fragment.record

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.owner.torraro.R
import com.torraro.retail.activities.BaseActivity
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.activities.TaskListAfterCheckinActivity
import com.torraro.retail.activities.TaskSummaryActivity
import com.torraro.retail.adapters.RVAdapter
import com.torraro.retail.adapters.RVAdapterUserMap
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.dialog.FilterByTaskDialog
import com.torraro.retail.dialog.MapHeaderInfoDialog
import com.torraro.retail.dialog.TeamInfoWindowForMap
import com.torraro.retail.event.NetworkStateChangeEvent
import com.torraro.retail.event.RefreshTimelineEvent
import com.torraro.retail.extension.observe
import com.torraro.retail.extension.failure
import com.torraro.retail.extension.replace
import com.torraro.retail.fragment.record.adapter.TimelineAdapter
import com.torraro.retail.fragment.record.adapter.TimelineDelegate
import com.torraro.retail.fragment.taskList.ConfirmCheckoutTimelineFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.interfaces.CommentListener
import com.torraro.retail.interfaces.IScrollTo
import com.torraro.retail.masan.questions.timelines.BottomSheetFilterStatus
import com.torraro.retail.masan.questions.timelines.models.POStatusModel
import com.torraro.retail.models.Timeline.CommentModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.Timeline.TaskFilterModel
import com.torraro.retail.models.noti.NotiDetailDataModel
import com.torraro.retail.models.tasksummary.SummaryCheckResponse
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.PermissionUtil
import com.torraro.retail.view.CustomMapView
import com.torraro.retail.viewmodel.TimelineViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own adapter delegate, comment listener, scroll target and map marker and info-window
 * listener, so rows, comments and map markers all call back into this one instance.
 */
class TimelineFragment : LazyFragment(), TimelineDelegate, RVAdapter.SelectedOrderListener,
    CommentListener, IScrollTo, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Assigned in onCreate. The lazy adapter reads viewModel.isTabTeam, so nothing may touch
     * adapter before onCreate has run.
     */
    lateinit var viewModel: TimelineViewModel
    private var userFragmentReceiver: BroadcastReceiver? = null
    private var userFragmentIntentFilter: IntentFilter? = null
    /**
     * Guards the receiver pair so registerReceiver and unregisterReceiver each act once per
     * registration, not on every call.
     */
    private var isRegisterReceiver = false
    private var commentImageReceiver: BroadcastReceiver? = null
    private var commentImageIntentFilter: IntentFilter? = null
    /**
     * Task filter entries whose isChecked flags survive list updates through onTaskFilterUpdate.
     * The checked subset, from selectedFilterItem, is sent with every fetch.
     */
    var filterSources: ArrayList<TaskFilterModel> = ArrayList()
    var googleMap: GoogleMap? = null
    /**
     * Set only once initGoogleMaps has driven the MapView's onCreate and onResume, so
     * onDestroyView pauses and destroys only a map that was actually started.
     */
    private var isMapViewCreated = false
    /**
     * Tracks the search box text on every change. A submitted search uses the submitted query
     * directly rather than this field.
     */
    var searchKey = ""
    private var filterByTaskDialog: FilterByTaskDialog? = null

    /**
     * Built on first access with the tab flag the view model holds at that moment. Changing
     * isTabTeam later does not rebuild it.
     */
    val adapter: TimelineAdapter by lazy {
        TimelineAdapter(viewModel.isTabTeam, this, this, this)
    }

    /**
     * Lazy, but forced during construction because the delegate below is initialised with it.
     */
    private val paginationListener: PaginationDelegateManual.PaginationListener by lazy {
        TimelinePaginationListener(this)
    }

    /**
     * Pagination state for the list: setLoaded after each result or error, isEndByManual copied
     * from viewModel.isEnd, and clearFlat before a fresh first-page fetch.
     */
    private val delegate = PaginationDelegateManual(paginationListener, false)

    /**
     * When true, onFragmentReady fetches a new first page even if the view model already holds
     * data. It is cleared by that fetch path or by onResume on the non-team tab.
     */
    private var isNewData = false
    var bottomSheetFilterStatus: BottomSheetFilterStatus? = null
    /**
     * Created on first use by initSmoothScroller and reused for every scroll, with only its target
     * position changed.
     */
    private var smoothScroller: RecyclerView.SmoothScroller? = null

    /**
     * Must be called before the fragment becomes ready to have any effect on the initial fetch
     * decision.
     */
    fun setNewData(isNewData: Boolean) {
        this.isNewData = isNewData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with the unregister in onDestroy, so the @Subscribe handlers
        // stay live for the whole fragment lifetime, not just while the view exists.
        EventBus.getDefault().register(this)

        viewModel = ViewModelProviders.of(this).get(TimelineViewModel::class.java)
        // The tab type is set to "0" on every creation of this fragment.
        viewModel.tabType = "0"

        // Each view model stream below is wired to one handler in this class. Results of every
        // fetch, delete, update and summary call arrive only through these.
        observe(viewModel.data, ::updateData)
        observe(viewModel.isWaiting, ::updateWaiting)
        observe(viewModel.navigate, ::navigation)
        observe(viewModel.deleted, ::onModelDeleted)
        observe(viewModel.dataUpdate, ::onModelUpdate)
        observe(viewModel.poStatusModels, ::onPOStatusUpdate)
        observe(viewModel.buttonStatusList, ::onButtonStatusUpdate)
        observe(viewModel.updateStatusSuccess, ::onUpdateTaskSuccess)
        observe(viewModel.taskFilterModels, ::onTaskFilterUpdate)
        observe(viewModel.summaryCheckResult, ::onSummaryResult)
        // Error messages go to onDataReceiverError, which stops the spinner and releases
        // pagination so the user can retry.
        failure(viewModel.err, ::onDataReceiverError)

        // Must precede registerReceiver, which registers nothing while the filter and receiver
        // fields are still null.
        initRegisterEvent()
        registerReceiver()

    }

    /**
     * Replaces the row matching dataModel (by areItemsTheSame) in a copy of the adapter data that
     * keeps only DataModel entries, resubmits it, and then asks for a full paging refresh. A null
     * model skips the local replace but still refreshes.
     */
    private fun onModelUpdate(dataModel: DataModel?) {
        dataModel?.let { item ->
            adapter.originalData?.let {
                val list = mutableListOf<DataModel>()
                it.forEach { data ->
                    if (data is DataModel) {
                        list.add(data)
                    }
                }
                val listNew = list.replace(item) { data -> data.areItemsTheSame(item) }
                // Clearing the differ first means the next submission is not diffed against the
                // previous list, whose rows may be the same mutated instances.
                adapter.mDiffer.submitList(null)
                adapter.submitData(listNew)
            }
        }
        // Runs even when the model is null; reloadTimeLine only refreshes when the device is
        // online.
        reloadTimeLine(RefreshTimelineEvent())
    }

    /**
     * pair.first says how pair.second applies: 0 replaces the whole list after a refresh, 1
     * appends a load-more page, and 2 carries one changed row. Null input is ignored.
     */
    private fun updateData(pair: Pair<Int, List<DataModel>>?) {
        pair?.apply {
            Log.e("MANDB", "Update data [$first] ${second.size} ${viewModel.isEnd}")
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                false
            // Releases the pagination lock so the next scroll can request another page. The end
            // flag then stops load-more once the view model reports no more data.
            delegate.setLoaded()
            delegate.isEndByManual = viewModel.isEnd
            when (first) {
                0 -> {
                    // An empty first page shows the empty-data text. Load-more pages never change
                    // it.
                    showEmptyDataMessage(second.isEmpty())
                    adapter.updateData(second)
                    // A refreshed list always scrolls back to its first row.
                    requireView().findViewById<RecyclerView>(R.id.rv_me).smoothScrollToPosition(0)
                }
                1 -> adapter.updateLoadMoreData(second)
                // Only the first element of the list is used. For example, with rows [A, B, C] and
                // an updated B, the result is [B', A, C], because any matching row is removed and
                // the new one is inserted at index 0.
                2 -> if (second.isNotEmpty()) {
                    val item = second[0]
                    adapter.originalData?.let {
                        val list = mutableListOf<DataModel>()
                        it.forEach { data ->
                            if (data is DataModel) {
                                list.add(data)
                            }
                        }
                        // the updated item moves to the top of the list
                        val listNew = if (list.lastIndex >= 0) {
                            list.filterNot { data -> item.areItemsTheSame(data) }.toMutableList()
                                .apply { add(0, item) }
                        } else {
                            list.replace(item) { data -> data.areItemsTheSame(item) }
                        }
                        adapter.mDiffer.submitList(null)
                        adapter.submitData(listNew)
                    }
                }
            }
            // The map is redrawn only when the header is enabled. A type-0 result clears existing
            // markers first.
            if (enableMapHeader()) {
                checkToUpdateMapForThisPaging(second, first == 0)
            }
        }

    }

    /**
     * Attaches the question ids of the row at position to the comment, broadcasts it under
     * "commentIntentFilter", then updates the row locally. Returns early if the comment, the row
     * or its question_soa is null.
     */
    override fun onMessageSent(position: Int, comment: CommentModel?) {
        val dataModel = adapter.getCurrentItem(position) as DataModel?
        if (comment == null || dataModel == null) return
        val questionSOAModel = dataModel.question_soa ?: return
        comment.question_id = questionSOAModel.questionid
        comment.business_panellist_id = questionSOAModel.business_panellist_id
        val intent = Intent("commentIntentFilter")
        val bundle = Bundle()
        bundle.putSerializable("commentModel", comment)
        intent.putExtras(bundle)
        activity?.sendBroadcast(intent)
        val listCommentModels = questionSOAModel.commentList
        // commentList is expected to end with the input placeholder (isContent false). For
        // example, [c1, placeholder] becomes [c1, comment, new placeholder], so the placeholder
        // stays last.
        listCommentModels.removeAt(listCommentModels.size - 1)
        listCommentModels.add(comment)
        val commentModel = CommentModel()
        commentModel.isContent = false
        listCommentModels.add(commentModel)
        // The updated row is then resubmitted the same way onModelUpdate does it, without a server
        // refresh.
        adapter.originalData?.let {
            val list = mutableListOf<DataModel>()
            it.forEach { data ->
                if (data is DataModel) {
                    list.add(data)
                }
            }
            val listNew = list.replace(dataModel) { data -> data.areItemsTheSame(dataModel) }
            adapter.mDiffer.submitList(null)
            adapter.submitData(listNew)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_me, null)
    }

    /**
     * Sets up the map header, list, search and filter views, then decides whether to fetch.
     * Offline shows the no-internet background; online with cached data and no new-data flag
     * fetches only on a pending push reload; anything else shows the spinner and loads page 0.
     */
    override fun onFragmentReady() {
        if (enableMapHeader()) {
            // Inside this branch enableMapHeader() is already true, so the map frame is always
            // made visible here.
            enableGoogleMaps(enableMapHeader())
            initGoogleMaps()
        }
        initView()
        events()
        if (!AppHelper.isOnline()) {
            showBgNoDataOrConnection(true, true)
        } else if (!isNewData && viewModel.data.value != null) {
            // A pending push reload needs the stored reload_timeline flag, a non-empty stored
            // task_id, and the non-team tab.
            val isReTriggerFetch = AppHelper.sp.getBoolean("reload_timeline", false) &&
                    !TextUtils.isEmpty(AppHelper.sp.getString("task_id", "")) &&
                    !viewModel.isTabTeam
            if (isReTriggerFetch) {
                // Passing a task id keeps the current pagination flags, because
                // beginFetchDataFromRemote clears them only for a type-0 fetch without one.
                beginFetchDataFromRemote(0, AppHelper.sp.getString("task_id", ""))
                // Clears both stored push flags, so the same push does not refetch on the next
                // onFragmentReady.
                reloadTimeLineFromPush()
            }
        } else {
            isNewData = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                true
            beginFetchDataFromRemote(0)
        }
        // Rebuilds the status buttons and the filter bar visibility from the last cached status
        // list, since a recreated view starts without the dynamic buttons.
        viewModel.buttonStatusList.value?.let {
            onButtonStatusUpdate(it)
            onPOStatusUpdate(it)
        }
    }

    /**
     * Runs on the main thread for posted RefreshTimelineEvent events and is also called directly.
     * Offline calls do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadTimeLine(event: RefreshTimelineEvent) {
        if (AppHelper.isOnline()) {
            paginationListener.onPagingRefresh()
        }
    }

    override fun onDestroy() {
        // Receivers and the EventBus registration are removed before the base destroy.
        unregisterReceiver()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    private fun initView() {
        // Hands the list and swipe layout to the pagination delegate, which then drives load-more
        // and pull-to-refresh through paginationListener.
        delegate.setupRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_me), adapter, false, 10)
        delegate.setupSwipeRefreshLayout(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer))

        // The filter button is optional in the layout; when it is absent, no listener is attached.
        if (view?.findViewById<TextView>(R.id.tv_filter) != null) {
            view?.findViewById<TextView>(R.id.tv_filter)?.setOnClickListener(FilterStatusClickListener(this))
        }
        updateFilterBackground()

        // Toggling select-all flips viewModel.isSelectAll, repaints the button, and writes the new
        // value into isSelected of every DataModel the adapter currently holds.
        // notifyDataSetChanged is needed because rows are mutated in place.
        view?.findViewById<TextView>(R.id.tv_select_all)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    viewModel.run {
                        isSelectAll = !isSelectAll
                        updateButtonUi()
                        adapter.getCurrentData<ItemChangeAble>()?.let { data ->
                            data.forEach { dataModel ->
                                (dataModel as? DataModel)?.isSelected = isSelectAll
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            })
        // The search box appears only when both panel-management settings are "1". Submitting
        // clears focus and fetches page 0 with the query and the checked task filters.
        if (isShowSearch()) {
            view?.findViewById<SearchView>(R.id.search_view)?.apply {
                visibility = View.VISIBLE
                setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
                        override fun onQueryTextSubmit(query: String?): Boolean {
                            requireView().findViewById<SearchView>(R.id.search_view).clearFocus()
                            beginFetchDataSearch(0, query)
                            return true
                        }

                        override fun onQueryTextChange(newText: String?): Boolean {
                            searchKey = newText!!
                            // Returning false leaves text-change handling to the SearchView
                            // itself; only the key is recorded.
                            return false
                        }

                })
            }
        } else {
            view?.findViewById<SearchView>(R.id.search_view)?.visibility = View.GONE
        }
    }

    /**
     * Active select-all shows white text on the orange background, inactive shows gray. Nothing
     * happens when the button is missing or the fragment is detached.
     */
    fun updateButtonUi() {
        if (view?.findViewById<TextView>(R.id.tv_select_all) != null && activity != null) {
            requireView().findViewById<TextView>(R.id.tv_select_all)!!.setTextColor(AppUtils.getColor(activity!!,
                if (viewModel.isSelectAll) R.color.white else R.color.gray))
            requireView().findViewById<TextView>(R.id.tv_select_all)!!
                .setBackgroundResource(if (viewModel.isSelectAll) R.drawable.bg_orange_border_white_filled_round_coner_4
                else R.drawable.bg_gray_989898_border_white_filled_round_coner_4)
        }
    }

    /**
     * The filter button shows as active when date_filter is anything but "0" or any PO status is
     * checked. For example, date_filter "0" with one checked status still paints it orange.
     */
    fun updateFilterBackground() {
        var isFilter = viewModel.date_filter != "0"
        viewModel.poStatusModels.value?.let {
            if (it.find { item -> item.isCheck } != null) isFilter = true
        }
        if (view?.findViewById<TextView>(R.id.tv_filter) != null && activity != null) {
            requireView().findViewById<TextView>(R.id.tv_filter)!!.setTextColor(AppUtils.getColor(activity!!,
                if (isFilter) R.color.white else R.color.gray))
            requireView().findViewById<TextView>(R.id.tv_filter)
                .setBackgroundResource(if (isFilter) R.drawable.bg_orange_border_white_filled_round_coner_4
                else R.drawable.bg_gray_989898_border_white_filled_round_coner_4)
        }
    }

    /**
     * Markers are redrawn from the full adapter data, not just this page, and only when at least
     * one row of the page has a noOfTask. A page where every row lacks one leaves the map as it
     * is, or empty after a refresh.
     */
    private fun checkToUpdateMapForThisPaging(input: List<DataModel>, isRefresh: Boolean?) {
        if (isRefresh == true) {
            googleMap?.clear()
        }
        if (input.firstOrNull { !it.noOfTask.isNullOrEmpty() } != null) {
            updateGoogleMapsMarker(adapter.originalData)
        }
    }

    /**
     * Copies isChecked from each old entry to the incoming entry with the same surveyId, then
     * replaces the list. For example, if survey 7 was checked and is still present, it stays
     * checked; surveys missing from the new list lose their state. Null input changes nothing.
     */
    private fun onTaskFilterUpdate(list: List<TaskFilterModel>?) {
        list?.let {
            if (filterSources.isNotEmpty()) {
                filterSources.forEach { old ->
                    val new = list.firstOrNull { item -> item.surveyId == old.surveyId }
                    new?.isChecked = old.isChecked
                }
            }
            filterSources.clear()
            filterSources.addAll(list)
        }

    }

    /**
     * Scrolls the first row whose key equals the marker tag to the top of the list. A null marker,
     * a null tag or no matching row does nothing.
     */
    override fun onInfoWindowClick(marker: Marker?) {
        if (marker == null) {
            return
        }
        val tag = marker.tag
        if (tag != null) {
            adapter.originalData?.let {
                // The tag is the row's user id on the team tab and its noOfTask on the other.
                val model = it.firstOrNull { item ->
                    (item as? DataModel)?.let { d -> if (viewModel.isTabTeam) d.user_id else d.noOfTask } == tag
                } as? DataModel
                // The row's index in originalData is used as the adapter position, so both must
                // share order.
                model?.let { m -> smoothScrollToPositionWithOffset(it.indexOf(m), view?.findViewById(R.id.rv_me)) }
            }
        }
    }

    /**
     * Scrolls the first row whose noOfTask equals the argument to the top. No match does nothing.
     */
    override fun scrollTo(noOfTask: String) {
        adapter.originalData.let {
            val item = it?.firstOrNull { item -> (item as? DataModel)?.noOfTask == noOfTask }
            item?.let { dataModel ->
                adapter.originalData?.let { list ->
                    smoothScrollToPositionWithOffset(
                        list.indexOf(dataModel),
                        view?.findViewById<RecyclerView>(R.id.rv_me)
                    )
                }
            }
        }
    }

   /**
    * Undoes the loading state after a failed fetch: stops the spinner, releases the pagination
    * lock and removes the loading footer row. A null message leaves everything unchanged.
    */
   private fun onDataReceiverError(msg: String?){
        msg?.let {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing =
                false
            delegate.setLoaded()
            adapter.removeCurrentItem(BaseRecyclerAdapter.LoadingItem())
        }
    }

    /**
     * type is forwarded to the view model and comes back as pair.first in updateData. A first-page
     * fetch without a task id resets the pagination flags so paging restarts from the top.
     */
    fun beginFetchDataFromRemote(
        type: Int,
        taskId: String? = null,
        limit: Int = 10
    ) {
        if (type == 0 && taskId.isNullOrEmpty()) {
            delegate.clearFlat()
        }
        viewModel.fetchData(
            type,
            limit,
            taskId,
            "",
            selectedFilterItem
        )
    }

    /**
     * A search fetch: page size 10, no task id, the given key and the checked task filters. Type 0
     * always resets pagination.
     */
    fun beginFetchDataSearch(
        type: Int,
        key: String?
    ) {
        if (type == 0) {
            delegate.clearFlat()
        }
        viewModel.fetchData(type, 10, "", key, selectedFilterItem)
    }

    /**
     * The view model checkout runs only from the confirm callback; dismissing the dialog does
     * nothing.
     */
    override fun checkOut(dataModel: DataModel) {
        ConfirmCheckoutTimelineFragment(
            dataModel.name,
            dataModel.address
        ) {
            viewModel.checkout(dataModel)
        }.show(childFragmentManager, "")
    }

    /**
     * Works only when hosted by MainActivity. The row itself is removed later, when the view model
     * posts it to deleted and onModelDeleted runs, while the local completed-survey record is
     * removed immediately.
     */
    override fun deleteTask(dataModel: DataModel) {
        (activity as? MainActivity)?.let {
            viewModel.deleteTask(dataModel)
            deleteCompletedSurvey(dataModel)
        }
    }

    /**
     * The result returns through summaryCheckResult to onSummaryResult, which opens the summary
     * screen.
     */
    override fun summaryCheck(dataModel: DataModel) {
        (activity as? MainActivity)?.let {
            viewModel.getSummaryCheck(dataModel)
        }
    }

    /**
     * A row whose buttonStatus.approveEditable is "1" asks for confirmation before editing. Any
     * other value, or a null buttonStatus, edits at once.
     */
    override fun editTask(dataModel: DataModel) {
        if (dataModel.buttonStatus?.approveEditable != null &&
            dataModel.buttonStatus.approveEditable == "1"
        ) {
            DialogUtils.showAlertDialog(
                activity,
                AppUtils.getResourceString(context, R.string.key_edit_task_question),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    onEditTaskClicked(dataModel)
                },
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                true
            )
        } else {
            onEditTaskClicked(dataModel)
        }
    }

    /**
     * Three routes: verificationtype "551" opens the customer info screen in MainActivity, type
     * "checkin" loads the task list, and anything else reopens the survey for editing.
     */
    private fun onEditTaskClicked(dataModel: DataModel) {
        if (dataModel.verificationtype == "551") {
            (context as MainActivity).createCustomerInfoFragment(
                null,
                null,
                null,
                dataModel.storelocationid,
                dataModel.customer_info_businessid,
                Bundle()
            )
        } else {
            if (dataModel.type == "checkin") {
                getTaskList(dataModel)
            } else {
                openEditingSurvey(dataModel)
            }
        }
    }

    /**
     * Requires a MainActivity host and a connection; otherwise the request is dropped without
     * feedback.
     */
    private fun getTaskList(dataModel: DataModel) {
        if (activity is MainActivity && AppHelper.isOnline()) {
            viewModel.getTaskList(dataModel)
        }
    }


    /**
     * Reopens the survey with its store location and the row's redo_id under "rd_id".
     * delete_local_data is always true for this path.
     */
    private fun openEditingSurvey(dataModel: DataModel) {
        val bundle = Bundle()
        bundle.putString("surveyid", dataModel.surveyid)
        bundle.putString("storelocationid", dataModel.storelocationid)
        bundle.putString("rd_id", dataModel.redo_id)
        bundle.putBoolean("delete_local_data", true)

        (activity as? MainActivity)?.openSurveyFromTimeLine(bundle)
    }

    /**
     * Any value but true, including null, hides the waiting indicator.
     */
    private fun updateWaiting(isWaiting: Boolean?) {
        if (isWaiting == true) {
            (activity as? MainActivity)?.showWaiting()
        } else {
            (activity as? MainActivity)?.hideWaiting()
        }
    }

    /**
     * When the view model emits a bundle on navigate, opens TaskListAfterCheckinActivity with that
     * bundle as extras.
     */
    private fun navigation(bundle: Bundle?) {
        bundle?.let {
            val intent = Intent(context, TaskListAfterCheckinActivity::class.java)
            intent.putExtras(it)
            startActivity(intent)
        }
    }

    private fun onModelDeleted(dataModel: DataModel?) {
        dataModel?.let {
            adapter.removeCurrentItem(dataModel)
        }
    }

    /**
     * On the team tab the filter bar is hidden when the status list is empty. The non-team tab and
     * null input are ignored.
     */
    private fun onPOStatusUpdate(input: List<POStatusModel>?) {
        if (viewModel.isTabTeam && input != null) {
            requireView().findViewById<LinearLayout>(R.id.rl_filter).visibility =
                if (input.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun onButtonStatusUpdate(input: List<POStatusModel>?) {
        if (viewModel.isTabTeam && input != null) {
            genButtonStatusList(input)
        }
    }

    /**
     * On success, clears every selection and reloads page 0. The waiting indicator shown by
     * updateTaskStatus is hidden whether or not the update succeeded.
     */
    private fun onUpdateTaskSuccess(input: Boolean?) {
        if (input == true) {
            unselectedAll()
            beginFetchDataFromRemote(0)
        }
        (activity as BaseActivity).hideWaiting()
    }

    /**
     * Both receivers are registered together, but only the user-fragment pair is checked, so this
     * relies on initRegisterEvent having set the comment-image pair as well.
     */
    private fun registerReceiver() {
        if ((!isRegisterReceiver && userFragmentIntentFilter != null)
            && userFragmentReceiver != null
        ) {
            isRegisterReceiver = true
            activity?.registerReceiver(userFragmentReceiver, userFragmentIntentFilter)
            activity?.registerReceiver(commentImageReceiver, commentImageIntentFilter)
        }
    }

    /**
     * Unregisters both receivers only if a registration happened, so a second call does nothing.
     */
    private fun unregisterReceiver() {
        if (isRegisterReceiver && userFragmentReceiver != null) {
            isRegisterReceiver = false
            activity?.unregisterReceiver(userFragmentReceiver)
            activity?.unregisterReceiver(commentImageReceiver)
        }
    }

    /**
     * A "teamDateIndicatorchange" broadcast refreshes paging when online. "commentPicture"
     * broadcasts go to CommentImageReceiver, which gets this fragment.
     */
    private fun initRegisterEvent() {
        userFragmentIntentFilter = IntentFilter("teamDateIndicatorchange")
        userFragmentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (AppHelper.isOnline()) {
                    paginationListener.onPagingRefresh()
                }
            }
        }

        commentImageIntentFilter = IntentFilter("commentPicture")
        commentImageReceiver = CommentImageReceiver(this)
    }

    /**
     * Clears the stored push reload flag and task id; it does not fetch anything.
     */
    private fun reloadTimeLineFromPush() {
        AppHelper.sp.edit().putBoolean("reload_timeline", false).apply()
        AppHelper.sp.edit().putString("task_id", "").apply()
    }

    /**
     * RELOAD_TIMELINE clears the push flags and fetches page 0 using the event content as the task
     * id. ONLINE_STATUS_SWITCH, when the device is online, hides the offline background and
     * refreshes paging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        messageEvent.messageEventEnum?.let {
            if (it == MessageEvent.MessageEventEnum.RELOAD_TIMELINE) {
                reloadTimeLineFromPush()
                beginFetchDataFromRemote(0, messageEvent.content)
            }
            if (messageEvent.messageEventEnum == MessageEvent.MessageEventEnum.ONLINE_STATUS_SWITCH) {
                if (AppHelper.isOnline()) {
                    showBgNoDataOrConnection(false, false)
                    reloadTimeLine(RefreshTimelineEvent())
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkStateChange(event: NetworkStateChangeEvent) {
        showBgNoDataOrConnection(!event.isConnected, true)
        if (event.isConnected) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = true
            beginFetchDataFromRemote(0)
        }
    }

    /**
     * When shown, isOfflineTemp picks the no-internet icon and text, or else the team-view
     * message. When hidden, the flag is ignored.
     */
    private fun showBgNoDataOrConnection(show: Boolean, isOfflineTemp: Boolean) {
        if (show) {
            view?.findViewById<RelativeLayout>(R.id.rv_background)?.visibility = View.VISIBLE
            if (isOfflineTemp) {
                view?.findViewById<ImageView>(R.id.iv_message)
                    ?.setImageResource(R.drawable.ic_no_internet)
                view?.findViewById<TextView>(R.id.tv_message)
                    ?.setText(R.string.key_no_internet_connection)
            } else {
                view?.findViewById<ImageView>(R.id.iv_message)
                    ?.setImageResource(R.drawable.bg_today_action)
                view?.findViewById<TextView>(R.id.tv_message)?.setText(R.string.key_msg_teamview)
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.rv_background)?.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the filter bar as the filter and select-all buttons followed by one button per
     * status. Each status item.id must be numeric text, because it becomes the view id and is read
     * back from view.id on click.
     */
    private fun genButtonStatusList(input: List<POStatusModel>) {
        val filterLayout = requireView().findViewById<LinearLayout>(R.id.rl_filter)
        // looked up before removeAllViews detaches them, so they can be added back
        val filterView = view?.findViewById<TextView>(R.id.tv_filter)
        val selectAllView = view?.findViewById<TextView>(R.id.tv_select_all)
        filterLayout.removeAllViews()
        if (filterView != null)
            filterLayout.addView(filterView)

        if (selectAllView != null)
            filterLayout.addView(selectAllView)

        input.forEachIndexed { _, item ->
            val textView = TextView(activity)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The same _7sdp value is used for both the outer margin and the inner padding of
                // every status button.
                val margin = resources.getDimensionPixelOffset(R.dimen._7sdp)
                this.setMargins(margin, margin, margin, margin)
                textView.setPadding(margin, margin, margin, margin)
            }

            textView.layoutParams = params
            item.status_name?.let {
                textView.text = it
            }
            textView.id = Integer.parseInt(item.id)
            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (view is TextView) {
                        // The click sends the status id, recovered from the view id, and the
                        // visible label used in the confirmation message.
                        onButtonClick(view.id.toString(),view.text.toString())
                    }
                }
            })

            // Every rebuilt status button starts gray; no status button is shown as active here.
            textView.setBackgroundResource(R.drawable.bg_gray_989898_border_white_filled_round_coner_4)
            textView.setTextColor(AppUtils.getColor(activity, R.color.gray))
            filterLayout.addView(textView)
        }
    }

    /**
     * Clicks are ignored when the cached status list is null or empty.
     */
    private fun onButtonClick(id: String,name : String) {
        val status = viewModel.buttonStatusList.value
        if (status != null && status.size > 0) {
            approveOrRejectAction(id,name)
        }
    }

    /**
     * isApprove holds the clicked status id. With any selected row, or select-all on, a
     * confirmation dialog naming the status leads to updateTaskStatus. Otherwise only a
     * not-selected notice with an OK button appears.
     */
    private fun approveOrRejectAction(isApprove: String,name : String) {
        context?.let {context->
            if (existSelectedOrder() || viewModel.isSelectAll) {
                val alertDialog = AlertDialog.Builder(context)
                val message = String.format(getString(R.string.key_confirm_action), name)
                val dialog: AlertDialog = alertDialog.setMessage(message).setCancelable(true).create()
                dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    context.resources.getString(R.string.key_alert_title_confirm)
                    ,
                    DialogInterface.OnClickListener { d, _ ->
                        updateTaskStatus(isApprove)
                        d.dismiss()
                    })
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    context.resources.getString(R.string.key_cancel)
                    ,
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                dialog.show()

            } else {
                val alertDialog = AlertDialog.Builder(context)
                val dialog: AlertDialog = alertDialog.setMessage(getString(R.string.key_not_selected)).setCancelable(true).create()
                dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    context.resources.getString(R.string.key_ok),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
                dialog.show()
            }

        }
    }

    /**
     * Collects only rows that are both selected and of delivery_type 1. For example, three
     * selected rows with one of delivery_type 2 send a two-element array. The waiting indicator
     * shown here is hidden in onUpdateTaskSuccess.
     */
    private fun updateTaskStatus(isApprove: String) {
        val orderList = mutableListOf<JSONObject>()
        adapter.getCurrentData<ItemChangeAble>()?.forEach { item ->
            val dataModel = (item as? DataModel)
            if (dataModel != null && dataModel.delivery_type == 1 && dataModel.isSelected) {
                orderList.add(JSONObject().also {
                    it.put("panelistid", dataModel.redo_id)
                    it.put("user_device_type", dataModel.user_device_type)
                    it.put("user_device_id", dataModel.user_device_id)
                    it.put("user_id", dataModel.user_id)
                    it.put("order_id", dataModel.order_id)
                })
            }
        }
        viewModel.updateTaskStatus(isApprove, JSONArray(orderList))
        (activity as BaseActivity).showWaiting()
    }

    /**
     * Returns true as soon as one DataModel is selected, and false when the adapter has no data.
     */
    private fun existSelectedOrder(): Boolean {
        adapter.getCurrentData<ItemChangeAble>()?.forEach {
            val isExistSelected = (it as? DataModel)?.isSelected ?: false
            if (isExistSelected) {
                return true
            }
        }
        return false
    }

    /**
     * Resets select-all and every row flag, then redraws the whole list because the rows are
     * changed in place.
     */
    private fun unselectedAll() {
        viewModel.isSelectAll = false
        updateButtonUi()
        adapter.getCurrentData<ItemChangeAble>()?.let { data ->
            data.forEach {
                (it as? DataModel)?.isSelected = false
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Any per-row selection change while select-all is on cancels select-all and clears every
     * row's flag, including the one just changed.
     */
    override fun onSelected() {
        if (viewModel.isSelectAll) {
            unselectedAll()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the new-data flag on the non-team tab without fetching anything.
        if (isNewData && !viewModel.isTabTeam) {
            isNewData = false
            Log.d("Robin", "onResume ")
        }
    }

    /**
     * Builds a new list of the checked entries on each read, so later changes to filterSources do
     * not alter a list already sent.
     */
    private val selectedFilterItem: List<TaskFilterModel>
        get() {
            val selectedItem: MutableList<TaskFilterModel> = ArrayList()
            for (item in filterSources) {
                if (item.isChecked) {
                    selectedItem.add(item)
                }
            }
            return selectedItem
        }

    /**
     * False when the view or the swipe layout is not present.
     */
    val isRefreshing: Boolean
        get() = view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer) != null
                && requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing

    private fun isShowSearch(): Boolean {
        // Both settings must equal "1", and a missing settings object hides the search box.
        val showBox = DataSingletonHelper.getInstance().mobileOtherSetting != null &&
                "1" == DataSingletonHelper.getInstance().mobileOtherSetting.use_app_for_panel_manangement &&
                "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_search_box
        return showBox
    }

    fun getFilterByTaskDialog(): FilterByTaskDialog? {
        return filterByTaskDialog
    }

    fun setFilterByTaskDialog(filterByTaskDialog: FilterByTaskDialog?) {
        this.filterByTaskDialog = filterByTaskDialog
    }


    private fun events() {

        // Requires tv_filter_by_task in the layout, since requireView().findViewById is used
        // without a null check.
        requireView().findViewById<TextView>(R.id.tv_filter_by_task)
            .setOnClickListener(TimelineFilterByTaskClickListener(this))
    }

    /**
     * A null response, or a detached fragment, opens nothing.
     */
    private fun onSummaryResult(response: SummaryCheckResponse?) {
        context?.let {
            if (response != null) {
                showTaskSummary(response, it)
            }
        }
    }

    fun clearFilter() {
        // Only unchecks the entries; the next fetch then sends an empty filter list. No fetch is
        // started here.
        filterSources.forEach { item -> item.isChecked = false }
    }

    /**
     * Smoothly scrolls so that the item at the given position is aligned
     * to the top of the RecyclerView.
     *
     * @param position The position of the item which should be set at the top of the View.
     */
    private fun smoothScrollToPositionWithOffset(
        position: Int,
        recyclerView: RecyclerView?
    ) {
        // A null RecyclerView or a layout manager that is not a LinearLayoutManager makes the
        // scroll a no-op.
        if (smoothScroller == null) {
            initSmoothScroller()
        }
        smoothScroller?.targetPosition = position
        (recyclerView?.layoutManager as? LinearLayoutManager)?.startSmoothScroll(smoothScroller)
    }

    private fun initSmoothScroller() {
        smoothScroller = object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
    }

    private fun showHeaderInfoDialog() {
        MapHeaderInfoDialog().show(childFragmentManager, "MapHeaderInfoDialog")
    }

   private fun showEmptyDataMessage(show: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_empty_data).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun enableGoogleMaps(isEnable: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_map_view).visibility =
            if (isEnable) View.VISIBLE else View.GONE
    }

    /**
     * After the map is ready, googleMap is stored before the permission check, so markers can
     * still be drawn without location permission, but the click and info-window listeners are
     * attached only when it is granted. A MapsInitializer failure is only logged.
     */
    private fun initGoogleMaps() {
        // The MapView gets onCreate and onResume here, and onPause and onDestroy in
        // onDestroyView.
        requireView().findViewById<CustomMapView>(R.id.mapView).onCreate(null)
        requireView().findViewById<CustomMapView>(R.id.mapView).onResume()
        isMapViewCreated = true
        requireView().findViewById<CustomMapView>(R.id.mapView)
            .getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(mMap: GoogleMap) {
                    try {
                        MapsInitializer.initialize(context)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    googleMap = mMap
                    if (!PermissionUtil.checkAccessLocationPermissionGranted(context as Activity)) {
                        return
                    }
                    googleMap?.setOnMarkerClickListener(this@TimelineFragment)
                    googleMap?.setOnInfoWindowClickListener(this@TimelineFragment)
                    googleMap?.setInfoWindowAdapter(
                        activity?.let { activity -> TeamInfoWindowForMap(activity) })
                    googleMap?.uiSettings?.setMyLocationButtonEnabled(false)
                    googleMap?.uiSettings?.setMapToolbarEnabled(false)
                }
            })

        // The header info row is made visible only when the map is set up, and opens the map
        // header dialog on tap.
        requireView().findViewById<LinearLayout>(R.id.ll_header_info).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                showHeaderInfoDialog()
            }
        }
    }

    /**
     * Returning false keeps the map's default marker handling, which centres on the marker and
     * opens its info window. The delayed animation then adjusts zoom and centre.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        marker?.let {
            animationCameraToShowInfoWindow(it)
        }
        return false
    }

    /**
     * After 200 ms, zoom below 14 is raised to 14 (below 10 the info window is also hidden), and
     * the centre is moved north by 60 / 2^zoom degrees so the marker sits below the info window.
     * At zoom 14 the shift is 60/16384 ≈ 0.0037°; with no map the zoom reads 0 and becomes 14.
     */
    private fun animationCameraToShowInfoWindow(marker: Marker) {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                var zoomLevel = googleMap?.cameraPosition?.zoom ?: 0f
                if (zoomLevel < 14) {
                    if (zoomLevel < 10) {
                        marker.hideInfoWindow()
                    }
                    zoomLevel = 14F
                }
                val offset = 60 / Math.pow(2.0, zoomLevel.toDouble())
                val center = LatLng(marker.position.latitude + offset, marker.position.longitude)
                val update: CameraUpdate = CameraUpdateFactory.newLatLngZoom(center, zoomLevel)
                googleMap?.animateCamera(update, 500, null)
            }
        }, 200)
    }

    /**
     * Redraws every marker from the given list, and only when the header is enabled and the
     * fragment is attached to an activity.
     */
    private fun updateGoogleMapsMarker(list: List<ItemChangeAble>?) {
        if (enableMapHeader()) {
            activity?.let {
                updateGoogleMaps(list as List<DataModel>, viewModel.isTabTeam, googleMap, it)
            }
        }
    }

    private fun deleteCompletedSurvey(dataModel: DataModel) {
        // Both storelocationid and surveyid must be present for the local completed survey to be
        // removed; otherwise nothing happens.
        if (dataModel.storelocationid == null
        ) {
            return
        }
        if (dataModel.surveyid != null) {
            CheckInHelper.deleteCompletedSurvey(
                dataModel.surveyid,
                dataModel.storelocationid
            )
        }
    }

    /**
     * Stops and destroys the MapView once, and nulls googleMap so later marker updates see no map.
     */
    override fun onDestroyView() {
        if (isMapViewCreated) {
            isMapViewCreated = false
            googleMap = null
            view?.findViewById<CustomMapView>(R.id.mapView)?.run { onPause(); onDestroy() }
        }
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(tabType: String = "0"): TimelineFragment =
            TimelineFragment().apply {
                val bundle = Bundle()
                bundle.putString("data", tabType)
                arguments = bundle
            }

        /**
         * The map header shows only when the mobile setting show_map_timeline equals "1". A
         * missing singleton, settings object or value disables it.
         */
        fun enableMapHeader(): Boolean {
            return DataSingletonHelper.getInstance() != null &&
                    DataSingletonHelper.getInstance().mobileOtherSetting != null &&
                    DataSingletonHelper.getInstance().mobileOtherSetting.show_map_timeline != null &&
                    DataSingletonHelper.getInstance().mobileOtherSetting.show_map_timeline == "1"
        }

        /**
         * Clears the map and adds one marker per distinct location of today's rows that have a
         * noOfTask, using the store location when it is set and not 0,0, else the record location.
         * The team tab shows one avatar marker per user; the other tab shows a numbered shape
         * marker and joins store locations with a dotted line. index counts the markers for the
         * camera fit, and the camera falls back to the stored current position.
         */
        fun updateGoogleMaps(
            data: List<DataModel>,
            isTabTeam: Boolean,
            googleMap: GoogleMap?,
            context: Context
        ) {
            googleMap?.clear()
            var index = 0
            val latLngBuilder = LatLngBounds.Builder()
            // The stored current position, with "0" when unset, is the camera target if no marker
            // location replaces latLng.
            val defaultLatitude =
                java.lang.Double.valueOf(AppHelper.sp.getString("current_latitude", "0")!!)
                    .toDouble()
            val defaultLongitude =
                java.lang.Double.valueOf(AppHelper.sp.getString("current_longitude", "0")!!)
                    .toDouble()
            var latLng = LatLng(
                defaultLatitude, defaultLongitude
            )
            val userId = ArrayList<String?>()
            val storeLocations = ArrayList<LatLng>()
            for (i in data.indices) {
                try {
                    val item = data[i]
                    if (!RVAdapterUserMap.isToday(item)) {
                        continue
                    }
                    if (item.noOfTask.isNullOrEmpty()) {
                        continue
                    }
                    // If latitude parsing fails, both values stay 0.0. If only longitude fails,
                    // the parsed latitude is kept and longitude becomes 0.0, so a pair such as
                    // (10.7, 0.0) still passes the not-both-zero check below.
                    var locationLatitude = 0.0
                    val locationLongitude = try {
                        locationLatitude = java.lang.Double.valueOf(data[i].location_latitude)
                        java.lang.Double.valueOf(data[i].location_longitude).toDouble()
                    } catch (e: Exception) {
                        0.0
                    }
                    var recordLatitude = 0.0
                    val recordLongitude = try {
                        recordLatitude = java.lang.Double.valueOf(data[i].record_latitude)
                        java.lang.Double.valueOf(data[i].record_longitude).toDouble()
                    } catch (e: Exception) {
                        0.0
                    }
                    if (data[i].location_latitude != null && data[i].location_longitude != null
                        && !(locationLatitude == 0.0 && locationLongitude == 0.0)
                    ) {
                        // Rows whose location AppUtils.isExistingLocation reports as already
                        // present in data are skipped, so they add no marker and no polyline
                        // point.
                        if (AppUtils.isExistingLocation(data, i)) continue
                        val storeLocation = LatLng(
                            java.lang.Double.valueOf(data[i].location_latitude),
                            java.lang.Double.valueOf(data[i].location_longitude)
                        )
                        latLng = storeLocation
                        val customMarkerView =
                            LayoutInflater.from(context).inflate(if (isTabTeam) R.layout.map_avatar_circle else R.layout.map_red_circle_marker, null)

                        if (isTabTeam) {
                            // On the team tab only the first row for each user_id gets a marker;
                            // later rows of the same user are skipped.
                            if (userId.contains(item.user_id)) {
                                continue
                            }
                            // Counted before the avatar loads, so the camera fit inside the async
                            // callback sees this marker in the total.
                            index++
                            userId.add(item.user_id)
                            if (!item.user_avatar.isNullOrEmpty()) {

                                // The avatar loads asynchronously and the marker is added only in
                                // onResourceReady, so a failed load adds no marker for that user.
                                // index and latLng are captured by reference, so the callback's
                                // camera fit uses their values when it runs, normally the final
                                // ones after the loop.
                                Glide.with(context).asBitmap().load(item.user_avatar)
                                    .into(object : CustomTarget<Bitmap?>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap?>?
                                        ) {

                                            customMarkerView.findViewById<ImageView>(R.id.iv_avatar)
                                                .setImageBitmap(resource)
                                            addAvatarMarker(
                                                customMarkerView,
                                                item,
                                                storeLocation,
                                                i,
                                                latLngBuilder,
                                                isTabTeam,
                                                googleMap,
                                                context,
                                                data
                                            )
                                            moveOrUpdateCameraToShowAllMarker(
                                                index,
                                                latLngBuilder,
                                                latLng,
                                                context,
                                                googleMap
                                            )
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {}
                                    })
                                // Skips the synchronous marker add below, since the Glide callback
                                // adds it.
                                continue
                            }
                            addAvatarMarker(
                                customMarkerView,
                                item,
                                storeLocation,
                                i,
                                latLngBuilder,
                                isTabTeam,
                                googleMap,
                                context,
                                data
                            )
                        } else {
                            index++

                            val textView =
                                customMarkerView.findViewById<TextView>(R.id.tv_index)
                            val parent =
                                customMarkerView.findViewById<RelativeLayout>(R.id.parent)

                            textView.text = item.noOfTask
                            when {

                                // Marker shape follows the row kind: a square border for check-in
                                // only, a 36 dp triangle for task only, and a circle otherwise.
                                // The text is the row's noOfTask.
                                RVAdapterUserMap.isCheckInOnly(item) -> {//draw Square
                                    parent.setBackgroundResource(R.drawable.ic_rectangle_border)
                                }
                                RVAdapterUserMap.isTaskOnly(item) -> { //draw triangle
                                    val size = getTriangleSize(context)
                                    textView.layoutParams.width = size
                                    textView.layoutParams.height = size
                                    parent.setBackgroundResource(R.drawable.ic_triangle_round)
                                }
                                else -> {
                                    parent.setBackgroundResource(R.drawable.circle_blue_checked_out_icon_black_border)
                                }
                            }
                            addAvatarMarker(
                                customMarkerView,
                                item,
                                storeLocation,
                                i,
                                latLngBuilder,
                                isTabTeam,
                                googleMap,
                                context,
                                data
                            )
                            // Only store-location markers on the non-team tab feed the polyline,
                            // in list order.
                            storeLocations.add(storeLocation)
                        }
                    } else if (data[i].record_latitude != null && data[i].record_longitude != null
                        && !(recordLatitude == 0.0 && recordLongitude == 0.0)
                    ) {

                        // Record locations use the separate isExistingLocation_v1 duplicate check.
                        if (AppUtils.isExistingLocation_v1(data, i)) continue
                        val storeLocation = LatLng(
                            java.lang.Double.valueOf(data[i].record_latitude),
                            java.lang.Double.valueOf(data[i].record_longitude)
                        )
                        latLng = storeLocation
                        val customMarkerView =
                            LayoutInflater.from(context).inflate(if (isTabTeam) R.layout.map_avatar_circle else R.layout.map_red_circle_marker, null)
                        if (!isTabTeam) {
                            index++

                            val textView =
                                customMarkerView.findViewById<TextView>(R.id.tv_index)
                            val parent =
                                customMarkerView.findViewById<RelativeLayout>(R.id.parent)

                            textView.text = item.noOfTask
                            when {

                                RVAdapterUserMap.isCheckInOnly(item) -> {//draw Square
                                    parent.setBackgroundResource(R.drawable.ic_rectangle_border)
                                }
                                RVAdapterUserMap.isTaskOnly(item) -> { //draw triangle
                                    val size = getTriangleSize(context)
                                    textView.layoutParams.width = size
                                    textView.layoutParams.height = size
                                    parent.setBackgroundResource(R.drawable.ic_triangle_round)
                                }
                                else -> {
                                    parent.setBackgroundResource(R.drawable.circle_blue_checked_out_icon_black_border)
                                }
                            }

                            addAvatarMarker(
                                customMarkerView,
                                item,
                                storeLocation,
                                i,
                                latLngBuilder,
                                isTabTeam,
                                googleMap,
                                context,
                                data
                            )
                            storeLocations.add(storeLocation)
                        } else {
                            if (userId.contains(item.user_id)) {
                                continue
                            }
                            index++
                            userId.add(item.user_id)
                            // Without an avatar URL, the else branch adds the marker at once with
                            // the layout's default image.
                            if (!item.user_avatar.isNullOrEmpty()) {

                                Glide.with(context).asBitmap().load(item.user_avatar)
                                    .into(object : CustomTarget<Bitmap?>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap?>?
                                        ) {
                                            customMarkerView.findViewById<ImageView>(R.id.iv_avatar)
                                                .setImageBitmap(resource)
                                            addAvatarMarker(
                                                customMarkerView,
                                                item,
                                                storeLocation,
                                                i,
                                                latLngBuilder,
                                                isTabTeam,
                                                googleMap,
                                                context,
                                                data
                                            )
                                            moveOrUpdateCameraToShowAllMarker(
                                                index,
                                                latLngBuilder,
                                                latLng,
                                                context,
                                                googleMap
                                            )
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {}
                                    })

                            } else {
                                addAvatarMarker(
                                    customMarkerView,
                                    item,
                                    storeLocation,
                                    i,
                                    latLngBuilder,
                                    isTabTeam,
                                    googleMap,
                                    context,
                                    data
                                )
                            }
                        }

                    }
                } catch (e: Exception) {
                    // A failure on one row is logged and the loop continues with the next row.
                    e.printStackTrace()
                }
            }
            // With index 0 or 1 the camera centres on latLng (the last marker location or the
            // stored position) at zoom 13. With more markers it fits the bounds built so far.
            moveOrUpdateCameraToShowAllMarker(
                index,
                latLngBuilder,
                latLng,
                context,
                googleMap
            )
            // The dotted route is drawn only on the non-team tab, where storeLocations is filled,
            // and only when a map exists.
            if (storeLocations.isNotEmpty() && googleMap != null) {
                addPolyLineForMeTab(storeLocations, googleMap)
            }
        }

        /**
         * More than one marker fits the camera to the bounds with 30 dp padding.
         * LatLngBounds.Builder.build throws when no point has been included yet, for example while
         * avatars are still loading, and that is caught and logged like any other camera failure.
         */
        fun moveOrUpdateCameraToShowAllMarker(
            listSize: Int,
            builder: LatLngBounds.Builder,
            latLng: LatLng?,
            context: Context,
            googleMap: GoogleMap?
        ) {
            if (listSize > 1) {
                try {
                    val bounds = builder.build()
                    val cu = CameraUpdateFactory.newLatLngBounds(
                        bounds, AppUtils.dpToPx(context.resources, 30)
                    )
                    googleMap?.moveCamera(cu)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val cameraPosition: CameraPosition =
                    CameraPosition.Builder().target(latLng).zoom(13f).build()
                try {
                    googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Renders the marker view to a bitmap at its measured, unconstrained size, adds it as a
         * marker tagged with user_id on the team tab or noOfTask otherwise, and extends the camera
         * bounds with its location. The tag is what onInfoWindowClick matches rows against.
         */
        fun addAvatarMarker(
            customMarkerView: View,
            item: DataModel,
            storeLocation: LatLng,
            i: Int,
            builder: LatLngBounds.Builder,
            isTabTeam: Boolean,
            googleMap: GoogleMap?,
            context: Context,
            data: List<DataModel>
        ) {

            customMarkerView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            customMarkerView.layout(
                0,
                0,
                customMarkerView.measuredWidth,
                customMarkerView.measuredHeight
            )
            customMarkerView.buildDrawingCache()
            val returnedBitmap = Bitmap.createBitmap(
                customMarkerView.measuredWidth,
                customMarkerView.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(returnedBitmap)
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN)
            val drawable = customMarkerView.background
            drawable?.draw(canvas)
            customMarkerView.draw(canvas)
            drawMarker(
                storeLocation,
                returnedBitmap,
                i,
                if (isTabTeam) item.user_id else item.noOfTask,
                data,
                googleMap,
                context
            )
            builder.include(storeLocation)
        }

        fun getInfoWindowTitle(dataModel: DataModel, context: Context): String {
            var information = dataModel.user_name + " \n"
            information =
                information + context.resources?.getString(R.string.key_Visited) + " @" + dataModel.name + " "
            if (!dataModel.surveyname.isNullOrEmpty()) {
                information += context.resources?.getString(R.string.key_fortask) + " " + dataModel.surveyname
            }
            return information
        }

        private fun getInfoWindowSnippet(model: DataModel): String {
            // The snippet is the check-in time followed by " - Now".
            return model.checkin_time + " - Now"
        }

        /**
         * index selects the row in list that supplies the title and snippet. The icon is centred
         * on the position through anchor 0.5, 0.5, and the tag is set only when both it and the
         * added marker are non-null.
         */
        private fun drawMarker(
            lng: LatLng,
            bitmap: Bitmap?,
            index: Int,
            tag: String?,
            list: List<DataModel>,
            map: GoogleMap?,
            context: Context
        ) {
            if (list[index].name != null && list[index].name!!.trim { it <= ' ' }
                    .isNotEmpty()) {
                val marker = map?.addMarker(
                    MarkerOptions()
                        .position(lng).title(
                            getInfoWindowTitle(
                                list[index],
                                context
                            )
                        )
                        .snippet(getInfoWindowSnippet(list[index]))
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .anchor(0.5f, 0.5f)
                )
                if (tag != null && marker != null) {
                    marker.tag = tag
                }
            } else {

                val marker = map?.addMarker(
                    MarkerOptions()
                        .position(lng)
                        .title(getInfoWindowTitle(list[index], context))
                        .snippet(getInfoWindowSnippet(list[index]))
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .anchor(0.5f, 0.5f)
                )
                if (tag != null && marker != null) {
                    marker.tag = tag
                }
            }
        }


        fun addPolyLineForMeTab(polyPoints: List<LatLng>, googleMap: GoogleMap) {
            // Joins the given points in order as one non-clickable line and then applies the
            // dotted style.
            val polyLine: Polyline? = googleMap.addPolyline(PolylineOptions().clickable(false).addAll(polyPoints))
            polyLine?.run {
                stylePolyline(this)
            }
        }

        fun stylePolyline(polyline: Polyline) {
            // Dots separated by 10 px gaps, round caps and joints, and a 10 px width give the
            // route its dotted look.
            val patternDot: List<PatternItem> = listOf(Dot(), Gap(10f))
            polyline.pattern = patternDot
            polyline.startCap = RoundCap()
            polyline.endCap = RoundCap()
            polyline.width = 10f
            polyline.color = Color.parseColor("#0c3357")
            polyline.jointType = JointType.ROUND
        }

        /**
         * Converts 36 dp to pixels; the triangle marker's text view is sized to this square.
         */
        fun getTriangleSize(context: Context): Int {
            return AppUtils.dpToPx(context.resources, 36)
        }

        /**
         * Same timing and offset rule as the instance version, for callers that hold their own map
         * reference. A null map reads zoom 0, which is raised to 14.
         */
        fun animationCameraToShowInfoWindow(marker: Marker, googleMap: GoogleMap?) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    var zoomLevel = googleMap?.cameraPosition?.zoom ?: 0f
                    if (zoomLevel < 14) {
                        if (zoomLevel < 10) {
                            marker.hideInfoWindow()
                        }
                        zoomLevel = 14F
                    }
                    val offset = 60 / Math.pow(2.0, zoomLevel.toDouble())
                    val center = LatLng(marker.position.latitude + offset, marker.position.longitude)
                    googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel), 500, null)
                }
            }, 200)
        }

        /**
         * Packs the summary table, task id and name, with the approval and signature flags true
         * only for "1". The approve and reject status are added only when non-null. A null
         * response still opens TaskSummaryActivity with an empty bundle if context is non-null.
         */
        fun showTaskSummary(response: SummaryCheckResponse?, context: Context?) {
            val bundle = Bundle()
            response?.run {
                bundle.putSerializable("SUMMARY_DATA", table)
                bundle.putString("SUMMARY_TASK_ID", taskId)
                bundle.putString("SUMMARY_TASK_NAME", summaryName)
                bundle.putBoolean("summary_approval", "1" == summaryApproval)
                bundle.putBoolean("signature_enable", "1" == signatureEnable)

                approveStatus?.run {
                    bundle.putString("approve_status", this)
                }
                rejectStatus?.run {
                    bundle.putString("reject_status", this)
                }
            }
            context?.run {
                val intent = Intent(this, TaskSummaryActivity::class.java)
                intent.putExtras(bundle)
                this.startActivity(intent)
            }
        }
    }

    override fun onMessageSent(commentModel: NotiDetailDataModel?) {

    }
}
