/*
 * An RxJava observer that sorts each JSON string response by its fields into onSuccess,
 * onConfirmation or onFailure, and re-issues failed calls through a RetryCallApiWhenSSL callback.
 * The retry counter mCountSSl is shared by the try_again path in onNext and by onError, and
 * checkProductionDomain may raise it to change the retry window. Setters for URL, domain, params
 * and retry callback are meant to be called before the call emits. Every failure goes through
 * handleOnFailure, which calls onFailure once and then logs an analytics event.
 */
package com.torraro.retail.retrofit;

import android.text.TextUtils;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.ErrorModel;
import com.torraro.retail.qandmev2.models.ConfirmationObject;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.owner.torraro.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseObserver<T> implements Observer<T> {
    private static final String TAG = "BaseObserver";

    /**
     * When true, failures also send a user-facing message through AppUtils.
     */
    private final boolean mIsShowErrorDialog;


    boolean isIsShowErrorDialog() {
        return mIsShowErrorDialog;
    }

    public void setIsSupportOffline(boolean isSupportOffline) {
        this.mIsSupportOffline = isSupportOffline;
    }

    private boolean mIsSupportOffline;
    private String mDomain;
    private String mApiUrl;
    /**
     * Retry counter; -1 after onError gives up, and the callback is then null so no further
     * retries occur.
     */
    private int mCountSSl = 0;
    private Disposable disposable = null;
    private RetryCallApiWhenSSL mRetryCallApiWhenSSL;
    private Map<String, String> mParams;
    /**
     * Matched as substrings of mApiUrl in checkProductionDomain to move the retry window to counts
     * 3 to 5.
     */
    private List<String> listIgnore = new ArrayList<>(Arrays.asList("/FileUploadAudio",
                                                                    "/File/SaveFileRetail",
                                                                    "/file/SaveFileRetailAllowMultiple",
                                                                    "/File/UpdateRetailAvatar"));

    public BaseObserver(boolean isShowDialog) {
        mIsShowErrorDialog = isShowDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void onNext(T response) {
        // Assumes T is String; any other type throws ClassCastException here.
        String res = ((String) response);
        if (TextUtils.isEmpty(res)){
            handleOnFailure(new Exception("Empty response"), "Empty response", false);
            return;
        }
        try {
            JSONObject object = new JSONObject(res);
            // A results array with status OK passes the first entry's formatted_address; an empty
            // array falls through to the checks below.
            if (object.has("results") && object.has("status") && object.optString("status").equals("OK")) {
                JSONArray jsonArray = new JSONArray(object.optString("results"));
                if (jsonArray.length() > 0) {
                    onSuccess(object, jsonArray.optJSONObject(0).optString("formatted_address"));
                    return;
                }
            }

            // Vimeo API
            if (object.has("vimeo_api_url")) {
                onSuccess(object, res);
                return;
            }

            // Up to three re-issues (counts 0, 1, 2) and nothing is delivered for this response;
            // the re-issued call produces the outcome.
            if (object.has("try_again") && object.optInt("try_again") == 1 && mRetryCallApiWhenSSL != null && mCountSSl < 3) {
                Log.e(TAG, "onError handle 500 server and retry mCountSSl " + mCountSSl);
                mRetryCallApiWhenSSL.onRetryCallApiAgain(mCountSSl);
                mCountSSl++;
                return;
            }

            // optInt yields 0 for a missing result, so these code checks match only responses that
            // carry one.
            if (object.optInt("result") == 1 || object.optInt("result") == 3
                    || object.optInt("result") == 1005) {
                onSuccess(object, res);
                return;
            }

            if (object.optInt("result") == 7
                    || object.optInt("result") == 8
                    || object.optInt("result") == 2
                    || object.optInt("result") == 100) {
                // Failure is reported to onFailure before AppUtils.reLogin is called with the same
                // message.
                ErrorModel errorModel = new Gson().fromJson(object.toString(), ErrorModel.class);
                handleOnFailure(new Exception(errorModel.getMsg()), errorModel.getMsg(), false);
                AppUtils.reLogin(errorModel.getMsg());
                return;
            }

            if (object.optInt("result") == 1001) {
                onSuccess(object, res);
                return;
            }

            if (object.optInt("status") == 1) {
                onSuccess(object, res);
                return;
            }

            // A non-empty data field wins over address and the 1008 code; getString throws if
            // confirmation_object is missing, which the catch reports as a failure.
            if (!TextUtils.isEmpty(object.optString("data"))) {
                onSuccess(object, res);
            } else if (!TextUtils.isEmpty(object.optString("address"))) {
                onSuccess(object, object.optString("address"));
            } else if (object.optInt("result") == 1008) {
                onConfirmation(new Gson().fromJson(object.getString("confirmation_object"), ConfirmationObject.class));
            } else {
                ErrorModel errorModel = new Gson().fromJson(object.toString(), ErrorModel.class);
                String error = "ERROR - unsuccessful";
                if (errorModel != null && !TextUtils.isEmpty(errorModel.getMsg())) {
                    error = errorModel.getMsg();
                }
                handleOnFailure(new Exception("unsuccessful"), error, false);
                if (mIsShowErrorDialog) {
                    AppUtils.sendUnSuccessfulMsg(error);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "onError JSONException: " + e);
            handleOnFailure(e, e.getMessage(), false);
        }
    }

    @Override
    public void onError(Throwable e) {
        resetDisposable();
        Log.e(TAG, "onError: " + e);
        // mCountSSl is read before checkProductionDomain runs. Example: first error on a listed
        // URL reads 0, the call raises it to 3 and returns 6, so the retry gets 3; retries then
        // get 3, 4, 5 and the fourth error fails. Otherwise with a limit of 3 the retries get 0,
        // 1, 2.
        if (mRetryCallApiWhenSSL != null && mCountSSl < checkProductionDomain()) {
            mRetryCallApiWhenSSL.onRetryCallApiAgain(mCountSSl);
            mCountSSl++;
            return;
        } else {
            mRetryCallApiWhenSSL = null;
            mCountSSl = -1;
            String error = AppUtils.getErrorMessage(e);
            // Falls back to the throwable's own message when AppUtils gives none.
            if (error == null || error.isEmpty()){
                error = e.getMessage();
            }
            handleOnFailure(e, error, true);
            String keyErrorOffline = AppHelper.getAppContext().getString(R.string.key_msg_network_unstable_and_execute_offline);
            // The offline-execution message and FileNotFoundException still reach onFailure but
            // show no error dialog.
            if (mIsShowErrorDialog && !keyErrorOffline.equals(error) && !(e instanceof FileNotFoundException)) {
                AppUtils.sendRequestError(error);
            }
        }
    }

    /**
     * Returns the retry limit and may move mCountSSl to 3 as a side effect; later checks for a
     * matching call keep the raised limit.
     */
    private int checkProductionDomain() {
        Log.d(TAG, "checkProductionDomain mDomain: " + mDomain + ", mApiUrl: " + mApiUrl + ", mCountSSl: " + mCountSSl);
        boolean isContainURL;

        // Listed upload endpoints are matched as substrings of mApiUrl; the count is moved to 3
        // only while fewer than two attempts have been made.
        if (!TextUtils.isEmpty(mApiUrl) && (mCountSSl < 2 || mCountSSl >= 3)) {
            for (String item : listIgnore) {
                Log.d(TAG, "check ignore url: " + item);
                isContainURL = mApiUrl.contains(item);
                if (isContainURL) {
                    if (mCountSSl < 2) {
                        mCountSSl = 3;
                    }
                    return 6;
                }
            }
        }
        // mDomain must be non-null here; onError reaches this before handleOnFailure fills it.
        if (mDomain.contains("https://retail.example")) {
            if (mCountSSl < 3) {
                mCountSSl = 3;
            }
            return 6;
        }
        return 3;
    }

    @Override
    public void onComplete() {
        resetDisposable();
    }

    public void setUrl(String mUrl) {
        mApiUrl = mUrl;
    }

    public String getUrl() {
        return mApiUrl;
    }

    void setDomain(String mUrl) {
        mDomain = mUrl;
    }

    void setRetryCallApiWhenSSL(RetryCallApiWhenSSL mUrl) {
        mRetryCallApiWhenSSL = mUrl;
    }

    void setParams(Map<String, String> params) {
        this.mParams = params;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public abstract void onSuccess(JSONObject object, String jsonString);

    public abstract void onFailure(Throwable e, String msg);

    /**
     * No-op by default; subclasses override it to receive the result 1008 confirmation object.
     */
    protected void onConfirmation(ConfirmationObject confirmationObject){

    }

    /**
     * isLog is true only from onError: it checks reachability for the description and hands
     * onFailure a generic Exception("ERROR") unless the cause is FileNotFoundException.
     */
    private void handleOnFailure(Throwable e, String errorMsg, boolean isLog) {
        Log.e(TAG, "handleOnFailure called Throwable " + e + "\n" + errorMsg + "\n" + mApiUrl);
        String networkCode = "";
        if (TextUtils.isEmpty(mDomain)){
            // Falls back to the stored country_name preference, which also leaves mDomain set for
            // later calls.
            mDomain = AppHelper.sp.getString("country_name", "");
        }
        networkCode = mDomain + "-" + mApiUrl;
        if (errorMsg == null){
            errorMsg = "";
        }
        String description = "";
        if (isLog) {
            if (AppUtils.isServerReachable()) {
                description = "System Error - ";
            } else {
                description = "Can not connect to google.com";
                // An unreachable network blanks the domain-URL code so the event is not tied to
                // this endpoint.
                networkCode = "";
            }
            if (e instanceof FileNotFoundException) {
                onFailure(e, errorMsg);
            } else {
                onFailure(new Exception("ERROR"), errorMsg);
            }
        } else {
            onFailure(e, errorMsg);
        }
        if (mIsSupportOffline){
            // Offline-capable calls replace the domain-URL code entirely, even after the
            // unreachable case.
            networkCode = " Support Offline";
        }
        description = description + networkCode;
        String labelErrorNetwork = "Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " +
                AppHelper.sp.getString("userid", "") + ", description: " + e;
        if (mParams != null){
            String time = mParams.get("request_time");
            // Adds the request's own time and code from the params plus the device's current epoch
            // milliseconds for comparison.
            labelErrorNetwork = labelErrorNetwork + ", request_time:" + time + ", request_client_time:" + new Date().getTime() + ", request_code:" + mParams.get("request_code");
        }
        AnalyticsTrackers.sendGAEventForErrorConnection(description, errorMsg + " - " + mApiUrl, labelErrorNetwork, mIsShowErrorDialog);
    }

    void resetDisposable() {
        // Skips an already disposed subscription; called from both onError and onComplete.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * Implemented by the caller to re-issue the request; receives the counter value before it is
     * incremented.
     */
    interface RetryCallApiWhenSSL {
        void onRetryCallApiAgain(int countSSL);
    }
}
