/*
 * Click callback taking either the clicked ItemChangeAble or its position.
 */
package com.torraro.retail.base.recycle

interface OnItemClickListening {
    fun onItemClicked(item: ItemChangeAble)
    fun onItemClicked(position: Int)
}
