/*
 * Shows one numeric-input survey question with its text, position and progress, a list of number
 * rows in RVAdapterNumberInputQuestion, optional descriptions, a remaining-share counter and a
 * copy-previous-values button. initView builds the adapter, takes rows either straight from the
 * question or filtered by piping from another question's saved answer, then restores earlier input
 * from the local record, redo data or the offline task list. Row edits return through
 * onItemChanged. Next runs checkAndSubmitResponse, which validates and builds a PostAnswerModel.
 * Back runs saveData, which stores non-blank answers locally without validation.
 */
package com.torraro.retail.fragment.question.numberInputQuestion;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.adapters.RVAdapterNumberInputQuestion;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.PipingModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.PhotoAttachmentView;
import com.torraro.retail.view.TextViewHTML;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Implements ItemActionChangeListener so the adapter can report every row edit back through
 * onItemChanged.
 */
public class NumberInputQuestionFragment extends BaseQuestionFragment implements ItemActionChangeListener {
    @BindView(R.id.tvNumOfQuestions)
    TextView tvNumOfQuestions;
    @BindView(R.id.rv_content)
    RecyclerView rv_content;
    @BindView(R.id.iv_pic_survey)
    ImageView iv_pic_survey;
    @BindView(R.id.txt_question)
    TextViewHTML txt_question;
    @BindView(R.id.tv_tip)
    CustomTextView tv_tip;
    @BindView(R.id.rv_indicator)
    RecyclerView rv_indicator;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.iv_instruction)
    ImageView iv_instruction;
    @BindView(R.id.pb_index_indicator)
    ProgressBar pb_index_indicator;
    @BindView(R.id.llDescritionImages)
    LinearLayout llDescritionImages;
    @BindView(R.id.linearAttachments)
    LinearLayout linearAttachments;
    @BindView(R.id.tvDescription)
    HtmlTextView tvDescription;
    @BindView(R.id.ivDynamicDescription)
    ImageView ivDynamicDescription;
    @BindView(R.id.tv_remaining)
    TextView tvRemaining;
    @BindView(R.id.fl_copy)
    FrameLayout flCopy;

    /**
     * The question shown here; initView points it and the inherited mQuestionModel at the same
     * object, and the methods below use the two references interchangeably.
     */
    public QuestionModel questionModel;
    /**
     * Built in initView only when a question is available; it owns the answer rows (lstAnswer)
     * whose number and numberD values the share and remaining calculations read.
     */
    private RVAdapterNumberInputQuestion rvAdapterNumberInputQuestion;
    /**
     * Piping settings parsed from the question's piping JSON; null means the rows are shown
     * unfiltered.
     */
    private PipingModel mPipingModel;
    /**
     * Source question of the piping, found by pipingFilter in the locally saved task; stays null
     * when no match is found.
     */
    private QuestionModel mPipingQuestionModel;

    /**
     * Taken once when the fragment is created, so every date saveData builds reflects that moment
     * and not the time of saving.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initView because initView writes straight into them; saveRedoData
        // then runs once the answers have been loaded.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView();
        saveRedoData();
        return rootView;
    }

    private void initView() {
        // A question passed in the "question" argument wins; without it the fragment falls back to
        // the mQuestionModel already set on the base class.
        if (getArguments() != null && getArguments().getSerializable("question") != null) {
            questionModel = (QuestionModel) getArguments().getSerializable("question");
        }
        // Keeps both fields referring to one model, so code that reads either sees the same data.
        if (questionModel != null) {
            mQuestionModel = questionModel;
        } else if(mQuestionModel != null){
            questionModel = mQuestionModel;
        }

        // The header picture comes from the shared task image and loads only when both the image
        // and the view exist.
        if (DataSingletonHelper.getInstance().taskImage != null&& iv_pic_survey!=null) {
            Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage).centerCrop().into(iv_pic_survey);
        }
        if (questionModel != null) {
            // hien thi noi dung cau hoi
            String question = questionModel.getName();
            if(question != null)
                txt_question.setText(Html.fromHtml(question.replaceAll("<=","&#60;&#61;")));

            int index = questionModel.index;
            int totalquestion = questionModel.totalquestion;
            // hien thi so 1/200
            if(tvNumOfQuestions != null)
                tvNumOfQuestions.setText(index + " / " + totalquestion);
            // hien thi progress bar
            if(pb_index_indicator != null) {
                // The bar's maximum is the total and its progress is the index; for example, index
                // 3 of 20 shows "3 / 20" and a bar three twentieths full.
                pb_index_indicator.setMax(totalquestion);
                pb_index_indicator.setProgress(index);
            }

            // hien thi ds cau tra loi
            rvAdapterNumberInputQuestion = new RVAdapterNumberInputQuestion(questionActivity);
            // The adapter gets the unit, the question and this fragment as its change listener
            // before any rows are handed to it.
            rvAdapterNumberInputQuestion.unit = questionModel.unit;
            rvAdapterNumberInputQuestion.setQuestionModel(questionModel);
            rvAdapterNumberInputQuestion.setItemActionChangeListener(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(questionActivity.getBaseContext());
            rv_content.setLayoutManager(linearLayoutManager);
            rv_content.setAdapter(rvAdapterNumberInputQuestion);

            // Tra loi piping
            mPipingModel = getPipingModel();
            if (mPipingModel != null) {
                List<AnswerModel> answers = pipingFilter();
                rvAdapterNumberInputQuestion.setListAnswer(answers);
            } else {
                rvAdapterNumberInputQuestion.setListAnswer(questionModel.lstAnswer);
            }

            // Rows must already be in the adapter here, because initData writes restored values
            // into them through setAnswer.
            initData();
            initLongDescription();
            rvAdapterNumberInputQuestion.setFreeText(isFreeText());
        }
        // The indicator list is filled only when the layout contains it.
        if (rv_indicator != null){
            setQuestionIndicatorData(mQuestionModel, rv_indicator);
        }
        // The remaining counter is shown only for share questions that have no "other" option (see
        // isShowRemaining).
        if(isShowRemaining()){
            initRemainingSharePercent();
        }
        // Runs last so the copy button can look at the rows as restored by initData.
        initPreviousInput();
    }

    /**
     * Restores earlier input from one of three sources, tried in order: the local per-question
     * record, the redo data attached to the question, and the offline task list when an offline
     * task is being edited. Only the first source that applies is used.
     */
    private void initData() {
        QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(), questionModel.getQuestionId());
        if (questionDataModel != null) {//da tra loi
                // The local record holds only a JSON array of answers, in the shape saveData and
                // saveToDatabase write. A parse failure is printed and leaves the rows as they
                // were.
                Gson gs = new Gson();
                Type listDataType = new TypeToken<List<PostAnswerAnswerModel>>() {
                }.getType();
                List<PostAnswerAnswerModel> post_data = null;
                try {
                    post_data = gs.fromJson(questionDataModel.useranswer, listDataType);
                    rvAdapterNumberInputQuestion.setAnswer(post_data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        } else {//chua tra loi
            // task redo online or group question redo offline
            if (questionModel.data_redo != null && questionModel.data_redo.size() > 0) {
                // Each redo entry is matched to a row by brandid equal to answerId, and its
                // number_unit becomes the row's text and numeric value. For example, brandid "7"
                // with number_unit "12" sets row 7 to 12. If formatting or parsing fails, numberD
                // keeps its old value.
                for (int i = 0; i < questionModel.data_redo.size(); i++) {
                    for (int j = 0; j < questionModel.lstAnswer.size(); j++) {
                        if (questionModel.data_redo.get(i).brandid.equals(questionModel.lstAnswer.get(j).answerId)) {
                            questionModel.lstAnswer.get(j).number = questionModel.data_redo.get(i).number_unit;
                            try {
                                questionModel.lstAnswer.get(j).numberD = Double.valueOf(AppUtils.formatString1(questionModel.lstAnswer.get(j).number.trim()));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // task redo offline
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                String surveyIdRecordId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
                // A screen with several questions asks for every answer in the record (null
                // questionId) and then narrows the result to this question through KotlinHelper.
                String questionId = isMultipleQuestion() ? null : questionModel.getQuestionId();
                List<AnswerOfflineModel> existAnswersOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(surveyIdRecordId, questionId);
                // Multiple -> Get All data then get only Questions
                if (isMultipleQuestion() && existAnswersOffline != null) {
                    existAnswersOffline = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), existAnswersOffline);
                }
                if (existAnswersOffline != null && existAnswersOffline.size() > 0) {
                    // Only the first offline record is used. Its answer_data is a whole
                    // PostAnswerModel, and only that model's question answers are applied to the
                    // rows.
                    PostAnswerModel postAnswerModel = new Gson().fromJson(existAnswersOffline.get(0).answer_data, PostAnswerModel.class);
                    rvAdapterNumberInputQuestion.setAnswer(postAnswerModel.questions.answers);
                }
            }
        }
    }

    @Optional
    @OnClick(R.id.ivArrowLeft)
    public void onBackClick() {
        saveData();
        questionActivity.goBackQuestion();
    }

    /**
     * Acts only on screens with several questions; for a single question this override does
     * nothing.
     */
    @Override
    public void goBackQuestion() {
        if (isMultipleQuestion()) {
            saveData();
            questionActivity.goBackQuestion();
        }
    }

    /**
     * luu du lieu vao db phan cau hoi ke tiep
     */
    @Override
    public void saveData() {
        // Nothing is stored when the adapter is missing, when there are no answers or when every
        // answer's content is blank. Any exception is swallowed, so a failed save is silent.
        try {
            List<PostAnswerAnswerModel> answers = rvAdapterNumberInputQuestion != null ? rvAdapterNumberInputQuestion.getAnswers() : new ArrayList<>();
            if (answers == null || answers.size() == 0 || isAllAnserEmpty(answers)) {
            } else {
                // Builds a dd/MM/yyyy date, padding day and month to two digits and adding 1 to
                // the zero-based Calendar.MONTH. For example, day 5 with MONTH 2 gives "05/03/"
                // followed by the year.
                PostAnswerQuestionModel questions = new PostAnswerQuestionModel(
                        "" + ((calendar.get(Calendar.DATE) < 10) ? ("0" + calendar.get(Calendar.DATE)) : calendar.get(Calendar.DATE)) + "/" + ((calendar.get(Calendar.MONTH) + 1 < 10) ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : (calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR),
                        questionModel.inputtype,
                        "" + questionModel.imageonly,
                        questionModel.categoryid, questionModel.typeFilter, questionModel.getQuestionId(), "" + questionModel.endQuestion,
                        answers, questionModel.getType(), mQuestionModel.currentAudioName
                );
                // Reads currentTaskQuestionModel from the singleton; if it is null the exception
                // is caught above and nothing is saved.
                PostAnswerModel postAnswerModel = new PostAnswerModel(
                        questionModel.lastquestion,
                        AppHelper.sp.getString("userid", ""),
                        "" + questionModel.totalquestion,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                        questions,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0],
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        AppHelper.sp.getString("curStoreLocationId", "0"),
                        DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id
                );
                QuestionDataModel questionDataModel = new QuestionDataModel();
                questionDataModel.pubdate = "" + ((calendar.get(Calendar.DATE) < 10) ? ("0" + calendar.get(Calendar.DATE)) : calendar.get(Calendar.DATE)) + "/" + ((calendar.get(Calendar.MONTH) + 1 < 10) ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : (calendar.get(Calendar.MONTH) + 1)) + "/" + calendar.get(Calendar.YEAR);
                questionDataModel.pubdate = postAnswerModel.questions.pubdate;
                questionDataModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
                questionDataModel.panelistid = AppHelper.sp.getString("userid", "");
                questionDataModel.questionid = this.questionModel.getQuestionId();
                // Only the answers list is serialized, as a JSON array, which is the form
                // initData, isAnswerChanged and pipingFilter parse back.
                questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions.answers);
                AppHelper.dbHelper.createQuestionRecord(questionDataModel);
                AppHelper.hideKeyboard(getActivity());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * dieu huong sang cau hoi ke tiep
     */
    @Optional
    @OnClick(R.id.ivAdd)
    public void onNextClick() {
        // The keyboard is hidden first; true asks checkAndSubmitResponse to go on to the
        // contradiction check instead of only saving.
        AppHelper.hideKeyboard(getActivity());
        checkAndSubmitResponse(true);
    }

    /**
     * Returns null after showing a message whenever a check fails; otherwise returns the
     * PostAnswerModel it built and passed on.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean goNextQuestion) {
        // Share questions must total 100 (rounded to 2 decimals) across every row's numberD, blank rows counted as
        // their current numberD. Any other total shows the alert and returns null without saving.
        if (rvAdapterNumberInputQuestion != null && rvAdapterNumberInputQuestion.isShare && rvAdapterNumberInputQuestion.lstAnswer != null) {
            double total = 0;
            for (int i = 0; i < rvAdapterNumberInputQuestion.lstAnswer.size(); i++) {
                total += rvAdapterNumberInputQuestion.lstAnswer.get(i).numberD;
            }
            // Example: rows of 33.333, 33.333 and 33.334 round to 100 and pass, while three rows
            // of 33.33 give 99.99 and show the alert.
            if (KotlinHelper.Companion.round(total, 2) != 100) {
                DialogUtils.showAlertDialogOneButton(questionActivity, getString(R.string.key_msg_total_figure), null, true);
                return null;
            }
        }
        // Free-text questions skip the min/max check; every other question must pass
        // isValidAnswers.
        List<PostAnswerAnswerModel> answers = this.rvAdapterNumberInputQuestion.getAnswers();
        if (!isFreeText()) {
            boolean isOK = isValidAnswers(answers);
            if (!isOK) return null;
        }
        boolean isSkip = false;
        // hasEmptyAnswers returns false when any row is blank, so this branch runs when some row
        // is blank or there are no answers at all. In that case, a question not marked skip "1",
        // with a non-empty adapter and not a share question, shows a toast and stops.
        if (!hasEmptyAnswers(answers) || answers.size() == 0) {
            if ((questionModel.skip == null || !questionModel.skip.equals("1")) && !rvAdapterNumberInputQuestion.isEmpty()) {
                if (questionModel.share_percent == null || !questionModel.share_percent.equals("1")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.key_text_free_text_self_survey), Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        }
        // Only an empty answers list counts as skipped; a list whose rows are blank is sent with
        // isSkiped "0".
        if (answers.size() == 0) isSkip = true;

        if (this.rvAdapterNumberInputQuestion != null) {
            // Email format is checked by the adapter and stops the submit with a dialog.
            if (this.rvAdapterNumberInputQuestion.isEmailInputButInValidEmailFormat()) {
                showDialogMessage(questionActivity.getResources().getText(R.string.your_email_is_incorrect_format).toString());
                return null;
            }
        }
        // The date here comes from the base class's getPubDate, unlike saveData, which formats the
        // calendar field. The dynamic description is attached to the answers through the yes/no
        // fragment's helper.
        PostAnswerQuestionModel questions = new PostAnswerQuestionModel("" + getPubDate(), questionModel.inputtype, "" + questionModel.imageonly,
                questionModel.categoryid, questionModel.typeFilter, questionModel.getQuestionId(), "" + questionModel.endQuestion, answers, questionModel.getType(), mQuestionModel.currentAudioName);
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(questions, mQuestionModel.dynamicDescription);
        if (isSkip) {
            questions.isSkiped = "1";
        } else {
            questions.isSkiped = "0";
        }
        PostAnswerModel postAnswerModel = new PostAnswerModel(questionModel.lastquestion, AppHelper.sp.getString("userid", ""), "" + questionModel.totalquestion,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, questions,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0],
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);
        // With goNextQuestion true the model goes to the base class's contradiction check; with
        // false it is only written locally through saveToDatabase.
        if (goNextQuestion) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    /**
     * Left empty; this fragment loads its data in initView and initData.
     */
    @Override
    protected void initDataQuestion() {

    }

    /**
     * Writes the local record first, then rewrites each answer's content with
     * StringHelper.removeAllComma before sending. The JSON is built before the rewrite, so the
     * local copy keeps the text as typed.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradicted) {
        QuestionDataModel questionDataModel = new QuestionDataModel();
        PostAnswerQuestionModel questions = postAnswerModel.questions;
        questionDataModel.pubdate = questions.pubdate;
        questionDataModel.surveyid = postAnswerModel.surveyid;
        questionDataModel.panelistid = postAnswerModel.panelistid;
        questionDataModel.questionid = questions.questionid;
        questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions.answers);
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
        for (int i = 0; i < postAnswerModel.questions.answers.size(); i++) {
            postAnswerModel.questions.answers.get(i).content = StringHelper.removeAllComma(postAnswerModel.questions.answers.get(i).content);
        }

        // Online, the answer is posted to the server; offline, the fragment moves on directly,
        // passing the index, whether the survey ends here and the next question id.
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, questionModel.index, null, AppUtils.isEndSurvey(questionModel), questionModel.nextquestion);
        }
    }


    /**
     * Reads bounds from value_max and value_min; a blank, "null" or non-integer text leaves the
     * bound at 0, and 0 or below counts as no bound. For example, min "5" and max "10" reject 4
     * with the between message, while max "10" alone rejects 11. A decimal bound such as "10.5"
     * fails Integer.valueOf and so disables that bound. The first row out of range stops the
     * check.
     */
    private boolean isValidAnswers(List<PostAnswerAnswerModel> answers) {
        int max = 0, min = 0;

        if (questionModel.value_max != null && questionModel.value_max.trim().length() > 0 && !questionModel.value_max.equals("null")) {
            try {
                max = Integer.valueOf(questionModel.value_max.trim());
            } catch (Exception e) {
            }
        }

        if (questionModel.value_min != null && questionModel.value_min.trim().length() > 0 && !questionModel.value_min.equals("null")) {
            try {
                min = Integer.valueOf(questionModel.value_min.trim());
            } catch (Exception e) {
            }
        }

        if (max > 0 && min > 0) {
            for (int i = 0; i < answers.size(); i++) {
                try {
                    if (answers.get(i).numberD > max || answers.get(i).numberD < min) {
                        Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.key_msg_between_number), min, max), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } catch (Exception e) {

                }
            }
        } else if (max > 0) {
            for (int i = 0; i < answers.size(); i++) {
                try {
                    if (answers.get(i).numberD > max) {
                        Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.key_msg_less_number), max), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } catch (Exception e) {

                }
            }
        } else if (min > 0) {
            for (int i = 0; i < answers.size(); i++) {
                try {
                    if (answers.get(i).numberD < min) {
                        Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.key_msg_greater_number), min), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } catch (Exception e) {

                }
            }
        }
        return true;
    }

    /**
     * Returns false as soon as one row's content is null or whitespace, and true otherwise,
     * including for a null or empty list. For example, ["3", ""] gives false, ["3", "4"] gives
     * true and [] gives true.
     */
    private boolean hasEmptyAnswers(List<PostAnswerAnswerModel> answers) {
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).content == null || (answers.get(i).content != null && answers.get(i).content.trim().length() == 0)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True unless at least one row has non-blank content; a null or empty list also gives true.
     */
    private boolean isAllAnserEmpty(List<PostAnswerAnswerModel> answers) {
        boolean isAllAnserEmpty = true;
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).content != null && answers.get(i).content.trim().length() > 0) {
                    isAllAnserEmpty = false;
                }
            }
        }
        return isAllAnserEmpty;
    }

    @Override
    @OnClick(R.id.iv_instruction)
    public void ivInstructionClick() {
        // With no description text, the click hides the icon instead of opening an empty dialog.
        if (questionModel != null && questionModel.description != null && questionModel.description.trim().length() > 0) {
            DialogUtils.showAlertDialogOneButton(questionActivity, questionModel.description, null, true);
        } else {
            iv_instruction.setVisibility(View.GONE);
        }
    }

    /**
     * onCreateView inflates whatever layout this returns, so an override must provide the same
     * view ids for the bindings.
     */
    protected int getLayoutId() {
        return R.layout.fragment_number_input_question;
    }

    /**
     * With description_flg "1", the description and its images are shown inline and the icon is
     * hidden. Otherwise both are hidden and the icon appears only when there is description text.
     * The dynamic description is set up in both cases.
     */
    private void initLongDescription() {
        if (questionModel != null) {
            initDynamicDescription(mQuestionModel.dynamicDescription, ivDynamicDescription, questionActivity);
            if (questionModel.description_flg != null && questionModel.description_flg.equals("1")) {

                iv_instruction.setVisibility(View.GONE);
                if (questionModel.description != null && questionModel.description.trim().length() > 0) {
                    tvDescription.setHtml(questionModel.description);
                    tvDescription.setVisibility(View.VISIBLE);
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                // The images are shown through PhotoAttachmentView with its text tip turned off,
                // and its view is added to the container.
                if (questionModel.description_images != null && questionModel.description_images.size() > 0) {
                    llDescritionImages.setVisibility(View.VISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hideTextTip", true);
                    bundle.putStringArrayList("images", questionModel.description_images);
                    PhotoAttachmentView photoAttachmentView = new PhotoAttachmentView(questionActivity, null, bundle);
                    llDescritionImages.addView(photoAttachmentView.getView());
                } else {
                    llDescritionImages.setVisibility(View.GONE);
                }
            } else {
                tvDescription.setVisibility(View.GONE);
                llDescritionImages.setVisibility(View.GONE);
                if (questionModel.description != null && questionModel.description.trim().length() > 0) {
                    iv_instruction.setVisibility(View.VISIBLE);
                } else {
                    iv_instruction.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Compares the answers on screen with the stored record by answerid, and any differing content
     * means changed. On-screen rows with no stored match are ignored. For example, stored {a:"3"}
     * against screen {a:"4"} gives true, while screen {a:"3", b:"5"} gives false.
     */
    @Override
    public boolean isAnswerChanged() {
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            List<PostAnswerAnswerModel> answersUI = rvAdapterNumberInputQuestion.getAnswers();
            if (questionDataModel != null) {//da tra loi
                Gson gs = new Gson();
                Type listDataType = new TypeToken<List<PostAnswerAnswerModel>>() {
                }.getType();
                List<PostAnswerAnswerModel> answersDB = gs.fromJson(questionDataModel.useranswer, listDataType);

                if (answersDB != null && answersDB.size() > 0 && answersUI != null && answersUI.size() > 0) {
                    for (PostAnswerAnswerModel answerUI : answersUI) {
                        for (PostAnswerAnswerModel answerDB : answersDB) {
                            if (AppUtils.isSameStrValue(answerUI.answerid, answerDB.answerid)) {
                                if (!AppUtils.isSameStrValue(answerUI.content, answerDB.content)) {
                                    return true;
                                }
                                break;
                            }
                        }
                    }
                }else if((answersDB != null && answersDB.size() > 0) || (answersUI != null && answersUI.size() > 0)){
                    return true;
                }

            }else if ((AppUtils.isValidString(DataSingletonHelper.getInstance().rd_id)
                    || SurveyQuestionSingleton.getInstance().isEditTaskListOffline())
                    && answersUI != null && answersUI.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemChanged() {
        // Marks the fragment changed and notifies the base class before refreshing the remaining
        // counter.
        isChanged = true;
        answerChange();

        if(isShowRemaining()) {
            double remainingPercent = getRemainingPercent();
            updateRemainingPercent(remainingPercent);
        }
    }

    /**
     * Parse errors are printed and give null, which initView treats as "no piping".
     */
    private PipingModel getPipingModel() {
        PipingModel pipingModel = null;
        try {
            pipingModel =  new Gson().fromJson(mQuestionModel.getPiping(), PipingModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pipingModel;
    }

    /**
     * Finds the source question's answer in the local record, or in the offline task list when
     * there is no record and an offline task is being edited. It then keeps the plain rows and
     * only those piped rows that match that answer.
     */
    private List<AnswerModel> pipingFilter() {
        List<AnswerModel> filterAnswers = new ArrayList<>();
        PostAnswerQuestionModel pipingQuestionAnswer = null;

        if (!TextUtils.isEmpty(mQuestionModel.getPiping())) {
            mPipingModel = new Gson().fromJson(mQuestionModel.getPiping(), PipingModel.class);
            if (mPipingModel != null && !TextUtils.isEmpty(mPipingModel.getQuestionid())) {
                // check question exist in current task
                if (questionActivity.isExistQuestionId(mPipingModel.getQuestionid())) {
                    // get User Answer on local DB
                    QuestionDataModel piping = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mPipingModel.getQuestionid());
                    if (piping == null) {
                        // case from offline
                        if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                            String surveyIdRecordId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
                            Gson gson = new Gson();
                            List<AnswerOfflineModel> answerOfflineModels = AppHelper.dbHelper.getTaskListOfflineByRecordId(surveyIdRecordId, mPipingModel.getQuestionid());
                            if (answerOfflineModels != null && answerOfflineModels.size() > 0) {
                                PostAnswerModel postAnswerModel = gson.fromJson(answerOfflineModels.get(0).answer_data, PostAnswerModel.class);
                                pipingQuestionAnswer = postAnswerModel.questions;
                            }
                        }
                    } else {
                        // The local record can be a bare answers array, as written by saveData, or
                        // a whole question object; its first character decides which shape to
                        // parse.
                        if(!TextUtils.isEmpty(piping.useranswer) && piping.useranswer.charAt(0) == '[') {
                            pipingQuestionAnswer = new PostAnswerQuestionModel();
                            Gson gs = new Gson();
                            Type listDataType = new TypeToken<List<PostAnswerAnswerModel>>(){}.getType();
                            pipingQuestionAnswer.answers = gs.fromJson(piping.useranswer, listDataType);
                        } else {
                            Gson gson = new Gson();
                            pipingQuestionAnswer = gson.fromJson(piping.useranswer, PostAnswerQuestionModel.class);
                        }
                    }

                    // An unreadable saved task yields an empty list here, leaving
                    // mPipingQuestionModel null.
                    List<QuestionModel> listQues = getTaskSavedOnLocal(mQuestionModel.getSurveyId());
                    for (QuestionModel q : listQues) {
                        if (mPipingModel.getQuestionid().equals(q.getQuestionId())) {
                            mPipingQuestionModel = q;
                            break;
                        }
                    }
                }
            }
        }

        // Reached only when re-parsing the piping JSON gives null; then every non-null answer is
        // kept.
        if (mPipingModel == null) {
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel itemModel = mQuestionModel.getLstAnswer().get(i);
                if (itemModel != null) {
                    filterAnswers.add(itemModel);
                }
            }
        } else {
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel itemModel = mQuestionModel.getLstAnswer().get(i);
                if (itemModel != null) {
                    // Rows whose mapping type carries no piping are always kept, while piped rows
                    // need a source answer to match.
                    if (!BaseChoiceQuestionFragment.isHasPiping(itemModel.mappingType)) {
                        filterAnswers.add(itemModel);
                    } else {
                        if (pipingQuestionAnswer != null) {
                            // isSelected pipes from the answers the user picked; otherwise the
                            // source's unanswered list is used. A row is added once per matching
                            // source answer, so two matching source entries add it twice.
                            if (mPipingModel.isSelected()) {
                                for (PostAnswerAnswerModel piping : pipingQuestionAnswer.answers) {
                                    AnswerModel answerModel;
                                    // Without an hanswerid in the piping settings, rows match on
                                    // answerid; with one, the matrix rule applies.
                                    if (TextUtils.isEmpty(mPipingModel.getHanswerid())) {
                                        answerModel = filterItemModel(piping, itemModel, pipingQuestionAnswer, true);
                                    } else {
                                        answerModel = filterItemModelWithMatrix(piping, itemModel, pipingQuestionAnswer, true);
                                    }
                                    if (answerModel != null) {
                                        filterAnswers.add(answerModel);
                                    }
                                }
                            } else {
                                if (pipingQuestionAnswer.getUnAnswer() != null) {
                                    for (PostAnswerAnswerModel piping : pipingQuestionAnswer.getUnAnswer()) {
                                        AnswerModel answerModel;
                                        if (TextUtils.isEmpty(mPipingModel.getHanswerid())) {
                                            answerModel = filterItemModel(piping, itemModel, pipingQuestionAnswer, false);
                                        } else {
                                            answerModel = filterItemModelWithMatrix(piping, itemModel, pipingQuestionAnswer, false);
                                        }
                                        if (answerModel != null) {
                                            filterAnswers.add(answerModel);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        return filterAnswers;
    }

    /**
     * Parses the task stored locally for the survey; any failure is logged, and the empty list
     * returned lets the caller's search simply find nothing.
     */
    private List<QuestionModel> getTaskSavedOnLocal(String surveyid) {
        try {
            String content = AppHelper.dbHelper.getTaskListQuestion1(surveyid);
            TaskQuestionModel taskQuestionModel = ApiHelper.parseTaskOffline(content, null);
            if (taskQuestionModel != null) return taskQuestionModel.arrQuestionModel;
        } catch (Exception ex) {
            Log.e("Robin", "ignored " + ex);

        }
        return new ArrayList<>();
    }

    private AnswerModel filterItemModel(PostAnswerAnswerModel questionPiping, AnswerModel itemModel, PostAnswerQuestionModel questionAnswer, boolean isSelected) {
        // Keeps the row when the source answer's answerid equals the row's mapping id; for
        // example, answerid "12" keeps a row mapped to "12".
        if (questionPiping.answerid.equals(itemModel.getMappingId())) {
            return itemModel;
        }
        return null;
    }

    /**
     * In matrix piping the source's hanswerid must equal the row's mapping id, and the source's
     * answerid must equal the piping settings' hanswerid. For example, a source with hanswerid
     * "R1" and answerid "C2" keeps the row mapped to "R1" only when the settings name "C2".
     */
    private AnswerModel filterItemModelWithMatrix(PostAnswerAnswerModel questionPiping, AnswerModel itemModel, PostAnswerQuestionModel questionAnswer, boolean isSelected) {
        if (!TextUtils.isEmpty(questionPiping.hanswerid)) {
            if (questionPiping.hanswerid.equals(itemModel.getMappingId())) {
                if (!TextUtils.isEmpty(questionPiping.answerid)) {
                    if (questionPiping.answerid.equals(mPipingModel.getHanswerid())) {
                        return itemModel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only when the question has settings and freeTextInput is "1".
     */
    private Boolean isFreeText() {
        QuestionSetting setting = questionModel.setting;
        if (setting != null && setting.freeTextInput.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Writes the same local record as continueNextQuestion, but without the comma rewrite and
     * without moving to another question.
     */
    @Override
    protected void saveToDatabase(PostAnswerModel postAnswerModel) {
        QuestionDataModel questionDataModel = new QuestionDataModel();
        PostAnswerQuestionModel questions = postAnswerModel.questions;
        questionDataModel.pubdate = questions.pubdate;
        questionDataModel.surveyid = postAnswerModel.surveyid;
        questionDataModel.panelistid = postAnswerModel.panelistid;
        questionDataModel.questionid = questions.questionid;
        questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions.answers);
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
    }

    private void initRemainingSharePercent() {
        if(tvRemaining != null) {
            // Visibility is decided again here, although the caller has already checked
            // isShowRemaining.
            tvRemaining.setVisibility(isShowRemaining() ? View.VISIBLE : View.GONE);
            double remainingPercent = getRemainingPercent();
            updateRemainingPercent(remainingPercent);
        }
    }

    private boolean isShowRemaining(){
        if (questionModel != null && questionModel.share_percent != null && questionModel.share_percent.equals("1")
                && (questionModel.include_other == null || !questionModel.include_other.equals("1"))) {
            return true;
        }
        return false;
    }

    /**
     * Subtracts the sum of every row's numberD from 100 and rounds to two decimals. For example,
     * 40 and 25.5 leave 34.5, and a total of 110 shows -10.
     */
    private double getRemainingPercent(){
        double total = 0;
        double remaining = 0;
        if (rvAdapterNumberInputQuestion != null && rvAdapterNumberInputQuestion.lstAnswer != null) {
            for (int i = 0; i < rvAdapterNumberInputQuestion.lstAnswer.size(); i++) {
                total += rvAdapterNumberInputQuestion.lstAnswer.get(i).numberD;
            }
        }
        remaining = 100 - total;
        remaining = KotlinHelper.Companion.round(remaining, 2);
        return remaining;
    }

    private void updateRemainingPercent(double remainingPercent){
        if(tvRemaining != null) {
            // The label text is followed by ": " and the number, so 34.5 is shown as the remaining
            // label, then ": 34.5".
            tvRemaining.setText(getResources().getText(R.string.remaining) + ": " + remainingPercent);
        }
    }

    private void initPreviousInput(){
        boolean showCopyButton = false;
        // The button appears only when the question's insertCopyButton passes the base class's
        // showCopyButton check and at least one row holds a previous value.
        if(mQuestionModel != null && showCopyButton(mQuestionModel.insertCopyButton) && YesNoQuestionHelper.Companion.isHasAtLeastOnePreviousValue(rvAdapterNumberInputQuestion.lstAnswer)) {
            showCopyButton = true;
        }

        if(flCopy != null) {
            flCopy.setVisibility(showCopyButton ? View.VISIBLE : View.GONE);
            if(showCopyButton){
                flCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyInfoToValue();
                    }
                });
            }
        }
    }

    // số phần trăm trước đây nhập vào ô số phần trăm
    private void copyInfoToValue(){
        // Copies each row's prev_info into its text and numeric value; rows without prev_info keep
        // theirs. If prev_info does not parse, the text changes but numberD keeps its old value.
        if(rvAdapterNumberInputQuestion != null && rvAdapterNumberInputQuestion.lstAnswer.size() > 0){
            for(AnswerModel itemModel : rvAdapterNumberInputQuestion.lstAnswer){
                String prev_info = itemModel.getPrev_info();
                if(prev_info != null && !prev_info.isEmpty()) {
                    itemModel.number = prev_info;
                    try {
                        itemModel.numberD = Double.parseDouble(prev_info);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Redraws every row and refreshes the counter directly; this path does not go through
            // onItemChanged, so isChanged and answerChange are not triggered here.
            rvAdapterNumberInputQuestion.notifyDataSetChanged();
            if(isShowRemaining()) {
                double remainingPercent = getRemainingPercent();
                updateRemainingPercent(remainingPercent);
            }

        }
    }
}
