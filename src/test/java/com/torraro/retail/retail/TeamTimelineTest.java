package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.base.recycle.ItemChangeAble;
import com.torraro.retail.fragment.record.TeamTimelineFragment;
import com.torraro.retail.fragment.record.adapter.TimelineAdapter;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.stub.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * C26 on the Team page of a manager: a pending purchase order is approved (nothing ticked is
 * refused first); the team timeline is filtered by task, then by order status.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamTimelineTest extends ServerTestBase {
    private static final String PENDING = "Tạp hóa Minh Châu";
    private static final String APPROVED = "Cửa hàng Hòa Bình";
    private static final String DISPLAY_CHECK = "Siêu thị Phú Lâm";

    /** The Team page of the timeline tab, once its first page has loaded. */
    private static Fragment openTeamTimeline(MainActivity main) {
        Fragment tab = RetailMain.openTab(main, R.id.navigation_timeline);
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        Fragment team = ((TabRecordFragmentAdapter) pager.getAdapter()).getFragmentList().get(1);
        assertTrue(team instanceof TeamTimelineFragment);
        AppHost.tap(((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabAt(1).view);
        AppHost.frames(pager);
        AppHost.waitUntil(() -> team.getView() != null
                && RetailMain.row(team.getView().findViewById(R.id.rv_me), PENDING) != null, 10000);
        return team;
    }

    private static void tap(View view) {
        AppHost.tap(view);
        AppHost.waitUntil(() -> true, 100);
    }

    private static DataModel order(RecyclerView list, String recordId) {
        for (ItemChangeAble item : ((TimelineAdapter) list.getAdapter()).<ItemChangeAble>getCurrentData()) {
            if (item instanceof DataModel && recordId.equals(((DataModel) item).redo_id)) {
                return (DataModel) item;
            }
        }
        return null;
    }

    private static String state(RecyclerView list, String store) {
        return ((TextView) RetailMain.row(list, store).findViewById(R.id.tvState)).getText().toString();
    }

    @Test
    public void approvePendingOrder() throws Exception {
        MainActivity main = RetailMain.start("dao.truong@example.com", "Truong@2026");
        Fragment team = openTeamTimeline(main);
        RecyclerView list = team.getView().findViewById(R.id.rv_me);
        View buttons = team.getView().findViewById(R.id.rl_filter);
        AppHost.waitUntil(() -> AppHost.withText(buttons, "Duyệt") != null, 5000);
        assertEquals("Chờ duyệt", state(list, PENDING));
        // The card reads as an order: its number and amount show on the screen with it.
        View card = RetailMain.row(list, PENDING);
        for (String shown : new String[]{main.getString(R.string.key_order_id) + " PO-3101", " 450,000 VND"}) {
            TextView text = AppHost.first(card, TextView.class, t -> t.getText().toString().endsWith(shown));
            android.graphics.Rect onScreen = new android.graphics.Rect();
            assertTrue(shown, text != null && text.getGlobalVisibleRect(onScreen) && onScreen.bottom <= 1920);
        }
        assertEquals(View.GONE, RetailMain.row(list, APPROVED).findViewById(R.id.iv_select).getVisibility());

        // Nothing ticked: the app says so and sends nothing.
        tap(AppHost.withText(buttons, "Duyệt"));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.key_not_selected),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        assertTrue(server.requests("/retail/UpdateTaskStatus").isEmpty());

        // The pending order ticked, approved and confirmed: the server records it, the card shows it.
        tap(RetailMain.row(list, PENDING).findViewById(R.id.iv_select));
        tap(AppHost.withText(buttons, "Duyệt"));
        // RetailMain.row laid the list out on a tall screen: back at the window's size before the
        // reload, as on a device (a size change during a reload asks for a next page).
        list.requestLayout();
        AppHost.waitUntil(() -> !list.isLayoutRequested(), 2000);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        AppHost.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.waitUntil(() -> order(list, "BP7101") != null && "14".equals(order(list, "BP7101").profile_status), 5000);
        assertEquals("Đã duyệt", state(list, PENDING));
        RecordedRequest update = server.lastRequest("/retail/UpdateTaskStatus");
        assertEquals("14", update.param("status"));
        assertEquals("0", update.param("type"));
        JsonArray orders = JsonParser.parseString(update.param("data")).getAsJsonArray();
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("BP7101", order.get("panelistid").getAsString());
        assertEquals("PO-3101", order.get("order_id").getAsString());
        assertEquals(View.GONE, RetailMain.row(list, PENDING).findViewById(R.id.iv_select).getVisibility());
    }

    @Test
    public void filterByTaskThenOrderStatus() throws Exception {
        MainActivity main = RetailMain.start("dao.truong@example.com", "Truong@2026");
        Fragment team = openTeamTimeline(main);
        RecyclerView list = team.getView().findViewById(R.id.rv_me);
        assertNotNull(RetailMain.row(list, DISPLAY_CHECK));
        assertEquals("1", server.lastRequest("/retail/TaskListForFilter").param("type"));

        // By task: the purchase orders only.
        tap(team.getView().findViewById(R.id.tv_filter_by_task));
        DialogFragment byTask = (DialogFragment) team.getChildFragmentManager().findFragmentByTag("FilterByTaskDialog");
        RecyclerView tasks = byTask.getView().findViewById(R.id.rc_filter_by_task);
        assertEquals(2, tasks.getAdapter().getItemCount());
        tap(RetailMain.row(tasks, "Đơn đặt hàng"));
        tap(byTask.getView().findViewById(R.id.tv_select));
        // The reload lands before the list is scrolled again (a scroll asks for the next page).
        AppHost.waitUntil(() -> order(list, "BP7103") == null, 5000);
        assertNull(RetailMain.row(list, DISPLAY_CHECK));
        assertEquals("[\"T900\"]", server.lastRequest("/retail/GetTimeline").param("survey_ids"));
        assertNotNull(RetailMain.row(list, PENDING));
        assertNotNull(RetailMain.row(list, APPROVED));

        // Then by order status: the pending order only.
        tap(team.getView().findViewById(R.id.tv_filter));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View apply = sheet.findViewById(R.id.tv_apply);
        AppHost.layout(apply.getRootView());
        android.graphics.Rect onScreen = new android.graphics.Rect();
        assertTrue(apply.getGlobalVisibleRect(onScreen) && onScreen.height() == apply.getHeight() && onScreen.bottom <= 1920);
        RecyclerView statuses = sheet.findViewById(R.id.rv_status);
        tap(RetailMain.row(statuses, "Chờ duyệt").findViewById(R.id.iv_select));
        int shown = list.getAdapter().getItemCount();
        tap(sheet.findViewById(R.id.tv_apply));
        // The reload lands before the list is scrolled again (a scroll asks for the next page).
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() < shown, 10000);
        assertNull(RetailMain.row(list, APPROVED));
        RecordedRequest filtered = server.lastRequest("/retail/GetTimeline");
        assertEquals("[11]", filtered.param("filter_order_status"));
        assertEquals("[\"T900\"]", filtered.param("survey_ids"));
        assertNotNull(RetailMain.row(list, PENDING));
    }
}
