/*
 * Shows one block of sub-answers inside a flexible yes/no question as a RecyclerView list, using
 * one row layout for each answer type: toggle, price, number, short text and long text. Every row
 * writes edits straight back into its YesNoOptionModel's value, which is state shared with the
 * caller through the sources list. A row may carry an enable condition over sibling values, and
 * checkCondition applies it on each bind, dimming and clearing the row when it fails. After an
 * edit, notifyCondition posts a refresh of every sibling whose condition names the edited row, so
 * each dependent row is bound again and checked again. The companion helpers hold no adapter
 * state, so other adapters can reuse them.
 */
package com.torraro.retail.adapters.yesnoflexible

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.enum_.YesNoFlexibleType
import com.torraro.retail.fragment.question.custom.CustomEditText
import com.torraro.retail.models.FlexibleYesNoModel
import com.torraro.retail.models.YesNo.PreviousModel
import com.torraro.retail.models.YesNo.YesNoFlexibleCondition
import com.torraro.retail.models.YesNoOptionModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.view.CustomToggleView3State
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Answers is the list that rows read from and write into, and the adapter never copies it.
 * itemChangeListener runs after a value is committed, on a toggle, on Done, on focus loss or on a
 * row tap. notifyItemChanged runs after a toggle and after a tap on a price row. longTextNotify
 * runs on every text edit. previousModels are matched to rows by name only when
 * isShowPreviousValue is set.
 */
class FlexibleYesNoAdapter(
    private var sources: List<YesNoOptionModel>,
    private var flexibleYesNoModel: FlexibleYesNoModel,
    private var enableNeutral: Boolean,
    val itemChangeListener: (() -> Unit)? = null,
    val notifyItemChanged: (() -> Unit)? = null,
    private var parentPosition: Int,
    private var longTextNotify: (() -> Unit)? = null,
    private var previousModels: List<PreviousModel>? = null,
    private val isShowPreviousValue: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class YesNoViewHolder(view: View) : BaseViewHolder(view)
    class PriceViewHolder(view: View) : BaseViewHolder(view)
    class NumberViewHolder(view: View) : BaseViewHolder(view)
    class ShortTextViewHolder(view: View) : BaseViewHolder(view)
    class LongTextViewHolder(view: View) : BaseViewHolder(view)
    /**
     * The subclasses add no members; only their runtime type matters, because onBindViewHolder
     * branches on it to choose how a row is bound.
     */
    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)


    /**
     * Every type other than price, number, short text or long text falls back to the toggle
     * layout, so an unknown type code still gets a yes/no row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            YesNoFlexibleType.PRICE.type -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        com.owner.torraro.R.layout.item_yes_no_flexible_price,
                        parent,
                        false
                    )
                PriceViewHolder(view);
            }
            YesNoFlexibleType.NUMBER.type -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        com.owner.torraro.R.layout.item_yes_no_flexible_number,
                        parent,
                        false
                    )
                NumberViewHolder(view);
            }
            YesNoFlexibleType.SHORT_TEXT.type -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        com.owner.torraro.R.layout.item_yes_no_flexible_short_text,
                        parent,
                        false
                    )
                ShortTextViewHolder(view);
            }
            YesNoFlexibleType.LONG_TEXT.type -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        com.owner.torraro.R.layout.item_yes_no_flexible_long_text,
                        parent,
                        false
                    )
                LongTextViewHolder(view);
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        com.owner.torraro.R.layout.item_yes_no_flexible_switch,
                        parent,
                        false
                    )
                YesNoViewHolder(view);
            }
        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    /**
     * The option's type string is parsed as an Int and compared with the YesNoFlexibleType codes,
     * and a null type is treated as yes/no.
     */
    override fun getItemViewType(position: Int): Int {
        return sources[position].type?.toInt() ?: YesNoFlexibleType.YES_NO.type
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch binds listeners before it writes the stored value, and rebinds them on every
        // call, because recycled holders still carry the listeners of the item they showed before.
        val item = sources[position];
        when (holder) {
            is YesNoViewHolder ->{
                // With neutral disabled the toggle is forced to unchecked first, so a row whose
                // value is null shows the unchecked side rather than whatever the recycled view
                // last held.
                if(!enableNeutral){
                    holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)
                        ?.setChecked(false)
                }
                //set text
                holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)
                        ?.setNoText(flexibleYesNoModel.textNo)
                holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)
                        ?.setYesText(flexibleYesNoModel.textYes)
                //set checked listener
                holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)?.setOnCheckedChangeListener { _, isChecked ->
                    item.value =
                        (if (isChecked) RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES else RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO).toString()
                    itemChangeListener?.invoke()
                    notifyItemChanged?.invoke()
                }
                //bind data
                initNameDescription(holder, item,parentPosition);
                // The stored value is parsed as an Int and matched against the yes constant. A
                // non-numeric value is caught here, and the toggle then keeps whatever state was
                // set above.
                if (item.value != null) {
                    try {
                        holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)
                            ?.setChecked(item.value!!.toInt() == RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                //Init Condition
                val textView = holder.itemView.findViewById<CustomToggleView3State>(R.id.ctv_yes_no)
                // The toggle is not an EditText, so a failing condition only disables and dims it
                // and leaves its value in place.
                checkCondition(item, textView, holder, sources,flexibleYesNoModel)
            };
            is PriceViewHolder ->{
                // The price and number branches pass true for decimal formatting, so the field
                // shows grouped digits while item.value keeps a plain whole number.
                initNameDescription(holder, item,parentPosition);
                //Add Listener
                addTextChangeListener(
                    holder.itemView.findViewById(R.id.et_price),
                    item,
                    true,
                    {
                        notifyCondition(item, holder)
                    })
                editorActionEvent(holder.itemView.findViewById(R.id.et_price), itemChangeListener)
                focusChangeEvent(holder.itemView.findViewById(R.id.et_price), itemChangeListener)
                // Price rows pass notifyItemChanged for a tap on the row, while the other field
                // rows pass itemChangeListener.
                clickOutsideToHideKeyboard(holder.itemView.findViewById(R.id.et_price), holder,notifyItemChanged)
                initHint(holder.itemView.findViewById(R.id.et_price), item)
                //set Value
                if (item.value!=null) {
                    try {
                        holder.itemView.findViewById<AppCompatEditText>(R.id.et_price).setText(item.value)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                } else {
                    // A null value is cleared with the watcher detached, so binding an empty row
                    // neither writes "" into the item nor sets off a condition refresh.
                    clearTextSilently(holder.itemView.findViewById(R.id.et_price))
                }
                //Init Condition
                val editText = holder.itemView.findViewById<EditText>(R.id.et_price)
                // The condition runs after the value is set, so a disabled row is cleared by
                // clearDataForEditText, and that clear goes through the watcher attached above.
                checkCondition(item, editText, holder, sources,flexibleYesNoModel)

                // The previous-value label is looked up only in the price and number layouts, and
                // text rows never show one.
                if(isShowPreviousValue){
                    val textViewPreviousValue = holder.itemView.findViewById<TextView>(R.id.tv_prev_price)
                    initPreviousValue(item,textViewPreviousValue,previousModels,holder.itemView.context)
                }
            };
            is NumberViewHolder ->{
                initNameDescription(holder, item,parentPosition);
                //Add Listener
                addTextChangeListener(holder.itemView.findViewById(R.id.et_number), item, true, {
                    notifyCondition(item, holder)
                })
                editorActionEvent(holder.itemView.findViewById(R.id.et_number), itemChangeListener)
                focusChangeEvent(holder.itemView.findViewById(R.id.et_number), itemChangeListener)
                clickOutsideToHideKeyboard(holder.itemView.findViewById(R.id.et_number), holder,itemChangeListener)
                initHint(holder.itemView.findViewById(R.id.et_number), item)
                //set Value
                if (item.value!=null) {
                    try {
                        holder.itemView.findViewById<AppCompatEditText>(R.id.et_number)
                            .setText(item.value)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                } else {
                    clearTextSilently(holder.itemView.findViewById(R.id.et_number))
                }

                //Init Condition
                val editText = holder.itemView.findViewById<EditText>(R.id.et_number)
                checkCondition(item, editText, holder, sources,flexibleYesNoModel)

                if(isShowPreviousValue){
                    val textViewPreviousValue = holder.itemView.findViewById<TextView>(R.id.tv_prev_number)
                    initPreviousValue(item,textViewPreviousValue,previousModels,holder.itemView.context)
                }
            };
            is ShortTextViewHolder ->{
                initNameDescription(holder, item,parentPosition);
                //Add Listener
                addTextChangeListener(holder.itemView.findViewById(R.id.et_short_text), item,callback = {
                    notifyCondition(item, holder)
                })
                editorActionEvent(
                    holder.itemView.findViewById(R.id.et_short_text),
                    itemChangeListener
                )
                focusChangeEvent(holder.itemView.findViewById(R.id.et_short_text), itemChangeListener)
                clickOutsideToHideKeyboard(holder.itemView.findViewById(R.id.et_short_text), holder,itemChangeListener)
                initHint(holder.itemView.findViewById(R.id.et_short_text), item)
                //set value
                if(item.value!=null){
                    try {
                        holder.itemView.findViewById<CustomEditText>(R.id.et_short_text).setText(item.value)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                } else {
                    clearTextSilently(holder.itemView.findViewById(R.id.et_short_text))
                }

                //Init Condition
                val editText = holder.itemView.findViewById<EditText>(R.id.et_short_text)
                checkCondition(item, editText, holder, sources,flexibleYesNoModel)

            };
            is LongTextViewHolder ->{
                initNameDescription(holder, item,parentPosition);
                //Add Listener
                addTextChangeListener(holder.itemView.findViewById(R.id.et_long_text), item,callback = {
                    notifyCondition(item, holder)
                })
                editorActionEvent(
                    holder.itemView.findViewById(R.id.et_long_text),
                    itemChangeListener
                )
                focusChangeEvent(holder.itemView.findViewById(R.id.et_long_text), itemChangeListener)
                clickOutsideToHideKeyboard(holder.itemView.findViewById(R.id.et_long_text), holder,itemChangeListener)
                initHint(holder.itemView.findViewById(R.id.et_long_text), item)
                //Set value
                if(item.value!=null){
                    try{
                        holder.itemView.findViewById<CustomEditText>(R.id.et_long_text).setText(item.value)
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                } else {
                    clearTextSilently(holder.itemView.findViewById(R.id.et_long_text))
                }

                //Init Condition
                val editText = holder.itemView.findViewById<EditText>(R.id.et_long_text)
                checkCondition(item, editText, holder, sources,flexibleYesNoModel)

            };

        }

    }

    /**
     * Looks up the first previous record whose name equals the option's name. It fills the label
     * with the formatted value and shows the label only when such a record exists, so a row with
     * no history hides a label left visible by a recycled view.
     */
    private fun initPreviousValue(
        model: YesNoOptionModel,
        textView: TextView?,
        list: List<PreviousModel>?,
        context: Context
    ){
        var previousModel = list?.firstOrNull { it.name == model.name }
        if(previousModel != null && textView != null) {
            textView.text = String.format(
                context.resources.getString(com.owner.torraro.R.string.previous_qty),
                formatValue(previousModel.value)
            )
        }
        if (textView != null) {
            textView.isVisible = previousModel != null
        }
    }

    companion object{
        /**
         * The description frame is shown only when the description is non-empty and parentPosition
         * is 0, so only the first parent block offers it. A tap on it shows the description as a
         * long toast.
         */
        fun initNameDescription(
            holder: RecyclerView.ViewHolder,
            item: YesNoOptionModel,
            parentPosition: Int) {
            holder.itemView.findViewById<TextView>(R.id.tv_name)?.let {
                it.text = item.name
            }
            holder.itemView.findViewById<FrameLayout>(R.id.fl_description)?.let {
                if (!item.description.isNullOrEmpty() && parentPosition == 0){
                    it.visibility = View.VISIBLE
                }else{
                    it.visibility = View.GONE
                }
            }
            holder.itemView.findViewById<FrameLayout>(R.id.fl_description)?.let {
                it.setOnClickListener {
                    Toast.makeText(holder.itemView.context,item.description,Toast.LENGTH_LONG).show()
                }
            }
        }


        /**
         * The watcher is stored as a view tag under the et_price id for every field type, and the
         * tag is used only as a key. Before a new watcher is added, the old one is found and
         * removed, so a recycled field never keeps writing into the item it showed before.
         */
        fun addTextChangeListener(
            text: EditText?,
            item: YesNoOptionModel,
            enableDecimalFormat: Boolean? = false,
            callback: (()->Unit)? = null
        ){
            (text?.getTag(R.id.et_price) as? TextWatcher)?.let { text?.removeTextChangedListener(it) }
            text?.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    try {
                        // With formatting on, the text is stripped of grouping, parsed, shown in
                        // grouped form, and stored rounded. With formatting off, the text is
                        // stored as typed.
                        if(enableDecimalFormat == true){
                            val rawText = text.text.toString().trim();
                            if (rawText.isNotEmpty()) {
                                // Commas and the locale's grouping separator are both removed
                                // before parsing. For example, "12,345" becomes "12345" and then
                                // 12345.0.
                                val cleanString = rawText.replace(",", "").replace(DecimalFormatSymbols.getInstance().groupingSeparator.toString(), "")
                                val newRawValue = AppUtils.convertStringToDouble(cleanString);
                                val formatted = decimalFormat(newRawValue);

                                val currentRawValue = AppUtils.convertStringToDouble(item.value);
                                // When the shown text differs from its grouped form, for example
                                // "12345" against "12,345" under a comma-grouping locale, the text
                                // is replaced with this watcher detached so the replacement does
                                // not re-enter afterTextChanged. The cursor is then moved to the
                                // end.
                                if (rawText != formatted) {
                                    // setting text after format to EditText
                                    text.removeTextChangedListener(this)
                                    text.setText(formatted);
                                    text.setSelection(formatted.length);
                                    text.addTextChangedListener(this);
                                }

                                // The item is updated and the callback fires only when the parsed
                                // number changed or the stored value was blank. A pure reformat
                                // such as "1234" to "1,234" does not notify twice. The stored
                                // value is rounded: 12.6 is kept as "13".
                                if(currentRawValue != newRawValue || item.value.isNullOrBlank()){
                                    item.value = newRawValue.roundToInt().toString();
                                    callback?.invoke();
                                }

                            }else{
                                // Clearing the field stores the empty text and always fires the
                                // callback, so dependent rows are checked again against the empty
                                // value.
                                item.value = rawText;
                                callback?.invoke();
                            }
                        } else {
                            // Text rows fire only when the text really differs from the stored
                            // value, which keeps the setText during bind from looping into a
                            // refresh.
                            if(item.value != text.text.toString()){
                                item.value = text.text.toString()
                                callback?.invoke();
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }

                }
            }.also { text.setTag(R.id.et_price, it) })
        }

        /**
         * On Done the field loses focus, the keyboard is dismissed, the commit callback runs, and
         * the action is consumed. Any other IME action returns false and goes to the default
         * handling.
         */
        fun editorActionEvent(text: EditText?, callback: (()->Unit)? = null) {
            text?.setOnEditorActionListener{ _, actionId, _ ->
                return@setOnEditorActionListener if(actionId == EditorInfo.IME_ACTION_DONE){
                    text.clearFocus();
                    text.context?.let {
                        hideKeyboard(it)
                    };
                    callback?.invoke();
                    true
                }else{
                    false;
                }
            }
        }

        /**
         * Losing focus counts as committing the edit, so the callback fires only when focus leaves
         * and never when it arrives.
         */
        fun focusChangeEvent(text: EditText?, callback: (()->Unit)? = null) {
            text?.setOnFocusChangeListener { _, hasFocus ->
                run {
                    if (!hasFocus) {
                        callback?.invoke()
                    }
                }
            }
        }

        //hàm hiển thị ra số TH gõ vào số ngàn, triệu, tỷ
        fun decimalFormat(d: Double): String {
            // The "#,###" pattern groups thousands with the default locale's symbols and drops the
            // fraction, so 1234567.0 gives "1,234,567" under a comma-grouping locale. If
            // formatting throws, the plain Double string is returned instead.
            return try {
                val formatter = DecimalFormat("#,###")
                formatter.format(d)
            } catch (e: Exception) {
                d.toString()
            }
        }

        /**
         * Sets a tap handler on the whole row so that tapping outside the field hides the
         * keyboard, clears focus and runs the callback. Each bind replaces the previous handler.
         */
        fun clickOutsideToHideKeyboard(
            text: EditText?,
            holder: RecyclerView.ViewHolder,
            callback: (() -> Unit)? = null
        ) {
            holder.itemView.setOnClickListener {
                holder.itemView.context?.let { hideKeyboard(text, it) }
                text?.clearFocus();
                callback?.invoke();
            }
        }

        /**
         * Hides the keyboard through the given view's window token and does nothing when the view
         * is null.
         */
        fun hideKeyboard(view: View?, context: Context) {
            if (view != null) {
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager;
                imm?.let { it.hideSoftInputFromWindow(view.windowToken, 0) }
            }
        }

        /**
         * There is no view here to supply a window token, so this asks the input method manager to
         * toggle the soft input instead.
         */
        fun hideKeyboard(context: Context) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        /**
         * Works out whether the row is enabled from its enableCondition and does nothing when the
         * item has none. A failing result disables the view, clears an EditText's text and sets
         * the row alpha to 0.5, and a passing result restores full alpha.
         */
        fun checkCondition(
            item: YesNoOptionModel,
            view: View,
            holder: RecyclerView.ViewHolder,
            sources: List<YesNoOptionModel>,
            flexibleYesNoModel: FlexibleYesNoModel,
            ) {
            if (item.enableCondition != null) {
                var enableCondition: YesNoFlexibleCondition = item.enableCondition!!
                val listAnd: MutableList<Boolean> = mutableListOf();
                // Each condition entry names a sibling by its name in type, and every source with
                // that name adds one boolean. An entry with no matching sibling, or with an
                // inputType outside the five known codes, adds nothing.
                enableCondition.data.forEach { conditionItem: YesNoFlexibleCondition.YesNoFlexibleConditionData ->
                    sources.forEach { model: YesNoOptionModel ->
                        if (model.name == conditionItem.type) {
                            when (conditionItem.inputType?.toInt()) {
                                YesNoFlexibleType.PRICE.type -> {
                                    // A missing or non-numeric value counts as 0.0. For example, a
                                    // sibling value "1500" with condition ">" and "1000" gives
                                    // 1500.0 > 1000.0, which is true.
                                    val valueAPI = model.value?.toDoubleOrNull() ?: 0.0
                                    val value: Double =
                                        conditionItem.value?.toDoubleOrNull() ?: 0.0;
                                    listAnd.add(
                                        when (conditionItem.condition) {
                                            "<" -> {
                                                valueAPI < value
                                            }
                                            ">" -> {
                                                valueAPI > value
                                            }
                                            "<=" -> {
                                                valueAPI <= value
                                            }
                                            ">=" -> {
                                                valueAPI >= value
                                            }
                                            "=" -> {
                                                // Equality compares the raw strings rather than the
                                                // numbers, so "5" does not equal "5.0", unlike the
                                                // other operators.
                                                model.value == conditionItem.value
                                            }
                                            else -> {
                                                // An unrecognised operator adds true, so it never
                                                // blocks the row under AND.
                                                true
                                            }
                                        }
                                    )
                                }
                                // "yes" and "no" match only the exact stored strings "1" and "0",
                                // so an unanswered toggle with a null value fails both.
                                YesNoFlexibleType.YES_NO.type ->
                                    listAnd.add(
                                        when(conditionItem.value){
                                            "yes"->{
                                                model.value=="1"
                                            }
                                            "no" ->{
                                                model.value=="0"
                                            }
                                            else -> {
                                                true
                                            }
                                        }
                                    );
                                YesNoFlexibleType.NUMBER.type -> {
                                    val value: Double =
                                        model.value?.toDoubleOrNull() ?: 0.0;
                                    val conditionValue =
                                        conditionItem.value?.toDoubleOrNull() ?: 0.0;
                                    listAnd.add(
                                        when (conditionItem.condition) {
                                            "<" -> {
                                                value < conditionValue
                                            }
                                            ">" -> {
                                                value > conditionValue
                                            }
                                            "<=" -> {
                                                value <= conditionValue
                                            }
                                            ">=" -> {
                                                value >= conditionValue
                                            }
                                            "=" -> {
                                                model.value == conditionItem.value
                                            }
                                            else -> {
                                                true
                                            }
                                        }
                                    )
                                }
                                // Text conditions pass only on an exact, case-sensitive string
                                // match, and a null value matches only a null condition value.
                                YesNoFlexibleType.SHORT_TEXT.type ->
                                    listAnd.add(model.value == conditionItem.value);
                                YesNoFlexibleType.LONG_TEXT.type ->
                                    listAnd.add(model.value == conditionItem.value);
                            }
                        }
                    }
                }
                // When nothing was collected, AND gives true because all holds on an empty list,
                // and OR gives false. Any other combinator disables the row.
                val status: Boolean = when (enableCondition.condition) {
                    "AND" -> listAnd.all { it }
                    "OR" -> listAnd.any { it }
                    else -> false
                }
                view.isEnabled = status;
                if(status == false){
                    clearDataForEditText(view,status)
                }

                holder.itemView.alpha = if (status) 1f else 0.5f;

            }
        }

        /**
         * Sets the hint only when a placeholder is non-empty, and otherwise leaves the hint the
         * view already has.
         */
        fun initHint(
            editText: EditText?,
            item: YesNoOptionModel
        ){
            if(item.placeHolder!=null&& item.placeHolder!!.isNotEmpty()){
                editText?.let { it.hint = item.placeHolder }
            }
        }
        /**
         * Clears only an EditText that has text, and the clear goes through its watcher. The
         * item's value therefore becomes "" and notifyCondition runs, so rows that depend on this
         * one are checked again.
         */
        private fun clearDataForEditText(
            view: View?,
            status: Boolean
        ){
            try {
                if(status==false&&view is EditText){
                    if(view.text==null||view.text.isEmpty()){
                        return
                    }
                    else{
                        view.setText("")
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }

        }

        /**
         * Detaches the tagged watcher around the clear and attaches it again, so the item's value
         * and the callbacks are left untouched.
         */
        private fun clearTextSilently(text: EditText?) {
            val watcher = text?.getTag(R.id.et_price) as? TextWatcher
            watcher?.let { text?.removeTextChangedListener(it) }
            text?.setText("")
            watcher?.let { text?.addTextChangedListener(it) }
        }

        /**
         * Null or blank input is returned as given, and anything else is parsed and grouped. For
         * example, "2500" shows as "2,500" under a comma-grouping locale.
         */
        fun formatValue(value: String?): String?{
            if(value.isNullOrBlank()) {
                return value
            }
            return decimalFormat(AppUtils.convertStringToDouble(value))
        }
    }

    /**
     * The refresh is posted to the row's view rather than run inline, so the adapter notifications
     * happen after the current text-watcher callback has returned instead of during it.
     */
    private fun notifyCondition(item: YesNoOptionModel, holder: RecyclerView.ViewHolder) {
        longTextNotify?.invoke()
        holder.itemView.post { notifyOrderItem(item) }
    }

    /**
     * True when any entry in itemCheck's condition names the changed item, which means itemCheck's
     * enabled state depends on that item's value.
     */
    private fun isHaveConditionTogether(
        itemHaveChange: YesNoOptionModel,
        itemCheck: YesNoOptionModel
    ): Boolean {
        itemCheck.enableCondition?.data?.let {
            if (it.any { condition: YesNoFlexibleCondition.YesNoFlexibleConditionData ->
                    condition.type == itemHaveChange.name
                }
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every other row whose condition refers to the edited item is rebound through
     * notifyItemChanged, which runs checkCondition again for it. Rows whose type string is "5" are
     * skipped, and the edited row is never rebound, so its field keeps focus while the user types.
     */
    private fun notifyOrderItem(item: YesNoOptionModel) {
        sources.forEach() {
            if (it.name != item.name) {
                it.enableCondition?.let { _ ->
                    if (isHaveConditionTogether(item, it) && it.type != "5") {
                        notifyItemChanged(sources.indexOf(it));
                        Timber.d("NOTIFIITEM ==> " + sources.indexOf(it));
                    }
                }

            }

        }

    }
}
