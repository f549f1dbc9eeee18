/*
 * Callback that reports a Double value for an item named by a string.
 */
package com.torraro.retail.view

interface OnEditTextDataChange {
    fun onItemChange(item: String, value: Double)
}
