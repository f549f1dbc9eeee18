/*
 * Covers the customer info form reached from a checked-out visit: loading it, saving an edited
 * text answer, uploading a store photo picked from the gallery, and saving choice answers. setUp
 * edits the stub timeline so that visit BP7001 is checked out with customer record CB501. openForm
 * follows the visit's customer button to CustomerInfoActivity and waits for its questions. submit
 * taps the last row and waits for EndActivity. Each test then reads what the stub server stored
 * for CB501.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.CustomerInfoActivity;
import com.torraro.retail.activities.EndActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.stub.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** C22: a checked-out visit's customer button opens the store's customer info; an edit is saved. */
@RunWith(RobolectricTestRunner.class)
public class CustomerInfoTest extends ServerTestBase {

    @Before
    public void setUp() {
        // Today's visit BP7001 is checked out at a store whose customer record is CB501.
        for (JsonElement e : server.data().list("timeline")) {
            // The stub's timeline rows are changed in place before the test logs in, so the first
            // timeline load already sees them.
            JsonObject row = e.getAsJsonObject();
            if ("BP7001".equals(Data.str(row, "redo_id"))) {
                row.addProperty("checkout_time", "09:00");
                row.addProperty("customer_info_businessid", "CB501");
            }
        }
    }

    /** Opens the form from the visit's customer button and waits until its questions are shown. */
    private CustomerInfoActivity openForm() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        RecyclerView timeline = TimelineTest.openMyTimeline(main);
        // The first shown row that has a customer button is used; assertNotNull fails when no such
        // button is shown.
        View visit = RetailMain.shownInRow(timeline, R.id.iv_customer_info);
        assertNotNull(visit);
        AppHost.tap(visit);
        // The intent started by the tap is checked by class name and then started by hand.
        Intent next = AppHost.awaitStarted(main, 5000);
        assertEquals(CustomerInfoActivity.class.getName(), next.getComponent().getClassName());
        CustomerInfoActivity info = (CustomerInfoActivity) AppHost.start(next);
        RecyclerView form = info.findViewById(R.id.rv_customer_info);
        // The form is ready once the owner-name row is present, and that load must have asked for
        // record CB501.
        AppHost.waitUntil(() -> RetailMain.row(form, "Tên chủ cửa hàng") != null, 10000);
        assertEquals("CB501", server.lastRequest("/retail/GetCustomerInfo_over19").param("customer_info_businessid"));
        return info;
    }

    /** Taps the form's submit row (its last row) and waits until the app goes on to EndActivity. */
    private void submit(CustomerInfoActivity info, RecyclerView form) {
        AppHost.userPause();
        // The submit row is the adapter's last position; it is scrolled to and laid out so that
        // its view holder exists.
        int last = form.getAdapter().getItemCount() - 1;
        form.scrollToPosition(last);
        AppHost.layout(info);
        RecyclerView.ViewHolder submitRow = form.findViewHolderForAdapterPosition(last);
        // The last row must have view type 102 before its submit view is tapped.
        assertEquals(102, submitRow.getItemViewType());
        AppHost.tap(submitRow.itemView.findViewById(R.id.tv_submit));
        // Saving counts as done once EndActivity is started, within 10000 ms.
        Intent end = AppHost.awaitStarted(info, 10000);
        assertEquals(EndActivity.class.getName(), end.getComponent().getClassName());
    }

    @Test
    public void customerInfoEditedAndSaved() throws Exception {
        CustomerInfoActivity info = openForm();
        RecyclerView form = info.findViewById(R.id.rv_customer_info);
        EditText owner = RetailMain.row(form, "Tên chủ cửa hàng").findViewById(R.id.et_value);
        // The owner field starts filled from the stub record before it is changed.
        assertEquals("Lê Văn Tám", owner.getText().toString());
        owner.setText("Phạm Thị Hoa");
        submit(info, form);
        // The save carries customer_surveyid CS501. Afterwards the stub's record holds the new
        // name as its first customer_list answer and customerinfo_updated set to 1.
        assertEquals("CS501", server.lastRequest("/retail/SaveCustomerInfo").param("customer_surveyid"));
        JsonObject record = server.data().find("customer_infos", "customer_info_businessid", "CB501");
        JsonObject question = record.getAsJsonArray("customer_list").get(0).getAsJsonObject();
        assertEquals("Phạm Thị Hoa", Data.str(question, "answer_content"));
        assertEquals("1", Data.str(record, "customerinfo_updated"));
    }

    /** A store photo picked from the gallery is uploaded and saved when the login sends no photo scale setting. */
    @Test
    public void storePhotoIsSavedWithoutAScaleSetting() throws Exception {
        // img_scale_percent is removed from the login defaults before the app starts, so the photo
        // is handled with no scale setting at all.
        server.data().object("login_defaults").getAsJsonObject("mobile_other_setting").remove("img_scale_percent");
        CustomerInfoActivity info = openForm();
        RecyclerView form = info.findViewById(R.id.rv_customer_info);
        // Scrolls to the first row, which holds the store image icon, and lays it out so the icon
        // can be tapped.
        form.scrollToPosition(0);
        RetailMain.shown(form);
        AppHost.tap(form.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_store_image_icon));
        // Captures the picker intent that the icon started for a result; it is answered below with
        // a file URI.
        Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
        File photo = new File(info.getCacheDir(), "shop_front.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 16 by 16 JPEG at quality 90 into the cache dir as the file to pick.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the file back as the picker's result with RESULT_OK and the file's URI as the
        // data.
        shadowOf(info).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        submit(info, form);
        // Exactly one upload is made, and the stored store_image list holds a single URL under the
        // stub server's /files/ path.
        assertEquals(1, server.requests("/File/SaveFileRetail").size());
        JsonArray saved = server.data().find("customer_infos", "customer_info_businessid", "CB501").getAsJsonArray("store_image");
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getAsString().startsWith(server.baseUrl() + "/files/"));
        assertTrue(photo.length() > 0);
    }

    /** A single-choice question keeps only the last tapped option; a multiple-choice tap toggles. */
    @Test
    public void choiceTapsSaveTheChosenAnswers() throws Exception {
        CustomerInfoActivity info = openForm();
        RecyclerView form = info.findViewById(R.id.rv_customer_info);
        // Tracing the taps: the single-choice question keeps only its second option. On the
        // multiple-choice question, option 0 goes on, option 1 goes on, then option 0 goes off,
        // leaving only the second option.
        tapOption(form, "Cửa hàng mở cửa mấy ngày một tuần?", 0);
        tapOption(form, "Cửa hàng mở cửa mấy ngày một tuần?", 1);
        tapOption(form, "Cửa hàng bán những mặt hàng nào?", 0);
        tapOption(form, "Cửa hàng bán những mặt hàng nào?", 1);
        tapOption(form, "Cửa hàng bán những mặt hàng nào?", 0);
        submit(info, form);
        JsonObject record = server.data().find("customer_infos", "customer_info_businessid", "CB501");
        assertEquals(Collections.singletonList("OA2"), saved(record, "CO1"));
        assertEquals(Collections.singletonList("OB2"), saved(record, "CO2"));
    }

    /** Scrolls the form to the question's row (rows above it are tall) and taps one of its options. */
    private static void tapOption(RecyclerView form, String question, int option) {
        View row = null;
        // Scrolls one position at a time until the question's row is laid out. If no position
        // shows it, row stays null and the next line throws.
        for (int i = 0; row == null && i < form.getAdapter().getItemCount(); i++) {
            form.scrollToPosition(i);
            row = RetailMain.row(form, question);
        }
        RecyclerView options = row.findViewById(R.id.rv_single_choice);
        // Options are children of the row's nested list, picked by index among its laid-out
        // children.
        AppHost.tap(options.getChildAt(option));
    }

    /** The answer ids the server recorded for an other_list question. */
    private static List<String> saved(JsonObject record, String questionid) {
        // Collects the answerid of every data_redo entry in each other_list item whose questionid
        // matches; an unmatched questionid gives an empty list.
        List<String> ids = new ArrayList<>();
        for (JsonElement q : record.getAsJsonArray("other_list")) {
            if (questionid.equals(Data.str(q.getAsJsonObject(), "questionid"))) {
                for (JsonElement a : q.getAsJsonObject().getAsJsonArray("data_redo")) {
                    ids.add(Data.str(a.getAsJsonObject(), "answerid"));
                }
            }
        }
        return ids;
    }
}
