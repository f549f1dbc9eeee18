/*
 * Shows an image-option question as a RecyclerView list in single- or multi-choice mode, and
 * restores any earlier answer before the list is built. The constructor reads a previous answer
 * from the first of these sources that is present: the local answer database, the question's
 * data_redo, an offline task-list record, then the redo list in DataSingletonHelper. It sets
 * isChosen on the matching options and only then calls addRecyclerView, so the adapter starts from
 * the restored state. Exactly one adapter is created per view, chosen by isSingleChoice, and the
 * public getters read the current selection and comments back from that adapter. Adapter change
 * callbacks reach onItemChanged and are passed on to the listener set by
 * setItemActionChangeListener.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.adapters.RVAdapterChoiceImage;
import com.torraro.retail.adapters.RVAdapterChoiceMultiImage;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares only the long constructor, which needs the Activity, the question data and the mode
 * flags, so the usual View constructors are absent.
 */
@SuppressLint("ViewConstructor")
public class ImageChoiceQuestionViewImprove extends BaseQuestionView implements OnItemChangeClickListener {

    /**
     * Picks the mode: true builds adapterSingleChoice and false builds adapterChoiceMultiImage.
     * The other adapter stays null, so callers must use the getters that match the mode.
     */
    private boolean isSingleChoice;
    private RecyclerView recyclerView;
    private List<ItemOptionModel> lstItemOptions;
    /**
     * Reused output list: getAnswerMultiChoice clears and refills it on every call, so a caller
     * holding the returned reference sees it change.
     */
    private List<String> answerMultiChoice;
    /**
     * Filled in the same pass as answerMultiChoice with the ids of unchosen options, and stays
     * empty until getAnswerMultiChoice has run.
     */
    private List<String> unAnswerMultiChoice;
    /**
     * Option id restored in single-choice mode. It starts as "", so nothing matches when there is
     * no earlier answer, and it is null-checked before matching because a restored record may
     * carry no id.
     */
    private String answerSingleChoice;
    /**
     * Free-text comments restored from earlier answers and handed to the adapter. A restore source
     * can replace this list, even with null.
     */
    private List<String> answerContents;
    /**
     * Option ids restored in multi-choice mode. Ids can be added more than once and may be null;
     * the marking loop tolerates both.
     */
    private List<String> lstAnswerValues;
    private RVAdapterChoiceImage adapterSingleChoice;
    private RVAdapterChoiceMultiImage adapterChoiceMultiImage;
    private boolean isMultipleQuestion;
    private ItemActionChangeListener itemActionChangeListener;

    @SuppressLint("InflateParams")
    public ImageChoiceQuestionViewImprove(Activity context, String questionId, String questionName, String questionImgs, List<ItemOptionModel> lstItemOptions,
                                          boolean isSingleChoice, String categoryImage, String questionVideo, QuestionModel questionModel, boolean isFromELearningActivity, boolean isMultipleQuestion) {
        super(context, R.layout.self_survey_image_choice_answer, questionId, questionName, questionImgs, categoryImage, questionVideo, questionModel);

        unAnswerMultiChoice = new ArrayList<>();
        lstAnswerValues = new ArrayList<>();

        this.isMultipleQuestion = false;
        this.isMultipleQuestion = isMultipleQuestion;

        this.isSingleChoice = isSingleChoice;
        // In e-learning mode, shows the status row with an empty single- or multi-choice marker
        // icon.
        if (isFromELearningActivity) {
            LinearLayout ll_status = view.findViewById(R.id.ll_status_icon_success);
            ImageView img_choice_type = view.findViewById(R.id.img_choice_type);
            ll_status.setVisibility(View.VISIBLE);
            if (isSingleChoice) {
                img_choice_type.setImageResource(R.drawable.icon_unchecked_correct_single_thick);
            } else {
                img_choice_type.setImageResource(R.drawable.icon_unchecked_correct_multi_thick);
            }
        }


        recyclerView = view.findViewById(R.id.recycler_view);
        this.lstItemOptions = lstItemOptions;

        answerSingleChoice = "";
        answerMultiChoice = new ArrayList<>();
        // Guarantees a list for the redo branches below, which append comments with add().
        if (answerContents == null) {
            answerContents = new ArrayList<>();
        }
        QuestionDataModel anwerModel;

        String surveyId = mQuestionModel.getSurveyId();
        String mainQuestionId = mQuestionModel.getQuestionId();
        // In e-learning mode, missing survey or question ids fall back to the ones held in
        // DataSingletonHelper, so the database lookups below still have keys.
        if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
            if (TextUtils.isEmpty(surveyId)) {
                surveyId = DataSingletonHelper.getInstance().currentSurveyId;
            }
            if (TextUtils.isEmpty(mainQuestionId)) {
                mainQuestionId = DataSingletonHelper.getInstance().currentQuestionModel.getQuestionId();
            }
        }
        //get usre answer if redo
        if (isSingleChoice) {
            // A stored answer takes precedence over every other source. If the record exists but
            // its useranswer is empty or "[]", no other source is tried and nothing is restored
            // from it.
            anwerModel = AppHelper.dbHelper.getQuestionAnswer(surveyId, mainQuestionId);

            if (anwerModel != null) {
                if (!TextUtils.isEmpty(anwerModel.useranswer) && !anwerModel.useranswer.equals("[]")) {
                    // useranswer is JSON for a PostAnswerQuestionModel. When it holds several
                    // questions, the entry for mainQuestionId is picked out before its answers are
                    // read.
                    PostAnswerQuestionModel q = new Gson().fromJson(anwerModel.useranswer, PostAnswerQuestionModel.class);
                    if (KotlinHelper.Companion.isMultipleQuestion(q)) {
                        q = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mainQuestionId, q);
                    }
                    answerContents = q.answercontents;
                    // Only the first answer id counts in single-choice mode.
                    if (q.answers != null && q.answers.size() > 0)
                        answerSingleChoice = q.answers.get(0).answerid;
                }
            } else if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                // From data_redo, the first entry's brandid becomes the selection, and its
                // number_unit is taken as the comment when isOtherComment is true for that brand.
                answerSingleChoice = mQuestionModel.data_redo.get(0).brandid;
                if (isOtherComment(mQuestionModel, mQuestionModel.data_redo.get(0).brandid)) {
                    answerContents.add(mQuestionModel.data_redo.get(0).number_unit);
                }
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                Gson gson = new Gson();
                // For offline edits, a multiple-question record is fetched with a null question
                // filter and then narrowed to this question by getAnswersFromMultipleAnswers;
                // otherwise the query filters by question id directly. Only the first record
                // returned is read.
                List<AnswerOfflineModel> lstOfflineModel = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), isMultipleQuestion ? null : mQuestionModel.getQuestionId());

                if (isMultipleQuestion && lstOfflineModel != null) {
                    lstOfflineModel = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), lstOfflineModel);
                }

                if (lstOfflineModel != null && lstOfflineModel.size() > 0) {
                    // answer_data is JSON for a whole PostAnswerModel; its questions part supplies
                    // the comments and the first answer id.
                    PostAnswerModel postAnswerModel = gson.fromJson(lstOfflineModel.get(0).answer_data, PostAnswerModel.class);
                    PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;
                    answerContents = postAnswerQuestionModel.answercontents;

                    if (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size() > 0) {
                        answerSingleChoice = postAnswerModel.questions.answers.get(0).answerid;
                    }
                }
            } else {
                // Last fallback: the redo answers cached in DataSingletonHelper for this question,
                // first entry only.
                List<AnswerSaleOut> lstAnswers = DataSingletonHelper.getInstance().getListAnswerDataRedo(mainQuestionId);
                if (lstAnswers != null && !lstAnswers.isEmpty() && lstAnswers.get(0) != null) {
                    answerSingleChoice = lstAnswers.get(0).brandid;
                    if (isOtherComment(mQuestionModel, lstAnswers.get(0).brandid))
                        answerContents.add(lstAnswers.get(0).number_unit);
                }
            }

            // Sets every option's flag from the restored id and clears the rest. For example, with
            // answerSingleChoice "7" and option ids "5" and "7", the flags become false and true.
            // When the id is null, the flags are left as passed in.
            for (int i = 0; i < this.lstItemOptions.size(); i++) {
                if (answerSingleChoice != null) {
                    this.lstItemOptions.get(i).isChosen = answerSingleChoice.equals(this.lstItemOptions.get(i).getId());
                }
            }

            // Whichever source was used, a non-empty content on the first data_redo entry is
            // appended to the comments, provided the list is not null.
            if (questionModel.data_redo != null && !questionModel.data_redo.isEmpty()
                    && questionModel.data_redo.get(0) != null
                    && answerContents != null) {
                if (!TextUtils.isEmpty(questionModel.data_redo.get(0).content)) {
                    answerContents.add(questionModel.data_redo.get(0).content);
                }
            }

        } else {

            // Multi-choice restore follows the same source order but collects every answer id
            // instead of only the first.
            anwerModel = AppHelper.dbHelper.getQuestionAnswer(surveyId, mainQuestionId);
            if (anwerModel != null) {
                if (!TextUtils.isEmpty(anwerModel.useranswer) && !anwerModel.useranswer.equals("[]")) {
                    PostAnswerQuestionModel q = new Gson().fromJson(anwerModel.useranswer, PostAnswerQuestionModel.class);
                    if (KotlinHelper.Companion.isMultipleQuestion(q)) {
                        q = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mainQuestionId, q);
                    }
                    answerContents = q.answercontents;
                    if (q.answers != null && q.answers.size() > 0) {
                        for (int i = 0; i < q.answers.size(); i++) {
                            lstAnswerValues.add(q.answers.get(i).answerid);
                        }
                    }
                }
            } else if (questionModel.data_redo != null && questionModel.data_redo.size() > 0) {
                if (answerContents == null) {
                    answerContents = new ArrayList<>();
                }
                // Each data_redo entry adds its brandid, plus its content as a comment when
                // isOtherComment is true for that brand.
                for (int i = 0; i < questionModel.data_redo.size(); i++) {
                    lstAnswerValues.add(questionModel.data_redo.get(i).brandid);
                    if (isOtherComment(mQuestionModel, questionModel.data_redo.get(i).brandid)) {
                        String otherContent = questionModel.data_redo.get(i).content;
                        answerContents.add(otherContent);
                    }
                }
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                Gson gson = new Gson();
                List<AnswerOfflineModel> lstOfflineModel = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), isMultipleQuestion ? null : mQuestionModel.getQuestionId());

                if (isMultipleQuestion && lstOfflineModel != null) {
                    lstOfflineModel = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), lstOfflineModel);
                }

                if (lstOfflineModel != null && lstOfflineModel.size() > 0) {
                    PostAnswerModel postAnswerModel = gson.fromJson(lstOfflineModel.get(0).answer_data, PostAnswerModel.class);
                    PostAnswerQuestionModel postAnswerQuestionModel = postAnswerModel.questions;
                    answerContents = postAnswerQuestionModel.answercontents;

                    if (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size() > 0) {
                        for (int ind = 0; ind < postAnswerModel.questions.answers.size(); ind++) {
                            lstAnswerValues.add(postAnswerModel.questions.answers.get(ind).answerid);
                        }
                    }
                }
            } else {
                if (answerContents == null) {
                    answerContents = new ArrayList<>();
                }
                List<AnswerSaleOut> lstAnswers = DataSingletonHelper.getInstance().getListAnswerDataRedo(mainQuestionId);
                if (lstAnswers != null && !lstAnswers.isEmpty() && lstAnswers.get(0) != null) {
                    for (int i = 0; i < lstAnswers.size(); i++) {
                        lstAnswerValues.add(lstAnswers.get(i).brandid);
                        if (isOtherComment(mQuestionModel, lstAnswers.get(i).brandid)) {
                            String otherContent = lstAnswers.get(i).content;
                            answerContents.add(otherContent);
                        }
                    }
                }
            }

            // After the chosen source, ids from data_redo, or else from the DataSingletonHelper
            // redo list, are appended again, which can repeat ids already collected.
            if (questionModel.data_redo != null && !questionModel.data_redo.isEmpty()
                    && questionModel.data_redo.get(0) != null) {
                for (int i = 0; i < questionModel.data_redo.size(); i++) {
                    lstAnswerValues.add(questionModel.data_redo.get(i).brandid);
                }
            } else {
                List<AnswerSaleOut> lstAnswers = DataSingletonHelper.getInstance().getListAnswerDataRedo(mainQuestionId);
                if (lstAnswers != null && !lstAnswers.isEmpty() && lstAnswers.get(0) != null) {
                    for (int i = 0; i < lstAnswers.size(); i++) {
                        lstAnswerValues.add(lstAnswers.get(i).brandid);
                    }
                }
            }

            // Marks an option chosen when any collected id equals its id. Flags are only ever set
            // to true here, so repeated ids change nothing and options already flagged stay
            // flagged. Example: lstAnswerValues ["3","3",null] with option ids "1" and "3" sets
            // only the second option.
            for (int i = 0; i < this.lstItemOptions.size(); i++) {
                for (int j = 0; j < lstAnswerValues.size(); j++) {
                    if (lstAnswerValues.get(j) != null && lstAnswerValues.get(j).equals(this.lstItemOptions.get(i).getId())) {
                        this.lstItemOptions.get(i).isChosen = true;
                    }
                }

            }

        }
        // Must run last, because the adapters receive lstItemOptions, answerContents and the
        // restored selection as they stand at this point.
        addRecyclerView(isSingleChoice, isFromELearningActivity);
    }

    @Override
    public void onItemChanged() {
        handleItemChange();
    }

    /**
     * Prefers the adapter's live position when it is set (not -1) and within range. Otherwise it
     * falls back to the restored id, which is also the result in multi-choice mode, where
     * adapterSingleChoice is null.
     */
    public String getAnswerSingleChoice() {
        if (adapterSingleChoice != null && adapterSingleChoice.getCurrentPos() != -1) {
            if (adapterSingleChoice.getCurrentPos() < adapterSingleChoice.getItemCount()) {
                return adapterSingleChoice.getLocationInfoList().get(adapterSingleChoice.getCurrentPos()).getId();
            }
        }
        return answerSingleChoice;
    }

    public List<ItemOptionModel> getListAnswerSingleChoice() {
        return lstItemOptions;
    }

    /**
     * True only in single-choice mode with no option selected; a multi-choice view reports false.
     */
    public boolean isEmpty() {
        return adapterSingleChoice != null && adapterSingleChoice.getCurrentPos() == -1;
    }

    /**
     * Precondition: multi-choice mode, since adapterChoiceMultiImage is used here without a null
     * check. One pass splits the adapter's options into chosen and unchosen ids, refreshing both
     * fields. The else branch is reached only if answerMultiChoice is null, and the constructor
     * never leaves it null.
     */
    public List<String> getAnswerMultiChoice() {
        if (answerMultiChoice != null) {
            answerMultiChoice.clear();
            unAnswerMultiChoice.clear();
            for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
                if (adapterChoiceMultiImage.getLocationInfoList().get(i).isChosen) {
                    answerMultiChoice.add(adapterChoiceMultiImage.getLocationInfoList().get(i).getId());
                } else {
                    unAnswerMultiChoice.add(adapterChoiceMultiImage.getLocationInfoList().get(i).getId());
                }
            }
        } else {
            return new ArrayList<>();
        }
        return answerMultiChoice;
    }

    /**
     * Returns the list left by the last getAnswerMultiChoice call, so call that method first.
     */
    public List<String> getUnAnswerMultiChoice() {
        return unAnswerMultiChoice;
    }

    /**
     * Builds a fresh list of the chosen option objects, with the same multi-choice precondition as
     * getAnswerMultiChoice.
     */
    public List<ItemOptionModel> getItemMultiChoice() {
        List<ItemOptionModel> tmpLst = new ArrayList<>();
        for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
            if (adapterChoiceMultiImage.getLocationInfoList().get(i).isChosen) {
                tmpLst.add(adapterChoiceMultiImage.getLocationInfoList().get(i));
            }
        }
        return tmpLst;
    }

    /**
     * Returns the option with this id only if it is also chosen. It returns null when the option
     * is not chosen, is not found, or the view is single-choice.
     */
    public ItemOptionModel getItemOptionModelById(String id) {
        if (adapterChoiceMultiImage != null && adapterChoiceMultiImage.getLocationInfoList() != null) {
            for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
                if (adapterChoiceMultiImage.getLocationInfoList().get(i).isChosen &&
                        id.equals(adapterChoiceMultiImage.getLocationInfoList().get(i).getId())) {
                    return adapterChoiceMultiImage.getLocationInfoList().get(i);
                }
            }
        }
        return null;
    }

    /**
     * Gives at most one comment: that of the selected option when its getOthers() is "2" and its
     * comment is non-empty. Otherwise the list is empty.
     */
    public List<String> getOtherCommentArr() {
        List<String> arrResult = new ArrayList<>();
        if (adapterSingleChoice != null && adapterSingleChoice.getCurrentPos() != -1
                && adapterSingleChoice.getCurrentPos() < adapterSingleChoice.getLocationInfoList().size()) {
            ItemOptionModel choosenItem = adapterSingleChoice.getLocationInfoList().get(adapterSingleChoice.getCurrentPos());

            if (choosenItem != null && choosenItem.getOthers().equals("2") && !TextUtils.isEmpty(choosenItem.othersComment)) {
                arrResult.add(choosenItem.othersComment);
            }
        }
        return arrResult;
    }

    /**
     * True only when the selected option has getOthers() "2", an empty comment and mandatory "1".
     * For example, others "2", comment "" and mandatory "1" give true, while comment "x" gives
     * false.
     */
    public boolean checkSingleRequireComment() {
        boolean bcheck = false;
        if (adapterSingleChoice != null && adapterSingleChoice.getCurrentPos() != -1
                && adapterSingleChoice.getCurrentPos() < adapterSingleChoice.getLocationInfoList().size()) {
            ItemOptionModel choosenItem = adapterSingleChoice.getLocationInfoList().get(adapterSingleChoice.getCurrentPos());
            if (choosenItem != null && choosenItem.getOthers().equals("2")) {
                if (TextUtils.isEmpty(choosenItem.othersComment)) {
                    if ("1".equals(choosenItem.mandatory)) {
                        bcheck = true;
                    }
                }
            }
        }
        return bcheck;
    }

    /**
     * Returns the comment of the first option with this id whose getOthers() is "2". It returns ""
     * when none matches or in single-choice mode.
     */
    public String getOtherComment(String aId) {
        if (adapterChoiceMultiImage != null) {
            for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
                if (adapterChoiceMultiImage.getLocationInfoList().get(i).getId().equals(aId)) {
                    if (adapterChoiceMultiImage.getLocationInfoList().get(i).getOthers().equals("2")) {
                        return adapterChoiceMultiImage.getLocationInfoList().get(i).othersComment;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Decides on the first option with this id whose getOthers() is "2", returning true if its
     * mandatory is "1". Any other case gives false.
     */
    public boolean checkMultiRequireComment(String aId) {
        if (adapterChoiceMultiImage != null) {
            for (int i = 0; i < adapterChoiceMultiImage.getLocationInfoList().size(); i++) {
                if (adapterChoiceMultiImage.getLocationInfoList().get(i).getId().equals(aId)) {
                    ItemOptionModel choosenItem = adapterChoiceMultiImage.getLocationInfoList().get(i);
                    if ("2".equals(choosenItem.getOthers())) {
                        return "1".equals(choosenItem.mandatory);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks up the content text of the first option in the constructor's list whose id equals
     * answerId. It returns "" when none matches or the list is empty.
     */
    public String getAnswerContent(String answerId) {
        if (this.lstItemOptions != null && !this.lstItemOptions.isEmpty()) {
            String content = "";
            for (ItemOptionModel model : this.lstItemOptions
            ) {
                if (model.getId() != null && model.getId().equals(answerId)) {
                    content = model.getContent();
                    break;
                }

            }
            return content;
        }
        return "";
    }

    /**
     * Builds the one adapter for the mode. The single adapter is seeded with the restored id and
     * the multi adapter with the restored id list; both get the same option list and comments.
     */
    private void addRecyclerView(boolean isSingleChoice, boolean isELearning) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        if (isSingleChoice) {
            adapterSingleChoice = new RVAdapterChoiceImage(mActivity);
            adapterSingleChoice.setLearning(isELearning);
            adapterSingleChoice.setItemInfoList(lstItemOptions);
            adapterSingleChoice.setQuestionModel(mQuestionModel);
            adapterSingleChoice.setGetOtherComment(answerContents);
            adapterSingleChoice.setCurrentSelected(answerSingleChoice);
            adapterSingleChoice.setOnItemChangeClickListener(this);
            recyclerView.setAdapter(adapterSingleChoice);

        } else {
            adapterChoiceMultiImage = new RVAdapterChoiceMultiImage(mActivity);
            adapterChoiceMultiImage.setLearning(isELearning);
            adapterChoiceMultiImage.setItemInfoList(lstItemOptions);
            adapterChoiceMultiImage.setQuestionModel(mQuestionModel);
            adapterChoiceMultiImage.setGetOtherComment(answerContents);
            adapterChoiceMultiImage.setArrAnsweredId(lstAnswerValues);
            adapterChoiceMultiImage.setOnItemChangeClickListener(this);
            recyclerView.setAdapter(adapterChoiceMultiImage);
        }
        // A cache as large as the option count keeps every row view once created, rather than
        // rebinding it on scroll.
        if (lstItemOptions != null && !lstItemOptions.isEmpty()) {
            recyclerView.setItemViewCacheSize(lstItemOptions.size());
        }
        // Focus is not moved back to a row after layout, and the list takes focus only when no row
        // wants it. Nested scrolling is switched off for the list.
        recyclerView.setPreserveFocusAfterLayout(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

    }

    /**
     * Asks whichever adapter the mode created whether a note changed.
     */
    public boolean isChangeText() {
        return isSingleChoice ? adapterSingleChoice.isChangeNote() : adapterChoiceMultiImage.isChangeNote();
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    /**
     * Adapter changes pass through here; with no listener set, they are dropped.
     */
    private void handleItemChange() {
        if (this.itemActionChangeListener != null) {
            this.itemActionChangeListener.onItemChanged();
        }
    }


}
