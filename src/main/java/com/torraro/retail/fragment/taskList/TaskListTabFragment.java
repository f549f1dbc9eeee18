/*
 * Shows two task tabs, the task list and the saved tasks, in a ViewPager whose pages come from
 * TabTaskListFragmentAdapter, with a TabLayout bound to it. The fragment registers with the
 * default EventBus each time its view is created and unregisters when the view is destroyed. While
 * registered, an ONLINE_STATUS_SWITCH event whose bundle has "isClicked" set to true makes the
 * adapter refresh its pages on the main thread.
 */
package com.torraro.retail.fragment.taskList;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabTaskListFragmentAdapter;
import com.torraro.retail.helpers.MessageEvent;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskListTabFragment extends Fragment {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    public TabTaskListFragmentAdapter mAdapter;
    View rootView;
    MainActivity activity;

    public TaskListTabFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_list_tab, container, false);
        ButterKnife.bind(this, rootView);
        // Registration happens once per view and is paired with the unregister in onDestroyView;
        // EventBus throws if the same subscriber registers twice, so the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
        addViewPager();
        return rootView;
    }

    public void addViewPager() {
        List<String> tabNames = Arrays.asList(
                getString(R.string.key_list_task),
                getString(R.string.key_saved_task));

        // The child fragment manager makes this fragment own the tab pages. The adapter must exist
        // before setupViewPager, which hands it to the pager.
        mAdapter = new TabTaskListFragmentAdapter(getChildFragmentManager(), tabNames);

        setupViewPager(viewPager);
        // The TabLayout reads its tab titles from the pager's adapter, so this call must come
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(final ViewPager viewPager) {
        viewPager.setAdapter(mAdapter);
        // Keeping one page on each side alive means that, with two tabs, neither page is torn down
        // when the user switches between them.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the fragment is attached to any other
        // activity.
        this.activity = (MainActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        MessageEvent.MessageEventEnum messageEventEnum = event.messageEventEnum;
        if (messageEventEnum == null) return;

        if (messageEventEnum == MessageEvent.MessageEventEnum.ONLINE_STATUS_SWITCH) {
            Bundle bundle = event.bundle;
            if (bundle != null) {
                // Bundle.getBoolean returns false when the key is absent, so a switch event
                // without "isClicked" does not refresh the pages.
                if (bundle.getBoolean("isClicked")) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
