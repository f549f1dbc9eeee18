/*
 * A RecyclerView row for an order-confirmation list. It binds one SubCategoryChild to the name,
 * image, code, price, quantity and line-total views, and lets the user change the quantity and, in
 * dynamic mode, the price. Edits from the text watchers and the +/- buttons go straight into the
 * bound item, tell the listener, and recompute the total. In scan mode (isScanPub) the count is
 * quantity and the price is the discounted or gross price; otherwise the count is unit and the
 * price is the custom or initial price. reloadUi must run before any handler fires, because every
 * handler reads currentData.
 */
package com.torraro.retail.masan.adapter.holder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.Log
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.bumptech.glide.Glide
import com.owner.torraro.R

/**
 * The constructor flags are fixed for the life of the holder, so one holder instance always
 * renders in a single mode; rebinding changes only the data.
 */
@SuppressLint("SetTextI18n")
class POOrderConfirmHolder(
    itemView: View,
    private val isScanPub: Boolean,
    private val isDynamic: Boolean,
    private val isShowPrice: Boolean,
    private val isShowCode: Boolean,
    private val isShowTotal: Boolean,
    val isNegativeNumber: Boolean,
    val allowDecimal: Int,
    val listener: SellThroughItemChangeListener?
) : RecyclerView.ViewHolder(itemView) {
    private val tv_product_name: TextView = itemView.findViewById(R.id.tv_product_name)
    val et_price: EditText = itemView.findViewById(R.id.et_price)
    private val tv_currency_unit: TextView = itemView.findViewById(R.id.tv_currency_unit)
    private val tv_product_code: TextView = itemView.findViewById(R.id.tv_product_code)
    val tv_decrease: TextView = itemView.findViewById(R.id.tv_decrease)
    val et_num_of_product: EditText = itemView.findViewById(R.id.et_num_of_product)
    val tv_increase: TextView = itemView.findViewById(R.id.tv_increase)
    val iv_delete: ImageView = itemView.findViewById(R.id.iv_delete)
    private val iv_product: ImageView = itemView.findViewById(R.id.iv_product)
    val tv_total_price_item: TextView = itemView.findViewById(R.id.tv_total_price_item)
    val tv_product_price: TextView = itemView.findViewById(R.id.tv_product_price)
    val tv_previous_qty: TextView = itemView.findViewById(R.id.tv_previous_qty)

    // For Scan and Pub
    internal var tv_total_pack_number: TextView? = null
    internal var tv_product_discount_price: TextView? = null
    /**
     * Set only by reloadUi; touching it earlier, for example from a click on an unbound row,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var currentData: SubCategoryChild
    /**
     * Read once, from whichever item is bound when the first total is shown, then kept for the
     * holder's lifetime; a null price_unit gives an empty suffix.
     */
    private val originalPriceUnit: String by lazy {
        currentData.price_unit ?: ""
    }

    init {
        // These views are looked up only in scan mode, so in other modes both fields stay null.
        if (isScanPub) {
            tv_total_pack_number = itemView.findViewById(R.id.tv_total_pack_number)
            tv_product_discount_price = itemView.findViewById(R.id.tv_product_discount_price)
        }

        if (isDynamic) {
            et_price.isEnabled = true

            et_price.addTextChangedListener(DecimalTextWatcher(et_price, object : OnEditTextDataChange {
                override fun onItemChange(text: String, value: Double) {

                    // The position and focus checks make sure only real typing counts; the setText
                    // calls in reloadUi, updateCustomPrice and updateTotalView run while the field
                    // is unfocused and are ignored here. The raw text goes to price_gross, and the
                    // parsed value goes to priceCustom, which calculateTotalPrice prefers when
                    // positive.
                    if (adapterPosition != RecyclerView.NO_POSITION && et_price.isFocused) {
                        val item = currentData
                        item.price_gross = text
                        item.priceCustom = value
                        listener?.onItemChange(item)
                        updateTotalView(calculateTotalPrice(item))
                    }
                }

            }, allowDecimal))
        } else {

            et_price.isEnabled = false
        }

        et_num_of_product.addTextChangedListener(DecimalTextWatcher(et_num_of_product, object : OnEditTextDataChange {
            override fun onItemChange(text: String, value: Double) {
                // Both quantity and unit are set to the typed value, so whichever counter the
                // current mode reads follows the field.
                if (adapterPosition != RecyclerView.NO_POSITION && et_num_of_product.isFocused) {
                    val item = currentData
                    item.quantity = value
                    item.unit = value
                    listener?.onItemChange(item)
                    updateTotalView(calculateTotalPrice(item))
                }

            }
        }, allowDecimal))
        tv_increase.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val item = currentData
                // Scan mode counts quantity and other modes count unit; the other counter is left
                // unchanged. Example: unit 2.5 becomes 3.5.
                if (isScanPub) {
                    val newQuantity = item.quantity + 1
                    item.quantity = newQuantity
                    et_num_of_product.setText(StringHelper.convertPriceFromDouble(item.quantity, allowDecimal))
                } else {
                    val newQuantity = item.unit + 1
                    item.unit = newQuantity
                    et_num_of_product.setText(StringHelper.convertPriceFromDouble(item.unit, allowDecimal))
                }
                listener?.onItemChange(item)
                updateTotalView(calculateTotalPrice(item))
            }
        })

        tv_decrease.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val item = currentData
                // Values at or below 1 drop to 0.0 rather than going below zero, so quantity 0.5
                // becomes 0.0, not -0.5.
                if (isScanPub) {
                    if (item.quantity > 1) {
                        val newQuantity = item.quantity - 1
                        item.quantity = newQuantity
                    } else {
                        item.quantity = 0.0
                    }
                    et_num_of_product.setText(StringHelper.convertPriceFromDouble(item.quantity, allowDecimal))
                } else {

                    if (item.unit > 1) {
                        val newQuantity = item.unit - 1
                        item.unit = newQuantity
                    } else {
                        // Only with isNegativeNumber can unit go past zero, for example 0.5 →
                        // -0.5, then 0 → -1.
                        if (isNegativeNumber) {
                            val newQuantity = item.unit - 1
                            item.unit = newQuantity
                        } else {
                            item.unit = 0.0
                        }
                    }
                    et_num_of_product.setText(StringHelper.convertPriceFromDouble(item.unit, allowDecimal))
                }
                listener?.onItemChange(item)
                updateTotalView(calculateTotalPrice(item))
            }
        })
    }

    /**
     * Fills the price field. When not dynamic it uses init_price. When dynamic it uses
     * price_gross, but only if that is positive; otherwise the field is left as it was. In scan
     * mode it shows price × quantity, so init_price "12" with quantity 3 shows 36. It then
     * refreshes the total.
     */
    fun updateCustomPrice(item: SubCategoryChild) {
        if (!isDynamic) {
            if (isScanPub) {
                val tempTotal = AppUtils.convertStringToDouble(item.init_price) * item.quantity
                et_price.setText(StringHelper.convertStringToStringWithComma(tempTotal.toString(), allowDecimal))
            } else {
                et_price.setText(StringHelper.convertStringToStringWithComma(item.init_price, allowDecimal))
            }

        } else {
            val priceValue = AppUtils.convertStringToDouble(item.price_gross)
            if (priceValue > 0) {
                if (isScanPub) {
                    val tempTotal = priceValue * item.quantity
                    et_price.setText(StringHelper.convertStringToStringWithComma(tempTotal.toString(), allowDecimal))
                } else {

                    et_price.setText(StringHelper.convertStringToStringWithComma(item.price_gross, allowDecimal))
                }
            }
        }

        updateTotalView(calculateTotalPrice(item))
    }

    /**
     * Shows "<key_total>: <total> <unit>" when totals are enabled.
     */
    private fun updateTotalView(total: String) {
        if (isShowTotal) {
            var translatedText =
                tv_total_price_item.context.resources.getString(R.string.key_total) + ": "
            translatedText += "$total "
            tv_total_price_item.text = translatedText + originalPriceUnit
        }
        // In scan mode this runs even when totals are hidden, and it overwrites the price field
        // with the line total, except while the user is typing a price into it.
        if (isScanPub && !et_price.isFocused) {
            et_price.setText(total)
        }

    }

    private fun calculateTotalPrice(item: SubCategoryChild): String {
        // A zero count gives "0": quantity in scan mode, unit otherwise, the one each multiplies by.
        if ((if (isScanPub) item.quantity else item.unit) == 0.0) {
            return "0"
        }

        val price = if (isScanPub) {
            // Discounted price first, gross price when there is no discount
            val discountedPrice = item.discounted_price
            // A null or empty discounted_price counts as 0.0, which then falls through to
            // price_gross.
            var scanPrice = if (discountedPrice.isNullOrEmpty()) 0.0 else discountedPrice.toDouble()
            if (scanPrice == 0.0) {
                scanPrice = AppUtils.convertStringToDouble(item.price_gross)
            }
            scanPrice
        } else {
            // A positive priceCustom, from typing in dynamic mode, wins over initPriceDouble.
            // Example: priceCustom 0, initPriceDouble 5 and unit 4 give 20.
            if (item.priceCustom > 0) item.priceCustom else item.initPriceDouble
        }
        val total = price * (if (isScanPub) item.quantity else item.unit)
        // Side effect: every non-zero calculation writes the line total back into the item that
        // the listener received.
        item.totalAmount = total
        return StringHelper.convertPriceFromDouble(total, allowDecimal)
    }

    fun reloadUi(item: SubCategoryChild) {
        // This must come first, because the handlers set up in init and the total calculation
        // below all read currentData.
        currentData = item
        tv_product_name.text = item.name
        tv_currency_unit.text = item.price_unit
        // Only the first thumbnail is shown; a failed load or an empty list falls back to
        // no_photo.
        if (item.thumbnail != null && item.thumbnail!!.size > 0) {
            Glide.with(iv_product.context).load(item.thumbnail!![0]).error(R.drawable.no_photo)
                .into(iv_product)
        } else {
            Glide.with(iv_product.context).load(R.drawable.no_photo).into(iv_product)
        }
        if (isShowCode) {
            tv_product_code.text = item.code
            tv_product_code.visible()
        } else {
            tv_product_code.gone()
        }
        if (isShowPrice) {
            // The price label shows init_price with the currency unit; a missing unit leaves only
            // the number and a trailing space.
            val priceText = if (TextUtils.isEmpty(item.price_unit)) "" else item.price_unit
            tv_product_price.text = "${
                StringHelper.convertStringToStringWithComma(
                    item.init_price,
                    allowDecimal
                )
            } $priceText"
            tv_product_price.visible()
        } else {
            tv_product_price.gone()
        }


        if (isScanPub) {
            // The count field shows only positive counts, otherwise it is emptied. The exception
            // is non-scan mode with isNegativeNumber, where a negative unit is shown.
            if (item.quantity > 0) {
                et_num_of_product.setText(
                    StringHelper.convertStringToStringWithComma(
                        item.quantity.toString(),
                        allowDecimal
                    )
                )
            } else {
                et_num_of_product.setText(null)
            }
        } else {
            if (item.unit > 0) {
                et_num_of_product.setText(
                    StringHelper.convertStringToStringWithComma(
                        item.unit.toString(),
                        allowDecimal
                    )
                )
            } else {
                Log.d("Dana", "248 item.unit: ${item.unit}")
                if (isNegativeNumber) {
                    if (item.unit != 0.0) {
                        Log.e("Dana", "248 item.unit: ${StringHelper.convertPriceFromDouble(item.unit)}")
                        et_num_of_product.setText(StringHelper.convertPriceFromDouble(item.unit))
                    }else{
                        et_num_of_product.setText(null)
                    }
                } else {
                    et_num_of_product.setText(null)
                }
            }

            // Only the non-scan path fills the price field here. In scan mode only updateTotalView
            // below writes it, and that runs only when totals are shown.
            updateCustomPrice(item)
        }


        if (isShowTotal) {
            // Binding with totals shown also refreshes item.totalAmount through
            // calculateTotalPrice.
            updateTotalView(calculateTotalPrice(item))
            tv_total_price_item.visible()
        } else {
            tv_total_price_item.gone()
        }
    }
}
