/*
 * Shows a single-choice question as a RecyclerView list of options, with an optional search field
 * that filters it. The constructor restores earlier comment texts and the selected option id from
 * the local answer store or, when editing an offline task list, from its saved record, then
 * appends redo content, and hands these to the adapter. A click stores the tapped option and its
 * note in itemOptionModelSelected and notifies the optional change listener. The answer getters
 * combine that field, the adapter's current position and the restored ids, checking them in the
 * fixed order given on each getter.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.adapters.RVAdapterChoice;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.SingleClickListener;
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

public class SingleChoiceQuestionViewImprove extends ChoiceBaseQuestionView implements SingleClickListener {

    private RVAdapterChoice adapterChoice;
    private RecyclerView recyclerView;
    public EditText etSearch;
    private List<ItemOptionModel> lstItemOptionForSearch = new ArrayList<>();
    /**
     * Comment texts restored from saved answers or redo data; passed to the adapter as its
     * other-comment values.
     */
    private List<String> answerContents;
    /**
     * Option id restored in the constructor; used for the adapter's initial selection and as a
     * getAnswerId fallback until an option is clicked.
     */
    private String currentSelected;
    /**
     * Option last clicked, or the one getContent caches from the adapter's position; null until
     * either happens.
     */
    private ItemOptionModel itemOptionModelSelected;
    private boolean isMultipleQuestion = false;
    private ItemActionChangeListener itemActionChangeListener;
    /**
     * Caller-supplied id: when non-empty it wins over currentSelected as the adapter's initial
     * selection, but getAnswerId uses it only when currentSelected is empty.
     */
    private String answerValues;

    @SuppressLint("InflateParams")
    public SingleChoiceQuestionViewImprove(Activity activity, String questionId, String questionName,
                                           String questionImg, List<ItemOptionModel> lstItemOptions,
                                           String answerValue, QuestionModel questionModel, String timeIntervalValue, String questionvideocover, boolean setELearning,boolean isMultipleQuestion) {
        super(activity, R.layout.view_question_single_choice, questionId, questionName, questionImg,timeIntervalValue, questionvideocover, questionModel);
        mQuestionModel = questionModel;
        this.lstItemOptions = lstItemOptions;
        answerValues = answerValue;
        this.isMultipleQuestion = isMultipleQuestion;
        recyclerView = view.findViewById(R.id.recycler_view);

        if (setELearning) {
            view.findViewById(R.id.ll_status_icon_success).setVisibility(View.VISIBLE);
        }

        answer = "";
        String survey_id  = mQuestionModel.getSurveyId();
        String question_id = mQuestionModel.getQuestionId();
        // Inside e-learning the question model may lack ids, so empty ones fall back to the survey
        // and question currently held in DataSingletonHelper.
        if(SurveyQuestionSingleton.getInstance().isFromELearningActivity()){
            if(TextUtils.isEmpty(survey_id))
                survey_id = DataSingletonHelper.getInstance().currentSurveyId;

            if(TextUtils.isEmpty(question_id))
                question_id = DataSingletonHelper.getInstance().currentQuestionModel.getQuestionId();
        }
        QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(survey_id,question_id);
        if (questionDataModel != null) {
            // An empty string or an empty JSON array means nothing was saved, so answerContents
            // and currentSelected stay unset.
            if(!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")){
                PostAnswerQuestionModel answerQuestionModel = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                if (KotlinHelper.Companion.isMultipleQuestion(answerQuestionModel)) {
                    answerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(question_id, answerQuestionModel);
                }
                answerContents = answerQuestionModel.answercontents;
                if (answerQuestionModel.answers != null && answerQuestionModel.answers.size() > 0) {
                    currentSelected = answerQuestionModel.answers.get(0).answerid;
                }
            }
        } else if(SurveyQuestionSingleton.getInstance().isEditTaskListOffline()){
            Gson gson = new Gson();
            List<AnswerOfflineModel> taskListOfflineList =  AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),isMultipleQuestion ?null:mQuestionModel.getQuestionId());
            if(isMultipleQuestion &&taskListOfflineList != null)
                taskListOfflineList = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), taskListOfflineList);
            if(taskListOfflineList != null && taskListOfflineList.size() > 0){
                PostAnswerModel answerModel = gson.fromJson(taskListOfflineList.get(0).answer_data, PostAnswerModel.class);
                answerContents = answerModel.questions.answercontents;
                if (answerModel.questions.answers != null && answerModel.questions.answers.size() > 0) {
                    currentSelected = answerModel.questions.answers.get(0).answerid;
                }
            }
        }
        // Guarantees a list for the redo step below to append to.
        if(answerContents == null)
            answerContents = new ArrayList<>();

        List<AnswerSaleOut> data_redo = questionModel.data_redo;
        // Redo data on the question model adds its content only, while the DataSingletonHelper
        // redo list also sets the selection, replacing any id restored above.
        if(data_redo != null && !data_redo.isEmpty()
                && questionModel.data_redo.get(0) != null){

            answerContents.add(questionModel.data_redo.get(0).content);
        } else {

            List<AnswerSaleOut> listAnswerDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(question_id);
            if(listAnswerDataRedo != null && !listAnswerDataRedo.isEmpty()
                    && listAnswerDataRedo.get(0) != null){

                answerContents.add(listAnswerDataRedo.get(0).content);
                currentSelected = listAnswerDataRedo.get(0).answerid;
            }
        }
        addRecyclerView();
        adapterChoice.setLearning(setELearning);
        etSearch = view.findViewById(R.id.et_search);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int i2) {
                updateViewTextChanged(charSequence, before);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        // Search is offered only for the city filter or input type "1"; otherwise the field and
        // the location notice are hidden.
        if((mQuestionModel.typeFilter != null && mQuestionModel.typeFilter.equals("city"))
                || ((mQuestionModel.inputtype != null && mQuestionModel.inputtype.equals("1")))){
            etSearch.setVisibility(View.VISIBLE);
            etSearch.addTextChangedListener(textWatcher);
            view.findViewById(R.id.tvNotiLocation).setVisibility(View.VISIBLE);
        } else{
            etSearch.setVisibility(View.GONE);
            etSearch.removeTextChangedListener(textWatcher);
            view.findViewById(R.id.tvNotiLocation).setVisibility(View.GONE);
        }
    }

    public ItemOptionModel getItemOptionModelSelected() {
        return itemOptionModelSelected;
    }

    private void addRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterChoice = new RVAdapterChoice(mActivity, isMultipleQuestion);
        adapterChoice.setItemInfoList(lstItemOptions);
        adapterChoice.setQuestionModel(mQuestionModel);
        adapterChoice.setGetOtherComment(answerContents);
        // A non-empty answerValue takes priority over the restored selection.
        adapterChoice.setCurrentSelected(!TextUtils.isEmpty(answerValues)?answerValues:currentSelected);
        adapterChoice.setOnItemClickListener(this);

        recyclerView.setPreserveFocusAfterLayout(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        recyclerView.setAdapter(adapterChoice);
        recyclerView.setNestedScrollingEnabled(false);
        // Caching as many views as there are options lets rows scrolled off screen come back
        // without being rebound.
        recyclerView.setItemViewCacheSize(this.lstItemOptions.size());
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    /**
     * Rebuilds the list from a fresh adapter on every keystroke. The new adapter gets this view's
     * click listener but no saved comments or current selection, and its positions index the
     * filtered list.
     */
    private void updateViewTextChanged(CharSequence charSequence, int before) {
        recyclerView.removeAllViews();
        lstItemOptionForSearch.clear();
        // A positive before count means characters were removed or replaced, which hides the
        // location notice; the try keeps a failed lookup from stopping the filter.
        if(before > 0) {
            try {
                view.findViewById(R.id.tvNotiLocation).setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Case-insensitive substring match, so an empty query keeps every option and "ph" keeps
        // both "Alpha" and "Phone".
        for (int i = 0; i < lstItemOptions.size(); i++) {
            if (lstItemOptions.get(i).getContent().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                lstItemOptionForSearch.add(lstItemOptions.get(i));
            }
        }
        adapterChoice = new RVAdapterChoice(mActivity, isMultipleQuestion);
        adapterChoice.setItemInfoList(lstItemOptionForSearch);
        adapterChoice.setQuestionModel(mQuestionModel);
        adapterChoice.setOnItemClickListener(this);
        recyclerView.setAdapter(adapterChoice);
    }

    @Override
    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    /**
     * When an option is selected this removes it from lstItemOptions itself and returns that same
     * list; with nothing selected it returns a new empty list.
     */
    public List<ItemOptionModel> getNoAnswers() {
        List<ItemOptionModel> lstNoAnswers = new ArrayList<>();
        if (this.itemOptionModelSelected != null) {
            lstNoAnswers = this.lstItemOptions;
            lstNoAnswers.remove(this.itemOptionModelSelected);
        }
        return lstNoAnswers;
    }

    @Override
    public String getAnswerId() {
        // Priority: an in-range adapter position, then, if nothing was clicked, currentSelected or
        // else answerValues, then the clicked option. The adapter position indexes the adapter's
        // own list, which is the filtered one while searching.
        if (adapterChoice != null && adapterChoice.getCurrentlyPos() != -1 && adapterChoice.getCurrentlyPos() < adapterChoice.getItemCount())
            return adapterChoice.getLocationInfoList().get(adapterChoice.getCurrentlyPos()).getId();
        else if(itemOptionModelSelected == null)
            return !TextUtils.isEmpty(currentSelected) ? currentSelected : answerValues;
        else return itemOptionModelSelected.getId();
    }

    @Override
    public String getAnswerContent() {
        // With no click yet, getContent reads the adapter's position and stores that option in
        // itemOptionModelSelected, so later getters treat it as selected.
        if(itemOptionModelSelected == null){
            return getContent();
        }else
            return itemOptionModelSelected.getContent();
    }

    private String getContent(){
        if(adapterChoice != null && adapterChoice.getCurrentlyPos() != -1 &&
                adapterChoice.getCurrentlyPos() < adapterChoice.getItemCount()){

            itemOptionModelSelected = adapterChoice.getLocationInfoList().get(adapterChoice.getCurrentlyPos());
            // An option whose others value is "2" has its comment appended after a colon: content
            // "Other" with comment "shop" gives "Other:shop".
            if(itemOptionModelSelected.getOthers().equals("2")){
                return itemOptionModelSelected.content + ":"+itemOptionModelSelected.othersComment;
            }else {
                return itemOptionModelSelected.content;
            }
        }else {
            return "";
        }
    }
    /**
     * Looks up answerId in the adapter's current list, which is filtered while searching, and
     * returns its comment only when its others value is "2"; otherwise, or with no adapter, it
     * returns an empty string. answerId must not be null.
     */
    public String saveOtherComment(String answerId){
        String commentOther = "";
        if(adapterChoice != null) {
            for (int i = 0; i < adapterChoice.getLocationInfoList().size(); i++) {
                if(answerId.equals(adapterChoice.getLocationInfoList().get(i).getId())
                        && adapterChoice.getLocationInfoList().get(i).getOthers().equals("2")){
                    commentOther = adapterChoice.getLocationInfoList().get(i).othersComment;
                    break;

                }
            }
        }
        return commentOther;
    }
    @Override
    public List<String> getOtherComment() {
        // Holds at most one comment: the clicked option's non-empty note first, else the comment
        // of the option at the adapter's position when its others value is "2".
        List<String> lstOthers = new ArrayList<>();
        if(itemOptionModelSelected != null && !TextUtils.isEmpty(itemOptionModelSelected.othersComment)) {
            lstOthers.add(itemOptionModelSelected.othersComment);
        } else if (adapterChoice != null && adapterChoice.getCurrentlyPos() != -1
                && adapterChoice.getCurrentlyPos() < adapterChoice.getLocationInfoList().size()
                && adapterChoice.getLocationInfoList().get(adapterChoice.getCurrentlyPos()).getOthers().equals("2")) {
            lstOthers.add(adapterChoice.getLocationInfoList().get(adapterChoice.getCurrentlyPos()).othersComment);
        }
        return lstOthers;
    }

    @Override
    public void onItemClickListener(int position, View view, String note) {
        // The position indexes the adapter's list, which is filtered while searching. Positions
        // outside it leave the selection unchanged, but the change listener is still notified.
        if(position < adapterChoice.getLocationInfoList().size()){
            itemOptionModelSelected = adapterChoice.getLocationInfoList().get(position);
            // The row's note is written onto the option object itself, which the filtered and full
            // lists share, and getContent and getOtherComment later read it there.
            itemOptionModelSelected.othersComment = note;
        }
        if(itemActionChangeListener != null){
            itemActionChangeListener.onItemChanged();
        }
    }


    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }
}
