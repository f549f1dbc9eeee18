/*
 * Runs as a foreground service that receives fused location fixes through a GoogleApiClient and
 * checks the user out automatically once fixes keep landing beyond a set distance from the
 * checked-in store. onStartCommand rebuilds and connects the client, and both onConnected and the
 * delayed checkLastCheckIn can start updates when isAutoChekout is 1. On every third out-of-range
 * fix, onLocationChanged checks out online through a network call or offline by writing a database
 * record. The isStarting and shouldStop fields let a stop requested during startup wait for
 * onServiceCreated. When the task is removed and a checkout may still be pending, the service
 * arranges its own restart.
 */
package com.torraro.retail.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.torraro.retail.qandmev2.activities.LoginActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks the user's location and checks out automatically after leaving the store.
 */
public class LocationUpdateService extends Service implements GoogleApiClient.ConnectionCallbacks,
        LocationListener, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LocationUpdateService";
    /**
     * Rebuilt on each onStartCommand and shared by startLocationUpdates, the checkout success
     * callback, onLocationChanged and onDestroy, any of which may disconnect it.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Held only between acquireWakeLock and releaseWakeLock, and set back to null after a release
     * so the next acquire starts from a fresh lock.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set by startService and cleared by onServiceCreated; while it is true, stopService only
     * records the request in shouldStop instead of stopping the service.
     */
    private boolean isStarting = false;
    /**
     * A stop request deferred during startup; onServiceCreated consumes it by resetting it and
     * calling canStop.
     */
    private boolean shouldStop = false;
    /**
     * Only true is ever added, so its size is the number of out-of-range fixes since the last
     * clear; fixes inside the range add nothing and do not reset it. A checkout is tried whenever
     * the size reaches a multiple of three, e.g. after the 3rd, 6th and 9th such fix.
     */
    private List<Boolean> countOutRange = new ArrayList<>();
    /**
     * Becomes true after the first fix handled while status_in_out is 1, so the client is
     * disconnected at most once on that path per service instance.
     */
    private boolean isFirstTime = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the service; it carries the delayed checkLastCheckIn and is cleared in onDestroy.
     */
    private final Handler handler = new Handler();
    private final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    public LocationUpdateService() {
    }

    /**
     * Runs for 60,000,000 ms (1000 minutes) with a 1000 ms tick, and each tick logs whether this
     * service class appears among the running services.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000000, 1000) {
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "onTick " + millisUntilFinished + " running" + isMyServiceRunning(LocationUpdateService.class));
        }

        public void onFinish() {
            Log.d(TAG, "CountDownTimer onFinish ");
        }
    };

    /**
     * Both flags are set before the start request, so a stopService arriving before
     * onServiceCreated is deferred rather than stopping a service that is still starting. The
     * flags live on whichever instance this method is called on.
     */
    public void startService(@NonNull Context context,@NonNull Intent intent) {
        Log.i(TAG, "LocationUpdateService startService");
        isStarting = true;
        shouldStop = false;
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * While a start is still in flight the stop is only deferred to onServiceCreated; otherwise
     * the service is stopped through the given context at once.
     */
    public void stopService(@NonNull Context context,@NonNull Intent intent) {
        Log.e(TAG, "LocationUpdateService stopService isStarting:" + isStarting);
        if (isStarting) {
            shouldStop = true;
        } else {
            context.stopService(intent);
        }
    }

    /**
     * Marks startup as finished. It is reached from checkLastCheckIn when no tracking is needed or
     * the stored check-in JSON cannot be read, and from onLocationChanged on a JSON error.
     */
    private void onServiceCreated() {
        Log.e(TAG, "LocationUpdateService onServiceCreated shouldStop: " + shouldStop);
        isStarting = false;
        if (shouldStop) {
            shouldStop = false;
            canStop();
        }
    }

    /**
     * Reuses one request object and reapplies every setting each time, so a changed timeBackground
     * preference takes effect on the next startLocationUpdates.
     */
    private void createLocationRequest() {
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
        }
        mLocationRequest.setFastestInterval(5000);
        // timeBackground is in seconds: the default 1 gives 1000 ms, and a value of 30 gives 30000
        // ms. The 5000 ms fastest interval still caps delivery at one fix every 5 s when this
        // interval is shorter.
        mLocationRequest.setInterval(1000 * AppHelper.sp.getInt("timeBackground", 1));
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Fixes are delivered only after a movement of at least 1 metre.
        mLocationRequest.setSmallestDisplacement(1);
    }

    /**
     * Together with checkEnableGPS, this lets startLocationUpdates skip tracking only on devices
     * that have GPS hardware with the GPS provider switched off; devices without GPS still go
     * ahead.
     */
    private boolean checkHasGPS() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    private boolean checkEnableGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A missing location manager is treated as GPS switched off.
        if (locationManager == null) return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Connecting alone does not start tracking; updates are requested only when auto-checkout
        // is on. startLocationUpdates may itself call connect, which leads back here.
        if (AppHelper.sp.getInt("isAutoChekout", 0) == 1) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(final Location location) {
        Log.e(TAG, "LocationUpdateService onLocationChanged: " + location.getLatitude() + " - " + location.getLongitude());
        try {
            // The preference values are only a fallback; when the per-user check-in JSON exists,
            // its coordinates replace them. A value of "0" on either axis turns off the range test
            // below.
            String CUR_STORE_LATITUDE = AppHelper.sp.getString("curStorelatitude", "0");
            String CUR_STORE_LONGITUDE = AppHelper.sp.getString("curStorelongitude", "0");

            String keyCheckInData = "CheckInDataModel_" + AppHelper.sp.getString("userid", "");
            String checkInDataModal = AppHelper.sp.getString(keyCheckInData, "");
            if (!TextUtils.isEmpty(checkInDataModal)) {
                try {
                    JSONObject jsonObject = new JSONObject(checkInDataModal);
                    CUR_STORE_LATITUDE = jsonObject.getString("curStorelatitude");
                    CUR_STORE_LONGITUDE = jsonObject.getString("curStorelongitude");
                    Log.d(TAG, "LocationUpdateService onLocationChanged CUR_STORE_LATITUDE: " + CUR_STORE_LATITUDE + " - " + CUR_STORE_LONGITUDE);

                } catch (JSONException | NullPointerException e) {
                    // On malformed JSON or a missing key, the preference coordinates are kept and
                    // startup is marked finished, but processing of this fix goes on.
                    e.printStackTrace();
                    onServiceCreated();
                } catch (Exception e) {
                    e.printStackTrace();
                    onServiceCreated();
                }
            }
            // A fix counts as out of range only if both distances exceed the limit: one to the
            // check-in coordinates and one to the server store coordinates. A non-numeric
            // coordinate string throws here and is handled by the outer catch, which skips the
            // rest of this fix.
            double distance = DataSingletonHelper.distance2Points(location.getLatitude(), location.getLongitude(),
                    Double.parseDouble(CUR_STORE_LATITUDE), Double.parseDouble(CUR_STORE_LONGITUDE)).floatValue();
            double distance_2 = DataSingletonHelper.distance2Points(location.getLatitude(), location.getLongitude(),
                    Double.parseDouble(AppHelper.sp.getString("curStorelatitude_server", "0")), Double.parseDouble(AppHelper.sp.getString("curStorelongitude_server", "0"))).floatValue();
            // The limit is stored as a string; the default "200" gives 200 in whatever unit
            // distance2Points returns.
            int limitedDistance = Integer.parseInt(AppHelper.sp.getString("distance", "200"));
            Log.d(TAG, "distance: " + distance);
            Log.d(TAG, "serverStoreDistance: " + distance_2);
            Log.e(TAG, "limitedDistance: " + limitedDistance);
            // Recorded for every fix whose coordinates parsed, before any range decision is made.
            AppHelper.setCurrentLocation(location);
            if (!"0".equals(CUR_STORE_LATITUDE) && !"0".equals(CUR_STORE_LONGITUDE)) {
                if (distance > limitedDistance && distance_2 > limitedDistance) {
                    countOutRange.add(true);
                    Log.w(TAG, "onLocationChanged countOutRange.size(): " + countOutRange.size() + "  % 3 :" + (countOutRange.size() % 3));
                    // Example: the 3rd out-of-range fix gives size 3, and 3 % 3 == 0, so the
                    // checkout branch is evaluated; the 4th and 5th fixes are only counted.
                    if (!countOutRange.isEmpty() && countOutRange.size() % 3 == 0) {
                        // Entries 0 and 1 are both true whenever the size is a multiple of three,
                        // because only true is ever added.
                        if (countOutRange.get(0) && countOutRange.get(1)) {
                            Log.d(TAG, "onLocationChanged countOutRange.get(0) : " + countOutRange.get(0) + " - " + countOutRange.get(1));
                            Log.d(TAG, "onLocationChanged IS_AUTO_CHECKOUT : " + AppHelper.sp.getInt("isAutoChekout", 0));
                            // With auto-checkout off, nothing here clears the list, so the count
                            // keeps growing and each later multiple of three comes back to this
                            // check.
                            if (AppHelper.sp.getInt("isAutoChekout", 0) == 1) {
                                // is_checkin marks an online check-in and isCheckinOffline an
                                // offline one. If neither is set, no checkout is tried, but the
                                // list is still cleared below.
                                if (AppHelper.sp.getBoolean("is_checkin", false)) {
                                    if (AppHelper.isOnline()) {
                                        checkout();
                                    } else {
                                        // Without a network, the check-in is saved for later only
                                        // when no pending checkouts are stored. If some exist,
                                        // nothing is saved, no notification is shown and the
                                        // service keeps running.
                                        if(AppHelper.dbHelper.getAllCheckOut().isEmpty()){
                                            Log.i(TAG, "saveOnlineCheckIn 191: ");
                                            AppUtils.saveOnlineCheckIn("1");
                                            AppUtils.clearOnlineCheckedIn();
                                            showNotification();
                                            canStop();
                                        }

                                    }
                                } else if (AppHelper.sp.getBoolean("isCheckinOffline", false)) {
                                    check_out_offline();
                                }
                                SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(0);
                                // Clearing restarts the count, so another checkout attempt needs
                                // three more out-of-range fixes.
                                countOutRange.clear();
                            }
                        } else {
                            countOutRange.remove(0);
                        }
                    }
                }
            }
            // On the first fix while status_in_out is 1, the client is disconnected; isFirstTime
            // stops this from repeating.
            if (!isFirstTime && AppHelper.sp.getInt("status_in_out", 1) == 1) {
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                }
                isFirstTime = true;
            }
            // A mock location is only reported to analytics; the fix has already been used for the
            // range check above.
            if (AppUtils.isMockLocationOn(location, this)) {
                Log.e(TAG, "Fake GPS");
                AnalyticsTrackers.sendGAEvent("Fake GPS",
                        "onLocationChanged service: " + location.getLongitude() + " , " + location.getLatitude(),
                        "Email: " + AppHelper.sp.getString("email", "") + ", deviceId: "+ AppHelper.sp.getString("key_device_id",""));

            }
        } catch (Exception e) {
            // Any failure in parsing or checkout, including NumberFormatException from the
            // coordinate or distance strings, ends this fix with an analytics event instead of
            // escaping the location callback.
            Log.e(TAG, "Exception: " + e.toString());
            AnalyticsTrackers.sendGAEvent("/CheckOut Exception service " + e, "By GPS", ", Email: " + AppHelper.sp.getString("email", ""));
        }
    }

    /**
     * Checks out an offline check-in by storing a record with checkout_type "1", the
     * current_latitude and current_longitude preferences, and the current time in milliseconds as
     * a string.
     */
    private void check_out_offline() {
        Log.i(TAG, "check_out_offline: ");

        String cur_store_latitude = AppHelper.sp.getString("current_latitude", "0");
        String cur_store_longitude = AppHelper.sp.getString("current_longitude", "0");
        String time_checkout = Calendar.getInstance().getTimeInMillis() + "";

        OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""), cur_store_latitude, cur_store_longitude, "0", time_checkout, "", "", "0", "");
        offlineModel.checkout_type = "1";
        // createRecord returning -1 means the insert failed. isCheckinOffline then stays true, so
        // the next third out-of-range fix tries again. The analytics event below is sent either
        // way.
        if (AppHelper.dbHelper.createRecord(offlineModel) > -1) {
            AppUtils.clearOnlineCheckedIn();
            AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();
            showNotification();
            canStop();
        }
        AnalyticsTrackers.sendGAEvent("/CheckOut", "check_out_offline gps Offline", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        // Goes into the foreground at once, because a service started with startForegroundService
        // on Android 8.0+ must call startForeground within a short time or the system stops it.
        super.onCreate();
        Log.i(TAG, "LocationUpdateService onCreate");
        startServiceForeground();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start rebuilds the client, which disconnects the previous one, and reasserts the
        // foreground notification. START_STICKY lets the system recreate the service after a kill;
        // the intent is never read, so a null intent on restart does not change this path.
        super.onStartCommand(intent, flags, startId);
        Log.i(TAG, "LocationUpdateService onStartCommand");
        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        startServiceForeground();
        // The check-in test runs 1 s later on the handler; onDestroy removes it if the service
        // ends first.
        handler.postDelayed(this::checkLastCheckIn, 1000);
        return START_STICKY;
    }

    /**
     * Starts updates only when the stored check-in has coordinates other than "0" and
     * auto-checkout is on; otherwise it marks startup finished. With no stored check-in JSON,
     * neither happens, so isStarting stays true and any deferred stop stays pending.
     */
    private void checkLastCheckIn() {
        String keyCheckInData = "CheckInDataModel_" + AppHelper.sp.getString("userid", "");
        String checkInDataModal = AppHelper.sp.getString(keyCheckInData, "");
        if (!TextUtils.isEmpty(checkInDataModal)) {
            try {
                JSONObject jsonObject = new JSONObject(checkInDataModal);
                String CUR_STORE_LATITUDE = jsonObject.getString("curStorelatitude");
                String CUR_STORE_LONGITUDE = jsonObject.getString("curStorelongitude");
                if (!CUR_STORE_LATITUDE.equals("0") && !CUR_STORE_LONGITUDE.equals("0") && AppHelper.sp.getInt("isAutoChekout", 0) == 1) {
                    startLocationUpdates();
                } else {
                    onServiceCreated();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                onServiceCreated();
            } catch (Exception e) {
                e.printStackTrace();
                onServiceCreated();
            }
        }
    }

    /**
     * Builds the ongoing notification, which opens MainQAndMeActivity in a new, cleared task.
     */
    private void startServiceForeground() {
        Intent notificationIntent = new Intent(this, MainQAndMeActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        String CHANNEL_ID = getString(R.string.foreground_notification_channel_id);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channel creation and startForeground happen only on Android 8.0 and later; on earlier
        // versions the notification is built but not posted. Repeated calls reuse id 300, which
        // replaces the same notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.key_notifications),
                    NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            startForeground(300, notification);
        }
    }

    /**
     * Synchronized so that two callers cannot interleave disconnecting the old client and
     * replacing the field. The new client is connected here, and onStartCommand calls connect on
     * it again afterwards.
     */
    private synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    private void startLocationUpdates() {
        // Returns without updates or a wake lock when the device has GPS hardware that is switched
        // off.
        if (checkHasGPS() && !checkEnableGPS()) {
            return;
        }
        createLocationRequest();
        // Below Android 6.0, permissions are granted at install time and either fine or coarse is
        // enough; from 6.0, both must be granted. A disconnected client is told to connect
        // instead, and onConnected requests the updates later if auto-checkout is on.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            if (mGoogleApiClient.isConnected()) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                mGoogleApiClient.connect();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mGoogleApiClient.isConnected()){
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }   else {
                    mGoogleApiClient.connect();
                }
            }
        }
        // The wake lock is taken whenever the GPS check passed, even if permissions were missing
        // on 6.0+ or the client was only told to connect.
        acquireWakeLock();
    }

    /**
     * An online checkout needs a storelocationid other than "0" in the check-in JSON; otherwise no
     * request is made. In both cases the out-of-range list is cleared and the analytics event is
     * sent right away, before any server result.
     */
    private void checkout() {
        String keyCheckInData = "CheckInDataModel_" + AppHelper.sp.getString("userid", "");
        String checkInDataModal = AppHelper.sp.getString(keyCheckInData, "");
        if (!TextUtils.isEmpty(checkInDataModal)) {
            try {
                JSONObject jsonObject = new JSONObject(checkInDataModal);
                if (jsonObject.has("storelocationid") && !"0".equals(jsonObject.getString("storelocationid"))) {
                    String storelocationid = jsonObject.getString("storelocationid");
                    AppUtils.checkOutWithParams(new BaseObserver<String>(false) {
                        @Override
                        public void onSuccess(JSONObject jsonObject, String  message) {
                            showNotification();
                            AppUtils.clearOnlineCheckedIn();
                            AppHelper.dbHelper.deleteCheckOut(storelocationid);
                            if (mGoogleApiClient != null) {
                                mGoogleApiClient.disconnect();
                            }
                            MessageEvent event = new MessageEvent();
                            event.isCheckedOut = true;
                            event.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                            EventBus.getDefault().post(event);
                            canStop();
                        }
                        @Override
                        public void onFailure(Throwable e, String errorMsg) {
                            // A failure whose message is anything other than exactly
                            // "unsuccessful", including a null message, calls canStop and saves
                            // the check-in for later. An "unsuccessful" failure leaves tracking
                            // running, so a later third out-of-range fix tries again.
                            if (!"unsuccessful".equals(e.getMessage())) {
                                canStop();
                                AppUtils.saveOnlineCheckIn("1");
                            }
                            AnalyticsTrackers.sendGAEvent("/CheckOut Fail", "By GPS", ", Email: " + AppHelper.sp.getString("email", "") + ", errorMsg: " + errorMsg);
                        }
                    }, "1", jsonObject.getString("record_id"), jsonObject.getString("storelocationid"));
                }

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        countOutRange.clear();
        AnalyticsTrackers.sendGAEvent("/CheckOut", "By GPS", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
    }

    private void showNotification() {
        // Nothing is shown unless push_auto_checkout is 1, which is its default. The tap target is
        // MainQAndMeActivity when the app is marked open, otherwise LoginActivity.
        if (AppHelper.sp.getInt("push_auto_checkout", 1) != 1) {
            return;
        }
        try {
            Intent resultIntent;
            if (DataSingletonHelper.getInstance().isOpen) {
                resultIntent = new Intent(this, MainQAndMeActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                resultIntent = new Intent(this, LoginActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // FLAG_ONE_SHOT lets the pending intent fire only once, and FLAG_UPDATE_CURRENT
            // replaces the extras of an existing matching one.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            String CHANNEL_ID = getString(R.string.notification_channel_id);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setContentText(getResources().getString(R.string.key_checkout_noti))
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(resultPendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        getString(R.string.key_message),
                        NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
            // The large icon and colour are added only above API 21.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(getResources().getColor(R.color.transparent))
                        .setSmallIcon(R.drawable.ic_noti)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_retail));
            } else {
                builder.setSmallIcon(R.drawable.ic_noti);
            }
            Notification notification = builder.build();
            if (notificationManager != null) {
                // The app_name resource id serves as the notification id, so each new checkout
                // notification replaces the previous one.
                notificationManager.notify(R.string.app_name, notification);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a checkLastCheckIn that is still pending, so it cannot start updates on a
        // destroyed service.
        handler.removeCallbacksAndMessages(null);
        releaseWakeLock();
        Log.i(TAG, "onDestroy");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        AnalyticsTrackers.sendGAEvent("/CheckOut onDestroy service", "By GPS", ", Email: " + AppHelper.sp.getString("email", ""));
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG, "onTaskRemoved");
        // When the task is removed and a checkout may still be needed, two restart paths are set
        // up: a broadcast to RestartLocationService, and a one-shot alarm that starts this service
        // again 1 s later.
        boolean hasCheckoutCondition = hasCheckoutCondition();
        if (hasCheckoutCondition) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("restartservice");
            broadcastIntent.setClass(this, RestartLocationService.class);
            this.sendBroadcast(broadcastIntent);
            stopForeground(true);
            try {
                Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
                restartServiceIntent.setPackage(getPackageName());
                PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                if (alarmService != null && restartServicePendingIntent != null) {
                    // ELAPSED_REALTIME does not wake the device, so the alarm may fire later than
                    // 1 s if the device is asleep.
                    alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);
                }
            } catch (Exception e) {
                Log.e(TAG, "onTaskRemoved Exception: " + e);
            }
        }
        super.onTaskRemoved(rootIntent);
        AnalyticsTrackers.sendGAEvent("Killed app hasCheckoutCondition: " + hasCheckoutCondition, "By GPS", ", Email: " + AppHelper.sp.getString("email", ""));
    }
    /**
     * Checked in short-circuit order: a stored curStoreLocationId, then isSaveCheckInOnline
     * (default true, so an unset preference counts as pending), then whether the newest offline
     * record has a check-in time other than "0", then any stored checkout. The database is read
     * only when both preferences fail.
     */
    private boolean hasCheckoutCondition() {
        if (!TextUtils.isEmpty(AppHelper.sp.getString("curStoreLocationId", ""))) {
            return true;
        }
        if (AppHelper.sp.getBoolean("isSaveCheckInOnline", true)) {
            return true;
        }
        List<OfflineModel> allRecordOffline = AppHelper.dbHelper.getAllRecordOffline();
        if (!allRecordOffline.isEmpty()) {
            // Only the last record in the list from getAllRecordOffline is examined.
            OfflineModel offlineModel = allRecordOffline.get(allRecordOffline.size() - 1);
            if (!offlineModel.checkin_time.equals("0")) {
                return true;
            }
        }
        return AppHelper.dbHelper.getAllCheckOut().size() > 0;
    }
    public void releaseWakeLock() {
        // An expired timed lock is no longer held, so the field keeps its old object; the next
        // acquire replaces it anyway.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
    @SuppressLint("InvalidWakeLockTag")
    public void acquireWakeLock() {
        // Releasing first means this service holds at most one lock at a time.
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
                , TAG + "PARTIAL_WAKE_LOCK");
        // The timeout is 30 * 60 * 1000 = 1,800,000 ms, after which the lock ends by itself even
        // if releaseWakeLock is never called.
        mWakeLock.acquire(30 * 60 * 1000L /* 30 minute */);
    }
    /**
     * Matches by fully qualified class name; it is called only from the timer tick.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i(TAG, "isMyServiceRunning?" + true);
                return true;
            }
        }
        Log.i(TAG, "isMyServiceRunning?" + false);
        return false;
    }
    /**
     * Below Android 8.0 the service stops itself. From 8.0, only the foreground notification is
     * removed, and stopSelf is not called, so the service and its client stay alive.
     */
    private void canStop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            stopSelf();
        } else {
            stopForeground(true);
        }
    }

}
