/*
 * Shows one user's avatar and name with two child tabs, UserMapFragment and UserGraphFragment. It
 * loads that user's timeline pages, performance statistics and graph data over HTTP. Results are
 * written into the DataSingletonHelper singleton, and the child pages are then told by broadcasts
 * ("userFragmentInfo" and "userGraphFragmentInfo") to read them. Two receivers, for load-more and
 * for a chosen performance range, are registered in onResume and unregistered in onPause. onPause
 * and onStop clear dataModel and the shared results, so the next onResume reads dataModel from the
 * arguments again and reloads everything.
 */
package com.torraro.retail.fragment.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.ViewPagerStoreFragmentAdapter;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineParser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class UserFragment extends Fragment {
    View rootView;
    MainActivity activity;

    @BindView(R.id.iv_avatar)
    CircleImageView iv_avatar;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.vp_container)
    ViewPager vp_container;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    BroadcastReceiver userFragmentReceiver;
    BroadcastReceiver userPerFragmentReceiver;
    IntentFilter userFragmentIntentFilter;
    IntentFilter userPerFragmentIntentFilter;
    boolean isRegisterReceiver;

    private DataModel dataModel;

    /**
     * Page size; loadData sets it to 10 for every request.
     */
    public int limit;
    /**
     * A page counter sent as "offset", not an item offset: load-more raises it by one, so the
     * first scroll after page 0 asks for offset 1 with limit 10.
     */
    public int offSet;
    boolean isFinishGetPerformance;
    boolean isFinishGetGraphData;
    boolean isFinishGetListData;

    /**
     * Read from the arguments and passed to AppUtils.getPreviousDateTimeStamp to build the
     * "pubdate" parameter of each timeline request.
     */
    public int dateIndicator;

    SimpleDateFormat format;

    public UserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataModel = (DataModel) bundle.getSerializable("dataModel");
            dateIndicator = bundle.getInt("dateIndicator");
        }
        // Both indicators start at 0, so the first performance request sends duration_type 1 and
        // the first graph request sends duration_type 5.
        DataSingletonHelper.getInstance().performanceIndicator = 0;
        DataSingletonHelper.getInstance().tempPerformanceIndicator = 0;
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        initView();

        userFragmentIntentFilter = new IntentFilter("onLoadMoreUser");
        userFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // The pre-increment moves offSet before the request. If that page fails, the
                // failure path in getListData steps offSet back.
                getListData(++offSet, limit);
            }
        };


        userPerFragmentIntentFilter = new IntentFilter("onUserPerformanceItemClicked");
        userPerFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Without the extra the range falls back to 0. getPerformance reads this value
                // from the singleton, so it must be stored before that call.
                DataSingletonHelper.getInstance().tempPerformanceIndicator = intent.getIntExtra("tempPerformanceIndicator", 0);
                getPerformance();
                // Graph data only needs reloading when switching into or out of the -30 range
                if (DataSingletonHelper.getInstance().tempPerformanceIndicator != -30 && DataSingletonHelper.getInstance().performanceIndicator == -30 ||
                        DataSingletonHelper.getInstance().tempPerformanceIndicator == -30 && DataSingletonHelper.getInstance().performanceIndicator != -30) {
                    // Example: after a graph load at -30, performanceIndicator is -30; choosing -7
                    // reloads the graph with duration_type 5. Going from 0 to -7 reloads nothing,
                    // because both send 5.
                    getGraphData();
                }

            }
        };

        return rootView;
    }

    private void initView() {
        // All views and requests depend on dataModel. Without arguments the screen stays empty
        // until onResume finds one. Glide needs activity, which onAttach sets before onCreateView
        // runs.
        if (dataModel != null) {
            Glide.with(activity)
                    .load(dataModel.user_avatar)
                    .fitCenter()
                    .error(R.drawable.person_ava_circle)
                    .into(iv_avatar);

            if (dataModel != null) {
                tv_user_name.setText(dataModel.user_name);
            }

            // The page order fixes the tab order: timeline first, info second.
            ViewPagerStoreFragmentAdapter viewPagerStoreFragmentAdapter = new ViewPagerStoreFragmentAdapter(getChildFragmentManager());
            UserMapFragment userMapFragment = new UserMapFragment();
            UserGraphFragment userGraphFragment = new UserGraphFragment();
            viewPagerStoreFragmentAdapter.addFragment(userMapFragment, getString(R.string.key_timeline));
            viewPagerStoreFragmentAdapter.addFragment(userGraphFragment, getString(R.string.key_info));
            vp_container.setAdapter(viewPagerStoreFragmentAdapter);
            tabLayout.setupWithViewPager(vp_container);

            loadData();
        }
    }

    /** Requests the first page, the graph data and the performance. */
    private void loadData() {
        // Resets paging, the completion flags and the timeline retry counter before the three
        // independent requests start. Their responses can arrive in any order.
        limit = 10;
        offSet = 0;
        isFinishGetListData = false;
        isFinishGetPerformance = false;
        isFinishGetGraphData = false;
        getListDataCounter = 0;
        getListData(0, limit);

        getGraphData();

        getPerformance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    /**
     * Retry counters, one per request type. Each allows two extra attempts after a failure and is
     * reset to 0 on success or after the last failed attempt.
     */
    int getListDataCounter = 0;
    int getPerformanceCounter = 0;
    int getGraphDataCounter = 0;

    public void getListData(int offset, int limit) {
        if (dataModel == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("offset", "" + offset);
        params.put("limit", "" + limit);
        params.put("member_id", dataModel.user_id);
        params.put("pubdate", AppUtils.getPreviousDateTimeStamp(new SimpleDateFormat("yyyy-MM-dd", Locale.US), this.dateIndicator));
        // Only a first-page load shows the pull-to-refresh spinner; load-more requests run without
        // it.
        if (offset == 0) {
            swipeContainer.setRefreshing(true);
        }

        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelineUser", params, new BaseObserver<String>(false) {
            @Override
            public void onFailure(final Throwable e, final String errorMsg) {
                // Failure callbacks are posted to the UI thread because they touch views and call
                // back into getListData. If the fragment has no activity, the failure is dropped.
                if (activity != null)
                    activity.runOnUiThread(() -> {
                        // Only the first page is retried, at most twice (three attempts in all),
                        // and responseGetUserTimeline resets the counter on success. A failed
                        // load-more steps offSet back and is reported, so the next scroll asks
                        // for the same page again.
                        if (getListDataCounter < 2 && offset == 0) {
                            ++getListDataCounter;
                            getListData(offSet, limit);
                        } else {
                            if (offset == 0)
                                swipeContainer.setRefreshing(false);
                            else {
                                offSet = offset - 1;
                                // This broadcast carries no isLoadMore extra, the same form used
                                // for a bad response.
                                activity.sendBroadcast(new Intent("userFragmentInfo"));
                            }
                        }
                    });
            }

            @Override
            public void onSuccess(final JSONObject result, final String response) {
                if (activity == null) return;
                // The response is handled on the UI thread because responseGetUserTimeline changes
                // the swipe container and sends broadcasts.
                activity.runOnUiThread(() -> {
                    responseGetUserTimeline(offset, response);
                });
            }
        });
    }

    public void getPerformance() {
        if (dataModel == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("member_id", dataModel.user_id);
        params.put("current_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        // Maps the selected range to the server's duration_type: 0 to 1, -1 to 4, -7 to 5, -30 to
        // 6. Any other value sends no duration_type.
        if (DataSingletonHelper.getInstance().tempPerformanceIndicator == 0) {
            params.put("duration_type", "1");
        } else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -1) {
            params.put("duration_type", "4");
        } else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -7) {
            params.put("duration_type", "5");
        } else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -30) {
            params.put("duration_type", "6");
        }

        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelineGraph", params, new BaseObserver<String>(false) {
            @Override
            public void onFailure(final Throwable e, final String errorMsg) {
                // This callback runs on whatever thread the observer uses. A failure retries until
                // the counter reaches 2, so three attempts in all, then clears the counter for the
                // next call.
                if (getPerformanceCounter < 2) {
                    ++getPerformanceCounter;
                    getPerformance();
                } else {
                    getPerformanceCounter = 0;
                }
            }

            @Override
            public void onSuccess(final JSONObject result, final String response) {
                getPerformanceCounter = 0;
                if (activity == null) return;
                isFinishGetPerformance = true;
                // The result is stored in the singleton before the broadcast so that receivers of
                // "userGraphFragmentInfo" can read it from there.
                DataSingletonHelper.getInstance().statisticInfo = result;
                activity.runOnUiThread(() -> {
                    Intent mIntent = new Intent("userGraphFragmentInfo");
                    activity.sendBroadcast(mIntent);
                });
            }
        });
    }

    public void getGraphData() {
        Map<String, String> params = new HashMap<>();
        if (dataModel == null) return;
        params.put("member_id", dataModel.user_id);
        // The graph uses only two ranges: -30 sends duration_type 7, and every other indicator
        // sends 5.
        if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -30) {
            params.put("duration_type", "7");
        } else {
            params.put("duration_type", "5");
        }
        params.put("current_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));

        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelineGraphData", params, new BaseObserver<String>(false) {
            @Override
            public void onFailure(final Throwable e, final String errorMsg) {
                if (getGraphDataCounter < 2) {
                    ++getGraphDataCounter;
                    getGraphData();
                } else {
                    getGraphDataCounter = 0;
                }
            }

            @Override
            public void onSuccess(final JSONObject result, final String response) {
                getGraphDataCounter = 0;
                if (activity == null) return;
                isFinishGetPerformance = true;
                // performanceIndicator changes only after a graph load succeeds. The range
                // receiver compares against it, so after a failed -30 load, picking -30 again
                // still triggers a reload.
                DataSingletonHelper.getInstance().performanceIndicator = DataSingletonHelper.getInstance().tempPerformanceIndicator;

                isFinishGetGraphData = true;
                DataSingletonHelper.getInstance().graphInfo = result;
                activity.runOnUiThread(() -> {
                    Intent mIntent = new Intent("userGraphFragmentInfo");
                    activity.sendBroadcast(mIntent);
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared results and dataModel, so onResume reloads from the arguments. It also
        // stops listening and tells other screens, through the singleton flag and a broadcast,
        // that this screen is no longer in front.
        DataSingletonHelper.getInstance().timelineParser = null;
        DataSingletonHelper.getInstance().statisticInfo = null;
        DataSingletonHelper.getInstance().graphInfo = null;
        this.dataModel = null;
        unregisterReceiver();
        DataSingletonHelper.getInstance().isUserOrStoreFragment = false;
        Intent mIntent = new Intent("userOrStoreFragmentChange");
        // activity must still be set here, since it is used without a null check.
        activity.sendBroadcast(mIntent);
    }

    @Override
    public void onStop() {
        // Repeats the clearing done in onPause and runs before super.onStop.
        DataSingletonHelper.getInstance().timelineParser = null;
        DataSingletonHelper.getInstance().statisticInfo = null;
        DataSingletonHelper.getInstance().graphInfo = null;
        this.dataModel = null;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        // On the first resume dataModel is already set from onCreateView, and initView has already
        // loaded, so this reload only happens after onPause or onStop cleared it.
        if (dataModel == null && getArguments() != null) {
            dataModel = (DataModel) getArguments().getSerializable("dataModel");
            loadData();
        }
        DataSingletonHelper.getInstance().isUserOrStoreFragment = true;
        Intent mIntent = new Intent("userOrStoreFragmentChange");
        activity.sendBroadcast(mIntent);
    }


    public void registerReceiver() {
        // The flag keeps each receiver registered at most once. Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            activity.registerReceiver(userFragmentReceiver, userFragmentIntentFilter);
            activity.registerReceiver(userPerFragmentReceiver, userPerFragmentIntentFilter);

        }
    }

    public void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(userFragmentReceiver);
            activity.unregisterReceiver(userPerFragmentReceiver);
        }
    }

    private void responseGetUserTimeline(int offset, String response) {
        // A successful response resets the retry counter, whether or not the server reports result
        // "1".
        getListDataCounter = 0;
        if (offset == 0) {
            swipeContainer.setRefreshing(false);
        }
        // After the first response the swipe container is disabled, so refreshing is driven only
        // by code from then on.
        swipeContainer.setEnabled(false);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString returns an empty string for a missing key. Anything other than "1" takes
            // the else branch, which sends a broadcast with no isLoadMore extra.
            if (jsonObject.optString("result") != null && jsonObject.optString("result").equals("1")) {
                Intent mIntent = new Intent("userFragmentInfo");
                if (offset == 0) {
                    mIntent.putExtra("isLoadMore", false);

                    // A first page replaces the shared parser. The DataModel from the arguments is
                    // then put at index 0, ahead of the fetched items.
                    DataSingletonHelper.getInstance().timelineParser = new Gson().fromJson(jsonObject.toString(), TimelineParser.class);
                    DataSingletonHelper.getInstance().timelineParser.data.add(0, dataModel);
                    // is_end equal to "1" marks the list complete; a missing or other value leaves
                    // more pages to request.
                    DataSingletonHelper.getInstance().isAllItemRequested = DataSingletonHelper.getInstance().timelineParser.is_end != null && DataSingletonHelper.getInstance().timelineParser.is_end.equals("1");
                    // Normalizes each item that has question_soa. A null list becomes empty, every
                    // comment is marked as content, and isImage is set when img_url has non-blank
                    // text. Example: two comments end up as three entries, the last one with
                    // isContent false.
                    for (int i = 0; i < DataSingletonHelper.getInstance().timelineParser.data.size(); i++) {
                        if (DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa != null) {
                            if (DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList == null) {
                                DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList = new ArrayList<>();
                            }
                            for (int j = 0; j < DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.size(); j++) {
                                DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).isContent = true;
                                DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).isImage = DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).img_url != null && DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).img_url.trim().length() > 0;
                            }

                            // Trailing non-content entry after the comments
                            CommentModel questionSoa = new CommentModel();
                            questionSoa.isContent = false;
                            DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.add(questionSoa);
                        }
                    }
                } else {
                    mIntent.putExtra("isLoadMore", true);
                    // A load-more page is parsed on its own and normalized the same way as a first
                    // page, then appended to the existing shared list.
                    TimelineParser timelineParser = new Gson().fromJson(jsonObject.toString(), TimelineParser.class);
                    for (int i = 0; i < timelineParser.data.size(); i++) {
                        if (timelineParser.data.get(i).question_soa != null) {
                            if (timelineParser.data.get(i).question_soa.commentList == null)
                                timelineParser.data.get(i).question_soa.commentList = new ArrayList<>();
                            for (int j = 0; j < timelineParser.data.get(i).question_soa.commentList.size(); j++) {
                                timelineParser.data.get(i).question_soa.commentList.get(j).isContent = true;
                                timelineParser.data.get(i).question_soa.commentList.get(j).isImage = timelineParser.data.get(i).question_soa.commentList.get(j).img_url != null && timelineParser.data.get(i).question_soa.commentList.get(j).img_url.trim().length() > 0;
                            }


                            CommentModel questionSoa = new CommentModel();
                            questionSoa.isContent = false;
                            timelineParser.data.get(i).question_soa.commentList.add(questionSoa);
                        }
                    }
                    DataSingletonHelper.getInstance().timelineParser.data.addAll(timelineParser.data);
                    // Completeness is taken from the newest page only.
                    DataSingletonHelper.getInstance().isAllItemRequested = timelineParser.is_end != null && timelineParser.is_end.equals("1");
                }
                activity.sendBroadcast(mIntent);
            } else {
                Intent mIntent = new Intent("userFragmentInfo");
                activity.sendBroadcast(mIntent);
            }
        } catch (Exception e) {
            // Any parse or processing error sends the same plain broadcast as a non-"1" result.
            Intent mIntent = new Intent("userFragmentInfo");
            activity.sendBroadcast(mIntent);
        }
    }
}
