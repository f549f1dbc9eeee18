/*
 * Predicate for finding the list entry that stands for the same timeline item as dataModel, as
 * judged by areItemsTheSame.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel

class TimelineModelUpdateItemMatcher(
    private val adapter: BaseRecyclerAdapter,
    private val indexTo: Int,
    private val item: ItemChangeAble,
    private val fragment: TimelineFragment,
    private val dataModel: DataModel
) :
    (ItemChangeAble) -> Boolean {
    override fun invoke(it: ItemChangeAble): Boolean {
        // Every item tested must be a DataModel, or the cast throws.
        return dataModel.areItemsTheSame(it as DataModel)
    }

}
