/*
 * Shows the tasks a user can pick after checking in to a store and launches the one they choose.
 * initData picks the list source: a NextSurvey list from the intent, a JSON survey list from the
 * intent, or, for an offline check-in, the "survey" array stored in the "default_survey"
 * preference. The adapters report selections through onChosen, which replaces the surveys list
 * that tvSubmit scans for the first chosen row. tvSubmit routes that row to customer info,
 * e-learning, news, a stored offline task, or an online survey. The online survey path runs
 * openSurvey, then getTaskDetailApi, getTaskDetail and getTaskDetailSuccess, and stores task state
 * in DataSingletonHelper and SurveyQuestionSingleton before SurveyQuestionActivity starts.
 */
package com.torraro.retail.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.RVAdapterTaskListAfterCheckin;
import com.torraro.retail.adapters.RVAdapterTaskListAfterCheckinOffline;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.TaskListAfterCheckinListener;
import com.torraro.retail.models.ElearningRequiredItem;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SurveyIdModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TaskListAfterCheckinListener so that both the online and offline adapters can hand
 * their selection list back through onChosen.
 */
public class TaskListAfterCheckinActivity extends BaseActivity implements TaskListAfterCheckinListener {
    @BindView(R.id.rv_task_list_after_checkin)
    RecyclerView rv_task_list_after_checkin;
    /**
     * Rows behind the adapter. initData or setNextSurveys fill it, and onChosen replaces it, so
     * tvSubmit reads the isChosen flags from whichever list was set last.
     */
    private ArrayList<SurveyIdModel> surveys;
    /**
     * Seeded from the intent in initData and overwritten by openSurvey. getTaskDetailApi reads
     * these fields rather than parameters, and rd_id and surveyId are set only by openSurvey.
     */
    private String request_id, customer_info_businessid, storeLocationId, recordId, rd_id, surveyId;
    private ArrayList<NextSurvey> nextSurveys;
    /**
     * Raw offline survey array, set only on an offline check-in. It is kept so tvSubmit can parse
     * the full task JSON of the chosen id later.
     */
    private JSONArray arrSurveys;
    /**
     * Chooses the offline adapter in initData and the arrSurveys branch in tvSubmit.
     */
    private boolean isCheckinOffline;
    /**
     * Passed to SurveyQuestionActivity by openTaskOffline. It defaults to 0 and becomes -10 when
     * the online task detail request fails and the user falls back to the stored task.
     */
    private long recordIdOffline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list_after_checkin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Must follow setContentView so the required views exist, and must precede initData, which
        // uses rv_task_list_after_checkin.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        String taskListAfterCheckin = getIntent().getStringExtra("taskListAfterCheckin");
        storeLocationId = getIntent().getStringExtra("storelocationid");
        request_id = getIntent().getStringExtra("request_id");
        customer_info_businessid = getIntent().getStringExtra("customer_info_businessid");
        recordId = getIntent().getStringExtra("record_id");
        isCheckinOffline = getIntent().getBooleanExtra("isCheckinOffline", false);
        recordIdOffline = getIntent().getLongExtra("recordIdOffline", 0);
        // When this list is present it takes precedence over taskListAfterCheckin and over the
        // offline source.
        nextSurveys = getIntent().getParcelableArrayListExtra("nextSurveys");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_task_list_after_checkin.setLayoutManager(linearLayoutManager);
        if (nextSurveys != null) {
            setNextSurveys(nextSurveys);
        } else {
            if (!isCheckinOffline) {
                // The TypeToken keeps the generic type so Gson builds a List of SurveyIdModel. A
                // null or empty JSON string yields null, which setSurveys ignores.
                Type listType = new TypeToken<List<SurveyIdModel>>() {
                }.getType();
                surveys = new Gson().fromJson(taskListAfterCheckin, listType);
                setSurveys(surveys);
            } else {
                try {
                    // Any failure while reading or parsing this preference jumps to the catch, and
                    // the view is then left without an adapter.
                    arrSurveys = new JSONObject(AppHelper.sp.getString("default_survey", "")).optJSONArray("survey");
                    surveys = new ArrayList<>();
                    for (int i = 0; i < arrSurveys.length(); i++) {
                        JSONObject jsonObject = arrSurveys.getJSONObject(i);
                        // Rows built here get no verificationtype or delivery_type, so tvSubmit
                        // always sends them to its final else branch.
                        SurveyIdModel surveyIdModel = new SurveyIdModel();
                        surveyIdModel.title = jsonObject.optString("survey_name");
                        surveyIdModel.survey_english_name = jsonObject.optString("survey_english_name");
                        surveyIdModel.id = jsonObject.optString("surveyid");
                        surveyIdModel.repeat = jsonObject.optString("repeat");
                        // A row with repeat "5" is kept only if CheckInHelper reports it
                        // unfinished today. For example, "5" and finished today drops the row,
                        // while "1" always keeps it.
                        if (isCheckTaskOneTimePerStorePerDay(surveyIdModel.repeat)) {
                            if (!CheckInHelper.Companion.isTaskFinishedTodayInSavedTask(surveyIdModel.id)) {
                                surveys.add(surveyIdModel);
                            }
                        } else {
                            surveys.add(surveyIdModel);
                        }
                    }
                    // This branch uses the offline adapter directly and skips setSurveys, so
                    // recordId and customer_info_businessid are not stamped on these rows.
                    RVAdapterTaskListAfterCheckinOffline rvAdapterTaskListAfterCheckinOffline = new RVAdapterTaskListAfterCheckinOffline(this);
                    rvAdapterTaskListAfterCheckinOffline.setSurveys(surveys);
                    rvAdapterTaskListAfterCheckinOffline.setListener(this);
                    rv_task_list_after_checkin.setAdapter(rvAdapterTaskListAfterCheckinOffline);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Converts each NextSurvey to a SurveyIdModel with the same repeat "5" daily filter as the
     * offline branch. Only this path copies verificationtype from NextSurvey.
     */
    private void setNextSurveys(ArrayList<NextSurvey> nextSurveys) {
        surveys = new ArrayList<>();
        for (NextSurvey nextSurvey : nextSurveys) {
            SurveyIdModel surveyIdModel = new SurveyIdModel();
            surveyIdModel.id = nextSurvey.getSurveyid();

            surveyIdModel.title = nextSurvey.getTitle();
            surveyIdModel.survey_english_name = nextSurvey.getSurveyEnglishName();
            surveyIdModel.recordId = recordId;
            surveyIdModel.repeat = nextSurvey.getRepeat();
            surveyIdModel.verificationtype = nextSurvey.getVerificationtype();
            if (isCheckTaskOneTimePerStorePerDay(surveyIdModel.repeat)) {
                if (!CheckInHelper.Companion.isTaskFinishedTodayInSavedTask(surveyIdModel.id)) {
                    surveys.add(surveyIdModel);
                }
            } else {
                surveys.add(surveyIdModel);
            }
        }
        setSurveys(surveys);
    }

    /**
     * Normalises rows before showing them. It always overwrites recordId with the activity's
     * value, copies surveyid into id when only surveyid was set, and fills
     * customer_info_businessid from the intent only when the row has none. A null list leaves the
     * view without an adapter.
     */
    private void setSurveys(ArrayList<SurveyIdModel> surveys) {
        if (surveys != null) {
            for (int i = 0; i < surveys.size(); i++) {
                surveys.get(i).recordId = recordId;
                if (surveys.get(i).id == null && surveys.get(i).surveyid != null) {
                    surveys.get(i).id = surveys.get(i).surveyid;
                }
                if (surveys.get(i).customer_info_businessid == null) {
                    surveys.get(i).customer_info_businessid = customer_info_businessid;
                }
            }
            RVAdapterTaskListAfterCheckin rvAdapterTaskListAfterCheckin = new RVAdapterTaskListAfterCheckin(this);
            rvAdapterTaskListAfterCheckin.setSurveys(surveys);
            rvAdapterTaskListAfterCheckin.setListener(this);
            rv_task_list_after_checkin.setAdapter(rvAdapterTaskListAfterCheckin);
        }
    }

    /**
     * Acts on the first chosen row only; the break after handling stops the scan. Rows with
     * verificationtype "551" or "9", or delivery_type "3", do nothing while offline.
     */
    @OnClick(R.id.tv_submit)
    public void tvSubmit() {
        for (int i = 0; i < surveys.size(); i++) {
            if (surveys.get(i).isChosen) {
                // Example: verificationtype "551", or delivery_type "3" with any verificationtype,
                // opens customer info when online.
                if ((surveys.get(i).verificationtype != null && surveys.get(i).verificationtype.equals("551"))
                        || (surveys.get(i).delivery_type != null && surveys.get(i).delivery_type.equals("3"))) {
                    if (AppHelper.isOnline()) {
                        openCustomerInfoActivity(surveys.get(i));
                    }
                } else if ((surveys.get(i).verificationtype != null && surveys.get(i).verificationtype.equals("9"))) {
                    if (AppHelper.isOnline()) {
                        openElearning(surveys.get(i));
                    }
                } else if (surveys.get(i).verificationtype != null && surveys.get(i).verificationtype.equals("552")) {
                    if (AppHelper.isOnline()) {
                        AppUtils.openNewsActivity(this, surveys.get(i).id, true, null);
                    } else {
                        AppUtils.openTaskListNewsOffline(this, surveys.get(i).id, null);
                    }
                } else {
                    // Set before choosing among the offline and online paths below, so it applies
                    // to each of them.
                    SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
                    // With a NextSurvey list and no connection, the task is loaded from the
                    // locally stored question data for this survey id.
                    if (nextSurveys != null && !AppHelper.isOnline()) {
                        TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(AppHelper.dbHelper.getTaskListQuestion1(surveys.get(i).id), null);
                        if (taskQuestionModel != null) {
                            openTaskOffline(taskQuestionModel);
                        }
                    } else if (!isCheckinOffline) {
                        openSurvey(surveys.get(i).id, storeLocationId, recordId, "0", request_id);
                    } else {
                        if (arrSurveys != null) {
                            for (int j = 0; j < arrSurveys.length(); j++) {
                                // Rows are matched to the stored array by comparing their
                                // "surveyid" string with the row id. If no entry matches, nothing
                                // is launched.
                                if (arrSurveys.optJSONObject(j) != null && arrSurveys.optJSONObject(j).has("surveyid") && arrSurveys.optJSONObject(j).optString("surveyid").equals(surveys.get(i).id)) {
                                    TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline("", arrSurveys.optJSONObject(j));
                                    if (taskQuestionModel != null) {
                                        if (taskQuestionModel.listElearning != null && !taskQuestionModel.listElearning.isEmpty()) {
                                            showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(taskQuestionModel.listElearning, this));
                                        } else {
                                            openTaskOffline(taskQuestionModel);
                                        }
                                    }
                                    // Returns rather than breaks, since the outer loop's job is
                                    // done once the matching entry is handled.
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * The TaskModel is passed both in the intent bundle and through DataSingletonHelper. The new
     * activity starts with NEW_TASK and CLEAR_TOP, and this one finishes.
     */
    private void openElearning(SurveyIdModel surveyIdModel) {
        Intent intent = new Intent(this, ElearningActivity.class);
        TaskModel taskModel = new TaskModel();
        taskModel.surveyid = surveyIdModel.id;
        taskModel.displaytitle = surveyIdModel.title;
        Bundle bundle = new Bundle();
        bundle.putSerializable("task_model", taskModel);
        DataSingletonHelper.getInstance().taskModel = taskModel;
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in order: a task that needs a newer app version is blocked first, then one with
     * required e-learning. Only after both checks are saved answers deleted and shared state set.
     */
    private void openTaskOffline(TaskQuestionModel taskQuestionModel) {
        if (taskQuestionModel.require_update == AppConstant.ENABLE_INT) {
            DialogUtils.showAlertDialogOneButton(this, getResources().getString(R.string.key_msg_task_requires_latest_version), null, true);
            return;
        }

        if (taskQuestionModel.listElearning != null && !taskQuestionModel.listElearning.isEmpty()) {
            showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(taskQuestionModel.listElearning, this));
            return;
        }

        if (taskQuestionModel.surveyid != null) {
            // Same deletion openSurvey performs when the user chooses to start a new task.
            getDBHelper().deleteQuestion(taskQuestionModel.surveyid);
        }
        SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
        DataSingletonHelper.getInstance().currentSurveyId = taskQuestionModel.surveyid;
        DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
        if (taskQuestionModel.arrQuestionModel != null && taskQuestionModel.arrQuestionModel.size() > 0) {
            SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
            Intent intent = new Intent(this, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();
            // The first question in the list becomes the current one in both the model and
            // DataSingletonHelper.
            taskQuestionModel.questionModel = taskQuestionModel.arrQuestionModel.get(0);
            DataSingletonHelper.getInstance().currentQuestionModel = taskQuestionModel.questionModel;
            bundle.putBoolean("isDoingTaskOffline", true);
            // Carries 0 from the intent, or -10 after the online fallback in getTaskDetail.
            bundle.putLong("recordIdOffline", recordIdOffline);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // With no questions stored, the user is told to download the task first, and
            // confirming closes this screen.
            Dialog dialog = DialogUtils.showAlertDialog(this, getString(R.string.key_download_task_before), (dialog1, which) -> {
                dialog1.dismiss();
                finish();
            });
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * businesspanelistid reuses customer_info_businessid, and "address" is a literal string.
     */
    private void openCustomerInfoActivity(SurveyIdModel surveyIdModel) {
        Bundle bundle = new Bundle();
        try {
            bundle.putString("customer_info_businessid", surveyIdModel.customer_info_businessid);
            bundle.putString("storelocationid", storeLocationId);
            bundle.putString("address", "address");
            bundle.putString("customer_surveyid", surveyIdModel.id);
            bundle.putString("record_id", surveyIdModel.recordId);
            bundle.putString("businesspanelistid", surveyIdModel.customer_info_businessid);
        } catch (Exception e) {

        }
        Intent intent = new Intent(this, CustomerInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onChosen(ArrayList<SurveyIdModel> surveys) {
        this.surveys = surveys;
    }

    /**
     * Arguments are copied into fields because getTaskDetailApi reads fields. If a saved copy of
     * the survey exists, "continue" keeps it, while "new one" deletes it and clears jump_list
     * before fetching; without a saved copy the reset always happens.
     */
    public void openSurvey(String surveyId, String storeLocationId, String recordId, String rd_id, String request_id) {
        this.surveyId = surveyId;
        this.storeLocationId = storeLocationId;
        this.recordId = recordId;
        this.rd_id = rd_id;
        this.request_id = request_id;
        if (getDBHelper().isSurveyExist(surveyId)) {
            DialogUtils.showAlertDialog(this, getString(R.string.key_msg_do_task), getString(R.string.key_continue), getString(R.string.key_new_one), (dialog, which) -> getTaskDetailApi(), (dialog, which) -> {
                getDBHelper().deleteQuestion(surveyId);
                DataSingletonHelper.getInstance().jump_list = null;
                getTaskDetailApi();
            }, false);
        } else {
            getDBHelper().deleteQuestion(surveyId);
            DataSingletonHelper.getInstance().jump_list = null;
            getTaskDetailApi();
        }
    }

    /**
     * Returns the locally stored questions for surveyid as the parsed model holds them. Missing
     * data, a null model or an exception gives an empty list. As a side effect it sets
     * currentSurveyId to the parsed model's id.
     */
    public List<QuestionModel> getTaskSavedOnLocal(String surveyid) {
        try {
            String taskData = AppHelper.dbHelper.getTaskListQuestion1(surveyid);
            if (!TextUtils.isEmpty(taskData)) {
                TaskQuestionModel model = ApiHelper.parseTaskOffline(taskData, null);
                if (model != null) {
                    DataSingletonHelper.getInstance().currentSurveyId = model.surveyid;
                    return model.arrQuestionModel;
                }
            }
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    /**
     * Blank ids are sent as "0". For example, a null storeLocationId and recordId "12" give
     * storelocationid=0 and record_id=12. request_id is left out when it is blank or "0", and
     * client_time is sent only when the preference is non-empty.
     */
    private void getTaskDetailApi() {
        Log.d("Dev", "getTaskDetailApi recordId: " + recordId + " recordIdOffline: " + recordIdOffline + " storeLocationId: " + storeLocationId);
        // Published before the request so later screens see the same ids the request used.
        DataSingletonHelper.getInstance().recordId = recordId;
        DataSingletonHelper.getInstance().rd_id = rd_id;
        DataSingletonHelper.getInstance().currentSurveyId = surveyId;
        DataSingletonHelper.getInstance().storeLocationId = storeLocationId;
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyId);
        if (!AppHelper.sp.getString("client_time", "").equals(""))
            params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));
        if (storeLocationId != null && !storeLocationId.equals(""))
            params.put("storelocationid", storeLocationId);
        else params.put("storelocationid", "0");
        if (recordId != null && !recordId.equals(""))
            params.put("record_id", recordId);
        else params.put("record_id", "0");
        if (rd_id != null && !rd_id.equals(""))
            params.put("rd_id", rd_id);
        else params.put("rd_id", "0");
        params.put("panelistid", AppHelper.sp.getString("userid", "0"));
        if (request_id != null && !request_id.equals("") && !request_id.equals("0"))
            params.put("request_id", request_id);
        getTaskDetail(params);
    }

    private void getTaskDetail(Map<String, String> params) {
        // Added to every request made through this method, on top of what getTaskDetailApi built.
        params.put("isStoreTask", "1");
        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable throwable, String message) {
                runOnUiThread(() -> hideWaiting());
                AppUtils.showPopupCallApiFailure(TaskListAfterCheckinActivity.this, (dialog, which) -> {
                    dialog.dismiss();
                    // Fallback after a failed request: marks the task offline, sets
                    // recordIdOffline to -10, and opens the stored copy under the requested
                    // surveyid.
                    SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                    recordIdOffline = -10L;
                    TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(AppHelper.dbHelper.getTaskListQuestion1(params.get("surveyid")), null);
                    if (taskQuestionModel != null) {
                        openTaskOffline(taskQuestionModel);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject jsonObject, final String response) {
                // check required E-learning
                if (KotlinHelper.Companion.isRequiredCompleteELearning(jsonObject)) {
                    hideWaiting();
                    showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(jsonObject, TaskListAfterCheckinActivity.this));
                    return;
                }
                runOnUiThread(() -> getTaskDetailSuccess(response));
            }
        });
    }

    private void getTaskDetailSuccess(final String response) {
        // Skips all UI work if the activity is already closing when the response arrives.
        if (!isFinishing()) {
            hideWaiting();
            try {
                TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(response);
                QuestionModel questionModel = taskQuestionModel.questionModel;
                // A result of 0 shows the server's message and keeps the user on this screen.
                if (questionModel.result == 0) {
                    GeneralHelper.showAlertDialog(this, getResources().getString(R.string.key_cannot_get_task), "" + taskQuestionModel.questionModel.message);
                    return;
                }
                SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
                DataSingletonHelper.getInstance().currentQuestionModel = questionModel;
                DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
                // The parsed question list is replaced by the locally saved questions, which is an
                // empty list when none are stored. The same model object is also stored as
                // currentTaskQuestionModelBundle.
                DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel = getTaskSavedOnLocal(taskQuestionModel.surveyid);
                DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;
                Intent intent = new Intent(this, SurveyQuestionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOpenSurveyOnline", true);
                bundle.putString("request_id", request_id);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                showDialogMessage(getString(R.string.key_cannot_get_task));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only for the exact string "5"; null and any other value give false. Both list-building
     * paths use it for the daily filter.
     */
    public static boolean isCheckTaskOneTimePerStorePerDay(String repeat_survey) {
        return (repeat_survey != null && repeat_survey.equals("5"));
    }
}
