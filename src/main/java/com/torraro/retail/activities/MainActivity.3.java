package com.torraro.retail.activities;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.CreateRecordFragment;
import com.torraro.retail.fragment.statisticChart.AttendantControlFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.TodayActionDataModel;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomViewPager;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ActionSheet.ActionSheetListener {

    private static final String TAG;

    @BindView(R.id.navigation)
    BottomNavigationView navigation;


    @BindView(R.id.content)
    FrameLayout content;


    @BindView(R.id.viewpager)
    CustomViewPager viewpager;

    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;

    @BindView(R.id.rlContentMain)
    RelativeLayout rlContentMain;

    @BindView(R.id.iv_back_icon)
    ImageView iv_back_icon;

    /**
     * Either 0 or 1; 1 means one back press is already pending for exit.
     */
    private int backCount;
    private FragmentManager fragmentManager;
    private Intent locationUpdateServiceIntent;
    private String surveyId, recordId, rd_id, recordDetailId, request_id;
    private boolean isTaskWithoutStore, isFromEndActivity, isOpenAttendanceControlFromManager;
    private Button btnRecord, btnTask, btnChart;
    /**
     * Holds the tag of the detail screen on top. "" or null means none, so back asks to exit.
     */
    private String strCurrentFragment = "";
    private LocationUpdateService locationUpdateService;
    private Boolean isFromChatActivity, isBackground;
    private boolean isShowingGPSDisableAlert;
    /**
     * Value 1 makes the next back press restore the menu; onBackPressed then sets -1.
     */
    private int fragmentId;
    /**
     * The badge is shown only when this is above 0.
     */
    private long numOfNoti;

    private void showDialogPermission() {
        DialogUtils.showAlertDialog(this,
                getString(R.string.location_permission_confirmation),
                (dialog, which) -> {
                    onPermissionDialogConfirmed(dialog, which);
                },
                (dialog, which) -> {
                    dialog.dismiss();
                }, false);
    }

    /**
     * Settings opens only if permission is still missing. The flags keep the settings screen out
     * of this task's history and recents. A failure to start it is only logged.
     */
    private void onPermissionDialogConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!PermissionUtil.checkAccessLocationPermissionGranted(this)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void createCreateRecordFragment(Boolean isEdit, Boolean isItemOnTaskList, String surveyId, String customerInfoSurveyId) {

        // Either fine or coarse location is enough. The dialog appears only when both are denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showDialogPermission();
            return;
        }

        // "checkin_feature" counts as enabled unless a value other than "1" is stored.
        if (!AppHelper.sp.getString("checkin_feature", "1").equals("1")) {
            customToast(this, getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
            return;
        }
        // With GPS tracking off, this returns before the GPS check, so the without-GPS screen
        // opens with no arguments.
        if (!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
            createCreateRecordWithoutGPSFragment(null);
            return;
        }

        if (!checkGPSEnable()) {
            return;
        }
        btnTask.setBackgroundResource(R.drawable.task_inactive);
        setButtonEmailResource(false);
        btnRecord.setBackgroundResource(R.drawable.record_active);
        btnChart.setBackgroundResource(R.drawable.chart_inactive);
        if (AppHelper.isOnline()) {
            setTitle(R.string.key_checkin);
        } else {
            setTitle(R.string.txt_checkin_offline);
        }
        if (!isFinishing()) {
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("isEdit", isEdit);
            mBundle.putBoolean("isItemOnTaskList", isItemOnTaskList);
            mBundle.putString("surveyIdFromTaskList", surveyId);
            mBundle.putString("customerInfoSurveyId", customerInfoSurveyId);
            showSwitchButton(false);
            if (!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                createCreateRecordWithoutGPSFragment(mBundle);
                return;
            } else {
                // A new record uses detail id "0"; editing passes the current recordDetailId.
                if (isEdit) {
                    mBundle.putString("recordDetailId", recordDetailId);
                } else {
                    mBundle.putString("recordDetailId", "0");
                }
                // The first open adds the fragment to the back stack. Reopening only replaces it,
                // so these paths leave at most one "fragment_create_record" entry.
                // commitAllowingStateLoss avoids a throw after the state is saved, but the change
                // can then be lost when the activity is restored.
                Fragment fragment = (CreateRecordFragment) fragmentManager.findFragmentByTag("fragment_create_record");
                navigation.setSelectedItemId(R.id.navigation_timeline);
                if (fragment == null) {
                    fragment = new CreateRecordFragment();
                    fragment.setArguments(mBundle);
                    try {
                        fragmentManager.beginTransaction().replace(R.id.chat_fragment_container,
                                fragment, "fragment_create_record").addToBackStack(
                                "fragment_create_record").commitAllowingStateLoss();
                    } catch (Exception e) {
                    }
                } else {
                    // Arguments are updated in place because Fragment rejects setArguments once
                    // its state is saved. If the reused fragment has no arguments bundle, the new
                    // values are dropped.
                    if (fragment.getArguments() != null) {
                        fragment.getArguments().clear();
                        fragment.getArguments().putAll(mBundle);
                    }
                    try {
                        fragmentManager.beginTransaction().replace(R.id.chat_fragment_container,
                                fragment, "fragment_create_record").commitAllowingStateLoss();
                    } catch (Exception e) {
                    }
                }
                // onBackPressed uses this tag to decide where back goes.
                strCurrentFragment = "fragment_create_record";
                showDetailFragment(true);
            }
        }
    }

    /**
     * Unlike createCreateRecordFragment, this skips the permission and GPS checks. offlineModel
     * must be non-null.
     */
    public void editCreateRecordOffline(OfflineModel offlineModel) {
        if (!AppHelper.sp.getString("checkin_feature", "1").equals("1")) {
            customToast(this, getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
            return;
        }
        btnTask.setBackgroundResource(R.drawable.task_inactive);
        setButtonEmailResource(false);
        btnRecord.setBackgroundResource(R.drawable.record_active);
        btnChart.setBackgroundResource(R.drawable.chart_inactive);
        if (AppHelper.isOnline()) {
            setTitle(R.string.key_checkin);
        } else {
            setTitle(R.string.txt_checkin_offline);
        }
        if (!isFinishing()) {
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("isEditRecordOffline", true);
            mBundle.putBoolean("isEdit", true);
            mBundle.putString("offlineRecordId", offlineModel.id);
            mBundle.putBoolean("isCheckedOut", offlineModel.isCheckedOut);
            // Store details are passed only when the offline record has a store location.
            if (offlineModel.storelocationid != null) {
                TodayActionDataModel dataModel = new TodayActionDataModel();
                dataModel.storelocationid = offlineModel.storelocationid;
                dataModel.latitude = offlineModel.latitude;
                dataModel.longitude = offlineModel.longitude;
                dataModel.storename = offlineModel.store_name;
                dataModel.address = offlineModel.store_address;
                dataModel.email = offlineModel.email;
                dataModel.telephone = offlineModel.telephone;
                dataModel.contact_person = offlineModel.contact_person;
                mBundle.putSerializable("todayActionDataModel", dataModel);
            }
            Fragment fragment = (CreateRecordFragment) fragmentManager.findFragmentByTag("fragment_create_record");
            if (fragment == null) {
                fragment = new CreateRecordFragment();
                fragment.setArguments(mBundle);
                try {
                    fragmentManager.beginTransaction().replace(R.id.chat_fragment_container,
                            fragment, "fragment_create_record").addToBackStack(
                            "fragment_create_record").commitAllowingStateLoss();
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e);
                }
            } else {
                if (fragment.getArguments() != null) {
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(mBundle);
                }
                try {
                    fragmentManager.beginTransaction().replace(R.id.chat_fragment_container,
                            fragment, "fragment_create_record").commitAllowingStateLoss();
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e);
                }
            }
            strCurrentFragment = "fragment_create_record";
            showDetailFragment(true);
        }
    }

    /**
     * The fields are set before the asynchronous load and read when it completes. A second call in
     * between overwrites them. A null bundle is ignored.
     */
    public void openSurvey(Bundle bundle) {
        if (bundle != null) {
            isTaskWithoutStore = bundle.getBoolean("is_task_without_store", false);
            surveyId = bundle.getString("surveyid");
            recordId = bundle.getString("record_id");
            rd_id = bundle.getString("rd_id");
            request_id = bundle.getString("request_id");
            boolean deleteLocalData = bundle.getBoolean("delete_local_data");
            String storeLocationId = bundle.getString("storelocationid");
            // A missing "delete_local_data" reads as false, so the saved-task load runs.
            if (deleteLocalData) {
                AppHelper.dbHelper.deleteQuestion(surveyId);
                continueOpenSurvey(storeLocationId);
            } else {
                // RxJava 2 does not allow a null result from fromCallable. If getTaskSavedOnLocal
                // returns null, the error path runs and the message dialog is shown. The loaded
                // list is not passed on; continueOpenSurvey decides only from the database.
                Observable.fromCallable(() -> loadSavedTasks())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> onSavedTasksLoaded(storeLocationId, list),
                                e -> onSavedTasksError(e));
            }
        }
    }

    private List loadSavedTasks() throws Exception {
        showWaiting();
        List questionModelList = getTaskSavedOnLocal(surveyId);
        return questionModelList;
    }

    private void onSavedTasksLoaded(String storeLocationId, List questionModelList) throws Exception {
        hideWaiting();
        continueOpenSurvey(storeLocationId);
    }

    private void onSavedTasksError(Throwable throwable) throws Exception {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogMessage(throwable.getMessage());
            }
        });
    }

    private void continueOpenSurvey(String storeLocationId) {
        // A survey stored locally asks whether to continue or start over. Otherwise it opens
        // directly.
        if (getDBHelper().isSurveyExist(surveyId)) {
            DialogUtils.showAlertDialog(this, getString(R.string.key_msg_do_task),
                    getString(R.string.key_continue), getString(R.string.key_new_one),
                    (dialog, which) -> onContinueSurvey(storeLocationId, dialog, which),
                    (dialog, which) -> onNewSurvey(storeLocationId, dialog, which), false);
        } else {
            openSelectedSurvey(storeLocationId, false);
        }
    }

    private void onContinueSurvey(String storeLocationId, DialogInterface dialog, int which) {
        openSelectedSurvey(storeLocationId, false);
    }

    /**
     * Saved answers and the record link are deleted while surveyId and recordId are still set.
     * Only then does openSelectedSurvey use and clear them.
     */
    private void onNewSurvey(String storeLocationId, DialogInterface dialog, int which) {
        AppHelper.dbHelper.deleteQuestion(surveyId);
        AppHelper.dbHelper.deleteSurveyIdRecord(recordId);
        DataSingletonHelper.getInstance().jump_list = null;
        openSelectedSurvey(storeLocationId, false);
    }

    /**
     * Unlike openSurvey, this loads saved tasks on the calling thread and skips the continue/new
     * dialog. It always opens in timeline mode.
     */
    public void openSurveyFromTimeLine(Bundle bundle) {
        if (bundle != null) {
            isTaskWithoutStore = bundle.getBoolean("is_task_without_store", false);
            surveyId = bundle.getString("surveyid");
            recordId = bundle.getString("record_id");
            rd_id = bundle.getString("rd_id");
            request_id = bundle.getString("request_id");
            boolean deleteLocalData = bundle.getBoolean("delete_local_data");
            String storeLocationId = bundle.getString("storelocationid");
            SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(false);
            if(deleteLocalData) {
                AppHelper.dbHelper.deleteQuestion(surveyId);
            } else {
                getTaskSavedOnLocal(surveyId);
            }
            openSelectedSurvey(storeLocationId, true);
        }
    }

    /**
     * The survey fields are copied into the singleton before resetData clears them. Anything that
     * needs recordId, rd_id or surveyId after getTaskDetail has to read them from the singleton.
     */
    private void openSelectedSurvey(String storeLocationId, boolean isTimeline) {
        DataSingletonHelper.getInstance().recordId = recordId;
        DataSingletonHelper.getInstance().rd_id = rd_id;
        DataSingletonHelper.getInstance().storeLocationId = storeLocationId;
        DataSingletonHelper.getInstance().currentSurveyId = surveyId;
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyId);
        if (!TextUtils.isEmpty(storeLocationId))
            params.put("storelocationid", storeLocationId);
        // An empty record id falls back to the stored "record_id", or "0" if none is stored.
        if (recordId != null && !recordId.equals(""))
            params.put("record_id", recordId);
        else
            params.put("record_id", AppHelper.sp.getString("record_id", "0"));
        // rd_id is stored only when non-empty; otherwise the previously stored value stays.
        if (rd_id != null && !rd_id.equals("")) {
            params.put("rd_id", rd_id);
            AppHelper.sp.edit().putString("rd_id", rd_id).apply();
        }
        if (!TextUtils.isEmpty(AppHelper.sp.getString("client_time", "")))
            params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));
        params.put("panelistid", AppHelper.sp.getString("userid", "0"));
        if (request_id != null && !request_id.equals(""))
            params.put("request_id", request_id);
        // Tasks without a store send the last stored coordinates, "0" when none were saved.
        if (isTaskWithoutStore) {
            params.put("location_tracking", "1");
            params.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
            params.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
        }
        getTaskDetail(params, isTimeline);
        resetData();
    }

    private void resetData() {
        surveyId = null;
        recordId = null;
        rd_id = null;
        isTaskWithoutStore = false;
        request_id = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowingGPSDisableAlert = false;
        PreferenceHelper.getInstance(this).setChatScreen(false);
        isFromEndActivity = AppHelper.sp.getBoolean("isFromEndActivity", false);
        // If the user is back from the end screen after a check-in task with auto checkout on and
        // a check-in active, the flags are cleared without switching tabs. isAutoChekout counts as
        // on when unset.
        if (isFromEndActivity && AppHelper.sp.getBoolean("isTaskAfterCheckin", false)
                && AppHelper.sp.getInt("isAutoChekout", 1) == 1
                && (AppHelper.sp.getBoolean("is_checkin", false) || AppHelper.sp.getBoolean("isCheckinOffline", false))) {
            AppHelper.sp.edit().putBoolean("isFromEndActivity", false).putBoolean("isTaskAfterCheckin", false).apply();
            isFromEndActivity = false;
        } else if (isFromEndActivity || DataSingletonHelper.getInstance().CUSTOMER_SUPPORT_CHAT_ACTIVITY) {
            footerClick(R.id.rlTask, null);
            AppHelper.sp.edit().putBoolean("isFromEndActivity", false).apply();
            isFromEndActivity = false;
            DataSingletonHelper.getInstance().CUSTOMER_SUPPORT_CHAT_ACTIVITY = false;
        }
        isBackground = false;
        // isFromChatActivity must be non-null here, because unboxing a null Boolean throws
        // NullPointerException.
        if (isFromChatActivity) {
            isFromChatActivity = false;
            footerClick(R.id.rlEmail, null);
        }
    }

    /**
     * Starts only when the service object exists and GPS tracking is enabled.
     */
    public void startLocationUpdateService() {
        if (locationUpdateService != null) {
            if (AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                locationUpdateService.startService(this, locationUpdateServiceIntent);
            }
        }
    }

    /**
     * Returns the count from before the pop, and popBackStack runs asynchronously. A result of 1
     * means the last entry is being removed. A result of 0 means the default back handling ran
     * instead, which can finish the activity.
     */
    private int onBackStackFragments() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Log.d(TAG, "onBackStackFragments: " + backStackEntryCount);
        if (backStackEntryCount != 0) {
            getSupportFragmentManager().popBackStack();
            handleHideAndShowSelectStore(false);
        } else {
            super.onBackPressed();
        }
        return backStackEntryCount;
    }

    /**
     * true shows the full-screen content and hides the action bar; false restores the main layout.
     */
    private void handleHideAndShowSelectStore(boolean isSelectStoreFragment) {
        showHideActionBar(!isSelectStoreFragment);
        if(!isSelectStoreFragment) {
            showMenuNoti();
            content.setVisibility(View.GONE);
            rlContentMain.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            rlContentMain.setVisibility(View.GONE);
        }
    }

    private void onBackPressedOnPerformance() {
        if (isOpenAttendanceControlFromManager) {
            isOpenAttendanceControlFromManager = false;
            footerClick(R.id.rlChart, null);
            //show notification
            if (numOfNoti > 0) {
                showNotificationInfo(true, String.valueOf(numOfNoti));
            }
            showMenuNoti();
        } else {
            // While the calendar is not showing, the fragment handles back through the broadcast
            // and the tab stays.
            if (AttendantControlFragment.isNotShowingCalendar) {
                sendBroadcast(new Intent("attendantControlBackClicked"));
                return;
            }
            AttendantControlFragment.isBackClicked = true;
            footerClick(R.id.rlChart, null);
            //show notification
            if (numOfNoti > 0) {
                showNotificationInfo(true, String.valueOf(numOfNoti));
            }

            // Only user level "2" gets the normal-user info view and the performance tab refresh.
            if (!AppHelper.sp.getString("user_level", "").equals("2")) {
                DataSingletonHelper.getInstance().isShowNormalUserInfo = false;
                showMenuNoti();
            } else {
                DataSingletonHelper.getInstance().isShowNormalUserInfo = true;
                // The listener does nothing, so taps on the back icon are ignored in this state.
                iv_back_icon.setOnClickListener((v) -> {
                });
                showMenuNoti();
                sendBroadcast(new Intent("onPerformanceTabClicked"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling goes in a fixed order. The checks are performance tab (fragmentId 1), then
        // the user/store flag, then attendance control, then the current detail fragment, and
        // finally the two-press exit.
        if (fragmentId == 1) {
            iv_back_icon.setVisibility(View.GONE);
            ll_menu.setVisibility(View.VISIBLE);
            sendBroadcast(new Intent("onPerformanceTabClicked"));
            fragmentId = -1;
            return;
        } else if(DataSingletonHelper.getInstance().isUserOrStoreFragment) {
            DataSingletonHelper.getInstance().isUserOrStoreFragment = false;
            footerClick(R.id.rlRecord, null);
            //show notification
            if (numOfNoti > 0) {
                showNotificationInfo(true, String.valueOf(numOfNoti));
            }
            return;
        } else if (AttendantControlFragment.isOpeningAttendControl) {
            onBackPressedOnPerformance();
            return;
        }
        if(strCurrentFragment != null) {
            Log.d(TAG, "onBackPressed: " + strCurrentFragment);
            switch (strCurrentFragment) {
                case "fragment_create_record":
                case "fragment_detail_by_date":
                    int backStackEntryCount = onBackStackFragments();
                    createRecordFragment();
                    // The popped entry was the last one, so the main pager is visible again. The
                    // switch button shows only on page 0.
                    if (backStackEntryCount == 1) {
                        showSwitchButton(viewpager.getCurrentItem() == 0);
                    }
                    return;
                case "fragment_store_detail":
                    backStackEntryCount = onBackStackFragments();
                    showDetailFragment(false);
                    if (backStackEntryCount == 1) {
                        showSwitchButton(viewpager.getCurrentItem() == 0);
                    }
                    return;
                case "fragment_map":
                    createCreateRecordFragment(false);
                    return;
                case "fragment_attendant_control":
                case "fragment_select_store":
                case "fragment_store":
                case "fragment_user":
                case "fragment_notification":
                case "fragment_create_record_without_gps":
                case "fragment_route_setting":
                    // These screens also clear isFromEndActivity, then share the back path of
                    // language and profile.
                    isFromEndActivity = false;
                    // fall through
                case "fragment_language":
                case "fragment_profile":
                    onBackStackFragments();
                    // With no current fragment, the next back press reaches the exit prompt.
                    strCurrentFragment = null;
                    showDetailFragment(false);
                    showSwitchButton(viewpager.getCurrentItem() == 0);
                    return;
                // The initial "" and any unlisted name fall through to the exit prompt.
                default:
                    break;
            }
        }

        // Require a second back press within two seconds to exit
        if (backCount == 0) {
            Toast.makeText(this, getResources().getString(R.string.txt_click_to_exit), Toast.LENGTH_SHORT).show();
            backCount = 1;
            // The handler posts to this thread's looper and resets the counter after 2000 ms. A
            // second press within that window finishes the activity.
            new Handler().postDelayed(this::resetBackCount, 2000);
        } else {
            finish();
        }
    }

    private void resetBackCount() {
        backCount = 0;
    }

}
