/*
 * Shows the confirm step of a multi-price purchase-order question: the chosen products, pack,
 * weight and money totals, delivery date and address, an optional order id, an agent comment and
 * an optional point-exchange panel. The question model comes from the fragment arguments, and
 * getDataBundle wires every view from it. Adapter edits come back through onItemChange, which
 * keeps questionModel.chosenItems current, recomputes totals and may request points again. Tapping
 * complete validates the items, then checkAndSubmitResponse turns chosenItems into a
 * PostAnswerModel through getAnswers, and continueNextQuestion stores the record and posts it
 * online or moves on offline. Broadcasts named "sellThroughProductDetailFragment" carry
 * isOpenFragment so the product detail screen knows whether this screen is open.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.owner.torraro.R
import com.torraro.retail.database.bean.QuestionDataModel
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.invisible
import com.torraro.retail.extension.sp
import com.torraro.retail.extension.visible
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POMultiplePriceAdapter
import com.torraro.retail.models.BlueAccountItem
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.StringHelper
import com.google.gson.Gson

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_sell_through_confirm.*

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.runOnUiThread

import unnamed.DecimalTextWatcher2

/**
 * Receives product edits through SellThroughItemChangeListener and address choices through
 * BottomSheetDeliveryAddress.UpdateAddressListener. Many members it uses, such as
 * questionActivity, mQuestionModel, calendar and expected_delivery_date, come from
 * BaseQuestionFragment.
 */
class POMultiPriceConfirmFragment : BaseQuestionFragment(), SellThroughItemChangeListener,
    BottomSheetDeliveryAddress.UpdateAddressListener {
    /**
     * Created in initAdapter. onItemChange reads getCurrentData from it, so an item change must
     * not arrive before initAdapter has run.
     */
    lateinit var poAdapter: POMultiplePriceAdapter
    /**
     * Location id of the delivery address that is sent. It is set by loadStoreAddress, and the
     * store id of DataSingletonHelper.selectStoreModel overrides it when an answer is built.
     */
    private var storeIdSelected = ""
    internal lateinit var questionModel: QuestionModel
    private var bottomSheetDeliveryAddress: BottomSheetDeliveryAddress? = null
    /**
     * Guards against registering or unregistering onBackClickedReceiver twice; registerReceiver
     * and unRegisterReceiver flip it.
     */
    private var isRegisterReceiver = false
    /**
     * Lazily built so the filter and receiver exist only once, when onCreate registers them.
     */
    private val onBackClickedFilter: IntentFilter by lazy { IntentFilter("onBackClicked") }
    private val onBackClickedReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Tell the product detail screen that this confirm screen is closing
                val closeIntent = Intent("sellThroughProductDetailFragment")
                closeIntent.putExtra("isOpenFragment", false)
                questionActivity.sendBroadcast(closeIntent)
            }
        }
    }
    /**
     * Filled from model.pubdate. When it is null, checkAndSubmitResponse builds a dd/MM/yyyy date
     * from the base calendar instead.
     */
    private var selectedDate: String? = null
    /**
     * Copied from model.currentDate and set on the posted answer only when it is present.
     */
    private var currentDate: String? = null
    /**
     * Order id typed by the user, taken from et_order_id on complete. When it is empty, no order
     * id is attached online and the record is serialized through getGSonBuilder with "order_id".
     */
    private var data_redo_order_id: String? = null
    /**
     * Point-exchange state. It is internal so code outside the class can set it, and every use
     * here is null-safe, so a null item leaves the panel as it is.
     */
    internal var blueAccountItem: BlueAccountItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so the back broadcast is heard for the
        // fragment's whole life, not just while its view exists.
        registerReceiver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_sell_through_confirm,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared on each new view so an id typed before a view rebuild does not leak into the
        // next submit.
        data_redo_order_id = null
        // Builds the whole screen; checkToShowBlue and getBluePoint below rely on questionModel
        // being set here.
        getDataBundle()
        checkToShowBlue()
        // Points are requested up front only for delivery_type 1 when the point feature is on;
        // onItemChange repeats this after every edit.
        if (AppHelper.isUseBlue()) {
            if (questionModel.delivery_type == 1) {
                getBluePoint()
            }
        }
    }

    private fun onCompleteClicked() {
        AppHelper.hideKeyboard(questionActivity)
        // A skippable question (skip "1") passes with no items; otherwise a null list or any item
        // with both unit and unit_pkg at zero shows the alert and stops.
        if (!checkSkipAble()) {
            if (questionModel.chosenItems == null) {
                DialogUtils.showAlertDialogOneButton(
                    questionActivity,
                    this.getString(R.string.key_text_free_text_self_survey),
                    null,
                    true
                )
                return
            } else if (questionModel.chosenItems != null) {
                if (!isValidAnswer(questionModel.chosenItems)) {
                    DialogUtils.showAlertDialogOneButton(
                        questionActivity,
                        this.getString(R.string.key_text_free_text_self_survey),
                        null,
                        true
                    )
                    return
                }
            }
        }

        // For order_id "1" with the order row visible and the box checked, an empty typed id
        // blocks submission.
        if (questionModel.order_id == "1") {
            run orderCheck@{
                if (ll_order.visibility == View.VISIBLE) {
                    if (ctv_yes_no.isChecked) {
                        val orderId = et_order_id.text.toString().trim()
                        if (orderId.isEmpty()) {
                            DialogUtils.showAlertDialogOneButton(
                                questionActivity,
                                getString(R.string.key_input_order_id),
                                null,
                                true
                            )
                            // Leaves only the run block, so nothing is submitted on this path.
                            return@orderCheck
                        }
                    }
                }
                // Captured before submitting so checkAndSubmitResponse can put it on the answer as
                // order_id.
                data_redo_order_id = et_order_id.text.toString()
                checkAndSubmitResponse(true)
            }
        } else {
            checkAndSubmitResponse(true)
        }

        // Tells the product detail screen that this confirm screen is closing.
        val intent = Intent("sellThroughProductDetailFragment")
        intent.putExtra("isOpenFragment", false)
        questionActivity.sendBroadcast(intent)
    }

    private fun initListening() {
        // The only action bound here; other listeners are set in initAdapter, initView and
        // initBlueInfo.
        tv_complete.setOnClickListener { onCompleteClicked() }
    }

    /**
     * Binds the product list to chosenItems, sizes the list, sets up the order id checkbox and
     * shows the pack and weight totals.
     */
    private fun initAdapter(currentQuestionModel: QuestionModel) {
        Log.e(TAG, "Init adapter")
        poAdapter =
            POMultiplePriceAdapter(true, currentQuestionModel, this)

        rv_product.layoutManager = LinearLayoutManager(questionActivity)
        rv_product.isNestedScrollingEnabled = false
        rv_product.adapter = poAdapter
        // The adapter gets a copy, so later changes to chosenItems do not reach the adapter's list
        // through this reference.
        val data = arrayListOf<SubCategoryChild>()
        data.addAll(currentQuestionModel.chosenItems)
        // With three or more items the list gets a fixed 600sdp height and scrolls itself; with up
        // to two it wraps its content and lets the parent scroll.
        if (data.size > 2) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.height = resources.getDimensionPixelSize(R.dimen._600sdp)
            rv_product.layoutParams = layoutParams
            rv_product.isNestedScrollingEnabled = true
        } else {
            rv_product.isNestedScrollingEnabled = false
        }
        // Gives every row the same label width so the price columns line up.
        poAdapter.maxWidthLabelUnit = getMaxWidthLabelUnit(data)
        poAdapter.updateData(data)
        // An order id filled in by getDataBundle from redo data checks the box; otherwise it
        // starts unchecked and the field is disabled.
        ctv_yes_no.setChecked(et_order_id.text.isNotEmpty())
        controlOrderIdUi(ctv_yes_no.isChecked)
        ctv_yes_no.setOnCheckedChangeListener { buttonView, isChecked ->
            controlOrderIdUi(isChecked)
        }
        // The order row shows only when the id is typed by the user (order_id "1") and not
        // generated (generate_order_id "0").
        val isShowOrderID = "0" == currentQuestionModel.generate_order_id
                && "1" == currentQuestionModel.order_id
        ll_order.visibility = if (isShowOrderID) View.VISIBLE else View.GONE
        // Both totals return early unless checkShowTotalKgAndPack holds.
        calculateAndShowTotalPacks(poAdapter.getCurrentData())
        calculateAndShowTotalKgs(poAdapter.getCurrentData())
    }

    /**
     * Despite the parameter name, true enables the field at full opacity; false disables it,
     * clears any typed id and dims it to half opacity.
     */
    private fun controlOrderIdUi(noOrderId: Boolean) {
        et_order_id.isEnabled = noOrderId
        if (noOrderId) {
            et_order_id.alpha = 1f
        } else {
            et_order_id.setText("")
            et_order_id.alpha = 0.5f
        }
    }

    /**
     * Builds each item's "price_unit/label" text, using unit_label when unit is positive and
     * box_label when only unit_box is positive, and measures the longest one at 10sp. For example,
     * "VND/kg" beats "VND/g" by length.
     */
    private fun getMaxWidthLabelUnit(products: List<SubCategoryChild>): Float {
        var maxLabelMockup = ""
        products.forEach {
            var label = ""
            if (it.unit > 0) {
                label = "${it.price_unit}/${it.unit_label}"
            } else if (it.unit_box > 0) {
                label = "${it.price_unit}/${it.box_label}"
            }
            // The longest label is chosen by character count, not by measured width.
            if (label.length > maxLabelMockup.length) {
                maxLabelMockup = label
            }
        }
        val paint = TextPaint()
        paint.textSize = 10f.sp
        return paint.measureText(maxLabelMockup)
    }

    /**
     * Sets up the total amount, delivery date picker, delivery address, comment box and their
     * visibility flags from the question model.
     */
    private fun initView(currentQuestionModel: QuestionModel) {
        val showTotalAmount = "1" == currentQuestionModel.show_total_amount
        if (showTotalAmount) {
            calTotalAmount(currentQuestionModel)
            showTotalAmount(true)
        } else {
            showTotalAmount(false)
        }
        ll_confirm_expand.visible()
        try {
            // expected_delivery_date wins over delivery_date when present; both are read as
            // yyyy-MM-dd.
            if (!TextUtils.isEmpty(currentQuestionModel.expected_delivery_date)) {
                expected_delivery_date = currentQuestionModel.expected_delivery_date
            } else {
                expected_delivery_date = currentQuestionModel.delivery_date
            }
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date: Date?
            if (isDoingTaskOffline()) {
                val nextDay =
                    if (TextUtils.isEmpty(currentQuestionModel.delivery_days_next)) "0" else currentQuestionModel.delivery_days_next
                expected_delivery_date = format.format(Date())
                date = AppUtils.addDays(format.parse(expected_delivery_date), nextDay.toInt())
            } else {
                date = format.parse(expected_delivery_date)
            }
            // The display pattern comes from date_format, or dd-MM-yyyy when it is empty.
            val patternDisplay = if (TextUtils.isEmpty(currentQuestionModel.date_format) ) "dd-MM-yyyy" else currentQuestionModel.date_format
            val formatter = SimpleDateFormat(patternDisplay, Locale.US)
            if (date != null) {
                edit_delivery_date.setText(formatter.format(date))
                // The picker's minimum is the computed date, so earlier days cannot be picked.
                var minDate = date.time
                edit_delivery_date.setOnClickListener {
                    // The picker opens on the base fragment's calendar, not on the date shown in
                    // the field.
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH)
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    val dialog = DatePickerDialog(
                        questionActivity,
                        myDateListener,
                        year,
                        month,
                        day
                    )
                    val datePicker = dialog.datePicker
                    datePicker.minDate = minDate

                    dialog.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Not focusable, so a tap runs the click listener and opens the picker instead of the
        // keyboard.
        edit_delivery_date.isFocusable = false
        ll_delivery_date.visibility =
            if ("1" == currentQuestionModel.show_delivery_date) View.VISIBLE else View.GONE
        // The address row shows only when the question carries at least one store address.
        if (currentQuestionModel.store_addresses != null && currentQuestionModel.store_addresses.size > 0) {
            bottomSheetDeliveryAddress = BottomSheetDeliveryAddress(
                questionActivity,
                currentQuestionModel.store_addresses,
                storeIdSelected
            )
            tv_edit.setOnClickListener {
                if (bottomSheetDeliveryAddress != null) {
                    bottomSheetDeliveryAddress!!.setStoreIdSelected(storeIdSelected)
                    bottomSheetDeliveryAddress!!.setUpdateAddressListener(this)
                    bottomSheetDeliveryAddress!!.show()
                }
            }
            // storeTracking is used when it parses to a positive integer; otherwise the first
            // address is the default.
            storeIdSelected = if (!TextUtils.isEmpty(currentQuestionModel.storeTracking)
                && Integer.valueOf(currentQuestionModel.storeTracking) > 0
            ) {
                currentQuestionModel.storeTracking
            } else {
                currentQuestionModel.store_addresses[0].storelocationid
            }

            // Writes the name and address of the matching entry into the row.
            loadStoreAddress(storeIdSelected)

            rl_select_address.visible()
            tv_address_title.visible()
            //load default add when selectStoreModel not null
            if (DataSingletonHelper.getInstance().selectStoreModel != null) {
                // A store already selected in DataSingletonHelper locks the address: the row is
                // dimmed and disabled, and that store's name and address replace the ones just
                // loaded.
                tv_address_title.alpha = 0.5f
                rl_select_address.alpha = 0.5f
                rl_select_address.isEnabled = false
                tv_edit.isEnabled = false
                tv_store_name.text = DataSingletonHelper.getInstance().selectStoreModel.storeName
                tv_address.text = DataSingletonHelper.getInstance().selectStoreModel.address
            }
        } else {
            rl_select_address.gone()
            tv_address_title.gone()
        }
        // The comment label and box show only when po_comment is "1"; the saved comment text is
        // restored either way.
        tv_agent_comment.visibility =
            if ("1" == currentQuestionModel.po_comment) View.VISIBLE else View.GONE
        edit_comment.visibility =
            if ("1" == currentQuestionModel.po_comment) View.VISIBLE else View.GONE
        edit_comment.setText(currentQuestionModel.po_comment_content)
    }

    /**
     * Writes the picked date as dd-MM-yyyy. monthOfYear counts from 0, so day 5 with monthOfYear 2
     * becomes "05-03-" plus the year.
     */
    private val myDateListener =
        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            edit_delivery_date.setText(
                "${if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth}-${if (monthOfYear < 9) "0${monthOfYear + 1}" else monthOfYear + 1}-$year"
            )
            // Keeps expected_delivery_date in the same dd-MM-yyyy text that
            // getExpectedDeliveryDate parses.
            expected_delivery_date = edit_delivery_date.text.toString()
        }

    /**
     * Called by the address sheet after the user picks another store location.
     */
    override fun onUpdate(storeIdSelected: String) {
        loadStoreAddress(storeIdSelected)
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
     * Reads the serialized QuestionModel argument and sets up every view from it; nothing happens
     * if the argument is missing or of another type.
     */
    private fun getDataBundle() {
        val model = arguments?.getSerializable("question")
        if (model != null && model is QuestionModel) {
            questionModel = model
            mQuestionModel = model
            val isOrderID = "1" == questionModel.order_id
            if (isOrderID) {
                // A redo order id is restored only when it is not blank and not "false" or "0".
                if (!TextUtils.isEmpty(questionModel.data_redo_order_id) &&
                    questionModel.data_redo_order_id.trim { it <= ' ' }.isNotEmpty()
                    && "false" != model.data_redo_order_id && "0" != model.data_redo_order_id
                ) {
                    et_order_id.setText(model.data_redo_order_id)
                }
                showLLOrder()
            } else {
                hideLLOrder()
            }
            // Replaces "<=" with HTML entities so fromHtml shows the text instead of reading it as
            // markup.
            tv_question_name.text =
                Html.fromHtml(
                    model.name?.replace("<=".toRegex(), "&#60;&#61;")
                )
            if (DataSingletonHelper.getInstance().taskImage != null) {
                AppUtils.loadImageToImageView(
                    questionActivity, requireView().findViewById<android.widget.ImageView>(R.id.iv_pic_survey),
                    DataSingletonHelper.getInstance().taskImage, true
                )
            }
            // The heading tells whether any product was chosen.
            if (model.chosenItems != null && !model.chosenItems.isEmpty()) {
                tv_confirm.text = getString(R.string.key_confirm_order)
            } else {
                tv_confirm.text = getString(R.string.key_dont_have_order)
            }
            // Announces that this screen is open; onCompleteClicked, the back receiver and
            // onDestroy send the matching false.
            val intent = Intent("sellThroughProductDetailFragment")
            intent.putExtra("isOpenFragment", true)
            questionActivity.sendBroadcast(intent)
            // Order matters: initAdapter reads et_order_id, which was filled above, and initView
            // needs the adapter-side state already in place.
            initAdapter(model)
            saveRedoData()
            initView(model)
            initListening()
            initBlueInfo()
            // pubdate and currentDate are copied only when present, so earlier values stay
            // otherwise.
            model.pubdate?.let {
                selectedDate = it
            }
            model.currentDate?.let {
                currentDate = it
            }
        }
    }

    /**
     * Updates storeIdSelected and shows the first address whose storelocationid matches; with no
     * match the text stays as it was.
     */
    private fun loadStoreAddress(storelocationid: String) {
        storeIdSelected = storelocationid
        for (storeAddress in questionModel.store_addresses) {
            if (storeAddress.storelocationid == storelocationid) {
                tv_address.text = storeAddress.address
                tv_store_name.text = storeAddress.name
                break
            }
        }
    }

    /**
     * Turns chosenItems into answer rows and prunes items with no quantity from chosenItems in
     * place. Callers such as isAnswerChanged and getBluePoint therefore change the list as a side
     * effect.
     */
    private fun getAnswers(): ArrayList<PostAnswerAnswerModel> {
        val answer = ArrayList<PostAnswerAnswerModel>()
        if (questionModel.chosenItems != null) {
            var i = 0
            while (i < questionModel.chosenItems.size) {
                // Items with both unit and unit_pkg at zero or below are removed below without
                // advancing i, so the next item shifts into this index.
                if (questionModel.chosenItems[i].unit > 0
                    || questionModel.chosenItems[i].unit_pkg > 0
                ) {
                    val postAnswerAnswerModel = PostAnswerAnswerModel(
                        questionModel.chosenItems[i].getBrandid(),
                        questionModel.chosenItems[i].id,
                        questionModel.chosenItems[i].unit.toString(),
                        null
                    )
                    // A missing gross price falls back to init_price and is written back onto the
                    // item.
                    if (questionModel.chosenItems[i].price_gross == null || questionModel.chosenItems[i].price_gross == "") {
                        questionModel.chosenItems[i].price_gross = questionModel.chosenItems[i].init_price
                    }
                    // Price order: a positive priceCustom, else price_box when packs are ordered,
                    // else price_gross.
                    val priceValue = when {
                        questionModel.chosenItems[i].priceCustom > 0 -> {
                            questionModel.chosenItems[i].priceCustom.toString()
                        }
                        questionModel.chosenItems[i].unit_pkg > 0 -> {
                            questionModel.chosenItems[i].price_box
                        }
                        else -> {
                            questionModel.chosenItems[i].price_gross
                        }
                    }

                    val valPrice = AppUtils.convertStringToDouble(priceValue)
                    // The baseline is price_box for packs and init_price otherwise; a differing
                    // sent price is reported as a custom price.
                    val valInitPrice = if (questionModel.chosenItems[i].unit_pkg > 0) {
                        questionModel.chosenItems[i].price_box
                    } else {
                        questionModel.chosenItems[i].init_price
                    }.let { value -> AppUtils.convertStringToDouble(value) }

                    // For example, init_price "10000" with priceCustom 12000 and no packs differ,
                    // so price_custom carries the custom text and price_custom_box is null.
                    if (valPrice != valInitPrice) {
                        if (questionModel.chosenItems[i].unit_pkg > 0) {
                            postAnswerAnswerModel.price_custom_box = priceValue
                            postAnswerAnswerModel.price_custom = null
                        } else {
                            postAnswerAnswerModel.price_custom = priceValue
                            postAnswerAnswerModel.price_custom_box = null
                        }
                    } else {
                        postAnswerAnswerModel.price_custom = null
                    }

                    // The real price is always sent, in the box field for packs or the unit field
                    // otherwise.
                    if (questionModel.chosenItems[i].unit_pkg > 0) {
                        postAnswerAnswerModel.real_price_box = priceValue
                    } else {
                        postAnswerAnswerModel.real_price = priceValue
                    }

                    if (questionModel.chosenItems[i].unit_box > 0) {
                        postAnswerAnswerModel.unit_box = questionModel.chosenItems[i].unit_box
                    }
                    // number_box is always set, even "0.0" when no packs are ordered; unit_box is
                    // copied only when positive.
                    postAnswerAnswerModel.number_box = questionModel.chosenItems[i].unit_pkg.toString()

                    answer.add(postAnswerAnswerModel)
                } else {
                    // Removed without incrementing so the shifted element is checked next.
                    questionModel.chosenItems.removeAt(i)
                    continue
                }
                i++
            }
        }
        return answer

    }

    /**
     * Returns the delivery date in yyyy-MM-dd for the API. It also stores the raw field text, or
     * delivery_date, in expected_delivery_date.
     */
    private fun getExpectedDeliveryDate(): String {
        expected_delivery_date = if (!TextUtils.isEmpty(edit_delivery_date.text.toString())) {
            edit_delivery_date.text.toString()
        } else {
            questionModel.delivery_date
        }
        var dateRequestApi = ""
        // Field text is parsed as dd-MM-yyyy; text in another date_format pattern fails to parse
        // and is only logged.
        if (!TextUtils.isEmpty(edit_delivery_date.text.toString())) {
            try {
                val dateFormatObject =
                    SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val newStringDate =
                    dateFormatObject.parse(edit_delivery_date.text.toString())
                val dateFormatApi =
                    SimpleDateFormat("yyyy-MM-dd", Locale.US)
                dateRequestApi = if (newStringDate != null) {
                    dateFormatApi.format(newStringDate)
                } else {
                    ""
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Any empty or failed conversion falls back to the model's delivery_date.
        if (TextUtils.isEmpty(dateRequestApi)) {
            dateRequestApi = questionModel.delivery_date
        }
        return dateRequestApi
    }

    /**
     * Online it starts from delivery_date; offline from today plus delivery_days_next. It then
     * converts a dd-MM-yyyy value to yyyy-MM-dd.
     */
    private fun getDeliveryDate(): String {
        var deliveryDate = ""
        deliveryDate = if (!isDoingTaskOffline()) {
            questionModel.delivery_date
        } else {
            try {
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                // An empty delivery_days_next yields the literal "0", which skips conversion below
                // and is returned as is.
                if (questionModel.delivery_days_next == null || questionModel.delivery_days_next.isEmpty()) {
                    "0"
                } else {
                    calendar.add(
                        Calendar.DATE,
                        questionModel.delivery_days_next.toInt()
                    )
                    SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.time)
                }
            } catch (e: Exception) {
                ""
            }
        }
        // For example, offline with delivery_days_next "1", tomorrow in dd-MM-yyyy is reformatted
        // to yyyy-MM-dd.
        if (!TextUtils.isEmpty(deliveryDate) && "0" != deliveryDate) {
            try {
                var dateFormat =
                    SimpleDateFormat("dd-MM-yyyy", Locale.US)
                val newStringDate = dateFormat.parse(deliveryDate)
                dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                if (newStringDate != null) {
                    deliveryDate = dateFormat.format(newStringDate)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // A thrown error above leaves "", so the model's delivery_date is returned.
        if (TextUtils.isEmpty(deliveryDate)) {
            deliveryDate = questionModel.delivery_date
        }
        return deliveryDate
    }

    /**
     * Removes only the first item matching both id and brand; the break keeps the fixed len from
     * running past the shrunken list.
     */
    private fun deleteChooseById(id: String, brandId: String) {
        var i = 0
        val len = questionModel.chosenItems.size
        while (i < len) {
            if (questionModel.chosenItems[i].getBrandid() == brandId &&
                questionModel.chosenItems[i].id == id
            ) {
                questionModel.chosenItems.removeAt(i)
                break
            }
            i++
        }
    }

    /**
     * Replaces the matching chosen item with the edited one, which also moves it to the end of the
     * list. It returns false when nothing matched so the caller can add the item.
     */
    private fun findAndUpdateChooseById(currentItem: SubCategoryChild): Boolean {
        // A null list is created empty here, so the caller's add works on the next line.
        if (questionModel.chosenItems == null) {
            questionModel.chosenItems = arrayListOf()
            return false
        }
        var i = 0
        val len = questionModel.chosenItems.size
        while (i < len) {
            if (questionModel.chosenItems[i].getBrandid() == currentItem.getBrandid()
                && questionModel.chosenItems[i].id == currentItem.id
            ) {
                // Remove then append, not set, so the item's position changes.
                questionModel.chosenItems.removeAt(i)
                questionModel.chosenItems.add(currentItem)
                Log.e("MANDB", "findAndupdateChooseById-> updated")
                return true
            }
            i++
        }
        return false
    }

    /**
     * Builds the answer from the current items, dates, address and order id, saves it, then passes
     * it to the multi-question callback or the contradiction check. It returns null when
     * validation fails or no current task is set.
     */
    override fun checkAndSubmitResponse(isOffline: Boolean): PostAnswerModel? {
        val answer = getAnswers()
        var isSkiped = false
        // With no answer rows, skip "1" submits a skipped answer; skip null or any other value
        // shows a toast and stops.
        if (answer.size == 0) {
            if (questionModel.skip == null) {
                Toast.makeText(
                    questionActivity,
                    this.resources.getString(R.string.key_text_free_text_self_survey),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            } else if ("1" == questionModel.skip) {
                isSkiped = true
            } else {
                Toast.makeText(
                    questionActivity,
                    this.resources.getString(R.string.key_text_free_text_self_survey),
                    Toast.LENGTH_SHORT
                ).show()
                return null
            }
        }
        // A store picked in DataSingletonHelper overrides the address chosen on this screen.
        if (DataSingletonHelper.getInstance().selectStoreModel != null
            && !TextUtils.isEmpty(DataSingletonHelper.getInstance().selectStoreModel.storeId)
        ) {
            storeIdSelected = DataSingletonHelper.getInstance().selectStoreModel.storeId
        }
        // This local shadows the field: the field (pubdate) is used when present, else today from
        // the base calendar as dd/MM/yyyy, for example "07/03/" plus the year.
        val selectedDate = selectedDate
            ?: ("${if (calendar.get(Calendar.DAY_OF_MONTH) < 10) "0" + calendar.get(Calendar.DAY_OF_MONTH) else calendar.get(
                Calendar.DAY_OF_MONTH
            )}"
                    + "/${if (calendar.get(Calendar.MONTH) < 9) "0" + (calendar.get(Calendar.MONTH) + 1) else calendar.get(
                Calendar.MONTH
            ) + 1}"
                    + "/" + calendar.get(Calendar.YEAR))

        val answerAnswerModel = PostAnswerQuestionModel(
            selectedDate,
            questionModel.inputtype,
            questionModel.imageonly.toString() + "",
            questionModel.categoryid,
            questionModel.typeFilter,
            questionModel.getQuestionId(),
            questionModel.endQuestion.toString() + "",
            answer,
            questionModel.getType(),
            questionModel.delivery_type,
            if (!questionModel.chosenItems.isEmpty()) questionModel.chosenItems?.get(0)?.price_unit else "",
            getExpectedDeliveryDate(),
            getDeliveryDate(),
            storeIdSelected,
            null,
            mQuestionModel.currentAudioName
        )
        // A present pubdate is reformatted by KotlinHelper.formatSelectedDate and replaces the
        // date set in the constructor.
        this.selectedDate?.let {
            answerAnswerModel.selectedDate = KotlinHelper.formatSelectedDate(it)
        }
        currentDate?.let {
            answerAnswerModel.currentDate = it
        }

        // Offline orders with generate_order_id "1" get "<userid>O<epoch seconds>". For example,
        // userid "42" at T ms gives "42O" + T/1000. Otherwise a typed redo id is sent.
        if (isDoingTaskOffline() && "1" == questionModel.generate_order_id) {
            answerAnswerModel.order_id = AppHelper.sp.getString("userid", "")
                .toString() + "O" + System.currentTimeMillis() / 1000
        } else if (!TextUtils.isEmpty(data_redo_order_id)) {
            answerAnswerModel.order_id = data_redo_order_id
        }
        // The skip flag is sent as the text "1" or "0".
        if (isSkiped) {
            answerAnswerModel.isSkiped = "1"
        } else {
            answerAnswerModel.isSkiped = "0"
        }
        var postAnswer: PostAnswerModel? = null
        // Without a current task model nothing is saved or sent and null is returned.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            val basicQuestionFilter =
                if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter))
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                else ""
            postAnswer = PostAnswerModel(
                questionModel.lastquestion,
                AppHelper.sp.getString("userid", ""),
                questionModel.totalquestion.toString() + "",
                basicQuestionFilter,
                answerAnswerModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOf(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id
            )
            // Saved before handing off, so the local record exists whichever path follows.
            saveToDatabase(postAnswer)

            // In multi-question mode the callback gets the answer; otherwise the contradiction
            // check runs, which can lead on to continueNextQuestion.
            if (questionActivity.isMultipleQuestionAtOne && multipleQuestionCallback != null) {
                multipleQuestionCallback.onSubmit(postAnswer)
            } else {
                getContradictionMessage(mQuestionModel, postAnswer)
            }
        }
        return postAnswer
    }

    /**
     * Compares current answers with the stored useranswer JSON. It is true when the counts differ
     * or any product's number or price_custom differs or is missing, and false when no record is
     * stored.
     */
    override fun isAnswerChanged(): Boolean {
        if (mQuestionModel != null) {
            val record = AppHelper.dbHelper.getQuestionAnswer(
                mQuestionModel.getSurveyId(),
                mQuestionModel.getQuestionId()
            )
            // A record of "[]" or empty text counts as no saved answer, so it returns false.
            if (record != null && !TextUtils.isEmpty(record.useranswer)
                && "[]" != record.useranswer
            ) {
                val oldPostAnswerQuestionModel = Gson().fromJson(
                    record.useranswer,
                    PostAnswerQuestionModel::class.java
                )
                // getAnswers also prunes zero-quantity items from chosenItems here.
                val newestAnswer = getAnswers()
                if (newestAnswer.size <= 0 && (oldPostAnswerQuestionModel.answers == null || oldPostAnswerQuestionModel.answers.size <= 0)) {
                    return false
                } else if (newestAnswer.size > 0 && (oldPostAnswerQuestionModel.answers != null && oldPostAnswerQuestionModel.answers.size > 0)) {
                    // For example, two stored answers and three current ones differ in count, so
                    // the answer counts as changed without comparing values.
                    if (newestAnswer.size == oldPostAnswerQuestionModel.answers.size) {
                        for (newAnswerItem in newestAnswer) {
                            var isSame = false
                            for (oldAnswerItem in oldPostAnswerQuestionModel.answers) {
                                if (AppUtils.isSameProduct(newAnswerItem, oldAnswerItem)) {
                                    if (AppUtils.isSameStrValue(
                                            newAnswerItem.number,
                                            oldAnswerItem.number
                                        )
                                        && AppUtils.isSameStrValue(
                                            newAnswerItem.price_custom,
                                            oldAnswerItem.price_custom
                                        )
                                    ) {
                                        isSame = true
                                        break
                                    } else {
                                        return true
                                    }
                                }
                            }
                            if (!isSame)
                                return true
                        }
                        return false
                    } else {
                        return true
                    }
                } else {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Keeps chosenItems in step with an edited row: both quantities at zero remove it, otherwise
     * it is replaced or added. Totals and points are then refreshed.
     */
    override fun onItemChange(currentItem: SubCategoryChild?) {
        if (currentItem != null) {
            try {
                // The null check means a null list is never searched here; the else path lets
                // findAndUpdateChooseById create it.
                if (currentItem.unit == 0.0 && currentItem.unit_pkg == 0.0 && questionModel.chosenItems != null) {
                    deleteChooseById(currentItem.id, currentItem.getBrandid())
                } else {
                    // Only items with a positive quantity are added, so a negative edit with no
                    // existing match is dropped.
                    if (!findAndUpdateChooseById(currentItem)) {
                        if (currentItem.unit > 0 || currentItem.unit_pkg > 0)
                            questionModel.chosenItems.add(currentItem)
                    }
                }
                // Totals read the adapter's current data, not chosenItems, for packs and weights.
                answerChange()
                calTotalAmount(questionModel)
                calculateAndShowTotalPacks(poAdapter.getCurrentData())
                calculateAndShowTotalKgs(poAdapter.getCurrentData())
                if (AppHelper.isUseBlue()) {
                    if (questionModel.delivery_type == 1) {
                        getBluePoint()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stores the answer locally as a QuestionDataModel, strips commas from quantities, attaches
     * the comment, then posts it online or moves to the next question offline.
     */
    override fun continueNextQuestion(result: PostAnswerModel?, isLastQuestion: Boolean) {
        if (result != null) {
            val questionDataModel = QuestionDataModel()
            questionDataModel.pubdate = result.questions.pubdate
            questionDataModel.surveyid = result.surveyid
            questionDataModel.panelistid = result.panelistid
            questionDataModel.questionid = result.questions.questionid

            if (AppHelper.isUseBlue()) {
                if (questionModel.delivery_type == 1) {
                    result.redeem_point = blueAccountItem?.blueInputExchange.toString()
                }
            }

            // With no typed order id the JSON goes through getGSonBuilder with "order_id";
            // otherwise plain Gson is used.
            val gson =
                if (TextUtils.isEmpty(data_redo_order_id)) getGSonBuilder(arrayOf("order_id")) else Gson()
            questionDataModel.useranswer = gson.toJson(result.questions)
            if (questionModel.finalCheck != null && questionModel.finalCheck != "") {
                questionDataModel.finalcheck = questionModel.finalCheck
            } else {
                questionDataModel.finalcheck = "0"
            }
            AppHelper.dbHelper.createQuestionRecord(questionDataModel)
            // Runs after the record is written, so the stored JSON keeps the original number text
            // and only the sent copy loses its commas, for example "1,200" becomes "1200".
            var i = 0
            val len = result.questions.answers.size
            while (i < len) {
                result.questions.answers[i].number =
                    StringHelper.removeAllComma(result.questions.answers[i].number)
                i++
            }
            // The comment is read at send time and is not part of the stored record.
            result.questions.po_comment_content = edit_comment.text.toString()
            // Offline, goNextQuestion gets the question's index, next question and whether the
            // survey ends here.
            if (!isDoingTaskOffline()) {
                postAnswerQuestion(result)
            } else {
                val index = questionModel.index
                val isEndSurvey = AppUtils.isEndSurvey(questionModel)
                goNextQuestion(result, index, null, isEndSurvey, questionModel.nextquestion)
            }
        }
    }

    override fun initDataQuestion() {}

    /**
     * Announces the close, unregisters the receiver and dismisses an open address sheet before the
     * base teardown.
     */
    override fun onDestroy() {
        val intent = Intent("sellThroughProductDetailFragment")
        intent.putExtra("isOpenFragment", false)
        questionActivity.sendBroadcast(intent)
        unRegisterReceiver()
        if (bottomSheetDeliveryAddress != null && bottomSheetDeliveryAddress!!.isShowing) {
            bottomSheetDeliveryAddress!!.dismiss()
        }
        super.onDestroy()
    }

    /**
     * A null or empty list fails; a skippable question passes; otherwise any item with both unit
     * and unit_pkg at zero fails.
     */
    private fun isValidAnswer(chosenItems: java.util.ArrayList<SubCategoryChild>?): Boolean {
        if (chosenItems == null || chosenItems.size == 0) {
            return false
        } else {
            if (checkSkipAble()) {
                return true
            } else {
                for (item in chosenItems) {
                    if (item.unit == 0.0 && item.unit_pkg == 0.0) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Sums packs over the given items and shows the total with the last item's box_label, or hides
     * it when the sum is zero.
     */
    private fun calculateAndShowTotalPacks(data: List<SubCategoryChild>?) {
        if (data == null || data.isEmpty()) return
        if (!checkShowTotalKgAndPack()) return
        var totalPack = 0.0
        data.forEach { item ->
            val boxPack: Double = if (item.unit_box > 0) {
                // Units divided by units per box, rounded by box_round_method: 0 keeps the
                // fraction, 1 rounds to nearest, other values floor. For example, 25 units with
                // unit_box 10 give 2.5, 3 or 2. A zero result falls back to unit_pkg.
                val innerPack = item.unit / item.unit_box
                if (innerPack == 0.0) item.unit_pkg
                else when (questionModel.box_round_method) {
                    0 -> innerPack
                    1 -> innerPack.roundToInt().toDouble()
                    else -> {
                        kotlin.math.floor(innerPack)
                    }
                }
            } else {
                item.unit_pkg
            }
            totalPack += boxPack
        }
        // Text is set only when the total is positive; decimals follow the question's
        // allow_decimal.
        tv_total_packs.visibility = if (totalPack > 0) {
            tv_total_packs.text =
                "${getString(R.string.key_total)} ${data.last().box_label}(s): ${
                    StringHelper.convertStringWithComma(
                        totalPack.toString(),
                        questionModel.allow_decimal
                    )
                }"
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Sums weight units over the given items and shows the total with the last item's unit_label,
     * or hides it when the sum is zero.
     */
    private fun calculateAndShowTotalKgs(data: List<SubCategoryChild>?) {
        if (data == null || data.isEmpty()) return
        if (!checkShowTotalKgAndPack()) return
        var totalKgs = 0.0
        data.forEach { item ->
            val kgs: Double = if (item.unit_box > 0) {
                // Packs times units per box, for example 3 packs of 12 give 36, passed through
                // roundDouble with the question's round method; zero falls back to unit, and items
                // without unit_box add unit.
                val innerKgs = item.unit_pkg * item.unit_box
                if (innerKgs == 0.0) item.unit
                else roundDouble(
                    innerKgs,
                    questionModel.allow_decimal,
                    questionModel.getRoundMethod()
                )
            } else {
                item.unit + 0.0
            }
            totalKgs += kgs
        }
        tv_total_kgs.visibility = if (totalKgs > 0) {
            tv_total_kgs.text =
                "${getString(R.string.key_total)} ${data.last().unit_label}(s): ${
                    StringHelper.convertStringWithComma(
                        totalKgs.toString(),
                        questionModel.allow_decimal
                    )
                }"
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun roundDouble(value: Double, decimalPlace: Int, mode: RoundingMode): Double {
        if (decimalPlace < 0) throw IllegalArgumentException()
        return BigDecimal(value.toString()).setScale(0, mode).toDouble()
    }

    /**
     * Totals in packs and weight show only for category "73" with delivery_type 1.
     */
    private fun checkShowTotalKgAndPack(): Boolean {
        return ("73" == questionModel.categoryid) && (questionModel.delivery_type == 1)
    }

    /**
     * Only a skip value of "1" makes the question skippable.
     */
    private fun checkSkipAble(): Boolean {
        return questionModel.skip != null && "1" == questionModel.skip
    }

    /**
     * Recomputes totalAmount from chosenItems and shows it with the last item's currency. An empty
     * list shows 0 and an empty currency.
     */
    @SuppressLint("SetTextI18n")
    private fun calTotalAmount(currentQuestion: QuestionModel) {
        totalAmount = 0.0
        var currency = ""
        currentQuestion.chosenItems.forEach { item ->
            val price = if (item.priceCustom > 0) {
                item.priceCustom
            } else {
                if (item.unit_pkg > 0) item.boxPriceDouble else item.initPriceDouble
            }
            // The same price is applied to units and packs. For example, 2 units at an initial
            // price of 5000 and no packs add 10000.
            totalAmount += item.unit * price
            totalAmount += item.unit_pkg * price
            currency = item.price_unit
        }
        // Decimals and separator follow the global ALLOW_DECIMAL_COMMA setting.
        tv_total_amount.text = "${AppUtils.roundDecimalsFromDouble(
            totalAmount,
            DataSingletonHelper.getInstance().ALLOW_DECIMAL_COMMA
        )} $currency"
    }

    private fun showTotalAmount(isShow: Boolean) {
        tv_total_amount.visibility = if (isShow) View.VISIBLE else View.GONE
        tv_amount_title.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * The flag makes repeated calls harmless; only the first one registers.
     */
    private fun registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true
            questionActivity.registerReceiver(onBackClickedReceiver, onBackClickedFilter)
        }
    }

    /**
     * Unregisters only if registered, so onDestroy without a prior registration does not throw.
     */
    private fun unRegisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false
            questionActivity.unregisterReceiver(onBackClickedReceiver)
        }
    }

    /**
     * Running total written by calTotalAmount; internal so code outside the class can read it.
     */
    internal var totalAmount: Double = 0.0

    /**
     * Wires the three exchange radios as one exclusive group by unchecking the others by hand, and
     * limits the typed point amount.
     */
    private fun initBlueInfo() {
        rd_point_exchange_all?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectRadio(0)
                onItemSelected(0)
            }
        }

        rd_point_exchange_number?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectRadio(1)
                onItemSelected(1)
            } else {
                // Leaving the custom-amount option resets the typed amount to "0".
                point_exchange?.setText("0")
            }
            enableInputNumber(isChecked)
            updateBlueBorder(isChecked)
        }

        rd_no_exchange?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectRadio(2)
                onItemSelected(2)
            }
        }

        // Each parsed value above getMaxExchangeValue is replaced by the maximum text instead of
        // being applied.
        point_exchange?.apply {
            addTextChangedListener(DecimalTextWatcher2(this, { _, value ->
                // Never exchange more points than the member owns
                val maxValue = getMaxExchangeValue()
                if (value > maxValue) {
                    setText(StringHelper.convertPriceFromDouble(maxValue))
                    setSelection(length())
                } else {
                    onPointExchange(value)
                }
            }))
            // Returning false lets the default editor action run after focus is cleared.
            setOnEditorActionListener { _, _, _ ->
                clearFocus()
                false
            }
        }

        // The exchange-all icon just checks its radio, which runs that radio's listener.
        iv_exchage_all?.setOnClickListener {
            rd_point_exchange_all?.isChecked = true
        }
    }

    /**
     * 0 is exchange all, 1 is a custom amount and 2 is no exchange; the chosen radio stays checked
     * and the other two are cleared.
     */
    private fun selectRadio(selectType: Int) {
        when (selectType) {
            0 -> {
                rd_point_exchange_number?.isChecked = false
                rd_no_exchange?.isChecked = false
            }
            1 -> {
                rd_point_exchange_all?.isChecked = false
                rd_no_exchange?.isChecked = false
            }
            2 -> {
                rd_point_exchange_all?.isChecked = false
                rd_point_exchange_number?.isChecked = false
            }
        }
    }

    /**
     * Strips both "," and "." before parsing, so "1,234" reads as 1234.
     */
    internal fun getMaxExchangeValue(): Double {
        return point_exchange_all?.text.toString().replace(",", "").replace(".", "").toDouble()
    }

    /**
     * Swaps the grey placeholder group for the editable group and puts the cursor at the end of
     * the text.
     */
    private fun enableInputNumber(isEnabled: Boolean) {
        point_exchange?.isEnabled = isEnabled
        if (isEnabled) {
            group_point_exchange_grey?.gone()
            group_point_exchange?.visible()

            point_exchange?.text.let {
                it?.length?.let { it1 -> point_exchange?.setSelection(it1) }
            }

        } else {
            point_exchange?.clearFocus()
            group_point_exchange_grey?.visible()
            group_point_exchange?.invisible()
        }
    }

    /**
     * Shows the point panels only when the feature is on, delivery_type is 1 and points are meant
     * to be shown. It runs on the UI thread and does nothing without a context.
     */
    @SuppressLint("SetTextI18n", "WrongConstant")
    internal fun checkToShowBlue() {
        context?.runOnUiThread {
            if (AppHelper.isUseBlue() && questionModel.delivery_type == 1 && AppHelper.isShowBluePoint()) {
                fl_blue_info?.setVisibility(View.VISIBLE)
                fl_earned_blue?.setVisibility(View.VISIBLE)
            } else {
                fl_blue_info?.setVisibility(View.GONE)
                fl_earned_blue?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Writes every point field from the item and restores the radio choice from currentSelection.
     */
    private fun bindingBlueAccountItem(item: BlueAccountItem) {
        earn_point?.setText(StringHelper.convertPriceFromDouble(item.earnPoint))
        blue_remaining?.setText(StringHelper.convertPriceFromDouble(item.blueRemaining))
        tv_total_amount.setupPrice(item.moneyHasToPay)
        member_point?.setText(StringHelper.convertPriceFromDouble(item.pointMember))
        point_exchange_all?.setText(StringHelper.convertPriceFromDouble(item.blueExchangeAll))
        point_exchange?.setText(StringHelper.convertPriceFromDouble(item.blueInputExchange))

        // The stored choice applies only for some radio states, for example when none is checked,
        // since (true == true) != false holds.
        if ((rd_no_exchange.isChecked == rd_point_exchange_number.isChecked)
            != rd_point_exchange_all.isChecked
        ) {
            when (item.currentSelection) {
                0 -> {
                    rd_point_exchange_all?.isChecked = true
                }
                1 -> {
                    rd_point_exchange_number?.isChecked = true
                }
                2 -> {
                    rd_no_exchange?.isChecked = true
                }
            }
        }
    }

    /**
     * A null price shows as 0 in the price format with "VND".
     */
    private fun TextView?.setupPrice(price: Double?) {
        this?.text = getString(R.string.string_price_format,
            StringHelper.convertPriceFromDouble(price ?: 0.0),
            "VND")
    }

    /**
     * Applies a typed amount to the account item and refreshes remaining points, amount due and
     * member points.
     */
    internal fun onPointExchange(value: Double) {
        blueAccountItem?.setBlueExchangeNumber(value)
        blue_remaining?.text =
            blueAccountItem?.let { StringHelper.convertPriceFromDouble(it.blueRemaining) }
        tv_total_amount.setupPrice(blueAccountItem?.moneyHasToPay)
        member_point?.setText(blueAccountItem?.pointMember
            ?.let { StringHelper.convertPriceFromDouble(it) })
    }

    /**
     * Maps the radio index onto the account item's exchange mode, then redraws the panel.
     */
    private fun onItemSelected(selectedType: Int) {
        when (selectedType) {
            0 -> {
                blueAccountItem?.setExchangeAllBlue()
            }
            1 -> {
                blueAccountItem?.setExchangeNumber()
            }
            2 -> {
                blueAccountItem?.setNoExchange()
            }
        }
        notifyUpdateBlueAccount()
    }

    /**
     * Does nothing until blueAccountItem is set.
     */
    internal fun notifyUpdateBlueAccount() {
        blueAccountItem?.let { bindingBlueAccountItem(it) }
    }

    /**
     * This question never shows a video.
     */
    override fun isShowVideo(): Boolean {
        return false
    }

    /**
     * A blue border marks the custom amount input as active.
     */
    private fun updateBlueBorder(isShow: Boolean) {
        val resId = if (isShow) R.drawable.et_login_shape_blue else R.drawable.et_login_shape
        const_border.backgroundResource = resId
    }

    /**
     * Posts the request to "/retail/GetBluePoint". BluePointObserver gets this fragment to handle
     * the reply, and the waiting view shows only while the fragment is attached.
     */
    private fun getBluePointAPI(params: MutableMap<String, String>?, answer: PostAnswerModel) {
        if (isAddedActivity()) {
            questionActivity.showWaiting()
        }
        // Adds the stored real_task_id, or "" when absent, to the request.
        params?.put("real_task_id", AppHelper.sp.getString("real_task_id", "") ?: "")

        // Marked as supporting offline so the request may still go ahead offline.
        val observer = BluePointObserver(this, true)
        observer.setIsSupportOffline(true)
        HttpRetrofitClientBase.getInstance().executePost(
            "/retail/GetBluePoint",
            params,
            observer
        )
    }

    /**
     * Builds the same answer as checkAndSubmitResponse, but always dated today from the base
     * calendar, and passes it to continueNextQuestionGetBluePoint instead of saving and submitting
     * it.
     */
    private fun getBluePoint() {
        val answer = getAnswers()
        var isSkiped = false
        // Empty answers show the toast but do not stop here; the request is later skipped when
        // there are no answer rows.
        if (answer.size == 0) {
            if (questionModel.skip == null) {
                Toast.makeText(
                    questionActivity,
                    this.resources.getString(R.string.key_text_free_text_self_survey),
                    Toast.LENGTH_SHORT
                ).show()
            } else if ("1" == questionModel.skip) {
                isSkiped = true
            } else {
                Toast.makeText(
                    questionActivity,
                    this.resources.getString(R.string.key_text_free_text_self_survey),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        if (DataSingletonHelper.getInstance().selectStoreModel != null
            && !TextUtils.isEmpty(DataSingletonHelper.getInstance().selectStoreModel.storeId)
        ) {
            storeIdSelected = DataSingletonHelper.getInstance().selectStoreModel.storeId
        }
        // For example, the 7th of March is built as "07/03/" plus the year.
        val selectedDate = ("${if (calendar.get(Calendar.DAY_OF_MONTH) < 10) "0" + calendar.get(Calendar.DAY_OF_MONTH) else calendar.get(
            Calendar.DAY_OF_MONTH
        )}"
                + "/${if (calendar.get(Calendar.MONTH) < 9) "0" + (calendar.get(Calendar.MONTH) + 1) else calendar.get(
            Calendar.MONTH
        ) + 1}"
                + "/" + calendar.get(Calendar.YEAR))

        val answerAnswerModel = PostAnswerQuestionModel(
            selectedDate,
            questionModel.inputtype,
            questionModel.imageonly.toString() + "",
            questionModel.categoryid,
            questionModel.typeFilter,
            questionModel.getQuestionId(),
            questionModel.endQuestion.toString() + "",
            answer,
            questionModel.getType(),
            questionModel.delivery_type,
            if (!questionModel.chosenItems.isEmpty()) questionModel.chosenItems?.get(0)?.price_unit else "",
            getExpectedDeliveryDate(),
            getDeliveryDate(),
            storeIdSelected,
            null,
            mQuestionModel.currentAudioName
        )
        // Offline with generated ids, each call creates a fresh "<userid>O<epoch seconds>" id.
        if (isDoingTaskOffline() && "1" == questionModel.generate_order_id) {
            answerAnswerModel.order_id = AppHelper.sp.getString("userid", "")
                .toString() + "O" + System.currentTimeMillis() / 1000
        } else if (!TextUtils.isEmpty(data_redo_order_id)) {
            answerAnswerModel.order_id = data_redo_order_id
        }
        if (isSkiped) {
            answerAnswerModel.isSkiped = "1"
        } else {
            answerAnswerModel.isSkiped = "0"
        }
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            val basicQuestionFilter =
                if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter))
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter
                else ""
            val postAnswer = PostAnswerModel(
                questionModel.lastquestion,
                AppHelper.sp.getString("userid", ""),
                questionModel.totalquestion.toString() + "",
                basicQuestionFilter,
                answerAnswerModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                if (DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null) DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered else arrayOf(),
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id
            )
            // Runs only when a current task model exists.
            continueNextQuestionGetBluePoint(postAnswer)
        }
    }

    /**
     * Writes the question record like continueNextQuestion, then sends the answer JSON, finalCheck
     * and store location to the point request when there is at least one answer row.
     */
    private fun continueNextQuestionGetBluePoint(result: PostAnswerModel?) {
        if (result != null) {
            val questionDataModel = QuestionDataModel()
            questionDataModel.pubdate = result.questions.pubdate
            questionDataModel.surveyid = result.surveyid
            questionDataModel.panelistid = result.panelistid
            questionDataModel.questionid = result.questions.questionid
            val gson =
                if (TextUtils.isEmpty(data_redo_order_id)) getGSonBuilder(arrayOf("order_id")) else Gson()
            questionDataModel.useranswer = gson.toJson(result.questions)
            if (questionModel.finalCheck != null && questionModel.finalCheck != "") {
                questionDataModel.finalcheck = questionModel.finalCheck
            } else {
                questionDataModel.finalcheck = "0"
            }
            AppHelper.dbHelper.createQuestionRecord(questionDataModel)
            // No answer rows means no point request, though the record above is still written.
            if (result.questions.answers.size != 0) {
                var i = 0
                val len = result.questions.answers.size
                while (i < len) {
                    result.questions.answers[i].number =
                        StringHelper.removeAllComma(result.questions.answers[i].number)
                    i++
                }
                result.questions.po_comment_content = edit_comment.text.toString()
                val params = gson.toJson(result)
                val paramsAPI = mutableMapOf<String, String>()
                paramsAPI["params"] = params
                paramsAPI["finalCheck"] = questionModel.finalCheck
                // A blank stored location id is sent as "0".
                if (AppHelper.sp.getString("curStoreLocationId", "")!!.trim().isNotEmpty()) {
                    paramsAPI["storelocationid"] = AppHelper.sp.getString("curStoreLocationId", "")!!
                } else {
                    paramsAPI["storelocationid"] = "0"
                }
                questionActivity.showWaiting()
                getBluePointAPI(paramsAPI, result)
            }
        }
    }

    /**
     * Shows a short toast on the UI thread; a detached fragment shows nothing.
     */
    internal fun showError(message: String?) {
        context?.let { currentContext ->
            context?.runOnUiThread {
                Toast.makeText(currentContext, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
