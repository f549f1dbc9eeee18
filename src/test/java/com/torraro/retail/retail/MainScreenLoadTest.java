/*
 * Starts the retail MainActivity after a login and checks that it loads its side menu from the
 * server, shows its pager and lets the bottom tabs move that pager. The second test puts an HTML
 * popup_description on a task in the server data before the screen starts, opens that task card's
 * description and checks that the WebView was handed the HTML whole through loadDataWithBaseURL.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.fragment.taskList.TaskListTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** C4: the retail main screen starts after login, loads its data from the server and shows its tabs and menu button. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLoadTest extends ServerTestBase {

    @Test
    public void mainScreenStartsAndLoads() throws Exception {
        // The host starts the retail screen after the login, which loads its menu.
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        // The seven menu rows come from the server's GetListMenu, which the screen asks for with
        // the signed-in user's panelist id.
        AppHost.waitUntil(() -> main.getDBHelper().getMenu().size() == 7, 10000);
        assertEquals("1001", server.lastRequest("/retail/GetListMenu").param("panelistid"));
        assertEquals("Nhiệm vụ", main.getDBHelper().getMenu().get(0).title);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The pager needs at least three pages for the tabs below to land on distinct items.
        assertTrue(pager.getAdapter().getCount() >= 3);

        // Its bottom tabs and header menu button are shown and tapped.
        int[] tabs = {R.id.navigation_timeline, R.id.navigation_chat, R.id.navigation_performance, R.id.navigation_task};
        // The tab order does not match the page order: timeline, chat, performance and task land
        // on items 1, 2, 3 and 0, since (page + 1) % 4 wraps the last tab to 0.
        for (int page = 0; page < tabs.length; page++) {
            RetailMain.openTab(main, tabs[page]);
            assertEquals((page + 1) % tabs.length, pager.getCurrentItem());
        }
        // The header menu's group count matches the seven stored menu rows.
        assertEquals(7, RetailMain.openMenu(main).getExpandableListAdapter().getGroupCount());
    }

    /** A task card's description button opens the task's description, given to the page whole as its document. */
    @Test
    public void taskDescriptionOpensWhole() throws Exception {
        String description = "<p>50% off on shelf #1</p>";
        // Set before the screen starts so the first task load already carries the description.
        server.data().find("tasks", "surveyid", "T100").addProperty("popup_description", description);
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        TaskListTabFragment tabs = (TaskListTabFragment) RetailMain.openTab(main, R.id.navigation_task);
        // The first page of the task tab's own inner pager.
        Fragment page = tabs.mAdapter.getItem(0);
        // A one-element array lets the lambda store the list it finds, since a lambda cannot
        // assign a local variable.
        RecyclerView[] cards = new RecyclerView[1];
        AppHost.waitUntil(() -> page.getView() != null
                && (cards[0] = AppHost.list(page.getView(), RVAdapterTaskList.class)) != null
                && cards[0].getAdapter().getItemCount() > 0, 10000);
        // shownInRow scrolls through the cards until one shows its description button.
        AppHost.tap(RetailMain.shownInRow(cards[0], R.id.fl_description));
        AppHost.waitUntil(() -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("DescriptionDialog");
            return dialog != null && dialog.getView() != null;
        }, 5000);
        WebView web = AppHost.first(main.getSupportFragmentManager().findFragmentByTag("DescriptionDialog").getView(),
                WebView.class, view -> true);
        // Null here means the page got the content some other way than loadDataWithBaseURL.
        ShadowWebView.LoadDataWithBaseURL document = shadowOf(web).getLastLoadDataWithBaseURL();
        assertNotNull("the description is not given as a document", document);
        // The whole string is compared, so the percent sign and hash must arrive as written.
        assertEquals(description, document.data);
    }
}
