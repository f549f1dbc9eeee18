/*
 * Shows stores as a single-choice list, optionally followed by one loader row that asks for more
 * stores. `items` is what is displayed, while `firstList` is an unfiltered copy taken at
 * construction and grown by `updateData`. `fillStoreName` rebuilds `items` by filtering
 * `firstList` and remembers the query so later pages get the same filter. Tapping a store records
 * it in `currentStoreModel` and passes it to `clicked`. Tapping the loader row sets `isloading`
 * and calls `clicked` with null. After that, `updateData` inserts the next page and
 * `setNoMoreData` removes the loader row.
 */
package com.torraro.retail.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.models.StoreModel
import com.owner.torraro.R

import java.util.Locale

class AdapterListStore(
    var items: MutableList<StoreModel>,
    var currentStoreModel: StoreModel?,
    private var isNoMoreData: Boolean,
    private val context: Context,
    val clicked: (StoreModel?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val VIEWTYPE_ITEM = 1
    private val VIEWTYPE_LOADER = 2
    /**
     * True from a loader-row tap until `updateData` runs, so a loader row rebound meanwhile keeps
     * showing the spinner.
     */
    var isloading = false
    /**
     * Every store received so far, whatever the current filter, so widening the filter can bring
     * back rows that were hidden.
     */
    private var firstList: MutableList<StoreModel> = ArrayList()
    private var currentFilter: String? = null
    /**
     * The most recently bound loader holder, used by `showProgressLoadmore` and
     * `hideProgressLoadmore`; while it is null those calls change nothing.
     */
    private var holder: LoaderViewHolder? = null

    init {
        setFirstList()
    }

    override fun getItemCount(): Int {
        // An empty list shows no rows at all, not even the loader row.
        if (items.size == 0) return 0
        // For example, 5 stores with more data still available gives 6 rows, and position 5 is the
        // loader.
        return if (isNoMoreData) items.size else items.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == VIEWTYPE_LOADER) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.row_bottom_liststore, parent, false)
            return LoaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)
            return ViewHolder(view)
        }

    }

    override fun getItemViewType(position: Int): Int {

        if (position == 0) return VIEWTYPE_ITEM
        // The loader can only occupy the last position, and only while `isNoMoreData` is false.
        if (position == itemCount - 1 && !isNoMoreData) {
            return VIEWTYPE_LOADER
        }
        return VIEWTYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            initViewHolder(holder, position)
        } else if (holder is LoaderViewHolder) {
            initLoaderViewHolder(holder)
        }
    }

    private fun initViewHolder(holder: ViewHolder, position: Int) {

        // Match by store id when the current store has a positive numeric id, otherwise by name
        holder.tvAnimalType.isChecked=if (currentStoreModel?.storelocationid?.toIntOrNull()!=null){
            if (currentStoreModel?.storelocationid?.toInt()!! >0){
                items[position].storelocationid == currentStoreModel?.storelocationid
            }else{
                items[position].location_name== currentStoreModel?.location_name
            }
        }else{
            items[position].location_name== currentStoreModel?.location_name
        }
        holder.tvAnimalType?.text = items[position].location_name
        // The listener keeps the position it was bound with, and `notifyDataSetChanged` rebinds
        // every row so the check mark moves to the tapped store.
        holder.itemView.setOnClickListener {
            currentStoreModel = items[position]
            notifyDataSetChanged()
            clicked(currentStoreModel)
        }
    }

    fun initLoaderViewHolder(holder: LoaderViewHolder) {

        this.holder = holder
        if (!isloading) {
            hideProgressLoadmore()
        } else {
            showProgressLoadmore()
        }
        // `isloading` is set before the callback, so a rebind triggered by the callback still
        // shows the spinner.
        holder.itemView.setOnClickListener {
            isloading = true
            clicked.invoke(null)
            showProgressLoadmore()
        }
    }

    fun showProgressLoadmore() {
        holder?.progress?.visibility = View.VISIBLE
        holder?.tvLoadmore?.visibility = View.GONE
    }

    fun hideProgressLoadmore() {
        holder?.progress?.visibility = View.INVISIBLE
        holder?.tvLoadmore?.visibility = View.VISIBLE
    }

    /**
     * The new page always goes into `firstList`, but only its entries that match the current
     * filter go into `items`. If none match, `items` is left alone and nothing is redrawn.
     */
    fun updateData(items: List<StoreModel>, count_store_for_load_more: Int) {
        isloading = false
        checkAndAddList(firstList, items, count_store_for_load_more)
        filterBy(items, currentFilter ?: "").takeIf { it.size > 0 }?.run {
            checkAndAddList(this@AdapterListStore.items, this, count_store_for_load_more)
            notifyDataSetChanged()
        }
        hideProgressLoadmore()
    }

    fun setFirstList(){
        firstList = ArrayList(items)
    }

    // Inserts the new items ahead of the last count_store_for_load_more entries
    private fun checkAndAddList(
        addedList: MutableList<StoreModel>,
        items: List<StoreModel>,
        count_store_for_load_more: Int
    ) {

        // For example, with 10 entries and `count_store_for_load_more` 2, new items go in at index
        // 8. With 2 or fewer entries they go in at the front.
        val index = if (addedList.size > count_store_for_load_more) {
            addedList.size - count_store_for_load_more
        } else 0

        addedList.addAll(index, items)

    }

    fun setNoMoreData() {
        isNoMoreData = true
        notifyDataSetChanged()
    }

    private fun filterBy(
        storeModels: List<StoreModel>,
        query: String
    ): MutableList<StoreModel> {

        // An empty query returns a copy of every store.
        return if (query == "") {
            ArrayList(storeModels)
        } else {
            // The match is a case-insensitive substring test on `location_name`. Entries with an
            // empty `storelocationid` named as `key_create` or `key_not_found` pass any query, so
            // those rows stay visible.
            storeModels.filter {
                it.location_name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault())) ||
                        (it.storelocationid
                            .equals("") &&
                                (it.location_name.equals(context.getString(R.string.key_create)) || it.location_name.equals(
                                    context.getString(R.string.key_not_found)
                                )))
            }.toMutableList()
        }

    }

    fun fillStoreName(name: String) {
        currentFilter = name
        items = filterBy(firstList, name)
        notifyDataSetChanged()
    }
}
