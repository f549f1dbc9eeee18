/*
 * Taps the header background toggle twice on the main screen. The first tap clears AppHelper's
 * online flag and raises an AlertDialog with the download prompt, which the test declines. The
 * second tap sets the flag again and must lead to a MemberVersion request carrying member_version
 * 3.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C5: the header toggle switches the main screen offline (offering the download) and back online. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSwitchTest extends ServerTestBase {

    @Test
    public void toggleGoesOfflineThenOnline() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        assertTrue(AppHelper.isOnline());
        AppHost.tap(main.findViewById(R.id.ll_background));
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000);
        assertFalse(AppHelper.isOnline());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = prompt.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.key_download_promt), message.getText().toString());
        // Declines the download offer and leaves the screen offline.
        AppHost.tap(prompt.getButton(AlertDialog.BUTTON_NEGATIVE));

        // Clears the recorded requests so the wait below sees only what the second tap caused.
        server.clearRequests();
        AppHost.tap(main.findViewById(R.id.ll_background));
        assertTrue(AppHelper.isOnline());
        // The flag flips at once on the tap, but the MemberVersion request is sent later, so the
        // test waits for it.
        AppHost.waitUntil(() -> !server.requests("/retail/MemberVersion").isEmpty(), 5000);
        assertEquals("3", server.lastRequest("/retail/MemberVersion").param("member_version"));
    }
}
