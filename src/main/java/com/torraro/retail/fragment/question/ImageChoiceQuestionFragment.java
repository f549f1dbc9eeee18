/*
 * Shows an image-based choice question in single- or multiple-selection mode and turns the user's
 * selection into a PostAnswerModel that is saved, posted or used for offline navigation.
 * initDataQuestion builds the ImageChoiceQuestionViewImprove from mQuestionModel and registers
 * this fragment as its change listener. checkAndSubmitResponse hands off to submitSaveResponse,
 * which validates the selection, sets finalIsEndSurvey and builds the answer through
 * createPostAnswerQuestionModel and createPostAnswerModel. continueNextQuestion stores that answer
 * and chooses the online or offline route, and isEndSurvey reports the flag from the last submit.
 * saveData and isAnswerChanged read the same view state but never prompt the user.
 */
package com.torraro.retail.fragment.question;

import android.os.Bundle;
import android.text.TextUtils;

import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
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
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.ImageChoiceQuestionViewImprove;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own view, so every selection change reaches onItemChanged.
 */
public class ImageChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {
    /**
     * Created only in initDataQuestion. Until then checkAndSubmitResponse returns null and
     * saveData does nothing. createPostAnswerQuestionModel and isAnswerChanged use it without a
     * null check, so they need the view to exist first.
     */
    private ImageChoiceQuestionViewImprove mImageChoiceView;
    /**
     * Picks every single-versus-multiple branch in this class. It comes from the arguments in
     * onCreate or from setSingleChoice, and is also passed to the view when the view is built.
     */
    private boolean isSingleChoice;

    /**
     * The flag goes into the arguments bundle rather than a field, so onCreate can read it back
     * when the system recreates the fragment.
     */
    public static ImageChoiceQuestionFragment newInstance(boolean isSingleChoice) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_IS_SINGLE_CHOICE", isSingleChoice);
        ImageChoiceQuestionFragment fragment = new ImageChoiceQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, so isSingleChoice stays false
        // and the question runs as multiple choice unless setSingleChoice is called.
        if (getArguments() != null) {
            isSingleChoice = getArguments().getBoolean("BUNDLE_IS_SINGLE_CHOICE");
        }
    }

    @Override
    protected void initDataQuestion() {
        List<ItemOptionModel> listOptionModel = getListOptionModel();

        // Option order is shuffled only in offline mode and only when randomanswer is exactly "1".
        // Online, the order from getListOptionModel is kept.
        if (isDoingTaskOffline()) {
            if (mQuestionModel.randomanswer != null
                    && mQuestionModel.randomanswer.equals("1")) {
                listOptionModel = AppUtils.suffle(listOptionModel);
            }
        }

        String questionContent = mQuestionModel.getName();
        // Show-answer mode and the multiple-question flag are read once here and fixed for the
        // life of this view.
        mImageChoiceView = new ImageChoiceQuestionViewImprove(getActivity(), mQuestionModel.getQuestionId(),
                questionContent,
                mQuestionModel.getQuestionImgs(),
                listOptionModel, isSingleChoice,
                null, mQuestionModel.video_url, mQuestionModel,
                SurveyQuestionSingleton.getInstance().isShowAnswer(), isMultipleQuestion());
        // The listener must be set before the view is shown so that the user's first tap already
        // reaches onItemChanged.
        mImageChoiceView.setItemActionChangeListener(this);
        mBoxQuestion.addView(mImageChoiceView.getView());

        saveRedoData();
    }


    /**
     * Maps one AnswerModel onto the ItemOptionModel the view displays. It copies the id, text,
     * others code, mapping id, stored choosen and correct_answer values, English text, image URL,
     * mandatory flag and exclusive flag one to one.
     */
    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        ItemOptionModel itemOption = new ItemOptionModel();
        itemOption.setId(answerModel.getAnswerId());
        itemOption.setContent(answerModel.getContent());
        itemOption.setOthers((answerModel.getOthers()));
        itemOption.mapping_id = answerModel.getMappingId();
        itemOption.choosen = answerModel.choosen;
        itemOption.correct_answer = answerModel.correct_answer;
        itemOption.englishcontent = answerModel.englishcontent;
        itemOption.setImageUrl(answerModel.getImageContent());
        itemOption.mandatory = answerModel.getMandatory();
        itemOption.setExclusive_answer(answerModel.getExclusive_answer());
        return itemOption;
    }

    /**
     * Returns null, with a toast, when the view is missing or nothing is selected and skip is not
     * "1". Otherwise it returns whatever submitSaveResponse builds, which can still be null if
     * later checks fail. Only the single-choice path clears edit focus and hides the keyboard
     * before submitting.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        if (mImageChoiceView != null) {
            if (isSingleChoice) {
                if (TextUtils.isEmpty(mImageChoiceView.getAnswerSingleChoice()) && !mQuestionModel.skip.equals("1")) {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_text_free_text_self_survey));
                } else {
                    AppUtils.clearFocusEditText(questionActivity);
                    AppHelper.hideKeyboard(questionActivity);
                    return submitSaveResponse(isNext);
                }
            } else {
                if (mImageChoiceView.getAnswerMultiChoice().size() == 0 && !mQuestionModel.skip.equals("1")) {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_text_free_text_self_survey));
                } else {
                    return submitSaveResponse(isNext);
                }
            }
        }
        return null;
    }

    /**
     * Always writes the answer to the database first. Online, show-answer mode moves on with no
     * explicit next id. E-learning sends the multi-choice items, or null for single choice,
     * together with the single answer id. Any other online case posts the answer. Offline, the
     * next question id is looked up from nextquestionJson.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isTrasmit) {
        saveToDatabase(postAnswerModel);
        if (!isDoingTaskOffline()) {
            if (SurveyQuestionSingleton.getInstance().isShowAnswer()) {
                goNextQuestion(postAnswerModel, mQuestionModel.index, null, finalIsEndSurvey, null);
            } else if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
                sendRequestELearning(postAnswerModel, isSingleChoice ? null : mImageChoiceView.getItemMultiChoice(), mImageChoiceView.getAnswerSingleChoice(), finalIsEndSurvey);
            } else {
                postAnswerQuestion(postAnswerModel);
            }
            System.gc();
            Runtime.getRuntime().gc();
        } else {
            // A null next id from getNexQuestionId is passed through unchanged, so goNextQuestion
            // then receives no branch target.
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, finalIsEndSurvey, getNexQuestionId(postAnswerModel, mQuestionModel.nextquestionJson));
        }
    }

    /**
     * Only the first posted answer decides the branch. For example, with answers [a1, a2] and the
     * map {a2: q9}, the result is null because a1 is not a key. With the map {a1: q9}, the result
     * is "q9". It also returns null when the map or the answer list is missing or empty.
     */
    private String getNexQuestionId(PostAnswerModel postAnswerModel, Map<String, String> nextquestionJson) {
        String qId = null;
        if (nextquestionJson != null && nextquestionJson.size() > 0 && postAnswerModel.questions != null && postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
            String answerid = postAnswerModel.questions.answers.get(0).answerid;
            if (nextquestionJson.containsKey(answerid)) {
                qId = nextquestionJson.get(answerid);
            }
        }
        return qId;
    }

    /**
     * Set by submitSaveResponse and read by isEndSurvey, goNextQuestion and sendRequestELearning.
     * In the multi-choice path it is assigned before the comment and max-answer checks, so a
     * rejected submit still leaves it updated.
     */
    private boolean finalIsEndSurvey = false;

    /**
     * Returns true when the question-level nextquestion is "-1", when any chosen id matches an
     * answer whose endSurvey is "2" or "4", or when any chosen id maps to "-1" in
     * nextquestionJson. The question-level check comes before the empty-list check, so an empty
     * selection still ends the survey when nextquestion is "-1". For example, with chosen ids [x,
     * y], where y has endSurvey "4", the result is true.
     */
    private boolean isEndSurveyMulti(List<String> answer, QuestionModel questionModel) {
        if (questionModel == null) {
            return false;
        }
        if (questionModel.nextquestion != null && questionModel.nextquestion.equals("-1")) {
            return true;
        }
        if (answer == null || answer.size() == 0) {
            return false;
        }
        List<AnswerModel> lstAnswer = questionModel.getLstAnswer();
        if (lstAnswer == null) {
            return false;
        }
        for (String ans : answer) {
            for (int i = 0; i < lstAnswer.size(); i++) {
                if ((lstAnswer.get(i).answerId != null && lstAnswer.get(i).answerId.equals(ans)
                        && lstAnswer.get(i).endSurvey != null)
                        && (lstAnswer.get(i).endSurvey.equals("2") || lstAnswer.get(i).endSurvey.equals("4"))) {
                    return true;

                }
            }
            // This per-answer branch lookup runs after the endSurvey scan for the same id, so
            // either rule alone is enough to end the survey.
            if (questionModel.nextquestionJson != null && questionModel.nextquestionJson.get(ans) != null) {
                if ("-1".equals(questionModel.nextquestionJson.get(ans))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same three rules as isEndSurveyMulti to one id. A null id returns false, but
     * only after the question-level "-1" check has had its chance.
     */
    private boolean isEndSurveySingle(String answer, QuestionModel questionModel) {
        if (questionModel == null) {
            return false;
        }
        if ("-1".equals(questionModel.nextquestion)) {
            return true;
        }
        if (answer == null) {
            return false;
        }
        List<AnswerModel> lstAnswer = questionModel.getLstAnswer();
        if (lstAnswer == null) {
            return false;
        }
        for (int i = 0; i < lstAnswer.size(); i++) {
            if ((lstAnswer.get(i).answerId != null && lstAnswer.get(i).answerId.equals(answer)
                    && lstAnswer.get(i).endSurvey != null)
                    && (lstAnswer.get(i).endSurvey.equals("2") || lstAnswer.get(i).endSurvey.equals("4"))) {
                return true;
            }
        }
        return questionModel.nextquestionJson != null
                && questionModel.nextquestionJson.get(answer) != null
                && "-1".equals(questionModel.nextquestionJson.get(answer));
    }

    /**
     * Persists the current selection after the base class handles going back. saveData saves
     * nothing when no option is chosen.
     */
    @Override
    public void goBackQuestion() {
        super.goBackQuestion();
        saveData();
    }

    /**
     * Validates and builds the answer in one pass. Each failed check shows a toast and returns
     * null before anything is saved. Along the way it fills the chosen list, the unchosen list and
     * the skipped flag, and stores isNext in the inherited field.
     */
    private PostAnswerModel submitSaveResponse(boolean isNext) {
        if (mQuestionModel != null && mImageChoiceView != null) {
            this.isNext = isNext;
            List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
            List<PostAnswerAnswerModel> arrUnAnswerModel = new ArrayList<>();
            boolean isSkiped = false;

            if (isSingleChoice) {
                String answerId = mImageChoiceView.getAnswerSingleChoice();

                if (TextUtils.isEmpty(answerId)) {
                    // An empty selection is accepted only when skip is null-safe "1" or the view
                    // reports isEmpty(). The answer is then marked as skipped instead of rejected.
                    if ((mQuestionModel.skip == null || !mQuestionModel.skip.equals("1")) && !mImageChoiceView.isEmpty()) {
                        GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_text_free_text_self_survey));
                        return null;
                    }
                    isSkiped = true;
                }

                // The required-comment check runs even for a skipped single answer, so a pending
                // comment requirement blocks the submit.
                if (mImageChoiceView.checkSingleRequireComment()) {
                    GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_input_comment));
                    return null;
                }

                // One answer entry is created even when answerId is empty, so a skipped single
                // question still carries an entry built from that empty id.
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(answerId);
                postAnswerAnswerModel.setChoiceContent(mImageChoiceView.getAnswerContent(answerId));
                mQuestionModel.setAnswerValues(answerId);
                arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                finalIsEndSurvey = isEndSurveySingle(answerId, mQuestionModel);

                // Every listed option except the chosen one goes to the unanswered list, and null
                // entries are ignored. With options [a, b, c] and b chosen, the unanswered list is
                // [a, c].
                if (mImageChoiceView.getListAnswerSingleChoice() != null && !mImageChoiceView.getListAnswerSingleChoice().isEmpty()) {
                    for (int j = 0; j < mImageChoiceView.getListAnswerSingleChoice().size(); j++) {
                        ItemOptionModel itemOptionModel = mImageChoiceView.getListAnswerSingleChoice().get(j);
                        if (itemOptionModel != null && !itemOptionModel.getId().equals(answerId)) {
                            PostAnswerAnswerModel postAnswerUnAnswerModel = new PostAnswerAnswerModel(
                                    itemOptionModel.getId());
                            postAnswerUnAnswerModel.setChoiceContent(itemOptionModel.getContent());

                            arrUnAnswerModel.add(postAnswerUnAnswerModel);
                        }
                    }
                }
            } else {
                List<String> answerIds = mImageChoiceView.getAnswerMultiChoice();

                if (answerIds.size() == 0) {
                    if ((mQuestionModel.skip == null || !mQuestionModel.skip.equals("1")) && !mImageChoiceView.isEmpty()) {
                        GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_text_free_text_self_survey));
                        return null;
                    }
                    isSkiped = true;
                }

                // The chosen ids are joined with the ";|;" separator and stored on the question
                // model before validation, so a rejected submit still updates these answer values.
                mQuestionModel.setAnswerValues(StringHelper.convertListToString(answerIds, ";|;"));
                finalIsEndSurvey = isEndSurveyMulti(answerIds, mQuestionModel);
                boolean isHasOtherAnswer = false;
                for (int i = 0; i < answerIds.size(); i++) {
                    PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(answerIds.get(i));
                    ItemOptionModel itemOptionModel = mImageChoiceView.getItemOptionModelById(answerIds.get(i));
                    String content = "";
                    if (itemOptionModel != null) {
                        // Others codes "3" and "4" mark an option that takes extra text. Choosing
                        // one turns off the maxanswer count checks further down.
                        if (itemOptionModel.getOthers().equals("3") || itemOptionModel.getOthers().equals("4")) {
                            isHasOtherAnswer = true;
                        }
                        content = itemOptionModel.getContent();
                        postAnswerAnswerModel.answerid = itemOptionModel.getId();
                        // A chosen option that requires a comment but has a blank one aborts the
                        // whole submit, even after earlier answers were already collected.
                        if (mImageChoiceView.checkMultiRequireComment(itemOptionModel.getId()) && TextUtils.isEmpty(mImageChoiceView.getOtherComment(itemOptionModel.getId()))) {
                            GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_input_comment));
                            return null;
                        }
                    }

                    postAnswerAnswerModel.setChoiceContent(content);
                    arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                }

                // The unanswered entries take their ids and texts from the view's own unchosen
                // list, not from the options built above.
                for (int j = 0; j < mImageChoiceView.getUnAnswerMultiChoice().size(); j++) {
                    PostAnswerAnswerModel postAnswerUnAnswerModel = new PostAnswerAnswerModel(
                            mImageChoiceView.getUnAnswerMultiChoice().get(j));
                    postAnswerUnAnswerModel.setChoiceContent(mImageChoiceView
                            .getAnswerContent(mImageChoiceView.getUnAnswerMultiChoice()
                                    .get(j)));
                    arrUnAnswerModel.add(postAnswerUnAnswerModel);
                }

                // maxanswertype 1 requires exactly maxanswer choices, 2 requires at least that
                // many and 3 allows at most that many; any other type skips the check. For
                // example, with maxanswer "3", two choices fail type 1 and type 2, and four
                // choices fail type 1 and type 3. A skipped question with zero choices is still
                // rejected by types 1 and 2.
                if (!TextUtils.isEmpty(mQuestionModel.maxanswer) && !isHasOtherAnswer) {
                    switch (mQuestionModel.maxanswertype) {
                        case 1:
                            if (arrPostAnswerAnswerModel.size() != Integer.valueOf(mQuestionModel.maxanswer)) {
                                GeneralHelper.showToastMessage(mContext, getString(R.string.key_text_multiple_choice_max_allow, Integer.valueOf(mQuestionModel.maxanswer)));
                                return null;
                            }
                            break;
                        case 2:
                            if (arrPostAnswerAnswerModel.size() < Integer.valueOf(mQuestionModel.maxanswer)) {
                                GeneralHelper.showToastMessage(mContext, getString(R.string.key_text_multiple_choice_max_allow_over_to, Integer.valueOf(mQuestionModel.maxanswer)));
                                return null;
                            }
                            break;
                        case 3:
                            if (arrPostAnswerAnswerModel.size() > Integer.valueOf(mQuestionModel.maxanswer)) {
                                GeneralHelper.showToastMessage(mContext, getString(R.string.key_text_multiple_choice_max_allow_up_to, Integer.valueOf(mQuestionModel.maxanswer)));
                                return null;
                            }
                            break;
                    }
                }
            }

            PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);

            if (postAnswerQuestionModel == null) {
                return null;
            }

            postAnswerQuestionModel.setUnAnswer(arrUnAnswerModel);
            // The skipped state is sent as the string "1" or "0", never as a boolean.
            if (isSkiped) {
                postAnswerQuestionModel.isSkiped = "1";
            } else {
                postAnswerQuestionModel.isSkiped = "0";
            }
            PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
            // When moving forward, the answer goes to getContradictionMessage instead of being
            // saved here. Any other call saves it directly. The model is returned in both cases.
            if (isNext) {
                getContradictionMessage(mQuestionModel, postAnswerModel);
            } else {
                saveToDatabase(postAnswerModel);
            }

            return postAnswerModel;
        }

        return null;
    }

    /**
     * Persists the current selection silently. It runs no skip, comment or max-answer checks,
     * shows no toast and leaves finalIsEndSurvey untouched. It returns without saving when nothing
     * is chosen. In single mode the chosen entry gets no choice content. Any exception is logged
     * and swallowed, so callers never see a failure.
     */
    @Override
    public void saveData() {
        try {
            if (mImageChoiceView != null && mQuestionModel != null) {
                List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
                List<PostAnswerAnswerModel> arrUnAnswerModel = new ArrayList<>();

                if (isSingleChoice) {
                    String answerId = mImageChoiceView.getAnswerSingleChoice();
                    if (TextUtils.isEmpty(answerId)) {
                        return;
                    }
                    if (mImageChoiceView.getListAnswerSingleChoice() != null && !mImageChoiceView.getListAnswerSingleChoice().isEmpty()) {
                        for (int j = 0; j < mImageChoiceView.getListAnswerSingleChoice().size(); j++) {
                            ItemOptionModel itemOptionModel = mImageChoiceView.getListAnswerSingleChoice().get(j);
                            if (itemOptionModel != null && !itemOptionModel.getId().equals(answerId)) {
                                PostAnswerAnswerModel postAnswerUnAnswerModel = new PostAnswerAnswerModel(
                                        itemOptionModel.getId());
                                postAnswerUnAnswerModel.setChoiceContent(itemOptionModel.getContent());

                                arrUnAnswerModel.add(postAnswerUnAnswerModel);
                            }
                        }
                    }

                    PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(answerId);
                    arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                } else {
                    List<String> answerIds = mImageChoiceView.getAnswerMultiChoice();
                    if (answerIds == null || answerIds.isEmpty()) {
                        return;
                    }
                    // Unlike the single branch, this stores the joined answer values on the
                    // question model, matching submitSaveResponse.
                    mQuestionModel.setAnswerValues(StringHelper.convertListToString(answerIds, ";|;"));

                    for (int i = 0; i < answerIds.size(); i++) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(answerIds.get(i));
                        ItemOptionModel itemOptionModel = mImageChoiceView.getItemOptionModelById(answerIds.get(i));
                        String content = "";

                        if (itemOptionModel != null) {
                            if (!itemOptionModel.getOthers().equals("3")) {
                                if (itemOptionModel.getOthers().equals("4")) {
                                }
                            }
                            content = itemOptionModel.getContent();
                        }

                        // Guarantees that every chosen entry saved from here has non-null choice
                        // content.
                        if (content == null) {
                            content = "";
                        }

                        postAnswerAnswerModel.setChoiceContent(content);
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                    }

                    for (int j = 0; j < mImageChoiceView.getUnAnswerMultiChoice().size(); j++) {
                        PostAnswerAnswerModel postAnswerUnAnswerModel = new PostAnswerAnswerModel(
                                mImageChoiceView.getUnAnswerMultiChoice().get(j));
                        postAnswerUnAnswerModel.setChoiceContent(mImageChoiceView
                                .getAnswerContent(mImageChoiceView.getUnAnswerMultiChoice()
                                        .get(j)));
                        arrUnAnswerModel.add(postAnswerUnAnswerModel);
                    }
                }

                PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);
                postAnswerQuestionModel.setUnAnswer(arrUnAnswerModel);
                PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
                saveToDatabase(postAnswerModel);
            }
        } catch (Exception e) {
            Log.e(BaseQuestionFragment.TAG, "Exception: " + e);
        }
    }

    /**
     * Combines the built question answer with task-level data from DataSingletonHelper. The survey
     * id falls back to currentSurveyId when the task's own surveyid is empty, a null
     * questionAnswered becomes an empty array, the user id defaults to "" and the store location
     * defaults to "0".
     */
    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel postAnswerQuestionModel) {
        String surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
        if (TextUtils.isEmpty(surveyid)) {
            surveyid = DataSingletonHelper.getInstance().currentSurveyId;
        }
        return new PostAnswerModel(mQuestionModel.lastquestion,
                getSp().getString("userid", ""), mQuestionModel.totalquestion + "",
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                postAnswerQuestionModel, surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ?
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id);
    }

    /**
     * Stamps the answer with the inherited calendar as day/month/year, zero-padding the day and
     * month. Calendar.MONTH counts from zero, so 1 is added: DAY_OF_MONTH 5 and MONTH 8 give "05"
     * and "09". The view is used without a null check, so this must run after initDataQuestion.
     */
    public PostAnswerQuestionModel createPostAnswerQuestionModel(
            List<PostAnswerAnswerModel> arrPostAnswerAnswerModel) {
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(
                (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : calendar
                        .get(Calendar.DAY_OF_MONTH)) +
                        "/"
                        + (calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar
                        .get(Calendar.MONTH) + 1))
                        + "/" + calendar.get(Calendar.YEAR), mQuestionModel.inputtype,
                mQuestionModel.imageonly + "",
                mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(),
                mQuestionModel.endQuestion + "",
                arrPostAnswerAnswerModel, mQuestionModel.getType(), mQuestionModel.currentAudioName);

        // The dynamic description is attached before any comment handling, through the static
        // helper shared with the yes/no question fragment.
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel, mQuestionModel.dynamicDescription);

        // In single mode, answercontents is replaced by the view's other-comment list only when
        // that list is non-empty. In multi mode, each answer flagged by isOtherComment gets its
        // comment as content, and only non-empty comments are appended to answercontents.
        if (isSingleChoice) {
            if (mImageChoiceView.getOtherCommentArr().size() > 0) {
                postAnswerQuestionModel.answercontents = mImageChoiceView.getOtherCommentArr();
            }
        } else if (postAnswerQuestionModel.answers != null) {
            if (postAnswerQuestionModel.answercontents == null) {
                postAnswerQuestionModel.answercontents = new ArrayList<>();
            }
            for (PostAnswerAnswerModel postAnswerAnswerModel : postAnswerQuestionModel.answers) {
                if (mImageChoiceView.isOtherComment(mQuestionModel, postAnswerAnswerModel.answerid)) {
                    postAnswerAnswerModel.content = mImageChoiceView.getOtherComment(postAnswerAnswerModel.answerid);
                    if (!TextUtils.isEmpty(postAnswerAnswerModel.content)) {
                        postAnswerQuestionModel.answercontents.add(postAnswerAnswerModel.content);
                    }
                }
            }
        }
        return postAnswerQuestionModel;
    }

    /**
     * Returns the value from the last submitSaveResponse, and false if no submit has run.
     */
    @Override
    protected boolean isEndSurvey() {
        return finalIsEndSurvey;
    }

    /**
     * Compares the view's selection with the answer stored in the database, whose useranswer JSON
     * is parsed with Gson. No stored row means unchanged. In single mode, a different first id or
     * edited text counts as changed.
     */
    @Override
    public boolean isAnswerChanged() {
        boolean isChanged = false;
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (questionDataModel != null) {
                Gson gson = new Gson();
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                List<PostAnswerAnswerModel> oldSelectedItem = postAnswerQuestionModel.answers;
                if (isSingleChoice) {
                    String newSelectedId = mImageChoiceView.getAnswerSingleChoice();
                    if (oldSelectedItem != null && oldSelectedItem.size() > 0 && newSelectedId != null && postAnswerQuestionModel.answers.get(0).answerid != null) {
                        return !postAnswerQuestionModel.answers.get(0).answerid.equals(newSelectedId) || mImageChoiceView.isChangeText();
                    } else {
                        // With no usable old or new id, a stored answer or a non-empty new id
                        // counts as changed.
                        return (oldSelectedItem != null && oldSelectedItem.size() > 0) || (newSelectedId != null && !newSelectedId.isEmpty());
                    }
                } else {
                    // Multi-choice comparison: different sizes count as changed, and otherwise
                    // every new id must appear among the stored ids. For example, stored [a, b]
                    // against new [b, a] is unchanged, and against [a, c] it is changed. Stored
                    // [a, b] against new [a, a] also reads as unchanged, because only membership
                    // is tested.
                    List<String> newSelectedItem = mImageChoiceView.getAnswerMultiChoice();
                    if (oldSelectedItem != null && oldSelectedItem.size() > 0 && newSelectedItem != null && newSelectedItem.size() > 0) {
                        if (oldSelectedItem.size() != newSelectedItem.size()) {
                            return true;
                        }
                        for (String s : newSelectedItem) {
                            boolean isExisted = false;
                            for (PostAnswerAnswerModel itemOptionModel : oldSelectedItem) {
                                if (AppUtils.isSameStrValue(itemOptionModel.answerid, s)) {
                                    isExisted = true;
                                }
                            }
                            if (!isExisted) {
                                return true;
                            }
                        }
                    } else {
                        return (oldSelectedItem != null && oldSelectedItem.size() > 0) || (newSelectedItem != null && newSelectedItem.size() > 0);
                    }
                }
            }
        }
        return isChanged;
    }

    /**
     * Called by the view on each selection change. It sets the inherited isChanged field before
     * notifying through answerChange.
     */
    @Override
    public void onItemChanged() {
        isChanged = true;
        answerChange();
    }

    /**
     * Overrides the value from the arguments. If it is called after initDataQuestion, it changes
     * only this fragment's branches, not the view that was already built with the old value.
     */
    public void setSingleChoice(boolean singleChoice) {
        isSingleChoice = singleChoice;
    }
}
