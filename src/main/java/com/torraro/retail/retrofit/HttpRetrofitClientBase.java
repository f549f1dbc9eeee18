/*
 * Builds and caches Retrofit clients for the main API, the file host and a geocode service, and
 * sends POST calls, multipart uploads and a video download through them as RxJava observables that
 * feed a BaseObserver callback. Each execute method fills the caller's parameter map with device,
 * user and request-tracking values read from shared preferences. It then subscribes the callback
 * with a per-endpoint timeout, records url, params and domain on the callback, and often installs
 * a retry hook that walks the alternative domains in listApiDomain before falling back to the main
 * client. getBaseUrl and getChatUrl set the shared isLocalUrl flag that setConnectionErrorParams
 * reads later. resetRetrofit must run after stored URLs change, because each cached client keeps
 * the base URL it was built with.
 */
package com.torraro.retail.retrofit;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import timber.log.Timber;

/**
 * Single shared client holder; the Retrofit fields are built lazily and live until resetRetrofit
 * clears them.
 */
public class HttpRetrofitClientBase {

    private static final String TAG = "HttpRetrofitClientBase";
    /**
     * Main API client, built from getBaseUrl on first use by getRetrofit.
     */
    private Retrofit retrofit;
    /**
     * Client for file uploads, built from getBaseFileUrl; it uses the same OkHttp setup as the
     * main client.
     */
    private Retrofit retrofitFile;
    /**
     * Client whose base URL is the fixed geocode endpoint, used only by executeGetGoogle.
     */
    private Retrofit retrofitGoogle;
    private static HttpRetrofitClientBase instance;
    /**
     * Alternative domains tried in order by retryCallFail; replaced by getDomainList and filled
     * with the main URL by the login retry hook when empty.
     */
    private List<String> listApiDomain = new ArrayList<>();
    /**
     * Set by getBaseUrl and getChatUrl, so it reflects whichever of them ran last; it gates
     * url_version in setConnectionErrorParams.
     */
    private boolean isLocalUrl;
    /**
     * Cached result of AppUtils.getDeviceName, looked up once per instance.
     */
    private String deviceName = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * locking around the null check.
     */
    public static HttpRetrofitClientBase getInstance() {
        if (null == instance) {
            instance = new HttpRetrofitClientBase();
        }
        return instance;
    }

    /**
     * Every call builds a new OkHttpClient with its own logging, headers and TLS setup, so retries
     * and one-off hosts do not share connection pools with the cached clients.
     */
    private Retrofit initialize(String baseUrl) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NotNull String message) {
                Timber.tag("OkHttp").d(message);
            }
        });
        // BODY level logs request and response headers and bodies through Timber under the OkHttp
        // tag.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Lenient Gson accepts loosely formed JSON for non-String response types.
        Gson g = new GsonBuilder()
                .setLenient()
                .create();
        final OkHttpClient client = buildClient(loggingInterceptor);

        // The scalars converter is registered before Gson, and Retrofit uses the first factory
        // that accepts a type, so String responses arrive as raw text and only other types go
        // through Gson. The RxJava2 adapter lets the APIInterface methods return Observables.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(g))
                .build();
        return retrofit;
    }

    /**
     * Initialize Socket with TLS
     */
    private void initSocket(OkHttpClient.Builder okHttpBuilder) {
        // Keeps the default socket factory if the SSLContext cannot be created or initialised.
        SSLContext sslContext = null;
        final X509TrustManager systemTrustManager = getSystemTrustManager();
        // A server chain is accepted only when its first certificate is within its validity dates
        // and the platform trust manager also accepts the whole chain. Client certificates are not
        // checked.
        X509TrustManager trustManager = new X509TrustManager() {

            @SuppressLint("TrustAllX509TrustManager")
            @Override
            public void checkClientTrusted(X509Certificate[] arg0, String arg1) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {
                // A null or empty chain is rejected with IllegalArgumentException before any
                // certificate check.
                if (arg0 == null) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                }
                if (arg0.length <= 0) {
                    throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                }
                try {
                    // checkValidity compares only the leaf certificate's not-before and not-after
                    // dates with the current time; any failure is reported as a
                    // CertificateException.
                    arg0[0].checkValidity();
                } catch (Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
                // The chain must also be trusted by the platform's certificate store
                if (systemTrustManager == null) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
                systemTrustManager.checkServerTrusted(arg0, arg1);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty accepted-issuers list, so no issuer hints are offered for client
                // certificates.
                return new X509Certificate[]{};
            }
        };
        TrustManager[] trustManagers = new TrustManager[]{
                trustManager
        };
        try {
            // A null key-manager array means no client certificate is presented, and the
            // SecureRandom seeds the handshake.
            sslContext = SSLContext.getInstance("TLS");
            if (null != sslContext)
                sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        if (null != sslContext) {
            // OkHttp needs the trust manager alongside the factory, and the same custom manager is
            // given to both so they agree.
            okHttpBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        }
    }

    /**
     * Passing a null KeyStore loads the platform's default certificate store. The first
     * X509TrustManager found is returned, or null on failure, which makes checkServerTrusted
     * reject every server.
     */
    private X509TrustManager getSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The api_url value is used only when it is non-empty and contains urlMain with its scheme
     * stripped. For example, an api_url made of urlMain's host plus an extra path segment passes,
     * sets isLocalUrl and is returned with a trailing slash; otherwise urlMain plus a slash is
     * returned.
     */
    public String getBaseUrl() {
        String apiUrl = AppHelper.sp.getString("api_url", "");
        String urlMain = AppHelper.sp.getString("urlMain", "");
        if (!TextUtils.isEmpty(apiUrl) && apiUrl.contains(cutUrlMain(urlMain))) {
            isLocalUrl = true;
            return apiUrl + "/";
        }
        isLocalUrl = false;
        return urlMain + "/";
    }

    /**
     * Same selection as getBaseUrl but with chat_url and no trailing slash added. It also
     * overwrites isLocalUrl.
     */
    public String getChatUrl() {
        String apiUrl = AppHelper.sp.getString("chat_url", "");
        String urlMain = AppHelper.sp.getString("urlMain", "");
        if (!TextUtils.isEmpty(apiUrl) && apiUrl.contains(cutUrlMain(urlMain))) {
            isLocalUrl = true;
            return apiUrl;
        }
        isLocalUrl = false;
        return urlMain;
    }

    /**
     * Removes the first scheme found, http first, so that host-and-path text can be matched inside
     * another stored URL; null is returned unchanged.
     */
    private String cutUrlMain(String urlMain) {
        if (urlMain != null) {
            if (urlMain.contains("http://")) {
                return urlMain.replace("http://", "");
            } else if (urlMain.contains("https://")) {
                return urlMain.replace("https://", "");
            }
        }
        return urlMain;
    }

    /**
     * Uses file_url when set, otherwise urlMain; the trailing slash is always added because
     * Retrofit base URLs are resolved against a directory.
     */
    private String getBaseFileUrl() {
        String fileUrl = AppHelper.sp.getString("file_url", "");
        if (!TextUtils.isEmpty(fileUrl)) {
            return fileUrl + "/";
        } else {
            return AppHelper.sp.getString("urlMain", "") + "/";
        }
    }

    private OkHttpClient buildClient(HttpLoggingInterceptor loggingInterceptor) {

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Socket timeouts are five minutes. The shorter per-call limits come from the Rx timeout
        // operators in the execute methods, and executePostWithoutTimeOut relies on these alone.
        builder.connectTimeout(5, TimeUnit.MINUTES);
        builder.readTimeout(5, TimeUnit.MINUTES);
        builder.writeTimeout(5, TimeUnit.MINUTES);
        // Added as an application interceptor, it does not see the headers that the network
        // interceptor adds below.
        builder.addInterceptor(loggingInterceptor);
        // With the stand-in server set (tests, start command), absolute https://*.example URLs go to it too.
        final HttpUrl stubUrl = HttpUrl.parse(System.getProperty("torraro.server", ""));
        if (stubUrl != null) builder.addInterceptor(chain -> !chain.request().url().host().endsWith(".example") ? chain.proceed(chain.request())
                : chain.proceed(chain.request().newBuilder().header("X-Forwarded-Host", chain.request().url().host())
                .url(chain.request().url().newBuilder().scheme(stubUrl.scheme()).host(stubUrl.host()).port(stubUrl.port()).build()).build()));
        // As a network interceptor it runs on every network attempt, after any host rewrite. The
        // authorization code is re-read from preferences on each request, so a changed code
        // applies without rebuilding the client.
        builder.addNetworkInterceptor(chain -> {
            String apiKey = AppHelper.sp.getString("api_authorization_code", "");

            Request.Builder newRequest = chain.request().newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "*/*");
            // Authorization is sent only when a code is stored; addHeader appends, so a header
            // already set on the request stays as well.
            if (!TextUtils.isEmpty(apiKey))
                newRequest.addHeader("Authorization", apiKey);
            Response response = chain.proceed(newRequest.build());
            Log.d(TAG, "response Code : " + response);
            return response;
        });

        // TLS setup runs last, so it configures the same builder that carries the interceptors.
        initSocket(builder);
        return builder.build();
    }

    public Retrofit getRetrofit() {
        if (this.retrofit == null) {
            this.retrofit = initialize(getBaseUrl());
        }
        return this.retrofit;
    }

    private Retrofit getRetrofitFile() {
        if (this.retrofitFile == null) {
            this.retrofitFile = initialize(getBaseFileUrl());
        }
        return this.retrofitFile;
    }

    private Retrofit getRetrofitGoogle() {
        if (this.retrofitGoogle == null) {
            this.retrofitGoogle = initialize("https://maps.googleapis.com/maps/api/geocode/");
        }
        return this.retrofitGoogle;
    }

    /**
     * Mutates the caller's map in place; a null map is ignored. Values already present under the
     * keys it writes are overwritten, except language, which is filled only when empty.
     */
    private void setCommonParams(Map<String, String> postParams, String url) {
        if (postParams == null) {
            return;
        }

        // Location is added only when CustomRequest.enableLocation approves this parameter set;
        // the stored coordinates are sent as text and may be empty.
        if (CustomRequest.enableLocation(postParams)) {
            postParams.put("latitude", AppHelper.sp.getString("current_latitude", ""));
            postParams.put("longitude", AppHelper.sp.getString("current_longitude", ""));
        }

        postParams.put("devicetype", "1");
        postParams.put("version", "49");
        if (TextUtils.isEmpty(postParams.get("language"))) {
            postParams.put("language", AppHelper.sp.getString("current_language", ""));
        }
        // accessKey is sent only when it is non-empty and not "0"; userid follows the same rule
        // and is sent as panelistid.
        if (!TextUtils.isEmpty(AppHelper.sp.getString("accessKey", ""))
                && !AppHelper.sp.getString("accessKey", "").equals("0")) {
            postParams.put("accessKey", AppHelper.sp.getString("accessKey", ""));
        }
        if (!AppHelper.sp.getString("userid", "").equals("")
                && !AppHelper.sp.getString("userid", "").equals("0")) {
            postParams.put("panelistid", AppHelper.sp.getString("userid", ""));
        }
        if (!TextUtils.isEmpty(AppHelper.sp.getString("key_device_id", ""))) {
            postParams.put("identity_id", AppHelper.sp.getString("key_device_id", ""));
        }
        postParams.put("os", Build.VERSION.SDK_INT + "");
        postParams.put("login_app_version", AppHelper.getVersionName());
        postParams.put("login_device_information", getDeviceName());
        // Connection parameters are applied last, so request_code and request_time are fresh for
        // every call that goes through setCommonParams.
        setConnectionErrorParams(postParams, url);
    }

    private String getDeviceName() {
        if (deviceName == null) {
            deviceName = AppUtils.getDeviceName();
        }
        return deviceName;
    }

    /**
     * The app_id branches are checked in order and the first match wins. If none match, no app_id
     * is written, and executeUpload later falls back to "5".
     */
    private void setConnectionErrorParams(Map<String, String> postParams, String url) {
        if (postParams == null) {
            return;
        }
        if (AppHelper.isPup()) {
            postParams.put("app_id", "3");
        } else if (AppHelper.isBusiness()) {
            postParams.put("app_id", "4");
        } else if (AppHelper.isNewQAndMe()) {
            postParams.put("app_id", "5");
        }
        // Each call makes a new request_code from the stored prefix plus a random UUID.
        // request_code_checking keeps any earlier value, so a map prepared twice still carries the
        // first code there.
        String requestCode = CustomRequest.getPrefixRequestCode() + UUID.randomUUID().toString();
        postParams.put("request_time", String.valueOf(new Date().getTime()));
        postParams.put("request_code", requestCode);
        if (TextUtils.isEmpty(postParams.get("request_code_checking")))
            postParams.put("request_code_checking", requestCode);
        // url_version is sent only when a value is stored, the last URL choice set isLocalUrl, and
        // the url is not a login path.
        if (!TextUtils.isEmpty(AppHelper.sp.getString("url_version", "")) && isLocalUrl && !isLoginAPI(url)) {
            postParams.put("url_version", AppHelper.sp.getString("url_version", ""));
        }
    }

    private Boolean isLoginAPI(String url) {
        // A plain case-sensitive substring test, so any url containing "/login" counts, and null
        // does not.
        return url != null && url.contains("/login");
    }

    /**
     * Records what the callback needs to describe or repeat this call; the domain is the main
     * client's base URL even for calls made elsewhere.
     */
    private void setCallBackParam(final String url, final Map<String, String> postParams, final BaseObserver<String> callBack) {
        callBack.setUrl(url);
        callBack.setParams(postParams);
        callBack.setDomain(getRetrofit().baseUrl().url().toString());
    }

    /**
     * support for login function
     */
    public void loginFunction(final String url, final Map<String, String> postParams, final BaseObserver<String> callBack) {
        // A null map drops the call silently, without calling resetDisposable or onFailure on the
        // callback.
        if (postParams == null) {
            return;
        }

        final APIInterface apii = getRetrofit().create(APIInterface.class);
        // Login sends only the connection parameters, not the device and user fields from
        // setCommonParams.
        setConnectionErrorParams(postParams, url);
        // Login fails after 10 seconds of waiting, shorter than the general 15-second limit in
        // executePost.
        final int limitTimeOut = 10000;
        Observable<String> observable = apii.post(url, postParams)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .timeout(limitTimeOut, TimeUnit.MILLISECONDS);
        callBack.setIsSupportOffline(true);
        // The subscription starts before url, params and the retry hook are stored on the
        // callback.
        observable.subscribe(callBack);

        setCallBackParam(url, postParams, callBack);

        callBack.setRetryCallApiWhenSSL(count -> {
            if (listApiDomain.isEmpty()) {
                // With no alternative domains known, the list becomes two copies of urlMain, so
                // retries 0 and 1 go to that URL through freshly built clients.
                listApiDomain = new ArrayList<>(Arrays.asList(AppHelper.sp.getString("urlMain", ""), AppHelper.sp.getString("urlMain", "")));
            }
            retryCallFail(count, url, postParams, callBack, limitTimeOut, false);
        });
    }

    /**
     * Attempt counts 0 to 2 go to listApiDomain[count], or to the first entry when count is past
     * the end; from 3 on, the cached main client is used. For example, with two domains, count 2
     * uses the first domain again and count 3 uses the main base URL.
     */
    private void retryCallFail(int count, String url, final Map<String, String> postParams, BaseObserver<String> callBack, long limitTimeout, boolean isShowConnectionErrorDialog) {
        Log.e("Tomas", "retryCallFail url: " + url + ", listApiDomain: " + listApiDomain + " , count: " + count);
        final APIInterface retry;
        if (!listApiDomain.isEmpty()) {
            // The first attempts go to the alternative domains, later ones to the default base url
            if (count >= 3) {
                retry = getRetrofit().create(APIInterface.class);
            } else {
                String domain = count < listApiDomain.size() ? listApiDomain.get(count) : listApiDomain.get(0);
                retry = initialize(domain).create(APIInterface.class);
            }
            // Before each retry the previous request_code moves to request_code_checking and a new
            // one is generated, so the server can tie the retry to the attempt it replaces.
            postParams.put("request_code_checking", postParams.get("request_code"));
            postParams.put("request_code", CustomRequest.getPrefixRequestCode() + UUID.randomUUID().toString());
            retry.post(url, postParams)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(isShowConnectionErrorDialog ? AndroidSchedulers.mainThread() : Schedulers.computation())
                    .timeout(limitTimeout, TimeUnit.MILLISECONDS)
                    .subscribe(callBack);
        } else {
            // Without alternative domains the main client is retried for counts 0 to 2, and count
            // 3 or more ends with an onFailure call.
            if (count >= 3) {
                callBack.onFailure(new Exception("Can not retry"), "Can not retry");
            } else {
                retry = getRetrofit().create(APIInterface.class);
                postParams.put("request_code_checking", postParams.get("request_code"));
                postParams.put("request_code", CustomRequest.getPrefixRequestCode() + UUID.randomUUID().toString());
                retry.post(url, postParams)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(isShowConnectionErrorDialog ? AndroidSchedulers.mainThread() : Schedulers.computation())
                        .timeout(limitTimeout, TimeUnit.MILLISECONDS)
                        .subscribe(callBack);
            }

        }
    }

    public void executePost(final String url, final Map<String, String> postParams, final BaseObserver<String> callBack) {
        // A null map or a stored offline status with the error dialog enabled ends the call early;
        // resetDisposable is called on both paths, and the offline path also reports a connection
        // error.
        if (postParams == null) {
            callBack.resetDisposable();
            return;
        }
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            callBack.onFailure(new Exception(AppHelper.getAppContext().getString(R.string.key_connection_error)), AppHelper.getAppContext().getString(R.string.key_connection_error));
            AppUtils.sendRequestError(AppHelper.getAppContext().getString(R.string.key_connection_error));
            callBack.resetDisposable();
            return;
        }
        final long limitTimeOut;
        // The listed timeline and survey endpoints get 40 seconds and everything else 15. The
        // first substring check already covers the two longer timeline paths.
        if (url.contains("/GetTimeline")
                || url.contains("/GetTimelinePerformanceUser")
                || url.contains("/GetTimelinePerformance")
                || url.contains("/GetListAssignSurvey")
                || url.contains("/GetDefaultSurvey")
        )
            limitTimeOut = 40000;
        else
            limitTimeOut = 15000;
        // RecordOffline and NotFoundLocation override the limit to 300 seconds, so a url matching
        // both groups gets 300 seconds.
        final long limitTimeout = url.contains("/RecordOffline") ||
                url.contains("/NotFoundLocation") ? 300000 : limitTimeOut;
        setCommonParams(postParams, url);

        final APIInterface api = getRetrofit().create(APIInterface.class);
        api.post(url, postParams)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .timeout(limitTimeout, TimeUnit.MILLISECONDS)
                .subscribe(callBack);

        setCallBackParam(url, postParams, callBack);

        // Retries reuse the same map, url and timeout, and deliver their results on the
        // computation pool.
        callBack.setRetryCallApiWhenSSL(count -> retryCallFail(count, url, postParams, callBack, limitTimeout, false));
    }

    public void executeGetGoogle(final Map<String, String> postParams, final BaseObserver<String> callBack) {

        if (postParams == null) {
            callBack.resetDisposable();
            return;
        }

        // A relative path resolved against the geocode base URL, with a 5-second limit and no
        // retry hook.
        final String url = "json";
        final APIInterface api = getRetrofitGoogle().create(APIInterface.class);
        api.get(url, postParams)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .timeout(5000, TimeUnit.MILLISECONDS)
                .subscribe(callBack);

        setCallBackParam(url, postParams, callBack);
    }

    public void executeGetVimeo(String vimeoID, final BaseObserver<String> callBack) {
        // Retrofit uses an absolute URL in place of the base URL, so the base passed to initialize
        // only has to be valid. Nothing is recorded on the callback.
        final String url = "https://player.vimeo.com/video/" + vimeoID + "/config";
        initialize("https://player.vimeo.com/video/").create(APIInterface.class)
                .get(url)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .timeout(5000, TimeUnit.MILLISECONDS)
                .subscribe(callBack);
    }

    @SuppressLint("CheckResult")
    public void downloadVimeo(String video, String vimeoId) {
        String baseUrl;
        // The split parts are used only when java.net.URL cannot parse the address; the first and
        // third segments then form the base URL.
        String[] textSplit = video.trim().split("/");
        try {
            URL urlParse = new URL(video);
            baseUrl = urlParse.getProtocol() + "://" + urlParse.getHost() + "/";
            Log.e("Tomas", "baseUrl: " + baseUrl);
        } catch (MalformedURLException e) {
            baseUrl = textSplit[0] + "://" + textSplit[2] + "/";
        }

        final APIInterface apii = initialize(baseUrl).create(APIInterface.class);
        // The download runs on the IO pool. A failure is only logged with the video id, and a
        // successful body is written to disk on the computation pool.
        apii.downloadVimeo(video).observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> writeResponseBodyToDisk(response.body(), vimeoId),
                        throwable -> Log.e(TAG, "throwable " + throwable + " - videoId: " + vimeoId));
    }


    /**
     * Streams the body in 4 KB chunks to a file named after the video id with an mp4 extension in
     * AppUtils.storagePath, replacing any file of that name.
     */
    private void writeResponseBodyToDisk(ResponseBody body, String videoId) {
        String name = videoId + ".mp4";
        Log.e(TAG, "name " + name);
        File file = new File(AppUtils.storagePath, name);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];

            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            try {
                // If the file cannot be opened, the stream is still read to the end but nothing is
                // written.
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                if (outputStream != null) {
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += Long.parseLong(String.valueOf(read));
                }
            }

            // The percentage is only logged. For example, 2,000 bytes read of 4,000 reported gives
            // 50.0.
            Double fileSizeFinal = calculateProgress((double) fileSize, (double) fileSizeDownloaded);
            Log.e(TAG, "fileSizeFinal: " + fileSizeFinal);
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written video is removed so it is not taken for a complete one.
            if (outputStream != null) {
                file.delete();
            }
        } finally {
            // Both streams are closed whether the copy succeeded or not; a close failure is logged
            // rather than thrown.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e);
            }
        }
    }

    /**
     * Percentage of fileSize reached by fileSizeDownloaded.
     */
    private Double calculateProgress(Double fileSize, Double fileSizeDownloaded) {
        return (fileSizeDownloaded / fileSize) * 100;
    }

    public void executeAudioUpload(final String url, final Map<String, String> postParams, File audioFile, final BaseObserver<String> callBack) {
        // The offline check runs before the null check. Its path reports an unstable-network
        // message but does not call onFailure on the callback.
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            callBack.resetDisposable();
            AppUtils.sendRequestError(AppHelper.getAppContext().getString(R.string.key_msg_network_unstable_and_execute_offline));
            return;
        }

        if (postParams == null) {
            callBack.resetDisposable();
            return;
        }

        // Only the connection parameters are generated here; the form below copies request_time,
        // request_code and request_code_checking out of the map after this call.
        setConnectionErrorParams(postParams, url);

        // The multipart part name is audio and its file name is the absolute path of the local
        // file.
        RequestBody requestBody = RequestBody.create(MediaType.parse("audio/mp3"), audioFile);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("audio", audioFile.getAbsolutePath(), requestBody)
                .addFormDataPart("panelistid", AppHelper.sp.getString("userid", ""))
                .addFormDataPart("surveyid", TextUtils.isEmpty(postParams.get("surveyid")) ? "" : postParams.get("surveyid"))
                .addFormDataPart("businesspanelist_id", TextUtils.isEmpty(postParams.get("businesspanelist_id")) ? "" : postParams.get("businesspanelist_id"))
                .addFormDataPart("language", AppHelper.sp.getString("current_language", ""))
                .addFormDataPart("accessKey", AppHelper.sp.getString("accessKey", ""))
                .addFormDataPart("request_time", postParams.get("request_time"))
                .addFormDataPart("request_code", postParams.get("request_code"))
                .addFormDataPart("request_code_checking", postParams.get("request_code_checking"))
                .addFormDataPart("version", "49")
                .addFormDataPart("login_app_version", AppHelper.getVersionName())
                .addFormDataPart("app_id", Constants.appId);
        // Optional fields are added only when the caller's map has the key, even if the value is
        // empty.
        if (postParams.containsKey("question_id")) {
            builder.addFormDataPart("question_id", postParams.get("question_id"));
        }
        if (postParams.containsKey("audio_index")) {
            builder.addFormDataPart("audio_index", postParams.get("audio_index"));
        }
        if (postParams.containsKey("file_name")) {
            builder.addFormDataPart("file_name", postParams.get("file_name"));
        }

        if (postParams.containsKey("package_id")) {
            builder.addFormDataPart("package_id", postParams.get("package_id"));
        }

        MultipartBody audioRequest = builder.build();

        // The call runs on the IO pool with no Rx timeout and no observeOn, so the callback runs
        // on the thread that delivers the response.
        getRetrofitFile().create(APIInterface.class).uploadAudio(url, audioRequest)
                .subscribeOn(Schedulers.io())
                .subscribe(callBack);
        callBack.setUrl(url);
        callBack.setParams(postParams);
        callBack.setDomain(getRetrofitFile().baseUrl().url().toString());
    }


    public void executeUploadImage(String imageName, final BaseObserver<String> callBack) {
        // On the offline path the callback is neither reset nor failed; only the unstable-network
        // message is sent.
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            AppUtils.sendRequestError(AppHelper.getAppContext().getString(R.string.key_msg_network_unstable_and_execute_offline));
            return;
        }
        // A missing local image fails immediately. Otherwise the callback is marked as supporting
        // offline before the upload starts.
        if (!AppUtils.hasLocalImage(imageName)) {
            callBack.onFailure(new Exception("File is not exist"), "File is not exist");
        } else {
            callBack.setIsSupportOffline(true);
            executeUpload(imageName, callBack);
        }
    }

    /**
     * imageName is used directly as a file path. The file's existence is checked again here, and a
     * missing file resets the callback and fails it.
     */
    private void executeUpload(String imageName, final BaseObserver<String> callBack) {
        File file = new File(imageName);
        if (!file.exists()) {
            callBack.resetDisposable();
            callBack.onFailure(new Exception("File is not exist"), "File is not exist");
            return;
        }


        // A fresh map provides only the request-tracking values and app_id; it is also stored on
        // the callback afterwards.
        Map<String, String> postParams = new HashMap<>();
        setConnectionErrorParams(postParams, null);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody requestBodyImage = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user", AppHelper.sp.getString("email", ""))
                .addFormDataPart("panelistid", AppHelper.sp.getString("userid", ""))
                .addFormDataPart("accessKey", AppHelper.sp.getString("accessKey", ""))
                .addFormDataPart("app_id", TextUtils.isEmpty(postParams.get("app_id")) ? "5" : postParams.get("app_id"))
                .addFormDataPart("version", AppHelper.getVersionName())
                .addFormDataPart("device_name", getDeviceName())
                .addFormDataPart("file", file.getName(), requestBody)
                .addFormDataPart("request_time", postParams.get("request_time"))
                .addFormDataPart("request_code", postParams.get("request_code"))
                .addFormDataPart("request_code_checking", postParams.get("request_code_checking"))
                .build();

        APIInterface apii = getRetrofitFile().create(APIInterface.class);
        String url = "/File/SaveFileRetail";
        // A url already set on the callback takes priority over the default upload path, which is
        // stored when none is set.
        if (TextUtils.isEmpty(callBack.getUrl())) {
            callBack.setUrl(url);
        } else {
            url = callBack.getUrl();
        }

        final int limitTimeOut = 20000;
        apii.uploadImage(url, requestBodyImage)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .timeout(limitTimeOut, TimeUnit.MILLISECONDS)
                .subscribe(callBack);
        callBack.setParams(postParams);
        callBack.setDomain(getRetrofitFile().baseUrl().url().toString());
    }

    /**
     * No Rx timeout is applied, so only the five-minute OkHttp socket timeouts limit the call. The
     * retry hook is set to do nothing.
     */
    public void executePostWithoutTimeOut(final String url, final Map<String, String> postParams, final BaseObserver<String> callBack) {
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            AppUtils.sendRequestError(AppHelper.getAppContext().getString(R.string.key_msg_network_unstable_and_execute_offline));
            callBack.resetDisposable();
            return;
        }

        if (postParams == null) {
            callBack.resetDisposable();
            return;
        }

        setCommonParams(postParams, url);

        final APIInterface api = getRetrofit().create(APIInterface.class);

        api.post(url, postParams)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.computation())
                .subscribe(callBack);
        callBack.setUrl(url);
        callBack.setParams(postParams);
        callBack.setDomain(getRetrofit().baseUrl().url().toString());
        callBack.setRetryCallApiWhenSSL(count -> {

        });
    }

    /**
     * Results are delivered on the main thread. Retries use a 40-second limit and also deliver on
     * the main thread.
     */
    public void executePostWithoutTimeOutSubmitUI(final String url, final Map<String, String> postParams, final BaseObserver<String> callBack) {
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            AppUtils.sendRequestError(AppHelper.getAppContext().getString(R.string.key_msg_network_unstable_and_execute_offline));
            callBack.resetDisposable();
            return;
        }

        if (postParams == null) {
            callBack.resetDisposable();
            return;
        }

        setCommonParams(postParams, url);

        final APIInterface api = getRetrofit().create(APIInterface.class);
        api.post(url, postParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callBack);
        callBack.setUrl(url);
        callBack.setParams(postParams);
        callBack.setDomain(getRetrofit().baseUrl().url().toString());
        callBack.setRetryCallApiWhenSSL(count -> retryCallFail(count, url, postParams, callBack, 40000, true));
    }

    /**
     * The next getRetrofit, getRetrofitFile or getRetrofitGoogle call rebuilds its client from the
     * current preferences.
     */
    public void resetRetrofit() {
        this.retrofit = null;
        this.retrofitFile = null;
        this.retrofitGoogle = null;
    }

    /**
     * The list replaces listApiDomain only when it is non-empty and has an entry not already held.
     * For example, holding two domains, a list with one of them changes nothing, while a list with
     * a new domain becomes the whole list. A null list throws NullPointerException.
     */
    public void getDomainList(List<String> list) {
        Log.d("Tomas", "getDomainList " + listApiDomain);
        if (listApiDomain != null && !list.isEmpty() && !listApiDomain.containsAll(list)) {
            Log.d("Tomas", "newListApiDomain " + list);
            if (!listApiDomain.isEmpty()) {
                listApiDomain.clear();
            }
            listApiDomain.addAll(list);
        }
    }

    public void executeUploadMultiImages(List<String> fileNameList, final BaseObserver<String> callBack) {
        // The map only carries the generated tracking values; request_code_checking is stored on
        // the callback but not added to the form.
        Map<String, String> postParams = new HashMap<>();
        setConnectionErrorParams(postParams, null);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user", AppHelper.sp.getString("email", ""))
                .addFormDataPart("device_name", getDeviceName())
                .addFormDataPart("multi_file", "Tomas")
                .addFormDataPart("panelistid", AppHelper.sp.getString("userid", ""))
                .addFormDataPart("accessKey", AppHelper.sp.getString("accessKey", ""))
                .addFormDataPart("version", AppHelper.getVersionName())
                .addFormDataPart("request_time", postParams.get("request_time"))
                .addFormDataPart("request_code", postParams.get("request_code"));

        // Empty names and missing files are skipped, and each part keeps its position in the input
        // list. For example, an input of a, an empty name, then c yields file[0] and file[2].
        for (int i = 0; i < fileNameList.size(); i++) {
            String fileName = fileNameList.get(i);
            if (!TextUtils.isEmpty(fileName)) {
                Log.d("Tomas", "New photo size ==> " + fileName);
                File file = new File(fileName);
                if (file.exists()) {
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                    builder.addFormDataPart("file[" + i + "]", file.getName(), requestBody);
                }
            }
        }

        MultipartBody requestBodyImage = builder.build();
        // The whole batch gets 60 seconds, and there is no retry hook.
        getRetrofitFile().create(APIInterface.class).uploadImage("/file/SaveFileRetailAllowMultiple", requestBodyImage)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .timeout(60000, TimeUnit.MILLISECONDS)
                .subscribe(callBack);
        callBack.setUrl("/file/SaveFileRetailAllowMultiple");
        callBack.setDomain(getRetrofitFile().baseUrl().url().toString());
        callBack.setParams(postParams);
    }

    public void removeDataOnServer(String businesspanelistid) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("businesspanelistid", businesspanelistid);
        // executePost runs setConnectionErrorParams again through setCommonParams, so request_code
        // is regenerated while request_code_checking keeps the code made here.
        setConnectionErrorParams(postParams, null);
        // Both callbacks are empty, so the result of the cancel request is ignored.
        executePost("/retail/CancelTask", postParams, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject entries, String response) {

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
