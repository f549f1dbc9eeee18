/*
 * Checks that an audio file left in the app's private audio folder is uploaded and deleted once
 * MainActivity starts. The test writes a four-byte mp3 there, builds the main screen and finds the
 * UploadAudioService start among the services it fired. It then runs that service by hand and
 * checks the multipart request it sent to FileUploadAudio.
 */
package com.torraro.retail.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.services.UploadAudioService;
import com.torraro.retail.utils.AudioRecordManager;
import com.torraro.stub.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** C20: a recording left in the audio folder (its upload failed, nothing refers to it) is sent again when the main screen starts. */
@RunWith(RobolectricTestRunner.class)
public class FailedAudioTest extends ServerTestBase {

    @Test
    public void aLeftoverRecordingIsUploadedAndRemoved() throws Exception {
        AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        Application app = RuntimeEnvironment.getApplication();
        // The read permission is granted before MainActivity is built, so it is in place when the
        // activity starts its services.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The file is named in the folder's own pattern and is not referred to by any record.
        File audio = new File(AudioRecordManager.Companion.getPrivateAlbumStorageDir(app), "1001_S7_1797400000000.mp3");
        Files.write(audio.toPath(), new byte[]{1, 2, 3, 4});

        Robolectric.buildActivity(MainActivity.class).setup();
        // The upload service the main screen starts (among its other services).
        Intent[] upload = new Intent[1];
        AppHost.waitAsTimePasses(() -> {
            // Each poll drains the started-service queue until the upload service turns up;
            // intents for other services are taken off the queue and dropped.
            for (Intent i = shadowOf(app).getNextStartedService(); i != null && upload[0] == null; i = shadowOf(app).getNextStartedService()) {
                if (i.getComponent() != null && UploadAudioService.class.getName().equals(i.getComponent().getClassName())) upload[0] = i;
            }
            return upload[0] != null;
        }, 10000);
        // The service is handed the left-over file's path as the first item of its audio_file
        // list.
        assertEquals(audio.getPath(), upload[0].getStringArrayListExtra("audio_file").get(0));
        // Started services do not run under Robolectric, so this one is built and given a start
        // command here.
        Robolectric.buildService(UploadAudioService.class, upload[0]).create().startCommand(0, 1);
        // The file disappearing marks that the upload finished.
        AppHost.waitAsTimePasses(() -> !audio.exists(), 10000);

        RecordedRequest sent = server.lastRequest("/retail/FileUploadAudio");
        assertEquals("1001", sent.param("panelistid"));
        // The uploaded file name is compared by suffix only, and its byte count must equal the 4
        // bytes written above.
        assertTrue(sent.uploads().get(0).fileName.endsWith(audio.getName()));
        assertEquals(4, sent.uploads().get(0).bytes.length);
        assertFalse(audio.exists());
    }
}
