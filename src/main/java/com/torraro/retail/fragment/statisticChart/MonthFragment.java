/*
 * Fetches performance data from the server with duration_type 3 and shows it in a RecyclerView
 * with pull-to-refresh, using either a team-wide adapter (RVAdapterPerformanceManager) or a
 * single-member adapter (RVAdapterPerformance). onFragmentReady picks the first adapter and
 * request. Two in-app broadcasts later swap the adapter: one returns to the team view, the other
 * opens one member's view. callRequest reruns the right request on refresh or when the filter
 * changes. Both request paths turn the JSON reply into a list of GraphDataModel rows, each tagged
 * with a viewType, and hand that list to the adapter on the UI thread. The shared fields
 * member_id, mFilter and isFromUserItemClicked decide which endpoint is called and whose avatar
 * and name head the list.
 */
package com.torraro.retail.fragment.statisticChart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterPerformance;
import com.torraro.retail.adapters.RVAdapterPerformanceManager;
import com.torraro.retail.base.fragment.LazyFragment;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceActivityModel;
import com.torraro.retail.models.Timeline.PerformanceContentItem;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receivers are registered only while the fragment is resumed, and EventBus only while it is
 * started, so broadcasts and events that arrive outside those windows are not delivered here.
 */
public class MonthFragment extends LazyFragment {
    /**
     * Set in onAttach and used to build adapters, to post work to the UI thread and to register
     * receivers, so any of these fails if it is called before attach.
     */
    private MainActivity activity;
    private BroadcastReceiver performanceReceiver;
    private IntentFilter performanceIntentFilter;
    private BroadcastReceiver userPerformanceReceiver;
    private IntentFilter userPerformanceIntentFilter;
    /**
     * Keeps register and unregister paired, so a second onResume or onPause does not register
     * twice or unregister a receiver that is not registered.
     */
    private boolean isRegisterReceiver;
    /**
     * When true, the header row shows user_avatar and user_name of the picked member. When false,
     * it shows the signed-in user's "avatar" and "fullname" preferences.
     */
    private boolean isFromUserItemClicked;
    /**
     * Null means the request is for the signed-in user, and the "userid" preference is sent
     * instead. For a level "2" user, null also makes callRequest choose the team request.
     */
    private String member_id;
    private String user_avatar;
    private String user_name;

    @BindView(R.id.rv_performance)
    RecyclerView rv_performance;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    private RVAdapterPerformanceManager rvAdapterPerformanceManager;
    private RVAdapterPerformance rvAdapterPerformance;
    /**
     * Sent as activity_type only when it is non-empty. The adapters' filter callbacks set it, and
     * it is kept across refreshes and adapter swaps.
     */
    private String mFilter = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate( R.layout.fragment_statistic_chart_v2_today, container, false );
        ButterKnife.bind( this, v );
        // A freshly created view starts in the no-member state, so the first request targets the
        // signed-in user unless onFragmentReady restores a member.
        resetData();
        // Pull-to-refresh goes through callRequest, so it repeats whichever request matches the
        // current member_id and mFilter.
        swipeContainer.setOnRefreshListener(this::callRequest);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorOrange));
        // Only the receiver objects are built here. registerReceiver in onResume attaches them to
        // the activity.
        performanceIntentFilter = new IntentFilter("onPerformanceTabClicked");
        performanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // While offline the broadcast is ignored, and the current adapter and its data
                // stay as they are.
                if (AppHelper.isOnline()) {
                    Log.i("Sang", "getPerformanceManager onReceive calledFrom: " + AppUtils.calledFrom());
                    // Swaps the manager adapter back in and clears the picked member.
                    resetData();
                    rv_performance.setAdapter(rvAdapterPerformanceManager);
                    // mFilter is not cleared here, so the team request keeps any activity filter
                    // picked earlier.
                    getPerformanceManager();
                }
            }
        };
        userPerformanceIntentFilter = new IntentFilter("onUserPerformanceRequest");
        userPerformanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppHelper.isOnline()) {
                    Log.i("Sang", "getPerformance onReceive calledFrom: " + AppUtils.calledFrom());
                    // If an extra is missing, member_id becomes null and getPerformance falls back
                    // to the signed-in user's id.
                    member_id = intent.getStringExtra("member_id");
                    user_avatar = intent.getStringExtra("user_avatar");
                    user_name = intent.getStringExtra("user_name");
                    // Saved so that onFragmentReady can restore the same member's avatar and name
                    // when the singleton's isShowNormalUserInfo flag is set.
                    AppHelper.sp.edit().putString("normal_user_avatar", user_avatar).putString("normal_user_name", user_name).apply();
                    isFromUserItemClicked = true;
                    // A new member adapter is built for each broadcast. Because member_id is now
                    // set, its filter callback sends callRequest down the getPerformance path,
                    // even for a level "2" user.
                    rvAdapterPerformance = new RVAdapterPerformance(activity, AppConstant.CurrentFragment.MONTH, filter -> {
                        mFilter = filter;
                        callRequest();
                        Log.i("Sang", "RVAdapterPerformance calledFrom mFilter: " + mFilter);
                    });
                    rvAdapterPerformance.isShowCalendarIcon = true;
                    // Passes the chosen member id to the adapter along with the rows it will show.
                    rvAdapterPerformance.memberid = member_id;

                    rv_performance.setAdapter(rvAdapterPerformance);
                    getPerformance();
                }
            }
        };

        return v;
    }

    @Override
    public void onFragmentReady() {
        // The layout manager is set here, not in onCreateView, so the list gets it before either
        // request fills an adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rv_performance.setLayoutManager(layoutManager);

        // The team view is used only when the "user_level" preference is exactly "2" and the
        // singleton is not asking to show one member. Every other case uses the member view.
        if (AppHelper.sp.getString("user_level", "").equals("2") && !DataSingletonHelper.getInstance().isShowNormalUserInfo) {
            rvAdapterPerformanceManager = new RVAdapterPerformanceManager(activity, AppConstant.CurrentFragment.MONTH, filter -> {
                mFilter = filter;
                callRequest();
            });
            rv_performance.setAdapter(rvAdapterPerformanceManager);
            getPerformanceManager();
        } else {
            rvAdapterPerformance = new RVAdapterPerformance(activity, AppConstant.CurrentFragment.MONTH, filter -> {
                mFilter = filter;
                callRequest();
            });
            rvAdapterPerformance.isShowCalendarIcon = true;
            // Restores the member from the singleton and the avatar and name from the preferences
            // written by the member broadcast. Missing preferences give empty strings, not null.
            if (DataSingletonHelper.getInstance().isShowNormalUserInfo) {
                isFromUserItemClicked = true;
                member_id = DataSingletonHelper.getInstance().member_id;
                user_name = AppHelper.sp.getString("normal_user_name", "");
                user_avatar = AppHelper.sp.getString("normal_user_avatar", "");
            }
            // When the singleton flag is false, member_id is usually null after resetData, and the
            // adapter and request then refer to the signed-in user.
            rvAdapterPerformance.memberid = member_id;
            rv_performance.setAdapter(rvAdapterPerformance);
            getPerformance();
        }
    }

    /**
     * Returns the fragment to its "own data" state. Callers then pick an adapter and issue a
     * request.
     */
    private void resetData() {
        member_id = null;
        user_name = null;
        user_avatar = null;
        isFromUserItemClicked = false;
    }

    /**
     * Chooses the endpoint. Level "2" with no member gives the team request, and everything else
     * gives the member request. Example: level "2" and member_id "42" calls getPerformance; level
     * "1" and member_id null also calls getPerformance, for the signed-in user.
     */
    private void callRequest() {
        Log.e("Sang", "callRequest calledFrom: " + AppUtils.calledFrom());
        if (AppHelper.sp.getString("user_level", "").equals("2") && member_id == null) {
            getPerformanceManager();
        } else {
            getPerformance();
        }
    }

    /**
     * panelistid is always the signed-in user. member_id falls back to that same id, and
     * unit_to_show is sent only when it is non-zero, so an event with contentInt 0 leaves it out.
     */
    private void getTargetSetting(int unit_to_show) {
        Map<String, String> map = new HashMap<>();
        map.put("panelistid", AppHelper.sp.getString("userid", ""));
        if (member_id == null) {
            map.put("member_id", AppHelper.sp.getString("userid", ""));
        } else {
            map.put("member_id", member_id);
        }
        if(unit_to_show != 0){
            map.put("unit_to_show", String.valueOf(unit_to_show));
        }

        Calendar cal = Calendar.getInstance();
        // Locale.US keeps the date digits ASCII whatever the device locale is. The date comes from
        // the device clock and default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        map.put("current_date", sdf.format(cal.getTime()));
        map.put("duration_type", "3");

        Bundle info = new Bundle();
        // Tags the request with the ordinal of GET_MONTH_FRAGMENT_TARGET_RESPONSE. onMessageEvent
        // handles that case by passing event.response to the member adapter.
        info.putInt("current_fragment", MessageEvent.MessageEventEnum.GET_MONTH_FRAGMENT_TARGET_RESPONSE.ordinal());
        AppHelper.getTargetSetting(activity, map,info);
    }

    @SuppressWarnings("unchecked")
    private void getPerformance() {
        Log.e("Sang", "getPerformance calledFrom: " + AppUtils.calledFrom() + ", mFilter" + mFilter);
        // While offline nothing is sent and the refresh indicator is not started.
        if (AppHelper.isOnline()) {
            Map<String, String> param = new HashMap<>();
            if (member_id == null) {
                param.put("member_id", AppHelper.sp.getString("userid", ""));
            } else {
                param.put("member_id", member_id);
            }
            param.put("duration_type", "3");

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            param.put("current_date", sdf.format(cal.getTime()));

            // Turned on before the post. Both onFailure and onSuccess turn it off through
            // hideRefreshView.
            swipeContainer.setRefreshing(true);

            // With an empty mFilter, activity_type is not sent at all, rather than being sent as
            // an empty value.
            if (!TextUtils.isEmpty(mFilter)) {
                param.put("activity_type", mFilter);
            }

            HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimelinePerformanceUser",
                    param,
                    new BaseObserver<String>(false) {
                        @Override
                        public void onFailure(Throwable ex, String currentRequestApi) {
                            hideRefreshView();
                        }

                        @Override
                        public void onSuccess(final JSONObject baseRequestModel, final String msg) {
                            Log.e("Sang", "getPerformance onSuccess calledFrom: " + ", mFilter" + mFilter);
                            // The indicator is hidden before parsing, so it stops even if parsing
                            // below throws.
                            hideRefreshView();
                            Gson gson = new Gson();
                            List<GraphDataModel> dataResult = new ArrayList<>();
                            JSONObject jsonObjectTotalData = null;
                            if (baseRequestModel.has("total_data")) {
                                jsonObjectTotalData = baseRequestModel.optJSONObject("total_data");
                            }
                            // When total_data is absent or not an object, the header is an empty
                            // model that still gets viewType 9 and a name and avatar.
                            GraphDataModel itemTotal = new GraphDataModel();
                            if (jsonObjectTotalData != null) {
                                itemTotal = gson.fromJson(jsonObjectTotalData.toString(), GraphDataModel.class);
                            }
                            // achievement_status is read from the top level of the reply, not from
                            // inside total_data.
                            if (baseRequestModel.has("achievement_status")) {
                                itemTotal.achievement_status = baseRequestModel.optString("achievement_status");
                            }
                            if (itemTotal != null) {
                                itemTotal.viewType = 9;
                                // The header shows the picked member when one came through the
                                // broadcast or was restored, and otherwise shows the signed-in
                                // user's preferences.
                                if (isFromUserItemClicked) {
                                    itemTotal.avatar = user_avatar;
                                    itemTotal.name = user_name;
                                } else {
                                    itemTotal.avatar = AppHelper.sp.getString("avatar", "");
                                    itemTotal.name = AppHelper.sp.getString("fullname", "");
                                }
                                dataResult.add(itemTotal);
                            } else {
                                itemTotal = new GraphDataModel();
                                itemTotal.viewType = 9;
                                if (isFromUserItemClicked) {
                                    itemTotal.avatar = user_avatar;
                                    itemTotal.name = user_name;
                                } else {
                                    itemTotal.avatar = AppHelper.sp.getString("avatar", "");
                                    itemTotal.name = AppHelper.sp.getString("fullname", "");
                                }
                                dataResult.add(itemTotal);
                            }

                            // Only the member list has this date header row. getPerformanceManager
                            // does not add it.
                            GraphDataModel dateHeader = new GraphDataModel();
                            dateHeader.viewType = 12;
                            dataResult.add(dateHeader);

                            GraphDataModel total = new GraphDataModel();
                            total.viewType = 10;
                            dataResult.add(total);

                            // These adapter fields are set before setData below, so the adapter
                            // already holds the titles, filters and content when it redraws.
                            rvAdapterPerformance.topTitles = getTopItems(baseRequestModel);
                            rvAdapterPerformance.mActivityFilters = getActivityFilter(baseRequestModel);

                            // Restores the selected label after a filter refresh. It finds the
                            // option whose key equals mFilter and passes that option's value.
                            // Example: mFilter "visit" with an option {key "visit", value
                            // "Visits"} calls setSelectedActivity("Visits"). With no match,
                            // nothing is selected.
                            for (PerformanceActivityModel item : rvAdapterPerformance.mActivityFilters) {
                                if (mFilter != null && mFilter.equals(item.getKey())) {
                                    rvAdapterPerformance.setSelectedActivity(item.getValue());
                                    break;
                                }
                            }

                            rvAdapterPerformance.contentData = getContentItems(baseRequestModel);
                            // A non-empty top_items means the content rows come from
                            // content_items.content. An empty one means they come from the plain
                            // data array.
                            if (!rvAdapterPerformance.topTitles.isEmpty()) {
                                if (rvAdapterPerformance.contentData != null && rvAdapterPerformance.contentData.getContent() != null && !rvAdapterPerformance.contentData.getContent().isEmpty()) {
                                    // Each SubContentItem becomes one viewType 11 row that carries
                                    // only its sub data. The team version below also copies
                                    // avatar, name and id.
                                    for (PerformanceContentItem.SubContentItem item : rvAdapterPerformance.contentData.getContent()) {
                                        GraphDataModel subContentItem = new GraphDataModel();
                                        subContentItem.viewType = 11;
                                        subContentItem.contentRecord = item.getSubData();
                                        dataResult.add(subContentItem);
                                    }
                                }
                            } else {
                                List<GraphDataModel> listData = new ArrayList<>();
                                Type items_type = new TypeToken<List<GraphDataModel>>() {
                                }.getType();
                                if (baseRequestModel.has("data")) {
                                    JSONArray jsonArrayData = baseRequestModel.optJSONArray("data");
                                    if (jsonArrayData != null) {
                                        listData = gson.fromJson(jsonArrayData.toString(), items_type);
                                    }
                                }
                                if (listData != null) {
                                    // Iterates backwards, so the rows are added in the reverse of
                                    // the reply's order. Example: data [a, b, c] is added as c, b,
                                    // a.
                                    for (int i = listData.size() - 1; i >= 0; i--) {
                                        listData.get(i).viewType = 11;
                                        dataResult.add(listData.get(i));
                                    }
                                }
                            }

                            // Each key gives an empty list when it is missing or not an array of
                            // strings.
                            List<String> titles = getListDataFromJson(baseRequestModel,"activities_top");
                            List<String> activities = getListDataFromJson(baseRequestModel,"activities_items");

                            // All adapter changes that drive a redraw run on the UI thread,
                            // whatever thread the callback came on.
                            activity.runOnUiThread(() -> {
                                rvAdapterPerformance.performanceTitles = titles;
                                rvAdapterPerformance.activityTitles = activities;
                                rvAdapterPerformance.setData(dataResult);
                            });
                        }
                    });
        }
    }

    /**
     * The null check covers a call made before ButterKnife has bound the view.
     */
    private void hideRefreshView() {
        activity.runOnUiThread(() -> {
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * The team request sends no member_id. It sends the adapter's static type instead, together
     * with the date, duration_type 3 and the optional activity filter.
     */
    private void getPerformanceManager() {
        if (AppHelper.isOnline()) {
            Map<String, String> param = new HashMap<>();
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            param.put("current_date", sdf.format(cal.getTime()));
            param.put("type", RVAdapterPerformanceManager.type);
            param.put("duration_type", "3");

            swipeContainer.setRefreshing(true);
            if (!TextUtils.isEmpty(mFilter)) {
                param.put("activity_type", mFilter);
            }

            HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimelinePerformance",
                    param,
                    new BaseObserver<String>(false) {
                        @Override
                        public void onFailure(Throwable ex, String currentRequestApi) {
                            hideRefreshView();
                        }

                        @Override
                        public void onSuccess(final JSONObject baseRequestModel, final String msg) {
                            // Any exception during parsing is logged, and the adapter then keeps
                            // its old rows. The refresh indicator has already been hidden by the
                            // first statement.
                            try {
                                hideRefreshView();
                                Gson gson = new Gson();
                                Type type_data = new TypeToken<List<GraphDataModel>>() {
                                }.getType();
                                List<GraphDataModel> dataResult = new ArrayList<>();
                                GraphDataModel itemTotal = new GraphDataModel();
                                if (baseRequestModel.has("total_data")) {
                                    JSONObject jsonObjectTotalData = baseRequestModel.optJSONObject("total_data");
                                    if (jsonObjectTotalData != null) {
                                        itemTotal = gson.fromJson(jsonObjectTotalData.toString(), GraphDataModel.class);
                                    }
                                }
                                // The team header always shows the signed-in user's preferences,
                                // never a picked member.
                                if (itemTotal != null) {
                                    itemTotal.viewType = 9;
                                    itemTotal.avatar = AppHelper.sp.getString("avatar", "");
                                    itemTotal.name = AppHelper.sp.getString("fullname", "");
                                    dataResult.add(itemTotal);
                                } else {
                                    itemTotal = new GraphDataModel();
                                    itemTotal.viewType = 9;
                                    itemTotal.avatar = AppHelper.sp.getString("avatar", "");
                                    itemTotal.name = AppHelper.sp.getString("fullname", "");
                                    dataResult.add(itemTotal);
                                }
                                // Unlike getPerformance, no date header row (viewType 12) is
                                // added, so the total row follows the header directly.
                                GraphDataModel total = new GraphDataModel();
                                total.viewType = 10;
                                dataResult.add(total);

                                rvAdapterPerformanceManager.topTitles = getTopItems(baseRequestModel);
                                rvAdapterPerformanceManager.mActivityFilters = getActivityFilter(baseRequestModel);
                                rvAdapterPerformanceManager.contentData = getContentItems(baseRequestModel);

                                if (!rvAdapterPerformanceManager.topTitles.isEmpty()) {
                                    if (rvAdapterPerformanceManager.contentData != null && rvAdapterPerformanceManager.contentData.getContent() != null && !rvAdapterPerformanceManager.contentData.getContent().isEmpty()) {
                                        for (PerformanceContentItem.SubContentItem item : rvAdapterPerformanceManager.contentData.getContent()) {
                                            GraphDataModel subContentItem = new GraphDataModel();
                                            subContentItem.viewType = 11;
                                            subContentItem.contentRecord = item.getSubData();
                                            subContentItem.avatar = item.getAvatar();
                                            subContentItem.name = item.getName();
                                            // id is copied only when it is non-empty. Otherwise
                                            // the row keeps GraphDataModel's default id.
                                            if (!TextUtils.isEmpty(item.getId())) {
                                                subContentItem.id = item.getId();
                                            }
                                            dataResult.add(subContentItem);
                                        }
                                    }
                                } else {
                                    List<GraphDataModel> listData = new ArrayList<>();
                                    if (baseRequestModel.has("data")) {
                                        // The "data" value is parsed only when it really is an
                                        // array. getString then returns that array's JSON text for
                                        // Gson.
                                        if (baseRequestModel.optJSONArray("data") != null) {
                                            listData = gson.fromJson(baseRequestModel.getString("data"), type_data);
                                        }
                                    }
                                    if (listData != null) {
                                        // Reverse order as in getPerformance: the last element of
                                        // data becomes the first content row.
                                        for (int i = listData.size() - 1; i >= 0; i--) {
                                            listData.get(i).viewType = 11;
                                            dataResult.add(listData.get(i));
                                        }
                                    }
                                }
                                // Called after every content row has been added and before the
                                // list is handed to the adapter.
                                TodayFragment.addEmptyMessageForManager(dataResult);

                                List<String> titles = getListDataFromJson(baseRequestModel, "activities_top");
                                List<String> activities = getListDataFromJson(baseRequestModel, "activities_items");

                                activity.runOnUiThread(() -> {
                                    // Checked inside the UI-thread task, just before the adapter
                                    // fields are set.
                                    if(rvAdapterPerformanceManager != null) {
                                        rvAdapterPerformanceManager.performanceTitles = titles;
                                        rvAdapterPerformanceManager.activityTitles = activities;
                                        rvAdapterPerformanceManager.setData(dataResult);
                                    }
                                });
                            }catch (Exception e){
                                Log.e("MonthFragment", "Exception: " + e);
                            }
                        }
                    });
        }
    }

    private void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            // RECEIVER_NOT_EXPORTED registers the receivers so that only broadcasts sent from
            // within this app reach them.
            activity.registerReceiver(performanceReceiver, performanceIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            activity.registerReceiver(userPerformanceReceiver, userPerformanceIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            // Both receivers are removed together, matching the paired registration, so the flag
            // stays true to both.
            activity.unregisterReceiver(performanceReceiver);
            activity.unregisterReceiver(userPerformanceReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are active only while the fragment is resumed, so broadcasts sent while it is
        // paused are not delivered here.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onMessageEvent is called only between onStart and onStop. The target-setting response
        // must arrive in that window to reach the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) context;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same cast for the older Activity overload, so the field is set whichever onAttach the
        // framework calls.
        this.activity = (MainActivity)activity;
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so the adapter can be updated directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        MessageEvent.MessageEventEnum messageEventEnum = event.messageEventEnum;
        if (messageEventEnum != null) {
            switch (messageEventEnum) {
                case GET_MONTH_FRAGMENT_TARGET:{
                    // contentInt becomes unit_to_show, and 0 leaves that parameter out of the
                    // request.
                    getTargetSetting(event.contentInt);
                    break;
                }
                case GET_MONTH_FRAGMENT_TARGET_RESPONSE:
                    // The response goes only to the member adapter, never to the team adapter.
                    rvAdapterPerformance.setTargetSetting(event.response);
                    break;

            }
        }
    }

    /**
     * Returns an empty list when the reply is null or top_items is missing or not an array, so
     * callers can call isEmpty on it directly.
     */
    private List<PerformanceTopItem> getTopItems(JSONObject baseRequestModel){
        Gson gson = new Gson();
        Type type = new TypeToken<List<PerformanceTopItem>>() {
        }.getType();
        List<PerformanceTopItem> items = new ArrayList<>();
        if (baseRequestModel != null) {
            JSONArray jsonArrayData = baseRequestModel.optJSONArray("top_items");
            if (jsonArrayData != null) {
                items = gson.fromJson(jsonArrayData.toString(), type);
            }
        }
        return items;
    }

    /**
     * Returns null when content_items is missing, not an object, or fails to parse. Both callers
     * check for null before reading the content.
     */
    private PerformanceContentItem getContentItems(JSONObject baseRequestModel){
        Gson gson = new Gson();
        Type type = new TypeToken<PerformanceContentItem>() {
        }.getType();
        PerformanceContentItem item = null;
        if (baseRequestModel != null && baseRequestModel.has("content_items")) {
            JSONObject jsonArrayData = baseRequestModel.optJSONObject("content_items");
            if (jsonArrayData != null) {
                try {
                    item = gson.fromJson(jsonArrayData.toString(), type);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return item;
    }

    /**
     * Any Gson failure is printed and leaves the empty list as the result.
     */
    private List<String> getListDataFromJson(JSONObject baseRequestModel, String key){
        ArrayList<String> list = new ArrayList<>();
        if(baseRequestModel != null){
            JSONArray jsonArrayData = baseRequestModel.optJSONArray(key);
            if(jsonArrayData != null){
                try {
                    list = new Gson().fromJson(jsonArrayData.toString(), new TypeToken<List<String>>(){}.getType());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * getJSONArray throws JSONException when activity_options is not an array. That is caught, and
     * the empty list is returned.
     */
    private List<PerformanceActivityModel> getActivityFilter(JSONObject baseRequestModel){
        List<PerformanceActivityModel> list = new ArrayList<>();
        if(baseRequestModel != null && baseRequestModel.has("activity_options")){
            try {
                JSONArray jsonArray = baseRequestModel.getJSONArray("activity_options");

                list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PerformanceActivityModel>>(){}.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
