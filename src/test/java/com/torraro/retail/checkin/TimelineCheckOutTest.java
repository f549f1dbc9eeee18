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
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutTimelineFragment;
import com.torraro.stub.Data;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** C15 from the timeline: today's open visit (record 7001, 08:30) offers a check-out icon; confirming closes it. */
@RunWith(RobolectricTestRunner.class)
public class TimelineCheckOutTest extends ServerTestBase {

    /** The cards of the 08:30 visit in the laid-out Me list. */
    private static List<View> visits(Fragment me) {
        List<View> cards = new ArrayList<>();
        RecyclerView list = me.getView() == null ? null : me.getView().findViewById(R.id.rv_me);
        if (list == null) return cards;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.tv_date_time);
            if (time != null && "08:30".contentEquals(time.getText())) cards.add(list.getChildAt(i));
        }
        return cards;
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
        AppHost.waitAsTimePasses(() -> true, 0);
        ViewPager pager = main.findViewById(R.id.viewpager);
        Fragment tab = ((TabRecordFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        ViewPager pages = tab.getView().findViewById(R.id.viewpager);
        Fragment me = ((TabRecordFragmentAdapter) pages.getAdapter()).getFragmentList().get(0);
        AppHost.waitAsTimePasses(() -> !visits(me).isEmpty(), 10000);
        View icon = visits(me).get(0).findViewById(R.id.iv_check_out_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());

        AppHost.userPause();
        icon.performClick();
        AppHost.waitAsTimePasses(() -> dialog(me) != null, 5000);
        View confirm = dialog(me).getView();
        assertEquals("Cửa hàng Bến Thành", ((TextView) confirm.findViewById(R.id.tvStoreName)).getText().toString());
        int loads = server.requests("/retail/GetTimeline").size();
        AppHost.userPause();
        confirm.findViewById(R.id.rlConfirm).performClick();

        // The card is updated, then the timeline reloaded from the server: the visit stays checked out.
        AppHost.waitAsTimePasses(() -> server.requests("/retail/GetTimeline").size() > loads, 10000);
        long settled = System.currentTimeMillis() + 1500;
        AppHost.waitAsTimePasses(() -> System.currentTimeMillis() > settled, 5000);
        List<View> cards = visits(me);
        assertEquals(1, cards.size());
        assertEquals(View.GONE, cards.get(0).findViewById(R.id.iv_check_out_icon).getVisibility());
        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals("7001", posted.getString("record_id"));
        assertEquals("S01", posted.getString("storelocationid"));
        assertEquals("2", posted.getString("checkout_type"));
        assertEquals(posted.getString("checkout_time"), timelineCheckOut("7001"));
    }
}
