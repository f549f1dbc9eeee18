package com.torraro.retail.adapters;

import androidx.fragment.app.FragmentManager;

/**
 * The chat tab's pages: recent conversations and contacts.
 */
public class TabFriendListFragmentAdapter extends TabRecordFragmentAdapter {

    public TabFriendListFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
