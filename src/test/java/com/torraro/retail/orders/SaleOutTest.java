package com.torraro.retail.orders;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.owner.torraro.R;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** S13: a stock count: brand, product and quantity are added as a row and posted; no order is made of it. */
@RunWith(RobolectricTestRunner.class)
public class SaleOutTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void countedProductIsPosted() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("S500");
        Host.await(survey, () -> survey.findViewById(R.id.sp1) != null && ((Spinner) survey.findViewById(R.id.sp1)).getCount() > 1);
        Spinner brands = survey.findViewById(R.id.sp1);
        brands.setSelection(2); // brands in product order: Omachi, Kokomi, Chinsu
        Host.userPause();
        Spinner products = survey.findViewById(R.id.sp2);
        products.setSelection(1);
        Host.userPause();
        ((EditText) survey.findViewById(R.id.et_unit)).setText("12");
        Host.tap(survey.findViewById(R.id.rlTempSave));
        Host.tap(survey.findViewById(R.id.btn_go_next));
        Host.waitUntil(() -> server.lastRequest("/retail/PostAnswer") != null, 10000);

        JsonObject posted = JsonParser.parseString(server.lastRequest("/retail/PostAnswer").param("params")).getAsJsonObject();
        JsonObject line = posted.getAsJsonObject("questions").getAsJsonArray("answers").get(0).getAsJsonObject();
        assertEquals("502", line.get("hanswerid").getAsString());
        assertEquals("12", line.get("number").getAsString());
        assertEquals(0, server.data().list("orders").size());
    }
}
