/*
 * Holds a replaceable list of page fragments for a FragmentStatePagerAdapter and can pass a scroll
 * request on to one page. setFragmentList swaps in the caller's list and notifies the pager;
 * getItem and getCount read whichever list is current.
 */
package com.torraro.retail.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionMinorFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a yes/no question: one fragment per slice of its items.
 */
public class TabYesNoQuestionFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    public TabYesNoQuestionFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        // The caller's list is kept by reference, so later changes to it show up in getCount. A
        // null list becomes an empty one, which gives zero pages.
        this.fragmentList = fragmentList != null ? fragmentList : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * Scrolls page numOfPage to its item numOfItem (the item a warning points at).
     */
    public void setItem(int numOfPage, int numOfItem) {
        // A page index outside the list is ignored, and so is a page that is not a
        // YesNoQuestionMinorFragment.
        if (numOfPage < 0 || numOfPage >= fragmentList.size()) return;
        Fragment fragment = fragmentList.get(numOfPage);
        if (fragment instanceof YesNoQuestionMinorFragment) {
            ((YesNoQuestionMinorFragment) fragment).scrollToItem(numOfItem);
        }
    }
}
