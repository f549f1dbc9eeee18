package com.torraro.retail.checkin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.torraro.retail.AppHost;
import com.torraro.retail.activities.MainActivity;

import org.robolectric.Robolectric;

/** What check-in tests need from the host: a GPS fix, location permission, and the retail main screen. */
final class CheckInHost {
    private CheckInHost() {
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The device's GPS reports this position (the fix the app reads at start). */
    static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix(latitude, longitude));
    }

    /** Logs in, then the host starts the retail main screen with the device at the given position. */
    static MainActivity mainScreenAt(double latitude, double longitude) throws Exception {
        return mainScreenAt("an.nguyen@example.com", "Matkhau@123", latitude, longitude);
    }

    static MainActivity mainScreenAt(double latitude, double longitude, android.content.Intent intent) throws Exception {
        return mainScreenAt("an.nguyen@example.com", "Matkhau@123", latitude, longitude, intent);
    }

    static MainActivity mainScreenAt(String email, String password, double latitude, double longitude) throws Exception {
        return mainScreenAt(email, password, latitude, longitude, null);
    }

    static MainActivity mainScreenAt(String email, String password, double latitude, double longitude, android.content.Intent intent) throws Exception {
        AppHost.resetClickWindow();
        // Offline-work state kept in singletons by an earlier test.
        com.torraro.retail.utils.SurveyQuestionSingleton.getInstance().setOfflineTask(false);
        com.torraro.retail.helpers.DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = false;
        com.torraro.retail.helpers.DataSingletonHelper.getInstance().isSyncDialogFragmentShowing = false;
        AppHost.logIn(email, password);
        deviceAt(latitude, longitude);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The timeline page's check-in button (TimelineTabFragment.onCheckInOutClicked) calls
     * MainActivity.onOpenCheckin; the pager's pages are not laid out under Robolectric, so the
     * test makes that call.
     */
    static void tapTimelineCheckIn(MainActivity main) {
        AppHost.userPause();
        main.onOpenCheckin();
        AppHost.waitAsTimePasses(() -> true, 0);
    }

    static Fragment shown(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
