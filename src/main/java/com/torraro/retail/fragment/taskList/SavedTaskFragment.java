/*
 * Shows the work stored on the device that still has to go to the server, and re-uploads images
 * whose earlier upload failed. initData reads check-in records, saved survey records, audio
 * retries and image retries from the database and merges them into one list for the adapter. The
 * list has header rows, and audio and images each get one summary row. initData runs when the view
 * is created, on swipe refresh, on four EventBus messages and after each answer post. It sets the
 * two emptiness flags that onSwitch also reads. The upload button runs synchronizedImageError,
 * which uploads the files, posts answers through updateImage and rebuilds the list.
 */
package com.torraro.retail.fragment.taskList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterTaskListOfflineTimeLine;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.AudioModel;
import com.torraro.retail.database.bean.ImageErrorModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.database.bean.TaskListModel;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.parser.SaveFileRetailAllowMultiple;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.LoadingDialog;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedTaskFragment extends Fragment {

    @BindView(R.id.rv_task_list_offline)
    RecyclerView rv_task_list_offline;
    @BindView(R.id.tv_upload_button)
    TextView tv_upload_button;
    @BindView(R.id.tvNotSavedTask)
    TextView tvNotSavedTask;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    private RVAdapterTaskListOfflineTimeLine rvAdapterTaskListOffline;
    private MainActivity activity;
    private DataDBHelper dbHelper;
    /**
     * Set by every initData pass. When both are true there is nothing to show: the empty text
     * appears and the upload button is disabled.
     */
    private boolean isHaveNoCheckin, isHaveNoTask;
    private LoadingDialog loadingDialog;
    /**
     * Cached by initData and read by synchronizedImageError, so an upload works on the retry
     * records from the last rebuild, not on a fresh query.
     */
    private List<ImageErrorModel> listImageOffline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach runs before onCreate, so activity is already set here.
        dbHelper = activity.getDBHelper();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_task_list_offline, container, false);
        ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroyView, so events arrive only while the bound views
        // exist for initData to update.
        EventBus.getDefault().register(this);
        // set layout
        LinearLayoutManager layoutManagerTask = new LinearLayoutManager(
                activity);
        rv_task_list_offline.setLayoutManager(layoutManagerTask);
        // add Adapter
        rvAdapterTaskListOffline = new RVAdapterTaskListOfflineTimeLine(activity);
        rv_task_list_offline.setAdapter(rvAdapterTaskListOffline);

        // onSwitch repeats the online and emptiness test on the flags that initData has just set.
        initData();
        onSwitch();
        // initData ends by calling setRefreshing(false), which stops the spinner this gesture
        // starts.
        swipeContainer.setOnRefreshListener(() -> initData());
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorOrange));

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        // The back key is consumed and outside touches are disabled, so only hideLoading closes
        // the dialog while an upload runs.
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the rows in this order: the check-in header and records, then the task header and
     * matched saved tasks, then one audio summary and one image summary. Each group appears only
     * when its source has data.
     */
    @SuppressLint("StringFormatInvalid")
    private void initData() {
        List<OfflineModel> listCheckInOffline = dbHelper
                .getAllCheckInRecordOffline();
        // A null result from the database is treated as no check-in records.
        if (listCheckInOffline == null) {
            listCheckInOffline = new ArrayList<>();
        }
        // Each inner pass appends to the titles. A record therefore lists every answer's survey
        // title and English name, each ending in a newline.
        for (int i = 0; i < listCheckInOffline.size(); i++) {
            List<AnswerOfflineModel> answerOfflineModels = dbHelper.getTaskByRecordId(listCheckInOffline.get(i).id);
            // Records with no answers keep whatever titles they were loaded with.
            if (answerOfflineModels != null && answerOfflineModels.size() > 0) {
                listCheckInOffline.get(i).task_title = "";
                listCheckInOffline.get(i).surveyEnglishName = "";
                for (int j = 0; j < answerOfflineModels.size(); j++) {
                    listCheckInOffline.get(i).task_title += answerOfflineModels.get(j).survey_title + "\n";
                    listCheckInOffline.get(i).surveyEnglishName += answerOfflineModels.get(j).survey_english_name + "\n";
                }
            }
        }
        List<SurveyIdRecordModel> listSurveyIdOffline = dbHelper.getAllSurveyIdRecord();
        List<AudioModel> audioModel = dbHelper.getAudioRetry();
        List<TaskListModel> listTaskModel = dbHelper
                .getTaskList(AppHelper.sp.getString("userid", ""));
        // The header goes to index 0 after the title loop, so it is added only when at least one
        // check-in record exists. For example, two records give three rows, with the header first.
        if (listCheckInOffline.size() > 0) {
            OfflineModel title = new OfflineModel();
            title.isTitle = true;
            title.title = getString(R.string.key_checkin);
            listCheckInOffline.add(0, title);
            isHaveNoCheckin = false;
        } else {
            isHaveNoCheckin = true;
        }
        // The task header depends only on saved survey records existing, so it can appear with no
        // rows under it when none of them match the task list.
        if (listSurveyIdOffline != null && listSurveyIdOffline.size() > 0) {
            OfflineModel title = new OfflineModel();
            title.isTitle = true;
            title.title = getString(R.string.key_list_task);
            listCheckInOffline.add(title);
            if (listTaskModel != null && listTaskModel.size() > 0) {
                // Each saved record takes its name and description from the first task with the
                // same surveyid. The break keeps it to one row per record. Records with a null
                // surveyid, or with no matching task, add no row.
                for (int i = 0; i < listSurveyIdOffline.size(); i++) {
                    for (int j = 0; j < listTaskModel.size(); j++) {
                        if (listSurveyIdOffline.get(i).surveyid != null &&
                                listSurveyIdOffline.get(i).surveyid.equals(listTaskModel.get(j).surveyid)) {
                            OfflineModel offlineModel = new OfflineModel();
                            offlineModel.isTitle = false;
                            offlineModel.isCheckInOffline = false;
                            offlineModel.task_title = listTaskModel.get(j).taskname;
                            offlineModel.surveyEnglishName = listTaskModel.get(j).survey_english_name;
                            offlineModel.task_description = listTaskModel.get(j).taskdescription;
                            offlineModel.task_surveyid = listTaskModel.get(j).surveyid;
                            // The date and the saved-record fields come from the saved record.
                            // Only the name, English name, description and surveyid come from the
                            // task.
                            offlineModel.task_pubdate = listSurveyIdOffline.get(i).created_date;

                            offlineModel.record_id = listSurveyIdOffline.get(i).id;
                            offlineModel.checkout_type = listSurveyIdOffline.get(i).getCheckout_type();
                            offlineModel.saved_task_name = listSurveyIdOffline.get(i).saved_task_name;
                            offlineModel.finished_task = listSurveyIdOffline.get(i).finished_task;
                            offlineModel.storelocationid = listSurveyIdOffline.get(i).storelocationid;

                            listCheckInOffline.add(offlineModel);
                            break;
                        }

                    }
                }

            }

            isHaveNoTask = false;
        } else {
            isHaveNoTask = true;
        }
        if (audioModel != null && !audioModel.isEmpty()) {  // audio retries here
            // All audio retries collapse into one row. Its count comes from
            // AppUtils.getAudioRetryNumber, and its date from the first retry entry.
            OfflineModel offlineModel = new OfflineModel();
            offlineModel.isTitle = false;
            offlineModel.isCheckInOffline = false;
            offlineModel.task_title = getString(R.string.key_audio_uploaded_unsuccessfully);
            offlineModel.task_description = String.format(getString(R.string.key_audios), AppUtils.getAudioRetryNumber(audioModel));
            offlineModel.task_pubdate = audioModel.get(0).getTime();
            listCheckInOffline.add(offlineModel);
            // Clearing the flag here keeps the list visible when audio retries exist but no saved
            // tasks do.
            isHaveNoTask = false;
        }

        listImageOffline = dbHelper.getImageRetry();
        if (listImageOffline != null && !listImageOffline.isEmpty()) {

            // Adds up the file paths over all image retry records. For example, records with 3 and
            // 2 paths give 5. Null records are skipped.
            int count = 0;
            for (int i = 0; i < listImageOffline.size(); i++) {
                ImageErrorModel imageErrorModel = listImageOffline.get(i);
                if (imageErrorModel != null && !imageErrorModel.getPaths().isEmpty()) {
                    count += imageErrorModel.getPaths().size();
                }
            }
            OfflineModel offlineModel = new OfflineModel();
            offlineModel.isTitle = false;
            offlineModel.isCheckInOffline = false;
            offlineModel.task_title = getString(R.string.key_image_uploaded_unsuccessfully);
            offlineModel.task_description = String.format(getString(R.string.key_photos), count);
            // As with audio, the summary row takes its date from the first retry record.
            offlineModel.task_pubdate = listImageOffline.get(0).getTime();
            listCheckInOffline.add(offlineModel);
            isHaveNoTask = false;
        }

        // The empty text shows only when there are no check-ins and no tasks, audio or images. In
        // that case the button stays disabled even when online.
        if (isHaveNoCheckin && isHaveNoTask) {
            rv_task_list_offline.setVisibility(View.GONE);
            tvNotSavedTask.setVisibility(View.VISIBLE);
            disableDownloadButton();
        } else {
            // get list checkin offline
            if (!isHaveNoCheckin) {
                try {
                    // The adapter also receives every offline record. If the last one has a
                    // checkin_time other than "0", isAllCheckedOut gets false; otherwise it gets
                    // true. Any exception is printed and skipped, so the list still shows.
                    List<OfflineModel> recordOffline = dbHelper.getAllRecordOffline();
                    if (!recordOffline.isEmpty()) {
                        rvAdapterTaskListOffline.setOfflineRecords(recordOffline);
                        if (!recordOffline.get(recordOffline.size() - 1).checkin_time
                                .equals("0")) {
                            rvAdapterTaskListOffline.isAllCheckedOut(false);
                        } else {
                            rvAdapterTaskListOffline.isAllCheckedOut(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            rv_task_list_offline.setVisibility(View.VISIBLE);
            tvNotSavedTask.setVisibility(View.GONE);
            // The upload button is usable only while online.
            if (AppHelper.isOnline()) {
                enableDownloadButton();
            } else {
                disableDownloadButton();
            }
        }

        // The adapter receives the list on every path, including the empty one where the list is
        // hidden.
        rvAdapterTaskListOffline.setTaskListOffline(listCheckInOffline);
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A ClassCastException is thrown here if the host is not a MainActivity.
        activity = (MainActivity) context;
    }

    public void onSwitch() {
        // Returns without effect when the button is not bound.
        if (tv_upload_button != null) {
            if (!AppHelper.isOnline() || (isHaveNoCheckin && isHaveNoTask)) {
                disableDownloadButton();
            } else {
                enableDownloadButton();
            }
        }
    }

    public void disableDownloadButton() {
        // Half alpha only changes the look; setClickable(false) is what stops taps on the button.
        tv_upload_button.setAlpha(0.5f);
        tv_upload_button.setClickable(false);
    }

    public void enableDownloadButton() {
        tv_upload_button.setAlpha(1);
        tv_upload_button.setClickable(true);
    }

    @OnClick(R.id.tv_upload_button)
    public void uploadDataButtonClick() {
        // Needs a connection and an attached activity. The image upload runs asynchronously, so it
        // goes on while the sync dialog is shown.
        if (AppHelper.isOnline() && activity != null) {
            synchronizedImageError();
            activity.showSyncDialog();
        }
    }

    /**
     * Delivered on the main thread, so initData can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        MessageEvent.MessageEventEnum messageEventEnum = event.messageEventEnum;
        // Events without an enum value are ignored.
        if (messageEventEnum == null) {
            return;
        }
        switch (messageEventEnum) {
            // These four events rebuild the list; all others are ignored.
            case RELOAD_TASK_LIST_TAB_FRAGMENT:
            case OFFLINE_SAVED_TASK_DELETED:
            case DELETED_OFFLINE_TASK_BY_TIMER:
            case CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT:
                initData();
                break;
            default:
                break;

        }


    }

    /**
     * Each retry record with paths gets one multi-image upload of all its files. A result of 1
     * turns into one answer object that is posted through updateImage. The loading dialog opens
     * once, and the first upload callback to finish closes it.
     */
    @SuppressLint("CheckResult")
    private void synchronizedImageError() {
        synchronized (this) {
            // Nothing is cached from the last initData, so it returns without showing the dialog.
            if (listImageOffline == null || listImageOffline.isEmpty()) {
                return;
            }
            showLoading();
            boolean uploadStarted = false;

            synchronized (this) {
                for (int i = 0; i < listImageOffline.size(); i++) {
                    // A one-element array lets the anonymous observer fill the answer while the
                    // captured reference stays final. Each record gets its own array, so each
                    // updateImage call posts one answer.
                    final JSONArray[] arrayObject = {new JSONArray()};
                    ImageErrorModel imageErrorModel = listImageOffline.get(i);
                    if (!imageErrorModel.getPaths().isEmpty()) {
                        TaskQuestionModel tmTaskQuestionModel = null;
                        JSONArray arrSurvey = null;
                        try {
                            // Reads the survey definition stored under "default_survey". A
                            // malformed value goes to the catch below and leaves the question
                            // model null.
                            arrSurvey = new JSONObject(AppHelper.sp.getString("default_survey", "")).optJSONArray("survey");
                            if (arrSurvey != null && arrSurvey.length() > 0) {
                                for (int indexSurvey = 0; indexSurvey < arrSurvey.length(); indexSurvey++) {
                                    // The first survey whose surveyid equals the record's survey
                                    // id is parsed into questions.
                                    if (arrSurvey.optJSONObject(indexSurvey) != null && arrSurvey.optJSONObject(indexSurvey).has("surveyid") &&
                                            arrSurvey.optJSONObject(indexSurvey).optString("surveyid").equals(imageErrorModel.getSurveyId())) {
                                        tmTaskQuestionModel = ApiHelper.parseTaskOffline("", arrSurvey.optJSONObject(indexSurvey));
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A final copy is needed for the anonymous observer to capture it.
                        final TaskQuestionModel finalTaskQuestionModel = tmTaskQuestionModel;
                        BaseObserver observerUploadImage = new BaseObserver<String>(false) {
                            @Override
                            public void onFailure(Throwable error, String errorMsg) {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(JSONObject result, final String json) {
                                if (activity == null) {
                                    return;
                                }
                                Gson gson = new Gson();
                                try {
                                    SaveFileRetailAllowMultiple teSaveFileRetail = gson.fromJson(json, SaveFileRetailAllowMultiple.class);

                                    if (teSaveFileRetail != null) {
                                        // Only a result of 1 counts as success. The returned URLs
                                        // are stored on the record and read back as the image
                                        // array for the answer.
                                        if (teSaveFileRetail.getResult() == 1) {
                                            imageErrorModel.setServerPaths(teSaveFileRetail.getUrl());
                                            try {
                                                JSONObject answerObject = new JSONObject();
                                                answerObject.put("questionid", imageErrorModel.getQuestionId());
                                                answerObject.put("imageonly", imageErrorModel.getImageOnly());

                                                JSONArray jsonArrayImage = new JSONArray(imageErrorModel.getServerPaths());

                                                // The question's type fields and urlimage are added
                                                // only when its survey and question were both found.
                                                // Otherwise the answer holds just questionid and
                                                // imageonly.
                                                if (finalTaskQuestionModel != null && !finalTaskQuestionModel.arrQuestionModel.isEmpty()) {
                                                    for (QuestionModel questionModel : finalTaskQuestionModel.arrQuestionModel) {
                                                        if (questionModel != null && imageErrorModel.getQuestionId()
                                                                .equals(questionModel.getQuestionId())) {
                                                            answerObject.put("type", questionModel.type);
                                                            answerObject.put("numberofbox", questionModel.numberofbox);
                                                            answerObject.put("freeanswertype", questionModel.freeanswertype);
                                                            answerObject.put("inputtype", questionModel.inputtype);
                                                            answerObject.put("urlimage", jsonArrayImage);

                                                            break;
                                                        }
                                                    }
                                                }
                                                // An error while building the answer is swallowed,
                                                // and updateImage is still called with whatever the
                                                // array holds, which may be empty.
                                                arrayObject[0].put(answerObject);
                                            } catch (Exception e) {
                                            }

                                            // updateImage returns at once. Its own callbacks hide
                                            // the dialog again and rebuild the list.
                                            updateImage(arrayObject[0], imageErrorModel.getBusinessPaneListId(), imageErrorModel.getQuestionId());
                                        } else {
                                            // Any other result shows the server's message, and the
                                            // record stays for a later retry.
                                            DialogUtils.showAlertDialogOneButton(activity, teSaveFileRetail.msg,
                                                    null, true);
                                        }
                                    }


                                } catch (Exception e) {
                                }
                                hideLoading();
                            }
                        };
                        HttpRetrofitClientBase.getInstance().executeUploadMultiImages(imageErrorModel.getPaths(), observerUploadImage);
                        // Marks that some callback will close the dialog. If no record had paths,
                        // the check below closes it here.
                        uploadStarted = true;

                    }
                }
                if (!uploadStarted) {
                    hideLoading();
                }
            }

        }
    }

    /**
     * Posts the answers for one business panelist id. Success deletes the image retry record of
     * this question; failure keeps it. Both then rebuild the list.
     */
    private void updateImage(JSONArray selectedAnswer, String businesspanelistid, String questionId) {
        // Returns without a request or a rebuild when there is no answer array.
        if (selectedAnswer == null) {
            return;
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("businesspanelistid", businesspanelistid);
        // The answer array is sent as a JSON string in the "data" field.
        requestParams.put("data", selectedAnswer.toString());
        HttpRetrofitClientBase.getInstance().executePost("/retail/UpdatePostAnswer", requestParams,
                new BaseObserver<String>(false) {
                    @Override
                    public void onSuccess(JSONObject result, String json) {
                        Log.e("DevLog", "updateImage response: " + json);
                        hideLoading();
                        // Only the retry for this question and panelist id is deleted, and the
                        // stored "businesspanelist_id" is cleared. The rebuild then drops the row,
                        // or recounts the remaining photos.
                        dbHelper.deleteImageRetry(questionId, businesspanelistid);
                        AppHelper.sp.edit().putString("businesspanelist_id", "").apply();
                        // initData touches views, so it is posted to the UI thread.
                        activity.runOnUiThread(() -> initData());
                    }

                    @Override
                    public void onFailure(Throwable error, String errorMsg) {
                        hideLoading();
                        // The records are kept on failure, so they still appear for retry.
                        activity.runOnUiThread(() -> initData());
                    }
                });
    }

    private void showLoading() {
        // Skipped once the activity is gone or closing, since a dialog cannot be shown on it.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Posted to the UI thread so it can be called from any thread.
        activity.runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        });
    }

    private void hideLoading() {
        // The same guards as showLoading. A null dialog also means there is nothing to dismiss.
        if (activity == null || activity.isDestroyed() || activity.isFinishing() || loadingDialog == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        });
    }
}
