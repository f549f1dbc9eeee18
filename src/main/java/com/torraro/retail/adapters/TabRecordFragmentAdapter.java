/*
 * Keeps two parallel lists, fragments and titles, which addFragment fills together so that index i
 * gives page i and its tab title. The page count comes from the fragment list alone.
 */
package com.torraro.retail.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of fragments added one by one with their tab titles, in page order.
 */
public class TabRecordFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public TabRecordFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    /**
     * Returns the live list, not a copy. Adding to it directly leaves titleList shorter, and
     * getPageTitle then throws IndexOutOfBoundsException for the new pages.
     */
    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
