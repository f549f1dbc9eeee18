/*
 * Drives a timeline screen. fetchData posts a paged request carrying offset, limit, tab type, date
 * and optional team, status, keyword and survey filters. convertData turns the response into a
 * page-kind code plus store rows and tasks, which it posts to data. The other public methods each
 * send one request (custom task lookup, delete, checkout, bulk status update, filter list, summary
 * check) and report back through their own LiveData. listIdStatus is rebuilt only by updateTitle
 * and is read by both fetchData and updateTaskStatus, so a changed status selection takes effect
 * on the next request after updateTitle runs.
 */
package com.torraro.retail.viewmodel

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.masan.questions.timelines.models.POStatusModel
import com.torraro.retail.models.FilterByTaskType
import com.torraro.retail.models.Timeline.CommentModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.Timeline.TaskFilterModel
import com.torraro.retail.models.Timeline.TimelineParser
import com.torraro.retail.models.tasksummary.SummaryCheckResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AnalyticsTrackers
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class TimelineViewModel : BaseViewModel() {

    companion object {
        private val TAG = TimelineViewModel::class.java.simpleName
    }

    /**
     * Set only in convertData: true when the server sends is_end "1" and the request was not a
     * single-task lookup.
     */
    var isEnd = false
        private set
    private val dbHelper by lazy { AppHelper.dbHelper }
    /**
     * Sent as the "type" parameter on GetTimeline; isTabTeam tests it against "1".
     */
    var tabType = "0" // 0 = Me, 1 = Team
    /**
     * When true, convertData marks every returned row as selected, and updateTaskStatus sends type
     * "1" without the data array. A successful status update resets it to false.
     */
    var isSelectAll = false

    val deleted = MutableLiveData<DataModel>()
    val dataUpdate = MutableLiveData<DataModel>()

    val taskFilterModels = MutableLiveData<List<TaskFilterModel>>()
    val summaryCheckResult = MutableLiveData<SummaryCheckResponse>()

    /**
     * The first value comes from getIndexDataType: 0 for the first page, 1 for a later page, 2 for
     * a single-task lookup.
     */
    val data = MutableLiveData<Pair<Int, List<DataModel>>>() // (index data type, store_not_check + timeline tasks)
    val err = MutableLiveData<String>()
    val navigate = MutableLiveData<Bundle>()
    val isWaiting = MutableLiveData<Boolean>()

    /**
     * index is sent as the offset and also decides the page kind. Index 0 additionally refreshes
     * the survey filter list.
     */
    fun fetchData(
        index: Int,
        limitItem: Int,
        taskId: String?,
        keyWord: String?,
        taskFilters: List<TaskFilterModel>
    ) {
        // A separate request, so the filter list and the timeline page arrive independently.
        if (index == 0) {
            getTaskListForFilter()
        }

        Log.e(TAG, "fetchData->$index")
        val map = HashMap<String, String>()
        // A task id forces offset 0, and convertData then treats the result as page kind 2 and
        // never as the end of the list.
        if (taskId.isNullOrEmpty()) {
            map["offset"] = "$index"
        } else {
            map["task_id"] = taskId
            map["offset"] = 0.toString()
        }
        map["limit"] = "$limitItem"
        map["type"] = tabType

        // The formatter is fixed to Locale.US so the date text does not follow the device locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val pubDate = AppUtils.getPreviousDateTimeStamp(sdf, TimelineTabFragment.dateIndicator)

        map["pubdate"] = pubDate

        // Only the team tab sends date_filter and order statuses; both come from the last
        // updateTitle call.
        if (isTabTeam) {
            map["date_filter"] = date_filter
            val status = getStatusIds()
            if (!TextUtils.isEmpty(status)) {
                map["filter_order_status"] = status
            }
        }

        keyWord?.let {
            if (it.isNotEmpty()) {
                map["keyword"] = "$it"
            }
        }

        // Sends a JSON array of the survey ids, for example ["12","40"].
        if (taskFilters.isNotEmpty()) {  // Apply filter
            map["survey_ids"] = getJsonTaskFilter(taskFilters)
        }

        val observer =
            object : BaseObserver<String>(true) {
                override fun onSuccess(result: JSONObject, response: String) {
                    // convertData returns null when result is not "1" or parsing throws, so
                    // observers of data must handle a null value.
                    data.postValue(convertData(index, result, !taskId.isNullOrEmpty()))
                }

                override fun onFailure(e: Throwable, response: String?) {
                    err.postValue(response)
                }
            }

        HttpRetrofitClientBase.getInstance()
            .executePost(StringBuilder("/retail").append("/GetTimeline").toString(), map, observer)
        if (observer.disposable != null) {
            disposible.addAll(observer.disposable)
        }
    }


    /**
     * Builds the posted pair. store_not_check rows come first, then the timeline tasks, with UI
     * flags set on the parsed models. A null return means the page could not be used.
     */
    private fun convertData(index: Int, result: JSONObject, hasTask: Boolean): Pair<Int, List<DataModel>>? {
        if (result.optString("result") == "1") {
            try {
                val timelineParser = Gson().fromJson(result.toString(), TimelineParser::class.java)


                // The status list is posted, then entries whose id is in listIdStatus are marked
                // isCheck, so a selection made earlier is shown again after a reload.
                timelineParser.order_status_list?.let { list ->
                    poStatusModels.postValue(list)
                    if (listIdStatus.size > 0) {
                        timelineParser.order_status_list.forEach {
                            if (listIdStatus.contains(it.id)) {
                                it.isCheck = true
                            }
                        }

                    }
                }

                timelineParser.button_status_list?.let {
                    buttonStatusList.postValue(it)
                }

                // Store rows get isRouteSetting only when the enable_gps preference is "1"; an
                // unset preference also counts as "1".
                if (timelineParser.store_not_check != null && !timelineParser.store_not_check.isEmpty() && AppHelper.sp.getString(
                        "enable_gps",
                        "1"
                    ) == "1"
                ) {
                    for (i in timelineParser.store_not_check.indices) {
                        timelineParser.store_not_check[i].isRouteSetting = true
                    }
                }

                // For each task with question_soa, a null comment list becomes empty. Each
                // existing comment is marked as content and flagged as an image when img_url is
                // non-blank after trimming. Then one CommentModel with isContent false is
                // appended, so two comments become three entries.
                timelineParser.data?.let {  list ->
                    for (j in list.indices) {
                        if (timelineParser.data[j].question_soa != null) {
                            if (timelineParser.data[j].question_soa.commentList == null) {
                                timelineParser.data[j].question_soa.commentList = ArrayList()
                            }
                            for (c in timelineParser.data[j].question_soa.commentList.indices) {
                                timelineParser.data[j].question_soa.commentList.get(c).isContent = true
                                timelineParser.data[j].question_soa.commentList.get(c).isImage =
                                    timelineParser.data[j].question_soa.commentList.get(c).img_url != null && timelineParser.data[j].question_soa.commentList.get(
                                        c
                                    ).img_url.trim { it <= ' ' }
                                        .isNotEmpty()
                            }
                            timelineParser.data[j].question_soa.commentList.add(CommentModel().also {
                                it.isContent = false
                            })
                        }
                    }
                }

                // Store rows are added before tasks, so list positions follow that order.
                val list = java.util.ArrayList<DataModel>()
                timelineParser.store_not_check?.let {
                    list.addAll(it)
                }
                timelineParser.data.let {
                    if (timelineParser.data != null && !timelineParser.data.isEmpty()) {
                        list.addAll(timelineParser.data)
                    }
                }

                // hasTask keeps a single-task lookup from ending paging.
                isEnd = "1" == timelineParser.is_end && !hasTask
                if (isSelectAll) {
                    // map sets the flag on the same model objects and returns them, so newList and
                    // list hold the same items.
                    val newList = list.map {
                        it.isSelected = true
                        it
                    }
                    return Pair(getIndexDataType(index, hasTask), newList)
                }
                return Pair(getIndexDataType(index, hasTask), list)

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Sends no parameters. It navigates only when the response's data array is non-empty, passing
     * that array as a JSON string with the store, record and business ids of the tapped row. Both
     * outcomes clear isWaiting.
     */
    fun getTaskList(dataModel: DataModel) {
        isWaiting.postValue(true)
        val params = HashMap<String, String>()
        val observer = object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                isWaiting.postValue(false)
                if (result.optJSONArray("data") != null && result.optJSONArray("data")?.length()!! > 0) {
                    val bundle = Bundle()
                    bundle.putString("storelocationid", dataModel.storelocationid)
                    bundle.putString("record_id", dataModel.record_detail_id)
                    bundle.putString(
                        "taskListAfterCheckin",
                        result.optJSONArray("data")?.toString()
                    )
                    bundle.putString("customer_info_businessid", dataModel.customer_info_businessid)
                    navigate.postValue(bundle)
                }
            }

            override fun onFailure(e: Throwable, response: String?) {
                isWaiting.postValue(false)
            }
        }

        HttpRetrofitClientBase.getInstance()
            .executePost(StringBuilder("/retail").append("/GetCustomTask").toString(), params, observer)
        disposible.addAll(observer.disposable)
    }

    /**
     * Sends redo_id as business_panellist_id. Any success callback posts the same model to deleted
     * without reading the response body.
     */
    fun deleteTask(dataModel: DataModel) {
        isWaiting.postValue(true)
        val params = HashMap<String, String>()
        params["business_panellist_id"] = "${dataModel.redo_id}"
        val observer = object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                isWaiting.postValue(false)
                deleted.postValue(dataModel)
            }

            override fun onFailure(e: Throwable, response: String?) {
                isWaiting.postValue(false)
            }
        }
        HttpRetrofitClientBase.getInstance()
            .executePost(
                StringBuilder("/retail").append("/TimelineTaskDelete").toString(),
                params, observer
            )
        disposible.addAll(observer.disposable)
    }

    /**
     * Checks out with status "2", the row's record id and store id. On success it stamps
     * checkout_time with the current epoch millis, clears the online check-in, posts the row to
     * dataUpdate, deletes the local checkout entry for the store and broadcasts a checkout event
     * on EventBus.
     */
    fun checkout(dataModel: DataModel) {
        AppUtils.checkOutWithParams(
            object : BaseObserver<String>(false) {
                override fun onSuccess(result: JSONObject, response: String) {
                    dataModel.checkout_time = "${Calendar.getInstance().timeInMillis}"
                    AppUtils.clearOnlineCheckedIn()
                    dataUpdate.postValue(dataModel)
                    AppHelper.dbHelper.deleteCheckOut(dataModel.storelocationid)

                    val event = MessageEvent()
                    event.isCheckedOut = true
                    event.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT
                    EventBus.getDefault().post(event)
                }

                override fun onFailure(e: Throwable, response: String?) {
                    // A failure whose message is "unsuccessful" leaves the saved online check-in
                    // state alone; any other failure saves it as "2".
                    if ("unsuccessful" != e.message) {
                        AppUtils.saveOnlineCheckIn("2")
                    }
                }
            },
            "2",
            dataModel.record_detail_id,
            dataModel.storelocationid
        )

        // Sent as soon as checkout is called, before and regardless of the request's outcome.
        AnalyticsTrackers.sendGAEvent(
            "/CheckOut",
            "click icon check out in time line",
            "Version:  " + AppHelper.getVersionName() + ", Email: " + AppHelper.sp.getString(
                "email",
                ""
            ) + ", panelistId: " + AppHelper.sp.getString("userid", "")
        )
    }

    /**
     * hasTask wins over index. For example, index 20 with a task id gives 2, index 20 without one
     * gives 1, and index 0 gives 0.
     */
    private fun getIndexDataType(index: Int, hasTask: Boolean): Int {
        if (hasTask) {
            return 2
        }

        if (index > 0) {
            return 1
        }

        return 0
    }

    // Master Pos
    val poStatusModels = MutableLiveData<List<POStatusModel>>()
    val buttonStatusList = MutableLiveData<List<POStatusModel>>()
    val updateStatusSuccess = MutableLiveData<Boolean>()
    /**
     * Ids of the order statuses checked when updateTitle last ran.
     */
    private val listIdStatus = mutableListOf<String>()
    /**
     * Changed only through updateTitle and sent only for the team tab.
     */
    var date_filter = "0"
        private set
    /**
     * isApprove is sent unchanged as status. With select-all on, type is "1" and the server gets
     * only the status filter. Otherwise type is "0" and data is sent only when the array is
     * non-empty.
     */
    fun updateTaskStatus(isApprove: String, jsonArrayData: JSONArray) {
        val params = HashMap<String, String>()
        val status = getStatusIds()
        if (!TextUtils.isEmpty(status)) {
            params["filter_order_status"] = status
        }
        if (jsonArrayData.length() > 0 && !isSelectAll) {
            params["data"] = jsonArrayData.toString()
        }
        params["type"] = if (isSelectAll) "1" else "0"
        params["status"] = isApprove

        val observer = object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                isSelectAll = false
                updateStatusSuccess.postValue(true)
            }

            override fun onFailure(e: Throwable, response: String?) {
                e.printStackTrace()
                updateStatusSuccess.postValue(false)
            }
        }

        HttpRetrofitClientBase.getInstance().executePost(
            "/retail/UpdateTaskStatus",
            params,
            observer
        )
        disposible.addAll(observer.disposable)
    }

    /**
     * Converts each id to an Int in a JSON array, so ["3","7"] becomes "[3,7]". An empty selection
     * returns "" so callers leave the parameter out. An id that is not numeric throws
     * NumberFormatException.
     */
    private fun getStatusIds(): String {
        if (listIdStatus.indices.isEmpty()) return ""
        val array = JSONArray()
        listIdStatus.indices.forEach { index ->
            array.put(listIdStatus[index].toInt())
        }
        return array.toString()
    }

    val isTabTeam: Boolean get() = tabType == "1"

    /**
     * Stores the date filter and snapshots the checked entries of the last delivered status list
     * into listIdStatus.
     */
    fun updateTitle(filter: String) {
        this.date_filter = filter
        listIdStatus.clear()
        poStatusModels.value?.forEach {
            if (it.isCheck) listIdStatus.add(it.id)
        }

    }

    fun getTaskListForFilter() {
        val map = HashMap<String, String>()
        // The filter list is requested for the same tab the timeline is showing.
        map["type"] = if (isTabTeam) FilterByTaskType.TEAM.type else FilterByTaskType.ME.type

        val observer =
            object : BaseObserver<String>(true) {
                override fun onSuccess(result: JSONObject, response: String) {
                    try {
                        if (result.optString("result") == "1") {
                            val survey: Any? = result.opt("survey")
                            val listType = object : TypeToken<List<TaskFilterModel>>() {}.type
                            // survey is re-serialised and parsed as a list. A missing survey
                            // becomes the text "null", which parses to null, so nothing is posted.
                            val taskListForFilter = Gson().fromJson<Any>(survey.toString(), listType) as? List<TaskFilterModel>
                            taskListForFilter?.let { taskFilterModels.postValue(it) }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(e: Throwable, response: String?) {
                    err.postValue(response)
                }
            }

        HttpRetrofitClientBase.getInstance()
            .executePost(StringBuilder("/retail").append("/TaskListForFilter").toString(), map, observer)
        if (observer.disposable != null) {
            disposible.addAll(observer.disposable)
        }

    }

    /**
     * Every model passed in counts as selected; entries with a null surveyId are skipped.
     */
    private fun getJsonTaskFilter(taskFilter: List<TaskFilterModel>): String {
        val selectedTaskIds = mutableListOf<String>()
        taskFilter.forEach {
            it.surveyId?.let { surveyId ->
                selectedTaskIds.add(surveyId)
            }
        }
        val json: String = Gson().toJson(selectedTaskIds)
        return json
    }

    /**
     * Sends the row's panelistid as task_id. Only a result of "1" posts to summaryCheckResult, and
     * a parse error is only printed.
     */
    fun getSummaryCheck(dataModel: DataModel) {
        val map = HashMap<String, String>()
        map["task_id"] = dataModel.panelistid

        val observer = object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                try {
                    if (result.optString("result") == "1") {
                        val response = Gson().fromJson(result.toString(), SummaryCheckResponse::class.java)
                        response?.let { summaryCheckResult.postValue(it) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(e: Throwable, response: String?) {
                err.postValue(response)
            }
        }

        HttpRetrofitClientBase.getInstance()
            .executePost(StringBuilder("/retail").append("/GetSummaryCheck").toString(), map, observer)
        if (observer.disposable != null) {
            disposible.addAll(observer.disposable)
        }
    }

}
