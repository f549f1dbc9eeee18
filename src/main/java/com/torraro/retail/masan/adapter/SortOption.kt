package com.torraro.retail.masan.adapter

/**
 * What a PO product list is sorted by: product name, ordered units, price, catalogue, or days.
 */
enum class SortOption {
    NAME,
    UNIT,
    PRICE,
    CATALOGUE,
    DAYS
}
