/*
 * Shows a team's timeline as a paged list with an optional map header, a search box, a task filter
 * and a row of status buttons that apply an action to the selected orders. onCreate binds a
 * TimelineViewModel and observes its LiveData, and onFragmentReady sets up the views and fetches
 * page 0. Each result comes back through updateData as a pair of mode and items, and the map
 * markers are redrawn from the adapter's full list. The checked entries in filterSources go with
 * every fetch, and viewModel.isSelectAll together with each DataModel's isSelected decides what
 * the status buttons send. Broadcast receivers live from onCreate to onDestroy, EventBus
 * subscriptions from onStart to onStop, and the MapView lifecycle is forwarded by hand.
 */
package com.torraro.retail.fragment.record

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders

import com.owner.torraro.R
import com.torraro.retail.activities.BaseActivity
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.activities.TaskListAfterCheckinActivity
import com.torraro.retail.adapters.RVAdapter
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.dialog.FilterByTaskDialog
import com.torraro.retail.dialog.TeamInfoWindowForMap
import com.torraro.retail.event.NetworkStateChangeEvent
import com.torraro.retail.event.RefreshTimelineEvent
import com.torraro.retail.extension.observe
import com.torraro.retail.extension.failure
import com.torraro.retail.extension.replace
import com.torraro.retail.fragment.record.adapter.TimelineAdapter
import com.torraro.retail.fragment.record.adapter.TimelineDelegate
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.interfaces.CommentListener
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
import com.torraro.retail.viewmodel.TimelineViewModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.Marker

import kotlinx.android.synthetic.main.fragment_me.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("NotifyDataSetChanged")
class TeamTimelineFragment : LazyFragment(), TimelineDelegate, RVAdapter.SelectedOrderListener,
    CommentListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Guards registerReceiver and unregisterReceiver so the pair of receivers is registered at
     * most once and unregistered only after a registration.
     */
    private var isRegisterReceiver = false
    private var userFragmentReceiver: BroadcastReceiver? = null
    private var userFragmentIntentFilter: IntentFilter? = null

    private var commentImageReceiver: BroadcastReceiver? = null
    private var commentImageIntentFilter: IntentFilter? = null

    var bottomSheetFilterStatus: BottomSheetFilterStatus? = null
    var filterByTaskDialog: FilterByTaskDialog? = null
    lateinit var viewModel: TimelineViewModel
    /**
     * Task filter options from the view model, kept here so that their isChecked marks survive
     * each new list (see onTaskFilterUpdate); filterSelected reads the checked subset.
     */
    val filterSources = ArrayList<TaskFilterModel>()

    /**
     * Lazy because it reads viewModel.isTabTeam: the first access must come after onCreate assigns
     * the lateinit viewModel, or it throws UninitializedPropertyAccessException.
     */
    val adapter: TimelineAdapter by lazy {
        TimelineAdapter(viewModel.isTabTeam, this, this, this)
    }
    /**
     * Follows the search box text on every change; a submit fetches with the submitted query
     * itself.
     */
    var searchKey = ""
    private val paginationListener: PaginationDelegateManual.PaginationListener by lazy {
        PaginationListenerFactory(this)()
    }
    /**
     * When true, onFragmentReady fetches page 0 even though data is already loaded, then resets
     * the flag.
     */
    var isNewData = false
    var googleMap: GoogleMap? = null
    /**
     * Set only by initGoogleMaps, so onDestroyView forwards onPause/onDestroy to mapView only when
     * onCreate/onResume were forwarded first.
     */
    private var isMapViewCreated = false

    /**
     * Built at construction, with the paging callbacks of PaginationListenerFactory.
     */
    private val delegate = PaginationDelegateManual(paginationListener, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so data and filter state outlive view recreation; tabType is
        // fixed to "1" before any fetch runs.
        viewModel = ViewModelProviders.of(this)[TimelineViewModel::class.java]
        viewModel.tabType = "1"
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
        failure(viewModel.err, ::onDataReceiverError)
        // initRegisterEvent must run first: registerReceiver does nothing unless the filter and
        // receiver it checks are already non-null.
        initRegisterEvent()
        registerReceiver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_me, null)

    /**
     * Offline, it shows the no-internet background and fetches nothing. Online, it fetches page 0
     * only when isNewData is set or viewModel.data has never held a value; otherwise the observed
     * LiveData redelivers what is already loaded.
     */
    override fun onFragmentReady() {
        if (TimelineFragment.enableMapHeader()) {
            enableGoogleMaps(TimelineFragment.enableMapHeader())
            initGoogleMaps()
        }
        initView()
        events()
        if (!AppHelper.isOnline()) {
            showBgNoDataOrConnection(true, true)
        } else {
            // need to fetch from remote
            if (isNewData || viewModel.data.value == null) {
                isNewData = false
                swipeContainer.isRefreshing = true
                beginFetchDataFromRemote(0)
            }
        }
        // The status buttons are built in code, so after a fresh inflation they are rebuilt from
        // the list the view model already holds; the same list also sets rl_filter visibility.
        viewModel.buttonStatusList.value?.let {
            onButtonStatusUpdate(it)
            onPOStatusUpdate(it)
        }
    }


    override fun onDestroy() {
        unregisterReceiver()
        super.onDestroy()
    }

    /**
     * Swaps the updated model in for the item that areItemsTheSame matches within the adapter's
     * originalData. mDiffer is emptied with submitList(null) before submitData, the same two steps
     * every in-place update here uses.
     */
    private fun onModelUpdate(model: DataModel?) {
        if (model == null) return
        adapter.apply {
            originalData?.let { data ->
                val items = data.filterIsInstance<DataModel>().replace(model) { it.areItemsTheSame(model) }
                mDiffer.submitList(null)
                submitData(items)
            }
        }
    }

    /**
     * Mode 0 replaces the list, shows or hides the empty message and scrolls to the top. Mode 1
     * appends a page, and mode 2 lifts the first given item to the top. Other modes change no
     * rows. Every mode first stops the spinner, marks loading done and copies viewModel.isEnd into
     * the delegate so paging stops at the end.
     */
    private fun updateData(pair: Pair<Int, List<DataModel>>?) {
        if (pair == null) return
        Log.e("MANDB", "Update data [${pair.first}] ${pair.second.size} ${viewModel.isEnd}")
        swipeContainer.isRefreshing = false
        delegate.setLoaded()
        delegate.isEndByManual = viewModel.isEnd
        when (pair.first) {
            0 -> {
                showEmptyDataMessage(pair.second.isEmpty())
                adapter.updateData(pair.second)
                rv_me.smoothScrollToPosition(0)
            }

            1 -> {
                adapter.updateLoadMoreData(pair.second)
            }

            2 -> {
                if (pair.second.isNotEmpty()) {
                    adapter.apply {
                        val first = pair.second[0]
                        originalData?.let { data ->
                            val list = data.filterIsInstance<DataModel>()
                            // Move the updated item to the top, dropping its old copy
                            val items = if (list.lastIndex >= 0) {
                                list.filter { !pair.second[0].areItemsTheSame(it) }
                                    .toMutableList()
                                    .apply { add(0, first) }
                            } else {
                                list.replace(first) { it.areItemsTheSame(first) }
                            }
                            mDiffer.submitList(null)
                            submitData(items)
                        }
                    }
                }
            }

            else -> Unit
        }
        // Only a mode-0 result clears the map before markers are redrawn, so appended pages add to
        // what is shown.
        if (TimelineFragment.enableMapHeader()) {
            checkToUpdateMapForThisPaging(pair.second, pair.first == 0)
        }
    }

    /**
     * Fills in the question and panellist ids from the item, broadcasts the comment under
     * "commentIntentFilter", then updates the row locally. commentList must hold at least one
     * entry: its last entry is dropped and a CommentModel with isContent = false is appended after
     * the new comment. Example: [c1, blank] becomes [c1, new, blank].
     */
    override fun onMessageSent(position: Int, commentModel: CommentModel?) {
        val dataModel = adapter.getCurrentItem(position) as DataModel?
        if (commentModel != null && dataModel != null) {
            commentModel.question_id = dataModel.question_soa.questionid
            commentModel.business_panellist_id = dataModel.question_soa.business_panellist_id
            val mIntent = Intent("commentIntentFilter")
            val bundle = Bundle()
            bundle.putSerializable("commentModel", commentModel)
            mIntent.putExtras(bundle)
            activity?.sendBroadcast(mIntent)

            //add comment to UI here
            val commentList = dataModel.question_soa.commentList
            commentList.removeAt(commentList.lastIndex)
            commentList.add(commentModel)
            val t = CommentModel()
            t.isContent = false
            commentList.add(t)
            adapter.apply {
                originalData?.let { data ->
                    val items = data.filterIsInstance<DataModel>().replace(dataModel) { it.areItemsTheSame(dataModel) }
                    mDiffer.submitList(null)
                    submitData(items)
                }
            }
        }
    }

    /**
     * Must run after the view exists, because it uses the synthetic view references of
     * fragment_me.
     */
    private fun initView() {
        delegate.setupRecyclerView(rv_me, adapter, false, 10)
        delegate.setupSwipeRefreshLayout(swipeContainer)
        if (tv_filter != null) {
            tv_filter?.setOnClickListener(StatusFilterClickListener(this))
        }
        updateFilterBackground()
        // Flips select-all, restyles the button and copies the flag into every DataModel row;
        // other row types, such as a loading row, are left alone.
        tv_select_all?.setOnClickListener {
            viewModel.isSelectAll = !viewModel.isSelectAll
            updateButtonUi()
            adapter.apply {
                getCurrentData<ItemChangeAble>()?.run {
                    this.forEach {
                        if (it is DataModel) {
                            it.isSelected = viewModel.isSelectAll
                        }
                    }
                    adapter.notifyDataSetChanged()
                }

            }
        }
        // A submit drops keyboard focus and fetches from offset 0 with the query sent as the
        // search key.
        if (isShowSearch()) {
            search_view?.visibility = View.VISIBLE
            search_view?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    this@TeamTimelineFragment.search_view.clearFocus()
                    beginFetchDataSearch(0, query)
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    searchKey = newText!!
                    return false
                }
            })
        } else {
            search_view?.visibility = View.GONE
        }
    }

    /**
     * Orange fill and white text while select-all is on, gray otherwise; updateFilterBackground
     * uses the same two drawables.
     */
    fun updateButtonUi() {
        tv_select_all?.run {
            activity?.let {
                setTextColor(AppUtils.getColor(it, if (viewModel.isSelectAll) R.color.white else R.color.gray))
                setBackgroundResource(
                    if (viewModel.isSelectAll) R.drawable.bg_orange_border_white_filled_round_coner_4
                    else R.drawable.bg_gray_989898_border_white_filled_round_coner_4
                )
            }
        }

    }


    /**
     * The filter shows as active when date_filter is not "0" or any PO status is checked; a null
     * status list counts as none checked.
     */
    fun updateFilterBackground() {
        val active = viewModel.date_filter != "0" || (viewModel.poStatusModels.value?.any {
            it.isCheck
        } ?: false)
        tv_filter?.run {
            activity?.let {
                setTextColor(AppUtils.getColor(it, if (active) R.color.white else R.color.gray))
                setBackgroundResource(
                    if (active) R.drawable.bg_orange_border_white_filled_round_coner_4
                    else R.drawable.bg_gray_989898_border_white_filled_round_coner_4
                )
            }

        }
    }

    /**
     * Markers are rebuilt from the adapter's whole originalData, not just this page, and only when
     * at least one item of the page has a non-empty noOfTask.
     */
    private fun checkToUpdateMapForThisPaging(list: List<DataModel>, newData: Boolean) {

        if (newData) {
            googleMap?.clear()
        }
        list.firstOrNull {
            !it.noOfTask.isNullOrEmpty()
        }?.run {
            updateGoogleMapsMarker(adapter.originalData)
        }

    }

    /**
     * Copies isChecked from each old entry onto the new entry with the same surveyId, then
     * replaces the sources. Example: old [s1 checked], new [s1, s2] leaves s1 checked and s2 as
     * delivered; old entries with no match are dropped. A null list keeps the current sources.
     */
    private fun onTaskFilterUpdate(list: List<TaskFilterModel>?) {
        if (list != null) {
            if (filterSources.isNotEmpty()) {
                filterSources.forEach {
                    list.firstOrNull { n -> n.surveyId == it.surveyId }?.isChecked = it.isChecked
                }
            }

            filterSources.clear()
            filterSources.addAll(list)
        }
    }

    /**
     * The marker tag holds a user id; the first list item whose user_id equals it opens that
     * user's profile. With no tag or no match, nothing happens.
     */
    override fun onInfoWindowClick(marker: Marker?) {
        if (marker == null) return
        val userId = marker.tag ?: return
        val currentData = adapter.originalData as? List<DataModel> ?: return
        currentData.firstOrNull {
            it.user_id == userId
        }?.let { gotoUserProfile(it) }
    }

    /**
     * Ends the refresh and loading states and removes the loading footer row so paging can be
     * retried; a null message is ignored.
     */
    private fun onDataReceiverError(errorMessage: String?) {
        if (errorMessage == null) return
        swipeContainer.isRefreshing = false
        delegate.setLoaded()

        adapter.removeCurrentItem(BaseRecyclerAdapter.LoadingItem())
    }

    /**
     * A plain first page (offset 0, no search text) resets the pagination delegate with clearFlat
     * first. The text goes in the third fetchData slot with an empty fourth, and the checked task
     * filters are always sent.
     */
    fun beginFetchDataFromRemote(offset: Int, textSearch: String? = null, limit: Int = 10) {
        if (offset == 0 && textSearch.isNullOrEmpty()) delegate.clearFlat()
        viewModel.fetchData(offset, limit, textSearch, "", filterSelected)
    }

    /**
     * Unlike beginFetchDataFromRemote, it resets the delegate on any offset-0 call and sends the
     * key in the fourth fetchData slot with a fixed limit of 10.
     */
    fun beginFetchDataSearch(offset: Int, search_key: String?) {
        if (offset == 0) delegate.clearFlat()
        viewModel.fetchData(offset, 10, "", search_key, filterSelected)
    }

    override fun checkOut(dataModel: DataModel) = viewModel.checkout(dataModel)


    /**
     * Delete and summary requests go out only while the host is MainActivity.
     */
    override fun deleteTask(dataModel: DataModel) {
        if (activity is MainActivity) {
            viewModel.deleteTask(dataModel)
        }
    }

    override fun summaryCheck(dataModel: DataModel) {
        if (activity is MainActivity) {
            viewModel.getSummaryCheck(dataModel)
        }
    }

    /**
     * When buttonStatus.approveEditable is "1", the edit continues only after the user confirms
     * the dialog; otherwise it goes straight on.
     */
    override fun editTask(dataModel: DataModel) {
        Log.d("Morgan", "editTask storelocationid: " + dataModel.storelocationid)
        if (dataModel.buttonStatus?.approveEditable != null && dataModel.buttonStatus?.approveEditable == "1") {
            DialogUtils.showAlertDialog(activity,
                AppUtils.getResourceString(context, R.string.key_edit_task_question),
                { dialog, _ ->
                    dialog.dismiss()
                    onEditTaskClicked(dataModel)
                },
                { dialog, _ -> dialog.dismiss() },
                true)
        } else {
            onEditTaskClicked(dataModel)
        }

    }

    /**
     * Picks the edit target: verificationtype "551" opens the customer info screen in the host
     * activity, type "checkin" asks the view model for the task list, and anything else reopens
     * the survey.
     */
    private fun onEditTaskClicked(dataModel: DataModel) {
        when {
            dataModel.verificationtype == "551" -> {
                (context as MainActivity).createCustomerInfoFragment(
                    null,
                    null,
                    null,
                    dataModel.storelocationid,
                    dataModel.customer_info_businessid,
                    Bundle())
            }

            dataModel.type == "checkin" -> {
                getTaskList(dataModel)
            }

            else -> {
                openEditingSurvey(dataModel)
            }
        }
    }

    /**
     * Requested only online and inside MainActivity; offline, the tap does nothing.
     */
    private fun getTaskList(dataModel: DataModel) {
        if (activity is MainActivity) {
            if (AppHelper.isOnline()) {
                viewModel.getTaskList(dataModel)
            }
        }
    }

    /**
     * Passes the survey, store location and redo ids, and sets delete_local_data to true, to the
     * host's survey opener.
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
     * The waiting overlay is shown or hidden only when the host is MainActivity; null counts as
     * not waiting.
     */
    private fun updateWaiting(it: Boolean?) {
        if (it == true) {
            (activity as? MainActivity)?.showWaiting()
        } else {
            (activity as? MainActivity)?.hideWaiting()
        }
    }

    /**
     * Each non-null bundle from viewModel.navigate becomes the extras of a
     * TaskListAfterCheckinActivity launch.
     */
    private fun navigation(bundle: Bundle?) {
        if (bundle == null) return
        val intent = Intent(context, TaskListAfterCheckinActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun onModelDeleted(model: DataModel?) {
        if (model == null) return
        adapter.removeCurrentItem(model)
    }

    /**
     * Only the team tab shows the status row, and only when the list is non-empty.
     */
    private fun onPOStatusUpdate(it: List<POStatusModel>?) {
        if (viewModel.isTabTeam && it != null) {
            rl_filter.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun onButtonStatusUpdate(it: List<POStatusModel>?) {
        if (viewModel.isTabTeam && it != null) {
            genButtonStatusList(it)
        }
    }

    /**
     * On success, every selection is cleared and page 0 reloaded. The waiting overlay opened by
     * updateTaskStatus is hidden for any result, including false or null.
     */
    private fun onUpdateTaskSuccess(it: Boolean?) {
        if (it == true) {
            unselectedAll()
            beginFetchDataFromRemote(0)
        }
        (activity as BaseActivity).hideWaiting()
    }


    /**
     * register receiver
     */
    private fun registerReceiver() {
        // Both receivers register together, but only the user receiver and its filter are checked,
        // because initRegisterEvent creates all four at once.
        if (!isRegisterReceiver && userFragmentIntentFilter != null && userFragmentReceiver != null) {
            isRegisterReceiver = true
            with(activity) {
                this?.registerReceiver(userFragmentReceiver, userFragmentIntentFilter)
                this?.registerReceiver(commentImageReceiver, commentImageIntentFilter)
            }
        }
    }

    /**
     * unregister receiver
     */
    private fun unregisterReceiver() {
        if (isRegisterReceiver && userFragmentReceiver != null) {
            isRegisterReceiver = false
            with(activity) {
                this?.unregisterReceiver(userFragmentReceiver)
                this?.unregisterReceiver(commentImageReceiver)
            }
        }
    }

    private fun initRegisterEvent() {
        // A "teamDateIndicatorchange" broadcast refreshes the list through the paging listener,
        // but only online; a "commentPicture" broadcast just rebinds the rows.
        userFragmentIntentFilter = IntentFilter("teamDateIndicatorchange")
        userFragmentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (AppHelper.isOnline()) {
                    paginationListener.onPagingRefresh()
                }
            }
        }
        commentImageIntentFilter = IntentFilter("commentPicture")
        commentImageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs on the main thread. Losing the connection shows the no-internet background, and
     * regaining it hides the background and reloads page 0 with the spinner showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkStateChange(event: NetworkStateChangeEvent) {
        showBgNoDataOrConnection(!event.isConnected, true)
        if (event.isConnected) {
            swipeContainer.isRefreshing = true
            beginFetchDataFromRemote(0)
        }
    }

    /**
     * Events posted while the fragment is stopped are not delivered, because the subscription
     * exists only from onStart to onStop.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Shows or hides the background with the no-data / no-connection image and message.
     *
     * @param visibility whether the background is shown
     * @param displayNoInternet whether the no-internet message is shown instead of the team message
     */
    private fun showBgNoDataOrConnection(visibility: Boolean, displayNoInternet: Boolean) {
        // displayNoInternet only picks the image and text and is ignored when hiding.
        if (visibility) {
            rv_background.visibility = View.VISIBLE
            if (displayNoInternet) {
                iv_message.setImageResource(R.drawable.ic_no_internet)
                tv_message.setText(R.string.key_no_internet_connection)
            } else {
                iv_message.setImageResource(R.drawable.bg_today_action)
                tv_message.setText(R.string.key_msg_teamview)
            }
        } else {
            rv_background.visibility = View.GONE
        }
    }

    /**
     * Clears rl_filter, puts tv_filter and tv_select_all back first, then adds one gray TextView
     * per status with _7sdp margins and padding. Each view's id is the status id, so a click can
     * send that id and the label to onButtonClick.
     */
    private fun genButtonStatusList(list: List<POStatusModel>) {
        rl_filter.removeAllViews()
        tv_filter?.run {
            rl_filter.addView(this)
        }
        tv_select_all?.run {
            rl_filter.addView(this)
        }
        list.forEach {
            val button = TextView(activity)
            val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val padding = resources.getDimensionPixelOffset(R.dimen._7sdp)
            params.setMargins(padding, padding, padding, padding)
            button.setPadding(padding, padding, padding, padding)
            button.layoutParams = params
            it.status_name?.let { statusName ->
                button.text = statusName
            }
            button.id = it.id.toInt()
            button.setOnClickListener { view ->
                if (view is TextView) {
                    onButtonClick((view.id).toString(), view.text.toString())
                }
            }
            button.setBackgroundResource(R.drawable.bg_gray_989898_border_white_filled_round_coner_4)
            button.setTextColor(AppUtils.getColor(activity, R.color.gray))
            rl_filter.addView(button)
        }
    }

    /**
     * Acts only when the view model holds a non-empty button list; action is the clicked status id
     * as text.
     */
    private fun onButtonClick(action: String, label: String) {
        val buttons = viewModel.buttonStatusList.value ?: emptyList()
        if (buttons.size > 0) {
            approveOrRejectAction(action, label)
        }
    }

    /**
     * With no row selected and select-all off, it shows a "not selected" alert. Otherwise the
     * confirm message is the key_confirm_action string formatted with the button label, and
     * confirming sends the status id through updateTaskStatus.
     */
    private fun approveOrRejectAction(isApprove: String, title: String) {
        context?.let {
            if (!existSelectedOrder() && !viewModel.isSelectAll) {

                val builder = AlertDialog.Builder(it)
                builder.setMessage(
                    getString(R.string.key_not_selected)
                ).setCancelable(true).setPositiveButton(
                    it.resources.getString(R.string.key_ok)
                ) { dialog, _ -> dialog.dismiss() }
                builder.show()

            } else {
                val builder = AlertDialog.Builder(it)
                builder.setMessage(
                    String.format(
                        getString(R.string.key_confirm_action),
                        title
                    )
                ).setCancelable(true).setPositiveButton(
                    it.resources.getString(R.string.key_alert_title_confirm)
                ) { dialog, _ ->
                    updateTaskStatus(isApprove)
                    dialog.dismiss()
                }
                builder.setNegativeButton(
                    it.resources.getString(R.string.key_cancel)
                ) { dialog, _ -> dialog.dismiss() }
                builder.show()
            }
        }

    }

    /**
     * Collects only rows that are selected and have delivery_type 1. Example: three selected rows,
     * one with delivery_type 2, give a two-element array. Each element carries redo_id as
     * panelistid plus the device, user and order ids. The waiting overlay stays until
     * onUpdateTaskSuccess.
     */
    private fun updateTaskStatus(is_approve: String) {
        val array = JSONArray()
        adapter.getCurrentData<ItemChangeAble>()?.forEach {
            if (it is DataModel && it.delivery_type == 1 && it.isSelected) {
                array.put(
                    JSONObject().apply {
                        put("panelistid", it.redo_id)
                        put("user_device_type", it.user_device_type)
                        put("user_device_id", it.user_device_id)
                        put("user_id", it.user_id)
                        put("order_id", it.order_id)
                    }
                )
            }
        }
        viewModel.updateTaskStatus(is_approve, array)
        (activity as BaseActivity).showWaiting()
    }

    /**
     * True when any DataModel row is selected; with no current data, it is false.
     */
    private fun existSelectedOrder(): Boolean =
        adapter.getCurrentData<ItemChangeAble>()?.any { it is DataModel && it.isSelected } ?: false

    /**
     * Resets select-all and every row's isSelected, then rebinds all rows; used after a successful
     * status update and when a single selection breaks select-all.
     */
    private fun unselectedAll() {
        viewModel.isSelectAll = false
        updateButtonUi()
        adapter.apply {
            getCurrentData<ItemChangeAble>()?.run {
                forEach {
                    if (it is DataModel) it.isSelected = false
                }
                this@TeamTimelineFragment.adapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * Called by the adapter when a row's selection changes. With select-all on, it clears
     * select-all and every selection, not just the touched row.
     */
    override fun onSelected() {
        if (viewModel.isSelectAll) unselectedAll()
    }

    /**
     * The search box is shown only when mobileOtherSetting exists and both
     * use_app_for_panel_manangement and show_search_box are "1".
     */
    private fun isShowSearch(): Boolean {
        return DataSingletonHelper.getInstance().mobileOtherSetting != null && "1" == DataSingletonHelper.getInstance().mobileOtherSetting.use_app_for_panel_manangement && "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_search_box
    }

    /**
     * On ONLINE_STATUS_SWITCH while online, it hides the background and reloads page 0; while
     * offline it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val messageEventEnum = event.messageEventEnum
        if (messageEventEnum != null && messageEventEnum === MessageEvent.MessageEventEnum.ONLINE_STATUS_SWITCH) {
            if (AppHelper.isOnline()) {
                showBgNoDataOrConnection(false, false)
                swipeContainer.isRefreshing = true
                beginFetchDataFromRemote(0)
            }
        }
    }

    private fun events() {
        tv_filter_by_task.setOnClickListener(FilterByTaskClickListener(this))
    }

    /**
     * Builds a new list on each read, holding only the checked filter sources, in their current
     * order.
     */
    private val filterSelected: List<TaskFilterModel>
        get() {
            val list = ArrayList<TaskFilterModel>()
            filterSources.forEach {
                if (it.isChecked) list.add(it)
            }
            return list
        }

    /**
     * Refreshes through the same paging path as a swipe, only when online.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadTimeLine(event: RefreshTimelineEvent) {
        if (AppHelper.isOnline()) {
            paginationListener?.onPagingRefresh()
        }
    }

    /**
     * Only unchecks the sources; the list stays as it is until the next fetch sends the empty
     * filter.
     */
    fun clearFilter() {
        filterSources.forEach {
            it.isChecked = false
        }
    }

    private fun showEmptyDataMessage(isEmpty: Boolean) {
        tv_empty_data.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * The list is cast to List<DataModel> without a check before it goes to the shared map helper.
     */
    private fun updateGoogleMapsMarker(list: List<ItemChangeAble>?) {
        if (TimelineFragment.enableMapHeader()) {
            activity?.let {
                TimelineFragment.updateGoogleMaps(
                    list as List<DataModel>,
                    viewModel.isTabTeam,
                    googleMap,
                    it
                )
            }
        }
    }

    private fun enableGoogleMaps(mapEnable: Boolean) {
        fl_map_view.visibility = if (mapEnable) View.VISIBLE else View.GONE
    }

    private fun initGoogleMaps() {
        // The MapView lifecycle is forwarded by hand here; onCreate and onResume are called here,
        // and onPause and onDestroy in onDestroyView.
        mapView.onCreate(null)
        mapView.onResume()
        isMapViewCreated = true
        // The map is stored before the permission check, so markers can still be drawn without
        // location permission. Without it, the marker and info-window listeners, the info-window
        // adapter and the UI settings are not applied.
        mapView.getMapAsync { mMap ->
            try {
                MapsInitializer.initialize(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            googleMap = mMap

            val mActivity = context as Activity
            if (!PermissionUtil.checkAccessLocationPermissionGranted(mActivity)) {
                return@getMapAsync
            }

            googleMap?.setOnMarkerClickListener(this)
            googleMap?.setOnInfoWindowClickListener(this)
            googleMap?.setInfoWindowAdapter(activity?.let { TeamInfoWindowForMap(it) })

            googleMap?.uiSettings?.isMyLocationButtonEnabled = false

            googleMap?.uiSettings?.isMapToolbarEnabled = false
        }
    }

    /**
     * Returning false keeps the map's default marker behaviour, which opens the info window, after
     * the camera animation starts.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        marker?.run {
            TimelineFragment.animationCameraToShowInfoWindow(this, googleMap)
        }
        return false
    }

    /**
     * Opens the profile with the date indicator currently held by TimelineTabFragment, only when
     * the context is MainActivity.
     */
    private fun gotoUserProfile(model: DataModel) {
        val activity = (context as? MainActivity)
        activity?.createUserFragment(model, TimelineTabFragment.dateIndicator)
    }

    private fun onSummaryResult(result: SummaryCheckResponse?) {
        result?.let {
            TimelineFragment.showTaskSummary(it, context)
        }
    }

    /**
     * This overload of CommentListener has no effect here.
     */
    override fun onMessageSent(commentModel: NotiDetailDataModel?) {}

    /**
     * The map is released before the view goes, and the flag is cleared so a second call does not
     * pause or destroy mapView again.
     */
    override fun onDestroyView() {
        if (isMapViewCreated) {
            isMapViewCreated = false
            googleMap = null
            mapView?.onPause()
            mapView?.onDestroy()
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores tabType in the arguments under the key "data".
         */
        @JvmStatic
        fun newInstance(tabType: String): TeamTimelineFragment = TeamTimelineFragment().apply {
            arguments = Bundle().apply {
                putString("data", tabType)
            }
        }
    }
}
