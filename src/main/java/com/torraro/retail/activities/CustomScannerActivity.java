package com.torraro.retail.activities;

import com.torraro.retail.fragment.question.barcode.ToolbarCaptureActivity;

/**
 * The barcode capture screen the PUP scan uses: the same scanner screen as the scan question's
 * ToolbarCaptureActivity.
 */
public class CustomScannerActivity extends ToolbarCaptureActivity {
}
