/*
 * Binds one confirm-screen row of a multi-price purchase order on top of the shared multi-price
 * holder. reloadUi lets the parent bind the row first. It then fills the price field and unit
 * caption from the box or unit fields, and shows only the quantity layouts whose count is above
 * zero. updateTotalView is called with the label of the unit that changed. It picks the quantity
 * and price for that unit, writes the line total, and passes on to updateEstimate, which converts
 * between boxes and units by convertBy and one of two rounding rules.
 */
package com.torraro.retail.masan.adapter.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.StringHelper
import com.owner.torraro.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Constructor arguments reach the parent under other names: isEditable becomes isShowCode,
 * isDeletable becomes isShowPrice, isPkgEnabled becomes isPriceType, isKgEnabled becomes
 * isDynamicPrice, priceValue becomes maxLabelWidth and isReadOnly becomes isConfirm.
 */
@SuppressLint("SetTextI18n")
class POOrderMultiplePriceConfirmHolder(
        itemView: View,
        private val convertBy: Int,
        private val roundedType: RoundingMode,
        private val estTitle: String?,
        isEditable: Boolean,
        isPkgEnabled: Boolean,
        isKgEnabled: Boolean,
        private val isShowTotal: Boolean,
        isDeletable: Boolean,
        allowDecimal: Int,
        listener: SellThroughItemChangeListener?,
        priceValue: Float?,
        boxRoundMethod: Int,
        isReadOnly: Boolean
) : POOrderMultiplePriceCommonHolder(itemView, box_round_method = boxRoundMethod, isShowCode = isEditable, isShowPrice = isDeletable, isPriceType = isPkgEnabled, isDynamicPrice = isKgEnabled, allowDecimal = allowDecimal, listener = listener, maxLabelWidth = priceValue, isConfirm = isReadOnly) {
    private val totalPrice: TextView = itemView.findViewById(R.id.tv_total_price_item)
    private val estPrice: TextView = itemView.findViewById(R.id.tv_est_price_item)
    val imvDelete: ImageView = itemView.findViewById(R.id.iv_delete)

    override fun reloadUi(item: SubCategoryChild) {
        super.reloadUi(item)
        if (item.unit_pkg > 0) {
            etPrice.setText(StringHelper.convertStringToStringWithComma(if (item.priceCustom > 0) "${item.priceCustom}" else item.price_box))
            pkgNumber.hint = item.box_label
            tvPriceUnit.text = "${item.price_unit}/${item.box_label}"
            pkgLayoutHolder.visible()
        } else pkgLayoutHolder.gone()
        // When both unit_pkg and unit are above zero, this branch runs second, so the gross price
        // and the unit label overwrite what the box branch wrote.
        if (item.unit > 0) {
            etPrice.setText(StringHelper.convertStringToStringWithComma(if (item.priceCustom > 0) "${item.priceCustom}" else item.price_gross))
            kgNumber.hint = item.unit_label
            tvPriceUnit.text = "${item.price_unit}/${item.unit_label}"
            kgLayoutHolder.visible()
        } else kgLayoutHolder.gone()
    }

    override fun updateTotalView(item: SubCategoryChild, id: String) {
        if (isShowTotal) {
            totalPrice.visible()
            var showEst = false
            var quantity: Double? = null
            var price = 0.0
            // The unit label is matched first, so if both labels are equal the unit branch wins.
            // An id matching neither label leaves quantity null, so the total text stays unchanged
            // and the estimate is hidden.
            when (id) {
                item.unit_label -> {
                    showEst = convertBy == 2
                    price = if (item.priceCustom > 0) item.priceCustom else item.initPriceDouble
                    quantity = item.unit
                }
                item.box_label -> {
                    showEst = convertBy == 1
                    price = if (item.priceCustom > 0) item.priceCustom else item.boxPriceDouble
                    quantity = item.unit_pkg
                }
            }
            // Example: a quantity of 3 at a price of 20000 gives 60000, which is then formatted
            // with allowDecimal.
            if (quantity != null) {
                totalPrice.text = String.format(
                    totalPrice.context.getString(R.string.feature_multi_price_total_each_item),
                    id,
                    calculateTotalPrice(quantity, price),
                    item.price_unit
                )
            }
            val unitInBox = item.unit_box
            val unitInKg = item.unit
            val unitLabel = if (convertBy == 1) {
                item.unit_label
            } else {
                item.box_label
            }
            updateEstimate(showEst, quantity, unitInBox, unitInKg, unitLabel, roundedType)
        }
    }

    @SuppressLint("DefaultLocale")
    private fun updateEstimate(
            showEst: Boolean,
            quantity: Double?,
            unitInBox: Double,
            unitInKg: Double,
            unitLabel: String,
            roundedType: RoundingMode
    ) {
        if (showEst && quantity != null) {
            // qty is a per-box factor. With convertBy 2, unit 5 and unit_box 2, it is 2.5;
            // otherwise it is unit_box itself. A zero unit_box falls back to 1.0 so nothing is
            // divided by zero.
            val qty = if (unitInBox == 0.0) 1.0 else if (convertBy == 2) unitInKg / unitInBox else unitInBox
            estPrice.visible()
            val prefix = estPrice.context.getString(R.string.feature_multi_price_est_each_item)
            // With convertBy 1 the estimate is quantity times unit_box, so 3 boxes of 12 gives 36,
            // rounded by roundedType. With convertBy 2 only qty is rounded, using the box rule.
            val estVal = if (convertBy == 2) {
                roundNewForPack(qty)
            } else {
                roundDouble(quantity * qty, allowDecimal, roundedType)
            }
            estPrice.text = String.format(
                prefix,
                estTitle,
                unitLabel,
                StringHelper.convertPriceFromDouble(estVal, allowDecimal),
                unitLabel.lowercase(Locale.getDefault())
            )
        } else {
            estPrice.gone()
        }
    }

        /**
         * box_round_method 0 keeps the value, 1 rounds half up (2.5 gives 3), and any other value
         * floors it (2.5 gives 2).
         */
        private fun roundNewForPack(value: Double): Double {
            return when (box_round_method) {
                0 -> {
                    value
                }
                1 -> {
                    value.roundToInt().toDouble()
                }
                else -> { floor(value) }
            }
        }

    private fun calculateTotalPrice(quantity: Double, unitPrice: Double): String {
        return StringHelper.convertPriceFromDouble(quantity * unitPrice, allowDecimal)
    }

    /**
     * A negative places throws IllegalArgumentException. The value is rounded to a whole number
     * with roundedType, and going through toString keeps the double's short decimal text rather
     * than its binary expansion.
     */
    private fun roundDouble(value: Double, places: Int, roundedType: RoundingMode): Double {
        require(places >= 0)
        return BigDecimal(value.toString())
            .setScale(0, roundedType)
            .toDouble()
    }
}
