package com.torraro.retail.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.services.SyncRecordService;
import com.torraro.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A survey whose answers could not be sent (the server out of reach) goes on offline from the downloaded task,
 * is kept and sent later (Q18/C19).
 */
@RunWith(RobolectricTestRunner.class)
public class SavedTaskTest extends ServerTestBase {

    /** Where the app sends its requests (the address the login screen sets up). */
    private static void pointAppAt(String baseUrl) {
        System.setProperty(BackendServer.SERVER_PROPERTY, baseUrl);
        com.torraro.retail.constants.AppConstant.setURL(8);
        com.torraro.retail.retrofit.HttpRetrofitClientBase.getInstance().resetRetrofit();
    }

    /** The shown alert dialog whose message is {@code message}, once it shows. */
    private static AlertDialog dialogSaying(String message) {
        AlertDialog[] shown = new AlertDialog[1];
        AppHost.waitUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && d.findViewById(android.R.id.message) != null
                        && message.contentEquals(((android.widget.TextView) d.findViewById(android.R.id.message)).getText())) {
                    shown[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        }, 15000);
        return shown[0];
    }

    /** An address where nothing answers. */
    private static String nowhere() throws java.io.IOException {
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + free.getLocalPort();
        }
    }

    private Activity main;

    /** Binh logs in and downloads the assigned tasks for offline work (the task list's download button, confirmed). */
    private Activity logInAndDownload() throws Exception {
        main = AppHost.logIn("binh.tran@example.com", "Binh#2024");
        AppHost.tap(main.findViewById(R.id.ll_download_button));
        AppHost.tap(dialogSaying(main.getString(R.string.key_download_promt)).getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.tap(dialogSaying(main.getString(R.string.key_download_success)).getButton(DialogInterface.BUTTON_POSITIVE));
        return main;
    }

    /**
     * Logs in, downloads the assigned tasks and answers the shopping survey's first question; the server then can't
     * be reached and the survey goes on offline, at its third question: the survey.
     */
    private Activity surveyGoneOffline() throws Exception {
        logInAndDownload();
        Survey.openTask(main, "Khảo sát thói quen mua sắm");
        Activity survey = AppHost.start(AppHost.awaitStarted(main, 10000));
        AppHost.awaitText(survey, "Where do you usually shop?");
        ((EditText) survey.findViewById(R.id.edt_free_text)).setText("The market");
        Survey.next(survey);
        AppHost.awaitText(survey, "How often do you shop?");

        // The server can't be reached: the app offers to go on offline; the survey goes on from the downloaded
        // copy, from the question after the current one, to its end.
        pointAppAt(nowhere());
        Survey.tap(survey, "Every week");
        Survey.next(survey);
        AppHost.tap(dialogSaying(survey.getString(R.string.key_msg_network_unstable_and_execute_offline))
                .getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.awaitText(survey, "What do you buy there?");
        return survey;
    }

    /** The consumer screen's "Saved survey" tab, the server back: its Upload button. */
    private View savedPage() {
        pointAppAt(server.baseUrl());
        View tab = AppHost.awaitText(main, "Saved survey");
        while (!(tab instanceof com.google.android.material.tabs.TabLayout.TabView)) tab = (View) tab.getParent();
        AppHost.tap(tab);
        View upload = main.findViewById(R.id.tv_upload_button);
        View pager = upload;
        while (!(pager instanceof androidx.viewpager.widget.ViewPager)) pager = (View) pager.getParent();
        AppHost.frames(pager);
        return upload;
    }

    /** Taps the saved page's upload button; runs the upload service the app starts. */
    private void uploadFromSavedSurveys() {
        AppHost.tap(savedPage());
        Intent sync;
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (sync != null && (sync.getComponent() == null
                || !SyncRecordService.class.getName().equals(sync.getComponent().getClassName())));
        assertTrue("the upload service was started", sync != null);
        Robolectric.buildService(SyncRecordService.class, sync).create().startCommand(0, 1);
    }

    /**
     * A finger pulls the list down from its top and lets go. Robolectric runs the spinner's animation without telling
     * the spinner that it ended, as Android's drawing does: the test tells it.
     */
    private static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout list) {
        AppHost.layout(list.getRootView());
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 540, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 540, 900, 0));
        assertTrue(list.isRefreshing());
        View spinner = org.robolectric.util.ReflectionHelpers.getField(list, "mCircleView");
        AppHost.waitAsTimePasses(() -> spinner.getAnimation() == null, 5000);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
        assertFalse(list.isRefreshing());
    }

    /** Taps a choice of the shown close / edit sheet (Save the task, Stop the task, Cancel). */
    private static void choose(int choice) {
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null, 5000);
        AppHost.tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), choice);
    }

    @Test
    public void surveyFinishedOfflineIsUploadedFromSavedSurveys() throws Exception {
        Activity survey = surveyGoneOffline();
        Survey.tap(survey, "Food");
        Survey.next(survey);
        AppHost.awaitText(survey, "How much do you spend a week?");
        ((EditText) survey.findViewById(R.id.edt_free_text)).setText("300000");
        Survey.next(survey);
        Intent ended = AppHost.awaitStarted(survey, 10000);
        Activity end = AppHost.start(ended);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getClass().getName());
        AppHost.tap(end.findViewById(R.id.iv_close));

        // The server is back: the saved survey is uploaded from the "Saved survey" tab.
        uploadFromSavedSurveys();
        AppHost.waitUntil(() -> !server.requests("/Retail/RecordOffline").isEmpty(), 15000);

        JsonArray task = JsonParser.parseString(server.lastRequest("/Retail/RecordOffline").param("task")).getAsJsonArray();
        java.util.Map<String, JsonObject> answered = new java.util.HashMap<>();
        for (JsonElement e : task) {
            JsonObject questions = e.getAsJsonObject().getAsJsonObject("questions");
            answered.put(questions.get("questionid").getAsString(), questions);
        }
        assertEquals("A2", answered.get("Q1002").getAsJsonArray("answers").get(0).getAsJsonObject().get("answerid").getAsString());
        assertEquals("B1", answered.get("Q1003").getAsJsonArray("answers").get(0).getAsJsonObject().get("answerid").getAsString());
        assertEquals("300000", answered.get("Q1004").get("content").getAsString());
        boolean kept = false;
        for (JsonElement a : server.data().list("answers")) {
            kept |= a.getAsJsonObject().has("offline") && "Q1002".equals(a.getAsJsonObject().get("questionid").getAsString());
        }
        assertTrue(kept);
        // C19: done without a store (do_task_only), the upload is accepted and the app drops its copy.
        assertEquals("1", server.lastRequest("/Retail/RecordOffline").param("do_task_only"));
        AppHost.waitUntil(() -> {
            java.util.List<?> saved = com.torraro.retail.helpers.AppHelper.dbHelper.getAllSurveyIdRecord();
            return saved == null || saved.isEmpty();
        }, 10000);
    }

    /**
     * A photo taken offline whose upload fails during the sync (the file server out of reach) is kept: the saved page
     * lists it, and its upload button sends it again onto the answer the sync stored.
     */
    @Test
    public void photoWhoseUploadFailedIsSentAgainFromSavedSurveys() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logInAndDownload();
        shelfPhotoTakenOffline(false);

        // The server is back but its file host is not: the answers are stored, the photo's upload fails.
        com.torraro.retail.helpers.AppHelper.sp.edit().putString("file_url", nowhere()).apply();
        uploadFromSavedSurveys();
        AppHost.waitUntil(() -> !server.requests("/Retail/RecordOffline").isEmpty(), 15000);
        AppHost.waitUntil(() -> !com.torraro.retail.helpers.AppHelper.dbHelper.getImageRetry().isEmpty(), 15000);

        // The file host is back: the saved page lists the photo, and its upload button puts it on the stored answer.
        com.torraro.retail.helpers.AppHelper.sp.edit().putString("file_url", server.baseUrl()).apply();
        AppHost.awaitText(main, main.getString(R.string.key_image_uploaded_unsuccessfully));
        AppHost.tap(main.findViewById(R.id.tv_upload_button));
        AppHost.waitUntil(() -> !server.requests("/retail/UpdatePostAnswer").isEmpty(), 15000);
        JsonObject answer = server.data().find("answers", "questionid", "9401").getAsJsonObject("answer").getAsJsonObject("questions");
        assertTrue(answer.toString(), answer.getAsJsonArray("urlimage").get(0).getAsString().startsWith(server.baseUrl() + "/files/"));
    }

    /**
     * From the "Surveys" tab, does the shelf photo task from its downloaded copy (the server out of reach): takes the
     * photo and ends the task. Done before, the task's unfinished copy is set aside ("Start a new one").
     */
    private void shelfPhotoTakenOffline(boolean doneBefore) throws Exception {
        pointAppAt(nowhere());
        if (doneBefore) {
            // Back from the "Saved survey" tab to the tab before it, the task list.
            View tab = AppHost.awaitText(main, "Saved survey");
            while (!(tab instanceof com.google.android.material.tabs.TabLayout.TabView)) tab = (View) tab.getParent();
            AppHost.tap(((android.view.ViewGroup) tab.getParent()).getChildAt(0));
            View pager = main.findViewById(R.id.tv_upload_button);
            while (!(pager instanceof androidx.viewpager.widget.ViewPager)) pager = (View) pager.getParent();
            AppHost.frames(pager);
        }
        Survey.openTask(main, "Ảnh kệ hàng");
        if (doneBefore) {
            AppHost.tap(dialogSaying(main.getString(R.string.key_msg_do_task)).getButton(DialogInterface.BUTTON_NEGATIVE));
        }
        AppHost.tap(dialogSaying(main.getString(R.string.key_msg_network_unstable_and_execute_offline))
                .getButton(DialogInterface.BUTTON_POSITIVE));
        Activity survey = AppHost.start(AppHost.awaitStarted(main, 10000));
        AppHost.awaitText(survey, "Take a photo of the noodle shelf");
        AppHost.tap(survey.findViewById(R.id.img_select_photo_only).isShown() ? survey.findViewById(R.id.img_select_photo_only)
                : survey.findViewById(R.id.img_select_photo));
        org.robolectric.shadows.ShadowActivity.IntentForResult toCamera = shadowOf(survey).getNextStartedActivityForResult();
        Activity camera = AppHost.start(toCamera.intent);
        // The camera app writes the picture where it was asked to.
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        java.io.File photo = new java.io.File(com.torraro.retail.helpers.AppHelper.mCurrentPhotoPath);
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        AppHost.tap(camera.findViewById(R.id.tv_use_photo));
        shadowOf(survey).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        androidx.recyclerview.widget.RecyclerView images = survey.findViewById(R.id.rv_images);
        AppHost.waitUntil(() -> images.getAdapter().getItemCount() > 0, 10000);
        Survey.next(survey);
        Activity end = AppHost.start(AppHost.awaitStarted(survey, 10000));
        AppHost.tap(end.findViewById(R.id.iv_close));
    }

    /**
     * The shelf photo task is done offline twice; each time the photo fails to upload with the sync. One photo is then
     * gone from the phone: the saved page's upload sends the other onto its answer, and the gone one stays listed.
     */
    @Test
    public void photoStillFailingStaysForRetryAfterAnotherIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logInAndDownload();
        com.torraro.retail.database.DataDBHelper db = com.torraro.retail.helpers.AppHelper.dbHelper;
        for (int run = 1; run <= 2; run++) {
            shelfPhotoTakenOffline(run > 1);
            // The server is back but its file host is not: the answers are stored, the photo's upload fails.
            com.torraro.retail.helpers.AppHelper.sp.edit().putString("file_url", nowhere()).apply();
            uploadFromSavedSurveys();
            int records = run;
            AppHost.waitUntil(() -> db.getImageRetry().size() == records, 20000);
        }
        // Meanwhile the second photo is gone from the phone.
        java.util.List<com.torraro.retail.database.bean.ImageErrorModel> failed = db.getImageRetry();
        assertNotEquals(failed.get(0).getPaths(), failed.get(1).getPaths());
        assertTrue(new java.io.File(failed.get(1).getPaths().get(0)).delete());

        // The file host is back (the second sync's retry had set the app's upload client up on the old address).
        com.torraro.retail.helpers.AppHelper.sp.edit().putString("file_url", server.baseUrl()).apply();
        pointAppAt(server.baseUrl());
        AppHost.awaitText(main, String.format(main.getString(R.string.key_photos), 2));
        AppHost.tap(main.findViewById(R.id.tv_upload_button));
        AppHost.waitUntil(() -> !server.requests("/retail/UpdatePostAnswer").isEmpty() && db.getImageRetry().size() < 2, 15000);
        assertEquals(failed.get(0).getBusinessPaneListId(), server.lastRequest("/retail/UpdatePostAnswer").param("businesspanelistid"));
        java.util.List<com.torraro.retail.database.bean.ImageErrorModel> left = db.getImageRetry();
        assertEquals(1, left.size());
        assertEquals(failed.get(1).getBusinessPaneListId(), left.get(0).getBusinessPaneListId());
        AppHost.awaitText(main, String.format(main.getString(R.string.key_photos), 1));
    }

    /** Q18=C19: a task saved under a name ("Save the task") shows that name on the saved page and reopens under it. */
    @Test
    public void taskSavedUnderANameShowsItsNameAndReopens() throws Exception {
        Activity survey = surveyGoneOffline();
        AppHost.tap(survey.findViewById(R.id.iv_close));
        choose(0);
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_num_of_barcode) != null, 5000);
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_num_of_barcode)).setText("Chợ cuối tuần");
        AppHost.tap(name.findViewById(R.id.tv_add_item));
        assertTrue(survey.isFinishing());
        assertFalse(name.isShowing());

        pullToRefresh(((View) savedPage().getParent()).findViewById(R.id.swipeContainer));
        View row = AppHost.awaitText(main, "Chợ cuối tuần");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        AppHost.tap(row.findViewById(R.id.iv_edit_icon));
        choose(0);
        Activity reopened = AppHost.start(AppHost.awaitStarted(main, 10000));
        AppHost.awaitText(reopened, "Where do you usually shop?");
        // Saved again, it keeps its name: no name is asked.
        AppHost.tap(reopened.findViewById(R.id.iv_close));
        choose(0);
        assertTrue(reopened.isFinishing());
        assertEquals("Chợ cuối tuần", com.torraro.retail.helpers.AppHelper.dbHelper.getAllSurveyIdRecord().get(0).saved_task_name);
    }
}
