/*
 * The adapter hands back the caller's own fragment instances in list order rather than creating
 * them. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
 * state. Titles are chosen by each fragment's runtime type.
 */
package com.torraro.retail.qandmev2.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.qandme.fragment.TasksHistoryFragment
import com.torraro.retail.qandmev2.fragment.CategoriesFragment
import com.torraro.retail.qandmev2.fragment.RewardHistoryFragment
import com.owner.torraro.R

/**
 * The reward tabs: the given fragments in order, each titled by its kind (task history, reward
 * categories, redeem history) for the TabLayout.
 */
class PointViewPagerAdapter(fragmentManager: FragmentManager, private val sources: MutableList<Fragment>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = sources.size

    override fun getItem(position: Int): Fragment = sources[position]

    override fun getPageTitle(position: Int): CharSequence? {
        // Matching is by runtime type. For sources [CategoriesFragment, RewardHistoryFragment],
        // position 1 yields qandme_tab_redeem_history. Any other fragment type returns null, so
        // that tab gets no title.
        val title = when (sources[position]) {
            is TasksHistoryFragment -> R.string.qandme_tab_task_history
            is CategoriesFragment -> R.string.qandme_tab_rewards
            is RewardHistoryFragment -> R.string.qandme_tab_redeem_history
            else -> return null
        }
        // The string is resolved through the app-wide context, so the adapter holds no Context of
        // its own.
        return AppHelper.getAppContext().getString(title)
    }
}
