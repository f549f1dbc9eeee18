package com.torraro.retail.adapters;

import androidx.fragment.app.FragmentManager;

/**
 * The pages of a store's or a user's screen: its timeline, then its information or graphs.
 */
public class ViewPagerStoreFragmentAdapter extends TabRecordFragmentAdapter {

    public ViewPagerStoreFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
