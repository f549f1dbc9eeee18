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
