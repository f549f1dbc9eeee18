/*
 * Shows a bottom sheet that lists store addresses in a RecyclerView and reports the chosen store
 * id to an UpdateAddressListener. Item clicks from RVAdapterDeliveryAddress only record
 * storeIdSelected. The listener receives that value when the update button is pressed, and the
 * sheet then hides. The owner can call setStoreIdSelected to move the highlighted store
 * afterwards.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.adapters.RVAdapterDeliveryAddress
import com.torraro.retail.models.StoreAddressModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.owner.torraro.R

class BottomSheetDeliveryAddress(
    private val activity: Activity,
    private val storeAddressModels: List<StoreAddressModel>,
    private var storeIdSelected: String
) : BottomSheetDialog(
    activity
), RVAdapterDeliveryAddress.OnItemClickListener {
    private var updateAddressListener: UpdateAddressListener? = null
    private var rvAdapterOrderDetail: RVAdapterDeliveryAddress
    /**
     * Updates both the sheet's own copy and the adapter's copy, then redraws every row so the
     * highlight follows the new id.
     */
    fun setStoreIdSelected(storeIdSelected: String) {
        this.storeIdSelected = storeIdSelected
        rvAdapterOrderDetail.setStoreIdSelected(storeIdSelected)
        rvAdapterOrderDetail.notifyDataSetChanged()
    }

    fun setUpdateAddressListener(updateAddressListener: UpdateAddressListener) {
        this.updateAddressListener = updateAddressListener
    }

    /**
     * Neither notifies the listener nor redraws, so the choice only takes effect when the update
     * button is pressed.
     */
    public override fun onItemClick(storeIdSelected: String) {
        this.storeIdSelected = storeIdSelected
    }

    interface UpdateAddressListener {
        fun onUpdate(storeId: String)
    }

    /**
     * The content view must be set before findViewById; otherwise the lookups return null and the
     * !! calls throw.
     */
    init {
        setContentView(R.layout.layout_bottomsheet_address)
        rvAdapterOrderDetail = RVAdapterDeliveryAddress(activity, this)
        val rvProducts = findViewById<RecyclerView>(com.torraro.retail.R.id.rv_address)
        rvProducts!!.setLayoutManager(LinearLayoutManager(activity))
        rvProducts.setAdapter(rvAdapterOrderDetail)
        rvAdapterOrderDetail.setData(storeAddressModels)
        rvAdapterOrderDetail.setStoreIdSelected(storeIdSelected)
        findViewById<TextView>(com.torraro.retail.R.id.tv_lose)!!.setOnClickListener(View.OnClickListener { v: View? -> this.hide() })
        findViewById<TextView>(com.torraro.retail.R.id.tv_update)!!.setOnClickListener(View.OnClickListener { v: View? ->
            // Reads the current selection, which item clicks may have changed since construction
            if (updateAddressListener != null) {
                updateAddressListener!!.onUpdate(this.storeIdSelected)
            }
            this.hide()
        })
    }
}
