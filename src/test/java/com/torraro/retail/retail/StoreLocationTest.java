/*
 * Robolectric tests of the timeline's Store tab, which openStores finds and waits on until a store
 * row is shown. The first test checks the first request's parameters, the customer-info icon, a
 * server-side sort request and local search filtering. The second test sets a current location on
 * AppHelper, cuts connectivity through the shadow ConnectivityManager and a broadcast, and checks
 * that two sort taps reorder the loaded stores without a new request. setConnected then restores
 * the network, because AppHelper's connection state and location are static and outlive the test.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.fragment.record.RecordLocationFragment;
import com.torraro.retail.helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

/** C27: the timeline's Store tab lists the user's stores from the server, sorts and filters them. */
@RunWith(RobolectricTestRunner.class)
public class StoreLocationTest extends ServerTestBase {
    private static final String TAN_DINH = "Siêu thị Tân Định";
    private static final String CHO_LON = "Tạp hóa Chợ Lớn";

    /**
     * retainAll keeps only the two store names, in shown order, and drops every other text on the
     * rows.
     */
    private static List<String> names(RecyclerView list) {
        List<String> texts = RetailMain.shown(list);
        texts.retainAll(Arrays.asList(TAN_DINH, CHO_LON));
        return texts;
    }

    /** Opens the timeline's Store tab and returns it once the stores are shown. */
    private static Fragment openStores(MainActivity main) {
        Fragment tab = RetailMain.openTab(main, R.id.navigation_timeline);
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        List<Fragment> pages = ((TabRecordFragmentAdapter) pager.getAdapter()).getFragmentList();
        // If no page is a RecordLocationFragment, index stays -1, getTabAt returns null and the
        // tap line throws.
        int index = -1;
        for (int i = 0; i < pages.size(); i++) {
            // If several pages matched, the last one would win.
            if (pages.get(i) instanceof RecordLocationFragment) index = i;
        }
        AppHost.tap(((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabAt(index).view);
        // Lets the pager settle on the selected page before its fragment's view is read.
        AppHost.frames(pager);
        Fragment store = pages.get(index);
        AppHost.waitUntil(() -> store.getView() != null
                && RetailMain.row(store.getView().findViewById(R.id.rc), CHO_LON) != null, 10000);
        return store;
    }

    @Test
    public void storesListedSortedAndFiltered() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        Fragment store = openStores(main);
        RecyclerView list = store.getView().findViewById(R.id.rc);
        // The first load is unsorted (is_order "0") and asks for up to 200 stores.
        assertEquals("0", server.lastRequest("/retail/GetListTaskByLocation").param("is_order"));
        assertEquals("200", server.lastRequest("/retail/GetListTaskByLocation").param("limit"));
        assertEquals(Arrays.asList(TAN_DINH, CHO_LON), names(list));
        // Only the store with a customer record offers customer info.
        assertEquals(View.VISIBLE, RetailMain.row(list, TAN_DINH).findViewById(R.id.iv_customer_info).getVisibility());
        assertEquals(View.GONE, RetailMain.row(list, CHO_LON).findViewById(R.id.iv_customer_info).getVisibility());

        // The sort button (its picture shown from the start) asks the server for its order.
        assertNotNull(((android.widget.ImageView) store.getView().findViewById(R.id.iv_sort)).getDrawable());
        // The tap goes to the frame around the sort picture checked just above.
        AppHost.tap(store.getView().findViewById(R.id.fl_sort));
        // The first load already made one request, so two or more means the sort tap sent its own.
        AppHost.waitUntil(() -> server.requests("/retail/GetListTaskByLocation").size() >= 2, 5000);
        assertEquals("1", server.lastRequest("/retail/GetListTaskByLocation").param("is_order"));

        // Typing in the search box keeps only matching stores.
        ((SearchView) store.getView().findViewById(R.id.search_view)).setQuery("chợ", false);
        AppHost.waitUntil(() -> names(list).size() == 1, 5000);
        assertEquals(Arrays.asList(CHO_LON), names(list));
    }

    /** Without a connection the sort button sorts the loaded stores here: nearest first, then by name. */
    @Test
    public void offlineSortByDistanceThenName() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        Fragment store = openStores(main);
        RecyclerView list = store.getView().findViewById(R.id.rc);
        // The device position is set so that, by the order expected below, CHO_LON is the nearer
        // store.
        Location here = new Location("gps");
        here.setLatitude(10.7501);
        here.setLongitude(106.6581);
        // The offline sort reads this static current location.
        AppHelper.setCurrentLocation(here);
        setConnected(main, false);
        AppHost.waitUntil(() -> !AppHelper.hasInternetConnection(), 5000);

        AppHost.tap(store.getView().findViewById(R.id.fl_sort));
        // The first tap sorts by distance, which puts CHO_LON first.
        AppHost.waitUntil(() -> names(list).equals(Arrays.asList(CHO_LON, TAN_DINH)), 5000);
        AppHost.tap(store.getView().findViewById(R.id.fl_sort));
        // The second tap sorts by name: "Siêu thị…" comes before "Tạp hóa…" because S precedes T.
        AppHost.waitUntil(() -> names(list).equals(Arrays.asList(TAN_DINH, CHO_LON)), 5000);
        // Still only the first load's request, so both sorts ran locally.
        assertEquals(1, server.requests("/retail/GetListTaskByLocation").size());
        // Restores the network so later tests do not start offline.
        setConnected(main, true);
    }

    /** The connectivity host: the active network comes or goes and the system says so. */
    private static void setConnected(MainActivity main, boolean connected) {
        // A null active network reads as offline; a Wi-Fi network in the CONNECTED state reads as
        // online.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        // The broadcast lets the app's receiver refresh its connection state, and the wait below
        // confirms that AppHelper agrees.
        main.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitUntil(() -> AppHelper.hasInternetConnection() == connected, 5000);
    }
}
