/*
 * Opens a task for a host screen along three paths: online through the server, offline from the
 * downloaded copy, and from a push by delivery type. openSurvey loads the request into the
 * instance fields, continueOpenSurvey asks whether to continue saved answers, and
 * openSelectedSurvey turns the fields into POST params, copies the ids into DataSingletonHelper
 * and clears the fields. getTaskDetail posts them; on success the response is parsed on an io
 * thread into DataSingletonHelper and SurveyQuestionSingleton before SurveyQuestionActivity
 * starts. On failure with a connection, the user is offered the downloaded copy through
 * openTaskListQuestionOffline. The fields hold one request at a time, so only one open should run
 * at once.
 */
package com.torraro.retail.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.NewsActivity;
import com.torraro.retail.activities.PupReceiptActivity;
import com.torraro.retail.activities.PupScanActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.fragment.selectStore.SelectStoreGroupFragment;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SelectStoreGroupModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.question.TaskListQuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Opens a task from a main screen: online through /retail/TaskDetail into SurveyQuestionActivity
 * (offering to continue answers saved on the device), offline from the downloaded copy, news
 * tasks in NewsActivity, and a pushed task by its delivery type, as the retail MainActivity does
 * with its own members. The consumer main screen (MainQAndMeActivity), which is no MainActivity,
 * hosts it and supplies the waiting indicator and the message dialog through {@link Host}.
 */
public class TaskOpener {

    private static final String TAG = TaskOpener.class.getSimpleName();

    /**
     * What a main screen lends the opener.
     */
    public interface Host {
        /**
         * Read through activity() on every use rather than kept, so the host decides which
         * activity is current at each call.
         */
        Activity getActivity();

        void showWaiting();

        void hideWaiting();

        void showDialogMessage(String message);

        /**
         * Called on the UI thread when /retail/TaskDetail fails, before the offline offer.
         */
        default void onTaskDetailFailed() {
        }

        /**
         * The server asked for a store before the task. Return true when the host shows a store
         * picker instead; false opens the task as sent.
         */
        default boolean onAskStoreBeforeTask(String response, Map<String, String> params) {
            // With this default the task opens as the server sent it, with no store picker.
            return false;
        }
    }

    private final Host host;

    /**
     * These five fields carry one request from readBundle to openSelectedSurvey, which resets them
     * once the params are built.
     */
    private String surveyId;
    private String recordId;
    private String rd_id;
    private String request_id;
    private boolean isTaskWithoutStore;

    public TaskOpener(Host host) {
        this.host = host;
    }

    private Activity activity() {
        return host.getActivity();
    }

    public void openNewsActivity(String surveyId, boolean isFromPush, String image) {
        // Null or empty ids open nothing.
        if (surveyId == null || surveyId.isEmpty()) {
            return;
        }
        Intent it = new Intent(activity(), NewsActivity.class);
        it.putExtra("surveyid", surveyId);
        it.putExtra("isFromPush", isFromPush);
        it.putExtra("image", image);
        activity().startActivity(it);
    }

    /**
     * Builds the news item from the downloaded questions JSON, dated by the record's updated_date.
     */
    public void openTaskListNewsOffline(String surveyid, String image) {
        // The downloaded record is looked up by survey id; parseNewOffline turns its questions
        // JSON into the message shown.
        TaskListQuestionModel taskModel = AppHelper.dbHelper.getTaskListQuestion_v2(surveyid);
        MessageModel message = ApiHelper.parseNewOffline(taskModel.questions);
        message.dateCreated = taskModel.updated_date;
        message.image = image;
        Intent intent = new Intent(activity(), NewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageModel", message);
        intent.putExtras(bundle);
        activity().startActivity(intent);
    }

    /**
     * Keys: surveyid, storelocationid, record_id, rd_id, request_id, is_task_without_store,
     * delete_local_data. The fields are set before the asynchronous load and read when it
     * completes. A null bundle is ignored.
     */
    public void openSurvey(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The fields must be set first, since deleteQuestion below and every later step use
        // surveyId.
        readBundle(bundle);
        // A missing key reads false, so the saved answers are kept by default.
        boolean deleteLocalData = bundle.getBoolean("delete_local_data");
        String storeLocationId = bundle.getString("storelocationid");
        if (deleteLocalData) {
            // Saved answers are wiped first and the background read of local data is skipped.
            AppHelper.dbHelper.deleteQuestion(surveyId);
            continueOpenSurvey(storeLocationId);
        } else {
            // The saved list itself is not passed on; continueOpenSurvey decides from the
            // database.
            String id = surveyId;
            // The id is copied into a local so the background call uses the value at this moment,
            // not the field, which openSelectedSurvey later sets to null.
            Observable.fromCallable(() -> {
                host.showWaiting();
                // The list is discarded, but the read also sets the checkout-after-finish flag and
                // currentSurveyId from any copy saved on the device.
                return getTaskSavedOnLocal(id);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        host.hideWaiting();
                        continueOpenSurvey(storeLocationId);
                    }, e -> activity().runOnUiThread(() -> {
                        host.hideWaiting();
                        host.showDialogMessage(e.getMessage());
                    }));
        }
    }

    private void readBundle(Bundle bundle) {
        isTaskWithoutStore = bundle.getBoolean("is_task_without_store", false);
        surveyId = bundle.getString("surveyid");
        recordId = bundle.getString("record_id");
        rd_id = bundle.getString("rd_id");
        request_id = bundle.getString("request_id");
    }

    private void continueOpenSurvey(String storeLocationId) {
        // A survey stored locally asks whether to continue or start over.
        if (AppHelper.dbHelper.isSurveyExist(surveyId)) {
            // Continue keeps the saved answers; the second button starts over. Both paths end in
            // openSelectedSurvey.
            DialogUtils.showAlertDialog(activity(), activity().getString(R.string.key_msg_do_task),
                    activity().getString(R.string.key_continue), activity().getString(R.string.key_new_one),
                    (dialog, which) -> openSelectedSurvey(storeLocationId, false),
                    (dialog, which) -> {
                        // Saved answers and the record link go while surveyId and recordId are
                        // still set.
                        AppHelper.dbHelper.deleteQuestion(surveyId);
                        AppHelper.dbHelper.deleteSurveyIdRecord(recordId);
                        // Clearing jump_list keeps jump data from the discarded answers out of the
                        // new attempt.
                        DataSingletonHelper.getInstance().jump_list = null;
                        openSelectedSurvey(storeLocationId, false);
                    }, false);
        } else {
            openSelectedSurvey(storeLocationId, false);
        }
    }

    /**
     * Copies the survey fields into the singleton, then clears them; anything needed after
     * getTaskDetail reads the singleton.
     */
    private void openSelectedSurvey(String storeLocationId, boolean isTimeline) {
        // These copies are what survives: the fields are cleared as soon as getTaskDetail returns,
        // before its response arrives.
        DataSingletonHelper.getInstance().recordId = recordId;
        DataSingletonHelper.getInstance().rd_id = rd_id;
        DataSingletonHelper.getInstance().storeLocationId = storeLocationId;
        DataSingletonHelper.getInstance().currentSurveyId = surveyId;
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyId);
        // An empty store id leaves the key out, which getTaskDetail takes as a task not at a
        // store.
        if (!TextUtils.isEmpty(storeLocationId))
            params.put("storelocationid", storeLocationId);
        // An empty record id falls back to the stored "record_id", or "0".
        if (recordId != null && !recordId.equals(""))
            params.put("record_id", recordId);
        else
            params.put("record_id", AppHelper.sp.getString("record_id", "0"));
        if (rd_id != null && !rd_id.equals("")) {
            params.put("rd_id", rd_id);
            // The rd_id is also saved in preferences, so it is still there after the fields are
            // cleared.
            AppHelper.sp.edit().putString("rd_id", rd_id).apply();
        }
        // client_time is sent only when one is stored, converted by AppUtils.setTimeToDate.
        if (!TextUtils.isEmpty(AppHelper.sp.getString("client_time", "")))
            params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));
        // The panelist is the stored "userid", "0" when none.
        params.put("panelistid", AppHelper.sp.getString("userid", "0"));
        if (request_id != null && !request_id.equals(""))
            params.put("request_id", request_id);
        // Tasks without a store send the last stored coordinates.
        if (isTaskWithoutStore) {
            params.put("location_tracking", "1");
            params.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
            params.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
        }
        // getTaskDetail only starts the request; the clearing below runs right away, and the
        // request id lives on as an argument.
        getTaskDetail(params, isTimeline, request_id);
        surveyId = null;
        recordId = null;
        rd_id = null;
        isTaskWithoutStore = false;
        request_id = null;
    }

    /**
     * The store picker for a task the server asks a store for (both main screens show it): the
     * store confirmed goes into the task's params, then {@code reopen} asks for the task again.
     * The picker itself refuses a confirmation with no store chosen.
     */
    public static SelectStoreGroupFragment storePicker(SelectStoreGroupModel stores, Map<String, String> params, Runnable reopen) {
        // The callback runs on confirmation and writes into the very map it was given, so reopen
        // must send that same map, as openTaskAtStore(params) does.
        return SelectStoreGroupFragment.Companion.newInstance(stores, model -> {
            // The store-task flags are set even when no store id comes back.
            params.put("isStoreTask", "1");
            params.put("request_code_checking", "");
            // A null model or empty store id leaves any earlier storelocationid in the map as it
            // was.
            if (model != null && !TextUtils.isEmpty(model.getStoreId())) {
                params.put("storelocationid", model.getStoreId());
                // The chosen store is also saved under kaoStoreLocationId.
                AppHelper.sp.edit().putString("kaoStoreLocationId", model.getStoreId()).apply();
            }
            reopen.run();
        });
    }

    /**
     * Asks for the task again with the params of an earlier request (the picker's store added).
     */
    public void openTaskAtStore(Map<String, String> params) {
        // The request id comes from the map, and false is passed as showTaskQuestion, as
        // openSelectedSurvey does.
        getTaskDetail(params, false, params.get("request_id"));
    }

    private void getTaskDetail(final Map<String, String> params, boolean showTaskQuestion, String requestId) {
        // A store task blanks request_code_checking.
        if (!TextUtils.isEmpty(params.get("storelocationid"))) {
            params.put("isStoreTask", "1");
            params.put("request_code_checking", "");
        }
        host.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String message) {
                // UI calls are posted to the main thread, whichever thread delivers the callback.
                activity().runOnUiThread(() -> {
                    host.hideWaiting();
                    host.onTaskDetailFailed();
                });
                // Without a connection the user only sees the waiting indicator go; no offline
                // copy is offered.
                if (!AppHelper.hasInternetConnection()) {
                    return;
                }
                // Any error but "unsuccessful" offers the downloaded copy of the survey.
                if (!"unsuccessful".equals(e.getMessage())) {
                    activity().runOnUiThread(() -> AppUtils.showPopupCallApiFailure(activity(), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        // The offline flag is set before the downloaded copy opens, and only once
                        // the user accepts the popup.
                        SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                        openTaskListQuestionOffline(params.get("surveyid"));
                    }));
                }
            }

            @Override
            public void onSuccess(final JSONObject result, final String response) {
                try {
                    // A task that needs e-learning first stops here with the server's message; no
                    // survey opens.
                    if (KotlinHelper.Companion.isRequiredCompleteELearning(result)) {
                        activity().runOnUiThread(() -> {
                            host.hideWaiting();
                            host.showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(result, activity()));
                        });
                        return;
                    }
                    // The host is asked only while the activity is alive and the flag is "1". A
                    // true answer means the host takes over, usually a store picker that later
                    // calls openTaskAtStore.
                    if (!activity().isFinishing() && result != null && result.has("ask_store_before_task")
                            && "1".equals(result.getString("ask_store_before_task"))
                            && host.onAskStoreBeforeTask(response, params)) {
                        return;
                    }
                } catch (Exception e) {
                    // A JSON error here is only logged; the task then opens as sent.
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(params.get("storelocationid"))) {
                    // Every successful store task saves its store as kaoStoreLocationId.
                    AppHelper.sp.edit().putString("kaoStoreLocationId", params.get("storelocationid")).apply();
                }
                // Parsing and the start of the next screen go on from the main thread.
                activity().runOnUiThread(() -> getTaskDetailSuccess(result, showTaskQuestion, requestId));
            }
        });
    }

    private void getTaskDetailSuccess(JSONObject response, boolean showTaskQuestion, String requestId) {
        // A finishing activity starts no new screen.
        if (activity().isFinishing()) {
            return;
        }
        Observable.fromCallable(() -> {
            // Parsing runs on the io thread chosen by subscribeOn below.
            TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(response.toString());
            QuestionModel currentQuestionModel = taskQuestionModel.questionModel;
            DataSingletonHelper.getInstance().jump_display = taskQuestionModel.jump_display;
            // A result of 0 means the server refused the task.
            if (taskQuestionModel.questionModel.result == 0) {
                // Throwing sends the error handler below a message made of key_cannot_get_task and
                // the server's message.
                throw new Exception(activity().getString(R.string.key_cannot_get_task) + " " + taskQuestionModel.questionModel.message);
            }
            SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
            // Every caller here passes false, so this flag always ends up true on this path.
            SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(!showTaskQuestion);
            DataSingletonHelper.getInstance().currentQuestionModel = currentQuestionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
            // Questions saved on the device replace the parsed list.
            List<QuestionModel> lstQuestion = getTaskSavedOnLocal(taskQuestionModel.surveyid);
            DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel = lstQuestion;
            // Both singleton fields point at the same model object.
            DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;
            DataSingletonHelper.getInstance().jump_list = currentQuestionModel.jump_list;
            return lstQuestion;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    host.hideWaiting();
                    Intent intent = new Intent(activity(), SurveyQuestionActivity.class);
                    // setFlags followed by addFlags gives SINGLE_TOP, NEW_TASK and CLEAR_TOP
                    // together, so an existing survey screen in the task is reused and the screens
                    // above it are closed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle args = new Bundle();
                    // Tells SurveyQuestionActivity that this task came from the server and not
                    // from the downloaded copy.
                    args.putBoolean("isOpenSurveyOnline", true);
                    args.putString("request_id", requestId);
                    intent.putExtras(args);
                    activity().startActivity(intent);
                }, e -> activity().runOnUiThread(() -> {
                    host.hideWaiting();
                    host.showDialogMessage(e.getMessage());
                }));
    }

    /**
     * An empty list when nothing is stored or parsing fails.
     */
    private List<QuestionModel> getTaskSavedOnLocal(String surveyid) {
        try {
            // The stored JSON for the survey, empty when nothing is saved.
            String data = AppHelper.dbHelper.getTaskListQuestion1(surveyid);
            if (!TextUtils.isEmpty(data)) {
                TaskQuestionModel taskQuestionModel1 = ApiHelper.parseTaskOffline(data, null);
                if (taskQuestionModel1 != null) {
                    // Side effects that openSurvey relies on even when it ignores the returned
                    // list.
                    SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel1.ask_for_checkout);
                    DataSingletonHelper.getInstance().currentSurveyId = taskQuestionModel1.surveyid;
                    return taskQuestionModel1.arrQuestionModel;
                }
            }
        } catch (Exception e) {
            // Any database or parse error is only logged and ends in the empty list below.
            Log.e(TAG, "Exception: " + e);
        }
        return new ArrayList<>();
    }

    /**
     * Opens the downloaded copy of a task, offering to continue answers saved on the device.
     */
    public void openTaskListQuestionOffline(String surveyId) {
        // Continue reopens the saved answers; the second button deletes them and clears jump_list
        // first.
        if (AppHelper.dbHelper.isSurveyExist(surveyId)) {
            DialogUtils.showAlertDialog(activity(), activity().getString(R.string.key_msg_do_task),
                    activity().getString(R.string.key_continue), activity().getString(R.string.key_new_one),
                    (dialog, which) -> openTaskListQuestionOfflineNotExist(surveyId),
                    (dialog, which) -> {
                        AppHelper.dbHelper.deleteQuestion(surveyId);
                        DataSingletonHelper.getInstance().jump_list = null;
                        openTaskListQuestionOfflineNotExist(surveyId);
                    }, false);
        } else {
            openTaskListQuestionOfflineNotExist(surveyId);
        }
    }

    private void openTaskListQuestionOfflineNotExist(String surveyId) {
        // Set before the checks, so it is true even when one of the dialogs below appears.
        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
        String surveyOfflineData = AppHelper.dbHelper.getTaskListQuestion1(surveyId);
        // Empty data means the task was never downloaded.
        if (TextUtils.isEmpty(surveyOfflineData)) {
            DialogUtils.showAlertDialogOneButton(activity(),
                    activity().getString(R.string.key_download_task_before), new Handler(), true);
        } else if ("unsupport".equals(surveyOfflineData)) {
            DialogUtils.showAlertDialogOneButton(activity(),
                    activity().getString(R.string.key_app_not_support_task_offline), new Handler(), true);
        } else {
            host.showWaiting();
            Observable.fromCallable(() -> ApiHelper.parseTaskOffline(surveyOfflineData, null))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(currentTaskQuestionModel -> {
                        host.hideWaiting();
                        // Only require_update equal to AppConstant.ENABLE_INT blocks the task with
                        // the update message.
                        if (currentTaskQuestionModel.require_update == AppConstant.ENABLE_INT) {
                            DialogUtils.showAlertDialogOneButton(activity(),
                                    activity().getString(R.string.key_msg_task_requires_latest_version), new Handler(), true);
                            return;
                        }
                        // A non-empty e-learning list blocks the task and shows what must be
                        // completed first.
                        if (currentTaskQuestionModel.listElearning != null && !currentTaskQuestionModel.listElearning.isEmpty()) {
                            host.showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(currentTaskQuestionModel.listElearning, activity()));
                            return;
                        }
                        SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(currentTaskQuestionModel.ask_for_checkout);
                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                        // jump_list is cleared so no jump data from the server carries over into
                        // the offline run.
                        DataSingletonHelper.getInstance().jump_list = null;
                        // The -10 is passed through unchanged as the recordIdOffline extra.
                        startSurveyQuestionActivityOffline(currentTaskQuestionModel, surveyId, -10);
                    }, e -> activity().runOnUiThread(() -> {
                        host.hideWaiting();
                        host.showDialogMessage(e.getMessage());
                    }));
        }
    }

    /**
     * Starts the first question that has no show condition; nothing starts when every question is
     * conditional.
     */
    private void startSurveyQuestionActivityOffline(TaskQuestionModel taskQuestionModel, String surveyid, long taskFromTaskList) {
        SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
        // A model with no question list opens nothing.
        if (taskQuestionModel.arrQuestionModel == null) {
            return;
        }
        // Questions are checked in list order. Example: for [conditional, plain, plain], the
        // second question opens.
        for (QuestionModel questionModel : taskQuestionModel.arrQuestionModel) {
            if (questionModel.showCondition == null) {
                SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
                Intent intent = new Intent(activity(), SurveyQuestionActivity.class);
                Bundle bundle = new Bundle();
                // The task model and the singleton both point at the chosen question, which
                // SurveyQuestionActivity then finds there.
                taskQuestionModel.questionModel = questionModel;
                DataSingletonHelper.getInstance().currentQuestionModel = questionModel;
                bundle.putBoolean("isDoingTaskOffline", true);
                bundle.putLong("recordIdOffline", taskFromTaskList);
                bundle.putString("tasklistsurveyid", surveyid);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity().startActivity(intent);
                return;
            }
        }
    }

    /**
     * A pushed task: delivery type 9 opens e-learning, 6/7 the pick-up scan, 5 the receipt; any
     * other (or none) opens the survey, at the checked-in store when one is stored.
     */
    public void startSurveyActivityFromPush(Bundle bundle, String delivery_type, String surveyid) {
        Activity activity = activity();
        if (!TextUtils.isEmpty(delivery_type)) {
            // A blank TaskModel is created when none exists, so the cases below can write into it.
            if (DataSingletonHelper.getInstance().taskModel == null) {
                DataSingletonHelper.getInstance().taskModel = new TaskModel();
            }
            switch (delivery_type) {
                case "9":
                    Intent intent = new Intent(activity, ElearningActivity.class);
                    // E-learning gets the bundle as it arrived plus the task model; the survey id
                    // is not written into the model here.
                    bundle.putSerializable("task_model", DataSingletonHelper.getInstance().taskModel);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    return;
                case "6":
                case "7":
                    Intent scanIntent = new Intent(activity, PupScanActivity.class);
                    DataSingletonHelper.getInstance().taskModel.surveyid = surveyid;
                    bundle.putSerializable("task_model", DataSingletonHelper.getInstance().taskModel);
                    scanIntent.putExtras(bundle);
                    activity.startActivity(scanIntent);
                    return;
                case "5":
                    Intent receiptIntent = new Intent(activity, PupReceiptActivity.class);
                    DataSingletonHelper.getInstance().taskModel.surveyid = surveyid;
                    DataSingletonHelper.getInstance().taskModel.delivery_type = delivery_type;
                    // The receipt screen gets the id and type as plain extras, not the incoming
                    // bundle.
                    receiptIntent.putExtra("survey_id", surveyid);
                    receiptIntent.putExtra("type", delivery_type);
                    activity.startActivity(receiptIntent);
                    return;
                default:
                    // Unknown delivery types fall through to the survey below.
                    break;
            }
        }
        // A store counts as selected only when the saved id is non-blank and not "0".
        String curStoreLocationId = AppHelper.sp.getString("curStoreLocationId", "");
        bundle.putString("surveyid", surveyid);
        // Examples: "12" opens at store 12 with the stored record id; "0" or "  " opens as a task
        // without a store.
        if (curStoreLocationId.trim().length() > 0 && !curStoreLocationId.equals("0")) {
            bundle.putString("storelocationid", curStoreLocationId);
            bundle.putString("record_id", AppHelper.sp.getString("record_id", ""));
        } else {
            bundle.putBoolean("is_task_without_store", true);
        }
        // openSurvey then reads the keys just added, along with any already in the pushed bundle.
        openSurvey(bundle);
    }
}
