/*
 * Sets item offsets for a grid so outer edges get the full space and inner gaps are split between
 * neighbours. It assumes items fill the spans in order, one per span.
 */
package com.torraro.retail.base.recycle

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpaceDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val numOfItemInRow = spanCount
        // Adding 1 makes the position 1-based, so a remainder of 1 is the first column and 0 is
        // the last. Example: spanCount 3 and adapter position 2 give 3, so remainder 0 means the
        // last column.
        val position = parent.getChildAdapterPosition(view) + 1
        val halfSpacing = space / 2

        // Gives middle columns the odd pixel back: space 5 gives a half of 2, and middle sides get
        // 3.
        val remainder: Int = space % 2

        // Only the first row gets top space. Every item gets full bottom space, which separates
        // the rows.
        val top = if (position > numOfItemInRow) 0 else space
        when (position % numOfItemInRow){
            0 -> outRect.set(halfSpacing, top, space, space) // items order is counted by the 1st index.
            1 -> outRect.set(space, top, halfSpacing, space)
            else -> {
                outRect.set(halfSpacing + remainder, top, halfSpacing + remainder, space)
            }
        }
    }

}
