/*
 * Shows one sell-through question of a survey as a filterable product list where the user enters
 * quantities, then turns those quantities into a PostAnswerModel. onViewCreated runs
 * getdataFromBunble, which builds the adapter, sets up the sale-out date and reloads earlier
 * answers into the products before wiring the footer and filters. Each quantity the adapter
 * reports goes through onItemChange into questionModel.chosenItems, the one list that getAnswers,
 * onNextClicked, isAnswerChanged and saveData read. Category, sub-category and search filters
 * share a POFilterOption with the hosting activity, and onStop writes it back so the spinners can
 * restore their selections next time. A barcode scan started with request code 199 returns
 * products whose units are merged into the list the same way.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.ScanBarcodeActivity
import com.torraro.retail.adapters.CustomSpinnerIconAdapter
import com.torraro.retail.base.recycle.GridSpaceDecoration
import com.torraro.retail.constants.AppConstant
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.fragment.question.custom.CustomTextView
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.IOnItemClick
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POFilterOption
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.masan.adapter.SortOption
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.NewCategory
import com.torraro.retail.models.sellThroughModel.SubCategory
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.CustomSpinner
import com.torraro.retail.view.PhotoAttachmentView
import com.torraro.retail.view.TextViewHTML
import com.bumptech.glide.Glide
import com.google.gson.Gson

import de.hdodenhof.circleimageview.CircleImageView

import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

/**
 * Implements SellThroughItemChangeListener so the adapter, built with this fragment as its
 * listener, reports each edited product to onItemChange; the class is open and getLayoutId is
 * open, so a subclass can inflate another layout with the same view ids.
 */
open class POSellThroughFragment : BaseQuestionFragment(), SellThroughItemChangeListener {
    // init widgets
    private lateinit var orderAdapter: POMultipleAdapter
    /**
     * Children of the category selected in the category spinner; the sub-category spinner's
     * position minus one indexes into this list, because position 0 is the placeholder entry.
     */
    private var subCategories: MutableList<SubCategory> = mutableListOf()
    // init local data
    private val searchList: MutableList<SubCategoryChild> = mutableListOf()
    /**
     * Lazy, so the first access decides which object is used: the activity's own filterOption when
     * there is one, which makes every change here visible to the activity at once, or otherwise a
     * fresh option that onStop hands to the activity.
     */
    private val filter: POFilterOption by lazy {
        questionActivity?.filterOption ?: POFilterOption()
    }

    // init data
    private lateinit var questionModel: QuestionModel

    /**
     * Layout for onCreateView; it must contain the ids looked up below (rv_product, sp_category,
     * sp_sub_category, edit_search, iv_scan_barcode, and so on), since many lookups are
     * force-unwrapped.
     */
    open fun getLayoutId(): Int = com.owner.torraro.R.layout.fragment_masan_order_sell_through

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stores the inflated view in the base class's rootView field as well as returning it.
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    /**
     * Fills the footer and header from the question: counter, progress bar, navigation buttons,
     * the instruction icon or inline description, the question title, the indicator's visibility
     * and any description images.
     */
    private fun initFooter(itemDetail: QuestionModel) {
        val index = itemDetail.index
        // With index 3 and totalquestion 10 the counter reads "3 / 10", and the progress bar gets
        // max 10 and progress 3.
        val totalquestion = itemDetail.totalquestion
        (view?.findViewById<View>(R.id.tvNumOfQuestions) as TextView?)?.setText(
            index.toString() + " / " + totalquestion.toString()
        )
        // set full_screen progress - progressMax
        (view?.findViewById<View>(R.id.pb_index_indicator) as ProgressBar?)?.max = totalquestion
        // set full_screen progress - progressCurrent
        (view?.findViewById<View>(R.id.pb_index_indicator) as ProgressBar?)?.progress = index
        val btnNextQuestion: TextView? = view?.findViewById(R.id.btn_go_next)
        // Next goes through onNextClicked with show_error true, so a submission with no chosen
        // items takes the contradiction check rather than only being saved.
        btnNextQuestion?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@POSellThroughFragment.onNextClicked(true)
            }
        })
        // Previous saves the current quantities before stepping back; see onBackClicked.
        val btnPreviousQuestion: TextView? = view?.findViewById(R.id.btn_go_previous)
        btnPreviousQuestion?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@POSellThroughFragment.onBackClicked()
            }
        })
        val description = itemDetail.description
        // The instruction icon appears only when the description has text and description_flg is
        // present and not "1"; with flag "1" the description is shown inline instead, and with a
        // null flag neither is shown.
        if (description != null && description.trim { it <= ' ' }.length > 0 && itemDetail.description_flg != null && itemDetail.description_flg != "1") {
            val iv_instruction: ImageView = requireView().findViewById(R.id.iv_instruction)
            iv_instruction.setVisibility(View.VISIBLE)
        } else {
            val iv_instruction: ImageView = requireView().findViewById(R.id.iv_instruction)
            iv_instruction.setVisibility(View.GONE)
            // For inline display the HTML tags are stripped with a non-greedy regex and runs of
            // line breaks are merged through AppConstant.MERGE_LINEBREAKS, keeping the first
            // captured group; the view is hidden when the description is blank.
            if (this.mQuestionModel.description_flg != null && this.mQuestionModel.description_flg == "1") {
                (requireView().findViewById<View>(R.id.description) as TextViewHTML?)!!.text =
                    this.mQuestionModel.description?.replace("\\<.*?\\>".toRegex(), "")
                        ?.replace(AppConstant.MERGE_LINEBREAKS.toRegex(), "$1")
                (requireView().findViewById<View>(R.id.description) as TextViewHTML?)!!.setVisibility(
                    if (this.mQuestionModel.description != null && !this.mQuestionModel.description!!.isBlank()) View.VISIBLE else View.GONE
                )
            }
        }
        // The title goes through Html.fromHtml, so a literal "<=" is first turned into its
        // character entities to keep "<" from being read as the start of a tag; right after this
        // the indicator list is hidden only when jump_display is exactly "0".
        val question_content = itemDetail.name
        if (question_content != null) {
            val tv_question_name: TextView = requireView().findViewById(R.id.tv_question_name)
            tv_question_name.setText(
                Html.fromHtml(
                    question_content.replace("<=".toRegex(), "&#60;&#61;")
                )
            )
        }
        (view?.findViewById<View>(R.id.rv_indicator) as RecyclerView?)?.setVisibility(
            if (DataSingletonHelper.getInstance().jump_display == null || DataSingletonHelper.getInstance().jump_display != "0") View.VISIBLE else View.GONE
        )
        // description_images are shown through a PhotoAttachmentView with the text tip hidden; the
        // container is hidden when the list is null or empty.
        if (requireView().findViewById<View?>(R.id.ll_description_images) != null) {
            if (mQuestionModel?.description_images == null || mQuestionModel?.description_images?.isEmpty() == true) {
                (requireView().findViewById<View>(R.id.ll_description_images) as LinearLayout?)?.setVisibility(
                    View.GONE
                )
            } else {
                (requireView().findViewById<View>(R.id.ll_description_images) as LinearLayout?)?.setVisibility(
                    View.VISIBLE
                )
                val extras = Bundle()
                extras.putBoolean("hideTextTip", true)
                extras.putStringArrayList("images", mQuestionModel!!.description_images)
                val pa = PhotoAttachmentView(questionActivity, null, extras)
                (requireView().findViewById<View>(R.id.ll_description_images) as LinearLayout?)?.addView(
                    pa.view
                )
            }
        }
        // The questionImgs string adds a second PhotoAttachmentView to the same container and
        // makes it visible even if the branch above hid it, so both sets of images can appear
        // together.
        if (mQuestionModel != null && mQuestionModel!!.questionImgs != null && !TextUtils.isEmpty(
                mQuestionModel!!.questionImgs
            )
        ) {
            (requireView().findViewById<View>(R.id.ll_description_images) as LinearLayout?)?.setVisibility(
                View.VISIBLE
            )
            val pa = PhotoAttachmentView(
                questionActivity,
                mQuestionModel!!.questionImgs,
                null
            )
            (requireView().findViewById<View>(R.id.ll_description_images) as LinearLayout?)?.addView(
                pa.view
            )
        }
    }

    /**
     * Precondition: either the base field mQuestionModel or the "question" argument must supply a
     * QuestionModel, because questionModel is lateinit and is read right after this.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mQuestionModel != null) {
            questionModel = mQuestionModel!!
        }
        getdataFromBunble()
        // The scan icon is shown only when the question's setting has codeScanning "1"; the click
        // handler is attached separately in events.
        enableScanBarcode(isScanQRCode(questionModel))

        // The task picture is loaded only when the shared singleton holds one, center-cropped into
        // iv_pic_survey.
        if (DataSingletonHelper.getInstance().taskImage != null)
            Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage)
                .centerCrop()
                .into(requireView().findViewById<View>(R.id.iv_pic_survey) as ImageView)
        events()
    }

    /**
     * Hooks for the base class; each returns null when the view is gone or the id does not resolve
     * to the expected type, because of the safe cast.
     */
    override fun getVimeoContainer(): LinearLayout? {
        return view?.findViewById<View>(com.owner.torraro.R.id.video_container) as? LinearLayout
    }

    override fun getYoutubeContainer(): LinearLayout? {
        return view?.findViewById<View>(com.owner.torraro.R.id.linearAttachments) as? LinearLayout
    }

    override fun getYoutubeAction(): CustomTextView? {
        return view?.findViewById<View>(com.owner.torraro.R.id.tv_youtube_action) as? CustomTextView
    }

    /**
     * Drives the whole setup, and the order matters: the adapter must exist before anything calls
     * updateAdapter, the default sale-out date is set before initData may replace it with a stored
     * date, and the filters are wired only after searchList has been filled.
     */
    private fun getdataFromBunble() {
        // Broadcasts "sellThroughFragmentOpen" with isOpenFragment false every time the data is
        // loaded.
        questionActivity.sendBroadcast(
            Intent("sellThroughFragmentOpen")
                .putExtra("isOpenFragment", false)
        )
        val bundle = arguments
        if (bundle != null) {
            // An argument that is not a QuestionModel is ignored, leaving the model copied from
            // mQuestionModel in onViewCreated.
            val `object` = bundle.getSerializable("question")
            if (`object` is QuestionModel) {
                questionModel = `object`
                this.mQuestionModel = questionModel
            }
        }
        // init widgets
        initAdapter(questionModel)
        initViewListening()
        // Sets the date to the activity's task date or today; initData may later override it
        // through checkAndGetTaskDate or setSaleOutDate.
        initSaleOutDate()

        initData(questionModel)

        initFooter(questionModel)
        initSearchFilter(questionModel)

        val rvIndicator: RecyclerView? = this.view?.findViewById(R.id.rv_indicator)
        setQuestionIndicatorData(questionModel, rvIndicator)
        saveRedoData()
        getSaleOutDateInfo()
    }

    /**
     * The category and sub-category rows forward their clicks to the spinners' performClick, so
     * tapping anywhere in the row opens the dropdown.
     */
    private fun initViewListening() {
        val rlCategory: RelativeLayout? = this.view?.findViewById(R.id.rl_category)
        rlCategory?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val spinner: Spinner? = requireView().findViewById(R.id.sp_category)
                spinner?.performClick()
            }
        })
        val rlSubCategory: RelativeLayout? = this.view?.findViewById(R.id.rl_sub_category)
        rlSubCategory?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val spinner: Spinner? = requireView().findViewById(R.id.sp_sub_category)
                spinner?.performClick()
            }
        })
        val iv_instruction: ImageView? = this.view?.findViewById(R.id.iv_instruction)
        iv_instruction?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With a non-blank description the icon opens it in a one-button dialog and
                // returns; otherwise the icon hides itself on the first tap.
                if (questionModel.description != null && questionModel.description!!.trim { it <= ' ' }.length > 0) {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity,
                        questionModel.description,
                        null,
                        true
                    )
                    return
                }
                val iv_instruction: ImageView = requireView().findViewById(R.id.iv_instruction)
                iv_instruction.setVisibility(View.GONE)
            }
        })
        // The dynamic description is set up only when the layout has the iv_dynamic_description
        // icon.
        val ivDyamic = requireView().findViewById<ImageView>(R.id.iv_dynamic_description)
        if (ivDyamic != null) {
            BaseQuestionFragment.initDynamicDescription(
                questionModel.dynamicDescription,
                ivDyamic,
                questionActivity
            )
        }
    }


    /**
     * Has two paths. With chosen items it validates them, stamps the dates and hands the question
     * to the activity's confirm screen, always returning null. With no chosen items it submits
     * right away when skipping is allowed (returning the model) or when negative quantities are
     * allowed (ignoring the result), and otherwise shows the missing-answer alert.
     */
    fun onNextClicked(show_error: Boolean): PostAnswerModel? {
        AppHelper.hideKeyboard(questionActivity)
        if (questionModel.chosenItems != null && questionModel.chosenItems.size > 0) {
            if (!questionModel.isMultiCountSupport()) {
                var i = 0
                val len = questionModel.chosenItems.size
                while (i < len) {
                    // An empty or null gross price falls back to init_price, so an item with
                    // init_price "12000" and price_gross "" goes on with "12000".
                    if (questionModel.chosenItems[i].price_gross == null || questionModel.chosenItems[i].price_gross != null && questionModel.chosenItems[i].price_gross == "") {
                        questionModel.chosenItems[i].price_gross = questionModel.chosenItems[i].init_price
                    }
                    i++
                }
            } else if (!checkMultipleInputValid()) {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    getString(com.owner.torraro.R.string.key_text_free_text_self_survey),
                    null,
                    true
                )
                return null
            }
            // Questions whose task delivery_type is "3" cannot go on while offline; the user sees
            // a connection message and stays on the question.
            if (!AppHelper.isOnline() && DataSingletonHelper.getInstance().currentTaskQuestionModel != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type == "3") {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    getString(com.owner.torraro.R.string.key_connection_error_dont_support_offline),
                    null,
                    true
                )
                return null
            }
            // The chosen sale-out date and today's date travel with the model to the confirm
            // screen, whose callback comes from getMultipleQuestionCallback.
            questionModel.pubdate = getSaleOutDate()
            questionModel.currentDate = KotlinHelper.getToday()
            questionActivity.showSellThroughConfirmQuestion(questionModel, getMultipleQuestionCallback())

            return null
        } else {
            // Reached only when nothing is chosen: a skippable question submits with whatever
            // show_error the caller gave.
            if (checkSkipAble()) {
                return checkAndSubmitResponse(show_error)
            } else {
                // allow_negative_qty "1" always submits with show_error true; getAnswers keeps
                // items of any quantity in that mode.
                if (questionModel.allow_negative_qty == "1") {
                    checkAndSubmitResponse(true)
                } else {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity,
                        getString(com.owner.torraro.R.string.key_text_free_text_self_survey),
                        null,
                        true
                    )
                }
            }
        }
        return null
    }

    /**
     * Saving before goBackQuestion keeps entered quantities so initData can reload them when the
     * question opens again.
     */
    private fun onBackClicked() {
        saveData()
        questionActivity.goBackQuestion()
    }

    /**
     * Passes when the question is skippable. Otherwise each configured input id ("number", "days")
     * must be non-zero on every chosen item; for example, with both inputs configured, an item
     * with unit 5.0 and days 0.0 fails the check.
     */
    private fun checkMultipleInputValid(): Boolean {
        if (checkSkipAble()) return true
        var hasNumberInputMulti = false
        var hasDaysInputMulti = false
        for (inputMultiModel in questionModel.inputMultiModel) {
            if (inputMultiModel.id == "number") hasNumberInputMulti = true
            if (inputMultiModel.id == "days") hasDaysInputMulti = true
        }
        for (scCModel in questionModel.chosenItems) {
            if (scCModel.days == 0.0 && hasDaysInputMulti || hasNumberInputMulti && scCModel.unit == 0.0) return false
        }
        return true
    }

    /**
     * True only when skip is exactly "1"; null and any other value mean the question must be
     * answered.
     */
    private fun checkSkipAble(): Boolean {
        if (questionModel.skip != null) {
            if (questionModel.skip == "1") return true
        }
        return false
    }

    /**
     * set data from local
     *
     * @param itemDetail
     */
    private fun initData(itemDetail: QuestionModel) {
        // searchList gets the full product list only when the question has categories, so without
        // categories the "show all" list stays empty.
        if (itemDetail.dataCategories.size > 0) {
            searchList.addAll(itemDetail.listProducts)
        }
        if (itemDetail.dataCategories == null) itemDetail.setNewCategoriesSellThrough(ArrayList())
        var dataOld: QuestionDataModel? = null
        // The stored answer is looked up under finalCheck, or "0" when it is empty, the same key
        // saveToDataBase and saveData write under.
        if (itemDetail.finalCheck != null && itemDetail.finalCheck != "") {
            dataOld =
                AppHelper.dbHelper.getQuestionAnswer(
                    itemDetail.surveyId,
                    itemDetail.questionId,
                    itemDetail.finalCheck
                )
        } else {
            dataOld =
                AppHelper.dbHelper.getQuestionAnswer(
                    itemDetail.surveyId,
                    itemDetail.questionId,
                    "0"
                )
        }
        // Answers come from the first available source: the locally stored answer, then the
        // question's redo data, then the offline task record when an offline task is being edited.
        var answers: MutableList<PostAnswerAnswerModel>? = mutableListOf()
        // get answers, return if no answers
        var posData: PostAnswerQuestionModel? = null
        if (dataOld != null) {
            // An empty string or "[]" counts as no stored answer; a multi-question answer is
            // narrowed to this question's entry before its answers, order id and pubdate are read.
            if (!TextUtils.isEmpty(dataOld.useranswer) && dataOld.useranswer != "[]") {
                posData =
                    Gson().fromJson(dataOld.useranswer, PostAnswerQuestionModel::class.java)
                val isMultipleQuestion = KotlinHelper.isMultipleQuestion(posData)
                if (isMultipleQuestion) {
                    posData = KotlinHelper.getPostAnswerQuestionModelFromQuestionList(
                        mQuestionModel.questionId, posData
                    )
                }
                answers = posData!!.answers
                itemDetail.data_redo_order_id = posData.order_id
                checkAndGetTaskDate(posData.pubdate)
            }
        } else {
            // Redo rows map brandid to answerid and productid to hanswerid, the pair
            // findPostAnswerAnswerModel matches on; for multi-count questions number comes from
            // content3 and content3 from content, feeding unit and days below.
            if (itemDetail.data_redo != null && itemDetail.data_redo.size > 0) {
                for (i in itemDetail.data_redo.indices) {
                    val ans = PostAnswerAnswerModel()
                    ans.price_custom = itemDetail.data_redo[i].price_custom
                    ans.answerid = itemDetail.data_redo[i].brandid
                    ans.hanswerid = itemDetail.data_redo[i].productid
                    ans.number = itemDetail.data_redo[i].number_unit
                    if (itemDetail.isMultiCountSupport()) {
                        ans.number = itemDetail.data_redo[i].content3
                        ans.content3 = itemDetail.data_redo[i].content
                    }
                    answers?.add(ans)
                }
                // Redo answers take the activity's task date as the sale-out date when it has one.
                val date = questionActivity?.getTaskDate()
                if (date != null) {
                    setSaleOutDate(date, false)
                }
            } else {
                // Offline edits read the record saved for this question; only the first entry is
                // used, and its answer_data is parsed as a whole PostAnswerModel whose questions
                // part holds the answers, order id, comment and pubdate.
                if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline) {
                    val ansOfflineList = AppHelper.dbHelper.getTaskListOfflineByRecordId(
                        SurveyQuestionSingleton.getInstance().taskListOfflineSurveyIdRecordId, itemDetail.questionId
                    )
                    val isMultipleQuestion = isMultipleQuestion()
                    var dataList: List<*>? = ansOfflineList
                    if (isMultipleQuestion == true && ansOfflineList != null) {
                        dataList = KotlinHelper.getAnswersFromMultipleAnswers(
                            mQuestionModel.questionId,
                            ansOfflineList
                        )
                    }
                    val gson = Gson()
                    if (dataList != null && dataList.size > 0) {
                        val ansOffline = dataList[0] as AnswerOfflineModel
                        val q = gson.fromJson(
                            ansOffline.answer_data,
                            PostAnswerModel::class.java
                        )
                        answers = q.questions.answers
                        itemDetail.data_redo_order_id = q.questions.order_id
                        itemDetail.po_comment_content = q.questions?.po_comment_content
                        q.questions?.pubdate?.let { checkAndGetTaskDate(it) }
                    }
                }
            }
        }

        // Answers are replayed only when nothing is chosen yet, so a model that already holds
        // chosenItems is not overwritten. Each product is matched to an answer by brand id and
        // product id.
        if ((itemDetail.chosenItems == null || itemDetail.chosenItems.size == 0) && answers != null && answers.size > 0) {
            for (i in 0 until itemDetail.listProducts.size) {
                val searchItem = itemDetail.listProducts[i] as SubCategoryChild
                val answer = findPostAnswerAnswerModel(
                    searchItem.brandid,
                    searchItem.id,
                    answers
                )
                if (answer != null) {
                    try {
                        // A custom price replaces the gross price only when it parses to a
                        // non-zero number, for example "15000" gives 15000.0; a null or unparsable
                        // value is caught and the default price stays.
                        val customPrice = answer.price_custom.toDouble()
                        if (customPrice != 0.0) {
                            searchItem.price_gross = answer.price_custom
                            searchItem.priceCustom = customPrice
                        }
                    } catch (e: Exception) {
                    }
                    try {
                        // A multipleinput JSON takes precedence: {"number":"3","days":"2"} sets
                        // unit 3.0 and days 2.0, and a missing or empty key leaves that field
                        // unchanged.
                        if (!TextUtils.isEmpty(answer.multipleinput)) {
                            val multipleInputJson = JSONObject(answer.multipleinput ?: "")
                            if (multipleInputJson.has("number") && !TextUtils.isEmpty(multipleInputJson.getString("number"))) searchItem.unit =
                                AppUtils.convertStringToDouble(multipleInputJson.getString("number"))
                            if (multipleInputJson.has("days") && !TextUtils.isEmpty(multipleInputJson.getString("days"))) searchItem.days =
                                AppUtils.convertStringToDouble(multipleInputJson.getString("days"))

                            Log.w("Alex", "answer.number 218 $searchItem")

                        } else if (itemDetail.isMultiCountSupport()) {
                            searchItem.unit = AppUtils.convertStringToDouble(answer.number)
                            searchItem.days = AppUtils.convertStringToDouble(answer.content3)
                        } else {
                            // A non-numeric number throws here, and the catch then skips
                            // onItemChange for that product, so it is not chosen.
                            searchItem.unit = answer.number.toDouble()
                        }
                        // Registers the restored quantity in chosenItems exactly as a user edit
                        // would.
                        onItemChange(searchItem)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 199 is the request code startBarcodeScanner uses; the result carries a list of scanned
        // products under "SCANNED_PRODUCT".
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            val scannedData = data?.getSerializableExtra("SCANNED_PRODUCT")
            val scannedProducts: List<SubCategoryChild>? = scannedData as? List<SubCategoryChild>
            if (scannedProducts != null) {
                // Units are copied by id onto the matching entries of both product lists so the
                // adapter shows them; scanned products with no match are ignored here.
                for (scannedProduct in scannedProducts) {
                    questionModel.listProducts.firstOrNull { it.id == scannedProduct.id }?.let {
                        it.unit = scannedProduct.unit
                    }
                    searchList.firstOrNull { it.id == scannedProduct.id }?.let {
                        it.unit  = scannedProduct.unit
                    }
                }
                // The scanned objects themselves, not the list entries, are passed to
                // onItemChange, so chosenItems ends up holding the scanned instances.
                for (scannedProduct in scannedProducts) {
                    onItemChange(scannedProduct)
                }
                // Resets the view to the full list, sorted by unit descending, whatever filter was
                // selected before the scan.
                updateAdapter(searchList)
                orderAdapter.notifyDataSetChanged()

            }
        }
    }

    /**
     * Gives the base class the product list as the question's container view.
     */
    override fun getQuestionContainerView(): ViewGroup? {
        return requireView().findViewById<View>(R.id.rv_product) as ViewGroup?
    }

    /**
     * Show mode "4" lays products out in a two-column grid with GridSpaceDecoration(0, 2); any
     * other value gives a single vertical list.
     */
    private fun initAdapter(itemDetail: QuestionModel) {
        orderAdapter = POMultipleAdapter(
            false,
            itemDetail,
            this
        )
        if (itemDetail.show == "4") {
            val layoutManager =
                GridLayoutManager(questionActivity, 2)
            val dividerItemDecoration: GridSpaceDecoration =
                GridSpaceDecoration(0, 2)
            (requireView().findViewById<View>(R.id.rv_product) as RecyclerView?)!!.addItemDecoration(
                dividerItemDecoration
            )
            (requireView().findViewById<View>(R.id.rv_product) as RecyclerView?)!!.setLayoutManager(
                layoutManager
            )
        } else {
            (requireView().findViewById<View>(R.id.rv_product) as RecyclerView?)!!.setLayoutManager(
                LinearLayoutManager(questionActivity)
            )
        }
        (requireView().findViewById<View>(R.id.rv_product) as RecyclerView?)!!.setAdapter(
            orderAdapter
        )
    }

    private fun initSearchFilter(question: QuestionModel) {
        // Entry 0 is the "category" placeholder, so category i sits at spinner position i + 1.
        val categories = ArrayList<String?>()
        categories.add(getString(com.owner.torraro.R.string.key_category))
        var pos = 0
        for (i in 0 until question.dataCategories.size) {
            categories.add((question.dataCategories[i] as NewCategory).name)
            // Reads the activity's filterOption directly; a saved catalogueId matching the third
            // category (i = 2) gives pos 3, which is restored below only when it is within the
            // adapter's count.
            val filter = questionActivity.filterOption
            if (filter != null && !TextUtils.isEmpty(filter.catalogueId)) {
                if ((questionActivity.filterOption.catalogueId).equals(
                        (question.dataCategories[i] as NewCategory).id,
                        false
                    )
                ) {
                    pos = i + 1
                }
            }
        }
        val categoryAdapter =
            CustomSpinnerIconAdapter(
                questionActivity,
                android.R.layout.simple_spinner_item, categories
            )
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        (requireView().findViewById<View>(R.id.sp_category) as Spinner?)!!.setAdapter(
            categoryAdapter
        )
        if (pos > 0 && pos < categoryAdapter.getCount()) {
            (requireView().findViewById<View>(R.id.sp_category) as CustomSpinner?)!!.setSelection(
                pos
            )
        }
        (requireView().findViewById<View>(R.id.sp_category) as Spinner?)!!.setOnItemSelectedListener(
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    arg0: AdapterView<*>?,
                    arg1: View?,
                    position: Int,
                    arg3: Long
                ) {
                    // Position 0 is the placeholder, so position minus one indexes dataCategories;
                    // picking a category stores its children in subCategories and its id in the
                    // shared filter.
                    if (position > 0) {
                        val index = position - 1
                        val subCategoryNames = ArrayList<String?>()
                        subCategoryNames.add(getString(com.owner.torraro.R.string.key_sub_category))
                        subCategories =
                            (question.dataCategories[index] as NewCategory).children
                        val tv_category: TextView? = requireView().findViewById(R.id.tv_category)
                        if (tv_category != null && question.dataCategories[index] != null && (question.dataCategories[index] as NewCategory).name != null) {
                            tv_category.setText((question.dataCategories[index] as NewCategory).name)
                            filter.catalogueId =
                                (question.dataCategories[index] as NewCategory).id
                        }
                        // This pos is local to the listener and only restores the saved
                        // sub-category; the sub-category listener reads the outer pos from the
                        // category loop instead.
                        var pos = 0
                        if (!subCategories.isEmpty()) {
                            for (i in subCategories.indices) {
                                subCategoryNames.add(subCategories[i].name)

                                if (questionActivity.filterOption != null && !TextUtils.isEmpty(
                                        questionActivity.filterOption.subCatalogueId
                                    )
                                ) {
                                    if ((questionActivity.filterOption.subCatalogueId).equals(
                                            subCategories[i].id,
                                            false
                                        )
                                    ) {
                                        pos = i + 1
                                    }
                                }
                            }
                        }
                        // The sub-category spinner gets a placeholder plus the children's names,
                        // and the saved subCatalogueId is reselected with the same plus-one
                        // offset.
                        val subCategoryAdapter =
                            CustomSpinnerIconAdapter(
                                questionActivity,
                                android.R.layout.simple_spinner_item, subCategoryNames
                            )
                        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
                        if (requireView().findViewById<View?>(R.id.sp_sub_category) != null) {
                            (requireView().findViewById<View>(R.id.sp_sub_category) as Spinner?)!!.setAdapter(
                                subCategoryAdapter
                            )
                            if (pos > 0 && pos < subCategoryAdapter.getCount()) (requireView().findViewById<View>(
                                R.id.sp_sub_category
                            ) as CustomSpinner?)!!.setSelection(pos)
                        }
                    } else {
                        // Going back to the placeholder resets the label, leaves the sub-category
                        // spinner with only its placeholder, clears the category filter and shows
                        // every product.
                        if (requireView().findViewById<View?>(R.id.tv_category) != null) {
                            val tv_category: TextView? = requireView().findViewById(R.id.tv_category)
                            tv_category!!.setText(getString(com.owner.torraro.R.string.key_category))
                        }
                        val subCategoryNames = ArrayList<String?>()
                        subCategoryNames.add(getString(com.owner.torraro.R.string.key_sub_category))
                        val subCategoryAdapter =
                            CustomSpinnerIconAdapter(
                                questionActivity,
                                android.R.layout.simple_spinner_item, subCategoryNames
                            )
                        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
                        if (requireView().findViewById<View?>(R.id.sp_sub_category) != null) {
                            (requireView().findViewById<View>(R.id.sp_sub_category) as Spinner?)!!.setAdapter(
                                subCategoryAdapter
                            )
                        }
                        if (filter != null) filter.catalogueId = null
                        updateAdapter(searchList)
                        scrollToDetail(searchList.size)
                    }
                }

                // Clearing the category here also rebuilds the adapter's filter through
                // updateFilter.
                override fun onNothingSelected(parent: AdapterView<*>) {
                    if (filter != null) filter.catalogueId = null
                    updateFilter()
                }
            })
        (requireView().findViewById<View>(R.id.sp_sub_category) as Spinner?)!!.setOnItemSelectedListener(
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    arg0: AdapterView<*>?,
                    arg1: View?,
                    position: Int,
                    arg3: Long
                ) {
                    // The product list is narrowed by passing only products whose brandid equals
                    // the sub-category id and whose categoryid equals its category id; for example
                    // a sub-category with id "7" in category "2" keeps products with brandid "7"
                    // and categoryid "2".
                    val selectedSubCategory = position
                    if (selectedSubCategory > 0) {
                        if (subCategories[selectedSubCategory - 1] != null) {
                            if (requireView().findViewById<View?>(R.id.tv_sub_category) != null && subCategories[selectedSubCategory - 1].name != null) {
                                val tv_sub_category: TextView? =
                                    requireView().findViewById(R.id.tv_sub_category)
                                tv_sub_category!!.setText(subCategories[selectedSubCategory - 1].name)
                                filter.subCatalogueId = subCategories[selectedSubCategory - 1].id
                            }
                            val selectedSubModel = subCategories[selectedSubCategory - 1]
                            val items: MutableList<SubCategoryChild> =
                                mutableListOf()

                            for (product in question.listProducts) {
                                if (product.brandid == selectedSubModel.id && product.categoryid == selectedSubModel.categoryId) {
                                    items.add(product)
                                }
                            }
                            updateAdapter(items)
                            // pos is the outer one from initSearchFilter, so scrolling happens
                            // only when a saved category was restored.
                            if (pos > 0) {
                                scrollToDetail(items.size)
                            }
                        }
                    } else {
                        // all
                        if (filter != null) filter.subCatalogueId = null
                        if (requireView().findViewById<View?>(R.id.tv_sub_category) != null) {
                            val tv_sub_category: TextView? =
                                requireView().findViewById(R.id.tv_sub_category)
                            tv_sub_category!!.setText(getString(com.owner.torraro.R.string.key_sub_category))
                        }

                        if (requireView().findViewById<View?>(R.id.sp_category) != null) {
                            val spinner: Spinner? = requireView().findViewById(R.id.sp_category)
                            if (spinner!!.getSelectedItemPosition() == 0) {
                                updateAdapter(searchList)
                                if (pos > 0) {
                                    scrollToDetail(searchList.size)
                                }
                                return
                            }
                        }
                        // With a category selected, the products of that category are shown,
                        // taking the category id from the first sub-category; a category without
                        // sub-categories shows an empty list.
                        val visibleItems = ArrayList<SubCategoryChild>()
                        if (subCategories.size > 0) {
                            val ccid = subCategories[0].categoryId
                            for (item in question.listProducts) {
                                if (item.categoryid == ccid) {
                                    visibleItems.add(item)
                                }
                            }
                        }
                        updateAdapter(visibleItems)
                        if (pos > 0) {
                            scrollToDetail(visibleItems.size)
                        }
                    }
                }

                override fun onNothingSelected(arg0: AdapterView<*>) {
                }
            })
        (requireView().findViewById<View>(R.id.edit_search) as CustomEditText?)!!.addTextChangedListener(
            object : TextWatcher {
                // Each edit stores the text, or null when it is empty, as the name filter, and
                // rebuilds the adapter's filter.
                override fun afterTextChanged(s: Editable) {
                    if (TextUtils.isEmpty(s)) {
                        if (filter != null) filter.name = null
                        updateFilter()
                    } else {
                        if (filter != null) filter.name = s.toString()
                        updateFilter()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
    }

    /**
     * Waits 100 ms so the new data is laid out before scrolling to the "scrollPos" argument, which
     * is 0 when the key is missing; the runnable returns if the view was destroyed meanwhile.
     */
    private fun scrollToDetail(itemSize: Int) {
        if (requireView().findViewById<View?>(R.id.rv_product) != null) {
            (requireView().findViewById<View>(R.id.rv_product) as RecyclerView?)!!.postDelayed(
                object : Runnable {
                    override fun run() {
                        if (view == null) return
                        val bundle = arguments
                        if (bundle != null) {
                            val pos = bundle.getInt("scrollPos")
                            if (requireView().findViewById<View?>(R.id.rv_product) != null) {
                                // GridLayoutManager extends LinearLayoutManager, so both managers
                                // set in initAdapter take this branch and scroll with a 1-pixel
                                // offset.
                                if ((requireView().findViewById<View>(R.id.rv_product) as RecyclerView?)!!.getLayoutManager() is LinearLayoutManager) {
                                    ((requireView().findViewById<View>(R.id.rv_product) as RecyclerView?)!!.getLayoutManager() as LinearLayoutManager)
                                        .scrollToPositionWithOffset(
                                            pos,
                                            1
                                        )
                                } else {
                                    // For other layout managers the list scrolls two rows further
                                    // when that stays in range: pos 4 with 10 items goes to 6, pos
                                    // 9 stays at 9.
                                    if (pos + 2 < itemSize) {
                                        (requireView().findViewById<View>(R.id.rv_product) as RecyclerView?)!!.scrollToPosition(
                                            pos + 2
                                        )
                                    } else {
                                        (requireView().findViewById<View>(R.id.rv_product) as RecyclerView?)!!.scrollToPosition(
                                            pos
                                        )
                                    }
                                }
                            }
                        }
                    }
                },
                100
            )
        }
    }

    /**
     * Linear search returning the first answer whose answerid and hanswerid equal the brand id and
     * product id; two null ids also count as equal.
     */
    private fun findPostAnswerAnswerModel(
        answerId: String?, productId: String?, answers: MutableList<PostAnswerAnswerModel>
    ): PostAnswerAnswerModel? {
        for (i in answers.indices) {
            if (answerId == answers[i].answerid && productId == answers[i].hanswerid) {
                return answers[i]
            }
        }
        return null
    }

    // check and submit
    override fun checkAndSubmitResponse(show_error: Boolean): PostAnswerModel? {

        // getAnswers also removes unanswered items from chosenItems, so this call changes the
        // model.
        var skip = false
        // user has not answered any item
        val answers = getAnswers(questionModel)
        // With no answers a skippable question (skip "1") is sent as skipped with an empty list; a
        // null or other skip value shows a toast and returns null.
        if (answers.size == 0) {
            if (questionModel.skip == null) {
                Toast.makeText(
                    questionActivity,
                    resources.getString(com.owner.torraro.R.string.key_text_free_text_self_survey),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            } else {
                if (questionModel.skip == "1") {
                    skip = true
                } else {
                    Toast.makeText(
                        questionActivity,
                        resources.getString(com.owner.torraro.R.string.key_text_free_text_self_survey),
                        Toast.LENGTH_SHORT
                    ).show()
                    return null
                }
            }
        }

        // The pubdate is taken from getSaleOutDate and prefixed with "" so a null value becomes
        // the text "null" rather than null.
        val q = PostAnswerQuestionModel(
            "" + getSaleOutDate(),
            questionModel.inputtype,
            questionModel.imageonly.toString() + "",
            questionModel.categoryid,
            questionModel.typeFilter,
            questionModel.questionId,
            questionModel.endQuestion.toString() + "",
            answers,
            questionModel.type,
            mQuestionModel.currentAudioName
        )

        // When sale-date selection is enabled, the selected date is stored in the model's format
        // together with today's date.
        if (KotlinHelper.isEnableSelectSaleDate()) {
            val saleOutDate: String = getSaleOutDate()
            q.setSelectedDate(KotlinHelper.formatSelectedDate(saleOutDate), KotlinHelper.getToday())
        }

        q.isSkiped = if (skip) "1" else "0" // add skip
        // An absent task or panelist id gives an empty businesspanelistid, but the fields below
        // read currentTaskQuestionModel directly, so a task must be loaded by now.
        var businesspanelistid = ""
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) businesspanelistid =
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid else ""
        val postAnswerModel = PostAnswerModel(
            questionModel.lastquestion, AppHelper.sp.getString("userid", ""),
            questionModel.totalquestion.toString() + "",
            DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
            q,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOf(),
            businesspanelistid,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
            AppHelper.sp.getString("curStoreLocationId", "0"),
            DataSingletonHelper.getInstance().recordId,
            DataSingletonHelper.getInstance().rd_id
        )
        postAnswerModel.delivery_type =
            DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type
        // show_error sends the model through the base class's contradiction check; otherwise it is
        // only written to the local database. The model is returned in both cases.
        if (show_error) {
            getContradictionMessage(mQuestionModel, postAnswerModel)
        } else {
            saveToDataBase(postAnswerModel)
        }
        return postAnswerModel
    }

    /**
     * Compares the current answers with the stored ones: a different count, a product with no
     * stored match, or a different number or custom price means changed. For example, two stored
     * and two current answers where one number is "3.0" against "4.0" return true.
     */
    override fun isAnswerChanged(): Boolean {
        if (mQuestionModel != null) {
            val dataOld: QuestionDataModel? =
                AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId())
            if (dataOld != null && !TextUtils.isEmpty(dataOld.useranswer) && dataOld.useranswer != "[]") {
                val postAnswerQuestionModel: PostAnswerQuestionModel =
                    Gson().fromJson(dataOld.useranswer, PostAnswerQuestionModel::class.java)
                // getAnswers drops unanswered items from chosenItems as a side effect, so this
                // check also prunes the model.
                val answers: ArrayList<PostAnswerAnswerModel> = getAnswers(mQuestionModel)
                if (answers.size > 0 && postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size > 0) {
                    if (answers.size != postAnswerQuestionModel.answers.size) {
                        return true
                    }
                    for (answer in answers) {
                        var isSameProduct = false
                        for (myAnswer: PostAnswerAnswerModel in postAnswerQuestionModel.answers) {
                            isSameProduct = AppUtils.isSameProduct(answer, myAnswer)
                            if (isSameProduct) {
                                if (!AppUtils.isSameStrValue(answer.number, myAnswer.number)
                                    || !AppUtils.isSameStrValue(
                                        answer.price_custom, myAnswer.price_custom
                                    )
                                ) {
                                    return true
                                }
                                break
                            }
                        }
                        if (!isSameProduct) {
                            return true
                        }
                    }
                } else {
                    // When either side has no answers, the answer counts as changed if either side
                    // has any.
                    return answers.size > 0 || (postAnswerQuestionModel.answers != null) && (postAnswerQuestionModel.answers.size > 0)
                }
            }
        }
        return false
    }

    /**
     * Builds one answer per chosen item, with number set to the unit as text (3.0 gives "3.0") and
     * content3 set to the days for multi-count questions.
     */
    private fun getAnswers(itemDetail: QuestionModel?): ArrayList<PostAnswerAnswerModel> {
        val answers = ArrayList<PostAnswerAnswerModel>()
        if (itemDetail!!.chosenItems != null) {
            var i = 0
            var len = itemDetail.chosenItems.size
            while (i < len) {
                // An item is kept if its unit is positive, or it is multi-count with positive
                // days, or negative quantities are allowed; for example a single-count item with
                // unit 0.0 is dropped.
                if (!(itemDetail.chosenItems[i].unit > 0) && (!itemDetail.isMultiCountSupport() || !(itemDetail.chosenItems[i].days > 0)) && itemDetail.allow_negative_qty != "1") {
                    // drop the item and stay on the same index, the list got shorter
                    itemDetail.chosenItems.removeAt(i)
                    len--
                    continue
                }
                val answerModel = PostAnswerAnswerModel(
                    itemDetail.chosenItems[i].brandid,
                    itemDetail.chosenItems[i].id,
                    itemDetail.chosenItems[i].unit.toString() + "",
                    null
                )
                // The same empty-price fallback as onNextClicked, written back into the item.
                if (itemDetail.chosenItems[i].price_gross == null || itemDetail.chosenItems[i].price_gross != null && itemDetail.chosenItems[i].price_gross == "") {
                    itemDetail.chosenItems[i].price_gross = itemDetail.chosenItems[i].init_price
                }
                val newPrice =
                    AppUtils.convertStringToDouble(itemDetail.chosenItems[i].price_gross)
                val oldPrice =
                    AppUtils.convertStringToDouble(itemDetail.chosenItems[i].init_price)
                // A custom price is sent only for dynamic-price questions whose gross price
                // differs numerically from init_price: init "10000" with gross "12000" sends
                // "12000", while equal values send null.
                if (itemDetail.dynamic_price == "1" && newPrice != oldPrice) {
                    answerModel.price_custom = itemDetail.chosenItems[i].price_gross
                } else {
                    answerModel.price_custom = null
                }
                if (itemDetail.isMultiCountSupport()) {
                    answerModel.content3 = itemDetail.chosenItems[i].days.toString() + ""
                }
                answers.add(answerModel)
                i++
            }
        }
        return answers
    }

    /**
     * Any exception while building or saving is swallowed, so leaving the question never fails on
     * a bad model.
     */
    override fun saveData() {
        try {
            val answers: MutableList<PostAnswerAnswerModel> = getAnswers(questionModel)
            // Nothing is saved when no item has a quantity, and clearing every item drops the
            // previously stored record, under the key initData reads.
            if (answers.size == 0) {
                AppHelper.dbHelper.deleteQuestionAnswer(questionModel.surveyId, questionModel.questionId,
                    if (questionModel.finalCheck.isNullOrEmpty()) "0" else questionModel.finalCheck)
                return
            }
            // Takes the pubdate from getPubDate, whereas checkAndSubmitResponse uses
            // getSaleOutDate.
            val q = PostAnswerQuestionModel(
                "" + getPubDate(),
                questionModel.inputtype,
                questionModel.imageonly.toString() + "",
                questionModel.categoryid,
                questionModel.typeFilter,
                questionModel.questionId,
                questionModel.endQuestion.toString() + "",
                answers,
                questionModel.type,
                mQuestionModel.currentAudioName
            )
            var businesspanelistid = ""
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) businesspanelistid =
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid else ""
            val postAnswerModel = PostAnswerModel(
                questionModel.lastquestion,
                AppHelper.sp.getString("userid", ""),
                questionModel.totalquestion.toString() + "",
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                q,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOf(),
                businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id
            )
            // Calls saveToDatabase, not the private saveToDataBase defined in this class.
            saveToDatabase(postAnswerModel)
        } catch (e: Exception) {
        }
    }

    /**
     * A quantity of zero (unit and days both zero for multi-count) removes the item; otherwise an
     * existing entry with the same id is replaced, and a new one is added only when it has a
     * positive amount or, for single-count questions, when negative quantities are allowed.
     */
    override fun onItemChange(item: SubCategoryChild) {
        if (questionModel.isMultiCountSupport()) {
            // When chosenItems is null the zero case falls through; findAndUpdateChooseById then
            // creates the list and the item is not added.
            if (item.unit == 0.0 && item.days == 0.0) {
                if (questionModel.chosenItems != null) {
                    deleteChooseById(item.id)
                    return
                }
            }
        } else {
            if (item.unit == 0.0) {
                if (questionModel.chosenItems != null) {
                    deleteChooseById(item.id)
                    return
                }
            }
        }

        if (!findAndUpdateChooseById(item)) {
            if (questionModel.isMultiCountSupport()) {

                if (item.unit > 0 || item.days > 0) {
                    questionModel.chosenItems.add(item)
                }

            } else {
                if (item.unit > 0) {
                    questionModel.chosenItems.add(item)
                } else {
                    if (questionModel.allow_negative_qty == "1") {
                        questionModel.chosenItems.add(item)
                    }
                }

            }

        }
    }

    /**
     * Removes only the first entry with the id; the break also stops the loop right after the list
     * shrinks.
     */
    private fun deleteChooseById(id: String) {
        for (i in questionModel.chosenItems.indices) {
            if (questionModel.chosenItems[i].id == id) {
                questionModel.chosenItems.removeAt(i)
                break
            }
        }
    }

    /**
     * A match is removed and the new object appended, so the most recently changed item moves to
     * the end of chosenItems; a null list is replaced by an empty one and the call returns false.
     */
    private fun findAndUpdateChooseById(searchItem: SubCategoryChild): Boolean {
        if (questionModel.chosenItems == null) {
            questionModel.chosenItems = ArrayList()
            return false
        }
        for (item in questionModel.chosenItems.indices) {
            if (questionModel.chosenItems[item].id == searchItem.id) {
                // delete old object
                questionModel.chosenItems.removeAt(item)
                // add new object
                questionModel.chosenItems.add(searchItem)
                return true
            }
        }
        return false
    }

    /**
     * Shows a sorted copy of items; by default unit descending (asc false), and the list passed in
     * is not reordered.
     */
    private fun updateAdapter(
        items: MutableList<SubCategoryChild>,
        option: SortOption = SortOption.UNIT,
        asc: Boolean? = false
    ) {
        orderAdapter.updateData(items.sortedWith(getCompare(option, asc)))
    }

    /**
     * With no name, category or sub-category filter the transformer is removed. Otherwise it keeps
     * products whose NFKC-normalized name contains the search text, ignoring case, and whose
     * categoryid equals the category filter; subCatalogueId only decides whether a transformer is
     * set, since the sub-category narrowing comes from the list passed to updateAdapter.
     */
    private fun updateFilter() {
        if ((filter.name.isNullOrEmpty()) && (filter.catalogueId.isNullOrEmpty()) && (filter.subCatalogueId.isNullOrEmpty())) {
            orderAdapter.addTransformer(null)
        } else {
            orderAdapter.addTransformer { item ->
                return@addTransformer if (item is SubCategoryChild) {
                    (filter.name.isNullOrEmpty() || Normalizer.normalize(
                        item.name,
                        Normalizer.Form.NFKC
                    ).contains(
                        filter.name!!,
                        true
                    )) && (filter.catalogueId.isNullOrEmpty() || filter.catalogueId == item.categoryid)
                } else false
            }
            // Scrolling happens only when a transformer is set, with the adapter's current item
            // count.
            scrollToDetail(orderAdapter.itemCount)
        }
    }

    private fun getCompare(
        option: SortOption = SortOption.UNIT,
        asc: Boolean? = false
    ): Comparator<SubCategoryChild> {
        // Only asc == true sorts ascending; false and null both give the descending comparator.
        return if (asc == true) SellThroughCompareBy(option) else SellThroughCompareByDescending(option)
    }


    /**
     * Hands the shared filter back to the activity before stopping, so the next instance of this
     * question restores the spinners and search.
     */
    override fun onStop() {
        questionActivity.filterOption = filter
        super.onStop()
    }

    override fun continueNextQuestion(
        postAnswerModel: PostAnswerModel, isSaveOffline: Boolean
    ) {
        // The answer is always stored locally first; online it is then posted, and offline the
        // flow moves on with the question's index, the end-of-survey flag and nextquestion.
        saveToDataBase(postAnswerModel)
        if (!isDoingTaskOffline()) {
            // online
            postAnswerQuestion(postAnswerModel)
        } else {
            // offline
            val isEndQuestion = AppUtils.isEndSurvey(questionModel)
            goNextQuestion(
                postAnswerModel,
                questionModel.index,
                null,
                isEndQuestion,
                questionModel.nextquestion
            )
        }
    }

    /**
     * Only toggles visibility; the click listener comes from events.
     */
    fun enableScanBarcode(isEnable: Boolean) {
        val ivScanBarcode = requireView().findViewById<ImageView>(R.id.iv_scan_barcode)
        ivScanBarcode?.visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    fun events() {
        val ivScanBarcode = requireView().findViewById<CircleImageView>(R.id.iv_scan_barcode)
        ivScanBarcode.setOnClickListener {
            startBarcodeScanner()
        }

    }

    /**
     * Starts the scanner for a result under request code 199, flagged IS_PO_SELL_THROUGH and
     * carrying the question when there is one; onActivityResult handles the reply.
     */
    private fun startBarcodeScanner() {
        val extras = Bundle()
        extras.putBoolean("IS_PO_SELL_THROUGH", true)
        if (mQuestionModel != null) {
            extras.putSerializable("question", mQuestionModel)
        }
        val intent = Intent(questionActivity, ScanBarcodeActivity::class.java)
        intent.putExtras(extras)
        startActivityForResult(intent, 199)
    }

    /**
     * Reads the allowed date window and the past-date limit from preferences, each defaulting to
     * an empty string.
     */
    private fun getSaleOutDateInfo() {
        start_date = AppHelper.sp.getString("start_date", "")
        end_date = AppHelper.sp.getString("end_date", "")

        pastDateLimit = AppHelper.sp.getString("pastdate_limit", "")
    }

    /**
     * setUIIds runs first so the base-class fields llSaleOutDate and tvSaleOutDate are set before
     * setSaleOutDate and enableSaleOutDate run.
     */
    private fun initSaleOutDate() {
        setUIIds()
        getSaleOutDateInfo()
        // init date
        calendar = Calendar.getInstance()
        // Today's date is formatted as dd/MM/yyyy with Locale.US and used when the activity has no
        // task date.
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        var pubDate: String? = questionActivity?.getTaskDate()
        if (pubDate == null) {// use today as default
            pubDate = sdf.format(calendar!!.getTime())
        }
        setSaleOutDate(pubDate, false)

        // set enable
        enableSaleOutDate(true, object : IOnItemClick {
            override fun onClick(position: Int) {
                selectSalesDateClick()
            }
        })
    }

    private fun setUIIds() {
        llSaleOutDate = requireView().findViewById(R.id.ll_sale_out_date)
        tvSaleOutDate = requireView().findViewById(R.id.tv_sale_out_date)
    }

    /**
     * The picker opens at calendar's current fields and uses myDateListener; the min and max dates
     * apply only when sale-date selection is enabled. isChanged is set as soon as the dialog
     * opens, whether or not a date is picked.
     */
    private fun selectSalesDateClick() {
        val datePickerDialog = DatePickerDialog(
            questionActivity!!, myDateListener, calendar!!.get(Calendar.YEAR), calendar!!.get(Calendar.MONTH),
            calendar!!.get(Calendar.DAY_OF_MONTH)
        )
        if (KotlinHelper.isEnableSelectSaleDate()) {
            datePickerDialog.datePicker.minDate = KotlinHelper.getMinSelectDate()
            datePickerDialog.datePicker.maxDate = KotlinHelper.getMaxDate()
        }
        datePickerDialog.show()
        isChanged = true
    }

    /**
     * Stores only the questions part as JSON in useranswer, the shape initData and isAnswerChanged
     * parse back, under finalCheck or "0" when that is empty.
     */
    private fun saveToDataBase(postAnswerModel: PostAnswerModel) {
        val dataDB = QuestionDataModel()
        dataDB.pubdate = postAnswerModel.questions.pubdate
        dataDB.surveyid = postAnswerModel.surveyid
        dataDB.panelistid = postAnswerModel.panelistid
        dataDB.questionid = postAnswerModel.questions.questionid
        dataDB.useranswer = Gson().toJson(postAnswerModel.questions)
        if (!TextUtils.isEmpty(questionModel.finalCheck)) {
            dataDB.finalcheck = questionModel.finalCheck
        } else dataDB.finalcheck = "0"
        AppHelper.dbHelper.createQuestionRecord(dataDB)
    }

    companion object {
        /**
         * A null setting or any codeScanning other than "1" turns scanning off.
         */
        fun isScanQRCode(questionModel: QuestionModel): Boolean {
            return questionModel.setting?.codeScanning == "1"
        }
    }

    /**
     * Left empty; the question's data is loaded in getdataFromBunble when the view is created.
     */
    override fun initDataQuestion() {
    }
}
