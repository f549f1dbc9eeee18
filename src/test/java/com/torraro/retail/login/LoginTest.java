/*
 * Tests e-mail and password login from the launcher against the test server. typeAndLogIn fills
 * the two fields and taps the login button. The tests then read what the server received, which
 * dialog the launcher shows, which screen starts next and what the DB helper saved. The
 * remembered-login test starts the launcher again and lets it log in without typing.
 */
package com.torraro.retail.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.models.UserInfoModel;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Q2 = C1: log in with e-mail and password from the launcher, its refusals, and the remembered login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    /**
     * Leaves the launcher showing; callers then wait for a dialog or for the started screen.
     */
    private static Activity typeAndLogIn(String email, String password) throws Exception {
        Activity login = Screens.launcher();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        Screens.tap(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void rightPasswordOpensTheMainScreenAndIsRememberedAtTheNextStart() throws Exception {
        Activity main = AppHost.logIn("binh.tran@example.com", "Binh#2024");
        assertTrue(main instanceof MainQAndMeActivity);
        // The password travels hashed and encoded, never as typed.
        String posted = server.lastRequest("/retail/login").param("password");
        assertNotEquals("Binh#2024", posted);

        // The next start logs in by itself with the remembered e-mail and password.
        server.clearRequests();
        Activity login = Screens.launcher();
        // The launcher starts the next screen by itself, and AppHost.start runs the awaited
        // intent.
        Activity again = AppHost.start(AppHost.awaitStarted(login, 10000));
        assertTrue(again instanceof MainQAndMeActivity);
        assertEquals("binh.tran@example.com", server.lastRequest("/retail/login").param("email"));
        // The automatic login posts exactly the encoded value sent the first time, so what is
        // remembered is that value, not the typed text.
        assertEquals(posted, server.lastRequest("/retail/login").param("password"));
    }

    @Test
    public void theSavedUserRowKeepsNoPassword() throws Exception {
        MainQAndMeActivity main = (MainQAndMeActivity) AppHost.logIn("binh.tran@example.com", "Binh#2024");
        List<UserInfoModel> rows = main.getDBHelper().getUserInfoList();
        assertEquals(1, rows.size());
        assertEquals("binh.tran@example.com", rows.get(0).getEmail());
        // Exactly one row is saved for the e-mail, and its password is null.
        assertNull(rows.get(0).getPassword());
    }

    @Test
    public void aLoginReplyWithoutOtherSettingsStillOpensTheMainScreen() throws Exception {
        // Removing mobile_other_setting from the server data's login_defaults makes the login
        // reply come without those settings.
        server.data().object("login_defaults").remove("mobile_other_setting");
        Activity login = typeAndLogIn("an.nguyen@example.com", "Matkhau@123");
        assertTrue(AppHost.start(AppHost.awaitStarted(login, 10000)) instanceof MainQAndMeActivity);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheLoginScreen() throws Exception {
        Activity login = typeAndLogIn("an.nguyen@example.com", "sai-mat-khau");
        assertEquals("Email hoặc mật khẩu không đúng.", Screens.awaitDialogMessage(login));
        assertEquals("an.nguyen@example.com", server.lastRequest("/retail/login").param("email"));
        // nextScreen returns only intents that name a component, so null means no app screen was
        // started after the refusal.
        assertNull(Screens.nextScreen(login));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = typeAndLogIn("", "Matkhau@123");
        assertEquals(login.getString(R.string.please_input_your_email), Screens.awaitDialogMessage(login));
        // Dismissed so the wait below finds the password dialog and not the e-mail one still
        // showing.
        Screens.whiteDialog(login).dismissAllowingStateLoss();
        AppHost.userPause();

        ((EditText) login.findViewById(R.id.et_email)).setText("an.nguyen@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("");
        Screens.tap(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.please_input_your_password), Screens.awaitDialogMessage(login));
        // Neither refusal reached the server.
        assertTrue(server.requests("/retail/login").isEmpty());
    }
}
