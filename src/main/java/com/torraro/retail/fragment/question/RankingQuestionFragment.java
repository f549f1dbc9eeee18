/*
 * Shows a ranking survey question, preloads an earlier ranking and turns the user's ranks into
 * answer payloads. initDataQuestion restores a previous answer through setOldAnswer, builds a
 * RankingQuestionView and listens for its item changes. submitSaveResponse, saveData and
 * isAnswerChanged all read the ranks back from that view. Answers are stored in the local question
 * table as JSON of a PostAnswerQuestionModel, the same shape that setOldAnswer and isAnswerChanged
 * parse back. continueNextQuestion writes that record and then either posts the answer or, when
 * the task is done offline, moves straight to the next question.
 */
package com.torraro.retail.fragment.question;

import android.content.Context;
import android.text.TextUtils;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.ItemOptionRankModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.RankingQuestionView;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class RankingQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {

    /**
     * Created in initDataQuestion; submitSaveResponse, saveData and getAnswers dereference it
     * without a null check, so initDataQuestion must have run first.
     */
    private RankingQuestionView mRankingQuestionView;
    SurveyQuestionActivity activity;
    /**
     * Previous ranking found by setOldAnswer; stays null when no source holds one, and is passed
     * to the view so it can preset the ranks.
     */
    private List<PostAnswerAnswerModel> answers;

    @Override
    protected void initDataQuestion() {

        List<ItemOptionModel> listOptionModel = getListOptionModel();

        String questionText = mQuestionModel.getName();

        // Must run before the view is built, because the constructor receives the restored
        // answers.
        setOldAnswer();

        mRankingQuestionView = new RankingQuestionView(getActivity(), mContext, mQuestionModel.getQuestionId(), questionText,
                mQuestionModel.getQuestionImgs(), listOptionModel, answers, mQuestionModel, null, mQuestionModel.video_url, isMultipleQuestion());
        // Rank edits in the view call back into onItemChanged.
        mRankingQuestionView.setItemActionChangeListener(this);

        mBoxQuestion.addView(mRankingQuestionView.getView());
        saveRedoData(); // Save redo data if any
    }

    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        // Carries the mapping id along with the id, text and image of the answer.
        ItemOptionModel itemOptionModel = new ItemOptionModel(answerModel.getAnswerId(), answerModel.getContent(), answerModel.getImageContent());
        itemOptionModel.mapping_id = answerModel.getMappingId();
        return itemOptionModel;
    }

    /**
     * Sources are checked in a fixed order: the local question table, then the question's redo
     * data, then offline task-list records, then the singleton's redo list. If a table record
     * exists but its stored answer is empty or "[]", no later source is consulted and answers
     * keeps its current value.
     */
    private void setOldAnswer() {
        Gson gson = new Gson();
        DataDBHelper dbHelper = AppHelper.dbHelper;
        if (dbHelper != null && dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId()) != null) {//data in sql
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                answers = postAnswerQuestionModel.answers;
            }
        } else if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {//redo data of the question
            answers = getAnswers(mQuestionModel.data_redo);
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {//edit offline on task list
            // For a multiple question the lookup passes a null question id to fetch every answer
            // of the record, and the next step narrows that list to this question.
            List<AnswerOfflineModel> listAnswerOfflineModel = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), isMultipleQuestion() ? null : mQuestionModel.getQuestionId());
            if (isMultipleQuestion() && listAnswerOfflineModel != null) {
                listAnswerOfflineModel = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), listAnswerOfflineModel);
            }
            if (listAnswerOfflineModel != null && listAnswerOfflineModel.size() > 0) {
                // Only the first matching offline record is read; its answer_data holds a whole
                // PostAnswerModel, not just the question part.
                PostAnswerModel postAnswerModel = gson.fromJson(listAnswerOfflineModel.get(0).answer_data, PostAnswerModel.class);
                answers = postAnswerModel.questions.answers;
            }
        } else {
            List<AnswerSaleOut> answerSaleOuts = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
            if (answerSaleOuts != null && !answerSaleOuts.isEmpty()) {
                answers = getAnswers(answerSaleOuts);
            }
        }
    }

    /**
     * List position becomes the rank, so brands A, B, C map to answer ids A, B, C with ranks "0",
     * "1", "2".
     */
    private ArrayList<PostAnswerAnswerModel> getAnswers(List<AnswerSaleOut> list) {
        ArrayList<PostAnswerAnswerModel> listPostAnswerAnswerModel = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel();
            postAnswerAnswerModel.answerid = list.get(i).brandid;
            postAnswerAnswerModel.posranking = String.valueOf(i);
            listPostAnswerAnswerModel.add(postAnswerAnswerModel);
        }
        return listPostAnswerAnswerModel;
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        return submitSaveResponse(isNext);
    }

    private PostAnswerModel submitSaveResponse(boolean isNext) {
        this.isNext = isNext;
        List<String> mListValueCheck = new ArrayList<>();
        boolean isSkip = false;
        // Ranks come back as strings, and "0" marks an item the user has not ranked yet.
        for (int i = 0; i < mRankingQuestionView.getAnswer().size(); i++) {
            mListValueCheck.add(mRankingQuestionView.getAnswer().get(i).getRank());
        }
        // Any unranked item stops the submit with a toast and a null result, unless the question's
        // skip flag is "1". In that case an empty answer list is sent and marked as skipped.
        if (mListValueCheck.contains("0")) {
            if (mQuestionModel.skip == null || !mQuestionModel.skip.equals("1")) {
                GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_text_free_text_self_survey));
                return null;
            } else
                isSkip = true;
        }
        ArrayList<PostAnswerAnswerModel> listPostAnswerAnswerModel = new ArrayList<>();
        PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(isSkip ? listPostAnswerAnswerModel : getAnswers());
        if (isSkip)
            postAnswerQuestionModel.isSkiped = "1";
        else
            postAnswerQuestionModel.isSkiped = "0";

        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);

        // Moving forward first runs the contradiction check; any other submit writes the answer to
        // the database directly.
        if (isNext)
            getContradictionMessage(mQuestionModel, postAnswerModel);
        else
            saveToDatabase(postAnswerModel);

        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradicted) {

        QuestionDataModel questionDataModel = new QuestionDataModel();
        PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;

        questionDataModel.pubdate = postAnswerQuestionModel.pubdate;
        questionDataModel.surveyid = postAnswerModel.surveyid;
        questionDataModel.panelistid = postAnswerModel.panelistid;
        questionDataModel.questionid = postAnswerQuestionModel.questionid;
        // Only the questions part is serialized, which is the form setOldAnswer and
        // isAnswerChanged read back as PostAnswerQuestionModel.
        questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions);

        // A missing or empty finalCheck is stored as "0".
        if (mQuestionModel != null && mQuestionModel.finalCheck != null && !mQuestionModel.finalCheck.equals(""))
            questionDataModel.finalcheck = mQuestionModel.finalCheck;
        else
            questionDataModel.finalcheck = "0";

        AppHelper.dbHelper.createQuestionRecord(questionDataModel);

        // Online, the answer is posted. Offline, the flow advances using the question's index, its
        // end-of-survey flag and its nextquestion value.
        if (!isDoingTaskOffline())
            postAnswerQuestion(postAnswerModel);
        else {
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    /**
     * Builds one entry per view item, in view order, with the item id, its rank string and its
     * name as the ranking content.
     */
    private ArrayList<PostAnswerAnswerModel> getAnswers() {
        ArrayList<PostAnswerAnswerModel> listPostAnswerAnswerModel = new ArrayList<>();

        for (int i = 0; i < mRankingQuestionView.getAnswer().size(); i++) {
            PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel();
            postAnswerAnswerModel.answerid = mRankingQuestionView.getAnswer().get(i).getId();
            postAnswerAnswerModel.posranking = mRankingQuestionView.getAnswer().get(i).getRank();
            postAnswerAnswerModel.setRankingContent(mRankingQuestionView.getAnswer().get(i).getName());
            listPostAnswerAnswerModel.add(postAnswerAnswerModel);
        }
        return listPostAnswerAnswerModel;
    }

    @Override
    public void goBackQuestion() {
        // The base back navigation runs first, and the current ranks are saved after it.
        super.goBackQuestion();
        saveData();
    }

    /**
     * Quiet local save that writes nothing when any item is unranked or when two items share a
     * rank (for example "1", "1", "2"). It also writes nothing when the list is empty. Unlike
     * submitSaveResponse, it never records a skip.
     */
    @Override
    public void saveData() {
        List<String> mListValueCheck = new ArrayList<>();
        if (mRankingQuestionView.getAnswer() != null)
            for (int i = 0; i < mRankingQuestionView.getAnswer().size(); i++) {
                mListValueCheck.add(mRankingQuestionView.getAnswer().get(i).getRank());
            }
        if (mListValueCheck.contains("0")) {
            return;
        }
        if (GeneralHelper.hasDuplicate(mListValueCheck)) {
            return;
        }

        ArrayList<PostAnswerAnswerModel> listPostAnswerAnswerModel = getAnswers();
        if (listPostAnswerAnswerModel.size() == 0)
            return;
        PostAnswerModel postAnswerModel = createPostAnswerModel(createPostAnswerQuestionModel(listPostAnswerAnswerModel));
        QuestionDataModel questionDataModel = new QuestionDataModel();

        PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;

        questionDataModel.pubdate = postAnswerQuestionModel.pubdate;
        questionDataModel.surveyid = postAnswerModel.surveyid;
        questionDataModel.panelistid = postAnswerModel.panelistid;
        questionDataModel.questionid = postAnswerQuestionModel.questionid;

        questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions);

        if (mQuestionModel != null && mQuestionModel.finalCheck != null && !mQuestionModel.finalCheck.equals(""))
            questionDataModel.finalcheck = mQuestionModel.finalCheck;
        else
            questionDataModel.finalcheck = "0";

        // Writes the same kind of question record as continueNextQuestion.
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a SurveyQuestionActivity.
        activity = (SurveyQuestionActivity) context;
    }

    @Override
    public boolean isAnswerChanged() {
        if (mRankingQuestionView != null && mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            List<PostAnswerAnswerModel> dataSelect = getAnswers();
            // With a saved record, a change means a shared answer id now has a different rank, or
            // exactly one of the two lists is empty.
            if (questionDataModel != null) { // a saved answer exists, compare against it
                Gson gson = new Gson();
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                List<PostAnswerAnswerModel> dataResponse = postAnswerQuestionModel.answers;
                // Worked case: saved {5: "1", 7: "2"} and selected {5: "2", 7: "1"}. Answer 5
                // matches, but its rank "2" differs from "1", so the method returns true.
                if (dataResponse != null && dataResponse.size() > 0 && dataSelect != null && dataSelect.size() > 0) { // case Update previous answer (edit survey redo)
                    for (PostAnswerAnswerModel item : dataSelect) {
                        for (PostAnswerAnswerModel subItem : dataResponse) {
                            if (AppUtils.isSameStrValue(item.answerid, subItem.answerid)) {
                                if (!AppUtils.isSameStrValue(item.posranking, subItem.posranking)) {
                                    return true;
                                }
                                // Stops at the first saved entry with the same id; a selected item
                                // with no saved counterpart is not counted as a change.
                                break;
                            }
                        }
                    }
                } else if ((dataResponse != null && dataResponse.size() > 0) || (dataSelect != null && dataSelect.size() > 0))
                    return true;
            } else if (AppUtils.isValidString(DataSingletonHelper.getInstance().rd_id) || SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                // With no saved record, only a non-empty selection during a redo (valid rd_id) or
                // an offline task-list edit counts as changed.
                if (dataSelect != null && dataSelect.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel postAnswerQuestionModel) {
        // Dereferences currentTaskQuestionModel without a check, so it must already be set.
        // Missing values fall back to defaults: user id to "", answered questions to an empty
        // array and store location to "0".
        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, AppHelper.sp.getString("userid", ""), "" + mQuestionModel.totalquestion, DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                , postAnswerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0]
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct
                , DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId
                , DataSingletonHelper.getInstance().rd_id);
        return postAnswerModel;
    }

    public PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel) {
        // Stamps the current pub date and copies the question's type, category, filter and audio
        // fields onto the answer list.
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(AppUtils.getPubDate(), mQuestionModel.inputtype, "" + mQuestionModel.imageonly, mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), "" + (mQuestionModel.endQuestion), arrPostAnswerAnswerModel, mQuestionModel.getType(), mQuestionModel.currentAudioName);
        // Appends the question's dynamic description through the shared static helper of the
        // yes/no fragment.
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel, mQuestionModel.dynamicDescription);
        return postAnswerQuestionModel;
    }

    @Override
    public void onItemChanged() {
        // Marks the fragment dirty before notifying the base class of the change.
        isChanged = true;
        answerChange();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_survey_general;
    }
}
