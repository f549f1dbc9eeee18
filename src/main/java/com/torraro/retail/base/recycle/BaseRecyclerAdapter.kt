/*
 * Shows a list of ItemChangeAble items in a RecyclerView, with an optional header row before them,
 * an optional footer row after them, and a loading row marked by a LoadingItem entry. New data
 * goes through updateData, which keeps the full list in originalData and passes it to submitData.
 * submitData applies the current filter predicate, if one is set, and hands the result to an
 * AsyncListDiffer, which diffs off the main thread and sends the changes to this adapter. View
 * types -1, -2 and -99 pick the header, footer and loading holders, and any other type goes to
 * getItemHolder. Subclasses bind rows through bindData, using list indexes already shifted past
 * the header.
 */
package com.torraro.retail.base.recycle

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.extension.inflate
import com.owner.torraro.R

@Suppress("UNCHECKED_CAST")
abstract class BaseRecyclerAdapter(private val onItemClickListener: OnItemClickListening? = null,
                                   private var withHeader: Boolean = false,
                                   private var withFooter: Boolean = false)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Unfiltered list from the last updateData call. While a filter is set, addLoading,
     * updateLoadMoreData and removeCurrentItem build on it, and addTransformer resubmits it.
     */
    var originalData: List<ItemChangeAble>? = null
        private set

    companion object {
        /**
         * Shared by every adapter instance. Rows count as the same item when
         * ItemChangeAble.areItemsTheSame says so. Contents compare with equals, so a changed row
         * is rebound only if the item class's equals reflects the change.
         */
        private val diffCallback: DiffUtil.ItemCallback<ItemChangeAble> = object: DiffUtil.ItemCallback<ItemChangeAble>() {

            override fun areItemsTheSame(oldItem: ItemChangeAble, newItem: ItemChangeAble): Boolean = oldItem.areItemsTheSame(newItem)

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ItemChangeAble, newItem: ItemChangeAble): Boolean = oldItem == newItem
        }
    }

    private var position = 0

    val mDiffer: AsyncListDiffer<ItemChangeAble> = AsyncListDiffer(this, diffCallback)

    private var predicateFilter: ((T: ItemChangeAble) -> Boolean)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return when(viewType){
            -1 -> HeaderViewHolder(getHeaderView(context, parent))
            -2 -> FooterViewHolder(getFooterView(context, parent))
            -99 -> LoadingViewHolder(getLoadingView(context, parent))
            else -> getItemHolder(context, parent, viewType)
        }
    }

    protected open fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DefaultViewHolder(getItemView(context, parent, viewType), onItemClickListener, withHeader)
    }

    abstract fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, adapterPosition: Int) {
        // With a header, adapter position 1 maps to list index 0. The header itself maps to -1,
        // which the range check below rejects.
        val offSetPosition = adapterPosition - getHeaderOffset()
        when(holder){
            is HeaderViewHolder -> bindHeaderData(holder.itemView, adapterPosition)
            is FooterViewHolder -> bindFooterData(holder.itemView, adapterPosition)
            is LoadingViewHolder -> {
            }
            else -> if (offSetPosition in 0..mDiffer.currentList.lastIndex)
                bindData(holder, mDiffer.currentList[offSetPosition], offSetPosition)
        }
        // Stored for header and footer holders too, e.g. -1 for the header.
        position = offSetPosition
    }

    /**
     * For example, 10 items with both a header and a footer give a count of 12.
     */
    override fun getItemCount(): Int = mDiffer.currentList.size + getHeaderOffset() + getFooterOffset()

    // -1 header, -99 loading, -2 footer, otherwise the item's own type (100 as fallback)
    override fun getItemViewType(position: Int): Int {
        // The checks run in order: the header test comes first so position 0 never indexes the
        // list. Item types must avoid -1, -2 and -99, because onCreateViewHolder routes those to
        // the fixed holders. Example with header, footer and 3 items (count 5): position 4 gives
        // index 3, which is not below 3, so it returns -2.
        val index = position - getHeaderOffset()
        return when {
            withHeader && position == 0 -> -1
            index < mDiffer.currentList.size && mDiffer.currentList[index] is LoadingItem -> -99
            withFooter && position == (itemCount -1) -> -2
            index < mDiffer.currentList.size -> mDiffer.currentList[index].getType()
            else -> 100
        }
    }

    private fun getHeaderOffset() = if (withHeader) 1 else 0

    private fun getFooterOffset() = if (withFooter) 1 else 0

    /**
     * Reports itself the same item as any other item. Its type, -99, matches the loading view
     * type.
     */
    class LoadingItem : ItemChangeAble {
        override fun areItemsTheSame(newData: Any): Boolean = true

        override fun getType(): Int = -99

    }

    open fun getHeaderView(context: Context, parent: ViewGroup): View {
        return View(context)
    }

    open fun getFooterView(context: Context, parent: ViewGroup): View {
        return View(context)
    }

    open fun getLoadingView(context: Context, parent: ViewGroup): View {
        return parent.inflate(R.layout.item_loading)
    }

    protected open fun bindHeaderData(itemView: View, position: Int) {

    }

    protected open fun bindFooterData(itemView: View, position: Int) {

    }

    /**
     * The change is posted to the calling thread's looper, so it runs after the current callback
     * (such as a scroll event) returns. While a filter is set it appends to the unfiltered list,
     * otherwise to whatever list the differ holds at that time.
     */
    fun addLoading() {
        Handler().post {
            val currentList = (if (predicateFilter != null) originalData.orEmpty() else mDiffer.currentList).toMutableList()
            currentList.add(LoadingItem())
            // updateData stores the list with the loading entry appended, and the filter then
            // decides whether that entry survives into the shown list.
            updateData(currentList)
        }
    }

    /**
     * Appends a page and strips every LoadingItem, including the one added by addLoading. Null or
     * empty input only removes the loading row. If the starting list is empty nothing is
     * submitted, so the first page has to arrive through updateData.
     */
    fun updateLoadMoreData(listData: List<ItemChangeAble>?) {
        val currentList = (if (predicateFilter != null) originalData.orEmpty() else mDiffer.currentList).toMutableList()

        if (currentList.isNotEmpty()) {
            if (listData?.isNotEmpty() == true) currentList.addAll(listData)
            updateData(currentList.filter { it !is LoadingItem })
        }
    }

    /**
     * Update Data
     */
    fun updateData(listData: List<ItemChangeAble>?, clearData: Boolean = false) {
        // Submitting null first empties the rows, so the new list is inserted whole instead of
        // being diffed against the old rows.
        if (clearData) mDiffer.submitList(null)
        originalData = listData
        submitData(listData)
    }

    /**
     * Does not touch originalData, so a list submitted only here is replaced the next time
     * addTransformer resubmits originalData.
     */
    fun submitData(listData: List<ItemChangeAble>?) {
        mDiffer.submitList(predicateFilter?.let {
            listData?.filter(it)
        } ?: listData)
    }

    /**
     * An inner class, so a click reads the adapter's current differ list. The header flag is
     * captured when the holder is built, so holders created before setIsHeader keep the old value.
     */
    inner class DefaultViewHolder(itemView: View, listening: OnItemClickListening?, withHeader: Boolean) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // adapterPosition is -1 for a holder with no position, so the check skips it. With
                // a header, position 3 maps to list index 2.
                val historyPos = adapterPosition - if (withHeader) 1 else 0
                if (historyPos >= 0) {
                    listening?.onItemClicked(mDiffer.currentList[historyPos])
                }
            }
        }
    }

    /**
     * The caller chooses T and H. position is the list index with the header offset already
     * removed.
     */
    abstract fun <T : ItemChangeAble, H : RecyclerView.ViewHolder> bindData(holder: H, item: T, position: Int)

    inner class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)

    inner class LoadingViewHolder(loadingView: View) : RecyclerView.ViewHolder(loadingView)

    inner class FooterViewHolder(footerView: View) : RecyclerView.ViewHolder(footerView)

    /**
     * Reads the differ's list, which is the filtered one, and drops loading rows.
     */
    fun <T : ItemChangeAble> getCurrentData(): List<T> =
            mDiffer.currentList.asSequence().filter { it !is LoadingItem }.map { it as T }.toList()

    /**
     * position is a list index, not an adapter position. Out of range gives null, and a
     * LoadingItem can be returned.
     */
    fun <T : ItemChangeAble> getCurrentItem(position: Int): T? =
            (if (position in 0..mDiffer.currentList.lastIndex) mDiffer.currentList[position] else null) as T?

    fun removeCurrentItem(item: ItemChangeAble) {
        // Removes every entry that areItemsTheSame matches, then resubmits the rest through the
        // filter. If originalData is null, updateData(null) empties the list.
        updateData(originalData?.filter { !it.areItemsTheSame(item) })
    }

    /**
     * Passing null clears the filter. The null submission makes the filtered list replace the rows
     * rather than diff against them.
     */
    fun addTransformer(predicate: ((T: ItemChangeAble) -> Boolean)?) {
        predicateFilter = predicate
        mDiffer.submitList(null)
        submitData(originalData)
    }

    /**
     * Changes the item count and position mapping without notifying the RecyclerView.
     */
    open fun setIsHeader(isHeader: Boolean) {
        this.withHeader = isHeader
    }
}
