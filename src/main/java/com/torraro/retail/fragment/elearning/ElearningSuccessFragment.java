/*
 * Shows the user's score and remaining score after an e-learning quiz, read from a serialized
 * GetResultModel argument, and routes the follow-up buttons. The next-survey action reads the
 * nextSurvey list held in DataSingletonHelper. A single entry is opened directly according to its
 * verification type, and several entries are passed to TaskListAfterCheckinActivity. A regular
 * survey opened online posts to /retail/TaskDetail, stores the parsed TaskQuestionModel in the
 * singleton, then starts SurveyQuestionActivity. Offline, it reuses the singleton's current task
 * model instead. The fragment must be hosted by ElearningActivity, because it casts getActivity()
 * and calls that activity's waiting, dialog and reset methods.
 */
package com.torraro.retail.fragment.elearning;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.parser.GetResultModel;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ElearningSuccessFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView; the click handlers and network callbacks use it for
     * navigation, the progress indicator, dialogs and finish().
     */
    ElearningActivity activity;

    /**
     * Result passed under "result_model"; it stays null when there are no arguments or no such
     * key, and the score texts then keep their layout defaults.
     */
    GetResultModel getResultModel;

    @BindView(R.id.tv_your_score)
    TextView tv_your_score;

    @BindView(R.id.tv_passing_score)
    TextView tv_passing_score;

    @BindView(R.id.btn_next_survey)
    Button btn_next_survey;

    //region Override function
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_elearning_success, container, false);

        ButterKnife.bind(this, v);
        // The cast throws ClassCastException if this fragment is placed in any other activity.
        activity = (ElearningActivity) getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            getResultModel = (GetResultModel) bundle.getSerializable("result_model");
        }

        if (getResultModel != null) {
            // Each label is the converted number, a space, then the key_points string; the same
            // format is used for the remaining score below.
            String score = AppUtils.convertStringToNumber(getResultModel.user_score) + " " + activity.getResources().getString(R.string.key_points);
            tv_your_score.setText(score);

            String remains = AppUtils.convertStringToNumber(getResultModel.remain_score) + " " + activity.getResources().getString(R.string.key_points);
            tv_passing_score.setText(remains);
        }

        if (DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey != null
                && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() > 0) {
            btn_next_survey.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the other
            // views do not move when there is no next survey.
            btn_next_survey.setVisibility(View.INVISIBLE);
        }
        return v;
    }
    //endregion

    //region Action
    @OnClick
    public void btnViewAnswerClicked() {
        activity.sendGetAnswerRequest();
    }

    @OnClick
    public void btnDoTaskClicked() {
        // Static state of the host is reset before leaving; CLEAR_TOP finishes any activities
        // above an existing MainQAndMeActivity in the task and brings it forward.
        activity.resetStaticVariable();

        Intent intent = new Intent(activity, MainQAndMeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick
    public void btnNextSurveyClicked() {
        if (DataSingletonHelper.getInstance().elearningSurveyModel != null
                && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey != null
                && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() > 0) {

            // Exactly one entry opens that task directly, and two or more open the list screen; a
            // null or empty list does nothing.
            if (DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() == 1) {
                openTask();
            } else {
                // Store location and record id come from shared preferences, defaulting to "". The
                // list passed is the singleton's own list object, not a copy.
                startTaskListAfterCheckinActivity(AppHelper.sp.getString("storelocationid", ""),
                        AppHelper.sp.getString("record_id", ""),
                        DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey);
            }
        }
    }
    //endregion

    //region Main Task
    private void openTask() {
        // Only the first entry is used here; the caller has already checked that the list is
        // non-empty.
        NextSurvey survey = DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.get(0);
        if (survey == null) {
            return;
        }

        // A null verification type fails every comparison, including the null-safe "552".equals,
        // so it reaches the final branch and is treated as a regular survey.
        if (survey.getVerificationtype() != null && survey.getVerificationtype().equals("551")) {
            // verification type 551 is not opened from here
        } else if (survey.getVerificationtype() != null && survey.getVerificationtype().equals("9")) {
            if (AppHelper.isOnline()) {
                // Type "9" entries open only when online; offline the click has no effect.
                AppUtils.openElearning(activity, survey);
            }
        } else if ("552".equals(survey.getVerificationtype())) {
            if (AppHelper.isOnline()) {
                AppUtils.openNewsActivity(activity, survey.getSurveyid(), true, null);
            } else {
                AppUtils.openTaskListNewsOffline(activity, survey.getSurveyid(), null);
            }
        } else {
            if (AppUtils.isValideId(survey.getSurveyid())) {
                // Locally stored questions for this survey id are deleted before the survey is
                // loaded again online or offline.
                AppHelper.dbHelper.deleteQuestion(survey.getSurveyid());

                if (AppHelper.isOnline()) {
                    openSurveyOnline(survey.getSurveyid());
                } else {
                    openSurveyOffline();
                }
            }
        }
    }

    /**
     * Builds the TaskDetail request parameters. An empty saved storelocationid or record_id is
     * sent as "0", so an unsaved store gives storelocationid=0. client_time is sent only when one
     * was saved, after setTimeToDate converts it.
     */
    private void openSurveyOnline(String taskId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("surveyid", taskId);

            if (!AppHelper.sp.getString("storelocationid", "").equals("")) {
                params.put("storelocationid", AppHelper.sp.getString("storelocationid", ""));
            } else {
                params.put("storelocationid", "0");
            }
            if (!AppHelper.sp.getString("record_id", "").equals("")) {
                params.put("record_id", AppHelper.sp.getString("record_id", ""));
            } else {
                params.put("record_id", "0");
            }
            if (!AppHelper.sp.getString("client_time", "").equals("")) {
                params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));
            }

            // rd_id is different to record_id
            params.put("rd_id", "0");

            // The saved userid is sent as panelistid, with "0" when none is stored.
            params.put("panelistid", AppHelper.sp.getString("userid", "0"));

            getTaskDetail(params);
        } catch (Exception e) {
        }
    }

    /**
     * Offline start uses the question list already held in currentTaskQuestionModel. The loop only
     * touches questions with a non-null type, a null summary and a type other than "40". For type
     * "1" with inputtype "100", it clears each answer's number. For type "2", it clears
     * anserValues.
     */
    private void openSurveyOffline() {
        try {
            Intent intent = new Intent(activity, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();

            // With an empty question list no activity is started, but the host is still finished
            // below.
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size() > 0) {

                for (int i = 0; i < DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size(); i++) {
                    QuestionModel savedQuestion = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(i);

                    if (savedQuestion != null) {
                        if (savedQuestion.getType() != null) {
                            if (savedQuestion.summary == null) {
                                if (!savedQuestion.getType().equals("40")) {
                                    if (savedQuestion.getType().equals("1")) {
                                        if (savedQuestion.inputtype.equals("100")) {
                                            if (savedQuestion.lstAnswer != null) {
                                                if (savedQuestion.lstAnswer.size() > 0) {
                                                    for (int j = 0; j < savedQuestion.lstAnswer.size(); j++) {
                                                        savedQuestion.lstAnswer.get(j).number = null;
                                                    }
                                                }
                                            }
                                        }
                                    } else if (savedQuestion.getType().equals("2")) {
                                        savedQuestion.anserValues = null;
                                    } else {
                                        if (!savedQuestion.getType().equals("3") && !savedQuestion.getType().equals("6")
                                                && !savedQuestion.getType().equals("7") && !savedQuestion.getType().equals("8")
                                                && !savedQuestion.getType().equals("9") && !savedQuestion.getType().equals("18")) {
                                            if (savedQuestion.getType().equals("30")) {
                                                if (savedQuestion.list_in_product != null) {
                                                    if (savedQuestion.list_in_product.equals("1")) {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The first question becomes the current question both of the task model and of
                // the singleton.
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(0);
                DataSingletonHelper.getInstance().currentQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel;

                bundle.putBoolean("isDoingTaskOffline", true);
                // The same -10 offline record id is also passed by
                // startTaskListAfterCheckinActivity.
                bundle.putLong("recordIdOffline", -10L);
                bundle.putString("tasklistsurveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
        // Runs after the try/catch, so the host closes whether or not the survey screen was
        // started.
        activity.finish();
    }
    //endregion

    //region Get Task Detail
    private void getTaskDetail(Map<String, String> params) {

        // The waiting indicator is shown before the post, and both callbacks hide it again.
        activity.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject jsonObject, String message) {

                // if is required to complete before other
                KotlinHelper.Companion companion = KotlinHelper.Companion;
                // When this helper returns true for the response, the message it builds is shown
                // in a dialog and no survey is opened.
                boolean isRequired = companion.isRequiredCompleteELearning(jsonObject);
                if (isRequired) {
                    activity.hideWaiting();
                    String messageError = companion.getRequiredCompleteElearningMessage(jsonObject, activity);
                    activity.showDialogMessage(messageError);
                } else {
                    activity.hideWaiting();
                    // Parsing and navigation are posted to the UI thread because they start an
                    // activity and may show a dialog.
                    activity.runOnUiThread(() -> {
                        getTaskDetailSuccess(jsonObject);
                    });
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                activity.hideWaiting();
                activity.runOnUiThread(() -> {
                });
            }
        });
    }

    private void getTaskDetailSuccess(JSONObject jsonObject) {

        // The response can arrive after the host has begun closing; starting activities or dialogs
        // then is skipped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(jsonObject.toString());
        QuestionModel questionModel = taskQuestionModel.questionModel;

        // A result of 0 shows the server message in an alert and leaves the user here. Otherwise
        // the parsed models are stored in three singleton fields, then SurveyQuestionActivity is
        // started with isOpenSurveyOnline true and the host finishes.
        if (questionModel.result == 0) {
            GeneralHelper.showAlertDialog(activity, getResources().getString(R.string.key_cannot_get_task), "" + taskQuestionModel.questionModel.message);
        } else {
            DataSingletonHelper.getInstance().currentQuestionModel = questionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;

            Intent intent = new Intent(activity, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOpenSurveyOnline", true);
            intent.putExtras(bundle);
            startActivity(intent);
            activity.finish();
        }
    }
    //endregion

    //region Task List After Check In
    private void startTaskListAfterCheckinActivity(String storelocationid, String record_id, List<NextSurvey> nextSurveys) {
        // Offline, entries with verification type "9" are removed, matching openTask, which opens
        // that type only online. Because the caller passes the singleton's list, this also removes
        // them from the shared state.
        if (!AppHelper.isOnline()) {
            Iterator<NextSurvey> iter = nextSurveys.iterator();
            while (iter.hasNext()) {
                NextSurvey nextSurvey = iter.next();
                if (nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("9")) {
                    iter.remove();
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("storelocationid", storelocationid);
        bundle.putString("record_id", record_id);
        bundle.putLong("recordIdOffline", -10);
        // The cast needs the list to be an ArrayList, otherwise it throws ClassCastException.
        bundle.putParcelableArrayList("nextSurveys", (ArrayList<NextSurvey>) nextSurveys);
        Intent intent = new Intent(activity, TaskListAfterCheckinActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    //endregion
}
