/*
 * Predicate that matches list items representing the same timeline entry as dataModel, decided by
 * areItemsTheSame.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel

class MessageSentItemMatcher(
        private val adapter: BaseRecyclerAdapter,
        private val indexTo: Int,
        private val item: ItemChangeAble,
        private val dataModel: DataModel
): (ItemChangeAble) -> Boolean{
    override fun invoke(it: ItemChangeAble): Boolean {
        // The cast throws ClassCastException for any non-DataModel item the predicate is given.
        return dataModel.areItemsTheSame(it as DataModel)
    }

}
