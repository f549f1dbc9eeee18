/*
 * Supplies a pager with a list of fragments set by the caller. setFragmentList swaps the list,
 * turning null into an empty one, and notifies the pager. getItem and getCount read from that
 * list.
 */
package com.torraro.retail.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a matrix image-choice question: one fragment per row of the matrix.
 */
public class MatrixImageChoiceFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Starts empty, so getCount is 0 before any list is set.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    public MatrixImageChoiceFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentList(List<Fragment> fragmentList) {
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
}
