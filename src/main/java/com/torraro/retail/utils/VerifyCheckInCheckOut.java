/*
 * Builds a device identifier by trying sources in order: the telephony device ID, the secure
 * ANDROID_ID setting, then a pseudo ID made from the build serial and build field lengths. If no
 * source is chosen, it joins the system serial with the model, hardware and brand strings, and
 * uses a fixed string as a last resort. MD5 turns any string into a lowercase hex digest. The
 * class keeps no state, so each call reads the platform again.
 */
package com.torraro.retail.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.torraro.retail.helpers.AppHelper;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VerifyCheckInCheckOut {

    /**
     * Joins model, hardware and brand with no separator and logs each part; in this class it is
     * used only to build the fallback ID.
     */
    private String getDeviceInfo() {
        String deviceInfo = "";
        String deviceModelString = Build.MODEL;
        Log.v("VerifyCheckInCheckOut", "Model Name: " + deviceModelString);
        deviceInfo += deviceModelString;
        String hardString = Build.HARDWARE;
        deviceInfo += hardString;
        Log.v("VerifyCheckInCheckOut", "HARDWARE: " + hardString);
        String devBrand = Build.BRAND;
        deviceInfo += devBrand;
        Log.v("VerifyCheckInCheckOut", "BRAND: " + devBrand);
        return deviceInfo;
    }

    public String getDeviceIdUnique(Context context) {
        String device_unique_id = "";
        try {
            String androidId = getDeviceIdTm(context);
            String deviceId = getDeviceIdAndroid();
            String pseudoId = getDeviceIdPseudo();
            // Preference order decides the result. The telephony ID wins if it is non-empty and
            // not all zeros: "000000000000000" becomes "" once its zeros are removed, so it is
            // rejected. Next comes ANDROID_ID if it is non-empty and not the one excluded value,
            // then the pseudo ID. All three are read above before any choice is made.
            if (androidId != null && androidId.length() > 0 && !androidId.replace("0", "").isEmpty()) {
                device_unique_id = androidId;
            } else if (deviceId != null && deviceId.length() > 0 && !deviceId.equals("9774d56d682e549c")) {
                device_unique_id = deviceId;
            } else if (pseudoId != null && pseudoId.length() > 0) {
                device_unique_id = pseudoId;
            }
        } catch (Exception exception) {
            Log.e("VerifyCheckInCheckOut", "getDeviceIdUnique Exception: ");
        }
        // The pseudo ID always contains "::", so this block runs only when the try above threw
        // before a choice was made. The serial and the device info are appended in separate try
        // blocks, so one failing still keeps the other's part.
        if (TextUtils.isEmpty(device_unique_id)) {
            try {
                device_unique_id += getDeviceSerial();
            } catch (Exception e) {
                Log.e("VerifyCheckInCheckOut", "getDeviceIdUnique getDeviceSerial: " + device_unique_id);
            }
            try {
                device_unique_id += getDeviceInfo();
            } catch (Exception e) {
                Log.e("VerifyCheckInCheckOut", "getDeviceIdUnique get device info : " + device_unique_id);
            }
            // Ensures a non-empty result even when both appends failed.
            if (TextUtils.isEmpty(device_unique_id)) {
                device_unique_id = "qandmeretail";
            }
        }
        Log.e("VerifyCheckInCheckOut", "getDeviceIdUnique: " + device_unique_id);
        return device_unique_id;
    }

    /**
     * Need the following permission:
     * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
     */
    private String getDeviceIdTm(Context context) {
        String deviceId = "";
        // Without READ_PHONE_STATE this returns "". getDeviceId can still throw on recent platform
        // releases, in which case this also returns "".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                try {
                    deviceId = telephonyManager.getDeviceId();
                } catch (Exception e) {
                    deviceId = "";
                }
            }
        }
        return deviceId;
    }

    /**
     * Reads the value through the application context from AppHelper rather than a caller-supplied
     * context.
     */
    private String getDeviceIdAndroid() {
        String androidId = Settings.Secure.getString(AppHelper.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return androidId;
    }

    @SuppressLint("HardwareIds")
    private String getDeviceSerial() {
        String serial = "";
        // SystemProperties is not public API, so it is reached through reflection, and only below
        // Android O. On newer releases, or after any reflection failure, the serial stays empty.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return serial;
    }

    private String getDeviceIdPseudo() {
        String devIDShort = "";
        devIDShort += Build.SERIAL;
        // The result is Build.SERIAL, then "::", then seven single digits, each a field length
        // modulo 10. The digits are appended as text rather than summed, because the expression is
        // already a String. Example: a PRODUCT of length 12, BOARD of 5 and BRAND of 7 contribute
        // "2", "5", "7" in that order.
        return devIDShort
                + "::" +
                Build.PRODUCT.length() % 10 + Build.BOARD.length() % 10 +
                        Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 +
                        Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 +
                        Build.MODEL.length() % 10;
    }

    /**
     * Hashes the string's default-charset bytes with MD5 and returns 32 lowercase hex characters.
     * A null input or a missing MD5 algorithm gives an empty string.
     */
    public String MD5(String md5) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            if (md != null && md5 != null) {
                byte[] array = md.digest(md5.getBytes());
                StringBuilder sb = new StringBuilder();
                for (byte anArray : array) {
                    // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps a
                    // zero-padded pair: byte 0x0A becomes 0x10A, then "10a", then "0a".
                    sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
                }
                return sb.toString();
            } else if (md5 == null) {
                return "";
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }
}
