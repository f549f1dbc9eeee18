/*
 * Shows a purchase-order question as a filterable, sortable list of products. In the list the user
 * enters unit and package quantities, which become answer records. Setup runs from onViewCreated
 * through getdataFromBunble: it binds the question, builds the adapter, restores earlier answers
 * from the local database, redo data or an offline task record, and then wires the category,
 * sub-category and search filters. The adapter reports edits through onItemChange, which keeps
 * questionModel.chosenItems as the list of products the user has given a quantity. getAnswers
 * turns that list into PostAnswerAnswerModel entries for saveData, checkAndSubmitResponse and
 * isAnswerChanged, while the filter object is shared with the hosting activity so it outlives
 * onStop.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.annotation.SuppressLint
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
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.CustomSpinnerIconAdapter
import com.torraro.retail.base.recycle.GridSpaceDecoration
import com.torraro.retail.constants.AppConstant
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.fragment.question.custom.CustomTextView
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POFilterOption
import com.torraro.retail.masan.adapter.POMultiplePriceAdapter
import com.torraro.retail.masan.adapter.SortOption
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategory
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.view.CustomSpinner
import com.torraro.retail.view.TextViewHTML
import com.bumptech.glide.Glide
import com.google.gson.Gson
import org.json.JSONObject
import java.text.Normalizer
import java.util.Calendar

/**
 * Implements SellThroughItemChangeListener so the adapter built in initAdapter can call
 * onItemChange for each quantity edit. questionModel and orderAdapter are lateinit, so any method
 * that touches them must run after getdataFromBunble has bound a QuestionModel.
 */
open class POMultiplePriceFragment : BaseQuestionFragment(), SellThroughItemChangeListener {

    /**
     * Set once in initAdapter. The spinner and search listeners call updateAdapter and
     * updateFilter on it, which is why initAdapter runs before initSearchFilter.
     */
    private lateinit var orderAdapter: POMultiplePriceAdapter
    /**
     * The same object as mQuestionModel after getdataFromBunble. Its chosenItems list is mutated
     * by onItemChange and pruned by getAnswers.
     */
    private lateinit var questionModel: QuestionModel
    /**
     * All products of the question, filled by initData. It is shown again whenever both the
     * category and the sub-category selections are cleared.
     */
    private val searchList = mutableListOf<SubCategoryChild>()
    /**
     * Reuses the activity's filter when it has one, so a reopened fragment starts with the
     * previous name, category and sub-category values. onStop hands the object back.
     */
    private val filter by lazy { questionActivity?.filterOption ?: POFilterOption() }

    /**
     * Children of the currently selected category. The sub-category spinner keeps a placeholder at
     * position 0, so spinner position p maps to subCategories[p - 1].
     */
    private var subCategories: List<SubCategory> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is stored in the base class's rootView as well as returned.
        rootView = inflater.inflate(com.owner.torraro.R.layout.fragment_masan_order_sell_through, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the image load because it binds the question and builds every list, spinner
        // and footer element.
        getdataFromBunble()

        // The task image comes from the shared singleton. Online it is loaded through Glide with
        // center crop; offline it goes through AppUtils into the same ImageView.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            if (AppHelper.isOnline()) {
                Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage).centerCrop().into(requireView().findViewById<ImageView>(R.id.iv_pic_survey))
            } else {
                AppUtils.loadImageToImageView(questionActivity, requireView().findViewById<ImageView>(R.id.iv_pic_survey),
                    DataSingletonHelper.getInstance().taskImage, false)
            }
        }

    }

    /**
     * Fills the progress header, wires the navigation buttons and decides how the instruction text
     * appears. For example, index 3 with totalquestion 10 shows "3 / 10" and sets the progress bar
     * to 3 of a maximum of 10.
     */
    @SuppressLint("SetTextI18n")
    private fun initFooter(nextQuestion: QuestionModel) {
        val indexQuestion = nextQuestion.index
        val totalQuestion = nextQuestion.totalquestion

        view?.findViewById<TextView?>(R.id.tvNumOfQuestions)?.text =
            "${indexQuestion} / ${totalQuestion}"

        view?.findViewById<ProgressBar?>(R.id.pb_index_indicator)?.let {
            it.max = totalQuestion
            it.progress = indexQuestion
        }

        // Next goes through onNextClicked with error display on, and Previous saves the current
        // quantities before leaving.
        view?.let {
            it.findViewById<TextView?>(R.id.btn_go_next)?.setOnClickListener {
                onNextClicked(true)
            }
            it.findViewById<TextView?>(R.id.btn_go_previous)?.setOnClickListener {
                onBackClicked()
            }
        }

        // A description made only of spaces or control characters counts as empty.
        val emptyInstruction = nextQuestion.description?.trim { it <= ' ' }.isNullOrEmpty()
        // The instruction icon is shown only when there is text and description_flg is set to
        // something other than "1". With flag "1" the icon is hidden and the text is printed
        // inline instead.
        if (emptyInstruction || nextQuestion.description_flg == null || nextQuestion.description_flg == "1") {
            requireView().findViewById<ImageView>(R.id.iv_instruction).visibility = View.GONE

            if (mQuestionModel.description_flg != null && mQuestionModel.description_flg == "1"){

                requireView().findViewById<TextViewHTML>(R.id.description).apply {
                    // HTML tags are stripped with a non-greedy regex, then each match of
                    // AppConstant.MERGE_LINEBREAKS is replaced by its first group.
                    text = mQuestionModel.description?.replace("\\<.*?\\>".toRegex(), "")?.replace(AppConstant.MERGE_LINEBREAKS.toRegex(), "$1")
                }.visible()
            }
        }else{
            requireView().findViewById<ImageView>(R.id.iv_instruction).visibility = View.VISIBLE
        }

        nextQuestion.name?.let {
            // Each "<=" is turned into HTML entities first, so Html.fromHtml renders it as text
            // instead of reading "<" as the start of a tag.
            requireView().findViewById<TextView>(R.id.tv_question_name).text = Html.fromHtml(it.replace("<=".toRegex(), "&#60;&#61;"))
        }

        view?.findViewById<RecyclerView>(R.id.rv_indicator)?.apply {
            // The question indicator row is hidden only when jump_display is exactly "0"; a null
            // value keeps it visible.
            visibility = if (DataSingletonHelper.getInstance().jump_display != null && DataSingletonHelper.getInstance().jump_display == "0") View.GONE else View.VISIBLE
        }
    }

    /**
     * The safe cast returns null when the view is gone or the found view is not a LinearLayout;
     * the two overrides below follow the same pattern.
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

    private fun getdataFromBunble() {
        // A broadcast named "sellThroughFragmentOpen" with isOpenFragment set to false is sent
        // before anything is bound.
        val intent = Intent("sellThroughFragmentOpen")
        intent.putExtra("isOpenFragment", false)
        questionActivity.sendBroadcast(intent)

        (arguments?.getSerializable("question") ?: mQuestionModel)?.let { data ->
            if (data is QuestionModel) {
                // The "question" argument takes priority over an existing mQuestionModel. Both
                // fields must point to the same model, because some methods here read
                // questionModel and others read mQuestionModel.
                questionModel = data
                mQuestionModel = data
                // Order matters here. The adapter must exist before the spinner listeners from
                // initSearchFilter can fire, and initData must fill searchList and chosenItems
                // before those listeners display them.
                initAdapter(data)
                initViewListening()
                initData(data)
                initFooter(data)
                initSearchFilter(data)
                setQuestionIndicatorData(data, view?.findViewById<RecyclerView>(R.id.rv_indicator))

                saveRedoData()
            }
        }
    }

    /**
     * Tapping the row around either spinner opens that spinner, so the whole row acts as the touch
     * target.
     */
    private fun initViewListening() {
        view?.apply {
            findViewById<RelativeLayout>(R.id.rl_category)?.setOnClickListener {
                requireView().findViewById<CustomSpinner>(R.id.sp_category).performClick()
            }
            findViewById<RelativeLayout>(R.id.rl_sub_category)?.setOnClickListener {
                requireView().findViewById<CustomSpinner>(R.id.sp_sub_category).performClick()
            }
            findViewById<ImageView>(R.id.iv_instruction)?.setOnClickListener {
                // The icon opens a dialog with the description, or hides itself if the description
                // turns out to be blank.
                if (!questionModel.description?.trim { it <= ' ' }.isNullOrEmpty()){
                    DialogUtils.showAlertDialogOneButton(questionActivity, questionModel.description, null, true)
                }else{
                    requireView().findViewById<ImageView>(R.id.iv_instruction).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns a PostAnswerModel only on the path through checkAndSubmitResponse. With chosen
     * products, the answer goes to showSellThroughConfirmQuestion with the base class's callback
     * and this returns null. It also returns null after showing an error dialog.
     */
    fun onNextClicked(isFirstTimeShowError: Boolean): PostAnswerModel? {
        AppHelper.hideKeyboard(questionActivity)

        // A question with chosen products proceeds when checkMultipleInputValid passes; one with
        // none proceeds only if it is skippable.
        if (!questionModel.chosenItems.isNullOrEmpty()) {
            if (checkMultipleInputValid()) {
                questionActivity.showSellThroughConfirmQuestion(questionModel, getMultipleQuestionCallback())
            } else {
                DialogUtils.showAlertDialogOneButton(questionActivity, getString(com.owner.torraro.R.string.key_text_free_text_self_survey), null, true)
            }
        } else {
            if (checkSkipAble()) {
                return checkAndSubmitResponse(isFirstTimeShowError)
            }else {
                DialogUtils.showAlertDialogOneButton(questionActivity, getString(com.owner.torraro.R.string.key_text_free_text_self_survey), null, true)
            }
        }

        return null
    }

    /**
     * Saving first keeps the entered quantities in the database, so initData can restore them when
     * the user returns.
     */
    private fun onBackClicked() {
        saveData()
        questionActivity.goBackQuestion()
    }

    /**
     * Passes when the question is skippable or any chosen product has a positive unit or package
     * count. The !! holds because onNextClicked calls this only after checking that chosenItems is
     * not empty.
     */
    private fun checkMultipleInputValid() : Boolean {
        if (checkSkipAble()) {
            return true
        }
        questionModel.chosenItems!!.forEach {
            if (it.unit_pkg > 0 || it.unit > 0) return true
        }
        return false
    }

    /**
     * Only the exact string "1" makes a question skippable; null or any other value does not.
     */
    private fun checkSkipAble(): Boolean {
        questionModel.skip?.let {
            if (it == "1") {
                return true
            }
        }
        return false
    }

    /**
     * Restores earlier answers from three sources, tried in order: the stored database answer, the
     * question's data_redo list, then the offline task-list record when an offline task is being
     * edited. Matching answers are copied into the products and registered through onItemChange.
     * This happens only while chosenItems is still empty, so live selections are not overwritten.
     */
    private fun initData(data: QuestionModel) {
        if (data.dataCategories.isNotEmpty()) {
            searchList.addAll(data.listProducts)
        }
        if (data.dataCategories == null) {
            data.setNewCategoriesSellThrough(arrayListOf())
        }

        var listAnswer: List<PostAnswerAnswerModel>? = mutableListOf()

        // The lookup key is finalCheck, or "0" when it is null or empty; saveData writes and
        // deletes under the same rule.
        val existAnswer = if(!data.finalCheck.isNullOrEmpty())
            AppHelper.dbHelper.getQuestionAnswer(data.surveyId, data.questionId, data.finalCheck)
        else {
            AppHelper.dbHelper
                .getQuestionAnswer(data.surveyId, data.questionId, "0")

        }

        if (existAnswer != null) {
            var existAnswerJson = Gson().fromJson(existAnswer.useranswer, PostAnswerQuestionModel::class.java)

            // convert multiple answers to reduce answers
            if(KotlinHelper.isMultipleQuestion(existAnswerJson)){
                existAnswerJson =  KotlinHelper.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.questionId, existAnswerJson)
            }
            listAnswer = existAnswerJson.answers
            data.data_redo_order_id = existAnswerJson.order_id
        } else {
            data.data_redo.let {
                if (it != null && it.isNotEmpty()) {
                    // Redo rows map brandid to answerid and productid to hanswerid, the same pair
                    // that findPostAnswerAnswerModel matches products on. content becomes the unit
                    // count and number_box the package count.
                    val redoAnswers = mutableListOf<PostAnswerAnswerModel>()
                    it.forEach { redoItem ->
                        redoAnswers.add(PostAnswerAnswerModel().apply {
                            price_custom = redoItem.price_custom
                            answerid = redoItem.brandid
                            hanswerid = redoItem.productid
                            number = redoItem.content
                            number_box = redoItem.number_box
                        })
                    }
                    listAnswer = redoAnswers
                }else{
                    if(SurveyQuestionSingleton.getInstance().isEditTaskListOffline){
                        // For a multiple question the offline record is first reduced to this
                        // question's answers. Only the first remaining entry is parsed, and it
                        // also supplies the order id and the comment content.
                        var answer = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().taskListOfflineSurveyIdRecordId, data.questionId)
                        if(isMultipleQuestion() && answer != null){
                            answer = KotlinHelper.getAnswersFromMultipleAnswers(mQuestionModel.questionId, answer)
                        }
                        val gson = Gson()
                        if(answer != null && answer.isNotEmpty()){
                            val answerModel = gson.fromJson((answer[0] as AnswerOfflineModel).answer_data, PostAnswerModel::class.java)
                            listAnswer = answerModel.questions.answers
                            data.data_redo_order_id = answerModel.questions.order_id
                            data.po_comment_content = answerModel.questions.po_comment_content
                        }
                    }
                }
            }
        }

        // select answer
        val checkData = data.chosenItems
        // Each product is looked up by its brandid and id among the restored answers. Products
        // without a matching answer keep their current values.
        if ((checkData.isNullOrEmpty() || checkData.size == 0) && listAnswer != null && listAnswer!!.size > 0) {
            for (position in data.listProducts.indices) {
                val product = data.listProducts[position]
                val existAnswerSpecific = findPostAnswerAnswerModel(product.brandid, product.id, listAnswer!!)
                if (existAnswerSpecific != null) {
                    try {
                        // A custom price is copied only when it parses to a non-zero number. A
                        // null or unparsable price throws inside this try and leaves the product's
                        // prices unchanged, while the quantity block below still runs.
                        if(existAnswerSpecific.price_custom!!.toDouble() != 0.0){
                            product.price_gross = existAnswerSpecific.price_custom
                            product.priceCustom = existAnswerSpecific.price_custom!!.toDouble()
                        }
                    }catch (_: Exception){}

                    try {
                        // When multipleinput holds JSON, its "number" and "days" keys fill unit
                        // and days, and unit_pkg is left untouched. Otherwise the plain number and
                        // number_box fields are used.
                        if(!TextUtils.isEmpty(existAnswerSpecific.multipleinput)){
                            val mapAnswerMultiple = JSONObject(existAnswerSpecific.multipleinput)
                            if(mapAnswerMultiple.has("number") && !TextUtils.isEmpty(mapAnswerMultiple.getString("number"))){
                                product.unit = AppUtils.convertStringToDouble(mapAnswerMultiple.getString("number"))
                            }
                            if(mapAnswerMultiple.has("days") && !TextUtils.isEmpty(mapAnswerMultiple.getString("days"))){
                                product.days = AppUtils.convertStringToDouble(mapAnswerMultiple.getString("days"))
                            }
                        }else{
                            product.unit = AppUtils.convertStringToDouble(existAnswerSpecific.number)
                            product.unit_pkg = AppUtils.convertStringToDouble(existAnswerSpecific.number_box)
                        }
                        // onItemChange adds the product to chosenItems only if a quantity ended up
                        // positive. Any exception in this block skips that product silently.
                        onItemChange(product)
                    }catch (_: Exception){}

                }
            }
        }
    }

    /**
     * The product RecyclerView serves as the question container the base class asks for.
     * requireView throws if the view is gone.
     */
    override fun getQuestionContainerView(): ViewGroup {
        return requireView().findViewById(R.id.rv_product)
    }

    /**
     * Display mode show "4" lays the products out in a two-column grid with GridSpaceDecoration;
     * every other value uses a single-column list. Both layouts share the adapter, which gets the
     * question and this fragment as its change listener.
     */
    private fun initAdapter(data: QuestionModel) {
        orderAdapter = POMultiplePriceAdapter(false, data, this)
        if (data.show == "4") {
            val mLayoutManager = GridLayoutManager(questionActivity, 2)
            requireView().findViewById<RecyclerView>(R.id.rv_product).apply {
                addItemDecoration(GridSpaceDecoration(0, 2))
                layoutManager = mLayoutManager
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_product).apply {
                layoutManager = LinearLayoutManager(questionActivity)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_product).apply {
            adapter = orderAdapter
        }
    }

    /**
     * Runs 100 ms later so the RecyclerView has laid out the new data. The view check covers a
     * fragment whose view was destroyed in the meantime. The target index is the "scrollPos"
     * argument, which is 0 when absent.
     */
    private fun scrollToDetail(size: Int) {
        requireView().findViewById<RecyclerView>(R.id.rv_product).postDelayed({
            if (view == null) return@postDelayed
            arguments?.apply {
                val idxScroll = getInt("scrollPos")
                if (requireView().findViewById<RecyclerView>(R.id.rv_product) != null) {
                    // A LinearLayoutManager puts the item at the top with a 1-pixel offset. For
                    // any other manager the list scrolls two positions past the index when that
                    // stays inside size. For example, index 5 of 10 goes to 7, while index 9 of 10
                    // stays at 9.
                    if (requireView().findViewById<RecyclerView>(R.id.rv_product).layoutManager is LinearLayoutManager) {
                        (requireView().findViewById<RecyclerView>(R.id.rv_product).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(idxScroll, 1)
                    } else if (idxScroll + 2 < size) {
                        requireView().findViewById<RecyclerView>(R.id.rv_product).scrollToPosition(idxScroll + 2)
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rv_product).scrollToPosition(idxScroll)
                    }
                }
            }
        }, 100)
    }

    /**
     * Builds the category spinner with a placeholder at position 0, so category i sits at position
     * i + 1. It preselects the category whose id matches the activity's saved catalogueId; a saved
     * id equal to the third category gives position 3. It then wires the sub-category spinner and
     * the search box, each of which changes what orderAdapter shows.
     */
    private fun initSearchFilter(data: QuestionModel) {
        var position = 0
        val listCategory = mutableListOf<String?>()
        listCategory.add(getString(com.owner.torraro.R.string.key_category))

        data.dataCategories.forEachIndexed { index, it ->
            listCategory.add(it.name)
            questionActivity.filterOption?.apply {
                if (!catalogueId.isNullOrEmpty() && catalogueId.equals(it.id, ignoreCase = false)) {
                    position = index + 1
                }
            }

        }
        val adapterCategory =
            CustomSpinnerIconAdapter(questionActivity, android.R.layout.simple_spinner_item, listCategory)
        adapterCategory.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        view?.findViewById<CustomSpinner>(R.id.sp_category)?.adapter = adapterCategory
        // A selection is set only for a real category inside the adapter's range; position 0
        // leaves the placeholder.
        if (position > 0 && position < adapterCategory.count) {
            view?.findViewById<CustomSpinner>(R.id.sp_category)?.setSelection(position)
        }
        view?.findViewById<CustomSpinner>(R.id.sp_category)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                // A real category fills the sub-category spinner from its children and records its
                // id in filter.catalogueId. The id is recorded only when the category has a name.
                if (pos > 0) {
                    val categoryIndex = pos - 1
                    val listSubCategory = mutableListOf<String?>()
                    listSubCategory.add(getString(com.owner.torraro.R.string.key_sub_category))
                    subCategories = data.dataCategories[categoryIndex].children
                    if (requireView().findViewById<TextView>(R.id.tv_category) != null && data.dataCategories[categoryIndex] != null && data.dataCategories[categoryIndex].name != null) {
                        requireView().findViewById<TextView>(R.id.tv_category).text = data.dataCategories[categoryIndex].name
                        filter.catalogueId =  data.dataCategories[categoryIndex].id
                    }
                    if (!subCategories.isNullOrEmpty()) {
                        // This position shadows the outer one. It preselects the sub-category
                        // whose id matches the saved subCatalogueId.
                        var position = 0
                        subCategories.forEachIndexed { index, it ->
                            listSubCategory.add(it.name)
                            if(questionActivity.filterOption !=null &&
                                !TextUtils.isEmpty(questionActivity.filterOption.subCatalogueId) &&
                                questionActivity.filterOption.subCatalogueId.equals( it.id,false)
                            ){
                                position = index + 1
                            }
                        }
                        val adapterSubCategory =
                            CustomSpinnerIconAdapter(questionActivity, android.R.layout.simple_spinner_item, listSubCategory)
                        adapterSubCategory.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
                        if(requireView().findViewById<CustomSpinner>(R.id.sp_sub_category) != null ){
                            requireView().findViewById<CustomSpinner>(R.id.sp_sub_category).apply {
                                adapter = adapterSubCategory
                                if (position > 0 && position < adapterSubCategory.count) {
                                    setSelection(position)
                                }
                            }
                        }
                    } else {
                        // A category without children gets a sub-category spinner that holds only
                        // the placeholder.
                        val adapterSubCategory =
                            CustomSpinnerIconAdapter(questionActivity, android.R.layout.simple_spinner_item, listSubCategory)
                        adapterSubCategory.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
                        if(requireView().findViewById<CustomSpinner>(R.id.sp_sub_category) != null ){
                            requireView().findViewById<CustomSpinner>(R.id.sp_sub_category).apply {
                                adapter = adapterSubCategory
                            }
                        }
                    }
                } else {
                    // Choosing the placeholder resets the category label and the sub-category
                    // spinner and clears catalogueId. It then shows every product again, sorted by
                    // updateAdapter's default.
                    if (requireView().findViewById<TextView>(R.id.tv_category) != null) {
                        requireView().findViewById<TextView>(R.id.tv_category).text =
                            getString(com.owner.torraro.R.string.key_category)
                    }
                    val listSubCategoryClick = mutableListOf<String?>()
                    listSubCategoryClick.add(getString(com.owner.torraro.R.string.key_sub_category))
                    val adapterSub = CustomSpinnerIconAdapter(questionActivity, android.R.layout.simple_spinner_item, listSubCategoryClick)
                    adapterSub.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
                    if(requireView().findViewById<CustomSpinner>(R.id.sp_sub_category) != null ) {
                        requireView().findViewById<CustomSpinner>(R.id.sp_sub_category).apply {
                            adapter = adapterSub
                        }
                    }
                    filter.catalogueId = null
                    updateAdapter(searchList)
                    scrollToDetail(searchList.size)
                }
            }
            // Losing the selection clears the category filter and rebuilds the transformer.
            override fun onNothingSelected(parent: AdapterView<*>) {
                filter.catalogueId = null
                updateFilter()
            }
        }
        view?.findViewById<CustomSpinner>(R.id.sp_sub_category)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                // A real sub-category shows only the products whose brandid equals the
                // sub-category id and whose categoryid equals its categoryId. The position tested
                // before scrolling is the outer category preselection index, so scrolling happens
                // only when a saved category was restored.
                if (pos > 0) {
                    val subCategoryIndex = pos - 1
                    if (requireView().findViewById<TextView>(R.id.tv_sub_category) != null && subCategories[subCategoryIndex].name != null) {
                        requireView().findViewById<TextView>(R.id.tv_sub_category).text = subCategories[subCategoryIndex].name
                        filter.subCatalogueId = subCategories[subCategoryIndex].id
                    }
                    val chosenSubCategory = subCategories[subCategoryIndex]

                    val listSubCategorySearch = mutableListOf<SubCategoryChild>()

                    data.listProducts.forEach {
                        if (it.brandid == chosenSubCategory.id && it.categoryid == chosenSubCategory.categoryId) {
                            listSubCategorySearch.add(it)
                        }
                    }
                    updateAdapter(listSubCategorySearch)
                    if (position > 0) {
                        scrollToDetail(listSubCategorySearch.size)
                    }
                }else{
                    // With the sub-category cleared, all products are shown when no category is
                    // chosen. Otherwise every product of the category is shown, using the first
                    // child's categoryId, and a category without children yields an empty list.
                    filter.subCatalogueId = null
                    if (requireView().findViewById<TextView>(R.id.tv_sub_category) != null) {
                        requireView().findViewById<TextView>(R.id.tv_sub_category).text =
                            getString(com.owner.torraro.R.string.key_sub_category)
                    }
                    if (requireView().findViewById<CustomSpinner>(R.id.sp_category) != null && requireView().findViewById<CustomSpinner>(R.id.sp_category).selectedItemPosition == 0) {
                        updateAdapter(searchList)
                        if (position > 0) {
                            scrollToDetail(searchList.size)
                        }
                    } else {
                        val listSelected = mutableListOf<SubCategoryChild>()
                        if (subCategories.size > 0) {
                            val categoryId = subCategories[0].categoryId
                            data.listProducts.forEach {
                                if (it.categoryid == categoryId) {
                                    listSelected.add(it)
                                }
                            }
                        }
                        updateAdapter(listSelected)
                        if (position > 0) {
                            scrollToDetail(listSelected.size)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        // Each edit stores the text in filter.name, or null when the box is empty, and rebuilds
        // the transformer so the search combines with the saved category id.
        requireView().findViewById<CustomEditText>(R.id.edit_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

                if (TextUtils.isEmpty(s)){
                    filter.name = null
                    updateFilter()
                }
                else{
                    filter.name = s.toString()
                    updateFilter()
                }
            }
        })
    }

    /**
     * A linear search that returns the first answer whose answerid equals the brand id and whose
     * hanswerid equals the product id, or null if none match.
     */
    private fun findPostAnswerAnswerModel(
        brandId: String,
        productId: String,
        answers: List<PostAnswerAnswerModel>
    ): PostAnswerAnswerModel? {
        for (i in answers.indices) {
            if (brandId == answers[i].answerid && productId == answers[i].hanswerid) {
                return answers[i]
            }
        }
        return null
    }

    /**
     * Builds the answer payload from the current chosen products. An empty answer list is accepted
     * only when skip is "1"; otherwise a toast is shown and null is returned. The result is marked
     * skipped exactly when no product has a quantity, and contradiction checks run only when
     * isFirstTimeShowError is true.
     */
    override fun checkAndSubmitResponse(isFirstTimeShowError: Boolean): PostAnswerModel? {
        val listAnswer = getAnswers(questionModel)

        if (listAnswer.size == 0) {
            if (questionModel.skip == null) {
                Toast.makeText(
                    questionActivity,
                    resources.getString(com.owner.torraro.R.string.key_text_free_text_self_survey),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            } else {
                if (questionModel.skip != "1") {
                    Toast.makeText(
                        questionActivity,
                        resources.getString(com.owner.torraro.R.string.key_text_free_text_self_survey),
                        Toast.LENGTH_SHORT
                    ).show()
                    return null
                }
            }
        }

        // Day and month are zero-padded to two digits, and Calendar.MONTH is zero-based, hence the
        // +1. For example, day 5 and MONTH 2 give "05/03/" followed by the year.
        val day: String
        var month: String
        val dayInt: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val monthInt: Int = calendar.get(Calendar.MONTH) + 1
        day = if(dayInt in 0..9) "0$dayInt" else "$dayInt"
        month = if(monthInt in 0..9) "0$monthInt" else "$monthInt"

        val currentDate = "$day/$month/${calendar.get(Calendar.YEAR)}"
        val questions = PostAnswerQuestionModel(
            currentDate,
            questionModel.inputtype,
            "${questionModel.imageonly}",
            questionModel.categoryid,
            questionModel.typeFilter,
            questionModel.questionId,
            "${questionModel.endQuestion}",
            listAnswer,
            questionModel.type,
            mQuestionModel.currentAudioName
        )

        if (listAnswer.size == 0) {
            questions.isSkiped = "1"
        } else {
            questions.isSkiped = "0"
        }

        // Falls back to an empty string when the current task model or its panelist id is null.
        val businesspanelistid = if(DataSingletonHelper.getInstance().currentTaskQuestionModel != null
            && DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid else ""

        // User id and store location come from shared preferences, with "" and "0" as defaults.
        // The remaining fields come from the current task held in DataSingletonHelper.
        val postAnswerModel = PostAnswerModel(
            questionModel.lastquestion,
            AppHelper.sp.getString("userid", "")!!,
            "${questionModel.totalquestion}",
            DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
            questions,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered ?: emptyArray(),
            businesspanelistid,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
            DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
            AppHelper.sp.getString("curStoreLocationId", "0")!!,
            DataSingletonHelper.getInstance().recordId,
            DataSingletonHelper.getInstance().rd_id
        )
        if (isFirstTimeShowError) {
            getContradictionMessage(mQuestionModel, postAnswerModel)
        }
        return postAnswerModel
    }

    /**
     * Compares the current answers with the stored ones. A different count, a product whose number
     * or price_custom differs, or a product missing from the stored list each count as a change.
     * When either side is empty, a change is reported if the other side has entries. Calling
     * getAnswers here also prunes zero-quantity products from chosenItems.
     */
    override fun isAnswerChanged(): Boolean {
        if (mQuestionModel != null) {
            val existAnswer = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.surveyId, mQuestionModel.questionId)
            if (existAnswer != null) {
                val oldAnswers = Gson().fromJson(existAnswer.useranswer, PostAnswerQuestionModel::class.java)
                val answers = getAnswers(mQuestionModel)
                if (answers.size > 0 && oldAnswers.answers != null && oldAnswers.answers.size > 0) {
                    if (answers.size != oldAnswers.answers.size) {
                        return true
                    } else {
                        for (i in answers) {
                            var isContain = false
                            for (j in oldAnswers.answers) {
                                if (AppUtils.isSameProduct(i, j)) {
                                    if (AppUtils.isSameStrValue(i.number, j.number) &&
                                        AppUtils.isSameStrValue(i.price_custom, j.price_custom)) {
                                        isContain = true
                                        break
                                    } else {
                                        return true
                                    }
                                }
                            }
                            if (!isContain) {
                                return true
                            }
                        }
                        return false
                    }
                } else {
                    if (answers.size > 0 || oldAnswers.answers != null && oldAnswers.answers.size > 0)
                        return true
                    return false
                }
            }
        }
        return false
    }

    /**
     * Builds one answer for each chosen product with a positive unit or package count, carrying
     * the brand id, the product id and both counts as strings. It then drops every zero-quantity
     * product from chosenItems, so calling it changes the question's state.
     */
    private fun getAnswers(question: QuestionModel?): ArrayList<PostAnswerAnswerModel> {
        val listAnswer = ArrayList<PostAnswerAnswerModel>()
        if (question != null) {
            val checkData = question.chosenItems
            if (checkData != null) {
                for (i in checkData.indices) {
                    if (checkData[i].unit > 0 || checkData[i].unit_pkg > 0) {
                        val answerModel = PostAnswerAnswerModel(
                            checkData[i].brandid,
                            checkData[i].id,
                            "${checkData[i].unit}", "${checkData[i].unit_pkg}")
                        // An empty gross price is backfilled from init_price on the product
                        // itself.
                        if (checkData[i].price_gross == null ||  checkData[i].price_gross == "")
                            checkData[i].price_gross = checkData[i].init_price

                        // The candidate price is the user's custom price if positive, else the box
                        // price when packages were entered, else the gross price. It is sent as
                        // price_custom only when dynamic_price is "1" and its parsed value differs
                        // from the parsed init_price; otherwise price_custom is null.
                        var priceCustom: String? = if(checkData[i].priceCustom > 0)
                            "${checkData[i].priceCustom}"
                        else if (checkData[i].unit_pkg > 0) checkData[i].price_box
                        else checkData[i].price_gross

                        var priceInitDouble = AppUtils.convertStringToDouble(checkData[i].init_price)
                        var priceCustomDouble = AppUtils.convertStringToDouble(priceCustom)
                        if (question.dynamic_price == "1" && priceCustomDouble != priceInitDouble) {
                            answerModel.price_custom = priceCustom
                        } else {
                            answerModel.price_custom = null
                        }

                        answerModel.number_box = "${checkData[i].unit_pkg}"
                        listAnswer.add(answerModel)
                    }
                }
                checkData.removeAll { !(it.unit > 0 || it.unit_pkg > 0) }
            }
        }
        return listAnswer
    }

    /**
     * Persists the current answers as a QuestionDataModel whose useranswer is the JSON of the
     * PostAnswerQuestionModel, the same shape initData parses back.
     */
    override fun saveData() {
        try {
            val listAnswer = getAnswers(questionModel)

            // With no quantities entered, nothing is written and any record already stored for
            // this question, under the key initData reads, is dropped. Exceptions are swallowed,
            // so a failed save is silent.
            if (listAnswer.size == 0) {
                AppHelper.dbHelper.deleteQuestionAnswer(questionModel.surveyId, questionModel.questionId,
                    if (questionModel.finalCheck.isNullOrEmpty()) "0" else questionModel.finalCheck)
                return
            }

            val day: String
            var month: String
            val dayInt: Int = calendar.get(Calendar.DAY_OF_MONTH)
            val monthInt: Int = calendar.get(Calendar.MONTH) + 1
            day = if(dayInt in 0..9) "0$dayInt" else "$dayInt"
            month = if(monthInt in 0..9) "0$monthInt" else "$monthInt"

            val currentDate = "$day/$month/${calendar.get(Calendar.YEAR)}"
            val questions = PostAnswerQuestionModel(
                currentDate,
                questionModel.inputtype,
                "${questionModel.imageonly}",
                questionModel.categoryid,
                questionModel.typeFilter,
                questionModel.questionId,
                "${questionModel.endQuestion}",
                listAnswer,
                questionModel.type,
                mQuestionModel.currentAudioName
            )

            val businesspanelistid = if(DataSingletonHelper.getInstance().currentTaskQuestionModel != null
                && DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid else ""

            val postAnswerModel = PostAnswerModel(
                questionModel.lastquestion,
                AppHelper.sp.getString("userid", "")!!,
                "${questionModel.totalquestion}",
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                questions,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered ?: emptyArray(),
                businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0")!!,
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id
            )
            val questionRecord = QuestionDataModel()
            questionRecord.pubdate = questions.pubdate
            questionRecord.surveyid = postAnswerModel.surveyid
            questionRecord.panelistid = postAnswerModel.panelistid
            questionRecord.questionid = questions.questionid
            questionRecord.useranswer = Gson().toJson(postAnswerModel.questions)
            // finalcheck falls back to "0" when it is null or empty, matching the key that
            // initData reads with.
            if (questionModel.finalCheck != null) {
                if (questionModel.finalCheck != "") {
                    questionRecord.finalcheck = questionModel.finalCheck
                } else {
                    questionRecord.finalcheck = "0"
                }
            } else {
                questionRecord.finalcheck = "0"
            }
            AppHelper.dbHelper.createQuestionRecord(questionRecord)
        } catch (_: java.lang.Exception) {

        }
    }

    /**
     * Called by the adapter on each quantity change and by initData when restoring. When both
     * counts are zero, the product is removed from chosenItems. Otherwise an entry with the same
     * id is replaced, or a product with a positive count is appended. A null chosenItems is
     * created by findAndUpdateChooseById.
     */
    override fun onItemChange(child: SubCategoryChild) {
        if (child.unit == 0.0 && child.unit_pkg == 0.0 && questionModel.chosenItems != null) {
            deleteChooseById(child.id)
        } else {
            if (!findAndUpdateChooseById(child)) {
                if (child.unit > 0 || child.unit_pkg > 0)
                    questionModel.chosenItems!!.add(child)
            }
        }
    }

    /**
     * Removes the first entry with the given id. The return exits the whole method right after
     * removeAt, so iteration never continues over the shortened list. The !! relies on
     * onItemChange checking chosenItems first.
     */
    private fun deleteChooseById(id: String) {
        val listChoose = questionModel.chosenItems!!
        listChoose.forEachIndexed { index, subChild ->
            if (subChild.id == id) {
                listChoose.removeAt(index)
                return
            }
        }
    }

    /**
     * Replaces an entry with the same id by removing it and appending the new object, so an edited
     * product moves to the end of chosenItems. When chosenItems was null, it creates an empty list
     * and returns false.
     */
    private fun findAndUpdateChooseById(child: SubCategoryChild): Boolean {
        if (questionModel.chosenItems == null) {
            questionModel.chosenItems = arrayListOf()
            return false
        } else {
            val listChoose = questionModel.chosenItems!!
            listChoose.forEachIndexed { index, subChild ->
                if (subChild.id == child.id) {
                    listChoose.removeAt(index)
                    listChoose.add(child)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Sorts a copy by the chosen key before passing it to the adapter. The defaults sort by unit.
     */
    private fun updateAdapter(data: List<SubCategoryChild>, option: SortOption? = SortOption.UNIT, isDESC: Boolean? = false) {
        val sortedData = data.sortedWith(getCompare(option, isDESC))
        orderAdapter.updateData(sortedData)
    }

    /**
     * With no name, category or sub-category set, the transformer is removed. Otherwise an item
     * passes when its NFKC-normalized name contains the search text, ignoring case, and its
     * categoryid equals catalogueId when one is set. subCatalogueId only decides whether a
     * transformer is installed.
     */
    private fun updateFilter() {
        if (filter.name.isNullOrEmpty() && filter.catalogueId.isNullOrEmpty() && filter.subCatalogueId.isNullOrEmpty()) orderAdapter.addTransformer(null)
        else orderAdapter.addTransformer {
            when (it) {
                is SubCategoryChild ->{
                    if(!filter.name.isNullOrEmpty() && !Normalizer.normalize(it.name, Normalizer.Form.NFKC).contains(filter.name!!,true)){
                        false
                    }
                    else{
                        filter.catalogueId.isNullOrEmpty() || filter.catalogueId == it.categoryid
                    }
                }
                else -> false
            }
        }
    }

    /**
     * isDESC true gives ascending order, and false or null gives descending, so updateAdapter's
     * defaults list the largest unit counts first. compareBy puts null keys before the others, and
     * compareByDescending puts them after.
     */
    private fun getCompare(option: SortOption?, isDESC: Boolean?): Comparator<SubCategoryChild> {
        return if (isDESC == true) compareBy { it.getSortKey(option) } else compareByDescending { it.getSortKey(option) }
    }

    /**
     * A null or unmatched option falls back to sorting by name.
     */
    private fun SubCategoryChild.getSortKey(option: SortOption?): Comparable<*>? {
        return when (option) {
            SortOption.UNIT -> unit
            SortOption.PRICE -> price_unit
            SortOption.NAME -> name
            SortOption.DAYS -> days
            SortOption.CATALOGUE -> code
            else -> name
        }
    }

    /**
     * Hands the filter back to the activity before stopping, so the lazy filter and
     * initSearchFilter can restore it next time.
     */
    override fun onStop() {
        questionActivity.filterOption = filter
        super.onStop()
    }

    override fun initDataQuestion() {
    }

}
