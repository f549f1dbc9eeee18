/*
 * Tests the two password paths against the server. Forgot-password goes from the launcher's link
 * through an e-mailed code to a new password, then proves it by logging in with it; an unknown
 * address must show the server's message. Change-password opens the profile after login, fills the
 * dialog, and checks either the success message and a login with the new password or, for a wrong
 * current password, the error with the dialog still open.
 */
package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.owner.torraro.R;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.qandmev2.activities.ChangePasswordActivity;
import com.torraro.retail.qandmev2.activities.ForgotPasswordActivity;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.activities.ProfileActivity;
import com.torraro.retail.qandmev2.activities.VerificationCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs Q13 (forgot password) and Q14 (change password while logged in). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends ServerTestBase {
    /**
     * The account the forgot-password tests work on; the change request below shows its server id
     * is 1002.
     */
    private static final String EMAIL = "binh.tran@example.com";

    private Activity forgotScreen() throws Exception {
        Activity login = startLauncher();
        tap(login, R.id.txt_forgot_password);
        Intent next = awaitStarted(login, 5000);
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    @Test
    public void forgotPasswordByEmailedCodeSetsANewPasswordThatLogsIn() throws Exception {
        Activity forgot = forgotScreen();
        type(forgot, R.id.et_email, EMAIL);
        tap(forgot, R.id.btn_recovery_password);
        Intent next = awaitStarted(forgot, 10000);
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        Activity code = start(next);
        // The code is the one the server recorded as sent to this address, so the test types
        // exactly what the user would have received.
        typeCode(code, sentCode(server, EMAIL));
        tap(code, R.id.btn_confirm);
        next = awaitStarted(code, 10000);
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity change = start(next);
        type(change, R.id.et_password, "Moi#2026");
        type(change, R.id.et_confirm_password, "Moi#2026");
        tap(change, R.id.btn_confirm);
        assertEquals(string(R.string.change_password_success), awaitDialogMessage(change));
        // The new password is set on id 1002, the account the code was sent for.
        assertEquals("1002", server.lastRequest("/api/qandme/Registration/ChangePassword").param("id"));

        // Reaching the main screen with the new password shows the server stored it.
        assertEquals(MainQAndMeActivity.class, logIn(EMAIL, "Moi#2026").getClass());
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheServersError() throws Exception {
        Activity forgot = forgotScreen();
        type(forgot, R.id.et_email, "nobody@example.com");
        tap(forgot, R.id.btn_recovery_password);
        assertEquals("Không có tài khoản với email này.", awaitDialogMessage(forgot));
    }

    /**
     * Waits until the profile request reaches the server, so the change-password dialog opens on a
     * loaded profile.
     */
    private Activity profile() throws Exception {
        Activity main = logIn("an.nguyen@example.com", "Matkhau@123");
        tapUserInfo(main);
        Intent next = awaitStarted(main, 5000);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = start(next);
        waitUntil(() -> server.lastRequest("/api/qandme/App/UserProfile") != null, 10000);
        return profile;
    }

    private Dialog changePasswordDialog(Activity profile, String old, String fresh, String confirm) {
        tap(profile, R.id.ll_change_password);
        // The latest dialog is taken to be the one the tap opened, so no other dialog may be shown
        // in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText(confirm);
        tap(dialog.findViewById(R.id.btn_confirm));
        return dialog;
    }

    @Test
    public void changePasswordFromTheProfileLogsInWithTheNewOne() throws Exception {
        Activity profile = profile();
        changePasswordDialog(profile, "Matkhau@123", "Matkhau@456", "Matkhau@456");
        assertEquals("Mật khẩu đã được thay đổi.", awaitDialogMessage(profile));
        // The logged-in change goes to a different endpoint from the forgot flow and is keyed by
        // e-mail rather than by id.
        assertEquals("an.nguyen@example.com", server.lastRequest("/retail/ResetPassword").param("email"));

        assertEquals(MainQAndMeActivity.class, logIn("an.nguyen@example.com", "Matkhau@456").getClass());
    }

    @Test
    public void aWrongCurrentPasswordShowsTheServersErrorAndKeepsTheDialog() throws Exception {
        Activity profile = profile();
        Dialog dialog = changePasswordDialog(profile, "Sai@0000", "Matkhau@456", "Matkhau@456");
        assertEquals("Mật khẩu hiện tại không đúng.", awaitDialogMessage(profile));
        // The error is shown as a separate message while the form dialog stays open behind it.
        assertTrue(dialog.isShowing());
    }
}
