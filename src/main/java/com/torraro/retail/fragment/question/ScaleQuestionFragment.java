/*
 * Drives one scale-style survey question. It fills a ScaleQuestionView from the question's answer
 * options, then turns the chosen answer into a PostAnswerModel built from the question model,
 * shared preferences and the task state held by DataSingletonHelper. Moving forward sends that
 * model through the contradiction check; any other submission saves it straight to the database.
 * continueNextQuestion then writes a local question record and either posts online or advances
 * offline. saveData and isAnswerChanged use the same local records, looked up by survey and
 * question id, to keep a draft and to compare it with the current choice.
 */
package com.torraro.retail.fragment.question;

import android.content.Context;
import android.text.TextUtils;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.view.ScaleQuestionView;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a scale question.
 */
public class ScaleQuestionFragment extends BaseQuestionFragment implements ItemActionChangeListener {
    /**
     * Set in onAttach by casting the context, so the host must be a SurveyQuestionActivity or
     * attaching throws ClassCastException; it receives the selected answer through
     * setSaleQuestionAnswer.
     */
    SurveyQuestionActivity activity;
    /**
     * Stays null until initDataQuestion runs, which is why saveData and isAnswerChanged check it
     * before use.
     */
    private ScaleQuestionView mScaleQuestionView;

    /**
     * Returns null only when an empty answer is not allowed; otherwise it returns the built model.
     * Passing true runs the contradiction check, and false saves directly. Example: an empty
     * answer on a question with skip "1" passes through with isSkipped true, so isSkiped becomes
     * "1".
     */
    private PostAnswerModel submitSaveResponse(boolean isNext) {
        boolean isSkipped = false;
        if (mScaleQuestionView.getAnswer() == null || mScaleQuestionView.getAnswer().equals("")) { //checking data of current page ,if not filled then
            // Blocks the submit only when the question is not skippable and the view also reports
            // itself empty; an empty answer that passes this test is sent as skipped instead of
            // rejected.
            if ((mQuestionModel.skip == null || !mQuestionModel.skip.equals("1")) && mScaleQuestionView.isEmpty()) {
                GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_text_free_text_self_survey));
                return null;
            }
            isSkipped = true;
        }

        // Runs for skipped answers too, so the activity can receive a null or empty value here.
        activity.setSaleQuestionAnswer(mScaleQuestionView.getAnswer());


        List<PostAnswerAnswerModel> answerModels = new ArrayList<>();
        // The answer is stored on the question model first and then read back through
        // getAnswerValues, so the posted entry matches what the model holds.
        mQuestionModel.setAnswerValues(mScaleQuestionView.getAnswer());
        answerModels.add(new PostAnswerAnswerModel(mQuestionModel.getAnswerValues()));
        PostAnswerQuestionModel questionModel = new PostAnswerQuestionModel("" + getPubDate(), mQuestionModel.inputtype, "" + mQuestionModel.imageonly, mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), "" + mQuestionModel.endQuestion, answerModels, mQuestionModel.getType(), mQuestionModel.currentAudioName);
        // Uses the yes/no fragment's static helper so the question's dynamic description goes out
        // with the answer.
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(questionModel, mQuestionModel.dynamicDescription);
        if (isSkipped) questionModel.isSkiped = "1";
        else questionModel.isSkiped = "0";
        // A null questionAnswered array is replaced by an empty one, a missing userid falls back
        // to "" and a missing store location falls back to "0".
        PostAnswerModel postAnswerSurveyModel = new PostAnswerModel(mQuestionModel.lastquestion, AppHelper.sp.getString("userid", ""), "" + mQuestionModel.totalquestion, DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                questionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid, ((DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered) != null) ? (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered) : new String[0],
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                (AppHelper.sp.getString("curStoreLocationId", "0")),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id);

        if (isNext) {
            getContradictionMessage(mQuestionModel, postAnswerSurveyModel);
        } else {
            saveToDatabase(postAnswerSurveyModel);
        }
        return postAnswerSurveyModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradict) {
        // The record is written before the online/offline branch, so the answer is kept locally
        // either way. useranswer holds only the questions part as JSON, which isAnswerChanged
        // later parses back as a PostAnswerQuestionModel.
        QuestionDataModel questionRecord = new QuestionDataModel();
        questionRecord.pubdate = postAnswerModel.questions.pubdate;
        questionRecord.surveyid = postAnswerModel.surveyid;
        questionRecord.panelistid = postAnswerModel.panelistid;
        questionRecord.questionid = postAnswerModel.questions.questionid;
        questionRecord.useranswer = new Gson().toJson(postAnswerModel.questions);
        AppHelper.dbHelper.createQuestionRecord(questionRecord);
        //do task online

        if (!isDoingTaskOffline()) {
            // Online, posting the answer handles what comes next; offline, goNextQuestion gets the
            // question's index, its next question id and the end-of-survey flag from
            // AppUtils.isEndSurvey.
            postAnswerQuestion(postAnswerModel);
        } else {
            //do task offline
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    @Override
    public void goBackQuestion() {
        // Saves after the base navigation so a draft answer is kept when the user steps back.
        super.goBackQuestion();
        saveData();
    }

    @Override
    protected void initDataQuestion() {

        List<ItemOptionModel> list = new ArrayList<>();
        // Copies each answer option into an ItemOptionModel with its id, English content and
        // display content, in the same order, for the view to show.
        for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {//put item data to item option
            ItemOptionModel item = new ItemOptionModel();
            item.setId(mQuestionModel.getLstAnswer().get(i).getAnswerId());
            item.englishcontent = mQuestionModel.getLstAnswer().get(i).englishcontent;
            item.setContent(mQuestionModel.getLstAnswer().get(i).getContent());
            list.add(item);
        }
        String name = mQuestionModel.getName();

        mScaleQuestionView = new ScaleQuestionView(getActivity(), mQuestionModel.getQuestionId(), name,
                mQuestionModel.getQuestionImgs(), list, mQuestionModel,
                null, mQuestionModel.video_url,
                isMultipleQuestion());
        // Registering this fragment as listener routes every selection change to onItemChanged.
        mScaleQuestionView.setItemActionChangeListener(this);
        mBoxQuestion.addView(mScaleQuestionView.getView());

        // Called only after the view exists and has been added to mBoxQuestion.
        saveRedoData();

    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        // Both forward and save-only submission go through the same validation and model building.
        return submitSaveResponse(isNext);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to SurveyQuestionActivity for the rest of its life.
        activity = (SurveyQuestionActivity) context;
    }

    @Override
    public void saveData() {
        try {
            // Only a non-empty answer is stored, so an unanswered question leaves no draft. Any
            // exception in the block is swallowed, which means a failed save leaves no record and
            // shows no message.
            if (mScaleQuestionView != null && mScaleQuestionView.getAnswer() != null && !mScaleQuestionView.getAnswer().equals(""))

            {
                activity.setSaleQuestionAnswer(mScaleQuestionView.getAnswer());
                List<PostAnswerAnswerModel> answerModels = new ArrayList<>();
                mQuestionModel.setAnswerValues(mScaleQuestionView.getAnswer());
                answerModels.add(new PostAnswerAnswerModel(mQuestionModel.getAnswerValues()));
                // Built the same way as in submitSaveResponse, except that neither the dynamic
                // description nor the skipped flag is set here.
                PostAnswerQuestionModel questionModel = new PostAnswerQuestionModel("" + getPubDate(), mQuestionModel.inputtype, "" + mQuestionModel.imageonly, mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), "" + mQuestionModel.endQuestion, answerModels, mQuestionModel.getType(), mQuestionModel.currentAudioName);
                PostAnswerModel postAnswerSurveyModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""), "" + mQuestionModel.totalquestion, DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, questionModel,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid, ((DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered) != null) ? (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered) : new String[0],
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        (AppHelper.sp.getString("curStoreLocationId", "0")),
                        DataSingletonHelper.getInstance().recordId,
                        DataSingletonHelper.getInstance().rd_id);
                QuestionDataModel questionRecord = new QuestionDataModel();
                questionRecord.pubdate = getPubDate();
                // The stored pubdate ends up as the one inside the built question model.
                questionRecord.pubdate = postAnswerSurveyModel.questions.pubdate;
                questionRecord.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
                // The panelist id comes from the userid in shared preferences and falls back to ""
                // when it is missing.
                questionRecord.panelistid = AppHelper.sp.getString("userid", "");
                questionRecord.questionid = mQuestionModel.getQuestionId();
                questionRecord.useranswer = new Gson().toJson(postAnswerSurveyModel.questions);
                AppHelper.dbHelper.createQuestionRecord(questionRecord);
            }
        } catch (Exception ignore) {

        }

    }

    @Override
    public boolean isAnswerChanged() {
        // Compares the first stored answer's answerid with the view's current answer string.
        // Example: stored "12" and view "12" gives false; stored "12" and view "" gives true; a
        // missing record, an empty useranswer or "[]" gives false.
        boolean isChanged = false;
        if (mScaleQuestionView != null && mQuestionModel != null) {
            QuestionDataModel answerdata = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (answerdata != null && !TextUtils.isEmpty(answerdata.useranswer) && !answerdata.useranswer.equals("[]")) {
                PostAnswerQuestionModel postAnswerQuestionModel = new Gson().fromJson(answerdata.useranswer, PostAnswerQuestionModel.class);
                if (postAnswerQuestionModel != null && postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size() > 0) {
                    if (postAnswerQuestionModel.answers.get(0).answerid != null && !postAnswerQuestionModel.answers.get(0).answerid.equals("") && mScaleQuestionView.getAnswer() != null && !mScaleQuestionView.getAnswer().equals("")) {
                        isChanged = !postAnswerQuestionModel.answers.get(0).answerid.equals(mScaleQuestionView.getAnswer());
                    } else if ((postAnswerQuestionModel.answers.get(0).answerid != null && !postAnswerQuestionModel.answers.get(0).answerid.equals("")) || (mScaleQuestionView.getAnswer() != null && !mScaleQuestionView.getAnswer().equals(""))) {
                        isChanged = true;
                    }
                }
            }
        }


        return isChanged;
    }

    @Override
    public void onItemChanged() {
        // Any item change marks the answer as changed before answerChange is told, without
        // comparing it to the stored value.
        isChanged = true;
        answerChange();

    }
}
