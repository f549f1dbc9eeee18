package com.torraro.retail.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.database.AppDatabase;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.chat.FriendListTabFragment;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.record.RouteSettingFragment;
import com.torraro.retail.fragment.record.TimelineTabFragment;
import com.torraro.retail.fragment.selectStore.SelectStoreGroupFragment;
import com.torraro.retail.fragment.statisticChart.StatisticChartFragment_v2;
import com.torraro.retail.fragment.store.StoreFragment;
import com.torraro.retail.fragment.taskList.TaskListTabFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.IComplete;
import com.torraro.retail.interfaces.LocationUpdateListener;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.RetailChannel;
import com.torraro.retail.models.SelectStoreGroupModel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.socket.io.ChatContentModel;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomViewPager;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Main screen. It hosts four tab fragments in a view pager behind the bottom navigation, stacks
 * detail fragments over them, and starts the task-detail request that opens the survey.
 */
public class MainActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, ActionSheet.ActionSheetListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private LocationUpdateListener locationUpdateListener;
    private List<OfflineModel> lstOfflineModel;

    private ImageView btnEmail;

    private FragmentManager fragmentManager;

    @BindView(R.id.mBadgeView)
    CustomTextView mBadgeView;

    /**
     * Set only when the task-detail request fails while offline.
     */
    private String surveyIdOfTasKDetail;

    @BindView(R.id.container_fragment)
    FrameLayout container_fragment;
    @BindView(R.id.viewpager)
    CustomViewPager viewpager;
    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    @BindView(R.id.rl_content_main)
    RelativeLayout rlContentMain;
    @BindView(R.id.iv_back_icon)
    ImageView iv_back_icon;

    /**
     * Tag of the last overlay fragment opened here. It is empty until one is opened.
     */
    private String strCurrentFragment = "";

    private final android.location.LocationListener listener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

    private String request_id;

    public void onOpenCheckin () {
        // This stops only when both fine and coarse location are denied. Either grant lets
        // check-in open.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showDialogPermission();
            return;
        }

        createCreateRecordFragment(false);
    }

    @SuppressLint("MissingPermission")
    private void improveGetLocation() {
        LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Log.d(TAG, "improveGetLocation ");
        if (!PermissionUtil.checkAccessLocationPermissionGranted(this)) {
            return;
        }

        if (locationManager != null) {

            boolean GpsStatus = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean NetworkStatus = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            Location currentLocation = null;

            // GPS is preferred. The network provider is used only when GPS is off, and only one
            // provider is registered.
            if (GpsStatus) {
                // Minimum interval is 2000 ms and minimum distance is 1000 m. Updates reach a
                // listener whose callbacks are empty. The location used is the last known fix,
                // which is null when the provider has none.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1000, listener);
                currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Log.d(TAG, "improveGetLocation GPS Enabled: " + currentLocation);
            } else if (NetworkStatus) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1000, listener);
                Log.d(TAG, "improveGetLocation Network");
                currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // With no last known fix, nothing is stored and no listener is notified.
            if (currentLocation != null) {
                if (locationUpdateListener != null) {
                    locationUpdateListener.onUpdateSuccess(currentLocation);
                }
                AppHelper.setCurrentLocation(currentLocation);


                Log.e(TAG, "improveGetLocation latitude: " + currentLocation.getLatitude());
                Log.e(TAG, "improveGetLocation longitude: " + currentLocation.getLongitude());

                // A mock location is only reported to analytics. It has already been stored and
                // passed on above.
                if (AppUtils.isMockLocationOn(currentLocation, this)) {
                    Log.e(TAG, "Fake GPS");
                    String labelGA = "Fake GPS";
                    AnalyticsTrackers.sendGAEvent(labelGA, "improveGetLocation: " + currentLocation.getLongitude() + " , " + currentLocation.getLatitude(), "Email: " + AppHelper.sp.getString("email", "") + ", deviceId: " + AppHelper.sp.getString("key_device_id", ""));
                }
            }


        }

    }

    private void getTaskDetail(final Map<String, String> params, boolean showTaskQuestion) {

        // This mutates the caller's map. Any non-empty store location id marks the request as a
        // store task and blanks request_code_checking.
        if (!TextUtils.isEmpty(params.get("storelocationid"))) {
            params.put("isStoreTask", "1");
            params.put("request_code_checking", "");
        }

        // From here until the survey opens or an error appears, hideWaiting is called on every
        // branch below, so a new early return must also call it.
        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String message) {

                // The failure callback may arrive off the main thread, so the view reset is posted
                // to it. The user is returned to the task tab.
                MainActivity.this.runOnUiThread(() -> {
                    hideWaiting();
                    footerClick(R.id.rlTask, "");
                    rlContentMain.setVisibility(View.VISIBLE);

                });

                // When offline, no popup is shown. The survey id is kept in surveyIdOfTasKDetail.
                if (!AppHelper.hasInternetConnection()) {
                    surveyIdOfTasKDetail = params.get("surveyid");
                    return;
                }

                // An error whose message is "unsuccessful" gets no retry popup. Any other error
                // offers the saved offline copy of the survey.
                if (!"unsuccessful".equals(e.getMessage())) {
                    AppUtils.showPopupCallApiFailure(MainActivity.this, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                        openTaskListQuestionOffline(params.get("surveyid"));
                    });
                }
            }

            @Override
            public void onSuccess(final JSONObject result, final String response) {
                try {

                    if (KotlinHelper.Companion.isRequiredCompleteELearning(result)) {
                        hideWaiting();
                        showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(result, MainActivity.this));
                        return;
                    }

                    // The server can ask for a store before the task. The whole response is then
                    // parsed as a store group, the picker is shown, and the task is not opened.
                    // The picker's callback requests the task detail again.
                    if (!isFinishing() && result != null && result.has("ask_store_before_task") && "1".equals(result.getString("ask_store_before_task"))) {

                        SelectStoreGroupModel model = new Gson().fromJson(response, SelectStoreGroupModel.class);
                        model.mapData();
                        runOnUiThread(() -> {
                            showSelectStore(model, params);
                        });
                        return;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This is also reached when parsing above threw, so a malformed store-group
                // response falls through to opening the task with the raw result.
                if (!TextUtils.isEmpty(params.get("storelocationid"))) {
                    AppHelper.sp.edit().putString("kaoStoreLocationId", params.get("storelocationid")).apply();
                }
                runOnUiThread(() -> getTaskDetailSuccess(result, showTaskQuestion));

            }
        });
    }

    private void showSelectStore(final SelectStoreGroupModel response, final Map<String, String> params) {
        hideWaiting();
        handleHideAndShowSelectStore(true);
        // A picker already in the manager is reused and replaced without a new back-stack entry,
        // so repeated prompts leave one entry to pop.
        SelectStoreGroupFragment fragment = (SelectStoreGroupFragment) fragmentManager.findFragmentByTag("fragment_select_store");
        if (fragment == null) {
            fragment = SelectStoreGroupFragment.Companion.newInstance(response, model -> {
                if (params != null) {
                    params.put("isStoreTask", "1");
                    params.put("request_code_checking", "");
                    if (model != null && !TextUtils.isEmpty(model.getStoreId())) {
                        params.put("storelocationid", model.getStoreId());
                        AppHelper.sp.edit().putString("kaoStoreLocationId", model.getStoreId()).apply();
                    }
                    // This issues a new request with the same, now mutated, params map. If the
                    // server asks for a store again, the picker shows again.
                    getTaskDetail(params, false);

                    runOnUiThread(() -> {
                        // The picker is popped only while it is still the last overlay opened, so
                        // a fragment opened since then is not popped by mistake.
                        if ("fragment_select_store".equals(strCurrentFragment)) {
                            onBackStackFragments();
                            handleHideAndShowSelectStore(false);
                        }
                    });
                }
            });
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right)
                    .replace(R.id.content, fragment, "fragment_select_store")
                    .addToBackStack("fragment_select_store")
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right)
                    .replace(R.id.content,
                            fragment,
                            "fragment_select_store")
                    .commitAllowingStateLoss();
        }

        strCurrentFragment = "fragment_select_store";



    }

    private void getTaskDetailSuccess(JSONObject response, boolean showTaskQuestion) {
        if (!isFinishing()) {
            Observable.fromCallable(() -> {
                showWaiting();

                TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(response.toString());

                QuestionModel currentQuestionModel = taskQuestionModel.questionModel;

                DataSingletonHelper.getInstance().jump_display = taskQuestionModel.jump_display;

                // A result of 0 means the server refused the task. The thrown message, the
                // cannot-get-task text plus a space plus the server message, is what the error
                // handler shows.
                if (taskQuestionModel.questionModel.result == 0) {
                    throw new Exception(getResources().getString(R.string.key_cannot_get_task) + " " + taskQuestionModel.questionModel.message);

                }

                SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
                // When showTaskQuestion is false, as on the store-picker path, closing returns to
                // the saved offline task.
                SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(!showTaskQuestion);

                DataSingletonHelper.getInstance().currentQuestionModel = (currentQuestionModel);
                DataSingletonHelper.getInstance().currentTaskQuestionModel = (taskQuestionModel);

                // Questions saved locally for this survey replace the parsed question list before
                // the survey activity reads the singleton.
                List<QuestionModel> lstQuestion = getTaskSavedOnLocal(taskQuestionModel.surveyid);

                DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel = lstQuestion;
                DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;
                DataSingletonHelper.getInstance().jump_list = currentQuestionModel.jump_list;

                return lstQuestion;
            }).subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        hideWaiting();
                        Intent intent = new Intent(this, SurveyQuestionActivity.class);
                        // With CLEAR_TOP and SINGLE_TOP together, an existing
                        // SurveyQuestionActivity in the task has the activities above it cleared
                        // and receives the intent instead of a new instance being created.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Bundle args = new Bundle();
                        args.putBoolean("isOpenSurveyOnline", true);
                        args.putString("request_id", request_id);
                        intent.putExtras(args);
                        startActivity(intent);
                    }, e -> {
                        // The error handler is not known to run on the main thread, so its UI
                        // calls are posted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideWaiting();
                                showDialogMessage(e.getMessage());
                            }
                        });
                    });
        }
    }

    public void openRouteSettingFragment(final String listStore, final String mapInfo) {
        Fragment fragment = RouteSettingFragment.newInstance(listStore, mapInfo);

        if (fragment.isAdded()) {
            return;
        }

        fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, "fragment_route_setting")
                .addToBackStack("fragment_route_setting")
                .commitAllowingStateLoss();

        strCurrentFragment = "fragment_route_setting";

    }

    public void openDetailRouteFragment(DataModel data, int dateIndicator) {
        Bundle args = new Bundle();
        args.putSerializable("dataModel", data);
        args.putInt("dateIndicator", dateIndicator);
        args.putBoolean("isRouteSetting", true);

        Fragment fragment = new StoreFragment();
        fragment.setArguments(args);


        // check fragment is added
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content,
                            fragment,
                            "fragment_store_detail")
                    .addToBackStack("fragment_store_detail")
                    .commitAllowingStateLoss();
        }

        strCurrentFragment = "fragment_store_detail";
        showDetailFragment(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void updateChatBadge(int number) {
        if (mBadgeView != null) {
            // Badge rule: 0 hides it, 1 to 99 shows the number, and 100 or more shows "99+". For
            // example, 150 becomes "99+".
            if (number == 0) {
                mBadgeView.setVisibility(View.GONE);
            } else {
                mBadgeView.setVisibility(View.VISIBLE);
                if (number < 100) {
                    mBadgeView.setText(String.valueOf(number));
                } else {
                    mBadgeView.setText("99+");
                }
            }
        }
    }

    @Override
    protected void restartChatFormTopPopUp(ChatContentModel model) {
        ChatActivity.startActivity(this, model.getChat_id(), model.getName(), model.getChat_type());
    }

    private void setButtonEmailResource(boolean isActive) {
        // This is posted to the UI thread so it can be called from background callbacks.
        runOnUiThread(() -> {
            if (isActive) {
                if (AppHelper.isUseBlue()) {
                    btnEmail.setBackgroundResource(R.drawable.ic_blue_history);
                } else {
                    btnEmail.setBackgroundResource(R.drawable.chat_icon_78);
                }
            } else {
                if (AppHelper.isUseBlue()) {
                    btnEmail.setBackgroundResource(R.drawable.ic_blue_history_inactive);
                } else {
                    btnEmail.setBackgroundResource(R.drawable.chat_icon_77);
                }
            }

        });
    }

    public List<OfflineModel> getLstOfflineModel() {
        return lstOfflineModel;
    }

    public void setLstOfflineModel(List<OfflineModel> lstOfflineModel) {
        this.lstOfflineModel = lstOfflineModel;
    }

    private void handleViewPagerAndBottomView() {
        TabRecordFragmentAdapter viewPagerAdapter = new TabRecordFragmentAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes the page indices 0 to 3 used by the navigation
        // switch below. Keep both in step.
        viewPagerAdapter.addFragment(new TaskListTabFragment(), "TaskListTabFragment");
        viewPagerAdapter.addFragment(new TimelineTabFragment(), "RecordFragment");
        viewPagerAdapter.addFragment(new FriendListTabFragment(), "FriendListTabFragment");
        viewPagerAdapter.addFragment(new StatisticChartFragment_v2(), "StatisticChartFragment_v2");
        setupViewPager(viewpager, viewPagerAdapter);
        navigation.setOnNavigationItemSelectedListener(item -> {
            // Every tab selection closes the detail container and pops one back-stack entry.
            showDetailFragment(false);
            switch (item.getItemId()) {
                case R.id.navigation_task:
                    viewpager.setCurrentItem(0);
                    showSwitchButton(true);
                    showMenuNoti();
                    break;
                case R.id.navigation_timeline:
                    viewpager.setCurrentItem(1);
                    showSwitchButton(false);
                    showMenuNoti();
                    break;
                case R.id.navigation_chat:
                    viewpager.setCurrentItem(2);
                    showSwitchButton(false);
                    showMenuNoti();
                    break;
                case R.id.navigation_performance:
                    viewpager.setCurrentItem(3);
                    showSwitchButton(false);
                    showMenuNoti();
                    break;
            }

            iv_back_icon.setVisibility(View.GONE);
            removeStoreFragment();
            return true;
        });

        // Selecting the task item programmatically runs the listener above, which shows page 0.
        navigation.setSelectedItemId(R.id.navigation_task);
        showHideWebView(false);
    }

    private void setupViewPager(ViewPager viewPager, TabRecordFragmentAdapter viewPagerAdapter) {
        viewPager.setAdapter(viewPagerAdapter);
        // A limit of count minus 1, here 3, keeps all four tab fragments alive when switching
        // tabs.
        viewPager.setOffscreenPageLimit(viewPagerAdapter.getCount() - 1);
    }

    /**
     * isOpen swaps the pager for the detail container. Closing also pops one back-stack entry.
     */
    private void showDetailFragment(boolean isOpen) {
        viewpager.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        container_fragment.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        rlContentMain.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        if (!isOpen) {
            if (fragmentManager != null) {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    Log.d(TAG, "showDetailFragment count " + " calledFrom: " + AppUtils.calledFrom());
                } else {
                    // popBackStack after the state has been saved throws IllegalStateException, so
                    // the pop is skipped then.
                    if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                        fragmentManager.popBackStack();
                    }
                }
            }
        }
    }

    private void getStoreOffline(final IComplete callback) {
        // Without stored coordinates, nothing is requested. The callback still completes so the
        // caller can stop waiting.
        if (!isLocationDetected()) {
            showDialogMessage(getString(R.string.please_enable_gps_to_download_the_store_list));
            if (callback != null) {
                callback.onCompleted();
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetStoreOffline", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, final String message) {
                runOnUiThread(() -> Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show());
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onSuccess(JSONObject result, String response) {
                AppUtils.updateProgressDialog(0, 10);
                saveStoreInformationToDatabase(result, callback);
            }
        });
    }

    private Boolean isLocationDetected() {
        // Both latitude and longitude must be non-empty strings in preferences.
        return !("").equals(AppHelper.sp.getString("current_latitude", "")) && !("").equals(AppHelper.sp.getString("current_longitude", ""));
    }

    private void saveStoreInformationToDatabase(JSONObject result, IComplete callback) {
        StatusInOutModel statusInOutModel = new Gson().fromJson(result.toString(), StatusInOutModel.class);
        if (statusInOutModel != null) {
            // Database writes run on the io thread. Tables are cleared first, then refilled. An
            // empty or absent list leaves its table empty.
            Observable.just(AppHelper.getAppDatabase())
                    .subscribeOn(Schedulers.io())
                    .subscribe(db -> {
                                deleteAllCheckInStore(db);
                                saveGeneralStatusInOutModel(db, statusInOutModel);
                                List<CheckInOptionModel> checkInOptions = statusInOutModel.checkInOptions;
                                if (checkInOptions != null && !checkInOptions.isEmpty()) {
                                    saveCheckInOptionModels(db, statusInOutModel.checkInOptions);
                                }
                                List<StoreModel> lstStores = statusInOutModel.lstStore;
                                if (lstStores != null && !lstStores.isEmpty()) {
                                    saveStoreModels(db, statusInOutModel.lstStore);
                                }

                                List<RetailChannel> retailChannel = statusInOutModel.retail_chanel;
                                if (retailChannel != null && !retailChannel.isEmpty()) {
                                    saveRetailChannel(db, statusInOutModel.retail_chanel);
                                }
                                if (callback != null) {
                                    callback.onCompleted();
                                }
                            }, throwable -> {
                                Timber.d("DATABASE ==> " + throwable.getMessage());
                                if (callback != null) {
                                    callback.onCompleted();
                                }
                            }
                    );
        } else {
            if (callback != null) {
                callback.onCompleted();
            }
        }
    }

    private void deleteAllCheckInStore(AppDatabase db) {
        db.statusInOutModelDao().deleteAll();
        db.checkInOptionDao().deleteAll();
        db.storeModelDao().deleteAll();
    }

    /**
     * The DAO takes a list, so the single model is wrapped in one.
     */
    private void saveGeneralStatusInOutModel(AppDatabase db, StatusInOutModel statusInOutModel) {
        List<StatusInOutModel> list = new ArrayList<>();
        list.add(statusInOutModel);
        db.statusInOutModelDao().insertAll(list);
    }

    private void saveCheckInOptionModels(AppDatabase db, List<CheckInOptionModel> checkInOptions) {
        db.checkInOptionDao().insertAll(checkInOptions);
    }

}
