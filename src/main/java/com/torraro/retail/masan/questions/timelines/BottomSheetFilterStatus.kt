/*
 * Bottom-sheet dialog that lists status items and date ranges, and reports the chosen date filter
 * id through OnApplyListener when Apply is tapped. Callers fill it with setData and setDataDate
 * before showing it. The date adapter sends taps back through selectedDate, which keeps exactly
 * one range checked. Status items keep their isCheck flags on the objects passed to setData, and
 * listId holds the ids that were checked then, so closing or dismissing the dialog can restore
 * those flags.
 */
package com.torraro.retail.masan.questions.timelines

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.masan.questions.timelines.adapters.POFilterDateAdapter
import com.torraro.retail.masan.questions.timelines.adapters.POStatusAdapter
import com.torraro.retail.masan.questions.timelines.models.POStatusModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.owner.torraro.R
import com.torraro.retail.R as RetailR

class BottomSheetFilterStatus (context: Context): BottomSheetDialog(context),
    POFilterDateAdapter.SelectedDateListener {
    private var onApplyListener: OnApplyListener? = null

    private var listStatus: List<POStatusModel>? = null
    /**
     * Ids of status items that were checked when setData ran; closing or dismissing the dialog
     * restores this baseline.
     */
    private val listId : MutableList<String> = mutableListOf()
    private lateinit var statusAdapter: POStatusAdapter


    /**
     * Selected date range id; "0" matches the all option built in setDataDate.
     */
    private var date_filter:String = "0"

    private var listDateFilter:MutableList<POStatusModel>? = null
    private lateinit var filterDateAdapter: POFilterDateAdapter

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.bottomsheet_filter_status,null))
        initView()
        initAdapter(context)
    }

    private fun initView() {
        // hide() does not go through dismiss(), so this handler restores the checked states
        // itself. That drops any toggles made since setData.
        findViewById<TextView>(RetailR.id.tv_lose)!!.setOnClickListener {
            this.hide()
            for (item in listStatus.orEmpty()) {
                item.isCheck = listId.contains(item.id)
            }

        }

        // Apply hands over only the date id. Status choices stay on the shared POStatusModel
        // items, and hide() skips the restore in dismiss(), so they are kept.
        findViewById<TextView>(RetailR.id.tv_apply)!!.setOnClickListener {
            onApplyListener?.onApply(date_filter)
            this.hide()
        }
    }

    /**
     * Any other dismissal, such as a back press or an outside touch, also reverts the status
     * checks to the listId baseline.
     */
    override fun dismiss() {
        super.dismiss()
        for (item in listStatus.orEmpty()) {
            item.isCheck = listId.contains(item.id)
        }
    }


    private fun initAdapter(context: Context) {
        statusAdapter = POStatusAdapter()

        findViewById<RecyclerView>(RetailR.id.rv_status)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(RetailR.id.rv_status)!!.setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(RetailR.id.rv_status)!!.adapter = statusAdapter

        filterDateAdapter = POFilterDateAdapter()

        filterDateAdapter.setSelectedDateListener(this)
        findViewById<RecyclerView>(RetailR.id.rv_date)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(RetailR.id.rv_date)!!.setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(RetailR.id.rv_date)!!.adapter = filterDateAdapter

    }

    /**
     * Appends the ids of items that are already checked to listId, then hands the same list to the
     * adapter.
     */
    fun setData(listStatus: List<POStatusModel>?) {
        this.listStatus = listStatus
        listStatus?.run {
            for (item in listStatus) {
                if (item.isCheck) {
                    listId.add(item.id)
                }
            }

            statusAdapter.updateData(listStatus)
            statusAdapter.notifyDataSetChanged()
        }

    }

    /**
     * Rebuilds three fixed options with ids "1", "2" and "0" on each call, then checks the one
     * whose id equals date_filter; an unknown id sets no option's isCheck here.
     */
    fun setDataDate(date_filter: String) {
        listDateFilter = mutableListOf()

        val today = POStatusModel()
        today.id = "1"
        today.status_name = context?.resources?.getString(R.string.key_today)
        listDateFilter?.add(today)

        val twoDate = POStatusModel()
        twoDate.id = "2"
        twoDate.status_name = context?.resources?.getString(R.string.key_2_days)
        listDateFilter?.add(twoDate)

        val oneMonth = POStatusModel()
        oneMonth.id = "0"
        oneMonth.status_name = context?.resources?.getString(R.string.key_all)
        listDateFilter?.add(oneMonth)

        this.date_filter = date_filter

        listDateFilter?.run {
            for (item in listDateFilter!!) {
                if (item.id == date_filter) {
                    item.isCheck = true
                }
            }
            filterDateAdapter.updateData(listDateFilter)
            filterDateAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Called by filterDateAdapter on a tap; unlike setDataDate it also clears the other options,
     * so only one stays checked. setDataDate must have run first, since listDateFilter is
     * dereferenced with !!.
     */
    override fun selectedDate(date_filter: String) {
        this.date_filter = date_filter
        for (item in listDateFilter!!) {
            if (item.id == date_filter) {
                item.isCheck = true
            } else {
                item.isCheck = false
            }
        }
        filterDateAdapter.notifyDataSetChanged()
    }


    fun setOnApplyListener(onApplyListener: OnApplyListener) {
        this.onApplyListener = onApplyListener
    }


    interface OnApplyListener {
        fun onApply(dateFilter: String)
    }
}
