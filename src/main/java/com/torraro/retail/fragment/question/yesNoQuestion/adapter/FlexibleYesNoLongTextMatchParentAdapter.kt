/*
 * Shows each YesNoOptionModel as a row with a multi-line text field, and writes what the user
 * types back into that option's value. onBindViewHolder calls the shared FlexibleYesNoAdapter
 * companion helpers and fills the field from item.value. It then decides whether the field is
 * shown at once or only after a tap on the title. addTextChangeListener builds a new watcher on
 * every bind and swaps out the one this adapter attached earlier, so a recycled view never writes
 * into a previous item. itemChangeListener is called after each value the watcher stores.
 */
package com.torraro.retail.fragment.question.yesNoQuestion.adapter

import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import java.util.WeakHashMap

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter.Companion.checkCondition
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter.Companion.clickOutsideToHideKeyboard
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter.Companion.decimalFormat
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter.Companion.editorActionEvent
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter.Companion.initHint
import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter.Companion.initNameDescription
import com.torraro.retail.models.FlexibleYesNoModel
import com.torraro.retail.models.YesNoOptionModel
import com.torraro.retail.utils.AppUtils
import com.owner.torraro.R

import kotlinx.android.synthetic.main.item_yes_no_flexible_long_text_match_parent.view.*

import kotlin.math.roundToInt

class FlexibleYesNoLongTextMatchParentAdapter(
    private var sources: List<YesNoOptionModel>,
    private var flexibleYesNoModel: FlexibleYesNoModel,
    private var itemChangeListener: (() -> Unit)?,
    private var parentPosition: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds only the watcher built by the latest addTextChangeListener call; onBindViewHolder uses
     * it right after that call, so there it belongs to the row being bound.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Maps each EditText to the watcher this adapter attached to it, so a rebind can detach that
     * watcher; weak keys let discarded views be collected without removing them from the map.
     */
    private val watchers = WeakHashMap<EditText, TextWatcher>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_yes_no_flexible_long_text_match_parent, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position]
        initNameDescription(holder, item, parentPosition)
        // Must come before the setText calls below: after a non-null setText the new watcher sees
        // text equal to item.value, so it stores nothing and does not call itemChangeListener.
        addTextChangeListener(holder.itemView.et_long_text, item, function = itemChangeListener)
        editorActionEvent(holder.itemView.et_long_text, itemChangeListener)
        clickOutsideToHideKeyboard(holder.itemView.et_long_text, holder, itemChangeListener)
        initHint(holder.itemView.et_long_text, item)

        if (item.value != null) {
            try {
                val value = item.value
                holder.itemView.et_long_text.setText(value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Detaching around the clear matters because the watcher would see the empty text
            // differ from the null value, store it and call itemChangeListener for a row the user
            // never touched.
            holder.itemView.et_long_text.removeTextChangedListener(textWatcher)
            holder.itemView.et_long_text.setText("")
            holder.itemView.et_long_text.addTextChangedListener(textWatcher)
        }
        checkCondition(item, holder.itemView.et_long_text, holder, flexibleYesNoModel.yesNoOptions, flexibleYesNoModel)
        // Runs last and sets et_long_text visibility in every case, so its choice is what the row
        // shows after binding.
        initClickToOpen(item, holder)
    }

    /**
     * With b true the input is read as a number: commas are dropped, the field is reformatted
     * through decimalFormat and the rounded whole number is stored. Otherwise the raw text is
     * stored; function runs after each stored change.
     */
    fun addTextChangeListener(
        text: EditText?,
        item: YesNoOptionModel,
        b: Boolean? = false,
        function: (() -> Unit)? = null
    ) {
        if (text != null)
            // Detaches the watcher this method added on an earlier bind, so only this bind's
            // watcher writes from this field.
            watchers[text]?.let { text.removeTextChangedListener(it) }

        // Built on every bind, so it writes to this bind's item and EditText.
        run {
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    try {
                        if (b == true) {
                            val value = s.toString().trim()
                            if (value.isEmpty()) {
                                // Empty input is stored and reported every time, even when the
                                // value was already empty.
                                item.apply { this.value = value }
                                function?.invoke()
                            } else {
                                // Example: typing "1,234.6" parses to 1234.6, and item.value
                                // becomes "1235" through roundToInt. If decimalFormat(1234.6)
                                // differs from the typed text, the field is rewritten with it.
                                val realValue = AppUtils.convertStringToDouble(value.replace(",", ""))
                                val formatFlexibleValue = decimalFormat(realValue)
                                val existValue = AppUtils.convertStringToDouble(item.value)
                                if (value != formatFlexibleValue) {
                                    // Detached while rewriting so that setText does not re-enter
                                    // this handler; the cursor is then moved to the end of the new
                                    // text.
                                    text?.removeTextChangedListener(this)
                                    text?.setText(formatFlexibleValue)
                                    text?.setSelection(formatFlexibleValue.length)
                                    text?.addTextChangedListener(this)
                                }
                                if (existValue != realValue) {
                                    item.apply { this.value = realValue.roundToInt().toString() }
                                    function?.invoke()
                                }
                            }
                        } else {
                            // Plain mode keeps the text exactly as typed, untrimmed, and reports
                            // only a real change.
                            if (item.value != s.toString()) {
                                item.apply { this.value = s.toString() }
                                function?.invoke()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        text?.addTextChangedListener(this)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        }
        text?.addTextChangedListener(textWatcher)
        if (text != null) watchers[text] = textWatcher
    }

    private fun initClickToOpen(item: YesNoOptionModel, holder: RecyclerView.ViewHolder) {
        // When clickToOpen is "1" the field starts hidden, the title is underlined, the arrow
        // shows and tapping ll_title toggles the field; otherwise the field stays visible with no
        // toggle.
        val canClick = enableClickToOpen(item)
        holder.itemView.et_long_text.visibility = if (canClick) View.GONE else View.VISIBLE
        holder.itemView.tv_name.paintFlags = if (canClick) {
            holder.itemView.tv_name.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            holder.itemView.tv_name.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }

        if (canClick) {
            holder.itemView.ll_title.setOnClickListener {
                showHideLongText(holder)
            }
        } else {
            // Views are recycled, so without clearing, a row that was once clickable would keep
            // its toggle.
            holder.itemView.ll_title.setOnClickListener(null)
        }

        holder.itemView.iv_arrow.visibility = if (canClick) View.VISIBLE else View.GONE
    }

    private fun enableClickToOpen(item: YesNoOptionModel): Boolean {
        // Only the exact string "1" enables the toggle; null or any other value disables it.
        return item.clickToOpen == "1"
    }

    /**
     * Open or closed is read from the field's current visibility and is not kept on the item, so a
     * rebind hides the field again. The arrow is turned 180 when open and 0 when closed.
     */
    private fun showHideLongText(holder: RecyclerView.ViewHolder) {
        val item = holder.itemView.et_long_text
        if (item.visibility == View.VISIBLE) {
            item.visibility = View.GONE
            holder.itemView.iv_arrow.rotation = 0f
        } else {
            item.visibility = View.VISIBLE
            holder.itemView.iv_arrow.rotation = 180f
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }
}
