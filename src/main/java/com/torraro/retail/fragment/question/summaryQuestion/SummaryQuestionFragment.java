/*
 * Shows the summary step of a question flow. onCreateView inflates the layout and binds its views,
 * then initView fills the question counter, the progress bar, an order list and the cash, voucher,
 * total and gap amounts from the QuestionModel passed under the argument key question. The back
 * button saves and then returns to the previous question. The next button builds a PostAnswerModel
 * that carries the summary with no answers and passes it to the inherited getContradictionMessage.
 * continueNextQuestion writes a local record, then posts online or moves to the next question
 * offline.
 */
package com.torraro.retail.fragment.question.summaryQuestion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.RVAdapterShowSummaryQuestion;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * questionActivity, mQuestionModel and the navigation and indicator helpers used below are
 * inherited, not declared here.
 */
public class SummaryQuestionFragment extends BaseQuestionFragment {


    /**
     * Static, so every instance shares it; each initView overwrites it, and saveData,
     * checkAndSubmitResponse and continueNextQuestion read whichever model was stored last.
     */
    public static QuestionModel questionModel;
    @BindView(R.id.et_cash)
    TextView et_cash;
    @BindView(R.id.et_voucher)
    TextView et_voucher;
    @BindView(R.id.et_total)
    TextView et_total;
    @BindView(R.id.et_gap)
    TextView et_gap;

    @BindView(R.id.rv_order)
    RecyclerView rv_order;
    RVAdapterShowSummaryQuestion rvAdapterShowSummaryQuestion;
    private LinearLayoutManager llm;


    @BindView(R.id.tvNumOfQuestions)
    TextView tvNumOfQuestions;
    @BindView(R.id.pb_index_indicator)
    ProgressBar pb_index_indicator;
    @BindView(R.id.rv_indicator)
    RecyclerView rv_indicator;


    private View rootView;

    /**
     * Captured once when the fragment is created, so every submitted date is that moment's date,
     * not the moment of the click.
     */
    public Calendar calendar = Calendar.getInstance();


    /**
     * Left empty; this fragment loads its data in initView from the fragment arguments.
     */
    @Override
    protected void initDataQuestion() {

    }

    /**
     * Always false, so this step is never reported as having an edited answer.
     */
    @Override
    public boolean isAnswerChanged() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_show_summary_question, container, false);

        // Must come before initView, which writes into the bound views.
        ButterKnife.bind(this, rootView);

        initView();

        // Runs after initView, by which point mQuestionModel holds the question taken from the
        // arguments.
        saveRedoData();

        return rootView;
    }

    private void initView() {
        // A null arguments bundle, a wrong argument type or a null questionActivity throws here;
        // the catch shows a toast and leaves the remaining views as the layout set them.
        try {
            questionModel = (QuestionModel) getArguments().getSerializable("question");

            // The inherited field gets the same object, for the base helpers that read
            // mQuestionModel.
            mQuestionModel = questionModel;

            if (questionModel != null) {
                int index = questionModel.index;
                int totalquestion = questionModel.totalquestion;

                // For index 3 of 10, the label reads "3 / 10" and the bar is filled to 3 out of a
                // maximum of 10.
                tvNumOfQuestions.setText(index + " / " + totalquestion);
                pb_index_indicator.setMax(totalquestion);
                pb_index_indicator.setProgress(index);

                llm = new LinearLayoutManager(questionActivity.getBaseContext());
                rvAdapterShowSummaryQuestion = new RVAdapterShowSummaryQuestion(questionActivity);
                rv_order.setLayoutManager(llm);
                rv_order.setAdapter(rvAdapterShowSummaryQuestion);

                // Each level is null-checked on its own, so a missing order list, collection or
                // single amount only leaves that one view unchanged.
                if (questionModel.summary != null) {
                    if (questionModel.summary.order != null) {
                        rvAdapterShowSummaryQuestion.setOrderSummaries(questionModel.summary.order);
                    }
                    if (questionModel.summary.collection != null) {
                        if (questionModel.summary.collection.cash != null &&
                                questionModel.summary.collection.cash.amt != null)

                            et_cash.setText(questionModel.summary.collection.cash.amt);

                        if (questionModel.summary.collection.voucher != null &&
                                questionModel.summary.collection.voucher.amt != null)
                            et_voucher.setText(questionModel.summary.collection.voucher.amt);

                        if (questionModel.summary.collection.total != null &&
                                questionModel.summary.collection.total.amt != null)
                            et_total.setText(questionModel.summary.collection.total.amt);

                        if (questionModel.summary.collection.gap != null &&
                                questionModel.summary.collection.gap.amt != null)
                            et_gap.setText(questionModel.summary.collection.gap.amt);
                    }
                }
            }


        } catch (Exception e) {
            // The toast uses AppHelper's application context rather than the fragment's.
            Toast.makeText(AppHelper.getAppContext(), R.string.txt_having_error, Toast.LENGTH_SHORT).show();
        }

        // Outside the try, so the indicator is set up even after a failure, using whatever
        // mQuestionModel holds then, which may be null.
        setQuestionIndicatorData(mQuestionModel, rv_indicator);
    }

    @OnClick(R.id.btn_go_previous)
    public void onBackClick() {
        // Saving comes first so that the record is written before goBackQuestion moves away from
        // this question.
        saveData();
        questionActivity.goBackQuestion();

    }

    /**
     * The catch is empty, so no exception from saving ever stops onBackClick from going on to
     * navigate.
     */
    @Override
    public void saveData() {
        try {
            ArrayList answers = new ArrayList<>();
            if (answers.size() > 0) {
                PostAnswerQuestionModel answerQuestion = new PostAnswerQuestionModel("" + (calendar.get(Calendar.DATE) < 10 ? "0" + calendar.get(Calendar.DATE) : calendar.get(Calendar.DATE)) + "/" + (calendar.get(Calendar.MONTH) < 9 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR), questionModel.inputtype, "" + questionModel.imageonly, questionModel.categoryid, questionModel.typeFilter, questionModel.getQuestionId(),
                        "" + questionModel.endQuestion, answers, questionModel.getType(),  mQuestionModel.currentAudioName);
                answerQuestion.summary = questionModel.summary;
                PostAnswerModel postAnswerModel = new PostAnswerModel(questionModel.lastquestion, AppHelper.sp.getString("userid", ""), "" + questionModel.totalquestion, DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                        answerQuestion, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid, DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{}, DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);

                QuestionDataModel questionDataModel = new QuestionDataModel();
                questionDataModel.pubdate = "" + (calendar.get(Calendar.DATE) < 10 ? "0" + calendar.get(Calendar.DATE) : calendar.get(Calendar.DATE)) + "/" + (calendar.get(Calendar.MONTH) < 9 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR);
                questionDataModel.pubdate = postAnswerModel.questions.pubdate;
                questionDataModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
                questionDataModel.panelistid = AppHelper.sp.getString("userid", "");
                questionDataModel.questionid = questionModel.getQuestionId();
                questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions.answers);

                AppHelper.dbHelper.createQuestionRecord(questionDataModel);

                AppHelper.hideKeyboard(getActivity());
            }
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.btn_go_next)
    public void onNextClick() {
        // The keyboard is hidden before the submission starts, so it does not stay open over the
        // next screen.
        AppHelper.hideKeyboard(getActivity());

        checkAndSubmitResponse(true);
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        // The date is built as day/month/year with zero padding; Calendar.MONTH counts from 0,
        // hence the +1 and the test for below 9. Day 5 with MONTH 2 gives "05/03/" followed by the
        // year. The answers list is null and the summary is attached instead.
        PostAnswerQuestionModel answerQuestion = new PostAnswerQuestionModel("" + (calendar.get(Calendar.DATE) < 10 ? "0" + calendar.get(Calendar.DATE) : calendar.get(Calendar.DATE)) + "/" + (calendar.get(Calendar.MONTH) < 9 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR), questionModel.inputtype, "" + questionModel.imageonly, questionModel.categoryid, questionModel.typeFilter, questionModel.getQuestionId(),
                "" + questionModel.endQuestion, null, questionModel.getType(),  mQuestionModel.currentAudioName);
        answerQuestion.summary = questionModel.summary;
        // The task fields come from the DataSingletonHelper singleton; a null questionAnswered
        // becomes an empty array, a missing userid becomes "" and a missing store location becomes
        // "0".
        PostAnswerModel postAnswerModel = new PostAnswerModel(questionModel.lastquestion, AppHelper.sp.getString("userid", ""), "" + questionModel.totalquestion, DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                answerQuestion, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid, DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{}, DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);

        // Only a forward move runs the contradiction check; with isNext false the caller just gets
        // the built model back.
        if (isNext) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        }

        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradictingChecked) {
        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = postAnswerModel.questions.pubdate;
        questionDataModel.surveyid = postAnswerModel.surveyid;
        questionDataModel.panelistid = postAnswerModel.panelistid;
        questionDataModel.questionid = postAnswerModel.questions.questionid;
        questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions.answers);

        // The local record is written before the branch, so both the online and the offline path
        // keep a copy.
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);

        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            // Offline, the flow moves on directly, using the question's index, whether the survey
            // ends here, and its nextquestion value.
            goNextQuestion(postAnswerModel, questionModel.index, null, AppUtils.isEndSurvey(questionModel), questionModel.nextquestion);

        }
    }
}
