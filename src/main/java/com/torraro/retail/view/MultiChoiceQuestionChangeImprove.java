/*
 * Builds a multiple-choice question view: it restores which options were already chosen and any
 * "other" texts, hands them to a RecyclerView adapter, and later reads the user's choices back
 * from that adapter. The constructor tries restore sources in a fixed order. First comes the
 * stored answer for the survey and question. Next comes the offline task-list record when editing
 * offline. Then come the question's own redo data and finally the shared redo data. In show-answer
 * mode it also appends the ids of the activity's current posted answer. The reading methods scan
 * the adapter's getLocationInfoList by each item's isChosen flag, so they rely on addRecyclerView,
 * which the constructor calls last. Adapter change events are forwarded to an optional
 * ItemActionChangeListener.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterChoiceMulti;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.custom.CustomEditText;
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

public class MultiChoiceQuestionChangeImprove extends BaseQuestionView implements OnItemChangeClickListener {

    private RecyclerView recyclerView;

    private List<ItemOptionModel> lstItemOptions;

    /**
     * A single list that getAnswerNoCheck clears and refills on each call, so a list returned
     * earlier changes when getAnswer is called again.
     */
    private List<ItemOptionModel> answer;
    /**
     * Stays null unless a restore branch sets it, and is passed to the adapter as it is, null
     * included.
     */
    private List<String> answerContents;
    /**
     * Option ids to show as chosen. Ids are appended without checking for repeats, so in
     * show-answer mode the same id can appear twice.
     */
    private List<String> arrAnsweredId = new ArrayList<>();
    private RVAdapterChoiceMulti adapterChoice;
    private ItemActionChangeListener itemActionChangeListener;
    private boolean isMultipleQuestion = false;

    @SuppressLint({"InflateParams"})
    public MultiChoiceQuestionChangeImprove(Activity mActivity, final String questionTitle, final String questionName, final String categoryName, final List<ItemOptionModel> lstItemOptions, final QuestionModel questionModel, String categoryImage, String questionVideo, boolean showAnswer, boolean isMultipleQuestion) {
        super(mActivity, R.layout.view_question_multi_choice, questionTitle, questionName, categoryName, categoryImage, questionVideo, questionModel);
        // Kept for addRecyclerView, which passes it to the adapter. The constructor's offline
        // lookup uses the parameter directly.
        this.isMultipleQuestion = isMultipleQuestion;
        mQuestionModel = questionModel;
        if (showAnswer) {
            LinearLayout ll_status_icon_success = view.findViewById(R.id.ll_status_icon_success);
            ll_status_icon_success.setVisibility(View.VISIBLE);
        }

        // The view field comes from the base class, which has already inflated
        // view_question_multi_choice.
        recyclerView = view.findViewById(R.id.recycler_view);
        CustomEditText edtAnswerOther = new CustomEditText(mActivity);
        this.lstItemOptions = lstItemOptions;
        this.answer = new ArrayList<>();
        String surveyId = mQuestionModel.getSurveyId();
        String questionId = mQuestionModel.getQuestionId();
        // In the e-learning flow, blank ids fall back to the ones held by DataSingletonHelper. The
        // resolved questionId is also used below to pick this question out of a multi-question
        // answer and to look up shared redo data.
        if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
            if (TextUtils.isEmpty(surveyId))
                surveyId = DataSingletonHelper.getInstance().currentSurveyId;
            if (TextUtils.isEmpty(questionId))
                questionId = DataSingletonHelper.getInstance().currentQuestionModel.getQuestionId();
        }
        QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(
                surveyId,
                questionId);
        // kiểm tra xem question có answer hay không
        if (dataModel != null) {
            // An empty string and the literal "[]" both count as no answer. Because the other
            // sources sit in the else branch, a stored but empty record still stops any offline or
            // redo restore.
            if (!TextUtils.isEmpty(dataModel.useranswer) && !dataModel.useranswer.equals("[]")) {
                Gson gson = new Gson();
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
                // A stored answer that covers several questions is narrowed to this question's
                // part before its answers are read.
                if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)) {
                    postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(questionId, postAnswerQuestionModel);
                }
                List<PostAnswerAnswerModel> arr = postAnswerQuestionModel.answers;
                answerContents = postAnswerQuestionModel.answercontents;
                for (int i = 0; i < arr.size(); i++) {
                    arrAnsweredId.add(arr.get(i).answerid);
                }
            }
        } else {
            // When editing offline, records are looked up by the singleton's record id. A multiple
            // question queries with a null question id and filters the result to this question
            // afterwards.
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                Gson gson = new Gson();
                List<AnswerOfflineModel> offlineModelList = AppHelper.dbHelper.getTaskListOfflineByRecordId(
                        SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                        isMultipleQuestion ? null : mQuestionModel.getQuestionId());
                if (isMultipleQuestion && offlineModelList != null) {
                    offlineModelList = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), offlineModelList);
                }
                if (offlineModelList != null && offlineModelList.size() > 0) {
                    // Only the first matching record is used.
                    PostAnswerModel postAnswerModel = gson.fromJson(offlineModelList.get(0).answer_data, PostAnswerModel.class);
                    answerContents = postAnswerModel.questions.answercontents;
                    if (answerContents != null && answerContents.size() > 0)
                        edtAnswerOther.setText(answerContents.get(0));
                    List<PostAnswerAnswerModel> arr = postAnswerModel.questions.answers;
                    for (int i = 0; i < arr.size(); i++) {
                        arrAnsweredId.add(arr.get(i).answerid);
                    }
                }
            } else {
                // question redo
                List<AnswerSaleOut> listAnswerRedo = questionModel.data_redo;
                // Redo data uses brandid as the option id. A content is added to answerContents
                // only when isOtherComment says that option takes a comment. For example, brands A
                // (plain) and B (comment "x") give arrAnsweredId [A, B] and answerContents ["x"].
                if (listAnswerRedo != null && listAnswerRedo.size() > 0) {
                    if (answerContents == null)
                        answerContents = new ArrayList<>();
                    for (int i = 0; i < questionModel.data_redo.size(); i++) {
                        arrAnsweredId.add(questionModel.data_redo.get(i).brandid);
                        if (isOtherComment(questionModel, questionModel.data_redo.get(i).brandid)) {
                            String commentOther = questionModel.data_redo.get(i).content;
                            answerContents.add(commentOther);
                        }
                    }
                } else {
                    // question redo from the shared redo data
                    if (answerContents == null)
                        answerContents = new ArrayList<>();
                    // Used when the question carries no redo data of its own. A list whose first
                    // element is null is treated as empty.
                    List<AnswerSaleOut> listAnswerSaleOutRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(questionId);
                    if (listAnswerSaleOutRedo != null && !listAnswerSaleOutRedo.isEmpty() && listAnswerSaleOutRedo.get(0) != null) {
                        for (int i = 0; i < listAnswerSaleOutRedo.size(); i++) {
                            arrAnsweredId.add(listAnswerSaleOutRedo.get(i).brandid);
                            if (isOtherComment(questionModel, listAnswerSaleOutRedo.get(i).brandid)) {
                                String commentOther = listAnswerSaleOutRedo.get(i).content;
                                answerContents.add(commentOther);
                            }
                        }
                    }
                }
            }
        }


        // Show-answer mode requires the activity to be a SurveyQuestionActivity, or the cast
        // throws. The bounds check skips the step when currentQuestion has no posted answer yet.
        if (showAnswer) {
            final SurveyQuestionActivity mSurveyActivity = (SurveyQuestionActivity) mActivity;
            int currentQuestion = mSurveyActivity.currentQuestion;
            if (currentQuestion < mSurveyActivity.arrPostAnswerModel.size()) {
                PostAnswerModel mPostAnswerModel = mSurveyActivity.arrPostAnswerModel.get(currentQuestion);
                if (mPostAnswerModel != null) {
                    PostAnswerQuestionModel postAnswerModel = mPostAnswerModel.questions;
                    if (postAnswerModel != null) {
                        List<PostAnswerAnswerModel> arr = postAnswerModel.answers;
                        for (int i = 0; i < arr.size(); i++) {
                            arrAnsweredId.add(arr.get(i).answerid);
                        }
                    }
                }
            }
        }
        // Runs last so the adapter receives the fully restored id and comment lists.
        addRecyclerView(showAnswer);

    }

    /**
     * Relays each adapter change to the listener set through setItemActionChangeListener, if there
     * is one.
     */
    @Override
    public void onItemChanged() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

    private void addRecyclerView(boolean showAnswer) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        // Together with FOCUS_BEFORE_DESCENDANTS, this lets the list take focus before its rows do
        // and keeps focus from being restored to a row after a layout pass.
        recyclerView.setPreserveFocusAfterLayout(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        adapterChoice = new RVAdapterChoiceMulti(mActivity, isMultipleQuestion);
        adapterChoice.setItemInfoList(lstItemOptions);
        adapterChoice.setQuestionModel(mQuestionModel);
        adapterChoice.setLearning(showAnswer);
        // The adapter receives these list references, not copies made here.
        adapterChoice.setArrAnsweredId(arrAnsweredId);
        adapterChoice.setArrAnsweredOthers(answerContents);
        adapterChoice.setOnItemChangeClickListener(this);
        recyclerView.setAdapter(adapterChoice);
        if (lstItemOptions != null && !lstItemOptions.isEmpty()) {
            // A cache as large as the option count keeps every row's view once it has been
            // created, instead of rebinding it when it scrolls back.
            recyclerView.setItemViewCacheSize(lstItemOptions.size());
        }
        // Turned off so the list does not drive nested scrolling and the surrounding container
        // handles the scroll.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }
    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    /**
     * Requires addRecyclerView to have run, since adapterChoice is read without a null check.
     * Chosen items keep the adapter's order.
     */
    private List<ItemOptionModel> getAnswerNoCheck() {
        if (answer != null) {
            answer.clear();
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if (adapterChoice.getLocationInfoList().get(i).isChosen) {
                    answer.add(adapterChoice.getLocationInfoList().get(i));
                }
            }
        }

        return answer;
    }

    /**
     * Returns a fresh list of the unchosen options each time, unlike getAnswer, which reuses one
     * list.
     */
    public List<ItemOptionModel> getNoAnswer() {
        List<ItemOptionModel> listNoAnswer = new ArrayList<>();
        for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
            if (!adapterChoice.getLocationInfoList().get(i).isChosen) {
                listNoAnswer.add(adapterChoice.getLocationInfoList().get(i));
            }
        }
        return listNoAnswer;
    }

    public List<ItemOptionModel> getAnswer() {
        return getAnswerNoCheck();
    }

    /**
     * Returns true both when no adapter exists and when no option has isChosen set.
     */
    public boolean isEmpty() {
        if (adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if (adapterChoice.getLocationInfoList().get(i).isChosen) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An others value of "2" marks an option that takes a typed comment. Only chosen options of
     * that kind contribute, in adapter order, and empty comments are included.
     */
    public List<String> getOtherComment() {
        List<String> arrStr = new ArrayList<>();
        if (adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if (adapterChoice.getLocationInfoList().get(i).isChosen) {
                    if (adapterChoice.getLocationInfoList().get(i).getOthers().equals("2")) {
                        arrStr.add(adapterChoice.getLocationInfoList().get(i).othersComment);
                    }
                }
            }
        }
        return arrStr;
    }

    /**
     * Returns true as soon as a chosen comment option with mandatory "1" has an empty comment. For
     * example, a chosen option with others "2", mandatory "1" and comment "" gives true.
     */
    public boolean checkRequireInputComment() {
        if (adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if (adapterChoice.getLocationInfoList().get(i).isChosen) {
                    if (adapterChoice.getLocationInfoList().get(i).getOthers().equals("2") && "1".equals(adapterChoice.getLocationInfoList().get(i).mandatory)
                            && TextUtils.isEmpty(adapterChoice.getLocationInfoList().get(i).othersComment)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Only reads: it returns the comment of the chosen comment-type option whose id matches, or ""
     * when none matches, the option is unchosen, or it takes no comment.
     */
    public String saveOtherComment(String id) {

        if (adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if (id.equals(adapterChoice.getLocationInfoList().get(i).getId())) {
                    if (adapterChoice.getLocationInfoList().get(i).isChosen) {
                        if (adapterChoice.getLocationInfoList().get(i).getOthers().equals("2")) {
                            return adapterChoice.getLocationInfoList().get(i).othersComment;
                        }
                    }
                }
            }
        }

        return "";
    }


    /**
     * The index must lie within the adapter's list, which this method does not check. A chosen
     * comment option yields its typed comment, any other chosen option its content, and an
     * unchosen one "".
     */
    public String getAnswerContent(int i) {
        if (adapterChoice.getLocationInfoList().get(i).isChosen) {
            if (adapterChoice.getLocationInfoList().get(i).getOthers().equals("2")) {
                return adapterChoice.getLocationInfoList().get(i).othersComment;
            } else {
                return adapterChoice.getLocationInfoList().get(i).content;
            }
        } else {
            return "";
        }

    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }
}
