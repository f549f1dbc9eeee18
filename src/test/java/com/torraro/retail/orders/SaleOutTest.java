/*
 * Tests a stock-count question against the stub server. Brand and product are chosen in two
 * spinners, a quantity is typed, and the add control turns them into a row in a list. Next posts
 * the rows as answers in the PostAnswer params, which the tests parse, and counting creates no
 * order on the server. The tests cover a single count, refusals and summing for a repeated
 * product, and a quick double tap on a row's delete. assertOnlyAnswer checks the posted answers in
 * the last two.
 */
package com.torraro.retail.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.owner.torraro.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterSaleOut;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S13: a stock count: brand, product and quantity are added as a row and posted; no order is made of it. */
@RunWith(RobolectricTestRunner.class)
public class SaleOutTest extends ServerTestBase {

    @Test
    public void countedProductIsPosted() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("S500");
        // The wait ends only once the brand spinner holds more than one entry, so that a selection
        // past the first can be made.
        Host.await(survey, () -> survey.findViewById(R.id.sp1) != null && ((Spinner) survey.findViewById(R.id.sp1)).getCount() > 1);
        Spinner brands = survey.findViewById(R.id.sp1);
        brands.setSelection(2); // brands in product order: Omachi, Kokomi, Chinsu
        // Each pause gives the app time to act on a selection before the next spinner is used, as
        // at a user's pace.
        AppHost.userPause();
        Spinner products = survey.findViewById(R.id.sp2);
        products.setSelection(1);
        AppHost.userPause();
        ((EditText) survey.findViewById(R.id.et_unit)).setText("12");
        // The row is added before Next, because Next posts the rows the list holds.
        AppHost.tap(survey.findViewById(R.id.rlTempSave));
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        Host.awaitRequest(server, "/retail/PostAnswer", survey);

        JsonObject posted = JsonParser.parseString(server.lastRequest("/retail/PostAnswer").param("params")).getAsJsonObject();
        JsonObject line = posted.getAsJsonObject("questions").getAsJsonArray("answers").get(0).getAsJsonObject();
        // Brand 2 with product 1 is answer 502 in this survey's data; the other tests rely on the
        // same mapping.
        assertEquals("502", line.get("hanswerid").getAsString());
        assertEquals("12", line.get("number").getAsString());
        // A stock count must leave the server's orders list empty.
        assertEquals(0, server.data().list("orders").size());
    }

    /** Counting the same product twice adds up into one row; adding before a brand or a quantity is chosen is refused. */
    @Test
    public void sameProductTwiceIsOneRowWithTheSum() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("S500");
        Host.await(survey, () -> survey.findViewById(R.id.sp1) != null && ((Spinner) survey.findViewById(R.id.sp1)).getCount() > 1);
        ((EditText) survey.findViewById(R.id.et_unit)).setText("4");
        AppHost.tap(survey.findViewById(R.id.rlTempSave));
        // A quantity typed with no brand chosen is refused with the select-brand toast.
        assertEquals(survey.getString(R.string.key_select_brand), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((Spinner) survey.findViewById(R.id.sp1)).setSelection(2);
        AppHost.userPause();
        ((Spinner) survey.findViewById(R.id.sp2)).setSelection(1);
        AppHost.userPause();
        ((EditText) survey.findViewById(R.id.et_unit)).setText("");
        AppHost.tap(survey.findViewById(R.id.rlTempSave));
        assertEquals("Please enter a quantity.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) survey.findViewById(R.id.et_unit)).setText("12");
        AppHost.tap(survey.findViewById(R.id.rlTempSave));
        ((EditText) survey.findViewById(R.id.et_unit)).setText("3");
        // Counts of 12 and then 3 for the same product merge into one row, so a single answer of
        // 15 must be posted.
        AppHost.tap(survey.findViewById(R.id.rlTempSave));
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        Host.awaitRequest(server, "/retail/PostAnswer", survey);

        assertOnlyAnswer("502", "15");
    }

    /** A user counts two products, taps the first row's delete twice quickly: only that row goes; the other is shown and posted. */
    @Test
    public void doubleTapOnDeleteRemovesOnlyItsRow() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("S500");
        Host.await(survey, () -> survey.findViewById(R.id.sp1) != null && ((Spinner) survey.findViewById(R.id.sp1)).getCount() > 1);
        // Each pair is a brand index and a quantity; product 1 of each brand is chosen.
        String[][] counts = {{"1", "5"}, {"2", "7"}}; // Omachi 5, then Kokomi 7
        for (String[] count : counts) {
            ((Spinner) survey.findViewById(R.id.sp1)).setSelection(Integer.parseInt(count[0]));
            AppHost.userPause();
            ((Spinner) survey.findViewById(R.id.sp2)).setSelection(1);
            AppHost.userPause();
            ((EditText) survey.findViewById(R.id.et_unit)).setText(count[1]);
            AppHost.tap(survey.findViewById(R.id.rlTempSave));
        }
        // The row list is found by its adapter class rather than by a view id.
        RecyclerView rows = AppHost.list(survey.getWindow().getDecorView(), RVAdapterSaleOut.class);
        assertEquals(2, rows.getAdapter().getItemCount());
        AppHost.userPause();
        // Laying out binds row 0, so its view holder below is not null.
        AppHost.layout(survey);
        View delete = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlDelete);
        assertTrue(delete.isShown());
        delete.performClick(); // a quick double tap: the row is still on screen for the second
        delete.performClick();
        AppHost.userPause();
        AppHost.layout(survey);

        // Only the first row is gone; the second tap did not remove the row that slid into its
        // place.
        assertEquals(1, rows.getAdapter().getItemCount());
        AppHost.awaitText(survey, "Kokomi shrimp noodles \n(KO-02)");
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        Host.awaitRequest(server, "/retail/PostAnswer", survey);
        // The row left is brand 2's product, answer 502, still counted 7.
        assertOnlyAnswer("502", "7");
    }

    /** The last PostAnswer carried one answer: this product, counted this many. */
    private void assertOnlyAnswer(String product, String number) {
        // Reads questions.answers from the JSON string held in the params field of the last
        // PostAnswer.
        com.google.gson.JsonArray answers = JsonParser.parseString(server.lastRequest("/retail/PostAnswer").param("params"))
                .getAsJsonObject().getAsJsonObject("questions").getAsJsonArray("answers");
        // Exactly one answer is allowed, so an extra or duplicate row fails here.
        assertEquals(1, answers.size());
        assertEquals(product, answers.get(0).getAsJsonObject().get("hanswerid").getAsString());
        assertEquals(number, answers.get(0).getAsJsonObject().get("number").getAsString());
    }
}
