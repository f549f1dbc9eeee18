/*
 * Shows a tabbed key-performance screen with a header label that reflects connectivity.
 * onCreateView binds the views and then builds the pager, whose adapter receives Today and Month
 * pages plus a Custom page only when a stored preference allows it. onAttach keeps the host as
 * MainActivity, and onResume clears a shared singleton flag.
 */
package com.torraro.retail.fragment.statisticChart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

public class StatisticChartFragment_v2 extends Fragment {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tab)
    TabLayout tabLayout;

    @BindView(R.id.tvLable)
    TextView tvLable;

    MainActivity activity;

    private TabRecordFragmentAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistic_chart_v2, container, false);
        ButterKnife.bind(this, view);

        // The label is chosen once per view creation and is not updated if connectivity changes
        // afterwards.
        if (AppHelper.isOnline()) {
            tvLable.setText(getResources().getString(R.string.key_performance));
        } else {
            tvLable.setText(getResources().getString(R.string.key_performance_offline));
        }

        addViewPager();

        return view;
    }

    public void addViewPager() {
        // The adapter must exist before setupViewPager, which adds pages to it through mAdapter.
        mAdapter = new TabRecordFragmentAdapter(getChildFragmentManager());

        setupViewPager(viewPager);
        // This must follow setupViewPager, because the tabs are built from the adapter already set
        // on the pager.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupViewPager(ViewPager viewPager) {

        mAdapter.addFragment(new TodayFragment(), getResources().getString(R.string.key_today));
        mAdapter.addFragment(new MonthFragment(), getResources().getString(R.string.key_month));

        // A missing key defaults to "1", so the Custom tab appears only when the value is exactly
        // "0", giving two or three pages.
        if (AppHelper.sp.getString("is_offline_sale_figure", "1").equals("0")) {
            mAdapter.addFragment(new CustomFragment(), getResources().getString(R.string.key_custom));
        }

        viewPager.setAdapter(mAdapter);
        // With at most three pages, a limit of two keeps every page alive from any position.
        viewPager.setOffscreenPageLimit(2);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other activity type throws ClassCastException here.
        activity = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        DataSingletonHelper.getInstance().isShowNormalUserInfo = false;
    }
}
