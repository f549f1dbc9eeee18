/*
 * Supplies fragments for two task tabs: position 0 gets a TaskListFragment and position 1 a
 * SavedTaskFragment. Each is created on first request and reused after that. Other positions fall
 * back to the base lookup in the position map.
 */
package com.torraro.retail.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torraro.retail.qandmev2.fragment.SavedTaskFragment;
import com.torraro.retail.qandmev2.fragment.TaskListFragment;

import java.util.List;

public class TabTaskListFragmentAdapter extends TabFragmentAdapter {

    /**
     * Held here so repeated requests for a tab return the same instance.
     */
    private TaskListFragment taskListFragment;
    private SavedTaskFragment savedTaskFragment;

    public TabTaskListFragmentAdapter(FragmentManager fm, List<String> tabsTitles) {
        super(fm, tabsTitles);
    }

    @Override
    protected Fragment getFragmentItem(int position) {
        switch (position) {
            case 0:
                if (taskListFragment == null)
                    taskListFragment = new TaskListFragment();
                return taskListFragment;
            case 1:
                if (savedTaskFragment == null)
                    savedTaskFragment = new SavedTaskFragment();
                return savedTaskFragment;
            default:
                return super.getFragmentItem(position);
        }
    }
}
