/*
 * Runs one multiple-choice survey question. initDataQuestion builds the option view from the
 * answer list. submitSaveResponse checks the selection against the question's count and skip rules
 * and packs the chosen and unchosen option ids, plus task context from DataSingletonHelper, into a
 * PostAnswerModel. That model is either passed on for the next step or saved. continueNextQuestion
 * stores the answer as JSON in the local database and then picks how to move on. saveData stores a
 * draft without any checks, isAnswerChanged compares the current view with the stored record, and
 * every method that reads mMultiChoiceView needs initDataQuestion to have run first.
 */
package com.torraro.retail.fragment.question;

import android.text.TextUtils;

import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.MultiChoiceQuestionChangeImprove;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also listens for option changes, so each edit in the view marks the question as changed.
 */
public class MultiChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {
    /**
     * Holds the options and comments the user enters; it stays null until initDataQuestion creates
     * it.
     */
    private MultiChoiceQuestionChangeImprove mMultiChoiceView;
    /**
     * Set on each submitSaveResponse call and then read by continueNextQuestion and isEndSurvey(),
     * so it reflects the most recent submit.
     */
    private boolean isEndSurvey;

    /**
     * Returns null when a check fails, when the question or view is missing, or when
     * DataSingletonHelper has no current task model. When isNext is true the model goes to
     * getContradictionMessage; otherwise it is saved straight to the database.
     */
    private PostAnswerModel submitSaveResponse(boolean isNext) {
        PostAnswerModel postAnswerModel = null;
        if (mQuestionModel != null && mMultiChoiceView != null) {
            List<PostAnswerAnswerModel> answers = new ArrayList<>();
            List<ItemOptionModel> lstOptionAnswer = mMultiChoiceView.getAnswer();

            //an option with others "3" or "4" skips the answer count check
            boolean hasOther = false;
            // Each selected option becomes one answer marked true. Only options whose others value
            // is "2" carry their othersComment as the other-comment text; all others send an empty
            // string.
            for (int i = 0; i < lstOptionAnswer.size(); i++) {
                ItemOptionModel model = lstOptionAnswer.get(i);
                String others = "";
                if (model.getOthers().equals("2"))
                    others = model.othersComment;

                if (others == null)
                    others = "";

                // Any one selected option with others "3" or "4" turns off the count check below
                // for the whole selection.
                if (model.getOthers().equals("3") || model.getOthers().equals("4")) {
                    hasOther = true;
                }

                PostAnswerAnswerModel answer = new PostAnswerAnswerModel(model.getId(), others, true);

                if (model.getOthers().equals("2")) {
                    String tmp = model.content;
                    if (tmp == null)
                        tmp = "";
                    answer.setChoiceContent(tmp);
                } else {
                    String tmp = model.content;
                    if (tmp == null)
                        tmp = "";
                    answer.setChoiceContent(tmp);
                }
                answer.setSaveOtherComment(others);

                answers.add(answer);
            }


            // maxanswertype decides the rule: 1 needs exactly maxanswer picks, 2 needs at least
            // that many, and 3 allows at most that many. For example, maxanswer "3" with type 3
            // and four picks shows the up-to toast and returns null. A maxanswer that is not a
            // number throws NumberFormatException out of this method, because nothing here catches
            // it.
            if (!TextUtils.isEmpty(mQuestionModel.maxanswer) && !hasOther)
                switch (mQuestionModel.maxanswertype) {
                    case 1:
                        if (answers.size() != Integer.valueOf(mQuestionModel.maxanswer)) {
                            GeneralHelper.showToastMessage(mContext, getString(R.string.key_text_multiple_choice_max_allow, Integer.valueOf(mQuestionModel.maxanswer)));
                            return null;
                        }
                        break;
                    case 2:
                        if (answers.size() < Integer.valueOf(mQuestionModel.maxanswer)) {
                            GeneralHelper.showToastMessage(mContext, getString(R.string.key_text_multiple_choice_max_allow_over_to, Integer.valueOf(mQuestionModel.maxanswer)));
                            return null;
                        }
                        break;
                    case 3:
                        if (answers.size() > Integer.valueOf(mQuestionModel.maxanswer)) {
                            GeneralHelper.showToastMessage(mContext, getString(R.string.key_text_multiple_choice_max_allow_up_to, Integer.valueOf(mQuestionModel.maxanswer)));
                            return null;
                        }
                        break;

                }

            // Because the count check runs first, an empty selection under type 1 or 2 with a
            // positive maxanswer is rejected there and never gets to this skip logic.
            boolean isSkiped = false;
            if (answers.size() == 0) {
                // An empty selection is refused only when the question is not skippable (skip is
                // not "1") and the view also reports itself empty. Otherwise it is sent as a
                // skipped answer.
                if ((mQuestionModel.skip == null || !mQuestionModel.skip.equals("1")) && mMultiChoiceView.isEmpty()) {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_text_free_text_self_survey));
                    return null;
                }
                isSkiped = true;
            }

            // This runs after the skip handling, so even a skipped answer is refused while the
            // view still asks for a comment.
            if (mMultiChoiceView.checkRequireInputComment()) {
                GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_input_comment));
                return null;
            }

            // Unchosen options are sent as bare ids, with no content or comment.
            List<PostAnswerAnswerModel> unAnswers = new ArrayList<>();
            for (int i = 0; i < mMultiChoiceView.getNoAnswer().size(); i++) {
                PostAnswerAnswerModel answerNo = new PostAnswerAnswerModel(mMultiChoiceView.getNoAnswer().get(i).getId());
                unAnswers.add(answerNo);
            }
            PostAnswerQuestionModel questionAnswerModel = new PostAnswerQuestionModel("" + getPubDate(),
                    mQuestionModel.inputtype, "" + mQuestionModel.imageonly, mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), ""
                    + mQuestionModel.endQuestion, answers, mQuestionModel.getType(), mMultiChoiceView.getOtherComment(),mQuestionModel.currentAudioName);
            questionAnswerModel.setUnAnswer(unAnswers);

            if (isSkiped)
                questionAnswerModel.isSkiped = "1";
            else
                questionAnswerModel.isSkiped = "0";


            // The end-of-survey decision is made from the chosen answers and cached in the field
            // before the task context is checked, so it is updated even when null is returned
            // below.
            isEndSurvey = isEndSurvey(answers, mQuestionModel, false);

            // Without a current task model no PostAnswerModel is built and the method returns
            // null, even though all the checks passed.
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
                String basicquestionfilter = "";
                if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) {
                    basicquestionfilter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter;
                }

                String surveyid = "";
                if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid)) {
                    surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
                }


                // The store location falls back to "0" and the user id to an empty string when the
                // preferences hold no value. A null questionAnswered list is sent as an empty
                // array.
                postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""), mQuestionModel.totalquestion + "", basicquestionfilter, questionAnswerModel, surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered == null ? new String[0] : DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);

                if (isNext)
                    getContradictionMessage(mQuestionModel, postAnswerModel);
                else
                    saveToDatabase(postAnswerModel);
            }
        }
        return postAnswerModel;
    }

    /**
     * The answer record is written first, before routing, so all four branches leave the same
     * stored answer behind.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel model, boolean isCreateLockTaskObservable) {
        Log.d("Sang","continueNextQuestion");
        AppUtils.clearFocusEditText(questionActivity);
        //        Save record result to database
        QuestionDataModel questionDataModel = new QuestionDataModel();
        PostAnswerQuestionModel questionAnswer = model.questions;
        questionDataModel.pubdate = questionAnswer.pubdate;
        questionDataModel.surveyid = model.surveyid;
        questionDataModel.panelistid = model.panelistid;
        questionDataModel.questionid = questionAnswer.questionid;
        // The whole question model is stored as JSON. isAnswerChanged reads this JSON back later
        // to compare.
        questionDataModel.useranswer = new Gson().toJson(model.questions);
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
        // Show-answer mode moves on with no explicit next question. E-learning sends the chosen
        // options to its own request, online work posts the answer to the server, and offline work
        // moves to the question's nextquestion. All of them use the isEndSurvey value cached by
        // the last submit.
        if (SurveyQuestionSingleton.getInstance().isShowAnswer()) {
            goNextQuestion(model, mQuestionModel.index, null, isEndSurvey, null);
        } else if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
            sendRequestELearning(model, mMultiChoiceView.getAnswer(), "", isEndSurvey);
        } else if (!isDoingTaskOffline()) {
            postAnswerQuestion(model);
        } else {
            goNextQuestion(model, mQuestionModel.index, null, isEndSurvey, mQuestionModel.nextquestion);
        }
    }


    /**
     * Keeps the current selection as a draft, with no checks, after the base class has handled
     * going back.
     */
    @Override
    public void goBackQuestion() {
        super.goBackQuestion();
        saveData();
    }

    @Override
    protected void initDataQuestion() {
        List<ItemOptionModel> mListOptionModels = getListOptionModel();

        if (questionActivity.isDoingTaskOffline()) {
            if (mQuestionModel.randomanswer != null) {
                if (mQuestionModel.randomanswer.equals("1"))
                    mListOptionModels = AppUtils.suffle(mListOptionModels);
            }
        }

        String questionTitle = mQuestionModel.getName();
        mMultiChoiceView = new MultiChoiceQuestionChangeImprove(getActivity(), mQuestionModel.getQuestionId(), questionTitle, mQuestionModel.getQuestionImgs(),
                mListOptionModels, mQuestionModel, null, mQuestionModel.video_url, SurveyQuestionSingleton.getInstance().isShowAnswer(), isMultipleQuestion());
        // Registering this fragment is what makes onItemChanged fire when the user edits the
        // options.
        mMultiChoiceView.setItemActionChangeListener(this);
        mBoxQuestion.addView(mMultiChoiceView.getView());
        saveRedoData();
    }

    /**
     * A non-empty comment is added to both the content and the English content after ": ". For
     * example, content "Other" with comment "blue" becomes "Other: blue".
     */
    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        ItemOptionModel itemOptionModel = new ItemOptionModel();
        itemOptionModel.setId(answerModel.getAnswerId());
        if (TextUtils.isEmpty(answerModel.comment)) {
            itemOptionModel.setContent(answerModel.getContent());
            itemOptionModel.englishcontent = answerModel.englishcontent;
        } else {
            itemOptionModel.setContent(answerModel.getContent() + ": " + answerModel.comment);
            itemOptionModel.englishcontent = answerModel.englishcontent + ": " + answerModel.comment;
        }
        itemOptionModel.setOthers(answerModel.getOthers());
        itemOptionModel.mapping_id = answerModel.getMappingId();
        itemOptionModel.choosen = answerModel.choosen;
        itemOptionModel.correct_answer = answerModel.correct_answer;
        itemOptionModel.mandatory = answerModel.getMandatory();
        itemOptionModel.setExclusive_answer(answerModel.getExclusive_answer());
        return itemOptionModel;
    }

    /**
     * Sends every check-and-submit request through submitSaveResponse, so the validation and
     * routing described there apply unchanged.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        return submitSaveResponse(isNext);
    }

    /**
     * Stores a draft with none of submitSaveResponse's checks and no skipped flag. Nothing is
     * stored when no option is chosen. Any exception, including a null view or a missing task
     * model, is logged and dropped, so callers never see a failure.
     */
    @Override
    public void saveData() {
        try {
            List<ItemOptionModel> lstOptionAnswer = mMultiChoiceView.getAnswer();
            if (lstOptionAnswer.size() <= 0 || mQuestionModel == null)
                return;
            List<PostAnswerAnswerModel> answers = new ArrayList<>();
            for (int i = 0; i < lstOptionAnswer.size(); i++) {
                ItemOptionModel model = lstOptionAnswer.get(i);
                // Unlike the submit path, the content comes from the view by position and the
                // comment from saveOtherComment by id. The comment is read for unchosen options
                // too, so text typed next to an unchosen option is kept.
                PostAnswerAnswerModel answer = new PostAnswerAnswerModel(model.getId());
                String content = mMultiChoiceView.getAnswerContent(i);
                answer.setChoiceContent(content);
                String others = mMultiChoiceView.saveOtherComment(model.getId());
                answer.setSaveOtherComment(others);
                answers.add(answer);
            }
            List<PostAnswerAnswerModel> unAnswers = new ArrayList<>();
            for (int i = 0; i < mMultiChoiceView.getNoAnswer().size(); i++) {
                ItemOptionModel model = mMultiChoiceView.getNoAnswer().get(i);
                PostAnswerAnswerModel answer = new PostAnswerAnswerModel(model.getId());
                String others = mMultiChoiceView.saveOtherComment(model.getId());
                answer.setSaveOtherComment(others);
                unAnswers.add(answer);
            }
            
            PostAnswerQuestionModel questionAnswerModel;
            // Builds the publish date as day/month/year from the inherited calendar, padding day
            // and month to two digits. Calendar.MONTH starts at zero, so day 5 in month index 2
            // becomes "05/03/" followed by the year.
            questionAnswerModel = new PostAnswerQuestionModel("" + (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH)) + "/" +
                    ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1)
                            : (calendar.get(Calendar.MONTH) + 1)) + "/" + (calendar.get(Calendar.YEAR)), mQuestionModel.inputtype, "" + mQuestionModel.imageonly,
                    mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), "" + mQuestionModel.endQuestion, answers, mQuestionModel.getType(), mMultiChoiceView.getOtherComment(),mQuestionModel.currentAudioName);
            questionAnswerModel.setUnAnswer(unAnswers);

            PostAnswerModel postAnswerModel;
            postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""), mQuestionModel.totalquestion + "", DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                    questionAnswerModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered == null ? new String[0] : DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);

            //        Save to database
            QuestionDataModel questionDataModel = new QuestionDataModel();
            questionDataModel.pubdate = "" + ((calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH)) + "/"
                    + ((calendar.get(Calendar.MONTH) + 1) < 10 ? ("0" + (calendar.get(Calendar.MONTH) + 1))
                    : (calendar.get(Calendar.MONTH) + 1)) + "/" + (calendar.get(Calendar.YEAR)));
            // This overwrites the value set just above with the same date string taken from the
            // model built earlier, and that is the value that gets stored.
            questionDataModel.pubdate = postAnswerModel.questions.pubdate;
            questionDataModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
            questionDataModel.panelistid = AppHelper.sp.getString("userid", "");
            questionDataModel.questionid = mQuestionModel.getQuestionId();
            questionDataModel.useranswer = new Gson().toJson(postAnswerModel.questions);
            AppHelper.dbHelper.createQuestionRecord(questionDataModel);

        } catch (Exception e) {
            Log.e(BaseQuestionFragment.TAG, "Exception: " + e);
        }
    }

    @Override
    protected boolean isEndSurvey() {
        return isEndSurvey;
    }

    /**
     * Returns false when nothing is stored for this survey and question, or when the stored JSON
     * is empty or "[]". So a question with no saved record never counts as changed.
     */
    @Override
    public boolean isAnswerChanged() {
        if (mMultiChoiceView != null && mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (questionDataModel != null && !TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                Gson gson = new Gson();
                PostAnswerQuestionModel questionAnswer = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                // compare answercontent
                List<String> answercontentOld = questionAnswer.answercontents;
                List<String> answerContentNew = mMultiChoiceView.getOtherComment();
                // Only the first answer-content entry is compared. The answer counts as changed if
                // those first entries differ or if exactly one side has any content.
                if (answercontentOld != null && answercontentOld.size() > 0 && answerContentNew != null && !answerContentNew.isEmpty()) {
                    if (!answercontentOld.get(0).equals(answerContentNew.get(0)))
                        return true;
                } else if ((answercontentOld != null && answercontentOld.size() > 0) || (answerContentNew != null && !answerContentNew.isEmpty()))
                    return true;

                List<PostAnswerAnswerModel> answerOld = questionAnswer.answers;
                List<ItemOptionModel> answerNew = mMultiChoiceView.getAnswer();
                // Compares answer ids as sets: a different count means changed, and otherwise each
                // stored id must appear among the current picks. For example, stored [a,b] against
                // current [b,a] is unchanged, while [a,c] is changed.
                if (answerOld != null && answerOld.size() > 0 && answerNew != null && answerNew.size() > 0) {
                    if (answerOld.size() != answerNew.size()) {
                        return true;
                    } else {
                        for (int i = 0; i < answerOld.size(); i++) {
                            boolean found = false;
                            for (ItemOptionModel model : answerNew) {
                                if (model.getId().equals(answerOld.get(i).answerid)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                                return true;
                        }
                    }
                } else if ((answerOld != null && answerOld.size() > 0) || (answerNew != null && answerNew.size() > 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called by the view on each option edit. It sets the inherited isChanged flag and then lets
     * the base class react through answerChange.
     */
    @Override
    public void onItemChanged() {
        isChanged = true;
        answerChange();
    }
}
