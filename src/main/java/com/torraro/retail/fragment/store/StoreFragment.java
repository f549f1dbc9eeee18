/*
 * Shows one store's detail screen as a tabbed pager: a timeline tab always, and a second info tab
 * for users whose stored user_level is "2" or who are assigned to the store. It loads the store's
 * paged timeline, customer info, performance statistics and graph data from the retail backend and
 * keeps the results in the shared DataSingletonHelper instance. It tells the tabs to redraw
 * through package-scoped "storeFragmentInfo" and "storeCustomerFragmentInfo" broadcasts. The call
 * order is onAttach (stores the activity), onCreate (registers receivers), then onCreateView,
 * which reads arguments and checks assignment before initView starts the loads. Incoming
 * "onLoadMoreStore" and "onPerformanceItemClicked" broadcasts drive later pages and period
 * changes, and onDestroy clears the shared results.
 */
package com.torraro.retail.fragment.store;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.ArrayAdapterFactory;
import com.torraro.retail.adapters.ViewPagerStoreFragmentAdapter;
import com.torraro.retail.helpers.AppHelper;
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
import com.google.gson.GsonBuilder;
import com.owner.torraro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreFragment extends Fragment {
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.img_back_btn)
    ImageView img_back_btn;
    @BindView(R.id.tv_store_name)
    TextView tv_store_name;
    /**
     * Header row holding the logo and back button; onCreateView shows it only when the arguments
     * carry isRouteSetting set to true.
     */
    @BindView(R.id.rl_timeline_detail_top)
    RelativeLayout rl_timeline_detail_top;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_container)
    ViewPager vp_container;
    //verify store assigned or not

    //default : show only timeline
    private boolean showStorePerformance = false;
    /**
     * Host activity, assigned in onAttach; it is used to register receivers, send broadcasts, post
     * work to the UI thread and show the waiting indicator.
     */
    private MainActivity activity;

    /**
     * limit is the page size, set to 10 in initView; offSet goes up by one for each load-more
     * request rather than by limit, and it is sent as the "offset" parameter.
     */
    public int limit, offSet;

    /**
     * Pair for "onLoadMoreStore": each such broadcast requests the next timeline page.
     */
    IntentFilter storeFragmentIntentFilter;
    BroadcastReceiver storeFragmentReceiver;

    /**
     * Guards registration so that each receiver is registered and unregistered at most once.
     */
    boolean isRegisterReceiver;

    /**
     * Pair for "onPerformanceItemClicked": each such broadcast changes the selected period and
     * reloads the statistics.
     */
    IntentFilter storePerFragmentIntentFilter;
    BroadcastReceiver storePerFragmentReceiver;

    /**
     * Date pattern passed to AppUtils when building the pubdate of timeline requests; it is
     * created in onCreateView before the first request can run.
     */
    private SimpleDateFormat format;
    /**
     * Taken from the "dateIndicator" argument and turned into the pubdate of every timeline
     * request.
     */
    private int dateIndicator;

    /**
     * Counts the retries of a failed first timeline page; initView sets it to zero.
     */
    int getListDataCounter;

    /**
     * Each flag is set to true by the success callback of its request; initView clears the first
     * two before it starts new loads.
     */
    boolean isFinishGetCustomerInfo;
    boolean isFinishGetPerformance;
    boolean isFinishGetGraphData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeFragmentIntentFilter = new IntentFilter("onLoadMoreStore");
        storeFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The pre-increment advances offSet before the call, so with offSet at 0 the first
                // load-more asks for offset 1, limit 10.
                getListData(++offSet, limit);
            }
        };

        storePerFragmentIntentFilter = new IntentFilter("onPerformanceItemClicked");
        storePerFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0, the same value onCreateView starts with, so such a
                // broadcast asks for the period that sends duration_type "1".
                DataSingletonHelper.getInstance().tempPerformanceIndicator = intent.getIntExtra("tempPerformanceIndicator", 0);
                getPerformance();
                // The graph request depends only on whether the period is -30, so it is reloaded
                // only when that changes. Example: performanceIndicator 0, a click on -7 gives no
                // reload; a click on -30 reloads with "7", and after success performanceIndicator
                // becomes -30; a later click on 0 reloads with "5".
                if ((DataSingletonHelper.getInstance().tempPerformanceIndicator != -30 && DataSingletonHelper.getInstance().performanceIndicator == -30) || (DataSingletonHelper.getInstance().tempPerformanceIndicator == -30 && DataSingletonHelper.getInstance().performanceIndicator != -30)) {
                    getGraphData();
                }
            }
        };
        // Registering here uses activity, which onAttach has already set, because Android attaches
        // a fragment before it creates it.
        registerReceiver();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store, container, false);
        // The listener returns true for every touch, so the root view consumes touches and they do
        // not reach views behind this fragment.
        v.setOnTouchListener((v1, event) -> true);
        ButterKnife.bind(this, v);
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument replaces the shared dataModel before any request reads it; every loader
            // below sends its storelocationid.
            DataSingletonHelper.getInstance().dataModel = (DataModel) bundle.getSerializable("dataModel");
            dateIndicator = bundle.getInt("dateIndicator");
        }
        // Both indicators start at 0, so the first performance request sends duration_type "1" and
        // the first graph request sends "5".
        DataSingletonHelper.getInstance().tempPerformanceIndicator = 0;
        DataSingletonHelper.getInstance().performanceIndicator = 0;
        // Called after ButterKnife.bind because the level-"2" path runs initView at once and
        // initView touches the bound views.
        getListAssignedStore();

        if (bundle != null && bundle.getBoolean("isRouteSetting")) {
            Glide.with(this)
                    .load(AppHelper.sp.getString("logo", ""))
                    .into(imgLogo);
            rl_timeline_detail_top.setVisibility(View.VISIBLE);
        } else {
            rl_timeline_detail_top.setVisibility(View.GONE);
        }

        return v;
    }

    @OnClick(R.id.img_back_btn)
    public void backScreen() {
        try {
            if (activity != null) {
                activity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tabs and starts the loads, so it must run after showStorePerformance has been
     * decided. Any exception is caught and printed, which leaves the screen partly set up.
     */
    private void initView() {
        try {
            ViewPagerStoreFragmentAdapter viewPagerStoreFragmentAdapter =
                    new ViewPagerStoreFragmentAdapter(getChildFragmentManager());
            StoreMapFragment storeMapFragment = new StoreMapFragment();
            StorePerformanceFragment storePerformanceFragment = new StorePerformanceFragment();
            viewPagerStoreFragmentAdapter.addFragment(storeMapFragment, getString(R.string.key_timeline));
            // The timeline tab is always at index 0; the info tab exists, at index 1, only when
            // showStorePerformance is true.
            if (showStorePerformance) {
                viewPagerStoreFragmentAdapter.addFragment(storePerformanceFragment, getString(R.string.key_info));
            }

            vp_container.setAdapter(viewPagerStoreFragmentAdapter);
            tabLayout.setupWithViewPager(vp_container);

            if (DataSingletonHelper.getInstance().dataModel != null) {
                tv_store_name.setText(DataSingletonHelper.getInstance().dataModel.name);
                vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Index 1 is the info tab, so customer info is requested again each time
                        // that tab is selected and the store has a customer.
                        if (position == 1) {
                            if (DataSingletonHelper.getInstance().dataModel.isCustomerAvailable()) {
                                getCustomerInfo();
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // Paging restarts at offset 0 with 10 items, and the retry budget resets along
                // with it.
                limit = 10;
                offSet = 0;
                isFinishGetCustomerInfo = false;
                isFinishGetPerformance = false;
                getListDataCounter = 0;
                // Up to four requests start here without waiting for each other; their replies may
                // come in any order, and each one sends its own broadcast.
                getListData(offSet, limit);
                getGraphData();
                if (DataSingletonHelper.getInstance().dataModel.isCustomerAvailable()) {
                    getCustomerInfo();
                }
                getPerformance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one timeline page for the current store and hands the reply to responseStore on the
     * UI thread; failures are handled inline.
     */
    public void getListData(final int offset, final int limit) {
        // No request is made without a store or for storelocationid "0"; no broadcast is sent in
        // that case either.
        if (DataSingletonHelper.getInstance().dataModel == null ||
                "0".equals(DataSingletonHelper.getInstance().dataModel.storelocationid)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("offset", "" + offset);
        map.put("limit", "" + limit);
        map.put("store_id", DataSingletonHelper.getInstance().dataModel.storelocationid);
        // pubdate comes from AppUtils using the fragment's date format and the dateIndicator
        // argument.
        map.put("pubdate", AppUtils.getPreviousDateTimeStamp(format, dateIndicator));
        // The spinner is shown only for the first page; load-more pages rely on the listener of
        // "storeFragmentInfo" for feedback.
        if (offset == 0) {
            swipeContainer.setRefreshing(true);
        }
        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelineStore",
                map, new BaseObserver<String>(false) {
                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            // Only the first page is retried, at most twice, so there are three
                            // attempts in all. getListDataCounter is reset only in initView, so
                            // later refreshes share the same budget. A failed load-more page steps
                            // offSet back and is reported, so the next scroll asks for it again.
                            if (getListDataCounter < 2 && offset == 0) {
                                getListDataCounter++;
                                getListData(offset, limit);
                            }
                            else if (offset == 0) {
                                swipeContainer.setRefreshing(false);
                            }
                            else {
                                offSet = offset - 1;
                                Intent intent2 = new Intent("storeFragmentInfo");
                                intent2.setPackage(activity.getPackageName());
                                activity.sendBroadcast(intent2);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(JSONObject result, final String response) {
                        if (activity == null) {
                            return;
                        }
                        // responseStore touches views and the shared model, so it is posted to the
                        // UI thread.
                        activity.runOnUiThread(() -> responseStore(offset, response));
                    }
                });
    }

    /**
     * Parses a timeline page into the shared model and always ends by sending "storeFragmentInfo".
     * On success that broadcast carries isLoadMore; after a non-"1" result or a parse error it
     * carries no extra.
     */
    private void responseStore(int offset, String res) {
        if (offset == 0) {
            swipeContainer.setRefreshing(false);
        }
        // Swipe-to-refresh is turned off after any reply, first page or not.
        swipeContainer.setEnabled(false);
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.has("result") && jsonObject.optString("result").equals("1")) {
                Intent intent2 = new Intent("storeFragmentInfo");
                intent2.setPackage(activity.getPackageName());
                if (offset == 0) {
                    intent2.putExtra("isLoadMore", false);
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();
                    DataSingletonHelper.getInstance().timelineParser =
                            gson.fromJson(jsonObject.toString(), TimelineParser.class);
                    // The store's own DataModel is placed at index 0, so the first item of the
                    // list is the store itself, followed by the server's items.
                    DataSingletonHelper.getInstance().timelineParser.data.add(0, DataSingletonHelper.getInstance().dataModel);
                    // A missing is_end counts as "not finished"; only the string "1" marks the
                    // last page.
                    DataSingletonHelper.getInstance().isAllItemRequested =
                            DataSingletonHelper.getInstance().timelineParser.is_end != null &&
                                    DataSingletonHelper.getInstance().timelineParser.is_end.equals("1");

                    // Each item with a question_soa gets a non-null comment list in which every
                    // comment is marked as content and flagged as an image when img_url is not
                    // blank. Example: comments with img_url " " and "x.jpg" get isImage false and
                    // true, and one more entry is appended, giving three in total.
                    for (int i = 0; i < DataSingletonHelper.getInstance().timelineParser.data.size(); i++) {
                        if (DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa != null) {

                            if (DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList == null) {
                                DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList = new ArrayList<>();
                            }

                            for (int j = 0; j < DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.size(); j++) {
                                DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).isContent = true;
                                DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).isImage = DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).img_url != null && DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.get(j).img_url.trim().length() > 0;
                            }
                            // A trailing entry with isContent false is appended after the real
                            // comments of each question.
                            CommentModel commentModel = new CommentModel();
                            commentModel.isContent = false;
                            DataSingletonHelper.getInstance().timelineParser.data.get(i).question_soa.commentList.add(commentModel);
                        }
                    }
                } else {
                    // The same comment setup as for the first page follows, then the items are
                    // appended. This requires the first page to be stored already; a null
                    // timelineParser throws here and ends in the catch branch.
                    intent2.putExtra("isLoadMore", true);
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ArrayAdapterFactory()).create();
                    TimelineParser loadMoreTimelineParser = gson.fromJson(jsonObject.toString(), TimelineParser.class);

                    for (int i = 0; i < loadMoreTimelineParser.data.size(); i++) {
                        if (loadMoreTimelineParser.data.get(i).question_soa != null) {
                            if (loadMoreTimelineParser.data.get(i).question_soa.commentList == null) {
                                loadMoreTimelineParser.data.get(i).question_soa.commentList = new ArrayList<>();
                            }
                            for (int j = 0; j < loadMoreTimelineParser.data.get(i).question_soa.commentList.size(); j++) {
                                loadMoreTimelineParser.data.get(i).question_soa.commentList.get(j).isContent = true;
                                loadMoreTimelineParser.data.get(i).question_soa.commentList.get(j).isImage = loadMoreTimelineParser.data.get(i).question_soa.commentList.get(j).img_url != null && loadMoreTimelineParser.data.get(i).question_soa.commentList.get(j).img_url.trim().length() > 0;
                            }
                            CommentModel commentModel = new CommentModel();
                            commentModel.isContent = false;
                            loadMoreTimelineParser.data.get(i).question_soa.commentList.add(commentModel);
                        }

                    }

                    DataSingletonHelper.getInstance().timelineParser.data.addAll(loadMoreTimelineParser.data);
                    // The load-more page's is_end replaces the earlier value.
                    DataSingletonHelper.getInstance().isAllItemRequested = loadMoreTimelineParser.is_end != null && loadMoreTimelineParser.is_end.equals("1");
                }
                activity.sendBroadcast(intent2);
            } else {
                Intent intent2 = new Intent("storeFragmentInfo");
                intent2.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent2);
            }
        } catch (Exception e) {
            Intent intent2 = new Intent("storeFragmentInfo");
            intent2.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent2);
        }
    }

    /**
     * Level-"2" users see the info tab without a server check; all others wait for the assignment
     * list before any tab exists.
     */
    public void getListAssignedStore() {
        if (AppHelper.sp.getString("user_level", "").equals("2")) {
            showStorePerformance = true;
            initView();
        } else {
            requestListAssignedStore();
        }
    }

    /**
     * Fetches the store IDs assigned to the user and enables the info tab when the current
     * storelocationid is among them; the comparison is exact string equality.
     */
    private void requestListAssignedStore() {
        activity.showWaiting();
        HashMap<String, String> map = new HashMap<>();
        HttpRetrofitClientBase.getInstance().executePost("/retail/ListAssignedStore",
                map, new BaseObserver<String>(true) {
                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        activity.hideWaiting();
                    }

                    @Override
                    public void onSuccess(final JSONObject result, String response) {
                        if (activity == null) {
                            return;
                        }
                        activity.hideWaiting();
                        try {
                            // The loop stops at the first match; a missing dataModel or an empty
                            // array leaves the info tab off.
                            JSONArray jsonArray = result.getJSONArray("assignedIdList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (DataSingletonHelper.getInstance().dataModel != null &&
                                        jsonArray.getString(i)
                                                .equals(DataSingletonHelper.getInstance()
                                                        .dataModel.storelocationid)) {
                                    showStorePerformance = true;
                                    break;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // initView runs whether or not a match was found and even after a parse
                        // error, in which case only the timeline tab is built.
                        activity.runOnUiThread(() -> initView());

                    }

                });
    }

    /**
     * Stores the customer info reply in the shared instance and announces it with
     * "storeCustomerFragmentInfo". Only a null dataModel stops it; a storelocationid of "0" is
     * still sent, unlike the other loaders.
     */
    public void getCustomerInfo() {
        if (DataSingletonHelper.getInstance().dataModel == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("storelocationid", DataSingletonHelper.getInstance().dataModel.storelocationid);
        map.put("customer_info_businessid", DataSingletonHelper.getInstance().dataModel.customer_info_businessid);
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetCustomerInfo_over19",
                map, new BaseObserver<String>(true) {
                    @Override
                    public void onFailure(Throwable e, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(final JSONObject result, String response) {
                        if (activity == null) {
                            return;
                        }
                        isFinishGetCustomerInfo = true;
                        DataSingletonHelper.getInstance().customerInfo = result;
                        activity.runOnUiThread(() -> {
                            Intent i = new Intent("storeCustomerFragmentInfo");
                            i.setPackage(activity.getPackageName());
                            activity.sendBroadcast(i);

                        });
                    }


                });
    }

    /**
     * Requests statistics for today's date (device clock, US locale) and the period chosen by
     * tempPerformanceIndicator.
     */
    public void getPerformance() {
        if (DataSingletonHelper.getInstance().dataModel == null ||
                "0".equals(DataSingletonHelper.getInstance().dataModel.storelocationid)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("store_id", DataSingletonHelper.getInstance().dataModel.storelocationid);
        map.put("current_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        // Period mapping: 0 gives "1", -1 gives "4", -7 gives "5" and -30 gives "6"; any other
        // value sends no duration_type at all.
        if (DataSingletonHelper.getInstance().tempPerformanceIndicator == 0) {
            map.put("duration_type", "1");
        } else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -1) {
            map.put("duration_type", "4");
        } else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -7) {
            map.put("duration_type", "5");
        } else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -30) {
            map.put("duration_type", "6");
        }
        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelineGraph",
                map, new BaseObserver<String>(false) {

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(final JSONObject result, String response) {
                        if (activity == null) {
                            return;
                        }
                        isFinishGetPerformance = true;
                        result.optString("result");
                        if (result.optString("result").equals("1")) {
                            // statisticInfo is replaced only when result is "1", so a failed reply
                            // keeps the earlier statistics, but the broadcast is sent either way.
                            DataSingletonHelper.getInstance().statisticInfo = result;
                        }
                        activity.runOnUiThread(() -> {
                            Intent i = new Intent("storeCustomerFragmentInfo");
                            i.setPackage(activity.getPackageName());
                            activity.sendBroadcast(i);

                        });
                    }

                });


    }


    /**
     * Requests graph data for today, using "7" for the -30 period and "5" for every other period.
     */
    public void getGraphData() {
        if (DataSingletonHelper.getInstance().dataModel == null ||
                "0".equals(DataSingletonHelper.getInstance().dataModel.storelocationid)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("store_id", DataSingletonHelper.getInstance().dataModel.storelocationid);
        if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -30) {
            map.put("duration_type", "7");
        } else {
            map.put("duration_type", "5");
        }

        map.put("current_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetTimelineGraphData",
                map, new BaseObserver<String>(false) {

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(final JSONObject result, String response) {
                        if (activity == null) {
                            return;
                        }
                        // Copying the period only after success makes it the value the performance
                        // receiver compares against; a failed request leaves the old value, so the
                        // next click checks the change again.
                        DataSingletonHelper.getInstance().performanceIndicator = DataSingletonHelper.getInstance().tempPerformanceIndicator;
                        isFinishGetGraphData = true;
                        result.optString("result");
                        if (result.optString("result").equals("1")) {
                            DataSingletonHelper.getInstance().graphInfo = result;
                        }
                        // graphInfo ends up holding the whole response whatever its result value
                        // is.
                        DataSingletonHelper.getInstance().graphInfo = result;
                        activity.runOnUiThread(() -> {
                            Intent i = new Intent("storeCustomerFragmentInfo");
                            i.setPackage(activity.getPackageName());
                            activity.sendBroadcast(i);

                        });
                    }

                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity) context;
    }

    @Override
    public void onPause() {
        // Clears the shared flag and announces the change inside this app's package; onResume sets
        // it again.
        DataSingletonHelper.getInstance().isUserOrStoreFragment = false;
        Intent intent = new Intent("userOrStoreFragmentChange");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Shared results are dropped so that the next store screen does not show this store's
        // data; the two period indicators are not cleared here but are reset in onCreateView.
        DataSingletonHelper.getInstance().timelineParser = null;
        DataSingletonHelper.getInstance().dataModel = null;
        DataSingletonHelper.getInstance().customerInfo = null;
        DataSingletonHelper.getInstance().statisticInfo = null;
        DataSingletonHelper.getInstance().graphInfo = null;
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Marks this screen as the active user or store view and announces the change inside this
        // app's package.
        DataSingletonHelper.getInstance().isUserOrStoreFragment = true;
        Intent intent = new Intent("userOrStoreFragmentChange");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        super.onResume();
    }

    public void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            // RECEIVER_NOT_EXPORTED means other apps cannot deliver these actions to the
            // receivers.
            activity.registerReceiver(storeFragmentReceiver, storeFragmentIntentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
            activity.registerReceiver(storePerFragmentReceiver, storePerFragmentIntentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void unregisterReceiver() {
        // The flag prevents a second unregister, which would throw IllegalArgumentException for a
        // receiver that is no longer registered.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(storeFragmentReceiver);
            activity.unregisterReceiver(storePerFragmentReceiver);
        }
    }
}
