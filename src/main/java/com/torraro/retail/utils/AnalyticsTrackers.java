package com.torraro.retail.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torraro.retail.helpers.AppHelper;

/**
 * Sends the app's tracking events to Firebase Analytics (the names follow the old Google
 * Analytics category / action / label events).
 */
public class AnalyticsTrackers {

    public static void sendGAEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        log(category, bundle);
    }

    /** An error-connection event; isShowErrorDialog tells whether the user saw the error. */
    public static void sendGAEventForErrorConnection(String category, String action, String label, boolean isShowErrorDialog) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putBoolean("show_error_dialog", isShowErrorDialog);
        log("error_connection", bundle);
    }

    public static void logEvent(String eventName) {
        log(eventName, new Bundle());
    }

    /**
     * Firebase takes event names of up to 40 letters, digits and underscores, starting with a
     * letter; other characters become underscores.
     */
    private static void log(String name, Bundle bundle) {
        try {
            String eventName = String.valueOf(name).trim().replaceAll("[^A-Za-z0-9_]", "_");
            if (eventName.isEmpty() || !Character.isLetter(eventName.charAt(0))) eventName = "e_" + eventName;
            if (eventName.length() > 40) eventName = eventName.substring(0, 40);
            FirebaseAnalytics analytics = AppHelper.getFirebaseAnalytics();
            if (analytics != null) analytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            Log.e("AnalyticsTrackers", "logEvent: " + e);
        }
    }
}
