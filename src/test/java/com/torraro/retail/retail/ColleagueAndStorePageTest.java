/*
 * Follows links in the Team timeline to a colleague's page and to a store's page, and checks what
 * each page requests and shows. teamTimeline opens the timeline tab, switches its pager to the
 * second tab and waits for the colleague's card. colleagueHeadline and headline find that card's
 * headline, and tapSpan fires the clickable span that holds a given name. Each test then waits for
 * the page's fragment by tag and for its request, checks the ids sent, and reads the rows the page
 * shows.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * C29 and C28: in the Team timeline a colleague's name opens the colleague's page with that
 * member's day and, on its Info tab, the member's stats card and chart; a store name opens the
 * store's page with everyone's visits there.
 */
@RunWith(RobolectricTestRunner.class)
public class ColleagueAndStorePageTest extends ServerTestBase {
    /**
     * Searched for in headlines and rows; the tests expect this name to belong to member 1002 in
     * the stub data.
     */
    private static final String COLLEAGUE = "Trần Thị Bình";

    /** Taps the clickable span of a timeline headline whose text holds {@code text}. */
    private static void tapSpan(TextView headline, String text) {
        // The headline text must be a Spanned, otherwise this cast throws ClassCastException.
        Spanned spanned = (Spanned) headline.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // A span is picked by whether the text it covers contains the wanted text, so a store
            // name and a colleague name each reach their own link in the same headline.
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().contains(text)) {
                AppHost.userPause();
                // The span's onClick is called directly, with the headline as its view.
                span.onClick(headline);
                AppHost.waitUntil(() -> true, 100);
                return;
            }
        }
        // Fails with the whole headline text when no span matches.
        throw new AssertionError("no link " + text + " in " + spanned);
    }

    /** The headline of the colleague's card in a laid-out timeline list. */
    private static TextView colleagueHeadline(RecyclerView list) {
        // Only the list's laid-out children are walked, so a card that is not laid out is missed
        // and null is returned.
        RetailMain.shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView headline = headline(list.getChildAt(i));
            if (headline != null && headline.getText().toString().contains(COLLEAGUE)) {
                return headline;
            }
        }
        return null;
    }

    /** A card's own headline: the comment rows nested in the card carry the same id, so they are skipped. */
    private static TextView headline(View view) {
        // The first match in depth-first order is the card's own headline, because nested
        // RecyclerViews are not entered.
        if (view.getId() == R.id.tv_user_store_address) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = headline(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private RecyclerView teamTimeline(MainActivity main) {
        Fragment tab = RetailMain.openTab(main, R.id.navigation_timeline);
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        // The Team page is the second fragment in the pager adapter's list, and the tab at index 1
        // is tapped to show it.
        Fragment team = ((TabRecordFragmentAdapter) pager.getAdapter()).getFragmentList().get(1);
        AppHost.tap(((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabAt(1).view);
        // AppHost.frames runs on the pager after the tab tap and before the team page's view is
        // polled.
        AppHost.frames(pager);
        AppHost.waitUntil(() -> team.getView() != null
                && colleagueHeadline(team.getView().findViewById(R.id.rv_me)) != null, 10000);
        // The timeline request for the Team tab carries type 1.
        assertEquals("1", server.lastRequest("/retail/GetTimeline").param("type"));
        return team.getView().findViewById(R.id.rv_me);
    }

    @Test
    public void colleaguePage() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        RecyclerView team = teamTimeline(main);
        tapSpan(colleagueHeadline(team), COLLEAGUE);
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_user") != null
                && !server.requests("/retail/GetTimelineUser").isEmpty(), 5000);
        // The user page asks for member 1002's timeline for today's date and for the same member's
        // graph.
        assertEquals("1002", server.lastRequest("/retail/GetTimelineUser").param("member_id"));
        assertEquals(LocalDate.now().toString(), server.lastRequest("/retail/GetTimelineUser").param("pubdate"));
        assertEquals("1002", server.lastRequest("/retail/GetTimelineGraph").param("member_id"));
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("fragment_user");
        assertEquals(COLLEAGUE, ((TextView) page.getView().findViewById(R.id.tv_user_name)).getText().toString());
        RecyclerView visits = page.getView().findViewById(R.id.rv_timeline_action);
        // The visit list counts as loaded once a row naming the store appears.
        AppHost.waitUntil(() -> RetailMain.row(visits, "Cửa hàng Bến Thành") != null, 5000);

        // The Info tab: the colleague's stats card (today: one check-in, no task) and the chart of check-ins.
        AppHost.tap(((TabLayout) page.getView().findViewById(R.id.tabLayout)).getTabAt(1).view);
        ViewPager tabs = page.getView().findViewById(R.id.vp_container);
        AppHost.frames(tabs);
        // The Info tab's fragment is taken from the page's pager adapter at position 1; its list
        // reuses the id of the visit list.
        RecyclerView info = ((TabRecordFragmentAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.rv_timeline_action);
        // The Info tab is ready when both the check-in label and the check-in chart label are
        // among the shown texts.
        AppHost.waitUntil(() -> RetailMain.shown(info).contains(main.getString(R.string.key_checkin))
                && RetailMain.shown(info).contains(main.getString(R.string.key_grap_checkin)), 5000);
        java.util.List<String> card = RetailMain.shown(info);
        // Each stat's number is the shown text just before its label, so the entry one index
        // earlier is read: one check-in and zero tasks.
        assertEquals(card.toString(), "1", card.get(card.indexOf(main.getString(R.string.key_checkin)) - 1));
        assertEquals(card.toString(), "0", card.get(card.indexOf(main.getString(R.string.key_task)) - 1));
    }

    @Test
    public void storePage() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        RecyclerView team = teamTimeline(main);
        // The store link sits in the same colleague headline and opens the store's page, tagged
        // fragment_store.
        tapSpan(colleagueHeadline(team), "@Cửa hàng Bến Thành");
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_store") != null
                && !server.requests("/retail/GetTimelineStore").isEmpty(), 5000);
        // The store page asks for store 2001's timeline and shows the store's name as its title.
        assertEquals("2001", server.lastRequest("/retail/GetTimelineStore").param("store_id"));
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("fragment_store");
        assertEquals("Cửa hàng Bến Thành", ((TextView) page.getView().findViewById(R.id.tv_store_name)).getText().toString());
        RecyclerView visits = page.getView().findViewById(R.id.rv_timeline_action);
        // Today's visits at the store: the colleague's and the user's own.
        AppHost.waitUntil(() -> RetailMain.row(visits, COLLEAGUE) != null && RetailMain.row(visits, "Nguyễn Văn An") != null, 5000);
    }
}
