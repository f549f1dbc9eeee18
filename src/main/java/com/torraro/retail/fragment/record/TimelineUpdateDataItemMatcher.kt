/*
 * Predicate that tells whether a candidate timeline item is the same entry as the first item of
 * the paired list, using DataModel.areItemsTheSame.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel

class TimelineUpdateDataItemMatcher(
    private val adapter: BaseRecyclerAdapter,
    private val indexTo: Int,
    private val item: ItemChangeAble,
    private val fragment: TimelineFragment,
    private val data: Pair<Boolean, MutableList<ItemChangeAble>>
) : (ItemChangeAble) -> Boolean {

    override fun invoke(it: ItemChangeAble): Boolean {
        // Both the candidate and data.second[0] are cast to DataModel, so another type throws, as
        // does an empty list.
        return (it as DataModel).let { newI ->
            (data.second[0] as DataModel).let { oldI ->
                oldI.areItemsTheSame(newI)
            }
        }
    }
}
