/*
 * Supplies an ExpandableListView with a two-level menu. Each MenuModel in the given list is a
 * group, and its child list supplies the rows under it. Group and child views reuse convertView
 * when one is passed, or else inflate their own layout. They then set the title and load the icon
 * with Glide. A group row shows its arrow only when that group has children.
 */
package com.torraro.retail.fragment.commonMain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.models.MenuModel
import com.bumptech.glide.Glide
import com.owner.torraro.R

class ExpandableMenuAdapter(
    private val context: Context?,
    private var _listDataHeader: List<MenuModel>
) : BaseExpandableListAdapter() {
    /**
     * Replaced in init by the constructor's list itself, so later changes to that list show up
     * here once the adapter is notified.
     */
    private var headers: List<MenuModel> = ArrayList()

    init {
        headers = _listDataHeader
    }

    override fun getGroup(groupPosition: Int): Any {
        return headers[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        // Asserts a non-null child list; getChildrenCount reports 0 for a null list, so the view
        // has no child positions to request for such a group.
        return headers[groupPosition].child!![childPosititon]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Every child of a group gets the group's position as its id, so children are not told
        // apart by id; hasStableIds is false.
        return groupPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return headers.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return headers[groupPosition].child?.size ?: 0
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?,
    ): View {

        val itemMenu = getGroup(groupPosition) as MenuModel
        var mView = convertView
        var inflater: LayoutInflater? = null
        if (mView == null) {
            // Needs a non-null context, because the safe call yields null and the cast to a
            // non-null LayoutInflater then throws.
            inflater =
                context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mView = inflater.inflate(R.layout.item_menu, null)
        }

        val tvTitle: TextView = mView!!.findViewById(R.id.tv_title)
        tvTitle.text = itemMenu.title

        val menuIcon: AppCompatImageView = mView.findViewById(R.id.menu_icon)
        // With a null context no image is loaded, so a reused view keeps whatever icon it showed
        // before.
        context?.let {
            Glide.with(it)
                .load(itemMenu.icon)
                .into(menuIcon)
        }

        val arrowGroup: Group = mView.findViewById(R.id.arrow_group)
        // For example, a group with three children shows the arrow, while a null or empty child
        // list hides it.
        if (getChildrenCount(groupPosition) > 0) {
            arrowGroup.visible()
        } else {
            arrowGroup.gone()
        }

        return mView
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val itemChildMenu = getChild(groupPosition, childPosition) as MenuModel
        var mView = convertView
        var inflater: LayoutInflater? = null
        if (mView == null) {
            inflater =
                context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mView = inflater.inflate(R.layout.item_child_menu, null)
        }
        // mView is non-null here, since it was either passed in or just inflated.
        mView?.let {
            val tvTitle: TextView? = it.findViewById(R.id.tv_title)
            tvTitle?.text = itemChildMenu.title
        }

        val menuIcon: AppCompatImageView = mView!!.findViewById(R.id.menu_icon)
        context?.let {
            Glide.with(it)
                .load(itemChildMenu.icon)
                .into(menuIcon)
        }

        return mView
    }

    /**
     * Returning true lets every child row be clicked and selected.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
