package com.torraro.retail.checkin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.owner.torraro.R;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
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

    /** Taps the timeline tab, then its check-in button (TimelineTabFragment.onCheckInOutClicked). */
    static void tapTimelineCheckIn(MainActivity main) {
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        if (navigation.getSelectedItemId() != R.id.navigation_timeline) {
            AppHost.tap(navigation.findViewById(R.id.navigation_timeline));
        }
        ViewPager pager = main.findViewById(R.id.viewpager);
        AppHost.frames(pager);
        View timeline = ((TabRecordFragmentAdapter) pager.getAdapter()).getItem(1).requireView();
        // The button opens the check-in once the Me page has loaded (a tap while it reloads is ignored: tap again).
        ViewPager pages = timeline.findViewById(R.id.viewpager);
        java.util.function.BooleanSupplier loading = () -> {
            View me = ((TabRecordFragmentAdapter) pages.getAdapter()).getFragmentList().get(0).getView();
            return me == null || ((SwipeRefreshLayout) me.findViewById(R.id.swipeContainer)).isRefreshing();
        };
        for (int tries = 0; tries < 3; tries++) {
            AppHost.waitAsTimePasses(() -> !loading.getAsBoolean(), 10000);
            AppHost.tap(timeline.findViewById(R.id.rlCheckInOut));
            try {
                AppHost.waitAsTimePasses(() -> shown(main, "fragment_create_record") != null
                        || shown(main, "fragment_create_record_without_gps") != null || shown(main, "fragment_map") != null, 3000);
                return;
            } catch (AssertionError ignoredSoTapAgain) {
                // Nothing opened: the tap came while the page reloaded.
            }
        }
        throw new AssertionError("the check-in screen did not open");
    }

    static Fragment shown(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
