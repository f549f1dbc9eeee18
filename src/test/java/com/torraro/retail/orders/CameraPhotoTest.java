package com.torraro.retail.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.owner.torraro.R;
import com.torraro.retail.activities.CameraTestActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.helpers.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** C43: a photo question opens the in-app camera; the picture the camera app leaves becomes the question's photo. */
@RunWith(RobolectricTestRunner.class)
public class CameraPhotoTest extends ServerTestBase {

    @Before
    public void setUp() throws Exception {
        shadowOf((Application) org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pictureTakenBecomesTheQuestionsPhoto() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("F400");
        View photoButton = photoButton(survey);
        assertEquals(android.R.drawable.ic_menu_camera, Host.art(photoButton));
        AppHost.tap(photoButton);
        ShadowActivity.IntentForResult toCamera = shadowOf(survey).getNextStartedActivityForResult();
        assertEquals(CameraTestActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        CameraTestActivity camera = (CameraTestActivity) AppHost.start(toCamera.intent);

        // The camera app: writes the picture where it was asked to and returns OK.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File photo = new File(AppHelper.mCurrentPhotoPath);
        writePicture(photo);
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        AppHost.tap(camera.findViewById(R.id.tv_use_photo));
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(photo.getAbsolutePath(), result.getStringArrayListExtra("selectedItems").get(0));
        shadowOf(survey).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), result);

        // The photo is uploaded as soon as it is added; the answer names the uploaded file.
        assertUploadedAndAnswered(survey);
    }

    /** With the album allowed, the library item opens the gallery, and the photo picked there becomes the question's photo. */
    @Test
    public void photoPickedFromTheLibraryBecomesTheQuestionsPhoto() throws Exception {
        server.data().find("task_details", "surveyid", "F400").getAsJsonArray("questions").get(0).getAsJsonObject()
                .addProperty("allow_gallery_image", "1");
        SurveyQuestionActivity survey = Host.openSurvey("F400");
        AppHost.tap(photoButton(survey));

        // The user picks the second item, choosing from the library; the gallery opens, not the camera.
        AppHost.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000);
        androidx.appcompat.app.AlertDialog choose = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(survey.getString(R.string.key_chooseFromLibrary), choose.getListView().getAdapter().getItem(1).toString());
        AppHost.tapRow(choose.getListView(), 1);
        ShadowActivity.IntentForResult toGallery = shadowOf(survey).getNextStartedActivityForResult();
        assertEquals(String.valueOf(toGallery.intent.getComponent()), Intent.ACTION_PICK, toGallery.intent.getAction());

        // The gallery returns a picture already on the phone.
        File photo = new File(survey.getCacheDir(), "shelf_in_library.jpg");
        writePicture(photo);
        shadowOf(survey).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));

        // The picked photo is uploaded and listed, and the answer names the uploaded file.
        assertUploadedAndAnswered(survey);
    }

    /** The question's shown photo button, once the question is up. */
    private static View photoButton(SurveyQuestionActivity survey) {
        Host.await(survey, () -> survey.findViewById(R.id.img_select_photo_only) != null
                && survey.findViewById(R.id.img_select_photo_only).isShown()
                || survey.findViewById(R.id.img_select_photo) != null && survey.findViewById(R.id.img_select_photo).isShown());
        return survey.findViewById(R.id.img_select_photo_only).isShown() ? survey.findViewById(R.id.img_select_photo_only)
                : survey.findViewById(R.id.img_select_photo);
    }

    /** A small picture written where a camera or the gallery leaves it. */
    private static void writePicture(File photo) throws java.io.IOException {
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The photo is uploaded and listed; Next posts an answer that names the uploaded file. */
    private void assertUploadedAndAnswered(SurveyQuestionActivity survey) {
        AppHost.waitUntil(() -> server.lastRequest("/file/SaveFileRetailAllowMultiple") != null, 10000);
        androidx.recyclerview.widget.RecyclerView images = survey.findViewById(R.id.rv_images);
        AppHost.waitUntil(() -> images.getAdapter().getItemCount() > 0, 10000);
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        Host.awaitRequest(server, "/retail/PostAnswer", survey);
        String posted = server.lastRequest("/retail/PostAnswer").param("params");
        assertTrue(posted, posted.contains("/files/"));
    }
}
