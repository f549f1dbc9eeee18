/*
 * Shows SubCategoryChild rows for one QuestionModel in a RecyclerView, in either an order mode or
 * a confirm mode. The mode and whether images show are fixed at construction and choose one layout
 * and one holder class for every row, so viewType plays no part. String flags on questionModel
 * become Booleans handed to each holder when it is created. Confirm rows can be deleted by zeroing
 * their quantities and notifying listener; order rows open a product detail on tap.
 */
package com.torraro.retail.masan.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.holder.POOrderMultiplePriceConfirmHolder
import com.torraro.retail.masan.adapter.holder.POOrderMultiplePriceHolder
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.owner.torraro.R

class POMultiplePriceAdapter(
    private val isConfirm: Boolean,
    val questionModel: QuestionModel,
    val listener: SellThroughItemChangeListener?
) : BaseRecyclerAdapter() {
    /**
     * True only when show is exactly "4"; any other value picks a layout without image.
     */
    private val isShowImage = questionModel.show == "4"
    private val typeMultipleInput: MultipleInputDataShowType
    /**
     * Read only when a confirm holder is created, so it must be set before rows are built to reach
     * them.
     */
    var maxWidthLabelUnit: Float? = null
    init {
        // Example: isConfirm false and show "4" give TYPE_ORDER_WITH_IMAGE, so rows inflate
        // item_sell_through_multi_price_image and use POOrderMultiplePriceHolder.
        typeMultipleInput = if (isConfirm) {
            if (isShowImage) MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE else MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE
        } else {
            if (isShowImage) MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE else MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE
        }
    }
    override fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(viewHolder: H, data: T, position: Int) {
        // Every item is assumed to be a SubCategoryChild; any other type fails this cast.
        val itemModel = data as SubCategoryChild
        when (viewHolder) {
            is POOrderMultiplePriceConfirmHolder -> bindConfirmOrder(viewHolder, itemModel)
            is POOrderMultiplePriceHolder -> bindProductHolder(viewHolder, itemModel)
        }
    }
    private fun bindConfirmOrder(holder: POOrderMultiplePriceConfirmHolder, item: SubCategoryChild) {
        holder.reloadUi(item)
        holder.imvDelete.setOnClickListener {
            // Both quantities are cleared before the listener is called, so it receives the item
            // with unit and unit_pkg at zero.
            item.unit = 0.0
            item.unit_pkg = 0.0
            listener?.onItemChange(item)
            // With one row left (itemCount 1) the Activity's back action runs instead of emptying
            // the list; with 3 rows the item is removed and 2 remain. If the context is not an
            // Activity, the last row stays shown.
            if (itemCount < 2) {
                (it.context as? Activity)?.onBackPressed()
            } else {
                removeCurrentItem(item)
            }
        }
    }
    private fun bindProductHolder(holder: POOrderMultiplePriceHolder, item: SubCategoryChild) {
        holder.reloadUi(item)
        // Position is read at click time, so it follows the row after earlier rows move; the tap
        // does nothing unless the context is a SurveyQuestionActivity.
        holder.imvProduct.setOnClickListener {
            (it.context as? SurveyQuestionActivity)
                ?.showSellProductDetailQuestion(questionModel, item, holder.adapterPosition)
        }

        // Code and name taps open the same detail as an image tap.
        holder.productCode.setOnClickListener {
            (it.context as? SurveyQuestionActivity)
                ?.showSellProductDetailQuestion(questionModel, item, holder.adapterPosition)
        }
        holder.productName.setOnClickListener {
            (it.context as? SurveyQuestionActivity)
                ?.showSellProductDetailQuestion(questionModel, item, holder.adapterPosition)
        }
    }

    /**
     * viewType is ignored; the layout depends only on typeMultipleInput.
     */
    override fun getItemView(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): View =
        when (typeMultipleInput) {
            MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE -> parent.inflate(R.layout.item_sell_through_multi_price_image)
            MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE -> parent.inflate(R.layout.item_sell_through_multi_price_without_image)
            MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE -> parent.inflate(R.layout.item_sell_through_multi_price_image_confirm)
            MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE -> parent.inflate(R.layout.item_sell_through_multi_price_without_image_confirm)
        }

    /**
     * Each holder gets a newly inflated view and Boolean flags computed now, so later edits to
     * those questionModel fields do not reach holders already built.
     */
    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when(typeMultipleInput) {
            MultipleInputDataShowType.TYPE_ORDER_WITH_IMAGE,
            MultipleInputDataShowType.TYPE_ORDER_WITHOUT_IMAGE ->
                POOrderMultiplePriceHolder(
                    getItemView(context, parent, viewType),
                    questionModel.dbPrice,
                    isPriceType(),
                    isShowProductCode(),
                    isShowPrice(),
                    isDynamicPrice(),
                    questionModel.allow_decimal,
                    listener,
                    questionModel.box_round_method,
                    isConfirm
                )
            MultipleInputDataShowType.TYPE_CONFIRM_WITH_IMAGE,
            MultipleInputDataShowType.TYPE_CONFIRM_WITHOUT_IMAGE ->
                POOrderMultiplePriceConfirmHolder(
                    getItemView(context, parent, viewType),
                    questionModel.convertBy,
                    questionModel.getRoundMethod(),
                    questionModel.displayEstInfo,
                    isShowProductCode(),
                    isPriceType(),
                    isDynamicPrice(),
                    isShowTotalMount(),
                    isShowPrice(),
                    questionModel.allow_decimal,
                    listener,
                    maxWidthLabelUnit,
                    questionModel.box_round_method,
                    isConfirm
                )
        }
    /**
     * Checks against "0" default to true, so a null or unexpected value still shows the code; the
     * checks against "1" below default to false.
     */
    private fun isShowProductCode() : Boolean {
        return questionModel.include_productcode != "0"
    }
    private fun isShowTotalMount() : Boolean {
        return questionModel.calculate_amount == "1"
    }
    private fun isShowPrice() : Boolean {
        return questionModel.order_pricing_separately != "0"
    }
    private fun isDynamicPrice() : Boolean {
        return questionModel.dynamic_price == "1"
    }
    private fun isPriceType() : Boolean {
        return questionModel.price_type == "1"
    }
}
