/*
 * Robolectric tests of the retail survey run against the recording test server. Each test logs in,
 * opens the shopping survey from the main task list and answers through its screens. It then
 * checks both what the app shows and the PostAnswer requests the server recorded. posted and
 * answer decode the JSON the app sends in the "params" parameter, so assertions can read question
 * ids, typed texts and picked answers. The tests cover a full run to the end screen, an answer
 * that jumps straight to the end followed by the repeat offer, and a required answer left empty.
 */
package com.torraro.retail.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.stub.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyFlowTest extends ServerTestBase {

    /**
     * The app sends each answer as a JSON string in the "params" parameter, so it is parsed into
     * an object before fields are read.
     */
    static JsonObject posted(RecordedRequest request) {
        return JsonParser.parseString(request.param("params")).getAsJsonObject();
    }

    /**
     * The i-th picked option of the posted question; for example, answer(posts.get(1), 0) is the
     * first choice sent for the second question, "A2" in the full run.
     */
    static JsonObject answer(RecordedRequest request, int i) {
        return posted(request).getAsJsonObject("questions").getAsJsonArray("answers").get(i).getAsJsonObject();
    }

    @Test
    public void taskFromTheListAnsweredToTheEnd() throws Exception {
        Activity main = AppHost.logIn("binh.tran@example.com", "Binh#2024");
        Survey.openTask(main, "Khảo sát thói quen mua sắm");
        Intent opened = AppHost.awaitStarted(main, 10000);
        // The survey that opens is the one the tapped row points at, seen in the survey id of the
        // last TaskDetail request.
        assertEquals("T100", server.lastRequest("/retail/TaskDetail").param("surveyid"));
        Activity survey = AppHost.start(opened);

        AppHost.awaitText(survey, "Where do you usually shop?");
        ((EditText) survey.findViewById(R.id.edt_free_text)).setText("The market");
        // Free-text answers are typed into edt_free_text before Next is tapped.
        Survey.next(survey);
        AppHost.awaitText(survey, "How often do you shop?");
        Survey.tap(survey, "Every week");
        Survey.next(survey);
        AppHost.awaitText(survey, "What do you buy there?");
        Survey.tap(survey, "Food");
        // Two options are tapped, so the third post later carries an answers array of size 2.
        Survey.tap(survey, "Drinks");
        Survey.next(survey);
        AppHost.awaitText(survey, "How much do you spend a week?");
        ((EditText) survey.findViewById(R.id.edt_free_text)).setText("500000");
        Survey.next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());
        Activity endScreen = AppHost.start(end);

        List<RecordedRequest> posts = server.requests("/retail/PostAnswer");
        // Four screens were answered, giving one post per question, in the order the questions
        // were shown.
        assertEquals(4, posts.size());
        // The free-text question sends its id and the typed text under "questions", read here from
        // the first post.
        assertEquals("Q1001", posted(posts.get(0)).getAsJsonObject("questions").get("questionid").getAsString());
        assertEquals("The market", posted(posts.get(0)).getAsJsonObject("questions").get("content").getAsString());
        assertEquals("A2", answer(posts.get(1), 0).get("answerid").getAsString());
        assertEquals(2, posted(posts.get(2)).getAsJsonObject("questions").getAsJsonArray("answers").size());
        assertEquals("500000", posted(posts.get(3)).getAsJsonObject("questions").get("content").getAsString());
        assertTrue(endScreen != null);
    }

    /** Opens the shopping survey from the task list and returns its screen. */
    private Activity openShoppingSurvey() throws Exception {
        Activity main = AppHost.logIn("binh.tran@example.com", "Binh#2024");
        Survey.openTask(main, "Khảo sát thói quen mua sắm");
        Activity survey = AppHost.start(AppHost.awaitStarted(main, 10000));
        AppHost.awaitText(survey, "Where do you usually shop?");
        return survey;
    }

    @Test
    public void anAnswerThatJumpsToTheEndFinishesTheSurvey() throws Exception {
        Activity survey = openShoppingSurvey();
        ((EditText) survey.findViewById(R.id.edt_free_text)).setText("Online");
        Survey.next(survey);
        // Picking "Never" leads straight to EndActivity, so only two questions are posted instead
        // of four.
        Survey.tap(survey, "Never");
        Survey.next(survey);
        Intent end = AppHost.awaitStarted(survey, 10000);
        assertEquals("com.torraro.retail.activities.EndActivity", end.getComponent().getClassName());
        assertEquals(2, server.requests("/retail/PostAnswer").size());
        assertEquals("A3", answer(server.lastRequest("/retail/PostAnswer"), 0).get("answerid").getAsString());

        // C21: the end screen shows its message and offers the survey again, which opens it anew.
        Activity endScreen = AppHost.start(end);
        AppHost.awaitText(endScreen, "Thank you for your answers.");
        AppHost.awaitText(endScreen, endScreen.getString(R.string.end_repeat_survey));
        // Repeat opens the survey activity anew (the same class as before), and that fetches the
        // task detail a second time, giving 2 TaskDetail requests.
        AppHost.tap(endScreen.findViewById(R.id.rl_repeat_survey));
        Intent again = AppHost.awaitStarted(endScreen, 10000);
        assertEquals(survey.getClass().getName(), again.getComponent().getClassName());
        assertEquals(2, server.requests("/retail/TaskDetail").size());
    }

    @Test
    public void emptyRequiredAnswerIsNotPosted() throws Exception {
        Activity survey = openShoppingSurvey();
        // Next is tapped with the required free-text field still empty.
        Survey.next(survey);
        AppHost.userPause();
        // Any alert dialog, toast or dialog counts as the warning, so the check does not depend on
        // how the app shows it.
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                || org.robolectric.shadows.ShadowToast.getLatestToast() != null
                || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // Nothing reaches PostAnswer, and the first question is still the one on screen.
        assertEquals(0, server.requests("/retail/PostAnswer").size());
        AppHost.awaitText(survey, "Where do you usually shop?");

        // The close control asks in words whether to close the survey; Cancel keeps it open.
        AppHost.tap(survey.findViewById(R.id.iv_close));
        // The close prompt is the latest dialog, an appcompat AlertDialog; its question is read
        // from its alertTitle view.
        androidx.appcompat.app.AlertDialog sheet = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Do you want to close this survey?",
                ((TextView) sheet.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Row index 1 of the prompt's list is the Cancel choice; afterwards the dialog must be
        // hidden and the survey activity not finishing.
        AppHost.tapRow(sheet.getListView(), 1);
        assertTrue(!sheet.isShowing() && !survey.isFinishing());
    }
}
