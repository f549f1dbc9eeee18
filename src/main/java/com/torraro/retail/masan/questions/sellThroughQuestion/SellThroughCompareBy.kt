/*
 * Orders SubCategoryChild items ascending by the field that SortOption picks, and by name when the
 * option is null. Each argument is cast, so any other element type throws ClassCastException.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import com.torraro.retail.masan.adapter.SortOption
import com.torraro.retail.models.sellThroughModel.SubCategoryChild

class SellThroughCompareBy<T> constructor(private val opt: SortOption?) : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        val first = o as SubCategoryChild
        val firstKey = when (opt) {
            SortOption.NAME -> first.name
            // UNIT compares only whether unit is nonzero: false precedes true, so zero-unit items
            // come first.
            SortOption.UNIT -> first.unit != 0.0
            SortOption.PRICE -> first.price_unit
            SortOption.CATALOGUE -> first.code
            SortOption.DAYS -> first.days
            null -> first.name
        }

        val second = o1 as SubCategoryChild
        val secondKey = when (opt) {
            SortOption.NAME -> second.name
            SortOption.UNIT -> second.unit != 0.0
            SortOption.PRICE -> second.price_unit
            SortOption.CATALOGUE -> second.code
            SortOption.DAYS -> second.days
            null -> second.name
        }
        // compareValues ranks a null key below any non-null one.
        return compareValues(firstKey, secondKey)
    }
}
