/*
 * Pages through a fixed list of fragments. Only the visible page is resumed because of
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
 */
package com.torraro.retail.adapters.reward

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class RewardViewPagerAdapter(fragmentManager: FragmentManager, private var sources: List<Fragment>):
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = sources.size

    /**
     * Returns the list's own instance each time, not a new fragment.
     */
    override fun getItem(position: Int): Fragment = sources[position]
}
