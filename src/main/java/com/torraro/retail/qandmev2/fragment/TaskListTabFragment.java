/*
 * Shows two survey-list tabs in a ViewPager inside a TabLayout. onCreateView inflates and binds
 * the layout, registers with EventBus and builds the pager adapter from two localized titles, then
 * links the tabs to the pager. The adapter is the shared state: the event handler redraws its
 * pages when an online-status switch arrives with the click flag set. Each registration made in
 * onCreateView is undone in onDestroyView.
 */
package com.torraro.retail.qandmev2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.adapters.TabTaskListFragmentAdapter;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskListTabFragment extends Fragment {
    public View rootView;
    public TabTaskListFragmentAdapter mAdapter;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Set in onAttach by a cast, so attaching to a host that is not a MainQAndMeActivity throws
     * ClassCastException.
     */
    MainQAndMeActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_list_tab, container, false);
        ButterKnife.bind(this, rootView);
        // EventBus throws if the same subscriber registers twice, so the unregister in
        // onDestroyView must run before the view is recreated.
        EventBus.getDefault().register(this);
        addViewPager();
        return rootView;
    }


    public void addViewPager() {
        // List order sets tab order: the survey list comes first and saved surveys second.
        List<String> list = Arrays.asList(getString(R.string.list_of_survey), getString(R.string.saved_survey));
        mAdapter = new TabTaskListFragmentAdapter(getChildFragmentManager(), list);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }


    private void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(mAdapter);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainQAndMeActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.messageEventEnum == null) return;
        switch (event.messageEventEnum) {
            case ONLINE_STATUS_SWITCH:
                Bundle bundle = event.bundle;
                // getBoolean returns false for a missing key, so events without "isClicked" are
                // ignored.
                if (bundle != null && bundle.getBoolean("isClicked")) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
}
