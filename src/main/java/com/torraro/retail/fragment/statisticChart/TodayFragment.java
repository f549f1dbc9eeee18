/*
 * Shows today's performance timeline in a pull-to-refresh list, in one of two modes. The manager
 * mode (user_level "2" with no member selected) posts to /retail/GetTimelinePerformance and fills
 * RVAdapterPerformanceManager. The per-user mode posts to /retail/GetTimelinePerformanceUser and
 * fills RVAdapterPerformance. Both success handlers turn the JSON into a flat list of
 * GraphDataModel rows tagged by viewType, then hand it to the adapter on the UI thread. Two
 * app-local broadcasts switch modes, and member_id and mFilter decide which endpoint callRequest
 * uses and which parameters are sent. EventBus messages trigger the target-setting request and
 * deliver its response to the per-user adapter.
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
import android.widget.RelativeLayout;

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
import com.torraro.retail.utils.KotlinHelper;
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

public class TodayFragment extends LazyFragment {

    /**
     * Keeps registerReceiver and unregisterReceiver paired, so each receiver is registered at most
     * once between onResume and onPause.
     */
    private boolean isRegisterReceiver;
    private RVAdapterPerformance rvAdapterPerformance;
    private RVAdapterPerformanceManager rvAdapterPerformanceManager;
    /**
     * Null means no member is selected: the requests then use the stored userid, and level-2 users
     * get the manager view. It is set from broadcast extras or from DataSingletonHelper.
     */
    private String member_id;
    private String user_name;
    private String user_avatar;
    /**
     * When true, the summary row shows user_name and user_avatar instead of the logged-in user's
     * stored avatar and fullname.
     */
    private boolean isFromUserItemClicked;
    /**
     * Set in onAttach. Used as the Context for adapters and receivers and to post results from
     * network callbacks back to the UI thread.
     */
    private MainActivity activity;
    /**
     * Activity-type key picked in an adapter. While it is empty, no activity_type parameter is
     * sent. Starting as "" lets getPerformance call mFilter.equals without a null check.
     */
    private String mFilter = "";

    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;

    @BindView(R.id.rv_performance)
    RecyclerView rv_performance;

    @BindView(R.id.rv_background)
    RelativeLayout rv_background;

    /**
     * Created in onCreateView and registered only from onResume to onPause.
     */
    private IntentFilter performanceIntentFilter;

    private BroadcastReceiver performanceReceiver;

    private IntentFilter userPerformanceIntentFilter;

    private BroadcastReceiver userPerformanceReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_statistic_chart_v2_today, container, false);
        ButterKnife.bind(this, v);
        // A new view starts with no selected member, so the first load is the user's own data or
        // the manager view.
        resetData();
        // Pull-to-refresh repeats the last request, using the current member and filter.
        swipeContainer.setOnRefreshListener(() -> callRequest());
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorOrange));

        // "onPerformanceTabClicked" clears the selected member and reloads the manager list.
        // Broadcasts that arrive while offline are ignored.
        performanceIntentFilter = new IntentFilter("onPerformanceTabClicked");
        performanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppHelper.isOnline()) {
                    resetData();
                    rv_performance.setAdapter(rvAdapterPerformanceManager);
                    getPerformanceManager();
                }
            }
        };

        userPerformanceIntentFilter = new IntentFilter("onUserPerformanceRequest");
        userPerformanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppHelper.isOnline()) {
                    // A fresh per-user adapter is built on each request. Its filter callback
                    // stores the chosen key and reloads through callRequest, which goes to
                    // getPerformance because member_id is set just below.
                    rvAdapterPerformance = new RVAdapterPerformance(activity, AppConstant.CurrentFragment.TODAY, filter -> {
                        mFilter = filter;
                        callRequest();
                    });
                    rv_performance.setAdapter(rvAdapterPerformance);
                    member_id = intent.getStringExtra("member_id");
                    user_avatar = intent.getStringExtra("user_avatar");
                    user_name = intent.getStringExtra("user_name");
                    // Saves the name and avatar so onFragmentReady can restore them when
                    // DataSingletonHelper.isShowNormalUserInfo is set.
                    AppHelper.sp.edit().putString("normal_user_avatar", user_avatar).putString("normal_user_name", user_name).apply();
                    isFromUserItemClicked = true;
                    // The adapter gets the member id before the request starts.
                    rvAdapterPerformance.memberid = member_id;
                    getPerformance();
                }
            }
        };
        return v;
    }

    @Override
    public void onFragmentReady() {
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        rv_performance.setLayoutManager(llm);
        // Manager mode needs both user_level "2" and isShowNormalUserInfo false. Every other case
        // falls through to the per-user adapter.
        if (AppHelper.sp.getString("user_level", "").equals("2") && !DataSingletonHelper.getInstance().isShowNormalUserInfo) {
            rvAdapterPerformanceManager = new RVAdapterPerformanceManager(activity, AppConstant.CurrentFragment.TODAY, s -> {
                mFilter = s;
                callRequest();
            });
            rv_performance.setAdapter(rvAdapterPerformanceManager);
            getPerformanceManager();
        } else {
            rvAdapterPerformance = new RVAdapterPerformance(activity, AppConstant.CurrentFragment.TODAY, s -> {
                mFilter = s;
                callRequest();
            });
            rv_performance.setAdapter(rvAdapterPerformance);

            // Restores the selected member: the id comes from the singleton, and the name and
            // avatar come from the preferences saved by the user broadcast.
            if (DataSingletonHelper.getInstance().isShowNormalUserInfo) {
                isFromUserItemClicked = true;
                member_id = DataSingletonHelper.getInstance().member_id;
                user_name = AppHelper.sp.getString("normal_user_name", "");
                user_avatar = AppHelper.sp.getString("normal_user_avatar", "");
            }
            // member_id may still be null here. In that case getPerformance loads the logged-in
            // user's own data.
            rvAdapterPerformance.memberid = member_id;
            getPerformance();
        }
    }

    /**
     * Returns the fragment to "no member selected". This matters to callRequest, which routes
     * level-2 users by member_id == null.
     */
    private void resetData() {
        member_id = null;
        user_name = null;
        user_avatar = null;
        isFromUserItemClicked = false;
    }

    /**
     * Only a level-2 user with no member selected reaches the manager endpoint. For example, with
     * level "2" and member_id "57", the request goes to getPerformance.
     */
    private void callRequest() {
        if (AppHelper.sp.getString("user_level", "").equals("2") && member_id == null)
            getPerformanceManager();
        else
            getPerformance();
    }

    /**
     * Builds the target-setting request with the same member rule as getPerformance. A unitType of
     * 0 leaves out unit_to_show.
     */
    private void getTargetSetting(int unitType) {
        final Map<String, String> fields = new HashMap<>();
        fields.put("panelistid", AppHelper.sp.getString("userid", ""));
        if (member_id == null)
            fields.put("member_id", AppHelper.sp.getString("userid", ""));
        else
            fields.put("member_id", member_id);

        if (unitType != 0)
            fields.put("unit_to_show", String.valueOf(unitType));
        // Locale.US keeps the yyyy-MM-dd date in ASCII digits whatever the device locale is.
        // duration_type "1" is sent by all three requests in this fragment.
        fields.put("current_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
        fields.put("duration_type", "1");
        if (!TextUtils.isEmpty(mFilter)) {
            fields.put("activity_type", mFilter);
        }

        Bundle b = new Bundle();
        // Tags the request with the ordinal of GET_TODAY_FRAGMENT_TARGET_RESPONSE, the case that
        // onMessageEvent sends to setTargetSetting.
        b.putInt("current_fragment", MessageEvent.MessageEventEnum.GET_TODAY_FRAGMENT_TARGET_RESPONSE.ordinal());

        // Performs the target-setting call for the built fields and tag bundle.
        AppHelper.getTargetSetting(activity, fields, b);
    }

    /**
     * Does nothing while offline, so the spinner is never started in that case.
     */
    private void getPerformance() {
        if (AppHelper.isOnline()) {
            Map<String, String> fields = new HashMap<>();

            if (member_id == null) {
                fields.put("member_id", AppHelper.sp.getString("userid", ""));
            } else {
                fields.put("member_id", member_id);
            }
            if (!TextUtils.isEmpty(mFilter)) {
                fields.put("activity_type", mFilter);
            }
            fields.put("current_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
            fields.put("duration_type", "1");

            // The spinner starts before the request. The failure callback, the success path and
            // the catch block each stop it.
            swipeContainer.setRefreshing(true);

            HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimelinePerformanceUser", fields, new BaseObserver<String>(false) {
                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    // The failure callback stops the spinner through runOnUiThread. It checks
                    // swipeContainer for null first.
                    activity.runOnUiThread(() -> {
                        if (swipeContainer != null) {
                            swipeContainer.setRefreshing(false);
                        }
                    });
                }

                @Override
                public void onSuccess(final JSONObject obj, final String errorMsg) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GraphDataModel>>() {
                        }.getType();
                        List<GraphDataModel> listData = new ArrayList<>();

                        // The first row is the viewType 9 summary, built from total_data or left
                        // empty when total_data is absent.
                        JSONObject totalData = obj.optJSONObject("total_data");
                        GraphDataModel graphData = new GraphDataModel();
                        if (totalData != null) {
                            graphData = gson.fromJson(totalData.toString(), GraphDataModel.class);
                        }
                        // achievement_status is a top-level field, so it is copied onto the
                        // summary model separately.
                        if (obj.has("achievement_status")) {
                            graphData.achievement_status = obj.optString("achievement_status");
                        }
                        // Both branches add one viewType 9 row. Its name and avatar come from the
                        // selected member, or else from the logged-in user's stored profile.
                        if (obj != null && graphData != null) {
                            graphData.viewType = 9;
                            if (isFromUserItemClicked) {
                                graphData.avatar = user_avatar;
                                graphData.name = user_name;
                            } else {
                                graphData.avatar = AppHelper.sp.getString("avatar", "");
                                graphData.name = AppHelper.sp.getString("fullname", "");
                            }
                            listData.add(graphData);
                        } else {
                            graphData = new GraphDataModel();
                            graphData.viewType = 9;
                            if (isFromUserItemClicked) {
                                graphData.avatar = user_avatar;
                                graphData.name = user_name;
                            } else {
                                graphData.avatar = AppHelper.sp.getString("avatar", "");
                                graphData.name = AppHelper.sp.getString("fullname", "");
                            }
                            listData.add(graphData);
                        }

                        // Two fixed rows follow the summary: viewType 12, then 10.
                        GraphDataModel model = new GraphDataModel();
                        model.viewType = 12;
                        listData.add(model);

                        model = new GraphDataModel();
                        model.viewType = 10;
                        listData.add(model);

                        // The adapter's parsed fields are replaced on every response, so options
                        // from an older response do not carry over.
                        rvAdapterPerformance.topTitles = getTopItems(obj);
                        if (rvAdapterPerformance.mActivityFilters == null) {
                            rvAdapterPerformance.mActivityFilters = new ArrayList<>();
                        }
                        rvAdapterPerformance.mActivityFilters = getActivityFilter(obj);
                        // Re-selects the label of the current filter: the first option whose key
                        // equals mFilter wins. If no key matches, no selection is set.
                        for (PerformanceActivityModel performanceActivityModel : rvAdapterPerformance.mActivityFilters) {
                            if (mFilter.equals(performanceActivityModel.getKey())) {
                                rvAdapterPerformance.setSelectedActivity(performanceActivityModel.getValue());
                                break;
                            }
                        }
                        rvAdapterPerformance.contentData = getContentItems(obj);
                        // Rows come from one of two sources. When top_items is non-empty, each
                        // content_items entry becomes a viewType 11 row holding its subData.
                        // Otherwise the data array is parsed as rows.
                        if (!rvAdapterPerformance.topTitles.isEmpty()) {
                            if (rvAdapterPerformance.contentData != null && rvAdapterPerformance.contentData.getContent() != null && !rvAdapterPerformance.contentData.getContent().isEmpty()) {
                                for (PerformanceContentItem.SubContentItem item : rvAdapterPerformance.contentData.getContent()) {
                                    model = new GraphDataModel();
                                    model.viewType = 11;
                                    model.contentRecord = item.getSubData();
                                    listData.add(model);
                                }
                            }
                        } else {
                            List<GraphDataModel> temp = new ArrayList<>();
                            if (obj.has("data") && obj.optJSONArray("data") != null) {
                                temp = gson.fromJson(obj.optJSONArray("data").toString(), type);
                            }
                            if (temp != null) {
                                // The data array is added in reverse order. For example, data [a,
                                // b, c] gives rows c, b, a after the three fixed rows.
                                for (int i = temp.size() - 1; i >= 0; i--) {
                                    temp.get(i).viewType = 11;
                                    listData.add(temp.get(i));
                                }
                            }
                        }

                        // Titles are parsed on the callback thread, and only the finished values
                        // are assigned on the UI thread together with setData.
                        final List<String> topTitles = getListDataFromJson(obj, "activities_top");
                        final List<String> activityTitles = getListDataFromJson(obj, "activities_items");
                        activity.runOnUiThread(() -> {
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                            rvAdapterPerformance.performanceTitles = topTitles;
                            rvAdapterPerformance.activityTitles = activityTitles;
                            rvAdapterPerformance.setData(listData);
                        });
                    } catch (Exception e) {
                        // On any parse failure setData is not called, so the list keeps its
                        // previous rows; the spinner is still stopped.
                        Log.e("TodayFragment", "getPerformance Exception" + e);
                        activity.runOnUiThread(() -> {
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * No member id is sent. The type parameter comes from the static
     * RVAdapterPerformanceManager.type, and the optional filter is added as in the other requests.
     */
    private void getPerformanceManager() {
        if (AppHelper.isOnline()) {
            Map<String, String> fields = new HashMap<>();
            fields.put("current_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime()));
            fields.put("type", RVAdapterPerformanceManager.type);
            fields.put("duration_type", "1");
            if (!TextUtils.isEmpty(mFilter)) {
                fields.put("activity_type", mFilter);
            }

            // The spinner starts before the request. Every callback path stops it.
            swipeContainer.setRefreshing(true);

            HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimelinePerformance", fields, new BaseObserver<String>(false) {
                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    activity.runOnUiThread(() -> {
                        if (swipeContainer != null) {
                            swipeContainer.setRefreshing(false);
                        }
                    });
                }

                @Override
                public void onSuccess(final JSONObject obj, final String errorMsg) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GraphDataModel>>() {
                        }.getType();
                        List<GraphDataModel> listData = new ArrayList<>();

                        JSONObject totalData = obj.optJSONObject("total_data");
                        GraphDataModel graphData = new GraphDataModel();
                        if (totalData != null) {
                            graphData = gson.fromJson(totalData.toString(), GraphDataModel.class);
                        }

                        // Unlike the per-user list, the summary always shows the logged-in user's
                        // stored profile, and it is followed by only one fixed row, viewType 10.
                        if (graphData != null && obj != null) {
                            graphData.viewType = 9;
                            graphData.avatar = AppHelper.sp.getString("avatar", "");
                            graphData.name = AppHelper.sp.getString("fullname", "");
                            listData.add(graphData);
                        } else {
                            graphData = new GraphDataModel();
                            graphData.viewType = 9;
                            graphData.avatar = AppHelper.sp.getString("avatar", "");
                            graphData.name = AppHelper.sp.getString("fullname", "");
                            listData.add(graphData);
                        }

                        GraphDataModel model = new GraphDataModel();
                        model.viewType = 10;
                        listData.add(model);

                        rvAdapterPerformanceManager.topTitles = getTopItems(obj);
                        if (rvAdapterPerformanceManager.mActivityFilters == null) {
                            rvAdapterPerformanceManager.mActivityFilters = new ArrayList<>();
                        }
                        rvAdapterPerformanceManager.mActivityFilters = getActivityFilter(obj);
                        rvAdapterPerformanceManager.contentData = getContentItems(obj);
                        if (!rvAdapterPerformanceManager.topTitles.isEmpty()) {
                            if (rvAdapterPerformanceManager.contentData != null && rvAdapterPerformanceManager.contentData.getContent() != null && !rvAdapterPerformanceManager.contentData.getContent().isEmpty()) {
                                // Each content item becomes a viewType 11 row that also carries
                                // that member's avatar, name and id.
                                for (PerformanceContentItem.SubContentItem item : rvAdapterPerformanceManager.contentData.getContent()) {
                                    model = new GraphDataModel();
                                    model.viewType = 11;
                                    model.contentRecord = item.getSubData();
                                    model.avatar = item.getAvatar();
                                    model.name = item.getName();
                                    model.id = item.getId();
                                    listData.add(model);
                                }
                            }
                        } else {
                            List<GraphDataModel> temp = new ArrayList<>();
                            if (obj.has("data")) {
                                // The data array is read through getString, parsed as
                                // GraphDataModel rows, and added in reverse order only when it is
                                // non-empty.
                                temp = gson.fromJson(obj.getString("data"), type);
                            }
                            if (temp != null && temp.size() > 0) {
                                for (int i = temp.size() - 1; i >= 0; i--) {
                                    temp.get(i).viewType = 11;
                                    listData.add(temp.get(i));
                                }
                            }
                        }
                        // Appended last, so the empty-message row, when added, follows every other
                        // row.
                        addEmptyMessageForManager(listData);

                        final List<String> topTitles = getListDataFromJson(obj, "activities_top");
                        final List<String> activityTitles = getListDataFromJson(obj, "activities_items");
                        // Here the adapter is updated before the spinner is stopped.
                        activity.runOnUiThread(() -> {
                            rvAdapterPerformanceManager.performanceTitles = topTitles;
                            rvAdapterPerformanceManager.activityTitles = activityTitles;
                            rvAdapterPerformanceManager.setData(listData);
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                        });
                    } catch (Exception e) {
                        // Any parse failure leaves the manager list unchanged and only stops the
                        // spinner.
                        Log.e("TodayFragment", "getPerformanceManager Exception" + e);
                        activity.runOnUiThread(() -> {
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app. The flag stops
     * a second registration, which would otherwise add the receivers again.
     */
    private void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            activity.registerReceiver(performanceReceiver, performanceIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            activity.registerReceiver(userPerformanceReceiver, userPerformanceIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * The flag makes sure unregisterReceiver is only called for receivers that are registered,
     * since Android throws IllegalArgumentException for unknown receivers.
     */
    private void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(performanceReceiver);
            activity.unregisterReceiver(userPerformanceReceiver);
        }
    }

    /**
     * EventBus stays subscribed from onStart to onStop, a longer span than the broadcast
     * receivers, so target events are still handled while the fragment is paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both onAttach overloads cast the host to MainActivity, so any other host activity throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    /**
     * Runs on the main thread. GET_TODAY_FRAGMENT_TARGET carries the unit type in contentInt. The
     * response goes only to the per-user adapter, and any other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        if (event.messageEventEnum != null) {
            switch (event.messageEventEnum) {
                case GET_TODAY_FRAGMENT_TARGET:
                    getTargetSetting(event.contentInt);
                    break;

                case GET_TODAY_FRAGMENT_TARGET_RESPONSE:
                    rvAdapterPerformance.setTargetSetting(event.response);
                    break;
            }
        }
    }

    /**
     * Returns an empty list when the response or top_items is missing. Both success handlers call
     * isEmpty on the result.
     */
    private List<PerformanceTopItem> getTopItems(JSONObject jObj) {
        List<PerformanceTopItem> data = new ArrayList<>();
        if (jObj != null) {
            JSONArray jArray = jObj.optJSONArray("top_items");
            if (jArray != null) {
                Type type = new TypeToken<List<PerformanceTopItem>>() {
                }.getType();
                data = new Gson().fromJson(jArray.toString(), type);
            }
        }
        return data;
    }

    /**
     * A JSONException, for example when activity_options is not an array, is printed and an empty
     * list is returned.
     */
    private List<PerformanceActivityModel> getActivityFilter(JSONObject jObj) {
        List<PerformanceActivityModel> data = new ArrayList<>();
        if (jObj != null) {
            if (jObj.has("activity_options")) {
                JSONArray jArray;
                try {
                    jArray = jObj.getJSONArray("activity_options");
                    Type type = new TypeToken<List<PerformanceActivityModel>>() {
                    }.getType();
                    data = new Gson().fromJson(jArray.toString(), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Returns null when content_items is missing or Gson fails to parse it. Callers null-check
     * both the result and its content.
     */
    private PerformanceContentItem getContentItems(JSONObject jObj) {
        if (jObj != null) {
            JSONObject jData = jObj.optJSONObject("content_items");
            if (jData != null) {
                try {
                    Type type = new TypeToken<PerformanceContentItem>() {
                    }.getType();
                    return new Gson().fromJson(jData.toString(), type);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty list when the key is missing, is not an array, or fails to parse as
     * strings.
     */
    private List<String> getListDataFromJson(JSONObject jObj, String key) {
        ArrayList<String> data = new ArrayList<>();
        if (jObj != null) {
            JSONArray jArray = jObj.optJSONArray(key);
            if (jArray != null) {
                try {
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    return new Gson().fromJson(jArray.toString(), type);
                } catch (Exception e) {
                    return data;
                }
            }
        }
        return data;
    }

    /**
     * Adds a viewType 1010 row only when KotlinHelper reports that the list has no manager data.
     * The list is changed in place.
     */
    public static void addEmptyMessageForManager(List<GraphDataModel> listData) {
        if (!KotlinHelper.Companion.isManagerHasData(listData)) {
            GraphDataModel emptyMessage = new GraphDataModel();
            emptyMessage.viewType = 1010;
            listData.add(emptyMessage);
        }
    }
}
