/*
 * Orders SubCategoryChild items from high to low by the same SortOption fields as the ascending
 * comparator, with the keys swapped, and by name when the option is null.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import com.torraro.retail.masan.adapter.SortOption
import com.torraro.retail.models.sellThroughModel.SubCategoryChild

class SellThroughCompareByDescending<T> constructor(private val opt: SortOption?) : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        val second = o1 as SubCategoryChild
        val secondKey = when (opt) {
            SortOption.NAME -> second.name
            SortOption.UNIT -> second.unit != 0.0
            SortOption.PRICE -> second.price_unit
            SortOption.CATALOGUE -> second.code
            SortOption.DAYS -> second.days
            null -> second.name
        }

        val first = o as SubCategoryChild
        val firstKey = when (opt) {
            SortOption.NAME -> first.name
            SortOption.UNIT -> first.unit != 0.0
            SortOption.PRICE -> first.price_unit
            SortOption.CATALOGUE -> first.code
            SortOption.DAYS -> first.days
            null -> first.name
        }
        // Passing secondKey first reverses the order: for prices 5.0 and 9.0, the 9.0 item sorts
        // ahead, and null keys now land last.
        return compareValues(secondKey, firstKey)
    }
}
