/*
 * Serves as a predicate that tells whether an adapter item is the same timeline entry as the
 * captured dataModel, using DataModel.areItemsTheSame.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel

internal class ModelUpdateItemMatcher(
        private val adapter: BaseRecyclerAdapter,
        private val indexTo: Int,
        private val item: ItemChangeAble,
        private val fragment: TeamTimelineFragment,
        private val dataModel: DataModel
) : (ItemChangeAble) -> Boolean {
    override fun invoke(it: ItemChangeAble): Boolean {
        // Any item that is not a DataModel makes this cast throw ClassCastException.
        return dataModel.areItemsTheSame(it as DataModel)
    }
}
