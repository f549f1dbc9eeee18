/*
 * Callback that receives the data item of a clicked row.
 */
package com.torraro.retail.fragment.notification.adapter

import com.torraro.retail.base.recycle.ItemChangeAble

interface OnItemClickListening {
    fun onItemClicked(data: ItemChangeAble)
}
