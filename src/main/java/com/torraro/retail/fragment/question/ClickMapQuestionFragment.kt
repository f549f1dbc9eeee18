/*
 * Presents a click-map question. It builds a ClickMapView from the question model, applies the dot
 * size and colour settings, and adds the view to the question box. The question image is then
 * loaded through Glide, and any earlier answer is restored only once that bitmap has been set. On
 * submit, the code checks that a position was chosen, or that skipping is allowed, and that a
 * comment exists when one is mandatory. It then wraps the view's JSON result in a
 * PostAnswerQuestionModel inside a PostAnswerModel, built from the current task in
 * DataSingletonHelper. That model is either saved to the database or sent through the
 * contradiction check.
 */
package com.torraro.retail.fragment.question

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.ItemActionChangeListener
import com.torraro.retail.models.ClickMapResultModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.ClickMapView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.owner.torraro.R

open class ClickMapQuestionFragment : BaseQuestionFragment(), ItemActionChangeListener {
    /**
     * Stays null until initDataQuestion runs, and only this class can assign it.
     */
    var clickMapView: ClickMapView? = null
        private set

    override fun layoutId(): Int {
        return R.layout.fragment_click_map
    }

    /**
     * Runs in this order: the view is created, the dot settings are applied, the view is added to
     * the box and the image load starts. saveRedoData runs right away, before the asynchronous
     * image load has finished and before any earlier answer is restored.
     */
    override fun initDataQuestion() {

        clickMapView = ClickMapView(
            questionActivity,
            mQuestionModel.questionId,
            mQuestionModel.name,
            mQuestionModel.questionImgs,
            null,
            mQuestionModel.video_url,
            mQuestionModel
        )

        initDotSizeAndColor()

        mBoxQuestion.addView(clickMapView?.view)

        loadImage()

        saveRedoData()
    }

    override fun checkAndSubmitResponse(checkContradiction: Boolean): PostAnswerModel? {
        return submitSaveResponse(checkContradiction)
    }

    /**
     * Always returns false. Edits are reported through onItemChanged instead, which sets
     * isChanged.
     */
    override fun isAnswerChanged(): Boolean {
        return false
    }

    override fun onItemChanged() {
        isChanged = true
        answerChange()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadImage() {
        Glide.with(questionActivity)
            .asBitmap()
            .load(mQuestionModel?.questionImgs)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    clickMapView?.setImage(resource)
                    // Restoring the answer happens only here. If the image never loads, this
                    // callback does not run and no earlier answer is shown.
                    loadAnsweredData()

                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }

    /**
     * Checks sources in order, and the first one that matches wins: the answer stored in the
     * database for this survey and question; online redo content; offline edit-task answers; and
     * finally the first entry of the redo list.
     */
    private fun loadAnsweredData() {
        val question = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.surveyId, mQuestionModel.questionId)
        if (question != null) {
            // The stored JSON may hold one question or several. In the multiple case, the entry
            // for this questionId is taken, and it may be null.
            val data = gson.fromJson(question.useranswer, PostAnswerQuestionModel::class.java)
            val postQuestionModel: PostAnswerQuestionModel? =
                if (!KotlinHelper.isMultipleQuestion(data)) data
                else KotlinHelper.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.questionId, data)

            if (postQuestionModel != null) {
                showAnsweredData(postQuestionModel.content)
            }
        } else {
            // The else branch belongs to this outer condition. When the task is online and a redo
            // object exists but its content is blank, nothing is restored and the later sources
            // are not tried.
            if (!isDoingTaskOffline && mQuestionModel.dataRedoObject != null) {
                // trim { it <= ' ' } strips spaces and control characters, so content such as "  "
                // counts as empty.
                if (mQuestionModel.dataRedoObject.content != null
                    && mQuestionModel.dataRedoObject.content.trim { it <= ' ' }.length > 0
                ) {
                    val dataRedo = mQuestionModel.dataRedoObject.content
                    showAnsweredData(dataRedo)
                }
            } else {


                // edit task offline
                if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline) {
                    val postDatas = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().taskListOfflineSurveyIdRecordId, mQuestionModel.questionId)
                    var postData: List<AnswerOfflineModel>? = postDatas

                    //check multiple question here
                    if (isMultipleQuestion() && postData != null) {
                        // Narrows answers recorded for a multiple question down to those for this
                        // question.
                        postData = KotlinHelper.getAnswersFromMultipleAnswers(
                            mQuestionModel.questionId, postData
                        )
                    }
                    if (postData != null && postData.size > 0) {
                        // Only the first record is used. Its answer_data is a whole
                        // PostAnswerModel, and questions.content inside it holds the click-map
                        // JSON.
                        val jsonData = postData[0]!!.answer_data

                        val postAnswerModel = gson.fromJson(jsonData, PostAnswerModel::class.java)
                        showAnsweredData(postAnswerModel.questions.content)
                    }
                } else {
                    val listAnswerData = DataSingletonHelper.getInstance().getListAnswerDataRedo(
                        mQuestionModel.questionId
                    )
                    if (listAnswerData != null && !listAnswerData.isEmpty()
                        && listAnswerData[0].content != null && listAnswerData[0].content
                            .trim { it <= ' ' }.isNotEmpty()) {
                        showAnsweredData(listAnswerData[0].content)
                    }
                }
            }
        }
    }

    override fun goBackQuestion() {
        super.goBackQuestion()
        saveData()
    }

    /**
     * Returns null after showing a dialog when validation fails. For example, with no position
     * selected and a skip value of "" or "0", the dialog appears and null comes back, while a skip
     * value of "1" continues and marks the answer as skipped. It also returns null, without
     * saving, when there is no current task model.
     */
    private fun submitSaveResponse(checkContradiction: Boolean): PostAnswerModel? {
        var skipQuestion = false
        if (clickMapView == null || !clickMapView!!.isSelectedPosition()) {
            if (TextUtils.isEmpty(mQuestionModel.skip) || mQuestionModel.skip != "1") {
                showDialogMessage(getString(R.string.key_text_free_text_self_survey))
                return null
            } else {
                skipQuestion = true
            }
        }

        if (isCommentMandatory) {
            // The mandatory-comment check applies only when the view exists. A null view passes
            // this step.
            if (clickMapView != null && !clickMapView!!.isEnterComment()) {
                showDialogMessage(getString(R.string.key_input_comment))
                return null
            }
        }

        // The same JSON result is stored on the question model and also becomes the answer's
        // content below.
        mQuestionModel.setAnswerValues(clickMapView?.getJsonResult())

        // Create datas
        val pubDate = this.pubDate
        val inputType = mQuestionModel.inputtype
        // Number fields are turned into strings by concatenation, so an imageonly value of 1
        // becomes "1".
        val imageOnly = mQuestionModel.imageonly.toString() + ""
        val categoryId = mQuestionModel.categoryid
        val typerFilter = mQuestionModel.typeFilter
        val questionId = mQuestionModel.questionId
        val endQuestion = mQuestionModel.endQuestion.toString() + ""
        val type = mQuestionModel.type
        val audioName = mQuestionModel.currentAudioName
        val answerData =
            PostAnswerQuestionModel(
                pubDate,
                inputType,
                imageOnly,
                categoryId,
                typerFilter,
                questionId,
                endQuestion,
                clickMapView?.getJsonResult(),
                null,
                type,
                audioName
            )
        answerData.isSkiped = if (skipQuestion) "1" else "0"

        // Create PostAnswerModel
        var postAnswerModel: PostAnswerModel? = null
        // Without a current task model, the answer data built above is thrown away and nothing is
        // saved.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            val lastQuestionId = mQuestionModel.lastquestion
            // Falls back to an empty user id, and to a store location of "0" further down, when
            // the preferences hold no value.
            val userId = sp.getString("userid", "")
            val totalQuestion = mQuestionModel.totalquestion.toString() + ""
            var basicFilter = ""
            if (!TextUtils.isEmpty(
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                )
            ) {
                basicFilter =
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
            }
            val surveyId = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid
            val existingProductId =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid
            // Defaults to an empty array when the task has no list of answered questions.
            var questionAnswered: Array<String> = arrayOf<String>()
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null){
                questionAnswered = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
            }
            val businessPanelistId =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid
            val existingProduct =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct
            val parentSurveyId =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid
            val storeLocationId = AppHelper.sp.getString("curStoreLocationId", "0")
            val recordId = DataSingletonHelper.getInstance().recordId
            val rd_id = DataSingletonHelper.getInstance().rd_id
            postAnswerModel = PostAnswerModel(
                lastQuestionId,
                userId,
                totalQuestion,
                basicFilter!!,
                answerData,
                surveyId,
                existingProductId,
                questionAnswered,
                businessPanelistId,
                existingProduct,
                parentSurveyId,
                storeLocationId,
                recordId,
                rd_id
            )
            // Without the contradiction check, the model is saved straight away. With it, the
            // model goes to getContradictionMessage and is not saved here, whereas
            // continueNextQuestion saves before moving on.
            if (!checkContradiction) {
                saveToDatabase(postAnswerModel)
            } else {
                getContradictionMessage(mQuestionModel, postAnswerModel)
            }
        }
        return postAnswerModel
    }

    /**
     * Saves first, then calls postAnswerQuestion when online. When offline, it goes to the next
     * question using this question's index and nextquestion, but only while the activity is still
     * present.
     */
    override fun continueNextQuestion(postAnswerModel: PostAnswerModel?, checkContradiction: Boolean) {
        saveToDatabase(postAnswerModel)
        if (postAnswerModel != null && postAnswerModel.questions != null)
            postAnswerModel.questions.content =
                if (postAnswerModel.questions != null) postAnswerModel.questions.content else null
        if (!isDoingTaskOffline) {
            postAnswerQuestion(postAnswerModel)
        } else if (questionActivity != null) {
            goNextQuestion(
                postAnswerModel, mQuestionModel.index, null,
                isEndSurvey, mQuestionModel.nextquestion
            )
        }
    }

    /**
     * A null or empty JSON string gives a null model, so nothing is restored. A missing x or y
     * falls back to 0f, so a result with only x = 12.5 selects (12.5, 0). The comment is set only
     * when one is present.
     */
    private fun showAnsweredData(json: String?) {
        val answerModel: ClickMapResultModel? =
            Gson().fromJson(
                json, ClickMapResultModel::class.java
            )
        if (answerModel != null) {
            if (answerModel.comment != null) {
                clickMapView?.setComment(answerModel.comment)
            }
            clickMapView?.setSelectedPosition(
                answerModel.x?.toFloat() ?: 0f,
                answerModel.y?.toFloat() ?: 0f
            )
        }
    }

    /**
     * True only when askForComment is exactly "1". A missing setting, or any other value, leaves
     * the comment optional.
     */
    val isCommentMandatory: Boolean
        get() {
            if (mQuestionModel != null
                && mQuestionModel.setting != null
                && mQuestionModel.setting.askForComment != null) {
                return mQuestionModel.setting.askForComment == "1"
            }
            return false
        }

    private fun initDotSizeAndColor() {

        //set size
        if (mQuestionModel != null
        ) {
            if (mQuestionModel.setting != null && mQuestionModel.setting.dotSize != null) {
                // A dot size that cannot be parsed, such as "abc", gives null and is skipped, so
                // the view keeps its own size.
                val size: Float? = mQuestionModel.setting.dotSize?.toFloatOrNull()
                if (size != null) {
                    clickMapView?.setDotSize(size)
                }

            }
        }

        //set color
        if (mQuestionModel != null
        ) {
            if (mQuestionModel.setting != null && mQuestionModel.setting.dotColor != null) {
                try {
                    // Color.parseColor throws for strings it does not recognise. That exception is
                    // caught and printed, and the view's dot colour stays unchanged.
                    val color = Color.parseColor(mQuestionModel.setting.dotColor)
                    clickMapView?.setDotColor(color)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }
    }
}
