/*
 * Shows profile questions as rows and writes the user's edits back into the question models, which
 * the caller can read. Each row is either a dropdown or a free-text field, chosen from the
 * question type. Free-text rows store typed text in newAnswered. Dropdown rows store the chosen
 * answer id in newAnswered and set hasChild from it. When the chosen answer has children, the row
 * shows a children section. That section's list (childrenModels) and its single ChildrenAdapter
 * are shared by every row. The phone row shows read-only text and hands taps to the
 * changePhoneEvent callback.
 */
package com.torraro.retail.qandmev2.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.qandmev2.interfaces.ChildrenInterface
import com.torraro.retail.qandmev2.models.AnswerModel
import com.torraro.retail.qandmev2.models.ChildrenModel
import com.torraro.retail.qandmev2.models.ProfileQuestionModel
import com.torraro.retail.qandmev2.models.ProfileQuestionType
import com.torraro.retail.utils.Log
import com.bumptech.glide.Glide
import com.owner.torraro.R

/**
 * Items of questionModel are changed in place (newAnswered, hasChild), so a caller holding the
 * same list sees the edits without any extra call.
 */
class ProfileRecyclerViewAdapter(
    private val changePhoneEvent: () -> Unit,
    private var questionModel: List<ProfileQuestionModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built lazily on the first call to initChildrenAdapter and reused by every later row that
     * opens a children section.
     */
    private var childrenAdapter: ChildrenAdapter? = null

    /**
     * Read-only from outside. It is empty until a children section first opens, which adds one
     * placeholder marked isNew. The add button appends to it, dropdown selections merge in
     * question children, and delete removes entries but never the last one.
     */
    var childrenModels = ArrayList<ChildrenModel>()
        private set


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type number other than SingleChoose gets the free-text layout, so unrecognised types
        // still render as text rows.
        return if (viewType == ProfileQuestionType.SingleChoose.number) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_profile_single_choose,
                parent, false
            )
            SingleChooseViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_profile_free_text,
                parent, false
            )
            FreeTextViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Converted to Int so it can be compared with ProfileQuestionType.SingleChoose.number in
        // onCreateViewHolder.
        return questionModel[position].type.toInt()
    }

    override fun getItemCount(): Int {
        return questionModel.size
    }

    // Maps an answer id to its display name; falls back to the id itself.
    private fun getStringAnswered(id: String, models: List<AnswerModel>?): String {
        models?.let {
            for (model in it) {
                if (id == model.id) {
                    return model.name
                }
            }
        }
        return id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The else branch is not reached, because onCreateViewHolder only ever creates these two
        // holder kinds.
        when (holder) {

            is SingleChooseViewHolder -> {
                onBindSingleChooseViewHolder(holder, position)
            }
            is FreeTextViewHolder -> {
                onBindFreeTextViewHolder(holder, position)
            }
            else -> {}
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onBindFreeTextViewHolder(viewHolder: FreeTextViewHolder, position: Int) {
        val item = questionModel[position]
        item.icon?.let {
            Glide.with(viewHolder.itemView.context)
                .load(it)
                .into(viewHolder.ivIcon)
        }
        // Detach the watcher from this holder's previous bind first. Otherwise setText below would
        // fire it and write this row's text into the earlier row's model.
        viewHolder.answerWatcher?.let { viewHolder.etAnswered.removeTextChangedListener(it) }
        // Both views get the mapped name, so the phone row's TextView and the other rows' EditText
        // show the same value. Text typed earlier (newAnswered) is shown over the stored answer.
        val answeredText = (item.newAnswered ?: item.answered)?.let { getStringAnswered(it, item.answerModelList) } ?: ""
        viewHolder.etAnswered.setText(answeredText)
        viewHolder.tvAnswered.setText(answeredText)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the whole field on each keystroke. After the user clears it, newAnswered
                // is "" rather than null.
                item.newAnswered = viewHolder.etAnswered.text.toString()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
        viewHolder.answerWatcher = watcher
        viewHolder.etAnswered.addTextChangedListener(watcher)

        // On the phone row the EditText is hidden, and both the text and the edit frame hand
        // control to the caller instead of editing in place.
        if (item.key == PHONE) {
            viewHolder.etAnswered.visibility = View.GONE
            viewHolder.tvAnswered.visibility = View.VISIBLE
            viewHolder.tvAnswered.setOnClickListener {
                changePhoneEvent()
            }
            viewHolder.flEdit.setOnClickListener {
                changePhoneEvent()
            }
        } else {
            viewHolder.etAnswered.visibility = View.VISIBLE
            viewHolder.tvAnswered.visibility = View.GONE
            viewHolder.flEdit.setOnClickListener {
                viewHolder.etAnswered.requestFocus()
                showKeyboard(viewHolder.itemView.context)
            }
        }

        // When isEdit is false, the field is disabled and dimmed and the edit frame is hidden, so
        // there is no way to start editing.
        setEnableFreeTextEt(viewHolder.etAnswered, item.isEdit)
        setEnableFreeTextTv(viewHolder.tvAnswered, item.isEdit)
        setEnableEditIcon(viewHolder.flEdit, item.isEdit)
    }

    private fun setEnableFreeTextEt(et: EditText, isEdit: Boolean) {
        et.isEnabled = isEdit
        et.isClickable = isEdit
        et.alpha = if (isEdit) {
            1f
        } else {
            0.5f
        }
    }

    private fun setEnableFreeTextTv(tv: TextView, isEdit: Boolean) {
        tv.isEnabled = isEdit
        tv.isClickable = isEdit
        tv.alpha = if (isEdit) {
            1f
        } else {
            0.5f
        }
    }

    private fun setEnableEditIcon(flEdit: View, isEdit: Boolean) {
        flEdit.visibility = if (isEdit) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onBindSingleChooseViewHolder(viewHolder: SingleChooseViewHolder, position: Int) {
        val item = questionModel[position]

        item.icon?.let {
            Glide.with(viewHolder.itemView.context)
                .load(it)
                .into(viewHolder.ivIcon)
        }

        // The spinner's adapter is rebuilt on every bind, because holders are reused across
        // questions with different answer lists.
        item.answerModelList?.let {
            initSpinner(viewHolder.spinner, it)
        }
        setSpinnerSelection(viewHolder.spinner, item)
        viewHolder.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Log.d("SPINNER", "Nothing selected")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // This position is the spinner index, not the row position. It matches
                // answerModelList because initSpinner built the labels in the same order.
                Log.d("SPINNER", "Selected ${item.answerModelList[position].name}")
                item.newAnswered = item.answerModelList[position].id

                // Only an answer whose hasChild field is exactly 1 opens the children section; for
                // example, 0 or 2 hides it.
                val hasChild = item.answerModelList[position].hasChild == 1
                item.hasChild = hasChild
                // Each selection appends this question's children that are not already in the
                // adapter-wide list.
                if (item.children.isNotEmpty()) {
                    // Uses identity (===), so picking again adds nothing new, while distinct
                    // objects with equal contents are both kept.
                    childrenModels.addAll(item.children.filter { child -> childrenModels.none { it === child } })
                }
                enableChildView(hasChild, viewHolder)
            }
        }
        setEnableSpinner(viewHolder.spinner, item.isEdit)
    }

    private fun setEnableSpinner(spinner: AppCompatSpinner, isEdit: Boolean) {
        spinner.isEnabled = isEdit
        spinner.isClickable = isEdit
        spinner.alpha = if (isEdit) {
            1f
        } else {
            0.5f
        }
    }

    private fun enableChildView(enable: Boolean, viewHolder: SingleChooseViewHolder) {
        if (enable) {
            // The children adapter is created only once per adapter, the first time any row shows
            // its children section. Its callbacks are attached to the holder being shown.
            initChildrenAdapter(viewHolder)
            viewHolder.llChildren.visibility = View.VISIBLE
            // Runs after initChildrenAdapter may have added a placeholder, so the count shown is
            // at least 1.
            viewHolder.tvTotalChild.text = childrenModels.size.toString()

        } else {
            viewHolder.llChildren.visibility = View.GONE
        }
    }

    private fun initSpinner(spinner: AppCompatSpinner, answerModel: List<AnswerModel>?) {
        // Labels keep the order of the answer list, so a spinner index is also an index into
        // answerModelList.
        val labels = ArrayList<String>()
        answerModel?.let {
            for (model in it) {
                labels.add(model.name)
            }
        }

        val dataAdapter = ArrayAdapter(
            spinner.context,
            R.layout.simple_spinner_item,
            labels
        )
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        spinner.adapter = dataAdapter
    }

    private fun setSpinnerSelection(spinner: AppCompatSpinner, item: ProfileQuestionModel) {
        // Position stays 0 when answered matches no id, so the first answer is selected. If
        // answered is null or empty, or the list is empty, setSelection is never called and the
        // spinner keeps its current selection.
        var position = 0
        if (!item.answered.isNullOrEmpty() && item.answerModelList.size > 0) {
            for (answer in item.answerModelList) {
                if (item.answered == answer.id) {
                    position = item.answerModelList.indexOf(answer)
                    break
                }
            }
            spinner.setSelection(position)
            return
        }
    }

    private fun initChildrenAdapter(viewHolder: SingleChooseViewHolder) {
        // Start with one blank placeholder child so the section always has an entry to fill in.
        if (childrenModels.size == 0) {
            val model = ChildrenModel()
            model.isNew = true
            childrenModels.add(model)
        }
        if (childrenAdapter == null) {
            childrenAdapter = ChildrenAdapter(childrenModels)
            childrenAdapter?.setType(ChildrenAdapter.ChildrenType.Profile)
        }
        // The callback is replaced on each call, so a delete updates the count view of the holder
        // that was shown most recently.
        childrenAdapter?.setCallback(object : ChildrenInterface {
            override fun onDelete(position: Int) {
                // A delete is ignored when only one child is left or the position is negative.
                // Example: with 3 children, deleting at 1 removes index 1, refreshes the rows from
                // 1 onward so they pick up their shifted positions, and the count shows 2.
                if (childrenModels.size > 1) {
                    if (position >= 0) {
                        childrenModels.removeAt(position)
                        childrenAdapter?.notifyItemRemoved(position)
                        childrenAdapter?.let {
                            it.notifyItemRangeChanged(position, it.itemCount)
                        }
                        updateChildrenCount(viewHolder.tvTotalChild)
                    }
                }
            }
        })
        // The layout manager and adapter are set again on every call, so a reused holder's
        // children list points at the shared adapter.
        viewHolder.rcChildren.layoutManager = LinearLayoutManager(viewHolder.itemView.context)
        viewHolder.rcChildren.adapter = childrenAdapter
        viewHolder.flAddChildren.setOnClickListener {
            val model = ChildrenModel()
            model.isNew = true
            childrenModels.add(model)
            childrenAdapter?.let {
                // After the append, itemCount - 1 is the index of the new placeholder.
                it.notifyItemInserted(it.itemCount - 1)
            }
            updateChildrenCount(viewHolder.tvTotalChild)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateChildrenCount(totalCount: TextView) {
        // Reads the shared list, so it shows the total number of children, not a per-row count.
        totalCount.text = "${childrenModels.size}"
    }


    /**
     * Called from the free-text edit frame after focus is requested on the EditText.
     */
    fun showKeyboard(context: Context) {
        val imm = context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // toggleSoftInput flips the keyboard's state rather than only opening it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    companion object {
        /**
         * Compared with each question's key to pick out the phone row.
         */
        private const val PHONE = "phone"
    }


    /**
     * Looks up its views once when created. Binding only sets values and listeners on them.
     */
    inner class SingleChooseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(com.torraro.retail.R.id.iv_icon)
        val spinner: AppCompatSpinner = itemView.findViewById(com.torraro.retail.R.id.spinner)
        val rcChildren: RecyclerView = itemView.findViewById(com.torraro.retail.R.id.recycler_children)
        val tvTotalChild: TextView = itemView.findViewById(com.torraro.retail.R.id.tv_children_count)
        val llChildren: LinearLayout = itemView.findViewById(com.torraro.retail.R.id.ll_children)
        val flAddChildren: FrameLayout = itemView.findViewById(com.torraro.retail.R.id.fl_add_children)
    }

    /**
     * Holds the views for both the phone row and the other text rows; binding decides whether the
     * EditText or the TextView is visible.
     */
    inner class FreeTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.findViewById(com.torraro.retail.R.id.iv_icon)
        val etAnswered: EditText = itemView.findViewById(com.torraro.retail.R.id.et_answered)
        val tvAnswered: TextView = itemView.findViewById(com.torraro.retail.R.id.tv_answered_free_text)
        private val llAnswer: LinearLayout = itemView.findViewById(com.torraro.retail.R.id.ll_answer)
        private val ivEdit: ImageView = itemView.findViewById(com.torraro.retail.R.id.iv_edit)
        val flEdit: FrameLayout = itemView.findViewById(com.torraro.retail.R.id.fl_edit)
        /**
         * Set to the watcher that onBindFreeTextViewHolder last attached, so the next bind of this
         * holder can remove it.
         */
        var answerWatcher: TextWatcher? = null
    }
}
