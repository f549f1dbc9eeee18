/*
 * Maps tab positions to fragments for a FragmentPagerAdapter, with the tab count and titles taken
 * from the title list. getItem asks the overridable getFragmentItem hook for a fragment and
 * records it in a weak map by position, and destroyItem drops that record. getItemPosition uses
 * the map to give a recorded fragment's position back, or POSITION_NONE once that position is past
 * the current tab count. The base hook only returns what the map already holds, so subclasses must
 * create the fragments.
 */
package com.torraro.retail.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private List<String> mTabsTitles;
    private WeakHashMap<Integer, Fragment> mFragments;

    TabFragmentAdapter(FragmentManager fm, List<String> tabsTitles) {
        super(fm);
        this.mTabsTitles = tabsTitles;
        mFragments = new WeakHashMap<>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabsTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = getFragmentItem(position);
        mFragments.put(position, fragment);
        return fragment;
    }

    protected Fragment getFragmentItem(int position) {
        // Returns null for any position with no recorded fragment.
        return mFragments.get(position);
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        super.destroyItem(container, position, object);
        mFragments.remove(position);
    }

    @Override
    public int getItemPosition(@NotNull Object object) {
        if (object instanceof Fragment) {
            int positionFragment = findFragmentPositionHashMap((Fragment) object);
            if (positionFragment >= 0) {
                // Example: with a fragment recorded at position 2, three titles return 2, but
                // after shrinking to two titles the result is POSITION_NONE.
                return positionFragment >= getCount() ? POSITION_NONE : positionFragment;
            }
        }
        // Fragments that were never recorded, and non-fragments, get the base class answer.
        return super.getItemPosition(object);
    }

    private int findFragmentPositionHashMap(Fragment fragment) {
        for (Integer key : mFragments.keySet()) {
            // Compares by identity, so only the exact recorded instance matches.
            if (key != null && mFragments.get(key) != null && mFragments.get(key) == fragment) {
                return key;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mTabsTitles.size();
    }
}
