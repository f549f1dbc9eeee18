/*
 * Builds a matrix single-choice question screen, restores earlier answers into it, and validates
 * and packages the user's choices. initDataQuestion draws the view: rows and columns are loaded
 * online or through piping, columns may be shuffled, and stored answers are put into
 * mQuestionModel.postAnswerAnswerModels before the view is built from them. checkAndSubmitResponse
 * checks mandatory comments and that every row is answered, then submitSaveResponse builds a
 * PostAnswerModel from the answered and unanswered rows. finalIsEndSurvey is set during that
 * submit and later read by continueNextQuestion and isEndSurvey.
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
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.MatrixChoiceBaseQuestionView;
import com.torraro.retail.view.MatrixSingleChoiceQuestionView;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class MatrixSingleChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {
    private MatrixChoiceBaseQuestionView mMatrixChoiceView;
    /**
     * Written only by submitSaveResponse, so isEndSurvey reports false until a submit has run.
     */
    private boolean finalIsEndSurvey = false;

    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel model) {
        // Copies each field of the answer one-to-one into the option model, including the mapping
        // id, the mandatory flag and the v/h selection fields, so the view sees the same data as
        // the answer.
        ItemOptionModel answerModel = new ItemOptionModel();
        answerModel.setId(model.getAnswerId());
        answerModel.setContent(model.getContent());
        answerModel.setOthers(model.getOthers());
        answerModel.mapping_id = model.getMappingId();
        answerModel.choosen = model.choosen;
        answerModel.correct_answer = model.correct_answer;
        answerModel.englishcontent = model.englishcontent;
        answerModel.setImageUrl(model.getImageContent());
        answerModel.mandatory = model.getMandatory();
        answerModel.vquestionid = model.vquestionid;
        answerModel.vis_selected = model.vis_selected;
        answerModel.vhanswerid = model.vhanswerid;
        answerModel.hhanswerid = model.hhanswerid;
        answerModel.hquestionid = model.hquestionid;
        answerModel.his_selected = model.his_selected;
        return answerModel;
    }

    private void drawQuestion() {
        List lstItemRows = new ArrayList<>();
        List lstItemColumns = new ArrayList<>();
        // The online loader is used only when the device is online and an offline task list is not
        // being edited; in every other case the lists are filled through piping.
        if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            getListMatrixOnline(lstItemRows, lstItemColumns);
        } else {
            handleMatrixPiping(lstItemRows, lstItemColumns);
        }

        // Only the columns are shuffled, and only for offline tasks whose randomanswer is exactly
        // "1"; rows keep their loaded order.
        if (questionActivity.isDoingTaskOffline() && mQuestionModel.randomanswer != null && mQuestionModel.randomanswer.equals("1")) {
            lstItemColumns = AppUtils.suffle(lstItemColumns);
        }

        // Must run before the view is created, because the constructor below receives
        // mQuestionModel.postAnswerAnswerModels as the preselected answers.
        setAnswersForTotalList();
        mMatrixChoiceView = new MatrixSingleChoiceQuestionView(getActivity(),
                mQuestionModel.getQuestionId(),
                mQuestionModel.getName(),
                mQuestionModel.getQuestionImgs(),
                lstItemRows,
                lstItemColumns,
                mQuestionModel.postAnswerAnswerModels, mQuestionModel, null, mQuestionModel.video_url,isMultipleQuestion());
        ((MatrixSingleChoiceQuestionView) mMatrixChoiceView).setItemActionChangeListener(this);
        mBoxQuestion.addView(mMatrixChoiceView.getView());
    }

    private void setAnswersForTotalList() {
        Gson gsonSale = new Gson();
        List<PostAnswerAnswerModel> mList = new ArrayList<>();
        // A stored record for this survey and question takes priority over redo data and offline
        // records. If that record exists but its useranswer is empty or "[]", nothing is restored
        // and the other sources are not tried.
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId()) != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel mPostAnswerQuestionModel = gsonSale.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                mList = mPostAnswerQuestionModel.answers;
                setPostAnswerAnswers(mList);
            }
        } else {
            // Redo data is used only when no stored record exists and the redo list has at least
            // one entry.
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                setAnswers(mQuestionModel.data_redo);
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                // For a multiple question the lookup passes a null question id, which fetches
                // every answer of the record; the list is then narrowed to this question. Only the
                // first entry's answer_data is parsed.
                List<AnswerOfflineModel> answerOfflineModel = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), isMultipleQuestion() ? null :mQuestionModel.getQuestionId());
                if (isMultipleQuestion() && answerOfflineModel != null){
                    answerOfflineModel = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), answerOfflineModel);
                }
                if (answerOfflineModel != null &&  answerOfflineModel.size() > 0 && !TextUtils.isEmpty(answerOfflineModel.get(0).answer_data)) {
                    mList = gsonSale.fromJson(answerOfflineModel.get(0).answer_data, PostAnswerModel.class).questions.answers;
                    setPostAnswerAnswers(mList);
                }
            }
        }
    }

    public void setPostAnswerAnswers(List<PostAnswerAnswerModel> postAnswers) {
        mQuestionModel.postAnswerAnswerModels = postAnswers;
    }

    /**
     * Turns each redo entry into an answer holding its brand id, product id and unit count, with
     * the flag set to true. A null or empty list still replaces the question's answers with an
     * empty list.
     */
    private void setAnswers(List<AnswerSaleOut> answers) {
        List<PostAnswerAnswerModel> mList = new ArrayList<>();
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                PostAnswerAnswerModel mPostAnswerAnswerModel = new PostAnswerAnswerModel(answers.get(i).brandid, answers.get(i).productid, answers.get(i).number_unit, true);
                mList.add(mPostAnswerAnswerModel);
            }
        }
        mQuestionModel.postAnswerAnswerModels = mList;
    }

    @Override
    protected void initDataQuestion() {
        drawQuestion();
        // Runs after drawQuestion, once the view and the restored answers exist.
        saveRedoData();
    }

    private boolean isEmpty() {
        // True when the view has no rows. The completeness check uses it so that an empty matrix
        // can still be submitted.
        return mMatrixChoiceView.getLstItemRows().size() <= 0;
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        if (mMatrixChoiceView == null)
            return null;
        List<String> mListAnswers = new ArrayList<>();
        List<ItemOptionMatrixSingleChoiceModel> answers = mMatrixChoiceView.getAnswer();
        // Each answered row is encoded as "id-answer"; for example, row 5 with answer 2 and row 7
        // with answer 3 become "5-2" and "7-3", joined with the ";|;" separator.
        for (int i = 0; i < answers.size(); i++) {
            mListAnswers.add(answers.get(i).getId() + "-" + answers.get(i).getAnswer());
            // A mandatory answer needs a comment
            if (TextUtils.isEmpty(answers.get(i).content) && "1".equals(answers.get(i).getMandatory())) {
                GeneralHelper.showToastMessage(questionActivity, getString(R.string.key_input_comment));
                return null;
            }

        }

        String mAnswerValues = StringHelper.convertListToString(mListAnswers, ";|;");
        mQuestionModel.setAnswerValues(mAnswerValues);


        // Submission is blocked when fewer rows are answered than exist, the question is not
        // skippable (skip is not "1") and the matrix has rows. For example, with 4 rows, 3 answers
        // and a null skip, the toast shows and the view jumps to the first unanswered row.
        if (answers.size() < mMatrixChoiceView.getLstItemRows().size() && (mQuestionModel.skip == null || !mQuestionModel.skip.equals("1")) && !isEmpty()) {
            GeneralHelper.showToastMessage(questionActivity, getString(R.string.key_text_free_text_self_survey));
            int pos = mMatrixChoiceView.getUnAnswerQuestionIndex();
            mMatrixChoiceView.showQuestion(pos, true, false);

            return null;
        }
        return submitSaveResponse(isNext);
    }

    /**
     * With isAnswer true it reads the answered rows; with false it reads the unanswered rows
     * through the single-choice view. Each entry carries the row id, the chosen answer, the
     * comment and the matrix content. When there is no view yet, the result is an empty list, not
     * null.
     */
    private List<PostAnswerAnswerModel> getAnswers(boolean isAnswer) {
        List<PostAnswerAnswerModel> mList = new ArrayList<>();

        if (mMatrixChoiceView != null) {
            List<ItemOptionMatrixSingleChoiceModel> answers = isAnswer ? mMatrixChoiceView.getAnswer() : ((MatrixSingleChoiceQuestionView)  mMatrixChoiceView).getUnAnswer();

            for (int i = 0; i < answers.size(); i++) {
                PostAnswerAnswerModel model = new PostAnswerAnswerModel(answers.get(i).getId(), answers.get(i).getAnswer());
                model.content = answers.get(i).content;
                model.setMatrixContent(answers.get(i).matrixContent);
                mList.add(model);
            }
        }
        return mList;
    }

    private PostAnswerModel submitSaveResponse(boolean isNext) {
        List<PostAnswerAnswerModel> mList = getAnswers(true);
        if (mList == null)
            return null;
        // The end-of-survey decision is taken from the answered rows before packaging and kept for
        // continueNextQuestion.
        finalIsEndSurvey = isEndSurvey(mList, mQuestionModel, true);
        PostAnswerQuestionModel mPostAnswerQuestionModel = createPostAnswerQuestionModel(mList);
        // The unanswered rows are attached as well, so the saved payload records which rows were
        // left empty.
        mPostAnswerQuestionModel.setUnAnswer(getAnswers(false));
        PostAnswerModel mPostAnswerModel = createPostAnswerModel(mPostAnswerQuestionModel);
        // When moving forward, the model goes to getContradictionMessage and is not saved here.
        // When not moving forward, it is saved locally right away. In both cases the built model
        // is returned.
        if (isNext) {
            getContradictionMessage(mQuestionModel, mPostAnswerModel);
        } else {
            saveToDatabase(mPostAnswerModel);
        }
        return mPostAnswerModel;
    }

    protected PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel) {
        // Numeric question fields are turned into strings by concatenating them with "". The
        // question's dynamic description is then added through the yes/no fragment's static
        // helper.
        PostAnswerQuestionModel mPostAnswerQuestionModel = new PostAnswerQuestionModel("" + getPubDate(), mQuestionModel.inputtype, "" + mQuestionModel.imageonly,
                mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), "" + mQuestionModel.endQuestion, arrPostAnswerAnswerModel, mQuestionModel.getType(), mQuestionModel.currentAudioName);
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(mPostAnswerQuestionModel, this.mQuestionModel.dynamicDescription);
        return mPostAnswerQuestionModel;
    }

    protected PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel tempPostAnswerQuestionModel) {
        // Combines this question's fields with the current task held in DataSingletonHelper (which
        // must be set) and with shared preferences. userid defaults to "" and curStoreLocationId
        // to "0". A null questionAnswered is sent as an empty array.
        PostAnswerModel mPostAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, AppHelper.sp.getString("userid", ""), "" + mQuestionModel.totalquestion,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, tempPostAnswerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered == null ? new String[]{} : DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);
        return mPostAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel temPostAnswerModel, boolean isContradicted) {
        // The answer is always saved locally first. Online tasks then post it; offline tasks move
        // straight to the next question using the stored end-of-survey flag and nextquestion.
        saveToDatabase(temPostAnswerModel);
        if (!isDoingTaskOffline())
            postAnswerQuestion(temPostAnswerModel);
        else
            goNextQuestion(temPostAnswerModel, mQuestionModel.index, null, finalIsEndSurvey, mQuestionModel.nextquestion);
    }

    @Override
    public void goBackQuestion() {
        // After the base class handles going back, the current choices are saved so they are
        // restored when the user returns.
        super.goBackQuestion();
        saveData();
    }

    @Override
    public void saveData() {
        try {
            List<PostAnswerAnswerModel> mList = getAnswers(true);
            // Nothing is saved when no row is answered, so an existing stored answer is not
            // overwritten with an empty one.
            if (mList == null || mList.size() == 0)
                return;
            PostAnswerQuestionModel mPostAnswerQuestionModel = createPostAnswerQuestionModel(mList);
            mPostAnswerQuestionModel.setUnAnswer(getAnswers(false));
            PostAnswerModel mPostAnswerModel = createPostAnswerModel(mPostAnswerQuestionModel);
            saveToDatabase(mPostAnswerModel);
            AppHelper.hideKeyboard(questionActivity);
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isEndSurvey() {
        return finalIsEndSurvey;
    }

    @Override
    public boolean isAnswerChanged() {
        // Compares the stored answers with the current ones. It returns false when there is no
        // stored record, when useranswer is empty or "[]", or when both lists are empty. It
        // returns true when only one list is empty, when the sizes differ (3 stored and 2
        // current), or when a current answer matches no stored answer under
        // AppUtils.isSameProduct.
        boolean result = false;
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (questionDataModel != null) {
                Gson gsonSale = new Gson();
                if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                    PostAnswerQuestionModel mPostAnswerQuestionModel = gsonSale.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                    List<PostAnswerAnswerModel> mList1 = mPostAnswerQuestionModel.answers;
                    List<PostAnswerAnswerModel> mList2 = getAnswers(true);
                    if ((mList2 != null) && (mList2.size() > 0) && (mList1 != null) && (mList1.size() > 0)) {
                        if (mList2.size() != mList1.size()) {
                            return true;
                        }
                        for (PostAnswerAnswerModel item2 : mList2) {
                            boolean isContain = false;
                            for (PostAnswerAnswerModel item1 : mList1) {
                                if (AppUtils.isSameProduct(item2, item1))
                                    isContain = true;
                            }
                            if (!isContain)
                                return true;
                        }

                    } else if ((mList2 == null || mList2.size() == 0) && (mList1 == null || mList1.size() == 0)) {
                        result = false;
                    } else {
                        result = true;
                    }

                }
            }
        }
        return result;
    }

    @Override
    public void onItemChanged() {
        // Marks the fragment as changed before notifying the base class, so any code that runs in
        // answerChange already sees the flag set.
        isChanged = true;
        answerChange();
    }
}
