/*
 * Drives a survey question through to the barcode scanner and checks that a decoded code lists its
 * product. The test opens survey P200 against the stub server and waits for the scan icon. It taps
 * the icon and starts the captured intent as the scanner. It then hands a code to findProduct and
 * waits for the scanner's result list to fill.
 */
package com.torraro.retail.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.owner.torraro.R;
import com.torraro.retail.activities.ScanBarcodeActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C42: from a PO order question, the scanner finds the product of a scanned barcode. */
@RunWith(RobolectricTestRunner.class)
public class ScanProductTest extends ServerTestBase {

    @Test
    public void scannedBarcodeShowsItsProduct() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("P200");
        // The survey must already have asked for its task detail with the same survey id that was
        // opened.
        assertEquals("P200", server.lastRequest("/retail/TaskDetail").param("surveyid"));
        // The icon appears only after the question has loaded, so this polls until the icon exists
        // and is visible before reading or tapping it.
        Host.await(survey, () -> {
            View scan = survey.findViewById(R.id.iv_scan_barcode);
            return scan != null && scan.getVisibility() == View.VISIBLE;
        });
        assertEquals(android.R.drawable.ic_menu_camera, Host.art(survey.findViewById(R.id.iv_scan_barcode)));
        AppHost.tap(survey.findViewById(R.id.iv_scan_barcode));
        // Waits up to 10000 ms for the tap to start an activity, then starts that intent by hand
        // to get the scanner.
        Intent intent = AppHost.awaitStarted(survey, 10000);
        ScanBarcodeActivity scanner = (ScanBarcodeActivity) AppHost.start(intent);

        // What the scanner's decoder callback does with a decoded code, less its beep (no sound on this host).
        scanner.findProduct("8934563180027");
        Host.await(scanner, () -> {
            RecyclerView list = scanner.findViewById(R.id.scan_barcode_recyclerview);
            return list.getChildCount() > 0;
        });
        RecyclerView list = scanner.findViewById(R.id.scan_barcode_recyclerview);
        // Only the first row is checked, and only for contained text, so extra rows or extra text
        // in the row do not fail the test.
        assertTrue(AppHost.texts(list.getChildAt(0)).contains("Kokomi shrimp noodles"));
    }
}
