/*
 * A full-screen dialog shows a pageable, searchable list of stores and reports the user's pick
 * through the clickedItem callback. newInstance packs the first page, the preselected store, a
 * title and a last-page flag into the arguments, and onViewCreated reads them back to build the
 * adapter. When the adapter reports a null item, the fragment asks the host for the next page
 * through loadMore, and the host must answer by calling updateData, which clears the loading flag.
 * Picking a store, or one of the optional header stores, invokes clickedItem and then dismisses
 * the dialog.
 */
package com.torraro.retail.fragment.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.AdapterListStore
import com.torraro.retail.models.StoreModel
import com.torraro.retail.utils.Log
import com.torraro.retail.view.setOnSingleClickListener
import com.torraro.retail.view.setOnTextChangeListener
import java.io.Serializable

class StoreListDialogFragment : DialogFragment() {
    companion object {
        val POSITION_SELECTED = "POSITION_SELECTED"
        val ARRAY_lIST_STORE = "ARRAY_lIST_STORE"
        val NO_MORE_DATA = "NO_MORE_DATA"
        val TITLE = "TITLE"

        fun newInstance(
            itemSelected: StoreModel?,
            listStore: List<StoreModel>,
            noMoreData: Boolean,
            title: String?
        ): StoreListDialogFragment {
            val args = Bundle()
            args.putSerializable(NO_MORE_DATA, noMoreData)
            // This key stores the StoreModel itself, not an index; it is left out when null, so
            // the safe cast in onViewCreated yields null.
            itemSelected?.let {
                args.putSerializable(POSITION_SELECTED, itemSelected)
            }

            // The cast throws ClassCastException if the caller's list does not implement
            // Serializable.
            args.putSerializable(ARRAY_lIST_STORE, listStore as Serializable)
            args.putSerializable(TITLE, title)
            val fragment = StoreListDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    var clickedItem: ((StoreModel) -> Unit)? = null
    /**
     * The host receives a callback it can call with true to mark the last page without going
     * through updateData.
     */
    var loadMore: ((((model: Boolean) -> Unit)) -> Unit)? = null
    /**
     * Both header stores must be set before onViewCreated, because initHeaderButtons reads them
     * only once, at that point.
     */
    var storeNotFound: StoreModel? = null
    var createNewStore: StoreModel? = null
    private var adapterStore: AdapterListStore? = null
    private var isLastPage: Boolean = false
    private var isLoading: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(com.owner.torraro.R.layout.dialog_fragment_liststore, container, false)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = arguments?.getSerializable(ARRAY_lIST_STORE) as List<StoreModel>
        val itemSelected = arguments?.getSerializable(POSITION_SELECTED) as? StoreModel
        arguments?.getSerializable(TITLE)?.let {
            requireView().findViewById<TextView>(R.id.tv_title)?.text = "${resources.getString(com.owner.torraro.R.string.please_choose_the)} ${it}"
        }
        // This is a non-null cast, so it works only on fragments built by newInstance, which
        // always writes this key.
        isLastPage = arguments?.getSerializable(NO_MORE_DATA) as Boolean
        adapterStore = AdapterListStore(
            list.toMutableList(),
            currentStoreModel = itemSelected,
            isNoMoreData = isLastPage,
            context = requireContext(),
            clicked = ::handleClickItem,
        )
        val linearLayout = LinearLayoutManager(requireContext())

        // The scroll target is set before the layout manager is attached, so the first layout
        // starts at the preselected store.
        itemSelected?.let {
            val index = list.indexOf(it)
            Log.d("DevLog", "index: $index")
            linearLayout.scrollToPositionWithOffset(index, 0)
        }


        requireView().findViewById<RecyclerView>(R.id.rv_store).layoutManager = linearLayout
        requireView().findViewById<RecyclerView>(R.id.rv_store).adapter = adapterStore
        eventListener()
        initHeaderButtons()
    }

    /**
     * The adapter reports a null model for its load-more row and a real model for a store row.
     */
    private fun handleClickItem(model: StoreModel?) {
        if (model == null) {
            clickLoadMore()
        } else {
            clickItem(model)
        }
    }

    internal fun clickItem(model: StoreModel) {
        clickedItem?.invoke(model)
        dismiss()
    }

    private fun clickLoadMore() {
        // request the next page unless one is loading or there is no more data
        if (!isLoading && !isLastPage) {
            // isLoading stays true until updateData resets it, so repeated taps on the load-more
            // row send only one request.
            isLoading = true
            loadMore()
        }
    }

    private fun eventListener() {
        requireView().findViewById<SearchView>(R.id.sv).setOnSingleClickListener {
            requireView().findViewById<SearchView>(R.id.sv).isIconified = false
        }
        requireView().findViewById<SearchView>(R.id.sv).setOnTextChangeListener {
            adapterStore?.fillStoreName(it)
        }
    }

    private fun loadMore() {
        // This reply updates isLastPage but leaves isLoading unchanged, so only updateData
        // re-enables paging.
        loadMore?.invoke { isLastPage = it }
    }

    override fun onResume() {
        super.onResume()
        val params: ViewGroup.LayoutParams? = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The window's attributes are reassigned with both sizes set to MATCH_PARENT so the dialog
        // fills the screen.
        dialog?.window?.attributes = params as WindowManager.LayoutParams
    }

    /**
     * position is passed on unchanged to the adapter's own updateData.
     */
    fun updateData(storesToShow: MutableList<StoreModel>, isLastPage: Boolean, position: Int) {
        adapterStore?.updateData(storesToShow, position)
        isLoading = false
        // The qualified this is needed because the parameter shadows the field of the same name.
        this@StoreListDialogFragment.isLastPage = isLastPage
        // The adapter is told to stop offering more data only when the last page arrives.
        if (isLastPage == true) {
            adapterStore?.setNoMoreData()
        }
    }

    private fun initHeaderButtons() {
        requireView().findViewById<Button>(R.id.btn_store_not_found).visibility =
            if (storeNotFound != null) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btn_create_new_store).visibility =
            if (createNewStore != null) View.VISIBLE else View.GONE

        storeNotFound?.let { store ->
            requireView().findViewById<Button>(R.id.btn_store_not_found).setOnClickListener {
                clickItem(store)
            }
        }

        createNewStore?.let { store ->
            requireView().findViewById<Button>(R.id.btn_create_new_store).setOnClickListener {
                clickItem(store)
            }
        }
    }
}
