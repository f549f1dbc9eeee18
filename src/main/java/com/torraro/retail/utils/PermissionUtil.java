/*
 * Checks runtime permissions for an Activity and, when one is missing, decides whether to prompt.
 * It records in the shared preferences AppHelper.sp whether each permission has been asked before.
 * Every public check goes through checkPermission, which returns true only when the permission is
 * already granted. When it does prompt, the answer arrives later through the activity's permission
 * result callback under the given request code. Each refusal path is logged and reported to
 * analytics through sendGA.
 */
package com.torraro.retail.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torraro.retail.helpers.AppHelper;

public class PermissionUtil {

    // Store whether the permission is still being asked for the first time
    public static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime) {
        // The preference key is the permission string itself, so each permission has its own flag.
        AppHelper.sp.edit().putBoolean(permission, isFirstTime).apply();
    }

    // check asking permission
    public static boolean isFirstTimeAskingPermission(Context context, String permission) {
        // Defaults to true, so a permission that was never recorded counts as first time.
        return AppHelper.sp.getBoolean(permission, true);
    }

    // Camera Permission
    public static boolean checkCameraPermissionGranted(Activity activity) {
        // The second check runs only once the first passes, so one permission is requested at a time.
        // WRITE_EXTERNAL_STORAGE uses code 9995 here and in
        // checkAccessWriteSDCardPermissionGranted.
        boolean cameraGranted = checkPermission(activity, Manifest.permission.CAMERA, 9996);
        boolean storageGranted = cameraGranted && checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9995);
        return cameraGranted && storageGranted;
    }

    // Location Permission
    public static boolean checkAccessLocationPermissionGranted(Activity activity) {
        boolean coarseGranted = checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION, 9994);
        // Fine location is checked, and possibly requested, only after coarse is granted. With
        // coarse missing, fineGranted is false and no check is made.
        boolean fineGranted = coarseGranted && checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, 9993);
        Log.d("MainActivity", "checkAccessLocationPermissionGranted " + coarseGranted + ", fine: " + fineGranted);
        return coarseGranted && fineGranted;
    }

    // Audio Permission
    public static boolean checkAccessAudioPermissionGranted(Activity activity) {
        // A single permission, so no chaining is needed.
        return checkPermission(activity, Manifest.permission.RECORD_AUDIO, 9997);
    }

    // Write SDCard Permission
    public static boolean checkAccessWriteSDCardPermissionGranted(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 9995);
    }

    // check Permission
    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        try {
            // Already granted returns at once, without touching preferences or analytics.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // A true rationale means an earlier request was refused without
                    // never-ask-again, so the prompt is shown again.
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    sendGA(permission, "Deny");
                } else {
                    //Set Not First Time asking permission
                    if (isFirstTimeAskingPermission(activity, permission)) {
                        firstTimeAskingPermission(activity, permission, false);
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        sendGA(permission, "Deny first");
                    } else {
                        // Here no request is made. Only the refusal is recorded.
                        sendGA(permission, "Deny + Do not ask again");
                    }
                }
                // Also false right after a request is issued, because the grant result arrives
                // later through the activity's callback with this request code.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void sendGA(String permission, String s) {
        Log.d("PermissionUtil", "deny: " + s + ", permission: " + permission);
        // The action is the outcome joined to the permission by a slash, for example Deny
        // first/android.permission.CAMERA. The label adds the stored email, the device id and the
        // device name.
        AnalyticsTrackers.sendGAEvent("Permission", s + "/" + permission, ", Email: " + AppHelper.sp.getString("email", "") + ", deviceId: " + AppHelper.sp.getString("key_device_id", "") + ", getDeviceName: " + AppUtils.getDeviceName());
    }
}
