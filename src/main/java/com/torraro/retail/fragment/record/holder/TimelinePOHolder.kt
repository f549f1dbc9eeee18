/*
 * Fills one timeline row for an order entry from a DataModel, choosing what to show from the
 * model's fields and from the app-wide mobile settings held by DataSingletonHelper. bindData runs
 * top to bottom: status badge, avatar and time, then the order block built from the model's
 * responses, then the clickable header line, store details and the action icons. The private
 * isShow… getters read those settings again on each access, so a change to the settings shows up
 * on the next bind. Click handlers are set again on each bind, and each one reads the model bound
 * at that time.
 */
package com.torraro.retail.fragment.record.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.torraro.retail.activities.MainActivity
import com.torraro.retail.adapters.ChatAdapter
import com.torraro.retail.adapters.RVAdapter
import com.torraro.retail.adapters.RVAdapterUserMap
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.fragment.record.adapter.TimelineDelegate
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.pup.adapter.PupProductDetailAdapter
import com.torraro.retail.pup.model.OrderProductModel
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.bumptech.glide.Glide
import com.owner.torraro.R

import kotlinx.android.synthetic.main.item_timeline_po.view.*

import org.jetbrains.anko.append

/**
 * Row holder whose behaviour depends on isTeamTab: the team tab shows a selection tick that
 * reports to selectedOrderListener, and the other tab shows edit and delete icons that call
 * delegate. Either callback may be null, and then its click does nothing beyond its own view
 * changes.
 */
class TimelinePOHolder(itemView: View, private val isTeamTab: Boolean, private val selectedOrderListener: RVAdapter.SelectedOrderListener?, private val delegate: TimelineDelegate?) : BaseTimeLineViewHolder(itemView) {

    /**
     * Resolved lazily from itemView on first use, then reused for all later binds of this holder.
     */
    private val context: Context by lazy { itemView.context }

    /**
     * Resets or sets every view it touches on each call, because holders are recycled between rows
     * with different models.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(model: DataModel) {
        // With a null profile_status the badge is hidden; otherwise its text is
        // profile_status_name and its background depends on the status code.
        if (model.profile_status != null) {
            itemView.tvState.visible()
            itemView.tvState.text = model.profile_status_name


            // Maps the code strings to blue, green or red rounded backgrounds; any code not
            // listed, for example "5", falls to the gray one.
            when (model.profile_status) {
                "-1" -> {
                    itemView.tvState.setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner)
                }
                "0" -> {
                    itemView.tvState.setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner)
                }
                "1" -> {
                    itemView.tvState.setBackgroundResource(R.drawable.bg_no_border_red_filled_rounded_corner)
                }
                "2" -> {
                    itemView.tvState.setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner)
                }
                "11" -> {
                    itemView.tvState.setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner)
                }
                "12" -> {
                    itemView.tvState.setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner)
                }
                "14" -> {
                    itemView.tvState.setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner)
                }
                else -> {
                    itemView.tvState.setBackgroundResource(R.drawable.bg_no_border_gray_filled_rounded_corner)
                }
            }

        } else {
            itemView.tvState.visibility = View.GONE
        }

        // Loads the user's avatar into the row icon and falls back to the person_ava_circle
        // drawable if loading fails.
        Glide.with(itemView.context).load(model.user_avatar).fitCenter().error(R.drawable.person_ava_circle).into(itemView.iv_checkin_icon)

        // Shows visited_time when RVAdapterUserMap.isCheckInOnly(model) is true, otherwise
        // checkin_time.
        itemView.tv_date_time.text = if (RVAdapterUserMap.isCheckInOnly(model))
            model.visited_time else model.checkin_time


        // Task count, audio duration and past-date marker reuse the static helpers of
        // TimelineCheckinHolder, so this row shows them the same way.
        TimelineCheckinHolder.noOfTask(itemView.tv_no_of_task, model, itemView.context)
        TimelineCheckinHolder.enableAudioDuration(itemView.ll_audio, itemView.tv_audio_duration, model)
        TimelineCheckinHolder.enablePastDate(itemView.tv_past_date, model.isPastDate)
        // The order block is built only when there is at least one response; header values such as
        // dates, order id and totals come from the first response only.
        if (model.responses != null && model.responses.size > 0) {
            // Cleared first so comment views from an earlier bind of this recycled holder do not
            // pile up.
            itemView.ll_order_comment_holder.removeAllViews()
            // Prefers expected_delivery_date and falls back to delivery_date, then to "". Example:
            // expected "" and delivery "X" gives "X".
            val deliveryOnOrExpected = if (TextUtils.isEmpty(model.responses[0].expected_delivery_date)) model.responses[0].delivery_date
            ?: "" else model.responses[0].expected_delivery_date ?: ""
            val deliveryStatus = if (TextUtils.isEmpty(model.delivery_status_name)) "" else model.delivery_status_name
            // In both branches the delivery line is hidden when delivery_status_name is empty; the
            // date is added only when the show_order_delivery_date setting is "1".
            if (isShowDeliveryOn) {
                if (TextUtils.isEmpty(deliveryStatus)) {
                    itemView.tv_delivery_on.visibility = View.GONE
                } else {
                    itemView.tv_delivery_on.text = context.getString(R.string.key_delivery_on) + " " + deliveryOnOrExpected + " " + deliveryStatus
                    itemView.tv_delivery_on.visibility = View.VISIBLE
                }
            } else {
                if (TextUtils.isEmpty(deliveryStatus)) {
                    itemView.tv_delivery_on.visibility = View.GONE
                } else {
                    itemView.tv_delivery_on.text = context.getString(R.string.key_delivery_on) + " " + deliveryStatus
                    itemView.tv_delivery_on.visibility = View.VISIBLE
                }
            }

            if (isShowOrderId) {
                itemView.tv_order_id.visibility = View.VISIBLE
                itemView.tv_order_id.text = context.getString(R.string.key_order_id) + " " + model.responses[0].order_id
            } else {
                itemView.tv_order_id.visibility = View.GONE
            }
            // Kept hidden on every bind, although its text is still filled from the first
            // response.
            itemView.tv_order_pup_id.visibility = View.GONE
            itemView.tv_order_pup_id.text = context.getString(R.string.key_order_pup_id) + " " + model.responses[0].order_pup_id

            // Unlike the order id, the pack id is read from the model itself, not from a response.
            if (isShowPackId) {
                itemView.tv_pack_id.visibility = View.VISIBLE
                itemView.tv_pack_id.text = context.getString(R.string.key_pack_id) + " " + model.pack_id
            } else {
                itemView.tv_pack_id.visibility = View.GONE
            }

            // When all three personal fields are switched off, the whole block is hidden;
            // otherwise each value and its label are shown or hidden as a pair.
            if (!isShowName && !isShowPhone && !isShowAddress) {
                itemView.rl_personal_info.visibility = View.GONE
            } else {
                showAndSetText(itemView.tv_name_value, itemView.tv_name, isShowName)
                if (isShowName)
                    itemView.tv_name_value.text = model.delivery_user_id
                showAndSetText(itemView.tv_phone_value, itemView.tv_phone, isShowPhone)
                if (isShowPhone)
                    itemView.tv_phone_value.text = model.delivery_phone
                showAndSetText(itemView.tv_address_value, itemView.tv_address, isShowAddress)
                if (isShowAddress)
                    itemView.tv_address_value.text = model.delivery_formated_address
            }

            // Products from every response are gathered into one flat list for the detail adapter.
            val listProductModel: MutableList<OrderProductModel> = ArrayList()

            for (responseModel in model.responses) {
                val list = responseModel.data2
                if (list != null && list.size > 0) {
                    for (dataModel in responseModel.data2) {
                        val productModel = OrderProductModel()
                        // Name, quantity, price and thumbnail are copied only for delivery_type 1.
                        // Any other type still adds an empty OrderProductModel, so the list counts
                        // as non-empty.
                        if (model.delivery_type == 1) {
                            productModel.name = dataModel.product_name
                            productModel.quantity = dataModel.qty
                            productModel.formatted_price = dataModel.price + " " + dataModel.unit
                            productModel.thumbnail = dataModel.thumbnail
                        }
                        listProductModel.add(productModel)
                    }
                }

                // Each response with a non-empty comment adds one TextView, prefixed by the agent
                // comment label, in response order.
                if (responseModel.commentContent?.isNotEmpty() == true) {
                    val btn = TextView(context)
                    // setPadding takes pixels, so these values are not scaled by screen density.
                    btn.setPadding(0, 5, 5, 5)
                    btn.text = itemView.context.resources.getString(R.string.key_agent_comment)+ ": " + responseModel.commentContent

                    itemView.ll_order_comment_holder.addView(btn)
                }
            }

            // Totals, the product list, the progress bar and the details toggle are shown only
            // when at least one product entry was collected; otherwise those sections are hidden.
            if (listProductModel.isNotEmpty()) {
                itemView.tv_total_amount.text = context.getString(R.string.key_total_amount_colon) + " " + (model.responses[0].total_amount + " " + model.responses[0].unit)

                if (!TextUtils.isEmpty(model.responses[0].total_unit)) {
                    // Example: unit_label "Kg" and total_unit "5" give "<total label> Kg(s): 5 ".
                    itemView.tv_total_kgs.text = itemView.context.getString(R.string.key_total) + " " + model.responses[0].unit_label + "(s): " + model.responses[0].total_unit + " "
                    itemView.tv_total_kgs.visibility = View.VISIBLE
                } else {
                    itemView.tv_total_kgs.visibility = View.GONE
                }

                if (!TextUtils.isEmpty(model.responses[0].total_box)) {
                    itemView.tv_total_packs.visibility = View.VISIBLE
                    itemView.tv_total_packs.text = itemView.context.getString(R.string.key_total) + " " + model.responses[0].box_label + "(s): " + model.responses[0].total_box
                } else {
                    itemView.tv_total_packs.visibility = View.GONE
                }
                // A new adapter is created on each bind and given this row's product list.
                val productAdapter = PupProductDetailAdapter()

                productAdapter.setTimeLine(true)

                itemView.rv_order_detail.layoutManager = ChatAdapter.WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                itemView.rv_order_detail.adapter = productAdapter
                productAdapter.updateData(listProductModel)
                productAdapter.setIsHeader(true)
                val listStatus = model.listStatusView
                // Step count comes from the size of profile_status_list, with currentStep marking
                // progress and listStatusView giving the per-step views.
                itemView.pg_order_status.updateData(model.profile_status_list.size, model.currentStep, listStatus)
                itemView.pg_order_status.visibility = View.VISIBLE
                // Details start expanded on each bind; the toggle below only changes this until
                // the row is bound again.
                itemView.ll_order_detail.visibility = View.VISIBLE
                itemView.rl_other_info.visibility = View.VISIBLE
                itemView.tv_view_more.visibility = View.VISIBLE

            } else {
                itemView.ll_order_detail.visibility = View.GONE
                itemView.rl_other_info.visibility = View.GONE
                itemView.tv_view_more.visibility = View.GONE

            }
        } else {
            // With no responses, each order-related section is hidden and old comments are
            // removed.
            itemView.ll_order_comment_holder.removeAllViews()
            itemView.tv_delivery_on.visibility = View.GONE
            itemView.tv_order_id.visibility = View.GONE
            itemView.ll_order_detail.visibility = View.GONE
            itemView.rl_other_info.visibility = View.GONE
            itemView.tv_view_more.visibility = View.GONE
        }

        // In the team tab the line starts with the user's bold, blue, clickable name and a
        // trailing space; otherwise the name part is empty.
        val userName = if (isTeamTab) model.user_name + " " else ""
        val spannable = SpannableStringBuilder()

        spannable.append(userName, StyleSpan(Typeface.BOLD), object : ClickableSpan() {
            // Keeps the link colour from the ForegroundColorSpan but removes the default
            // underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

            // Casts the view's context to MainActivity and opens the user's fragment with the
            // current TimelineTabFragment.dateIndicator.
            override fun onClick(widget: View) {
                (itemView.tv_p_o_for.context as MainActivity).createUserFragment(model, TimelineTabFragment.dateIndicator)
            }

        }, ForegroundColorSpan(ContextCompat.getColor(itemView.tv_p_o_for.context, R.color.blue_user_name)))
        spannable.append(itemView.tv_p_o_for.context.resources.getString(R.string.key_p_o_for) + " ")
        spannable.append(model.surveyname, ForegroundColorSpan(ContextCompat.getColor(itemView.tv_p_o_for.context, R.color.black)))
        itemView.tv_p_o_for.text = spannable

        itemView.tv_store_name.text = model.name

        // A null address is shown as empty text, so a recycled row never keeps the previous
        // store's address.
        if (model.address != null) {
            itemView.tv_store_address.text = model.address
        } else {
            itemView.tv_store_address.text = ""
        }

        // Flips the details section and swaps the label between show and hide. The click is
        // ignored while SurveyQuestionSingleton reports isMultiClicked.
        itemView.tv_view_more.setOnClickListener {

            if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener

            if (itemView.ll_order_detail.visibility == View.VISIBLE) {
                itemView.ll_order_detail.visibility = View.GONE
                itemView.tv_view_more.text = context.getString(R.string.key_show_order_details)
            } else {
                itemView.tv_view_more.text = context.getString(R.string.key_hide_order_details)
                itemView.ll_order_detail.visibility = View.VISIBLE
            }
        }

        // Sets the starting label from the visibility chosen earlier in this bind, so label and
        // section agree.
        itemView.tv_view_more.text = if (itemView.ll_order_detail.visibility == View.VISIBLE)
            context.getString(R.string.key_hide_order_details)
        else
            context.getString(R.string.key_show_order_details)

        // These three icons are hidden for every order row, whichever tab is showing.
        itemView.iv_customer_info.visibility = View.GONE
        itemView.iv_check_out_icon.visibility = View.GONE
        itemView.iv_edit_icon.visibility = View.GONE


        if (isTeamTab) {
            itemView.iv_edit_task_icon.visibility = View.GONE
            itemView.iv_delete_task.visibility = View.GONE

            // Toggles isSelected on the model itself, updates the tick and notifies the listener.
            // The choice lives on the model, so a later bind shows it again.
            itemView.iv_select.setOnClickListener {

                if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener

                model.isSelected = !model.isSelected
                itemView.iv_select.setImageResource(if (model.isSelected) R.drawable.green_tick else R.drawable.empty_tick)
                selectedOrderListener?.onSelected()
            }
            itemView.iv_select.setImageResource(if (model.isSelected) R.drawable.green_tick else R.drawable.empty_tick)
            // The tick is offered only for entries whose approval_item is "1".
            itemView.iv_select.visibility = if (model.approval_item == "1") View.VISIBLE else View.GONE
        } else {
            // Edit and delete are shown only when isEditLocationInfo and isShowButtonDelete return
            // true for the model; each click is passed to the delegate unless a multi-click is
            // flagged.
            if (isEditLocationInfo(model)) {
                itemView.iv_edit_task_icon.visibility = View.VISIBLE
                itemView.iv_edit_task_icon.setOnClickListener {
                    if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener

                    delegate?.editTask(model)
                }
            } else
                itemView.iv_edit_task_icon.visibility = View.GONE
            if (isShowButtonDelete(model)) {
                itemView.iv_delete_task.visibility = View.VISIBLE
                itemView.iv_delete_task.setOnClickListener {

                    if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener

                    delegate?.deleteTask(model)
                }
            } else
                itemView.iv_delete_task.visibility = View.GONE
        }

    }

    /**
     * Each of these flags is true only when mobileOtherSetting exists and its field equals "1"; a
     * null setting, "0" or any other value gives false.
     */
    private val isShowOrderId: Boolean
        get() = if (DataSingletonHelper.getInstance().mobileOtherSetting != null) "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_order_id else false
    private val isShowPackId: Boolean
        get() = if (DataSingletonHelper.getInstance().mobileOtherSetting != null) "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_order_pack_id else false
    private val isShowName: Boolean
        get() = if (DataSingletonHelper.getInstance().mobileOtherSetting != null) "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_member_loginid else false
    private val isShowPhone: Boolean
        get() = if (DataSingletonHelper.getInstance().mobileOtherSetting != null) "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_member_phone else false
    private val isShowAddress: Boolean
        get() = if (DataSingletonHelper.getInstance().mobileOtherSetting != null) "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_member_address else false
    private val isShowDeliveryOn: Boolean
        get() = if (DataSingletonHelper.getInstance().mobileOtherSetting != null) "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_order_delivery_date else false

    /**
     * Despite its name, it only shows or hides the value view and its label together; the caller
     * sets the text.
     */
    private fun showAndSetText(textView: TextView, textViewLabel: TextView, isShow: Boolean) {
        if (isShow) {
            textView.visibility = View.VISIBLE
            textViewLabel.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
            textViewLabel.visibility = View.GONE
        }
    }
}
