/*
 * Drives the header menu of the retail main screen, reached through the consumer screen's Checkin,
 * against the test server that ServerTestBase provides. Each test waits for the local menu table
 * to hold seven entries, opens the menu dialog with RetailMain.openMenu and taps an entry by its
 * position: 3 for version, 4 for log out, 6 for technical support. The assertions then read the
 * dialog that opened, the intent the main screen started, shared preferences, and the requests and
 * data the server recorded. The taps are by position, so they depend on the order of the menu
 * entries the server returns.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.TechnicalSupportActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.qandmev2.activities.LoginActivity;
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * C46: the header menu (reached from the consumer screen's Checkin) lists the server's items; version shows the
 * app version; log out returns to a login screen that stays (the remembered login is dropped) and opens alone
 * (back does not reach the consumer screen); technical support sends the message.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends ServerTestBase {

    @Test
    public void versionThenLogOutStaysOut() throws Exception {
        MainActivity main = RetailMain.fromCheckin();
        // The menu list is built from the stored menu rows, so opening it before all seven arrive
        // could show fewer groups and fail the count.
        AppHost.waitUntil(() -> main.getDBHelper().getMenu().size() == 7, 10000);
        ExpandableListView list = RetailMain.openMenu(main);
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());

        // Position 3 shows a dialog whose message is the version label, one space, then
        // AppHelper.getVersionName().
        RetailMain.tapMenu(list, 3);
        Dialog version = ShadowDialog.getLatestDialog();
        TextView message = version.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.key_app_version) + " " + AppHelper.getVersionName(),
                message.getText().toString());
        // Closes the version dialog before the menu is reopened; openMenu then waits for a dialog
        // holding the menu list.
        version.dismiss();

        // The remembered-login flag is true before logging out, so the false reading at the end
        // shows that log out cleared it.
        assertTrue(AppHelper.sp.getBoolean("is_remember", false));
        RetailMain.tapMenu(RetailMain.openMenu(main), 4);
        Intent next = AppHost.awaitStarted(main, 5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only these two flags in the comparison, so other flags are allowed; both
        // must be set for the login screen to open in a fresh task with nothing behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(main.isFinishing());
        assertFalse(PreferenceHelper.getInstance(main).getIsLogin());

        // The login screen stays: it does not sign in again by itself.
        int logins = server.requests("/retail/login").size();
        // Login requests are counted before the login screen starts, so any automatic sign-in
        // would raise the count.
        Activity login = AppHost.start(next);
        // The condition is always true, so this only lets up to two seconds pass for background
        // work to run.
        AppHost.waitUntil(() -> true, 2000);
        assertEquals(logins, server.requests("/retail/login").size());
        // Drains every intent the login screen started; each must name no component, so it opened
        // no explicit screen.
        for (Intent started; (started = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity()) != null; ) {
            assertEquals(null, started.getComponent());
        }
        // With a default of true, this passes only if the key is stored and false, not merely
        // missing.
        assertFalse(AppHelper.sp.getBoolean("is_remember", true));
    }

    @Test
    public void technicalSupportMessageIsSent() throws Exception {
        MainActivity main = RetailMain.fromCheckin();
        AppHost.waitUntil(() -> main.getDBHelper().getMenu().size() == 7, 10000);
        // Position 6 is technical support.
        RetailMain.tapMenu(RetailMain.openMenu(main), 6);
        Intent next = AppHost.awaitStarted(main, 5000);
        assertEquals(TechnicalSupportActivity.class.getName(), next.getComponent().getClassName());
        Activity support = AppHost.start(next);
        ((EditText) support.findViewById(R.id.et_email)).setText("an.nguyen@example.com");
        ((EditText) support.findViewById(R.id.edit_title)).setText("Máy in không kết nối");
        ((EditText) support.findViewById(R.id.edit_content)).setText("Máy in Bluetooth không tìm thấy.");
        AppHost.tap(support.findViewById(R.id.btn_submit));
        // The form is sent asynchronously, so the test waits for the server's tech_support
        // collection to get a record.
        AppHost.waitUntil(() -> server.data().list("tech_support").size() > 0, 10000);
        JsonObject kept = server.data().list("tech_support").get(0).getAsJsonObject();
        assertEquals("Máy in không kết nối", Data.str(kept, "title"));
        assertEquals("Máy in Bluetooth không tìm thấy.", Data.str(kept, "content"));
        assertEquals("an.nguyen@example.com", Data.str(kept, "email"));
        // The panelist id is not typed into the form; it comes from the signed-in account.
        assertEquals("1001", Data.str(kept, "panelistid"));
    }
}
