/*
 * Drives an e-learning task's intro screen. initData() picks a path from the launch extras and the
 * shared DataSingletonHelper state, sendRequest() fetches the survey details and enables the start
 * button, and btnStartClick() then opens the survey, shows ELearningFragment in ll_container, or
 * hands off to ElearningVideoActivity. Opening the survey goes through CustomRequest.openSurvey
 * with this activity as listener, so requestSuccess() receives the first question and moves on to
 * SurveyQuestionActivity. A launch carrying a result model shows the success or failed fragment
 * instead, and sendGetAnswerRequest() loads stored answers for review. Most state passes between
 * screens through the DataSingletonHelper singleton rather than intent extras.
 */
package com.torraro.retail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.fragment.commonMain.WaitingFragment;
import com.torraro.retail.fragment.elearning.ELearningFragment;
import com.torraro.retail.fragment.elearning.ElearningFailedFragment;
import com.torraro.retail.fragment.elearning.ElearningSuccessFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.RequestListener;
import com.torraro.retail.models.ElearningSurveyModel;
import com.torraro.retail.models.GetElearningAnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.parser.GetResultModel;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ElearningActivity extends BaseActivity implements RequestListener {

    /**
     * Views filled in by ButterKnife.bind(this) in onCreate; they are null before that call.
     */
    @BindView(R.id.iv_introducing_photo)
    ImageView iv_introducing_photo;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_description)
    TextView tv_description;

    @BindView(R.id.ll_container)
    LinearLayout ll_container;

    @BindView(R.id.btn_start)
    Button btn_start;

    /**
     * Assigned in initData() only when the activity is not returning from the video screen; every
     * fragment method below uses it.
     */
    FragmentManager fragmentManager;

    public WaitingFragment waitingFragment;

    public TaskModel taskModel;

    GetResultModel getResultModel;

    /**
     * Starts as an empty model in initData() and is replaced by the server's copy in
     * sendRequest(); btnStartClick() reads have_content and content_type from it.
     */
    public ElearningSurveyModel elearningSurveyModel;

    /**
     * True when the launch extras carry is_from_elearning_video_activity, in which case the survey
     * is opened straight away.
     */
    public boolean isFromVideoActivity;

    private QuestionModel mQuestionModel;

    private TaskQuestionModel taskQuestionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elearning);
        // Binding has to happen before initData(), which writes to ll_container, btn_start and the
        // text views.
        ButterKnife.bind(this);
        initData();
    }

    public void initData() {
        if (getIntent() == null)
            return;

        ll_container.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            isFromVideoActivity = bundle.getBoolean("is_from_elearning_video_activity");

        // Returning from the video: the shared survey model stored by sendRequest() supplies the
        // survey id; without it there is nothing to open, so the activity closes.
        if (isFromVideoActivity) {
            if (DataSingletonHelper.getInstance().elearningSurveyModel != null) {
                showWaiting();
                // The reply to this call arrives in requestSuccess().
                CustomRequest.openSurvey(this, DataSingletonHelper.getInstance().elearningSurveyModel.surveyid, "0", this);
            } else {
                finish();
            }

        } else {
            // The intent's task model wins over the shared one; with neither, the user is sent to
            // MainQAndMeActivity and nothing else is set up.
            if (bundle != null)
                taskModel = (TaskModel) bundle.getSerializable("task_model");
            if (taskModel == null)
                taskModel = DataSingletonHelper.getInstance().taskModel;
            if (taskModel == null) {
                Intent intent = new Intent(this, MainQAndMeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }

            fragmentManager = getSupportFragmentManager();
            waitingFragment = WaitingFragment.waitingFragment();
            // Empty placeholder until sendRequest() stores the server's model here.
            elearningSurveyModel = new ElearningSurveyModel();

            if (bundle != null)
                getResultModel = (GetResultModel) bundle.getSerializable("result_model");
            // A result model means a quiz was finished: unless a retake was requested, the locally
            // stored questions of the current survey are deleted, and status "1" shows the success
            // fragment while any other status shows the failed one.
            if (getResultModel != null && !DataSingletonHelper.getInstance().isRetakeTheQuiz) {
                AppHelper.dbHelper.deleteQuestion(DataSingletonHelper.getInstance().currentSurveyId);
                if (getResultModel.status.equals("1")) {
                    createELearningSuccessFragment();
                } else {
                    createELearningFailedFragment();
                }

            } else {
                if (taskModel != null) {
                    // A fresh start clears the retake flag and keeps the start button selected and
                    // unclickable until sendRequest() succeeds and re-enables it.
                    DataSingletonHelper.getInstance().isRetakeTheQuiz = false;
                    btn_start.setSelected(true);
                    btn_start.setClickable(false);
                    // After a push the task's own title, description and image are not shown
                    // first; the server reply fills them in on either path.
                    if (DataSingletonHelper.getInstance().isFromPush)
                        sendRequest();
                    else {
                        tv_title.setText(RVAdapterTaskList.getSurveyTitle(taskModel.title, taskModel.surveyEnglishName));
                        tv_description.setText(taskModel.description);
                        Glide.with(this).load(taskModel.image).fitCenter().into(iv_introducing_photo);
                        sendRequest();
                    }
                }
            }
        }
    }

    @OnClick(R.id.btn_start)
    public void btnStartClick() {
        // Hidden on every branch here; only a later successful sendRequest() shows it again.
        btn_start.setVisibility(View.GONE);
        // Routing by the server model: have_content other than "1" opens the survey directly; with
        // content, "youtube" goes to ElearningVideoActivity and every other type, vimeo included,
        // shows ELearningFragment. For example have_content "1" with content_type "youtube" calls
        // startELearningVideoActivity().
        if (!elearningSurveyModel.have_content.equals("1")) {
            showWaiting();
            CustomRequest.openSurvey(this, elearningSurveyModel.surveyid, "0", this);
        } else {
            if ("vimeo".equals(elearningSurveyModel.content_type)) {
                ll_container.setVisibility(View.VISIBLE);
                createELearningFragment();

            } else {
                if (elearningSurveyModel.content_type.equals("youtube")) {
                    startELearningVideoActivity();
                } else {
                    ll_container.setVisibility(View.VISIBLE);
                    createELearningFragment();
                }
            }
        }
    }

    /**
     * Reuses the fragment tagged fragment_elearning if the manager still holds one, otherwise
     * creates it; only the creating transaction is pushed on the back stack.
     */
    private void createELearningFragment() {
        ll_container.setVisibility(View.VISIBLE);
        Fragment fragment = (ELearningFragment) fragmentManager.findFragmentByTag("fragment_elearning");
        Bundle arguments = new Bundle();
        arguments.putSerializable("elearning_survey_model", elearningSurveyModel);
        if (fragment == null) {
            fragment = new ELearningFragment();
            fragment.setArguments(arguments);
            fragmentManager.beginTransaction().replace(R.id.ll_container, fragment, "fragment_elearning").addToBackStack("fragment_elearning").commit();
        } else {
            // The existing arguments bundle is cleared and refilled in place; a reused fragment
            // that has no bundle gets no new arguments.
            Bundle argument = fragment.getArguments();
            if (argument != null) {
                argument.clear();
                argument.putAll(arguments);
            }
            fragmentManager.beginTransaction().replace(R.id.ll_container, fragment, "fragment_elearning").commit();
        }
    }

    private void startELearningVideoActivity() {
        // The survey model travels as a serializable extra under elearning_survey_model; CLEAR_TOP
        // closes activities above an existing instance of the video screen, and this activity is
        // not finished here.
        Intent intent = new Intent(this, ElearningVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("elearning_survey_model", elearningSurveyModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void sendRequest() {
        // The waiting indicator stays up until one of the two callbacks hides it.
        showWaiting();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("surveyid", taskModel.surveyid);

        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject jsonObject, String message) {
                hideWaiting();
                // runOnUiThread keeps the view updates on the main thread whichever thread
                // delivers the reply; hideWaiting() runs before that hop.
                ElearningActivity.this.runOnUiThread(() -> {
                    try {
                        // The survey object is copied into this activity, the singleton and the
                        // shared task model; if any step throws, the exception is only printed and
                        // the start button stays disabled because the re-enable lines come last.
                        JSONObject surveyJson = jsonObject.getJSONObject("survey");
                        elearningSurveyModel = new Gson().fromJson(surveyJson.toString(), ElearningSurveyModel.class);
                        DataSingletonHelper.getInstance().elearningSurveyModel = elearningSurveyModel;
                        DataSingletonHelper.getInstance().totalquestion = elearningSurveyModel.total_question;
                        DataSingletonHelper.getInstance().currentSurveyId = elearningSurveyModel.surveyid;
                        DataSingletonHelper.getInstance().taskModel.displaytitle = elearningSurveyModel.displaytitle;
                        DataSingletonHelper.getInstance().taskModel.description = elearningSurveyModel.description;
                        DataSingletonHelper.getInstance().taskModel.image = elearningSurveyModel.image;
                        tv_title.setText(elearningSurveyModel.displaytitle);
                        tv_description.setText(elearningSurveyModel.description);
                        Glide.with(ElearningActivity.this).load(elearningSurveyModel.image).fitCenter().into(iv_introducing_photo);
                        btn_start.setSelected(false);
                        btn_start.setClickable(true);
                        btn_start.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String message) {
                hideWaiting();
            }
        };

        HttpRetrofitClientBase.getInstance().executePost("/RetailElearning/GetElearningDetail", parameters, baseObserver);
    }

    /**
     * Receives the openSurvey reply and parses the first question; result 0 shows the server
     * message in an error dialog and stays here, otherwise the question becomes the shared current
     * question and SurveyQuestionActivity starts with is_from_elearning_activity while this
     * activity finishes. Any exception is printed and leaves the screen as it is.
     */
    @Override
    public void requestSuccess(JSONObject responseObject) {
        try {
            taskQuestionModel = ApiHelper.parseElearningNextQuestion(responseObject.toString());
            // The survey id comes from the shared task model, not from the reply.
            taskQuestionModel.surveyid = DataSingletonHelper.getInstance().taskModel.surveyid;
            mQuestionModel = taskQuestionModel.questionModel;

            if (taskQuestionModel.questionModel.result == 0) {
                // Concatenating with "" turns a null message into the text "null" instead of
                // failing.
                GeneralHelper.showAlertDialog(this, getResources().getString(R.string.checkout_error), "" + taskQuestionModel.questionModel.message);
                return;
            }

            DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
            // The survey name is taken from the shared survey model stored by sendRequest().
            DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyname = DataSingletonHelper.getInstance().elearningSurveyModel.displaytitle;
            Intent intent = new Intent(this, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_elearning_activity", true);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the passed-quiz result with the same reuse and back-stack rule as
     * createELearningFragment(), passing the result model as the only argument; the start button
     * is hidden since nothing remains to start.
     */
    public void createELearningSuccessFragment() {
        ll_container.setVisibility(View.VISIBLE);
        btn_start.setVisibility(View.GONE);
        Fragment fragment = (ElearningSuccessFragment) fragmentManager.findFragmentByTag("fragment_elearning_success");
        Bundle arguments = new Bundle();
        arguments.putSerializable("result_model", getResultModel);

        if (fragment == null) {
            fragment = new ElearningSuccessFragment();
            fragment.setArguments(arguments);
            fragmentManager.beginTransaction().replace(R.id.ll_container, fragment, "fragment_elearning_success").addToBackStack("fragment_elearning_success").commit();

        } else {
            if (fragment.getArguments() != null) {
                fragment.getArguments().clear();
                fragment.getArguments().putAll(arguments);
            }
            fragmentManager.beginTransaction().replace(R.id.ll_container, fragment, "fragment_elearning_success").commit();
        }
    }

    /**
     * Failed-result counterpart, differing only in fragment class and the tag
     * fragment_elearning_failed.
     */
    public void createELearningFailedFragment() {
        ll_container.setVisibility(View.VISIBLE);
        btn_start.setVisibility(View.GONE);
        Fragment fragment = (ElearningFailedFragment) fragmentManager.findFragmentByTag("fragment_elearning_failed");
        Bundle arguments = new Bundle();
        arguments.putSerializable("result_model", getResultModel);
        if (fragment == null) {
            fragment = new ElearningFailedFragment();
            fragment.setArguments(arguments);
            fragmentManager.beginTransaction().replace(R.id.ll_container, fragment, "fragment_elearning_failed").addToBackStack("fragment_elearning_failed").commit();

        } else {
            if (fragment.getArguments() != null) {
                fragment.getArguments().clear();
                fragment.getArguments().putAll(arguments);
            }
            fragmentManager.beginTransaction().replace(R.id.ll_container, fragment, "fragment_elearning_failed").commit();
        }
    }

    /**
     * Loads the user's stored answers for the current survey for review; panelistid is the saved
     * userid preference, or an empty string if none is stored.
     */
    public void sendGetAnswerRequest() {
        showWaiting();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("panelistid", AppHelper.sp.getString("userid", ""));
        parameters.put("surveyid", DataSingletonHelper.getInstance().currentSurveyId);

        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject jsonObject, String message) {
                hideWaiting();
                ElearningActivity.this.runOnUiThread(() -> {
                    DataSingletonHelper.getInstance().getElearningAnswerModel = new Gson().fromJson(jsonObject.toString(), GetElearningAnswerModel.class);
                    // The review opens at question index 0 and totalquestion is the size of the
                    // answer list, so a reply with 5 questions starts at question 0 of 5; the list
                    // must hold at least one question since get(0) is read unconditionally.
                    taskQuestionModel = ApiHelper.parseElearningNextQuestion(DataSingletonHelper.getInstance().getElearningAnswerModel.questions.get(0), 0);
                    taskQuestionModel.questionModel.totalquestion = DataSingletonHelper.getInstance().getElearningAnswerModel.questions.size();
                    taskQuestionModel.surveyid = DataSingletonHelper.getInstance().currentSurveyId;
                    mQuestionModel = taskQuestionModel.questionModel;
                    DataSingletonHelper.getInstance().currentQuestionModel = mQuestionModel;
                    DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
                    // The survey name comes from this activity's taskModel, so initData() must
                    // have set it.
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyname = taskModel.displaytitle;
                    Intent intent = new Intent(ElearningActivity.this, SurveyQuestionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_show_answer", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    // Unlike requestSuccess(), this activity is not finished after the launch.
                    startActivity(intent);
                });
            }

            @Override
            public void onFailure(Throwable e, String message) {
                hideWaiting();
            }
        };

        HttpRetrofitClientBase.getInstance().executePost("/RetailElearning/GetElearningAnswers", parameters, baseObserver);
    }

    /**
     * The close icon acts like the system back action, so a fragment on the back stack is popped
     * before the activity closes.
     */
    @OnClick(R.id.iv_close)
    public void ivCloseClickec(){
        onBackPressed();
    }

    /**
     * Clears the shared task, survey, answer and result models, the question total, survey id and
     * jump list, and the offline-task close flag, so a later survey does not pick up this one's
     * state.
     */
    public void resetStaticVariable() {
        DataSingletonHelper.getInstance().taskModel = null;
        DataSingletonHelper.getInstance().elearningSurveyModel = null;
        DataSingletonHelper.getInstance().getElearningAnswerModel = null;
        DataSingletonHelper.getInstance().totalquestion = null;
        DataSingletonHelper.getInstance().currentSurveyId = null;
        DataSingletonHelper.getInstance().getResultModel = null;
        DataSingletonHelper.getInstance().jump_list = null;
        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(false);
    }
}
