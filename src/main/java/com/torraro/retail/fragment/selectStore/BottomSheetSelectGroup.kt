/*
 * Shows a bottom sheet of store groups. After any tap, at most one group is checked: the tapped
 * group is toggled and every other group is cleared. Apply passes the last tapped group to the
 * listener and records the checked ids. Every dismissal then restores each isCheck from those ids,
 * which discards taps that were not applied. The init block inflates the layout and wires the
 * views, so setData is called after construction to fill the list.
 */
package com.torraro.retail.fragment.selectStore

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.fragment.selectStore.adapter.SelectGroupAdapter
import com.torraro.retail.models.SelectGroupModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.owner.torraro.R

class BottomSheetSelectGroup(context: Context) : BottomSheetDialog(context),
    SelectGroupAdapter.OnItemListener {

    private lateinit var statusAdapter: SelectGroupAdapter
    private var listStatus: List<SelectGroupModel>? = null
    private var onApplyListener: OnApplyListener? = null
    /**
     * The last model passed to onItemClick, kept whether that tap checked or unchecked it. It is
     * not cleared on dismiss.
     */
    private var answerOrder: SelectGroupModel? = null
    /**
     * Holds the ids checked when setData ran or Apply was pressed; setData appends and Apply
     * replaces them.
     */
    private var listId: MutableList<String> = arrayListOf()

    private fun initView() {
        findViewById<TextView>(R.id.tv_lose)!!.setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_apply)!!.setOnClickListener {
            answerOrder?.let { onApplyListener?.onApply(it) }
            listStatus?.let { list ->
                listId.clear()
                // mapTo appends into the just-cleared listId, so listId ends up holding exactly
                // the ids that are checked now.
                list.filter { it.isCheck }.mapTo(listId) { it.storeGroupId }
            }
            dismiss()
        }
    }

    /**
     * Every close resets each isCheck to match listId, undoing clicks that were not applied.
     * Does nothing if setData never received a non-null list.
     */
    override fun dismiss() {
        super.dismiss()
        listStatus?.forEach {
            it.isCheck = listId.contains(it.storeGroupId)
        }
    }

    private fun initAdapter(context: Context) {
        statusAdapter = SelectGroupAdapter()
        statusAdapter.setOnItemListener(this)
        findViewById<RecyclerView>(R.id.rv_status)!!.run {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            adapter = statusAdapter
        }
    }

    /**
     * The list is kept by reference, so isCheck changes made here land on the caller's models. Ids
     * added twice by repeated calls do not change the contains checks in dismiss.
     */
    fun setData(listStatus: List<SelectGroupModel>?) {
        this.listStatus = listStatus
        listStatus?.forEach {
            if (it.isCheck) {
                listId.add(it.storeGroupId)
            }
        }
        listStatus?.let {
            statusAdapter.updateData(it)
            statusAdapter.notifyDataSetChanged()
        }
    }

    fun setOnApplyListener(onApplyListener: OnApplyListener) {
        this.onApplyListener = onApplyListener
    }

    fun interface OnApplyListener {
        fun onApply(model: SelectGroupModel)
    }

    /**
     * Declared last, so it runs after every property initializer. setContentView must come first
     * because initView and initAdapter both look up views in that layout.
     */
    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.bottomsheet_select_group, null))
        initView()
        initAdapter(context)

    }

    override fun onItemClick(answerOrder: SelectGroupModel?) {
        // Throws if setData has not supplied a list. For example, with A checked and B unchecked,
        // tapping B gives B checked and A unchecked, and tapping B again leaves nothing checked,
        // since the tapped model's own isCheck is negated.
        val size = listStatus?.size!!
        for (i in 0 until size) {
            if (answerOrder?.storeGroupId.equals(listStatus?.get(i)?.storeGroupId)) {
                listStatus?.get(i)?.isCheck = answerOrder?.isCheck!!.not()
                this.answerOrder = answerOrder
            } else {
                listStatus?.get(i)?.isCheck = false
            }
        }
        statusAdapter.notifyDataSetChanged()
    }
}
