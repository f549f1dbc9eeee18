/*
 * Tests, against the test server, the launcher's first request for the app setting and the
 * forced-update path. Each test starts the launcher through Screens. The update tests first raise
 * min_version on the seeded app record, so the server's reply makes the app demand an update. They
 * then press the white dialog's confirm or cancel button.
 */
package com.torraro.retail.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Q1: the launcher asks for the app setting; an app below the server's minimum version must update. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest extends ServerTestBase {

    @Test
    public void theLauncherAsksForItsSettingAndGoesOn() throws Exception {
        Activity login = Screens.launcher();
        // Waits up to 10 seconds for one AppSetting request before its parameters are read, since
        // lastRequest could find none earlier.
        server.awaitRequests("/api/App/AppSetting", 1, 10000);
        AppHost.waitUntil(() -> true, 500);
        // The app id sent here is the key of the seeded apps record that the other tests edit.
        assertEquals("5", server.lastRequest("/api/App/AppSetting").param("app_id"));
        assertEquals("YOUR_DEVELOPMENT_ACCESS_KEY", server.lastRequest("/api/App/AppSetting").param("accessKey"));
        assertNull(Screens.whiteDialog(login));
    }

    @Test
    public void anAppBelowTheMinimumVersionIsSentToTheStore() throws Exception {
        JsonObject app = server.data().find("apps", "app_id", "5");
        // The app reports version 4.2.6, checked below, which is lower than 5.0.0, so the reply
        // makes the launcher ask for an update.
        app.addProperty("min_version", "5.0.0");
        Activity login = Screens.launcher();
        assertEquals("Vui lòng cập nhật ứng dụng lên phiên bản mới nhất.", Screens.awaitDialogMessage(login));
        assertEquals("4.2.6", server.lastRequest("/api/App/AppSetting").param("login_app_version"));

        Button update = Screens.whiteDialog(login).getView().findViewById(R.id.btn_confirm);
        assertEquals(login.getString(R.string.key_update), update.getText().toString());
        Screens.tap(update);
        Intent chooser = Screens.nextStarted(login);
        // Other intents may be started before the chooser, so they are skipped until one with
        // ACTION_CHOOSER comes up.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = Screens.nextStarted(login);
        }
        // The chooser wraps the real view intent, whose data must be the seeded record's app_link.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.get("app_link").getAsString(), view.getDataString());
    }

    @Test
    public void closingTheUpdateDialogClosesTheApp() throws Exception {
        server.data().find("apps", "app_id", "5").addProperty("min_version", "5.0.0");
        Activity login = Screens.launcher();
        Screens.awaitDialogMessage(login);
        Screens.tap(Screens.whiteDialog(login).getView().findViewById(R.id.btn_cancel));
        // Cancelling the update dialog finishes the launcher instead of letting the user go on.
        assertTrue(login.isFinishing());
    }
}
