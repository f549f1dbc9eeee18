/*
 * Lazily creates one shared settings object holding flags for internet connection, login and
 * forced update, of which only the connection flag is public.
 */
package com.torraro.retail.utils;

import android.content.Context;
import android.graphics.Typeface;

public class UserSetting {
    private static UserSetting instance;
    public boolean isConnectInternet = false;
    private Boolean isLogin = false;
    private boolean forceUpdate = false;

    public static UserSetting getInstance() {
        if (instance == null) {
            instance = new UserSetting();
        }
        return instance;
    }

    public Typeface getTypeface(Context context) {
        return null;
    }
}
