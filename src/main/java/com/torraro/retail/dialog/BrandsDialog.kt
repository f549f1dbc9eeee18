package com.torraro.retail.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.reward.BrandAdapter
import com.torraro.retail.models.reward.BrandItem

/**
 * Dialog that lists the given brands in a RecyclerView. Picking one passes it to the optional
 * itemClick callback and then closes the dialog. Setup runs in onViewCreated, after the layout is
 * inflated, so requireView() can find the list.
 */
class BrandsDialog(
    private var brands: List<BrandItem> = emptyList(),
    val itemClick: ((BrandItem)->Unit)? = null
) : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Material light dialog style is only applied on API 21 and above; older devices keep
        // the default style.
        if (Build.VERSION.SDK_INT >= 21) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(com.owner.torraro.R.layout.dialog_brand, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
        initRecyclerView()
    }

    private fun initRecyclerView()
    {
        // The adapter's click handler forwards the chosen brand to itemClick, when one is set, and
        // then dismisses, so each pick closes the dialog.
        val adapter = BrandAdapter(
            brands,
            itemClick =  {
                itemClick?.invoke(it)
                dismiss()
            }
        )
        requireView().findViewById<RecyclerView>(R.id.rc_brands).apply {
            this.adapter = adapter
        }
    }

    private fun events(){

    }
}
