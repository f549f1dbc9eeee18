/*
 * Builds the record screen's tab bar: a ViewPager whose Me, Team and Store tabs are chosen from
 * the mobile settings, plus a check-in button shown only when a stored flag allows it. onAttach
 * keeps the MainActivity, which onCreate needs for its window before any view exists. onCreateView
 * binds the views and builds the pager through addViewPager and setupViewPager. The fragment stays
 * registered on EventBus from onCreate to onDestroy, and each DataUpdateEvent tells the Me and
 * Team timelines in the first two slots to load new data. getFragmentExist is the shared,
 * bounds-checked way to read a tab's fragment.
 */
package com.torraro.retail.fragment.record;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class TimelineTabFragment extends Fragment {

    MainActivity activity;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.rlCheckInOut)
    RelativeLayout rlCheckInOut;

    private TabRecordFragmentAdapter mAdapter;
    /**
     * Static, so one value is shared by all instances; it is reset to 0 each time this fragment
     * creates its view.
     */
    public static int dateIndicator;

    public TimelineTabFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy. activity is already set here
        // because onAttach runs before onCreate.
        EventBus.getDefault().register(this);
        if (activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        ButterKnife.bind(this, view);
        dateIndicator = 0;
        addViewPager();
        return view;
    }

    /**
     * Make view pager
     */
    public void addViewPager() {

        // A new adapter is built on every view creation, using the child fragment manager so the
        // tab fragments belong to this fragment.
        mAdapter = new TabRecordFragmentAdapter(getChildFragmentManager());
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        rlCheckInOut.setOnClickListener(view -> {
            onCheckInOutClicked(view);
        });
        // The check-in button shows only when the stored enableCheckIn value is 1; a missing value
        // defaults to 0 and hides it.
        if(AppHelper.sp.getInt("enableCheckIn", 0) == 1) {
            rlCheckInOut.setVisibility(View.VISIBLE);
        } else {
            rlCheckInOut.setVisibility(View.GONE);
        }
    }

    private void onCheckInOutClicked(View view) {
        int tab =0;
        // If there are no tabs, nothing happens. When tab 0 is the Me timeline, check-in
        // opens only while that tab is not refreshing.
        Fragment fragmentExist = getFragmentExist(tab);
        if(fragmentExist == null) return;
        // Any fragment in slot 0 other than the Me timeline, such as Team or Store, opens check-in
        // right away.
        if(!(fragmentExist instanceof TimelineFragment) || !((TimelineFragment) fragmentExist).isRefreshing()) {
            activity.onOpenCheckin();
        }
    }


    /**
     * Add the me, team and store tabs to the view pager
     *
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Tab order is Me, Team, Store, and each is added only if its isShow check passes. Me and
        // Team are added only when none of the adapter's first three slots already holds a
        // fragment of that type; Store has no such check.
        int count = 0;
        if (isShowMe()) {

            for (int i = 0; i < 3; i++) {
                Fragment fragmentExist = getFragmentExist(i);
                if (fragmentExist != null && fragmentExist instanceof TimelineFragment) {
                    count++;
                }
            }

            if (count == 0) {
                mAdapter.addFragment(TimelineFragment.newInstance(), getResources().getString(R.string.key_me));
            }
        }

        if (isShowTeam()) {
            count = 0;
            for (int i = 0; i < 3; i++) {
                Fragment fragmentExist = getFragmentExist(i);
                if (fragmentExist != null && fragmentExist instanceof TeamTimelineFragment) {
                    count++;
                }
            }

            if (count == 0) {
                mAdapter.addFragment(TeamTimelineFragment.newInstance("1"), getResources().getString(R.string.key_team));
            }
        }

        if (isShowStore()) {
            mAdapter.addFragment(new RecordLocationFragment(), getResources().getString(R.string.key_store));

        }

        viewPager.setAdapter(mAdapter);
        // Keeps all other pages alive: 3 tabs give a limit of 2, 2 tabs give 1, and 0 or 1 tab
        // fall back to 1.
        int diff = mAdapter.getCount() > 1 ? mAdapter.getCount() - 1 : 1;
        viewPager.setOffscreenPageLimit(diff);

    }

    /**
     * Returns the fragment at the slot, or null when the adapter, its list or the pager is missing
     * or the slot is past the end. The cast is unchecked, so callers take the result as Fragment
     * and test its type.
     */
    private <T extends Fragment> T getFragmentExist(int position) {
        if (mAdapter != null && mAdapter.getFragmentList() != null && viewPager != null && position < mAdapter.getFragmentList().size()) {
            return (T) mAdapter.getFragmentList().get(position);
        }
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no event is delivered to this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewDataRequest(DataUpdateEvent dataUpdateEvent) {
        // Only slots 0 and 1 are checked, where Me and Team sit when shown. A Store fragment in
        // those slots matches neither type and is skipped.
        for (int i = 0; i < 2; i++) {
            Fragment fragmentExist = getFragmentExist(i);
            if (fragmentExist != null) {
                if (fragmentExist instanceof TimelineFragment) {
                    TimelineFragment dstFragment = (TimelineFragment) fragmentExist;
                    dstFragment.setNewData(true);
                }
                if (fragmentExist instanceof TeamTimelineFragment) {
                    TeamTimelineFragment dstFragment = (TeamTimelineFragment) fragmentExist;
                    dstFragment.setNewData(true);
                }
            }

        }

    }

    /**
     * Without settings, or unless use_app_for_panel_manangement is "1", the tab is shown;
     * otherwise show_tab_me must be "1". For example, panel management "1" with show_tab_me "0"
     * hides the Me tab.
     */
    private boolean isShowMe() {
        boolean isShowMe = true;
        if (DataSingletonHelper.getInstance().getMobileOtherSetting() != null &&
                "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().use_app_for_panel_manangement)) {
            isShowMe = "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_tab_me);
        }
        return isShowMe;
    }

    /**
     * Same rule as isShowMe, applied to show_tab_team.
     */
    private boolean isShowTeam() {
        boolean isShowTeam = true;
        if (DataSingletonHelper.getInstance().getMobileOtherSetting() != null &&
                "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().use_app_for_panel_manangement)) {
            isShowTeam = "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_tab_team);
        }

        return isShowTeam;
    }

    /**
     * Same rule, applied to show_tab_store. When it is false, setupViewPager adds only the
     * timeline tabs.
     */
    private boolean isShowStore() {
        boolean isShowStore = true;
        if (DataSingletonHelper.getInstance().getMobileOtherSetting() != null &&
                "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().use_app_for_panel_manangement)) {
            isShowStore = "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_tab_store);
        }

        return isShowStore;
    }
}
