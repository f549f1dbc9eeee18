/*
 * Dialog that lists the CategoryItem entries passed to its constructor in a vertical RecyclerView.
 * Choosing a row through the adapter calls itemClick with that item and then dismisses. The
 * flClose view dismisses without a choice. The list is wired in onActivityCreated, after
 * onCreateView has inflated and bound the layout, so view is available there.
 */
package com.torraro.retail.qandme.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.torraro.retail.R
import com.torraro.retail.adapters.reward.CategoryAdapter
import com.torraro.retail.models.reward.CategoryItem
import com.torraro.retail.qandme.interfaces.OnPickCardClick
import com.torraro.retail.qandmev2.dialog.BaseDialogFragment
import com.torraro.retail.qandmev2.interfaces.OnItemClick

class CategoryDialog(
        private var source: List<CategoryItem> = emptyList(),
        val itemClick: ((item: CategoryItem) -> Unit)? = null,
        private val pendingId: String? = null
) : BaseDialogFragment(), OnItemClick {

    private var adapter: CategoryAdapter? = null

    /**
     * Used by onClick. While it is null, onClick does nothing.
     */
    private var onPickCardClick: OnPickCardClick? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Material dialog theme is applied only on Lollipop and later, so older devices keep
        // the base style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(com.owner.torraro.R.layout.dialog_category, container, false)
        // Binding must happen on the inflated view so that the @OnClick on closeClick is attached
        // to flClose.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRecyclerView()
    }


    private fun initRecyclerView() {
        // The adapter callback forwards the item to itemClick before dismissing. A null itemClick
        // still dismisses.
        adapter = CategoryAdapter(source) {  item->
            itemClick?.invoke(item)
            dismiss()
        }
        // Both lookups are null-safe, so if view or rc_categories is missing, setup is skipped
        // without error.
        view?.findViewById<RecyclerView?>(R.id.rc_categories)?.layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView?>(R.id.rc_categories)?.adapter = adapter

    }


    /**
     * Looks up source by index. A position outside source throws IndexOutOfBoundsException, but
     * only when onPickCardClick is set.
     */
    override fun onClick(position: Int) {
        onPickCardClick?.onClick(source[position])
    }

    @OnClick(R.id.flClose)
    fun closeClick() {
        dismiss()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
