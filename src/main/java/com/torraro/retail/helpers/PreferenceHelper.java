/*
 * Keeps five boolean session flags in a private SharedPreferences file, reached through one lazily
 * created shared instance. Each getter reads its key with false as the default, so a flag that was
 * never written reads false. Each setter writes through apply(), so a read right after the call
 * already sees the new value while the disk write happens in the background.
 */
package com.torraro.retail.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session flags: logged in, app in the background, chat screen open, a trip to another app (camera,
 * gallery) under way, and whether a check-in edit was opened from the "Me" timeline.
 */
public class PreferenceHelper {

    /**
     * The file and key names are what is stored on the device; renaming any of them makes existing
     * values read as false.
     */
    private static final String PREF_FILE = "preference_helper";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_IS_BACKGROUND = "is_background";
    private static final String KEY_IS_CHAT_SCREEN = "is_chat_screen";
    private static final String KEY_GOTO_OTHER_APP = "is_goto_other_app";
    private static final String KEY_FROM_CHECKIN_ME = "is_from_checkin_me";

    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // The application context is kept instead of the caller's, so the singleton holds no
        // Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot build two instances; the context passed on later calls is
     * ignored.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public boolean getIsLogin() {
        return preferences.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setIsLogIn(boolean isLogin) {
        preferences.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    public boolean getIsBackGround() {
        return preferences.getBoolean(KEY_IS_BACKGROUND, false);
    }

    public void setIsBackGround(boolean isBackGround) {
        preferences.edit().putBoolean(KEY_IS_BACKGROUND, isBackGround).apply();
    }

    public boolean getIsChatScreen() {
        return preferences.getBoolean(KEY_IS_CHAT_SCREEN, false);
    }

    public void setChatScreen(boolean isChatScreen) {
        preferences.edit().putBoolean(KEY_IS_CHAT_SCREEN, isChatScreen).apply();
    }

    public boolean getIsGotoOtherApp() {
        return preferences.getBoolean(KEY_GOTO_OTHER_APP, false);
    }

    public void setGotoOtherApp(boolean isGotoOtherApp) {
        preferences.edit().putBoolean(KEY_GOTO_OTHER_APP, isGotoOtherApp).apply();
    }

    public boolean getFromCheckInMe() {
        return preferences.getBoolean(KEY_FROM_CHECKIN_ME, false);
    }

    public void seFromCheckInMe(boolean isFromCheckInMe) {
        preferences.edit().putBoolean(KEY_FROM_CHECKIN_ME, isFromCheckInMe).apply();
    }
}
