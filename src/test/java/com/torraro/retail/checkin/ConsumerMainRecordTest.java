/*
 * Drives the consumer main screen with Robolectric against the stub server that ServerTestBase
 * provides. Each test logs in with consumerScreen and taps a control through tapJob, which gives
 * back the MainActivity that runs the job. It then waits for that job's fragment, acts on it, and
 * calls back, which replays the activity lifecycle by hand so the consumer screen resumes. Results
 * are read from the requests the server recorded, mostly their JSON "params", and from
 * AppHelper.sp, chiefly CheckInDataModel_1001 and is_checkin. The offline tests call
 * checkInOffline before upload, because upload needs a saved offline record and the network
 * restored.
 */
package com.torraro.retail.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;

/**
 * The consumer main screen's record jobs (C10 check-in, C15 check-out, C30 route, C18 upload of
 * an offline check-in), each handed to the retail main screen that hosts the record screens; back
 * there returns to the consumer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumerMainRecordTest extends ServerTestBase {

    /**
     * Logs in from the launcher, the device (with GPS, location on at high accuracy, as the
     * check-in asks) about 30 m from store 2101; the consumer main screen.
     */
    public static Activity consumerScreen() throws Exception {
        // The offline-task flag and the two dialog flags live in singletons that outlast a test,
        // so they are set back here before logging in; left true, a dialog flag from an earlier
        // test could carry into this one.
        AppHost.resetClickWindow();
        com.torraro.retail.utils.SurveyQuestionSingleton.getInstance().setOfflineTask(false);
        com.torraro.retail.helpers.DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = false;
        com.torraro.retail.helpers.DataSingletonHelper.getInstance().isSyncDialogFragmentShowing = false;
        Activity consumer = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        // The location is placed first, then GPS is declared present and the location mode set on
        // the consumer's own package manager and content resolver, before any check-in screen
        // reads them.
        CheckInHost.deviceAt(10.7892, 106.6902);
        org.robolectric.Shadows.shadowOf(consumer.getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION_GPS, true);
        android.provider.Settings.Secure.putInt(consumer.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE,
                android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // The login returns before the consumer layout holds the check-in button, so callers are
        // held back until that view exists, up to the 10000 limit.
        AppHost.waitUntil(() -> consumer.findViewById(R.id.ll_checkin_button) != null, 10000);
        return consumer;
    }

    /**
     * Taps a control of the consumer screen; the retail main screen the app starts for the job,
     * which covers the consumer screen (Android pauses it).
     */
    public static MainActivity tapJob(Activity consumer, View control) throws Exception {
        AppHost.tap(control);
        // awaitStarted gives the intent the consumer fired and AppHost.start builds that activity;
        // the cast fails if the started screen is not MainActivity.
        MainActivity main = (MainActivity) AppHost.start(AppHost.awaitStarted(consumer, 10000));
        // Robolectric does not pause the activity that started another, so the pause Android would
        // deliver is replayed here; back later resumes it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(consumer);
        return main;
    }

    /** Back from the job's screen: the retail screen closes (Android destroys it), and Android resumes the consumer screen. */
    static void back(MainActivity main, Activity consumer) {
        AppHost.userPause();
        main.onBackPressed();
        // Fails if the back press only popped something inside MainActivity rather than finishing
        // it, which would leave the consumer screen covered.
        assertTrue(main.isFinishing());
        // The finishing screen is taken through pause, stop and destroy in Android's order before
        // the consumer is resumed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // performResume is a hidden Activity method, so it is reached by reflection with its
        // (boolean, String) signature. Whatever the consumer screen does on resume therefore runs
        // before the assertions that follow.
        ReflectionHelpers.callInstanceMethod(Activity.class, consumer, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
    }

    /**
     * Returns the label under the check-in button, which reads key_checkin while no visit is open
     * and txt_check_out while one is.
     */
    static String checkInButton(Activity consumer) {
        // A condition that is already true with a zero limit lets queued work run once, so the
        // label has been refreshed before it is read.
        AppHost.waitAsTimePasses(() -> true, 0);
        return ((TextView) consumer.findViewById(R.id.tv_status_checkin)).getText().toString();
    }

    /** The consumer screen's check-in button, then check-in at the store nearby. */
    private void checkIn(Activity consumer) throws Exception {
        MainActivity main = tapJob(consumer, consumer.findViewById(R.id.ll_checkin_button));
        // The tap must wait until three things hold: the store-status request has gone out, the
        // create-record view exists and the address field is filled. Tapping earlier would submit
        // before the location lookup finished.
        AppHost.waitAsTimePasses(() -> !server.requests("/retail/GetStoreLocationStatus").isEmpty()
                && CheckInHost.shown(main, "fragment_create_record").getView() != null
                && ((EditText) CheckInHost.shown(main, "fragment_create_record").getView().findViewById(R.id.etAddress)).length() > 0, 10000);
        View view = CheckInHost.shown(main, "fragment_create_record").getView();
        ((EditText) view.findViewById(R.id.etComment)).setText("Kệ hàng đầy đủ");
        AppHost.tap(view.findViewById(R.id.btnCheckIn));
        // The check-in is complete only once the saved CheckInDataModel_1001 JSON holds a
        // record_id. That id is what the check-out tests read back.
        AppHost.waitAsTimePasses(() -> AppHelper.sp.getString("CheckInDataModel_1001", "").contains("record_id"), 10000);
        back(main, consumer);
    }

    @Test
    public void checkInNearAStoreFromTheConsumerScreen() throws Exception {
        Activity consumer = consumerScreen();
        assertEquals(consumer.getString(R.string.key_checkin), checkInButton(consumer));
        checkIn(consumer);

        // The server received the record as a JSON string in the "params" field, so it is parsed
        // before its fields are compared.
        JSONObject posted = new JSONObject(server.lastRequest("/retail/RecordDetail_over19").param("params"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertEquals("Kệ hàng đầy đủ", posted.getString("comment"));
        // The same button now offers check-out, which shows the open visit was saved.
        assertEquals(consumer.getString(R.string.txt_check_out), checkInButton(consumer));
    }

    @Test
    public void checkOutFromTheTaskListButton() throws Exception {
        Activity consumer = consumerScreen();
        checkIn(consumer);
        // The id is read before check-out so the CheckOut request can be matched to the visit it
        // closes.
        String recordId = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", "")).getString("record_id");

        // With a visit open, the same button leads to ConfirmCheckoutFragment instead of the
        // create-record screen.
        MainActivity main = tapJob(consumer, consumer.findViewById(R.id.ll_checkin_button));
        AppHost.waitAsTimePasses(() -> CheckInHost.shown(main, "ConfirmCheckoutFragment") != null
                && CheckInHost.shown(main, "ConfirmCheckoutFragment").getView() != null, 5000);
        View confirm = CheckInHost.shown(main, "ConfirmCheckoutFragment").getView();
        // The confirmation names the store the visit was opened at, store 2101.
        assertEquals("Siêu thị Tân Định", ((TextView) confirm.findViewById(R.id.tvStoreName)).getText().toString());
        AppHost.tap(confirm.findViewById(R.id.rlConfirm));
        // The default of true keeps the wait going until the app has actually written is_checkin
        // as false.
        AppHost.waitAsTimePasses(() -> !AppHelper.sp.getBoolean("is_checkin", true), 10000);
        back(main, consumer);

        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals(recordId, posted.getString("record_id"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertEquals(consumer.getString(R.string.key_checkin), checkInButton(consumer));
    }

    @Test
    public void routeOfTheDayFromTheConsumerScreen() throws Exception {
        Activity consumer = consumerScreen();
        MainActivity main = tapJob(consumer, consumer.findViewById(R.id.ll_route_setting));
        // The route screen is ready once its location count reads 2, meaning the day's route has
        // loaded from the server.
        AppHost.waitUntil(() -> {
            Fragment route = CheckInHost.shown(main, "fragment_route_setting");
            return route != null && route.getView() != null
                    && "2".equals(((TextView) route.getView().findViewById(R.id.tv_location_number)).getText().toString());
        }, 10000);
        // One stop's address must appear on the route screen.
        AppHost.awaitText(main, "120 Hải Thượng Lãn Ông, Quận 5, TP.HCM");
        back(main, consumer);
    }

    /** Taps a tab of the consumer screen's task pages; its page slides in as the screen draws its frames. */
    static void showTab(Activity consumer, int index, int shownId) {
        // Taps the tab's own view, as a user would, rather than selecting it through TabLayout.
        AppHost.tap(((com.google.android.material.tabs.TabLayout) consumer.findViewById(R.id.tabLayout)).getTabAt(index).view);
        AppHost.waitAsTimePasses(() -> {
            // On each poll the screen is laid out and drawn into a 1080×1920 bitmap, so the page's
            // slide animation moves forward frame by frame.
            AppHost.layout(consumer);
            consumer.getWindow().getDecorView().draw(new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
            android.graphics.Rect shown = new android.graphics.Rect();
            // The page counts as shown once the target view has a visible rectangle that does not
            // start left of the screen.
            return consumer.findViewById(shownId).getGlobalVisibleRect(shown) && shown.left >= 0;
        }, 5000);
    }

    /** The device's network goes down or comes back (the host's connectivity broadcast). */
    static void network(boolean up) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager manager = app.getSystemService(android.net.ConnectivityManager.class);
        // Going up installs a connected Wi-Fi NetworkInfo as the active network; going down clears
        // it to null.
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
        // The connectivity broadcast is what makes the app's receiver notice the change, since
        // setting the network alone does not notify it.
        app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits until the app has stored net_work_status to match up. The default of !up means a
        // missing key keeps the wait going in either direction.
        AppHost.waitAsTimePasses(() -> AppHelper.sp.getBoolean("net_work_status", !up) == up, 5000);
    }

    /**
     * C18: a check-in made with no network, uploaded from the consumer screen's saved page once online (its Upload
     * follows the network); the visit stays open, and is checked out from the consumer screen.
     */
    @Test
    public void uploadOfAnOfflineCheckIn() throws Exception {
        Activity consumer = consumerScreen();
        checkInOffline(consumer);
        upload(consumer);

        // upload leaves the saved page (tab 1) showing, so tab 0 is brought back before its
        // check-in button is used.
        showTab(consumer, 0, R.id.ll_checkin_button);
        // After the upload the visit is still open, so the button offers check-out.
        assertEquals(consumer.getString(R.string.txt_check_out), checkInButton(consumer));
        String recordId = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", "")).getString("record_id");
        MainActivity main2 = tapJob(consumer, consumer.findViewById(R.id.ll_checkin_button));
        AppHost.waitAsTimePasses(() -> CheckInHost.shown(main2, "ConfirmCheckoutFragment") != null
                && CheckInHost.shown(main2, "ConfirmCheckoutFragment").getView() != null, 5000);
        AppHost.tap(CheckInHost.shown(main2, "ConfirmCheckoutFragment").getView().findViewById(R.id.rlConfirm));
        // Here the wait is on the CheckOut request itself rather than on is_checkin.
        AppHost.waitAsTimePasses(() -> !server.requests("/retail/CheckOut").isEmpty(), 10000);
        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals(recordId, posted.getString("record_id"));
        assertEquals("2101", posted.getString("storelocationid"));
    }

    /**
     * C16 after C18: the location service that the offline check-in started goes on after the upload's screen
     * closes, and checks the uploaded visit out once the user's fixes leave the store.
     */
    @Test
    public void autoCheckOutAfterAnUploadFromTheConsumerScreen() throws Exception {
        // The auto-checkout setting is written into the login defaults before logging in, so it is
        // part of the login the app receives.
        server.data().object("login_defaults").addProperty("isAutoChekout", 1);
        Activity consumer = consumerScreen();
        checkInOffline(consumer);
        // The location service's start is captured right after the offline check-in, before the
        // upload can start other services.
        android.content.Intent location = OfflineCheckInTest.startedService(com.torraro.retail.services.LocationUpdateService.class);
        upload(consumer);
        // Every stop recorded during the upload is drained, and none may be the location service,
        // so it is still running.
        for (android.content.Intent stopped; (stopped = org.robolectric.Shadows.shadowOf(consumer.getApplication()).getNextStoppedService()) != null; ) {
            assertFalse(location.getComponent().equals(stopped.getComponent()));
        }
        String recordId = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", "")).getString("record_id");

        // Robolectric runs no started service by itself, so the service is built from the captured
        // intent, created and given one start command.
        com.torraro.retail.services.LocationUpdateService service = org.robolectric.Robolectric.buildService(
                com.torraro.retail.services.LocationUpdateService.class, location).create().startCommand(0, 1).get();
        // Three fixes at latitude 10.8030 are about 0.0138° (roughly 1.5 km) north of the device
        // position of 10.7892 set at login, so they lie well outside the store.
        for (int i = 0; i < 3; i++) service.onLocationChanged(AutoCheckOutTest.fix(10.8030, 106.6902));
        AppHost.waitAsTimePasses(() -> !server.requests("/retail/CheckOut").isEmpty(), 10000);
        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals(recordId, posted.getString("record_id"));
        assertEquals("1", posted.getString("checkout_type"));
        // The auto check-out must also clear is_checkin locally, not only send the request.
        AppHost.waitAsTimePasses(() -> !AppHelper.sp.getBoolean("is_checkin", true), 10000);
    }

    /** A check-in made with no network; the network comes back. */
    private void checkInOffline(Activity consumer) throws Exception {
        // The network goes down before the tap, so the create-record screen opens for offline work
        // and keeps its record in the database.
        network(false);
        MainActivity main = tapJob(consumer, consumer.findViewById(R.id.ll_checkin_button));
        AppHost.waitAsTimePasses(() -> CheckInHost.shown(main, "fragment_create_record") != null
                && CheckInHost.shown(main, "fragment_create_record").getView() != null, 10000);
        View view = CheckInHost.shown(main, "fragment_create_record").getView();
        ((EditText) view.findViewById(R.id.etMemo)).setText("Kiểm kê quầy sữa");
        AppHost.tap(view.findViewById(R.id.btnCheckIn));
        // The check-in is done once the offline table holds a record, and no server request is
        // involved.
        AppHost.waitAsTimePasses(() -> !AppHelper.dbHelper.getAllCheckInRecordOffline().isEmpty(), 5000);
        back(main, consumer);
        // The network is back up before returning, which upload needs in order to reach the
        // server.
        network(true);
    }

    /** The saved page's Upload, the store chosen; the uploaded check-in stays open. */
    private void upload(Activity consumer) throws Exception {
        // Tab 1, the saved page, holds the Upload button.
        showTab(consumer, 1, R.id.tv_upload_button);
        MainActivity sync = tapJob(consumer, consumer.findViewById(R.id.tv_upload_button));
        // The sync dialog is ready only once its store spinner has an adapter, meaning the store
        // list has arrived.
        AppHost.waitAsTimePasses(() -> OfflineCheckInTest.dialog(sync, "dialog sync") != null
                && OfflineCheckInTest.dialog(sync, "dialog sync").getView() != null
                && ((android.widget.Spinner) OfflineCheckInTest.dialog(sync, "dialog sync").getView().findViewById(R.id.spLocationName)).getAdapter() != null, 10000);
        View dialog = OfflineCheckInTest.dialog(sync, "dialog sync").getView();
        android.widget.Spinner stores = dialog.findViewById(R.id.spLocationName);
        // Item 1 is the store; the one before it is not a store choice.
        stores.setSelection(1);
        AppHost.waitAsTimePasses(() -> true, 0);
        // Picking a store copies its name into the name field, which the upload sends.
        assertEquals("Siêu thị Tân Định", ((EditText) dialog.findViewById(R.id.etLocationName)).getText().toString());
        AppHost.tap(dialog.findViewById(R.id.rlUpdate));

        // The upload runs in SyncRecordService, whose start intent is found among the started
        // services and run by hand.
        android.content.Intent started = OfflineCheckInTest.startedService(com.torraro.retail.services.SyncRecordService.class);
        org.robolectric.Robolectric.buildService(com.torraro.retail.services.SyncRecordService.class, started).create().startCommand(0, 1);
        AppHost.waitAsTimePasses(() -> !server.requests("/Retail/RecordOffline").isEmpty(), 10000);
        assertEquals("2101", server.lastRequest("/Retail/RecordOffline").param("storelocationid"));
        // After a successful upload the record is removed from the offline table.
        AppHost.waitAsTimePasses(() -> AppHelper.dbHelper.getAllCheckInRecordOffline().isEmpty(), 10000);
        back(sync, consumer);
    }
}
