/*
 * Tests the language change end to end. It starts from the consumer screen and opens the retail
 * MainActivity through Checkin, then finds the language entry in its menu dialog and chooses
 * English. It then checks the server's user record, the stored preference and the restart intent.
 * Finally it checks that both the restarted main screen and the retail menu are fetched again and
 * shown in English.
 */
package com.torraro.retail.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.checkin.ConsumerMainRecordTest;
import com.torraro.retail.fragment.commonMain.LanguageFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.models.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * C45: change the language. The language screen lives in the retail main screen (its menu's
 * /DefaultLanguage entry), reached from the consumer screen's Checkin; the choice is recorded by the
 * server and the app restarts its main screen in that language.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends ServerTestBase {

    @Test
    public void choosingEnglishIsRecordedAndTheMainScreenRestartsInEnglish() throws Exception {
        Activity consumer = ConsumerMainRecordTest.consumerScreen();
        MainActivity retail = ConsumerMainRecordTest.tapJob(consumer, consumer.findViewById(R.id.ll_checkin_button));
        // The menu dialog is built from the DB helper's menu, so that menu must have loaded before
        // ll_menu is tapped.
        AppHost.waitUntil(() -> retail.getDBHelper().getMenu().size() >= 2, 10000);
        Screens.tap(retail.findViewById(R.id.ll_menu));
        // The wait needs the latest dialog to hold expandable_menu, so an earlier dialog does not
        // count as the menu.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu) != null, 5000);
        ExpandableListView list = ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu);
        int entry = -1;
        // Group positions are matched to the DB menu by index, so this relies on the dialog
        // listing the menu in that order. entry keeps the last matching index and stays -1 when
        // none matches, which the assert rejects.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (retail.getDBHelper().getMenu().get(i).title.equals("Ngôn ngữ")) entry = i;
        }
        assertTrue(entry >= 0);
        AppHost.tapRow(list, entry);
        AppHost.userPause();
        Fragment language = retail.getSupportFragmentManager().findFragmentByTag("fragment_language");
        assertTrue(language instanceof LanguageFragment);

        Screens.tap(language.getView().findViewById(R.id.ll_english));
        // Choosing English must both send the change and start a new screen; the awaited intent is
        // the one the retail screen starts next.
        Intent next = AppHost.awaitStarted(retail, 10000);
        assertEquals("en", server.lastRequest("/retail/ChangeLanguage").param("language"));
        assertEquals("en", server.data().userByEmail("an.nguyen@example.com").get("language").getAsString());
        // current_language in the shared preferences is where the device keeps the choice.
        assertEquals("en", AppHelper.sp.getString("current_language", ""));
        assertEquals(MainQAndMeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LanguageFragment.IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE, false));

        // The restarted main screen asks for its menu again and gets it in English.
        server.clearRequests();
        MainQAndMeActivity main = (MainQAndMeActivity) AppHost.start(next);
        ExpandableListView menu = main.findViewById(R.id.expandable_menu);
        // Seven groups make up the English menu the server returns, and group 5 is the help entry.
        AppHost.waitUntil(() -> menu.getExpandableListAdapter().getGroupCount() == 7, 5000);
        assertEquals("Help center", ((MenuItem) menu.getExpandableListAdapter().getGroup(5)).getTitle());
        assertEquals("en", server.lastRequest("/api/qandme/App/GetMenu").param("language"));

        // The retail screen's header menu, opened again from Checkin, is asked again and shows in English.
        AppHost.userPause();
        // Checkin is tapped on the restarted screen, so the retail screen opens again and fetches
        // its menu with the new language.
        MainActivity again = ConsumerMainRecordTest.tapJob(main, main.findViewById(R.id.ll_checkin_button));
        AppHost.waitUntil(() -> !server.requests("/retail/GetListMenu").isEmpty(), 5000);
        AppHost.waitUntil(() -> again.getDBHelper().getMenu().size() == 7, 5000);
        Screens.tap(again.findViewById(R.id.ll_menu));
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu) != null, 5000);
        // Lays out the dialog's views so the list creates its rows and AppHost.texts can read
        // their titles.
        AppHost.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().findViewById(R.id.expandable_menu)).contains("Language"));
    }
}
