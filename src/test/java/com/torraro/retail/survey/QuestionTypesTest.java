/*
 * Robolectric tests answer each kind of survey question by opening a seeded task from the task
 * list and answering through the screen's own views. They then check what the app posted to
 * /retail/PostAnswer, as kept in the test server's request log. openTask, tapCell and boxInRow
 * move through and fill in pages. shownAWhile and slideshowCounting wait for unstable views to
 * settle. recorded, postsFor and values read the posts back. Several tests first edit the server's
 * seeded task data, which must happen before login so that the app loads the edited task. The
 * slideshow tests advance the main looper's clock directly to check timed behaviour without real
 * waiting.
 */
package com.torraro.retail.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobeta.android.dslv.DragSortListView;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.fragment.question.custom.CustomCheckBox;
import com.torraro.retail.fragment.question.custom.CustomSpinnerForRankQuestion;
import com.torraro.retail.fragment.question.custom.SoftRadioButton;
import com.torraro.stub.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The survey engine's question types, each answered in a task opened from the task list. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypesTest extends ServerTestBase {

    /**
     * Every test logs in as the same seeded user. The test launches the question activity that was
     * started and waits for the first question's text, so callers begin on a loaded page.
     */
    private Activity openTask(String title, String firstQuestion) throws Exception {
        Activity main = AppHost.logIn("binh.tran@example.com", "Binh#2024");
        Survey.openTask(main, title);
        Activity survey = AppHost.start(AppHost.awaitStarted(main, 10000));
        AppHost.awaitText(survey, firstQuestion);
        return survey;
    }

    /** The answer the server recorded for the question, as the app posted it. */
    private JsonObject recorded(String questionId) {
        // Walks the posts in order and returns the questions object of the first post carrying
        // this id. If a question was posted more than once, the earliest post is the one returned.
        for (RecordedRequest post : server.requests("/retail/PostAnswer")) {
            JsonObject questions = SurveyFlowTest.posted(post).getAsJsonObject("questions");
            if (questionId.equals(questions.get("questionid").getAsString())) {
                System.out.println("RECORDED " + questionId + ": " + questions);
                return questions;
            }
        }
        throw new AssertionError("no answer posted for " + questionId);
    }

    /**
     * Counts the posts for one question. The tests use it to show that a refused page sent
     * nothing: a matrix page refused once and then accepted gives 1, not 2.
     */
    private int postsFor(String questionId) {
        int n = 0;
        for (RecordedRequest post : server.requests("/retail/PostAnswer")) {
            n += questionId.equals(SurveyFlowTest.posted(post).getAsJsonObject("questions").get("questionid").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Reads one field from each entry of the question's answers array, in order. A missing or
     * JSON-null field becomes a null entry, so the list keeps one slot per answer. For example,
     * the multi-choice matrix gives answerid values XR1, XR1, XR2.
     */
    private static List<String> values(JsonObject question, String field) {
        List<String> out = new ArrayList<>();
        for (JsonElement a : question.getAsJsonArray("answers")) {
            JsonElement v = a.getAsJsonObject().get(field);
            out.add(v == null || v.isJsonNull() ? null : v.getAsString());
        }
        return out;
    }

    /**
     * Waits until a spinner has shown the same list of {@code count} places for half a second, as a user reads
     * it before picking: the area and district pickers each ask twice, and a list answered late replaces the pick.
     */
    private static void shownAWhile(Spinner spinner, int count) {
        // Single-element arrays hold the adapter last seen and the time it was first seen, because
        // the polling lambda cannot reassign local variables.
        Object[] shown = {null};
        long[] since = {0};
        AppHost.waitUntil(() -> {
            // The adapters are compared by identity. A new adapter instance, such as one from a
            // list answered late, restarts the half-second clock even when its items are equal.
            if (spinner.getAdapter() != shown[0]) {
                shown[0] = spinner.getAdapter();
                since[0] = System.currentTimeMillis();
            }
            // Succeeds only when the count matches and the same adapter has stayed for over 500
            // ms. For example, if an adapter is swapped in 300 ms into the wait, success moves to
            // past 800 ms.
            return spinner.getCount() == count && System.currentTimeMillis() - since[0] > 500;
        }, 10000);
    }

    private static EditText boxInRow(View page, String label) {
        // Finds the view showing the label and takes the first EditText under that view's parent,
        // so the label and its box must share a parent row.
        View row = com.torraro.retail.AppHost.withText(page, label);
        assertNotNull(label, row);
        return Survey.first((View) row.getParent(), EditText.class);
    }

    /** Taps a matrix cell; the matrix shows one row at a time, its number buttons switch rows. */
    private static void tapCell(View page, Class<? extends View> cls, int row, String rowId, String optionId) {
        // Cells are found by two view tags stored under the matrix tag keys: the row id and the
        // option id.
        View cell = Survey.withTags(page, cls, R.string.key_tag_matrix_question_row_id, rowId,
                R.string.key_tag_matrix_question_option_id, optionId);
        // A null result means the wanted row is not the one on screen. Tapping the row's 1-based
        // number in the number strip switches rows before the second search.
        if (cell == null) {
            Survey.tapIn(page.findViewById(R.id.ll_number_question_id), String.valueOf(row));
            cell = Survey.withTags(page, cls, R.string.key_tag_matrix_question_row_id, rowId,
                    R.string.key_tag_matrix_question_option_id, optionId);
        }
        assertNotNull(rowId + "/" + optionId, cell);
        AppHost.tap(cell);
    }

    @Test
    public void numbersMatrixRankingScaleAndDescription() throws Exception {
        Activity survey = openTask("Khảo sát ý kiến sản phẩm", "How many packs of each did you buy?");

        // S2 number input: one number per item
        View page = Survey.page(survey);
        // The boxes are found by their item labels rather than by position, so 3 and 5 reach the
        // items that the answerid and content checks at the end expect.
        boxInRow(page, "Noodles").setText("3");
        boxInRow(page, "Coffee").setText("5");
        Survey.next(survey);

        // S6 matrix, single choice per row
        AppHost.awaitText(survey, "Rate each product");
        page = Survey.page(survey);
        tapCell(page, SoftRadioButton.class, 1, "MR1", "MO1");
        Survey.next(survey); // the second row is not answered yet: refused
        // Waiting for the same question text again confirms that the refused next left the page
        // where it was.
        AppHost.awaitText(survey, "Rate each product");
        tapCell(page, SoftRadioButton.class, 2, "MR2", "MO2");
        Survey.next(survey);

        // S7 matrix, several choices per row
        AppHost.awaitText(survey, "Where did you see each product?");
        page = Survey.page(survey);
        // Row 1 gets two options and row 2 gets one, which gives three answer entries in the post.
        tapCell(page, CustomCheckBox.class, 1, "XR1", "XO1");
        tapCell(page, CustomCheckBox.class, 1, "XR1", "XO2");
        tapCell(page, CustomCheckBox.class, 2, "XR2", "XO2");
        Survey.next(survey);

        // S8 ranking: Brand C dragged to the top
        AppHost.awaitText(survey, "Rank these brands");
        // C9: the question-number strip shows every question's number across the screen
        RecyclerView strip = Survey.page(survey).findViewById(R.id.rv_indicator);
        // Six question numbers are expected, one for each question in this task.
        assertEquals(List.of("1", "2", "3", "4", "5", "6"), AppHost.texts(strip));
        DragSortListView ranks = Survey.first(Survey.page(survey), DragSortListView.class);
        Survey.next(survey); // nothing ranked yet: refused
        AppHost.awaitText(survey, "Rank these brands");
        // Every row shows, whole, on the screen: the third can be dragged to the top.
        AppHost.waitUntil(() -> {
            AppHost.layout(survey);
            android.graphics.Rect third = new android.graphics.Rect();
            return ranks.getChildCount() == 3 && ranks.getChildAt(2).getGlobalVisibleRect(third)
                    && third.height() == ranks.getChildAt(2).getHeight() && third.bottom <= 1920;
        }, 5000);
        AppHost.userPause();
        // Moving position 2 to 0 puts the third brand first, giving the order R3, R1, R2 with
        // posranking 1 to 3 in the post.
        ranks.moveItem(2, 0);
        assertNotNull(((ImageView) ranks.getChildAt(0).findViewById(R.id.drag_handle)).getDrawable());
        // A rank box under the list shows the rank picked in its picker.
        View box = Survey.first(Survey.page(survey), CustomSpinnerForRankQuestion.class);
        AppHost.tap(box);
        // The rank picker is the latest AlertDialog. Setting its NumberPicker to 1 and pressing
        // the positive button must put 1 in the rank box.
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(1);
        AppHost.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppHost.texts(box).contains("1"));
        Survey.next(survey);

        // S9 scale: four stars
        AppHost.awaitText(survey, "How happy are you with the store?");
        // A rating of four stars is posted as answer S4.
        Survey.first(Survey.page(survey), RatingBar.class).setRating(4f);
        Survey.next(survey);

        // S19 description: read, then go on
        AppHost.awaitText(survey, "Thank you! One more page to go.");
        Survey.next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());

        // Next was pressed twice on the matrix page and on the ranking page, yet each question has
        // exactly one post. This shows that the refused presses sent nothing.
        assertEquals("the refused matrix answer was not sent", 1, postsFor("Q1102"));
        assertEquals("the refused ranking was not sent", 1, postsFor("Q1104"));
        JsonObject numbers = recorded("Q1101");
        JsonObject matrix = recorded("Q1102");
        JsonObject matrixMulti = recorded("Q1103");
        JsonObject ranking = recorded("Q1104");
        JsonObject scale = recorded("Q1105");
        JsonObject description = recorded("Q1106");
        assertEquals(List.of("N1", "N2"), values(numbers, "answerid"));
        assertEquals(List.of("3", "5"), values(numbers, "content"));
        assertEquals(List.of("MR1", "MR2"), values(matrix, "answerid"));
        assertEquals(List.of("MO1", "MO2"), values(matrix, "hanswerid"));
        assertEquals(List.of("XR1", "XR1", "XR2"), values(matrixMulti, "answerid"));
        assertEquals(List.of("XO1", "XO2", "XO2"), values(matrixMulti, "hanswerid"));
        assertEquals(List.of("R3", "R1", "R2"), values(ranking, "answerid"));
        assertEquals(List.of("1", "2", "3"), values(ranking, "posranking"));
        assertEquals(List.of("S4"), values(scale, "answerid"));
        assertNotNull(description);
    }

    /** A question's description pictures: with several of them, a tap on one in the grid opens it large. */
    @Test
    public void descriptionPictureTappedInTheGridOpensLarge() throws Exception {
        // The first question of task T110 gets three pictures served by the test server. This is
        // done before login so the app loads them with the task.
        JsonObject question = server.data().find("task_details", "surveyid", "T110").getAsJsonArray("questions").get(0).getAsJsonObject();
        describeWithPictures(question, server.baseUrl() + "/art/2E7D32.png", server.baseUrl() + "/art/1565C0.png",
                server.baseUrl() + "/art/C62828.png");
        Activity survey = openTask("Khảo sát ý kiến sản phẩm", "How many packs of each did you buy?");

        View page = Survey.page(survey);
        AppHost.tap(page.findViewById(R.id.imgDelete));
        android.widget.GridView grid = page.findViewById(R.id.grdAllImage);
        // Waits, laying out the screen on each poll, until all three pictures have grid cells and
        // the middle cell has a height, so the tap lands on a laid-out view.
        AppHost.waitUntil(() -> {
            AppHost.layout(survey);
            return grid.getChildCount() == 3 && grid.getChildAt(1).getHeight() > 0;
        }, 10000);
        // Tapping the second cell must load a drawable into the large view, show that view's
        // container and hide the grid.
        AppHost.tapRow(grid, 1);
        ImageView large = page.findViewById(R.id.imgDetail);
        AppHost.waitUntil(() -> large.getDrawable() != null, 10000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlImgDetail).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    /** A survey opening on a description page: its text, with a '%' and a '#', is given to the page whole. */
    @Test
    public void descriptionPageGetsItsTextWhole() throws Exception {
        // Both '%' and '#' are special in the data URL that WebView.loadData builds. The test
        // expects this exact string to reach loadDataWithBaseURL unchanged.
        String description = "<p>50% off on shelf #1</p>";
        JsonObject task = server.data().find("task_details", "surveyid", "T110");
        JsonObject read = task.getAsJsonArray("questions").get(5).getAsJsonObject(); // Q1106, a description page
        read.addProperty("description", description);
        // The questions array is rebuilt with the description page first and the others in their
        // old order, so the survey opens on the description page.
        JsonArray questions = new JsonArray();
        questions.add(read);
        // The identity comparison skips the moved object without comparing its content.
        for (JsonElement q : task.getAsJsonArray("questions")) if (q != read) questions.add(q);
        task.add("questions", questions);
        Activity survey = openTask("Khảo sát ý kiến sản phẩm", "Thank you! One more page to go.");

        // The first WebView on the page shows the description. Robolectric's shadow records the
        // last loadDataWithBaseURL call, and that call's data must equal the text exactly.
        android.webkit.WebView page = Survey.first(Survey.page(survey), android.webkit.WebView.class);
        assertNotNull("the description is not shown", page);
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL document =
                org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL();
        assertNotNull("the description is not given as a document", document);
        assertEquals(description, document.data);
    }

    /** A yes/no question's description slideshow: a user taps it twice (no swipe); 5 s later it has moved on one page. */
    @Test
    public void tappedDescriptionPicturesSlideOnOnePageAtATime() throws Exception {
        // Two taps 300 ms apart are followed by 5.1 s of main-looper time, and exactly one page
        // selection is expected in that span.
        Activity survey = AppHost.start(openWithThreeSlides());
        int[] slides = {0};
        ViewPager pager = slideshowCounting(survey, slides);
        tapWithoutMoving(survey, pager);
        // idleFor advances Robolectric's main-looper clock and runs the tasks that fall due, so
        // the slideshow's timed callbacks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tapWithoutMoving(survey, pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals("pages slid in the 5 s after the taps", 1, slides[0]);
    }

    /** A yes/no question's description slideshow: once the user closes the question screen, it slides no more. */
    @Test
    public void slideshowStopsWhenTheQuestionScreenCloses() throws Exception {
        Intent opened = openWithThreeSlides();
        // The screen is built with an ActivityController rather than AppHost.start, so the test
        // can drive pause, stop and destroy itself.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
        Activity survey = screen.get();
        int[] slides = {0};
        slideshowCounting(survey, slides);
        // The user leaves the question screen, which goes away; twelve seconds later the slideshow has not moved.
        survey.finish();
        // After finish, the lifecycle is walked through to destroy. Twelve seconds of looper time
        // then gives any timer still running the chance to move the pager.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("pages slid after the question screen closed", 0, slides[0]);
    }

    /**
     * Gives Y300's first question three description pictures, logs in and taps the task; returns the question screen's
     * intent. The pictures are gone from the server: the slides stay empty, so a tap lands on the pager itself.
     */
    private Intent openWithThreeSlides() throws Exception {
        // Y300's first question gets three picture URLs before login, so the task that the app
        // loads carries them.
        JsonObject question = server.data().find("task_details", "surveyid", "Y300").getAsJsonArray("questions").get(0).getAsJsonObject();
        describeWithPictures(question, server.baseUrl() + "/files/gone/shelf1.png", server.baseUrl() + "/files/gone/shelf2.png",
                server.baseUrl() + "/files/gone/shelf3.png");
        Activity main = AppHost.logIn("binh.tran@example.com", "Binh#2024");
        AppHost.tapTask(main, "Y300");
        return AppHost.awaitStarted(main, 10000);
    }

    /** Waits for the screen's three-page slideshow and counts each page it selects from now on in slides[0]. */
    private static ViewPager slideshowCounting(Activity survey, int[] slides) {
        // A one-element array carries the pager found inside the polling lambda out to the caller.
        ViewPager[] pager = new ViewPager[1];
        AppHost.waitUntil(() -> {
            AppHost.layout(survey);
            // The pager is found by id across the whole window, with a layout on each poll. It
            // must be laid out with exactly three pages before the listener is added.
            pager[0] = AppHost.first(survey.getWindow().getDecorView(), ViewPager.class, p -> p.getId() == R.id.view_pager);
            return pager[0] != null && pager[0].getHeight() > 0 && pager[0].getAdapter().getCount() == 3;
        }, 10000);
        // Only selections made after this point are counted; the listener adds one for each
        // onPageSelected call.
        pager[0].addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                slides[0]++;
            }
        });
        return pager[0];
    }

    /** Gives the question a description with these pictures. */
    private static void describeWithPictures(JsonObject question, String... urls) {
        // The flag and the picture list are written into the given object in place, so the caller
        // must pass the question object held by the server's data, before login.
        question.addProperty("description_flg", "1");
        JsonArray pictures = new JsonArray();
        for (String url : urls) pictures.add(url);
        question.add("description_images", pictures);
        // Android gives each app a native library folder; the grid's picture library reads it.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // nativeLibraryDir is pointed at the app's cache directory so that the path names a folder
        // that really exists.
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
    }

    /** A finger put down on the middle of a view on the screen and lifted at the same spot. */
    private static void tapWithoutMoving(Activity activity, View view) {
        // The touch is dispatched through the activity at the centre of the view's on-screen
        // bounds, so it goes to whichever view is on top there, as a real finger's would.
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("the view is not on the screen", view.getGlobalVisibleRect(shown));
        long down = android.os.SystemClock.uptimeMillis();
        // Down and up share the same point and come 80 ms apart, well under the platform's
        // long-press timeout, so they read as a plain tap.
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down,
                android.view.MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 80,
                android.view.MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which the pixel comparison on the
     * click map needs.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void imageChoicesMatrixImageAndClickMap() throws Exception {
        Activity survey = openTask("Khảo sát hình ảnh", "Which pack do you like?");

        // S10 image choice, single then multi
        Survey.tapIn(Survey.page(survey), "Blue pack");
        Survey.next(survey);
        AppHost.awaitText(survey, "Which packs have you seen?");
        Survey.tapIn(Survey.page(survey), "Green pack");
        Survey.tapIn(Survey.page(survey), "Yellow pack");
        Survey.next(survey);

        // S11 matrix image choice: one page per shelf
        AppHost.awaitText(survey, "Pick a pack for each shelf");
        // Each shelf is a page of a FragmentStatePagerAdapter. The taps go into the view of the
        // fragment that getItem returns for each page.
        ViewPager pager = Survey.first(Survey.page(survey), ViewPager.class);
        androidx.fragment.app.FragmentStatePagerAdapter pages = (androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter();
        Survey.tapIn(pages.getItem(0).getView(), "Red pack");
        // The shelf strip lists shelves 1 and 2. Tapping 2 should switch the pager, which is
        // checked after frames and a layout have run.
        View shelves = Survey.page(survey).findViewById(R.id.rv_items);
        assertEquals(List.of("1", "2"), AppHost.texts(shelves));
        Survey.tapIn(shelves, "2");
        AppHost.frames(pager);
        AppHost.layout(survey);
        assertEquals(1, pager.getCurrentItem());
        Survey.tapIn(pages.getItem(1).getView(), "Blue pack");
        Survey.next(survey);

        // S3 click map: a tap on the picture and a comment
        AppHost.awaitText(survey, "Tap where you saw the poster");
        // The test waits until the click-map overlay has a width and the picture beneath it has a
        // drawable, so the tap coordinates fall on a drawn picture.
        View touch = survey.findViewById(R.id.touch_view_landscape);
        AppHost.waitUntil(() -> {
            AppHost.layout(survey);
            return touch.getWidth() > 0 && ((android.widget.ImageView) survey.findViewById(R.id.iv_landscape)).getDrawable() != null;
        }, 10000);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at a quarter of the width and half the height mark one point.
        touch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, touch.getWidth() / 4f, touch.getHeight() / 2f, 0));
        touch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, touch.getWidth() / 4f, touch.getHeight() / 2f, 0));
        // The dot shows on the picture: the colour at the tap differs from the picture's beside it.
        View map = (View) touch.getParent();
        // The overlay's parent is drawn into a bitmap. The pixel at the tap must differ from the
        // pixel at three quarters of the width on the same row, which shows that a dot was drawn.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(map.getWidth(), map.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        map.draw(new android.graphics.Canvas(drawn));
        int y = touch.getTop() + touch.getHeight() / 2;
        assertNotEquals(drawn.getPixel(touch.getLeft() + touch.getWidth() * 3 / 4, y), drawn.getPixel(touch.getLeft() + touch.getWidth() / 4, y));
        ((EditText) survey.findViewById(R.id.edt_free_text)).setText("Near the door");
        Survey.next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());

        assertEquals(List.of("I2"), values(recorded("Q1111"), "answerid"));
        assertEquals(List.of("J1", "J2"), values(recorded("Q1112"), "answerid"));
        JsonObject matrixImage = recorded("Q1113");
        assertEquals(List.of("KR1", "KR2"), values(matrixImage, "answerid"));
        assertEquals(List.of("KO1", "KO2"), values(matrixImage, "hanswerid"));
        JsonObject clickMap = recorded("Q1114");
        // The click-map answer's content is itself a JSON string. It holds the comment and
        // non-negative x and y coordinates.
        JsonObject point = com.google.gson.JsonParser.parseString(clickMap.get("content").getAsString()).getAsJsonObject();
        assertEquals("Near the door", point.get("comment").getAsString());
        assertTrue(point.get("x_coordinate").getAsInt() >= 0 && point.get("y_coordinate").getAsInt() >= 0);
    }

    /** A multi-choice image question whose options are of others type "1": each tapped pack shows its check and is sent. */
    @Test
    public void typeOneImageOptionsTappedShowTheirChecks() throws Exception {
        // Every option of T111's second question gets others set to "1" in the seed before login.
        JsonObject seen = server.data().find("task_details", "surveyid", "T111").getAsJsonArray("questions").get(1).getAsJsonObject();
        for (JsonElement option : seen.getAsJsonArray("answers")) option.getAsJsonObject().addProperty("others", "1");
        Activity survey = openTask("Khảo sát hình ảnh", "Which pack do you like?");
        Survey.tapIn(Survey.page(survey), "Blue pack");
        Survey.next(survey);
        AppHost.awaitText(survey, "Which packs have you seen?");
        Survey.tapIn(Survey.page(survey), "Green pack");
        Survey.tapIn(Survey.page(survey), "Yellow pack");
        View page = Survey.page(survey);
        for (String pack : List.of("Green pack", "Yellow pack")) {
            // Each label's parent row holds its iv_choice check image, which must be visible once
            // the option is tapped.
            View row = (View) AppHost.withText(page, pack).getParent();
            assertEquals(pack + " shows no check", View.VISIBLE, row.findViewById(R.id.iv_choice).getVisibility());
        }
        Survey.next(survey);
        AppHost.awaitText(survey, "Pick a pack for each shelf");
        assertEquals(List.of("J1", "J2"), values(recorded("Q1112"), "answerid"));
    }

    /** S4: an address picked by province, then district and ward from the stand-in's lists; the stand-in keeps it. */
    @Test
    public void addressAnswered() throws Exception {
        Activity survey = openTask("Nơi bạn sống", "Where do you live?");
        View page = Survey.page(survey);
        Spinner district = page.findViewById(R.id.spinner_district);
        Spinner ward = page.findViewById(R.id.spinner_ward);
        // A pause comes before each pick, so each selection follows the list being shown.
        AppHost.userPause();
        ((Spinner) page.findViewById(R.id.spinner_area)).setSelection(0); // Ho Chi Minh City
        // Picking the first area makes the app ask for its districts. shownAWhile waits until two
        // districts have stayed listed for half a second, so a late second reply cannot replace
        // the pick.
        shownAWhile(district, 2);
        assertEquals("79", server.lastRequest("/retail/GetDistricts").param("id"));
        Survey.page(survey);
        AppHost.userPause();
        district.setSelection(1); // Thu Duc
        // Picking the second district asks for its wards, with the same wait for a single ward.
        shownAWhile(ward, 1);
        assertEquals("D769", server.lastRequest("/retail/GetWards").param("id"));
        Survey.page(survey);
        AppHost.userPause();
        ward.setSelection(0); // Linh Trung
        assertEquals(List.of("Ho Chi Minh City", "Thu Duc", "Linh Trung"), List.of(
                ((TextView) page.findViewById(R.id.tv_area)).getText().toString(),
                ((TextView) page.findViewById(R.id.tv_district)).getText().toString(),
                ((TextView) page.findViewById(R.id.tv_ward)).getText().toString()));
        Survey.next(survey);
        AppHost.awaitStarted(survey, 10000);

        // The server's stored answers are read rather than the request. The last stored answer for
        // Q1141 wins, and its area, district and ward ids sit in answerid, content and content2.
        JsonObject kept = null;
        for (JsonElement e : server.data().list("answers")) {
            if ("Q1141".equals(e.getAsJsonObject().get("questionid").getAsString())) kept = e.getAsJsonObject();
        }
        JsonObject answer = kept.getAsJsonObject("answer").getAsJsonObject("questions").getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("AR79", answer.get("answerid").getAsString());
        assertEquals("D769", answer.get("content").getAsString());
        assertEquals("W26800", answer.get("content2").getAsString());
    }

    @Test
    public void allQuestionsOnOnePage() throws Exception {
        // This task shows all of its questions on one page. A single post carries a question_list
        // holding each question's answer in page order.
        Activity survey = openTask("Kiểm tra nhanh cửa hàng", "Q2. Is the shelf full?");
        View page = Survey.page(survey);
        EditText name = Survey.first(page, EditText.class);
        name.setText("Ms. Lan");
        Survey.tap(survey, "Yes");
        Survey.next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());
        RecordedRequest post = server.lastRequest("/retail/PostAnswer");
        JsonArray list = SurveyFlowTest.posted(post).getAsJsonObject("questions").getAsJsonArray("question_list");
        assertEquals(1, server.requests("/retail/PostAnswer").size());
        assertEquals("Q1131", list.get(0).getAsJsonObject().get("questionid").getAsString());
        assertEquals("Ms. Lan", list.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("Q1132", list.get(1).getAsJsonObject().get("questionid").getAsString());
        assertEquals("F1", list.get(1).getAsJsonObject().getAsJsonArray("answers").get(0).getAsJsonObject().get("answerid").getAsString());
    }

    /** The one-page list shows its rows anew (each bound again); the page then sends one answer per question. */
    @Test
    public void pageRowsShownAnewSendOneAnswerEach() throws Exception {
        Activity survey = openTask("Kiểm tra nhanh cửa hàng", "Q2. Is the shelf full?");
        RecyclerView rows = Survey.page(survey).findViewById(R.id.rc_multiple_question);
        // Every row is marked as changed so that each one is bound again. The wait then lets the
        // item animations finish before the boxes are filled in.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) rows.getAdapter().notifyItemChanged(i);
        AppHost.waitAsTimePasses(() -> {
            AppHost.layout(survey);
            return !rows.isAnimating();
        }, 5000);
        Survey.first(Survey.page(survey), EditText.class).setText("Ms. Lan");
        Survey.tap(survey, "Yes");
        Survey.next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());
        // A single post listing exactly Q1131 and then Q1132 shows that binding the rows again
        // added no duplicate answers.
        assertEquals(1, server.requests("/retail/PostAnswer").size());
        JsonArray list = SurveyFlowTest.posted(server.lastRequest("/retail/PostAnswer")).getAsJsonObject("questions").getAsJsonArray("question_list");
        List<String> ids = new ArrayList<>();
        for (JsonElement q : list) ids.add(q.getAsJsonObject().get("questionid").getAsString());
        assertEquals(List.of("Q1131", "Q1132"), ids);
        assertEquals("Ms. Lan", list.get(0).getAsJsonObject().get("content").getAsString());
    }

    /**
     * A single choice offered with a search box: the option tapped in the searched list replaces the earlier pick,
     * so an earlier "Other" (which needs a comment) no longer holds the answer back.
     */
    @Test
    public void optionTappedInSearchedListReplacesThePick() throws Exception {
        // Before login, T100's second question becomes a search-box single choice. It also gains
        // an Other option, A4, with others "2" and mandatory "1".
        JsonObject often = server.data().find("task_details", "surveyid", "T100").getAsJsonArray("questions").get(1).getAsJsonObject();
        often.addProperty("inputtype", "1");
        often.addProperty("otheranswerid", "A4");
        often.getAsJsonArray("answers").add(JsonParser.parseString("{\"answerid\": \"A4\", \"content\": \"Other\","
                + " \"englishcontent\": \"Other\", \"position\": \"4\", \"others\": \"2\", \"mandatory\": \"1\"}"));
        Activity survey = openTask("Khảo sát thói quen mua sắm", "Where do you usually shop?");
        ((EditText) survey.findViewById(R.id.edt_free_text)).setText("The market");
        Survey.next(survey);
        AppHost.awaitText(survey, "How often do you shop?");
        // Other is tapped first. The list is then filtered by "week" and the matching option is
        // tapped, which must replace Other so that next is accepted.
        Survey.tap(survey, "Other");
        ((EditText) Survey.page(survey).findViewById(R.id.et_search)).setText("week");
        Survey.tap(survey, "Every week");
        Survey.next(survey);
        AppHost.awaitText(survey, "What do you buy there?");
        // Answer 0 of the last post must be A2, the option tapped in the filtered list, not A4.
        assertEquals("A2", SurveyFlowTest.answer(server.lastRequest("/retail/PostAnswer"), 0).get("answerid").getAsString());
    }

    @Test
    public void scannedCodeAndRecording() throws Exception {
        // Recording, storage and camera permissions are granted before the task opens, so the
        // scanner and the recorder start without a permission prompt.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Activity survey = openTask("Quét mã và ghi âm", "Scan the product's barcode");

        // S20 barcode: the scanner opens; its result (the code read) comes back to the question
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = org.robolectric.Shadows.shadowOf(survey).getNextStartedActivityForResult();
        assertNotNull(scan);
        Intent read = new Intent();
        read.putExtra("SCAN_RESULT", "8934563138165");
        read.putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        org.robolectric.Shadows.shadowOf(survey).receiveResult(scan.intent, Activity.RESULT_OK, read);
        AppHost.awaitText(survey, "8934563138165");
        Survey.next(survey);

        // S18 audio: record, stop, go on
        AppHost.awaitText(survey, "Tell us about the store");
        android.widget.CompoundButton record = survey.findViewById(R.id.tg_audio_record_play);
        AppHost.userPause();
        // Checking the toggle and then unchecking it, with pauses in between, makes one recording
        // before next is pressed.
        record.setChecked(true);
        AppHost.userPause();
        record.setChecked(false);
        AppHost.userPause();
        Survey.next(survey);
        Intent end;
        // Started intents are read until one is not the scanner's capture screen, because scanner
        // screens can be started again before the end screen.
        do {
            end = AppHost.awaitStarted(survey, 10000); // passes over the scanner's screen
        } while (end.getComponent().getClassName().endsWith("ToolbarCaptureActivity"));
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());

        assertEquals("8934563138165", recorded("Q1121").get("content").getAsString());
        JsonObject audio = recorded("Q1122");
        // The audio file name starts with the task id and the question id, and the answer's
        // content ends with that same name.
        assertTrue(audio.get("audio_url").getAsString().startsWith("T112_Q1122_"));
        assertTrue(audio.get("content").getAsString().endsWith(audio.get("audio_url").getAsString()));
    }
}
