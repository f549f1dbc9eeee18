/*
 * Runs a survey question where the respondent picks a reward, enters a phone number and confirms
 * an SMS code, all as steps of a pager inside a RewardView. checkAndSubmitResponse reads the
 * current pager step and calls either sendVerifyCode (manual reward or phone step) or verifyCode
 * (code step). Both build a PostAnswerModel from this question and the shared current task in
 * DataSingletonHelper, then pass it to getContradictionMessage. When the SMS has gone out,
 * showVerifySMS keeps the returned model and moves the pager on. Earlier answers are restored from
 * the local database, redo data or offline task records, and the phone number is mirrored in
 * shared preferences under one key.
 */
package com.torraro.retail.fragment.question.reward

import android.text.TextUtils

import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.verifysms.VerifySMSModel
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.RewardView
import com.owner.torraro.R

class RewardQuestionFragment : BaseQuestionFragment() {

    /**
     * Set only by showVerifySMS; until then it is null, so verifyCode sends a null regId.
     */
    private var verifySMSModel: VerifySMSModel? = null
    /**
     * Assigned once in initDataQuestion; every use goes through a safe call, so calls before that
     * do nothing.
     */
    var rewardView: RewardView? = null
        private set

    override fun initDataQuestion() {
        rewardView =
            RewardView(
                questionActivity,
                mQuestionModel.questionId,
                mQuestionModel.name,
                mQuestionModel.questionImgs,
                null,
                mQuestionModel.video_url,
                mQuestionModel
            ) {
                // Callback handed to the view: it reads the phone number back from rewardView and
                // requests a code, and does nothing if rewardView is still unassigned or the
                // number is null.
                rewardView?.let {
                    it.getPhoneNumber()?.let { phone -> sendVerifyCode(phone) }
                }
            }
        // The offline flag is passed into the pager setup.
        rewardView?.initViewPager(isOffline())
        rewardView?.view?.let { mBoxQuestion.addView(it) }
        // The view must already exist here, because loadAnsweredData writes the restored answer
        // into rewardView.
        saveRedoData()
        loadAnsweredData()
    }

    // Pager steps: 0 = reward selection, 1 = phone number, 2 = SMS verification code
    override fun checkAndSubmitResponse(isOnSubmitting: Boolean): PostAnswerModel? {
        // Submission happens through side effects only; this method returns null on every path. At
        // step 0 a manual reward must be chosen, otherwise a dialog asks for one.
        val isReceiveManually = rewardView?.getCurrentPositionViewPager() == 0
        if (isReceiveManually) {
            if (rewardView?.isSelectManuallyInCategory() == true) {
                giveAwayTheRewardManually()
            } else {
                val mes = resources.getString(R.string.please_choose_a_reward)
                showDialogMessage(mes)
            }
        } else {
            if (rewardView?.getCurrentPositionViewPager() == 1) {
                // Offline with manual phone entry chosen, the answer is sent with an empty phone
                // number and no voucher or price id.
                if (isOffline()
                        && rewardView != null
                        && rewardView?.isSelectManuallyInputPhoneNumber() == true) {
                    sendVerifyCode("")
                    return null
                }

                val phoneNumber = rewardView?.getPhoneNumber()
                // isNullOrBlank also rejects input made only of spaces.
                if (phoneNumber.isNullOrBlank()) {
                    val mes = resources.getString(R.string.please_enter_the_phone_number)
                    showDialogMessage(mes)
                } else {
                    // Both ids stay null when no voucher item is selected.
                    val voucherId = rewardView?.selectedVoucherItem?.voucherId
                    val priceId = rewardView?.selectedVoucherItem?.priceId

                    sendVerifyCode(
                        phoneNumber,
                        voucherId,
                        priceId
                    )
                }
            } else if (rewardView?.getCurrentPositionViewPager() == 2) {
                // Choosing manual on the code step skips code validation and submits like step 0.
                if (rewardView != null && rewardView?.isSelectManuallyInVerifySMS() == true) {
                    giveAwayTheRewardManually()
                } else {
                    if (rewardView?.isValidVerifyCode() == true) {
                        // A valid code that getVerifyCode still returns as null sends nothing and
                        // shows no message.
                        rewardView?.getVerifyCode()?.let {
                            val phoneNumber = rewardView?.getPhoneNumber()
                            val voucherId = rewardView?.selectedVoucherItem?.voucherId
                            val priceId = rewardView?.selectedVoucherItem?.priceId

                            verifyCode(
                                it,
                                phoneNumber,
                                voucherId,
                                priceId,
                                verifySMSModel?.regId
                            )
                        }
                    } else {
                        val mes = resources.getString(R.string.key_please_enter_code)
                        showDialogMessage(mes)
                    }
                }
            }
        }
        return null
    }

    /**
     * Source order: a stored answer in the local database comes first; then, when online, the
     * question's redo object; then offline task records if editing offline, or else the redo list
     * from DataSingletonHelper.
     */
    private fun loadAnsweredData() {
        val offlineDB = AppHelper.dbHelper
        val offlineAnswer = offlineDB.getQuestionAnswer(
            mQuestionModel.surveyId,
            mQuestionModel.questionId
        )

        if (offlineAnswer == null) {
            val isDoingTaskOffline = isDoingTaskOffline()
            if (!isDoingTaskOffline) {
                val dataRedoObject = mQuestionModel.dataRedoObject
                if (dataRedoObject != null) {
                    // A redo object with null content ends the lookup without trying the other
                    // sources.
                    val content = dataRedoObject.content ?: return
                    // The trim removes every character up to and including space, so content
                    // holding only whitespace or control characters shows nothing but still
                    // returns.
                    if (content.trim { it <= ' ' }.isNotEmpty()) {
                        showAnsweredData(mQuestionModel.dataRedoObject.content)
                    }
                    return
                }
            }

            val surveyQuestionSingleton = SurveyQuestionSingleton.getInstance()
            if (surveyQuestionSingleton.isEditTaskListOffline) {
                val responseOffline = offlineDB.getTaskListOfflineByRecordId(
                    surveyQuestionSingleton.taskListOfflineSurveyIdRecordId,
                    mQuestionModel.questionId
                )
                if (responseOffline != null && responseOffline.size > 0) {
                    // Only the first matching offline record is read, and it is cast to
                    // AnswerOfflineModel.
                    val mAnswerOfflineModel = responseOffline[0] as AnswerOfflineModel
                    val offlineResponse = gson.fromJson(
                        mAnswerOfflineModel.answer_data,
                        PostAnswerModel::class.java
                    )
                    val questionAnswer = offlineResponse.questions
                    val contentAnswer = questionAnswer.content

                    showAnsweredData(contentAnswer)
                }
            } else {
                val listAnswerDataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(
                    mQuestionModel.questionId
                )
                if (listAnswerDataRedo != null
                    && listAnswerDataRedo.isNotEmpty()
                    && listAnswerDataRedo[0].content != null
                    && listAnswerDataRedo[0].content.trim { it <= ' ' }.isNotEmpty()
                ) {
                    showAnsweredData(listAnswerDataRedo[0].content)
                }
            }
        } else {
            // The stored answer is JSON parsed into a PostAnswerQuestionModel; a null parse result
            // leaves the view untouched.
            val answer = gson.fromJson(
                offlineAnswer.useranswer, PostAnswerQuestionModel::class.java
            )

            answer?.let { showAnsweredData(it.content) }
        }
    }

    /**
     * A manual reward is submitted as an answer with an empty phone number, which also clears the
     * saved number.
     */
    private fun giveAwayTheRewardManually() {
        sendVerifyCode("")
    }

    private fun verifyCode(
        verifyCode: String,
        phoneNumber: String?,
        voucherId: String?,
        priceId: String?,
        regId: String?
    ) {
        // The number is saved before the answer is built, even if no task is present and nothing
        // is submitted.
        phoneNumber?.let { saveRewardPhoneNumberForNextQuestion(it) }
        val pubDate = pubDate
        val quesstionModel = PostAnswerQuestionModel(
            pubDate,
            mQuestionModel.inputtype,
            mQuestionModel.imageonly.toString() + "",
            mQuestionModel.categoryid,
            mQuestionModel.typeFilter,
            mQuestionModel.questionId,
            mQuestionModel.endQuestion.toString() + "",
            phoneNumber,
            null,
            mQuestionModel.type,
            mQuestionModel.currentAudioName
        )

        // These fields mark the answer as an SMS code confirmation; sendVerifyCode sets only the
        // voucher and price ids.
        quesstionModel.verify_via_sms = "1"
        quesstionModel.sms_code = verifyCode
        quesstionModel.voucherId = voucherId
        quesstionModel.priceId = priceId
        quesstionModel.regId = regId

        // Without a current task nothing is submitted and no message is shown.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            // Missing values get defaults: an empty filter becomes "", a null answered list
            // becomes an empty array, and the store location id defaults to "0".
            val submitSurveyAnswerBean = PostAnswerModel(
                mQuestionModel.lastquestion,
                sp.getString("userid", ""),
                mQuestionModel.totalquestion.toString() + "",
                if (TextUtils.isEmpty(
                        DataSingletonHelper.getInstance().currentTaskQuestionModel
                            .basicquestionfilter
                    )
                ) ""
                else DataSingletonHelper.getInstance().currentTaskQuestionModel
                    .basicquestionfilter,
                quesstionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel
                        .questionAnswered
                    != null
                ) DataSingletonHelper.getInstance().currentTaskQuestionModel
                    .questionAnswered
                else arrayOf(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel
                    .businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel
                    .existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel
                    .parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id
            )

            // This call is where the built answer leaves this fragment.
            getContradictionMessage(mQuestionModel, submitSurveyAnswerBean)
        }
    }

    private fun sendVerifyCode(
        phoneNumber: String,
        vourcherId: String? = null,
        priceId: String? = null
    ) {
        // An empty number here clears the saved one, so the manual paths reset it.
        saveRewardPhoneNumberForNextQuestion(phoneNumber)
        val pubDate = pubDate
        val quesstionModel = PostAnswerQuestionModel(
            pubDate,
            mQuestionModel.inputtype,
            mQuestionModel.imageonly.toString() + "",
            mQuestionModel.categoryid,
            mQuestionModel.typeFilter,
            mQuestionModel.questionId,
            mQuestionModel.endQuestion.toString() + "",
            phoneNumber,
            null,
            mQuestionModel.type,
            mQuestionModel.currentAudioName
        )

        quesstionModel.voucherId = vourcherId
        quesstionModel.priceId = priceId

        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            val submitSurveyAnswerBean = PostAnswerModel(
                mQuestionModel.lastquestion,
                sp.getString("userid", ""),
                mQuestionModel.totalquestion.toString() + "",
                if (TextUtils.isEmpty(
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                    )
                ) ""
                else DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                quesstionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null)
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
                else arrayOf(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id
            )

            getContradictionMessage(mQuestionModel, submitSurveyAnswerBean)
        }
    }

    override fun goBackQuestion() {
        // At step 0, or offline at any step, back leaves the question and saves. Online at step 1
        // or 2 it only moves the pager one step back; for example step 2 goes to step 1.
        if (rewardView?.getCurrentPositionViewPager() == 0 || isOffline()) {
            super.goBackQuestion()
            saveData()
        } else {
            rewardView?.goBackStep()
        }
    }

    override fun continueNextQuestion(response: PostAnswerModel?, isConfirmBack: Boolean) {
        // The response is stored locally before it is posted or the survey moves on.
        saveToDatabase(response)
        response?.questions?.content = response?.questions?.content
        val isDoingTaskOffline = isDoingTaskOffline()
        // Online, the answer is posted; offline, the next question opens directly, and only while
        // the activity is present.
        if (!isDoingTaskOffline) {
            postAnswerQuestion(response)
        } else if (questionActivity != null) {
            goNextQuestion(
                response, mQuestionModel.index, null, isEndSurvey, mQuestionModel.nextquestion
            )
        }
    }

    /**
     * Called once the code has been sent: the pager goes from the phone step to the code step and
     * a countdown starts from the returned model.
     */
    override fun showVerifySMS(mVerifySMSModel: VerifySMSModel?) {
        verifySMSModel = mVerifySMSModel
        rewardView?.goNextStep()
        rewardView?.startCountDown(verifySMSModel)
    }

    /**
     * True when the task is being done offline or an offline task list is being edited.
     */
    private fun isOffline(): Boolean {
        return (isDoingTaskOffline() || SurveyQuestionSingleton.getInstance().isEditTaskListOffline)
    }

    private fun showAnsweredData(content: String?) {
        // Null or empty content turns on manual mode. Content of " " is not empty, so manual mode
        // is off, but it is blank, so no phone number is filled in.
        rewardView?.setReceiveManually(content.isNullOrEmpty())
        if (content?.isNotBlank() == true) {
            rewardView?.setPhoneNumber(content)
        }
    }

    /**
     * Always false.
     */
    override fun isAnswerChanged(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.fragment_reward_question
    }

    companion object {
        /**
         * Preference key shared by every companion function below.
         */
        val REWARD_PHONE_NUMBER = "reward_phone_number"

        fun saveRewardPhoneNumberForNextQuestion(phoneNumber: String) {
            // An empty number is written as "" instead of removing the key.
            if (phoneNumber.isNotEmpty()) {
                saveRewardPhoneNumber(phoneNumber)
            } else {
                clearRewardPhoneNumber()
            }
        }

        fun saveRewardPhoneNumber(phoneNumber: String) {
            AppHelper.sp.edit().putString(REWARD_PHONE_NUMBER, phoneNumber).apply()
        }

        fun clearRewardPhoneNumber() {
            AppHelper.sp.edit().putString(REWARD_PHONE_NUMBER, "").apply()
        }

        /**
         * Returns "" when nothing was saved or after a clear.
         */
        fun getRewardPhoneNumber(): String? {
            return AppHelper.sp.getString(REWARD_PHONE_NUMBER, "")
        }
    }

    /**
     * Only calls the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
