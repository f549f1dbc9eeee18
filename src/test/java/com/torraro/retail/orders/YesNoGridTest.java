/*
 * Checks a yes/no number grid question against its confirm condition. A number below the condition
 * must raise a toast and post nothing. Numbers that meet it must lead to a confirm screen that
 * lists both products, and only the complete tap there posts each number under its answer id. Two
 * view-tree helpers find the number fields, because every row uses the same view id.
 */
package com.torraro.retail.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.owner.torraro.R;
import com.torraro.retail.activities.SurveyQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S16: a yes/no number grid checked against its confirm condition (each product at least 5 facings). */
@RunWith(RobolectricTestRunner.class)
public class YesNoGridTest extends ServerTestBase {

    @Test
    public void failedConditionShowsTheMessage() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("Y300");
        // A one-element array lets the polling lambda hand back the field it found, since a
        // captured local must be effectively final.
        EditText[] number = new EditText[1];
        Host.await(survey, () -> (number[0] = firstShown(survey.getWindow().getDecorView(), R.id.et_number)) != null);
        number[0].setText("3");
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        // Gives the toast time to appear before its text is read.
        AppHost.userPause();

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(String.valueOf(toast), toast != null && toast.contains("Each product needs at least 5 facings."));
        // A failed condition must stop the answer from being posted, so no PostAnswer request may
        // be recorded.
        assertNull(server.lastRequest("/retail/PostAnswer"));
    }

    /** Every item meets the condition: the confirm screen lists them and completing posts each number. */
    @Test
    public void metConditionIsConfirmedAndPosted() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("Y300");
        java.util.List<EditText> numbers = new java.util.ArrayList<>();
        Host.await(survey, () -> {
            // The list is cleared on every poll so that fields from an earlier pass are not
            // counted twice; two fields means both rows are shown.
            numbers.clear();
            allShown(survey.getWindow().getDecorView(), R.id.et_number, numbers);
            return numbers.size() == 2;
        });
        assertEquals("Facings", String.valueOf(numbers.get(0).getHint()));
        numbers.get(0).setText("6");
        numbers.get(1).setText("7");
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        // Going next with passing values must reach the confirm screen, whose complete button
        // becomes shown.
        Host.await(survey, () -> survey.findViewById(R.id.tv_complete) != null && survey.findViewById(R.id.tv_complete).isShown());
        AppHost.awaitText(survey, "Omachi beef noodles");
        AppHost.awaitText(survey, "Chinsu fish sauce");
        // Reaching the confirm screen sends nothing by itself; the post waits for the complete
        // tap.
        assertNull(server.lastRequest("/retail/PostAnswer"));
        AppHost.tap(survey.findViewById(R.id.tv_complete));
        Host.awaitRequest(server, "/retail/PostAnswer", survey);

        com.google.gson.JsonArray answers = com.google.gson.JsonParser.parseString(server.lastRequest("/retail/PostAnswer").param("params"))
                .getAsJsonObject().getAsJsonObject("questions").getAsJsonArray("answers");
        java.util.Map<String, String> posted = new java.util.HashMap<>();
        // The answers are mapped from answerid to content, so the checks do not depend on their
        // order in the array.
        for (com.google.gson.JsonElement a : answers) {
            posted.put(a.getAsJsonObject().get("answerid").getAsString(), a.getAsJsonObject().get("content").getAsString());
        }
        assertEquals("6", posted.get("801"));
        assertEquals("7", posted.get("802"));
    }

    /**
     * Walks the whole tree depth first and collects, in view order, each shown EditText that
     * carries the id; fields that are not shown are skipped.
     */
    static void allShown(View view, int id, java.util.List<EditText> out) {
        if (view.getId() == id && view.isShown() && view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) allShown(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /**
     * Returns the first EditText that AppHost.first finds with the id; the filter passed here
     * tests only the id.
     */
    static EditText firstShown(View view, int id) {
        return AppHost.first(view, EditText.class, field -> field.getId() == id);
    }
}
