/*
 * Tests the logged-in main screen's drawer. setUp logs in, taps ll_menu and runs the drawer's
 * frames, so every test starts with the drawer fully open. Pages opened from the drawer show in a
 * dialog fragment tagged BrowserDialog. openedPage waits for that dialog, reads the URL its
 * WebView last loaded, then dismisses it so the next page opens in a fresh dialog. Other tests
 * read the share and rate intents, keep an opened page across a recreated activity, and sign out
 * to a login screen that does not log in again.
 */
package com.torraro.retail.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.qandmev2.activities.LoginActivity;
import com.torraro.retail.qandmev2.models.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Q32: the main screen's drawer (user, server entries, support, terms, policy, share, rate) and signing out. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ServerTestBase {
    private Activity main;

    @Before
    public void setUp() throws Exception {
        main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        Screens.tap(main.findViewById(R.id.ll_menu));
        // Robolectric does not animate the drawer on its own. Screens.frames advances the main
        // looper 40 times by 16 ms, about 640 ms in all, calling computeScroll each time so the
        // slide finishes.
        Screens.frames(main.findViewById(R.id.drawer_layout));
    }

    private static Fragment browserOn(Activity screen) {
        // A one-element array lets the lambda store the fragment it found, because a lambda can
        // only capture effectively final locals.
        Fragment[] dialog = new Fragment[1];
        // The fragment counts only once its view exists, because callers read views from it
        // straight away.
        AppHost.waitUntil(() -> (dialog[0] = ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("BrowserDialog")) != null && dialog[0].getView() != null, 5000);
        return dialog[0];
    }

    private String openedPage() {
        Fragment dialog = browserOn(main);
        WebView web = dialog.getView().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        ((androidx.fragment.app.DialogFragment) dialog).dismissAllowingStateLoss();
        AppHost.userPause();
        return url;
    }

    @Test
    public void theDrawerShowsTheUserAndTheServersEntries() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Nguyễn Văn An", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("an.nguyen@example.com", ((TextView) main.findViewById(R.id.tv_email)).getText().toString());

        ExpandableListView menu = main.findViewById(R.id.expandable_menu);
        // The seven groups come from the server's GetMenu reply, and group 5 is the help entry.
        AppHost.waitUntil(() -> menu.getExpandableListAdapter().getGroupCount() == 7, 5000);
        MenuItem help = (MenuItem) menu.getExpandableListAdapter().getGroup(5);
        assertEquals("Trung tâm hỗ trợ", help.getTitle());
        assertEquals("5", server.lastRequest("/api/qandme/App/GetMenu").param("app_id"));

        // A server entry with a link opens it in the app's browser.
        AppHost.userPause();
        // With no group expanded, flat position 5 is group 5.
        menu.performItemClick(null, 5, menu.getExpandableListAdapter().getGroupId(5));
        assertEquals("https://app.example/ho-tro", openedPage());
        // An entry of the app's own pages shows that page.
        AppHost.userPause();
        // Entry 2 is one of the app's own pages, so it must move the view pager to page 2 instead
        // of opening the browser.
        menu.performItemClick(null, 2, menu.getExpandableListAdapter().getGroupId(2));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // More frames let the drawer's closing slide end before isDrawerOpen is read.
        Screens.frames(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void supportTermsAndPolicyOpenTheirPages() {
        Screens.tap(main.findViewById(R.id.fl_menu_support));
        assertTrue(openedPage().contains("ho-tro"));
        Screens.tap(main.findViewById(R.id.fl_menu_term));
        assertTrue(openedPage().contains("dieu-khoan"));
        Screens.tap(main.findViewById(R.id.fl_menu_policy));
        assertTrue(openedPage().contains("chinh-sach"));
    }

    @Test
    public void theOpenedPageKeepsItsTitleAndLinkWhenTheScreenIsRecreated() {
        Screens.tap(main.findViewById(R.id.fl_menu_support));
        View before = browserOn(main).getView();
        CharSequence title = ((Toolbar) before.findViewById(R.id.toolbarBrowser)).getTitle();
        String url = shadowOf((WebView) before.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url.contains("ho-tro"));

        // The screen is re-created, as after the device is turned, and the dialog is re-created with it.
        main.recreate();
        Activity[] again = new Activity[1];
        // recreate builds a new instance of the same class, so the wait looks for a resumed
        // activity of that class that is not main.
        AppHost.waitUntil(() -> {
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                if (screen.getClass() == main.getClass() && screen != main) again[0] = screen;
            }
            return again[0] != null;
        }, 5000);
        View after = browserOn(again[0]).getView();
        // The dialog recreated with the screen must show the same toolbar title and the same
        // loaded URL as before.
        assertEquals(title, ((Toolbar) after.findViewById(R.id.toolbarBrowser)).getTitle());
        assertEquals(url, shadowOf((WebView) after.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheReferralAndRateOpensTheStore() {
        Screens.tap(main.findViewById(R.id.btn_menu_share));
        Intent chooser = Screens.nextStarted(main);
        // Share goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text passed as the assertion message prints the shared text when the check fails; it
        // must hold the referral code and the referral link.
        assertTrue(text, text.contains("AN1001") && text.contains("https://app.example/gioi-thieu?code=1001"));

        Screens.tap(main.findViewById(R.id.btn_rate_us));
        Intent rate = Screens.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store through the market details URI built from this app's package name.
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
    }

    @Test
    public void signingOutReturnsToALoginScreenThatNoLongerLogsInByItself() throws Exception {
        Screens.tap(main.findViewById(R.id.fl_menu_signout));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The positive button confirms signing out.
        AppHost.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.userPause();
        Intent next = Screens.nextScreen(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        server.clearRequests();
        Activity login = AppHost.start(next);
        // Gives the new login screen time in which a remembered login would have been sent, before
        // checking that none was.
        AppHost.waitUntil(() -> true, 1500);
        assertTrue(server.requests("/retail/login").isEmpty());
        // The password field starts empty, so nothing typed before is filled in.
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
    }
}
