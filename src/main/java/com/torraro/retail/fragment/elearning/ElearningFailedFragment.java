/*
 * Displays the result of a failed e-learning quiz and offers four actions: view answers, retake,
 * return to the main task screen, or go on to the next survey. The scores come from the
 * GetResultModel in the fragment arguments, and the hosting ElearningActivity handles most
 * actions. The next-survey actions read the shared e-learning survey model in DataSingletonHelper.
 * When there is exactly one next survey, it opens that survey directly by its verification type.
 * When there are several, it opens a task list screen. A regular survey is either fetched online
 * from /retail/TaskDetail, or rebuilt offline from the current task question model already held in
 * the singleton, before SurveyQuestionActivity starts.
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

public class ElearningFailedFragment extends Fragment {

    @BindView(R.id.tv_your_score) TextView tv_your_score;
    @BindView(R.id.tv_passing_score) TextView tv_passing_score;
    @BindView(R.id.btn_next_survey) Button btn_next_survey;

    ElearningActivity activity;
    /**
     * Because it is static, this holds whichever view was inflated most recently, shared by every
     * instance of this fragment.
     */
    private static View rootview;
    GetResultModel getResultModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        rootview = inflater.inflate(R.layout.fragment_elearning_failed, container, false);
        // Binding has to come after inflation and before the text views below are used, because
        // the bound fields stay null until then.
        ButterKnife.bind(this, rootview);
        // The cast requires the host to be an ElearningActivity; any other host throws a
        // ClassCastException here.
        activity = (ElearningActivity) getActivity();

        Bundle bundle = getArguments();
        // The arguments must carry a serializable "result_model". With no arguments bundle, the
        // next call throws a NullPointerException.
        getResultModel = (GetResultModel) bundle.getSerializable("result_model");

        // The text is the converted user_score, a space, and the key_points string; the
        // remaining-score line is built the same way.
        String yourScoreText = String.valueOf(AppUtils.convertStringToNumber(getResultModel.user_score)) + " " + activity.getResources().getString(R.string.key_points);
        tv_your_score.setText(yourScoreText);

        String remainScoreText = String.valueOf(AppUtils.convertStringToNumber(getResultModel.remain_score)) + " " + activity.getResources().getString(R.string.key_points);
        tv_passing_score.setText(remainScoreText);

        // This is the same check btnNextSurveyClicked repeats. INVISIBLE hides the button but
        // keeps its layout space.
        if(DataSingletonHelper.getInstance().elearningSurveyModel != null && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey != null && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() > 0) {
            btn_next_survey.setVisibility(View.VISIBLE);
        } else {
            btn_next_survey.setVisibility(View.INVISIBLE);
        }

        return rootview;
    }

    @OnClick
    public void btnViewAnswerClicked(){
        activity.sendGetAnswerRequest();
    }

    @OnClick
    public void btnRetakeClicked(){
        DataSingletonHelper.getInstance().isRetakeTheQuiz=true;
        // The retake flag is set before initData so that the activity can see the quiz is being
        // retaken while it reinitialises.
        activity.initData();
    }

    @OnClick
    public void btnDoTaskClicked(){
        // The activity's static state is reset first. CLEAR_TOP then removes any activities
        // stacked above an existing MainQAndMeActivity in the task.
        activity.resetStaticVariable();
        Intent intent = new Intent(activity, MainQAndMeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick
    public void btnNextSurveyClicked() {
        if(DataSingletonHelper.getInstance().elearningSurveyModel != null && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey != null && DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() > 0) {
            // A single next survey is opened directly; two or more go to the task list. Missing
            // stored ids are passed on as empty strings.
            if(DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.size() == 1) {
                openTask();
            } else {
                String storelocationid = AppHelper.sp.getString("storelocationid", "");
                String record_id = AppHelper.sp.getString("record_id", "");
                startTaskListAfterCheckinActivity(storelocationid, record_id, DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey);
            }
        }
    }

    private void openTask() {
        NextSurvey nextSurvey = DataSingletonHelper.getInstance().elearningSurveyModel.nextSurvey.get(0);
        // A null entry or verification type "551" does nothing.
        if(nextSurvey == null || (nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("551"))) {
            return;
        }
        if(nextSurvey.getVerificationtype() != null && (nextSurvey.getVerificationtype().equals("9"))) {//Elearning
            // When offline, type "9" returns without opening anything.
            if (AppHelper.isOnline()) {
                AppUtils.openElearning(activity, nextSurvey);
            }
            return;
        }

        // Type "552" opens the news screen online, or the offline task-list news screen when there
        // is no connection.
        if(nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("552")) {
            if (AppHelper.isOnline()) {
                AppUtils.openNewsActivity(activity, nextSurvey.getSurveyid(),true, null);
            } else {
                AppUtils.openTaskListNewsOffline(activity, nextSurvey.getSurveyid(), null);
            }
            return;
        }

        if (AppUtils.isValideId(nextSurvey.getSurveyid())) {
            // Stored questions for this survey id are deleted before either path runs, so they can
            // be replaced.
            AppHelper.dbHelper.deleteQuestion(nextSurvey.getSurveyid());//Delete existed questions with the same taskId
            if (AppHelper.isOnline()) {
                openSurveyOnline(nextSurvey.getSurveyid());
            } else {
                openSurveyOffline();
            }
        }
    }

    private void openSurveyOnline(String taskSurveyId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("surveyid", taskSurveyId);

            // A missing store location or record id is sent as "0" instead of being left out.
            if(!AppHelper.sp.getString("storelocationid", "").equals("")) {
                params.put("storelocationid", AppHelper.sp.getString("storelocationid", ""));
            } else {
                params.put("storelocationid", "0");
            }
            if(!AppHelper.sp.getString("record_id", "").equals("")) {
                params.put("record_id", AppHelper.sp.getString("record_id", ""));
            } else {
                params.put("record_id", "0");
            }

            // client_time is sent only when one is stored, after conversion through setTimeToDate.
            if(!AppHelper.sp.getString("client_time", "").equals("")) {
                params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));
            }

            params.put("rd_id", "0");
            params.put("panelistid", AppHelper.sp.getString("userid", "0"));

            // Any exception raised while building the parameters is caught here, so no request is
            // made.
            getTaskDetail(params);
        } catch (Exception ignored) {
        }
    }

    private void getTaskDetail(Map<String, String> params) {
        // The waiting indicator shown here is hidden on each callback path: the
        // e-learning-required path, success, and failure.
        activity.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject resultModel, String message) {

                final JSONObject response = resultModel;
                // If the server says an e-learning must be completed first, a message dialog is
                // shown and no survey is opened.
                if(KotlinHelper.Companion.isRequiredCompleteELearning(response)) {
                    activity.hideWaiting();
                    activity.showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(response, activity));
                    return;
                }

                activity.hideWaiting();
                // The success handling is posted to the UI thread because it shows dialogs and
                // starts activities.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getTaskDetailSuccess(response);
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception, String error) {
                // On failure the waiting indicator is hidden and no survey is opened.
                activity.hideWaiting();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    private void getTaskDetailSuccess(JSONObject response) {
        // The response can arrive after the activity is closing, and starting an activity from it
        // then would be invalid.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(response.toString());
        QuestionModel firstQuestionModel = taskQuestionModel.questionModel;
        // A result of 0 means the task cannot be opened, and the server's message is shown in an
        // alert.
        if (firstQuestionModel.result == 0) {
            GeneralHelper.showAlertDialog(activity, getResources().getString(R.string.key_cannot_get_task), "" + taskQuestionModel.questionModel.message);
            return;
        }

        // The parsed model is stored as both the current and the bundle task model, and its first
        // question becomes the current question.
        DataSingletonHelper.getInstance().currentQuestionModel = firstQuestionModel;
        DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
        DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;
        //Go to question activity
        Intent intent = new Intent(activity, SurveyQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOpenSurveyOnline", true);
        intent.putExtras(bundle);
        startActivity(intent);
        // The e-learning activity finishes once the survey screen has started.
        activity.finish();
    }

    private void openSurveyOffline() {
        try {
            Intent intent = new Intent(activity, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();
            // This depends on currentTaskQuestionModel already being set in the singleton. If it
            // is null, the exception is caught and the activity still finishes at the end.
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size() > 0) {
                for (int i = 0; i < DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size(); i++) {
                    QuestionModel question = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(i);
                    // Null questions, questions without a type, summary questions and type "40"
                    // questions are left untouched.
                    if (question == null || question.getType() == null || (question.summary != null) || question.getType().equals("40"))//Skip summary questions and type 40 questions
                    {
                        continue;
                    }
                    if (question.getType().equals("1")) {
                        // For type "1" questions with input type "100", each answer's number is
                        // cleared. For type "2", anserValues is cleared.
                        if (question.inputtype.equals("100")) {
                            if (question.lstAnswer != null && question.lstAnswer.size() > 0) {
                                for (int j = 0; j < question.lstAnswer.size(); j++) {
                                    question.lstAnswer.get(j).number = null;
                                }
                            }
                        }
                    } else if (question.getType().equals("2")) {
                        question.anserValues = null;
                    } else if (question.getType().equals("3")) {

                    } else if (question.getType().equals("6")) {

                    } else if (question.getType().equals("7")) {

                    } else if (question.getType().equals("8")) {

                    } else if (question.getType().equals("9")) {

                    } else if (question.getType().equals("18")) {

                    } else if (question.getType().equals("30")) {

                        if (question.list_in_product != null && question.list_in_product.equals("1")) {

                        }
                    }
                }
                // The first question in the list becomes the current one, even if the loop skipped
                // it.
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(0);
                DataSingletonHelper.getInstance().currentQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel;

                bundle.putBoolean("isDoingTaskOffline", true);
                // The offline record id -10 is the same value that the task list bundle carries.
                bundle.putLong("recordIdOffline", -10);
                bundle.putString("tasklistsurveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception ignored) {
        }
        // Runs whether or not the survey screen was started, including when the question list is
        // empty.
        activity.finish();
    }

    private void startTaskListAfterCheckinActivity(String storelocationid, String recordId, List<NextSurvey> arrayList) {
        //Don't display e-learning tasks in offline mode
        if(!AppHelper.isOnline()) {
            // The removal happens in place. The list passed in is the singleton's nextSurvey list,
            // so offline e-learning entries are removed from it too.
            Iterator<NextSurvey> iterator = arrayList.iterator();
            while(iterator.hasNext()) {
                NextSurvey mappedStoreItem = iterator.next();
                if(mappedStoreItem.getVerificationtype() != null && mappedStoreItem.getVerificationtype().equals("9")) {
                    iterator.remove();
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("storelocationid", storelocationid);
        bundle.putString("record_id", recordId);
        bundle.putLong("recordIdOffline", -10);
        // The raw cast requires the list to actually be an ArrayList whose elements can be stored
        // as Parcelables.
        bundle.putParcelableArrayList("nextSurveys", (ArrayList) arrayList);

        //open Survey List Screen
        Intent intent = new Intent(activity, TaskListAfterCheckinActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
