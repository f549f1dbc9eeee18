/*
 * Serves a fixed, pre-built list of page fragments to a ViewPager: page i is sources[i], and the
 * count is the list size.
 */
package com.torraro.retail.fragment.notification

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class PromotionViewPagerAdapter(
    fm: FragmentManager,
    private val sources: List<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(i: Int): Fragment = sources[i]

    override fun getCount(): Int = sources.size
}
