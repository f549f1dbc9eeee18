package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C4: the retail main screen starts after login, loads its data from the server and shows its tabs and menu button. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLoadTest extends ServerTestBase {

    @Test
    public void mainScreenStartsAndLoads() throws Exception {
        // The host starts the retail screen after the login, which loads its menu.
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        AppHost.waitUntil(() -> main.getDBHelper().getMenu().size() == 7, 10000);
        assertEquals("1001", server.lastRequest("/retail/GetListMenu").param("panelistid"));
        assertEquals("Nhiệm vụ", main.getDBHelper().getMenu().get(0).title);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertTrue(pager.getAdapter().getCount() >= 3);

        // Its bottom tabs and header menu button are shown and tapped.
        int[] tabs = {R.id.navigation_timeline, R.id.navigation_chat, R.id.navigation_performance, R.id.navigation_task};
        for (int page = 0; page < tabs.length; page++) {
            RetailMain.openTab(main, tabs[page]);
            assertEquals((page + 1) % tabs.length, pager.getCurrentItem());
        }
        assertEquals(7, RetailMain.openMenu(main).getExpandableListAdapter().getGroupCount());
    }
}
