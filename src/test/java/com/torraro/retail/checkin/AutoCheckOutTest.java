/*
 * Puts the app in the state left by a check-in at store 2001, then feeds the location service a
 * series of fixes to see it check out by itself. checkedInAt2001 writes the check-in model and
 * flags into the app's shared preferences, and fix builds each position. The test expects no
 * CheckOut request after the first two far fixes. After the third it expects one with checkout
 * type 1, and the saved check-in model should no longer hold the record.
 */
package com.torraro.retail.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.services.LocationUpdateService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** C16: the location service checks out by itself once the user's fixes leave the store's radius. */
@RunWith(RobolectricTestRunner.class)
public class AutoCheckOutTest extends ServerTestBase {

    /** The state a check-in at store 2001 leaves (CreateRecordFragment.onCheckInOnlineSuccess), with auto check-out on. */
    static void checkedInAt2001(String recordId) {
        // The preference key is suffixed with the stored userid, so this runs after logIn; the
        // later check reads the key for user 1001.
        CheckInDataModel model = new CheckInDataModel();
        model.record_Id = recordId;
        model.storelocationid = "2001";
        model.curStorelatitude = "10.7725";
        model.curStorelongitude = "106.6980";
        model.offlineModel = new OfflineModel("1001", "10.7725", "106.6980", recordId, "0", "", "[]", "0", "");
        // apply writes to disk later but updates the in-memory preferences at once, so the service
        // started next reads these values.
        AppHelper.sp.edit()
                .putString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), model.toJSON())
                .putBoolean("is_checkin", true)
                .putInt("isAutoChekout", 1)
                .putBoolean("net_work_status", true)
                .apply();
    }

    /**
     * Builds a fused-provider fix with 5 m accuracy, stamped with the current clock time.
     */
    static Location fix(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void leavingTheStoreRadiusChecksOut() throws Exception {
        AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        checkedInAt2001("R-77");
        // create then startCommand runs the service's normal start path before any fix is
        // delivered.
        ServiceController<LocationUpdateService> controller = Robolectric.buildService(LocationUpdateService.class).create().startCommand(0, 1);
        LocationUpdateService service = controller.get();

        // Fixes the fused provider hands the service: one near the store, then three about 1.5 km away.
        service.onLocationChanged(fix(10.7726, 106.6981));
        // Each far fix lies about 0.0135 degrees of latitude north of the store, roughly 1.5 km;
        // two of them are not yet enough for a check-out.
        service.onLocationChanged(fix(10.7860, 106.6980));
        service.onLocationChanged(fix(10.7861, 106.6980));
        assertTrue("checked out too early", server.requests("/retail/CheckOut").isEmpty());
        service.onLocationChanged(fix(10.7862, 106.6980));

        // The default of true keeps the wait going while is_checkin is absent, so only an explicit
        // false ends it.
        AppHost.waitUntil(() -> !AppHelper.sp.getBoolean("is_checkin", true), 10000);
        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals("R-77", posted.getString("record_id"));
        assertEquals("2001", posted.getString("storelocationid"));
        assertEquals("1", posted.getString("checkout_type"));
        // The saved check-in model for user 1001 must no longer mention record R-77.
        assertFalse(AppHelper.sp.getString("CheckInDataModel_1001", "").contains("R-77"));
    }
}
