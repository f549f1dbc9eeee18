/*
 * Exercises the profile screen of a logged-in user against the server. Each test opens the profile
 * from the main screen and waits until the user's e-mail is shown, then either edits the name or
 * the question rows and saves, or taps the e-mail or phone to change it through a code screen.
 * Checks are made both on the screen and on the user record the server keeps, which is where a
 * save or a confirmed code must land.
 */
package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.qandmev2.activities.ChangeProfileActivity;
import com.torraro.retail.qandmev2.activities.ProfileActivity;
import com.torraro.retail.qandmev2.activities.VerificationCodeActivity;
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs Q15 (view and edit the profile and its questions) and Q16 (change e-mail or phone by a code sent to it). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTestBase {

    private Activity profile() throws Exception {
        Activity main = logIn("an.nguyen@example.com", "Matkhau@123");
        tapUserInfo(main);
        Intent next = awaitStarted(main, 5000);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = start(next);
        // The e-mail appearing shows the profile data has arrived; checking fields earlier would
        // read empty views.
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
        // The save is checked on the server's record for user 1001, the logged-in account.
        assertEquals("Nguyễn Văn Anh", Data.str(server.data().user("1001"), "fullname"));
    }

    /** The profile's question rows, laid out: the phone, occupation (a choice) and address rows. */
    private static RecyclerView questions(Activity profile) {
        RecyclerView list = profile.findViewById(R.id.rc_profile);
        // Waits for exactly three question rows, then looks up the phone row by its text before
        // callers index the rows by position.
        waitUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
        row(list, "0901234567");
        return list;
    }

    /** Q15: the question rows show the member's answers with their icons; a changed choice and text are kept. */
    @Test
    public void theProfileQuestionsShowTheAnswersAndKeepTheChanges() throws Exception {
        Activity profile = profile();
        RecyclerView list = questions(profile);
        // Child 1 is the occupation row, in the phone, occupation, address order the helper above
        // lays out.
        View occupation = list.getChildAt(1);
        Spinner choice = occupation.findViewById(R.id.spinner);
        assertEquals("Nhân viên văn phòng", choice.getSelectedItem());
        EditText address = list.getChildAt(2).findViewById(R.id.et_answered);
        assertEquals("12 Lê Lợi, Quận 1, TP.HCM", address.getText().toString());
        // Each row's icon is fetched from the server as an image named by a colour, and the loop
        // waits for all three requests. The lambda may use colour because each pass of the
        // enhanced for gets a fresh, effectively final variable.
        for (String colour : new String[]{"2E7D32", "1565C0", "C62828"}) {
            waitUntil(() -> server.lastRequest("/art/" + colour + ".png") != null, 5000);
        }

        // Spinner position 2 is saved as answer value "3", as the assertion below checks, so the
        // stored value is not the zero-based position.
        choice.setSelection(2);
        address.setText("45 Nguyễn Trãi, Quận 5");
        tap(profile, R.id.btn_save);
        assertEquals(string(R.string.update_profile_success), awaitDialogMessage(profile));
        JsonObject answers = server.data().user("1001").getAsJsonObject("answers");
        assertEquals("3", Data.str(answers, "occupation"));
        assertEquals("45 Nguyễn Trãi, Quận 5", Data.str(answers, "address"));
    }

    /** Q16 by phone: the profile's phone row opens the change; the code sent to the new number makes it the user's. */
    @Test
    public void aNewPhoneConfirmedByItsCodeBecomesTheUsers() throws Exception {
        Activity profile = profile();
        // The phone is changed from its question row's answer text, not from a separate profile
        // field.
        View phone = questions(profile).getChildAt(0).findViewById(R.id.tv_answered_free_text);
        Activity code = codeForNew(profile, phone, "0987654321");
        typeCode(code, sentCode(server, "0987654321"));
        tap(code, R.id.btn_confirm);
        assertEquals(string(R.string.change_phone_success), awaitDialogMessage(code));
        assertEquals("0987654321", Data.str(server.data().user("1001"), "phone"));
        row(profile.findViewById(R.id.rc_profile), "0987654321");
    }

    private Activity codeForNewEmail(Activity profile, String email) throws Exception {
        return codeForNew(profile, profile.findViewById(R.id.tv_email), email);
    }

    /** Taps the profile's e-mail or phone, types the new one and goes on: the code screen. */
    private Activity codeForNew(Activity profile, View field, String value) throws Exception {
        AppHost.tap(field);
        Intent next = awaitStarted(profile, 5000);
        assertEquals(ChangeProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity change = start(next);
        // The change screen takes a new phone number in the same input, etEmail, as a new e-mail
        // address.
        type(change, R.id.etEmail, value);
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
        // Picks a code sure to differ from the one sent: "000000", unless that was the sent code,
        // in which case "111111".
        typeCode(code, right.equals("000000") ? "111111" : "000000");
        tap(code, R.id.btn_confirm);
        assertEquals("Mã xác nhận không đúng.", awaitDialogMessage(code));
        // A rejected code leaves the stored e-mail unchanged.
        assertEquals("an.nguyen@example.com", Data.str(server.data().user("1001"), "email"));
    }
}
