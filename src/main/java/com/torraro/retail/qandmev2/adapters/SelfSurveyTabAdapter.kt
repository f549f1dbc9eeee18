/*
 * Supplies a two-page fragment pager: position 0 builds SelfSurveyAll and every other position
 * builds SelfSurveyMe.
 */
package com.torraro.retail.qandmev2.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torraro.retail.qandme.fragment.SelfSurveyAll
import com.torraro.retail.qandmev2.fragment.SelfSurveyMe

class SelfSurveyTabAdapter(
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SelfSurveyAll()
            else -> SelfSurveyMe()
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles follow the same split as getItem, position 0 versus all others.
        return if (position == 0) "Tất cả" else "Tôi"
    }
}
