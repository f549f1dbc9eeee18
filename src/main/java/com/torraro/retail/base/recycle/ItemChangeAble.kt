/*
 * Contract for list items compared by areItemsTheSame; getType defaults to 100.
 */
package com.torraro.retail.base.recycle

interface ItemChangeAble {
    fun getType(): Int {
        return 100
    }

    fun areItemsTheSame(newItem: Any): Boolean
}
