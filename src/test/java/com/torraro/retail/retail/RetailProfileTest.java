/*
 * A Robolectric test that logs in, opens the profile from the side menu and checks its card
 * fields. It then checks that an avatar picked through the gallery chooser is uploaded, and that
 * the password dialog refuses a confirmation that does not match but sends one that does. Results
 * are read from the stub server: its recorded requests by path, and the user record 1001, whose
 * avatar and password_posted fields Data.str reads back.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * C44: the profile opens from the menu with the user's card; a picked photo becomes the avatar;
 * the password changes only when the confirmation matches.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailProfileTest extends ServerTestBase {

    /**
     * Reads a TextView of the fragment's current view by id; it throws if the view is not created
     * yet or the id is not a TextView.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void profileAvatarAndPassword() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        // The menu is built asynchronously in the local database. Waiting for its seven entries
        // makes the position tapped next refer to a loaded menu.
        AppHost.waitUntil(() -> main.getDBHelper().getMenu().size() == 7, 10000);
        // Position 5 of this seeded menu is the profile entry.
        RetailMain.tapMenu(RetailMain.openMenu(main), 5);
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_profile") != null
                && !server.requests("/retail/UserProfile").isEmpty(), 5000);
        Fragment profile = main.getSupportFragmentManager().findFragmentByTag("fragment_profile");
        AppHost.waitUntil(() -> text(profile, R.id.tv_user_name).equals("Nguyễn Văn An"), 5000);
        assertEquals("an.nguyen@example.com", text(profile, R.id.tv_login_id));
        assertTrue(text(profile, R.id.tv_store).contains("Cửa hàng Bến Thành"));

        // A photo picked from the gallery is uploaded as the avatar.
        AppHost.tap(profile.getView().findViewById(R.id.imgAvatar));
        // The avatar tap starts a chooser for a result; this call takes that start off the
        // shadow's queue.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // An 8x8 PNG is written to the cache directory so the picker result points at a real,
        // decodable file.
        File photo = new File(main.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered as if the user had picked the file, with its file URI as the
        // intent data.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.waitUntil(() -> !server.requests("/File/UpdateRetailAvatar").isEmpty(), 5000);
        // The stored avatar ends with the picked file's name, which shows the upload reached the
        // user record.
        assertTrue(Data.str(server.data().user("1001"), "avatar").endsWith("avatar.png"));

        // Change password: a confirmation that differs is refused; a matching one is sent.
        AppHost.tap(profile.getView().findViewById(R.id.ll_change_password));
        // The dialog opened by the tap above is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_old_password)).setText("Matkhau@123");
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("MoiMoi@456");
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText("MoiMoi@457");
        AppHost.tap(dialog.findViewById(R.id.btn_confirm));
        // The refusal is a toast shown at once, and no request goes out.
        assertEquals(main.getString(R.string.new_password_and_confirm_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/retail/ResetPassword").isEmpty());

        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText("MoiMoi@456");
        AppHost.tap(dialog.findViewById(R.id.btn_confirm));
        // The dialog closes after a matching confirmation, and only then are the request's fields
        // read.
        AppHost.waitUntil(() -> !dialog.isShowing(), 5000);
        assertEquals("an.nguyen@example.com", server.lastRequest("/retail/ResetPassword").param("email"));
        String newPass = server.lastRequest("/retail/ResetPassword").param("newpass");
        // The new and old password fields must differ, so the fields were not swapped or repeated.
        assertTrue(!newPass.equals(server.lastRequest("/retail/ResetPassword").param("oldpass")));
        // The server keeps exactly what was posted as newpass.
        assertEquals(newPass, Data.str(server.data().user("1001"), "password_posted"));
    }
}
