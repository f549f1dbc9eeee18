/*
 * Shows a performance timeline for a chosen date range in a RecyclerView, loaded from one of two
 * endpoints: a per-member one (GetTimelinePerformanceUser) or a manager one
 * (GetTimelinePerformance). Once the lazy fragment is ready, it picks manager or member mode from
 * the stored user level and a shared singleton flag, builds the matching adapter and sends the
 * first request. Swipe-to-refresh and adapter filter callbacks go through callRequest. Both
 * requests read the shared startDate, endDate and mFilter, which EventBus messages and filters can
 * change, and turn the JSON reply into GraphDataModel rows keyed by viewType that reach the
 * adapter on the UI thread. Two non-exported broadcast receivers, registered from onResume to
 * onPause, switch to the manager view or to a picked member's view.
 */
package com.torraro.retail.fragment.statisticChart;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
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

public class CustomFragment extends LazyFragment {

    /**
     * Set by ButterKnife.bind in onCreateView; the network callbacks null-check swipeContainer
     * before using it.
     */
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.rv_performance)
    RecyclerView rv_performance;
    @BindView(R.id.rv_background)
    RelativeLayout rv_background;

    /**
     * Member-mode adapter; the user-performance receiver replaces it each time a member is picked,
     * and getPerformance fills its parsed fields.
     */
    private RVAdapterPerformance rvAdapterPerformance;
    /**
     * Manager-mode adapter, created in onFragmentReady only when the user level is "2" and the
     * singleton's isShowNormalUserInfo flag is false.
     */
    private RVAdapterPerformanceManager rvAdapterPerformanceManager;
    /**
     * Host activity, cast in onAttach, so a host that is not a MainActivity fails there with
     * ClassCastException; used for runOnUiThread, receivers and the fragment manager.
     */
    private MainActivity activity;
    /**
     * Null means the logged-in user's own data; callRequest treats null at user level "2" as the
     * signal to send the manager request.
     */
    private String member_id;
    private String user_name;
    private String user_avatar;

    private boolean isFromUserItemClicked;//Check if calling from item user click

    /**
     * Dates in yyyy-MM-dd form sent as start_date and end_date; set in onFragmentReady and
     * replaced by CUSTOM_FRAGMENT_DURATION events.
     */
    private String startDate;
    private String endDate;
    /**
     * Locale.US keeps the formatted digits ASCII whatever the device locale is.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private IntentFilter performanceIntentFilter;
    private BroadcastReceiver performanceReceiver;
    /**
     * Guards the register and unregister pairs, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean isRegisterReceiver;
    private IntentFilter userPerformanceIntentFilter;
    private BroadcastReceiver userPerformanceReceiver;
    /**
     * Activity-type filter from adapter callbacks; empty means no activity_type parameter is sent,
     * and one value is shared by both modes.
     */
    private String mFilter = "";

    public CustomFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistic_chart_v2_today, container, false);
        ButterKnife.bind(this, rootView);
        // Clears any member selection so a new view starts in the own-data state.
        resetData();

        // Refresh reruns whichever request callRequest picks for the current mode and member.
        swipeContainer.setOnRefreshListener(this::callRequest);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorOrange));
        // Receivers are only built here; registering waits for onResume, which runs after the view
        // exists, so the filters are set by then.
        performanceIntentFilter = new IntentFilter("onPerformanceTabClicked");
        performanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Going back to manager view clears the picked member, so later callRequest calls
                // choose the manager request again.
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
            public void onReceive(final Context context, final Intent intent) {
                if (AppHelper.isOnline()) {
                    // Member details come from the broadcast extras; avatar and name are also
                    // saved as normal_user_avatar and normal_user_name so onFragmentReady can
                    // restore them later.
                    member_id = intent.getStringExtra("member_id");
                    user_avatar = intent.getStringExtra("user_avatar");
                    user_name = intent.getStringExtra("user_name");
                    AppHelper.sp.edit().putString("normal_user_avatar", user_avatar).putString("normal_user_name", user_name).apply();
                    isFromUserItemClicked = true;
                    // This adapter gets a no-op filter callback, so filter picks in it do not
                    // reload data; mFilter keeps its previous value.
                    rvAdapterPerformance = new RVAdapterPerformance(activity, AppConstant.CurrentFragment.CUSTOM, filter -> {
                    });
                    rvAdapterPerformance.isShowCalendarIcon = true;
                    rvAdapterPerformance.memberid = member_id;
                    rv_performance.setAdapter(rvAdapterPerformance);
                    getPerformance();
                }
            }
        };
        return rootView;
    }

    @Override
    public void onFragmentReady() {
        // Default range runs from AppUtils.getPreviousDateTimeStamp with -7 to today's date, both
        // in df's format.
        startDate = AppUtils.getPreviousDateTimeStamp(df, -7);
        endDate = df.format(Calendar.getInstance().getTime());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rv_performance.setLayoutManager(layoutManager);
        // Manager mode needs level "2" and the singleton flag off; for example, level "2" with the
        // flag on goes to member mode using the singleton's member_id.
        if (AppHelper.sp.getString("user_level", "").equals("2") && !DataSingletonHelper.getInstance().isShowNormalUserInfo) {
            rvAdapterPerformanceManager = new RVAdapterPerformanceManager(activity, AppConstant.CurrentFragment.CUSTOM, filter -> {
                mFilter = filter;
                callRequest();
            });
            rv_performance.setAdapter(rvAdapterPerformanceManager);
            getPerformanceManager();
        } else {
            rvAdapterPerformance = new RVAdapterPerformance(activity, AppConstant.CurrentFragment.CUSTOM, filter -> {
                mFilter = filter;
                callRequest();
            });
            rvAdapterPerformance.isShowCalendarIcon = true;
            // Restores the member picked elsewhere, reading the name and avatar that the
            // user-performance receiver saved to preferences.
            if (DataSingletonHelper.getInstance().isShowNormalUserInfo) {
                isFromUserItemClicked = true;
                member_id = DataSingletonHelper.getInstance().member_id;
                user_name = AppHelper.sp.getString("normal_user_name", "");
                user_avatar = AppHelper.sp.getString("normal_user_avatar", "");
            }
            // member_id can still be null here, meaning the request uses the logged-in user's id.
            rvAdapterPerformance.memberid = member_id;
            rv_performance.setAdapter(rvAdapterPerformance);
            getPerformance();
        }
    }

    /**
     * Returns to the own-data state; isFromUserItemClicked false makes getPerformance label the
     * summary row with the logged-in user.
     */
    private void resetData() {
        member_id = null;
        user_name = null;
        user_avatar = null;
        isFromUserItemClicked = false;
    }

    /**
     * Example: level "2" with no member picked sends the manager request; level "2" with a member
     * picked, or any other level, sends getPerformance.
     */
    private void callRequest() {
        if (AppHelper.sp.getString("user_level", "").equals("2") && member_id == null) {
            getPerformanceManager();
        } else {
            getPerformance();
        }
    }

    /**
     * Requests target settings for the current range; a unit of 0 leaves out unit_to_show, and the
     * bundle carries the ordinal that onMessageEvent handles as
     * GET_CUSTOM_FRAGMENT_TARGET_RESPONSE.
     */
    private void getTargetSetting(final int unit) {
        final Map<String, String> postParam = new HashMap<>();
        // With no picked member the logged-in user's id is sent as member_id.
        if (member_id == null) {
            postParam.put("member_id", AppHelper.sp.getString("userid", ""));
        } else {
            postParam.put("member_id", member_id);
        }
        // panelistid is the logged-in user even when another member is viewed.
        postParam.put("panelistid", AppHelper.sp.getString("userid", ""));
        if (unit != 0) {
            postParam.put("unit_to_show", String.valueOf(unit));
        }
        postParam.put("start_date", startDate);
        postParam.put("end_date", endDate);
        postParam.put("current_date", df.format(Calendar.getInstance().getTime()));
        postParam.put("duration_type", "8");
        final Bundle bundle = new Bundle();
        bundle.putInt("current_fragment", MessageEvent.MessageEventEnum.GET_CUSTOM_FRAGMENT_TARGET_RESPONSE.ordinal());
        AppHelper.getTargetSetting(activity, postParam, bundle);
    }

    /**
     * Offline calls do nothing, leaving the refresh spinner as it was.
     */
    private void getPerformance() {
        Log.e("Alex", "getPerformance calledFrom: " + AppUtils.calledFrom());
        if (AppHelper.isOnline()) {
            Map<String, String> postParam = new HashMap<>();
            if (member_id == null) {
                postParam.put("member_id", AppHelper.sp.getString("userid", ""));
            } else {
                postParam.put("member_id", member_id);
            }
            postParam.put("duration_type", "8");
            postParam.put("end_date", endDate);
            postParam.put("start_date", startDate);
            postParam.put("current_date", df.format(Calendar.getInstance().getTime()));
            // Spinner turns on before the async post; each callback path turns it off on the UI
            // thread.
            swipeContainer.setRefreshing(true);
            if (!TextUtils.isEmpty(mFilter)) {
                postParam.put("activity_type", mFilter);
            }

            // Callbacks move to the UI thread with runOnUiThread before touching views or calling
            // setData.
            HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimelinePerformanceUser", postParam, new BaseObserver<String>(false) {
                @Override
                public void onFailure(Throwable t, String statusMessage) {
                    activity.runOnUiThread(() -> {
                        if (swipeContainer != null) {
                            swipeContainer.setRefreshing(false);
                        }

                    });
                }

                @Override
                public void onSuccess(final JSONObject jsonObjectResponse, final String stringResponse) {
                    try {
                        Gson gson = new Gson();

                        ArrayList<GraphDataModel> data = new ArrayList<>();
                        // optJSONObject gives null when total_data is missing or not an object,
                        // which leaves the empty default model.
                        JSONObject obj_total = jsonObjectResponse.optJSONObject("total_data");
                        GraphDataModel obj_data_total = new GraphDataModel();
                        if (obj_total != null) {
                            obj_data_total = gson.fromJson(obj_total.toString(), GraphDataModel.class);
                        }
                        //add achievement status
                        if (jsonObjectResponse.has("achievement_status")) {
                            // achievement_status sits at the top level of the reply and is copied
                            // onto the summary row.
                            obj_data_total.achievement_status = jsonObjectResponse.optString("achievement_status");
                        }
                        // Both branches add one viewType 9 summary row, so the list starts with it
                        // whether or not total_data parsed.
                        if (obj_data_total != null) {
                            obj_data_total.viewType = 9;
                            // Summary row shows the picked member's name and avatar, or else the
                            // logged-in user's from preferences.
                            if (isFromUserItemClicked) {
                                obj_data_total.avatar = user_avatar;
                                obj_data_total.name = user_name;
                            } else {
                                obj_data_total.avatar = AppHelper.sp.getString("avatar", "");
                                obj_data_total.name = AppHelper.sp.getString("fullname", "");
                            }
                            data.add(obj_data_total);
                        } else {
                            obj_data_total = new GraphDataModel();
                            obj_data_total.viewType = 9;
                            if (isFromUserItemClicked) {
                                obj_data_total.avatar = user_avatar;
                                obj_data_total.name = user_name;
                            } else {
                                obj_data_total.avatar = AppHelper.sp.getString("avatar", "");
                                obj_data_total.name = AppHelper.sp.getString("fullname", "");
                            }
                            data.add(obj_data_total);
                        }

                        // Row order is summary (9), header (12), placeholder (10), then one
                        // viewType 11 row per record.
                        GraphDataModel headerModel = new GraphDataModel();
                        headerModel.viewType = 12;
                        data.add(headerModel);

                        //fake data for bottom header view
                        GraphDataModel fakeModel = new GraphDataModel();
                        fakeModel.viewType = 10;
                        data.add(fakeModel);

                        // Adapter fields are set on the callback thread, while setData runs later
                        // on the UI thread.
                        rvAdapterPerformance.topTitles = getTopItems(jsonObjectResponse);
                        rvAdapterPerformance.contentData = getContentItems(jsonObjectResponse);
                        rvAdapterPerformance.mActivityFilters = getActivityFilter(jsonObjectResponse);
                        // Non-empty top_items means rows come from content_items; otherwise they
                        // come from the data array.
                        if (!rvAdapterPerformance.topTitles.isEmpty()) {
                            if (rvAdapterPerformance.contentData != null && rvAdapterPerformance.contentData.getContent() != null && !rvAdapterPerformance.contentData.getContent().isEmpty()) {
                                for (PerformanceContentItem.SubContentItem subContentItem : rvAdapterPerformance.contentData.getContent()) {
                                    GraphDataModel graphDataModel = new GraphDataModel();
                                    graphDataModel.viewType = 11;
                                    graphDataModel.contentRecord = subContentItem.getSubData();
                                    data.add(graphDataModel);
                                }
                            }

                        } else {
                            ArrayList<GraphDataModel> graphDataModels = new ArrayList<>();
                            Type graphDataModelType = new TypeToken<List<GraphDataModel>>() {
                            }.getType();
                            if (jsonObjectResponse.has("data") && jsonObjectResponse.optJSONArray("data") != null) {
                                graphDataModels = gson.fromJson(jsonObjectResponse.optJSONArray("data").toString(), graphDataModelType);
                            }

                            if (graphDataModels != null) {
                                // The data array is added last to first; for example, records A,
                                // B, C become rows C, B, A after the three fixed rows.
                                for (int i = graphDataModels.size() - 1; i >= 0; i--) {
                                    graphDataModels.get(i).viewType = 11;
                                    data.add(graphDataModels.get(i));
                                }
                            }
                        }

                        // Missing keys give empty lists; performanceTitles is only replaced when
                        // titles is not null.
                        final List<String> titles = getListDataFromJson(jsonObjectResponse, "activities_top");
                        final List<String> items = getListDataFromJson(jsonObjectResponse, "activities_items");

                        activity.runOnUiThread(() -> {
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                            if (rvAdapterPerformance != null) {
                                if (titles != null) {
                                    rvAdapterPerformance.performanceTitles = titles;
                                }
                                rvAdapterPerformance.activityTitles = items;
                                rvAdapterPerformance.setData(data);
                            }

                        });
                    } catch (Exception e) {
                        Log.e("CustomFragment", "getPerformance Exception" + e);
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
     * Manager request sends no member_id; its type comes from the static
     * RVAdapterPerformanceManager.type.
     */
    private void getPerformanceManager() {
        if (AppHelper.isOnline()) {
            Map<String, String> postParam = new HashMap<>();
            postParam.put("end_date", endDate);
            postParam.put("start_date", startDate);
            postParam.put("current_date", df.format(Calendar.getInstance().getTime()));
            postParam.put("type", RVAdapterPerformanceManager.type);
            postParam.put("duration_type", "8");
            // Spinner turns on before the post and each callback path turns it off on the UI
            // thread.
            swipeContainer.setRefreshing(true);
            if (!TextUtils.isEmpty(mFilter)) {
                postParam.put("activity_type", mFilter);
            }

            HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimelinePerformance", postParam, new BaseObserver<String>(false) {
                @Override
                public void onFailure(Throwable t, String statusMessage) {
                    activity.runOnUiThread(() -> {
                        if (swipeContainer != null) {
                            swipeContainer.setRefreshing(false);
                        }
                    });
                }

                @Override
                public void onSuccess(final JSONObject jsonObjectResponse, final String stringResponse) {
                    try {
                        Gson gson = new Gson();
                        Type type_graphs = new TypeToken<List<GraphDataModel>>() {
                        }.getType();

                        ArrayList<GraphDataModel> data = new ArrayList<>();
                        GraphDataModel obj_data_total = new GraphDataModel();
                        if (jsonObjectResponse.has("total_data")) {
                            obj_data_total = gson.fromJson(jsonObjectResponse.optJSONObject("total_data").toString(), GraphDataModel.class);
                        }
                        // Falls back to an empty model so the summary row is still added.
                        if (obj_data_total == null) {
                            obj_data_total = new GraphDataModel();
                        }
                        obj_data_total.viewType = 9;
                        // Manager summary row always shows the logged-in user, unlike member mode.
                        obj_data_total.avatar = AppHelper.sp.getString("avatar", "");
                        obj_data_total.name = AppHelper.sp.getString("fullname", "");
                        data.add(obj_data_total);

                        //fake data for bottom header view
                        GraphDataModel fakeModel = new GraphDataModel();
                        fakeModel.viewType = 10;
                        data.add(fakeModel);

                        rvAdapterPerformanceManager.topTitles = getTopItems(jsonObjectResponse);
                        rvAdapterPerformanceManager.contentData = getContentItems(jsonObjectResponse);
                        rvAdapterPerformanceManager.mActivityFilters = getActivityFilter(jsonObjectResponse);
                        if (!rvAdapterPerformanceManager.topTitles.isEmpty()) {
                            if (rvAdapterPerformanceManager.contentData != null && rvAdapterPerformanceManager.contentData.getContent() != null && !rvAdapterPerformanceManager.contentData.getContent().isEmpty()) {
                                for (PerformanceContentItem.SubContentItem subContentItem : rvAdapterPerformanceManager.contentData.getContent()) {
                                    GraphDataModel graphDataModel = new GraphDataModel();
                                    graphDataModel.viewType = 11;
                                    graphDataModel.contentRecord = subContentItem.getSubData();
                                    // Each manager row carries its member's avatar and name; id is
                                    // copied only when non-empty, otherwise the model's default id
                                    // stays.
                                    graphDataModel.avatar = subContentItem.getAvatar();
                                    graphDataModel.name = subContentItem.getName();
                                    if (!TextUtils.isEmpty(subContentItem.getId())) {
                                        graphDataModel.id = subContentItem.getId();
                                    }
                                    data.add(graphDataModel);
                                }
                            }

                        } else {
                            ArrayList<GraphDataModel> graphDataModels = new ArrayList<>();
                            if (jsonObjectResponse.optJSONArray("data") != null) {
                                graphDataModels = gson.fromJson(jsonObjectResponse.optJSONArray("data").toString(), type_graphs);
                            }

                            if (graphDataModels != null) {
                                // Same reverse order as in getPerformance: the last record in data
                                // becomes the first viewType 11 row.
                                for (int i = graphDataModels.size() - 1; i >= 0; i--) {
                                    graphDataModels.get(i).viewType = 11;
                                    data.add(graphDataModels.get(i));
                                }
                            }
                        }

                        // The built list goes through TodayFragment.addEmptyMessageForManager
                        // before it is shown.
                        TodayFragment.addEmptyMessageForManager(data);

                        final List<String> titles = getListDataFromJson(jsonObjectResponse, "activities_top");
                        final List<String> items = getListDataFromJson(jsonObjectResponse, "activities_items");

                        activity.runOnUiThread(() -> {
                            if (swipeContainer != null) {
                                swipeContainer.setRefreshing(false);
                            }
                            if (rvAdapterPerformanceManager != null) {
                                if (titles != null) {
                                    rvAdapterPerformanceManager.performanceTitles = titles;
                                }
                                rvAdapterPerformanceManager.activityTitles = items;
                                rvAdapterPerformanceManager.setData(data);
                            }

                        });
                    } catch (Exception e) {
                        Log.e("CustomFragment", "getPerformance Exception" + e);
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

    private void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering these two actions to the
            // receivers.
            activity.registerReceiver(performanceReceiver, performanceIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            activity.registerReceiver(userPerformanceReceiver, userPerformanceIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(performanceReceiver);
            activity.unregisterReceiver(userPerformanceReceiver);
        }
    }

    /**
     * Receivers listen only while resumed, so tab and member broadcasts sent while paused are
     * missed.
     */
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

    /**
     * EventBus registration spans onStart to onStop; a second register without an unregister in
     * between throws an EventBusException.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both onAttach overloads store the host; when both run, the second assignment just sets the
     * same object again.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so view and adapter calls here need no
     * runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent != null && messageEvent.messageEventEnum != null) {
            switch (messageEvent.messageEventEnum) {
                case GET_CUSTOM_FRAGMENT_TARGET:
                    // contentInt is the unit; 0 means no unit_to_show is sent.
                    getTargetSetting(messageEvent.contentInt);
                    break;
                case OPEN_EDIT_DURATION_DIALOG_FRAGMENT:
                    showDurationChosenDialog(messageEvent.isManager);
                    break;
                case CUSTOM_FRAGMENT_DURATION:
                    Bundle data = messageEvent.bundle;
                    // Millisecond dates are turned into yyyy-MM-dd strings in the device's default
                    // time zone through one reused Calendar.
                    long date_start = data.getLong("start_date");
                    long date_end = data.getLong("end_date");
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(date_start);
                    startDate = df.format(instance.getTime());
                    instance.setTimeInMillis(date_end);
                    endDate = df.format(instance.getTime());
                    // The event's isManager flag picks the endpoint directly instead of going
                    // through callRequest.
                    if (messageEvent.isManager) {
                        getPerformanceManager();
                    } else {
                        getPerformance();
                    }
                    break;
                case GET_CUSTOM_FRAGMENT_TARGET_RESPONSE:
                    rvAdapterPerformance.setTargetSetting(messageEvent.response);
                    break;
            }
        }
    }

    @SuppressLint("CommitTransaction")
    private void showDurationChosenDialog(final boolean isManager) {
        EditDurationDialogFragment dialog_fragment = (EditDurationDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.torraro.retail.fragment.statisticChart.EditDurationDialogFragment");

        Bundle bundle = new Bundle();
        bundle.putString("start_date", startDate);
        bundle.putString("end_date", endDate);
        bundle.putBoolean("is_manager", isManager);
        // A new dialog gets the current range and mode as its arguments.
        if (dialog_fragment == null) { // only if the fragment is not already created
            dialog_fragment = new EditDurationDialogFragment();
            dialog_fragment.setArguments(bundle);
        } else {
            if (dialog_fragment.getArguments() != null) {
                dialog_fragment.getArguments().clear();
                dialog_fragment.getArguments().putAll(bundle);
            }
        }
        if (!dialog_fragment.isAdded() && activity.getSupportFragmentManager() != null) {
            dialog_fragment.show(activity.getSupportFragmentManager().beginTransaction(), "com.torraro.retail.fragment.statisticChart.EditDurationDialogFragment");
        }
    }

    /**
     * Returns an empty list when top_items is absent, which the isEmpty checks in both requests
     * rely on; Gson errors reach the caller's catch.
     */
    private List<PerformanceTopItem> getTopItems(final JSONObject jsonObjectResponse) {
        List<PerformanceTopItem> items = new ArrayList<>();
        if (jsonObjectResponse != null) {
            JSONArray array = jsonObjectResponse.optJSONArray("top_items");
            if (array != null) {
                items = new Gson().fromJson(array.toString(), new TypeToken<List<PerformanceTopItem>>() {
                }.getType());
            }
        }
        return items;
    }

    /**
     * Returns null when content_items is missing, not an object, or fails to parse; both callers
     * null-check contentData.
     */
    private PerformanceContentItem getContentItems(final JSONObject jsonObjectResponse) {
        if (jsonObjectResponse != null) {
            JSONObject array = jsonObjectResponse.optJSONObject("content_items");
            if (array != null) {
                try {
                    return new Gson().fromJson(array.toString(), new TypeToken<PerformanceContentItem>() {
                    }.getType());
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Gives an empty list for a missing key or a parse failure, so a bad activities_top or
     * activities_items entry does not stop the whole reply.
     */
    private List<String> getListDataFromJson(final JSONObject jsonObjectResponse, final String keyName) {
        List<String> items = new ArrayList<>();
        if (jsonObjectResponse != null) {
            JSONArray array = jsonObjectResponse.optJSONArray(keyName);
            if (array != null) {
                try {
                    return new Gson().fromJson(array.toString(), new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    return items;
                }
            }
        }
        return items;
    }

    /**
     * getJSONArray throws JSONException when activity_options is not an array; the exception is
     * printed and the empty list is returned.
     */
    private List<PerformanceActivityModel> getActivityFilter(final JSONObject jsonObjectResponse) {
        List<PerformanceActivityModel> items = new ArrayList<>();
        if (jsonObjectResponse != null && jsonObjectResponse.has("activity_options")) {
            try {
                JSONArray jsonArray = jsonObjectResponse.getJSONArray("activity_options");
                items = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PerformanceActivityModel>>() {
                }.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
