package com.torraro.retail.qandmev2.constants;

import com.owner.torraro.BuildConfig;

/**
 * Values shared by the Q&Me registration and reward screens: the app's id and access key sent with
 * requests made before login, the key the password encoding uses, and the names of extras passed
 * between the registration screens.
 */
public final class Constants {

    private Constants() {
    }

    /** Sent as "app_id" (the same id LoginActivity sends for the app setting). */
    public static final String appId = "5";

    /** Sent as "accessKey" by requests that run before a session key exists. */
    public static final String accessKey = "proV2".equals(BuildConfig.FLAVOR)
            ? "YOUR_PRODUCTION_ACCESS_KEY" : "YOUR_DEVELOPMENT_ACCESS_KEY";

    /** Key for Base64Encoder / Utils.fbEncode. */
    public static final String fbEncodeKey = "YOUR_ENCODE_KEY";

    /** Extra: id returned by CheckEmail / SendOTP. */
    public static final String id = "id";

    /** Extra: seconds before a new verification code may be asked for. */
    public static final String COUNT_DOWN = "count_down";

    /** Extra: token returned by the phone validation. */
    public static final String TOKEN = "token";
}
