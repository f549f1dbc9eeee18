/*
 * Tests creating a self-survey from the Self-survey page, driving the real screens under
 * Robolectric against the test server. create taps the add button, picks a type row in
 * SelectSelfSurveyTypeDialog and starts the CreateSurveyActivity that the tap launched. It then
 * fills the question and any inputs that type needs, submits, and returns the PostSelfSurvey
 * request. pickPhoto stands in for the gallery by writing a JPEG and feeding its Uri back as the
 * picker's result. One test runs all five types in turn from the same main screen and maps each to
 * its questiontype code. The other checks that incomplete input shows a message and posts nothing.
 */
package com.torraro.retail.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.R;
import com.torraro.retail.qandmev2.activities.AddSelfSurveySuccess;
import com.torraro.retail.qandmev2.activities.CreateSurveyActivity;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.dialog.SelectSelfSurveyTypeDialog;
import com.torraro.stub.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Job Q28 from the Self-survey page's add button: the five question types, with photos. */
@RunWith(RobolectricTestRunner.class)
public class CreateSelfSurveyTest extends ServerTestBase {

    /**
     * Runs before each test: the gallery flow in pickPhoto reads and writes files, so storage
     * permissions are granted to the application first.
     */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks a photo from the gallery through the bottom sheet the app shows. */
    private static void pickPhoto(CreateSurveyActivity screen, Dialog sheet, String name) throws Exception {
        // The gallery tap makes the screen start a picker for a result. Robolectric records that
        // start instead of opening another app.
        AppHost.tap(sheet.findViewById(R.id.fl_gallery));
        // A real 40x30 JPEG at quality 90 is written to the cache dir, so the Uri handed back
        // points at a file that decodes. try-with-resources closes it before the result is
        // delivered.
        File file = new File(screen.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // getNextStartedActivityForResult returns the picker start the tap just recorded, so the
        // tap must come first.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // Delivers RESULT_OK with the file's Uri under the picker's own request code, the way a
        // gallery app answers.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Creates one survey of the type the dialog row offers and returns what the server received. */
    private RecordedRequest create(MainQAndMeActivity main, int typeRow, String question) throws Exception {
        // Each call starts again from the main screen's add button, so create can be called
        // several times in one test.
        AppHost.tap(main.findViewById(R.id.btn_add_survey));
        SelectSelfSurveyTypeDialog types = Host.awaitDialog(main, SelectSelfSurveyTypeDialog.class);
        AppHost.tap(types.getView().findViewById(typeRow));
        // awaitStarted gives the intent that the type tap started from main, and AppHost.start
        // builds the activity from it.
        CreateSurveyActivity screen = (CreateSurveyActivity) AppHost.start(AppHost.awaitStarted(main, 10000));
        ((EditText) screen.findViewById(R.id.et_question)).setText(question);
        // Only three types need more than the question. Choice types fill the first two option
        // rows, the image type picks two answer photos and the comment type picks a background
        // photo. Star questions submit with the question alone.
        if (typeRow == R.id.ll_single_choice || typeRow == R.id.ll_multiple_choice) {
            RecyclerView options = screen.findViewById(R.id.rc_option);
            ((EditText) Host.row(options, 0).findViewById(R.id.edittext)).setText("Có");
            ((EditText) Host.row(options, 1).findViewById(R.id.edittext)).setText("Không");
        } else if (typeRow == R.id.ll_image_question) {
            RecyclerView images = screen.findViewById(R.id.rc_images);
            for (int i = 0; i < 2; i++) {
                // Tapping slot i opens the answer-photo sheet, and each pick uses its own file
                // name (answer0, answer1).
                AppHost.tap(Host.row(images, i));
                pickPhoto(screen, screen.getBottomSheetAnswerPhoto(), "answer" + i);
            }
        } else if (typeRow == R.id.ll_comment_question) {
            AppHost.tap(screen.findViewById(R.id.fl_question_background));
            pickPhoto(screen, screen.getBottomSheetBackgroundPhoto(), "banner");
        }
        // A successful submit starts AddSelfSurveySuccess, and that started intent is what this
        // waits for.
        AppHost.tap(screen.findViewById(R.id.btn_submit));
        Intent next = AppHost.awaitStarted(screen, 10000);
        assertEquals(AddSelfSurveySuccess.class.getName(), next.getComponent().getClassName());
        // lastRequest is the newest post. Checking questioncontent against this call's question
        // ties it to this survey and not an earlier one in the same test.
        RecordedRequest posted = server.lastRequest("/api/qandme/SelfSurvey/PostSelfSurvey");
        assertEquals(question, posted.param("questioncontent"));
        return posted;
    }

    @Test
    public void createEachTypeOfSelfSurvey() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        Host.openPage(main, R.id.nav_self_survey);

        // Comment questions post questiontype "1", and the banner photo arrives as a non-empty
        // listimage[0].
        RecordedRequest comment = create(main, R.id.ll_comment_question, "Bạn thích gì ở bữa sáng?");
        assertEquals("1", comment.param("questiontype"));
        assertTrue(comment.param("listimage[0]").length() > 0);

        // Single choice posts "2", with the answers in option-row order: row 0 as listanswer[0],
        // row 1 as listanswer[1].
        RecordedRequest single = create(main, R.id.ll_single_choice, "Bạn có ăn sáng không?");
        assertEquals("2", single.param("questiontype"));
        assertEquals("Có", single.param("listanswer[0]"));
        assertEquals("Không", single.param("listanswer[1]"));

        // Multiple choice is "3" and star rating is "7". Both are checked only by their type code.
        assertEquals("3", create(main, R.id.ll_multiple_choice, "Bạn uống gì?").param("questiontype"));
        assertEquals("7", create(main, R.id.ll_star_question, "Chấm điểm quán cà phê").param("questiontype"));

        // Image questions post "8", with the two picked answer photos as imagecontent[0] and
        // imagecontent[1].
        RecordedRequest image = create(main, R.id.ll_image_question, "Ảnh nào đẹp hơn?");
        assertEquals("8", image.param("questiontype"));
        assertTrue(image.param("imagecontent[0]").length() > 0 && image.param("imagecontent[1]").length() > 0);
    }

    /** A choice survey needs two answers and a question needs its text: the screen says so and posts nothing. */
    @Test
    public void incompleteSurveyIsNotPosted() throws Exception {
        MainQAndMeActivity main = Host.logIn("an.nguyen@example.com", "Matkhau@123");
        Host.openPage(main, R.id.nav_self_survey);
        AppHost.tap(main.findViewById(R.id.btn_add_survey));
        SelectSelfSurveyTypeDialog types = Host.awaitDialog(main, SelectSelfSurveyTypeDialog.class);
        AppHost.tap(types.getView().findViewById(R.id.ll_single_choice));
        CreateSurveyActivity screen = (CreateSurveyActivity) AppHost.start(AppHost.awaitStarted(main, 10000));

        // With an empty question, submit shows please_enter_question in a dialog fragment. That
        // string lives in the com.owner.torraro R class.
        AppHost.tap(screen.findViewById(R.id.btn_submit));
        AppHost.waitUntil(() -> Host.dialogTexts(screen).contains(screen.getString(com.owner.torraro.R.string.please_enter_question)), 5000);

        ((EditText) screen.findViewById(R.id.et_question)).setText("Bạn có ăn sáng không?");
        ((EditText) Host.row(screen.findViewById(R.id.rc_option), 0).findViewById(R.id.edittext)).setText("Có");
        AppHost.tap(screen.findViewById(R.id.btn_submit));
        AppHost.waitUntil(() -> Host.dialogTexts(screen).contains(screen.getString(com.owner.torraro.R.string.self_survey_answer_not_null)), 5000);
        // No PostSelfSurvey request may exist, so neither refused submit posted.
        assertEquals(null, server.lastRequest("/api/qandme/SelfSurvey/PostSelfSurvey"));
    }
}
