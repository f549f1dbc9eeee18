/*
 * Walks the sign-up from the launcher through e-mail, phone and SMS code to the question pager,
 * then through its three pages: basic profile, birthday and gender. Pages are found as fragments
 * of the pager's activity, and each continue tap first lets the main looper run two seconds. Tests
 * check the member the server creates, the success screen's share intents and first login, and
 * that a bad referral code, a short or mismatched password or a too-young birthday creates no one.
 */
package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.activities.QuestionActivity;
import com.torraro.retail.qandmev2.activities.RegisterSuccessActivity;
import com.torraro.retail.qandmev2.fragment.BasicProfileFragment;
import com.torraro.retail.qandmev2.fragment.BirthdayQuestionFragment;
import com.torraro.retail.qandmev2.fragment.SignUpQuestionFragment;
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs Q11 (basic profile and sign-up questions) and Q12 (sign-up success, referral share, first login). */
@RunWith(RobolectricTestRunner.class)
public class SignUpQuestionsTest extends ServerTestBase {
    /**
     * One new member's details, shared by every flow here so the server record can be found by
     * e-mail afterwards.
     */
    private static final String EMAIL = "giang.do@example.com";
    private static final String PHONE = "0977000222";
    private static final String PASSWORD = "Giang@2026";

    /** Launcher → sign up → e-mail → phone → the SMS code: the question pages. */
    private Activity questions() throws Exception {
        Activity login = startLauncher();
        tap(login, R.id.tv_sign_up);
        Activity signUp = start(awaitStarted(login, 5000));
        type(signUp, R.id.et_email, EMAIL);
        tap(signUp, R.id.btn_sign_up_by_email);
        Activity phone = start(awaitStarted(signUp, 10000));
        type(phone, R.id.et_phone_number, PHONE);
        tap(phone, R.id.btn_send_verification_code);
        Activity code = start(awaitStarted(phone, 10000));
        typeCode(code, sentCode(server, PHONE));
        tap(code, R.id.btn_confirm);
        Intent next = awaitStarted(code, 10000);
        assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /**
     * Returns the view of the first fragment of the given class; a missing page fails the test
     * with its class name rather than returning null.
     */
    private static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void tapIn(View page, int id) {
        // Advances the main looper two seconds so work posted by the previous tap, such as moving
        // the pager, has run before the button is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        frames((View) page.getParent()); // the page slides in
        tap(page.findViewById(id));
    }

    private static void basicProfile(Activity questions, String referralCode) {
        View profile = page(questions, BasicProfileFragment.class);
        ((EditText) profile.findViewById(R.id.et_name)).setText("Đỗ Văn Giang");
        ((EditText) profile.findViewById(R.id.et_password)).setText(PASSWORD);
        ((EditText) profile.findViewById(R.id.et_password_confirm)).setText(PASSWORD);
        ((EditText) profile.findViewById(R.id.et_invitation_code)).setText(referralCode);
        // The referral code may be empty, which the bad-answers test uses to go on without one.
        tapIn(profile, R.id.btn_continue);
    }

    /** Picks the date in the app's date picker and continues. */
    private static void birthday(Activity questions, int year, int month, int day) {
        View page = page(questions, BirthdayQuestionFragment.class);
        tapIn(page, R.id.tv_birthday);
        // The picker is taken as the latest dialog, so tapping the birthday field must be what
        // opened it.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based: updateDate(1995, 6, 15) is stored as "1995-07-15", as the first
        // test asserts.
        picker.updateDate(year, month, day);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        tapIn(page, R.id.btn_continue);
    }

    private static void gender(Activity questions, String answer) {
        View page = page(questions, SignUpQuestionFragment.class);
        frames((View) page.getParent()); // the page slides in
        tap(row((RecyclerView) page.findViewById(R.id.recycler_question), answer));
        tapIn(page, R.id.btn_continue);
    }

    /** Q11: the three pages submit one new member with the answers; the success screen opens. */
    private Activity signUp() throws Exception {
        Activity questions = questions();
        basicProfile(questions, "AN1001");
        birthday(questions, 1995, 6, 15);
        gender(questions, "Nữ");
        Intent next = awaitStarted(questions, 10000);
        assertEquals(RegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    @Test
    public void theAnsweredQuestionsMakeTheNewMember() throws Exception {
        signUp();
        JsonObject user = server.data().userByEmail(EMAIL);
        assertEquals("Đỗ Văn Giang", Data.str(user, "fullname"));
        assertEquals(PHONE, Data.str(user, "phone"));
        assertEquals("1995-07-15", Data.str(user, "dob"));
        // The tapped gender answer is stored by its value, "2", not by its label.
        assertEquals("2", Data.str(user.getAsJsonObject("answers"), "gender"));
        // The referral code typed on the profile page is stored as the code of who referred the
        // member.
        assertEquals("AN1001", Data.str(user, "referred_by"));
    }

    @Test
    public void theSuccessScreenSharesTheReferralAndLogsTheNewMemberIn() throws Exception {
        Activity success = signUp();
        JsonObject user = server.data().userByEmail(EMAIL);
        assertTrue(((TextView) success.findViewById(R.id.tv_register_success_message)).getText().toString()
                .contains("Đỗ Văn Giang"));

        tap(success, R.id.rlInviteByMessage);
        // The message invite is wrapped in a chooser; the ACTION_SEND intent rides in
        // EXTRA_INTENT, and its text must carry the new member's own referral code.
        Intent chooser = shadowOf(success).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Data.str(user, "referral_code")));

        // Android grants the manifest's INTERNET permission at install; Robolectric grants none.
        shadowOf(success.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        tap(success, R.id.rlInviteByFacebook);
        // The Facebook share starts FacebookActivity with its arguments in a bundle; the link ends
        // with the member's panelistid, not the referral code, and the quote repeats the message
        // text.
        Intent share = shadowOf(success).getNextStartedActivity();
        assertEquals(com.facebook.FacebookActivity.class.getName(), share.getComponent().getClassName());
        android.os.Bundle params = share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertTrue(params.getString("link").endsWith("?code=" + Data.str(user, "panelistid")));
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), params.getString("quote"));

        // Completing logs in with the new e-mail and hands the member's panelistid to the main
        // screen as "userid".
        tap(success, R.id.ll_complete);
        Intent main = awaitStarted(success, 10000);
        assertEquals(MainQAndMeActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(EMAIL, server.lastRequest("/retail/login").param("email"));
        assertEquals(Data.str(user, "panelistid"), main.getStringExtra("userid"));
    }

    @Test
    public void anUnknownReferralCodeShowsTheServersErrorOnTheProfilePage() throws Exception {
        Activity questions = questions();
        basicProfile(questions, "NOBODY9");
        birthday(questions, 1995, 6, 15);
        gender(questions, "Nam");
        assertEquals("Mã giới thiệu không tồn tại.", awaitDialogMessage(questions));
        // After the server's refusal the pager is back on item 0, the profile page where the code
        // is entered.
        assertEquals(0, ((ViewPager) questions.findViewById(R.id.vp_sign_up_question)).getCurrentItem());
        assertNull(server.data().userByEmail(EMAIL));
    }

    @Test
    public void theProfileAndBirthdayPagesStopBadAnswers() throws Exception {
        Activity questions = questions();
        View profile = page(questions, BasicProfileFragment.class);
        ((EditText) profile.findViewById(R.id.et_name)).setText("Đỗ Văn Giang");
        ((EditText) profile.findViewById(R.id.et_password)).setText("Gi@1");
        // "Gi@1" has four characters, under the six the message asks for; the confirm field is
        // still empty here.
        tapIn(profile, R.id.btn_continue);
        assertEquals(string(R.string.please_input_6_charactor_password), awaitDialogMessage(questions));
        ((EditText) profile.findViewById(R.id.et_password)).setText(PASSWORD);
        ((EditText) profile.findViewById(R.id.et_password_confirm)).setText(PASSWORD + "x");
        // A confirm that differs by one trailing character is stopped before the pager moves on.
        tapIn(profile, R.id.btn_continue);
        assertEquals(string(R.string.new_password_and_confirm_incorrect_register), awaitDialogMessage(questions));

        basicProfile(questions, "");
        // January 1 ten years before this year gives an age of about ten, below the minimum of 16
        // the message is formatted with.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10;
        birthday(questions, year, 0, 1);
        assertEquals(String.format(string(R.string.not_enough_age_message), 16), awaitDialogMessage(questions));
        // None of the rejected pages sent the member to the server's submit endpoint.
        assertNull(server.lastRequest("/api/qandme/Registration/SubmitMember"));
    }
}
