/*
 * Builds the option lists shown by choice and matrix survey questions, and posts e-learning
 * answers. When the device is online and the task is not being done offline, options map
 * one-to-one from the question's answers. Otherwise handlePiping or handleMatrixPiping parse the
 * question's piping JSON and load the earlier answer from the local database, or from the saved
 * offline task record when editing offline. Answers with mapping type "3" are then replaced by
 * those matching what was answered, or left unanswered, earlier. Both handle methods set the three
 * piping fields that the private filter helpers read, so a handle method must run before any
 * filter.
 */
package com.torraro.retail.fragment.question.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PipingModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseChoiceQuestionFragment extends BaseQuestionFragment {

    /**
     * Parsed from the question's piping JSON by either handle method, and only when that text is
     * non-empty. A null value selects the branch that keeps all answers without filtering.
     */
    private PipingModel mPipingModel;
    /**
     * Source question found in the locally saved task: the piped question, or the V question for a
     * matrix. The filters compare its other-answer id with an answer's mapping id to decide
     * whether to copy the "other" comment.
     */
    private QuestionModel mPipingQuestionModel;
    /**
     * H source question for matrix piping, found in the same saved task. The filters check it only
     * when mPipingQuestionModel does not match.
     */
    private QuestionModel mHPipingQuestionModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window resize when the soft keyboard opens, then removes focus from whichever
        // view in the activity held it.
        questionActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View viewFocus = questionActivity.getCurrentFocus();
        if (viewFocus != null) {
            viewFocus.clearFocus();
        }
    }

    /**
     * Throws AbstractMethodError when not overridden, so any subclass whose flow calls this must
     * supply it.
     */
    protected void initDataQuestion() {
        throw new AbstractMethodError();
    }

    /**
     * Every option-building path below calls this. The base version throws a NullPointerException
     * ("throw null"), so a subclass that reaches those paths must override it.
     */
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        throw null;
    }

    /**
     * Online and not offline: each answer maps to one option in order, and null entries are passed
     * through too, unlike handlePiping, which skips them. For example, three answers give three
     * options. Otherwise piping decides the list.
     */
    protected List<ItemOptionModel> getListOptionModel() {
        List<ItemOptionModel> lstItemOption = new ArrayList<ItemOptionModel>();
        if (AppHelper.isOnline() && !isDoingTaskOffline()) {
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                lstItemOption.add(getItemOptionModel(mQuestionModel.getLstAnswer().get(i)));
            }
            return lstItemOption;
        } else {
            handlePiping(lstItemOption);
            return lstItemOption;
        }
    }

    /**
     * Appends to the caller's list rather than returning a new one. The earlier answer is read
     * only when piping JSON is present, names a question id, and the activity contains that
     * question.
     */
    protected void handlePiping(List<ItemOptionModel> lstItemOption) {
        PostAnswerQuestionModel postAnswerQuestionModel = null;
        if (!TextUtils.isEmpty(mQuestionModel.getPiping())) {
            mPipingModel = new Gson().fromJson(mQuestionModel.getPiping(), PipingModel.class);
            if (mPipingModel != null) {
                if (!TextUtils.isEmpty(mPipingModel.getQuestionid())
                        && questionActivity.isExistQuestionId(mPipingModel.getQuestionid())) {
                    // The database row holds the earlier user answer. When no row exists and an
                    // offline task list is being edited, the first saved offline record for that
                    // question supplies the answer instead.
                    QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mPipingModel.getQuestionid());
                    if (dataModel == null) {
                        if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                            Gson gson = new Gson();
                            List<AnswerOfflineModel> taskListOffline1 = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mPipingModel.getQuestionid());
                            if (taskListOffline1 != null && taskListOffline1.size() > 0) {
                                AnswerOfflineModel answerEntity = taskListOffline1.get(0);
                                // The offline record stores a whole PostAnswerModel, and only its
                                // questions part is kept.
                                postAnswerQuestionModel = gson.fromJson(answerEntity.answer_data, PostAnswerModel.class).questions;
                            }
                        }
                    } else {
                        // The stored answer is either a bare JSON array of answers or a full
                        // question object. "[{...}]" starts with '[' and is wrapped into a new
                        // model that has only answers set. "{...}" is parsed directly.
                        if (!TextUtils.isEmpty(dataModel.useranswer) && dataModel.useranswer.charAt(0) == '[') {
                            postAnswerQuestionModel = new PostAnswerQuestionModel();
                            Gson gson = new Gson();
                            Type t = new TypeToken<List<PostAnswerAnswerModel>>() {
                            }.getType();
                            postAnswerQuestionModel.answers = gson.fromJson(dataModel.useranswer, t);
                        } else {
                            postAnswerQuestionModel = new Gson().fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
                        }
                    }


                    // Looks up the source question in the saved task so the filters can check its
                    // other-answer id. When the saved task cannot be read, the list is empty and
                    // the field stays unchanged.
                    List<QuestionModel> questionModels = getTaskSavedOnLocal(mQuestionModel.getSurveyId());
                    for (QuestionModel model : questionModels) {
                        if (mPipingModel.getQuestionid().equals(model.getQuestionId())) {
                            mPipingQuestionModel = model;
                            break;
                        }
                    }
                }
            }
        }
        // Without piping, every non-null answer becomes an option.
        if (mPipingModel == null) {

            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = mQuestionModel.getLstAnswer().get(i);
                if (answerModel != null) {
                    lstItemOption.add(getItemOptionModel(answerModel));
                }
            }
        } else {

            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = mQuestionModel.getLstAnswer().get(i);
                if (answerModel != null) {
                    // Answers whose mapping type is not "3" are always kept. A mapping type "3"
                    // answer is replaced by matches from the earlier answer, and is dropped when
                    // no earlier answer was found.
                    if (!isHasPiping(answerModel.mappingType)) {
                        lstItemOption.add(getItemOptionModel(answerModel));
                    } else if (postAnswerQuestionModel != null) {
                        // "Selected" piping walks the earlier chosen answers, otherwise the
                        // unanswered ones. An empty Hanswerid means a plain id match. Otherwise
                        // the earlier answer must come from a matrix, matched by row and by the
                        // configured column. For example, mapping id "12" against earlier answers
                        // "12" and "15" yields one option. An id repeated in the earlier answer
                        // yields one option per repeat.
                        if (mPipingModel.isSelected()) {

                            for (PostAnswerAnswerModel answer : postAnswerQuestionModel.answers) {
                            ItemOptionModel optionModel = null;
                                if (TextUtils.isEmpty(mPipingModel.getHanswerid())) {
                                    optionModel = filterItemModel(answer, answerModel,postAnswerQuestionModel,true);
                                } else {
                                    optionModel = filterItemModelWithMatrix(answer, answerModel,postAnswerQuestionModel,true);
                                }

                                if (optionModel != null) {
                                    lstItemOption.add(optionModel);
                                }
                            }
                        } else {
                            if (postAnswerQuestionModel.getUnAnswer() != null) {
                                for (PostAnswerAnswerModel postAnswerModel : postAnswerQuestionModel.getUnAnswer()) {
                                    ItemOptionModel optionModel = null;
                                    if (TextUtils.isEmpty(mPipingModel.getHanswerid())) {
                                        optionModel = filterItemModel(postAnswerModel, answerModel, postAnswerQuestionModel, false);
                                    } else {
                                        optionModel = filterItemModelWithMatrix(postAnswerModel, answerModel,postAnswerQuestionModel,false);
                                    }

                                    if (optionModel != null) {
                                        lstItemOption.add(optionModel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the earlier answers that matrix piping reads from its H and V source questions.
     * Distinct H and V ids use one combined matrix query. Equal ids are read once. When only one
     * id is set, only that id is read. A missing row is added as null and handled in the loop.
     */
    private List<PostAnswerQuestionModel> getPostAnswerQuestionModel() {
        List<PostAnswerQuestionModel> questionModels = new ArrayList<>();
        List<QuestionDataModel> questionDataModels = new ArrayList<>();

        if (!TextUtils.isEmpty(mPipingModel.getHquestionid()) && !TextUtils.isEmpty(mPipingModel.getVquestionid())) {
            if (!mPipingModel.getHquestionid().equals(mPipingModel.getVquestionid())) {
                questionDataModels.addAll(AppHelper.dbHelper.getQuestionAnswerForMatrixPiping(mQuestionModel.getSurveyId(),
                        mPipingModel.getHquestionid(), mPipingModel.getVquestionid()));
            } else {
                QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mPipingModel.getHquestionid());
                questionDataModels.add(dataModel);
            }
        } else {
            if (!TextUtils.isEmpty(mPipingModel.getHquestionid())) {
                QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mPipingModel.getHquestionid());
                questionDataModels.add(dataModel);
            }
            if (!TextUtils.isEmpty(mPipingModel.getVquestionid())) {
                QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mPipingModel.getVquestionid());
                questionDataModels.add(dataModel);
            }
        }
        Gson gson = new Gson();
        for (QuestionDataModel dataModel : questionDataModels) {
            PostAnswerQuestionModel postAnswerQuestionModel = null;
            // A missing DB row falls back to the offline record, which is looked up by the H id,
            // or by the V id when no H id is set.
            if (dataModel == null) {
                if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                    List<AnswerOfflineModel> taskListOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                            !TextUtils.isEmpty(mPipingModel.getHquestionid()) ? mPipingModel.getHquestionid() : mPipingModel.getVquestionid());
                    if (taskListOffline != null && taskListOffline.size() > 0) {
                        AnswerOfflineModel answerEntity = taskListOffline.get(0);
                        postAnswerQuestionModel = gson.fromJson(answerEntity.answer_data, PostAnswerModel.class).questions;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(dataModel.useranswer) && dataModel.useranswer.charAt(0) == '[') {
                    postAnswerQuestionModel = new PostAnswerQuestionModel();
                    Type t = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    postAnswerQuestionModel.answers = gson.fromJson(dataModel.useranswer, t);
                } else {
                    postAnswerQuestionModel = new Gson().fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
                }
            }

            if (postAnswerQuestionModel != null)
                questionModels.add(postAnswerQuestionModel);
        }

        // When nothing was decoded and an offline task list is being edited, the offline records
        // are tried directly. V comes before H, so with both ids set and both records present, the
        // list holds two entries in that order.
        if (questionModels.isEmpty() && SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            if (!TextUtils.isEmpty(mPipingModel.getVquestionid())) {
                List<AnswerOfflineModel> taskListOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                        mPipingModel.getVquestionid());
                if (taskListOffline != null && taskListOffline.size() > 0) {
                    AnswerOfflineModel answerEntity = taskListOffline.get(0);
                    questionModels.add(gson.fromJson(answerEntity.answer_data, PostAnswerModel.class).questions);
                }
            }
            if (!TextUtils.isEmpty(mPipingModel.getHquestionid())) {
                List<AnswerOfflineModel> taskListOffline = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                        mPipingModel.getHquestionid());
                if (taskListOffline != null && taskListOffline.size() > 0) {
                    AnswerOfflineModel answerEntity = taskListOffline.get(0);
                    questionModels.add(gson.fromJson(answerEntity.answer_data, PostAnswerModel.class).questions);
                }
            }
        }
        Log.d("Sang", " questionDataModels answers size " + questionModels.size());
        return questionModels;
    }

    /**
     * Fills lstItemOption with answers of content type "h" and lstItemOptionV with content type
     * "v". Answers of any other content type are ignored. Piping applies only when at least one of
     * the V and H question ids is set. Null ids are passed as "" to the existence check.
     */
    protected void handleMatrixPiping(List<ItemOptionModel> lstItemOption, List<ItemOptionModel> lstItemOptionV) {
        List<PostAnswerQuestionModel> postAnswerQuestionModel = null;
        boolean mIsPipingV = false;
        boolean mIsPipingH = false;
        if (!TextUtils.isEmpty(mQuestionModel.getPiping())) {
            mPipingModel = new Gson().fromJson(mQuestionModel.getPiping(), PipingModel.class);
            if ((mPipingModel != null) && (!TextUtils.isEmpty(mPipingModel.getVquestionid()) || !TextUtils.isEmpty(mPipingModel.getHquestionid()))) {

                if (questionActivity.isExistMatrixQuestionId(mPipingModel.getVquestionid() == null ? "" : mPipingModel.getVquestionid(),
                        mPipingModel.getHquestionid() == null ? "" : mPipingModel.getHquestionid())) {

                    // The earlier answers are fetched before the saved questions are scanned. When
                    // the existence check fails, no piping flag is set, so this list is never
                    // iterated.
                    postAnswerQuestionModel = getPostAnswerQuestionModel();

                    List<QuestionModel> questionModels = getTaskSavedOnLocal(mQuestionModel.getSurveyId());

                    Log.e("Sang", "questionModels " + questionModels.size());

                    // Each flag latches true at the first saved question whose id matches, and the
                    // matching model is stored only if its field is still null. The loop stops
                    // once both are found. With the V id "q5" and no H id, for example,
                    // mPipingQuestionModel becomes q5 and the scan runs to the end.
                    for (QuestionModel model : questionModels) {
                        if (!mIsPipingV) {
                            if (model.getQuestionId() != null && model.getQuestionId().equals(mPipingModel.getVquestionid())) {
                                mIsPipingV = true;
                            } else {
                                mIsPipingV = false;
                            }
                        }

                        if (!mIsPipingH) {
                            if (model.getQuestionId() != null && model.getQuestionId().equals(mPipingModel.getHquestionid())) {
                                mIsPipingH = true;
                            } else {
                                mIsPipingH = false;
                            }
                        }

                        if (mIsPipingV && null == mPipingQuestionModel) {
                            mPipingQuestionModel = model;
                        }

                        if (mIsPipingH && null == mHPipingQuestionModel) {
                            mHPipingQuestionModel = model;
                        }

                        if (mIsPipingV && mIsPipingH) {
                            break;
                        }
                    }

                }
            }
        }
        // Without piping, answers are routed to the H or V list by content type alone.
        if (mPipingModel == null) {
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = mQuestionModel.getLstAnswer().get(i);
                if (answerModel != null) {
                    if (answerModel.getContentType().equals("h")) {
                        lstItemOption.add(getItemOptionModel(answerModel));
                    } else if (answerModel.getContentType().equals("v")) {
                        lstItemOptionV.add(getItemOptionModel(answerModel));
                    }
                }
            }
        } else {
            // ContentType h & v
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                AnswerModel answerModel = mQuestionModel.getLstAnswer().get(i);
                if (answerModel != null) {
                    // Answers that are not piped are routed by content type, exactly as in the
                    // branch without piping.
                    if (!isHasPiping(answerModel.mappingType)) {
                        if ("h".equals(answerModel.getContentType()))
                            lstItemOption.add(getItemOptionModel(answerModel));
                        else if ("v".equals(answerModel.getContentType())) {
                            lstItemOptionV.add(getItemOptionModel(answerModel));
                        }
                    } else {
                        // V Piping
                        if (mIsPipingV) {
                            for (PostAnswerQuestionModel answers : postAnswerQuestionModel) {
                                if (mPipingModel.isVSelected()) {
                                    for (PostAnswerAnswerModel postAnswerModel : answers.answers) {
                                        ItemOptionModel optionModel = null;

                                        if (TextUtils.isEmpty(mPipingModel.getHanswerid()) && TextUtils.isEmpty(mPipingModel.getVhanswerid())) {
                                            optionModel = filterItemModelWithMatrixTemp(postAnswerModel, answerModel);
                                        } else if (!TextUtils.isEmpty(mPipingModel.getVhanswerid())) {
                                            optionModel = filterItemModelWithMatrixToMatrix(postAnswerModel, answerModel, mPipingModel.getVhanswerid());
                                        } else {
                                            optionModel = filterItemModelWithMatrix(postAnswerModel, answerModel,answers, true);
                                        }

                                        if (optionModel != null) {
                                            if ("v".equals(answerModel.getContentType())) {
                                                Log.w("Sang", "For V selected optionModel.getId(): " + optionModel.getId());
                                                lstItemOptionV.add(optionModel);
                                            }
                                        }
                                    }
                                } else {
                                    // The unanswered branch calls filterItemModel with false, so
                                    // no "other" comment is copied from the source question.
                                    if (answers.getUnAnswer() != null) {
                                        for (PostAnswerAnswerModel postAnswerModel : answers.getUnAnswer()) {

                                            ItemOptionModel optionModel = null;

                                            if (TextUtils.isEmpty(mPipingModel.getHanswerid()) && TextUtils.isEmpty(mPipingModel.getVhanswerid())) {
                                                optionModel = filterItemModel(postAnswerModel, answerModel, answers, false);
                                            } else if (!TextUtils.isEmpty(mPipingModel.getVhanswerid())) {
                                                optionModel = filterItemModelWithMatrixToMatrix(postAnswerModel, answerModel, mPipingModel.getVhanswerid());
                                            } else {
                                                optionModel = filterItemModelWithMatrix(postAnswerModel, answerModel, answers,  false);
                                            }
                                            if (optionModel != null) {
                                                if ("v".equals(answerModel.getContentType())) {
                                                    lstItemOptionV.add(optionModel);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // H Piping
                        if (mIsPipingH) {
                            for (PostAnswerQuestionModel answers : postAnswerQuestionModel) {
                                if (mPipingModel.isHSelected()) {
                                    for (PostAnswerAnswerModel postAnswerModel : answers.answers) {
                                        ItemOptionModel optionModel = null;
                                        if (TextUtils.isEmpty(mPipingModel.getHanswerid()) && TextUtils.isEmpty(mPipingModel.getHhanswerid())) {
                                            optionModel = filterItemModelWithMatrixTemp(postAnswerModel, answerModel);
                                        } else if (!TextUtils.isEmpty(mPipingModel.getHhanswerid())) {
                                            optionModel = filterItemModelWithMatrixToMatrix(postAnswerModel, answerModel, mPipingModel.getHhanswerid());
                                        } else {
                                            optionModel = filterItemModelWithMatrix(postAnswerModel, answerModel,answers, true);
                                        }

                                        if (optionModel != null) {
                                            if ("h".equals(answerModel.getContentType())) {
                                                lstItemOption.add(optionModel);
                                            }
                                        }
                                    }
                                } else {
                                    if (answers.getUnAnswer() != null) {
                                        for (PostAnswerAnswerModel postAnswerModel : answers.getUnAnswer()) {
                                            ItemOptionModel optionModel = null;
                                            if (TextUtils.isEmpty(mPipingModel.getHanswerid()) && TextUtils.isEmpty(mPipingModel.getHhanswerid())) {
                                                optionModel = filterItemModel(postAnswerModel, answerModel, answers, false);
                                            } else if (!TextUtils.isEmpty(mPipingModel.getHhanswerid())) {
                                                optionModel = filterItemModelWithMatrixToMatrix(postAnswerModel, answerModel, mPipingModel.getHhanswerid());
                                            } else {
                                                optionModel = filterItemModelWithMatrix(postAnswerModel, answerModel,answers, false);
                                            }

                                            if (optionModel != null) {
                                                if ("h".equals(answerModel.getContentType())) {
                                                    lstItemOption.add(optionModel);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mapping type "3" marks an answer whose presence depends on an earlier question. A null
     * mapping type counts as not piped.
     */
    public static boolean isHasPiping(String mappingType) {
        return mappingType != null && mappingType.equals("3");
    }


    /**
     * Matches when the earlier answer id equals this answer's mapping id. The comment comes from
     * the first entry of answercontents, else from the saved "other" comment. It is copied only
     * for selected piping, and only when the answer's mapping id equals the V, or else H, source
     * question's other-answer id.
     */
    private ItemOptionModel filterItemModel(PostAnswerAnswerModel postAnswerModel, AnswerModel answerModel, PostAnswerQuestionModel postAnswerQuestionModel,boolean isSelected) {
        if (postAnswerModel.answerid.equals(answerModel.getMappingId())) {
            ItemOptionModel itemOptionModel = new ItemOptionModel();
            String comment = getOtherComment(postAnswerQuestionModel);

            if (TextUtils.isEmpty(comment)) {
                comment = postAnswerModel.getSaveOtherComment();
            }

            if (isSelected) {
                if (mPipingQuestionModel != null && !TextUtils.isEmpty(mPipingQuestionModel.getOtherAnswerId())
                        && mPipingQuestionModel.getOtherAnswerId().equals(answerModel.getMappingId())) {
                    itemOptionModel.othersComment = comment;
                    // Writes into the shared answer model, so the comment persists on the question
                    // data for later builds. For example, other-answer id "99", mapping id "99"
                    // and answercontents ["red"] give the comment "red".
                    answerModel.comment = comment;
                } else if (mHPipingQuestionModel != null && !TextUtils.isEmpty(mHPipingQuestionModel.getOtherAnswerId())
                        && mHPipingQuestionModel.getOtherAnswerId().equals(answerModel.getMappingId())) {
                    itemOptionModel.othersComment = comment;
                    answerModel.comment = comment;
                }
            }

            // The returned option is built from answerModel, which now carries any copied comment.
            itemOptionModel = getItemOptionModel(answerModel);
            return itemOptionModel;
        }
        return null;
    }

    /**
     * Matrix match: the earlier row's hanswerid must equal this mapping id, and its answerid must
     * equal the piping Hanswerid. For example, with piping Hanswerid "C2", an earlier row
     * (hanswerid "R1", answerid "C2") matches the answer with mapping id "R1". Comment handling
     * matches filterItemModel.
     */
    private ItemOptionModel filterItemModelWithMatrix(PostAnswerAnswerModel postAnswerModel, AnswerModel answerModel,PostAnswerQuestionModel postAnswerQuestionModel, boolean isSelected) {
        if (!TextUtils.isEmpty(postAnswerModel.hanswerid) && postAnswerModel.hanswerid.equals(answerModel.getMappingId())) {
            if (!TextUtils.isEmpty(postAnswerModel.answerid) && postAnswerModel.answerid.equals(mPipingModel.getHanswerid())) {
                ItemOptionModel itemOptionModel = new ItemOptionModel();
                String comment = getOtherComment(postAnswerQuestionModel);

                if (TextUtils.isEmpty(comment)) {
                    comment = postAnswerModel.getSaveOtherComment();
                }

                if (isSelected) {
                    if (mPipingQuestionModel != null && !TextUtils.isEmpty(mPipingQuestionModel.getOtherAnswerId())
                            && mPipingQuestionModel.getOtherAnswerId().equals(answerModel.getMappingId())) {
                        itemOptionModel.othersComment = comment;
                        answerModel.comment = comment;
                    } else if (mHPipingQuestionModel != null && !TextUtils.isEmpty(mHPipingQuestionModel.getOtherAnswerId())
                            && mHPipingQuestionModel.getOtherAnswerId().equals(answerModel.getMappingId())) {
                        itemOptionModel.othersComment = comment;
                        answerModel.comment = comment;
                    }
                }

                itemOptionModel = getItemOptionModel(answerModel);
                return itemOptionModel;
            }
        }
        return null;
    }

    /**
     * Matches on answer id and sets the saved "other" comment on the option every time, with no
     * check against the source question.
     */
    private ItemOptionModel filterItemModelWithMatrixTemp(PostAnswerAnswerModel postAnswerModel, AnswerModel answerModel) {
        if (!TextUtils.isEmpty(postAnswerModel.answerid) && postAnswerModel.answerid.equals(answerModel.getMappingId())) {
            String comment = postAnswerModel.getSaveOtherComment();
            Log.e("Sang", "other: " + comment);
            ItemOptionModel itemOptionModel = getItemOptionModel(answerModel);
            itemOptionModel.othersComment = comment;
            return itemOptionModel;
        }
        return null;
    }

    /**
     * Same row and column test as filterItemModelWithMatrix, but the column comes from the given
     * id: Vhanswerid or Hhanswerid. The saved "other" comment is set directly on the option.
     */
    private ItemOptionModel filterItemModelWithMatrixToMatrix(PostAnswerAnswerModel postAnswerModel, AnswerModel answerModel, String answerId) {
        if (!TextUtils.isEmpty(postAnswerModel.hanswerid) && postAnswerModel.hanswerid.equals(answerModel.getMappingId())) {
            if (!TextUtils.isEmpty(postAnswerModel.answerid) && postAnswerModel.answerid.equals(answerId)) {
                String comment = postAnswerModel.getSaveOtherComment();
                ItemOptionModel itemOptionModel = getItemOptionModel(answerModel);
                itemOptionModel.othersComment = comment;
                return itemOptionModel;
            }
        }
        return null;
    }

    /**
     * Returns the first answercontents entry, or "" when the list is null or empty. An empty
     * result makes callers fall back to the saved "other" comment.
     */
    private String getOtherComment(PostAnswerQuestionModel postAnswerQuestionModel) {
        List<String> otherComments = postAnswerQuestionModel.answercontents;
        if (otherComments != null && otherComments.size() > 0) {
            return otherComments.get(0);
        }
        return "";
    }

    /**
     * Reads the stored task JSON for the survey and parses its questions. A parse failure, any
     * other exception, or a null task yields an empty list, so callers' search loops simply find
     * nothing.
     */
    private List<QuestionModel> getTaskSavedOnLocal(String surveyId) {
        try {
            String json = AppHelper.dbHelper.getTaskListQuestion1(surveyId);
            TaskQuestionModel taskOffline = ApiHelper.parseTaskOffline(json, null);
            if (taskOffline != null) {
                return taskOffline.arrQuestionModel;
            }
        } catch (Exception ignored) {
            Log.e("Sang", "ignored " + ignored);
        }
        return new ArrayList<>();
    }

    /**
     * Sends the answers as indexed form fields. A non-null option list takes precedence and the
     * answer string is then ignored. For example, options "a" and "b" give answers[0]=a and
     * answers[1]=b. An empty list, or a null list with an empty string, sends no answers field.
     */
    protected void sendRequestELearning(final PostAnswerModel postAnswerModel, List<ItemOptionModel> itemOptionModels, String answer,
                                        boolean isEndOfSurvey) {
        questionActivity.showWaiting();
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
        params.put("questionid", mQuestionModel.questionid);
        if (itemOptionModels != null) {
            for (int i = 0; i < itemOptionModels.size(); i++) {
                params.put("answers[" + i + "]", itemOptionModels.get(i).getId());

            }
        } else if (!TextUtils.isEmpty(answer)) {
            params.put("answers[" + 0 + "]", answer);
        }
        final boolean finalIsEndOfSurvey = isEndOfSurvey;
        HttpRetrofitClientBase.getInstance().executePost("/RetailElearning/AnswerElearning", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable throwable, String errorMsg) {

                // The activity check skips UI work when the fragment is no longer attached.
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                }
            }

            @Override
            public void onSuccess(final JSONObject json, String message) {
                if (!isAddedActivity()) {
                    return;
                }

                questionActivity.hideWaiting();

                // Moves to the next question on the UI thread. If the question model has been
                // cleared by then, an error toast is shown instead.
                questionActivity.runOnUiThread(() -> {
                    if (mQuestionModel != null) {
                        goNextQuestion(postAnswerModel, mQuestionModel.index, json, finalIsEndOfSurvey, null);
                    } else {
                        Toast.makeText(AppHelper.getAppContext(), R.string.txt_having_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_survey_general;
    }

    /**
     * Same routing by content type as the branch without piping, but used online. Nothing is added
     * when there is no question model.
     */
    protected void getListMatrixOnline(List<ItemOptionModel> lstItemOptions, List<ItemOptionModel> lstItemOptionV) {
        if (mQuestionModel != null) {
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                if ("h".equals(mQuestionModel.getLstAnswer().get(i).getContentType())) {
                    lstItemOptions.add(getItemOptionModel(mQuestionModel.getLstAnswer().get(i)));
                } else if ("v".equals(mQuestionModel.getLstAnswer().get(i).getContentType())) {
                    lstItemOptionV.add(getItemOptionModel(mQuestionModel.getLstAnswer().get(i)));
                }
            }
        }
    }

    @Override
    protected Gson getGSonBuilder() {
        return getGSonBuilder(new String[]{"unAnswer", "choiceContent", "content3", "numberD", "saveOtherComment", "unit_box"});
    }

}
