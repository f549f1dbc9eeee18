/*
 * Shows a star-rating question whose stars stand for the options in list order. The constructor
 * builds one answer entry per option, sets the star count to the largest numeric option content,
 * and restores any earlier answer as a star count. getAnswer turns the current rating back into
 * the option id at index rating minus one, so option order and star order must agree. Rating
 * changes are forwarded to an optional ItemActionChangeListener.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.RatingBar;

import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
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

public class ScaleQuestionView extends BaseQuestionView {
    public RatingBar rating;
    private String questionId, questionName;
    /**
     * One answer entry per option, in the same order as lstItemOptions; index i stands for i + 1
     * stars.
     */
    private ArrayList<PostAnswerAnswerModel> lstAnswer = new ArrayList<>();
    private ItemActionChangeListener itemActionChangeListener;
    private List<ItemOptionModel> lstItemOptions;
    boolean isMultipleQuestion = false;

    @SuppressLint("InflateParams")
    public ScaleQuestionView(Activity activity, String questionId, String questionName,
                             String questionImg, List<ItemOptionModel> lstItemOptions,
                             QuestionModel questionModel, String timeIntervalValue,String questionvideocover,Boolean isMultipleQuestion) {
        // The layout variant is chosen before the base constructor runs, so view below already
        // holds the matching layout and its ratingBar.
        super(activity,
                isMultipleQuestion ? R.layout.view_question_scale_multiple: R.layout.view_question_scale,
                questionId, questionName, questionImg,timeIntervalValue,questionvideocover, questionModel);

        mQuestionModel = questionModel;
        this.isMultipleQuestion = isMultipleQuestion;
        rating = view.findViewById(R.id.ratingBar);
        // Each rating change, including the setRating call at the end of this constructor, goes
        // through handleItemChange; that call happens before any listener can be set, so it
        // notifies nobody.
        rating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> handleItemChange());
        // A RatingBar progress drawable is a layer list with the empty-star background at layer 0
        // and the filled progress at layer 2; only those two are tinted, and layer 1, the
        // secondary progress, is left as it is.
        LayerDrawable stars = (LayerDrawable) rating.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.qandme_orange_dark), PorterDuff.Mode.SRC_ATOP);


        if (isMultipleQuestion) {
            removeMargin();
            rating.setElevation(5f);
        }

        this.questionId = questionId;
        // Null name and options become empty values so later loops and getters never see null;
        // with no options maxStar stays 0 and the bar shows no stars.
        this.questionName = questionName != null ? questionName : "";
        this.lstItemOptions = lstItemOptions != null ? lstItemOptions: new ArrayList<>();
        int maxStar = 0;
        for (int i = 0; i < this.lstItemOptions.size(); i++) {
            // Each option's content must parse as an integer; for contents 1, 3 and 5 the bar gets
            // 5 stars while lstAnswer still has 3 entries.
            int itemContent = Integer.valueOf(this.lstItemOptions.get(i).getContent());
            if (maxStar < itemContent) {
                maxStar = itemContent;
            }
            lstAnswer.add(new PostAnswerAnswerModel(this.lstItemOptions.get(i).getId()));
        }
        rating.setNumStars(maxStar);
        // Whole-star steps keep getRating on integer values, so the cast in getAnswer loses
        // nothing.
        rating.setStepSize(1);
        // Saved answer is restored as a 1-based star count matching its position in lstAnswer
        int currentRate = 0;
        // Restore order: a saved local answer comes first, then the question's redo data, then the
        // offline task-list edit, then the redo list held in DataSingletonHelper. Only the first
        // answer of a source is used, and if several options share its id the last match sets the
        // rating.
        QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(),mQuestionModel.getQuestionId());
        if (questionDataModel != null) {
            PostAnswerQuestionModel answerQuestionModel = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
            // A saved multi-question answer is narrowed to the entry for this question id before
            // its answers are read.
            if (KotlinHelper.Companion.isMultipleQuestion(answerQuestionModel)) {
                answerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(questionId, answerQuestionModel);
            }
            if (answerQuestionModel!= null && answerQuestionModel.answers != null && answerQuestionModel.answers.size() > 0 && !answerQuestionModel.answers.get(0).answerid.equals("")) {
                for (int i = 0; i < lstAnswer.size(); i++) {
                    if (lstAnswer.get(i).answerid.equals(answerQuestionModel.answers.get(0).answerid))
                        currentRate = i + 1;
                }
            }
        } else {
            List<AnswerSaleOut> data_redo = questionModel.data_redo;
            if(data_redo != null && data_redo.size() > 0){
                for (int i = 0; i < lstAnswer.size(); i++) {
                    if (lstAnswer.get(i).answerid.equals(questionModel.data_redo.get(0).brandid)) {
                        currentRate = i + 1;
                    }
                }
            }else if(SurveyQuestionSingleton.getInstance().isEditTaskListOffline()){
                Gson gson = new Gson();
                // In multiple mode all offline answers for the record are fetched without a
                // question id and then filtered to this question.
                List<AnswerOfflineModel> taskListOfflineList =  AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),isMultipleQuestion ?null:mQuestionModel.getQuestionId());
                if(isMultipleQuestion &&taskListOfflineList != null)
                    taskListOfflineList = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), taskListOfflineList);
                if(taskListOfflineList != null && taskListOfflineList.size() > 0){
                    PostAnswerModel answerModel = gson.fromJson(taskListOfflineList.get(0).answer_data, PostAnswerModel.class);
                    if(answerModel.questions.answers != null && answerModel.questions.answers.size() > 0 && !answerModel.questions.answers.get(0).answerid.equals("")){
                        for (int i = 0; i < lstAnswer.size(); i++) {
                            if (lstAnswer.get(i).answerid.equals(answerModel.questions.answers.get(0).answerid))
                                currentRate = i + 1;
                        }
                    }
                }
            }else {
                List<AnswerSaleOut> listAnswerSaleOut = DataSingletonHelper.getInstance().getListAnswerDataRedo(questionId);
                if (listAnswerSaleOut != null && !listAnswerSaleOut.isEmpty()
                        && listAnswerSaleOut.get(0) != null) {
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        if (lstAnswer.get(i).answerid.equals(listAnswerSaleOut.get(0).brandid))
                            currentRate = i + 1;
                    }
                }
            }
        }

        // Zero means nothing was restored, so the bar stays empty and isHaveChoose keeps the value
        // the base class gave it.
        if (currentRate > 0) {
            rating.setRating(currentRate);
            isHaveChoose = true;
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }

    @Override
    public String getQuestionName() {
        return questionName;
    }

    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    /**
     * With options a, b, c: rating 2 returns b; rating 0, or rating 4 when option contents set
     * five stars, returns an empty string.
     */
    public String getAnswer() {
        int intRating = (int) rating.getRating();
        if (intRating == 0 || intRating > lstAnswer.size()) {
            return "";
        }
        return lstAnswer.get(intRating - 1).answerid;
    }

    public boolean isEmpty() {
        return lstAnswer != null && lstAnswer.size() > 0;
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private void handleItemChange() {
        // Null-checked because the listener is optional and is still unset while the constructor
        // runs.
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }
}
