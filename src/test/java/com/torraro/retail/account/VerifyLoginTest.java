/*
 * Checks that a login needing device verification opens the SMS code screen, and that only a
 * complete, current code opens the main screen. codeScreen logs in from the launcher and checks
 * the masked phone number. The tests then type codes read from the server and check the user id
 * passed on and the device the server records. They also cover the paths for an incomplete code, a
 * wrong code and a resent code.
 */
package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.activities.VerificationCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job Q7: a login from a new device is verified by the code the server sends to the member's phone. */
@RunWith(RobolectricTestRunner.class)
public class VerifyLoginTest extends ServerTestBase {
    private static final String PHONE = "0944555666";

    private Activity codeScreen() throws Exception {
        Activity login = startLauncher();
        type(login, R.id.et_email, "hoa.ly@example.com");
        type(login, R.id.et_password, "HoaLy@2026");
        tap(login, R.id.btn_login);
        Intent next = awaitStarted(login, 10000);
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        Activity code = start(next);
        // The ten-digit PHONE 0944555666 is shown with its first seven digits masked, leaving 666.
        assertEquals("*******666", ((TextView) code.findViewById(R.id.tv_phone_number)).getText().toString());
        return code;
    }

    @Test
    public void theCodeSentToThePhoneOpensTheMainScreenAndTrustsTheDevice() throws Exception {
        Activity code = codeScreen();
        typeCode(code, sentCode(server, PHONE));
        tap(code, R.id.btn_confirm);
        Intent next = awaitStarted(code, 10000);
        assertEquals(MainQAndMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1005", next.getStringExtra("userid"));
        assertEquals("1005", server.lastRequest("/retail/VerifyCode").param("id"));
        JsonObject user = server.data().user("1005");
        // The identity_id sent at login must now be the first entry of the user's devices list;
        // this is how the test sees the device trusted.
        String device = server.lastRequest("/retail/login").param("identity_id");
        assertEquals(device, user.getAsJsonArray("devices").get(0).getAsString());
    }

    @Test
    public void aWrongOrMissingCodeStaysAndAResentCodeIsTheOneThatCounts() throws Exception {
        Activity code = codeScreen();
        String first = sentCode(server, PHONE);
        typeCode(code, first.substring(0, 5));
        tap(code, R.id.btn_confirm);
        assertEquals(string(R.string.please_input_verification_code), awaitDialogMessage(code));
        // The five-character code is refused on the device, so no VerifyCode request has been sent
        // yet.
        assertNull(server.lastRequest("/retail/VerifyCode"));

        // Chooses a code that cannot match: 111111 if the first code was 000000, otherwise 000000.
        typeCode(code, first.equals("000000") ? "111111" : "000000");
        tap(code, R.id.btn_confirm);
        waitUntil(() -> "Mã xác nhận không đúng.".equals(dialogMessage(code)), 10000);

        tap(code, R.id.tv_resend);
        // Waits for the resend request before reading the code again, so sentCode returns the
        // newly sent code and not the first.
        waitUntil(() -> server.lastRequest("/retail/SendVerificationCode") != null, 10000);
        String second = sentCode(server, PHONE);
        typeCode(code, second);
        tap(code, R.id.btn_confirm);
        assertEquals(MainQAndMeActivity.class.getName(), awaitStarted(code, 10000).getComponent().getClassName());
    }
}
