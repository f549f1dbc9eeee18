package com.torraro.retail.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.stub.BackendServer;
import com.torraro.stub.Data;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * C10 check in at a store near the device; C11 without GPS; C13 a store out of range is refused, and one not found is reported;
 * C14 a no-visit reason; C15 check-out from the check-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest extends ServerTestBase {

    /** Opens the check-in screen from the timeline, waits for the nearest store and checks in. */
    static android.view.View checkIn(BackendServer server, MainActivity main) {
        CheckInHost.tapTimelineCheckIn(main);
        AppHost.waitAsTimePasses(() -> !server.requests("/retail/GetStoreLocationStatus").isEmpty(), 10000);
        AppHost.userPause();
        android.view.View view = CheckInHost.shown(main, "fragment_create_record").getView();
        AppHost.tap(view.findViewById(R.id.btnCheckIn));
        AppHost.waitAsTimePasses(() -> AppHelper.sp.getString("CheckInDataModel_1001", "").contains("record_id"), 10000);
        return view;
    }

    @Test
    public void checkInNearAStoreIsRecorded() throws Exception {
        // About 30 m from store 2101 (Siêu thị Tân Định).
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        android.view.View view = checkIn(server, main);
        // A new online check-in asks for neither the memo (offline only) nor the comment (edits only).
        assertTrue(!view.findViewById(R.id.etMemo).isShown() && !view.findViewById(R.id.etComment).isShown());

        assertEquals("2101", server.lastRequest("/retail/GetStoreLocationStatus").param("storelocationid"));
        JSONObject posted = new JSONObject(server.lastRequest("/retail/RecordDetail_over19").param("params"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertEquals("2101", AppHelper.sp.getString("curStoreLocationId", ""));
        assertTrue(AppHelper.sp.getBoolean("is_checkin", false));
        JSONObject stored = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", ""));
        assertEquals("2101", stored.getString("storelocationid"));
        assertTrue(stored.getString("record_id").startsWith("900"));
    }

    /** C10 at each store of the seed assigned to the user, the device beside it: checked in there, then checked out. */
    @Test
    public void checkInAtEachSeedStore() throws Exception {
        int stores = 0;
        for (com.google.gson.JsonElement e : server.data().list("stores")) {
            com.google.gson.JsonObject store = e.getAsJsonObject();
            if (!store.getAsJsonArray("assigned").contains(new com.google.gson.JsonPrimitive("1001"))) continue;
            String id = com.torraro.stub.Data.str(store, "storelocationid");
            // About 20 m north of the store.
            double latitude = Double.parseDouble(com.torraro.stub.Data.str(store, "latitude")) + 0.0002;
            double longitude = Double.parseDouble(com.torraro.stub.Data.str(store, "longitude"));
            MainActivity screen = CheckInHost.mainScreenAt(latitude, longitude);
            server.clearRequests();
            CheckInHost.tapTimelineCheckIn(screen);
            AppHost.waitAsTimePasses(() -> !server.requests("/retail/GetStoreLocationStatus").isEmpty(), 10000);
            assertEquals(id, server.lastRequest("/retail/GetStoreLocationStatus").param("storelocationid"));
            AppHost.userPause();
            AppHost.tap(CheckInHost.shown(screen, "fragment_create_record").getView().findViewById(R.id.btnCheckIn));
            AppHost.waitAsTimePasses(() -> server.lastRequest("/retail/RecordDetail_over19") != null
                    && AppHelper.sp.getBoolean("is_checkin", false), 10000);
            assertEquals(id, new JSONObject(server.lastRequest("/retail/RecordDetail_over19").param("params")).getString("storelocationid"));

            CheckInHost.tapTimelineCheckIn(screen);
            AppHost.waitAsTimePasses(() -> server.requests("/retail/GetStoreLocationStatus").size() > 1, 10000);
            AppHost.tap(CheckInHost.shown(screen, "fragment_create_record").getView().findViewById(R.id.btnCheckOut));
            AppHost.waitAsTimePasses(() -> !AppHelper.sp.getBoolean("is_checkin", true), 10000);
            assertEquals(id, new JSONObject(server.lastRequest("/retail/CheckOut").param("params")).getString("storelocationid"));
            stores++;
        }
        assertEquals(4, stores);
    }

    /** C15: back on the check-in screen at the store the user is checked in at, the check-out button closes that visit. */
    @Test
    public void checkOutFromTheCheckInScreen() throws Exception {
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        checkIn(server, main);
        String recordId = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", "")).getString("record_id");
        // The reply offers no survey for this store: the app is back on the timeline.
        int statusCalls = server.requests("/retail/GetStoreLocationStatus").size();
        CheckInHost.tapTimelineCheckIn(main);
        AppHost.waitAsTimePasses(() -> server.requests("/retail/GetStoreLocationStatus").size() > statusCalls, 10000);
        android.view.View checkOut = CheckInHost.shown(main, "fragment_create_record").getView().findViewById(R.id.btnCheckOut);
        assertEquals(android.view.View.VISIBLE, checkOut.getVisibility());

        AppHost.tap(checkOut);
        AppHost.waitAsTimePasses(() -> !AppHelper.sp.getBoolean("is_checkin", true), 10000);
        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals(recordId, posted.getString("record_id"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertEquals("2", posted.getString("checkout_type"));
    }

    /**
     * C15 confirmed: while checked in, the task list's check-in/out button
     * (TaskListFragment.checkinButtonClick) asks the host to confirm with the current store; confirming closes the visit.
     */
    @Test
    public void checkOutConfirmedInTheDialog() throws Exception {
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        checkIn(server, main);
        String recordId = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", "")).getString("record_id");
        AppHost.userPause();
        main.onBackPressed();

        com.torraro.retail.models.StoreModel store = new com.torraro.retail.models.StoreModel();
        store.location_name = AppHelper.sp.getString("location_name", "");
        store.address = AppHelper.sp.getString("address", "");
        store.storelocationid = AppHelper.sp.getString("curStoreLocationId", "");
        AppHost.userPause();
        main.showConfirmCheckoutFragment(store);
        AppHost.waitAsTimePasses(() -> CheckInHost.shown(main, "ConfirmCheckoutFragment") != null
                && CheckInHost.shown(main, "ConfirmCheckoutFragment").getView() != null, 5000);
        android.view.View confirm = CheckInHost.shown(main, "ConfirmCheckoutFragment").getView();
        assertEquals("Siêu thị Tân Định", ((TextView) confirm.findViewById(R.id.tvStoreName)).getText().toString());
        AppHost.tap(confirm.findViewById(R.id.rlConfirm));
        AppHost.waitAsTimePasses(() -> !AppHelper.sp.getBoolean("is_checkin", true), 10000);

        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals(recordId, posted.getString("record_id"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertEquals("2", posted.getString("checkout_type"));
    }

    /** The position of the side menu's log-out entry (its URL names /Logout), or -1. */
    static int logOutEntry(MainActivity main) {
        java.util.List<? extends Object> items = main.getDBHelper().getMenu();
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(((com.torraro.retail.models.MenuModel) items.get(i)).url).contains("/Logout")) return i;
        }
        return -1;
    }

    /**
     * C15 on log out: checked in from the consumer screen's Checkin, logging out from the retail screen's header
     * menu closes the visit (check-out type 3).
     */
    @Test
    public void loggingOutChecksOut() throws Exception {
        android.app.Activity consumer = ConsumerMainRecordTest.consumerScreen();
        MainActivity main = ConsumerMainRecordTest.tapJob(consumer, consumer.findViewById(R.id.ll_checkin_button));
        AppHost.waitAsTimePasses(() -> logOutEntry(main) >= 0 && !server.requests("/retail/GetStoreLocationStatus").isEmpty()
                && CheckInHost.shown(main, "fragment_create_record").getView() != null, 10000);
        AppHost.tap(CheckInHost.shown(main, "fragment_create_record").getView().findViewById(R.id.btnCheckIn));
        AppHost.waitAsTimePasses(() -> AppHelper.sp.getString("CheckInDataModel_1001", "").contains("record_id"), 10000);
        String recordId = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", "")).getString("record_id");

        AppHost.tap(main.findViewById(R.id.ll_menu));
        AppHost.waitAsTimePasses(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu) != null, 5000);
        android.widget.ExpandableListView menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu);
        AppHost.tapRow(menu, logOutEntry(main));
        AppHost.waitAsTimePasses(() -> !server.requests("/retail/CheckOut").isEmpty() && !AppHelper.sp.getBoolean("is_checkin", true), 10000);

        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals(recordId, posted.getString("record_id"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertEquals("3", posted.getString("checkout_type"));
    }

    /** C11: GPS check-in is off for this user: the store is picked from its group, and no position is sent. */
    @Test
    public void checkInWithoutGpsPicksTheStoreFromItsGroup() throws Exception {
        MainActivity main = CheckInHost.mainScreenAt("binh.tran@example.com", "Binh#2024", 10.8300, 106.7200);
        CheckInHost.tapTimelineCheckIn(main);
        AppHost.waitAsTimePasses(() -> !server.requests("/retail/StoreGroupList").isEmpty()
                && CheckInHost.shown(main, "fragment_create_record_without_gps").getView() != null
                && ((TextView) CheckInHost.shown(main, "fragment_create_record_without_gps").getView().findViewById(R.id.et_store_name)).length() > 0, 10000);
        android.view.View view = CheckInHost.shown(main, "fragment_create_record_without_gps").getView();
        // The first group the user has stores in (MT), and its store.
        assertEquals("MT", ((TextView) view.findViewById(R.id.et_store_group)).getText().toString());
        assertEquals("Siêu thị Tân Định", ((TextView) view.findViewById(R.id.et_store_name)).getText().toString());
        // Each value under its label; the button reads Checkin.
        java.util.List<String> shown = AppHost.texts(view);
        assertEquals(main.getString(R.string.key_store_group), shown.get(shown.indexOf("MT") - 1));
        assertEquals(main.getString(R.string.key_store), shown.get(shown.indexOf("Siêu thị Tân Định") - 1));
        assertEquals(main.getString(R.string.key_checkin), ((TextView) view.findViewById(R.id.tv_next)).getText().toString());
        AppHost.tap(view.findViewById(R.id.tv_next));
        AppHost.waitAsTimePasses(() -> AppHelper.sp.getBoolean("is_checkin", false), 10000);

        JSONObject posted = new JSONObject(server.lastRequest("/retail/RecordDetail_over19").param("params"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertTrue(!posted.has("latitude"));
        assertEquals("2101", AppHelper.sp.getString("curStoreLocationId", ""));
    }

    /** C14: at the store but no visit: the reason picked in the dialog is sent for that store. */
    @Test
    public void aNoVisitReasonIsRecorded() throws Exception {
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        CheckInHost.tapTimelineCheckIn(main);
        AppHost.waitAsTimePasses(() -> !server.requests("/retail/GetStoreLocationStatus").isEmpty(), 10000);
        AppHost.tap(CheckInHost.shown(main, "fragment_create_record").getView().findViewById(R.id.btnStoreClose));
        android.app.Dialog reasons = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppHost.tap(reasons.findViewById(R.id.ll_owner_busy));
        AppHost.tap(reasons.findViewById(R.id.btn_yes));
        AppHost.waitAsTimePasses(() -> !server.requests("/retail/CloseStore").isEmpty(), 10000);
        awaitRequestSent(main);

        JSONObject posted = new JSONObject(server.lastRequest("/retail/CloseStore").param("params"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertEquals(main.getString(R.string.checkin_no_visit_owner_busy), posted.getString("reason"));
        assertTrue(server.requests("/retail/RecordDetail_over19").isEmpty());
    }

    @Test
    public void aStoreOutOfRangeIsRefused() throws Exception {
        // About 5 km from the nearest store.
        MainActivity main = CheckInHost.mainScreenAt(10.8300, 106.7200);
        CheckInHost.tapTimelineCheckIn(main);
        AppHost.waitAsTimePasses(() -> CheckInHost.shown(main, "fragment_map") != null
                && CheckInHost.shown(main, "fragment_map").getView() != null, 10000);
        TextView alert = CheckInHost.shown(main, "fragment_map").getView().findViewById(R.id.tv_location_alert);
        // The alert names the distance in km (about 5.6).
        String km = alert.getText().toString().replace(main.getString(R.string.key_location_alert, ""), "");
        assertEquals(5.6, Double.parseDouble(km), 0.2);
        assertTrue(server.requests("/retail/RecordDetail_over19").isEmpty());

        // The user reports the store out of range: the stand-in keeps the report.
        TextView send = CheckInHost.shown(main, "fragment_map").getView().findViewById(R.id.btn_ok);
        assertEquals(main.getString(R.string.checkin_report_out_of_range), send.getText().toString());
        AppHost.tap(send);
        AppHost.waitAsTimePasses(() -> server.data().list("not_found_locations").size() > 0, 10000);
        awaitRequestSent(main);
        com.google.gson.JsonObject report = server.data().list("not_found_locations").get(0).getAsJsonObject();
        assertEquals("Siêu thị Tân Định", com.torraro.stub.Data.str(report, "content"));
        assertEquals("1001", com.torraro.stub.Data.str(report, "panelistid"));
    }

    /**
     * C13: at a store, the user opens the store list from the store name and reports a store not found, with a photo;
     * the file host refuses the photo: it is tried once, the user is told, and the report stays open; Yes then sends it.
     */
    @Test
    public void aFailedStorePhotoIsToldAndYesSendsTheReport() throws Exception {
        server.data().object("login_defaults").getAsJsonObject("permission").addProperty("can_add_notfound_store", "1");
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        CheckInHost.tapTimelineCheckIn(main);
        AppHost.waitAsTimePasses(() -> !server.requests("/retail/GetStoreLocationStatus").isEmpty(), 10000);
        AppHost.tap(CheckInHost.shown(main, "fragment_create_record").getView().findViewById(R.id.spLocationName));
        AppHost.waitAsTimePasses(() -> CheckInHost.shown(main, "dialog") != null && CheckInHost.shown(main, "dialog").getView() != null, 5000);
        View list = CheckInHost.shown(main, "dialog").getView();
        AppHost.tap(list.findViewById(R.id.btn_store_not_found));
        AppHost.waitAsTimePasses(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etStoreName) != null, 5000);
        Dialog report = ShadowDialog.getLatestDialog();
        ((TextView) report.findViewById(R.id.etStoreName)).setText("Tạp hóa Cô Ba");

        // A photo picked from the gallery.
        View album = (View) AppHost.withText(report.getWindow().getDecorView(), main.getString(R.string.key_chooseFromLibrary)).getParent();
        AppHost.tap(album.findViewById(R.id.iv_image));
        File photo = new File(main.getCacheDir(), "store.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        // The file host is down (it answers "no such page"): one try, then the user is told.
        AppHelper.sp.edit().putString("file_url", server.baseUrl() + "/down").apply();
        AppHost.tap(report.findViewById(R.id.btn_yes));
        String failed = main.getString(R.string.key_image_uploaded_unsuccessfully);
        AppHost.waitAsTimePasses(() -> failed.equals(ShadowToast.getTextOfLatestToast())
                || server.requests("/down/File/SaveFileRetail").size() > 1, 10000);
        AppHost.userPause();
        assertEquals(1, server.requests("/down/File/SaveFileRetail").size());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing() && server.requests("/retail/NotFoundLocation").isEmpty());

        // The file host is back: Yes uploads the photo and sends the report.
        AppHelper.sp.edit().putString("file_url", server.baseUrl()).apply();
        AppHost.tap(report.findViewById(R.id.btn_yes));
        AppHost.waitAsTimePasses(() -> server.data().list("not_found_locations").size() > 0 && !report.isShowing(), 10000);
        JsonObject sent = server.data().list("not_found_locations").get(0).getAsJsonObject();
        assertEquals("Tạp hóa Cô Ba", Data.str(sent, "content"));
        assertTrue(Data.str(sent, "images").endsWith("store.png,"));
    }

    /** Waits for the app's "request sent" confirmation, the reply to a report, so it doesn't arrive in the next test. */
    private static void awaitRequestSent(MainActivity main) {
        String sent = main.getString(R.string.key_request_sent);
        AppHost.waitAsTimePasses(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView
                && sent.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()), 10000);
    }

    /** C17 from a check-in: the reply offers the store's surveys; the one picked opens for that store and visit. */
    @Test
    public void checkInOffersTheStoresSurveys() throws Exception {
        // About 30 m from store 2102 (Tạp hóa Chợ Lớn), which has two surveys.
        MainActivity main = CheckInHost.mainScreenAt(10.7502, 106.6582);
        checkIn(server, main);
        String recordId = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", "")).getString("record_id");
        android.content.Intent offered = AppHost.awaitStarted(main, 5000);
        assertEquals(com.torraro.retail.activities.TaskListAfterCheckinActivity.class.getName(), offered.getComponent().getClassName());
        android.app.Activity list = AppHost.start(offered);
        android.view.View row = AppHost.awaitText(list, "Khảo sát thói quen mua sắm");
        while (!row.hasOnClickListeners() && row.getParent() instanceof android.view.View) row = (android.view.View) row.getParent();
        AppHost.tap(row);
        AppHost.tap(AppHost.awaitText(list, list.getString(R.string.survey_start_task)));
        android.content.Intent opened = AppHost.awaitStarted(list, 10000);
        assertEquals(com.torraro.retail.activities.SurveyQuestionActivity.class.getName(), opened.getComponent().getClassName());
        com.torraro.stub.RecordedRequest detail = server.lastRequest("/retail/TaskDetail");
        assertEquals("T100", detail.param("surveyid"));
        assertEquals("2102", detail.param("storelocationid"));
        assertEquals(recordId, detail.param("record_id"));
    }
}
