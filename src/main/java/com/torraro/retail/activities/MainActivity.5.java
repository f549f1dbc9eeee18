package com.torraro.retail.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.fragment.record.MapFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.LocationUpdateListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomToggleView2State;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ActionSheet.ActionSheetListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.navigation)
    BottomNavigationView navigation;

    @BindView(R.id.iv_back_icon)
    ImageView iv_back_icon;

    @BindView(R.id.ctv_yes_no)
    CustomToggleView2State ctv_yes_no;
    private String strCurrentFragment = "";
    private Boolean isBackground;
    private Boolean isFirstTime;
    private LocationUpdateListener locationUpdateListener;

    private FragmentManager fragmentManager;

    private String surveyId;

    /**
     * Showing the switch hides the back icon, but hiding the switch leaves the back icon as it
     * was.
     */
    private void showSwitchButton(boolean isShown) {
        if (isShown) {
            ctv_yes_no.setVisibility(View.VISIBLE);
            iv_back_icon.setVisibility(View.GONE);
        } else {
            ctv_yes_no.setVisibility(View.GONE);
        }
    }

    public void createMapFragment(float distance, StoreModel storeModel, StatusInOutModel statusInOutModel) {
        // Without a store or a fragment manager, nothing is shown.
        if (storeModel == null || fragmentManager == null) {
            return;
        }
        showHideWebView(false);
        Bundle bundle = new Bundle();
        bundle.putFloat("distance", distance);
        bundle.putSerializable("store", storeModel);
        bundle.putSerializable("statusInOutModel", statusInOutModel);
        // Reusing the fragment changes its existing arguments Bundle in place instead of calling
        // setArguments on a fragment that may already be added. If that Bundle is null, the new
        // distance, store and status are dropped and the old view is shown again.
        Fragment fragment = (MapFragment) fragmentManager.findFragmentByTag("fragment_map");
        if (fragment == null) {
            Fragment mapFragment = new MapFragment();
            mapFragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.chat_fragment_container, mapFragment, "fragment_map")
                    .addToBackStack("fragment_map")
                    .commitAllowingStateLoss();
        } else {
            // Reuse the existing map fragment with the new arguments
            if (fragment.getArguments() != null) {
                fragment.getArguments().clear();
                fragment.getArguments().putAll(bundle);
            }
            // This reuse path does not add the transaction to the back stack and is the only
            // branch that records strCurrentFragment. commitAllowingStateLoss lets this run after
            // state is saved, at the cost of the change possibly being lost on restore.
            fragmentManager.beginTransaction()
                    .replace(R.id.chat_fragment_container, fragment, "fragment_map")
                    .commitAllowingStateLoss();
            strCurrentFragment = "fragment_map";
        }
        showDetailFragment(true);
    }

    private void openSurveyOffline(JSONObject surveyOfflineData, long tag) {

        // The tag is passed through as the record id for the survey activity.
        Observable.fromCallable(() -> {
            showWaiting();
            return ApiHelper.parseTaskOffline(AppHelper.sp.getString("default_survey", ""),
                    surveyOfflineData);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentTaskQuestionModel -> {
                    hideWaiting();
                    if (currentTaskQuestionModel == null) {
                        return;
                    }
                    // A task that needs a newer app version, or still-incomplete e-learning, stops
                    // here with a message.
                    if (currentTaskQuestionModel.require_update == AppConstant.ENABLE_INT) {
                        DialogUtils.showAlertDialogOneButton(this, getResources()
                                .getString(R.string.key_msg_task_requires_latest_version), null, true);
                        return;
                    }
                    if (currentTaskQuestionModel.listElearning != null && !currentTaskQuestionModel.listElearning.isEmpty()) {
                        showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(currentTaskQuestionModel.listElearning, this));
                        return;
                    }

                    if (currentTaskQuestionModel.surveyid != null) {
                        // A survey already saved in the database makes the user choose. "Continue"
                        // keeps the saved answers and the current jump_list. "New one" deletes the
                        // saved questions and the offline survey-id record and clears jump_list
                        // before starting.
                        if (getDBHelper().isSurveyExist(currentTaskQuestionModel.surveyid)) {
                            DialogUtils.showAlertDialog(this, getString(R.string.key_msg_do_task), getString(R.string.key_continue),
                                    getString(R.string.key_new_one),
                                    (dialog, which) -> {
                                        // Unlike the other paths, "continue" leaves jump_list as
                                        // it is.
                                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                                        startSurveyQuestionActivityOffline(currentTaskQuestionModel, null, tag);
                                    },
                                    (dialog, which) -> {
                                        getDBHelper().deleteQuestion(currentTaskQuestionModel.surveyid);
                                        AppHelper.dbHelper.deleteSurveyIdRecord(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId());
                                        DataSingletonHelper.getInstance().jump_list = null;
                                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                                        startSurveyQuestionActivityOffline(currentTaskQuestionModel, null, tag);
                                    }, false);

                        } else {
                            DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                            DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                            DataSingletonHelper.getInstance().jump_list = null;
                            startSurveyQuestionActivityOffline(currentTaskQuestionModel, null, tag);
                        }

                    } else {
                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                        DataSingletonHelper.getInstance().jump_list = null;
                        startSurveyQuestionActivityOffline(currentTaskQuestionModel, null, tag);
                    }
                }, th -> {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideWaiting();
                            showDialogMessage(th.getMessage());
                        }
                    });

                });
    }

    private void createFriendListFragment() {
        resetNumOfTextMessage();
        showHideWebView(false);
        // The title reflects online state at the moment of the call only.
        if (AppHelper.isOnline()) {
            setTitle(R.string.key_message);
        } else {
            setTitle(R.string.key_message_offline);
        }
        navigation.setSelectedItemId(R.id.navigation_chat);
    }

    /**
     * Keeps location-settings dialogs from stacking; every path that closes a dialog must clear
     * it.
     */
    private boolean isShowingGPSDisableAlert;

    private LocationRequest mLocationRequest;
    public GoogleApiClient mGoogleApiClient;


    /**
     * Returns false both when the device has no GPS and when GPS is off (after prompting), so
     * callers cannot tell the two apart.
     */
    private Boolean checkGPSEnable() {
        if (checkHasGPS()) {
            if (!checkEnableGPS()) {
                showDialogEnableLocation();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private void showDialogEnableLocation() {
        showDialogEnableLocation(false);
    }

    /**
     * Does nothing once the activity is finishing or destroyed, or while a location dialog is
     * already showing.
     */
    private void showDialogEnableLocation(boolean isBackground) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (isShowingGPSDisableAlert || isFinishing()) {
            return;
        }
        isShowingGPSDisableAlert = true;
        // The flag is set before the asynchronous settings check, so repeated calls while the
        // check is pending are ignored.
        if (mGoogleApiClient == null) {
            showGPSDisabledAlertToUser();
        } else {
            createLocationRequest(isBackground);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            // setAlwaysShow(true) asks for the system location dialog to appear even if it was
            // refused earlier.
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

            result.setResultCallback(result1 -> {
                final Status status = result1.getStatus();
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the result
                        // in onActivityResult().
                        status.startResolutionForResult(MainActivity.this, 919);
                    } catch (IntentSender.SendIntentException e) {
                        // The flag must be cleared before calling showGPSDisabledAlertToUser,
                        // because that method returns without showing anything while the flag is
                        // set.
                        isShowingGPSDisableAlert = false;
                        showGPSDisabledAlertToUser();
                    }
                } else {
                    // Every status code other than RESOLUTION_REQUIRED clears the flag and falls
                    // back to the manual settings alert.
                    isShowingGPSDisableAlert = false;
                    showGPSDisabledAlertToUser();
                }
            });
        }
    }

    private void showGPSDisabledAlertToUser() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (isShowingGPSDisableAlert || isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

        alertDialogBuilder
                .setMessage(getResources().getString(R.string.key_location_off))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.go_to_setting),
                        (dialog, id) -> {
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                            dialog.cancel();
                            isShowingGPSDisableAlert = false;
                        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.key_skip),
                (dialog, id) -> {
                    isShowingGPSDisableAlert = false;
                    dialog.cancel();
                    finish();
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        // The dialog cannot be cancelled, so the flag stays set until one of the two buttons
        // clears it. Skip closes the whole activity.
        isShowingGPSDisableAlert = true;
    }

    /**
     * isBackground is unboxed, so it must not be null.
     */
    public void startLocationUpdates(Boolean isBackground, LocationUpdateListener locationUpdateListener) {
        this.locationUpdateListener = locationUpdateListener;
        startLocationUpdates(isBackground.booleanValue());
    }

    public void startLocationUpdates(boolean isBackground) {
        try {
            // Updates run only when the enable_gps preference is "1"; a missing key counts as
            // enabled.
            if (!"1".equals(AppHelper.sp.getString("enable_gps", "1"))) {
                return;
            }

            // While GPS hardware is present but switched off, the settings prompt is shown and no
            // updates are requested.
            if (!isFinishing() && checkHasGPS() && !checkEnableGPS()) {
                showDialogEnableLocation(isBackground);
                return;
            }
            createLocationRequest(isBackground);
            // Both coarse and fine permission are required; without either one nothing is
            // requested and nothing is reported.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // If the client is not connected yet, this only starts the connection. onConnected
                // then calls back into startLocationUpdates to make the actual request.
                if (mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                } else {
                    AppUtils.connectGoogleApiClient(mGoogleApiClient);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
    }

    private void createLocationRequest(Boolean isBackground) {
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
        }
        if (isBackground) {
            // Preference values are in seconds and converted to milliseconds. For example,
            // timeBackground 5 gives 5000 ms, and a missing key gives 1000 ms.
            mLocationRequest.setInterval(AppHelper.sp.getInt("timeBackground", 1) * 1000);
        } else {
            // Offline store selection uses a fixed 15 s interval instead of the timeFrequency
            // preference.
            if (!AppHelper.isOnline() && AppHelper.allowSelectStoreOffline()) {
                mLocationRequest.setInterval(15000);  // 15 s
            } else {
                mLocationRequest.setInterval(AppHelper.sp.getInt("timeFrequency", 1) * 1000);
            }
        }
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are delivered only after the device moves at least 1 metre.
        mLocationRequest.setSmallestDisplacement(1);
    }

    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Connection starts right away; onConnected then decides whether location updates begin.
        AppUtils.connectGoogleApiClient(mGoogleApiClient);
    }

    public void setLocationListener(LocationUpdateListener locationListener) {
        this.locationUpdateListener = locationListener;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: " + location.getLongitude() + " , " + location.getLatitude());

        if (locationUpdateListener != null) {
            locationUpdateListener.onUpdateSuccess(location);
        }
        AppHelper.setCurrentLocation(location);

        // After the first fix, while status_in_out is 1 (also the default), the client is
        // disconnected and updates stop. isFirstTime then keeps this from running again.
        if (!isFirstTime && AppHelper.sp.getInt("status_in_out", 1) == 1) {
            if (mGoogleApiClient != null)
                mGoogleApiClient.disconnect();
            isFirstTime = true;
        }
        // A mocked fix has already been passed to the listener and stored as the current location
        // by this point; it is only reported to analytics, not rejected.
        if (AppUtils.isMockLocationOn(location, this)) {
            Log.e(TAG, "Fake GPS");
            AnalyticsTrackers.sendGAEvent("Fake GPS", "onLocationChanged: " + location.getLongitude() + " , " + location.getLatitude(),
                    "Email: " + AppHelper.sp.getString("email", "") + ", deviceId: " + AppHelper.sp.getString("key_device_id", ""));

        }
    }

    public void showViewAfterCheckInOutOffline(int statusCheckinOut, long recordIdOffline, String surveyIdFromTaskList) {
        try {
            runOnUiThread(this::createRecordFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only statusCheckinOut 1 goes on to open a survey; any other value only shows the record
        // fragment.
        if (statusCheckinOut == 1) {

            if (AppHelper.sp.getString("default_survey", "").equals("") && AppHelper.sp.getString("default_survey", "").length() < 50) {
                showDialogMessage(getResources().getString(R.string.key_download_task_before));
            } else {
                // Get list survey from the saved default survey
                try {
                    JSONArray surveyList = new JSONObject(AppHelper.sp.getString("default_survey", "")).optJSONArray("survey");
                    if (surveyList == null) {
                        return;
                    }
                    // With exactly one survey, it is opened directly and surveyIdFromTaskList is
                    // ignored. A surveyid that is empty or "0" opens nothing.
                    if (surveyList.length() == 1) {
                        JSONObject surveyOfflineData = surveyList.optJSONObject(0);
                        if (surveyOfflineData != null && surveyOfflineData.has("surveyid") && !surveyOfflineData.optString("surveyid").equals("") && !surveyOfflineData.optString("surveyid").equals("0"))
                            openSurveyOffline(surveyOfflineData, recordIdOffline);
                    } else {
                        if (surveyList.length() > 0) {
                            // With no survey picked (null or "0"), the task list after check-in is
                            // opened instead.
                            if (surveyIdFromTaskList == null || surveyIdFromTaskList.equals("0")) {
                                startAfterCheckIn(recordIdOffline);
                                return;
                            } else {
                                // Entries whose surveyid is empty or "0" never match.
                                for (int i = 0; i < surveyList.length(); i++) {
                                    JSONObject surveyOfflineData = surveyList.optJSONObject(i);
                                    if (surveyOfflineData.has("surveyid") && !surveyOfflineData.optString("surveyid").equals("") && !surveyOfflineData.optString("surveyid").equals("0")) {
                                        if (surveyOfflineData.optString("surveyid").equals(surveyIdFromTaskList)) {
                                            // A survey limited to once per store per day that is
                                            // already finished today is refused with a message
                                            // instead of being opened.
                                            if (surveyOfflineData.has("repeat") &&
                                                    TaskListAfterCheckinActivity.isCheckTaskOneTimePerStorePerDay(surveyOfflineData.getString("repeat"))
                                                    && CheckInHelper.Companion.isTaskFinishedTodayInSavedTask(surveyIdFromTaskList)) {
                                                showDialogMessage(getResources().getString(R.string.this_survey_is_already_closed));
                                                return;
                                            }
                                            openSurveyOffline(surveyOfflineData, recordIdOffline);
                                            return;
                                        }
                                    }
                                }
                                // No matching survey in the list falls back to the task list.
                                startAfterCheckIn(recordIdOffline);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startAfterCheckIn(long recordIdOffline) {
        // Posted to the UI thread so this can be called from a background thread.
        runOnUiThread(() -> {
            Log.d("Robin", "startAfterCheckIn recordIdOffline:" + recordIdOffline);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCheckinOffline", true);
            bundle.putLong("recordIdOffline", recordIdOffline);

            Intent it = new Intent(MainActivity.this, TaskListAfterCheckinActivity.class);
            it.putExtras(bundle);
            startActivity(it);
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // With auto checkout enabled, updates start in both foreground and background; otherwise
        // only in the foreground.
        if (AppHelper.sp.getInt("isAutoChekout", 0) == 1) {
            startLocationUpdates(isBackground.booleanValue());
        } else {
            if (!isBackground) {
                startLocationUpdates(isBackground.booleanValue());
            }
        }
    }

    public void openNewsActivity(String surveyId, boolean isFromPush, String image) {
        // Null or empty ids open nothing.
        if (surveyId == null || surveyId.equals("") || surveyId.isEmpty()) {
            return;
        }

        Intent it = new Intent(this, NewsActivity.class);
        it.putExtra("surveyid", surveyId);
        it.putExtra("isFromPush", isFromPush);
        it.putExtra("image", image);
        startActivity(it);
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        Intent intent;
        // Index 0 starts the camera with request code 917. Index 1 opens the gallery picker with
        // request code 918 and clears isFromCamera.
        switch (index) {
            case 0:
                // Take Photo
                AppUtils.startTakePictureIntent(MainActivity.this, 917);
                break;
            case 1:
                // Choose from gallary
                DataSingletonHelper.getInstance().isFromCamera = false;

                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(Intent.createChooser(intent, "Complete action using"), 918);
                break;
        }
    }

    public void openTaskListQuestionOffline(String surveyId) {
        if (AppHelper.dbHelper.isSurveyExist(surveyId)) {
            // The surveyId is kept in a field because the "new one" callback deletes the saved
            // questions by that field.
            this.surveyId = surveyId;
            DialogUtils.showAlertDialog(this, getString(R.string.key_msg_do_task), getString(R.string.key_continue),
                    getString(R.string.key_new_one),
                    (dialog, which) -> openTaskListQuestionOfflineNotExist(surveyId),
                    (dialog, which) -> {
                        getDBHelper().deleteQuestion(this.surveyId);
                        DataSingletonHelper.getInstance().jump_list = null;
                        openTaskListQuestionOfflineNotExist(surveyId);
                    }, false);
        } else {
            openTaskListQuestionOfflineNotExist(surveyId);
        }

    }

    @SuppressLint("CheckResult")
    private void openTaskListQuestionOfflineNotExist(String surveyId) {

        // This flag is set before the data is checked, so it stays set even when the task is
        // missing or unsupported.
        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);

        String surveyOfflineData = AppHelper.dbHelper.getTaskListQuestion1(surveyId);
        if (TextUtils.isEmpty(surveyOfflineData)) {
            DialogUtils.showAlertDialogOneButton(this,
                    getString(R.string.key_download_task_before), new Handler(), true);
        } else if ("unsupport".equals(surveyOfflineData)) {
            DialogUtils.showAlertDialogOneButton(this,
                    getString(R.string.key_app_not_support_task_offline), new Handler(), true);
            return; // If app is not support, then stop
        }
        else {
            Observable.fromCallable(() -> {
                showWaiting();
                return ApiHelper.parseTaskOffline(surveyOfflineData, null);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(currentTaskQuestionModel -> {
                        hideWaiting();
                        if (currentTaskQuestionModel == null) {
                            return;
                        }
                        if (currentTaskQuestionModel.require_update == AppConstant.ENABLE_INT) {
                            DialogUtils.showAlertDialogOneButton(this,
                                    getString(R.string.key_msg_task_requires_latest_version), new Handler(), true);
                            return;
                        }
                        if (currentTaskQuestionModel.listElearning != null && !currentTaskQuestionModel.listElearning.isEmpty()) {
                            showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(currentTaskQuestionModel.listElearning, MainActivity.this));
                            return;
                        }

                        // The checkout-after-finish setting comes from the task and must be set
                        // before the survey activity starts.
                        SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(currentTaskQuestionModel.ask_for_checkout);
                        DataSingletonHelper.getInstance().currentSurveyId = currentTaskQuestionModel.surveyid;
                        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel;
                        DataSingletonHelper.getInstance().jump_list = null;
                        // This path passes the fixed value -10 where openSurveyOffline passes a
                        // record id.
                        startSurveyQuestionActivityOffline(currentTaskQuestionModel, surveyId, -10);

                    }, this::_lambda$openTaskListQuestionOfflineNotExist$29);

        }
    }

}
