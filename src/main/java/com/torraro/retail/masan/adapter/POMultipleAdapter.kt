/*
 * Drives a RecyclerView of SubCategoryChild product rows for an order question. It picks one of
 * four row styles from the confirm flag and from whether questionModel.show is "4", then a layout
 * and holder from isMultiCountSupport. getItemHolder inflates through getItemView and builds the
 * matching holder, and bindData sends each holder to a bind method by its runtime class. Edits
 * write unit, days or isChanged back into the row's item and report it through the optional
 * listener. Holders keep the scan and bottom-sheet flags they saw when created, while the bind
 * methods read those flags again on every bind.
 */
package com.torraro.retail.masan.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.inflate
import com.torraro.retail.extension.visible
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.holder.POOrderConfirmHolder
import com.torraro.retail.masan.adapter.holder.POOrderHolder
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.bumptech.glide.Glide
import com.owner.torraro.R

/**
 * isConfirm and questionModel are fixed for the adapter's lifetime. listener may be null, so every
 * change report goes through a null-safe call or an explicit null check.
 */
class POMultipleAdapter(
    val isConfirm: Boolean,
    val questionModel: QuestionModel, val listener: SellThroughItemChangeListener?
) : BaseRecyclerAdapter() {
    /**
     * Image display is on only when show is exactly "4". Any other value, including null, uses the
     * layouts without an image.
     */
    private val isShowImage: Boolean = questionModel.show == "4"
    /**
     * Bottom-sheet mode hides the delete button and the line total in confirm rows. It is read
     * when confirm holders are created and again on every bind.
     */
    private var isPupBottomSheet = false
    /**
     * Computed once in init from isConfirm and isShowImage. getItemView and getItemHolder switch
     * on the same value, so each inflated layout always gets the holder written for it.
     */
    private val typeMultipleInput: MultipleInputDataShowType
    /**
     * Scan mode changes what delete does: the row is only marked isChanged instead of being zeroed
     * and removed. It also turns on the price, discount and pack-total display in confirm rows.
     */
    var isPupScanProduct = false

    /**
     * Maps the two booleans onto four cases. For example, isConfirm = true with show = "3" gives
     * TYPE_CONFIRM_WITHOUT_IMAGE.
     */
    init {
        typeMultipleInput = if (isConfirm) {
            if (isShowImage) {
                MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE
            } else {
                MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE
            }
        } else {
            if (isShowImage) {
                MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE
            } else {
                MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE
            }
        }
    }

    /**
     * Set this before the list creates its holders if confirm holders should see it at
     * construction. The bind methods read the new value on the next bind.
     */
    fun setPupBottomSheet(pupBottomSheet: Boolean) {
        isPupBottomSheet = pupBottomSheet
    }

    /**
     * viewType is ignored. The layout depends only on isMultiCountSupport and typeMultipleInput,
     * so every row in one adapter uses the same layout.
     */
    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        return if (questionModel.isMultiCountSupport) {
            when (typeMultipleInput) {
                // Confirm and order rows without an image share one multi-input layout. The
                // difference between them comes from isConfirm inside the holder's init.
                MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE, MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE -> parent.inflate(
                    R.layout.item_sell_through_multi_input_without_image
                )

                MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE -> parent.inflate(
                    R.layout.item_sell_through_multi_input_with_image_confirm
                )

                MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE -> parent.inflate(
                    R.layout.item_sell_through_multi_input_image
                )
            }
        } else {
            when (typeMultipleInput) {
                MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE -> parent.inflate(
                    R.layout.item_sell_through_review_order
                )

                MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE -> parent.inflate(
                    R.layout.item_sell_through_review_with_image
                )

                MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE -> parent.inflate(
                    R.layout.item_sell_through_no_image
                )

                MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE -> parent.inflate(
                    R.layout.item_sell_through
                )
            }
        }
    }

    /**
     * The cast to SubCategoryChild is unchecked, so the list must hold only that type.
     * POMultiInputOrderImageHolder is tested before POMultipleInputViewHolder because it is a
     * subclass; in the other order, image rows would match the parent branch and never get their
     * image click listener.
     */
    override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(viewHolder: H, data: T, viewType: Int) {
        val item = data as SubCategoryChild
        if (viewHolder is POMultiInputOrderImageHolder) {
            bindMultiInputProductHolder(viewHolder, item)
        } else if (viewHolder is POMultipleInputViewHolder) {
            bindMultiInputConfirmHolder(viewHolder, item)
        } else if (viewHolder is POOrderConfirmHolder) {
            bindConfirmOrder(viewHolder, item)
        } else if (viewHolder is POOrderHolder) {
            bindProductHolder(viewHolder, item)
        }
    }

    /**
     * Each branch pairs with the layout getItemView inflates for the same case. The order and
     * confirm holders receive snapshots of the price, code, total, negative-number and decimal
     * settings, taken when the holder is created.
     */
    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (questionModel.isMultiCountSupport) {
            when (typeMultipleInput) {
                MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE, MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE -> POMultipleInputViewHolder(
                getItemView(context, parent, viewType))

                // Confirm rows with an image use the base multi-input holder. Only order rows with
                // an image get the subclass.
                MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE -> POMultipleInputViewHolder(
                    getItemView(context, parent, viewType))

                MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE -> POMultiInputOrderImageHolder(
                    getItemView(context, parent, viewType))
            }
        } else {
            when (typeMultipleInput) {
                // The single flag passed to the confirm holder is true when either scan mode or
                // bottom-sheet mode is on.
                MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE, MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE -> POOrderConfirmHolder(
                                getItemView(context, parent, viewType),
                                isPupScanProduct || isPupBottomSheet,
                                isDynamicPrice,
                                isShowPrice,
                                isShowProductCode,
                                isShowTotalMount,
                                isShowNegativeNumber,
                                questionModel.allow_decimal, listener
                        )

                MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE, MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE -> POOrderHolder(
                getItemView(context, parent, viewType),
                                isDynamicPrice,
                                isShowPrice,
                                isShowProductCode,
                                        isShowNegativeNumber,
                        questionModel.allow_decimal,
                                listener)
            }
        }
    }

    /**
     * Runs the shared multi-input binding, then adds a tap on the product image that opens the
     * same product-detail screen as a tap on the name.
     */
    private fun bindMultiInputProductHolder(holder: POMultiInputOrderImageHolder, item: SubCategoryChild) {
        bindMultiInputConfirmHolder(holder, item)
        holder.iv_product.setOnClickListener { v: View ->
            if (v.context is SurveyQuestionActivity) {
                (v.context as SurveyQuestionActivity).showSellProductDetailQuestion(questionModel, item, holder.getAdapterPosition())
            }
        }
    }

    /**
     * The generic T lets both the base holder and the image subclass go through this one binding
     * path.
     */
    private fun <T : POMultipleInputViewHolder> bindMultiInputConfirmHolder(holder: T, item: SubCategoryChild) {
        holder.tv_product_name.setText(item.name)
        // The position is read at tap time, not bind time, so it still matches the row after
        // others move. Any exception from the detail screen is printed and swallowed, so the tap
        // cannot crash the list.
        holder.tv_product_name.setOnClickListener { v: View ->
            try {
                if (v.context is SurveyQuestionActivity ) {
                    (v.context as SurveyQuestionActivity).showSellProductDetailQuestion(questionModel, item, holder.getAdapterPosition())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The code is written only when include_productcode is non-null and not "0". Otherwise the
        // view keeps the text it already had.
        if (questionModel.include_productcode != null && questionModel.include_productcode != "0") {
            holder.tv_product_code.setText(item.code)
        }

        // Price and unit are shown under the same non-null and not-"0" rule, here for
        // order_pricing_separately.
        if (questionModel.order_pricing_separately != null && questionModel.order_pricing_separately != "0") {
            holder.tv_currency_price.setText(StringHelper.convertStringToStringWithComma(item.init_price, questionModel.allow_decimal))
            holder.tv_currency_unit.setText(item.price_unit)
        }

        // In confirm mode the watchers are detached before the programmatic setText calls below
        // and re-attached afterward, so filling a recycled row does not report a change or write
        // into the item. In order mode the watchers attached in the holder's init stay on during
        // these calls.
        if (isConfirm) {
            holder.et_num_of_inventory.removeTextChangedListener(holder.et_num_of_inventoryWatcher)
            holder.et_num_of_days.removeTextChangedListener(holder.et_num_of_daysWatcher)
        }

        // Zero and negative units both show as an empty field. The hint then comes from the
        // inputMultiModel entry whose id is "number"; if several entries match, the last one wins.
        if (item.unit > 0.0) {
            holder.et_num_of_inventory.setText(StringHelper.convertPriceFromDouble(item.unit, questionModel.allow_decimal, true))
        } else {
            holder.et_num_of_inventory.setText(null)

            questionModel.inputMultiModel.forEach {
                if (it.id == "number") {
                    holder.et_num_of_inventory.setHint(it.unit)
                }
            }
        }

        // Same rule for days, with the hint taken from the entry whose id is "days".
        if (item.days > 0.0) {
            holder.et_num_of_days.setText(StringHelper.convertPriceFromDouble(item.days, questionModel.allow_decimal, true))
        } else {
            holder.et_num_of_days.setText(null)

            questionModel.inputMultiModel.forEach {
                if (it.id == "days") {
                    holder.et_num_of_days.setHint(it.unit)
                }
            }
        }

        if (isConfirm) {
            holder.et_num_of_inventory.addTextChangedListener(holder.et_num_of_inventoryWatcher)
            holder.et_num_of_days.addTextChangedListener(holder.et_num_of_daysWatcher)
        }

        // Loads the first thumbnail and falls back to no_photo if that load fails or if the list
        // is empty.
        if (isShowImage) {
            if (item.thumbnail.size > 0)
                Glide.with(holder.iv_product.context).load(item.thumbnail[0]).error(R.drawable.no_photo)
                    .into(holder.iv_product)
            else
                Glide.with(holder.iv_product.context).load(R.drawable.no_photo)
                    .into(holder.iv_product)
        }

        if ("1" == questionModel.show_prev_qty){

        }

        showGiftParent(holder, item)
    }

    /**
     * reloadUi does the holder-side binding. The adapter adds the detail-screen tap and the
     * question-wide settings on top of it.
     */
    private fun bindProductHolder(holder: POOrderHolder, item: SubCategoryChild) {
        holder.reloadUi(item)
        holder.ll_product_description.setOnClickListener { v: View ->
            if (v.context is SurveyQuestionActivity) {
                (v.context as SurveyQuestionActivity).showSellProductDetailQuestion(questionModel, item, holder.getAdapterPosition())
            }
        }
        // A null prev_qty_unit is formatted as 0, so the label still shows when there is no
        // previous quantity.
        if ("1" == questionModel.show_prev_qty) {
            holder.tv_previous_qty.visibility = View.VISIBLE
            holder.tv_previous_qty.text = String.format(
                holder.tv_previous_qty.context
                    .getString(R.string.key_previous_qty_value),
                item.prev_qty_unit ?: 0
            )
        } else {
            holder.tv_previous_qty.visibility = View.GONE
        }

        // The flag belongs to the question, so every row in this adapter gets the same
        // signed-decimal input type.
        if("1" == questionModel.allow_negative_qty){
            holder.et_num_of_product.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        showGiftParent(holder, item)
    }

    /**
     * Binds a confirm row. Delete wiring, price text, the editing controls and the discount strike
     * all depend on bottom-sheet and scan mode.
     */
    private fun bindConfirmOrder(holder: POOrderConfirmHolder, item: SubCategoryChild) {
        holder.reloadUi(item)
        // In bottom-sheet mode no delete click listener is set here.
        if (isPupBottomSheet) {
            holder.iv_delete.visibility = View.GONE
            holder.tv_total_price_item.visibility = View.GONE
        } else {
            holder.iv_delete.visibility = View.VISIBLE
            holder.tv_total_price_item.visibility = View.VISIBLE
            // Outside scan mode, deleting zeroes unit, reports the item, then removes the row.
            // When fewer than two rows remain, it instead calls onBackPressed to leave the screen,
            // so the last row is never removed from the list.
            holder.iv_delete.setOnClickListener { v: View? ->
                if (isPupScanProduct) {
                    item.isChanged = true
                } else {
                    item.unit = 0.0
                }
                if (listener != null) {
                    listener.onItemChange(item)
                }

                if (!isPupScanProduct) {
                    if (itemCount < 2) {
                        if (holder.iv_delete.context is Activity) {
                            (holder.iv_delete.context as Activity).onBackPressed()
                        }
                    } else {
                        removeCurrentItem(item)
                    }
                }
            }
        }

        // The price line reads "<formatted price_gross> <price_unit>", with "/<unit_label>"
        // appended only when unit_label is non-empty.
        if (isPupBottomSheet || isPupScanProduct) {
            holder.tv_product_price.setText(
                StringHelper.convertStringToStringWithComma(
                    item.price_gross,
                    questionModel.allow_decimal
                ) + " " + item.price_unit + if (TextUtils.isEmpty(item.unit_label)) "" else "/" + item.unit_label
            )
            holder.tv_product_price.visible()

            // With a positive discounted_price, the price field shows discounted_price × quantity;
            // for example, 5.0 × 3 gives 15.0, which is passed to the formatter as "15.0".
            // Otherwise the holder computes the price itself.
            if (AppUtils.convertStringToDouble(item.discounted_price) > 0) {
                val price: Double = AppUtils.convertStringToDouble(item.discounted_price) * item.quantity
                holder.et_price.setText(
                    StringHelper.convertStringToStringWithComma(
                        price.toString(),
                        questionModel.allow_decimal
                    )
                )
            } else {
                holder.updateCustomPrice(item)
            }

            // Quantity editing is allowed only when allow_edit_quantity is exactly "1". Null or
            // any other value disables the field and both buttons.
            holder.et_num_of_product.isEnabled = "1" == item.allow_edit_quantity
            holder.tv_decrease.isEnabled = "1" == item.allow_edit_quantity
            holder.tv_increase.isEnabled = "1" == item.allow_edit_quantity
            if (holder.tv_increase.isEnabled) {
                holder.tv_increase.alpha = 1f
            } else {
                holder.tv_increase.alpha = 0.5f
            }
            // tv_total_pack_number is nullable, so it may be missing from the layout. The text is
            // built as key_total + "  (" + (box_label, or key_pack when that is empty) + "): " +
            // pack_number, for example "Total  (Pack): 4".
            if (isPupScanProduct && isShowTotalMount && holder.tv_total_pack_number != null) {
                if (AppUtils.convertStringToDouble(item.pack_number) > 0) {
                    holder.tv_total_pack_number?.visibility = View.VISIBLE
                    holder.tv_total_pack_number?.let {
                        it.text = holder.itemView.context.resources?.getString(R.string.key_total)
                            .plus(
                                " ".plus(
                                    " (".plus(
                                        if (TextUtils.isEmpty(item.box_label)) holder.itemView.context.getString(R.string.key_pack) else item.box_label
                                    ).plus(")")
                                )
                            ).plus(
                                ": ".plus(item.pack_number)
                            )
                    }

                }
            }
            if (isPupScanProduct) {
                // The price is struck through only when a discount differs from the gross price.
                // The strike flag is cleared otherwise, because a recycled row may still carry the
                // strike.
                if (TextUtils.isEmpty(item.discounted_price) || item.discounted_price == item.price_gross) {
                    holder.tv_product_discount_price?.gone()
                    holder.tv_product_price.paintFlags =
                        holder.tv_product_price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                } else {
                    holder.tv_product_discount_price?.let {
                        it.text = StringHelper.convertStringToStringWithComma(
                            item.discounted_price,
                            questionModel.allow_decimal
                        ) + " " + item.price_unit + if (TextUtils.isEmpty(item.unit_label)) "" else "/" + item.unit_label
                    }

                    holder.tv_product_price.paintFlags =
                        holder.tv_product_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    holder.tv_product_discount_price?.visible()
                }
            }
        } else {
            // Outside bottom-sheet and scan mode, the price line is hidden.
            holder.tv_product_price.gone()
        }

        // Alpha follows each control's enabled state: 1 when enabled and 0.5 when disabled. For
        // et_price, the enabled state is whatever the holder left it as.
        setBackgroundEnable(holder.tv_increase, holder.tv_increase.isEnabled)
        setBackgroundEnable(holder.tv_decrease, holder.tv_decrease.isEnabled)
        setBackgroundEnable(holder.et_num_of_product, holder.et_num_of_product.isEnabled)
        setBackgroundEnable(holder.et_price, holder.et_price.isEnabled)

        if ("1" == questionModel.show_prev_qty) {
            holder.tv_previous_qty.visibility = View.VISIBLE
            holder.tv_previous_qty.text = String.format(
                holder?.tv_previous_qty?.context
                    ?.getString(R.string.key_previous_qty_value)!!,
                item.prev_qty_unit ?: 0
            )
        } else {
            holder.tv_previous_qty.visibility = View.GONE
        }

        if("1" == questionModel.allow_negative_qty){
            holder.et_num_of_product.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        showGiftParent(holder, item)
    }

    /**
     * Does nothing for a null view.
     */
    private fun setBackgroundEnable(view: View?, isEnable: Boolean) {
        view?.alpha = if (isEnable) {
            1f
        } else {
            0.5f
        }
    }

    /**
     * True only for a non-empty dynamic_price other than "0".
     */
    private val isDynamicPrice: Boolean
        get() = !TextUtils.isEmpty(questionModel.dynamic_price) && questionModel.dynamic_price != "0"

    /**
     * Unlike the check in bindMultiInputConfirmHolder, a null order_pricing_separately counts as
     * showing the price.
     */
    private val isShowPrice: Boolean
        get() = questionModel.order_pricing_separately != "0"

    /**
     * A null include_productcode also counts as showing the code.
     */
    private val isShowProductCode: Boolean
        get() = questionModel.include_productcode != "0"

    /**
     * Only an exact "1" enables the totals. Null or any other value disables them.
     */
    private val isShowTotalMount: Boolean
        get() = "1" == questionModel.calculate_amount

    private val isShowNegativeNumber: Boolean
        get() = "1" == questionModel.allow_negative_qty

    /**
     * Inner so it can reach questionModel, listener, isConfirm and the adapter's item list. Open
     * so the image-order holder can extend it.
     */
    open inner class POMultipleInputViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tv_product_name: TextView = itemView.findViewById(R.id.tv_product_name)
        val tv_product_code: TextView = itemView.findViewById(R.id.tv_product_code)
        val tv_currency_price: TextView = itemView.findViewById(R.id.tv_currency_price)
        val tv_currency_unit: TextView = itemView.findViewById(R.id.tv_currency_unit)
        val iv_delete: ImageView = itemView.findViewById(R.id.iv_delete)
        private val tv_inventory_label: TextView = itemView.findViewById(R.id.tv_inventory_label)
        private val imv_inventory_decrease: ImageView = itemView.findViewById(R.id.imv_inventory_decrease)
        val et_num_of_inventory: EditText = itemView.findViewById(R.id.et_num_of_inventory)
        private val imv_inventory_increase: ImageView = itemView.findViewById(R.id.imv_inventory_increase)

        private val tv_days_label: TextView = itemView.findViewById(R.id.tv_days_label)
        private val imv_days_decrease: ImageView = itemView.findViewById(R.id.imv_days_decrease)
        val et_num_of_days: EditText = itemView.findViewById(R.id.et_num_of_days)
        private val imv_days_increase: ImageView = itemView.findViewById(R.id.imv_days_increase)
        private val ll_inventory: View = itemView.findViewById(R.id.ll_inventory)
        private val ll_day_of_sell: View = itemView.findViewById(R.id.ll_day_of_sell)
        val iv_product: ImageView = itemView.findViewById(R.id.iv_product)

        /**
         * Writes each parsed value into the item currently at this holder's position and reports
         * it. It skips NO_POSITION, which a row has while it is being removed or rebound.
         */
        val et_num_of_inventoryWatcher
                = DecimalTextWatcher(et_num_of_inventory, object : OnEditTextDataChange {
            override fun onItemChange(input: String, inputValue: Double) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val mItem : SubCategoryChild? = getCurrentItem(adapterPosition) as SubCategoryChild?
                    if (mItem != null) {
                        mItem.unit = inputValue
                        listener?.onItemChange(mItem)
                    }
                }
            }
        }, questionModel.allow_decimal)

        /**
         * Same as the inventory watcher, but writes into days.
         */
        val et_num_of_daysWatcher
                = DecimalTextWatcher(et_num_of_days, object : OnEditTextDataChange {
            override fun onItemChange(input: String, inputValue: Double) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val mItem : SubCategoryChild? = getCurrentItem(adapterPosition) as SubCategoryChild?
                    if (mItem != null) {
                        mItem.days = inputValue
                        listener?.onItemChange(mItem)
                    }
                }
            }
        }, questionModel.allow_decimal)

        init {
            // Order rows attach their watchers once, for the holder's whole lifetime, and hide
            // delete. Confirm rows attach and detach them around each bind instead.
            if (!isConfirm) {
                iv_delete.visibility = View.GONE
                et_num_of_inventory.addTextChangedListener(et_num_of_inventoryWatcher)
                et_num_of_days.addTextChangedListener(et_num_of_daysWatcher)
            }

            // Resets both unit and days to 0 before reporting the item. When fewer than two rows
            // remain, it leaves the screen instead of removing the row.
            iv_delete.setOnClickListener {
                val mItem = getCurrentItem(adapterPosition) as SubCategoryChild?
                if (mItem != null) {
                    mItem.unit = 0.0
                    mItem.days = 0.0
                    listener?.onItemChange(mItem)
                    if (itemCount < 2) {
                        if (iv_delete.context is Activity) {
                            (iv_delete.context as Activity).onBackPressed()
                        }
                    } else {
                        removeCurrentItem(mItem)
                    }
                }
            }

            // Adds exactly 1, keeping any fraction; for example, 2.5 becomes 3.5.
            imv_inventory_increase.setOnClickListener {
                val mItem = getCurrentItem(adapterPosition) as SubCategoryChild?
                if (mItem != null) {
                    mItem.unit = mItem.unit + 1
                    et_num_of_inventory.setText(StringHelper.convertPriceFromDouble(mItem.unit, questionModel.allow_decimal, true))
                    listener?.onItemChange(mItem)
                }
            }

            imv_inventory_decrease.setOnClickListener {
                val mItem = getCurrentItem(adapterPosition) as SubCategoryChild?
                if (mItem != null) {
                    // Steps down by 1 but never goes below 0. For example, 2.5 becomes 1.5, while
                    // 1.0 or 0.4 becomes 0.0, which shows as an empty field so the hint appears.
                    if (mItem.unit > 1.0) {
                        mItem.unit = mItem.unit - 1
                    } else {
                        mItem.unit = 0.0
                    }
                    et_num_of_inventory.setText(if (mItem.unit == 0.0) null else StringHelper.convertPriceFromDouble(mItem.unit, questionModel.allow_decimal, true))
                    listener?.onItemChange(mItem)
                }
            }

            // Adds exactly 1 to days and reformats the field.
            imv_days_increase.setOnClickListener {
                val mItem = getCurrentItem(adapterPosition) as SubCategoryChild?
                if (mItem != null) {
                    mItem.days = mItem.days + 1
                    et_num_of_days.setText(StringHelper.convertPriceFromDouble(mItem.days, questionModel.allow_decimal, true))
                    listener?.onItemChange(mItem)
                }
            }

            imv_days_decrease.setOnClickListener {
                val mItem = getCurrentItem(adapterPosition) as SubCategoryChild?
                if (mItem != null) {
                    // Days use the same floor at 0 as inventory.
                    if (mItem.days > 1.0) {
                        mItem.days = mItem.days - 1
                    } else {
                        mItem.days = 0.0
                    }
                    et_num_of_days.setText(if (mItem.days == 0.0) null else StringHelper.convertPriceFromDouble(mItem.days, questionModel.allow_decimal, true))
                    listener?.onItemChange(mItem)
                }
            }

            // Only entries with id "number" or "days" reveal their label and input section. A
            // section whose id is not listed keeps the visibility set in the layout.
            questionModel.inputMultiModel?.forEach {
                if (it.id == "number") {
                    tv_inventory_label.text = it.label
                    tv_inventory_label.visibility = View.VISIBLE
                    ll_inventory.visibility = View.VISIBLE
                } else if (it.id == "days") {
                    tv_days_label.text = it.label
                    tv_days_label.visibility = View.VISIBLE
                    ll_day_of_sell.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Used only for order rows with an image. It also gets the image-tap behaviour from
     * bindMultiInputProductHolder.
     */
    inner class POMultiInputOrderImageHolder(itemView: View) :
        POMultipleInputViewHolder(itemView) {
        init {
            // Caps the product name at two lines.
            tv_product_name.setMaxLines(2)
        }
    }

    companion object {
        /**
         * The gift marker is visible exactly when relatedInfo is non-null. The text "*" + name is
         * written only when name is non-null; for example, a related item named "Soap" shows
         * "*Soap". A layout without tv_gift_parent is left alone.
         */
        fun showGiftParent(holder: RecyclerView.ViewHolder, item: SubCategoryChild) {
            holder.itemView.findViewById<TextView>(R.id.tv_gift_parent)?.visibility = if (item.relatedInfo != null) View.VISIBLE else View.GONE
            item.relatedInfo?.let {
                if (it.name != null) {
                    holder.itemView.findViewById<TextView>(R.id.tv_gift_parent)?.text = "*" + it.name
                }
            }
        }

        /**
         * Same visibility rule, applied to a view passed in directly instead of one looked up from
         * a holder. A null view is ignored.
         */
        fun showGiftParent(view: TextView?, item: SubCategoryChild) {
            view?.visibility = if (item.relatedInfo != null) View.VISIBLE else View.GONE
            item.relatedInfo?.let {
                if (it.name != null) {
                    view?.findViewById<TextView>(R.id.tv_gift_parent)?.text = "*" + it.name
                }
            }
        }
    }
}
