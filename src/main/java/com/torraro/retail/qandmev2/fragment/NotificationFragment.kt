/*
 * Shows the user's notifications as a paged, swipe-to-refresh list, where tapping an item marks it
 * read and runs an action chosen by its type, and swiping an item deletes it. Pages load through
 * getNotification(offset): offset 0 replaces the adapter's list, and a larger offset appends to
 * it. The pagination delegate calls back with the next offset, or with 0 on refresh. Tap, swipe
 * and read events all change the adapter's originalData in place, and the empty view is computed
 * from that list. initView must run before the first load because the network callbacks use the
 * adapter and pagination set up there, and EventBus registration spans onCreate to onDestroy.
 */
package com.torraro.retail.qandmev2.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.fragment.notification.NotificationAdapter
import com.torraro.retail.fragment.notification.NotificationPromotionDetailDialog
import com.torraro.retail.fragment.notification.adapter.OnItemClickListening
import com.torraro.retail.fragment.notification.adapter.SwipeToDeleteCallback
import com.torraro.retail.fragment.statisticChart.AttendantControlFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.NotificationData
import com.torraro.retail.models.PushModel
import com.torraro.retail.models.TaskModel
import com.torraro.retail.models.parser.GetActivitiesNotification
import com.torraro.retail.qandme.events.MembershipUpdateEvent
import com.torraro.retail.qandmev2.activities.SelfSurveyDetailActivity
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.enums.UserPointType
import com.torraro.retail.qandmev2.events.ReadNotificationEvent
import com.torraro.retail.qandmev2.models.GetVoucherDetailResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.Log
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import timber.log.Timber

class NotificationFragment : BaseQandMeFragment() {
    /**
     * Built in initView and null before it. Its originalData is the shared list that the tap,
     * swipe and read-event handlers change in place.
     */
    internal var rvAdapterNoti: NotificationAdapter? = null
    /**
     * Parameter key for the notification id, used by both the update and the delete request.
     */
    private val NOTIFICATION_ID = "notification_history_id"

    /**
     * Page size, sent as "limit" and also handed to the pagination setup, so the two stay equal.
     */
    private val LIMIT = 10

    private val data = MutableLiveData<Pair<Int, List<NotificationData>>>()

    /**
     * Built on the first getPaging() call. The listener sends the next-page request to
     * getNotification with the delegate's offset, and a refresh to offset 0.
     */
    private val pagination by lazy {
        PaginationDelegateManual(object: PaginationDelegateManual.PaginationListener {
            override fun loadNextPage(page: Int, count: Int, offset: Int) {
                Timber.d("OFFSET $offset")
                getNotification(offset)
            }

            override fun onPagingRefresh() {
                getNotification(0)
            }
        }, false)
    }

    /**
     * Copies a notification into a PushModel for the promotion dialog and ignores any other item
     * type. imageUrl and attachment are split on single spaces, so "a.png b.png" becomes ["a.png",
     * "b.png"], and a null or empty value gives an empty list.
     */
    private fun gotoPromotionDialog(able: ItemChangeAble) {
        if (able is NotificationData) {
            val pushModel = PushModel()
            pushModel.setTitle(able.title)
            pushModel.setBody(able.message)
            pushModel.setBodyHtml(able.messageHtml)
            pushModel.setYoutubeId(able.youtubeId)
            val list: ArrayList<String> = ArrayList<String>()
            val imgpush = able.imageUrl
            val isImageUrlEmpty = TextUtils.isEmpty(imgpush)
            if (!isImageUrlEmpty) {
                // Splitting on one space keeps empty entries, so "a  b" with two spaces gives
                // ["a", "", "b"].
                list.addAll(imgpush!!.split(" "))
            }
            pushModel.setImageList(list)
            val listAttachment = ArrayList<String>()
            val attachment = able.attachment
            // The raw attachment string is stored alongside the split list.
            pushModel.attachment = attachment
            if (!TextUtils.isEmpty(attachment)) {
                listAttachment.addAll(attachment!!.split(" "))
            }
            pushModel.setAttachmentList(listAttachment)
            val notificationPromotionDetailDialog = NotificationPromotionDetailDialog(pushModel)
            notificationPromotionDetailDialog.show(
                childFragmentManager,
                "NotificationPromotionDetailDialog"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here rather than in onCreateView keeps the subscriber alive while the view
        // is destroyed and recreated, and onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(com.owner.torraro.R.layout.fragment_notification_qandme, null)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must run first because getNotification's callbacks use rvAdapterNoti and
        // getPaging().
        initView()
        getNotification(0)
    }

    private fun initView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        // The first listener handles taps. The second listener has an empty body, so whatever the
        // adapter reports through it has no effect.
        rvAdapterNoti = NotificationAdapter(object : OnItemClickListening {
            override fun onItemClicked(item: ItemChangeAble) {
                // Items without a type ignore taps completely.
                if (item is NotificationData && item.type != null) {
                    // mark an unread item as read
                    val isRead = item.isRead
                    // Only an isRead of exactly 0 counts as unread. Null or any other value skips
                    // both the local change and the server call.
                    if (isRead != null && isRead == 0) {
                        // indexOf relies on NotificationData equality and gives -1 when the item
                        // is absent or the adapter or its list is null.
                        val isPositionExist =
                            rvAdapterNoti?.originalData?.indexOf(item) ?: -1
                        if (isPositionExist >= 0) {
                            val itemModel = rvAdapterNoti?.originalData?.get(isPositionExist)
                            if (itemModel != null && itemModel is NotificationData) {
                                // The item is marked read locally before the server answers, and a
                                // failed update does not undo it.
                                itemModel.isRead = 1
                                rvAdapterNoti?.notifyItemChanged(isPositionExist)
                                updatedNotification(itemModel.id)
                            }
                        }
                    }
                    //check popup detail
                    clickedDetail(item)
                }
            }
        }, object : OnItemClickListening {
            override fun onItemClicked(item: ItemChangeAble) {

            }
        })

        // The item is removed from the list right away, without waiting for the delete request,
        // and the empty view is then recomputed.
        val swipeHandler = object : SwipeToDeleteCallback(activity) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val newPosition = viewHolder.adapterPosition
                val currentItem = rvAdapterNoti?.getCurrentItem(newPosition) as NotificationData?
                if (currentItem != null) {
                    // deletedNotification skips the request for an empty id, but the local removal
                    // below still happens.
                    deletedNotification(currentItem.id)
                    rvAdapterNoti?.removeCurrentItem(currentItem)
                    updateEmptyNotification()
                }
            }
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        // With no item animator, notifyItemChanged redraws the row directly instead of
        // cross-fading it.
        requireView().findViewById<RecyclerView>(R.id.rv_noti_list)?.setItemAnimator(null)
        requireView().findViewById<RecyclerView>(R.id.rv_noti_list)?.setNestedScrollingEnabled(false)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_noti_list))
        requireView().findViewById<RecyclerView>(R.id.rv_noti_list)?.setLayoutManager(
            linearLayoutManager
        )
        getPaging().setupRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_noti_list), rvAdapterNoti!!, false, LIMIT)
        // The swipe layout goes to the same pagination delegate, whose refresh callback reloads
        // from offset 0.
        getPaging().setupSwipeRefreshLayout(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)!!.setColorSchemeColors(
            resources.getColor(com.owner.torraro.R.color.qandme_orange_dark)
        )
    }

    @SuppressLint("InflateParams")
    private fun clickedDetail(data: NotificationData) {
        // The action depends on the type string code. Type 7 has no action.
        if ("10" == data.type) {
            gotoPromotionDialog(data)
        } else if ("11" == data.type || "8" == data.type
            || "9" == data.type
        ) {
            // Each flag uses its own edit() and apply(), so each value is written separately and
            // asynchronously.
            AppHelper.sp.edit().putBoolean("reload_timeline", true).apply()
            AppHelper.sp.edit().putString("task_id", data.taskId).apply()

            val event = MessageEvent()
            event.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE
            event.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK
            event.content = data.taskId
            // The task id is also saved under SELECTED_TASK_ID. A null taskId skips that save, but
            // the event is still posted.
            data.taskId?.let {
                saveTaskIdForHighlightTask(it)
            }
            EventBus.getDefault().post(event)
            DataSingletonHelper.getInstance().isPreventTaskList = true
        } else if ("5" == data.type) {
            MessageEvent().let {
                // This event carries an empty Bundle.
                it.setSocketEvent("EVENT_RECEIVE_PUSH_NOTIFICATION")
                it.bundle = Bundle()
                EventBus.getDefault().post(it)
            }
        }else if ("6" == data.type) {
            //show dialog child attendant
            AttendantControlFragment.isOpeningAttendControl = true
            //set attedant control selected
            val intent = Intent("userOrStoreFragmentChange")
            intent.putExtra("isFromAttendantControl", true)
            activity?.sendBroadcast(intent)
        } else if ("7" == data.type) {
            // no action for this type
        }else if ("0" == data.type){
            // Type "0" only shows the title and message in a dialog.
            showDialogMessage(data.title,data.message)
        }else if ("12" == data.type){
            // A cardStatus of "1" loads the card, with itemId used as the transaction id, and does
            // nothing if itemId is null. Any other status, including null, shows the message
            // instead.
            val status = data?.cardStatus
            if("1" == status){//success -> show card
                data.itemId?.let {
                    getCardDetail(it)
                }
            }else{
                showDialogMessage(data?.title,data?.message)
            }
        }else if("15" == data.type){
            // Types "15" and "16" both open the survey detail, and a null surveyId does nothing.
            data.surveyId?.let {
                gotoSurveyDetail(it)
            }
        }else if("16" == data.type){
            data.surveyId?.let {
                gotoSurveyDetail(it)
            }
        }else if ("21" == data.type) {
            // Two separate events are posted: a MessageEvent with MEMBERSHIP_UPDATE and a
            // MembershipUpdateEvent.
            showRewardTab()
            EventBus.getDefault().post(MembershipUpdateEvent())
        } else {
            // This is the fallback for any other non-null type. The TaskModel is stored in the
            // singleton before the event is posted so the subscriber can read it. The url fills
            // both image and cint_survey_url.
            try {
                val bundle = Bundle()
                bundle.putString("surveyid", data.surveyId)
                bundle.putString(
                    "delivery_type",
                    data.delivery_type
                )
                // storelocationid and record_id come from shared preferences and default to an
                // empty string when missing.
                bundle.putString(
                    "storelocationid",
                    AppHelper.sp.getString("storelocationid", "")
                )
                bundle.putString(
                    "record_id",
                    AppHelper.sp.getString("record_id", "")
                )
                val taskModel = TaskModel()
                taskModel.title = data.title
                taskModel.image = data.url
                taskModel.cint_survey_url = data.url
                taskModel.verificationtype = data.verificationtype
                DataSingletonHelper.getInstance().taskModel = taskModel
                val messageEvent = MessageEvent()
                messageEvent.bundle = bundle
                messageEvent.messageEventEnum =
                    MessageEvent.MessageEventEnum.PUSH_NEW_TASK
                DataSingletonHelper.getInstance().isPreventTaskList = true
                EventBus.getDefault().post(messageEvent)
            } catch (e: Exception) {
                // Any exception is printed and swallowed, so a failure here leaves the tap with no
                // visible result.
                e.printStackTrace()
            }
        }
    }
    private fun showRewardTab() {
        val messageEvent = MessageEvent()
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.MEMBERSHIP_UPDATE
        EventBus.getDefault().post(messageEvent)
    }

    /**
     * Loads a page of notifications starting at the given offset
     **/
    fun getNotification(offset: Int) {
        // Offset and limit are sent as strings. For example, the delegate asking for offset 10
        // sends offset "10" and limit "10".
        val params = HashMap<String, String>()
        params["offset"] = offset.toString() + ""
        params["limit"] = LIMIT.toString() + ""
        Log.d("NOTFICAITON_LOAD_MORE", "Offset -> " + offset + " Limit -> " + LIMIT)

        HttpRetrofitClientBase.getInstance()
            .executePost("api/qandme/App/UserNotifications", params, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            hideProgressDialog()
                            // Drops the loading row a load-more added, so the next offset counts
                            // only notifications.
                            rvAdapterNoti?.removeCurrentItem(BaseRecyclerAdapter.LoadingItem())
                            // Marks loading as finished so the delegate can request again after a
                            // failure.
                            getPaging().setLoaded()
                            requestFinish()
                        }
                    })
                }

                override fun onSuccess(result: JSONObject, response: String) {

                    val gson = Gson()
                    // The response is parsed on the UI thread, so the adapter is only touched from
                    // the main thread.
                    activity?.runOnUiThread {
                        hideProgressDialog()

                        val notification =
                            gson.fromJson(response, GetActivitiesNotification::class.java)

                        // When the body or its list is null, the adapter, the end flag and the
                        // paging loaded state all stay as they were. Only the spinner and any
                        // saved read id are handled.
                        if (notification != null && notification.getNotificationList() != null) {
                            //tracking it's end
                            getPaging().isEndByManual = "1" == notification.getIs_end()
                            // An offset above 0 appends a page. Offset 0 (first load or refresh)
                            // replaces the list, so the empty view is updated then.
                            if (offset > 0) {
                                Log.e(
                                    "Robin",
                                    "rvAdapterNoti.getItemCount: ${rvAdapterNoti?.itemCount} offSet: $offset"
                                )
                                rvAdapterNoti?.updateLoadMoreData(
                                    notification.getNotificationList()
                                )
                            } else {
                                rvAdapterNoti?.updateData(notification.getNotificationList());
                                updateEmptyNotification()
                            }

                            getPaging().setLoaded()
                        }

                        requestFinish()
                        // This runs after the list is updated, so a saved read id can find its
                        // item in the new data.
                        setReadNotificationFromNotification()
                    }
                }
            })
    }

    /**
     * Reports one notification as read. On success it posts PUSH_NOTIFICATION_NUM, which this
     * fragment's own subscriber ignores.
     */
    private fun updatedNotification(notificationId: String) {
        val params = HashMap<String, String>()
        params[NOTIFICATION_ID] = notificationId

        // Unlike the delete request, there is no empty-id check here.
        HttpRetrofitClientBase.getInstance().executePost(
            "api/qandme/App/UpdateNotificationHistory",
            params, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }
                }

                override fun onSuccess(result: JSONObject, response: String) {

                    activity?.runOnUiThread {
                        hideProgressDialog()
                        var messageEvent : MessageEvent = MessageEvent()
                        messageEvent.messageEventEnum =
                            MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_NUM
                        EventBus.getDefault().post(messageEvent);
                    }
                }
            }
        )
    }

    /**
     * An empty id returns early, so no request is sent and no event is posted.
     */
    private fun deletedNotification(notificationId: String) {
        if (TextUtils.isEmpty(notificationId))
            return
        val params = HashMap<String, String>()
        params[NOTIFICATION_ID] = notificationId

        HttpRetrofitClientBase.getInstance().executePost(
            "api/qandme/App/DeleteNotificationHistory",
            params, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }
                }

                override fun onSuccess(result: JSONObject, response: String) {

                    activity?.runOnUiThread {
                        hideProgressDialog()
                        val messageEvent : MessageEvent = MessageEvent()
                        messageEvent.messageEventEnum =
                            MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_NUM
                        EventBus.getDefault().post(messageEvent);
                    }
                }
            }
        )
    }


    /**
     * Ends the adapter's loading state and stops the refresh spinner. Because it uses view?, it
     * does nothing once the view is gone.
     */
    fun requestFinish() {
        rvAdapterNoti?.setLoaded()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.setRefreshing(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Only PUSH_NOTIFICATION_SHOW_DIALOG is handled: it asks the pagination delegate to
        // refresh, and every other value is ignored.
        when (messageEvent.messageEventEnum) {
            MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_SHOW_DIALOG -> {
                getPaging().onRefresh()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The progress dialog shown here is hidden by getUserPoint on both success and failure.
     */
    private fun getCardDetail(transactionId:String) {
        this.showProgressDialog(false)
        // The enum's ordinal is sent, so reordering UserPointType's constants changes the value
        // the server receives.
        getUserPoint(UserPointType.REDEEM.ordinal, transactionId)
    }
    fun getUserPoint(type:Int,transactionId:String) {
        val params = HashMap<String, String>()

        // Offset 0 and limit 10 are fixed, and only the first voucher in the response is used.
        params["accessKey"] = Constants.accessKey
        params["app_id"] = Constants.appId
        params["type"] = type.toString() + ""
        params["offset"] = 0.toString() + ""
        params["transaction_id"] = transactionId
        params["limit"] = 10.toString() + ""

        HttpRetrofitClientBase
            .getInstance()
            .executePost(USER_POINT, params, object : BaseObserver<String>(false) {
                override fun onSuccess(result: JSONObject, response: String) {
                    activity?.runOnUiThread {
                        hideProgressDialog()
                        val getVoucherDetailResponse =
                            Gson().fromJson(response, GetVoucherDetailResponse::class.java)
                        // Any result other than "1", or an empty voucher list, ends with only the
                        // progress dialog hidden.
                        if ("1" == getVoucherDetailResponse.result) {
                            getVoucherDetailResponse.vouchers.firstOrNull()?.let {
                                showRedeemSuccessDialog(
                                    it
                                )
                            }
                        }
                    }

                }

                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        hideProgressDialog()
                    }
                }
            })
    }
    private var USER_POINT = "api/qandme/App/UserPoints"
    /**
     * Stores the task id under SELECTED_TASK_ID, and any failure is printed and swallowed.
     */
    private fun saveTaskIdForHighlightTask(taskId : String){
        try {
            AppHelper.sp.edit().putString("SELECTED_TASK_ID",taskId).apply()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }
    /**
     * Called by EventBus and directly from setReadNotificationFromNotification. The server update
     * is sent even if the item is missing from the list or already read, and every item with a
     * matching id is marked read and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateReadNotification(
        readNotificationEvent: ReadNotificationEvent)
    {
        val notificationId = readNotificationEvent.notificationId
        notificationId?.let {
            updatedNotification(it)
            val listData = rvAdapterNoti?.originalData
            if (listData != null && listData.isNotEmpty()) {
                for (item in listData) {
                    if (item is NotificationData && item.id == notificationId) {
                        item.isRead = 1
                        rvAdapterNoti?.notifyItemChanged(listData.indexOf(item))
                    }
                }
            }
        }
    }
    /**
     * Marks as read the notification id saved in preferences, then clears it
     */
    private fun setReadNotificationFromNotification() {
        // An empty default means a missing key is treated as no id. Writing "" afterward keeps the
        // same id from being applied again after the next load.
        val readId = AppHelper.sp.getString("READ_NOTIFICATION_ID","");
        if (!readId.isNullOrBlank()) {
            updateReadNotification(ReadNotificationEvent(readId))
            AppHelper.sp.edit().putString("READ_NOTIFICATION_ID","").apply()
        }
    }
    /**
     * The empty view shows when originalData is empty or the adapter is null. It is recomputed
     * after a full replace and after a swipe delete, but not after an appended page. Exceptions
     * are printed and swallowed.
     */
    internal fun updateEmptyNotification() {
        try {
            view?.findViewById<LinearLayout>(R.id.ll_notification_empty)?.let {
                val dataSize = rvAdapterNoti?.originalData?.size ?: 0
                it.visibility = if (dataSize > 0) View.GONE else View.VISIBLE

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Passes the id under "surveyid", the same key the fallback branch of clickedDetail uses.
     */
    private fun gotoSurveyDetail(surveyId:String){
        val bundle = Bundle()
        bundle.putString("surveyid", surveyId)
        val intent = Intent(activity, SelfSurveyDetailActivity::class.java);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The first call builds the lazy pagination delegate, and every later call returns that same
     * instance.
     */
    fun getPaging(): PaginationDelegateManual {
        return pagination
    }
}
