/*
 * Works out which store the user is checked in at and whether a task survey counts as finished
 * today at that store. The store id comes from the in-memory singleton, then from the check-in
 * JSON saved in shared preferences, then from the newest offline record. Completion is checked
 * against offline check-in records, finished survey-id records and completed-survey rows in the
 * app database. Inserts and deletes of those rows run on the RxJava io scheduler, and a successful
 * delete posts a reload event for the task list.
 */
package com.torraro.retail.helpers

import android.text.format.DateUtils
import com.torraro.retail.database.bean.OfflineModel
import com.torraro.retail.database.bean.SurveyIdRecordModel
import com.torraro.retail.models.CompletedSurvey
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import timber.log.Timber

class CheckInHelper {
    companion object {
        /**
         * Tries the three sources in order and returns the first usable one. A blank singleton
         * value is skipped, and null means no source had a check-in.
         */
        fun getCheckedInStoreLocationId(): String? {
            if (DataSingletonHelper.getInstance().storeLocationId.isNullOrBlank().not()) {
                return DataSingletonHelper.getInstance().storeLocationId
            }
            getCheckInOnlineStoreLocationId()?.let { return it }
            getCheckInOffline()?.let { return it.storelocationid }
            return null
        }

        fun getCheckInOnlineStoreLocationId(): String? {
            val userId = AppHelper.sp.getString("userid", "")
            // The key is per user, so userid "42" reads "CheckInDataModel_42". Bad JSON or a
            // missing "storelocationid" throws, is caught, and the method returns null.
            val json = AppHelper.sp.getString("CheckInDataModel_" + userId, "")
            if (json.isNullOrEmpty().not()) {
                try {
                    val storeLocationId = JSONObject(json).getString("storelocationid")
                    if (storeLocationId.isNullOrEmpty().not() && "0" != storeLocationId) {
                        return storeLocationId
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
        }

        fun getCheckInOffline(): OfflineModel? {
            val listRecord = AppHelper.dbHelper.allRecordOffline
            if (listRecord != null && listRecord.isNotEmpty()) {
                // Only the last record in the list is examined. It is returned whole, and a
                // checkin_time of "0" counts as not checked in.
                val storeLocationId = listRecord[listRecord.size - 1]
                if ("0" != storeLocationId.checkin_time) {
                    return storeLocationId
                }
            }
            return null
        }

        /**
         * Returns true on the first match from any source. It returns false when no store id can
         * be found, whatever the survey id is.
         */
        fun isTaskFinishedTodayInSavedTask(taskSurveyId: String?): Boolean {
            val storeLocationId = CheckInHelper.getCheckedInStoreLocationId()
            if (storeLocationId != null) {
                var listRecord: List<OfflineModel>? = AppHelper.dbHelper.allCheckInRecordOffline
                if (listRecord == null) listRecord = ArrayList<OfflineModel>()
                if (listRecord!!.isNotEmpty()) {
                    for (data in listRecord) {
                        // An offline record counts only if its duration is non-blank, its task and
                        // store match, and its checkin_time, read as epoch milliseconds, falls
                        // today.
                        if (!data.duration.isNullOrBlank() && taskSurveyId == data.task_surveyid && storeLocationId == data.storelocationid && isToday(
                                data.checkin_time
                            )
                        ) return true
                    }
                }
                var listRecordSurvey: List<SurveyIdRecordModel>? =
                    AppHelper.dbHelper.allSurveyIdRecord
                if (listRecordSurvey == null) listRecordSurvey = ArrayList<SurveyIdRecordModel>()
                if (listRecordSurvey!!.isNotEmpty()) {
                    for (data in listRecordSurvey) {
                        if (data.finished_task == "1" && taskSurveyId == data.surveyid && storeLocationId == data.storelocationid && isToday(
                                data.created_date
                            )
                        ) return true
                    }
                }
                // A null survey id skips the database lookup, so it can only match records whose
                // ids are also null.
                taskSurveyId?.let {
                    val isSurveyCompleted = CheckInHelper.isSurveyCompletedTodayOnThisDevice(it)
                    if (isSurveyCompleted) return true
                }
            }

            return false
        }

        /**
         * A non-numeric or null string gives false instead of throwing.
         */
        private fun isToday(time: String?): Boolean {
            return time?.toLongOrNull()?.let { DateUtils.isToday(it) } ?: false
        }

        private fun isToday(time: Long?): Boolean {
            return time?.let { DateUtils.isToday(it) } ?: false
        }

        fun insertCompletedSurvey(taskSurveyId: String?) {
            val storeLocationId = CheckInHelper.getCheckedInStoreLocationId()
            if (storeLocationId != null) {
                // The store id is read now, on the calling thread, but the insert runs later on an
                // io thread. A completion check made straight after this call may not see the new
                // row yet.
                Observable.just(AppHelper.getAppDatabase()).subscribeOn(Schedulers.io())
                    .subscribe({
                        it?.let {
                            it.completedSurveyDao()?.let {
                                it.insert(
                                    CompletedSurvey(
                                        0,
                                        taskSurveyId,
                                        storeLocationId,
                                        System.currentTimeMillis(),
                                        AppHelper.sp.getString("userid", "")
                                    )
                                )
                            }
                        }
                    }, {
                        Timber.d("DATABASE ==> ${it.message}")
                    })
            }
        }

        fun isSurveyCompletedTodayOnThisDevice(surveyId: String): Boolean {
            val userId = AppHelper.sp.getString("userid", "")
            val storeLocationId = CheckInHelper.getCheckedInStoreLocationId()

            // Runs on the calling thread and loads every row before filtering in memory. Unlike
            // the delete below, it also matches on user and on today's date.
            val completedSurvey = AppHelper.getAppDatabase().completedSurveyDao().all.firstOrNull {
                surveyId == it.surveyId
                        && storeLocationId == it.storeLocationId
                        && userId == it.userId
                        && isToday(it.date)
            }

            return completedSurvey != null
        }

        fun refreshTaskList() {
            val messageEvent = MessageEvent()
            // Subscribers to this event reload the task list tab.
            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT
            EventBus.getDefault().post(messageEvent)
        }

        fun deleteCompletedSurvey(surveyId: String?, storeLocationId: String?) {
            if (storeLocationId != null && surveyId != null) {
                Observable.just(AppHelper.getAppDatabase()).subscribeOn(Schedulers.io())
                    .subscribe({ database ->
                        val completedSurvey = database?.completedSurveyDao()?.all?.firstOrNull {
                            it.surveyId == surveyId && it.storeLocationId == storeLocationId
                        }
                        completedSurvey?.let {
                            database.completedSurveyDao().delete(it)
                            CheckInHelper.refreshTaskList()
                        }
                    }, {
                        Timber.d("DATABASE ==> ${it.message}")
                    })
            }
        }

        fun deleteCompletedSurveyYesterday() {
            // The query that loads all rows runs on the calling thread while just() is built; only
            // the filtering and delete run on io. Rows with a null date are not today, so they are
            // deleted too.
            Observable.just(AppHelper.getAppDatabase().completedSurveyDao().all).subscribeOn(Schedulers.io())
                .subscribe({ completedSurveyList ->
                    val completedSurveyListYesterDay = completedSurveyList.filter { !isToday(it.date) }
                    AppHelper.getAppDatabase().completedSurveyDao().delete(completedSurveyListYesterDay)
                }, { throwable ->
                    Timber.d("DATABASE ==> ${throwable.message}")
                })
        }
    }
}
