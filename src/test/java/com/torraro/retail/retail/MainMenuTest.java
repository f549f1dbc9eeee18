package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.qandmev2.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C46: the header menu lists the server's items; version shows the app version; log out returns to login. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends ServerTestBase {

    private static ExpandableListView openMenu(MainActivity main) {
        AppHost.userPause();
        main.findViewById(R.id.ll_menu).performClick();
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu) != null, 5000);
        return ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu);
    }

    private static void tap(ExpandableListView list, int position) {
        AppHost.userPause();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.waitUntil(() -> true, 100);
    }

    @Test
    public void versionThenLogOut() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        AppHost.waitUntil(() -> main.getDBHelper().getMenu().size() == 6, 10000);
        ExpandableListView list = openMenu(main);
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());

        tap(list, 3);
        Dialog version = ShadowDialog.getLatestDialog();
        TextView message = version.findViewById(android.R.id.message);
        assertEquals(main.getString(R.string.key_app_version) + " " + AppHelper.getVersionName(),
                message.getText().toString());
        version.dismiss();

        tap(openMenu(main), 4);
        Intent next = AppHost.awaitStarted(main, 5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(PreferenceHelper.getInstance(main).getIsLogin());
    }
}
