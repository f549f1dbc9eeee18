/*
 * Shows the receipt detail of one order. newInstance stores the order result in the fragment
 * arguments as a Serializable, and onViewCreated reads it back. That result feeds handleUI, which
 * fills the header labels, pack id, optional delivery date and step progress, and initAdapter,
 * which lists the products. Both read only the first entry of the result's data list. The task
 * image and the delivery-date switch come from the shared DataSingletonHelper instance.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R.id
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.pup.adapter.PupProductDetailAdapter
import com.torraro.retail.pup.model.OrderDetailResult
import com.torraro.retail.pup.model.OrderProductModel
import com.torraro.retail.view.DeliveryStatusView
import com.torraro.retail.view.DeliveryTextView
import com.bumptech.glide.Glide
import com.owner.torraro.R

class PupReceiptDetailFragment : Fragment() {

    private var mOrderFinderResult: OrderDetailResult? = null
    private lateinit var productReceiptAdapter: PupProductDetailAdapter
    private var orderFinderReceiptList: List<OrderProductModel>? = null


    companion object {
        /**
         * Bundle key under which newInstance stores the order result and onViewCreated reads it
         * back; the setter is private, so outside code can read it but not change it.
         */
        var NO_MORE_DATA = "NO_MORE_DATA"
            private set

        /**
         * Putting the result in arguments rather than a field lets it survive the system
         * recreating the fragment, since Android restores arguments on recreation.
         */
        fun newInstance(rec: OrderDetailResult?): PupReceiptDetailFragment {

            val fragment = PupReceiptDetailFragment()
            val args = Bundle()
            args.putSerializable(NO_MORE_DATA, rec)
            fragment.arguments = args
            return fragment

        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The picture loads only when the singleton holds a task image, and only while the
        // fragment is attached to an activity; Glide is bound to that activity's lifecycle.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            activity?.let {
                Glide.with(it).load(DataSingletonHelper.getInstance().taskImage).centerCrop()
                    .into(requireView().findViewById<ImageView>(R.id.iv_pic_survey))
            }
        }

        // Read here rather than in onCreateView because handleUI and initAdapter look up views
        // through requireView, which needs the inflated layout.
        mOrderFinderResult = arguments?.getSerializable(NO_MORE_DATA) as OrderDetailResult
        handleUI(mOrderFinderResult!!)

        initAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pup_receipt_detail, container, false)
    }

    private fun handleUI(orderDetailResult: OrderDetailResult) {

        var tvQuestionName: TextView = requireView().findViewById(R.id.tv_question_name)
        tvQuestionName.setText(orderDetailResult.question?.name)

        var tvDescription: TextView = requireView().findViewById(R.id.tv_description)
        tvDescription.setText(orderDetailResult.question?.description)

        var tvHistoryCreateDay: TextView = requireView().findViewById(R.id.tv_history_create_day)
        tvHistoryCreateDay.text = orderDetailResult.order_info?.created_date

        var tvOrderIdValue: TextView = requireView().findViewById(R.id.tv_order_id_value)
        tvOrderIdValue.text = orderDetailResult.order_info?.order_id

        var tvTotalPack: TextView = requireView().findViewById(R.id.tv_total_pack)
        tvTotalPack.text = orderDetailResult.order_info?.show_order_total_items

        var tvOrderPrice: TextView = requireView().findViewById(R.id.tv_order_price)
        tvOrderPrice.text = orderDetailResult.order_info?.formatted_total_amount

        val textView16 = requireView().findViewById<TextView>(R.id.textView16)
        // Pack id, delivery date and status steps all come from the first element of data.
        textView16.text = orderDetailResult.data?.get(0)?.pack_id


        // Hidden with GONE rather than left empty, so the view takes no space when the setting is
        // off.
        if (isShowDeliveryOn()) {
            val textView18 = requireView().findViewById<DeliveryTextView>(R.id.textView18)
            textView18.text = orderDetailResult.data?.get(0)?.delivery_date
            textView18.visibility = (View.VISIBLE)
        } else {
            requireView().findViewById<DeliveryTextView>(R.id.textView18).visibility = View.GONE
        }

        val tvOrderAmount = requireView().findViewById<TextView>(R.id.tv_order_amount)
        tvOrderAmount.text = orderDetailResult.order_info?.total_product.toString()

        var listStatusView = orderDetailResult.data?.get(0)?.getGetListStatusView()
        val pgOrderStatus = requireView().findViewById<DeliveryStatusView>(R.id.pg_order_status)
        // Passes the first data item's total step count, current step and status list to the
        // progress view.
        pgOrderStatus.updateData(
            orderDetailResult.data?.get(0)?.getTotalStep(),
            orderDetailResult.data?.get(0)?.currentStep!!,
            listStatusView
        )

    }

    private fun isShowDeliveryOn(): Boolean {
        // Compares against the string "1", so any other value, or no setting at all, hides the
        // delivery date.
        return DataSingletonHelper.getInstance().mobileOtherSetting?.show_order_delivery_date == "1"
    }

    private fun initAdapter() {

        orderFinderReceiptList = mOrderFinderResult?.data?.get(0)?.list_product
        productReceiptAdapter = PupProductDetailAdapter()
        // Sets the header flag before the adapter is attached and fed data.
        productReceiptAdapter.setIsHeader(true)

        var rcOrderDetail: RecyclerView = requireView().findViewById(R.id.rc_order_detail)
        rcOrderDetail.layoutManager = LinearLayoutManager(activity)
        // Turns off the list's own nested scrolling.
        rcOrderDetail.setNestedScrollingEnabled(false)
        rcOrderDetail.adapter = productReceiptAdapter
        productReceiptAdapter.updateData(orderFinderReceiptList)
    }
}
