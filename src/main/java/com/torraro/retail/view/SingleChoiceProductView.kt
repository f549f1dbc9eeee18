/*
 * Shows a RecyclerView list of products where one can be chosen, optionally reduced to one entry
 * per brand. Assigning sources or turning on brand mode rebuilds the adapter. Callers then
 * preselect with setSelectedItem and read the choice back through getBrandId and getProductId. The
 * layout is picked once at construction from the two question flags.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.torraro.retail.adapters.SingleChoiceProductAdapter
import com.torraro.retail.models.RawCategory
import com.owner.torraro.R
import kotlinx.android.synthetic.main.view_single_choice_product.view.*

/**
 * Flow:
 * Pre:
 * + Show item
 * + Selected item (use setSelectedItem())
 *
 * After:
 * + Get selected item (use getProductId(), getBrandId())
 */
class SingleChoiceProductView @JvmOverloads constructor(
    context: Context, isMultipleQuestion: Boolean, isSingleQuestionPerPage: Boolean,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // The compact multiple-question layout is used only when the question is multiple and not one
    // per page. The setters below change the stored flags but never re-inflate this layout.
    var view: View? =
        (if (isMultipleQuestion == true && isSingleQuestionPerPage != true) LayoutInflater.from(
            context
        ).inflate(R.layout.view_single_choice_product_multiple, this, true)
        else LayoutInflater.from(context).inflate(R.layout.view_single_choice_product, this, true))

    var sources: List<Any> = arrayListOf()
        set(value) {
            field = value
            // Each assignment builds a fresh adapter, so any earlier selection is dropped and must
            // be set again afterwards.
            initAdapter()
        }
    var adapter: SingleChoiceProductAdapter? = null
    private var isShowBrand = false

    private var isMultipleQuestion: Boolean = isMultipleQuestion

    fun setMultipleQuestion(isMultipleQuestion: Boolean) {
        this.isMultipleQuestion = isMultipleQuestion
    }

    private var isSingleQuestionPerPage: Boolean = isSingleQuestionPerPage

    fun setSingleQuestionPerPage(isSingleQuestionPerPage: Boolean) {
        this.isSingleQuestionPerPage = isSingleQuestionPerPage
    }

    fun setShowBrand(isShowBrand: Boolean) {
        this.isShowBrand = isShowBrand

        // With no sources yet there is nothing to rebuild; the flag is applied on the next sources
        // assignment.
        if (sources.isNotEmpty()) initAdapter()
    }

    private fun initAdapter() {
        rv_single_choice_product?.layoutManager = LinearLayoutManager(context)
        adapter = SingleChoiceProductAdapter(
            if (isShowBrand) filterByBrand(
                sources
            ) else sources,
            isShowBrand
        )
        rv_single_choice_product?.adapter = adapter
    }

    // Keeps only the first item of each brand
    private fun filterByBrand(categories: List<Any>) = ArrayList<Any>().apply {
        // Items that are not RawCategory are dropped. Example: brands A, A, B gives A, B, keeping
        // the first A.
        categories.forEach { category ->
            if (category is RawCategory && !filterIsInstance<RawCategory>().any { it.brandId == category.brandId }) {
                add(category)
            }
        }
    }

    // Both return null until an adapter exists or while nothing is selected.
    fun getBrandId() = adapter?.getSelectedItem()?.brandId
    fun getProductId() = adapter?.getSelectedItem()?.id

    fun setSelectedItem(brandId: String?, productId: String?) {
        val source = adapter?.sources ?: arrayListOf()
        val products = source.filterIsInstance<RawCategory>()
        // Matches by product id, or in brand mode by brand id as well; the first match in list
        // order wins.
        val itemProduct = products.firstOrNull { it.id == productId || (isShowBrand && it.brandId == brandId) }
        // The index comes from the adapter's own list, which in brand mode is the filtered list,
        // so it lines up with the rows shown.
        val index = if (itemProduct != null) source.indexOf(itemProduct) else -1
        // A product absent from the list gives -1, and the current selection is left as it is.
        if (index >= 0 && index < source.size) {
            adapter?.run {
                setSelectedPosition(index)
                notifyItemChanged(index)
            }
        }
    }
}
