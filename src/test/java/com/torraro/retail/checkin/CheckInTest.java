package com.torraro.retail.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.stub.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C10 check in at a store near the device; C13 a store out of range is refused. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the check-in screen from the main screen, waits for the nearest store, writes a memo and checks in. */
    static android.view.View checkIn(BackendServer server, MainActivity main, String comment) {
        AppHost.userPause();
        main.onOpenCheckin();
        CheckInHost.waitUntil(() -> !server.requests("/retail/GetStoreLocationStatus").isEmpty(), 10000);
        AppHost.userPause();
        android.view.View view = CheckInHost.shown(main, "fragment_create_record").getView();
        ((EditText) view.findViewById(R.id.etComment)).setText(comment);
        view.findViewById(R.id.btnCheckIn).performClick();
        CheckInHost.waitUntil(() -> AppHelper.sp.getString("CheckInDataModel_1001", "").contains("record_id"), 10000);
        return view;
    }

    @Test
    public void checkInNearAStoreIsRecorded() throws Exception {
        // About 30 m from store 2101 (Siêu thị Tân Định).
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        checkIn(server, main, "Kệ hàng đầy đủ");

        assertEquals("2101", server.lastRequest("/retail/GetStoreLocationStatus").param("storelocationid"));
        JSONObject posted = new JSONObject(server.lastRequest("/retail/RecordDetail_over19").param("params"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertEquals("Kệ hàng đầy đủ", posted.getString("comment"));
        assertEquals("2101", AppHelper.sp.getString("curStoreLocationId", ""));
        JSONObject stored = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", ""));
        assertEquals("2101", stored.getString("storelocationid"));
        assertTrue(stored.getString("record_id").startsWith("900"));
    }

    @Test
    public void checkOutFromTheCheckInScreen() throws Exception {
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        android.view.View view = checkIn(server, main, "");
        String recordId = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", "")).getString("record_id");
        android.view.View checkOut = view.findViewById(R.id.btnCheckOut);
        assertEquals(android.view.View.VISIBLE, checkOut.getVisibility());

        AppHost.userPause();
        checkOut.performClick();
        CheckInHost.waitUntil(() -> !server.requests("/retail/CheckOut").isEmpty(), 10000);
        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals(recordId, posted.getString("record_id"));
        assertEquals("2", posted.getString("checkout_type"));
        CheckInHost.waitUntil(() -> !AppHelper.sp.getBoolean("is_checkin", true), 10000);
    }

    @Test
    public void aStoreOutOfRangeIsRefused() throws Exception {
        // About 5 km from the nearest store.
        MainActivity main = CheckInHost.mainScreenAt(10.8300, 106.7200);
        AppHost.userPause();
        main.onOpenCheckin();
        CheckInHost.waitUntil(() -> CheckInHost.shown(main, "fragment_map") != null
                && CheckInHost.shown(main, "fragment_map").getView() != null, 10000);
        TextView alert = CheckInHost.shown(main, "fragment_map").getView().findViewById(R.id.tv_location_alert);
        // The alert names the distance in km (about 5.6).
        String km = alert.getText().toString().replace(main.getString(R.string.key_location_alert, ""), "");
        assertEquals(5.6, Double.parseDouble(km), 0.2);
        assertTrue(server.requests("/retail/RecordDetail_over19").isEmpty());
    }
}
