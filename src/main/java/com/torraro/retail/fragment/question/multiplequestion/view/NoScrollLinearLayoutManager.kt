/*
 * Layout manager that permits vertical scrolling only when the base LinearLayoutManager allows it
 * and the private scrollAble flag is also true.
 */
package com.torraro.retail.fragment.question.multiplequestion.view

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class NoScrollLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    // Vertical scrolling stays disabled while this is false
    private var scrollAble: Boolean = false

    override fun canScrollVertically() = super.canScrollVertically() && scrollAble

}
