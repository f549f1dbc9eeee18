/*
 * A RecyclerView row holder that edits one product's order quantity, either in packages or in
 * units, and optionally a custom price. Every edit is written straight into the bound
 * SubCategoryChild and then reported through listener?.onItemChange. Typed edits and the plus and
 * minus buttons follow the same steps: change the model, notify the listener, enable or disable
 * the other quantity group, and call updateTotalView. reloadUi must run before any input, because
 * every handler reads the lateinit currentData.
 */
package com.torraro.retail.masan.adapter.holder

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.extension.getDp
import com.torraro.retail.extension.getRealScreenSize
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.StringHelper
import com.torraro.retail.view.DecimalTextWatcher
import com.torraro.retail.view.OnEditTextDataChange
import com.bumptech.glide.Glide
import com.owner.torraro.R
import kotlin.math.min

/**
 * maxLabelWidth only caps the width of the currency label in init; passing null leaves the layout
 * width as it is.
 */
open class POOrderMultiplePriceCommonHolder(
    itemView: View,
    val box_round_method: Int,
    private val isShowCode: Boolean,
    private val isShowPrice: Boolean,
    val isPriceType: Boolean,
    private val isDynamicPrice: Boolean,
    val allowDecimal: Int,
    val listener: SellThroughItemChangeListener?,
    maxLabelWidth: Float? = null,
    private val isConfirm: Boolean
) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Assigned only in reloadUi, so a click or text event before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentData: SubCategoryChild
    val productName = itemView.findViewById<TextView>(R.id.tv_product_name)
    val productCode = itemView.findViewById<TextView>(R.id.tv_product_code)
    private val productImg = itemView.findViewById<ImageView>(R.id.iv_product)
    private val pkgDecrease = itemView.findViewById<ImageView>(R.id.imv_inventory_decrease)
    private val pkgIncrease = itemView.findViewById<ImageView>(R.id.imv_inventory_increase)
    private val kgDecrease = itemView.findViewById<ImageView>(R.id.imv_days_decrease)
    private val kgIncrease = itemView.findViewById<ImageView>(R.id.imv_days_increase)
    private val llPriceHolder = itemView.findViewById<View>(R.id.ll_price_holder)
    val tvPriceUnit = itemView.findViewById<TextView>(R.id.tv_currency_unit)
    val etPrice = itemView.findViewById<EditText>(R.id.et_price)
    val pkgNumber = itemView.findViewById<EditText>(R.id.et_num_of_inventory)
    val kgNumber = itemView.findViewById<EditText>(R.id.et_num_of_days)
    private val packageLabel = itemView.findViewById<TextView>(R.id.tv_inventory_label)
    private val kgLabel = itemView.findViewById<TextView>(R.id.tv_days_label)
    val pkgLayoutHolder = itemView.findViewById<View>(R.id.ll_inventory)
    val kgLayoutHolder = itemView.findViewById<View>(R.id.ll_day_of_sell)

    init {
        // The price field accepts input only when prices are dynamic.
        etPrice.isEnabled = isDynamicPrice
        etPrice.addTextChangedListener(DecimalTextWatcher(etPrice, object : OnEditTextDataChange {
            override fun onItemChange(s: String, priceCustom: Double) {
                // Events are skipped once the holder no longer has an adapter position, for
                // example after its row is removed.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Only edits in the focused field are written back, so text that reloadUi sets
                    // on an unfocused field is not copied into the model.
                    if (etPrice.isFocused) {
                        currentData.priceCustom = priceCustom
                        listener?.onItemChange(currentData)
                        // The total is labelled in boxes while a package quantity is set, and in
                        // units otherwise.
                        updateTotalView(
                            currentData,
                            if (currentData.unit_pkg > 0) currentData.box_label else currentData.unit_label
                        )
                    }
                }
            }
        }, allowDecimal))
        // Package and unit quantities are mutually exclusive: entering one disables the other
        pkgNumber.addTextChangedListener(DecimalTextWatcher(pkgNumber, object : OnEditTextDataChange {
            override fun onItemChange(s: String, unit_pkg: Double) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (pkgNumber.isFocused) {
                        currentData.unit_pkg = unit_pkg
                        listener?.onItemChange(currentData)
                        // A package count of zero re-enables the unit controls; any nonzero count
                        // locks them, which keeps the two quantities exclusive.
                        enableKg(currentData.unit_pkg == 0.0)
                        updateTotalView(currentData, currentData.box_label)
                    }
                }
            }
        }, 0))
        kgNumber.addTextChangedListener(DecimalTextWatcher(kgNumber, object : OnEditTextDataChange {
            override fun onItemChange(s: String, unit: Double) {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    if (kgNumber.isFocused) {
                        currentData.unit = unit
                        listener?.onItemChange(currentData)
                        enablePkg(unit == 0.0)
                        updateTotalView(currentData, currentData.unit_label)
                    }
                }
            }
        }, allowDecimal))
        // The button is disabled by enablePkg(false) while a unit quantity is set, so this handler
        // only runs when units are zero.
        pkgIncrease.setOnClickListener {
            currentData.unit_pkg += 1
            pkgNumber.setText(
                StringHelper.convertPriceFromDouble(
                    currentData.unit_pkg,
                    allowDecimal
                )
            )
            listener?.onItemChange(currentData)
            enableKg(currentData.unit_pkg == 0.0)
            updateTotalView(currentData, currentData.box_label)
        }
        pkgDecrease.setOnClickListener {
            // Values of 1 or less drop to zero instead of going negative: 2.0 becomes 1.0, and
            // both 1.0 and 0.5 become 0.0.
            if (currentData.unit_pkg > 1) {
                currentData.unit_pkg -= 1
            } else {
                currentData.unit_pkg = 0.0
            }
            // Zero is shown as an empty field rather than "0", matching how reloadUi shows an
            // unset quantity.
            pkgNumber.setText(
                if (currentData.unit_pkg == 0.0) null else StringHelper.convertPriceFromDouble(
                    currentData.unit_pkg,
                    allowDecimal,
                    true
                )
            )
            listener?.onItemChange(currentData)
            enableKg(currentData.unit_pkg == 0.0)
            updateTotalView(currentData, currentData.box_label)
        }
        kgIncrease.setOnClickListener {
            currentData.unit += 1
            kgNumber.setText(StringHelper.convertPriceFromDouble(currentData.unit, allowDecimal))
            listener?.onItemChange(currentData)
            enablePkg(currentData.unit == 0.0)
            updateTotalView(currentData, currentData.unit_label)
        }
        kgDecrease.setOnClickListener {
            // Same clamping as the package stepper: 1.5 becomes 0.0, not 0.5.
            if (currentData.unit > 1) {
                currentData.unit -= 1
            } else {
                currentData.unit = 0.0
            }
            kgNumber.setText(
                if (currentData.unit == 0.0) null else StringHelper.convertPriceFromDouble(
                    currentData.unit,
                    allowDecimal,
                    true
                )
            )
            listener?.onItemChange(currentData)
            enablePkg(currentData.unit == 0.0)
            updateTotalView(currentData, currentData.unit_label)
        }

        // The label width is the smaller of maxLabelWidth and a quarter of the screen width minus
        // getDp(40). For example, with a 1080-pixel screen and getDp(40) returning 120, the cap is
        // 270 - 120 = 150, so a maxLabelWidth of 200 gives a width of 150.
        if (maxLabelWidth != null) {
            val maxTrueWidth = maxLabelWidth.toFloat()
            tvPriceUnit.layoutParams.width = min(
                maxTrueWidth.toInt(), tvPriceUnit.context.getRealScreenSize().x / 4 - getDp(40)
            )
        }
    }

    /**
     * Rebinds the holder to item and redraws all fields from it. The first thumbnail is loaded, or
     * no_photo when the list is empty, and no_photo is also the fallback if loading fails.
     */
    open fun reloadUi(item: SubCategoryChild) {
        currentData = item
        productName.text = item.name
        Glide.with(productImg.context)
            .load(
                if (currentData.thumbnail.size > 0) {
                    currentData.thumbnail[0]
                } else {
                    R.drawable.no_photo
                }
            )
            .error(R.drawable.no_photo)
            .into(productImg)

        if (isShowCode) {
            productCode.text = item.code
        }
        // If both quantities are positive, each group disables the other, and updateTotalView runs
        // twice, ending with unit_label.
        if (item.unit_pkg > 0) {
            // Rebinding formats the value with convertStringToStringWithComma on its toString,
            // while the steppers use convertPriceFromDouble.
            pkgNumber.setText(
                StringHelper.convertStringToStringWithComma(
                    item.unit_pkg.toString(),
                    allowDecimal
                )
            )
            enableKg(false)
            updateTotalView(item, item.box_label)
        } else {
            // Clearing the text matters because the holder is reused, and an old row's quantity
            // would otherwise stay visible.
            pkgNumber.setText(null)
            enableKg(true)
        }
        if (item.unit > 0) {
            kgNumber.setText(
                StringHelper.convertStringToStringWithComma(
                    item.unit.toString(),
                    allowDecimal
                )
            )
            enablePkg(false)
            updateTotalView(item, item.unit_label)
        } else {
            kgNumber.setText(null)
            enablePkg(true)
        }
        tvPriceUnit.text = item.price_unit
        llPriceHolder.visibility = if (isShowPrice) View.VISIBLE else View.GONE
        // Both quantity fields are locked when AppHelper.isUseBlue() is true, the current task's
        // delivery_type is "1", and the holder was created with isConfirm.
        if (AppHelper.isUseBlue() && DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type == "1" && isConfirm) {
            disableInputNumber()
        }
    }

    /**
     * A hook that subclasses override to show a row total; id is the box or unit label chosen by
     * the caller. It does nothing here.
     */
    open fun updateTotalView(item: SubCategoryChild, id: String) {
    }

    /**
     * Disabled controls are dimmed to half opacity, so a locked group still shows its value.
     */
    private fun enablePkg(isEnable: Boolean) {
        pkgNumber.isEnabled = isEnable
        pkgIncrease.isEnabled = isEnable
        pkgDecrease.isEnabled = isEnable
        pkgNumber.alpha = if (isEnable) 1F else 0.5F
        pkgIncrease.alpha = if (isEnable) 1F else 0.5F
        pkgDecrease.alpha = if (isEnable) 1F else 0.5F
    }

    private fun enableKg(isEnable: Boolean) {
        kgNumber.isEnabled = isEnable
        kgIncrease.isEnabled = isEnable
        kgDecrease.isEnabled = isEnable
        kgNumber.alpha = if (isEnable) 1F else 0.5F
        kgIncrease.alpha = if (isEnable) 1F else 0.5F
        kgDecrease.alpha = if (isEnable) 1F else 0.5F
    }

    /**
     * Making the fields unfocusable also means the focus check in the text watchers can never
     * pass, so no typed change reaches the model.
     */
    private fun disableInputNumber() {
        pkgNumber.isEnabled = false
        pkgNumber.isFocusable = false
        pkgNumber.isClickable = false
        kgNumber.isEnabled = false
        kgNumber.isFocusable = false
        kgNumber.isClickable = false
    }
}
