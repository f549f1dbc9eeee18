/*
 * Shows every question of one survey page together in a list and gathers their answers into one
 * submission. Setup builds the list with its layout manager and adapter first, then fills the
 * shared question list, numbering each question's text before the adapter is refreshed.
 * Submission, whether from the host through checkAndSubmitResponse or from a row through onSubmit,
 * wraps each answer's question data in a single page-level question and attaches it to a model
 * built from the current task. That model then goes to the inherited contradiction check. Moving
 * on saves the answer, then posts it when online or advances the activity when offline.
 */
package com.torraro.retail.fragment.question.multiplequestion

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.owner.torraro.R
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.multiplequestion.adapters.MultipleQuestionAdapter
import com.torraro.retail.fragment.question.multiplequestion.view.NoScrollLinearLayoutManager
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.MultipleQuestionCallback
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import kotlinx.android.synthetic.main.fragment_multiple_question.view.*
import timber.log.Timber

class MultipleQuestionFragment : BaseQuestionFragment(), MultipleQuestionCallback {
    /**
     * Created in initRecyclerView, so until then checkAndSubmitResponse and onActivityResult do
     * nothing.
     */
    private var adapter: MultipleQuestionAdapter? = null
    /**
     * Shared with the adapter and filled only by getListQuestion, which appends without clearing.
     */
    val sources = arrayListOf<QuestionModel>()

    override fun initDataQuestion() {
        initRecyclerView()
        getListQuestion()
    }

    /**
     * The validate flag is not read and null is always returned, so the result reaches the rest of
     * the flow only through prepareToSummitData. Nothing is sent when the adapter or its answer
     * list is null.
     */
    override fun checkAndSubmitResponse(validate: Boolean): PostAnswerModel? {
        adapter?.apply {
            this.getListPostAnswerModel()?.apply {
                prepareToSummitData(this)
            }
        }
        return null
    }

    private fun prepareToSummitData(list: List<PostAnswerModel>) {
        // Each answer gives one entry; for example, two rows answered give a questionList of their
        // two question models, in adapter order.
        val questionList = arrayListOf<PostAnswerQuestionModel>().apply {
            list.forEach {
                this.add(it.questions)
            }
        }
        val lastQuestionEnablepin: List<String>? = null
        // Numeric flags become strings by concatenation, so an imageonly of 1 is passed as "1".
        val questions = PostAnswerQuestionModel(pubDate,
            mQuestionModel.inputtype, "" + mQuestionModel.imageonly,
            mQuestionModel.categoryid,
            mQuestionModel.typeFilter,
            mQuestionModel.getQuestionId(), "" + mQuestionModel.endQuestion, "", lastQuestionEnablepin,
            mQuestionModel.getType(), mQuestionModel.currentAudioName
        )
        questions.questionList = questionList
        questions.indexOfPage = mQuestionModel.index_of_page
        questions.finish = mQuestionModel.finish

        // Without a current task model nothing is built or checked, so the answers on this page
        // are dropped silently.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            // Missing task values fall back to defaults: an empty filter becomes "", a null
            // questionAnswered becomes an empty array, and the store location becomes "0".
            val postAnswerModel = PostAnswerModel(
                mQuestionModel.lastquestion,
                sp.getString("userid", ""),
                "" + mQuestionModel.totalquestion, if (TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) "" else DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                questions, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOf(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString(
                    "curStoreLocationId",
                    "0"
                ), DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id
            )
            // userAnswerAll is copied before the contradiction check so that the check sees it.
            addUserAnswerAll(
                postAnswerModel,
                list
            )
            getContradictionMessage(mQuestionModel, postAnswerModel)
        }
    }

    override fun continueNextQuestion(model: PostAnswerModel?, changed: Boolean) {
        // Saving comes before the branch, so the answer is stored locally whether or not the
        // device is online.
        saveToDatabase(model)
        model?.questions?.apply {
            this.content = this?.content
        }
        // When offline with no attached activity, the answer is saved but no next question is
        // opened.
        if (!isDoingTaskOffline) {
            postAnswerQuestion(model)
        } else if (questionActivity != null) {
            goNextQuestion(
                model,
                mQuestionModel.index,
                null,
                isEndSurvey,
                mQuestionModel.nextquestion
            )
        }
    }

    // True when the page holds exactly one question of one of these types
    private fun isSingleQuestionPerPage(): Boolean {
        // The comparison with true turns a missing model or question list into false.
        return mQuestionModel?.questionModelsAtOnce?.let { listQuestion ->
            listQuestion.size == 1 && listQuestion.any { listOf("30", "16", "19", "20", "21", "18").contains(it.type) }
        } == true
    }

    private fun initRecyclerView() {
        val layoutManager = if (isSingleQuestionPerPage()) {
            NoScrollLinearLayoutManager(requireActivity())
        } else {
            LinearLayoutManager(activity)
        }
        // The row callback gets a position into sources and shows that question's name in a dialog
        // with a fixed message.
        adapter = MultipleQuestionAdapter(sources, childFragmentManager, this, isSingleQuestionPerPage()) { position ->
            Timber.d("POSITION -> $position")
            val model = sources[position]
            showErrorDialog(model.getName())
        }

        rootView?.rc_multiple_question?.layoutManager = layoutManager
        rootView?.rc_multiple_question?.adapter = adapter
        // The top margin view is hidden only in the single-question layout.
        rootView?.margin_top_view?.visibility = if (isSingleQuestionPerPage()) View.GONE else View.VISIBLE
    }

    private fun getListQuestion() {
        mQuestionModel.questionModelsAtOnce?.apply {
            sources.addAll(this)
            // A bound row's container no longer has its layout id, so a row can't be bound to
            // another question: every row scrolled away is kept, as it is, for its own question.
            rootView?.rc_multiple_question?.setItemViewCacheSize(sources.size)
            // Numbering happens before the refresh, so the rows draw the prefixed names.
            addIndexQuestion(sources)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun addIndexQuestion(list: List<QuestionModel>) {
        list.forEach {
            val prefix = "Q${it.index}."
            // Only name is checked, so calling this again does not add a second prefix; for
            // example, index 3 turns "Price" into "Q3. Price". If name already contains the
            // prefix, none of the four fields change.
            if (!it.name.contains(prefix)) {
                it.name = "$prefix ${it.name}"
                it.name_html = "$prefix ${it.name_html}"
                it.englishname = "$prefix ${it.englishname}"
                it.englishname_html = "$prefix ${it.englishname_html}"
            }
        }
    }

    /**
     * Always false, so this page never reports its answers as changed.
     */
    override fun isAnswerChanged(): Boolean = false

    override fun layoutId(): Int = R.layout.fragment_multiple_question

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so that the adapter's rows can receive results from activities they started.
        adapter?.onActivityResult(requestCode, resultCode, data)
    }

    fun showErrorDialog(questionName: String) {
        val dialog = BaseWhiteDialog(questionName, resources.getString(R.string.key_text_free_text_self_survey))
        dialog.show(childFragmentManager, "")
    }

    override fun onSubmit(postAnswerModel: PostAnswerModel) {
        // A single row's answer goes through the same path as a full page, as a list of one.
        prepareToSummitData(arrayListOf(postAnswerModel))
    }

    fun addUserAnswerAll(postAnswerModel: PostAnswerModel, sources: List<PostAnswerModel>) {
        // The first answer with a non-blank value wins; if none has one, postAnswerModel keeps its
        // own value.
        sources.firstOrNull {
            !it.userAnswerAll.isNullOrBlank()
        }?.let {
            postAnswerModel.userAnswerAll = it.userAnswerAll
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
