/*
 * Serves as a predicate that tells whether an adapter item is the same entry as the first
 * DataModel in the captured pair's list.
 */
package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel

internal class UpdateDataItemMatcher(
        private val adapter: BaseRecyclerAdapter,
        private val indexTo: Int,
        private val item: ItemChangeAble,
        private val fragment: TeamTimelineFragment,
        private val data: Pair<Int, List<DataModel>>
) : (ItemChangeAble) -> Boolean {
    override fun invoke(it: ItemChangeAble): Boolean {
        // An empty list throws IndexOutOfBoundsException here, and any item that is not a
        // DataModel makes the cast throw.
        return data.second[0].areItemsTheSame(it as DataModel)
    }
}
