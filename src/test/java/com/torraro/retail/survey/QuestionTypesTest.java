package com.torraro.retail.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobeta.android.dslv.DragSortListView;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.fragment.question.custom.CustomCheckBox;
import com.torraro.retail.fragment.question.custom.SoftRadioButton;
import com.torraro.stub.BackendServer;
import com.torraro.stub.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The survey engine's question types, each answered in a task opened from the task list. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypesTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startServer();
        Survey.resetClickWindow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity openTask(String title, String firstQuestion) throws Exception {
        Activity main = AppHost.logIn("binh.tran@example.com", "Binh#2024");
        Survey.openTask(main, title);
        Activity survey = AppHost.start(AppHost.awaitStarted(main, 10000));
        Survey.awaitText(survey, firstQuestion);
        return survey;
    }

    /** The answer the server recorded for the question, as the app posted it. */
    private JsonObject recorded(String questionId) {
        for (RecordedRequest post : server.requests("/retail/PostAnswer")) {
            JsonObject questions = SurveyFlowTest.posted(post).getAsJsonObject("questions");
            if (questionId.equals(questions.get("questionid").getAsString())) {
                System.out.println("RECORDED " + questionId + ": " + questions);
                return questions;
            }
        }
        throw new AssertionError("no answer posted for " + questionId);
    }

    private static List<String> values(JsonObject question, String field) {
        List<String> out = new ArrayList<>();
        for (JsonElement a : question.getAsJsonArray("answers")) {
            JsonElement v = a.getAsJsonObject().get(field);
            out.add(v == null || v.isJsonNull() ? null : v.getAsString());
        }
        return out;
    }

    private static EditText boxInRow(View page, String label) {
        View row = Survey.withText(page, label);
        assertNotNull(label, row);
        return Survey.first((View) row.getParent(), EditText.class);
    }

    private static void tapCell(View page, Class<? extends View> cls, String rowId, String optionId) {
        View cell = Survey.withTags(page, cls, R.string.key_tag_matrix_question_row_id, rowId,
                R.string.key_tag_matrix_question_option_id, optionId);
        assertNotNull(rowId + "/" + optionId, cell);
        AppHost.userPause();
        cell.performClick();
    }

    @Test
    public void numbersMatrixRankingScaleAndDescription() throws Exception {
        Activity survey = openTask("Khảo sát ý kiến sản phẩm", "How many packs of each did you buy?");

        // S2 number input: one number per item
        View page = Survey.page(survey);
        boxInRow(page, "Noodles").setText("3");
        boxInRow(page, "Coffee").setText("5");
        Survey.next(survey);

        // S6 matrix, single choice per row
        Survey.awaitText(survey, "Rate each product");
        page = Survey.page(survey);
        tapCell(page, SoftRadioButton.class, "MR1", "MO1");
        tapCell(page, SoftRadioButton.class, "MR2", "MO2");
        Survey.next(survey);

        // S7 matrix, several choices per row
        Survey.awaitText(survey, "Where did you see each product?");
        page = Survey.page(survey);
        tapCell(page, CustomCheckBox.class, "XR1", "XO1");
        tapCell(page, CustomCheckBox.class, "XR1", "XO2");
        tapCell(page, CustomCheckBox.class, "XR2", "XO2");
        Survey.next(survey);

        // S8 ranking: Brand C dragged to the top
        Survey.awaitText(survey, "Rank these brands");
        DragSortListView ranks = Survey.first(Survey.page(survey), DragSortListView.class);
        AppHost.userPause();
        ranks.moveItem(2, 0);
        Survey.next(survey);

        // S9 scale: four stars
        Survey.awaitText(survey, "How happy are you with the store?");
        Survey.first(Survey.page(survey), RatingBar.class).setRating(4f);
        Survey.next(survey);

        // S19 description: read, then go on
        Survey.awaitText(survey, "Thank you! One more page to go.");
        Survey.next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());

        JsonObject numbers = recorded("Q1101");
        JsonObject matrix = recorded("Q1102");
        JsonObject matrixMulti = recorded("Q1103");
        JsonObject ranking = recorded("Q1104");
        JsonObject scale = recorded("Q1105");
        JsonObject description = recorded("Q1106");
        assertEquals(List.of("N1", "N2"), values(numbers, "answerid"));
        assertEquals(List.of("3", "5"), values(numbers, "content"));
        assertEquals(2, matrix.getAsJsonArray("answers").size());
        assertEquals(3, matrixMulti.getAsJsonArray("answers").size());
        assertEquals("R3", values(ranking, "answerid").get(0));
        assertEquals(List.of("S4"), values(scale, "answerid"));
        assertNotNull(description);
    }

    @Test
    public void imageChoicesMatrixImageAndClickMap() throws Exception {
        Activity survey = openTask("Khảo sát hình ảnh", "Which pack do you like?");

        // S10 image choice, single then multi
        Survey.tapIn(Survey.page(survey), "Blue pack");
        Survey.next(survey);
        Survey.awaitText(survey, "Which packs have you seen?");
        Survey.tapIn(Survey.page(survey), "Green pack");
        Survey.tapIn(Survey.page(survey), "Yellow pack");
        Survey.next(survey);

        // S11 matrix image choice: one page per shelf
        Survey.awaitText(survey, "Pick a pack for each shelf");
        ViewPager pager = Survey.first(Survey.page(survey), ViewPager.class);
        androidx.fragment.app.FragmentStatePagerAdapter pages = (androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter();
        Survey.tapIn(pages.getItem(0).getView(), "Red pack");
        pager.setCurrentItem(1);
        Survey.layout(survey);
        Survey.tapIn(pages.getItem(1).getView(), "Blue pack");
        Survey.next(survey);

        // S3 click map: a tap on the picture and a comment
        Survey.awaitText(survey, "Tap where you saw the poster");
        View touch = survey.findViewById(R.id.touch_view_landscape);
        AppHost.waitUntil(() -> {
            Survey.layout(survey);
            return touch.getWidth() > 0 && ((android.widget.ImageView) survey.findViewById(R.id.iv_landscape)).getDrawable() != null;
        }, 10000);
        long t = android.os.SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, touch.getWidth() / 4f, touch.getHeight() / 2f, 0));
        touch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, touch.getWidth() / 4f, touch.getHeight() / 2f, 0));
        ((EditText) survey.findViewById(R.id.edt_free_text)).setText("Near the door");
        Survey.next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());

        assertEquals(List.of("I2"), values(recorded("Q1111"), "answerid"));
        assertEquals(List.of("J1", "J2"), values(recorded("Q1112"), "answerid"));
        JsonObject matrixImage = recorded("Q1113");
        assertEquals(2, matrixImage.getAsJsonArray("answers").size());
        JsonObject clickMap = recorded("Q1114");
        assertTrue(clickMap.get("content").getAsString().contains("Near the door"));
    }

    @Test
    public void allQuestionsOnOnePage() throws Exception {
        Activity survey = openTask("Kiểm tra nhanh cửa hàng", "Q2. Is the shelf full?");
        View page = Survey.page(survey);
        EditText name = Survey.first(page, EditText.class);
        name.setText("Ms. Lan");
        Survey.tapIn(Survey.page(survey), "Yes");
        Survey.next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());
        RecordedRequest post = server.lastRequest("/retail/PostAnswer");
        JsonArray list = SurveyFlowTest.posted(post).getAsJsonObject("questions").getAsJsonArray("questionList");
        System.out.println("ONE PAGE: " + list);
        assertEquals(2, list.size());
    }
}
