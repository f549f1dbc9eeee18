/*
 * Shows a question with a paged, searchable list of receipt orders, from which the user picks one
 * as the answer. The starting OrderFinderResult comes from the arguments bundle and fills the
 * question header and the list adapter. Submitting a search, clearing the query and scrolling to
 * the list bottom each call the attached context's OnSearchListener with a page number, and the
 * results come back through loadData. The page counter is shared by these handlers and loadData:
 * page 0 replaces the list, while any higher page appends to it.
 */
package com.torraro.retail.pup.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.pup.adapter.PupProductReceiptAdapter
import com.torraro.retail.pup.model.OrderFinderReceiptModel
import com.torraro.retail.pup.model.OrderFinderResult
import com.bumptech.glide.Glide
import com.owner.torraro.R as AppR

class PupReceiptFragment : Fragment(), PupProductReceiptAdapter.OnItemListener {

    private var productReceiptAdapter: PupProductReceiptAdapter? = null
    /**
     * Zero-based index of the last requested page; loadData reads it to choose between replace and
     * append, so it must still match the request whose result is being loaded.
     */
    private var page: Int = 0
    private var mOrderFinderResult: OrderFinderResult? = null
    /**
     * Last text typed in the search box, reused as the key when scrolling asks for further pages.
     */
    private var searchKey: String? = null
    /**
     * List handed to the adapter; after initAdapter and loadData it is the same object as
     * mOrderFinderResult.data, so later pages are appended to it in place.
     */
    private var orderFinderReceiptList: MutableList<OrderFinderReceiptModel>? = null
    private var onSearchListener: OnSearchListener? = null
    private var answerOrder: OrderFinderReceiptModel? = null
    /**
     * Returns the last row clicked, or null if none was clicked.
     */
    fun getAnswer() = answerOrder
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DataSingletonHelper.getInstance().taskImage?.let {
            activity?.also { scope ->
                Glide.with(scope).load(DataSingletonHelper.getInstance().taskImage!!)
                    .centerCrop().into(requireView().findViewById<ImageView>(R.id.iv_pic_survey))
            }
        }
        // Reads the value newInstance stored; this must run before handleUI and initAdapter, which
        // both read mOrderFinderResult.
        mOrderFinderResult =
            arguments?.getSerializable("NO_MORE_DATA") as OrderFinderResult
        handleUI()
        initAdapter()
        handleSearch()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is only set when the context implements OnSearchListener; otherwise search
        // and paging requests are silently dropped.
        if (context is OnSearchListener) {
            this.onSearchListener = context
        }
    }

    private fun handleSearch() {
        requireView().findViewById<SearchView>(R.id.search_view)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    requireView().findViewById<SearchView>(R.id.search_view).clearFocus()
                    page = 0
                    // Each submit starts again from page 0, and a null query falls back to the
                    // last typed text.
                    this@PupReceiptFragment.onSearchListener?.onSearch(page, query ?: searchKey)
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Clearing an existing query, for example going from "abc" to "", reloads page
                    // 0 with an empty key; searchKey is updated only after this check, so the
                    // check sees the previous text.
                    if (!searchKey.isNullOrEmpty() && newText.isNullOrEmpty()) {
                        page = 0
                        this@PupReceiptFragment.onSearchListener?.onSearch(page, "")
                        requireView().findViewById<SearchView>(R.id.search_view)
                            .clearFocus()
                    }
                    searchKey = newText!!
                    // Returning false leaves the SearchView's default handling of the change in
                    // place.
                    return false
                }

            })
    }

    private fun handleUI() {
        requireView().findViewById<TextView>(R.id.tv_question_name).text =
            mOrderFinderResult?.question?.name

        // The description view is hidden when the text is null or empty.
        if (TextUtils.isEmpty(mOrderFinderResult?.question?.description))
            requireView().findViewById<TextView>(R.id.tv_description).visibility = View.GONE
        else
            requireView().findViewById<TextView>(R.id.tv_description).text =
                mOrderFinderResult?.question?.description
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(AppR.layout.fragment_pup_receipt, container, false)
    }

    private fun initAdapter() {
        orderFinderReceiptList = mOrderFinderResult?.data
        productReceiptAdapter = PupProductReceiptAdapter()
        productReceiptAdapter?.setOnItemListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).isNestedScrollingEnabled =
            false
        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).adapter =
            productReceiptAdapter
        productReceiptAdapter?.updateData(orderFinderReceiptList)
        productReceiptAdapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Fires when scrolling stops with the last item fully or partly visible. For
                    // example, 20 items with position 19 visible asks for the next page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager?.itemCount == (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1) {
                        // Requests the next page only while the current result is not marked as
                        // the end; the request keeps the current searchKey.
                        if (!mOrderFinderResult?.isEnd!!) {
                            page += 1
                            this@PupReceiptFragment.onSearchListener?.onSearch(page, searchKey)
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * Stores the result under the key that onViewCreated reads back.
         */
        fun newInstance(result: OrderFinderResult?): PupReceiptFragment =
            PupReceiptFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("NO_MORE_DATA", result)
                }

            }
    }

    override fun onItemClick(answer: OrderFinderReceiptModel?) {
        answerOrder = answer
        // Marks only the rows whose id equals the clicked answer's id as checked. For example,
        // clicking id 7 clears every other row's check, and the indexes line up because both lists
        // are the same object.
        for (index in 0 until (mOrderFinderResult?.data?.size!!)) {
            orderFinderReceiptList?.get(index)
                ?.isCheck = (answer?.id == mOrderFinderResult?.data!![index].id)
        }
        productReceiptAdapter?.notifyDataSetChanged()

    }

    fun loadData(result: OrderFinderResult?) {
        // Page 0 clears the old list and takes the new result whole. A later page appends instead,
        // so 20 rows plus a page of 10 gives 30, and isEnd is taken from the new result,
        // defaulting to false when it is missing.
        if (page == 0) {
            orderFinderReceiptList?.clear()
            orderFinderReceiptList = result?.data
            mOrderFinderResult = result
        } else {
            result?.data?.let {
                orderFinderReceiptList?.addAll(it)
            }
            mOrderFinderResult?.data = orderFinderReceiptList
            mOrderFinderResult?.isEnd = result?.isEnd ?: false
        }
        productReceiptAdapter?.updateData(orderFinderReceiptList)
        productReceiptAdapter?.notifyDataSetChanged()
    }

    interface OnSearchListener {
        /**
         * Receives the zero-based page to fetch and the search key, which may be empty or null.
         */
        fun onSearch(page: Int, searchKey: String?)
    }
}
