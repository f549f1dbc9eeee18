package com.torraro.retail.field;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.pup.fragment.PupBarCodeButtonFragment;
import com.torraro.retail.pup.fragment.PupBlueMemberConfirmFragment;
import com.torraro.retail.pup.fragment.PupCheckOutFragment;
import com.torraro.retail.pup.fragment.PupInputPinCodeFragment;
import com.torraro.retail.pup.fragment.VerifyOtpFragment;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A sale at the pick-up point as the seller makes it, step by step, on PupScanActivity. */
final class PupHost {

    static final String MEMBER_QR = "MBR-501";
    static final String PRODUCT = "8934567000012";
    static final String COUPON = "SALE10";
    static final String PIN = "2468";
    static final String OTP = "135790";

    private PupHost() {
    }

    /** Logs in from the launcher and opens the pick-up-point task from the main screen. */
    static FragmentActivity open() throws Exception {
        return open("T606");
    }

    /** As {@link #open()}, for the given pick-up-point task (T607: sales without a member card). */
    static FragmentActivity open(String task) throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        AppHost.tapTask(main, task);
        return (FragmentActivity) AppHost.start(AppHost.awaitStarted(main, 5000));
    }

    /** The step shown once it is of the given class and has its view. */
    static <T extends Fragment> T step(FragmentActivity pup, Class<T> cls) {
        Fragment[] shown = new Fragment[1];
        AppHost.waitUntil(() -> {
            shown[0] = pup.getSupportFragmentManager().findFragmentById(R.id.content);
            return cls.isInstance(shown[0]) && shown[0].getView() != null && shown[0].isResumed();
        }, 10000);
        return cls.cast(shown[0]);
    }

    static void tap(View view) {
        AppHost.tap(view);
    }

    /** Types a code in the app's code dialog (the keyboard button beside the scanner). */
    static void typeCode(FragmentActivity pup, String code) {
        PupBarCodeButtonFragment scan = step(pup, PupBarCodeButtonFragment.class);
        tap(scan.requireView().findViewById(R.id.im_input_code));
        Dialog dialog = dialog(pup, "INPUT_CODE_FRAGMENT_DIALOG");
        ((EditText) dialog.findViewById(R.id.et_num_of_barcode)).setText(code);
        tap(dialog.findViewById(R.id.tv_add_item));
    }

    /** Scans a code: the camera screen the app opens hands back what it read. */
    static void scan(FragmentActivity pup, String code) {
        PupBarCodeButtonFragment scan = step(pup, PupBarCodeButtonFragment.class);
        tap(scan.requireView().findViewById(R.id.im_start_barcode));
        ShadowActivity.IntentForResult camera = shadowOf(pup).getNextStartedActivityForResult();
        shadowOf(pup).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", code)
                        .putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog fragment shown under a tag, once its dialog is up. */
    static Dialog dialog(FragmentActivity activity, String tag) {
        DialogFragment[] shown = new DialogFragment[1];
        AppHost.waitUntil(() -> {
            shown[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return shown[0] != null && shown[0].getDialog() != null && shown[0].getDialog().isShowing();
        }, 10000);
        return shown[0].getDialog();
    }

    /** The member's card typed and confirmed: back on the scan screen. */
    static void member(FragmentActivity pup) {
        typeCode(pup, MEMBER_QR);
        tap(step(pup, PupBlueMemberConfirmFragment.class).requireView().findViewById(R.id.tv_confirm));
    }

    /** Product scanned and added, its quantity raised {@code more} times, coupon applied: the checkout screen. */
    static PupCheckOutFragment fillCart(FragmentActivity pup, int more) {
        scan(pup, PRODUCT);
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_continue_scanning) != null, 10000);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        PupBarCodeButtonFragment cart = step(pup, PupBarCodeButtonFragment.class);
        View row = ((androidx.recyclerview.widget.RecyclerView) cart.requireView().findViewById(R.id.rv_product_barcode)).getChildAt(0);
        // The sale's question asks no number or days: the row shows neither field.
        org.junit.Assert.assertFalse(row.findViewById(R.id.ll_inventory).isShown() || row.findViewById(R.id.ll_day_of_sell).isShown());
        for (int i = 0; i < more; i++) {
            tap(row.findViewById(R.id.tv_increase));
        }
        ((EditText) cart.requireView().findViewById(R.id.et_input_coupon)).setText(COUPON);
        tap(cart.requireView().findViewById(R.id.tv_apply));
        AppHost.waitUntil(() -> cart.getLstCoupons().size() == 1, 10000);
        tap(cart.requireView().findViewById(R.id.tv_confirm));
        return step(pup, PupCheckOutFragment.class);
    }

    /** Uses all the member's points, the rest by bank, confirmed by the member's PIN: the PIN screen. */
    static PupInputPinCodeFragment payByPin(FragmentActivity pup, PupCheckOutFragment checkout) {
        tap(checkout.requireView().findViewById(R.id.cb_item_blue));
        tap(checkout.requireView().findViewById(R.id.tv_input_pin_code));
        return step(pup, PupInputPinCodeFragment.class);
    }

    static void enterPin(PupInputPinCodeFragment pinScreen, String pin) {
        ((EditText) pinScreen.requireView().findViewById(R.id.et_num_of_pin_code)).setText(pin);
        tap(pinScreen.requireView().findViewById(R.id.tv_authenticate_pin));
    }

    /** The OTP the member received, entered on the OTP screen: the payment result dialog. */
    static Dialog enterOtp(FragmentActivity pup, String otp) {
        VerifyOtpFragment otpScreen = step(pup, VerifyOtpFragment.class);
        ((EditText) otpScreen.requireView().findViewById(R.id.edit_otp)).setText(otp);
        tap(otpScreen.requireView().findViewById(R.id.btn_submit));
        return dialog(pup, "BluePaymentSuccessFragmentDialog");
    }

    /** A whole sale to the seed member, paid: the payment result dialog. */
    static Dialog sell(FragmentActivity pup) {
        member(pup);
        PupInputPinCodeFragment pinScreen = payByPin(pup, fillCart(pup, 0));
        enterPin(pinScreen, PIN);
        return enterOtp(pup, OTP);
    }
}
