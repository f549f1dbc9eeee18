package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.owner.torraro.R;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.qandmev2.activities.ChangeProfileActivity;
import com.torraro.retail.qandmev2.activities.ProfileActivity;
import com.torraro.retail.qandmev2.activities.VerificationCodeActivity;
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs Q15 (view and edit the profile) and Q16 (change e-mail by a code sent to it). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestBase {

    private Activity profile() throws Exception {
        Activity main = logIn("an.nguyen@example.com", "Matkhau@123");
        tapUserInfo(main);
        Intent next = awaitStarted(main, 5000);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = start(next);
        waitUntil(() -> "an.nguyen@example.com".equals(((TextView) profile.findViewById(R.id.tv_email)).getText().toString()), 10000);
        return profile;
    }

    @Test
    public void theProfileShowsTheUserAndSavesAnEditedName() throws Exception {
        Activity profile = profile();
        EditText name = profile.findViewById(R.id.et_name);
        assertEquals("Nguyễn Văn An", name.getText().toString());
        name.setText("Nguyễn Văn Anh");
        tap(profile, R.id.btn_save);
        assertEquals(string(R.string.update_profile_success), awaitDialogMessage(profile));
        assertEquals("Nguyễn Văn Anh", Data.str(server.data().user("1001"), "fullname"));
    }

    private Activity codeForNewEmail(Activity profile, String email) throws Exception {
        tap(profile, R.id.tv_email);
        Intent next = awaitStarted(profile, 5000);
        assertEquals(ChangeProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity change = start(next);
        type(change, R.id.etEmail, email);
        tap(change, R.id.btn_continue);
        next = awaitStarted(change, 10000);
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    @Test
    public void aNewEmailConfirmedByItsCodeBecomesTheUsers() throws Exception {
        Activity profile = profile();
        Activity code = codeForNewEmail(profile, "an.nguyen.moi@example.com");
        typeCode(code, sentCode(server, "an.nguyen.moi@example.com"));
        tap(code, R.id.btn_confirm);
        assertEquals(string(R.string.change_email_success), awaitDialogMessage(code));
        assertEquals("an.nguyen.moi@example.com", Data.str(server.data().user("1001"), "email"));
        assertEquals("an.nguyen.moi@example.com", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());
    }

    @Test
    public void aWrongCodeLeavesTheEmailAsItWas() throws Exception {
        Activity code = codeForNewEmail(profile(), "an.nguyen.moi@example.com");
        String right = sentCode(server, "an.nguyen.moi@example.com");
        typeCode(code, right.equals("000000") ? "111111" : "000000");
        tap(code, R.id.btn_confirm);
        assertEquals("Mã xác nhận không đúng.", awaitDialogMessage(code));
        assertEquals("an.nguyen@example.com", Data.str(server.data().user("1001"), "email"));
    }
}
