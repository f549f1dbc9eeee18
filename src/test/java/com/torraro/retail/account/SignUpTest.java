/*
 * Drives the sign-up screens in Robolectric against the test server, from the launcher through the
 * e-mail step, the phone step and the SMS code screen. emailStep and codeScreen chain these steps,
 * each starting the activity the previous step launched. The tests then check one of two outcomes.
 * Either the next activity and its extras match the registration the server stored, or an error
 * message shows in a dialog and no new activity starts.
 */
package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.owner.torraro.R;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.qandmev2.activities.PhoneNumberInputActivity;
import com.torraro.retail.qandmev2.activities.QuestionActivity;
import com.torraro.retail.qandmev2.activities.SignUpActivity;
import com.torraro.retail.qandmev2.activities.VerificationCodeActivity;
import com.torraro.retail.qandmev2.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs Q8 (sign up: e-mail step) and Q10 (phone number and SMS code), from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ServerTestBase {
    private static final String EMAIL = "duc.pham@example.com";
    private static final String PHONE = "0987000111";

    /** Launcher → sign up → e-mail: the server opens a registration and the phone step opens with its id. */
    private Activity emailStep(String email) throws Exception {
        Activity login = startLauncher();
        tap(login, R.id.tv_sign_up);
        Intent next = awaitStarted(login, 5000);
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        Activity signUp = start(next);
        type(signUp, R.id.et_email, email);
        tap(signUp, R.id.btn_sign_up_by_email);
        // Returns the sign-up activity, not the next one: the phone step is launched only after
        // the server answers, so each caller awaits it with its own timeout.
        return signUp;
    }

    private Activity codeScreen() throws Exception {
        Activity signUp = emailStep(EMAIL);
        // Waits up to 10 s for the phone step that the accepted e-mail launches; only
        // signUpEmailStepOpensThePhoneStep asserts its class.
        Activity phone = start(awaitStarted(signUp, 10000));
        type(phone, R.id.et_phone_number, PHONE);
        tap(phone, R.id.btn_send_verification_code);
        Intent next = awaitStarted(phone, 10000);
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    @Test
    public void signUpEmailStepOpensThePhoneStep() throws Exception {
        Activity signUp = emailStep(EMAIL);
        Intent next = awaitStarted(signUp, 10000);
        assertEquals(PhoneNumberInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EMAIL, server.lastRequest("/api/qandme/Registration/CheckEmail").param("email"));
        // The id handed to the phone step must equal the id the server stored for this e-mail's
        // registration, found by looking up the e-mail in its data.
        assertEquals(server.data().find("registrations", "email", EMAIL).get("id").getAsString(),
                next.getStringExtra(Constants.id));
    }

    @Test
    public void anEmailAlreadyRegisteredShowsTheServersMessage() throws Exception {
        // This address already has a registration, so the server refuses it and its own message
        // text is expected in a dialog.
        Activity signUp = emailStep("an.nguyen@example.com");
        assertEquals("Email này đã được đăng ký.", awaitDialogMessage(signUp));
        // shadowNext returning null shows the refusal started no activity.
        assertNull(shadowNext(signUp));
    }

    @Test
    public void theSmsCodeTypedOpensTheQuestions() throws Exception {
        Activity code = codeScreen();
        assertEquals(PHONE, server.lastRequest("/api/qandme/Registration/SendActivationCode").param("phone"));
        // sentCode reads the code the server issued for PHONE, so the typed code is the right one.
        typeCode(code, sentCode(server, PHONE));
        tap(code, R.id.btn_confirm);
        Intent next = awaitStarted(code, 10000);
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        // The token extra must be the token now stored on the same registration.
        assertEquals(server.data().find("registrations", "email", EMAIL).get("token").getAsString(),
                next.getStringExtra(Constants.TOKEN));
        assertNotNull(next.getStringExtra("QUESTION"));
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndStays() throws Exception {
        Activity code = codeScreen();
        String right = sentCode(server, PHONE);
        // Picks a code that cannot match: if the sent code is 000000 it types 111111, otherwise
        // 000000.
        typeCode(code, right.equals("000000") ? "111111" : "000000");
        tap(code, R.id.btn_confirm);
        assertEquals("Mã xác nhận không đúng.", awaitDialogMessage(code));
        assertNull(shadowNext(code));
    }

    @Test
    public void anEmptyBoxAsksForTheCodeWithoutPosting() throws Exception {
        Activity code = codeScreen();
        // Only the first five characters of the sent code are typed, so the code is incomplete.
        typeCode(code, sentCode(server, PHONE).substring(0, 5));
        tap(code, R.id.btn_confirm);
        assertEquals(string(R.string.please_input_verification_code), awaitDialogMessage(code));
        // No ValidatePhone request was recorded, so the incomplete code was caught on the device.
        assertNull(server.lastRequest("/api/qandme/Registration/ValidatePhone"));
    }

    /**
     * Drains the recorded started intents, skipping those with no component. It returns the first
     * explicit one, or null once the queue is empty; each call consumes what it reads.
     */
    private static Intent shadowNext(Activity activity) {
        Intent intent;
        while ((intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }
}
