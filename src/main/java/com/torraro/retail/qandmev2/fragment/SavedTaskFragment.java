/*
 * Shows the work saved on the device that has not yet reached the server, and lets the user start
 * an upload. The list holds offline check-ins with their survey titles, saved tasks matched to the
 * cached task list, and one row each for failed audio and image uploads. initData rebuilds this
 * list from the host's DataDBHelper and sets the isHaveNoCheckin and isHaveNoTask flags, which
 * decide whether the upload button is enabled. The list rebuilds on swipe-to-refresh and on four
 * EventBus events; the subscription lasts from onCreateView to onDestroyView. Pressing upload
 * first re-sends the failed images through synchronizedImageError and updateImage, then opens the
 * host's sync dialog.
 */
package com.torraro.retail.qandmev2.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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

/**
 * The hosting context must be an Activity that implements Host, because onAttach casts it to both.
 */
public class SavedTaskFragment extends Fragment {

    /**
     * What the hosting main screen (MainQAndMeActivity or the retail MainActivity) lends: its
     * database and its upload (sync) dialog.
     */
    public interface Host {
        DataDBHelper getDBHelper();

        void showSyncDialog();
    }

    @BindView(R.id.rv_task_list_offline)
    RecyclerView rv_task_list_offline;
    @BindView(R.id.tv_upload_button)
    TextView tv_upload_button;
    @BindView(R.id.tvNotSavedTask)
    TextView tvNotSavedTask;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    private Activity activity;
    private Host host;

    private RVAdapterTaskListOfflineTimeLine rvAdapterTaskListOffline;

    private LoadingDialog loadingDialog;

    /**
     * True when there are no offline check-in records. initData sets it, and onSwitch and initData
     * read it to dim the upload button.
     */
    private boolean isHaveNoCheckin;
    /**
     * True when there are no saved survey records and no audio or image retries. A single audio or
     * image retry is enough to clear it.
     */
    private boolean isHaveNoTask;
    private DataDBHelper dbHelper;

    /**
     * Image retries loaded by the latest initData. synchronizedImageError uploads this snapshot,
     * so rows stored later are sent only after the list is reloaded.
     */
    private List<ImageErrorModel> listImageOffline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // host is set in onAttach, which runs before onCreate, so the database helper can
        // already be read from it here.
        dbHelper = host.getDBHelper();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so events no longer call initData once the
        // views are destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list_offline, container, false);
        ButterKnife.bind(this, view);
        // Registering with the view's lifetime matches the unregister in onDestroyView. EventBus
        // throws if the same subscriber registers twice, so each view must be destroyed before the
        // next one is created.
        EventBus.getDefault().register(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rv_task_list_offline.setLayoutManager(linearLayoutManager);
        rvAdapterTaskListOffline = new RVAdapterTaskListOfflineTimeLine(activity);
        rv_task_list_offline.setAdapter(rvAdapterTaskListOffline);

        // initData needs the adapter set just above. onSwitch then reads the flags that initData
        // has just set.
        initData();
        onSwitch();
        // Pull-to-refresh rebuilds the whole list, and initData ends by stopping the refresh
        // spinner.
        swipeContainer.setOnRefreshListener(this::initData);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorOrange));
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        // Consume the back key so the loading dialog cannot be dismissed
        loadingDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        return view;
    }

    @SuppressLint("StringFormatInvalid")
    private void initData() {
        List<OfflineModel> offlineModels = dbHelper.getAllCheckInRecordOffline();
        if (offlineModels == null) offlineModels = new ArrayList<>();

        for (int i = 0; i < offlineModels.size(); i++) {
            // Each check-in's title and English name become newline-joined lists of its answered
            // surveys. For example, surveys A and B give "A\nB\n". Records with no answers keep
            // their stored values.
            List<AnswerOfflineModel> models = dbHelper.getTaskByRecordId(offlineModels.get(i).id);
            if (models != null && models.size() > 0) {
                offlineModels.get(i).task_title = "";
                offlineModels.get(i).surveyEnglishName = "";
                for (int j = 0; j < models.size(); j++) {
                    offlineModels.get(i).task_title += models.get(j).survey_title + "\n";
                    offlineModels.get(i).surveyEnglishName += models.get(j).survey_english_name + "\n";
                }
            }
        }

        List<SurveyIdRecordModel> idRecordModels = dbHelper.getAllSurveyIdRecord();
        List<AudioModel> audioRetryList = dbHelper.getAudioRetry();
        // The task list is cached per user, so it is looked up by the stored user id.
        List<TaskListModel> taskListModels = dbHelper.getTaskList(AppHelper.sp.getString("userid", ""));

        // The header is inserted at index 0 only after the loop above, so the indices in that loop
        // still point at real records.
        if (offlineModels.size() > 0) {
            OfflineModel recordOffline = new OfflineModel();
            recordOffline.isTitle = true;
            recordOffline.title = getString(R.string.key_checkin);
            offlineModels.add(0, recordOffline);
            isHaveNoCheckin = false;
        } else isHaveNoCheckin = true;

        // The task header and a false isHaveNoTask follow from any saved survey record, even when
        // none of them matches the task list.
        if (idRecordModels != null && idRecordModels.size() > 0) {
            OfflineModel recordOffline = new OfflineModel();
            recordOffline.isTitle = true;
            recordOffline.title = getString(R.string.key_list_task);
            offlineModels.add(recordOffline);

            if (taskListModels != null && taskListModels.size() > 0) {
                // A saved survey record is listed only if its surveyid matches a task-list entry.
                // The first match wins because of the break, and unmatched records are left out.
                for (int i = 0; i < idRecordModels.size(); i++) {
                    for (int j = 0; j < taskListModels.size(); j++) {
                        if (idRecordModels.get(i).surveyid != null && idRecordModels.get(i).surveyid.equals(taskListModels.get(j).surveyid)) {
                            OfflineModel recordOfflineModel = new OfflineModel();
                            recordOfflineModel.isTitle = false;
                            recordOfflineModel.isCheckInOffline = false;
                            recordOfflineModel.task_title = taskListModels.get(j).taskname;
                            recordOfflineModel.surveyEnglishName = taskListModels.get(j).survey_english_name;
                            recordOfflineModel.task_description = taskListModels.get(j).taskdescription;
                            recordOfflineModel.task_surveyid = taskListModels.get(j).surveyid;
                            recordOfflineModel.task_pubdate = idRecordModels.get(i).created_date;
                            recordOfflineModel.record_id = idRecordModels.get(i).id;
                            recordOfflineModel.checkout_type = idRecordModels.get(i).getCheckout_type();
                            recordOfflineModel.saved_task_name = idRecordModels.get(i).saved_task_name;
                            recordOfflineModel.finished_task = idRecordModels.get(i).finished_task;
                            recordOfflineModel.storelocationid = idRecordModels.get(i).storelocationid;

                            offlineModels.add(recordOfflineModel);
                            break;
                        }
                    }
                }
            }
            isHaveNoTask = false;
        } else isHaveNoTask = true;

        // All failed audio uploads collapse into one row. Its count comes from
        // AppUtils.getAudioRetryNumber and its date from the first retry entry.
        if (audioRetryList != null && !audioRetryList.isEmpty()) {
            OfflineModel audioOffline = new OfflineModel();
            audioOffline.isTitle = false;
            audioOffline.isCheckInOffline = false;
            audioOffline.task_title = getString(R.string.key_audio_uploaded_unsuccessfully);
            audioOffline.task_description = String.format(getString(R.string.key_audios), AppUtils.getAudioRetryNumber(audioRetryList));
            audioOffline.task_pubdate = audioRetryList.get(0).getTime();
            offlineModels.add(audioOffline);
            isHaveNoTask = false;
        }

        // Kept in a field so the upload button resends exactly the entries counted here.
        listImageOffline = dbHelper.getImageRetry();

        if (listImageOffline != null && !listImageOffline.isEmpty()) {
            // Sums the paths across all entries; for example, entries with 2 and 1 paths give 3.
            // Null entries are skipped, but getPaths must return a list.
            int imageCount = 0;
            for (int i = 0; i < listImageOffline.size(); i++) {
                ImageErrorModel model = listImageOffline.get(i);
                if (model != null && !model.getPaths().isEmpty()) {
                    imageCount += model.getPaths().size();
                }
            }
            OfflineModel imageOffline = new OfflineModel();
            imageOffline.isTitle = false;
            imageOffline.isCheckInOffline = false;
            imageOffline.task_title = getString(R.string.key_image_uploaded_unsuccessfully);
            imageOffline.task_description = String.format(getString(R.string.key_photos), imageCount);
            // The row's date is taken from the first retry entry.
            imageOffline.task_pubdate = listImageOffline.get(0).getTime();
            offlineModels.add(imageOffline);
            isHaveNoTask = false;
        }

        if (isHaveNoCheckin && isHaveNoTask) {
            rv_task_list_offline.setVisibility(View.GONE);
            tvNotSavedTask.setVisibility(View.VISIBLE);
            disableDownloadButton();
        } else {
            if (!isHaveNoCheckin) {
                try {
                    // This separate full record list feeds the adapter's timeline. Only its last
                    // record decides isAllCheckedOut: a checkin_time other than "0" passes false,
                    // and exactly "0" passes true.
                    List<OfflineModel> modelList = dbHelper.getAllRecordOffline();
                    if (!modelList.isEmpty()) {
                        rvAdapterTaskListOffline.setOfflineRecords(modelList);
                        if (!modelList.get(modelList.size() - 1).checkin_time.equals("0")) {
                            rvAdapterTaskListOffline.isAllCheckedOut(false);
                        } else rvAdapterTaskListOffline.isAllCheckedOut(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            rv_task_list_offline.setVisibility(View.VISIBLE);
            tvNotSavedTask.setVisibility(View.GONE);
            // Even with data present, the button stays dimmed while offline.
            if (AppHelper.isOnline()) enableDownloadButton();
            else disableDownloadButton();
        }

        // Set last so every header and row built above appears together; in the empty case the
        // list is hidden behind the empty-state text.
        rvAdapterTaskListOffline.setTaskListOffline(offlineModels);
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException for an unsuitable context. host must be set here
        // because onCreate reads it.
        activity = (Activity) context;
        host = (Host) context;
    }

    /**
     * Enables the upload button only when online and there is saved data to upload
     */
    public void onSwitch() {
        // Returns early when called before onCreateView has bound the button.
        if (tv_upload_button == null)
            return;

        // Example: online, no check-ins, and one image retry leave isHaveNoTask false, so the
        // button is enabled.
        if (!AppHelper.isOnline() || (isHaveNoCheckin && isHaveNoTask)) {
            disableDownloadButton();
        } else {
            enableDownloadButton();
        }
    }

    public void disableDownloadButton() {
        // Dimmed to half opacity. uploadDataButtonClick still repeats its own online check.
        tv_upload_button.setAlpha(0.5f);
        tv_upload_button.setClickable(false);
    }

    public void enableDownloadButton() {
        tv_upload_button.setAlpha(1f);
        tv_upload_button.setClickable(true);
    }

    @OnClick(R.id.tv_upload_button)
    public void uploadDataButtonClick() {
        // Connectivity may have changed since the button was enabled, so it is checked again here.
        if (!AppHelper.isOnline() || activity == null) return;
        // The image uploads are only started here. showSyncDialog runs right away, without waiting
        // for their responses.
        synchronizedImageError();
        host.showSyncDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only these four event types reload the list; other events, and events without an enum,
        // are ignored. ThreadMode.MAIN delivers them on the main thread, which initData needs
        // because it touches views.
        if (messageEvent.messageEventEnum != null) {
            switch (messageEvent.messageEventEnum) {
                case RELOAD_TASK_LIST_TAB_FRAGMENT:
                case OFFLINE_SAVED_TASK_DELETED:
                case DELETED_OFFLINE_TASK_BY_TIMER:
                case CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT:
                    initData();
                    break;
            }
        }
    }

    @SuppressLint("CheckResult")
    private void synchronizedImageError() {
        synchronized (SavedTaskFragment.this) {
            // Returns before showing any dialog when initData found no image retries.
            if (listImageOffline == null || listImageOffline.isEmpty()) return;
            showLoading();
            boolean uploadStarted = false;
            synchronized (SavedTaskFragment.this) {
                for (int i = 0; i < listImageOffline.size(); i++) {
                    // A new array for each entry, so each updateImage call carries only this
                    // entry's answer object.
                    JSONArray jsonArray = new JSONArray();
                    ImageErrorModel imageErrorModel = listImageOffline.get(i);
                    TaskQuestionModel taskQuestionModel = null;
                    if (!imageErrorModel.getPaths().isEmpty()) {
                        try {
                            // A JSONException here is logged and leaves taskQuestionModel null.
                            // The upload still runs, but the answer then lacks the question's type
                            // fields.
                            JSONObject object = new JSONObject(AppHelper.sp.getString
                                    ("default_survey", ""));
                            JSONArray surveyArr = object.optJSONArray("survey");
                            if (surveyArr != null) {
                                for (int j = 0; j < surveyArr.length(); j++) {
                                    if (surveyArr.optJSONObject(j) != null && surveyArr.optJSONObject(j).has
                                            ("surveyid") && surveyArr.optJSONObject(j).optString("surveyid")
                                            .equals(imageErrorModel.getSurveyId())) {
                                        // Parses only the first survey whose surveyid matches the
                                        // entry.
                                        taskQuestionModel = ApiHelper.parseTaskOffline("", surveyArr.optJSONObject(j));
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // An effectively final copy, so the anonymous callback can capture it.
                        TaskQuestionModel finalTaskQuestionModel = taskQuestionModel;

                        BaseObserver<String> multiImageCallback = new BaseObserver<String>(false) {
                            @Override
                            public void onFailure(Throwable error, String errorMsg) {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(JSONObject result, final String response) {
                                if (activity == null) return;
                                Gson gson = new Gson();
                                try {
                                    SaveFileRetailAllowMultiple uploadResponse = gson.fromJson(response, SaveFileRetailAllowMultiple.class);
                                    if (uploadResponse != null) {
                                        // Only a result of 1 counts as success. Any other result
                                        // shows the server's msg in a one-button alert and posts
                                        // nothing.
                                        if (uploadResponse.getResult() == 1) {
                                            imageErrorModel.setServerPaths(uploadResponse.getUrl());
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("questionid", imageErrorModel.getQuestionId());
                                                object.put("imageonly", imageErrorModel.getImageOnly());

                                                JSONArray jsonUrlArray = new JSONArray(imageErrorModel.getServerPaths());

                                                // The type fields and urlimage are added only when a
                                                // question with the same id is found. Otherwise the
                                                // object carries just questionid and imageonly.
                                                if (finalTaskQuestionModel != null && !finalTaskQuestionModel.arrQuestionModel.isEmpty()) {
                                                    for (QuestionModel questionModel : finalTaskQuestionModel.arrQuestionModel) {
                                                        if (questionModel != null && imageErrorModel.getQuestionId().equals(questionModel.getQuestionId())) {
                                                            object.put("type", questionModel.type);
                                                            object.put("numberofbox", questionModel.numberofbox);
                                                            object.put("freeanswertype", questionModel.freeanswertype);
                                                            object.put("inputtype", questionModel.inputtype);
                                                            object.put("urlimage", jsonUrlArray);
                                                            break;
                                                        }
                                                    }
                                                }
                                                jsonArray.put(object);
                                            } catch (Exception ignored) {
                                            }

                                            // Runs even when building the object threw before the
                                            // put, in which case it posts an empty array.
                                            updateImage(jsonArray, imageErrorModel.getBusinessPaneListId(), imageErrorModel.getQuestionId());
                                        } else {
                                            DialogUtils.showAlertDialogOneButton(activity, uploadResponse.msg, null, true);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // Reached after a success, a server error or a swallowed parse
                                // failure, but not when activity is null.
                                hideLoading();
                            }
                        };
                        // Requests run asynchronously, one per entry, without waiting for each
                        // other. Each callback hides the same dialog, so the first response to
                        // arrive dismisses it.
                        HttpRetrofitClientBase.getInstance().executeUploadMultiImages(imageErrorModel.getPaths(), multiImageCallback);
                        uploadStarted = true;
                    }
                }
                // No entry had paths, so no callback will hide the dialog; it is hidden here
                // instead.
                if (!uploadStarted) {
                    hideLoading();
                }
            }
        }
    }

    /**
     * Posts the answers for one business panelist id. Success deletes this question's stored image
     * retry; failure keeps it for a retry. Both reload the list. Success also clears the stored
     * "businesspanelist_id".
     */
    private void updateImage(JSONArray jsonArr, String businesspanelistid, String questionId) {
        if (jsonArr == null) return;

        Map<String, String> params = new HashMap<>();
        params.put("businesspanelistid", businesspanelistid);
        params.put("data", jsonArr.toString());

        HttpRetrofitClientBase.getInstance().executePost("/retail/UpdatePostAnswer", params,
                new BaseObserver<String>(false) {
                    @Override
                    public void onSuccess(JSONObject result, String response) {
                        Log.e("Robin", "updateImage response: " + response);
                        hideLoading();
                        // The delete is keyed by this entry's question and panelist ids, so other
                        // entries' retries stay until their own calls succeed.
                        dbHelper.deleteImageRetry(questionId, businesspanelistid);
                        AppHelper.sp.edit().putString("businesspanelist_id", "").apply();
                        // Posted to the UI thread because initData touches views. After the
                        // delete, the image row's count drops.
                        activity.runOnUiThread(() -> initData());
                    }

                    @Override
                    public void onFailure(Throwable error, String errorMsg) {
                        hideLoading();
                        // On failure the retry stays in the database, so the reloaded list still
                        // counts its photos.
                        activity.runOnUiThread(() -> initData());
                    }
                });
    }

    private void showLoading() {
        // A dialog cannot be shown on a destroyed or finishing activity, so the call is skipped
        // then.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(() -> {
                if (loadingDialog != null) loadingDialog.show();
            });
        }
    }

    private void hideLoading() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (loadingDialog == null) return;
            activity.runOnUiThread(() -> {
                if (loadingDialog != null) loadingDialog.dismiss();
            });
        }
    }
}
