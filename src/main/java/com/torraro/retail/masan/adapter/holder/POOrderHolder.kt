/*
 * A RecyclerView view holder that shows one SubCategoryChild order line and lets the user edit its
 * quantity and, with dynamic pricing, its price. reloadUi stores the bound item in currentData,
 * and the text watchers and the plus and minus handlers change that item in place before passing
 * it to listener. Price edits write price_gross and priceCustom and refresh the discount label,
 * while quantity edits write unit. The constructor flags fix, for the holder's lifetime, whether
 * the price is editable, whether the code and initial price are shown, and whether quantities may
 * go below zero.
 */
package com.torraro.retail.masan.adapter.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.torraro.retail.view.SquareImageView
import com.bumptech.glide.Glide
import com.owner.torraro.R

/**
 * Watchers and click handlers are attached once in init and are kept across rebinds, so they
 * always act on whichever item currentData holds at that moment.
 */
@SuppressLint("SetTextI18n")
class POOrderHolder(
    itemView: View,
    private val isDynamic: Boolean,
    private val isShowPrice: Boolean,
    private val isShowCode: Boolean,
    val isNegativeNumber: Boolean,
    val allowDecimal: Int,
    val listener: SellThroughItemChangeListener?,
) :
    RecyclerView.ViewHolder(itemView) {
    private val tv_init_price: TextView = itemView.findViewById(R.id.tv_init_price)
    private val tv_product_code: TextView = itemView.findViewById(R.id.tv_product_code)
    private val tv_sales_off: TextView = itemView.findViewById(R.id.tv_sales_off)
    private val tv_product_name: TextView = itemView.findViewById(R.id.tv_product_name)
    private val et_price: EditText = itemView.findViewById(R.id.et_price)
    private val tv_currency_unit: TextView = itemView.findViewById(R.id.tv_currency_unit)
    private val tv_currency_unit_init: TextView = itemView.findViewById(R.id.tv_currency_unit_init)
    private val tv_decrease: TextView = itemView.findViewById(R.id.tv_decrease)
    val et_num_of_product: EditText = itemView.findViewById(R.id.et_num_of_product)
    private val tv_increase: TextView = itemView.findViewById(R.id.tv_increase)
    private val ll_init_price: LinearLayout = itemView.findViewById(R.id.ll_init_price)
    private val iv_product: SquareImageView = itemView.findViewById(R.id.iv_product)
    val ll_product_description: LinearLayout = itemView.findViewById(R.id.ll_product_description)
    val tv_previous_qty: TextView = itemView.findViewById(R.id.tv_previous_qty)
    /**
     * Assigned only in reloadUi; because it is lateinit, any handler that fires before the first
     * bind throws UninitializedPropertyAccessException.
     */
    private lateinit var currentData: SubCategoryChild

    init {
        // price is editable only with dynamic pricing
        if (isDynamic) {
            et_price.isEnabled = true
            et_price.setText(null)
            // The watcher reports both the typed text and its numeric value; the text becomes
            // price_gross and the number becomes priceCustom, which drives the discount label.
            et_price.addTextChangedListener(DecimalTextWatcher(et_price,
                object : OnEditTextDataChange {
                    @SuppressLint("SetTextI18n")
                    override fun onItemChange(value: String, unit: Double) {
                        // NO_POSITION means the holder is no longer bound to an adapter row, so
                        // the edit is dropped.
                        if (adapterPosition == RecyclerView.NO_POSITION || !et_price.isFocused) return
                        val item = currentData
                        // only user edits (focused field) are handled, so text set while binding causes no loop
                        Log.e("DEVLOG", "et_price $adapterPosition $unit")
                        item.price_gross = value
                        item.priceCustom = unit
                        updateSafeOff(item)
                        listener?.onItemChange(item)
                    }
                }, allowDecimal))
        } else {
            et_price.isEnabled = false
        }

        // A read-only price field is drawn at half opacity to mark it as disabled.
        et_price.alpha = if (isDynamic) 1.0f else 0.5f

        et_num_of_product.addTextChangedListener(DecimalTextWatcher(et_num_of_product,
            object : OnEditTextDataChange {
                @SuppressLint("SetTextI18n")
                override fun onItemChange(value: String, unit: Double) {
                    if (adapterPosition == RecyclerView.NO_POSITION || !et_num_of_product.isFocused) return
                    Log.e("DEVLOG", "et_number $adapterPosition $unit")
                    val item = currentData
                    item.unit = unit

                    listener?.onItemChange(item)
                }
            }, allowDecimal))
        tv_increase.setOnClickListener {
            val item = currentData

            // Adds one with no upper bound; the listener is notified here, after the field text
            // has been rewritten.
            item.unit += 1
            et_num_of_product.setText(StringHelper.convertPriceFromDouble(item.unit, allowDecimal))
            listener?.onItemChange(item)
        }
        tv_decrease.setOnClickListener {
            val item = currentData

            // For example, unit 3 becomes 2 and unit 1 becomes 0; unit 0.5 becomes 0 without
            // negatives or -0.5 with them; unit 0 becomes -1 only when isNegativeNumber is set.
            if (item.unit > 1) {
                item.unit -= 1
            } else {
                if (isNegativeNumber) {
                    item.unit -= 1
                } else {
                    item.unit = 0.toDouble()
                }
            }
            // A quantity of exactly zero is shown as an empty field instead of a formatted "0".
            et_num_of_product.setText(
                if (item.unit == 0.toDouble()) null else StringHelper.convertPriceFromDouble(
                    item.unit, allowDecimal, true
                )
            )
            listener?.onItemChange(item)
        }

    }

    /**
     * Shows "N% off" only when priceCustom is positive and the computed discount lies between 0
     * and 100; otherwise the label is cleared, which includes the -1 that calculateSaleOff returns
     * for invalid prices.
     */
    private fun updateSafeOff(childItem: SubCategoryChild) {
        if (childItem.priceCustom > 0) {
            if (adapterPosition < 3)
                Log.e(
                    "DEVLOG",
                    "$adapterPosition ${childItem.initPriceDouble}  ${childItem.priceCustom}"
                )
            val saleOff: Double = calculateSaleOff(childItem.initPriceDouble, childItem.priceCustom)
            if (saleOff >= 0 && saleOff <= 100) {
                tv_sales_off.setText(AppUtils.formatDecimalNumberRound(saleOff) + "% off")
            } else {
                tv_sales_off.text = null
            }
        } else {
            tv_sales_off.text = null
        }
    }

    /**
     * Without dynamic pricing the fixed init_price is shown; with it, the field holds price_gross
     * only when it differs from init_price and is positive, and otherwise stays empty.
     */
    private fun updateCustomPrice(childItem: SubCategoryChild) {
        if (!isDynamic) {
            et_price.setText(StringHelper.convertStringToStringWithComma(childItem.init_price, allowDecimal))
            return
        }
        if (childItem.price_gross == childItem.init_price) {
            this@POOrderHolder.et_price.setText(null)
        } else {
            if (AppUtils.convertStringToDouble(childItem.price_gross) > 0) {
                et_price.setText(
                    StringHelper.convertStringToStringWithComma(
                        childItem.price_gross,
                        allowDecimal
                    )
                )
            } else {
                et_price.setText(null)
            }
        }
    }

    /**
     * currentData is set first so that every handler refers to this item before any field text is
     * rewritten.
     */
    fun reloadUi(item: SubCategoryChild) {
        currentData = item

        tv_product_name.text = item.name
        tv_currency_unit.text = item.price_unit
        // Loads the first thumbnail and falls back to no_photo when loading fails or the list is
        // empty.
        if (item.thumbnail.size > 0) {
            Glide.with(iv_product.context).load(item.thumbnail[0]).error(R.drawable.no_photo)
                .into(iv_product)
        } else {
            Glide.with(iv_product.context).load(R.drawable.no_photo).into(iv_product)
        }

        if (isShowCode) {
            tv_product_code.text = item.code
        }

        if (isShowPrice) {
            tv_init_price.text = StringHelper.convertStringToStringWithComma(item.init_price, allowDecimal)
            tv_currency_unit_init.text = item.price_unit
            ll_init_price.visibility = View.VISIBLE
        } else {
            ll_init_price.visibility = View.GONE
        }
        // Positive quantities are formatted and zero is left empty; negative values appear only
        // when isNegativeNumber allows them, otherwise the field is cleared.
        if (item.unit > 0) {
            et_num_of_product.setText(StringHelper.convertStringToStringWithComma(item.unit.toString(), allowDecimal))
        } else {
            if (isNegativeNumber) {
                if (item.unit == 0.toDouble()) {
                    et_num_of_product.setText(null)
                } else {
                    et_num_of_product.setText(StringHelper.convertPriceFromDouble(item.unit))
                }
            } else {
                et_num_of_product.setText(null)
            }
        }

        // The price field and then the discount label are rebuilt from the item's stored
        // price_gross and priceCustom.
        updateCustomPrice(item)
        updateSafeOff(item)
    }

    /**
     * With initPrice 200 and newPrice 150 the result is (50 × 100) / 200 = 25; an equal or higher
     * new price, or a non-positive value, gives -1.
     */
    private fun calculateSaleOff(initPrice: Double, newPrice: Double): Double {
        return if (initPrice > 0 && newPrice > 0 && newPrice < initPrice) {
            ((initPrice - newPrice) * 100) / initPrice
        } else {
            -1.0 // return -1 if invalid-input
        }
    }

}
