/*
 * Shows a single-choice question as a list of product rows and keeps the chosen answer id for the
 * base question fragment. When the view is created, it reads the QuestionModel from the arguments
 * and loads any stored answer from the local database. It then builds one ProductReceiptModel per
 * answer, with the stored answer pre-checked, and wires up the footer. Row taps arrive through
 * onItemClick, which moves the single check mark and records the id that getAnswerId returns. Next
 * submits and saves the response, while Previous saves and steps back through the hosting question
 * activity.
 */
package com.torraro.retail.masan.questions.productReceipt

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.fragment.question.SingleChoiceQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.ElearningQuestionAnswerModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.bumptech.glide.Glide

class ProductReceiptFragment : SingleChoiceQuestionFragment(),
    ProductReceiptAdapter.OnItemListener {

    /**
     * Starts empty and is filled from the stored answer in getDataLocal. Each row tap replaces it,
     * and getAnswerId hands this value to the base class.
     */
    private var answerid: String? = ""
    private var productReceiptList: ArrayList<ProductReceiptModel>? = null
    private lateinit var productReceiptAdapter: ProductReceiptAdapter
    private lateinit var questionModel: QuestionModel
    /**
     * First answer of the stored response, or null when nothing was saved for this question.
     * initAdapter compares against it to decide which row starts checked.
     */
    private var postAnswerAnswerModels: PostAnswerAnswerModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.owner.torraro.R.layout.product_receipt_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContext = activity
        getdataFromBunble()
        // The banner is loaded only when a task image is set.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            Glide.with(questionActivity)
                .load(DataSingletonHelper.getInstance().taskImage)
                .centerCrop()
                .into(requireView().findViewById<ImageView>(R.id.iv_pic_survey))
        }
        requireView().findViewById<TextView>(R.id.tv_description).text = questionModel.description
        // The description line is hidden when the description is null or empty.
        requireView().findViewById<TextView>(R.id.tv_description).visibility =
            if (!questionModel.description.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Runs from onViewCreated because initAdapter and initFooter find views through requireView
     * and view, which must already exist at this point.
     */
    private fun getdataFromBunble() {
        // Tell the activity that the product receipt screen is not open
        questionActivity.sendBroadcast(Intent("ProductReceiptOpen").putExtra("isOpenFragment", false))
        // questionModel is lateinit, and onViewCreated reads its description right after this
        // call. A QuestionModel under the "question" argument is therefore required.
        arguments?.getSerializable("question")?.let {
            (it as? QuestionModel)?.let { questionModel ->
                this.questionModel = questionModel
                mQuestionModel = questionModel
                // Must run before initAdapter, which reads postAnswerAnswerModels to choose the
                // pre-checked row.
                getDataLocal()
                initAdapter(questionModel)
                initFooter(questionModel)
                setQuestionIndicatorData(questionModel, view?.findViewById<RecyclerView>(R.id.rv_indicator))
                saveRedoData()
            }
        }
    }

    private fun getDataLocal() {
        // The stored answer is looked up by survey id together with question id.
        val submittedAnswer =
            AppHelper.dbHelper.getQuestionAnswer(this.mQuestionModel.surveyId, this.mQuestionModel.questionId)
        if (submittedAnswer != null) {
            val postAnswerQuestionModel: PostAnswerQuestionModel =
                this.gSonBuilder.fromJson(
                    submittedAnswer.useranswer, PostAnswerQuestionModel::class.java)
            // Only the first stored answer is used. If the answer list is missing or empty,
            // answerid and postAnswerAnswerModels keep their defaults.
            if (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size > 0) {
                postAnswerAnswerModels=postAnswerQuestionModel.answers[0]
                answerid = postAnswerQuestionModel.answers[0]?.answerid
            }
        }
    }

    /**
     * Builds a fresh row list that mirrors questionModel.answers in order. For example, with
     * answers a1, a2 and a3 and a stored answer a2, only the second row starts checked.
     */
    private fun initAdapter(questionModel: QuestionModel) {
        productReceiptList = ArrayList()
        for (answer in questionModel.answers) {
            val productReceiptModel = ProductReceiptModel()
            productReceiptModel.answerid = answer.answerid
            productReceiptModel.metaContent = answer.meta_content
            productReceiptModel.englishcontent = answer.englishcontent
            // With no stored answer the left side is null, so only an answer whose own answerid is
            // null would match.
            productReceiptModel.isCheck = postAnswerAnswerModels?.answerid==answer.answerid
            productReceiptList?.add(productReceiptModel)
        }
        productReceiptAdapter = ProductReceiptAdapter(questionActivity)
        productReceiptAdapter.setOnItemListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).layoutManager = LinearLayoutManager(
            questionActivity
        )
        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).adapter = productReceiptAdapter
        productReceiptAdapter.updateData(productReceiptList)
        productReceiptAdapter.notifyDataSetChanged()
    }

    /**
     * Walks all answers by index, so row i must correspond to answer i. For example, tapping a3
     * sets row 3 to checked and rows 1 and 2 to unchecked.
     */
    override fun onItemClick(answerid: String?) {
        this.answerid = answerid
        for (i in 0 until questionModel.answers.size){
            if (answerid.equals((questionModel.answers[i] as ElearningQuestionAnswerModel).answerid)){
                // The stored answer object is overwritten in place. When getDataLocal found
                // nothing, it is null and these three assignments do nothing.
                postAnswerAnswerModels?.answerid=(questionModel.answers[i] as ElearningQuestionAnswerModel).answerid
                postAnswerAnswerModels?.englishcontent=(questionModel.answers[i] as ElearningQuestionAnswerModel).englishcontent
                postAnswerAnswerModels?.meta_content=(questionModel.answers[i] as ElearningQuestionAnswerModel).meta_content
                productReceiptList?.get(i)?.isCheck = true
            }else{
                productReceiptList?.get(i)?.isCheck = false
            }
        }
        // A full refresh is used because up to two rows change, the old choice and the new one.
        productReceiptAdapter.notifyDataSetChanged()

    }

    private fun onBackClicked() {
        saveData()
        questionActivity.goBackQuestion()
    }

    private fun initFooter(questionModel: QuestionModel) {
        // For example, index 3 of 10 shows "3 / 10" and fills the progress bar three tenths.
        val maxIndex = questionModel.index
        val totalquestion = questionModel.totalquestion
        view?.findViewById<TextView>(R.id.tvNumOfQuestions)?.text = "$maxIndex / $totalquestion"
        view?.findViewById<ProgressBar>(R.id.pb_index_indicator)?.max = totalquestion
        view?.findViewById<ProgressBar>(R.id.pb_index_indicator)?.progress = maxIndex
        view?.findViewById<TextView?>(R.id.btn_go_next)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onNextClicked()
            }
        })
        view?.findViewById<TextView>(R.id.btn_go_previous)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackClicked()
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_instruction).visibility = View.GONE


        questionModel.name?.let {
            // Escape "<=" so it is not read as markup
            requireView().findViewById<TextView>(R.id.tv_question_name).text =
                Html.fromHtml(it.replace("<=", "&#60;&#61;"))
        }

        // The indicator is shown unless jump_display is exactly "0". A null value also shows it.
        view?.findViewById<ViewGroup>(R.id.rv_indicator)?.visibility =
            if (DataSingletonHelper.getInstance().jump_display == null
                || DataSingletonHelper.getInstance().jump_display != "0"
            ) View.VISIBLE else View.GONE

    }

    /**
     * These overrides give the base class fixed values: no empty-view check, no extra comments or
     * content, and isAnswerChanged always reports false.
     */
    override fun checkSingleChoiceViewNull(): Boolean {
        return false
    }

    override fun initDataQuestion() {
    }

    /**
     * Next submits with isSave true and then saves. Previous only saves before going back.
     */
    private fun onNextClicked() {
        submitSaveResponse(true)
        saveData()
    }

    override fun getAnswerId(): String? {
        return answerid
    }

    override fun checkAndSubmitResponse(isSave: Boolean): PostAnswerModel {
        return submitSaveResponse(isSave)
    }

    override fun getOtherComment(): java.util.ArrayList<String> {
        return ArrayList()
    }

    override fun answerComment(): String {
        return ""
    }

    override fun answerContent(): String {
        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isAnswerChanged(): Boolean {
        return false
    }

}
