package com.torraro.retail.checkin;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutTimelineFragment;
import com.torraro.stub.BackendServer;
import com.torraro.stub.Data;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C15 from the timeline: today's open visit (record 7001, 08:30) offers a check-out icon; confirming closes it. */
@RunWith(RobolectricTestRunner.class)
public class TimelineCheckOutTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The card of the 08:30 visit in the laid-out Me list, or null. */
    private static View visit(Fragment me) {
        RecyclerView list = me.getView() == null ? null : me.getView().findViewById(R.id.rv_me);
        if (list == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.tv_date_time);
            if (time != null && "08:30".contentEquals(time.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static ConfirmCheckoutTimelineFragment dialog(Fragment me) {
        for (Fragment f : me.getChildFragmentManager().getFragments()) {
            if (f instanceof ConfirmCheckoutTimelineFragment && f.getView() != null) return (ConfirmCheckoutTimelineFragment) f;
        }
        return null;
    }

    private String timelineCheckOut(String recordId) {
        for (JsonElement row : server.data().list("timeline")) {
            if (recordId.equals(Data.str(row.getAsJsonObject(), "record_detail_id"))) {
                return Data.str(row.getAsJsonObject(), "checkout_time");
            }
        }
        return null;
    }

    @Test
    public void checkOutFromTheTimelineCard() throws Exception {
        MainActivity main = CheckInHost.mainScreenAt(10.7769, 106.7009);
        AppHost.userPause();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_timeline);
        CheckInHost.waitUntil(() -> true, 0);
        ViewPager pager = main.findViewById(R.id.viewpager);
        Fragment tab = ((TabRecordFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        ViewPager pages = tab.getView().findViewById(R.id.viewpager);
        Fragment me = ((TabRecordFragmentAdapter) pages.getAdapter()).getFragmentList().get(0);
        CheckInHost.waitUntil(() -> visit(me) != null, 10000);
        View icon = visit(me).findViewById(R.id.iv_check_out_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());

        AppHost.userPause();
        icon.performClick();
        CheckInHost.waitUntil(() -> dialog(me) != null, 5000);
        View confirm = dialog(me).getView();
        assertEquals("Cửa hàng Bến Thành", ((TextView) confirm.findViewById(R.id.tvStoreName)).getText().toString());
        int loads = server.requests("/retail/GetTimeline").size();
        AppHost.userPause();
        confirm.findViewById(R.id.rlConfirm).performClick();

        // The card is updated, then the timeline reloaded from the server: the visit stays checked out.
        CheckInHost.waitUntil(() -> server.requests("/retail/GetTimeline").size() > loads, 10000);
        long settled = System.currentTimeMillis() + 1000;
        CheckInHost.waitUntil(() -> System.currentTimeMillis() > settled, 5000);
        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals("7001", posted.getString("record_id"));
        assertEquals("S01", posted.getString("storelocationid"));
        assertEquals("2", posted.getString("checkout_type"));
        assertEquals(posted.getString("checkout_time"), timelineCheckOut("7001"));
        assertEquals(View.GONE, visit(me).findViewById(R.id.iv_check_out_icon).getVisibility());
    }
}
