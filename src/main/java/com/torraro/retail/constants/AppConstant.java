/*
 * Holds the app's server endpoints and a few shared constants. setURL fills URL_MAIN, URL and
 * WEB_SOCKET_URL, lets JVM system properties override them, then stores all three in AppHelper.sp.
 * That preferences object must exist before setURL runs, and code that reads the URL fields sees
 * empty strings until setURL has run.
 */
package com.torraro.retail.constants;

import com.torraro.retail.helpers.AppHelper;

import java.util.regex.Pattern;

@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection"})
public class AppConstant {

    public static final Integer ENABLE_INT = 1;

    public static String URL = "";
    public static String URL_MAIN = "";

    public static String WEB_SOCKET_URL = "";

    // Matches a run of two or more line breaks, each either LF or CRLF; in "a\n\r\nb" the match is
    // "\n\r\n".
    public static final Pattern MERGE_LINEBREAKS = Pattern.compile("(\\r?\\n){2,}");

    public static int DELAY_TIME_TO_PREVENT_COUNT_AT_THE_SAME_TIME = 500;
    public static int DELAY_TIME_TO_PREVENT_COUNT_AT_THE_SAME_TIME_OFFLINE = 500;

    // Variant 10 and every other variant share the HTTP base and differ only in the socket host.
    private static void setReleaseURL(int BuildVariant) {
        if (BuildVariant == 10) {
            URL_MAIN = "https://retail.example";
            URL = URL_MAIN + "/retail";
            WEB_SOCKET_URL = "wss://retail.example/retail-socket";
        } else {
            URL_MAIN = "https://retail.example";
            URL = URL_MAIN + "/retail";
            WEB_SOCKET_URL = "wss://field.example/retail-socket";
        }
        // Tests and the start command point the app at the stand-in servers through these properties.
        URL_MAIN = System.getProperty("torraro.server", URL_MAIN);
        // Rebuilt after the override so that the API path follows an overridden base instead of
        // the branch value.
        URL = URL_MAIN + "/retail";
        WEB_SOCKET_URL = System.getProperty("torraro.socket", WEB_SOCKET_URL);
        // apply() updates the in-memory preferences at once and writes to disk without blocking.
        saveToPreferences(URL, URL_MAIN, WEB_SOCKET_URL);
    }


    public static void setURL(int BuildVariant) {
        setReleaseURL(BuildVariant);

    }

    private static void saveToPreferences(String url, String urlMain, String webSocketUrl) {
        AppHelper.sp.edit().putString("url", url)
                .putString("urlMain", urlMain)
                .putString("webSocketUrl", webSocketUrl).apply();
    }

    public enum CurrentFragment {
        TODAY,
        MONTH,
        WEEK,
        CUSTOM
    }
}
