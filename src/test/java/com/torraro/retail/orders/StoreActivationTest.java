/*
 * Answers a store activation question with a brand and then one of its products, and checks the
 * ids in the posted answer. Once the brand spinner has filled, the test reads one drop-down row
 * and selects a brand. It then pauses, picks an entry in the product spinner and presses next.
 */
package com.torraro.retail.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.owner.torraro.R;
import com.torraro.retail.activities.SurveyQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S12: store activation: a brand, then one of its products, is posted as the answer. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivationTest extends ServerTestBase {

    @Test
    public void brandAndProductArePosted() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("A600");
        // More than two entries means the placeholder and at least two brands are loaded, so
        // selection 2 below exists.
        Host.await(survey, () -> survey.findViewById(R.id.sp1) != null && ((Spinner) survey.findViewById(R.id.sp1)).getCount() > 2);
        AppHost.tap(survey.findViewById(R.id.et1)); // opens the brand drop-down
        Spinner brands = survey.findViewById(R.id.sp1);
        java.util.List<String> row = AppHost.texts(brands.getAdapter().getDropDownView(1, null, brands));
        // Before anything is chosen, row 1 of the drop-down must name Omachi and must not contain
        // the text Checked.
        assertTrue(row.toString(), row.contains("Omachi") && !row.contains("Checked"));
        brands.setSelection(2); // placeholder, Omachi, Kokomi
        // The pause sits between the two selections, so the product spinner is set only after the
        // brand choice has been handled.
        AppHost.userPause();
        ((Spinner) survey.findViewById(R.id.sp2)).setSelection(1);
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        Host.awaitRequest(server, "/retail/PostAnswer", survey);

        // The params form field holds the whole answer as a JSON string, which is parsed here to
        // reach the first entry of questions.answers.
        JsonObject posted = JsonParser.parseString(server.lastRequest("/retail/PostAnswer").param("params")).getAsJsonObject();
        JsonObject answer = posted.getAsJsonObject("questions").getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("22", answer.get("answerid").getAsString());
        assertEquals("502", answer.get("hanswerid").getAsString());
    }
}
