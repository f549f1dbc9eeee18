/*
 * Tests a PO order question against the stub server. Each test opens survey P200 through Host,
 * sets quantities either on list rows or in a product's detail, goes to the confirm screen with
 * Next and confirms with Complete. The server then holds the order, whose lines, total and address
 * id are checked, and the last PostAnswer params carry the delivery dates. Two tests cover
 * refusals: an empty order raises a dialog and posts nothing, and a cleared quantity must not come
 * back when the question is opened again.
 */
package com.torraro.retail.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.owner.torraro.R;
import com.torraro.retail.activities.SurveyQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * S14: a PO order of two products, confirmed with its delivery address and a delivery date picked on the
 * confirm screen; the server records its lines, total and dates.
 */
@RunWith(RobolectricTestRunner.class)
public class PoOrderTest extends ServerTestBase {

    @Test
    public void orderOfTwoProductsIsConfirmedAndRecorded() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("P200");
        Host.await(survey, () -> {
            RecyclerView list = survey.findViewById(R.id.rv_product);
            return list != null && list.getChildCount() >= 2;
        });
        // Two taps on the first row and one on the second give quantities 2 and 1, so the stored
        // lines must add up to 3.
        AppHost.tap(Host.row(survey, R.id.rv_product, 0).findViewById(R.id.tv_increase));
        AppHost.tap(Host.row(survey, R.id.rv_product, 0).findViewById(R.id.tv_increase));
        AppHost.tap(Host.row(survey, R.id.rv_product, 1).findViewById(R.id.tv_increase));
        AppHost.tap(survey.findViewById(R.id.btn_go_next));

        Host.await(survey, () -> survey.findViewById(R.id.tv_complete) != null
                && survey.findViewById(R.id.tv_complete).isShown());
        // The field shows the server's earliest delivery date (2 days ahead, in the question's date format); the
        // date picked from there is the one posted.
        TextView date = survey.findViewById(R.id.edit_delivery_date);
        // Both dates are computed from the device clock, so the expected values move with the day
        // the test runs.
        LocalDate earliest = LocalDate.now().plusDays(2);
        LocalDate picked = earliest.plusDays(5);
        assertEquals(earliest.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), date.getText().toString());
        AppHost.tap(date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero based, so a LocalDate month of 7 is passed as 6.
        picker.updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
        AppHost.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(picked.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), date.getText().toString());
        // The shown total and address are read before Complete, while the confirm screen still
        // shows them.
        String total = ((TextView) survey.findViewById(R.id.tv_total_amount)).getText().toString();
        String address = ((TextView) survey.findViewById(R.id.tv_address)).getText().toString();
        AppHost.tap(survey.findViewById(R.id.tv_complete));
        Host.awaitRequest(server, "/retail/PostAnswer", survey);

        JsonArray orders = server.data().list("orders");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals(2, order.getAsJsonArray("lines").size());
        double expected = 0;
        double quantities = 0;
        for (int i = 0; i < 2; i++) {
            JsonObject line = order.getAsJsonArray("lines").get(i).getAsJsonObject();
            // Each line adds quantity times unit price; for example 2 × 10000 plus 1 × 15000 gives
            // an expected total of 35000.
            expected += line.get("quantity").getAsDouble() * line.get("price").getAsDouble();
            quantities += line.get("quantity").getAsDouble();
        }
        assertEquals(3, quantities, 0.001);
        assertEquals(expected, order.get("total").getAsDouble(), 0.001);
        // Dropping commas and dots lets the check pass with either grouping sign: "35,000 VND"
        // becomes "35000 VND", which contains "35000".
        assertTrue(total, total.replace(",", "").replace(".", "").contains(String.valueOf((long) expected)));
        assertTrue(total, total.endsWith(" VND"));
        assertEquals("12 Nguyen Trai, District 1, Ho Chi Minh City", address);
        // The order stores the delivery address by its id, not by the text shown on the screen.
        assertEquals("3101", order.get("address").getAsString());
        JsonObject posted = JsonParser.parseString(server.lastRequest("/retail/PostAnswer").param("params"))
                .getAsJsonObject().getAsJsonObject("questions");
        // LocalDate.toString gives the ISO yyyy-MM-dd form, so the posted dates are in that form,
        // not the dd-MM-yyyy form shown in the field.
        assertEquals(picked.toString(), posted.get("expected_delivery_date").getAsString());
        assertEquals(earliest.toString(), posted.get("delivery_date").getAsString());
    }

    /**
     * S14: a product's detail takes the quantity set with its + into the order by its Choose; the address ticked in
     * the delivery address sheet is applied and goes with the order; a plain PO shows no Blue points.
     */
    @Test
    public void chosenQuantityAndTickedDeliveryAddressArePosted() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("P200");
        Host.await(survey, () -> Host.row(survey, R.id.rv_product, 0) != null);
        // Tapping the description opens the product's detail inside the same activity; the Choose
        // view being present shows it is up.
        AppHost.tap(Host.row(survey, R.id.rv_product, 0).findViewById(R.id.ll_product_description));
        Host.await(survey, () -> survey.findViewById(R.id.tv_choose) != null);
        AppHost.tap(survey.findViewById(R.id.tv_increase));
        AppHost.tap(survey.findViewById(R.id.tv_increase));
        AppHost.tap(survey.findViewById(R.id.tv_choose));
        // Leaving the detail is confirmed both by Choose going away and by the list binding its
        // first row again.
        Host.await(survey, () -> survey.findViewById(R.id.tv_choose) == null && Host.row(survey, R.id.rv_product, 0) != null);
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
        Host.await(survey, () -> survey.findViewById(R.id.tv_complete) != null && survey.findViewById(R.id.tv_complete).isShown());
        // The points block exists in the layout but must stay hidden for a plain PO.
        assertTrue(!survey.findViewById(R.id.fl_blue_info).isShown());

        AppHost.tap(survey.findViewById(R.id.tv_edit));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The sheet's list binds no children until its window is laid out, so getChildAt(1) would
        // find nothing without this step.
        AppHost.layout(sheet.getWindow().getDecorView());
        // Child 1 is the second address listed; Update applies it, and its id 3102 is what the
        // order must store.
        AppHost.tap(((RecyclerView) sheet.findViewById(R.id.rv_address)).getChildAt(1));
        AppHost.tap(sheet.findViewById(R.id.tv_update));
        assertEquals("45 Le Loi, District 1, Ho Chi Minh City", ((TextView) survey.findViewById(R.id.tv_address)).getText().toString());
        AppHost.tap(survey.findViewById(R.id.tv_complete));
        Host.awaitRequest(server, "/retail/PostAnswer", survey);
        JsonObject order = server.data().list("orders").get(0).getAsJsonObject();
        assertEquals("3102", order.get("address").getAsString());
        // Only the product chosen in the detail is ordered, so there is one line, holding the two
        // units set there.
        assertEquals(1, order.getAsJsonArray("lines").size());
        assertEquals(2, order.getAsJsonArray("lines").get(0).getAsJsonObject().get("quantity").getAsDouble(), 0.001);
    }

    /** A PO question that must be answered refuses to go on with nothing ordered, and posts nothing. */
    @Test
    public void emptyOrderIsRefused() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("P200");
        Host.await(survey, () -> Host.row(survey, R.id.rv_product, 1) != null);
        AppHost.tap(survey.findViewById(R.id.btn_go_next));

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The refusal is recognised by the dialog containing the text of that string resource.
        assertTrue(dialog != null && AppHost.texts(dialog.getWindow().getDecorView())
                .contains(survey.getString(R.string.key_text_free_text_self_survey)));
        // A null last request means no answer was posted for the refused order.
        assertEquals(null, server.lastRequest("/retail/PostAnswer"));
    }

    /** The cleared quantity of a product stays cleared when the question opens again. */
    @Test
    public void clearedQuantityIsNotRestoredWhenTheQuestionOpensAgain() throws Exception {
        // On this question the description row opens the detail and et_num_of_product holds the
        // quantity.
        Host.clearedQuantityStaysCleared("P200", R.id.tv_increase, R.id.tv_decrease, R.id.et_num_of_product,
                R.id.ll_product_description);
    }
}
