package com.torraro.retail.activities;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.event.ShowRandomCheckEvent;
import com.torraro.retail.fragment.commonMain.LanguageFragment;
import com.torraro.retail.fragment.record.CreateRecordFragment;
import com.torraro.retail.fragment.record.CreateRecordWithoutGPSFragment;
import com.torraro.retail.fragment.store.StoreFragment;
import com.torraro.retail.fragment.user.UserFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.parser.NotificationList;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.CustomToggleView2State;
import com.torraro.retail.viewmodel.MainViewModel;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.owner.torraro.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host screen. It reads push extras on launch, then chooses which fragment or activity to open,
 * and swaps detail fragments into the chat_fragment_container by tag.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ActionSheet.ActionSheetListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private String surveyId, brief;

    @BindView(R.id.navigation)
    BottomNavigationView navigation;

    private Button btnRecord, btnTask;

    private LocationUpdateService locationUpdateService;
    private Intent locationUpdateServiceIntent;

    /**
     * Holds the tag of the detail fragment last shown; empty until one is opened.
     */
    private String strCurrentFragment = "";

    private String recordDetailId;

    private FragmentManager fragmentManager;

    private PushModel pushModel;

    @BindView(R.id.container_fragment)
    FrameLayout container_fragment;

    @BindView(R.id.img_logo)
    AppCompatImageView imgLogo;

    @BindView(R.id.iv_back_icon)
    ImageView iv_back_icon;

    @BindView(R.id.ctv_yes_no)
    CustomToggleView2State ctv_yes_no;

    /**
     * Unread notification count, taken from the singleton or from a comment push's total.
     */
    private long numOfNoti;
    private ImageView btnEmail;

    @BindView(R.id.rlNoti)
    RelativeLayout rlNoti;

    private RelativeLayout rlEmail;

    @BindView(R.id.rl_noti_bell)
    RelativeLayout rl_noti_bell;

    @BindView(R.id.rl_padder)
    RelativeLayout rl_padder;

    /**
     * Loaded from preferences in createRecordFragment; blocks the survey path in handleReceivePush
     * while true.
     */
    private boolean isFromEndActivity;
    private boolean isAttendanceControlNoti;
    public MainViewModel viewModel;

    @BindView(R.id.rlContentMain)
    RelativeLayout rlContentMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate ");
        setContentViewOverrided(R.layout.activity_main);

        updateGCMId();
        // Shared singleton state is reset before initData and initView so no task image, repeat or
        // fragment flag carries over from a previous session.
        resetStaticVariables();
        DataSingletonHelper.getInstance().taskImage = null;
        DataSingletonHelper.getInstance().repeat = null;
        DataSingletonHelper.getInstance().isUserOrStoreFragment = false;

        initData();
        initView();
        initViewModel();

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            pushModel = (PushModel) extras.getSerializable("push_model");
            isAttendanceControlNoti = extras.getBoolean("is_attendance_control_noti", false);
            if (pushModel != null) {
                surveyId = pushModel.surveyid;
                brief = pushModel.brief;
            }
            final boolean isFromDoneTaskActivity = extras.getBoolean("reload_timeline", false);
            // A plain post reaches only subscribers registered at this moment. task_id may be null
            // when the extra is absent.
            if (isFromDoneTaskActivity) {
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
                messageEvent.content = extras.getString("task_id");
                EventBus.getDefault().post(messageEvent);
            }

            final boolean isRefreshMemuAfterChangingLanguage = extras.getBoolean(LanguageFragment.IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE);
            if (isRefreshMemuAfterChangingLanguage) {
                AppHelper.getMenu();
            }
        }

        initFooter();

        if (AppHelper.sp.getString("on_socket", "").equals("1")) {
            Log.i(TAG, "ON_SOCKET");
            // Eight digits, year then month then day. Locale.US keeps ASCII digits whatever the
            // device locale is.
            String dateLogin = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
            SocketIO.getInstance().login(2, AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("company_id", ""), dateLogin);
        } else {
            // Without the socket, the email entry stays visible but is dimmed to half opacity and
            // ignores taps.
            setButtonEmailResource(false);
            btnEmail.setAlpha(0.5f);
            rlEmail.setClickable(false);
        }

        setUpSyncRecordServiceReceiver();
        setUpSwitchButtonReceiver();
        setUpDisplaySize();

        fragmentManager = getSupportFragmentManager();
        container_fragment.setVisibility(View.GONE);

        showHideActionBar(false);
        DataSingletonHelper.getInstance().isOpen = true;

        // Clears every notification this app has shown once the main screen opens, including the
        // push that launched it.
        if (this.getSystemService(Context.NOTIFICATION_SERVICE) != null) {
            ((NotificationManager) Objects.requireNonNull(this.getSystemService(Context.NOTIFICATION_SERVICE))).cancelAll();
        }

        String strLogo = AppHelper.sp.getString("logo", "");
        Glide.with(getApplicationContext()).load(strLogo).into(imgLogo);
        // The logo acts as a task-tab shortcut only when show_task_list is "1"; otherwise a tap
        // does nothing.
        imgLogo.setOnClickListener(view -> {
            if (AppHelper.sp.getString("show_task_list", "0").equals("1")) {
                footerClick(R.id.rlTask, null);
                btnTask.setBackgroundResource(R.drawable.task_active);
            }
        });
        ctv_yes_no.setChecked(false, AppHelper.isOnline());
        showOnLineDialog();

        improveGetLocation();
        registerReceiver();
        AppHelper.CheckOutOfDateOfflineData();

        // The service instance is created directly and not started here. It is started only when
        // the check-in test below passes.
        locationUpdateServiceIntent = new Intent(this, LocationUpdateService.class);
        locationUpdateService = new LocationUpdateService();

        // Check-in state is stored per user under "CheckInDataModel_" plus the user id. The
        // location service starts only when both store coordinates are non-"0" and isAutoChekout
        // is 1. A missing key makes getString throw, which the catch below absorbs.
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
            // A push's unread count replaces the stored one before the badge is drawn.
            DataSingletonHelper.getInstance().setUnread_notification(pushModel.unread_notification);
        }
        if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().getUnread_notification())) {
            // The unread count must be a plain integer string; "12" gives 12. The same string is
            // shown as-is by showNotificationInfo.
            numOfNoti = Long.parseLong(DataSingletonHelper.getInstance().getUnread_notification());
            showNotificationInfo(true, DataSingletonHelper.getInstance().getUnread_notification());
        }

        // The padder replaces the hidden bell so the header layout keeps its spacing.
        if (!AppHelper.isMeatDeli()) {
            rl_noti_bell.setVisibility(View.GONE);
            rl_padder.setVisibility(View.VISIBLE);
        }

        handleReceivePush();

        hideBottomNavigationBar();

        handleViewPagerAndBottomView();

        inAppUpdate();

        checkToShowInAppRating();

        checkToUploadFailedAudios();
        CheckInHelper.Companion.deleteCompletedSurveyYesterday();
        checkToShowRandomCheck();
    }

    private void handleReceivePush() {
        // Order matters: type "1" opens the random check, then verificationtype "9" and "552",
        // then comment pushes, and only then the survey path. A push matching an earlier test
        // never reaches a later one.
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
                // If total does not parse, the error is logged and numOfNoti keeps the count set
                // in onCreate.
                numOfNoti = Long.parseLong(pushModel.total);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e);
            }
            NotificationList notificationList = new NotificationList();
            notificationList.taskId = pushModel.taskId;
            createNotiDetailFragment(notificationList);
        } else if (!isFromEndActivity && AppUtils.isValideId(surveyId)) {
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
                    // Runs on this thread's looper after 500 ms, with an empty bundle. pushModel
                    // is read when the delay ends, not when it is posted.
                    new Handler().postDelayed(() -> {
                        Bundle bundle = new Bundle();
                        startSurveyActivityFromPush(bundle, pushModel.delivery_type, pushModel.surveyid);
                    }, 500);
                }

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
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
    }

    private void initView() {
        showSwitchButton(true);
    }

    /**
     * A comment push is type "7"; a null model or type is not treated as one.
     */
    private boolean isPushComment(PushModel pushModel) {
        return pushModel != null && pushModel.type != null && pushModel.type.equals("7");
    }

    /**
     * An image comment sends only img_url and a text comment only content, never both. The server
     * response is not used.
     */
    public void sendComment(CommentModel commentModel) {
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
            isFromEndActivity = AppHelper.sp.getBoolean("isFromEndActivity", false);

            // Both flags are cleared only when auto checkout is on, and an unset isAutoChekout
            // counts as enabled. Otherwise isFromEndActivity keeps the stored value.
            if (AppHelper.sp.getBoolean("isNotTaskAfterCheckin", false) && (AppHelper.sp.getBoolean("is_checkin", false) || AppHelper.sp.getBoolean("isCheckinOffline", false))) {
                if (AppHelper.sp.getInt("isAutoChekout", AppConstant.ENABLE_INT) == AppConstant.ENABLE_INT) {
                    AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", false).
                            putBoolean("isFromEndActivity", false).apply();
                    isFromEndActivity = false;
                }
            }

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

        // Only name, ids, address and the three coordinate pairs are copied. The fragment receives
        // this reduced model, not the caller's object.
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
            // A reused fragment's arguments are changed in place, because setArguments throws once
            // the fragment's state is saved. If it has no bundle, the new values are dropped.
            if (storeFragment.getArguments() != null) {
                storeFragment.getArguments().clear();
                storeFragment.getArguments().putAll(bundle);
            }
            // Only the first creation adds a back-stack entry, so reopening an existing fragment
            // does not stack another one.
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
        // The title is chosen from connectivity at call time and does not follow later changes.
        if (AppHelper.isOnline()) {
            setTitle(R.string.key_checkin);
        } else {
            setTitle(R.string.txt_checkin_offline);
        }

        DataModel userModel = new DataModel();
        userModel.user_avatar = dataModel.user_avatar;
        userModel.user_name = dataModel.user_name;
        userModel.user_id = dataModel.user_id;

        final Bundle bundle = new Bundle();
        bundle.putSerializable("dataModel", userModel);
        bundle.putInt("dateIndicator", dateIndicator);
        if (fragmentManager.findFragmentByTag("fragment_user") == null) {
            Fragment newStoreFragment = new UserFragment();
            newStoreFragment.setArguments(bundle);
            if (!newStoreFragment.isAdded())
            {

                fragmentManager.beginTransaction()
                        .replace(R.id.chat_fragment_container, newStoreFragment,
                                "fragment_user")
                        .addToBackStack("fragment_user").commitAllowingStateLoss();
            }
        } else {
            // The tag lookup is repeated here, so a fragment removed in between is skipped by the
            // null check.
            UserFragment fragment1 = (UserFragment) fragmentManager
                    .findFragmentByTag("fragment_user");
            if (fragment1 != null) {
                if (fragment1.getArguments() != null) {
                    fragment1.getArguments().clear();
                    fragment1.getArguments().putAll(bundle);
                }
                if (!fragment1.isAdded())
                    fragmentManager.beginTransaction()
                            .replace(R.id.chat_fragment_container, fragment1, "fragment_user")
                            .commitAllowingStateLoss();
            }
        }

        strCurrentFragment = "fragment_user";
        rlContentMain.invalidate();
        showDetailFragment(true);
    }

    /**
     * bundled must be non-null and is filled in place, so the caller's bundle gains these keys.
     * Missing JSON fields become empty strings through optString.
     */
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

                JSONArray customer_list_jsonArray = jsonParams.optJSONArray("customer_list");
                JSONArray other_jsonArray = jsonParams.optJSONArray("other_list");
                // Lists travel as JSON text; an absent array leaves its key out of the bundle
                // entirely.
                if (customer_list_jsonArray != null) {
                    bundled.putString("customer_list", customer_list_jsonArray.toString());
                }
                if (other_jsonArray != null) {
                    bundled.putString("other_list", other_jsonArray.toString());
                }
            }

        } catch (Exception e) {
            // A failure while filling the bundle is only logged, and the activity still starts
            // with whatever keys were set.
            Log.e(TAG, "Exception: " + e);
        }
        Intent mIntent = new Intent(this, CustomerInfoActivity.class);
        mIntent.putExtras(bundled);
        startActivity(mIntent);
    }

    public void createLanguageFragment() {
        if (!isFinishing()) {
            showHideWebView(false);
            iv_back_icon.setVisibility(View.VISIBLE);//show back icon
            // Back pops the language screen, then switches to the task tab.
            iv_back_icon.setOnClickListener(v -> {
                onBackPressed();
                footerClick(R.id.rlTask, null);
            });
            showSwitchButton(false);

            // Footer icons are reset because the language screen belongs to no tab.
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
        // The id is kept in a field because the one-argument overload reads it from there, not
        // from a parameter.
        this.recordDetailId = recordDetailId;
        createCreateRecordFragment(isEdit);

    }

    /**
     * function createCreateRecordFragment
     *
     * @param isEdit : indicate EditMode
     */
    private void createCreateRecordFragment(Boolean isEdit) {
        if (!isFinishing()) {
            // checkin_feature defaults to "1"; any other value shows a toast and returns before
            // showDetailFragment. Its default "1" sends GPS-enabled setups on, while any other
            // enable_gps value switches to the no-GPS fragment with no arguments.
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
                    // isEdit is unboxed here, so a null value throws. A new record is sent with
                    // recordDetailId "0".
                    if (isEdit) {
                        bundled.putString("recordDetailId", recordDetailId);
                    } else {
                        bundled.putString("recordDetailId", "0");
                    }

                    CreateRecordFragment createRecordFragment = (CreateRecordFragment) fragmentManager
                            .findFragmentByTag("fragment_create_record");
                    // The timeline tab is selected before the swap, so the bottom bar matches the
                    // record screen.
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

                    // strCurrentFragment is set only when the GPS branch ran; the no-GPS method
                    // sets its own tag.
                    try {
                        strCurrentFragment = "fragment_create_record";
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e);
                    }
                    rlContentMain.invalidate();
                }
            }
            // Reached after either the GPS or the no-GPS branch, but never after the
            // disabled-feature return.
            showDetailFragment(true);
        }
    }

    private void createCreateRecordWithoutGPSFragment(Bundle listBundle) {
        // Same feature gate as the GPS path. When it returns early, strCurrentFragment and the
        // detail view stay as they were.
        if (!"1".equals(AppHelper.sp.getString("checkin_feature", "1"))) {
            customToast(this, getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
            return;
        } else {
            CreateRecordWithoutGPSFragment createRecordWithoutGPSFragment = (CreateRecordWithoutGPSFragment) fragmentManager
                    .findFragmentByTag("fragment_create_record_without_gps");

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
                    arg.putAll(arg);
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

        // Tags like this one are compared with strCurrentFragment to know which detail screen is
        // open.
        strCurrentFragment = "fragment_create_record_without_gps";

        showDetailFragment(true);
    }
}
