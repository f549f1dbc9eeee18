/*
 * onCreate reads the launching extras (push model, attendance flag, record job). It builds and
 * registers four broadcast receivers and starts the location sources, and then handleReceivePush
 * picks the first screen; runRecordJob places its screen over that one when another screen started
 * this one for a single job. Detail screens are swapped into chat_fragment_container by tag,
 * strCurrentFragment remembers the last one for onBackPressed, and showDetailFragment switches
 * between that container and the tab pager. Surveys go from openSurvey through openSelectedSurvey,
 * getTaskDetail and getTaskDetailSuccess to SurveyQuestionActivity, or through the offline
 * parsers, handing models over largely in DataSingletonHelper and SurveyQuestionSingleton. Offline
 * data goes up through showOnLineDialog, isAgree and showSyncDialog to SyncRecordService, whose
 * progress arrives as MessageEvents and whose end arrives as the syncdone broadcast.
 */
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
import com.torraro.retail.helpers.OfflineTaskDownloader;
import com.torraro.retail.helpers.TaskOpener;
import com.torraro.retail.interfaces.IComplete;
import com.torraro.retail.interfaces.LocationUpdateListener;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.qandmev2.fragment.SavedTaskFragment;
import com.torraro.retail.qandmev2.fragment.TaskListFragment;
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
import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;
import butterknife.OnClick;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.database.AppDatabase;
import com.torraro.retail.easyphotoupload.core.ImageCompressTask;
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener;
import com.torraro.retail.event.CheckToUploadFailedAudioEvent;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.event.ShowRandomCheckEvent;
import com.torraro.retail.fragment.chat.FriendListTabFragment;
import com.torraro.retail.fragment.commonMain.LanguageFragment;
import com.torraro.retail.fragment.commonMain.MenuFragment;
import com.torraro.retail.fragment.commonMain.ProfileFragment;
import com.torraro.retail.fragment.commonMain.SyncDialogFragment;
import com.torraro.retail.fragment.commonMain.UploadOffLineDataDialogFragment;
import com.torraro.retail.fragment.notification.NotificationDetailFragment;
import com.torraro.retail.fragment.notification.NotificationFragment;
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment;
import com.torraro.retail.fragment.record.CreateRecordFragment;
import com.torraro.retail.fragment.record.CreateRecordWithoutGPSFragment;
import com.torraro.retail.fragment.record.MapFragment;
import com.torraro.retail.fragment.record.RouteSettingFragment;
import com.torraro.retail.fragment.record.TimelineTabFragment;
import com.torraro.retail.fragment.selectStore.SelectStoreGroupFragment;
import com.torraro.retail.fragment.statisticChart.StatisticChartFragment_v2;
import com.torraro.retail.fragment.store.StoreFragment;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutFragment;
import com.torraro.retail.fragment.taskList.TaskListTabFragment;
import com.torraro.retail.fragment.user.UserFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.ElearningQuestionAnswerModel;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.RetailChannel;
import com.torraro.retail.models.SelectStoreGroupModel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskListOfflineModel.UrlimageModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.TodayActionDataModel;
import com.torraro.retail.models.noti.NotiDetailDataModel;
import com.torraro.retail.models.parser.NotificationList;
import com.torraro.retail.models.question.TaskListQuestionModel;
import com.torraro.retail.services.SyncRecordService;
import com.torraro.retail.services.UploadAudioService;
import com.torraro.retail.socket.io.ChatContentModel;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.DownloadOfflineUtil;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.LoadingWebViewDialog;
import com.torraro.retail.view.FreeTextQuestionView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import timber.log.Timber;

/**
 * Main screen. It hosts four tab fragments in a view pager behind the bottom navigation, reads push
 * extras on launch, swaps detail fragments into chat_fragment_container by tag, tracks the
 * notification badge count, prompts for offline data upload and sync, and downloads assigned
 * surveys and their media for offline use.
 */
public class MainActivity extends BaseActivity implements
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ActionSheet.ActionSheetListener,
        TaskListFragment.Host, SavedTaskFragment.Host {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The record job the consumer main screen (qandmev2.activities.MainQAndMeActivity) starts this
     * screen for, its arguments in the other extras: the record screens need this host. Back from
     * the job's screen returns there.
     */
    public static final String EXTRA_RECORD_JOB = "record_job";
    /**
     * runRecordJob matches each JOB_ value against the extra. JOB_SYNC also suppresses the upload
     * offer in onCreate. Any non-null job keeps the location service running in onDestroy and
     * skips the two-press exit in onBackPressed.
     */
    public static final String JOB_CHECK_IN = "check_in";
    public static final String JOB_CHECK_IN_AT_STORE = "check_in_at_store";
    public static final String JOB_EDIT_CHECK_IN_OFFLINE = "edit_check_in_offline";
    public static final String JOB_ROUTE = "route";
    public static final String JOB_CHECK_OUT = "check_out";
    public static final String JOB_SYNC = "sync";
    /**
     * Set from EXTRA_RECORD_JOB in onCreate and null for an ordinary launch; onDestroy and
     * onBackPressed branch on whether it is null.
     */
    private String recordJob;

    static {
        // Lets vector drawables be referenced from resources on platform versions without native
        // support. It runs once when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Assigned in initViewModel during onCreate and scoped to this activity, so it is null only
     * before that call.
     */
    public MainViewModel viewModel;

    /**
     * The action bar strip. It is shown or hidden only through showHideActionBar, usually by way
     * of showHideWebView.
     */
    @BindView(R.id.main_layout_pullHandler)
    LinearLayout topbar;

    @BindView(R.id.content)
    FrameLayout content;

    @BindView(R.id.ll_menu)
    LinearLayout ll_menu;

    @BindView(R.id.iv_back_icon)
    ImageView iv_back_icon;

    @BindView(R.id.tv_num_of_noti)
    TextView tv_num_of_noti;

    @BindView(R.id.img_logo)
    AppCompatImageView imgLogo;

    @BindView(R.id.rl_noti_bell)
    RelativeLayout rl_noti_bell;

    @BindView(R.id.rlNoti)
    RelativeLayout rlNoti;

    @BindView(R.id.rl_padder)
    RelativeLayout rl_padder;

    @BindView(R.id.navigation)
    BottomNavigationView navigation;

    @BindView(R.id.lnNavigation)
    LinearLayout lnNavigation;

    /**
     * The chat unread badge, driven only by updateChatBadge.
     */
    @BindView(R.id.mBadgeView)
    CustomTextView mBadgeView;

    @BindView(R.id.rlContentMain)
    RelativeLayout rlContentMain;

    /**
     * The online/offline toggle. showSwitchButton sets its visibility, and onCreate,
     * handleReceivePush and onNetworkChanged set its checked state.
     */
    @BindView(R.id.ctv_yes_no)
    CustomToggleView2State ctv_yes_no;

    /**
     * Detail container; showDetailFragment keeps it and the pager below in opposite visibility.
     */
    @BindView(R.id.container_fragment)
    FrameLayout container_fragment;

    @BindView(R.id.viewpager)
    CustomViewPager viewpager;

    /**
     * Rebuilt on every onStart by buildGoogleApiClient and disconnected in onStop.
     * onLocationChanged also disconnects it after the first fix when status_in_out is 1.
     */
    public GoogleApiClient mGoogleApiClient;
    private FragmentManager fragmentManager;
    private Intent locationUpdateServiceIntent;
    /**
     * A plain instance created in onCreate, used only to start and stop the service through
     * locationUpdateServiceIntent.
     */
    private LocationUpdateService locationUpdateService;
    /**
     * Optional callback. The fused listener, the platform listener and the last known fix from
     * improveGetLocation all notify it before storing the fix in AppHelper.
     */
    private LocationUpdateListener locationUpdateListener;
    /**
     * Created once by createLocationRequest and retuned on every later call, so the interval
     * reflects the latest foreground or background request.
     */
    private LocationRequest mLocationRequest;

    private RelativeLayout rlEmail;
    private ImageView btnEmail;
    private Button btnRecord, btnChart, btnTask;
    //-------------------Notification----------------------------
    /**
     * Unread notification count, taken from the singleton or from a comment push's total. The
     * badge is shown only when this is above 0.
     */
    private long numOfNoti;
    /**
     * Keeps at most one location prompt on screen at a time. It is cleared in onResume, on result
     * 919, by the alert's buttons and when the settings check cannot resolve.
     */
    private boolean isShowingGPSDisableAlert;
    /**
     * Tag of the last detail screen opened, which onBackPressed switches on. The back logic sets
     * it to null, and the tab listener leaves it unchanged.
     */
    private String strCurrentFragment = "";
    /**
     * Pending file-chooser callbacks, answered in onActivityResult for request codes 2 and 1 and
     * dropped after a single answer.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Kept so onNetworkChanged shows at most one lost-network popup and onDestroy can dismiss it.
     */
    private Dialog mLostNetworkDialog;

    private DataDBHelper dbHelper;
    /**
     * Set to 1 by the onUserPerformanceRequest broadcast and to 0 by a user/store change, and
     * reset to -1 by back. changeBackIconOnTheTop and onBackPressed only test for 1.
     */
    private int fragmentId;
    /**
     * Mirrors the isFromEndActivity preference and is refreshed in onResume and
     * createRecordFragment. While true, handleReceivePush skips the survey-from-push branch.
     */
    private boolean isFromEndActivity;
    /**
     * Check-ins saved offline. showOnLineDialog and showSyncDialog reload the list from the
     * database each time, and the getter and setter expose it.
     */
    private List<OfflineModel> lstOfflineModel;
    private List<SurveyIdRecordModel> surveyIdRecordModels;
    private PushModel pushModel;
    /**
     * rd_id, recordId, request_id and surveyId are survey-open parameters. openSurvey and
     * openSurveyFromTimeLine set them, openSelectedSurvey reads them, and resetData clears them
     * once the request is queued.
     */
    private String rd_id;
    private String recordId;
    private String request_id;
    /**
     * Local paths of the selfie and store photos being uploaded. Each is set before its upload
     * starts and nulled when the server answers with a URL.
     */
    private String selfiePhoto;
    private String storePhoto;
    private String surveyId;
    /**
     * Progress dialog for SyncRecordService. showDialog creates it, UPDATE_SYNC_OFFLINE_PROGRESS
     * updates it, and dismissal sets it back to null, so null means no upload progress is on
     * screen.
     */
    private UploadProgressDialog uploadProgressDialog;

    /**
     * Each filter/receiver pair is built in a setUp method and then registered in
     * registerReceiver; onCreate calls the setUp methods first, so the pairs exist when
     * registration runs.
     */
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

    /**
     * Becomes true after the first fused fix and is never reset, so the status_in_out disconnect
     * in onLocationChanged happens once per activity.
     */
    private Boolean isFirstTime = false;
    /**
     * Read from the launching intent in initData. onResume consumes it once to switch to the chat
     * cell.
     */
    private Boolean isFromChatActivity = false;
    /**
     * Holds "0" until createCreateRecordFragment(Boolean, String) stores an id. It is passed on to
     * the check-in fragment only in edit mode.
     */
    private String recordDetailId = "0";
    private final Uri mCapturedImageURI = null;
    /**
     * Stays 1 for two seconds after the first exit press; a second press in that window finishes
     * the screen.
     */
    private int backCount = 0;
    /**
     * Set to false in onResume and never set to true here. onConnected and the request interval
     * read it as the foreground case.
     */
    private Boolean isBackground = false;
    /**
     * Same value as the request code that startUpdateApp passes to startUpdateFlowForResult.
     */
    private final int REQUEST_UPDATE_APP = 112;

    /**
     * Platform LocationManager listener, registered by improveGetLocation and removed in
     * onDestroy. It runs alongside the fused client and feeds the same listener and AppHelper
     * store.
     */
    private final android.location.LocationListener listener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "Google Location Changed");
            // Overwrites the fix's reported accuracy with 100 metres before it is passed on, so
            // consumers see the same accuracy from this source whatever the provider measured.
            location.setAccuracy(100.0F);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            if (locationUpdateListener != null) {
                locationUpdateListener.onUpdateSuccess(location);
            }
            // Stores the fix app-wide so other screens can read the latest position without a
            // listener of their own.
            AppHelper.setCurrentLocation(location);
            Log.e(TAG, "latitude: " + latitude);
            Log.e(TAG, "longitude: " + longitude);
            // A mock fix is still stored and passed on above; it is only reported to analytics
            // with the user's email and device id.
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
            // Each time a provider is turned off, the event is reported with the current time in
            // milliseconds.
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
        // Marks this screen as the current one in the shared singleton on every resume.
        DataSingletonHelper.getInstance().currentActivity = "main_activity";
        super.onPostResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A fresh client replaces the one disconnected in onStop; buildGoogleApiClient also starts
        // connecting it.
        buildGoogleApiClient();

        if (mGoogleApiClient != null) {
            AppUtils.connectGoogleApiClient(mGoogleApiClient);
        }

        // Without location permission no fused updates are requested, and the missing permission
        // is only reported to analytics.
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
        // The shared download percentage is reset whenever this screen leaves the foreground.
        DataSingletonHelper.getInstance().currentDownloadPercent = 0;
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // The service is stopped only when both the intent and the service reference exist, and
        // not by a screen opened for one record job: the visit it leaves may still be open.
        if (recordJob == null && locationUpdateServiceIntent != null && locationUpdateService != null) {
            locationUpdateService.stopService(this, locationUpdateServiceIntent);
        }
        if (uploadProgressDialog != null)
            uploadProgressDialog.dismissAllowingStateLoss();
        // Unregisters the four receivers that onCreate registered.
        unregisterReceiver();
        AppUtils.dismissProgressDialog(this, false, false);
        if (mLostNetworkDialog != null && mLostNetworkDialog.isShowing()) {
            mLostNetworkDialog.dismiss();
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Removes the platform listener registered by improveGetLocation so it stops receiving
            // fixes after the screen is gone.
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
        // The install listener is non-null only after a flexible update has started, and it is
        // removed here after super.onDestroy.
        if (appUpdateManager != null && installStateUpdatedListener != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    /**
     * Created in inAppUpdate. The install listener, the update snackbar action and onDestroy read
     * it.
     */
    AppUpdateManager appUpdateManager;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permissions library so its pending requests get their
        // callbacks.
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
        // Skipped when offline; the registration is tried again on the next onCreate.
        if (AppHelper.isOnline()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // Posts only when the server never confirmed a token (isGCMUpdated is not
                        // "1") or the current token differs from the saved one. Example: flag "1"
                        // with saved token A and current token B, so B is saved and posted again.
                        if (!AppHelper.sp.getString("isGCMUpdated", "0").equals("1") ||
                                !AppHelper.sp.getString("registration_id", "").equals(token)) {
                            // The token is saved before the post because the request reads
                            // deviceid back from preferences.
                            AppHelper.sp.edit().putString("registration_id", token).apply();
                            Map<String, String> param = new HashMap<>();
                            param.put("devicetype", "1");
                            param.put("deviceid", AppHelper.sp.getString("registration_id", ""));
                            HttpRetrofitClientBase.getInstance().executePost("/retail/UpdateDeviceId", param, new BaseObserver<String>(false) {
                                @Override
                                public void onSuccess(JSONObject objResult, String result) {
                                    // Only a result of "1" marks the token as registered. Any
                                    // other reply leaves the flag unset, so a later launch posts
                                    // again.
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

    /**
     * Brief text from the push. When it is a valid id, handleReceivePush ties the pushed survey to
     * a check-in instead of opening it directly.
     */
    private String brief;

    /**
     * Routes a pushed survey by delivery_type: "9" goes to ElearningActivity, "6" and "7" to
     * PupScanActivity, and "5" to PupReceiptActivity. Any other or empty type goes to openSurvey,
     * under the current store if there is one.
     */
    private void startSurveyActivityFromPush(Bundle bundle, String delivery_type, String surveyid) {
        if (!TextUtils.isEmpty(delivery_type)) {
            // Ensures a shared TaskModel exists, so the branches below can write to it without
            // null checks.
            if (DataSingletonHelper.getInstance().taskModel == null) {
                DataSingletonHelper.getInstance().taskModel = new TaskModel();
            }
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
                    Intent scanIntent = new Intent(MainActivity.this, PupScanActivity.class);
                    if (DataSingletonHelper.getInstance().taskModel != null) {
                        // The scan screen gets the survey id through the shared model, which is
                        // also serialized into the bundle.
                        DataSingletonHelper.getInstance().taskModel.surveyid = surveyid;
                        bundle.putSerializable("task_model", DataSingletonHelper.getInstance().taskModel);
                    }
                    scanIntent.putExtras(bundle);
                    startActivity(scanIntent);
                    break;
                case "5":
                    Intent receiptIntent = new Intent(MainActivity.this, PupReceiptActivity.class);
                    // The receipt branch updates the shared model but hands the ids over as plain
                    // string extras.
                    DataSingletonHelper.getInstance().taskModel.surveyid = surveyid;
                    DataSingletonHelper.getInstance().taskModel.delivery_type = delivery_type;
                    receiptIntent.putExtra("survey_id", surveyid);
                    receiptIntent.putExtra("type", delivery_type);
                    startActivity(receiptIntent);
                    break;
                default:
                    // A store counts as current when curStoreLocationId is not blank and not "0".
                    // The survey then opens under that store with the saved record_id. Example:
                    // "0" takes the no-store branch.
                    if (AppHelper.sp.getString("curStoreLocationId", "").trim().length() > 0 &&
                            !AppHelper.sp.getString("curStoreLocationId", "").equals("0")) {
                        bundle.putString("surveyid", surveyid);
                        bundle.putString("storelocationid", AppHelper.sp.getString("curStoreLocationId", ""));
                        bundle.putString("record_id", AppHelper.sp.getString("record_id", ""));
                        openSurvey(bundle);
                    } else {
                        // Without a store the survey is flagged as a task without store, which
                        // makes openSelectedSurvey send the saved coordinates with
                        // location_tracking "1".
                        bundle.putBoolean("is_task_without_store", true);
                        bundle.putString("surveyid", surveyid);
                        openSurvey(bundle);
                    }
                    break;
            }
        } else {
            // An empty delivery type takes the same store or no-store choice as the default case
            // above.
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
        // The content is hidden only while the intent is built and started. startActivity returns
        // at once, so the content becomes visible again at the end of this method.
        rlContentMain.setVisibility(View.GONE);
        Intent intent = new Intent(MainActivity.this, ElearningActivity.class);
        Bundle bundle = new Bundle();
        TaskModel taskModel = new TaskModel();
        taskModel.surveyid = surveyId;
        bundle.putSerializable("task_model", taskModel);
        DataSingletonHelper.getInstance().taskModel = taskModel;
        // Tells the e-learning screen that this survey came from a push; the model is shared
        // through the singleton as well as the bundle.
        DataSingletonHelper.getInstance().isFromPush = true;
        intent.putExtras(bundle);
        startActivity(intent);
        rlContentMain.setVisibility(View.VISIBLE);
    }

    private void setUpDisplaySize() {
        // Stores the display size in pixels in the singleton, for views that size themselves from
        // the screen.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        DataSingletonHelper.getInstance().setViewWithScreen(width);
        DataSingletonHelper.getInstance().setViewHeightScreen(height);
    }

    /**
     * From the launching extras. When true, handleReceivePush opens attendance control for the
     * current user.
     */
    private boolean isAttendanceControlNoti = false;
    /**
     * Set by the commentIntentFilter broadcast. Back from attendance control then goes to the
     * chart tab and clears the flag.
     */
    private boolean isOpenAttendanceControlFromManager = false;
    private boolean isTaskWithoutStore = false;

    // Change header of attendance control based on is openning Attendance Control or not
    private void changeBackIconOnTheTopAttendanceControl() {
        // While attendance control is open, the menu gives way to a back icon wired to
        // onBackPressedOnPerformance; otherwise the normal menu and badge return.
        if (AttendantControlFragment.isOpeningAttendControl) {
            hideMenuNoti();
            iv_back_icon.setOnClickListener(view -> onBackPressedOnPerformance());
        } else {
            showMenuNoti();
        }
    }

    private void changeBackIconOnTheTop() {
        // fragmentId 1 (performance) shows a back icon that broadcasts onPerformanceTabClicked. A
        // user/store view shows a back icon that pops one screen or returns to the record tab.
        // Anything else restores the menu.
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
                    // With more than one entry, a pop leaves a detail screen on top; with one or
                    // none, the back icon switches to the record tab and restores the badge.
                    if (fragmentManager.getBackStackEntryCount() > 1) {
                        fragmentManager.popBackStack();
                    } else {
                        footerClick(R.id.rlRecord, null);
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
        // Swaps the menu and the online switch for a back icon that runs onBackPressed; any
        // listener set earlier on the icon is replaced.
        iv_back_icon.setVisibility(View.VISIBLE);
        showNotificationInfo(false, null);
        ll_menu.setVisibility(View.INVISIBLE);
        showSwitchButton(false);
        iv_back_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showMenuNoti() {
        // The badge shows only for a positive count; the back icon is hidden and the menu returns.
        iv_back_icon.setVisibility(View.GONE);
        if (numOfNoti > 0)
            showNotificationInfo(true, String.valueOf(numOfNoti));
        ll_menu.setVisibility(View.VISIBLE);
    }

    /**
     * Survey whose TaskDetail request failed with no connection. The lost-network popup opens it
     * offline and then clears it.
     */
    private String surveyIdOfTasKDetail;

    @SuppressLint("StringFormatInvalid")
    private void setUpSyncRecordServiceReceiver() {
        // The receiver is only built here; onCreate registers it later through registerReceiver.
        mIntentFilterSync = new IntentFilter("syncdone");
        receiverSync = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "syncdone".equals(intent.getAction())) {
                    // Each counter becomes a formatted phrase only when it is non-zero, and zero
                    // yields an empty string. Example: 2 failed photos and nothing else gives the
                    // photos phrase alone, plus ERROR_MESSAGE on a new line if one is sent.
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
                    // Every syncdone is shown as a successful upload. A non-empty message turns
                    // the title into "completed" followed by the failure counts.
                    dismissProgressDialog(true, msg);
                    // Leaves offline-task mode and asks the data views and the task list to reload
                    // after the upload.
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
        // A new downloader is created for each request, with this activity as its context.
        new OfflineTaskDownloader(this).download();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate ");
        setContentViewOverrided(R.layout.activity_main);

        // Token registration is asynchronous, so onCreate continues at once.
        updateGCMId();
        // Clears the singleton's upload-offer and sync-dialog flags, which outlive this activity
        // and take part in the showOnLineDialog skip check later in onCreate.
        resetStaticVariables();
        DataSingletonHelper.getInstance().taskImage = null;
        DataSingletonHelper.getInstance().repeat = null;
        DataSingletonHelper.getInstance().isUserOrStoreFragment = false;

        // initData runs first because it sets isFromChatActivity, surveyId and dbHelper, which
        // later steps read.
        initData();
        initView();
        initViewModel();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The push that launched this screen. Its surveyid and brief feed handleReceivePush,
            // and its unread count feeds the badge.
            pushModel = (PushModel) extras.getSerializable("push_model");
            isAttendanceControlNoti = extras.getBoolean("is_attendance_control_noti", false);
            if (pushModel != null) {
                surveyId = pushModel.surveyid;
                brief = pushModel.brief;
            }
            // reload_timeline asks the timeline, through EventBus, to reload for the given
            // task_id.
            final boolean isFromDoneTaskActivity = extras.getBoolean("reload_timeline", false);
            if (isFromDoneTaskActivity) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
                messageEvent.content = extras.getString("task_id");
                EventBus.getDefault().post(messageEvent);
            }

            // After a language change, the menu is fetched again in the new language.
            final boolean isRefreshMemuAfterChangingLanguage = extras.getBoolean(LanguageFragment.IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE);
            if (isRefreshMemuAfterChangingLanguage) {
                AppHelper.getMenu();
            }
            // Read last, so only a launch that sets EXTRA_RECORD_JOB runs a record job at the end
            // of onCreate.
            recordJob = extras.getString(EXTRA_RECORD_JOB);
        }

        // Must run before the socket check below, which uses btnEmail and rlEmail assigned here.
        initFooter();

        // With on_socket "1" the chat socket logs in using today's date formatted yyyyMMdd, where
        // Locale.US keeps the digits ASCII. Otherwise the chat footer cell is dimmed and made
        // unclickable.
        if (AppHelper.sp.getString("on_socket", "").equals("1")) {
            Log.i(TAG, "ON_SOCKET");
            String dateLogin = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
            SocketIO.getInstance().login(2, AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("company_id", ""), dateLogin);
        } else {
            setButtonEmailResource(false);
            btnEmail.setAlpha(0.5f);
            rlEmail.setClickable(false);
        }

        setUpSyncRecordServiceReceiver();
        setUpSwitchButtonReceiver();
        setUpDisplaySize();

        fragmentManager = getSupportFragmentManager();
        // The detail container starts hidden, so the tab pager is what shows first.
        container_fragment.setVisibility(View.GONE);

        showHideActionBar(false);
        DataSingletonHelper.getInstance().isOpen = true;

        // Clears this app's notifications when the main screen is created.
        if (this.getSystemService(Context.NOTIFICATION_SERVICE) != null) {
            ((NotificationManager) Objects.requireNonNull(this.getSystemService(Context.NOTIFICATION_SERVICE))).cancelAll();
        }

        String strLogo = AppHelper.sp.getString("logo", "");
        Glide.with(getApplicationContext()).load(strLogo).into(imgLogo);
        imgLogo.setOnClickListener(view -> {
            // The logo works as a task-tab shortcut only when show_task_list is "1".
            if (AppHelper.sp.getString("show_task_list", "0").equals("1")) {
                footerClick(R.id.rlTask, null);
                btnTask.setBackgroundResource(R.drawable.task_active);
            }
        });
        ctv_yes_no.setChecked(false, AppHelper.isOnline());
        // The upload job was asked for already: its offer is not shown as well.
        if (!JOB_SYNC.equals(recordJob)) {
            showOnLineDialog();
        }

        // Asks the platform LocationManager for an immediate fix, next to the fused client started
        // in onStart.
        improveGetLocation();
        registerReceiver();
        AppHelper.CheckOutOfDateOfflineData();

        locationUpdateServiceIntent = new Intent(this, LocationUpdateService.class);
        locationUpdateService = new LocationUpdateService();

        // The auto check-out service starts only when this user has a stored check-in with
        // non-zero store coordinates and isAutoChekout is 1. Example: curStorelatitude "0" starts
        // no service. A missing key makes getString throw, which is caught below.
        String currentCheckinData = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
        if (!TextUtils.isEmpty(currentCheckinData)) {
            try {
                JSONObject checkedInObject = new JSONObject(currentCheckinData);
                if (!checkedInObject.getString("curStorelatitude").equals("0") &&
                        !checkedInObject.getString("curStorelongitude").equals("0") &&
                        AppHelper.sp.getInt("isAutoChekout", 0) == 1) {

                    startLocationUpdateService();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //handle push notification
        if (pushModel != null) {
            // The unread count carried by the push replaces the one held by the singleton.
            DataSingletonHelper.getInstance().setUnread_notification(pushModel.unread_notification);
        }
        if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().getUnread_notification())) {
            // The stored unread count becomes both numOfNoti and the badge text.
            numOfNoti = Long.parseLong(DataSingletonHelper.getInstance().getUnread_notification());
            showNotificationInfo(true, DataSingletonHelper.getInstance().getUnread_notification());
        }

        // Unless isMeatDeli holds, the bell is replaced by an empty padder.
        if (!AppHelper.isMeatDeli()) {
            rl_noti_bell.setVisibility(View.GONE);
            rl_padder.setVisibility(View.VISIBLE);
        }

        handleReceivePush();

        hideBottomNavigationBar();

        // The tab listener is installed here, after handleReceivePush. Navigation selections made
        // before this point do not reach it, and the final task selection inside runs it once.
        handleViewPagerAndBottomView();

        inAppUpdate();

        // Offers the Play review flow at most once per 24 hours, counted from the last completed
        // flow.
        checkToShowInAppRating();

        // Looks for audio files not referenced anywhere on an io thread and hands them to the
        // upload service.
        checkToUploadFailedAudios();
        CheckInHelper.Companion.deleteCompletedSurveyYesterday();
        checkToShowRandomCheck();
        // The record job runs last, so its screen is placed over the normal first screen set up
        // above.
        if (recordJob != null) {
            runRecordJob(extras);
        }
    }


    /**
     * Runs the record job this screen was started for (EXTRA_RECORD_JOB) with its own method.
     */
    private void runRecordJob(Bundle extras) {
        // extras is non-null here because recordJob can only be set from extras. A job value not
        // listed below does nothing.
        switch (recordJob) {
            case JOB_CHECK_IN:
                createCreateRecordFragment(extras.getBoolean("isEdit"), extras.getBoolean("isItemOnTaskList"),
                        extras.getString("surveyIdFromTaskList"), extras.getString("customerInfoSurveyId"));
                break;
            case JOB_CHECK_IN_AT_STORE:
                createCreateRecordFragment((TodayActionDataModel) extras.getSerializable("todayActionDataModel"));
                break;
            case JOB_EDIT_CHECK_IN_OFFLINE:
                editCreateRecordOffline((OfflineModel) extras.getSerializable("offlineModel"));
                break;
            case JOB_ROUTE:
                openRouteSettingFragment(extras.getString("listStore"), extras.getString("mapInfo"));
                break;
            case JOB_CHECK_OUT:
                showConfirmCheckoutFragment((StoreModel) extras.getSerializable("storeModel"));
                break;
            case JOB_SYNC:
                showSyncDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Picks the first screen, and the first match wins. Push type "1" is a random check,
     * verificationtype "9" e-learning and "552" news, and type "7" a comment detail. Then a valid
     * pushed survey (not after the end screen) opens check-in or the survey; otherwise attendance
     * control, the task tab or the record tab.
     */
    private void handleReceivePush() {
        if (pushModel != null && pushModel.type != null && pushModel.type.equals("1")) {
            onShowRandomCheck(new ShowRandomCheckEvent());
        } else if (pushModel != null && pushModel.verificationtype != null && pushModel.verificationtype.equals("9")) {
            startElearningActivity();
        } else if (pushModel != null && pushModel.verificationtype != null && pushModel.verificationtype.equals("552")) {
            openNewsActivity(surveyId, true, null);
        } else if (isPushComment(pushModel)) {
            hideMenuNoti();
            showHideWebView(false);
            try {
                // The push's total replaces the badge count. A non-numeric total is logged and the
                // previous count is kept.
                numOfNoti = Long.parseLong(pushModel.total);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
            }
            NotificationList notificationList = new NotificationList();
            notificationList.taskId = pushModel.taskId;
            createNotiDetailFragment(notificationList);
        } else if (!isFromEndActivity && AppUtils.isValideId(surveyId)) {
            // A valid brief ties the survey to a check-in. Verification "551" opens check-in with
            // survey id "-10006" and the pushed id as customer info. With check-in-once on and an
            // online or offline check-in present, the task opens under it; otherwise a new
            // check-in starts.
            if (AppUtils.isValideId(brief)) {
                showMenuNoti();
                showHideWebView(false);

                if (pushModel != null && pushModel.verificationtype != null && pushModel.verificationtype.equals("551")) {
                    createCreateRecordFragment(false, true, "-10006", surveyId);
                } else {
                    if (!enableCheckInOneTime()) {
                        createCreateRecordFragment(false, true, surveyId, null);
                    } else {
                        //check if checked-in, create task immediately after that
                        if (getCheckInDataModelOnline() != null || getRecordOffline() != null) {
                            openTaskWithCurrentCheckedIn(surveyId, this);
                        } else {
                            createCreateRecordFragment(false, true, surveyId, null);
                        }
                    }
                }
            } else {
                if (pushModel != null) {
                    // Delayed by 500 ms, so it runs after the tab set up below, then routed by
                    // delivery type.
                    new Handler().postDelayed(() -> {
                        Bundle bundle = new Bundle();
                        startSurveyActivityFromPush(bundle, pushModel.delivery_type, pushModel.surveyid);
                    }, 500);
                }

                // With the task list enabled, the task tab shows with the switch visible and
                // checked and the bell swapped for the padder; otherwise the record tab is used.
                if (AppHelper.sp.getString("show_task_list", "0").equals("1")) {
                    showHideWebView(false);

                    footerClick(R.id.rlTask, null);

                    showSwitchButton(true);
                    rl_noti_bell.setVisibility(View.GONE);
                    rl_padder.setVisibility(View.VISIBLE);
                    ctv_yes_no.setChecked(true, AppHelper.isOnline());
                    rlNoti.setVisibility(View.VISIBLE);
                } else {
                    showHideWebView(false);
                    btnRecord.setBackgroundResource(R.drawable.record_active);
                    createRecordFragment();
                }
            }
        } else {
            // With no push to act on, the attendance flag wins, then the task list setting, then
            // the record tab.
            if (isAttendanceControlNoti) {
                createAttendantControlFragment();
            } else if (AppHelper.sp.getString("show_task_list", "0").equals("1")) {
                footerClick(R.id.rlTask, null);
            } else {
                showHideWebView(false);
                btnRecord.setBackgroundResource(R.drawable.record_active);
                createRecordFragment();
            }
        }
    }


    private void initViewModel() {
        // Scoped to this activity, so the same model is returned for its lifetime.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
    }


    private void initView() {
        showSwitchButton(true);
    }


    private boolean isPushComment(PushModel pushModel) {
        // Comment pushes are those with type "7".
        return pushModel != null && pushModel.type != null && pushModel.type.equals("7");
    }


    public void sendComment(CommentModel commentModel) {
        // Sends either the image URL or the text, never both, under this user and the comment's
        // business panellist. Both reply handlers are empty, so the result is not shown.
        Map<String, String> params = new HashMap<>();
        params.put("panellist_id", AppHelper.sp.getString("userid", ""));
        params.put("business_panellist_id", commentModel.business_panellist_id);
        if (commentModel.isImage) {
            params.put("img_url", commentModel.img_url);
        } else {
            params.put("content", commentModel.content);
        }

        HttpRetrofitClientBase.getInstance().executePost("/retail/PostCommentTimeline", params,
                new BaseObserver<String>(true) {
                    @Override
                    public void onSuccess(JSONObject response, String errorCode) {

                    }

                    @Override
                    public void onFailure(Throwable e, String errorCode) {

                    }
                });
    }



    public void createRecordFragment() {
        try {
            // Refreshes isFromEndActivity from preferences and returns to the tabs by closing the
            // detail container; any exception is swallowed.
            isFromEndActivity = AppHelper.sp.getBoolean("isFromEndActivity", false);

            // With the isNotTaskAfterCheckin flag set and a check-in active online or offline,
            // enabled auto check-out clears that flag and isFromEndActivity. Here a missing
            // isAutoChekout counts as enabled.
            if (AppHelper.sp.getBoolean("isNotTaskAfterCheckin", false) && (AppHelper.sp.getBoolean("is_checkin", false) || AppHelper.sp.getBoolean("isCheckinOffline", false))) {
                if (AppHelper.sp.getInt("isAutoChekout", AppConstant.ENABLE_INT) == AppConstant.ENABLE_INT) {
                    AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", false).
                            putBoolean("isFromEndActivity", false).apply();
                    isFromEndActivity = false;
                }
            }

            // Closing the detail view also pops one back stack entry when there is one.
            showDetailFragment(false);

        } catch (Exception ignored) {

        }
    }


    /**
     * Create store fragment.
     *
     * @param dataModel     : the store data
     * @param dateIndicator : the date indicator
     */
    public void createStoreFragment(DataModel dataModel, int dateIndicator) {

        // Copies only the name, ids, address and coordinates the store screen needs into a fresh
        // model, so the rest of the timeline item is left out of the bundle.
        DataModel storeModel = new DataModel();
        storeModel.name = dataModel.name;
        storeModel.customer_info_businessid = dataModel.customer_info_businessid;
        storeModel.storelocationid = dataModel.storelocationid;
        storeModel.address = dataModel.address;
        storeModel.record_latitude = dataModel.record_latitude;
        storeModel.record_longitude = dataModel.record_longitude;
        storeModel.location_latitude = dataModel.location_latitude;
        storeModel.location_longitude = dataModel.location_longitude;
        storeModel.latitude = dataModel.latitude;
        storeModel.longitude = dataModel.longitude;

        final Bundle bundle = new Bundle();
        bundle.putSerializable("dataModel", storeModel);
        bundle.putInt("dateIndicator", dateIndicator);
        // A store fragment still held under fragment_store is reused. Its arguments are refilled
        // in place, and it is put back without a new back stack entry.
        StoreFragment storeFragment = (StoreFragment) fragmentManager.findFragmentByTag("fragment_store");

        if (storeFragment == null) {
            Fragment newStoreFragment = new StoreFragment();
            newStoreFragment.setArguments(bundle);
            if (!newStoreFragment.isAdded())
                fragmentManager.beginTransaction()
                        .replace(R.id.chat_fragment_container, newStoreFragment,
                                "fragment_store")
                        .addToBackStack("fragment_store").commitAllowingStateLoss();
        } else {
            // The existing Bundle is cleared and refilled rather than replaced, so the fragment
            // the manager already holds gets the new values without a setArguments call.
            if (storeFragment.getArguments() != null) {
                storeFragment.getArguments().clear();
                storeFragment.getArguments().putAll(bundle);
            }
            if (!storeFragment.isAdded())
                fragmentManager.beginTransaction()
                        .replace(R.id.chat_fragment_container, storeFragment,
                                "fragment_store").commitAllowingStateLoss();
        }

        strCurrentFragment = "fragment_store";
        showDetailFragment(true);
    }


    /**
     * Create user fragment.
     *
     * @param dataModel     : the user data
     * @param dateIndicator : the date indicator
     */
    public void createUserFragment(DataModel dataModel, int dateIndicator) {
        // The title reflects connectivity at the moment the screen opens and is not updated later.
        if (AppHelper.isOnline()) {
            setTitle(R.string.key_checkin);
        } else {
            setTitle(R.string.txt_checkin_offline);
        }

        // Only the avatar, name and id go to the user screen.
        DataModel userModel = new DataModel();
        userModel.user_avatar = dataModel.user_avatar;
        userModel.user_name = dataModel.user_name;
        userModel.user_id = dataModel.user_id;

        final Bundle bundle = new Bundle();
        bundle.putSerializable("dataModel", userModel);
        bundle.putInt("dateIndicator", dateIndicator);
        if (fragmentManager.findFragmentByTag("fragment_user") == null) {
            Fragment newUserFragment = new UserFragment();
            newUserFragment.setArguments(bundle);
            if (!newUserFragment.isAdded())
            {

                fragmentManager.beginTransaction()
                        .replace(R.id.chat_fragment_container, newUserFragment,
                                "fragment_user")
                        .addToBackStack("fragment_user").commitAllowingStateLoss();
            }
        } else {
            UserFragment userFragment = (UserFragment) fragmentManager
                    .findFragmentByTag("fragment_user");
            if (userFragment != null) {
                if (userFragment.getArguments() != null) {
                    userFragment.getArguments().clear();
                    userFragment.getArguments().putAll(bundle);
                }
                if (!userFragment.isAdded())
                    fragmentManager.beginTransaction()
                            .replace(R.id.chat_fragment_container, userFragment, "fragment_user")
                            .commitAllowingStateLoss();
            }
        }

        strCurrentFragment = "fragment_user";
        rlContentMain.invalidate();
        showDetailFragment(true);
    }


    public void createCustomerInfoFragment(JSONObject jsonParams, String store_name,
                                           String address, String storelocationid, String customer_info_businessid, Bundle bundled) {
        try {

            bundled.putString("store_name", store_name);
            bundled.putString("customer_info_businessid", customer_info_businessid);
            bundled.putString("storelocationid", storelocationid);
            bundled.putString("address", address);
            if (jsonParams != null) {
                bundled.putString("customer_surveyid", jsonParams.optString("customer_surveyid"));
                bundled.putString("owner_photo_id", jsonParams.optString("owner_photo_id"));
                bundled.putString("store_image", jsonParams.optString("store_image"));
                bundled.putString("businesspanelistid", jsonParams.optString("businesspanelistid"));

                // The arrays travel as JSON strings, since a Bundle cannot hold a JSONArray; a
                // missing array is simply left out.
                JSONArray customer_list_jsonArray = jsonParams.optJSONArray("customer_list");
                JSONArray other_jsonArray = jsonParams.optJSONArray("other_list");
                if (customer_list_jsonArray != null) {
                    bundled.putString("customer_list", customer_list_jsonArray.toString());
                }
                if (other_jsonArray != null) {
                    bundled.putString("other_list", other_jsonArray.toString());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
        Intent mIntent = new Intent(this, CustomerInfoActivity.class);
        mIntent.putExtras(bundled);
        startActivity(mIntent);
    }


    public void createLanguageFragment() {
        if (!isFinishing()) {
            // Ignored while finishing. The back icon set below pops the language screen and then
            // switches to the task tab.
            showHideWebView(false);
            iv_back_icon.setVisibility(View.VISIBLE);//show back icon
            iv_back_icon.setOnClickListener(v -> {
                onBackPressed();
                footerClick(R.id.rlTask, null);
            });
            showSwitchButton(false);

            resetBottomIcons();

            /*fragment loading code here*/
            LanguageFragment langFragment = (LanguageFragment) fragmentManager.findFragmentByTag("fragment_language");
            if (langFragment == null) {
                langFragment = new LanguageFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.chat_fragment_container, langFragment, "fragment_language")
                        .addToBackStack("fragment_language").commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction()
                        .replace(R.id.chat_fragment_container,
                                langFragment, "fragment_language")
                        .commitAllowingStateLoss();
            }

            strCurrentFragment = "fragment_language";

            showDetailFragment(true);
            hideMenuNoti();
            rlContentMain.invalidate();
        }
    }


    /**
     * function createCreateRecordFragment
     *
     * @param isEdit         : indicate EditMode
     * @param recordDetailId : the record detail to edit
     */
    public void createCreateRecordFragment(Boolean isEdit, String recordDetailId) {
        // Saved in the field because the overloads that build the bundle read recordDetailId from
        // there in edit mode.
        this.recordDetailId = recordDetailId;
        createCreateRecordFragment(isEdit);

    }


    /**
     * function createCreateRecordFragment
     *
     * @param isEdit : indicate EditMode
     */
    private void createCreateRecordFragment(Boolean isEdit) {
        // Ignored while finishing. Check-in is refused with a toast unless checkin_feature is "1".
        // With enable_gps not "1" the GPS-less screen opens; otherwise CreateRecordFragment opens
        // with recordDetailId "0" unless editing.
        if (!isFinishing()) {
            if (!"1".equals(AppHelper.sp.getString("checkin_feature", "1"))) {
                customToast(this, getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
                return;
            } else {
                Bundle bundled = new Bundle();
                if (!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                    createCreateRecordWithoutGPSFragment(null);
                } else {
                    // if isEdit, push recordDetailId to fragment
                    bundled.putBoolean("isEdit", isEdit);
                    if (isEdit) {
                        bundled.putString("recordDetailId", recordDetailId);
                    } else {
                        bundled.putString("recordDetailId", "0");
                    }

                    CreateRecordFragment createRecordFragment = (CreateRecordFragment) fragmentManager
                            .findFragmentByTag("fragment_create_record");
                    // Selecting the timeline item runs the tab listener, which closes the detail
                    // container; showDetailFragment(true) at the end opens it again.
                    navigation.setSelectedItemId(R.id.navigation_timeline);

                    showSwitchButton(false);

                    if (createRecordFragment == null) {
                        createRecordFragment = new CreateRecordFragment();
                        createRecordFragment.setArguments(bundled);
                        try {
                            fragmentManager.beginTransaction()
                                    .replace(R.id.chat_fragment_container, createRecordFragment,
                                            "fragment_create_record")
                                    .addToBackStack("fragment_create_record").commitAllowingStateLoss();
                        } catch (Exception e) {
                            Log.d(TAG, "Exception: " + e);
                        }
                    } else {
                        if (createRecordFragment.getArguments() != null) {
                            createRecordFragment.getArguments().clear();
                            createRecordFragment.getArguments().putAll(bundled);
                        }
                        try {
                            fragmentManager.beginTransaction()
                                    .replace(R.id.chat_fragment_container, createRecordFragment,
                                            "fragment_create_record")
                                    .commitAllowingStateLoss();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception: " + e);
                        }
                    }

                    try {
                        strCurrentFragment = "fragment_create_record";
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e);
                    }
                    rlContentMain.invalidate();
                }
            }
            // Runs after the GPS-less branch too; the container is already open by then.
            showDetailFragment(true);
        }
    }


    private void createCreateRecordWithoutGPSFragment(Bundle listBundle) {
        // listBundle may be null. A new fragment then gets no arguments, and a reused one keeps an
        // emptied bundle.
        if (!"1".equals(AppHelper.sp.getString("checkin_feature", "1"))) {
            customToast(this, getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
            return;
        } else {
            CreateRecordWithoutGPSFragment createRecordWithoutGPSFragment = (CreateRecordWithoutGPSFragment) fragmentManager
                    .findFragmentByTag("fragment_create_record_without_gps");

            // As in the GPS overloads, the timeline selection runs the tab listener before this
            // screen is shown.
            navigation.setSelectedItemId(R.id.navigation_timeline);

            if (createRecordWithoutGPSFragment == null) {
                createRecordWithoutGPSFragment = new CreateRecordWithoutGPSFragment();
                createRecordWithoutGPSFragment.setArguments(listBundle);
                try {

                    fragmentManager.beginTransaction()
                            .replace(R.id.chat_fragment_container, createRecordWithoutGPSFragment,
                                    "fragment_create_record_without_gps")
                            .addToBackStack("fragment_create_record_without_gps").commitAllowingStateLoss();
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e);
                }
            } else {
                Bundle arg = createRecordWithoutGPSFragment.getArguments();
                if (arg != null) {
                    arg.clear();
                    if (listBundle != null) {
                        arg.putAll(listBundle);
                    }
                }
                try {
                    fragmentManager.beginTransaction()
                            .replace(R.id.chat_fragment_container, createRecordWithoutGPSFragment,
                                    "fragment_create_record_without_gps")
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    Log.e(TAG, "Exception: " + e);
                }
            }
        }

        strCurrentFragment = "fragment_create_record_without_gps";

        showDetailFragment(true);
    }


    private void showDialogPermission() {
        // Explains why location is needed; the second listener only dismisses. The flag false is
        // passed through to DialogUtils.
        DialogUtils.showAlertDialog(this,
                getString(R.string.location_permission_confirmation),
                (dialog, which) -> {
                    onPermissionDialogConfirmed(dialog, which);
                },
                (dialog, which) -> {
                    dialog.dismiss();
                }, false);
    }


    private void onPermissionDialogConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Settings open only if permission is still missing when the user confirms.
        if (!PermissionUtil.checkAccessLocationPermissionGranted(this)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package URI points the settings screen at this app. NO_HISTORY and
            // EXCLUDE_FROM_RECENTS keep that screen out of the back stack and out of recents.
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

        // The checks run in order and each stops the call. Both location permissions denied shows
        // the permission dialog; check-in disabled shows a toast; GPS use off opens the GPS-less
        // screen without these arguments; device location off shows the location prompt. Either
        // permission alone lets the call go on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showDialogPermission();
            return;
        }

        if (!AppHelper.sp.getString("checkin_feature", "1").equals("1")) {
            customToast(this, getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
            createCreateRecordWithoutGPSFragment(null);
            return;
        }

        if (!checkGPSEnable()) {
            return;
        }
        // Marks the record cell as active and the other three as inactive.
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
            // These arguments tell CreateRecordFragment whether it edits, whether it came from the
            // task list and which surveys to use.
            mBundle.putBoolean("isEdit", isEdit);
            mBundle.putBoolean("isItemOnTaskList", isItemOnTaskList);
            mBundle.putString("surveyIdFromTaskList", surveyId);
            mBundle.putString("customerInfoSurveyId", customerInfoSurveyId);
            showSwitchButton(false);
            if (!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                createCreateRecordWithoutGPSFragment(mBundle);
                return;
            } else {
                if (isEdit) {
                    mBundle.putString("recordDetailId", recordDetailId);
                } else {
                    mBundle.putString("recordDetailId", "0");
                }
                // The fragment is reused under fragment_create_record when it exists, with its
                // arguments refilled in place.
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
                // Set to fragment_create_record so back from this screen goes through
                // onBackStackFragments and createRecordFragment.
                strCurrentFragment = "fragment_create_record";
                showDetailFragment(true);
            }
        }
    }


    public void editCreateRecordOffline(OfflineModel offlineModel) {
        // Reopens an offline check-in for editing. The offline record id and its check-out state
        // go in. The store fields are copied into a TodayActionDataModel only when the record has
        // a store.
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


    public void openSurvey(Bundle bundle) {
        // A null bundle does nothing. Otherwise the parameters are copied into fields, and with
        // delete_local_data the saved answers are dropped first. Without it the saved task is
        // parsed on an io thread before continueOpenSurvey asks continue or new.
        if (bundle != null) {
            isTaskWithoutStore = bundle.getBoolean("is_task_without_store", false);
            surveyId = bundle.getString("surveyid");
            recordId = bundle.getString("record_id");
            rd_id = bundle.getString("rd_id");
            request_id = bundle.getString("request_id");
            boolean deleteLocalData = bundle.getBoolean("delete_local_data");
            String storeLocationId = bundle.getString("storelocationid");
            if (deleteLocalData) {
                AppHelper.dbHelper.deleteQuestion(surveyId);
                continueOpenSurvey(storeLocationId);
            } else {
                // Parsing runs on Schedulers.io and the result comes back on the main thread. The
                // list is discarded, because the load only fills the shared survey state.
                Observable.fromCallable(() -> loadSavedTasks())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(list -> onSavedTasksLoaded(storeLocationId, list),
                                e -> onSavedTasksError(e));
            }
        }
    }


    private List loadSavedTasks() throws Exception {
        // Runs on the io scheduler from openSurvey; the parse also stores checkout-after-finish
        // and the current survey id.
        showWaiting();
        return getTaskSavedOnLocal(surveyId);
    }


    private void onSavedTasksLoaded(String storeLocationId, List questionModelList) throws Exception {
        // The loaded list is not used; this callback only ends the wait and goes on to the prompt.
        hideWaiting();
        continueOpenSurvey(storeLocationId);
    }


    private void onSavedTasksError(Throwable throwable) throws Exception {
        // Shows the message of any error from loading the saved task as a dialog.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogMessage(throwable.getMessage());
            }
        });
    }


    private void continueOpenSurvey(String storeLocationId) {
        // If answers for surveyId are saved locally, the user chooses: continue keeps them, and
        // new one discards them. Both answers lead to openSelectedSurvey with isTimeline false.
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


    private void onNewSurvey(String storeLocationId, DialogInterface dialog, int which) {
        // New one deletes the saved answers and the survey-record row for recordId and clears the
        // jump list, so the survey starts from its first question.
        AppHelper.dbHelper.deleteQuestion(surveyId);
        AppHelper.dbHelper.deleteSurveyIdRecord(recordId);
        DataSingletonHelper.getInstance().jump_list = null;
        openSelectedSurvey(storeLocationId, false);
    }


    public void openSurveyFromTimeLine(Bundle bundle) {
        // Like openSurvey, but synchronous and without the continue-or-new prompt. It also clears
        // close-to-saved-offline-task and passes isTimeline true, which getTaskDetailSuccess turns
        // into that flag.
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


    private void openSelectedSurvey(String storeLocationId, boolean isTimeline) {
        // Publishes the ids to the shared singleton and builds the TaskDetail request. An empty
        // recordId falls back to the saved record_id (default "0"); store, rd_id and request_id
        // are sent only when present.
        DataSingletonHelper.getInstance().recordId = recordId;
        DataSingletonHelper.getInstance().rd_id = rd_id;
        DataSingletonHelper.getInstance().storeLocationId = storeLocationId;
        DataSingletonHelper.getInstance().currentSurveyId = surveyId;
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyId);
        if (!TextUtils.isEmpty(storeLocationId))
            params.put("storelocationid", storeLocationId);
        if (recordId != null && !recordId.equals(""))
            params.put("record_id", recordId);
        else
            params.put("record_id", AppHelper.sp.getString("record_id", "0"));
        if (rd_id != null && !rd_id.equals("")) {
            params.put("rd_id", rd_id);
            // A non-empty rd_id is also saved to preferences for later screens.
            AppHelper.sp.edit().putString("rd_id", rd_id).apply();
        }
        if (!TextUtils.isEmpty(AppHelper.sp.getString("client_time", "")))
            params.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));
        params.put("panelistid", AppHelper.sp.getString("userid", "0"));
        if (request_id != null && !request_id.equals(""))
            params.put("request_id", request_id);
        // A task without store sends the saved coordinates, each "0" when none is saved, with
        // location_tracking "1".
        if (isTaskWithoutStore) {
            params.put("location_tracking", "1");
            params.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
            params.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
        }
        getTaskDetail(params, isTimeline);
        // The fields are cleared once the request is queued; the values already copied into params
        // are unaffected.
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
        // Returning from the end screen after a task that followed a check-in, with auto check-out
        // on and a check-in active, only clears the flags. Any other return from the end screen,
        // or from customer support chat, also switches to the task tab.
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
        // A launch from chat switches to the chat cell once and then clears the flag.
        if (isFromChatActivity) {
            isFromChatActivity = false;
            footerClick(R.id.rlEmail, null);
        }
    }


    public void startLocationUpdateService() {
        // Starts the service only when GPS use is enabled in preferences; onCreate calls this for
        // an auto check-out visit.
        if (locationUpdateService != null) {
            if (AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                locationUpdateService.startService(this, locationUpdateServiceIntent);
            }
        }
    }


    private int onBackStackFragments() {
        // Pops one entry and restores the main header, or hands back to the platform when the
        // stack is empty. The count returned is the one before popping. Example: one entry pops
        // and returns 1.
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


    private void handleHideAndShowSelectStore(boolean isSelectStoreFragment) {
        // Switches between the full-screen content frame (store picker, notifications) and the
        // main layout. The action bar shows only with the main layout.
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
        // Opened by a manager, back goes to the chart tab. Otherwise, while the calendar is not
        // shown, the fragment handles back through a broadcast. Else the chart tab returns, and
        // for user_level "2" the normal-user info stays and the back icon does nothing.
        if (isOpenAttendanceControlFromManager) {
            isOpenAttendanceControlFromManager = false;
            footerClick(R.id.rlChart, null);
            //show notification
            if (numOfNoti > 0) {
                showNotificationInfo(true, String.valueOf(numOfNoti));
            }
            showMenuNoti();
        } else {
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

            if (!AppHelper.sp.getString("user_level", "").equals("2")) {
                DataSingletonHelper.getInstance().isShowNormalUserInfo = false;
                showMenuNoti();
            } else {
                DataSingletonHelper.getInstance().isShowNormalUserInfo = true;
                iv_back_icon.setOnClickListener((v) -> {
                });
                showMenuNoti();
                sendBroadcast(new Intent("onPerformanceTabClicked"));
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Started for a record job: back from the job's screen, or from the main page (below),
        // returns to the consumer main screen.
        FragmentManager manager = getSupportFragmentManager();
        // Exactly one back stack entry named after a job screen means the job's screen is on top,
        // so finishing returns to the screen that started this one.
        if (recordJob != null && manager.getBackStackEntryCount() == 1 && java.util.Arrays.asList("fragment_create_record",
                "fragment_create_record_without_gps", "fragment_route_setting").contains(manager.getBackStackEntryAt(0).getName())) {
            finish();
            return;
        }
        // The checks below run in priority order, and each ends the press: the performance view,
        // the user/store view, attendance control, and then the detail screen named by
        // strCurrentFragment.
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
                    // Popping returns to the tabs. The switch shows only on the task page (index
                    // 0) and only when that pop emptied the stack.
                    int backStackEntryCount = onBackStackFragments();
                    createRecordFragment();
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
                    // Back from the map reopens check-in instead of popping.
                    createCreateRecordFragment(false);
                    return;
                case "fragment_attendant_control":
                case "fragment_select_store":
                case "fragment_store":
                case "fragment_user":
                case "fragment_notification":
                case "fragment_create_record_without_gps":
                case "fragment_route_setting":
                    // These screens also clear isFromEndActivity before sharing the pop logic of
                    // the two below.
                    isFromEndActivity = false;
                    // fall through
                case "fragment_language":
                case "fragment_profile":
                    onBackStackFragments();
                    strCurrentFragment = null;
                    showDetailFragment(false);
                    showSwitchButton(viewpager.getCurrentItem() == 0);
                    return;
                default:
                    break;
            }
        }

        // Require a second back press within two seconds to exit
        if (backCount == 0 && recordJob == null) {
            // With a record job the toast branch is skipped, so the first press finishes at once;
            // otherwise resetBackCount closes the two-second window.
            Toast.makeText(this, getResources().getString(R.string.txt_click_to_exit), Toast.LENGTH_SHORT).show();
            backCount = 1;
            new Handler().postDelayed(this::resetBackCount, 2000);
        } else {
            finish();
        }
    }


    private void resetBackCount() {
        backCount = 0;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the zero-file cleanup on the album folder for every result, before dispatching it.
        deleteZeroFile();
        // 919 is the location-settings resolution started in showDialogEnableLocation. Declining
        // it falls back to the plain settings alert.
        if (requestCode == 919) {
            isShowingGPSDisableAlert = false;
            if (resultCode != RESULT_OK) {
                showGPSDisabledAlertToUser();
            }
        } else if (requestCode == 917 || requestCode == 918) {
            String picturePath = "";
            if (data == null && AppHelper.mCurrentPhotoPath != null &&
                    !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) {
                picturePath = AppHelper.mCurrentPhotoPath;
            } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
                picturePath = AppUtils.getRealPathFromURI(this, data.getData());
            }
            Intent intent = new Intent("commentPicture");
            intent.putExtra("commentPictureLocal", picturePath);
            sendBroadcast(intent);
        } else if (requestCode == 915 || requestCode == 916) {
            if (data == null && AppHelper.mCurrentPhotoPath != null &&
                    !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) {
                onCustomerPhotoTaken(requestCode, AppHelper.mCurrentPhotoPath);
            } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
                onCustomerPhotoTaken(requestCode, AppUtils.getRealPathFromURI(this, data.getData()));
            }
        } else {
            // The codes below go to the fragment that asked for them, looked up by tag, so that
            // fragment must still be held by the manager.
            if (fragmentManager == null) {
                return;
            }
            if (requestCode == 900) {
                Fragment fmMessageCreateNew = fragmentManager.findFragmentByTag("fragment_message_create_new");
                if (fmMessageCreateNew != null)
                    fmMessageCreateNew.onActivityResult(requestCode, resultCode, data);

            } else if (requestCode == 914) {

                Fragment fmProfileCreateNew = fragmentManager.findFragmentByTag("fragment_profile");
                if (fmProfileCreateNew != null) {
                    fmProfileCreateNew.onActivityResult(requestCode, resultCode, data);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 901) {

                Fragment fmMessageDetailNew = fragmentManager.findFragmentByTag("fragment_message_detail");
                if (fmMessageDetailNew != null)
                    fmMessageDetailNew.onActivityResult(requestCode, resultCode, data);

            } else if (requestCode == 902 || requestCode == 903 || requestCode == 906) {
                Fragment fragmentMap = fragmentManager.findFragmentByTag("fragment_map");
                if (fragmentMap != null)
                    fragmentMap.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 904 || requestCode == 905 || requestCode == 907
                    || requestCode == 908 || requestCode == 909 || requestCode == 910) {
                Fragment fmCreateRecord = fragmentManager.findFragmentByTag("fragment_create_record");
                if (fmCreateRecord != null) {
                    fmCreateRecord.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 102 && resultCode == RESULT_OK) {
                onSelfiePhotoTaken(resultCode, data);
            } else if (requestCode == 101 && resultCode == RESULT_OK) {
                onStorePhotoTaken(resultCode, data);
            } else if (requestCode == 2) {
                // Request 2 answers a single-URI file chooser. A cancel delivers null, and the
                // callback is dropped after answering.
                if (mUploadMessage == null) {
                    return;
                }
                Uri result = null;
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        result = mCapturedImageURI;
                    } else {
                        try {
                            result = data.getData();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception: " + e);

                        }
                    }
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                super.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 1 && mFilePathCallback != null) {
                // Request 1 answers a multi-URI chooser. Only a data string gives a one-element
                // array; anything else delivers null.
                Uri[] results = null;
                if (resultCode == RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    private void onCustomerPhotoTaken(int requestCode, String picturePath) {
        // 915 reports the owner photo and 916 the store photo through the customerPictureTaken
        // broadcast; other codes send nothing.
        if (requestCode == 915) {
            Intent intent = new Intent("customerPictureTaken");
            intent.putExtra("isOwner", true);
            intent.putExtra("ownerPhotoLocal", picturePath);
            sendBroadcast(intent);
        } else if (requestCode == 916) {
            Intent intent = new Intent("customerPictureTaken");
            intent.putExtra("isOwner", false);
            intent.putExtra("storePhotoLocalNew", picturePath);
            sendBroadcast(intent);
        }
    }


    private void onStorePhotoTaken(int resultCode, final Intent data) {
        // Path order: the camera extra comes first, then AppHelper.mCurrentPhotoPath when there is
        // no intent, and a data URI resolved to a path overrides the extra.
        String photoPath = "";
        if (data != null) {
            photoPath = data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH");
        }
        if (data == null && AppHelper.mCurrentPhotoPath != null &&
                !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) {
            photoPath = AppHelper.mCurrentPhotoPath;
        } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
            photoPath = AppUtils.getRealPathFromURI(this, data.getData());
        }
        if (TextUtils.isEmpty(photoPath)) {
            DialogUtils.showAlertDialogOneButton(this,
                    AppHelper.getAppContext().getString(R.string.cannot_get_photo_local_path),
                    null, false);
        } else {
            storePhoto = photoPath;
            final CreateRecordFragment createRecordFragment = (CreateRecordFragment) getSupportFragmentManager()
                    .findFragmentByTag("fragment_create_record");
            // Online, the photo is compressed on one worker thread, the first compressed file is
            // uploaded, and the URL with the local path goes to the check-in fragment. Offline,
            // the local path goes in with a null URL.
            if (AppHelper.isOnline()) {
                showWaiting();
                List<String> photos = new ArrayList<>();
                photos.add(storePhoto);
                IImageCompressTaskListener listener = new IImageCompressTaskListener() {
                    @Override
                    public void onComplete(final List<String> compressed) {
                        if (compressed != null && !compressed.isEmpty()) {
                            CustomRequest.ReceiverAudioUrlFromServer receiverAudioUrlFromServer
                                    = new CustomRequest.ReceiverAudioUrlFromServer() {
                                @Override
                                public void onReceiveAudioUrl(String url, Map<String, Integer> videoList) {
                                    hideWaiting();
                                    if (AppUtils.isValidString(url) && createRecordFragment != null) {
                                        try {
                                            createRecordFragment.addingImageToList(url, true, storePhoto);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else
                                        Toast.makeText(MainActivity.this, getResources().getString(R.string.checkout_error), Toast.LENGTH_SHORT).show();
                                    // Cleared whether or not a URL came back, and the compressed
                                    // copies are deleted afterwards.
                                    storePhoto = null;
                                    FreeTextQuestionView.deletedPhotos(compressed);
                                }

                                @Override
                                public void onReceiveError(Exception e) {
                                    hideWaiting();
                                }
                            };
                            CustomRequest.ExecuteUploadFileToPhpServer uploadFile = new CustomRequest.ExecuteUploadFileToPhpServer(receiverAudioUrlFromServer, compressed.get(0));
                            uploadFile.setIsCompress(false);
                            uploadFile.execute();
                        } else {
                            runOnUiThread(() -> {
                                Dialog dialog = DialogUtils.showAlertDialogOneButton(MainActivity.this, getString(R.string.key_file_not_found));
                                if (dialog != null)
                                    dialog.show();
                                hideWaiting();
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(() -> {
                            Dialog dialog = DialogUtils.showAlertDialogOneButton(MainActivity.this, e.getMessage());
                            if (dialog != null)
                                dialog.show();
                            hideWaiting();
                        });
                    }
                };
                ImageCompressTask compressImageTask = new ImageCompressTask(MainActivity.this, photos, listener);
                // A one-thread pool runs the single compression task; shutdown lets it finish and
                // then ends the thread.
                ExecutorService submit = Executors.newFixedThreadPool(1);
                submit.execute(compressImageTask);
                submit.shutdown();
            } else {
                if (createRecordFragment != null)
                    createRecordFragment.addingImageToList(null, true, photoPath);
            }
        }
    }


    private void onSelfiePhotoTaken(int resultCode, final Intent data) {
        // Uses the same path rules as the store photo. The selfie is uploaded as is, with
        // setIsCompress(true) passed to the upload instead of running ImageCompressTask.
        String photoPath = "";
        if (data != null) {
            photoPath = data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH");
        }
        if (data == null && AppHelper.mCurrentPhotoPath != null &&
                !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) {
            photoPath = AppHelper.mCurrentPhotoPath;
        } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
            photoPath = AppUtils.getRealPathFromURI(this, data.getData());
        }
        if (TextUtils.isEmpty(photoPath)) {
            DialogUtils.showAlertDialogOneButton(this,
                    AppHelper.getAppContext().getString(R.string.cannot_get_photo_local_path),
                    null, false);
        } else {
            selfiePhoto = photoPath;
            final CreateRecordFragment createRecordFragment = (CreateRecordFragment) getSupportFragmentManager()
                    .findFragmentByTag("fragment_create_record");
            if (AppHelper.isOnline()) {
                showWaiting();
                CustomRequest.ReceiverAudioUrlFromServer receiverAudioUrlFromServer
                        = new CustomRequest.ReceiverAudioUrlFromServer() {
                    @Override
                    public void onReceiveAudioUrl(String url, Map<String, Integer> videoList) {
                        hideWaiting();
                        if (AppUtils.isValidString(url) && createRecordFragment != null) {

                            createRecordFragment.addingSelfFieImage(url, selfiePhoto);
                        } else
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.checkout_error), Toast.LENGTH_SHORT).show();
                        selfiePhoto = null;
                    }

                    @Override
                    public void onReceiveError(Exception e) {
                        hideWaiting();
                    }
                };
                CustomRequest.ExecuteUploadFileToPhpServer uploadFile = new CustomRequest.ExecuteUploadFileToPhpServer
                        (receiverAudioUrlFromServer, photoPath);
                uploadFile.setIsCompress(true);
                uploadFile.execute();
            } else {
                if (createRecordFragment != null)
                    createRecordFragment.addingSelfFieImage(null, photoPath);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the four footer cells are handled; the waiting indicator is dropped before the
        // switch.
        switch (v.getId()) {
            case R.id.rlTask:
            case R.id.rlEmail:
            case R.id.rlRecord:
            case R.id.rlChart:
                hideWaiting();
                footerClick(v.getId(), null);
                break;
        }
    }


    private void initFooter() {
        // Footer views are looked up by id, and the cells route their clicks to onClick on this
        // activity.
        RelativeLayout rlTask = (RelativeLayout) findViewById(R.id.rlTask);
        rlEmail = (RelativeLayout) findViewById(R.id.rlEmail);
        RelativeLayout rlRecord = (RelativeLayout) findViewById(R.id.rlRecord);
        RelativeLayout rlChart = (RelativeLayout) findViewById(R.id.rlChart);
        btnTask = (Button) findViewById(R.id.btnTask);
        btnEmail = (ImageView) findViewById(R.id.btnEmail);
        btnRecord = (Button) findViewById(R.id.btnRecord);
        btnChart = (Button) findViewById(R.id.btnChart);

        rlTask.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlChart.setOnClickListener(this);
    }


    /**
     * Show or hide web view; the action bar is shown only while the web view is hidden.
     *
     * @param isShow true to show the web view
     */
    private void showHideWebView(Boolean isShow) {
        showHideActionBar(!isShow);
    }



    /**
     * Setup switch button receiver
     */
    private void setUpSwitchButtonReceiver() {
        // A user/store change broadcast updates the header for attendance control or resets
        // fragmentId to 0 for the user/store view.
        userOrStoreFragmentChange = new IntentFilter("userOrStoreFragmentChange");
        userOrStoreFragmentChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("isFromAttendantControl", false)) {
                    changeBackIconOnTheTopAttendanceControl();
                } else {
                    fragmentId = 0;
                    changeBackIconOnTheTop();
                }
            }
        };

        // Performance requests are ignored offline, so the header only changes online.
        userPerformanceIntentFilter = new IntentFilter("onUserPerformanceRequest");
        userPerformanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (AppHelper.isOnline()) {
                    fragmentId = 1;
                    changeBackIconOnTheTop();
                }
            }
        };

        commentIntentFilter = new IntentFilter("commentIntentFilter");
        // Carries three kinds of message, all ignored offline. A calendar click opens attendance
        // control for memberid. A notification-detail reply or a plain comment is sent only when
        // it has text (not an image) or an image URL (an image).
        commentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (intent == null) return;
                if (AppHelper.isOnline()) {
                    if (intent.getBooleanExtra("isFromCalendarClicked", false)) {
                        String memberId = intent.getStringExtra("memberid");
                        isOpenAttendanceControlFromManager = intent.getBooleanExtra("isFromManager", false);
                        createAttendantControlFragment(memberId);
                    } else if (intent.getBooleanExtra("isFromNotificationDetailFragment", false)) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            NotiDetailDataModel notiDetailDataModel = (NotiDetailDataModel) extras.getSerializable("notiDetailDataModel");
                            if (notiDetailDataModel != null) {
                                if ((!TextUtils.isEmpty(notiDetailDataModel.content) && !notiDetailDataModel.isImage) || //Text is enter
                                        (notiDetailDataModel.isImage && !TextUtils.isEmpty(notiDetailDataModel.img_url))) {//Image is choose
                                    CommentModel commentModel = new CommentModel();
                                    commentModel.isImage = notiDetailDataModel.isImage;
                                    commentModel.img_url = notiDetailDataModel.img_url;
                                    commentModel.content = notiDetailDataModel.content;
                                    commentModel.business_panellist_id = notiDetailDataModel.business_panellist_id;
                                    sendComment(commentModel);
                                }
                            }
                        }
                    } else {
                        Bundle extras = intent.getExtras();
                        if (extras == null) return;
                        CommentModel commentModel = (CommentModel) extras.getSerializable("commentModel");
                        if (commentModel == null) return;
                        if ((!TextUtils.isEmpty(commentModel.content) && !commentModel.isImage) || //Text is enter
                                (commentModel.isImage && !TextUtils.isEmpty(commentModel.img_url))) {//Image is choose
                            sendComment(commentModel);
                        }
                    }
                }

            }
        };
    }


    private void showNotificationInfo(boolean isShow, String numOfNoti) {
        // Only ever shows the badge; with isShow false the bell and its text are left as they are.
        if (isShow) {
            tv_num_of_noti.setText(numOfNoti);
            rl_noti_bell.setVisibility(View.VISIBLE);
        }
    }


    /**
     * init data
     */
    private void initData() {
        isFromChatActivity = false;
        // The chat flag is taken from the intent only when the extra exists.
        if (getIntent() != null && getIntent().hasExtra("isFromChatActivity")) {
            isFromChatActivity = getIntent().getBooleanExtra("isFromChatActivity", false);
        }
        surveyId = "";

        // Cached for showOnLineDialog, showSyncDialog and the audio check.
        dbHelper = getDBHelper();
    }


    /**
     * Event click on bottom bar
     *
     * @param tabID Id of view clicked
     * @param url   Link url
     */
    public void footerClick(int tabID, String url) {

        // The chat cell does nothing unless on_socket is "1". Each cell selects its navigation
        // item, which runs the tab listener, and then adjusts icons and the switch. tabID 0
        // chooses by URL, and any other id only hides the action bar. The bottom bar is hidden
        // afterwards.
        if (tabID == R.id.rlEmail) {
            if (!"1".equals(AppHelper.sp.getString("on_socket", ""))) {
                return;
            }
        }

        if (tabID == R.id.rlEmail) {
            boolean active = "1".equals(AppHelper.sp.getString("on_socket", ""));
        }

        switch (tabID) {
            case (R.id.rlEmail):
                navigation.setSelectedItemId(R.id.navigation_chat);
                if ("1".equals(AppHelper.sp.getString("on_socket", ""))) {
                    showMenuNoti();
                    if (!"1".equals(AppHelper.sp.getString("on_socket", ""))) {
                        DialogUtils.showAlertDialogOneButton(this, getString(R.string.key_service_temporary_not_avilable), null, true);
                    } else {
                        // Chat connects the socket, logs in and marks the chat icon as active.
                        SocketIO.getInstance().connectAndLogin();
                        createFriendListFragment();
                        setButtonEmailResource(true);
                    }
                }
                showSwitchButton(false);

                break;
            case (R.id.rlChart):
                navigation.setSelectedItemId(R.id.navigation_performance);
                btnChart.setBackgroundResource(R.drawable.chart_active);
                showSwitchButton(false);
                break;

            case (R.id.rlTask):
                showMenuNoti();
                // The task item is selected only when show_task_list is "1", while the switch
                // shows either way.
                if ("1".equals(AppHelper.sp.getString("show_task_list", ""))) {
                    navigation.setSelectedItemId(R.id.navigation_task);

                }
                showSwitchButton(true);

                break;
            case (R.id.rlRecord):
                navigation.setSelectedItemId(R.id.navigation_timeline);
                showTimeline();
                showSwitchButton(false);

                break;
            // For tabID 0 the url must be non-null. It is compared with the performance, survey
            // and message addresses built from AppConstant.
            case 0:
                if (url.equals(AppConstant.URL + "/Performance")) {
                    showHideWebView(true);
                    btnChart.setBackgroundResource(R.drawable.chart_active);
                } else if (url.equals(AppConstant.URL + "/survey") || url.equals(AppConstant.URL_MAIN + "/Retail/Survey")) {
                    showHideWebView(true);
                    btnTask.setBackgroundResource(R.drawable.task_active);
                } else if (url.equals(AppConstant.URL + "/Message")) {
                    setButtonEmailResource(true);
                } else {
                    showHideWebView(true);
                }
                break;
            default:
                showHideWebView(true);
                break;
        }

        lnNavigation.setVisibility(View.GONE);
    }


    /**
     * show timeline
     */
    private void showTimeline() {
        // Shows the menu and action bar and marks the record cell active and the task cell
        // inactive.
        showMenuNoti();
        showHideWebView(false);
        btnTask.setBackgroundResource(R.drawable.task_inactive);
        btnRecord.setBackgroundResource(R.drawable.record_active);
    }


    private void createNotificationFragment() {
        // Notifications go into the full-screen content frame rather than chat_fragment_container,
        // so the main layout is hidden first.
        showHideWebView(false);
        handleHideAndShowSelectStore(true);
        if (fragmentManager.findFragmentByTag("fragment_notification") == null) {
            NotificationFragment fragment = new NotificationFragment();
            fragmentManager.beginTransaction().replace(R.id.content, fragment, "fragment_notification")
                    .addToBackStack("fragment_notification")
                    .commitAllowingStateLoss();
        } else {
            NotificationFragment fragment = (NotificationFragment) fragmentManager.findFragmentByTag("fragment_notification");
            if (fragment != null) {
                fragmentManager.beginTransaction().replace(R.id.content, fragment, "fragment_notification")
                        .commitAllowingStateLoss();
            }
        }
        strCurrentFragment = "fragment_notification";
        showDetailFragment(true);
    }


    private void showSwitchButton(boolean isShown) {
        // Showing the switch also hides the back icon; hiding the switch leaves the back icon
        // alone.
        if (isShown) {
            ctv_yes_no.setVisibility(View.VISIBLE);
            iv_back_icon.setVisibility(View.GONE);
        } else {
            ctv_yes_no.setVisibility(View.GONE);
        }
    }


    public void createMapFragment(float distance, StoreModel storeModel, StatusInOutModel statusInOutModel) {
        // Returns without a store, or when the fragment manager is not set yet. A map fragment
        // held under its tag is reused with new arguments.
        if (storeModel == null || fragmentManager == null) {
            return;
        }
        showHideWebView(false);
        Bundle bundle = new Bundle();
        bundle.putFloat("distance", distance);
        bundle.putSerializable("store", storeModel);
        bundle.putSerializable("statusInOutModel", statusInOutModel);
        Fragment fragment = (MapFragment) fragmentManager.findFragmentByTag("fragment_map");
        if (fragment == null) {
            Fragment mapFragment = new MapFragment();
            mapFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.chat_fragment_container, mapFragment, "fragment_map")
                    .addToBackStack("fragment_map")
                    .commitAllowingStateLoss();
        } else {
            // Reuse the existing map fragment with the new arguments
            if (fragment.getArguments() != null) {
                fragment.getArguments().clear();
                fragment.getArguments().putAll(bundle);
            }
            fragmentManager.beginTransaction()
                    .replace(R.id.chat_fragment_container, fragment, "fragment_map")
                    .commitAllowingStateLoss();
            strCurrentFragment = "fragment_map";
        }
        showDetailFragment(true);
    }


    private void openSurveyOffline(JSONObject surveyOfflineData, long tag) {

        // Parses the default survey together with this entry on io, then on the main thread: a
        // null model stops, and require_update ENABLE_INT asks for an app update. Unfinished
        // e-learning blocks the task; otherwise continue or new follows before
        // SurveyQuestionActivity. tag is the offline record id.
        Observable.fromCallable(() -> {
            showWaiting();
            return ApiHelper.parseTaskOffline(AppHelper.sp.getString("default_survey", ""),
                    surveyOfflineData);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentTaskQuestionModel -> {
                    hideWaiting();
                    if (currentTaskQuestionModel == null) {
                        return;
                    }
                    if (currentTaskQuestionModel.require_update == AppConstant.ENABLE_INT) {
                        DialogUtils.showAlertDialogOneButton(this, getResources()
                                .getString(R.string.key_msg_task_requires_latest_version), null, true);
                        return;
                    }
                    if (currentTaskQuestionModel.listElearning != null && !currentTaskQuestionModel.listElearning.isEmpty()) {
                        showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(currentTaskQuestionModel.listElearning, this));
                        return;
                    }

                    if (currentTaskQuestionModel.surveyid != null) {
                        if (getDBHelper().isSurveyExist(currentTaskQuestionModel.surveyid)) {
                            DialogUtils.showAlertDialog(this, getString(R.string.key_msg_do_task), getString(R.string.key_continue),
                                    getString(R.string.key_new_one),
                                    (dialog, which) -> {
                                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                                        startSurveyQuestionActivityOffline(currentTaskQuestionModel, null, tag);
                                    },
                                    (dialog, which) -> {
                                        // New one deletes the saved answers and the survey-record
                                        // row of the task-list offline record, then starts afresh.
                                        getDBHelper().deleteQuestion(currentTaskQuestionModel.surveyid);
                                        AppHelper.dbHelper.deleteSurveyIdRecord(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId());
                                        DataSingletonHelper.getInstance().jump_list = null;
                                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                                        startSurveyQuestionActivityOffline(currentTaskQuestionModel, null, tag);
                                    }, false);

                        } else {
                            // With no saved answers, the survey opens directly with a cleared jump
                            // list.
                            DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                            DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                            DataSingletonHelper.getInstance().jump_list = null;
                            startSurveyQuestionActivityOffline(currentTaskQuestionModel, null, tag);
                        }

                    } else {
                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                        DataSingletonHelper.getInstance().jump_list = null;
                        startSurveyQuestionActivityOffline(currentTaskQuestionModel, null, tag);
                    }
                }, th -> {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideWaiting();
                            showDialogMessage(th.getMessage());
                        }
                    });

                });
    }


    private void createFriendListFragment() {
        // Titles the chat view by connectivity and selects the chat tab; the unread reset call
        // does nothing.
        resetNumOfTextMessage();
        showHideWebView(false);
        if (AppHelper.isOnline()) {
            setTitle(R.string.key_message);
        } else {
            setTitle(R.string.key_message_offline);
        }
        navigation.setSelectedItemId(R.id.navigation_chat);
    }



    private Boolean checkGPSEnable() {
        // True only when the device has GPS and it is on. When it is off the enable prompt is
        // shown; with no GPS at all it returns false without a prompt.
        if (checkHasGPS()) {
            if (!checkEnableGPS()) {
                showDialogEnableLocation();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }


    private void showDialogEnableLocation() {
        showDialogEnableLocation(false);
    }


    private void showDialogEnableLocation(boolean isBackground) {
        // Ignored once the activity is going away, or while a prompt is already up.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (isShowingGPSDisableAlert || isFinishing()) {
            return;
        }
        // Set before the asynchronous settings check, so a second call during the check does
        // nothing.
        isShowingGPSDisableAlert = true;
        if (mGoogleApiClient == null) {
            showGPSDisabledAlertToUser();
        } else {
            // Without a Google client the plain alert is shown. With one, a settings check runs
            // for the same request as updates, and setAlwaysShow asks for the dialog even if
            // location was declined before.
            createLocationRequest(isBackground);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

            result.setResultCallback(settingsResult -> {
                final Status status = settingsResult.getStatus();
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the result
                        // in onActivityResult().
                        status.startResolutionForResult(MainActivity.this, 919);
                    } catch (IntentSender.SendIntentException e) {
                        // The flag is cleared before showGPSDisabledAlertToUser, which refuses to
                        // show while it is set.
                        isShowingGPSDisableAlert = false;
                        showGPSDisabledAlertToUser();
                    }
                } else {
                    isShowingGPSDisableAlert = false;
                    showGPSDisabledAlertToUser();
                }
            });
        }
    }


    private void showGPSDisabledAlertToUser() {
        // Skip finishes the activity, so declining location leaves this screen; the settings
        // button keeps it.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (isShowingGPSDisableAlert || isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

        alertDialogBuilder
                .setMessage(getResources().getString(R.string.key_location_off))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.go_to_setting),
                        (dialog, id) -> {
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                            dialog.cancel();
                            isShowingGPSDisableAlert = false;
                        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.key_skip),
                (dialog, id) -> {
                    isShowingGPSDisableAlert = false;
                    dialog.cancel();
                    finish();
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        // Set after show so the two callers' guards hold until a button clears it.
        isShowingGPSDisableAlert = true;
    }


    public void startLocationUpdates(Boolean isBackground, LocationUpdateListener locationUpdateListener) {
        // Stores the callback that every later fix is sent to, then starts updates.
        this.locationUpdateListener = locationUpdateListener;
        startLocationUpdates(isBackground.booleanValue());
    }


    public void startLocationUpdates(boolean isBackground) {
        // Stops when GPS use is off in preferences, and prompts when device location is off.
        // Otherwise fused updates are requested if both permissions are granted and the client is
        // connected, or the client is connected so onConnected calls back here.
        try {
            if (!"1".equals(AppHelper.sp.getString("enable_gps", "1"))) {
                return;
            }

            if (!isFinishing() && checkHasGPS() && !checkEnableGPS()) {
                showDialogEnableLocation(isBackground);
                return;
            }
            createLocationRequest(isBackground);
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } else {
                    AppUtils.connectGoogleApiClient(mGoogleApiClient);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
    }


    private void createLocationRequest(Boolean isBackground) {
        // The interval comes from preferences in seconds: timeBackground in the background and
        // timeFrequency in the foreground, both defaulting to 1 (1000 ms). Offline with offline
        // store selection it is 15000 ms. Example: timeFrequency 5 gives 5000 ms. Updates come at
        // high accuracy after at least 1 metre of movement.
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
        }
        if (isBackground) {
            mLocationRequest.setInterval(AppHelper.sp.getInt("timeBackground", 1) * 1000);
        } else {
            if (!AppHelper.isOnline() && AppHelper.allowSelectStoreOffline()) {
                mLocationRequest.setInterval(15000);  // 15 s
            } else {
                mLocationRequest.setInterval(AppHelper.sp.getInt("timeFrequency", 1) * 1000);
            }
        }
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(1);
    }


    private synchronized void buildGoogleApiClient() {
        // Synchronized on this activity. The client starts connecting here, and onConnected then
        // starts the updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        AppUtils.connectGoogleApiClient(mGoogleApiClient);
    }


    public void setLocationListener(LocationUpdateListener locationListener) {
        this.locationUpdateListener = locationListener;
    }


    @Override
    public void onLocationChanged(Location location) {
        // After the first fix with status_in_out 1 the client is disconnected, so each client
        // delivers one fused fix until onStart builds a new one.
        Log.d(TAG, "onLocationChanged: " + location.getLongitude() + " , " + location.getLatitude());

        if (locationUpdateListener != null) {
            locationUpdateListener.onUpdateSuccess(location);
        }
        AppHelper.setCurrentLocation(location);

        if (!isFirstTime && AppHelper.sp.getInt("status_in_out", 1) == 1) {
            if (mGoogleApiClient != null)
                mGoogleApiClient.disconnect();
            isFirstTime = true;
        }
        if (AppUtils.isMockLocationOn(location, this)) {
            Log.e(TAG, "Fake GPS");
            AnalyticsTrackers.sendGAEvent("Fake GPS", "onLocationChanged: " + location.getLongitude() + " , " + location.getLatitude(),
                    "Email: " + AppHelper.sp.getString("email", "") + ", deviceId: " + AppHelper.sp.getString("key_device_id", ""));

        }
    }


    public void showViewAfterCheckInOutOffline(int statusCheckinOut, long recordIdOffline, String surveyIdFromTaskList) {
        try {
            // Returns to the tabs on the UI thread, which runOnUiThread allows from any calling
            // thread.
            runOnUiThread(this::createRecordFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only an offline check-in (status 1) opens a task. The survey is chosen from the saved
        // default_survey JSON: one survey with a valid id opens directly, and with several the one
        // matching surveyIdFromTaskList opens.
        if (statusCheckinOut == 1) {

            if (AppHelper.sp.getString("default_survey", "").equals("") && AppHelper.sp.getString("default_survey", "").length() < 50) {
                showDialogMessage(getResources().getString(R.string.key_download_task_before));
            } else {
                // Get list survey from the saved default survey
                try {
                    JSONArray surveyList = new JSONObject(AppHelper.sp.getString("default_survey", "")).optJSONArray("survey");
                    if (surveyList == null) {
                        return;
                    }
                    if (surveyList.length() == 1) {
                        JSONObject surveyOfflineData = surveyList.optJSONObject(0);
                        if (surveyOfflineData != null && surveyOfflineData.has("surveyid") && !surveyOfflineData.optString("surveyid").equals("") && !surveyOfflineData.optString("surveyid").equals("0"))
                            openSurveyOffline(surveyOfflineData, recordIdOffline);
                    } else {
                        if (surveyList.length() > 0) {
                            // A null or "0" survey id means the check-in did not come from a task,
                            // so the task list after check-in opens instead.
                            if (surveyIdFromTaskList == null || surveyIdFromTaskList.equals("0")) {
                                startAfterCheckIn(recordIdOffline);
                                return;
                            } else {
                                for (int i = 0; i < surveyList.length(); i++) {
                                    JSONObject surveyOfflineData = surveyList.optJSONObject(i);
                                    if (surveyOfflineData.has("surveyid") && !surveyOfflineData.optString("surveyid").equals("") && !surveyOfflineData.optString("surveyid").equals("0")) {
                                        if (surveyOfflineData.optString("surveyid").equals(surveyIdFromTaskList)) {
                                            // A survey repeating once per store per day that was
                                            // already finished today is refused as closed instead
                                            // of reopened.
                                            if (surveyOfflineData.has("repeat") &&
                                                    TaskListAfterCheckinActivity.isCheckTaskOneTimePerStorePerDay(surveyOfflineData.getString("repeat"))
                                                    && CheckInHelper.Companion.isTaskFinishedTodayInSavedTask(surveyIdFromTaskList)) {
                                                showDialogMessage(getResources().getString(R.string.this_survey_is_already_closed));
                                                return;
                                            }
                                            openSurveyOffline(surveyOfflineData, recordIdOffline);
                                            return;
                                        }
                                    }
                                }
                                // No survey in the list matched the id, so the task list after
                                // check-in opens.
                                startAfterCheckIn(recordIdOffline);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void startAfterCheckIn(long recordIdOffline) {
        // Posted to the UI thread, and the offline record id goes with the isCheckinOffline flag.
        runOnUiThread(() -> {
            Log.d("Robin", "startAfterCheckIn recordIdOffline:" + recordIdOffline);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCheckinOffline", true);
            bundle.putLong("recordIdOffline", recordIdOffline);

            Intent it = new Intent(MainActivity.this, TaskListAfterCheckinActivity.class);
            it.putExtras(bundle);
            startActivity(it);
        });
    }


    @Override
    public void onConnected(Bundle bundle) {
        // With auto check-out on, updates start in either mode; otherwise they start only in the
        // foreground.
        if (AppHelper.sp.getInt("isAutoChekout", 0) == 1) {
            startLocationUpdates(isBackground.booleanValue());
        } else {
            if (!isBackground) {
                startLocationUpdates(isBackground.booleanValue());
            }
        }
    }


    public void openNewsActivity(String surveyId, boolean isFromPush, String image) {
        // Null or empty survey ids are ignored; image may be null.
        if (surveyId == null || surveyId.equals("") || surveyId.isEmpty()) {
            return;
        }

        Intent it = new Intent(this, NewsActivity.class);
        it.putExtra("surveyid", surveyId);
        it.putExtra("isFromPush", isFromPush);
        it.putExtra("image", image);
        startActivity(it);
    }


    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        Intent intent;
        // Index 0 takes a photo with request 917 and index 1 picks from the gallery with request
        // 918, both answered in onActivityResult.
        switch (index) {
            case 0:
                // Take Photo
                AppUtils.startTakePictureIntent(MainActivity.this, 917);
                break;
            case 1:
                // Choose from gallary
                DataSingletonHelper.getInstance().isFromCamera = false;

                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(Intent.createChooser(intent, "Complete action using"), 918);
                break;
        }
    }


    public void openTaskListQuestionOffline(String surveyId) {
        // If answers are saved, continue keeps them and new one deletes them and the jump list;
        // both then open the saved offline task.
        if (AppHelper.dbHelper.isSurveyExist(surveyId)) {
            this.surveyId = surveyId;
            DialogUtils.showAlertDialog(this, getString(R.string.key_msg_do_task), getString(R.string.key_continue),
                    getString(R.string.key_new_one),
                    (dialog, which) -> openTaskListQuestionOfflineNotExist(surveyId),
                    (dialog, which) -> {
                        getDBHelper().deleteQuestion(this.surveyId);
                        DataSingletonHelper.getInstance().jump_list = null;
                        openTaskListQuestionOfflineNotExist(surveyId);
                    }, false);
        } else {
            openTaskListQuestionOfflineNotExist(surveyId);
        }

    }


    @SuppressLint("CheckResult")
    private void openTaskListQuestionOfflineNotExist(String surveyId) {

        // Set before the checks, so the flag stays set even when the task cannot open.
        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);

        String surveyOfflineData = AppHelper.dbHelper.getTaskListQuestion1(surveyId);
        // The saved task is empty when it was never downloaded, and "unsupport" when it cannot be
        // done offline; anything else is parsed on io.
        if (TextUtils.isEmpty(surveyOfflineData)) {
            DialogUtils.showAlertDialogOneButton(this,
                    getString(R.string.key_download_task_before), new Handler(), true);
        } else if ("unsupport".equals(surveyOfflineData)) {
            DialogUtils.showAlertDialogOneButton(this,
                    getString(R.string.key_app_not_support_task_offline), new Handler(), true);
            return; // If app is not support, then stop
        }
        else {
            Observable.fromCallable(() -> {
                showWaiting();
                return ApiHelper.parseTaskOffline(surveyOfflineData, null);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(currentTaskQuestionModel -> {
                        hideWaiting();
                        if (currentTaskQuestionModel == null) {
                            return;
                        }
                        if (currentTaskQuestionModel.require_update == AppConstant.ENABLE_INT) {
                            DialogUtils.showAlertDialogOneButton(this,
                                    getString(R.string.key_msg_task_requires_latest_version), new Handler(), true);
                            return;
                        }
                        if (currentTaskQuestionModel.listElearning != null && !currentTaskQuestionModel.listElearning.isEmpty()) {
                            showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(currentTaskQuestionModel.listElearning, MainActivity.this));
                            return;
                        }

                        SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(currentTaskQuestionModel.ask_for_checkout);
                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                        DataSingletonHelper.getInstance().jump_list = null;
                        // Opens with this surveyId as the task-list survey and -10 as the record
                        // value.
                        startSurveyQuestionActivityOffline(currentTaskQuestionModel, surveyId, -10);

                    }, this::showErrorOnUiThread);

        }
    }


	/**
	 * Hides the waiting indicator and shows the error message on the UI thread.
	 */
	private void showErrorOnUiThread(final Throwable errmsg) throws Exception {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideWaiting();
				showDialogMessage(errmsg.getMessage());
			}
		});
	}


	private void startSurveyQuestionActivityOffline(TaskQuestionModel taskQuestionModel, String surveyid, long taskFromTaskList) {
		// Starts at the first question without a showCondition. An empty list, or one where every
		// question has a condition, opens nothing.
		SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
		if (taskQuestionModel.arrQuestionModel.size() > 0) {
			QuestionModel questionModel = getQuestion(taskQuestionModel.arrQuestionModel);
			if (questionModel != null) {
				SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
				final Intent intent = new Intent(this, SurveyQuestionActivity.class);
				Bundle bundle = new Bundle();
				taskQuestionModel.questionModel = questionModel;
				DataSingletonHelper.getInstance().currentQuestionModel = taskQuestionModel.questionModel;
				bundle.putBoolean("isDoingTaskOffline", true);
				bundle.putLong("recordIdOffline", taskFromTaskList);
				bundle.putString("tasklistsurveyid", surveyid);
				intent.putExtras(bundle);
				// CLEAR_TOP finishes activities above an existing SurveyQuestionActivity so it
				// comes to the top; NEW_TASK lets the start run from a background callback.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}


	private QuestionModel getQuestion(List<QuestionModel> arrQuestionModel) {
		// Returns the first unconditional question in list order, or null.
		for (QuestionModel questionModel : arrQuestionModel) {
			if (questionModel.showCondition != null) {
				Log.d(TAG, "getQuestion");
			} else {
				return questionModel;
			}
		}
		return null;
	}


	private List<QuestionModel> getTaskSavedOnLocal(String surveyid) {
		// Parses the locally saved task. On success it also sets checkout-after-finish and the
		// current survey id. It returns an empty list when nothing is saved or parsing fails.
		try {
			String data = AppHelper.dbHelper.getTaskListQuestion1(surveyid);
			if (!TextUtils.isEmpty(data)) {
				TaskQuestionModel taskQuestionModel1 = ApiHelper.parseTaskOffline(data, null);
				if (taskQuestionModel1 != null) {
					SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel1.ask_for_checkout);
					DataSingletonHelper.getInstance().currentSurveyId = taskQuestionModel1.surveyid;
					return taskQuestionModel1.arrQuestionModel;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e);
		}
		return new ArrayList<>();
	}


	public void openTaskListNewsOffline(String surveyid, String image) {
		// Builds the news message from the saved task's questions, dated with the task's update
		// date, and opens NewsActivity with it.
		TaskListQuestionModel taskModel = AppHelper.dbHelper.getTaskListQuestion_v2(surveyid);
		MessageModel message = ApiHelper.parseNewOffline(taskModel.questions);
		message.dateCreated = taskModel.updated_date;
		message.image = image;
		Intent intent = new Intent(MainActivity.this, NewsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("messageModel", message);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	public void showConfirmCheckoutFragment(StoreModel storeModel) {
		// A new confirm dialog is shown on each call under the same tag.
		DialogFragment dialogFragment = ConfirmCheckoutFragment.newInstance(storeModel);
		dialogFragment.show(getSupportFragmentManager(), "ConfirmCheckoutFragment");
	}


	private void showOnLineDialog() {
		// Offers the upload only online. It is skipped when there are no offline check-ins, survey
		// records or audio retries and either no image retries or an upload/sync dialog already
		// showing. Example: only image retries and no dialog showing still offers.
		if(!AppHelper.isOnline()){
			return;
		}
		try {
			lstOfflineModel = getDBHelper().getAllCheckInRecordOffline();
			surveyIdRecordModels = dbHelper.getAllSurveyIdRecordWithoutSavedTaskName();
			if((lstOfflineModel == null || lstOfflineModel.size() == 0) && (surveyIdRecordModels == null|| surveyIdRecordModels.size() <= 0)
                    && dbHelper.getAudioRetry().isEmpty() && (dbHelper.getImageRetry().isEmpty()
                || DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing || DataSingletonHelper.getInstance().isSyncDialogFragmentShowing)) {
				return;
			}
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			DialogFragment dialogFragment = (DialogFragment)
				fragmentManager.findFragmentByTag("dialog online");
			Log.e(TAG,"dialogFragment: "+dialogFragment);
			// An earlier offer is dismissed so only one is on screen.
			if (dialogFragment != null ){
				dialogFragment.dismiss();
			}
			// The user's answer comes back through isAgree.
			DialogFragment uploadDialog = UploadOffLineDataDialogFragment.instance(this::isAgree);
			if (!uploadDialog.isAdded()) {
				DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = true;
				uploadDialog.show(fragmentManager, "dialog online");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}


	private void isAgree(boolean isUpload) {
		// Yes starts the sync path; no asks again after ten minutes.
		if (isUpload) {
			showSyncDialog();
		} else {
			waiting10MinuteShowPopUp();
		}

	}


	public void showSyncDialog(){
		// An offline check-in without a valid store id and without check-in options needs the user
		// first, so SyncDialogFragment opens. Otherwise pending check-ins, survey records or audio
		// retries start the upload service with progress.
		boolean checkUpLoad = false;
		lstOfflineModel = dbHelper.getAllCheckInRecordOffline();
		surveyIdRecordModels = dbHelper.getAllSurveyIdRecordWithoutSavedTaskName();
		if( (lstOfflineModel != null && lstOfflineModel.size() > 0))
		{
			for (int i = 0; i < lstOfflineModel.size(); i++) {
				if (!AppUtils.isValideId(lstOfflineModel.get(i).storelocationid) && lstOfflineModel.get(i).checkInOptions==null) {
					checkUpLoad = true;
				}
			}

		}
		if(checkUpLoad){
			if (!DataSingletonHelper.getInstance().isSyncDialogFragmentShowing) {
				// only show while the fragment state can still be committed
				getSupportFragmentManager().executePendingTransactions();
				if (!isFinishing() && !isDestroyed() && !getSupportFragmentManager().isStateSaved()) {
					DialogFragment dialogFragment = new SyncDialogFragment();
					dialogFragment.show(getSupportFragmentManager(), "dialog sync");
				}
			}
			return;
		}
		// Image retries alone do not start the upload here.
		if(lstOfflineModel !=null && lstOfflineModel.size() > 0|| (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0)
						|| !dbHelper.getAudioRetry().isEmpty()) {
					showProcessDialog();
					return;
				}
	}



	private void waiting10MinuteShowPopUp(){
		// 600000 ms is ten minutes; the offer reappears only if online by then.
		new Handler().postDelayed(()->{
			if(AppHelper.isOnline()){
				try {
					showOnLineDialog();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		},600000);
	}


	public void createProfileFragment(){
		// Reuses a profile fragment held under its tag. The back icon pops the profile and
		// switches to the task tab.
		resetBottomIcons();
		ProfileFragment profileFragment = (ProfileFragment) fragmentManager.findFragmentByTag("fragment_profile");
		if(profileFragment == null){
			profileFragment = new ProfileFragment();
			fragmentManager.beginTransaction().replace( R.id.chat_fragment_container, profileFragment, "fragment_profile")
					.addToBackStack("fragment_profile").commitAllowingStateLoss();
		}else{
			fragmentManager.beginTransaction().replace( R.id.chat_fragment_container, profileFragment, "fragment_profile")
					.commitAllowingStateLoss();
		}
		strCurrentFragment = "fragment_profile";
		showDetailFragment(true);
		hideMenuNoti();
		showSwitchButton(false);
		iv_back_icon.setVisibility(View.VISIBLE);
		iv_back_icon.setOnClickListener(v -> {
			onBackPressed();
			footerClick(R.id.rlTask, null);
		});
		new Handler().postDelayed(()-> rlContentMain.invalidate(),2000);

	}


	private void registerReceiver(){
		// A failure in any registration is logged and skips the registrations after it.
		try {
			this.registerReceiver(receiverSync, mIntentFilterSync);
			this.registerReceiver(userOrStoreFragmentChangeReceiver, userOrStoreFragmentChange);
			this.registerReceiver(userPerformanceReceiver, userPerformanceIntentFilter);
			this.registerReceiver(commentReceiver, commentIntentFilter);
		}
		catch (Exception e){
			Log.e(TAG,"Exception: "+e);
		}
	}


	private void unregisterReceiver() {
		// Each receiver is unregistered only if it was built; onCreate builds all four before
		// registering them.
		if (receiverSync != null) {
			this.unregisterReceiver(receiverSync);
		}
		if (userOrStoreFragmentChangeReceiver!= null) {
			this.unregisterReceiver(userOrStoreFragmentChangeReceiver);
		}
		if (userPerformanceReceiver!= null) {
			this.unregisterReceiver(userPerformanceReceiver);
		}
		if (commentReceiver!= null) {
			this.unregisterReceiver(commentReceiver);
		}
	}


	public void onTvTechnicalProblemClick() {
		startActivity(new Intent(this, TechnicalSupportActivity.class));
	}


	private void resetBottomIcons() {
		// Marks all four footer cells inactive.
		btnTask.setBackgroundResource(R.drawable.task_inactive);
		setButtonEmailResource(false);
		btnRecord.setBackgroundResource(R.drawable.record_inactive);
		btnChart.setBackgroundResource(R.drawable.chart_inactive);
	}


	@OnClick(R.id.ll_menu)
	public void showMenu() {
		try {
			// The menu opens only online and when it is not already showing.
			if (!DataSingletonHelper.getInstance().isMenuDialogFragmentShowing && AppHelper.isOnline()) {
				DialogFragment dialogFragment = new MenuFragment();
				dialogFragment.show(getSupportFragmentManager(), "showMenu");
			}
		}
		catch (Exception e){
			Log.e(TAG,"Exception: "+e);
		}
	}





	private void resetStaticVariables(){
		// Both flags gate the upload offer and the sync dialog, and they live in the app-wide
		// singleton.
		DataSingletonHelper dataSingletonHelper = DataSingletonHelper.getInstance();
		dataSingletonHelper.isOnLineDialogFragmentShowing = false;
		dataSingletonHelper.isSyncDialogFragmentShowing = false;
	}


	public void menuVersionClicked() {
		// Compares the version code saved under "android" with this build. A newer one offers the
		// store page, through market: or the web address when no store app handles it; otherwise
		// the current version name is shown.
		if (AppHelper.sp.getInt("android", 0) > AppHelper.getVersionCode()) {
			DialogUtils.showAlertDialog(MainActivity.this,
					getString(R.string.key_app_version)
							+ " "
							+ AppHelper.getVersionName()
							+ "\n"
							+ getString(R.string.key_software_update),
					getString(R.string.key_yes), getString(R.string.key_no),
					(dialog, which) -> {
						final String appPackageName = getPackageName();
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
									+ appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
									+ appPackageName)));
						}
					}, false);
		} else {
			DialogUtils.showAlertDialogOneButton(MainActivity.this,
					getString(R.string.key_app_version) + " "
							+ AppHelper.getVersionName(), new Handler(), true);
		}
	}


	private void createAttendantControlFragment(String memberid) {
		// Ignored while finishing. A fragment held under its tag is reused with the new memberid
		// and no new back stack entry.
		if (!isFinishing()) {
			Bundle bundle = new Bundle();
			bundle.putString("memberid", memberid);
			Fragment fragment = (AttendantControlFragment) fragmentManager.findFragmentByTag("fragment_attendant_control");
			if (fragment == null) {
				fragment = new AttendantControlFragment();
				fragment.setArguments(bundle);
				try {
					fragmentManager
							.beginTransaction()
							.replace(R.id.chat_fragment_container, fragment, "fragment_attendant_control")
							.addToBackStack("fragment_attendant_control")
							.commitAllowingStateLoss();
				} catch (Exception ex) {
					Log.e(TAG, "Exception: " + ex);
				}
			} else {
				fragment.getArguments().clear();
				fragment.getArguments().putAll(bundle);
				try {
					fragmentManager
							.beginTransaction()
							.replace(R.id.chat_fragment_container, fragment, "fragment_attendant_control")
							.commitAllowingStateLoss();
				} catch (Exception ex) {
					Log.e(TAG, "Exception: " + ex);
				}
			}

			strCurrentFragment = "fragment_attendant_control";
			rlContentMain.invalidate();
			showDetailFragment(true);
		}
	}


	// region FOR Attendance Control Feature
	// Attendance Control Feature
	private void createAttendantControlFragment() {
		// Opens attendance control for the signed-in user, reusing a held fragment with refreshed
		// arguments.
		if (!isFinishing()) {
			showMenuNoti();
			showHideWebView(false);
			Bundle bundle = new Bundle();
			bundle.putString("memberid", AppHelper.sp.getString("userid", ""));
			Fragment fragment = (AttendantControlFragment) fragmentManager
					.findFragmentByTag("fragment_attendant_control");
			if (fragment == null) {
				fragment = new AttendantControlFragment();
				fragment.setArguments(bundle);
				try {
					fragmentManager
							.beginTransaction()
							.replace(R.id.chat_fragment_container, fragment,
									"fragment_attendant_control")
							.addToBackStack("fragment_attendant_control")
							.commitAllowingStateLoss();
				} catch (Exception ex) {
					Log.e(TAG, "Exception: " + ex);
				}
			} else {
				fragment.getArguments().clear();
				fragment.getArguments().putAll(bundle);
				try {
					fragmentManager
							.beginTransaction()
							.replace(R.id.chat_fragment_container, fragment,
									"fragment_attendant_control")
							.commitAllowingStateLoss();
				} catch (Exception ex) {
					Log.e(TAG, "Exception: " + ex);
				}
			}
			strCurrentFragment = "fragment_attendant_control";
			rlContentMain.invalidate();
			showDetailFragment(true);
		}
	}

	// endregion

	// region FOR TIMELINE
	public void createCreateRecordFragment(TodayActionDataModel todayActionDataModel) {
		// check-in feature must be enabled
		if(!AppHelper.sp.getString("checkin_feature","1").equals("1")) {
			BaseActivity.customToast(this,getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
			return;
		}
		// Past the feature check, marks the record cell active and opens check-in at the given
		// store. The store goes to the GPS-less screen when GPS use is off.
		btnTask.setBackgroundResource(R.drawable.task_inactive);
		setButtonEmailResource(false);
		btnRecord.setBackgroundResource(R.drawable.record_active);
		btnChart.setBackgroundResource(R.drawable.chart_inactive);
		if (!isFinishing()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("todayActionDataModel", todayActionDataModel);
			if(!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
				createCreateRecordWithoutGPSFragment(bundle);
			} else {
				Fragment fragment = (CreateRecordFragment) fragmentManager
						.findFragmentByTag("fragment_create_record");
				navigation.setSelectedItemId(R.id.navigation_timeline);
				// if there is no a fragment with the activity, create new
				if (fragment == null) {
					fragment = new CreateRecordFragment();
					fragment.setArguments(bundle);
					try {
						fragmentManager
								.beginTransaction()
								.replace(R.id.chat_fragment_container, fragment,
										"fragment_create_record")
								.addToBackStack("fragment_create_record")
								.commitAllowingStateLoss();
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
				} else {
					// if fragment of the activity is existed, updated data to
					// display
					if(fragment.getArguments() != null) {
						fragment.getArguments().clear();
						fragment.getArguments().putAll(bundle);
					}
					try {
						fragmentManager.beginTransaction()
								.replace(R.id.chat_fragment_container, fragment,
										"fragment_create_record")
								.commitAllowingStateLoss();
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
				}
				strCurrentFragment = "fragment_create_record";
				rlContentMain.invalidate();
				showDetailFragment(true);
			}
		}
	}

	
	public void createCreateRecordFragment(DataModel dataModel) {
		// check-in feature must be enabled
		if(!AppHelper.sp.getString("checkin_feature","1").equals("1")) {
			BaseActivity.customToast(this,getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!isFinishing()) {
			Bundle bundle = new Bundle();
			bundle.putString("recordDetailId", "0");
			bundle.putSerializable("dataModel", dataModel);
			if(!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
				createCreateRecordWithoutGPSFragment(bundle);
			} else {
				Fragment fragment = (CreateRecordFragment) fragmentManager
						.findFragmentByTag("fragment_create_record");
				navigation.setSelectedItemId(R.id.navigation_timeline);
				// if there is no a fragment with the activity, create new
				if (fragment == null) {
					fragment = new CreateRecordFragment();
					fragment.setArguments(bundle);
					try {
						fragmentManager
								.beginTransaction()
								.replace(R.id.chat_fragment_container, fragment,
										"fragment_create_record")
								.addToBackStack("fragment_create_record")
								.commitAllowingStateLoss();
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
				} else {
					// if fragment of the activity is existed, updated data to
					// display
					fragment.getArguments().clear();
					fragment.getArguments().putAll(bundle);
					try {
						fragmentManager.beginTransaction()
								.replace(R.id.chat_fragment_container, fragment,
										"fragment_create_record")
								.commitAllowingStateLoss();
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
				}
				strCurrentFragment = "fragment_create_record";
				rlContentMain.invalidate();
			}
			showDetailFragment(true);
		}
	}

	// endregion

	// region FOR Notification
	public void createNotiDetailFragment(NotificationList notification) {

		// Opens the notification detail in chat_fragment_container, reusing a held fragment with
		// new arguments.
		showHideWebView(false);
		Bundle bundle = new Bundle();
		bundle.putParcelable("notification", notification);
		Fragment fragment = fragmentManager.findFragmentByTag("fragment_notification_detail");
		if (fragment == null) {
			fragment = new NotificationDetailFragment();
			fragment.setArguments(bundle);
			fragmentManager
					.beginTransaction()
					.replace(R.id.chat_fragment_container, fragment, "fragment_notification_detail")
					.addToBackStack("fragment_notification_detail")
					.commitAllowingStateLoss();
		} else {
			fragment = (NotificationDetailFragment) fragmentManager.findFragmentByTag("fragment_notification_detail");
			if(fragment != null){
				fragment.getArguments().clear();
				fragment.getArguments().putAll(bundle);
				fragmentManager.beginTransaction()
						.replace(R.id.chat_fragment_container, fragment, "fragment_notification_detail")
						.commitAllowingStateLoss();
			}
		}

		strCurrentFragment = "fragment_notification_detail";
		showDetailFragment(true);
	}

	// endregion

	@Override
	public void onChildMessageEvent(MessageEvent messageEvent) {
		// Messages from child screens arrive here, and each enum value updates the header, the
		// badge or the upload dialog, or opens a screen.
		switch (messageEvent.messageEventEnum) {
			case PUSH_NOTIFICATION_NUM:
				// Lowers the count by one, only while it is above 0.
				if (numOfNoti > 0) {
					numOfNoti = numOfNoti - 1;
					showNotificationInfo(true, String.valueOf(numOfNoti));
				}
				break;
			case NOTIFICATION_FRAGMENT:
				if (messageEvent.isOpenFragment) {
					// Back from the notification list goes to the task tab and restores the
					// header.
					this.iv_back_icon.setOnClickListener(view -> {
							footerClick(R.id.rlTask, null);
							if(numOfNoti > 0) {
								showNotificationInfo(true, String.valueOf(numOfNoti));
							}
							showMenuNoti();
						});
				}
				break;
			case NOTIFICATION_DETAIL_FRAGMENT:
				if (messageEvent.isOpenFragment) {
					// Back from a detail reopens the list. Opening a detail counts one
					// notification as read and hides the bottom bar.
					this.iv_back_icon.setOnClickListener(view -> createNotificationFragment());
					decreaseNotiNum();
					hideBottomNavigationBar();
				} else {
					showBottomNavigationBar();
				}
				break;
			case MY_GCM_LISTENER_SERVICE:
				// Empty content hides the bell. Otherwise the text becomes the badge, and a
				// non-numeric value keeps the previous count but is still shown.
				if (messageEvent.content == null || messageEvent.content.trim().length() <= 0) {
					rl_noti_bell.setVisibility(View.GONE);
				} else {
					try {
						numOfNoti = Integer.parseInt(messageEvent.content.trim());
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
					tv_num_of_noti.setText(messageEvent.content.trim());
					showNotificationInfo(true, messageEvent.content.trim());
				}
				break;
			case UPDATE_SYNC_OFFLINE_PROGRESS:
				// Forwards the remaining and total record counts to the upload progress dialog.
				updateProgressDialog(messageEvent.contentInt, messageEvent.totalRecord);
				break;
			case UPLOADING_DATA_ON_OTHER_DEVICE_MESSAGE:
				showAlertDialogOneButton = DialogUtils.showAlertDialogOneButton(MainActivity.this, messageEvent.content);
				if (showAlertDialogOneButton != null) {
					showAlertDialogOneButton.show();
				}
				// After the other-device message the task list is asked to reload.
				messageEvent = new MessageEvent();
				messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
				EventBus.getDefault().post(messageEvent);
				break;
			case UPLOADING_PROBLEM_MESSAGE:
				dismissProgressDialog(false,
						getString(R.string.key_error_while_uploading));
				break;
			case ONLINE_STATUS_SWITCH:
				// The bundle carries whether the user clicked and the new checked state.
				onButtonSwitchChanged(messageEvent.bundle.getBoolean("isClicked"), messageEvent.bundle.getBoolean("isChecked"));
				break;
			case TASK_LIST_TAB_FRAGMENT:
				showSwitchButton(messageEvent.isOpenFragment);
				break;
			case PUSH_PROMOTION:
				// Promotion pushes set the count directly from their unread value.
				this.numOfNoti = Integer.valueOf(messageEvent.pushModel.unread_notification);
				showNotificationInfo(true, messageEvent.pushModel.unread_notification);
				break;
			case PUSH_NEW_TASK:

				// A shared task with verificationtype "558" opens in a web dialog instead of the
				// survey flow.
				if (DataSingletonHelper.getInstance().taskModel != null
						&& "558".equals(DataSingletonHelper.getInstance().taskModel.verificationtype)) {
					LoadingWebViewDialog browserDialog = LoadingWebViewDialog.Companion.newInstance(DataSingletonHelper
							.getInstance().taskModel);
					if (!browserDialog.isAdded()) {
						browserDialog.show(getSupportFragmentManager(), "BrowserDialog");
					}
					return;
				}

				
				// Non-empty content only switches to the timeline; otherwise the bundle's survey
				// is routed by delivery type.
				if (!TextUtils.isEmpty(messageEvent.content)) {
					showTimeline();
					return;
				}
				Bundle bundle = messageEvent.bundle;
				String surveyId = bundle.getString("surveyid");
				String type = bundle.getString("delivery_type");
				startSurveyActivityFromPush(bundle, type, surveyId);
				break;
			case CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT:
				// A confirmed check-out stops the location service that tracks the visit.
				if (messageEvent.isCheckedOut) {
					// Stop LocationUpdateService
					Intent intent = new Intent(this, LocationUpdateService.class);
					stopService(intent);
				}
				break;
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetworkStateChange(NetworkStateChangeEvent networkStateChangeEvent) {
		// Delivered on the main thread, so the dialogs in onNetworkChanged can be shown directly.
		onNetworkChanged(networkStateChangeEvent.isConnected());
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkToUploadFailedAudioEvent(CheckToUploadFailedAudioEvent event) {
		checkToUploadFailedAudios();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowRandomCheck(ShowRandomCheckEvent event) {
		try {
			// Marks the random check as due before showing it, so checkToShowRandomCheck on a
			// later launch shows it again.
			RandomCheckActivity.Companion.enableShouldSubmitRandomCheck(true);
			BaseActivity.showRandomCheck(getSupportFragmentManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void showBottomNavigationBar() {
		lnNavigation.setVisibility(View.VISIBLE);
	}


	private void hideBottomNavigationBar() {
		lnNavigation.setVisibility(View.GONE);
	}


	private void decreaseNotiNum() {
		// Counts one notification as read; the badge text is refreshed elsewhere.
		numOfNoti = numOfNoti - 1;
	}


	// region FOR ONLINE/OFFLINE SWITCH
	private void onButtonSwitchChanged(boolean isClicked, boolean isChecked) {
		// always run socket when change the toggle
		if (isChecked) {
			SocketIO.getInstance().connectAndLogin();
		} else {
			SocketIO.getInstance().disConnect();
			updateChatBadge(0);
		}
		// Any change, clicked or not, connects or disconnects chat, clearing its badge when going
		// offline, and reloads the task list. Only a user click rechecks login when switching on,
		// and may auto check out a check-in saved online. With internet, switching off offers a
		// download; then the upload offer is reconsidered.
		MessageEvent taskListMessageEvent = new MessageEvent();
		taskListMessageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
		taskListMessageEvent.content = "Reload";
		EventBus.getDefault().post(taskListMessageEvent);
		if (isClicked) {
			if (isChecked) {
				AppHelper.checkIfValidLogin();
				if (AppHelper.hasInternetConnection() && AppHelper.sp.getBoolean("isSaveCheckInOnline", false)) {
					AppUtils.autoCheckOutFromOfflineToOnline(false);
				}
			}
			if (!isChecked && AppHelper.hasInternetConnection()) {
				DialogUtils.showAlertDialog(this,
						getString(R.string.key_download_promt),
						getString(R.string.key_yes),
						getString(R.string.key_no),
						(dialogInterface, i) -> {
							if (AppHelper.sp.getBoolean("net_work_status", false)) {
								downloadButtonClicked();
							}
						}, true);
				// Offline-task mode is set at once, without waiting for the download answer.
				SurveyQuestionSingleton.getInstance().setOfflineTask(true);
			}
			showOnLineDialog();
		}
	}

	// endregion

	/**
	 * Handle clicking on the notification bell to show the notification
	 * screen
	 */
	@OnClick(R.id.rlNotiBell)
	public void rlNotiBell() {
		// The bell opens the notification list full screen behind a back icon.
		hideMenuNoti();
		createNotificationFragment();
	}


	public void showProcessDialog() {
		// The service does the upload; the progress dialog follows its events until syncdone.
		Intent intent = new Intent(this, SyncRecordService.class);
		startService(intent);
		showDialog();
	}


	private void showDialog() {
		// One dialog instance is reused, and nothing is shown once the activity is going away.
		if (isFinishing() || isDestroyed()) return;

		if (this.uploadProgressDialog == null) {
			this.uploadProgressDialog = new UploadProgressDialog();
		}

		if (!this.uploadProgressDialog.isAdded()) {
			this.uploadProgressDialog.show(fragmentManager, "UploadProgressDialog");
		}
	}


	private void updateProgressDialog(int remain, int total) {
		// Ignored when no dialog exists.
		if (this.uploadProgressDialog != null) uploadProgressDialog.setProgress(remain, total);
	}


	private void dismissProgressDialog(boolean success, String msg) {
		// Does nothing without a dialog, so a syncdone with no progress shown gives no message.
		// Success then rechecks failed audio files.
		if (this.uploadProgressDialog != null) {
			this.uploadProgressDialog.dismissAllowingStateLoss();
			this.uploadProgressDialog = null;
			if (success) {
				String title = getString(R.string.key_upload_success);
				if (!TextUtils.isEmpty(msg)) {
					// With failure details the title becomes "completed" followed by them instead
					// of "success".
					title = getString(R.string.key_upload_completed) + msg;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(title).setCancelable(true);
				builder.setNegativeButton(getString(R.string.key_ok), (dialog, id) -> {
				});
				AlertDialog alert = builder.create();
				alert.show();

				checkToUploadFailedAudios();
			} else {
				DialogUtils.showAlertDialogOneButton(MainActivity.this, msg, new Handler(), false);
			}
		}
	}


	private void onNetworkChanged(boolean isOnline) {
		// Going offline sets the toggle and drops the progress dialogs. Unless an offline task is
		// running, while the window is shown, one lost-network popup appears. Its confirm switches
		// check-in to offline and opens the survey whose request failed offline.
		if (!isOnline) {
			ctv_yes_no.setChecked(true, false);
			if (this.uploadProgressDialog != null) {
				this.uploadProgressDialog.dismiss();
				this.uploadProgressDialog = null;

			}

			AppUtils.dismissProgressDialog(MainActivity.this, true, false);

			// isShown is true only while this window's view tree is visible.
			boolean isCheckinScreenOpening = getWindow().getDecorView().getRootView().isShown();

			if (!SurveyQuestionSingleton.getInstance().isOfflineTask() && isCheckinScreenOpening) {
				if (mLostNetworkDialog == null || !mLostNetworkDialog.isShowing()) {
					mLostNetworkDialog = AppUtils.showPopupLostNetwork(MainActivity.this, (dialogInterface, i) -> {
						
							dialogInterface.dismiss();
							// offline mode
							try {
								CreateRecordFragment createRecordFragment = (CreateRecordFragment) getSupportFragmentManager()
										.findFragmentByTag("fragment_create_record");
								if (createRecordFragment != null) {
									createRecordFragment.offlineFromMainDisplayed();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							if (!TextUtils.isEmpty(surveyIdOfTasKDetail)) {
								SurveyQuestionSingleton.getInstance().setOfflineTask(true);
								openTaskListQuestionOffline(surveyIdOfTasKDetail);
								surveyIdOfTasKDetail = "";
							}
						}
					);
					mLostNetworkDialog.show();
				}
			}
		} else {
			// Back online, the toggle is set only when the user chose the status by hand.
			if (DataSingletonHelper.getInstance().netStatusByManual) {
				ctv_yes_no.setChecked(true, true);
			}
		}
		// Hide the no-internet icon when online
		if (AppHelper.isOnline()) {
			hideNoInternetConnectionIcon();
		}
	}


    public void onOpenCheckin () {
        // Either location permission is enough; with both denied the explanation dialog shows
        // instead.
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

            if (GpsStatus) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1000, listener);
                currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Log.d(TAG, "improveGetLocation GPS Enabled: " + currentLocation);
            } else if (NetworkStatus) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1000, listener);
                Log.d(TAG, "improveGetLocation Network");
                currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (currentLocation != null) {
                if (locationUpdateListener != null) {
                    locationUpdateListener.onUpdateSuccess(currentLocation);
                }
                AppHelper.setCurrentLocation(currentLocation);


                Log.e(TAG, "improveGetLocation latitude: " + currentLocation.getLatitude());
                Log.e(TAG, "improveGetLocation longitude: " + currentLocation.getLongitude());

                if (AppUtils.isMockLocationOn(currentLocation, this)) {
                    Log.e(TAG, "Fake GPS");
                    String labelGA = "Fake GPS";
                    AnalyticsTrackers.sendGAEvent(labelGA, "improveGetLocation: " + currentLocation.getLongitude() + " , " + currentLocation.getLatitude(), "Email: " + AppHelper.sp.getString("email", "") + ", deviceId: " + AppHelper.sp.getString("key_device_id", ""));
                }
            }


        }

    }


    private void getTaskDetail(final Map<String, String> params, boolean showTaskQuestion) {

        if (!TextUtils.isEmpty(params.get("storelocationid"))) {
            params.put("isStoreTask", "1");
            params.put("request_code_checking", "");
        }

        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String message) {

                // On failure the wait ends and the task tab returns on the UI thread.
                MainActivity.this.runOnUiThread(() -> {
                    hideWaiting();
                    footerClick(R.id.rlTask, "");
                    rlContentMain.setVisibility(View.VISIBLE);

                });

                // Without internet the survey is remembered so the lost-network popup can open it
                // offline.
                if (!AppHelper.hasInternetConnection()) {
                    surveyIdOfTasKDetail = params.get("surveyid");
                    return;
                }

                // A message of "unsuccessful" suppresses the popup; other failures offer to open
                // the task offline.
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

                    // Unfinished required e-learning stops the task with its message.
                    if (KotlinHelper.Companion.isRequiredCompleteELearning(result)) {
                        hideWaiting();
                        showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(result, MainActivity.this));
                        return;
                    }

                    // ask_store_before_task "1" makes the response a store list; the picker opens,
                    // and the request is retried after a store is chosen.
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

                // kaoStoreLocationId remembers the store of the last store task that reached this
                // point.
                if (!TextUtils.isEmpty(params.get("storelocationid"))) {
                    AppHelper.sp.edit().putString("kaoStoreLocationId", params.get("storelocationid")).apply();
                }
                runOnUiThread(() -> getTaskDetailSuccess(result, showTaskQuestion));

            }
        });
    }


    private void showSelectStore(final SelectStoreGroupModel response, final Map<String, String> params) {
        // The picker's callback re-requests TaskDetail with the same params map the picker
        // receives, then closes the picker if it is still the current screen. A held picker is
        // shown again as is.
        hideWaiting();
        handleHideAndShowSelectStore(true);
        SelectStoreGroupFragment fragment = (SelectStoreGroupFragment) fragmentManager.findFragmentByTag("fragment_select_store");
        if (fragment == null) {
            fragment = TaskOpener.storePicker(response, params, () -> {
                getTaskDetail(params, false);

                runOnUiThread(() -> {
                    if ("fragment_select_store".equals(strCurrentFragment)) {
                        onBackStackFragments();
                        handleHideAndShowSelectStore(false);
                    }
                });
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
        // Parses the task on io and fails with the server message when result is 0. It publishes
        // the task to the singletons and replaces its question list with the locally saved one
        // before starting SurveyQuestionActivity. showTaskQuestion false sets
        // close-to-saved-offline-task.
        if (!isFinishing()) {
            Observable.fromCallable(() -> {
                showWaiting();

                TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(response.toString());

                QuestionModel currentQuestionModel = taskQuestionModel.questionModel;

                DataSingletonHelper.getInstance().jump_display = taskQuestionModel.jump_display;

                if (taskQuestionModel.questionModel.result == 0) {
                    throw new Exception(getResources().getString(R.string.key_cannot_get_task) + " " + taskQuestionModel.questionModel.message);

                }

                SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
                SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(!showTaskQuestion);

                DataSingletonHelper.getInstance().currentQuestionModel = (currentQuestionModel);
                DataSingletonHelper.getInstance().currentTaskQuestionModel = (taskQuestionModel);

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
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Bundle args = new Bundle();
                        args.putBoolean("isOpenSurveyOnline", true);
                        args.putString("request_id", request_id);
                        intent.putExtras(args);
                        startActivity(intent);
                    }, e -> {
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
        // Placed over the whole window (android.R.id.content), outside the main layout.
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
        // A new store screen in route mode over the whole window, tagged fragment_store_detail for
        // the back logic.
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
        // 0 hides the badge, 1 to 99 show the number, and 100 or more show 99+.
        if (mBadgeView != null) {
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
        // Opens the chat chosen from the top popup by its id, name and type.
        ChatActivity.startActivity(this, model.getChat_id(), model.getName(), model.getChat_type());
    }


    private void setButtonEmailResource(boolean isActive) {
        // Posted to the UI thread, so callers on any thread may use it. The blue theme has its own
        // icon pair.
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
        // Holds the list loaded by the last upload check.
        return lstOfflineModel;
    }


    public void setLstOfflineModel(List<OfflineModel> lstOfflineModel) {
        this.lstOfflineModel = lstOfflineModel;
    }


    private void handleViewPagerAndBottomView() {
        // Page order must match the listener: 0 tasks, 1 timeline, 2 chat, 3 performance.
        TabRecordFragmentAdapter viewPagerAdapter = new TabRecordFragmentAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new TaskListTabFragment(), "TaskListTabFragment");
        viewPagerAdapter.addFragment(new TimelineTabFragment(), "RecordFragment");
        viewPagerAdapter.addFragment(new FriendListTabFragment(), "FriendListTabFragment");
        viewPagerAdapter.addFragment(new StatisticChartFragment_v2(), "StatisticChartFragment_v2");
        setupViewPager(viewpager, viewPagerAdapter);
        // Every selection closes the detail view, hides the back icon and removes a held store
        // fragment.
        navigation.setOnNavigationItemSelectedListener(item -> {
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

        navigation.setSelectedItemId(R.id.navigation_task);
        showHideWebView(false);
    }


    private void setupViewPager(ViewPager viewPager, TabRecordFragmentAdapter viewPagerAdapter) {
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps every other page alive: 4 pages give a limit of 3.
        viewPager.setOffscreenPageLimit(viewPagerAdapter.getCount() - 1);
    }


    private void showDetailFragment(boolean isOpen) {
        // Open shows the detail container and main layout and hides the pager. Close does the
        // opposite and pops one back stack entry if there is one and state is not saved.
        viewpager.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        container_fragment.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        rlContentMain.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        if (!isOpen) {
            if (fragmentManager != null) {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    Log.d(TAG, "showDetailFragment count " + " calledFrom: " + AppUtils.calledFrom());
                } else {
                    if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                        fragmentManager.popBackStack();
                    }
                }
            }
        }
    }










  private void showInAppRating() {
    // A failed request shows nothing and records no time, so the next launch tries again.
    ReviewManager manager = ReviewManagerFactory.create(this);
    Task<ReviewInfo> request = manager.requestReviewFlow();
    request.addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        ReviewInfo reviewInfo = task.getResult();
        Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
        flow.addOnCompleteListener(task1 -> {
          // The flow has finished; no matter the result, remember when the rating was shown.
          setAlreadyShowInAppRating();
        });
      }
    });
  }


  private void checkToShowInAppRating() {
    if (isMoreThan24Hours()) {
      showInAppRating();
    }
  }


  private boolean isMoreThan24Hours() {
    long timeRate = AppHelper.sp.getLong("last_show_rating_time", 0);
    long diff = System.currentTimeMillis() - timeRate;
    // 24 * 60 * 60 * 1000 is 86,400,000 ms. With no saved time (0) the difference is the whole
    // epoch time, so the first launch qualifies.
    return  diff > 24 * 60 * 60 * 1000;
  }


  private void setAlreadyShowInAppRating() {
    // Saved when the review flow completes, whatever the user did in it.
    AppHelper.sp.edit().putLong("last_show_rating_time", System.currentTimeMillis()).apply();
  }


  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Timber.d("ON NEW INTENT ====> ");
  }


  private void resetNumOfTextMessage() {
  }


  private void removeStoreFragment() {
    // Removed on each tab change so a stale store view is not shown again.
    final String TAG_STORE_FRAGMENT = "fragment_store";
    StoreFragment storeFragment = (StoreFragment) fragmentManager.findFragmentByTag(TAG_STORE_FRAGMENT);
    if (storeFragment != null) {
      fragmentManager.beginTransaction().remove(storeFragment).commitAllowingStateLoss();
    }
  }


  public static void openTaskWithCurrentCheckedIn(String surveyId, MainActivity mActivity) {
    // A stored online check-in is used first. Offline, with its offline model attached, it is
    // saved as a new offline record and opened offline; otherwise it opens online with
    // isTaskAfterCheckin set. Without one, the last offline record, if checked in, is used the
    // same way.
    CheckInDataModel checkInDataModelOnline = getCheckInDataModelOnline();

    if (checkInDataModelOnline != null) {
      if (!AppHelper.isOnline() && checkInDataModelOnline.offlineModel != null) {
        createCheckInRecordOfflineThenShowViewAfterCheckInOffline(checkInDataModelOnline.offlineModel, mActivity, surveyId);
        return;
      }

      AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
      Bundle bundle = new Bundle();
      bundle.putString("surveyid", surveyId);
      bundle.putString("storelocationid", checkInDataModelOnline.storelocationid);
      bundle.putString("record_id", checkInDataModelOnline.record_Id);
      mActivity.openSurvey(bundle);
    } else {
      OfflineModel offlineModel = getRecordOffline();
      if (offlineModel != null) {
        createCheckInRecordOfflineThenShowViewAfterCheckInOffline(offlineModel, mActivity, surveyId);
      }
    }
  }


  private static void createCheckInRecordOfflineThenShowViewAfterCheckInOffline(OfflineModel checkInDataModel, MainActivity mActivity, String surveyId) {

    long recordIdCreated = AppHelper.dbHelper.createRecord(checkInDataModel);
    mActivity.showViewAfterCheckInOutOffline(1, recordIdCreated, surveyId);
  }


  public static boolean enableCheckInOneTime() {
    // True only when the mobile settings exist and checkInOneTime is "1".
    return DataSingletonHelper.getInstance().getMobileOtherSetting() != null
            && DataSingletonHelper.getInstance().getMobileOtherSetting().checkInOneTime != null && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().checkInOneTime);
  }


  public static CheckInDataModel getCheckInDataModelOnline() {
    // Stored per user under CheckInDataModel_ plus the user id. Empty or unparsable JSON returns
    // null.
    String userId = AppHelper.sp.getString("userid", "");
    String checkInDataModelJson = AppHelper.sp.getString("CheckInDataModel_" + userId, "");
    if (!TextUtils.isEmpty(checkInDataModelJson)) {
      try {
        return new Gson().fromJson(checkInDataModelJson, CheckInDataModel.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }


  public static OfflineModel getRecordOffline() {
    // Takes the last record in list order, and only if its checkin_time is not "0".
    List<OfflineModel> offlineModels = AppHelper.dbHelper.getAllRecordOffline();
    if(offlineModels.size() > 0) {
      OfflineModel offlineModel = offlineModels.get(offlineModels.size() - 1); //get the last record
      if(!offlineModel.checkin_time.equals("0")) {
        return offlineModel;
      }
    }
    return null;
  }



  //region Install latest App from app store
  private void inAppUpdate() {
    //Store the app update manager for later use
    appUpdateManager = AppUpdateManagerFactory.create(this);

    // A flexible update starts when one is available and allowed; an update already downloaded
    // only asks the user to restart it.
    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
      if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
              && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
        startUpdateApp(appUpdateManager, appUpdateInfo);
      } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
        popupSnackbarForCompleteUpdate();
      } else {
        Log.e(TAG, "checkForAppUpdateAvailability: something else");
      }
    });
  }


  private void startUpdateApp(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
    //For flexible updates, we must register a listener to receive callbacks:
    installStateUpdatedListener = new InstallStateUpdatedListener() {
      @Override
      public void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
          popupSnackbarForCompleteUpdate();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
          if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
          }
        } else {
          Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
        }
      }
    };
    appUpdateManager.registerListener(installStateUpdatedListener);

    try {
      // 112 equals REQUEST_UPDATE_APP.
      appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 112);
    } catch (IntentSender.SendIntentException e) {
      e.printStackTrace();
    }

  }


  private void popupSnackbarForCompleteUpdate() {
    // Stays until acted on. The action calls completeUpdate, which installs the update and
    // restarts the app.
    Snackbar snackbar =
            Snackbar.make(findViewById(R.id.rlContentMain), getResources().getString(R.string.key_download_success), Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction(getResources().getString(R.string.key_update), view -> {
      if (appUpdateManager != null) {
        appUpdateManager.completeUpdate();
      }
    });
    snackbar.setActionTextColor(getResources().getColor(R.color.qandme_orange_dark));
    snackbar.show();
  }

  //endregion

  public void hideNoInternetConnectionIcon() {

  }


  @Override
  public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

  }


  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

  }


  @Override
  public void onConnectionSuspended(int i) {

  }


  public void showDescriptionDialog(String content, String titleInstruction) {
    // Any previous dialog is dismissed, and a new one shows only for non-empty content, so null or
    // empty just closes it.
    if (descriptionDialog != null) {
      descriptionDialog.dismiss();
    }
    if (content != null && !content.isEmpty()) {
      descriptionDialog = new DescriptionDialog(content, titleInstruction);
      descriptionDialog.show(getSupportFragmentManager(), "DescriptionDialog");
    }
  }


  private void checkToUploadFailedAudios() {
    // On io, an audio file in the folder counts as failed unless a survey-record path, an
    // offline-record path or a draft answer refers to it. Anything left goes to
    // UploadAudioService.
    Observable.just(this)
            .subscribeOn(Schedulers.io())
            .subscribe(activity -> {
              if (AppHelper.isOnline() && isHasAudioFileInFolder()) {
                List<String> allAudioFiles = UploadAudioService.Companion.getAllAudioFileInFolder(MainActivity.this);
                if (!allAudioFiles.isEmpty() && getDBHelper() != null) {
                  List<String> failedAudioFiles = new ArrayList<>(allAudioFiles);
                  List<SurveyIdRecordModel> surveyIdRecordModels = dbHelper.getAllSurveyIdRecord();
                  if (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0) {
                    for (SurveyIdRecordModel model : surveyIdRecordModels) {
                      if (model.audioFilePath == null || model.audioFilePath.isEmpty()) continue;
                      for (String audioFile : allAudioFiles) {
                        // Survey records match when their path contains the file; offline records
                        // match when the file contains their path.
                        if (model.audioFilePath.contains(audioFile)) {
                          failedAudioFiles.remove(audioFile);
                          // Stops as soon as every file is accounted for, so nothing is uploaded.
                          if (failedAudioFiles.size() == 0) {
                            return;
                          }
                        }
                      }
                    }
                  }
                  if (failedAudioFiles.size() > 0) {
                    List<OfflineModel> offlineModels = getDBHelper().getAllRecordOffline();
                    if (offlineModels != null && offlineModels.size() > 0) {
                      for (OfflineModel model : offlineModels) {
                        if (model.getAudioFilePath() == null || model.getAudioFilePath().isEmpty()) continue;
                        for (String audioFile : allAudioFiles) {
                          if (audioFile.contains(model.getAudioFilePath())) {
                            failedAudioFiles.remove(audioFile);
                            if (failedAudioFiles.size() == 0) {
                              return;
                            }
                            break;
                          }
                        }
                      }
                    }
                  }
                  if (failedAudioFiles.size() > 0) {
                    List<String> answers = getDBHelper().getAllUserAnswersFromDraft();
                    if (answers != null && answers.size() > 0) {
                      for (String answer : answers) {
                        if (answer == null || answer.isEmpty()) continue;
                        for (String audioFile : allAudioFiles) {
                          // Draft answers match on the file name taken from the audio path.
                          if (answer.contains(AudioRecordFragment.Companion.getFileNameFromAudioPath(audioFile))) {
                            failedAudioFiles.remove(audioFile);
                            if (failedAudioFiles.size() == 0) {
                              return;
                            }
                            break;
                          }
                        }
                      }
                    }
                  }

                  if (failedAudioFiles.size() > 0) {
                    startUploadAudioFile(failedAudioFiles);
                  }
                }
              }
            }, e -> Timber.d("Error ===> " + e.getMessage()));
  }


  private boolean isHasAudioFileInFolder() {
    return !UploadAudioService.Companion.getAllAudioFileInFolder(this).isEmpty();
  }


  private void startUploadAudioFile(List<String> failedAudios) {
    // The service receives the files as an ArrayList extra under audio_file.
    Timber.d("UPLOAD AUDIO SERVICE -> START");
    ArrayList<String> audios = new ArrayList<>();
    audios.addAll(failedAudios);
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("audio_file", audios);
    Intent intent = new Intent(this, UploadAudioService.class);
    intent.putExtras(bundle);
    startService(intent);
  }



  private void deleteZeroFile() {
    // Skipped when the album folder cannot be resolved.
    if (AppUtils.getAlbumDir() != null) {
      DownloadOfflineUtil.Companion.deleteZeroFileInFolder(this, AppUtils.getAlbumDir().getPath());
    }
  }


  private void checkToShowRandomCheck() {
    // Shows a random check still marked as due, including one set from a push before this screen
    // existed.
    if (RandomCheckActivity.Companion.isShouldSubmitRandomCheck()) {
      BaseActivity.showRandomCheck(getSupportFragmentManager());
    }
  }

}
