/*
 * Callback contract handing a clicked CategoryItem to whoever implements it.
 */
package com.torraro.retail.qandme.interfaces

import com.torraro.retail.models.reward.CategoryItem

interface OnPickCardClick {
    fun onClick(item: CategoryItem)
}
