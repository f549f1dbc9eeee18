/*
 * Exercises the random check. A push whose data has type 1, handed straight to the messaging
 * service's onMessageReceived, makes the main screen show RandomCheckDialog and sets the
 * companion's pending flag. Starting the check opens RandomCheckActivity, which asks the camera
 * for a selfie. The first test returns a JPEG, enters a reason and submits, then checks the file
 * upload, the stored mobile check and that the flag was cleared. The second test sets the flag
 * before the main screen opens, cancels the camera and expects a refusal, no save and the flag
 * still set. The flag is static and shared across tests, so tearDown resets it.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.RandomCheckActivity;
import com.torraro.retail.fcm.MyFirebaseMessagingService;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.stub.Data;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** C36: a random-check push opens the check; the selfie and reason reach the server. */
@RunWith(RobolectricTestRunner.class)
public class RandomCheckTest extends ServerTestBase {

    @After
    public void tearDown() {
        // A test that ends with the flag still set would otherwise make the next test's main
        // screen show the check dialog.
        RandomCheckActivity.Companion.enableShouldSubmitRandomCheck(false);
    }

    @Test
    public void pushOpensCheckAndSelfieIsSent() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        // The data entry type 1 is the push's only payload.
        RemoteMessage push = new RemoteMessage.Builder("1234@fcm.googleapis.com").addData("type", "1").build();
        // The service is created and called directly, without a real messaging connection.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push);
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RandomCheckDialog") != null, 5000);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RandomCheckDialog");
        // Once the dialog shows, the check is marked pending.
        assertTrue(RandomCheckActivity.Companion.isShouldSubmitRandomCheck());

        AppHost.tap(dialog.requireView().findViewById(R.id.tv_start));
        // The intent the main screen started when the check was begun.
        Intent next = AppHost.awaitStarted(main, 5000);
        assertNotNull(next);
        RandomCheckActivity check = (RandomCheckActivity) AppHost.start(next);

        // The camera the activity opened hands back a selfie.
        Intent camera = shadowOf(check).getNextStartedActivityForResult().intent;
        // Writes the selfie where the activity said the camera should put it, if it stored a path
        // in AppHelper.mCurrentPhotoPath, else to a file in the cache.
        String path = TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)
                ? new File(check.getCacheDir(), "selfie.jpg").getPath() : AppHelper.mCurrentPhotoPath;
        // The parent folder may not exist yet, and FileOutputStream would fail without it.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A 16 by 16 bitmap compressed as a JPEG at quality 90 gives the upload a real image
            // file.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the camera request as a success and passes the path as an extra.
        shadowOf(check).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH", path));

        // Tapping the comment title reveals the reason field, as the next assertion checks.
        AppHost.tap(check.findViewById(R.id.tv_comment_title));
        assertTrue(check.findViewById(R.id.et_reason).isShown());
        ((EditText) check.findViewById(R.id.et_reason)).setText("Đang ở cửa hàng Tân Định");
        AppHost.tap(check.findViewById(R.id.tv_submit));
        AppHost.waitUntil(() -> !server.requests("/retail/SaveMobileChecking").isEmpty(), 10000);
        // The selfie must be uploaded through SaveFileRetail as well as the check being saved.
        assertFalse(server.requests("/File/SaveFileRetail").isEmpty());
        JsonObject saved = server.data().list("mobile_checks").get(0).getAsJsonObject();
        assertEquals("1001", Data.str(saved, "user_id"));
        assertEquals("Đang ở cửa hàng Tân Định", Data.str(saved, "comment"));
        assertTrue(Data.str(saved, "image_url").contains("/files/"));
        // The response time is stored as a numeric string; it must parse as a long and be below
        // 60.
        assertTrue(Long.parseLong(Data.str(saved, "response_time")) < 60);
        // The flag is cleared after the save, asynchronously, hence the wait.
        AppHost.waitUntil(() -> !RandomCheckActivity.Companion.isShouldSubmitRandomCheck(), 5000);
    }

    /** A check left pending shows again when the main screen opens; without a selfie it is refused. */
    @Test
    public void pendingCheckWithoutSelfieIsRefused() throws Exception {
        // Logs in without opening the main screen, so the flag can be set before it starts.
        AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        RandomCheckActivity.Companion.enableShouldSubmitRandomCheck(true);
        // The main screen is built after the flag is set, so it finds a pending check as it opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RandomCheckDialog") != null, 5000);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RandomCheckDialog");
        AppHost.tap(dialog.requireView().findViewById(R.id.tv_start));
        RandomCheckActivity check = (RandomCheckActivity) AppHost.start(AppHost.awaitStarted(main, 5000));
        Intent camera = shadowOf(check).getNextStartedActivityForResult().intent;
        // A cancelled camera result with no data leaves the check without a selfie.
        shadowOf(check).receiveResult(camera, Activity.RESULT_CANCELED, null);

        AppHost.tap(check.findViewById(R.id.tv_submit));
        // The refusal is shown as a dialog fragment tagged BaseWhiteDialog on the check screen.
        AppHost.waitUntil(() -> check.getSupportFragmentManager().findFragmentByTag("BaseWhiteDialog") != null, 5000);
        DialogFragment message = (DialogFragment) check.getSupportFragmentManager().findFragmentByTag("BaseWhiteDialog");
        assertTrue(AppHost.texts(message.requireView()).contains(check.getString(R.string.please_take_a_selfie)));
        assertTrue(server.requests("/retail/SaveMobileChecking").isEmpty());
        // The refused check stays pending; tearDown clears the flag for the next test.
        assertTrue(RandomCheckActivity.Companion.isShouldSubmitRandomCheck());
    }
}
