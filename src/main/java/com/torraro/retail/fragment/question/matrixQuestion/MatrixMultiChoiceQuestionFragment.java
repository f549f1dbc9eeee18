/*
 * Shows a matrix multi-choice survey question and turns the user's row choices into answer models
 * for saving and posting. drawQuestion fills the row and column option lists, either online or
 * through piping, and restores any earlier answers into mQuestionModel.postAnswerAnswerModels. It
 * then builds the view and adds it to mBoxQuestion. checkAndSubmitResponse validates the view's
 * rows, then submitSaveResponse builds a PostAnswerModel; a forward move goes through the
 * contradiction check, and continueNextQuestion saves and then posts online or navigates offline.
 * finalIsEndSurvey carries the end-of-survey decision from submitSaveResponse to isEndSurvey and
 * offline navigation. saveData persists current choices without validation.
 */
package com.torraro.retail.fragment.question.matrixQuestion;

import android.text.TextUtils;

import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionMatrixSingleChoiceModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.MatrixMultiChoiceQuestionView;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view's ItemActionChangeListener, so row edits reach onItemChanged.
 */
public class MatrixMultiChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {

    /**
     * Stays null until drawQuestion runs; submit, save and change checks treat a null view as
     * having no answers.
     */
    private MatrixMultiChoiceQuestionView mMatrixMultiChoiceView;

    /**
     * Copies every field of the answer, including the v- and h-prefixed matrix fields, the
     * exclusive-answer flag and the mapping id, into a fresh option model.
     */
    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        ItemOptionModel itemOptionModel = new ItemOptionModel();
        itemOptionModel.setId(answerModel.getAnswerId());
        itemOptionModel.setContent(answerModel.getContent());
        itemOptionModel.setOthers(answerModel.getOthers());
        itemOptionModel.mapping_id = answerModel.getMappingId();
        itemOptionModel.choosen = answerModel.choosen;
        itemOptionModel.correct_answer = answerModel.correct_answer;
        itemOptionModel.englishcontent = answerModel.englishcontent;
        itemOptionModel.setImageUrl(answerModel.getImageContent());
        itemOptionModel.mandatory = answerModel.getMandatory();
        itemOptionModel.vquestionid = answerModel.vquestionid;
        itemOptionModel.vis_selected = answerModel.vis_selected;
        itemOptionModel.vhanswerid = answerModel.vhanswerid;
        itemOptionModel.hhanswerid = answerModel.hhanswerid;
        itemOptionModel.hquestionid = answerModel.hquestionid;
        itemOptionModel.his_selected = answerModel.his_selected;
        itemOptionModel.setExclusive_answer(answerModel.getExclusive_answer());
        return itemOptionModel;
    }
    /**
     * Drawing must come first so the view exists before redo data is saved.
     */
    @Override
    protected void initDataQuestion() {
        drawQuestion();
        saveRedoData();
    }

    /**
     * arrMatrix1 and arrMatrix2 start empty and are filled in place by the online or piping loader
     * before they are handed to the view.
     */
    private void drawQuestion() {
        ArrayList<ItemOptionModel> arrMatrix1 = new ArrayList<>();
        List<ItemOptionModel> arrMatrix2 = new ArrayList<>();

        // Editing an offline task list forces the piping path even when the device is online.
        if(AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isEditTaskListOffline()){
            getListMatrixOnline( arrMatrix1, arrMatrix2);
        }else {
            handleMatrixPiping(arrMatrix1, arrMatrix2);
        }
        // Columns are shuffled only while doing a task offline and only when randomanswer is
        // exactly "1". The shuffled list replaces arrMatrix2 and is what the view receives.
        if(isDoingTaskOffline()){
            final String randomanswer = mQuestionModel.randomanswer;
            if(randomanswer!=null && randomanswer.equals("1")){
                //for offline survey, shuffle answer
                arrMatrix2 = AppUtils.suffle(arrMatrix2);
            }
        }
        // Must run before the view is built, because the view is given
        // mQuestionModel.postAnswerAnswerModels to preselect answers.
        setAnswersForTotalList();
        // If no saved, offline or redo answers were found, this gives the view an empty list
        // instead of null.
        if (mQuestionModel.postAnswerAnswerModels == null) mQuestionModel.postAnswerAnswerModels = new ArrayList<>();
        mMatrixMultiChoiceView = new MatrixMultiChoiceQuestionView(questionActivity, mQuestionModel.getQuestionId(), mQuestionModel.getName(), mQuestionModel.getQuestionImgs(), arrMatrix1, arrMatrix2
                , mQuestionModel.postAnswerAnswerModels, mQuestionModel, null,mQuestionModel.video_url,
                isMultipleQuestion());
        mMatrixMultiChoiceView.setItemActionChangeListener(this);
        mBoxQuestion.addView(mMatrixMultiChoiceView.getView());
    }

    /**
     * Stays false until a submit computes it, so isEndSurvey reports false for a question that was
     * never submitted.
     */
    private boolean finalIsEndSurvey = false;

    /**
     * Checks sources in order and uses the first that matches: a saved database answer, then an
     * offline task-list record being edited, then redo data. A later source is never consulted
     * when an earlier branch matches, even if that branch restores nothing.
     */
    private void setAnswersForTotalList() {
        Gson gson = new Gson();
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId()) != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            // An empty string or "[]" counts as no answer and leaves the current list untouched.
            if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                List<PostAnswerAnswerModel> answers = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class).answers;
                setPostAnswerAnswers(answers);
            }
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) { // with offline survey
            // For a multiple question, a null question id fetches all records for the task, which
            // are then narrowed to this question.
            List<AnswerOfflineModel> listOfflineModels = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                    isMultipleQuestion() ? null : mQuestionModel.getQuestionId());
            if (isMultipleQuestion() && listOfflineModels != null) {
                listOfflineModels = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(),listOfflineModels);
            }
            // Only the first matching record's answer_data is parsed.
            if (listOfflineModels != null && listOfflineModels.size() > 0 && !TextUtils.isEmpty(listOfflineModels.get(0).answer_data)) {
                List<PostAnswerAnswerModel> answers = gson.fromJson(listOfflineModels.get(0).answer_data, PostAnswerModel.class).questions.answers;
                setPostAnswerAnswers(answers);
            }
        }
        // add redo question
        else if(mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
            List<AnswerSaleOut> recommend = mQuestionModel.data_redo;
            setAnswers(recommend);
        }
    }

    public void setPostAnswerAnswers(List<PostAnswerAnswerModel> answers) {
        mQuestionModel.postAnswerAnswerModels = answers;
    }

    // re-do question
    private void setAnswers(List<AnswerSaleOut> recommend) {
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if(recommend != null && recommend.size() > 0) {
            for (int i = 0; i < recommend.size(); i++) {
                answers.add(new PostAnswerAnswerModel(recommend.get(i).brandid, recommend.get(i).productid, recommend.get(i).number_unit, true));
            }
        }
        mQuestionModel.postAnswerAnswerModels = answers;
    }

    /**
     * Returns null whenever the view is missing or validation fails, so the caller does not
     * advance.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean next) {
        if (mMatrixMultiChoiceView == null) return null;
        List<ItemOptionMatrixSingleChoiceModel> arrChildQuestion = mMatrixMultiChoiceView.getAnswer();
        // A chosen row whose content is empty blocks submission only when its mandatory value is
        // exactly "1".
        for (int i = 0; i < arrChildQuestion.size(); i++) {
            if(TextUtils.isEmpty(arrChildQuestion.get(i).content) && "1".equals(arrChildQuestion.get(i).getMandatory()) ){
                GeneralHelper.showToastMessage(questionActivity, getString(R.string.key_input_comment));
                return null;
            }
        }

        // Blocks when fewer rows are answered than exist, the question is not skippable (skip is
        // not "1") and the view is not empty. For example, 5 rows with 3 answered and skip "0"
        // shows the toast and scrolls to the row index from getUnAnswerQuestionIndex.
        if((mMatrixMultiChoiceView.getLstItemRows()==null || mMatrixMultiChoiceView.getNumOfAnswerQuestion()<mMatrixMultiChoiceView.getLstItemRows().size())
        && (mQuestionModel.skip==null || !mQuestionModel.skip.equals("1")) && !mMatrixMultiChoiceView.isEmpty()){
            GeneralHelper.showToastMessage(questionActivity, getString(R.string.key_text_free_text_self_survey));
            int posQuestion = mMatrixMultiChoiceView.getUnAnswerQuestionIndex();
            mMatrixMultiChoiceView.showQuestion(posQuestion, true);
            return null;
        }
        return submitSaveResponse(next);
    }

    /**
     * The end-survey decision is based on chosen answers only; unanswered rows travel with the
     * question model via setUnAnswer. A forward move goes through the contradiction check, while
     * any other move saves at once. The model is returned in both cases.
     */
    private PostAnswerModel submitSaveResponse(boolean isNext) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getAnswersData(true);
        finalIsEndSurvey = isEndSurvey(arrPostAnswerAnswerModel,mQuestionModel,true);
        PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);
        postAnswerQuestionModel.setUnAnswer(getAnswersData(false));
        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
        if (isNext) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        }else{
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    /**
     * Saves locally before posting or moving on, so the answer is kept even if the post does not
     * go through. Offline navigation uses the stored finalIsEndSurvey and
     * mQuestionModel.nextquestion.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradicted) {
        saveToDatabase(postAnswerModel);
        if(!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        }else {
            goNextQuestion(postAnswerModel,mQuestionModel.index,null,finalIsEndSurvey,mQuestionModel.nextquestion);
        }
    }

    /**
     * true collects the view's answered rows and false its unanswered rows. Each row keeps its id,
     * answer, free-text content and matrix content. The result is an empty list when the view is
     * null.
     */
    private List<PostAnswerAnswerModel> getAnswersData(boolean isChoose) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (mMatrixMultiChoiceView != null) {
            List<ItemOptionMatrixSingleChoiceModel> arrChildQuestion;
            if(isChoose) arrChildQuestion = mMatrixMultiChoiceView.getAnswer();
            else arrChildQuestion = mMatrixMultiChoiceView.getUnAnswer();
            for (int i = 0; i < arrChildQuestion.size(); i++) {
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(arrChildQuestion.get(i).getId(), arrChildQuestion.get(i).getAnswer());
                postAnswerAnswerModel.content = arrChildQuestion.get(i).content;
                postAnswerAnswerModel.setMatrixContent(arrChildQuestion.get(i).matrixContent);
                arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Saves after the base navigation, without the validation used on submit.
     */
    @Override
    public void goBackQuestion() {
        super.goBackQuestion();
        saveData();
    }

    /**
     * The publication date, imageonly and endQuestion are turned into strings by concatenation
     * before the model is built.
     */
    public PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel) {
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate() + "", mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid,
                mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", arrPostAnswerAnswerModel, mQuestionModel.getType(), mQuestionModel.currentAudioName);

        // add dynamic description
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel, mQuestionModel.dynamicDescription);

        return postAnswerQuestionModel;
    }

    /**
     * Task-level ids come from the current task in DataSingletonHelper, which must be set. userid
     * falls back to an empty string and the store location to "0". A null questionAnswered is sent
     * as an empty array.
     */
    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel postAnswerQuestionModel) {
        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion,
                AppHelper.sp.getString("userid", ""), mQuestionModel.totalquestion + "",
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                postAnswerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0],
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id);

        return postAnswerModel;
    }

    /**
     * Does nothing when no row is answered, so an empty selection never overwrites a stored
     * answer. Any exception is logged and swallowed.
     */
    @Override
    public void saveData() {
        try {
            List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getAnswersData(true);
            if (arrPostAnswerAnswerModel == null || arrPostAnswerAnswerModel.size() == 0) return;

            PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);
            postAnswerQuestionModel.setUnAnswer(getAnswersData(false));

            PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
            saveToDatabase(postAnswerModel);

            AppHelper.hideKeyboard(questionActivity);
        } catch (Exception e) {
            Log.e("Sang", "Exception " + e);
        }
    }

    @Override
    protected boolean isEndSurvey() {
        return finalIsEndSurvey;
    }


    /**
     * Returns false when nothing non-empty is stored, even if the user has selected rows now.
     */
    @Override
    public boolean isAnswerChanged() {
        if (mQuestionModel == null) return false;
        QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
        if (questionDataModel == null) return false;

        Log.d("Sang","questionDataModel.useranswer "+questionDataModel.useranswer);
        if (TextUtils.isEmpty(questionDataModel.useranswer) || questionDataModel.useranswer.equals("[]")) return false;

        List<PostAnswerAnswerModel> answers = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class).answers;
        List<PostAnswerAnswerModel> listAnswer = getAnswersData(true);
        
        // With both lists non-empty, different sizes mean a change. Otherwise each new answer must
        // match some stored one by isSameProduct. For example, two stored and two current answers
        // where one current answer matches none gives true.
        if (listAnswer != null && listAnswer.size() > 0 && answers != null && answers.size() > 0) {
            if (listAnswer.size() != answers.size()) return true;
            for (PostAnswerAnswerModel itemNew : listAnswer) {
                boolean found = false;
                for (PostAnswerAnswerModel itemOld: answers) {
                    if (AppUtils.isSameProduct(itemNew, itemOld)) {
                        found = true;
                    }
                }
                if (!found) return true;
            }
        } else if (listAnswer != null && listAnswer.size() > 0 || (answers != null && answers.size() >0)) {
            return true;
        }
        return false;
    }

    /**
     * Marks the question as changed, then notifies through answerChange.
     */
    @Override
    public void onItemChanged() {
        isChanged=true;
        answerChange();
    }
}
