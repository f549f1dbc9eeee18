/*
 * Presents vouchers from one brand and lets the user pick one to hand back through selectVoucher.
 * The header logo and brand name come from the first voucher in source, and the RecyclerView shows
 * all of them through VoucherAdapter. Selection lives in each item's isSelected flag. The
 * adapter's callback clears the flag at every other position, and the confirm button reads the
 * flags back to find the chosen item. openBrowser is only passed through to the adapter.
 */
package com.torraro.retail.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.adapters.reward.VoucherAdapter
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.models.reward.VoucherItem
import com.bumptech.glide.Glide
import com.owner.torraro.R
import com.torraro.retail.R as RetailR

open class VoucherDialog(
    val source: List<VoucherItem> = emptyList(),
    private val openBrowser: ((String) -> Unit)? = null,
    val selectVoucher: ((VoucherItem) -> Unit)? = null
) : DialogFragment() {
    /**
     * The adapter is created in initRecyclerView, so it stays null until the view exists. Outside
     * code can read it but cannot replace it.
     */
    var adapter: VoucherAdapter? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Material dialog theme is applied only on API 21 and above, and older devices keep
        // the default style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(
                STYLE_NORMAL,
                android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_point_exchange, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // With an empty source, the header logo and title are left as the layout defines them.
        if (source.isNotEmpty()) {
            activity?.let {
                view!!.findViewById<ImageView>(RetailR.id.iv_logo)?.let { iv ->
                    Glide.with(it)
                        .load(source.firstOrNull()?.brandImage)
                        .placeholder(R.drawable.no_image)
                        .into(iv)
                }
            }
            view!!.findViewById<TextView>(RetailR.id.tv_title)?.let {
                it.text = source.firstOrNull()?.brandName
            }
        }
        initRecyclerView()
        events()
    }

    private fun events() {
        view!!.findViewById<FrameLayout>(RetailR.id.flClose).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<FrameLayout>(RetailR.id.fl_point_exchange).setOnClickListener {
            // Takes the first item flagged as selected. If none is flagged, a message asks for a
            // choice and the dialog stays open.
            val item = source.firstOrNull { it.isSelected }
            if (item != null){
                selectVoucher?.invoke(item)
                dismiss()
            }else{
                showDialogMessage(resources.getString(R.string.please_choose_a_reward))
            }
        }
    }

    private fun initRecyclerView() {
        val rc = view!!.findViewById<RecyclerView>(RetailR.id.rc_point_exchange_card)
        rc?.layoutManager =  LinearLayoutManager(activity)
        // Keep a single selection: deselect every other selected voucher
        adapter = VoucherAdapter(source, openBrowser){ position ->
            source.forEach { item ->
                if(source.indexOf(item) != position){
                    // For example, with item 0 selected and position 2 reported, item 0's flag is
                    // cleared and row 0 is redrawn. The item at the reported position is left
                    // untouched.
                    if (item.isSelected) {
                        item.isSelected = false
                        adapter?.notifyItemChanged(source.indexOf(item))
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(RetailR.id.rc_point_exchange_card)
            ?.adapter = adapter

    }

    /**
     * This method is open so that subclasses can change how the prompt is shown.
     */
    open fun showDialogMessage(message: String?){
        val dialog = BaseWhiteDialog(
            null, message, null, null, true, null, null
        )
        dialog.show(childFragmentManager, "BaseWhiteDialog")
    }
}
