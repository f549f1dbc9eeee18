/*
 * Feeds a two-level menu to an ExpandableListView: each MenuItem in the list is a group, and its
 * child list supplies the entries under it. Group rows and child rows are inflated from separate
 * layouts, reused when a convertView is passed in, and filled with the item's title and a
 * Glide-loaded icon. A group's arrow is shown only when getChildrenCount is above zero. All
 * lookups index the headers list directly by position.
 */
package com.torraro.retail.qandmev2.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.torraro.retail.R.id
import com.torraro.retail.qandmev2.models.MenuItem
import com.bumptech.glide.Glide
import com.owner.torraro.R

class ExpandableMenuAdapter(private val context: Context, private var _listDataHeader: List<MenuItem>)
    : BaseExpandableListAdapter() {

    /**
     * Starts empty and is replaced in init by the constructor's list, so both names refer to the
     * same list.
     */
    private var headers: List<MenuItem> = arrayListOf()

    init {
        headers = _listDataHeader
    }

    override fun getGroup(groupPosition: Int): Any {
        return headers[groupPosition]
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val item = getGroup(groupPosition) as MenuItem
        var convertView = convertView
        if (convertView == null) {
            val infalInflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent; the view is then handed back to the list, which may pass it
            // in later as convertView.
            convertView = infalInflater.inflate(R.layout.item_menu_qandme, null)
        }

        val tvTitle : TextView? = convertView?.findViewById(id.tv_title_menu)
        tvTitle?.text = item.title

        val ivIcon : ImageView? = convertView?.findViewById(id.iv_menu_icon)
        ivIcon?.let {
            Glide.with(context).load(item.icon).into(it)
        }

        // Arrow is shown only for groups that have children
        val arrowGroup : Group? = convertView?.findViewById(id.arrow_group)
        if (getChildrenCount(groupPosition) > 0) arrowGroup?.visibility = View.VISIBLE else arrowGroup?.visibility = View.GONE

        // Non-null here because a missing view was inflated above.
        return convertView!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A null child list counts as zero children, so the list asks that group for no child
        // views.
        return headers[groupPosition].child?.size ?: 0
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // The !! throws if child is null; the list requests children only within getChildrenCount,
        // which is zero in that case.
        return headers[groupPosition].child?.get(childPosition)!!
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val item = getChild(groupPosition, childPosition) as MenuItem
        var convertView = convertView
        if (convertView == null) {
            val infalInflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = infalInflater.inflate(R.layout.item_child_menu, null)
        }

        val tvTitle : TextView? = convertView?.findViewById(id.tv_title_menu)
        tvTitle?.text = item.title

        val ivIcon : ImageView? = convertView?.findViewById(id.iv_menu_icon)
        ivIcon?.let {
            Glide.with(context).load(item.icon).into(it)
        }

        return convertView!!
    }

    override fun getGroupCount(): Int {
        return headers.size
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * All children of a group share the group's position as their id; with hasStableIds false, the
     * list does not rely on these ids staying fixed.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

}
