/*
 * Sets up the header, the menu, the pages and the bottom bar in that order when the screen is
 * created, then acts on the launch extras; a new intent goes through the same extras handling.
 * Pushes, sync results and app events change the notification count, switch pages, open tasks or
 * reload the task lists through EventBus messages. Task opening goes to a TaskOpener built with
 * this activity as its host. Record jobs are handed to the retail MainActivity through an intent
 * extra naming the job. Uploads of saved data start SyncRecordService and keep a progress dialog
 * open until the "syncdone" broadcast comes back.
 */
package com.torraro.retail.qandmev2.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.activities.ChatActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.adapters.reward.RewardViewPagerAdapter;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.dialog.UploadProgressDialog;
import com.torraro.retail.fragment.commonMain.LanguageFragment;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.OfflineTaskDownloader;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.helpers.TaskOpener;
import com.torraro.retail.models.SelectStoreGroupModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.TodayActionDataModel;
import com.torraro.retail.qandme.events.UpdateAvatarEvent;
import com.torraro.retail.qandme.events.UpdateUserProfileEvent;
import com.torraro.retail.qandme.fragment.SelfSurveyFragment;
import com.torraro.retail.qandme.models.MenuResponse;
import com.torraro.retail.qandmev2.adapters.ExpandableMenuAdapter;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.qandmev2.events.LogoutEvent;
import com.torraro.retail.qandmev2.events.RefreshTaskList;
import com.torraro.retail.qandmev2.fragment.FriendInvitationFragment;
import com.torraro.retail.qandmev2.fragment.NotificationFragment;
import com.torraro.retail.qandmev2.fragment.RewardsHostFragment;
import com.torraro.retail.qandmev2.fragment.SavedTaskFragment;
import com.torraro.retail.qandmev2.fragment.TaskListFragment;
import com.torraro.retail.qandmev2.fragment.TaskListTabFragment;
import com.torraro.retail.qandmev2.models.MenuItem;
import com.torraro.retail.qandmev2.models.Profile;
import com.torraro.retail.qandmev2.models.PushModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.services.SyncRecordService;
import com.torraro.retail.socket.io.ChatContentModel;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.LoadingWebViewDialog;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomToggleView2State;
import com.torraro.retail.view.NonSwipeViewPager;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The consumer main screen, opened after login. A drawer holds the user header, the menu and the
 * support, terms, policy, share, rate and sign-out entries; the pages (task list, self-surveys,
 * rewards, notifications, friend invitation) sit in a non-swiping pager switched from the bottom
 * bar or the menu. Tasks open through {@link TaskOpener}; the record jobs (check-in, check-out,
 * route, the upload's store question) run in the retail twin, activities.MainActivity.
 */
public class MainQAndMeActivity extends BaseActivity implements TaskOpener.Host, TaskListFragment.Host,
        SavedTaskFragment.Host {

    private static final String TAG = MainQAndMeActivity.class.getSimpleName();

    /**
     * Pages of the pager, in order; also the menu item types that open them.
     */
    public static final int PAGE_TASKS = 0;
    public static final int PAGE_SELF_SURVEY = 1;
    public static final int PAGE_REWARDS = 2;
    public static final int PAGE_NOTIFICATION = 3;
    /**
     * PAGE_FRIENDS is the upper bound onMenuItemClick uses to accept a menu type as a page. Each
     * value must match the order of initPages and of navigationIds, or the bottom bar and the menu
     * open the wrong page.
     */
    public static final int PAGE_FRIENDS = 4;

    /**
     * Menu item type for a web page (its url opens in the browser dialog).
     */
    private static final int MENU_TYPE_WEB = 5;

    /**
     * Path posted by getMenu with accessKey and app_id as form parameters.
     */
    public static String GET_MENU = "api/qandme/App/GetMenu";
    /**
     * Opened in the browser dialog by the support, terms and policy entries of the drawer.
     */
    private static final String SUPPORT_URL = "https://app.example/ho-tro";
    private static final String TERM_URL = "https://app.example/dieu-khoan-su-dung";
    private static final String POLICY_URL = "https://app.example/chinh-sach-bao-mat";
    /**
     * The package name is appended to this prefix; shareClick falls back to it when no share page
     * is stored, and rateUsClick uses it when no store app takes the market link.
     */
    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Milliseconds the push top sheet stays visible, 5 seconds, before hideTopSheet runs.
     */
    private static final long TOP_SHEET_DURATION = 5000;

    /**
     * These views must be set before initHeader runs, because it and the later init methods call
     * them without null checks.
     */
    LinearLayout lnNavigation;
    RelativeLayout rl_padder;
    ImageView imgMenu;
    LinearLayout ll_menu;
    ImageView iv_back_icon;
    RelativeLayout rlContentMain;
    CustomToggleView2State ctv_yes_no;
    ImageView imgNoInternet;
    LinearLayout topbar;
    ImageView imgLogo;
    RelativeLayout rlNoti;
    FrameLayout content;
    TextView tvName;
    TextView tvEmail;
    DrawerLayout drawerLayout;
    CircleImageView ivAvatar;
    TextView tv_num_of_noti;
    CustomTextView mBadgeView;
    ExpandableListView expandableListView;
    LinearLayout topSheetNotification;
    TextView tvFullName;
    TextView tvMessage;
    NonSwipeViewPager viewPager;

    /**
     * Created in onCreate before any page or push can ask to open a task.
     */
    private TaskOpener taskOpener;
    /**
     * The adapter holds this same list, so entries are replaced with clear and addAll and never by
     * assigning a new list; the click listeners index into it by group position.
     */
    private final List<MenuItem> menuItems = new ArrayList<>();
    private ExpandableMenuAdapter menuAdapter;
    /**
     * Index i is the bottom-bar button for page i, so this order must follow the page constants.
     */
    private final int[] navigationIds = {R.id.nav_task, R.id.nav_self_survey, R.id.nav_reward, R.id.nav_notification, R.id.nav_friend};

    /**
     * Unread notification count shown on the bell; never below zero.
     */
    private long numOfNoti;
    /**
     * Created lazily in showProcessDialog and set back to null in dismissProgressDialog; null
     * means no upload dialog is open on this screen.
     */
    private UploadProgressDialog uploadProgressDialog;
    /**
     * Built while the activity is constructed, so it posts to the thread that built it.
     */
    private final Handler topSheetHandler = new Handler();
    /**
     * Kept as one Runnable instance so that removeCallbacks can cancel a pending hide; a new
     * lambda on each call would not match the one already posted.
     */
    private final Runnable hideTopSheet = this::dismissTopSheet;

    /**
     * Sync results from SyncRecordService: closes the upload dialog with a summary and reloads the
     * task lists.
     */
    private final BroadcastReceiver receiverSync = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action, but a null intent or another action is ignored
            // here too.
            if (intent == null || !"syncdone".equals(intent.getAction())) {
                return;
            }
            // An error count of 0 gives an empty part; for example, 2 failed audio files give
            // key_audios formatted with 2.
            String strAudios = intent.getIntExtra("COUNT_AUDIOS_ERROR", 0) == 0 ? ""
                    : getString(R.string.key_audios, intent.getIntExtra("COUNT_AUDIOS_ERROR", 0));
            String strPhotos = intent.getIntExtra("COUNT_IMAGES_ERROR", 0) == 0 ? ""
                    : getString(R.string.key_photos, intent.getIntExtra("COUNT_IMAGES_ERROR", 0));
            String errorMessage = intent.getStringExtra("ERROR_MESSAGE");
            // Photos come first, then audios, then the server error on a new line. With 0 photos,
            // 2 audios and error "E" the result is the audios text followed by a new line and "E";
            // with no errors it is empty.
            String msg = strPhotos + strAudios + (!TextUtils.isEmpty(errorMessage) ? ("\n" + errorMessage) : "");
            // Even with failures this takes the success branch, which shows the completed text
            // followed by the summary rather than the error dialog.
            dismissProgressDialog(true, msg);
            SurveyQuestionSingleton.getInstance().setOfflineTask(false);
            // Two separate signals: the tab fragment listens for the MessageEvent, and the other
            // lists listen for RefreshTaskList.
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
            EventBus.getDefault().post(messageEvent);
            EventBus.getDefault().post(new RefreshTaskList());
        }
    };
    private boolean isSyncReceiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods below touch any view.
        setContentViewOverrided(R.layout.activity_main_qandme);
        taskOpener = new TaskOpener(this);
        // Marks this screen as open while it lives; onDestroy sets it back to false.
        DataSingletonHelper.getInstance().isOpen = true;
        // Clears the task image and repeat values left in the singleton by an earlier task.
        DataSingletonHelper.getInstance().taskImage = null;
        DataSingletonHelper.getInstance().repeat = null;

        // initNavigation must run after the pages exist, since it selects the tasks button and
        // wires buttons to pager positions; initMenu also starts the menu request.
        initHeader();
        initMenu();
        initPages();
        initNavigation();

        // The socket logs in only when the stored flag is "1", with today's date formatted as
        // eight digits, year then month then day.
        if ("1".equals(AppHelper.sp.getString("on_socket", ""))) {
            String dateLogin = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
            SocketIO.getInstance().login(2, AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("company_id", ""), dateLogin);
        }
        // The sync result comes from this app's own service only.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiverSync, new IntentFilter("syncdone"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiverSync, new IntentFilter("syncdone"));
        }
        // Lets onDestroy unregister only when registration took place, and only once.
        isSyncReceiverRegistered = true;

        // The pushes that opened the app are shown here, so the system tray is cleared.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // Restores the unread count kept in the singleton, which a push may have set before this
        // screen existed.
        if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().getUnread_notification())) {
            onUpdateNotificationCount(DataSingletonHelper.getInstance().getUnread_notification());
        }
        // The same handling runs from onNewIntent, so a push behaves alike whether the screen is
        // new or already open.
        handleExtras(getIntent().getExtras());
    }

    @Override
    protected void onPostResume() {
        // Set before super so that code run by the base resume already sees this screen as
        // current.
        DataSingletonHelper.getInstance().currentActivity = "main_activity";
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceHelper.getInstance(this).setChatScreen(false);
        // The connection may have changed while the screen was hidden, so the no-internet icon is
        // refreshed on each resume.
        imgNoInternet.setVisibility(AppHelper.isOnline() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later calls to getIntent return the new extras rather than the launch
        // ones.
        setIntent(intent);
        handleExtras(intent.getExtras());
    }

    @Override
    protected void onDestroy() {
        // Drops a pending top-sheet hide so it does not run after the views are gone.
        topSheetHandler.removeCallbacks(hideTopSheet);
        if (isSyncReceiverRegistered) {
            unregisterReceiver(receiverSync);
            isSyncReceiverRegistered = false;
        }
        if (uploadProgressDialog != null) {
            // dismissAllowingStateLoss avoids the error that a plain dismiss raises once the state
            // is saved.
            uploadProgressDialog.dismissAllowingStateLoss();
        }
        DataSingletonHelper.getInstance().isOpen = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost thing first: the drawer, then the overlay fragment, then a
        // page other than tasks; only on the tasks page does it leave the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (viewPager.getCurrentItem() != PAGE_TASKS) {
            showPage(PAGE_TASKS);
        } else {
            super.onBackPressed();
        }
    }

    //region views
    private void initHeader() {
        // Name, email and avatar come from the stored login values; missing keys give empty text
        // and no avatar load.
        tvName.setText(AppHelper.sp.getString("fullname", ""));
        tvEmail.setText(AppHelper.sp.getString("email", ""));
        loadAvatar(AppHelper.sp.getString("avatar", ""));
        String strLogo = AppHelper.sp.getString("logo", "");
        if (!TextUtils.isEmpty(strLogo)) {
            Glide.with(getApplicationContext()).load(strLogo).into(imgLogo);
        }
        imgLogo.setOnClickListener(view -> showPage(PAGE_TASKS));
        rlNoti.setOnClickListener(view -> showPage(PAGE_NOTIFICATION));
        // Hidden until the overlay shows; the back-stack listener below toggles it.
        iv_back_icon.setVisibility(View.GONE);
        iv_back_icon.setOnClickListener(view -> onBackPressed());
        ctv_yes_no.setVisibility(View.GONE);
        rl_padder.setVisibility(View.VISIBLE);
        topSheetNotification.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        // Starts with no unread count and no chat badge until a count arrives.
        showNotificationInfo(false, null);
        updateChatBadge(0);
        // The overlay (the store picker) is shown while it holds a fragment.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // The overlay is whatever fragment sits in the content container, such as the store
            // picker added by onAskStoreBeforeTask.
            boolean hasDetail = getSupportFragmentManager().findFragmentById(R.id.content) != null;
            content.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
            iv_back_icon.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the menu button's space so the top bar does not
            // shift.
            ll_menu.setVisibility(hasDetail ? View.INVISIBLE : View.VISIBLE);
        });
    }

    private void loadAvatar(String avatar) {
        // An empty avatar leaves the current image as it is.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(getApplicationContext()).load(avatar).placeholder(R.drawable.no_image).into(ivAvatar);
        }
    }

    private void initPages() {
        List<Fragment> pages = new ArrayList<>();
        pages.add(new TaskListTabFragment());
        pages.add(new SelfSurveyFragment());
        pages.add(new RewardsHostFragment());
        pages.add(new NotificationFragment());
        pages.add(new FriendInvitationFragment());
        viewPager.setAdapter(new RewardViewPagerAdapter(getSupportFragmentManager(), pages));
        // A limit equal to the page count keeps all five pages alive, so switching pages does not
        // rebuild them and all of them keep receiving events.
        viewPager.setOffscreenPageLimit(pages.size());
        // Swiping is off, but setCurrentItem still fires this, keeping the bottom bar in step with
        // the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectNavigation(position);
            }
        });
    }

    private void initNavigation() {
        for (int i = 0; i < navigationIds.length; i++) {
            final int page = i;
            // page is a final copy so that each listener keeps its own index.
            findViewById(navigationIds[i]).setOnClickListener(view -> showPage(page));
        }
        selectNavigation(PAGE_TASKS);
    }

    private void selectNavigation(int page) {
        for (int i = 0; i < navigationIds.length; i++) {
            findViewById(navigationIds[i]).setSelected(i == page);
        }
    }

    /**
     * Shows a page, closing the drawer and any detail screen over the pages.
     */
    public void showPage(int page) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // POP_BACK_STACK_INCLUSIVE with a null name removes every entry, so the page shows
            // with no overlay over it.
            getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        // Passing false switches at once, without the scroll animation.
        viewPager.setCurrentItem(page, false);
        // Also called here because setCurrentItem to the page already shown does not fire
        // onPageSelected.
        selectNavigation(page);
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    private void showNotificationInfo(boolean isShow, String numOfNoti) {
        // The badge shows only when asked and the text is neither empty nor "0"; for example "3"
        // shows 3, while null or "0" hides it.
        if (isShow && !TextUtils.isEmpty(numOfNoti) && !"0".equals(numOfNoti)) {
            tv_num_of_noti.setVisibility(View.VISIBLE);
            tv_num_of_noti.setText(numOfNoti);
        } else {
            tv_num_of_noti.setVisibility(View.GONE);
        }
    }
    //endregion

    //region drawer menu
    /**
     * The menu starts with the app's pages, and the server's menu (cached) adds its entries.
     */
    private void initMenu() {
        // Clears the list first so that a second call does not repeat the entries.
        menuItems.clear();
        menuItems.addAll(defaultMenu());
        MenuResponse cached = null;
        try {
            // An empty stored string parses to null in Gson, so a first start simply has no cached
            // entries; broken JSON is logged and skipped.
            cached = new Gson().fromJson(AppHelper.sp.getString("qandme_menu", ""), MenuResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cached != null && cached.getMenuItems() != null) {
            menuItems.addAll(cached.getMenuItems());
        }
        menuAdapter = new ExpandableMenuAdapter(this, menuItems);
        expandableListView.setAdapter(menuAdapter);
        // Returning false lets the list expand the group; returning true consumes the tap after
        // handling it as a leaf.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            MenuItem item = menuItems.get(groupPosition);
            if (item.getChild() != null && !item.getChild().isEmpty()) {
                // Groups with children expand.
                return false;
            }
            onMenuItemClick(item);
            return true;
        });
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Child taps are handled the same way as leaf groups.
            onMenuItemClick(menuItems.get(groupPosition).getChild().get(childPosition));
            return true;
        });
        // The cached menu shows at once while this request fetches a newer one.
        getMenu();
    }

    private List<MenuItem> defaultMenu() {
        List<MenuItem> list = new ArrayList<>();
        int[] titles = {R.string.key_list_task, R.string.qandme_menu_self_survey, R.string.qandme_menu_rewards,
                R.string.qandme_menu_notification, R.string.qandme_menu_friends};
        for (int page = 0; page < titles.length; page++) {
            // The page index doubles as the item type, so onMenuItemClick opens the matching page;
            // the titles must follow the page order.
            list.add(new MenuItem(getString(titles[page]), page, null, null, null));
        }
        return list;
    }

    private void onMenuItemClick(MenuItem item) {
        Integer type = item.getType();
        // A type from 0 to 4 with no url opens that page, for example type 2 opens rewards. Any
        // item with a url opens the browser dialog, whatever its type; an item with neither does
        // nothing.
        if (type != null && type >= PAGE_TASKS && type <= PAGE_FRIENDS && TextUtils.isEmpty(item.getUrl())) {
            showPage(type);
            return;
        }
        if (!TextUtils.isEmpty(item.getUrl())) {
            drawerLayout.closeDrawer(GravityCompat.START);
            openBrowser(null, item.getUrl());
        }
    }

    /**
     * Fetches the server's menu entries and keeps them for the next start.
     */
    private void getMenu() {
        Map<String, String> params = new HashMap<>();
        params.put("accessKey", Constants.accessKey);
        params.put("app_id", Constants.appId);
        HttpRetrofitClientBase.getInstance().executePost(GET_MENU, params, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject object, String jsonString) {
                MenuResponse response = new Gson().fromJson(jsonString, MenuResponse.class);
                // A result other than "1", or no items, leaves both the cache and the shown menu
                // unchanged.
                if (response == null || !"1".equals(response.result) || response.getMenuItems() == null) {
                    return;
                }
                // Stores the raw answer under the key initMenu reads on the next start.
                AppHelper.sp.edit().putString("qandme_menu", jsonString).apply();
                // The response can arrive off the UI thread; the list and adapter change there,
                // and only while the screen is still alive.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // The list is rebuilt from the default entries plus the new answer, so cached
                    // server entries are replaced and not appended twice.
                    menuItems.clear();
                    menuItems.addAll(defaultMenu());
                    menuItems.addAll(response.getMenuItems());
                    menuAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // A failed request keeps whatever menu is already shown.
                Log.d(TAG, "getMenu failed: " + msg);
            }
        });
    }

    /**
     * ll_menu opens the drawer.
     */
    public void showMenu() {
        // Toggles the drawer: open closes it, closed opens it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    void supportMenuClick() {
        drawerLayout.closeDrawer(GravityCompat.START);
        openBrowser(null, SUPPORT_URL);
    }

    void termMenuClick() {
        drawerLayout.closeDrawer(GravityCompat.START);
        openBrowser(null, TERM_URL);
    }

    void policyMenuClick() {
        drawerLayout.closeDrawer(GravityCompat.START);
        openBrowser(null, POLICY_URL);
    }

    void logoutMenuClick() {
        drawerLayout.closeDrawer(GravityCompat.START);
        // Sign-out runs only after the user confirms; No just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.qandme_logout_confirm)
                .setPositiveButton(R.string.key_yes, (dialog, which) -> logout())
                .setNegativeButton(R.string.key_no, (dialog, which) -> dialog.dismiss())
                .show();
    }

    void profileClick() {
        drawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, ProfileActivity.class));
    }

    /**
     * Shares the referral text with the app's share page (the store page when there is none).
     */
    void shareClick() {
        drawerLayout.closeDrawer(GravityCompat.START);
        // A stored share page wins; otherwise the store page built from the package name is used.
        String link = AppHelper.sp.getString("SHARE_PAGE", "");
        if (TextUtils.isEmpty(link)) {
            link = PLAY_STORE_URL + getPackageName();
        }
        String message = AppHelper.sp.getString("REFERRAL_CONTENT", "");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // With message "Join" and link L the text is "Join", a new line, then L; an empty message
        // sends the link alone.
        shareIntent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(message) ? link : message + "\n" + link);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.qandme_menu_share)));
    }

    /**
     * Opens the app's store page, in the store app when there is one, else in the browser.
     */
    void rateUsClick() {
        drawerLayout.closeDrawer(GravityCompat.START);
        try {
            // The market scheme opens the store app; when no app handles it, the same page opens
            // over https.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + getPackageName())));
        }
    }

    /**
     * Signs out (AppHelper.signOut) and opens the login screen.
     */
    private void logout() {
        AppHelper.signOut(this);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity of the task, so back from login cannot
        // return to a signed-out screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    //endregion

    //region extras and pushes
    /**
     * Extras from login, pushes and the other screens that reopen this one.
     */
    private void handleExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        // After a language change both this screen's menu and the menu fetched by AppHelper are
        // loaded again.
        if (extras.getBoolean(LanguageFragment.IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE, false)) {
            getMenu();
            AppHelper.getMenu();
        }
        if (extras.getBoolean("reload_timeline", false)) {
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
            // The task id goes along so the listener can tell which timeline to reload.
            messageEvent.content = extras.getString("task_id");
            EventBus.getDefault().post(messageEvent);
        }
        com.torraro.retail.models.PushModel pushModel = null;
        // The push arrives either as a serialized object or as JSON text; JSON that fails to parse
        // is logged and ignored.
        Object model = extras.getSerializable("push_model");
        if (model instanceof com.torraro.retail.models.PushModel) {
            pushModel = (com.torraro.retail.models.PushModel) model;
        } else if (!TextUtils.isEmpty(extras.getString("push_model_json"))) {
            try {
                pushModel = new Gson().fromJson(extras.getString("push_model_json"), PushModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pushModel != null) {
            handleReceivePush(pushModel);
        }
    }

    /**
     * Opens what a push points at: e-learning (verificationtype 9), news (552), a self-survey
     * (types 15/16), the rewards (21), a check-in task (brief, or verificationtype 551), or the
     * pushed task by its delivery type.
     */
    private void handleReceivePush(com.torraro.retail.models.PushModel pushModel) {
        // The unread count is saved in the singleton too, so a later onCreate can show it again.
        if (!TextUtils.isEmpty(pushModel.unread_notification)) {
            DataSingletonHelper.getInstance().setUnread_notification(pushModel.unread_notification);
            onUpdateNotificationCount(pushModel.unread_notification);
        }
        String surveyId = pushModel.surveyid;
        // The checks run in order and the first match wins; for example a push with
        // verificationtype 9 and type 21 opens e-learning, not the rewards.
        if ("9".equals(pushModel.verificationtype)) {
            TaskModel taskModel = new TaskModel();
            taskModel.surveyid = surveyId;
            // ElearningActivity gets the task both in the extras and through the singleton, along
            // with the isFromPush flag.
            DataSingletonHelper.getInstance().taskModel = taskModel;
            DataSingletonHelper.getInstance().isFromPush = true;
            Intent intent = new Intent(this, ElearningActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("task_model", taskModel);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("552".equals(pushModel.verificationtype)) {
            openNewsActivity(surveyId, true, null);
        } else if ("15".equals(pushModel.type) || "16".equals(pushModel.type)) {
            Intent intent = new Intent(this, SelfSurveyDetailActivity.class);
            intent.putExtra("surveyid", surveyId);
            startActivity(intent);
        } else if ("21".equals(pushModel.type)) {
            showPage(PAGE_REWARDS);
        } else if (AppUtils.isValideId(surveyId)) {
            if (AppUtils.isValideId(pushModel.brief)) {
                if ("551".equals(pushModel.verificationtype)) {
                    // Verificationtype 551 is the check-in task type: "-10006" marks it, and the
                    // pushed survey id goes as customerInfoSurveyId.
                    createCreateRecordFragment(false, true, "-10006", surveyId);
                } else {
                    createCreateRecordFragment(false, true, surveyId, null);
                }
            } else {
                final String deliveryType = pushModel.delivery_type;
                // Started once the pages are laid out.
                new Handler().postDelayed(() -> taskOpener.startSurveyActivityFromPush(new Bundle(), deliveryType, surveyId), 500);
            }
        }
    }

    @Override
    protected void showTopSheetDialog(PushModel pushModel, Bundle bundle) {
        initNotificationView(tvFullName, tvMessage, null, pushModel, bundle);
        topSheetNotification.setVisibility(View.VISIBLE);
        // Each new push restarts the 5 second timer, so pushes arriving close together keep the
        // sheet up.
        topSheetHandler.removeCallbacks(hideTopSheet);
        topSheetHandler.postDelayed(hideTopSheet, TOP_SHEET_DURATION);
    }

    @Override
    protected void dismissTopSheet() {
        topSheetHandler.removeCallbacks(hideTopSheet);
        // Can run from the posted Runnable or from the base class, so the view is checked for
        // null.
        if (topSheetNotification != null) {
            topSheetNotification.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUpdateNotificationCount(String unreadNotification) {
        try {
            // Text such as " 3 " gives 3; text that does not parse leaves numOfNoti unchanged, but
            // the trimmed text is still shown.
            numOfNoti = Long.parseLong(unreadNotification.trim());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
        showNotificationInfo(true, unreadNotification.trim());
    }

    @Override
    protected void updateChatBadge(int number) {
        if (mBadgeView != null) {
            // 0 hides the badge, 1 to 99 show the number, more shows "99+".
            if (number == 0) {
                mBadgeView.setVisibility(View.GONE);
            } else {
                mBadgeView.setVisibility(View.VISIBLE);
                mBadgeView.setText(number < 100 ? String.valueOf(number) : "99+");
            }
        }
    }

    @Override
    protected void restartChatFormTopPopUp(ChatContentModel model) {
        ChatActivity.startActivity(this, model.getChat_id(), model.getName(), model.getChat_type());
    }

    @Override
    public void onChildMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.messageEventEnum) {
            case PUSH_NOTIFICATION_NUM:
                // Decrements only above zero, keeping the count from going negative when more
                // reads arrive than the count held.
                if (numOfNoti > 0) {
                    numOfNoti = numOfNoti - 1;
                    showNotificationInfo(true, String.valueOf(numOfNoti));
                }
                break;
            case MY_GCM_LISTENER_SERVICE:
                // Empty or blank content hides the badge instead of showing an empty count.
                if (messageEvent.content == null || messageEvent.content.trim().length() <= 0) {
                    showNotificationInfo(false, null);
                } else {
                    onUpdateNotificationCount(messageEvent.content);
                }
                break;
            case PUSH_PROMOTION:
                if (messageEvent.pushModel != null && messageEvent.pushModel.unread_notification != null) {
                    onUpdateNotificationCount(messageEvent.pushModel.unread_notification);
                }
                break;
            case PUSH_NEW_TASK:
                TaskModel taskModel = DataSingletonHelper.getInstance().taskModel;
                // An external web survey opens in its own dialog.
                if (taskModel != null && "558".equals(taskModel.verificationtype)) {
                    LoadingWebViewDialog browserDialog = LoadingWebViewDialog.Companion.newInstance(taskModel);
                    if (!browserDialog.isAdded()) {
                        browserDialog.show(getSupportFragmentManager(), "BrowserDialog");
                    }
                    return;
                }
                // A task id (a reviewed task) shows the task history.
                if (!TextUtils.isEmpty(messageEvent.content)) {
                    showPage(PAGE_REWARDS);
                    return;
                }
                Bundle bundle = messageEvent.bundle;
                if (bundle != null) {
                    // Without a bundle there is no survey to open and the event is dropped.
                    taskOpener.startSurveyActivityFromPush(bundle, bundle.getString("delivery_type"), bundle.getString("surveyid"));
                }
                break;
            case MEMBERSHIP_UPDATE:
                showPage(PAGE_REWARDS);
                break;
            case RELOAD_TIMELINE:
                // A task's status changed: the task history reloads.
                EventBus.getDefault().post(new RefreshTaskList());
                break;
            case UPDATE_SYNC_OFFLINE_PROGRESS:
                if (uploadProgressDialog != null) {
                    // Progress is ignored when no upload dialog is open.
                    uploadProgressDialog.setProgress(messageEvent.contentInt, messageEvent.totalRecord);
                }
                break;
            case UPLOADING_DATA_ON_OTHER_DEVICE_MESSAGE:
                // Shows the warning and still reloads the task list, since the other device's
                // upload changes what this one may show.
                showAlertDialogOneButton = DialogUtils.showAlertDialogOneButton(this, messageEvent.content);
                if (showAlertDialogOneButton != null) {
                    showAlertDialogOneButton.show();
                }
                MessageEvent reload = new MessageEvent();
                reload.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
                EventBus.getDefault().post(reload);
                break;
            case UPLOADING_PROBLEM_MESSAGE:
                // The upload dialog closes with the error dialog rather than the summary.
                dismissProgressDialog(false, getString(R.string.key_error_while_uploading));
                break;
            case CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT:
                // Location updates stop only once the check-out is confirmed.
                if (messageEvent.isCheckedOut) {
                    stopService(new Intent(this, LocationUpdateService.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * As on the retail screen, the pages follow the connection: the no-internet icon, and the task
     * lists reload (the saved page's Upload is offered only online).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateChangeEvent event) {
        imgNoInternet.setVisibility(AppHelper.isOnline() ? View.GONE : View.VISIBLE);
        // The tab fragment reloads so that actions depending on the connection appear or
        // disappear.
        MessageEvent reload = new MessageEvent();
        reload.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
        EventBus.getDefault().post(reload);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // The same sign-out as the drawer entry, but without the confirm dialog.
        logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAvatarEvent(UpdateAvatarEvent event) {
        // Saved so that initHeader shows the new avatar on the next start too.
        AppHelper.sp.edit().putString("avatar", event.getImage()).apply();
        loadAvatar(event.getImage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserProfileEvent(UpdateUserProfileEvent event) {
        Profile profile = event.getUserProfile();
        // Only non-null fields replace the header text; the name is also saved to preferences.
        if (profile.fullName != null) {
            tvName.setText(profile.fullName);
            AppHelper.sp.edit().putString("fullname", profile.fullName).apply();
        }
        if (profile.email != null) {
            tvEmail.setText(profile.email);
        }
        // loadAvatar skips an empty photo, so the shown avatar stays.
        loadAvatar(profile.photo);
    }
    //endregion

    //region tasks
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showDialogMessage(String message) {
        // Calls the base version with no title.
        showDialogMessage(null, message);
    }

    public void openNewsActivity(String surveyId, boolean isFromPush, String image) {
        taskOpener.openNewsActivity(surveyId, isFromPush, image);
    }

    public void openTaskListNewsOffline(String surveyId, String image) {
        taskOpener.openTaskListNewsOffline(surveyId, image);
    }

    /**
     * Keys: surveyid, storelocationid, record_id, is_task_without_store (see TaskOpener).
     */
    public void openSurvey(Bundle bundle) {
        taskOpener.openSurvey(bundle);
    }

    /**
     * Reopens a submitted task for editing: keys is_task_without_store, surveyid and rd_id (the
     * answer record). Answers saved on the device for that survey are dropped, so the server's
     * copy of the answers is edited.
     */
    public void openEditSurvey(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Set on the caller's bundle, so that bundle now carries the flag as well.
        bundle.putBoolean("delete_local_data", true);
        taskOpener.openSurvey(bundle);
    }

    public void openTaskListQuestionOffline(String surveyId) {
        taskOpener.openTaskListQuestionOffline(surveyId);
    }

    @Override
    public void downloadButtonClicked() {
        // The downloader gets this activity as its context.
        new OfflineTaskDownloader(this).download();
    }

    /**
     * A task that needs a store first: the store picker shows over the pages, as on the retail
     * main screen, and the task opens for the store chosen.
     */
    @Override
    public boolean onAskStoreBeforeTask(String response, Map<String, String> params) {
        SelectStoreGroupModel stores = new Gson().fromJson(response, SelectStoreGroupModel.class);
        // mapData is called on the parsed model before it is used; parsing runs on the calling
        // thread, and only the view work goes to the UI thread.
        stores.mapData();
        runOnUiThread(() -> {
            hideWaiting();
            // Replacing into the content container and adding to the back stack makes the
            // back-stack listener show the overlay and the back icon.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, TaskOpener.storePicker(stores, params, () -> {
                        // The task opens first, then the picker is popped on the UI thread, which
                        // hides the overlay again.
                        taskOpener.openTaskAtStore(params);
                        runOnUiThread(() -> getSupportFragmentManager().popBackStack());
                    }), "fragment_select_store")
                    .addToBackStack("fragment_select_store")
                    .commitAllowingStateLoss();
        });
        // Returns true, telling the caller that the store question is handled here.
        return true;
    }
    //endregion

    //region record jobs
    /**
     * The record screens (check-in, check-out, route, the upload's store question) need the retail
     * main screen as their host: each job starts activities.MainActivity with its arguments, and
     * it runs the job. Back there returns here, where the task list reads the check-in state again
     * on resume.
     */
    private void startRecordJob(String job, Bundle args) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(args);
        // The job name travels beside the job's own arguments in the same extras.
        intent.putExtra(MainActivity.EXTRA_RECORD_JOB, job);
        startActivity(intent);
    }

    @Override
    public void openRouteSettingFragment(String listStore, String mapInfo) {
        Bundle args = new Bundle();
        args.putString("listStore", listStore);
        args.putString("mapInfo", mapInfo);
        // Both values pass through unchanged as strings.
        startRecordJob(MainActivity.JOB_ROUTE, args);
    }

    @Override
    public void showConfirmCheckoutFragment(StoreModel storeModel) {
        Bundle args = new Bundle();
        args.putSerializable("storeModel", storeModel);
        // The store is passed as a Serializable extra.
        startRecordJob(MainActivity.JOB_CHECK_OUT, args);
    }

    /**
     * Check-in for a task: surveyId "-10006" with customerInfoSurveyId is the check-in task type
     * (551); otherwise surveyId is the task to do after checking in.
     */
    public void createCreateRecordFragment(Boolean isEdit, Boolean isItemOnTaskList, String surveyId, String customerInfoSurveyId) {
        Bundle args = new Bundle();
        args.putBoolean("isEdit", isEdit);
        args.putBoolean("isItemOnTaskList", isItemOnTaskList);
        // The survey id goes under the key surveyIdFromTaskList, as the check-in job reads it.
        args.putString("surveyIdFromTaskList", surveyId);
        args.putString("customerInfoSurveyId", customerInfoSurveyId);
        startRecordJob(MainActivity.JOB_CHECK_IN, args);
    }

    /**
     * Check-in at a store from the saved check-ins.
     */
    public void createCreateRecordFragment(TodayActionDataModel todayActionDataModel) {
        Bundle args = new Bundle();
        args.putSerializable("todayActionDataModel", todayActionDataModel);
        startRecordJob(MainActivity.JOB_CHECK_IN_AT_STORE, args);
    }

    /**
     * Edits a check-in saved offline.
     */
    public void editCreateRecordOffline(OfflineModel offlineModel) {
        Bundle args = new Bundle();
        args.putSerializable("offlineModel", offlineModel);
        startRecordJob(MainActivity.JOB_EDIT_CHECK_IN_OFFLINE, args);
    }
    //endregion

    //region saved data upload
    /**
     * Uploads what is saved on the device. An offline check-in without a known store asks for the
     * store first (the retail main screen's sync dialog); otherwise SyncRecordService uploads
     * everything behind a progress dialog.
     */
    public void showSyncDialog() {
        List<OfflineModel> lstOfflineModel = getDBHelper().getAllCheckInRecordOffline();
        List<SurveyIdRecordModel> surveyIdRecordModels = getDBHelper().getAllSurveyIdRecordWithoutSavedTaskName();
        boolean checkUpLoad = false;
        if (lstOfflineModel != null) {
            for (OfflineModel offlineModel : lstOfflineModel) {
                // An offline check-in with no valid store id and no check-in options needs its
                // store asked, which only the retail sync dialog does.
                if (!AppUtils.isValideId(offlineModel.storelocationid) && offlineModel.checkInOptions == null) {
                    checkUpLoad = true;
                }
            }
        }
        if (checkUpLoad) {
            // The singleton flag keeps a second sync dialog from opening over one that is already
            // showing.
            if (!DataSingletonHelper.getInstance().isSyncDialogFragmentShowing) {
                startRecordJob(MainActivity.JOB_SYNC, new Bundle());
            }
            return;
        }
        // With no check-ins, no survey records and no audio to retry, nothing starts and no dialog
        // opens.
        if ((lstOfflineModel != null && lstOfflineModel.size() > 0)
                || (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0)
                || !getDBHelper().getAudioRetry().isEmpty()) {
            showProcessDialog();
        }
    }

    public void showProcessDialog() {
        // The service starts before the finishing check, so the upload runs even when only the
        // dialog is skipped.
        startService(new Intent(this, SyncRecordService.class));
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new UploadProgressDialog();
        }
        // isAdded keeps the same dialog from being shown twice when uploads are started twice.
        if (!uploadProgressDialog.isAdded()) {
            uploadProgressDialog.show(getSupportFragmentManager(), "UploadProgressDialog");
        }
    }

    private void dismissProgressDialog(boolean success, String msg) {
        if (uploadProgressDialog == null) {
            return;
        }
        uploadProgressDialog.dismissAllowingStateLoss();
        // Set to null so the next upload creates a fresh dialog, and a second result with no
        // dialog open is ignored.
        uploadProgressDialog = null;
        if (success) {
            // An empty summary shows key_upload_success; for example the summary "2 photos" shows
            // key_upload_completed followed by that text.
            String title = TextUtils.isEmpty(msg) ? getString(R.string.key_upload_success)
                    : getString(R.string.key_upload_completed) + msg;
            new AlertDialog.Builder(this)
                    .setMessage(title)
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.key_ok), (dialog, id) -> {
                    })
                    .show();
        } else {
            // The failure message goes to a dialog with a single button.
            DialogUtils.showAlertDialogOneButton(this, msg, new Handler(), false);
        }
    }
    //endregion
}
