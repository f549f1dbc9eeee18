/*
 * Runs the Facebook account flows from the launcher against the backend server that ServerTestBase
 * starts before and stops after each test. The FacebookSignIn shadow stands in for the SDK's
 * sign-in, so a test hands the app an access token and a Facebook id after tapping the Facebook
 * button. instrumentedPackages makes Robolectric instrument the SDK's classes, which a shadow
 * needs before it can take effect. Each test then checks which activity the app starts next, what
 * the server received and what its data holds afterwards.
 */
package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.models.UserInfoModel;
import com.torraro.retail.qandmev2.activities.BaseQandMeActivity;
import com.torraro.retail.qandmev2.activities.InputEmailAddress;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.activities.PhoneNumberInputActivity;
import com.torraro.retail.qandmev2.activities.RequestLoginFacebookActivity;
import com.torraro.retail.qandmev2.activities.SelectFacebookAccountActivity;
import com.torraro.retail.qandmev2.activities.SubmitFacebookInformationActivity;
import com.torraro.retail.qandmev2.activities.SignUpActivity;
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs Q3 (log in with Facebook), Q4 (log in with a server login token), Q5 (link a Facebook id),
 * Q6 (Facebook account migration) and Q9 (sign up with Facebook), from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookSignIn.class, instrumentedPackages = "com.facebook.")
public class FacebookLoginTest extends ServerTestBase {
    /**
     * Key for reading the last login request the server recorded.
     */
    private static final String LOGIN = "/retail/login";

    /** Launcher → "log in with Facebook" → the user signs in to Facebook: the screen the app opens next. */
    private Intent facebookLogIn(String accessToken, String facebookId) throws Exception {
        Activity login = startLauncher();
        tap(login, R.id.btn_login_with_facebook);
        // Sign-in follows the tap, as a user signs in after the app starts the Facebook login.
        FacebookSignIn.signIn(login, accessToken, facebookId);
        // Returns the Intent of the next activity; tests that go further build it with
        // start(next).
        return awaitStarted(login, 10000);
    }

    @Test
    public void aLinkedFacebookAccountLogsIn() throws Exception {
        // A Facebook id the server already links to a member goes straight to the main screen.
        Intent next = facebookLogIn("fb-token-em", "10204");
        assertEquals(MainQAndMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fb-token-em", server.lastRequest(LOGIN).param("fb_token"));
        // The userid extra is the member's server id, not the Facebook id that was signed in.
        assertEquals("1004", next.getStringExtra("userid"));
    }

    /**
     * A password login for a member who must link Facebook opens the link screen; signing in there
     * links the id and logs in by a login token.
     */
    @Test
    public void anAccountThatMustLinkFacebookLinksItAndLogsInByToken() throws Exception {
        Activity login = startLauncher();
        type(login, R.id.et_email, "khanh.mai@example.com");
        type(login, R.id.et_password, "Khanh@2026");
        tap(login, R.id.btn_login);
        Intent next = awaitStarted(login, 10000);
        assertEquals(RequestLoginFacebookActivity.class.getName(), next.getComponent().getClassName());
        Activity request = start(next);
        assertEquals("Tài khoản của bạn cần liên kết Facebook. Đăng nhập Facebook để tiếp tục.",
                ((TextView) request.findViewById(R.id.tv_message)).getText().toString());

        tap(request, R.id.btn_login_with_facebook);
        FacebookSignIn.signIn(request, "fb-token-khanh", "10206");
        next = awaitStarted(request, 10000);
        assertEquals(MainQAndMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fb-token-khanh", server.lastRequest("/retail/UpdateFacebookID").param("fb_token"));
        // Only presence is checked, since the server issues the token's value.
        assertNotNull(server.lastRequest(LOGIN).param("login_token"));
        JsonObject user = server.data().user("1006");
        assertEquals("10206", Data.str(user, "facebook_id"));
        // After the token login the server's record holds an empty token.
        assertEquals("", Data.str(user, "login_token"));
        assertEquals("1006", next.getStringExtra("userid"));
        // The flag is ORed over all saved rows, so any matching row counts; an empty list leaves
        // it false.
        boolean kept = false;
        for (UserInfoModel row : ((BaseQandMeActivity) request).getDBHelper().getUserInfoList()) {
            kept |= "1006".equals(row.getPanelistId());
        }
        assertTrue("the token login keeps the member on the device", kept);
    }

    /**
     * A Facebook id the server doesn't know ends in the same error dialog as a wrong password,
     * shown over the launcher.
     */
    @Test
    public void aFacebookAccountTheServerDoesntKnowShowsTheLoginError() throws Exception {
        Activity login = startLauncher();
        tap(login, R.id.btn_login_with_facebook);
        FacebookSignIn.signIn(login, "fb-token-nga", "10210");
        assertEquals("Email hoặc mật khẩu không đúng.", awaitDialogMessage(login));
        assertEquals("fb-token-nga", server.lastRequest(LOGIN).param("fb_token"));
    }

    /**
     * A Facebook id shared by several old accounts opens a picker; the one chosen gets the
     * Facebook id and logs in.
     */
    @Test
    public void anOldFacebookMemberPicksTheirAccountAndLogsInByItsToken() throws Exception {
        Intent next = facebookLogIn("fb-token-lan", "10207");
        assertEquals(SelectFacebookAccountActivity.class.getName(), next.getComponent().getClassName());
        Activity select = start(next);
        // The server's message heads the screen, above the accounts and Confirm.
        int[] title = new int[2], confirm = new int[2];
        // getLocationInWindow fills x then y; a smaller y at index 1 means higher on screen.
        awaitText(select, "Chọn tài khoản của bạn").getLocationInWindow(title);
        select.findViewById(R.id.btn_confirm).getLocationInWindow(confirm);
        assertTrue(title[1] < confirm[1]);
        RecyclerView accounts = select.findViewById(R.id.rc_facebook_account);
        // Waits until the other account is listed too, so both accounts are offered.
        row(accounts, "lan.trinh@example.com");
        tap(row(accounts, "lan.trinh.2019@example.com"));
        tap(select, R.id.btn_confirm);
        next = awaitStarted(select, 10000);
        assertEquals(MainQAndMeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1008", next.getStringExtra("userid"));
        assertEquals("10207", Data.str(server.data().user("1008"), "facebook_id"));
        // The account not picked keeps an empty Facebook id.
        assertEquals("", Data.str(server.data().user("1007"), "facebook_id"));
    }

    /**
     * When the server can't match an old Facebook member, the details screen refuses an empty
     * phone before sending anything, then sends the details.
     */
    @Test
    public void anOldFacebookMemberTheServerCantMatchSendsTheirDetails() throws Exception {
        Intent next = facebookLogIn("fb-token-minh", "10209");
        assertEquals(SubmitFacebookInformationActivity.class.getName(), next.getComponent().getClassName());
        Activity submit = start(next);
        tap(submit, R.id.btn_confirm);
        assertEquals(string(R.string.find_facebook_account_message), awaitDialogMessage(submit));
        // The empty-phone refusal happens in the app: no member check reached the server.
        assertNull(server.lastRequest("/api/qandme/Registration/MemberCheck"));

        type(submit, R.id.et_phone_number, "0988123456");
        tap(submit, R.id.btn_confirm);
        // Polls for this exact message, since the earlier refusal dialog may still be showing and
        // awaitDialogMessage would return it at once.
        waitUntil(() -> "Cảm ơn bạn, chúng tôi sẽ liên hệ để khôi phục tài khoản.".equals(dialogMessage(submit)), 10000);
        // The first recorded member check holds the Facebook id, the profile's name and the typed
        // phone.
        JsonObject sent = server.data().list("member_checks").get(0).getAsJsonObject();
        assertEquals("10209", Data.str(sent, "facebook_id"));
        assertEquals("Phan Văn Minh", Data.str(sent, "name"));
        assertEquals("0988123456", Data.str(sent, "phone"));
    }

    /**
     * Sign-up with Facebook goes through the same login call and, for an unknown account, creates
     * a registration from the Facebook email.
     */
    @Test
    public void aNewFacebookUserSignsUpWithTheirFacebookEmail() throws Exception {
        Activity login = startLauncher();
        tap(login, R.id.tv_sign_up);
        Intent next = awaitStarted(login, 5000);
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        Activity signUp = start(next);
        tap(signUp, R.id.btn_sign_up_with_facebook);
        FacebookSignIn.signIn(signUp, "fb-token-nga", "10210");
        next = awaitStarted(signUp, 10000);
        assertEquals(PhoneNumberInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fb-token-nga", server.lastRequest(LOGIN).param("fb_token"));
        JsonObject registration = server.data().find("registrations", "email", "nga.ho@example.com");
        assertEquals("10210", Data.str(registration, "fb_id"));
        // The phone screen gets the new registration's id under Constants.id and the profile name
        // under NAME.
        assertEquals(Data.str(registration, "id"), next.getStringExtra(com.torraro.retail.qandmev2.constants.Constants.id));
        assertEquals("Hồ Thị Nga", next.getStringExtra("NAME"));
    }

    /**
     * A Facebook profile without an email sends the user to type one before the registration is
     * made.
     */
    @Test
    public void aFacebookUserWithoutEmailTypesOneToSignUp() throws Exception {
        Activity login = startLauncher();
        tap(login, R.id.tv_sign_up);
        Activity signUp = start(awaitStarted(login, 5000));
        tap(signUp, R.id.btn_sign_up_with_facebook);
        FacebookSignIn.signIn(signUp, "fb-token-oanh", "10211");
        Intent next = awaitStarted(signUp, 10000);
        assertEquals(InputEmailAddress.class.getName(), next.getComponent().getClassName());
        // No email check has run yet, since the profile gave no email to check.
        assertNull(server.lastRequest("/api/qandme/Registration/CheckEmail"));
        Activity input = start(next);
        type(input, R.id.etEmail, "oanh.dinh@example.com");
        tap(input, R.id.btn_continue);
        next = awaitStarted(input, 10000);
        assertEquals(PhoneNumberInputActivity.class.getName(), next.getComponent().getClassName());
        // The registration made for the typed email carries the Facebook id.
        assertEquals("10211", Data.str(server.data().find("registrations", "email", "oanh.dinh@example.com"), "fb_id"));
        assertEquals("Đinh Thị Oanh", next.getStringExtra("NAME"));
    }
}
