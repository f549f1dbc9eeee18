/*
 * A Robolectric test that opens the task tab's first page, taps its route setting and waits for
 * the route fragment. It then checks that the day's route was requested once and reads the
 * distance and stop count next to their labels. It also checks the order of the two stop addresses
 * and the numbers 1 and 2 shown on the stop rows.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.fragment.taskList.TaskListTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** C30: the task page's route button shows the day's stops in order and the route's length. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends ServerTestBase {

    @Test
    public void routeOfTheDayListsStops() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        // openTab returns the tab's fragment, which for the task item is a TaskListTabFragment.
        TaskListTabFragment tasks = (TaskListTabFragment) RetailMain.openTab(main, R.id.navigation_task);
        // Page 0 of the tab's adapter is the page that holds the route button.
        Fragment list = tasks.mAdapter.getItem(0);
        AppHost.waitUntil(() -> list.getView() != null, 5000);
        AppHost.tap(list.getView().findViewById(R.id.ll_route_setting));
        // The stop count only reads "2" once the response is bound, so this wait also covers the
        // load, with a 10 s limit.
        AppHost.waitUntil(() -> {
            Fragment route = main.getSupportFragmentManager().findFragmentByTag("fragment_route_setting");
            return route != null && route.getView() != null
                    && "2".equals(((TextView) route.getView().findViewById(R.id.tv_location_number)).getText().toString());
        }, 10000);
        Fragment route = main.getSupportFragmentManager().findFragmentByTag("fragment_route_setting");
        // Exactly one request shows the route is loaded once when the screen opens.
        assertTrue(server.requests("/retail/RoutingByDay").size() == 1);
        // Chợ Lớn (10.75, 106.658) to Tân Định (10.789, 106.69): about 5.6 km in a straight line.
        List<String> shown = AppHost.texts(route.getView());
        // AppHost.texts returns texts in view order, so each value is taken as the text right
        // after its label; a layout that moves the value away from its label breaks this.
        assertEquals("5.6 km", shown.get(shown.indexOf(main.getString(R.string.retail_route_distance)) + 1));
        assertEquals("2", shown.get(shown.indexOf(main.getString(R.string.retail_route_stops)) + 1));
        List<String> stops = RetailMain.shown(route.getView().findViewById(R.id.recycler_view));
        // The list of stops is passed as the failure message so a wrong order shows what was on
        // screen.
        assertTrue(stops.toString(), stops.indexOf("120 Hải Thượng Lãn Ông, Quận 5, TP.HCM")
                < stops.indexOf("289 Hai Bà Trưng, Quận 3, TP.HCM"));
        // "1" and "2" are the position numbers shown on the stop rows.
        assertTrue(stops.toString(), stops.contains("1") && stops.contains("2"));
    }
}
