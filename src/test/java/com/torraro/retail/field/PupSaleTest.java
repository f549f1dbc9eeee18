package com.torraro.retail.field;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.activities.PupScanActivity;
import com.torraro.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PupSaleTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickUpPointTaskOpensTheScanScreenWithTheOrderSetup() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        FieldHost.tapTask(main, "T606");
        Activity pup = AppHost.start(AppHost.awaitStarted(main, 5000));
        assertEquals(PupScanActivity.class, pup.getClass());
        AppHost.waitUntil(() -> pup.findViewById(R.id.tv_description) != null, 10000);
        assertEquals(pup.getString(R.string.key_pls_scan_blue_card_member_qrcode),
                ((android.widget.TextView) pup.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("T606", server.lastRequest("/Retail/OrderBarcode").param("survey_id"));
    }
}
