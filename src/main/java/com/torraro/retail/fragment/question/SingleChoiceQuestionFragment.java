/*
 * Shows one single-choice survey question, either as a plain option list or, when the question's
 * showPlace setting is "2" or "3", as a cascading area, district and ward picker whose lower
 * levels are fetched over HTTP. initDataQuestion builds the views from the answer options and any
 * earlier answer. submitSaveResponse validates the selection and keeps the end-of-survey flag and
 * next question id in fields. getPostAnswer then wraps the answer with task-level ids from
 * DataSingletonHelper into a PostAnswerModel. continueNextQuestion saves that model locally and
 * routes it to the next question, an e-learning request or an online post, while saveData,
 * isAnswerChanged and setOldData write and read the same per-question JSON record in the local
 * database.
 */
package com.torraro.retail.fragment.question;

import android.text.TextUtils;

import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AddressResponse;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.AddressQuestionView;
import com.torraro.retail.view.SingleChoiceQuestionViewImprove;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the option view's ItemActionChangeListener, so every selection change comes
 * back through onItemChanged.
 */
public class SingleChoiceQuestionFragment extends BaseChoiceQuestionFragment implements ItemActionChangeListener {


    /**
     * Created on every initDataQuestion, even in address mode, where it is never attached to the
     * screen but still supplies the other comments, the unanswered options and the selected option
     * model.
     */
    private SingleChoiceQuestionViewImprove mSingleChoiceView;
    /**
     * Non-null only when isUseDropDownAddress was true during initDataQuestion; the other
     * address-mode code paths assume this.
     */
    private AddressQuestionView addressQuestionView;
    /**
     * Set only in submitSaveResponse and only when an answer id exists, so a skipped submit keeps
     * the previous value; continueNextQuestion and isEndSurvey() read it.
     */
    private boolean finalIsEndSurvey = false;
    /**
     * Empty string when there is no explicit jump target; only the offline branch of
     * continueNextQuestion passes it on.
     */
    private String nextQuestionId;
    @Override
    protected void initDataQuestion() {
        List<ItemOptionModel> listOptionModel = getListOptionModel();
        // Options are shuffled only offline and only when randomanswer is "1"; the address picker
        // receives this same list, so area indexes in onAreaChange refer to the shuffled order.
        if (questionActivity.isDoingTaskOffline() && mQuestionModel.randomanswer !=null && mQuestionModel.randomanswer.equals("1")){
            listOptionModel =  AppUtils.suffle(listOptionModel);
        }
        String answerValue = mQuestionModel.getAnswerValues();
        // With no current answer value, the first redo entry's answer id becomes the preselected
        // option.
        if (TextUtils.isEmpty(answerValue) && !mQuestionModel.data_redo.isEmpty()) {
            answerValue = mQuestionModel.data_redo.get(0).answerid;
        }
        String question = mQuestionModel.getName();

        Log.d("DevTag", "getAnswerValues: " + mQuestionModel.getAnswerValues());
        mSingleChoiceView = new SingleChoiceQuestionViewImprove(questionActivity, mQuestionModel.getQuestionId(), question,
                mQuestionModel.getQuestionImgs(), listOptionModel, answerValue, mQuestionModel, null, mQuestionModel.video_url, SurveyQuestionSingleton.getInstance().isShowAnswer(),isMultipleQuestion());
        mSingleChoiceView.setItemActionChangeListener(this);
        // In address mode the picker must be assigned before setOldData runs, because the restore
        // helpers do nothing while addressQuestionView is null.
        if (isUseDropDownAddress()) {
            addressQuestionView = initAddressQuestionView(listOptionModel);
            setOldData();
            mBoxQuestion.addView(addressQuestionView);
        } else {
            mBoxQuestion.addView(mSingleChoiceView.getView());
        }

        saveRedoData();
    }

    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        ItemOptionModel itemOptionModel = new ItemOptionModel();
        itemOptionModel.setId(answerModel.getAnswerId());
       // A non-empty comment is appended to both labels; for example content "Other" with comment
       // "x" becomes "Other: x".
       if(TextUtils.isEmpty(answerModel.comment)){
           itemOptionModel.setContent(answerModel.getContent());
           itemOptionModel.englishcontent= answerModel.englishcontent ;

       }else {
           android.util.Log.e("DevTag", "80  answerModel.comment: " + answerModel.comment);
           itemOptionModel.setContent(answerModel.getContent()+ ": "+answerModel.comment  );
           itemOptionModel.englishcontent= answerModel.englishcontent+ ": "+answerModel.comment  ;
       }
        itemOptionModel.setOthers(answerModel.getOthers());
        itemOptionModel.choosen = answerModel.choosen;
        itemOptionModel.correct_answer = answerModel.correct_answer;
        itemOptionModel.mapping_id = answerModel.getMappingId();
        itemOptionModel.mandatory = answerModel.getMandatory();
        return itemOptionModel;
    }

    /**
     * Returns an empty string when the active view is missing. In address mode the district is
     * included unless skip is "1", and the picker composes the id itself.
     */
    protected String getAnswerId() {
        String result = "";
        if (isUseDropDownAddress()) {
            boolean isIncludeDistrict = !"1".equals(mQuestionModel.skip);
            if (addressQuestionView != null) {
                result = addressQuestionView.getAnswerId(isIncludeDistrict);
            }
        } else {
            if (mSingleChoiceView != null) {
                result = mSingleChoiceView.getAnswerId();
            }
        }
        return result;
    }

    /**
     * Overridable hook for the view check that submitSaveResponse uses as its first guard.
     */
    protected boolean checkSingleChoiceViewNull(){
        return mSingleChoiceView == null;
    }

    protected String answerContent() {
        String result = "";
        if (mSingleChoiceView != null) {
            result = mSingleChoiceView.getAnswerContent();
        }
        return result;
    }

    /**
     * Needs mSingleChoiceView to exist. It passes the stored answer values so the view can build
     * the comment for the current selection.
     */
    protected String answerComment() {
       return mSingleChoiceView.saveOtherComment(mQuestionModel.getAnswerValues());
    }

    protected List<String> getOtherComment() {
        return mSingleChoiceView.getOtherComment();
    }

    /**
     * Returns null when nothing is submitted: no question or view, no answer on a non-skippable
     * question, or a missing mandatory comment; each of the last two shows a toast first.
     */
    protected PostAnswerModel submitSaveResponse(boolean isNext) {
        if (mQuestionModel == null || checkSingleChoiceViewNull()) {
            return null;
        }
        boolean isSkiped = false;
        String answerId = getAnswerId();
        // An empty answer is accepted only when skip is "1", and then the answer is marked as
        // skipped.
        if (TextUtils.isEmpty(answerId)) {
            if (mQuestionModel.skip != null && mQuestionModel.skip.equals("1")) {
                isSkiped = true;
            } else {
                GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_text_free_text_self_survey));
                return null;
            }
        }
         List<String> comment = getOtherComment();
        // Stored on the inherited field before the mandatory-comment check, so it is updated even
        // when that check rejects the submit.
        this.isNext = isNext;

        if (!TextUtils.isEmpty(answerId)) {
            // An option whose mandatory flag is "1" requires the first other comment to be present
            // and non-empty.
            if (mSingleChoiceView.getItemOptionModelSelected() != null) {
                if ("1".equals(mSingleChoiceView.getItemOptionModelSelected().mandatory)) {
                    if (comment.isEmpty() || TextUtils.isEmpty(comment.get(0)))
                    {
                        GeneralHelper.showToastMessage(mContext, getResources().getString(R.string.key_input_comment));
                        // show thong bao nhap comment tai day
                        return null;

                    }
                }
            }

            // The answer values are written before the end-survey flag and next id are computed. A
            // skipped submit leaves them as they were, so the post below carries whatever value
            // was stored before.
            mQuestionModel.setAnswerValues(answerId);
            finalIsEndSurvey = isEndSurvey(answerId, mQuestionModel);
            nextQuestionId = getNextQuestionId(answerId, mQuestionModel);
        }

        // The same comment text is used both as the saved other comment and as the answer content.
        String comment2 = answerComment() ;
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();

        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(mQuestionModel.getAnswerValues());
        String others = answerContent();
        postAnswerAnswerModel.setChoiceContent(others);
        postAnswerAnswerModel.setSaveOtherComment(comment2);
        postAnswerAnswerModel.content = comment2;

        // Address mode puts the district id into content only when no comment filled it, and puts
        // the ward id into content2; setOldData reads these same fields back through
        // initDataRedoForDropDownAddress.
        if (isUseDropDownAddress()) {
            String districtId = addressQuestionView.getDistrictId();
            String wardId = addressQuestionView.getWardId();
            if (!districtId.isEmpty() && postAnswerAnswerModel.content.isEmpty()) {
                postAnswerAnswerModel.content = districtId;
            }
            if (!wardId.isEmpty()) {
                postAnswerAnswerModel.content2 = wardId;
            }
         }
        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
        return getPostAnswer(arrPostAnswerAnswerModel, isSkiped);
    }

    /**
     * Every option the view reports as not chosen goes into the unanswered list, and the skipped
     * flag is sent as "1" or "0". When currentTaskQuestionModel is null, the result is null and
     * nothing is checked or saved.
     */
    protected PostAnswerModel getPostAnswer(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel, boolean isSkiped) {
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate() + "", mQuestionModel.inputtype, mQuestionModel.imageonly + "",
                mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(),
                mQuestionModel.endQuestion+ "",
                arrPostAnswerAnswerModel, mQuestionModel.getType(), getOtherComment(), mQuestionModel.currentAudioName);
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel,mQuestionModel.dynamicDescription);
        List<PostAnswerAnswerModel> unAnswer = new ArrayList<>();
        for (int i = 0; i < mSingleChoiceView.getNoAnswers().size(); i++) {
            PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(mSingleChoiceView.getNoAnswers().get(i).getId());
            unAnswer.add(postAnswerAnswerModel);
        }
        postAnswerQuestionModel.setUnAnswer(unAnswer);

        if (isSkiped) postAnswerQuestionModel.isSkiped = "1";
        else {
            postAnswerQuestionModel.isSkiped = "0";
        }
        PostAnswerModel postAnswerModel = null;
        // All task-level ids come from the shared DataSingletonHelper. The store location defaults
        // to "0" and a missing questionAnswered array becomes an empty one.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            String basicquestionfilter = "";
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) {
                basicquestionfilter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter;
            }
            postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""), mQuestionModel.totalquestion + "", basicquestionfilter, postAnswerQuestionModel,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                    AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);
            // Going forward goes through getContradictionMessage, while any other call writes the
            // answer to the local database immediately.
            if (isNext) {
                getContradictionMessage(mQuestionModel,postAnswerModel);
            } else {
                saveToData(postAnswerModel);
            }
        }
        return postAnswerModel;
    }

    @Override
    public void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradicted) {
        AppUtils.clearFocusEditText(questionActivity);
        this.saveToData(postAnswerModel);
        if (SurveyQuestionSingleton.getInstance().isShowAnswer()){
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, finalIsEndSurvey, null);
        } else {
            if (SurveyQuestionSingleton.getInstance().isFromELearningActivity()) {
                sendRequestELearning(postAnswerModel, null, getAnswerId(), finalIsEndSurvey);
            } else {
                if (!isDoingTaskOffline()) {
                    postAnswerQuestion(postAnswerModel);
                } else {
                    goNextQuestion(postAnswerModel, mQuestionModel.index, null, finalIsEndSurvey, nextQuestionId);
                }
            }
        }
    }
    /**
     * The per-answer map wins when its value for this answer is present and not "-1" or "0";
     * otherwise the plain nextquestion is used unless it is "-1", "0", blank or begins with '{'.
     * For example, map {"a1":"q7"} with answer "a1" gives "q7", while a map value of "-1" falls
     * through to nextquestion.
     */
    private String getNextQuestionId(String answerId, QuestionModel questionModel) {
        if(questionModel.nextquestionJson != null && questionModel.nextquestionJson.get(answerId) != null  &&
                !"-1".equals(questionModel.nextquestionJson.get(answerId)) && !"0".equals(questionModel.nextquestionJson.get(answerId))) {
            return questionModel.nextquestionJson.get(answerId);
        }else if(questionModel.nextquestion != null
                &&!questionModel.nextquestion.equals("-1")
                &&!questionModel.nextquestion.equals("0")
                && questionModel.nextquestion.trim().length() > 0
                && questionModel.nextquestion.trim().charAt(0) !='{'){
           return questionModel.nextquestion;
        }
        return "";
    }

    /**
     * True when the chosen answer's endSurvey is "2" or "4", or when either the plain nextquestion
     * or this answer's map entry is "-1".
     */
    private boolean isEndSurvey(String answerId, QuestionModel questionModel) {
        if (questionModel != null) {
            List<AnswerModel> answers = questionModel.getLstAnswer();
            if (answers == null || answerId == null)
                return false;
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).answerId != null) {
                    if (answers.get(i).answerId.equals(answerId)) {
                        if (answers.get(i).endSurvey != null &&
                                (answers.get(i).endSurvey.equals("2") || answers.get(i).endSurvey.equals("4")))
                            return true;
                    }
                }
            }
            // Because && binds tighter than ||, the test has two separate groups; for example
            // nextquestion "5" with map {"a1":"-1"} and answer "a1" still returns true.
            if (questionModel.nextquestion != null && questionModel.nextquestion.equals("-1") ||
                    questionModel.nextquestionJson != null && questionModel.nextquestionJson.get(answerId) != null &&
                            "-1".equals(questionModel.nextquestionJson.get(answerId)))
                return true;
        }
        return false;
    }

    @Override
    public void onItemChanged() {
        // The changed flag is set before answerChange so the base class sees it when it reacts.
        isChanged = true;
        answerChange();
    }

    @Override
    public void goBackQuestion() {
        // The base navigation runs first, then the current selection is written locally, so going
        // back never loses a choice.
        super.goBackQuestion();
        saveData();
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        return submitSaveResponse(isNext);
    }

    @Override
    public void saveData() {
        try {
            if (!TextUtils.isEmpty(getAnswerId())) {
                if (mQuestionModel == null)
                    return;
                String choices = getAnswerId();

                mQuestionModel.setAnswerValues(choices);
                List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(mQuestionModel.getAnswerValues());
                String others = answerContent();
                postAnswerAnswerModel.setChoiceContent(others);
                postAnswerAnswerModel.setSaveOtherComment(answerComment());
                arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getPubDate() + "", mQuestionModel.inputtype, mQuestionModel.imageonly + "",
                        mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(),
                        mQuestionModel.endQuestion + "",
                        arrPostAnswerAnswerModel, mQuestionModel.getType(), getOtherComment(), mQuestionModel.currentAudioName);
                List<PostAnswerAnswerModel> unAnswer = new ArrayList<>();
                for (int i = 0; i < mSingleChoiceView.getNoAnswers().size(); i++) {
                    PostAnswerAnswerModel postAnswerAnswerModel2 = new PostAnswerAnswerModel(mSingleChoiceView.getNoAnswers().get(i).getId());
                    unAnswer.add(postAnswerAnswerModel2);
                }
                postAnswerQuestionModel.setUnAnswer(unAnswer);
                String basicquestionfilter = "";
                if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) {
                    basicquestionfilter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter;
                }
                PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""), mQuestionModel.totalquestion + "", basicquestionfilter, postAnswerQuestionModel,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered  != null ?  DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered: new String[]{},
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct, DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                        AppHelper.sp.getString("curStoreLocationId", "0"), DataSingletonHelper.getInstance().recordId,DataSingletonHelper.getInstance().rd_id);
                saveToData(postAnswerModel);
            }

        } catch (Exception e) {
         e.printStackTrace();
        }
    }

    /**
     * Stores only the questions part as JSON, keyed by survey, panelist and question id;
     * isAnswerChanged and setOldData parse the same JSON back as a PostAnswerQuestionModel.
     */
    private void saveToData(PostAnswerModel postAnswerModel) {
        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = postAnswerModel.questions.pubdate;
        questionDataModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
        questionDataModel.panelistid = AppHelper.sp.getString("userid", "");
        questionDataModel.questionid = mQuestionModel.getQuestionId();
        Gson gson = new Gson();
        questionDataModel.useranswer = gson.toJson(postAnswerModel.questions);
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
    }

    @Override
    protected boolean isEndSurvey() {
        return finalIsEndSurvey;
    }

    @Override
    public boolean isAnswerChanged() {
        // Returns false when there is no stored record, or the record is empty or "[]".
        if (mSingleChoiceView != null && mQuestionModel != null) {
            QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (dataModel != null && !TextUtils.isEmpty(dataModel.useranswer) && !dataModel.useranswer.equals("[]")) {
                Gson gson = new Gson();
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
                List<String> answerContents = postAnswerQuestionModel.answercontents;
                List<String> otherCommentCurrent = getOtherComment();
                // The first stored answer content is compared with the first current other
                // comment; when only one side has entries, the answer counts as changed.
                if (answerContents != null && answerContents.size() > 0 && otherCommentCurrent != null && otherCommentCurrent.size() > 0) {
                    if (!answerContents.get(0).equals(otherCommentCurrent.get(0)))
                        return true;
                } else if ((answerContents != null && answerContents.size() > 0) ||
                        (otherCommentCurrent != null && otherCommentCurrent.size() > 0)) {
                    return true;
                }

                // For example, stored answer id "a2" with current selection "a3" returns true, and
                // an unchanged id returns false.
                if (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size()>0 && postAnswerQuestionModel.answers.get(0).answerid != null)
                    return !getAnswerId().equals(postAnswerQuestionModel.answers.get(0).answerid);
                // No stored answer id is present here, so any current selection counts as a
                // change.
                if (!TextUtils.isEmpty(getAnswerId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each lambda returns null to satisfy a callback type that returns a value. The area index
     * points into the same list given to setAreas, so its mapping_id is sent as the parent id.
     */
    private AddressQuestionView initAddressQuestionView(List<ItemOptionModel> areas) {
        AddressQuestionView addressQuestionView = new AddressQuestionView(mContext);
        addressQuestionView.setAreas(areas);
        addressQuestionView.setShowPlace(mQuestionModel.setting.getShowPlace());
        // Selecting an area loads its districts; selecting a district loads its wards
        addressQuestionView.setOnAreaChange((index) -> {
            String mappingId = areas.get(index).mapping_id;
            getListAddressItem(mappingId, true);
            return null;
        });
        addressQuestionView.setOnDistrictChange((districtId) -> {
            getListAddressItem(districtId, false);
            return null;
        });
        return addressQuestionView;
    }

    /**
     * Posts {"id": id} to "/retail/GetDistricts" for an area or to "/retail/GetWards" for a
     * district, and applies the result on the UI thread only while the fragment is still attached.
     */
    private void getListAddressItem(String id, boolean isArea) {
        if (isAddedActivity())
            questionActivity.showWaiting();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        BaseObserver retrofitCallback = new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                    // A dialog appears only when the failure message is exactly "ERROR"; other
                    // failures just hide the waiting indicator.
                    if ("ERROR".equals(e.getMessage())) {
                        questionActivity.runOnUiThread(() -> showDialogMessage(e.getMessage()));
                    }
                }
            }

            @Override
            public void onSuccess(final JSONObject result, final String response) {
                // run on UI thread
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                    questionActivity.runOnUiThread(() -> {
                        try {
                            AddressResponse addressResponse = new Gson().fromJson(response, AddressResponse.class);
                            // An empty or unparsable address list leaves the previously shown
                            // districts or wards in place.
                            if (addressResponse != null && addressResponse.getAddress().size() > 0 && addressQuestionView != null) {
                                if (isArea) {
                                    addressQuestionView.setDistricts(addressResponse.getAddress());
                                } else {
                                    addressQuestionView.setWards(addressResponse.getAddress());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        };
        String addressType = isArea ? "/GetDistricts" : "/GetWards";
        HttpRetrofitClientBase.getInstance().executePost("/retail" + addressType, map, retrofitCallback);
    }

    private boolean isUseDropDownAddress() {
        // A missing setting means the plain option list is used; only the showPlace values "2" and
        // "3" turn on the address picker.
        if (mQuestionModel.setting == null)
            return false;
        boolean result = false;
        String showPlace = mQuestionModel.setting.getShowPlace();
        if (showPlace != null) {
            if (showPlace.equals("2") || showPlace.equals("3"))
                result = true;
        }
        return result;
    }

    /**
     * One overload takes server redo entries and the other takes saved answers; both map answerid
     * to the area, content to the district and content2 to the ward, matching how
     * submitSaveResponse fills them.
     */
    private void initDataRedoForDropDownAddress(AnswerSaleOut dataRedo) {
        if (addressQuestionView != null) {
            addressQuestionView.setSelectedArea(dataRedo.answerid);
            addressQuestionView.setSelectedDistrict(dataRedo.content);
            addressQuestionView.setSelectedWard(dataRedo.content2);
        }
    }
    private void initDataRedoForDropDownAddress(PostAnswerAnswerModel dataRedo) {
        if (addressQuestionView != null) {
            addressQuestionView.setSelectedArea(dataRedo.answerid);
            addressQuestionView.setSelectedDistrict(dataRedo.content);
            addressQuestionView.setSelectedWard(dataRedo.content2);
        }
    }

    /**
     * Restores the picker in this order: the local database record, then the offline task-list
     * answer when editing offline, then the question's own data_redo, then the shared redo list.
     * Only the first answer of whichever source is found is used.
     */
    private void setOldData() {
        QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.questionid);
        if (dataModel != null) {
            if (!TextUtils.isEmpty(dataModel.useranswer) && !dataModel.useranswer.equals("[]")) {
                Gson gson = new Gson();
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
                if (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size() > 0) {
                    initDataRedoForDropDownAddress(postAnswerQuestionModel.answers.get(0));
                }
            }
        } else {
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                Gson gson = new Gson();
                // For multiple questions the query passes a null question id, and KotlinHelper
                // then picks this question's answers out of the combined rows.
                List<AnswerOfflineModel> answerOfflineModels = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),(isMultipleQuestion())?null:mQuestionModel.getQuestionId());
                if(isMultipleQuestion() && answerOfflineModels != null){
                    answerOfflineModels = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(),answerOfflineModels);
                }
                if (answerOfflineModels != null && answerOfflineModels.size() > 0) {
                    // Offline rows hold the full PostAnswerModel, so the answers are read through
                    // questions, whereas the database record stores the questions part directly.
                    PostAnswerModel postAnswerModel = gson.fromJson(answerOfflineModels.get(0).answer_data, PostAnswerModel.class);
                    if (postAnswerModel.questions.answers != null && postAnswerModel.questions.answers.size() > 0) {
                        initDataRedoForDropDownAddress(postAnswerModel.questions.answers.get(0));
                    }
                }
            } else {
                if (mQuestionModel.data_redo != null && !mQuestionModel.data_redo.isEmpty() && mQuestionModel.data_redo.get(0) != null) {
                    initDataRedoForDropDownAddress(mQuestionModel.data_redo.get(0));
                } else {
                    List<AnswerSaleOut> listAnswerDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                    if (listAnswerDataRedo != null && !listAnswerDataRedo.isEmpty() && listAnswerDataRedo.get(0) != null) {
                        initDataRedoForDropDownAddress(listAnswerDataRedo.get(0));
                    }
                }
            }
        }
    }

}
