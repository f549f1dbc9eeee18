/*
 * Walks point-of-sale sales through their screens under Robolectric. PupHost opens the sale task
 * and moves through its steps, each step awaited as a fragment, while AppHost collects the texts
 * shown. One test runs a member sale with a coupon, points, a wrong then a right PIN, and an OTP;
 * another decodes the payment QR bitmap with ZXing. Two more check the price field after a scan,
 * in the product's sheet and in its list row. Shown values are compared with request parameters
 * and with stored sale records on the test server.
 */
package com.torraro.retail.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.PupScanActivity;
import com.torraro.retail.pup.fragment.PupBarCodeButtonFragment;
import com.torraro.retail.pup.fragment.PupBlueMemberConfirmFragment;
import com.torraro.retail.pup.fragment.PupCheckOutFragment;
import com.torraro.retail.pup.fragment.PupGenerateQRCodeFragment;
import com.torraro.retail.pup.fragment.PupInputPinCodeFragment;
import com.torraro.retail.pup.fragment.VerifyOtpFragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PupSaleTest extends ServerTestBase {

    /**
     * Reads a TextView by id under any root view, including a dialog's decor view.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The value shown right after its label. */
    private static String labelled(android.view.View root, String label) {
        List<String> shown = AppHost.texts(root);
        return shown.get(shown.indexOf(label) + 1);
    }

    @Test
    public void memberBuysWithACouponAndPaysWithPointsPinAndOtp() throws Exception {
        FragmentActivity pup = PupHost.open();
        assertEquals(PupScanActivity.class, pup.getClass());
        // Opening without an argument reaches the scan activity, and the barcode request names
        // task T606 as its survey_id.
        assertEquals("T606", server.lastRequest("/Retail/OrderBarcode").param("survey_id"));

        // The scan screen's two buttons each show their word.
        List<String> scanScreen = AppHost.texts(PupHost.step(pup, PupBarCodeButtonFragment.class).requireView());
        assertTrue(scanScreen.contains(pup.getString(R.string.key_pup_type_code)) && scanScreen.contains(pup.getString(R.string.key_pup_scan)));
        // The member code is typed, not scanned, and the member lookup is sent with is_qr_code
        // "0".
        PupHost.typeCode(pup, PupHost.MEMBER_QR);
        PupBlueMemberConfirmFragment member = PupHost.step(pup, PupBlueMemberConfirmFragment.class);
        assertEquals("Pham Thu Ha", labelled(member.requireView(), pup.getString(R.string.key_pup_member_name)));
        assertEquals("MBC0000501", labelled(member.requireView(), pup.getString(R.string.key_pup_member_card_id)));
        assertEquals("0", server.lastRequest("/api/Member/ScanECMemberQRCode").param("is_qr_code"));
        PupHost.tap(member.requireView().findViewById(R.id.tv_confirm));

        // Two bottles (the quantity raised before the coupon), each 12,000 less the 10% coupon.
        PupCheckOutFragment checkout = PupHost.fillCart(pup, 1);
        // Worked: 2 × 12,000 = 24,000; less 10% (2,400) = 21,600.
        assertEquals("21,600 VND", labelled(checkout.requireView(), pup.getString(R.string.key_pup_total)));
        assertEquals("20", labelled(checkout.requireView(), pup.getString(R.string.key_pup_member_points)));
        assertEquals("EC501", server.lastRequest("/api/CMS/PubEstimatedList").param("ec_panelistid"));
        assertEquals("SALE10", server.lastRequest("/api/CMS/VerifyCouponCode").param("coupon_code"));

        // Paying by PIN submits the order with all 20 points redeemed and the rest owed: 21,600 −
        // 20 = 21,580.
        PupInputPinCodeFragment pinScreen = PupHost.payByPin(pup, checkout);
        assertEquals("20.0", server.lastRequest("/api/CMS/PubSubmitOrder").param("redeem_point"));
        assertEquals("21580.0", server.lastRequest("/api/CMS/PubSubmitOrder").param("remaining_amount"));

        // A wrong PIN shows the failure text on the PIN screen and leaves the stored sale pending.
        // The same screen then takes the right PIN.
        PupHost.enterPin(pinScreen, "1111");
        AppHost.waitUntil(() -> text(pinScreen.requireView(), R.id.tv_description)
                .equals(pup.getString(R.string.key_pin_code_failed_authenticate)), 10000);
        JsonObject sale = server.data().find("pup_sales", "task_id", "PUP1");
        assertEquals("pending", sale.get("status").getAsString());

        PupHost.enterPin(pinScreen, PupHost.PIN);
        // The right PIN leads to the OTP step, and entering the OTP yields the payment result
        // dialog.
        VerifyOtpFragment otp = PupHost.step(pup, VerifyOtpFragment.class);
        assertEquals("Nhập mã OTP gửi tới thành viên", text(otp.requireView(), R.id.tv_title));
        Dialog paid = PupHost.enterOtp(pup, PupHost.OTP);

        assertEquals("Pham Thu Ha", labelled(paid.getWindow().getDecorView(), pup.getString(R.string.key_pup_result_member)));
        assertEquals("MBC0000501", labelled(paid.getWindow().getDecorView(), pup.getString(R.string.key_pup_member_card_id)));
        // The bank-paid amount must equal the remaining_amount submitted earlier, and the total is
        // checked against the stored sale's total rather than a literal.
        assertEquals("21580.0", labelled(paid.getWindow().getDecorView(), pup.getString(R.string.key_pup_result_paid_by_bank)));
        assertEquals(sale.get("total").getAsString(), labelled(paid.getWindow().getDecorView(), pup.getString(R.string.key_pup_total)));
        assertTrue(AppHost.texts(paid.getWindow().getDecorView()).contains("Nguyễn Văn An"));
        assertEquals("paid", sale.get("status").getAsString());
        assertEquals("135790", server.lastRequest("api/CMS/PubVerifyOTP").param("otp"));
    }

    /** C38: the member pays the rest by QR code; the QR screen shows the sale's code, read as a phone reads it. */
    @Test
    public void memberPaysByQrCode() throws Exception {
        FragmentActivity pup = PupHost.open();
        PupHost.member(pup);
        PupCheckOutFragment checkout = PupHost.fillCart(pup, 0);
        PupHost.tap(checkout.requireView().findViewById(R.id.cb_item_blue));
        PupHost.tap(checkout.requireView().findViewById(R.id.tv_generate_qr_code));
        android.view.View qr = PupHost.step(pup, PupGenerateQRCodeFragment.class).requireView().findViewById(R.id.img_qr_code);
        // Generating the QR submits the order with checkout_type "0"; the cash sale in the receipt
        // tests sends "2".
        assertEquals("0", server.lastRequest("/api/CMS/PubSubmitOrder").param("checkout_type"));

        // Lays the activity out so the image view has a size, which must be at least 600 pixels
        // wide.
        AppHost.layout(pup);
        assertTrue(qr.getWidth() >= 600);
        // Copies the bitmap into ARGB ints for ZXing. RGBLuminanceSource turns them into
        // brightness, HybridBinarizer into black and white, and QRCodeReader decodes them,
        // throwing if it finds no code, which fails the test.
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) qr).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Worked: 12,000 − 1,200 = 10,800, then − 20 = 10,780, joined to the task id PUP1 by a
        // bar.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // 12,000 less the 10% coupon, less the member's 20 points.
        assertEquals("PUP1|10780", read);
    }

    /** In the product's sheet after a scan, a raised quantity shows its line total in the price field. */
    @Test
    public void raisedQuantityInTheScannedProductSheetShowsItsTotal() throws Exception {
        FragmentActivity pup = PupHost.open("T607");
        PupHost.scan(pup, PupHost.PRODUCT);
        // Waits for the product sheet, recognised by its continue-scanning button, so that no
        // other dialog is taken for it.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_continue_scanning) != null, 10000);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        PupHost.tap(sheet.findViewById(R.id.tv_increase));
        // Two bottles at 12,000.
        assertEquals("24,000", text(sheet, R.id.et_price));
    }

    /** With a price the seller sets and no discount, a price cleared and typed anew stays as typed. */
    @Test
    public void typedPriceOfAScannedProductStaysAsTyped() throws Exception {
        // The sale's question lets the seller set the price, and the product has no discount.
        server.data().find("pup_orders", "survey_id", "T607").getAsJsonObject("question").addProperty("dynamic_price", "1");
        // Both data changes are made before the sale opens so that the app loads them.
        server.data().find("pup_products", "product_barcode", PupHost.PRODUCT).remove("discounted_price");
        FragmentActivity pup = PupHost.open("T607");
        PupHost.scan(pup, PupHost.PRODUCT);
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null, 10000);
        // Confirming the sheet puts the product in the first row of the barcode list, and that row
        // is then raised to two bottles.
        PupHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        View row = ((RecyclerView) PupHost.step(pup, PupBarCodeButtonFragment.class)
                .requireView().findViewById(R.id.rv_product_barcode)).getChildAt(0);
        PupHost.tap(row.findViewById(R.id.tv_increase));

        // The seller taps the price field of the two bottles, clears it and types 5.
        EditText price = row.findViewById(R.id.et_price);
        // The field takes focus first, as a seller's tap would give it, and is then cleared and
        // set to 5. It must still read 5, not a computed line total like the one the sheet test
        // expects.
        assertTrue(price.requestFocus());
        price.setText("");
        price.setText("5");
        assertEquals("5", price.getText().toString());
    }
}
