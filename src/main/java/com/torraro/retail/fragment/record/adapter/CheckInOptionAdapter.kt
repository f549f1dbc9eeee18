package com.torraro.retail.fragment.record.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.owner.torraro.R
import com.torraro.retail.extension.inflate
import com.torraro.retail.models.CheckInAnswer
import com.torraro.retail.models.CheckInOptionModel
import com.torraro.retail.models.CheckInOptionType
import com.torraro.retail.models.StoreModel
import com.torraro.retail.utils.DialogUtils

/**
 * The check-in options of the check-in screen, one row each. Option "1" is the store group, "2"
 * the store name and "3" the address. A drop-down row shows its answer and opens a chooser: the
 * group row calls onGroupClick (the channel spinner), the others call onOptionClick with their
 * model (the store list). A text row edits `answered` in place. In create mode (a new store) a
 * row is editable when the option is addable, otherwise when it is editable.
 */
class CheckInOptionAdapter(
    val sources: List<CheckInOptionModel>,
    private val onOptionClick: (CheckInOptionModel) -> Unit,
    private val onGroupClick: () -> Unit
) : RecyclerView.Adapter<CheckInOptionAdapter.OptionHolder>() {

    var isCreate = false

    override fun getItemCount(): Int = sources.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
        OptionHolder(parent.inflate(R.layout.item_check_in_option))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        holder.bind(sources[position])
    }

    private fun isDropDown(model: CheckInOptionModel): Boolean =
        model.type == CheckInOptionType.DROP_DOWN.type.toString()

    private fun isEditable(model: CheckInOptionModel): Boolean =
        if (isCreate) model.addAble == "1" else model.editAble == "1"

    /**
     * The answers as the JSON array the server takes in "checkin_option", e.g.
     * [{"id":"1","value":"12"},{"id":"2","value":"Shop A"}]. The group option sends retailId when
     * one is chosen, a drop-down its answer id, a text option its text; an empty value falls back
     * to the answer saved on the store. A mandatory option left empty shows a message and gives
     * null, and the check-in stops.
     */
    fun getResultJson(store: StoreModel?, retailId: String?, context: Context): String? {
        val answers = ArrayList<CheckInAnswer>()
        for (model in sources) {
            var value: String? = when {
                model.id == "1" && !retailId.isNullOrEmpty() -> retailId
                isDropDown(model) -> if (model.answeredId.isNullOrEmpty()) model.answered else model.answeredId
                else -> model.answered
            }
            if (value.isNullOrEmpty()) {
                value = store?.checkInAnswers?.firstOrNull { it.id == model.id }?.value
            }
            if (value.isNullOrEmpty() && model.mandatory == "1") {
                DialogUtils.showAlertDialogOneButton(context,
                    context.getString(R.string.key_check_in_option_required, model.name ?: "")).show()
                return null
            }
            answers.add(CheckInAnswer(model.id, value ?: ""))
        }
        return Gson().toJson(answers)
    }

    inner class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tv_option_name)
        private val tvValue: TextView = view.findViewById(R.id.tv_option_value)
        private val etValue: EditText = view.findViewById(R.id.et_option_value)
        private var model: CheckInOptionModel? = null

        init {
            etValue.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    model?.answered = s?.toString()
                }
            })
        }

        fun bind(item: CheckInOptionModel) {
            // Cleared first so setting the text of a reused row does not write into the old model.
            model = null
            tvName.text = item.name
            val editable = isEditable(item)
            if (isDropDown(item) && !(isCreate && item.id != "1" && editable)) {
                etValue.visibility = View.GONE
                tvValue.visibility = View.VISIBLE
                tvValue.text = item.answered
                tvValue.setOnClickListener {
                    if (item.id == "1") onGroupClick() else onOptionClick(item)
                }
            } else {
                tvValue.visibility = View.GONE
                tvValue.setOnClickListener(null)
                etValue.visibility = View.VISIBLE
                etValue.setText(item.answered)
                etValue.isEnabled = editable
                etValue.setSingleLine(item.type != CheckInOptionType.LONG_TEXT.type.toString())
            }
            model = item
        }
    }
}
