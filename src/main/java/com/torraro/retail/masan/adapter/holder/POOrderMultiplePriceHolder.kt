/*
 * Binds one editable row of a multi-price purchase order. After the parent binds the row, reloadUi
 * writes a single price into the price field, formatted with allowDecimal, and shows both the box
 * and the unit quantity inputs.
 */
package com.torraro.retail.masan.adapter.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.torraro.retail.extension.visible
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.StringHelper
import com.owner.torraro.R

/**
 * Arguments reach the parent under other names, for example isEditable as isShowCode and
 * isReadOnly as isConfirm. No maxLabelWidth is passed.
 */
@SuppressLint("SetTextI18n")
class POOrderMultiplePriceHolder(
        itemView: View,
        private val isDoublePrice: Boolean,
        isPkgEnabled: Boolean,
        isEditable: Boolean,
        isDeletable: Boolean,
        isKgEnabled: Boolean,
        allowDecimal: Int,
        listener: SellThroughItemChangeListener?,
        boxRoundMethod: Int,
        isReadOnly: Boolean
) : POOrderMultiplePriceCommonHolder(itemView, box_round_method = boxRoundMethod, isShowCode = isEditable, isShowPrice = isDeletable, isPriceType = isPkgEnabled, isDynamicPrice = isKgEnabled, allowDecimal = allowDecimal, listener = listener, isConfirm = isReadOnly) {
    val imvProduct: ImageView = itemView.findViewById(R.id.iv_product)

    override fun reloadUi(item: SubCategoryChild) {
        super.reloadUi(item)
        // A custom price above zero wins. Otherwise isPriceType picks the box price when true
        // and the gross price when false.
        val price = if (item.priceCustom > 0) {
            "${item.priceCustom}"
        } else {
            if (isPriceType) item.price_box else item.price_gross
        }
        etPrice.setText(
            StringHelper.convertStringToStringWithComma(
                price,
                allowDecimal
            )
        )
        // Both quantity layouts are shown whatever the unit counts, with the unit and box labels
        // as their hints.
        kgNumber.hint = item.unit_label
        kgLayoutHolder.visible()
        pkgNumber.hint = item.box_label
        pkgLayoutHolder.visible()
    }
}
