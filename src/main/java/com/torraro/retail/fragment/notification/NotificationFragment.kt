/*
 * Shows the user's notification history as a paged, pull-to-refresh list and turns each row into
 * an action. onFragmentReady resets paging and calls initView, which builds the adapter,
 * swipe-to-delete and pagination delegate, then requests the first page. Later pages and refreshes
 * come through paginationListener, which shares offSet and isAllItemRequested with
 * getNotification. Replies are handled on the UI thread, where requestFinish ends the loading
 * state before the list is replaced or extended. Taps mark rows read and go to clickedDetail,
 * swipes delete, and both server calls post PUSH_NOTIFICATION_NUM on success.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.owner.torraro.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.PaginationDelegateManual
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
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.Log
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Lists notification history in pages of LIMIT items. Tapping an unread item marks it read,
 * swiping deletes it, and the item's type code picks what a tap opens.
 */
class NotificationFragment : LazyFragment() {

    /**
     * Host activity, set in onAttach; the network callbacks return early while it is null.
     */
    private var activity: MainActivity? = null

    /**
     * Created anew by each initView call. While it is null, getNotification and the refresh
     * handler treat it as a non-empty list when moving the offset.
     */
    var rvAdapterNoti : NotificationAdapter? = null
    /**
     * Request parameter key that carries the notification id for both the update and delete calls.
     */
    private val NOTIFICATION_ID = "notification_history_id"

    /**
     * Set from the server's is_end flag on each accepted page; while true, loadNextPage sends no
     * request. Refresh and onFragmentReady reset it.
     */
    var isAllItemRequested = false
    /**
     * Offset of the page last requested, not of the next one: getNotification adds LIMIT before
     * sending whenever the list already has rows, so pages go 0, 20, 40.
     */
    var offSet = 0

    /**
     * Page size sent as the limit parameter and used as the step for offSet.
     */
    private val LIMIT = 20

    private val data = MutableLiveData<Pair<Int, List<NotificationData>>>()

    private val paginationListener by lazy {
        object : PaginationDelegateManual.PaginationListener{
            /**
             * The page, size and total passed in are ignored; the next offset comes only from
             * offSet inside getNotification.
             */
            override fun loadNextPage(page: Int, pageSize: Int, total: Int) {
                if(!isAllItemRequested){
                    getNotification()
                }
            }

            override fun onPagingRefresh() {
                if (AppHelper.isOnline()) {
                    // getNotification advances the offset when rows are shown, so start one page back.
                    offSet = if (rvAdapterNoti == null || rvAdapterNoti!!.itemCount != 0) -LIMIT else 0
                    // Worked through: with 40 rows, offSet becomes -20 and getNotification adds 20
                    // to ask for 0; with an empty list it is set to 0 and left there. Either way
                    // the request starts from the top.
                    isAllItemRequested = false
                    getNotification()
                } else {
                    // Offline, nothing is requested and only the spinner started by the pull
                    // gesture is stopped.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                        .isRefreshing = false
                }
            }
        }
    }

    /**
     * Handles load-more and pull-to-refresh and calls back into paginationListener;
     * getNotification keeps its isEndByManual in step with isAllItemRequested.
     */
    val delegate: PaginationDelegateManual =
        PaginationDelegateManual(paginationListener, false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        // Announces the screen as open; onDestroyView posts the matching closed event.
        setEventToMainActivity(true)
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The back icon does the same as the host activity's back button.
        view?.findViewById<ImageView>(R.id.iv_back_icon)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
    }

    private fun initView(){

        val layoutManager = LinearLayoutManager(activity)

        // The first listener handles row taps and the second does nothing.
        rvAdapterNoti = NotificationAdapter(object : OnItemClickListening{
            override fun onItemClicked(item: ItemChangeAble) {
                if (item is NotificationData) {
                    // Items without a type ignore taps entirely, including the read update.
                    if (item.type != null) {
                        if (item.isRead != null) {
                            // isRead is cast to Int. Only the value 0 (unread) leads to a local
                            // change and a server update.
                            val isReadInt = item.isRead as Int
                            if (isReadInt == 0 && rvAdapterNoti != null) {
                                // Every row whose id matches the tapped one is updated. Example:
                                // an unread row with id "abc" at position 3 is set to isRead 1,
                                // redrawn with notifyItemChanged(3), and sent to
                                // UpdateNotificationHistory.
                                for (i in 0 until rvAdapterNoti!!.itemCount) {
                                    val childItem = rvAdapterNoti?.getCurrentItem(i) as NotificationData?
                                    if (childItem is NotificationData) {
                                        if (item.id == childItem.id) {
                                            childItem.isRead = 1
                                            rvAdapterNoti?.notifyItemChanged(i)
                                            updatedNotification(childItem.id)
                                        }
                                    }
                                }

                            }
                        }
                        // Runs for read and unread rows alike, right after the local update,
                        // without waiting for the server reply.
                        clickedDetail(item)
                    }
                }
            }
        }, object : OnItemClickListening{
            override fun onItemClicked(item: ItemChangeAble) {
            }
        })

        val itemTouchHelper = ItemTouchHelper(object : SwipeToDeleteCallback(activity) {
            override fun onSwiped(
                viewHolder: RecyclerView.ViewHolder,
                direction: Int
            ) {
                // The row is removed from the adapter at once. It is not restored if the delete
                // request fails.
                val position = viewHolder.adapterPosition
                val currentItem = rvAdapterNoti?.getCurrentItem(position) as NotificationData?
                if (currentItem != null) {
                    deletedNotification(currentItem.id)
                    rvAdapterNoti?.removeCurrentItem(currentItem)
                }
            }
        })

        val rvNoti = requireView().findViewById(R.id.rv_noti_list) as RecyclerView
        rvNoti.setItemAnimator(null)    //Disable item animations
        rvNoti.setNestedScrollingEnabled(false)
        //add ItemTouchHelper
        itemTouchHelper.attachToRecyclerView(rvNoti)
        rvNoti.layoutManager = layoutManager

        // The delegate is wired to the list and swipe container before the first page is requested
        // below.
        delegate.setupRecyclerView(rvNoti, rvAdapterNoti!!, false, 10)
        delegate.setupSwipeRefreshLayout(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer))

        // If the new adapter starts empty, offSet stays at the 0 set by onFragmentReady, so this
        // loads the first page with the delegate cleared and the spinner shown.
        getNotification()
    }

    /**
     * The suppression covers inflating dialog_noti with a null parent in the type 0 branch.
     */
    @SuppressLint("InflateParams")
    private fun clickedDetail(data: NotificationData){
        // Dispatch on the type code. "7" does nothing, and any unlisted code falls through to
        // the final branch.
        if ("10" == data.type) {
            gotoPromotionDialog(data)
        } else if ("11" == data.type || "8" == data.type || "9" == data.type) {
            // This screen is left first. reload_timeline and task_id are then written to shared
            // preferences before either event is posted.
            activity?.onBackPressed()
            AppHelper.sp.edit().putBoolean("reload_timeline", true).apply()
            AppHelper.sp.edit().putString("task_id", data.taskId).apply()
            val event = MessageEvent()
            event.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE
            event.content = data.taskId
            EventBus.getDefault().post(event)

            //Get List task after RELOAD_TIMELINE
            val eventTaskList = MessageEvent()
            eventTaskList.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK
            EventBus.getDefault().post(eventTaskList)
            //Set is Preventing taskList
            DataSingletonHelper.getInstance().isPreventTaskList = true
        } else if ("5" == data.type) {
            val event = MessageEvent()
            // Posts an event with this socket event name and an empty bundle; nothing from the
            // notification is passed on.
            event.socketEvent = "EVENT_RECEIVE_PUSH_NOTIFICATION"
            event.bundle = Bundle()
            EventBus.getDefault().post(event)
        } else if ("6" == data.type){
            // The static flag is set before the broadcast goes out.
            AttendantControlFragment.isOpeningAttendControl = true
            val intent = Intent("userOrStoreFragmentChange")
            intent.putExtra("isFromAttendantControl", true)
            activity!!.sendBroadcast(intent)
        } else if ("7" == data.type){
            // No action for this type
        } else if ("0" == data.type){
            // Shows the title and message in a plain dialog. Only cancel works, because the OK
            // button is hidden.
            val builder = AlertDialog.Builder(activity)
            val inflater = activity?.layoutInflater
            val dialogView = inflater?.inflate(R.layout.dialog_noti, null)
            builder.setView(dialogView)
            dialogView?.findViewById<TextView>(R.id.tvFullName)!!.text = data.title
            dialogView.findViewById<TextView>(R.id.tvMessage)!!.text = data.message
            val alertDialog = builder.create()
            alertDialog.show()
            dialogView.findViewById<View>(R.id.btnCancel).setOnClickListener { alertDialog.dismiss() }
            dialogView.findViewById<View>(R.id.btnOk).visibility = View.GONE
        }else {
            // Treated as a survey task: the TaskModel goes into DataSingletonHelper first. The
            // posted bundle carries survey and delivery ids plus storelocationid and record_id
            // from shared preferences, which default to an empty string. url fills both image and
            // cint_survey_url.
            activity?.onBackPressed()

            val bundle = Bundle()
            bundle.putString ("surveyid", data.surveyId)
            bundle.putString ("delivery_type", data.delivery_type)
            bundle.putString ("storelocationid", AppHelper.sp.getString ("storelocationid", ""))
            bundle.putString ("record_id", AppHelper.sp.getString ("record_id", ""))
            val taskModel: TaskModel
            taskModel = TaskModel()
            taskModel.title = data.title
            taskModel.image = data.url
            taskModel.cint_survey_url = data.url
            taskModel.verificationtype = data.verificationtype
            taskModel.surveyid = data.surveyId
            DataSingletonHelper.getInstance().taskModel = taskModel

            val event = MessageEvent()
            event.bundle = bundle
            event.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK
            EventBus.getDefault().post(event)
            DataSingletonHelper.getInstance().isPreventTaskList = true
        }
    }

    /**
     * Copies the notification into a PushModel and shows it on the child fragment manager. Items
     * that are not NotificationData are ignored.
     */
    private fun gotoPromotionDialog(item: ItemChangeAble) {

        if (item is NotificationData) {
            val pushModel = PushModel()
            pushModel.title = item.title
            pushModel.body = item.message
            pushModel.bodyHtml = item.messageHtml
            pushModel.youtubeId = item.youtubeId

            val imageList = ArrayList<String>()
            val imgUrlString = item.imageUrl
            if (!TextUtils.isEmpty(imgUrlString)) {
                // Splits on single spaces: "a.jpg b.jpg" gives two entries, and two spaces in a
                // row add an empty string. A null or empty value leaves the list empty.
                imageList.addAll(imgUrlString!!.split(" "))
            }
            pushModel.imageList = imageList

            //Get List Attach
            val attachList = ArrayList<String>()
            // The raw attachment string is kept alongside the split list, which is built the same
            // way as the image list.
            pushModel.attachment = item.attachment
            if (!TextUtils.isEmpty(item.attachment)) {
                attachList.addAll(item.attachment!!.split(" "))
            }
            pushModel.attachmentList = attachList

            val dialog = NotificationPromotionDetailDialog(pushModel)
            dialog.show(childFragmentManager, "NotificationPromotionDetailDialog")
        }
    }

    /**
     * Tells subscribers whether the notification screen is open: true from onCreateView and false
     * from onDestroyView.
     */
    private fun setEventToMainActivity(isOpenFragment: Boolean) {
        val event = MessageEvent()
        event.isOpenFragment = isOpenFragment
        event.messageEventEnum = MessageEvent.MessageEventEnum.NOTIFICATION_FRAGMENT
        EventBus.getDefault().post(event)
    }

    /**
     * Sends one page request and is shared by the first load, load-more and refresh. Callers set
     * offSet and isAllItemRequested beforehand, as the refresh handler does.
     */
    fun getNotification(){
        val param = HashMap<String, String>()
        // Example: with 20 rows shown and offSet 0, this makes it 20 and asks for rows 20 to 39.
        // With an empty adapter the offset is sent unchanged.
        if(rvAdapterNoti == null || rvAdapterNoti!!.itemCount != 0)
            offSet += LIMIT
        param["offset"] = "$offSet"
        param["limit"] = "$LIMIT"
        // Offset 0 means a fresh load, so the delegate state is cleared and the spinner stays on
        // until requestFinish.
        if(offSet == 0) {
            delegate.clearFlat()
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
                ?.isRefreshing = true
        }

        HttpRetrofitClientBase.getInstance().executePost("api/ECTimeline/GetNotificationHistory", param, object : BaseObserver<String>(true) {
            override fun onFailure(e: Throwable, errorMsg: String) {
                if (activity == null) return
                activity?.hideWaiting()
                // A failure only ends the loading state; the list and paging flags stay as they
                // were.
                activity?.runOnUiThread { requestFinish() }
            }

            override fun onSuccess(jsonObject: JSONObject, response: String) {
                if (activity == null) return
                activity?.hideWaiting()
                val gson = Gson()
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        // Runs before parsing, so the loading state clears even when the reply
                        // holds no usable list.
                        requestFinish()

                        val mGetActivitiesNotification: GetActivitiesNotification? = gson.fromJson(response, GetActivitiesNotification::class.java)

                        // A missing list, or an empty later page, leaves the adapter and
                        // isAllItemRequested unchanged. An empty page at offset 0 clears the list.
                        if(mGetActivitiesNotification != null && mGetActivitiesNotification.notificationList != null && (offSet == 0 || mGetActivitiesNotification.notificationList.size > 0)){
                            // Only the string "1" ends paging; any other value, or none, keeps
                            // load-more active.
                            isAllItemRequested = ("1" == mGetActivitiesNotification.is_end)
                            delegate.isEndByManual = isAllItemRequested
                            // A positive offset appends the page, while offset 0 replaces the
                            // whole list.
                            if(offSet > 0){
                                Log.e("Robin", "rvAdapterNoti.getItemCount: ${rvAdapterNoti?.itemCount} offSet: $offSet")
                                rvAdapterNoti?.updateLoadMoreData(mGetActivitiesNotification.notificationList)

                            } else {
                                // isEndByManual is written again after clearFlat, so the end flag
                                // matches is_end for the new list.
                                delegate.clearFlat()
                                delegate.isEndByManual = isAllItemRequested
                                rvAdapterNoti?.updateData(mGetActivitiesNotification.notificationList)
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Marks one notification read on the server. The caller has already updated the row locally,
     * and that change is not undone on failure.
     */
    private fun updatedNotification(notificationId: String){
        val param: MutableMap<String, String> = HashMap()
        param[NOTIFICATION_ID] = notificationId
        HttpRetrofitClientBase.getInstance().executePost("api/ECTimeline/UpdateNotificationHistory", param, object : BaseObserver<String>(true) {
            override fun onFailure(e: Throwable, errorMsg: String) {
                if (activity == null) return
                activity?.hideWaiting()
            }

            override fun onSuccess(jsonObject: JSONObject, response: String) {
                if (activity == null) return
                activity?.hideWaiting()
                val event = MessageEvent()
                // Posted only on success. A failure just hides the waiting indicator.
                event.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_NUM
                EventBus.getDefault().post(event)
            }
        })
    }

    /**
     * Deletes one notification on the server and posts PUSH_NOTIFICATION_NUM on success, like
     * updatedNotification.
     */
    private fun deletedNotification(notificationId: String){
        // An empty id sends no request, although the swipe handler still removes the row locally.
        if(TextUtils.isEmpty(notificationId)) return
        val param: MutableMap<String, String> = HashMap()
        param[NOTIFICATION_ID] = notificationId
        HttpRetrofitClientBase.getInstance().executePost("api/ECTimeline/DeleteNotificationHistory", param, object : BaseObserver<String>(true) {
            override fun onFailure(e: Throwable, errorMsg: String) {
                if (activity == null) return
                activity?.hideWaiting()
            }

            override fun onSuccess(jsonObject: JSONObject, response: String) {
                if (activity == null) return
                activity?.hideWaiting()
                val event = MessageEvent()
                event.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_NUM
                EventBus.getDefault().post(event)
            }
        })
    }

    /**
     * Ends both the delegate's and the adapter's loading state and stops the spinner. It runs on
     * the UI thread from both reply paths.
     */
    fun requestFinish() {
        delegate.setLoaded()
        rvAdapterNoti?.setLoaded()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosting this fragment in any activity other than MainActivity throws ClassCastException
        // here.
        activity = context as MainActivity
    }

    /**
     * Resets paging before initView builds a new adapter and requests the first page.
     */
    override fun onFragmentReady() {
        offSet = 0
        isAllItemRequested = false
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the open event posted in onCreateView.
        setEventToMainActivity(false)
    }
}
