/*
 * Shows the confirmation step of a purchase-order sell-through question: the chosen products in a
 * list, an optional total amount, pack and kg totals, a delivery date picker, a delivery address
 * picker, an order id input and a comment field, and then builds and submits the answer.
 * onViewCreated calls getDataBundle, which loads the QuestionModel and then runs initAdapter,
 * initView and initListening in that order, so poAdapter and the views exist before any totals are
 * computed. questionModel.chosenItems is the shared state: the adapter's onItemChange callbacks
 * add, replace or remove entries in it, and the answers getter prunes it and turns it into
 * PostAnswerAnswerModel objects. Tapping complete validates and prunes the list, then calls
 * checkAndSubmitResponse, which assembles the PostAnswerModel and hands it on.
 * continueNextQuestion stores that model as a QuestionDataModel and then either posts it or moves
 * to the next question offline.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.owner.torraro.R
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.StringHelper
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_sell_through_confirm.*
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements SellThroughItemChangeListener so POMultipleAdapter can report count changes through
 * onItemChange. Implements UpdateAddressListener so the address bottom sheet can report a newly
 * picked store through onUpdate.
 */
class POSellThroughConfirmFragment : BaseQuestionFragment(),
    SellThroughItemChangeListener,
    BottomSheetDeliveryAddress.UpdateAddressListener {
    /**
     * Guards the receiver pair, so registerReceiver registers at most once while the flag is set,
     * and unRegisterReceiver only unregisters after a matching register.
     */
    private var isRegisterReceiver = false
    /**
     * Assigned in initAdapter. initView reads it through getCurrentData for the pack and kg
     * totals, so initAdapter has to run first.
     */
    lateinit var poAdapter: POMultipleAdapter
    /**
     * Store location id sent with the answer. It starts empty and initView sets it from
     * storeTracking or from the first address. onUpdate changes it through loadStoreAddress, and
     * checkAndSubmitResponse replaces it with the singleton's selected store id when that id is
     * present.
     */
    private var storeIdSelected = ""
    /**
     * Copied from questionModel.pubdate at the end of getDataBundle. When set, it becomes the
     * answer date and is also formatted into questions.selectedDate. When it is null, a dd/MM/yyyy
     * string is built from calendar instead.
     */
    private var selectedDate: String? = null
    /**
     * Copied from questionModel.currentDate and passed unchanged into questions.currentDate when
     * it is non-null.
     */
    private var currentDate: String? = null
    /**
     * onViewCreated resets this to null. onCompleteClicked reads it from et_order_id only when
     * order_id is "1". When non-empty, it becomes questions.order_id. continueNextQuestion checks
     * whether it is empty to choose the Gson used for the stored JSON.
     */
    private var data_redo_order_id: String? = null
    /**
     * Created only when the question has at least one store address. onDestroy dismisses it if it
     * is still showing.
     */
    private var bottomSheetDeliveryAddress: BottomSheetDeliveryAddress? = null
    /**
     * Assigned in getDataBundle. Any read before that throws UninitializedPropertyAccessException,
     * because the property is lateinit.
     */
    internal lateinit var questionModel: QuestionModel

    /**
     * The receiver is registered here, before the view exists, and is paired with
     * unRegisterReceiver in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerReceiver()
    }

    /**
     * Lazy, so the filter is only built on the first registerReceiver call.
     */
    private val onBackClickedFilter by lazy {
        POSellThroughProductViewModel.createOnBackClickedFilter()
    }

    /**
     * Lazy, and bound to this fragment. The same instance serves both register and unregister, so
     * unregisterReceiver removes the exact receiver that was added.
     */
    private val onBackClickedReceiver by lazy {
        POSellThroughProductViewModel.createOnBackClickedReceiver(this)
    }

    /**
     * Loads the question and fills the screen. It touches synthetic views and requireView, so it
     * can only run after the view has been created, which is why it is called from onViewCreated.
     */
    private fun getDataBundle() {
        // mQuestionModel is taken first, and a QuestionModel in the "question" argument overrides
        // it and is written back to mQuestionModel. If neither exists, questionModel stays
        // uninitialized and the next line throws.
        mQuestionModel?.also { questionModel = it }
        (arguments?.getSerializable("question") as? QuestionModel)?.also {
            questionModel = it
            this.mQuestionModel = it
        }
        // Only order_id "1" shows the order input. A redo order id is prefilled unless it is blank
        // after trimming, "false" or "0". The untrimmed value is what goes into the field.
        if (questionModel.order_id == "1") {
            if (questionModel.data_redo_order_id != null) {
                if (questionModel.data_redo_order_id.trim { it <= ' ' }.isNotEmpty()
                    && questionModel.data_redo_order_id != "false"
                    && questionModel.data_redo_order_id != "0"
                ) {
                    et_order_id.setText(questionModel.data_redo_order_id)
                }
            }
            showLLOrder()
        } else {
            hideLLOrder()
        }

        questionModel.name?.apply {
            // "<=" is replaced by the HTML entities for "<" and "=" before fromHtml runs, so the
            // sequence shows literally instead of being read as the start of a tag.
            tv_question_name.text = AppUtils.fromHtml(this.replace("<=".toRegex(), "&#60;&#61;"))
        }

        // The survey picture is only loaded when the singleton holds a task image. Otherwise the
        // ImageView keeps its layout content.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            AppUtils.loadImageToImageView(
                questionActivity, requireView().findViewById<android.widget.ImageView>(R.id.iv_pic_survey), DataSingletonHelper.getInstance().taskImage, true
            )
        }

        // The button label depends on whether anything was chosen: a null or empty list gets the
        // "don't have order" text, and any item gets the "confirm order" text.
        if (questionModel.chosenItems == null || questionModel.chosenItems.size == 0) {
            tv_confirm.text = getString(R.string.key_dont_have_order)
        } else {
            tv_confirm.text = getString(R.string.key_confirm_order)
        }
        // Announces that this screen is open. The same action is sent with isOpenFragment false
        // from onCompleteClicked and onDestroy.
        val updateBroadcastIntent = Intent("sellThroughProductDetailFragment")
        updateBroadcastIntent.putExtra("isOpenFragment", true)
        this.questionActivity.sendBroadcast(updateBroadcastIntent)

        // initAdapter runs before initView, since initView reads poAdapter. initAdapter also sets
        // ctv_yes_no from et_order_id, which was prefilled just above.
        initAdapter(questionModel)

        saveRedoData()
        initView(questionModel)
        initListening()

        // Each date is only overwritten when the question carries a non-null value.
        questionModel.pubdate?.also { selectedDate = it }
        questionModel.currentDate?.also { currentDate = it }
    }

    @SuppressLint("SetTextI18n")
    private val deliveryDateListener =
        DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val evday = if (day < 10) "0$day" else "" + day
            val evmonth = if (month < 9) "0" + (month + 1) else "" + (month + 1)
            edit_delivery_date.setText("$evday-$evmonth-$year")
            // Keeps expected_delivery_date in step with the text the user just picked.
            expected_delivery_date = edit_delivery_date.text.toString()
        }

    /**
     * Runs when complete is tapped: it closes the screen broadcast, validates or prunes the
     * choices, checks the order id and then submits. Each failed check shows an alert and returns
     * before anything is submitted.
     */
    private fun onCompleteClicked() {
        val updateBroadcastIntent =
            Intent("sellThroughProductDetailFragment")
        updateBroadcastIntent.putExtra("isOpenFragment", false)
        this.questionActivity.sendBroadcast(updateBroadcastIntent)

        AppHelper.hideKeyboard(questionActivity)

        // Strict validation only applies when the question is not skippable. A null list, or a
        // list that isValidAnswer rejects, stops here. In single-count mode, isValidAnswer also
        // drops the first zero-unit item it finds.
        if (!checkSkipAble()) {
            if (questionModel.chosenItems == null) {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity, getString(R.string.key_text_free_text_self_survey), null, true
                )
                return
            }

            if (questionModel.chosenItems != null) {
                if (!isValidAnswer(questionModel.chosenItems)) {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity, getString(R.string.key_text_free_text_self_survey), null, true
                    )
                    return
                }
            }
        }

        // Skippable questions prune zero entries instead of rejecting them. The single-count loop
        // walks backwards so that each removal does not shift indexes it has yet to visit. For
        // example, units [2, 0, 0] lose indexes 2 and 1, leaving [2].
        if (questionModel.skip != null) {
            if (questionModel.skip == "1") {
                if (questionModel.isMultiCountSupport) {
                    checkValidChooseForMultipleInput()
                } else {
                    val chosenItems = questionModel.chosenItems
                    val len = chosenItems.size
                    for (i in len - 1 downTo 0) {
                        if (chosenItems[i].unit == 0.0) {
                            chosenItems.removeAt(i)
                        }
                    }
                }
            }
        }
        if (questionModel.order_id == "1") {
            // An order id is only required when the order row is visible and the checkbox is
            // ticked. The field text is captured into data_redo_order_id in either case, even when
            // it is empty.
            if (ll_order.visibility == View.VISIBLE && ctv_yes_no.isChecked) {
                if (et_order_id.text.toString().trim { it <= ' ' }.isEmpty()) {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity,
                        getString(R.string.key_input_order_id),
                        null,
                        true
                    )
                    return
                }
            }
            data_redo_order_id = et_order_id.text.toString()
            // Both branches submit with the same argument. The only difference is that the order
            // id is captured first when order_id is "1".
            checkAndSubmitResponse(true)
        } else {
            checkAndSubmitResponse(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sell_through_confirm, container, false)
    }

    /**
     * Clears any order id left from an earlier view before getDataBundle rebuilds the screen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        data_redo_order_id = null
        getDataBundle()
    }

    /**
     * init listening events
     */
    private fun initListening() {
        // The complete button is the only listener set here. The date, address and checkbox
        // listeners are attached in initView and initAdapter.
        tv_complete.setOnClickListener { onCompleteClicked() }
    }

    /**
     * init adapter
     *
     * @param questionModel
     */
    private fun initAdapter(questionModel: QuestionModel) {
        Log.e(TAG, "Init adapter")
        poAdapter = POMultipleAdapter(true, questionModel, this@POSellThroughConfirmFragment)
        rv_product.layoutManager = LinearLayoutManager(questionActivity)
        rv_product.adapter = poAdapter

        val products = ArrayList<com.torraro.retail.models.sellThroughModel.SubCategoryChild>()
        val chosenItems: ArrayList<com.torraro.retail.models.sellThroughModel.SubCategoryChild> =
            questionModel.chosenItems
        products.addAll(chosenItems)

        // With more than two products, the list gets a fixed height from the _600sdp dimension and
        // scrolls on its own with nested scrolling on. With two or fewer, it keeps its layout
        // height and nested scrolling is off.
        if (products.size > 2) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.height = resources.getDimensionPixelSize(R.dimen._600sdp)
            rv_product.layoutParams = params
            rv_product.isNestedScrollingEnabled = true
        } else {
            rv_product.isNestedScrollingEnabled = false
        }

        poAdapter.updateData(products)

        // The checkbox starts ticked only if getDataBundle prefilled an order id. controlOrderIdUi
        // is applied once before the listener is attached, so the field state matches the box from
        // the start.
        ctv_yes_no.isChecked = et_order_id.text.isNotEmpty()
        controlOrderIdUi(ctv_yes_no.isChecked)
        ctv_yes_no.setOnCheckedChangeListener { _, isChecked -> controlOrderIdUi(isChecked) }

        // The order row shows only when generate_order_id is "0" and order_id is "1". For example,
        // generate_order_id "1" hides it even when order_id is "1". onCompleteClicked checks this
        // visibility before requiring an order id.
        ll_order.visibility = if (questionModel.generate_order_id != "0" || questionModel.order_id != "1") {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Enables or dims the order id field. Unticking clears the text, so the order id captured in
     * onCompleteClicked becomes empty and is not set on the answer.
     */
    private fun controlOrderIdUi(enable: Boolean) {
        et_order_id.isEnabled = enable
        if (enable) {
            et_order_id.alpha = 1f
        } else {
            et_order_id.setText("")
            et_order_id.alpha = 0.5f
        }
    }

    /**
     * Show/hide Text View
     */
    private fun initView(questionModel: QuestionModel) {
        // show/hide Text View
        val isShowTotal = "1" == questionModel.show_total_amount
        // The total amount is computed and shown only when show_total_amount is "1". Otherwise
        // both the title and the value are hidden.
        if (isShowTotal) {
            calTotalAmount(questionModel)
            showTotalAmount(true)
        } else {
            showTotalAmount(false)
        }

        ll_confirm_expand.visible()
        try {
            // The starting date is expected_delivery_date, or delivery_date when the expected date
            // is empty. It is parsed as yyyy-MM-dd below.
            expected_delivery_date = if (TextUtils.isEmpty(questionModel.expected_delivery_date)) {
                questionModel.delivery_date
            } else {
                questionModel.expected_delivery_date
            }
            var date: Date?
            val sourceFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // Offline, the date is today plus delivery_days_next, where an empty value counts as
            // 0. For example, "3" gives today plus three days. A non-numeric value throws, which
            // skips the rest of the date setup through the catch.
            if (isDoingTaskOffline) {
                expected_delivery_date = sourceFormat.format(Date())
                val delivery_days_next = if (TextUtils.isEmpty(questionModel.delivery_days_next)) "0" else questionModel.delivery_days_next
                val days = Integer.parseInt(delivery_days_next)
                date = AppUtils.addDays(sourceFormat.parse(expected_delivery_date), days)
            } else {
                // Online, the stored date is parsed, or today is used when it is empty. A null
                // value makes the non-null assertion throw, and that is caught below.
                date = if (expected_delivery_date?.isNotEmpty()!!) {
                    sourceFormat.parse(expected_delivery_date)
                } else {
                    Date()
                }
            }
            // The display pattern comes from the question and falls back to dd-MM-yyyy. The picker
            // listener always writes dd-MM-yyyy.
            val dateFormat =
                if (TextUtils.isEmpty(questionModel.date_format)) "dd-MM-yyyy" else questionModel.date_format
            val sdf = SimpleDateFormat(dateFormat, Locale.US)
            edit_delivery_date.setText(sdf.format(date))
            // The computed date becomes the picker's minimum date. The picker opens on calendar's
            // date, but nothing earlier than the computed date can be chosen.
            val finalDate = date!!.time
            edit_delivery_date.setOnClickListener {
                val datePickerDialog = DatePickerDialog(
                    questionActivity,
                    deliveryDateListener,
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
                )
                datePickerDialog.datePicker.minDate = finalDate
                datePickerDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The field is not focusable, so the keyboard does not open and the date can only be
        // changed through the picker.
        edit_delivery_date.isFocusable = false
        ll_delivery_date.visibility = if ("1" == questionModel.show_delivery_date) View.VISIBLE else View.GONE

        // show select address
        if (questionModel.store_addresses != null && questionModel.store_addresses.size > 0) {
            bottomSheetDeliveryAddress = BottomSheetDeliveryAddress(
                questionActivity,
                questionModel.store_addresses,
                storeIdSelected
            )
            // Each tap passes the current storeIdSelected to the sheet again, so the sheet
            // reflects the latest choice.
            tv_edit.setOnClickListener {
                bottomSheetDeliveryAddress?.setStoreIdSelected(storeIdSelected)
                bottomSheetDeliveryAddress?.setUpdateAddressListener(this@POSellThroughConfirmFragment)
                bottomSheetDeliveryAddress?.show()
            }

            // storeTracking is used when it is a positive integer. Otherwise the first address's
            // storelocationid is used.
            storeIdSelected = if (!TextUtils.isEmpty(questionModel.storeTracking) && Integer.valueOf(questionModel.storeTracking).toInt() > 0) {
                questionModel.storeTracking
            } else {
                questionModel.store_addresses[0].storelocationid
            }
            loadStoreAddress(storeIdSelected)

            rl_select_address.visible()
            tv_address_title.visible()

            // When a store is already selected in the singleton, the address section is dimmed and
            // disabled, and that store's name and address replace the labels that loadStoreAddress
            // just set.
            if (DataSingletonHelper.getInstance().selectStoreModel != null) {
                tv_address_title.alpha = 0.5f
                rl_select_address.alpha = 0.5f
                rl_select_address.isEnabled = false
                tv_edit.isEnabled = false

                tv_store_name.text =
                    DataSingletonHelper.getInstance().selectStoreModel.storeName
                tv_address.text =
                    DataSingletonHelper.getInstance().selectStoreModel.address
            }

        } else {
            rl_select_address.gone()
            tv_address_title.gone()
        }


        // show po comment


        tv_agent_comment!!.visibility = if ("1" == questionModel.po_comment) View.VISIBLE else View.GONE
        edit_comment!!.visibility = if ("1" == questionModel.po_comment) View.VISIBLE else View.GONE
        edit_comment!!.setText(questionModel.po_comment_content)
        // The totals come from the adapter's current list, not from chosenItems.
        calculateAndShowTotalPacks(poAdapter.getCurrentData())
        calculateAndShowTotalKgs(poAdapter.getCurrentData())
    }

    /**
     * Left empty, because the data is loaded in getDataBundle.
     */
    override fun initDataQuestion() {}
    /**
     * Called by the bottom sheet when a store is picked. It updates storeIdSelected and the
     * labels.
     */
    override fun onUpdate(storeIdSelected: String) {
        loadStoreAddress(storeIdSelected)
    }

    /**
     * This question type never shows a video.
     */
    override fun isShowVideo(): Boolean {
        return false
    }

    private fun hideLLOrder() {
        tv_input_order.gone()
        et_order_id.gone()
        ctv_yes_no.gone()
    }

    private fun showLLOrder() {
        tv_input_order.visible()
        et_order_id.visible()
        ctv_yes_no.visible()
    }

    /**
     * Registers the back-click receiver on the activity only if the flag says it is not registered
     * yet.
     */
    private fun registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true
            this.questionActivity.registerReceiver(onBackClickedReceiver, onBackClickedFilter)
        }
    }

    /**
     * Unregisters only when the flag shows a registration, so a second call does nothing.
     */
    private fun unRegisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false
            this.questionActivity.unregisterReceiver(onBackClickedReceiver)
        }
    }

    /**
     * check answer is valid
     *
     * @param chooses
     * @return true: valid data, false invalid data
     */
    private fun isValidAnswer(chooses: ArrayList<com.torraro.retail.models.sellThroughModel.SubCategoryChild?>?): Boolean {
        if (chooses == null || chooses.size == 0) {
            return false
        }
        if (questionModel.isMultiCountSupport) {
            if (checkSkipAble()) {
                return true
            }
            var isCheckDays = false
            var isCheckNumber = false
            for (data in questionModel.inputMultiModel) {
                if (data.id == "number") {
                    isCheckNumber = true
                } else if (data.id == "days") {
                    isCheckDays = true
                }
            }
            for (item in questionModel.chosenItems) {
                if (item!!.days == 0.0 && isCheckDays
                    || isCheckNumber && item.unit == 0.0
                ) {
                    return false
                }
            }
            return true
        } else {
            // In single-count mode, the first zero-unit item is removed from the list and false is
            // returned at once, so each call removes at most one item.
            val len = chooses.size
            for (i in 0 until len) {
                if (chooses[i]!!.unit == 0.0) {
                    chooses.removeAt(i)
                    return false
                }
            }
        }
        return true
    }

    /**
     * check skip question
     *
     * @return
     */
    private fun checkSkipAble(): Boolean {
        var isCheckSkip = false
        if (questionModel.skip == "1") {
            isCheckSkip = true
        }
        return isCheckSkip
    }

    /**
     * check valid choose for multiple input answer
     */
    private fun checkValidChooseForMultipleInput() {
        var isCheckingDays = false
        var isCheckingNumber = false
        for (model in questionModel.inputMultiModel) {
            if (model.id == "number") {
                isCheckingNumber = true
            } else if (model.id == "days") {
                isCheckingDays = true
            }
        }
        for (i in questionModel.chosenItems.size - 1 downTo 0) {
            if (isCheckingNumber) {
                if (questionModel.chosenItems[i]!!.unit == 0.0 && isCheckingDays) {
                    if (questionModel.chosenItems[i]!!.days == 0.0) {
                        questionModel.chosenItems.removeAt(i)
                    }
                }
            }
        }
    }

    /**
     * calculate total amount
     *
     * @param questionModel
     */
    @SuppressLint("SetTextI18n")
    private fun calTotalAmount(questionModel: QuestionModel) {
        var totalAmount = 0.0
        var currency = ""
        for (subCategoryChild in questionModel.chosenItems) {
            var priceGross = AppUtils.convertStringToDouble(subCategoryChild.price_gross)
            if (!(priceGross > 0)) {
                priceGross = AppUtils.convertStringToDouble(subCategoryChild.init_price)
            }
            totalAmount += priceGross * subCategoryChild.unit
            currency = subCategoryChild.price_unit
        }
        tv_total_amount!!.text = AppUtils.roundDecimalsFromDouble(totalAmount, DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA) + " " + currency
    }

    /**
     * show/hide total amount
     *
     * @param isShow
     */
    private fun showTotalAmount(isShow: Boolean) {
        tv_total_amount!!.visibility = if (isShow) View.VISIBLE else View.GONE
        tv_amount_title!!.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * loadStoreAddress
     */
    private fun loadStoreAddress(storeLocationId: String) {
        storeIdSelected = storeLocationId
        for (storeAddress in questionModel.store_addresses) {
            if (storeAddress.storelocationid == storeLocationId) {
                tv_address!!.text = storeAddress.address
                tv_store_name!!.text = storeAddress.name
                break
            }
        }
    }

    /**
     * get answers
     *
     * @return
     */
    private val answers: ArrayList<PostAnswerAnswerModel?>
        get() {
            val answers = ArrayList<PostAnswerAnswerModel?>()
            if (questionModel.chosenItems == null) {
                return answers
            }

            for (i in questionModel.chosenItems.size - 1 downTo 0) {
                if (questionModel.chosenItems[i]!!.unit <= 0) {
                    if (!questionModel.isMultiCountSupport || questionModel.chosenItems[i]!!.days <= 0) {
                        if (questionModel.allow_negative_qty != "1") {
                            questionModel.chosenItems.removeAt(i)
                            continue
                        }
                    }
                }

                val subCategoryChild = questionModel.chosenItems[i]
                val postAnswerAnswerModel = PostAnswerAnswerModel(subCategoryChild!!.brandid, subCategoryChild!!.id, subCategoryChild!!.unit.toString(), null)
                // An empty price_gross is filled from init_price on the item itself. price_custom
                // is sent only when the two prices differ.
                if (subCategoryChild!!.price_gross.isNullOrEmpty()) {
                    subCategoryChild!!.price_gross = subCategoryChild!!.init_price
                }
                val price_custom = AppUtils.convertStringToDouble(subCategoryChild!!.price_gross)
                if (price_custom != AppUtils.convertStringToDouble(subCategoryChild!!.init_price)) {
                    postAnswerAnswerModel.price_custom = subCategoryChild!!.price_gross
                } else {
                    postAnswerAnswerModel.price_custom = null
                }
                postAnswerAnswerModel.real_price = subCategoryChild!!.price_gross

                // In multi-count mode, the price and number fields are cleared and
                // setMultipleInput fills the answer from the configured inputs instead.
                if (questionModel.isMultiCountSupport) {
                    postAnswerAnswerModel.real_price = null
                    postAnswerAnswerModel.number = null
                    postAnswerAnswerModel.price_custom = null
                    postAnswerAnswerModel.setMultipleInput(questionModel.inputMultiModel, subCategoryChild)
                }
                answers.add(0, postAnswerAnswerModel)
            }
            return answers
        }

    /**
     * get expected delivery date
     *
     * @return
     */
    private fun getExpectedDeliveryDate(): String? {
        var deliveryDate: String?
        deliveryDate = if (TextUtils.isEmpty(edit_delivery_date!!.text.toString())) {
            questionModel.delivery_date
        } else {
            edit_delivery_date!!.text.toString()
        }
        expected_delivery_date = deliveryDate
        deliveryDate = if (!TextUtils.isEmpty(edit_delivery_date!!.text.toString())) {
            try {
                val dayDate = SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(edit_delivery_date.text.toString())
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dayDate)
            } catch (e: ParseException) {
                e.printStackTrace()
                ""
            }
        } else {
            ""
        }
        if (questionModel.isMultiCountSupport) {
            deliveryDate = null
        } else if (TextUtils.isEmpty(deliveryDate)) {
            deliveryDate = questionModel.delivery_date
        }
        return deliveryDate
    }

    /**
     * get delivery date
     *
     * @return
     */
    private fun getDeliveryDate(): String? {
        var deliveryDate: String?
        deliveryDate = if (!isDoingTaskOffline) {
            this.questionModel.delivery_date
        } else {
            try {
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                val day = this.questionModel.delivery_days_next
                //day could be empty
                if (day.isNullOrEmpty()) {
                    "0"
                } else {
                    this.questionModel.delivery_days_next.let {
                        calendar.add(Calendar.DATE, it.toInt())
                        SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(calendar.time)
                    }
                }
            } catch (e: Exception) {
                ""
            }
        }

        // Values other than "0" are converted from dd-MM-yyyy to yyyy-MM-dd, and a failed parse
        // leaves the value unchanged. "0" is returned as it is. Only an empty result falls back to
        // delivery_date.
        if (!TextUtils.isEmpty(deliveryDate) && "0" != deliveryDate) {
            try {
                val infoDate = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(deliveryDate)
                deliveryDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(infoDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        if (TextUtils.isEmpty(deliveryDate)) {
            deliveryDate = this.questionModel.delivery_date
        }
        return deliveryDate
    }

    /**
     * Delete choose by id and brandID
     *
     * @param id
     * @param brandID
     */
    private fun deleteChooseById(id: String?, brandID: String?) {
        val chosenItems: ArrayList<com.torraro.retail.models.sellThroughModel.SubCategoryChild> = questionModel.chosenItems
        for (i in chosenItems.indices) {
            if (chosenItems[i]!!.brandid == brandID) {
                if (chosenItems[i]!!.id == id) {
                    chosenItems.removeAt(i)
                    break
                }
            }
        }
    }

    /**
     * find and update choose by id
     *
     * @param subCategoryChild
     * @return
     */
    private fun findAndUpdateChooseById(subCategoryChild: com.torraro.retail.models.sellThroughModel.SubCategoryChild?): Boolean {
        if (questionModel.chosenItems == null) {
            questionModel.chosenItems = ArrayList()
            return false
        }
        val chosenItems: ArrayList<com.torraro.retail.models.sellThroughModel.SubCategoryChild?> = questionModel.chosenItems
        for (i in chosenItems.indices) {
            if (chosenItems[i]!!.brandid == subCategoryChild!!.brandid) {
                if (chosenItems[i]!!.id == subCategoryChild.id) {
                    chosenItems.removeAt(i)
                    chosenItems.add(subCategoryChild)
                    Log.e("MANDB", "findAndupdateChooseById-> updated")
                    return true
                }
            }
        }
        return false
    }

    /**
     * Check & verify the responses
     *
     * @param postItemIfChekValid
     */
    override fun checkAndSubmitResponse(postItemIfChekValid: Boolean): PostAnswerModel? {
        val answers = answers
        val isSkiped = answers.size == 0
        if (isSkiped) {
            if (questionModel.skip == null) {
                Toast.makeText(
                    questionActivity, resources.getString(R.string.key_text_free_text_self_survey), Toast.LENGTH_SHORT).show()
                return null
            } else {
                if (questionModel.skip != "1") {
                    Toast.makeText(
                        questionActivity,
                        resources.getString(R.string.key_text_free_text_self_survey),
                        Toast.LENGTH_SHORT
                    ).show()
                    return null
                }
            }
        }

        if (DataSingletonHelper.getInstance().selectStoreModel != null
            && !TextUtils.isEmpty(DataSingletonHelper.getInstance().selectStoreModel.storeId)
        ) {
            storeIdSelected = DataSingletonHelper.getInstance().selectStoreModel.storeId!!
        }

        // date defaults
        val dd = if (selectedDate != null) {
            selectedDate
        } else {
            "${if (calendar[Calendar.DAY_OF_MONTH] < 10) {
                "0" + calendar[Calendar.DAY_OF_MONTH] 
            } else { 
                "" + calendar[Calendar.DAY_OF_MONTH] 
            }}/${if (calendar[Calendar.MONTH] < 9) {
                "0" + (calendar[Calendar.MONTH] + 1)
            } else {
                "" + (calendar[Calendar.MONTH] + 1)
            }}/${calendar[Calendar.YEAR]}"
        }

        val questionTypeId = questionModel.inputtype
        val imageOnly = questionModel.imageonly.toString()

        val categoryId = questionModel.categoryid
        val typeFilter = questionModel.typeFilter
        val questionId = questionModel.questionId
        val end = questionModel.endQuestion.toString()

        val type = questionModel.type
        val delivery_type = questionModel.delivery_type
        // The currency is read after answers has pruned the list, so it comes from the first item
        // that remains.
        val currency = if (questionModel.chosenItems != null && questionModel.chosenItems.isNotEmpty() && questionModel.chosenItems[0] != null)
            questionModel.chosenItems[0]!!.price_unit else null

        val expected_delivery_date = getExpectedDeliveryDate()
        val delivery_date = getDeliveryDate()
        val audio_answer = mQuestionModel.currentAudioName
        val questions = PostAnswerQuestionModel(
            dd!!, questionTypeId, imageOnly, categoryId, typeFilter,
            questionId, end, answers, type, delivery_type,
            currency,
            expected_delivery_date,
            delivery_date,
            storeIdSelected, null, audio_answer
        )

        selectedDate?.also {
            questions.selectedDate = KotlinHelper.formatSelectedDate(it)
        }

        currentDate?.also {
            questions.currentDate = it
        }

        // Offline, generate_order_id "1" builds an order id from the saved userid, the letter "O"
        // and the current epoch seconds. Otherwise a non-empty redo id is used. Online, only a
        // redo id can set order_id.
        if (isDoingTaskOffline) {
            if ("1" == questionModel.generate_order_id) {
                questions.order_id = AppHelper.sp.getString("userid", "") + "O" + System.currentTimeMillis() / 1000
            } else if (!TextUtils.isEmpty(data_redo_order_id)) {
                data_redo_order_id?.apply {
                    questions.order_id = this
                }
            }
        } else {
            if (!TextUtils.isEmpty(data_redo_order_id)) {
                data_redo_order_id?.apply {
                    questions.order_id = this
                }
            }
        }
        questions.isSkiped = if (isSkiped) "1" else "0"
        var postAnswerModel: PostAnswerModel? = null
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            val basicquestionfilter =
                if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter))
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                else ""

            val lastquestion = questionModel.lastquestion
            val userid = AppHelper.sp.getString("userid", "")
            val totalquestion = questionModel.totalquestion.toString()
            val surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid
            val existingproductid = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid
            val questionAnswered =
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered
                    ?: emptyArray()
            val businesspanelistid = DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid
            val existingproduct = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct
            val parentsurveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid
            val store_uuid = AppHelper.sp.getString("curStoreLocationId", "0")
            val recordId = DataSingletonHelper.getInstance().recordId

            val record_uuid = DataSingletonHelper.getInstance().rd_id
            postAnswerModel = PostAnswerModel(
                lastquestion,
                userid,
                totalquestion,
                basicquestionfilter,
                questions,
                surveyid,
                existingproductid,
                questionAnswered,
                businesspanelistid,
                existingproduct,
                parentsurveyid,
                store_uuid,
                recordId,
                record_uuid
            )

            postAnswerModel.delivery_type = DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type
            // The model is saved first. It is then handed to the multiple-question callback when
            // the activity shows several questions at once, and otherwise to
            // getContradictionMessage.
            saveToDatabase(postAnswerModel)

            if (questionActivity.isMultipleQuestionAtOne && multipleQuestionCallback != null) {
                multipleQuestionCallback.onSubmit(postAnswerModel)
            } else {
                getContradictionMessage(mQuestionModel, postAnswerModel)
            }
        }
        return postAnswerModel
    }

    /**
     * check answer is change
     *
     * @return
     */
    override fun isAnswerChanged(): Boolean {
        if (mQuestionModel == null) {
            return false
        }
        val questionAnsweredModel = AppHelper.dbHelper.getQuestionAnswer(
            mQuestionModel.surveyId, mQuestionModel.questionId
        ) ?: return false
        val savedAnswer = Gson().fromJson(questionAnsweredModel.useranswer, PostAnswerQuestionModel::class.java)
        val answers = answers
        if (answers.size > 0 && savedAnswer.answers != null && savedAnswer.answers!!.size > 0) {
            if (answers.size != savedAnswer.answers!!.size) {
                return true
            }
            var skuChanged: Boolean
            for (answer in answers) {
                skuChanged = false
                for (savedItem in savedAnswer.answers) {
                    if (AppUtils.isSameProduct(answer, savedItem)) {
                        if (!AppUtils.isSameStrValue(
                                answer!!.number,
                                savedItem!!.number
                            ) || !AppUtils.isSameStrValue(answer.price_custom, savedItem.price_custom)
                        ) {
                            return true
                        }
                        skuChanged = true
                        break
                    }
                }
                if (!skuChanged) {
                    return true
                }
            }
            return false
        }
        return answers.size > 0 || savedAnswer.answers != null && savedAnswer.answers!!.size > 0
    }

    /**
     * On selected change count item
     *
     * @param subCategoryChild
     */
    override fun onItemChange(subCategoryChild: com.torraro.retail.models.sellThroughModel.SubCategoryChild?) {
        try {
            if (subCategoryChild != null) {
                if (questionModel.isMultiCountSupport) {
                    if (subCategoryChild.unit == 0.0 && subCategoryChild.days == 0.0 && questionModel.chosenItems != null) {
                        deleteChooseById(subCategoryChild.id, subCategoryChild.brandid)
                    }
                    else if (!findAndUpdateChooseById(subCategoryChild)) {
                        if (subCategoryChild.unit > 0.0 || subCategoryChild.days > 0.0) {
                            questionModel.chosenItems.add(
                                subCategoryChild
                            )
                        }
                    }
                } else {
                    if (subCategoryChild.unit == 0.0 && questionModel.chosenItems != null) {
                        deleteChooseById(subCategoryChild.id, subCategoryChild.brandid)
                    }
                    else if (!findAndUpdateChooseById(subCategoryChild)) {
                        if (subCategoryChild.unit > 0) {
                            questionModel.chosenItems.add(
                                subCategoryChild
                            )
                        }
                    }
                }

                answerChange()
                calTotalAmount(questionModel)
                calculateAndShowTotalPacks(poAdapter.getCurrentData())
                calculateAndShowTotalKgs(poAdapter.getCurrentData())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * continue next question
     *
     * @param postAnswerModel
     * @param isNext
     */
    override fun continueNextQuestion(postAnswerModel: PostAnswerModel?, isNext: Boolean) {
        if (postAnswerModel != null) {
            // save to database
            val quDataModel = QuestionDataModel()
            val questions = postAnswerModel.questions
            quDataModel.pubdate = questions.pubdate
            quDataModel.surveyid = postAnswerModel.surveyid
            quDataModel.panelistid = postAnswerModel.panelistid
            quDataModel.questionid = questions.questionid

            var gSonBuilder = Gson()
            // Without a redo order id, the serializer comes from getGSonBuilder given the field
            // name order_id instead of a plain Gson.
            if (TextUtils.isEmpty(data_redo_order_id)) {
                gSonBuilder = getGSonBuilder(arrayOf("order_id"))
            }
            quDataModel.useranswer = gSonBuilder.toJson(postAnswerModel.questions)
            quDataModel.finalcheck =
                if (questionModel.finalCheck == null || questionModel.finalCheck == "") "0" else questionModel.finalCheck
            AppHelper.dbHelper.createQuestionRecord(quDataModel)
            for (answer in postAnswerModel.questions.answers) {
                answer.number = StringHelper.removeAllComma(answer.number)
            }

            postAnswerModel.questions.po_comment_content = edit_comment.text.toString()
            if (!isDoingTaskOffline) {
                postAnswerQuestion(postAnswerModel)
            } else {
                val index = questionModel.index
                val isEndSurvey = AppUtils.isEndSurvey(questionModel)
                goNextQuestion(postAnswerModel, index, null, isEndSurvey, questionModel.nextquestion)
            }
        }
    }

    /**
     * Tells listeners this screen is closing, releases the receiver and dismisses a visible
     * address sheet before the fragment is destroyed.
     */
    override fun onDestroy() {
        //send broadcastUpdate
        val updateBroadcastIntent = Intent("sellThroughProductDetailFragment")
        updateBroadcastIntent.putExtra("isOpenFragment", false)
        this.questionActivity.sendBroadcast(updateBroadcastIntent)

        unRegisterReceiver()
        // dismiss bottom sheet address
        if (bottomSheetDeliveryAddress != null && bottomSheetDeliveryAddress!!.isShowing) {
            bottomSheetDeliveryAddress!!.dismiss()
        }
        super.onDestroy()
    }

    /**
     * Calculate total packs
     *
     * @param data
     */
    @SuppressLint("SetTextI18n")
    private fun calculateAndShowTotalPacks(data: List<com.torraro.retail.models.sellThroughModel.SubCategoryChild>?) {
        if (data != null && !data.isEmpty() && checkShowTotalKgAndPack()) {
            var totalResult = 0.0
            for (child in data) {
                if (child!!.unit_box > 0) {
                    var result = child.unit / child.unit_box
                    if (result == 0.0) {
                        result = child.unit_pkg
                    } else {
                        if (questionModel.box_round_method != 0) {
                            result = if (questionModel.box_round_method == 1) {
                                Math.rint(result)
                            } else {
                                Math.floor(result)
                            }
                        }
                    }
                    totalResult += result
                } else {
                    totalResult += child.unit_pkg
                }
            }
            if (totalResult > 0) {
                val tempString = totalResult.toString()
                // The label uses the last item's box_label. A total of zero or less hides the
                // view.
                tv_total_packs!!.text = getString(R.string.key_total) + " " + data[data.size - 1].box_label + "(s): " + StringHelper.convertStringWithComma(
                    tempString,
                    questionModel.allow_decimal
                )
                tv_total_packs!!.setVisibility(View.VISIBLE)
            } else {
                tv_total_packs!!.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Calculate total kgs
     *
     * @param data
     */
    @SuppressLint("SetTextI18n")
    private fun calculateAndShowTotalKgs(data: List<com.torraro.retail.models.sellThroughModel.SubCategoryChild>?) {
        if (data != null && !data.isEmpty() && checkShowTotalKgAndPack()) {
            var totalResult = 0.0
            for (child in data) {
                if (child!!.unit_box > 0) {
                    var result = child.unit_pkg * child.unit_box
                    if (result == 0.0) {
                        result = child.unit.toDouble()
                    } else {
                        result = roundDouble(
                            result,
                            questionModel.allow_decimal,
                            questionModel.getRoundMethod()
                        )
                    }
                    totalResult += result
                } else {
                    totalResult += child.unit.toDouble()
                }
            }
            if (totalResult > 0) {
                val tempString = totalResult.toString()
                // The label uses the last item's unit_label. A total of zero or less hides the
                // view.
                tv_total_kgs!!.text = getString(R.string.key_total) + " " + data[data.size - 1].unit_label + "(s): " + StringHelper.convertStringWithComma(
                    tempString,
                    questionModel.allow_decimal
                )
                tv_total_kgs!!.setVisibility(View.VISIBLE)
            } else {
                tv_total_kgs!!.setVisibility(View.GONE)
            }
        }
    }

    /**
     * A negative decimalPlace throws IllegalArgumentException. The value passes through its
     * toString form, so BigDecimal rounds the printed decimal rather than the exact binary double.
     */
    private fun roundDouble(value: Double, decimalPlace: Int, mode: RoundingMode): Double {
        if (decimalPlace < 0) {
            throw IllegalArgumentException()
        }
        // Every mode goes through the decimal text: UP rounds away from zero and DOWN toward zero,
        // so 7.5 gives 8 under UP and 7 under DOWN, and HALF_EVEN turns 6.5 into 6.
        // UNNECESSARY throws ArithmeticException on any fraction.
        return BigDecimal(value.toString()).setScale(0, mode).toDouble()
    }

    /**
     * check show total kg and pack
     */
    private fun checkShowTotalKgAndPack(): Boolean {
        // True only when categoryid equals "73" and delivery_type is 1.
        return questionModel.categoryid == "73" && questionModel.delivery_type == 1
    }
}
