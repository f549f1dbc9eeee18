/*
 * Sets up app-wide state in the app's main process and offers static helpers that screens call for
 * preferences, the offline database helper, analytics, the Room database, network status and
 * server calls whose replies fill local tables. onCreate must run first, because sp, dbHelper and
 * instance are only assigned there, and the static helpers read them without null checks. The
 * network observer writes "net_work_status", and isOnline, hasInternetConnection and the
 * foreground callback read it back. App state callbacks then connect or drop the chat socket as
 * the app moves between foreground and background.
 */
package com.torraro.retail.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.database.AppDatabase;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.models.MenuModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.parser.GetStoreMappingByUserParser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.NetworkConnectionStatus;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jenzz.appstate.AppStateListener;
import com.jenzz.appstate.AppStateMonitor;
import com.owner.torraro.R;
import com.yariksoffice.lingver.Lingver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Receives the foreground and background callbacks from the AppStateMonitor that onCreate
 * registers.
 */
public class AppHelper extends Application implements AppStateListener {

    /**
     * Assigned in onCreate and also filled lazily by getFirebaseAnalytics if it is still null.
     */
    @SuppressLint("StaticFieldLeak")
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Stays null until onCreate runs, so getAppContext throws a NullPointerException if it is
     * called before then.
     */
    private static AppHelper instance;
    public static DataDBHelper dbHelper;
    public static String mCurrentPhotoPath;
    public static Boolean enableLogging = false;
    public static Boolean enableLoggingAudio = false;
    public static String userId;

    private AppStateMonitor mAppStateMonitor;
    public static boolean isWebSocketClientConnect = false;
    /**
     * The single preferences file behind every key this class reads or writes, including language,
     * URLs, network status, location and login fields.
     */
    public static SharedPreferences sp;

    @Override
    public void onCreate() {
        super.onCreate();
        // In any process other than the main one the names differ, so setup stops here and sp,
        // dbHelper and instance stay null there. An unmatched pid yields "", which also never
        // equals the package name.
        if (!getPackageName().equals(getAppNameByPID(android.os.Process.myPid()))) return;
        // Lifts StrictMode's thread checks, so disk or network work done on the main thread is not
        // flagged or penalised.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // With this flag true, isOnline depends only on the stored network status until other code
        // changes the flag.
        DataSingletonHelper.getInstance().netStatusByManual = true;
        instance = this;
        // Must be assigned before initURL, initNetworkState and initLocalization, since each of
        // them uses sp.
        sp = getApplicationContext().getSharedPreferences("preference_file",
                Context.MODE_PRIVATE);
        initURL();
        // Created before the network observer is registered, because the observer's connect path
        // and other helpers rely on it.
        dbHelper = new DataDBHelper(getApplicationContext());
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initNetworkState();
        registerResumeFromBackgrounded();
        initLocalization();
    }

    private void initLocalization() {
        // Uses the stored language, or the device locale's language on first run, and writes it
        // back so later launches keep that choice even if the device locale changes.
        String currentLanguage = getCurrentLanguage();
        Lingver.init(this, currentLanguage);
        sp.edit().putString("current_language", currentLanguage).apply();
    }

    private String getCurrentLanguage() {
        return sp.getString("current_language",
                Locale.getDefault().getLanguage());
    }

    private void registerResumeFromBackgrounded() {
        mAppStateMonitor = AppStateMonitor.create(this);
        mAppStateMonitor.addListener(this);
        mAppStateMonitor.start();
    }

    private String getAppNameByPID(int pid) {
        // Searches the running processes for the given pid and returns "" when none matches.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) return processInfo.processName;
        }
        return "";
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static void setCurrentLocation(Location currentLocation) {
        // Coordinates are stored as strings by concatenation, so 10.5 becomes "10.5", together
        // with the mock-provider flag. A null location throws here.
        sp.edit()
                .putString("current_longitude", currentLocation.getLongitude() + "")
                .putString("current_latitude", currentLocation.getLatitude() + "")
                .putBoolean("is_fake_gps", currentLocation.isFromMockProvider())
                .apply();
    }

    /* Reload offline data and schedule the next run at the closest offline data expiry time */
    public static void CheckOutOfDateOfflineData() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        Handler handler = new Handler();
        // Posted with no delay so the first run happens on the next loop turn. The runnable then
        // reposts itself as this to form a chain.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refreshes the shared offline list on every run, so other readers see the latest
                // database contents.
                DataSingletonHelper.getInstance().lstOffline =
                        AppHelper.dbHelper.getAllRecordOffline();
                List<SurveyIdRecordModel> lstSurveyIds =
                        AppHelper.dbHelper.getAllSurveyIdRecord();
                // Seconds since the epoch, the unit both timer helpers receive and the unit the
                // delay below is converted from.
                long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
                try {
                    // An interval of "0" (also the default) turns the timer off. A value that is
                    // not numeric throws, the catch logs it, and no further run is scheduled.
                    if (Long.valueOf(sp.getString("clear_offline_data_interval",
                            "0")) != 0 &&
                            ((DataSingletonHelper.getInstance().lstOffline != null &&
                                    DataSingletonHelper.getInstance().lstOffline.size() > 0) ||
                                    (lstSurveyIds != null && lstSurveyIds.size() > 0))) {
                        long minTimeCheckIn = AppUtils.getMinTimeCheckinForTimer(DataSingletonHelper.getInstance().lstOffline, currentTime);
                        long minTimeSurvey = AppUtils.getMinTimeForTimer(lstSurveyIds, currentTime);
                        long minTime;
                        // Picks the next delay: both positive gives the smaller, so 300 and 120
                        // give 120. Only the check-in positive gives the check-in value. Both
                        // non-positive give 0. Only the survey positive gives the survey value, so
                        // 0 and 90 give 90.
                        if (minTimeCheckIn > 0 && minTimeSurvey > 0)
                            minTime = Math.min(minTimeCheckIn, minTimeSurvey);
                        else if (minTimeCheckIn > 0 || minTimeSurvey <= 0)
                            minTime = minTimeCheckIn <= 0 ? 0 : minTimeCheckIn;
                        else
                            minTime = minTimeSurvey;

                        // A result of 0 or Long.MAX_VALUE ends the chain. Otherwise the seconds
                        // become milliseconds, so 90 schedules the next run after 90000 ms.
                        if (minTime != Long.MAX_VALUE && minTime != 0) {
                            handler.postDelayed(this, (minTime * 1000));
                        }
                    }
                } catch (Exception e) {
                    Timber.e(e, "Offline data timer failed; no further run scheduled");
                }
            }
        }, 0);
    }

    private void initURL() {
        // A non-empty "api_url" base B gives B + "/retail". Otherwise the stored "url" is used as
        // it stands, and it may be empty.
        String urlName = sp.getString("api_url", "");
        if (TextUtils.isEmpty(urlName)) {
            AppConstant.URL = sp.getString("url", "");
        } else {
            AppConstant.URL = urlName + "/retail";
        }

        AppConstant.URL_MAIN = sp.getString("urlMain", "");
        AppConstant.WEB_SOCKET_URL = sp.getString("webSocketUrl", "");
    }


    public static String getVersionName() {
        return "4.2.6";
    }

    public static int getVersionCode() {
        // Adds 2000 only when isMeatDeli is true. Both flag methods return false, so the result is
        // 119.
        int versionCode = 0;
        if (isMeatDeli()) versionCode += 2000;
        return versionCode + 119;
    }

    public static boolean isMeatDeli() {
        // True only if either flag method is true, and both return false here.
        return AppHelper.isPup() || AppHelper.isBusiness();
    }

    public static boolean isPup() {
        return false;
    }

    public static boolean isBusiness() {
        return false;
    }

    /**
     * Signs out, from the consumer drawer and the retail header menu alike: the login flag, the
     * remembered password, Facebook token and access key are dropped so the login screen does not
     * sign in again by itself (the email stays to fill the form), and the chat socket and the
     * HTTP client let go of the session.
     */
    public static void signOut(Context context) {
        PreferenceHelper.getInstance(context).setIsLogIn(false);
        sp.edit()
                .putBoolean("is_remember", false)
                .putString("password", "")
                .putString("fb_token", "")
                .putString("accessKey", "")
                .apply();
        SocketIO.getInstance().disConnect();
        HttpRetrofitClientBase.getInstance().resetRetrofit();
    }

    public static boolean isNewQAndMe() {
        return true;
    }

    public static boolean isUseBlue() {
        return false;
    }


    /**
     * Maps an error code to a string resource named "ERROR_CODE_" + code, so code "12" looks up
     * ERROR_CODE_12. When no such resource exists, getIdentifier returns 0, getString throws, and
     * the catch falls back to the generic system error text.
     */
    public static String getMessageError(Context context, String code) {
        try {
            @SuppressLint("DiscouragedApi") int stringResId = context.getResources().getIdentifier("ERROR_CODE_" + code, "string", context.getPackageName());
            return context.getString(stringResId);
        } catch (Exception e) {
            return context.getString(R.string.system_error_content);
        }
    }

    public static void loggingUserAction(String logContent) {
    }

    public static void setViewAndChildrenEnabled(boolean enabled, View view) {
        // Null views are ignored. A YouTubePlayerView is left as it is, together with everything
        // inside it.
        if (view == null || view instanceof YouTubePlayerView) return;
        view.setEnabled(enabled);
        if (view instanceof RecyclerView) {
        }

        try {
            // Recurses depth-first so every descendant gets the same enabled state. Exceptions
            // thrown during the walk are swallowed.
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int idx = 0; idx < group.getChildCount(); idx++) {
                    setViewAndChildrenEnabled(enabled, group.getChildAt(idx));
                }
            }
        } catch (Exception e) {

        }
    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing when no view has focus. Clearing focus afterwards stops the focused field
        // from reopening the keyboard.
        View currentView = activity.getCurrentFocus();
        if (currentView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
            currentView.clearFocus();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void setupUIwithTouch(View view, final Activity context) {
        // EditText views are skipped so tapping into a field does not hide the keyboard. Every
        // other view has its existing touch listener replaced by this one.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideKeyboard(context);
                // Returning false leaves the touch unconsumed, so the view still handles its own
                // clicks and scrolls.
                return false;
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUIwithTouch(innerView, context);
            }
        }
    }

    public static void getDefaultQuestion(final Activity activity) {
        HashMap<String, String> map = new HashMap<>();
        // Sends an empty body and stores the raw reply under "default_survey" without parsing it.
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetDefaultSurvey", map, new BaseObserver<String>(false) {

            @Override
            public void onFailure(Throwable e, final String errorMsg) {
                // The progress dialog is touched through runOnUiThread because views may only be
                // changed on the UI thread. Unlike the other callers, this activity is not
                // null-checked.
                activity.runOnUiThread(() -> AppUtils.dismissProgressDialog(activity, false, true));
            }

            @Override
            public void onSuccess(final JSONObject result, final String responseStr) {
                AppUtils.updateProgressDialog(0, 20);
                try {
                    sp.edit().putString("default_survey", responseStr).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getRouteSettingStore(final Activity activity) {
        HashMap<String, String> map = new HashMap<>();

        HttpRetrofitClientBase.getInstance().executePost("/retail/getroutesettingstore", map, new BaseObserver<String>(false) {

            @Override
            public void onFailure(Throwable e, final String errorMsg) {
                if (activity != null) {
                    activity.runOnUiThread(() -> AppUtils.dismissProgressDialog(activity, false, true));
                }
            }

            @Override
            public void onSuccess(final JSONObject result, final String responseStr) {
                // Only a reply whose "result" is 1 replaces the table. The table is cleared before
                // the store list is checked, so a success without stores leaves it empty.
                if (result.optInt("result") == 1) {
                    dbHelper.deleteRouteSettingStoreList();

                    // The previous "updatedatetime" is kept when the reply's value is missing or
                    // blank.
                    if (result.has("updatedatetime") && result.optString("updatedatetime").trim().length() > 0) {
                        sp.edit().putString("updatedatetime", result.optString("updatedatetime")).apply();
                    }

                    if (result.optJSONArray("store") != null && result.optJSONArray("store").length() > 0) {
                        JSONArray jsonArray = result.optJSONArray("store");
                        Gson gson = new Gson();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                StoreModel model = gson.fromJson(jsonArray.optJSONObject(i).toString(), StoreModel.class);
                                dbHelper.createRouteSettingStore(model);
                            }
                        }
                    }
                }
            }
        });
    }

    public static void getMenu() {
        Map<String, String> map = new HashMap<>();

        // The device token is sent only when a registration id has been stored.
        if (!TextUtils.isEmpty(sp.getString("registration_id", ""))) {
            map.put("device_token", sp.getString("registration_id", ""));
        }

        HttpRetrofitClientBase.getInstance().executePost("/retail/GetListMenu", map, new BaseObserver<String>(false) {

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }

            @Override
            public void onSuccess(final JSONObject result, final String responseStr) {

            }

            // The other callbacks are empty, so only this one acts on the reply, which it treats
            // as a raw JSON array of menu items.
            @Override
            public void onNext(String s) {
                try {
                    // Parsing comes before deleteMenu, so a body that is not an array throws
                    // JSONException here and the old menu rows survive.
                    JSONArray jsonArray = new JSONArray(s);
                    dbHelper.deleteMenu();
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MenuModel model = gson.fromJson(jsonArray.optJSONObject(i).toString(),
                                MenuModel.class);
                        dbHelper.createMenu(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean isOnline() {
        // Both helpers read the stored connection status. isOnline also needs the manual flag, so
        // a connected device with the flag false counts as offline.
        return DataSingletonHelper.getInstance().netStatusByManual && sp.getBoolean("net_work_status", false);
    }

    public static boolean hasInternetConnection() {
        return sp.getBoolean("net_work_status", false);
    }

    public static void getStoreMappingByUser(final Activity activity) {
        HashMap<String, String> hstAddrName = new HashMap<>();
        // This call and getRouteSettingStore both clear and refill the same route setting store
        // table.
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetStoreMappingByUser", hstAddrName, new BaseObserver<String>(false) {
            @Override
            public void onFailure(Throwable e, final String errorMsg) {
                if (activity != null) {
                    activity.runOnUiThread(() -> AppUtils.dismissProgressDialog(activity, false, true));
                }
            }

            @Override
            public void onSuccess(final JSONObject result, final String responseStr) {
                // Any successfully parsed reply overwrites "last_mapping_id" and clears the table,
                // even when the reply carries no rows.
                GetStoreMappingByUserParser parser = new Gson().fromJson(result.toString(), GetStoreMappingByUserParser.class);
                if (parser != null) {
                    sp.edit().putString("last_mapping_id", result.optString("last_mapping_id")).apply();
                    dbHelper.deleteRouteSettingStoreList();
                    if (parser.data != null && parser.data.size() > 0) {
                        for (int i = 0; i < parser.data.size(); i++) {
                            // Copies the reply-level start date, end date and past date limit onto
                            // each row before it is inserted, so every stored row carries them.
                            parser.data.get(i).start_date = parser.start_date;
                            parser.data.get(i).end_date = parser.end_date;
                            parser.data.get(i).pastdate_limit = parser.pastdate_limit;
                            dbHelper.createRouteSettingStore(parser.data.get(i));
                        }
                    }
                }
            }
        });
    }

    public static void getTargetSetting(final MainActivity activity, Map<String, String> map, Bundle bundle) {
        activity.showWaiting();
        // The "current_fragment" value must be a valid ordinal of MessageEventEnum. It is read
        // before the request, so the event carries the page that asked.
        int currentPage = bundle.getInt("current_fragment");
        final MessageEvent.MessageEventEnum messageEventEnum = MessageEvent.MessageEventEnum.values()[currentPage];

        if (map == null) {
            map = new HashMap<>();
        }

        HttpRetrofitClientBase.getInstance().executePost("/retail/GetTargetSetting", map, new BaseObserver<String>(false) {
            @Override
            public void onFailure(Throwable e, final String errorMsg) {
                // The waiting indicator is hidden on both paths, so neither outcome leaves it
                // showing.
                activity.hideWaiting();
            }

            @Override
            public void onSuccess(final JSONObject result, final String responseStr) {
                activity.hideWaiting();
                MessageEvent event = new MessageEvent();
                event.messageEventEnum = messageEventEnum;
                event.response = result;
                // Posts the whole reply on the default EventBus. Subscribers can tell which page
                // it belongs to by messageEventEnum.
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Synchronized lazy creation. onCreate normally assigns the field already, so this branch
     * covers calls made before that or in other processes.
     */
    public static synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(AppHelper.getAppContext());
        }
        return firebaseAnalytics;
    }

    public static void firebaseAnalyticsCurrentScreen(String activityName) {
        try {
            Bundle bundle = new Bundle();
            // The same name is used as both the screen name and the screen class of the
            // screen_view event.
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, activityName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activityName);
            if (getFirebaseAnalytics() != null) {
                getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
            Timber.d("SCREEN_VIEW ==> " + activityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void checkIfValidLogin() {
        // Skips the request entirely when no member version has been stored.
        if (sp.getString("member_version", "").equals(""))
            return;

        Map<String, String> mapCheckValidLogin = new HashMap<>();
        mapCheckValidLogin.put("member_version", sp.getString("member_version", ""));

        HttpRetrofitClientBase.getInstance().executePost("/retail/MemberVersion", mapCheckValidLogin, new BaseObserver<String>(false) {
            @Override
            public void onFailure(Throwable e, final String errorMsg) {

            }

            @Override
            public void onSuccess(final JSONObject result, final String responseStr) {

            }
        });
    }

    private void initNetworkState() {
        NetworkConnectionStatus connectionStatus = new NetworkConnectionStatus(
                getApplicationContext());
        // observeForever has no lifecycle owner, so this observer stays registered for as long as
        // the process lives. Null values are ignored.
        connectionStatus.observeForever(isConnected -> {
            if (isConnected == null) return;
            sp.edit().putBoolean("net_work_status", isConnected).apply();
            if (isConnected) {

                // The offline-to-online auto check-out runs only when the "isSaveCheckInOnline"
                // flag is set.
                if (sp.getBoolean("isSaveCheckInOnline", false)) {
                    AppUtils.autoCheckOutFromOfflineToOnline(true);
                }
                if (!SocketIO.getInstance().isConnected()) {
                    SocketIO.getInstance().connectAndLogin();
                }
            }
            // Posted for both connected and disconnected changes, after the new status is saved,
            // so subscribers reading sp see the value that matches the event.
            EventBus.getDefault().post(new NetworkStateChangeEvent(isConnected));
        });
    }

    public static boolean isShowBluePoint() {
        return DataSingletonHelper.getInstance().isShowBluePoint;
    }

    public static void setShowBluePoint(Boolean showBluePoint) {
        DataSingletonHelper.getInstance().isShowBluePoint = showBluePoint;
    }

    @Override
    public void onAppDidEnterForeground() {
        PreferenceHelper.getInstance(this).setIsBackGround(false);
        if (!SocketIO.getInstance().isConnected()) {
            // Reconnects only when the socket is down and isOnline passes, which needs both the
            // manual flag and the stored status.
            if (AppHelper.isOnline()) {
                SocketIO.getInstance().connectAndLogin();
            }
        }
    }

    @Override
    public void onAppDidEnterBackground() {
        PreferenceHelper.getInstance(this).setIsBackGround(true);
        // The socket is dropped unless the go-to-other-app flag is set. In that case the flag is
        // reset instead, so the next trip to the background disconnects.
        if (!PreferenceHelper.getInstance(this).getIsGotoOtherApp()) {
            SocketIO.getInstance().disConnect();
        } else {
            PreferenceHelper.getInstance(this).setGotoOtherApp(false);
        }
    }

    private static AppDatabase appDatabase;

    public static AppDatabase getAppDatabase() {
        if (appDatabase == null) {
            // On a schema version change with no migration, fallbackToDestructiveMigration drops
            // and recreates the tables, so the stored data is lost. allowMainThreadQueries lets
            // queries run on the main thread.
            appDatabase = Room.databaseBuilder(AppHelper.getAppContext(), AppDatabase.class, "QMeRetail.db")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build();
        }
        return appDatabase;
    }

    public static boolean allowSelectStoreOffline() {
        // True only when the setting exists and enableCheckInOffline is exactly "1". "0", null or
        // a missing setting all give false.
        return DataSingletonHelper.getInstance().getMobileOtherSetting() != null &&
                DataSingletonHelper.getInstance().getMobileOtherSetting().enableCheckInOffline != null &&
                DataSingletonHelper.getInstance().getMobileOtherSetting().enableCheckInOffline.equals("1");
    }
}
