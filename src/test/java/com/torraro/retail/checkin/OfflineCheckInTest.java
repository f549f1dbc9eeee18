/*
 * Covers offline work that begins at MainActivity's header switch. One test accepts the offer to
 * download and checks that the tasks are stored. The other declines it, checks in offline with a
 * memo, switches back online and uploads the record through the sync dialog and SyncRecordService.
 * startedService and dialog are shared helpers that ConsumerMainRecordTest also calls. The @After
 * method resets the singleton flags that both classes depend on.
 */
package com.torraro.retail.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.services.SyncRecordService;
import com.torraro.stub.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C12 check in while offline (kept in the database) and C18 its upload once the user is online again. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCheckInTest extends ServerTestBase {

    @After
    public void tearDown() {
        // Back to online work for the tests that follow in this JVM (the switch state lives in singletons).
        com.torraro.retail.utils.SurveyQuestionSingleton.getInstance().setOfflineTask(false);
        // netStatusByManual is set true together with the other resets, so the next test does not
        // inherit the switch's manual state.
        com.torraro.retail.helpers.DataSingletonHelper.getInstance().netStatusByManual = true;
        com.torraro.retail.helpers.DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = false;
        com.torraro.retail.helpers.DataSingletonHelper.getInstance().isSyncDialogFragmentShowing = false;
    }

    /** The next start of the given service among those the app started. */
    static Intent startedService(Class<?> service) {
        // A one-element holder, because the polling lambda cannot assign to a local.
        Intent[] found = new Intent[1];
        AppHost.waitAsTimePasses(() -> {
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null && found[0] == null;
                 i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
                // Matching is by class name. Intents for other services are consumed while
                // searching, so asking again for the same service needs a fresh start.
                if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** Taps the online/offline switch in the main screen's header. */
    static void tapOnlineSwitch(MainActivity main) {
        // The switch is a custom view, and the tap goes to its ll_background child.
        AppHost.tap(main.findViewById(R.id.ctv_yes_no).findViewById(R.id.ll_background));
        AppHost.waitAsTimePasses(() -> true, 0);
    }

    /**
     * Gives the DialogFragment shown under this tag, or null when none is added; the cast fails if
     * the tag belongs to another kind of fragment.
     */
    static DialogFragment dialog(MainActivity main, String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** C6: switching to offline work and accepting the download stores the user's tasks, whole, on the device. */
    @Test
    public void goingOfflineDownloadsTheAssignedTasks() throws Exception {
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        tapOnlineSwitch(main);
        // The positive button accepts the download of tasks for offline work.
        AppHost.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Task T100's stored questions must include Q1002 before the download counts as finished.
        AppHost.waitAsTimePasses(() -> AppHelper.dbHelper.getTaskListQuestion1("T100") != null
                && AppHelper.dbHelper.getTaskListQuestion1("T100").contains("Q1002"), 10000);
        assertTrue(!server.requests("/retail/GetListAssignSurvey").isEmpty());
        // The switch has also put the app offline.
        assertTrue(!AppHelper.isOnline());
    }

    @Test
    public void aCheckInMadeOfflineIsUploadedWhenBackOnline() throws Exception {
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        tapOnlineSwitch(main);
        // Asked whether to download data for offline work first: no.
        AppHost.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(!AppHelper.isOnline());

        CheckInHost.tapTimelineCheckIn(main);
        AppHost.waitAsTimePasses(() -> CheckInHost.shown(main, "fragment_create_record") != null
                && CheckInHost.shown(main, "fragment_create_record").getView() != null, 10000);
        View view = CheckInHost.shown(main, "fragment_create_record").getView();
        // Offline there is no store list: a memo saying where is required.
        AppHost.tap(view.findViewById(R.id.btnCheckIn));
        AppHost.waitAsTimePasses(() -> true, 0);
        // The first tap, made without a memo, must not save anything.
        assertTrue(AppHelper.dbHelper.getAllCheckInRecordOffline().isEmpty());
        AppHost.userPause();
        // The memo field is visible only in offline mode.
        assertTrue(view.findViewById(R.id.etMemo).isShown());
        ((EditText) view.findViewById(R.id.etMemo)).setText("Kiểm kê quầy sữa");
        AppHost.tap(view.findViewById(R.id.btnCheckIn));
        AppHost.waitAsTimePasses(() -> !AppHelper.dbHelper.getAllCheckInRecordOffline().isEmpty(), 5000);
        OfflineModel kept = AppHelper.dbHelper.getAllCheckInRecordOffline().get(0);
        assertEquals("Kiểm kê quầy sữa", kept.memo);
        // The kept record carries the device's latitude as text.
        assertEquals("10.7892", kept.latitude);
        // Nothing about the check-in reached the server while offline.
        assertTrue(server.requests("/retail/RecordDetail_over19").isEmpty());

        // Online again (the switch is on the task tab): the app offers to upload; the user names the store the check-in was at.
        AppHost.tap(main.findViewById(R.id.navigation).findViewById(R.id.navigation_task));
        // The view pager's frames are run so the task page, which carries the switch, is laid out
        // before it is tapped.
        AppHost.frames(main.findViewById(R.id.viewpager));
        tapOnlineSwitch(main);
        AppHost.waitAsTimePasses(() -> dialog(main, "dialog online") != null && dialog(main, "dialog online").getDialog() != null, 5000);
        android.app.Dialog online = dialog(main, "dialog online").getDialog();
        // Going online brings the "dialog online" offer to upload the saved check-in.
        assertEquals(main.getString(R.string.checkin_upload_offline_question),
                ((android.widget.TextView) online.findViewById(R.id.tv_checkout_title)).getText().toString());
        assertEquals(main.getString(R.string.key_yes), ((android.widget.TextView) online.findViewById(R.id.tvAgree)).getText().toString());
        AppHost.tap(online.findViewById(R.id.tvAgree));
        AppHost.waitAsTimePasses(() -> dialog(main, "dialog sync") != null && dialog(main, "dialog sync").getView() != null
                && ((Spinner) dialog(main, "dialog sync").getView().findViewById(R.id.spLocationName)).getAdapter() != null, 10000);
        // To build the store list, the saved latitude is sent as the first entry of the JSON array
        // in GetLocationOffline's "locations".
        assertEquals("10.7892", new org.json.JSONArray(server.lastRequest("/retail/GetLocationOffline").param("locations"))
                .getJSONObject(0).getString("latitude"));
        View sync = dialog(main, "dialog sync").getView();
        Spinner stores = sync.findViewById(R.id.spLocationName);
        // The spinner's item 1 is the store near the check-in.
        assertEquals("Siêu thị Tân Định", stores.getAdapter().getItem(1));
        stores.setSelection(1);
        AppHost.waitAsTimePasses(() -> true, 0);
        EditText storeName = sync.findViewById(R.id.etLocationName);
        if (!"Siêu thị Tân Định".equals(storeName.getText().toString())) {
            // The screen takes the spinner's first report as its reset (it shows the prompt): pick again.
            stores.setSelection(0);
            AppHost.waitAsTimePasses(() -> true, 0);
            stores.setSelection(1);
            AppHost.waitAsTimePasses(() -> true, 0);
        }
        // Whichever path was taken, the name field must now hold the chosen store.
        assertEquals("Siêu thị Tân Định", storeName.getText().toString());
        AppHost.tap(sync.findViewById(R.id.rlUpdate));

        // The upload service the app starts.
        Intent started = startedService(SyncRecordService.class);
        // The sync service is run by hand from its captured start intent.
        Robolectric.buildService(SyncRecordService.class, started).create().startCommand(0, 1);
        AppHost.waitAsTimePasses(() -> !server.requests("/Retail/RecordOffline").isEmpty(), 10000);
        RecordedRequest sent = server.lastRequest("/Retail/RecordOffline");
        assertEquals("2101", sent.param("storelocationid"));
        assertEquals("Kiểm kê quầy sữa", sent.param("comment"));
        // The check-in time from the kept record is sent unchanged; kept was read before the
        // upload emptied the table.
        assertEquals(kept.checkin_time, sent.param("checkin_time"));
        // The offline table is emptied once the upload succeeds.
        AppHost.waitAsTimePasses(() -> AppHelper.dbHelper.getAllCheckInRecordOffline().isEmpty(), 10000);
    }
}
