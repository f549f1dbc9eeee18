package com.torraro.retail.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.anthonycr.grant.PermissionsManager;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.dialog.DescriptionDialog;
import com.torraro.retail.dialog.UploadProgressDialog;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.statisticChart.AttendantControlFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.IComplete;
import com.torraro.retail.interfaces.LocationUpdateListener;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomToggleView2State;
import com.torraro.retail.view.CustomViewPager;
import com.torraro.retail.viewmodel.MainViewModel;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.owner.torraro.R;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ActionSheet.ActionSheetListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any layout of this activity is inflated, so
        // vector drawables referenced from resources work in every view it shows.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public MainViewModel viewModel;

    @BindView(R.id.main_layout_pullHandler)
    LinearLayout topbar;

    @BindView(R.id.main_layout_content)
    FrameLayout content;

    @BindView(R.id.main_layout_ll_menu)
    LinearLayout ll_menu;

    @BindView(R.id.main_layout_iv_back_icon)
    ImageView iv_back_icon;

    @BindView(R.id.tv_num_of_noti)
    TextView tv_num_of_noti;

    @BindView(R.id.imgLogo)
    AppCompatImageView imgLogo;

    @BindView(R.id.rl_noti_bell)
    RelativeLayout rl_noti_bell;

    @BindView(R.id.rl_noti)
    RelativeLayout rlNoti;

    @BindView(R.id.rl_padder)
    RelativeLayout rl_padder;

    @BindView(R.id.mNavigation)
    BottomNavigationView navigation;

    @BindView(R.id.lnNavigation)
    LinearLayout lnNavigation;

    @BindView(R.id.mBadgeView)
    CustomTextView mBadgeView;

    @BindView(R.id.rlContentMain)
    RelativeLayout rlContentMain;

    @BindView(R.id.ctv_yes_no)
    CustomToggleView2State ctv_yes_no;

    @BindView(R.id.containerFragment)
    FrameLayout container_fragment;

    @BindView(R.id.viewpager)
    CustomViewPager viewpager;

    public GoogleApiClient mGoogleApiClient;
    private FragmentManager fragmentManager;
    private Intent locationUpdateServiceIntent;
    private LocationUpdateService locationUpdateService;
    private LocationUpdateListener locationUpdateListener;
    private LocationRequest mLocationRequest;

    private RelativeLayout rlEmail;
    private ImageView btnEmail;
    private Button btnRecord, btnChart, btnTask;
    //-------------------Notification----------------------------
    private long numOfNoti;
    private boolean isShowingGPSDisableAlert;
    private String strCurrentFragment = "";
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private Dialog mLostNetworkDialog;

    private DataDBHelper dbHelper;
    private int fragmentId;
    private boolean isFromEndActivity;
    private List<OfflineModel> lstOfflineModel;
    private List<SurveyIdRecordModel> surveyIdRecordModels;
    private PushModel pushModel;
    private String rd_id;
    private String recordId;
    private String request_id;
    private String selfiePhoto;
    private String storePhoto;
    private String surveyId;
    private UploadProgressDialog uploadProgressDialog;

    private IntentFilter mIntentFilterSync;
    private BroadcastReceiver receiverSync;
    private IntentFilter commentIntentFilter;
    private BroadcastReceiver commentReceiver;
    private IntentFilter userOrStoreFragmentChange;
    private BroadcastReceiver userOrStoreFragmentChangeReceiver;
    private IntentFilter userPerformanceIntentFilter;
    private BroadcastReceiver userPerformanceReceiver;

    InstallStateUpdatedListener installStateUpdatedListener;
    DescriptionDialog descriptionDialog = null;

    private Boolean isFirstTime = false;
    private Boolean isFromChatActivity = false;
    private String recordDetailId = "0";
    private final Uri mCapturedImageURI = null;
    private int backCount = 0;
    private Boolean isBackground = false;
    private final int REQUEST_UPDATE_APP = 112;

    private final android.location.LocationListener listener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "Google Location Changed");
            // Every fix is stamped with 100 m accuracy before it is passed on, so the listener and
            // AppHelper never see the provider's own accuracy value.
            location.setAccuracy(100.0F);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            if (locationUpdateListener != null) {
                locationUpdateListener.onUpdateSuccess(location);
            }
            AppHelper.setCurrentLocation(location);
            Log.e(TAG, "latitude: " + latitude);
            Log.e(TAG, "longitude: " + longitude);
            // The mock check runs after the location has already been delivered and stored, so a
            // mocked fix is still used and is only reported.
            if (AppUtils.isMockLocationOn(location, MainActivity.this)) {
                Log.e(TAG, "Fake GPS");
                AnalyticsTrackers.sendGAEvent("Fake GPS",
                        "onLocationChanged v2: " + location.getLongitude() + " , " + location.getLatitude(),
                        "Email: " + AppHelper.sp.getString("email", "") + ", deviceId: "
                                + AppHelper.sp.getString("key_device_id", ""));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.w(TAG, "onProviderDisabled: " + provider);
            AnalyticsTrackers.sendGAEvent("Disabled GPS", "Time: " + new Date().getTime(),
                    "Email: " + AppHelper.sp.getString("email", ""));
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    public MainActivity() {
    }

    @Override
    protected void onPostResume() {
        // The current-activity marker is set before the superclass finishes resuming.
        DataSingletonHelper.getInstance().currentActivity = "main_activity";
        super.onPostResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A client is built on every start and disconnected in onStop, so each visible period has
        // its own connection.
        buildGoogleApiClient();

        if (mGoogleApiClient != null) {
            AppUtils.connectGoogleApiClient(mGoogleApiClient);
        }

        // Location updates start only when permission is already held; without it the event is
        // only logged, and nothing here asks for permission.
        if (PermissionUtil.checkAccessLocationPermissionGranted(this)) {
            startLocationUpdates(false);
        } else {
            AnalyticsTrackers.sendGAEvent("Do not have GPS permission", "Time: " + new Date().getTime(),
                    "Email: " + AppHelper.sp.getString("email", ""));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting the percent here means the next download dialog in downloadButtonClicked
        // starts from 0 instead of a stale value.
        DataSingletonHelper.getInstance().currentDownloadPercent = 0;
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The service is stopped only when both the intent and the service reference exist.
        if (locationUpdateServiceIntent != null && locationUpdateService != null) {
            locationUpdateService.stopService(this, locationUpdateServiceIntent);
        }
        // The instance state may already be saved at this point, so a normal dismiss could throw.
        if (uploadProgressDialog != null)
            uploadProgressDialog.dismissAllowingStateLoss();
        unregisterReceiver();
        AppUtils.dismissProgressDialog(this, false, false);
        if (mLostNetworkDialog != null && mLostNetworkDialog.isShowing()) {
            mLostNetworkDialog.dismiss();
        }
        super.onDestroy();
        // The update listener is removed even after super.onDestroy, so no install-state callback
        // reaches a destroyed activity.
        if (appUpdateManager != null && installStateUpdatedListener != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    AppUpdateManager appUpdateManager;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are forwarded so pending PermissionsManager requests get their callbacks.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Show or hide action bar
     */
    private void showHideActionBar(boolean isShowActionBar) {
        if (isShowActionBar) {
            topbar.setVisibility(View.VISIBLE);
        } else {
            topbar.setVisibility(View.GONE);
        }
    }

    /**
     * Get firebase InstanceId and call api /UpdateDeviceId
     */
    private void updateGCMId() {
        // Runs only when online; a failed token task returns silently and nothing here retries it.
        if (AppHelper.isOnline()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        AppHelper.sp.edit().putString("registration_id", token).apply();
                        if (!AppHelper.sp.getString("isGCMUpdated", "0").equals("1") ||
                                !AppHelper.sp.getString("registration_id", "").equals(token)) {
                            Map<String, String> param = new HashMap<>();
                            param.put("devicetype", "1");
                            param.put("deviceid", AppHelper.sp.getString("registration_id", ""));
                            HttpRetrofitClientBase.getInstance().executePost("/retail/UpdateDeviceId", param, new BaseObserver<String>(false) {
                                @Override
                                public void onSuccess(JSONObject objResult, String result) {
                                    // The flag is set only when the server answers result "1"; any
                                    // other reply or a failure leaves it unset, so a later call
                                    // sends the id again.
                                    if (objResult.has("result") && "1".equals(objResult.optString("result"))) {
                                        AppHelper.sp.edit().putString("isGCMUpdated", "1").apply();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String msgError) {
                                    error.printStackTrace();
                                }
                            });
                        }
                    });
        }
    }

    private String brief;

    private void startSurveyActivityFromPush(Bundle bundle, String delivery_type, String surveyid) {
        if (!TextUtils.isEmpty(delivery_type)) {
            // A model is created when none exists, so the "5" case can write surveyid without a
            // null check.
            if (DataSingletonHelper.getInstance().taskModel == null) {
                DataSingletonHelper.getInstance().taskModel = new TaskModel();
            }
            // Delivery types "9", "6"/"7" and "5" open their own activities; any other value, like
            // an empty one, opens a survey.
            switch (delivery_type) {
                case "9":
                    Intent intent = new Intent(MainActivity.this, ElearningActivity.class);
                    if (DataSingletonHelper.getInstance().taskModel != null)
                        bundle.putSerializable("task_model", DataSingletonHelper.getInstance().taskModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case "6":
                case "7":
                    Intent intent2 = new Intent(MainActivity.this, PupScanActivity.class);
                    if (DataSingletonHelper.getInstance().taskModel != null) {
                        DataSingletonHelper.getInstance().taskModel.surveyid = surveyid;
                        bundle.putSerializable("task_model", DataSingletonHelper.getInstance().taskModel);
                    }
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                    break;
                case "5":
                    Intent intent3 = new Intent(MainActivity.this, PupReceiptActivity.class);
                    // Unlike the other cases, the incoming bundle is not forwarded; only the
                    // survey id and type go as extras.
                    DataSingletonHelper.getInstance().taskModel.surveyid = surveyid;
                    DataSingletonHelper.getInstance().taskModel.delivery_type = delivery_type;
                    intent3.putExtra("survey_id", surveyid);
                    intent3.putExtra("type", delivery_type);
                    startActivity(intent3);
                    break;
                default:
                    // A store counts as selected only when the saved id is non-blank and not "0";
                    // otherwise the survey is opened as a task without a store.
                    if (AppHelper.sp.getString("curStoreLocationId", "").trim().length() > 0 &&
                            !AppHelper.sp.getString("curStoreLocationId", "").equals("0")) {
                        bundle.putString("surveyid", surveyid);
                        bundle.putString("storelocationid", AppHelper.sp.getString("curStoreLocationId", ""));
                        bundle.putString("record_id", AppHelper.sp.getString("record_id", ""));
                        openSurvey(bundle);
                    } else {
                        bundle.putBoolean("is_task_without_store", true);
                        bundle.putString("surveyid", surveyid);
                        openSurvey(bundle);
                    }
                    break;
            }
        } else {
            if (AppHelper.sp.getString("curStoreLocationId", "").trim().length() > 0 &&
                    !AppHelper.sp.getString("curStoreLocationId", "").equals("0")) {
                bundle.putString("surveyid", surveyid);
                bundle.putString("storelocationid", AppHelper.sp.getString("curStoreLocationId", ""));
                bundle.putString("record_id", AppHelper.sp.getString("record_id", ""));
                openSurvey(bundle);
            } else {
                bundle.putBoolean("is_task_without_store", true);
                bundle.putString("surveyid", surveyid);
                openSurvey(bundle);
            }
        }
    }

    private void startElearningActivity() {
        // startActivity returns at once, so the content is visible again as soon as the new
        // activity is requested.
        rlContentMain.setVisibility(View.GONE);
        Intent intent = new Intent(MainActivity.this, ElearningActivity.class);
        Bundle bundle = new Bundle();
        TaskModel taskModel = new TaskModel();
        taskModel.surveyid = surveyId;
        bundle.putSerializable("task_model", taskModel);
        DataSingletonHelper.getInstance().taskModel = taskModel;
        // The push flag is left true in the shared singleton; nothing here clears it.
        DataSingletonHelper.getInstance().isFromPush = true;
        intent.putExtras(bundle);
        startActivity(intent);
        rlContentMain.setVisibility(View.VISIBLE);
    }

    private void setUpDisplaySize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Size in pixels for the current orientation, stored for views that scale to the screen.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        DataSingletonHelper.getInstance().setViewWithScreen(width);
        DataSingletonHelper.getInstance().setViewHeightScreen(height);
    }

    private boolean isAttendanceControlNoti = false;
    private boolean isOpenAttendanceControlFromManager = false;
    private boolean isTaskWithoutStore = false;

    // Change header of attendance control based on is openning Attendance Control or not
    private void changeBackIconOnTheTopAttendanceControl() {
        // The static flag on the fragment decides the header, so it must be current before this is
        // called.
        if (AttendantControlFragment.isOpeningAttendControl) {
            hideMenuNoti();
            iv_back_icon.setOnClickListener(view -> onBackPressedOnPerformance());
        } else {
            showMenuNoti();
        }
    }

    private void changeBackIconOnTheTop() {
        // The back icon hides the menu; tapping it restores the menu and broadcasts
        // onPerformanceTabClicked.
        if (fragmentId == 1) {
            iv_back_icon.setVisibility(View.VISIBLE);
            showNotificationInfo(false, null);
            ll_menu.setVisibility(View.INVISIBLE);
            iv_back_icon.setOnClickListener(view -> {
                iv_back_icon.setVisibility(View.GONE);
                ll_menu.setVisibility(View.VISIBLE);
                sendBroadcast(new Intent("onPerformanceTabClicked"));
            });
        } else {
            if (DataSingletonHelper.getInstance().isUserOrStoreFragment) {
                iv_back_icon.setVisibility(View.VISIBLE);
                showNotificationInfo(false, null);
                ll_menu.setVisibility(View.INVISIBLE);
                iv_back_icon.setOnClickListener(view -> {
                    // Only pops while more than one entry exists, so the first fragment is never
                    // removed; at the root it switches to the record tab and brings the badge
                    // back.
                    if (fragmentManager.getBackStackEntryCount() > 1) {
                        fragmentManager.popBackStack();
                    } else {
                        footerClick(R.id.rlRecord, null);
                        // The badge is shown only for a positive count; zero leaves it hidden.
                        if (numOfNoti > 0)
                            showNotificationInfo(true, String.valueOf(numOfNoti));
                    }
                });
            } else {
                showMenuNoti();
            }
        }
    }

    private void hideMenuNoti() {
        iv_back_icon.setVisibility(View.VISIBLE);
        showNotificationInfo(false, null);
        ll_menu.setVisibility(View.INVISIBLE);
        showSwitchButton(false);
        // Back on the header acts like the system back button.
        iv_back_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showMenuNoti() {
        iv_back_icon.setVisibility(View.GONE);
        if (numOfNoti > 0)
            showNotificationInfo(true, String.valueOf(numOfNoti));
        ll_menu.setVisibility(View.VISIBLE);
    }

    private String surveyIdOfTasKDetail;

    @SuppressLint("StringFormatInvalid")
    private void setUpSyncRecordServiceReceiver() {
        // Only the filter and receiver are built here; they receive nothing until registered.
        mIntentFilterSync = new IntentFilter("syncdone");
        receiverSync = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Also checks the action, because an explicit intent can reach the receiver
                // without passing the filter.
                if (intent != null && "syncdone".equals(intent.getAction())) {
                    // Each part is empty when its count is 0. With 2 image errors and no others,
                    // msg holds only the photos text. The error message is added on its own line
                    // only when it is non-empty.
                    String strAudios = intent.getIntExtra("COUNT_AUDIOS_ERROR", 0) == 0 ? ""
                            : MainActivity.this.getString(R.string.key_audios, intent.getIntExtra("COUNT_AUDIOS_ERROR", 0));
                    String strPhotos = intent.getIntExtra("COUNT_IMAGES_ERROR", 0) == 0 ? ""
                            : MainActivity.this.getString(R.string.key_photos, intent.getIntExtra("COUNT_IMAGES_ERROR", 0));
                    String strTasks = intent.getIntExtra("COUNT_OFFLINE_RECORD_ERROR", 0) == 0 ? ""
                            : MainActivity.this.getString(R.string.key_tasks, intent.getIntExtra("COUNT_OFFLINE_RECORD_ERROR", 0));
                    String strCheckins = intent.getIntExtra("COUNT_NOT_FOUND_STORE_ERROR", 0) == 0 ? ""
                            : MainActivity.this.getString(R.string.key_checkins, intent.getIntExtra("COUNT_NOT_FOUND_STORE_ERROR", 0));
                    String errorMessag = intent.getStringExtra("ERROR_MESSAGE");
                    String msg = strPhotos + strAudios + strTasks + strCheckins + ((errorMessag != null && !errorMessag.isEmpty()) ? ("\n" + errorMessag) : "");
                    // The dialog is closed first; then the offline flag is cleared and listeners
                    // are told to reload the task list.
                    dismissProgressDialog(true, msg);
                    SurveyQuestionSingleton.getInstance().setOfflineTask(false);
                    EventBus.getDefault().post(new DataUpdateEvent());
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
                    EventBus.getDefault().post(messageEvent);
                }
            }
        };
    }

    /**
     * Download data:
     * - default questions
     * - route store settings or store mapping, depending on GPS setting
     * - store offline
     * - assigned tasks
     */
    public void downloadButtonClicked() {
        // The dialog opens at the last stored percent and moves to 10 once the default-questions
        // request has been made.
        AppUtils.showProgressDialog(this, getString(R.string.key_downloading), DataSingletonHelper.getInstance().currentDownloadPercent);
        AppHelper.getDefaultQuestion(MainActivity.this);
        AppUtils.updateProgressDialog(0, 10);

        // The preference defaults to "1", so route settings are fetched unless GPS is explicitly
        // turned off.
        if ("1".equals(AppHelper.sp.getString("enable_gps", "1"))) {
            AppHelper.getRouteSettingStore(this);
        } else {
            AppHelper.getStoreMappingByUser(this);
        }
        // Offline stores are fetched only when offline store selection is allowed and GPS is
        // enabled; otherwise assigned tasks load at once, without the step to 20.
        if (AppHelper.allowSelectStoreOffline() && enableGPS()) {
            getStoreOffline(new IComplete() {

                @Override
                public void onCompleted() {
                    AppUtils.updateProgressDialog(0, 20);
                    getGetListAssignSurvey();
                }
            });
        } else {
            getGetListAssignSurvey();
        }
    }


}
