package com.torraro.retail.fragment.question;

import com.torraro.retail.base.BaseWhiteDialog;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.view.BaseQuestionView;
import com.owner.torraro.R;

import java.util.Calendar;

public class DescriptionQuestionFragment extends BaseQuestionFragment{

    BaseQuestionView baseQuestionView;
    private boolean isIgnoredThisQuestion = false;

    @Override
    protected void initDataQuestion() {
        mQuestionModel.description_flg = "1";
        baseQuestionView = new BaseQuestionView(getActivity(), R.layout.fragment_description, "", mQuestionModel.getName(),
                mQuestionModel.getQuestionImgs(), "", mQuestionModel.getVideoId(),mQuestionModel);
        mBoxQuestion.addView(baseQuestionView.getView());
        saveRedoData();
        if (!isMultipleQuestion()){
            checkToIgnoreThisQuestion(mQuestionModel);
        }
    }

    // check question hide or not if it is not in multi-questions
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        if (!isMultipleQuestion() && askToHideThisPageForNextTime() && !isIgnoredThisQuestion && !getIgnoredThisQuestion(mQuestionModel.questionid) && !getAlreadyAskedThisQuestion(mQuestionModel.questionid)){
            showSkipThisQuestionForNextTime(isNext, mQuestionModel.questionid);
            setAlreadyAskThisQuestion(mQuestionModel.questionid);
            return null;
        }
        return goNextQuestion(isNext);
    }

    private PostAnswerModel goNextQuestion(boolean isNext){
        if (!getCanFocusView() && isShowVideo() && !mQuestionModel.skip.equals("1") && !getIgnoredThisQuestion(mQuestionModel.questionid)) {
            showDialogMessage(getResources().getString(R.string.key_survey_wait_video));
            return null;
        }

        PostAnswerQuestionModel questionAnswerModel = new PostAnswerQuestionModel(
                "" + (calendar.get(Calendar.DATE) < 10 ? ("0" + calendar.get(Calendar.DATE)) : calendar.get(Calendar.DATE)) + "/" + (calendar.get(Calendar.MONTH) + 1 < 10 ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR),
                mQuestionModel.inputtype, "" + mQuestionModel.imageonly, mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), "" + mQuestionModel.endQuestion, null, mQuestionModel.getType(), mQuestionModel.currentAudioName
        );
        questionAnswerModel.isSkiped = "1";

        PostAnswerModel answerModel = new PostAnswerModel(mQuestionModel.lastquestion,
                getSp().getString("userid", ""),
                "" + mQuestionModel.totalquestion, DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                questionAnswerModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0],
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                DataSingletonHelper.getInstance().rd_id);

        if (isNext) {
            if (!isDoingTaskOffline())
                postAnswerQuestion(answerModel);
            else
                goNextQuestion(answerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), null);
        }

        return answerModel;
    }

    // Ask whether to hide this page from next time
    private void showSkipThisQuestionForNextTime(Boolean isNext, String questionId){
        new BaseWhiteDialog(
                null, getResources().getString(R.string.would_you_like_to_hide_this_page_from_next_time),
                getString(R.string.key_yes), getString(R.string.key_no), true, dialog -> {
                    goNextQuestion(isNext);
                    setIgnoredThisQuestion(questionId);
                    return null;
                }, dialog -> {
                    goNextQuestion(isNext);
                    return null;
                }
        ).show(getChildFragmentManager(), "BaseWhiteDialog");
    }

    // check for hide this question form is display or not
    private boolean askToHideThisPageForNextTime(){
        if (mQuestionModel != null && mQuestionModel.setting != null && mQuestionModel.setting.getAskToHideDescriptionQuestion() != null && mQuestionModel.setting.getAskToHideDescriptionQuestion().equals("1")){
            return true;
        }
        return false;
    }

    // save value if this question is ignored
    private void setIgnoredThisQuestion(String questionId){
        AppHelper.sp.edit().putBoolean(questionId, true).apply();
    }

    public static boolean getIgnoredThisQuestion(String questionId){
        return AppHelper.sp.getBoolean(questionId, false);
    }

    // skip this question if the user chose to hide it
    private void checkToIgnoreThisQuestion(QuestionModel questionModel){
        if (questionModel.isCheckIgnore && getIgnoredThisQuestion(mQuestionModel.questionid)){
            goNextQuestion(true);
        }
    }

    // mark this question as already asked. save value in storage
    private void setAlreadyAskThisQuestion(String questionId){
        AppHelper.sp.edit().putBoolean("is_asked_this_" + questionId, true).apply();
    }

    // get whether the hide popup was already shown for this question
    public static boolean getAlreadyAskedThisQuestion(String questionId){
        return AppHelper.sp.getBoolean("is_asked_this_" + questionId, false);
    }

    @Override
    public boolean isAnswerChanged() {
        return false;
    }

    @Override
    public void saveData() {

    }
}
