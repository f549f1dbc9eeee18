/*
 * Drives a multi-price order survey end to end against the stub server. Host opens the survey
 * through login and the task list, the test orders one pack each of the first two products,
 * confirms, and then checks both the order the server stored and the end screen that follows. That
 * end screen's next-survey link must send a task-details request for another survey and start a
 * new question screen. A second test reuses Host's shared cleared-quantity scenario with this
 * question's own view ids.
 */
package com.torraro.retail.orders;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.activities.SurveyQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S15: a PO with several prices (delivery type 1, category 73): two products by pack, confirmed and recorded; C21 its end screen. */
@RunWith(RobolectricTestRunner.class)
public class MultiPriceOrderTest extends ServerTestBase {

    @Test
    public void packOrderIsConfirmedAndRecorded() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("M800");
        // Two bound rows are needed, because the test taps the increase control on both row 0 and
        // row 1.
        Host.await(survey, () -> {
            RecyclerView list = survey.findViewById(R.id.rv_product);
            return list != null && list.getChildCount() >= 2;
        });
        assertEquals(R.drawable.ic_stepper_minus, Host.art(Host.row(survey, R.id.rv_product, 0).findViewById(R.id.imv_inventory_decrease)));
        assertEquals(R.drawable.ic_stepper_plus, Host.art(Host.row(survey, R.id.rv_product, 0).findViewById(R.id.imv_inventory_increase)));
        AppHost.tap(Host.row(survey, R.id.rv_product, 0).findViewById(R.id.imv_inventory_increase));
        AppHost.tap(Host.row(survey, R.id.rv_product, 1).findViewById(R.id.imv_inventory_increase));
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        Host.await(survey, () -> survey.findViewById(R.id.tv_complete) != null
                && survey.findViewById(R.id.tv_complete).isShown());
        AppHost.tap(survey.findViewById(R.id.tv_complete));
        Host.awaitRequest(server, "/retail/PostAnswer", survey);

        // One confirm must give exactly one stored order, holding one line per product that was
        // tapped.
        assertEquals(1, server.data().list("orders").size());
        JsonObject order = server.data().list("orders").get(0).getAsJsonObject();
        assertEquals(2, order.getAsJsonArray("lines").size());
        double total = 0;
        for (int i = 0; i < 2; i++) {
            JsonObject line = order.getAsJsonArray("lines").get(i).getAsJsonObject();
            // number_box is the pack count; a single tap on increase adds one pack, so each line
            // must hold 1.
            assertEquals(1, line.get("number_box").getAsDouble(), 0.001);
            total += line.get("amount").getAsDouble();
        }
        // A positive total rules out a match between two zero amounts and a zero total.
        org.junit.Assert.assertTrue(total > 0);
        assertEquals(total, order.get("total").getAsDouble(), 0.001);

        // C21: the end screen sums the order up and offers the task's next survey, which opens.
        android.app.Activity end = AppHost.start(AppHost.awaitStarted(survey, 10000));
        assertEquals(com.torraro.retail.activities.EndActivity.class, end.getClass());
        assertEquals(order.get("order_id").getAsString(), text(end, R.id.tv_order_id));
        // The ROOT locale groups digits with commas, so a total of 123456.4 rounds to 123456 and
        // shows as "123,456 VND".
        assertEquals(String.format(java.util.Locale.ROOT, "%,d VND", Math.round(total)), text(end, R.id.tv_amount));
        AppHost.tap(end.findViewById(R.id.rl_next_survey));
        // The next survey's id must reach the server in a TaskDetail request before its question
        // screen starts.
        AppHost.waitUntil(() -> "P200".equals(server.lastRequest("/retail/TaskDetail").param("surveyid")), 10000);
        assertEquals(SurveyQuestionActivity.class, AppHost.start(AppHost.awaitStarted(end, 10000)).getClass());
    }

    /** The cleared pack of a product stays cleared when the question opens again. */
    @Test
    public void clearedQuantityIsNotRestoredWhenTheQuestionOpensAgain() throws Exception {
        // On this question the product name opens the product's detail, and the inventory field
        // holds the quantity.
        Host.clearedQuantityStaysCleared("M800", R.id.imv_inventory_increase, R.id.imv_inventory_decrease,
                R.id.et_num_of_inventory, R.id.tv_product_name);
    }

    /**
     * The view is cast to TextView, so an id that names any other kind of view fails with
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
