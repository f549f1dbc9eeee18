/*
 * Drives a check-in and then a check-out from the timeline's Me page against the stub backend,
 * checking both the screen and what the server stored. The test checks in through CheckInTest,
 * reads the record id from shared preferences and the check-in time from the last
 * RecordDetail_over19 request, and formats that time as HH:mm so the visit's card can be found by
 * its date-time label. visits scans the Me list for cards showing that time, dialog finds the
 * confirmation fragment opened from the card's icon, and timelineCheckOut reads the checkout time
 * the server stored for the record.
 */
package com.torraro.retail.checkin;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.helpers.AppHelper;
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

/** C15 from the timeline: a check-in made in the app shows on the Me timeline with a check-out icon; confirming closes it. */
@RunWith(RobolectricTestRunner.class)
public class TimelineCheckOutTest extends ServerTestBase {

    /** The cards of the visit at {@code time} (HH:mm) in the Me list, the first scrolled to as a user scrolls. */
    private static List<View> visits(Fragment me, String time) {
        // First pass: each adapter position is scrolled to and laid out so its holder exists,
        // since RecyclerView only binds rows near the visible window, and positions whose
        // date-time text equals time are kept. A missing Me view, list or adapter stops the loop
        // at once, so found stays empty, the second loop never runs and an empty list is returned.
        List<Integer> found = new ArrayList<>();
        RecyclerView list = me.getView() == null ? null : me.getView().findViewById(R.id.rv_me);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.layout(list.getRootView());
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView shown = row == null ? null : row.itemView.findViewById(R.id.tv_date_time);
            if (shown != null && time.contentEquals(shown.getText())) found.add(i);
        }
        List<View> cards = new ArrayList<>();
        // Second pass, from the last match to the first: each matching position is scrolled to
        // again and its item view is inserted at the front, so the result keeps adapter order. For
        // example, matches at 2 and 5 are fetched as 5 then 2 and returned as card 2, card 5.
        for (int i = found.size() - 1; i >= 0; i--) {
            list.scrollToPosition(found.get(i));
            AppHost.layout(list.getRootView());
            cards.add(0, list.findViewHolderForAdapterPosition(found.get(i)).itemView);
        }
        return cards;
    }

    /**
     * Returns the first child fragment of the Me page that is the check-out confirmation and
     * already has its view, or null while none does; the test polls this until the dialog is up.
     */
    private static ConfirmCheckoutTimelineFragment dialog(Fragment me) {
        for (Fragment f : me.getChildFragmentManager().getFragments()) {
            if (f instanceof ConfirmCheckoutTimelineFragment && f.getView() != null) return (ConfirmCheckoutTimelineFragment) f;
        }
        return null;
    }

    /**
     * Returns checkout_time, as Data.str gives it, from the server timeline row whose
     * record_detail_id equals the record id, or null when no row matches.
     */
    private String timelineCheckOut(String recordId) {
        for (JsonElement row : server.data().list("timeline")) {
            if (recordId.equals(Data.str(row.getAsJsonObject(), "record_detail_id"))) {
                return Data.str(row.getAsJsonObject(), "checkout_time");
            }
        }
        return null;
    }

    @Test
    public void checkInThenCheckOutFromTheTimelineCard() throws Exception {
        MainActivity main = CheckInHost.mainScreenAt(10.7892, 106.6902);
        CheckInTest.checkIn(server, main);
        // The record id comes from the check-in the app saved in shared preferences under this
        // key; with nothing saved, the empty default makes the JSONObject constructor throw.
        String recordId = new JSONObject(AppHelper.sp.getString("CheckInDataModel_1001", "")).getString("record_id");
        // The check-in time the app posted is in milliseconds and is formatted as HH:mm in the
        // JVM's default time zone, the same text the card lookup compares with each card's label.
        long at = Long.parseLong(new JSONObject(server.lastRequest("/retail/RecordDetail_over19").param("params")).getString("checkin_time"));
        String time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(new java.util.Date(at));

        // Back on the timeline tab, the Me page lists the visit.
        AppHost.userPause();
        main.onBackPressed();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 1 of the main pager holds the timeline tab, and the first fragment of that tab's
        // own pager is the Me page.
        Fragment tab = ((TabRecordFragmentAdapter) pager.getAdapter()).getItem(1);
        ViewPager pages = tab.getView().findViewById(R.id.viewpager);
        Fragment me = ((TabRecordFragmentAdapter) pages.getAdapter()).getFragmentList().get(0);
        // The Me list loads asynchronously, so the test waits, for up to 10 seconds as time
        // passes, until a card with the check-in time appears.
        AppHost.waitAsTimePasses(() -> !visits(me, time).isEmpty(), 10000);
        View icon = visits(me, time).get(0).findViewById(R.id.iv_check_out_icon);
        AppHost.tap(icon);
        AppHost.waitAsTimePasses(() -> dialog(me) != null, 5000);
        View confirm = dialog(me).getView();
        assertEquals("Siêu thị Tân Định", ((TextView) confirm.findViewById(R.id.tvStoreName)).getText().toString());
        // Counting GetTimeline requests before confirming lets the next wait notice the reload
        // that follows the confirmation rather than an earlier one.
        int loads = server.requests("/retail/GetTimeline").size();
        AppHost.tap(confirm.findViewById(R.id.rlConfirm));

        // The card is updated, then the timeline reloaded from the server: the visit stays checked out.
        AppHost.waitAsTimePasses(() -> server.requests("/retail/GetTimeline").size() > loads, 10000);
        // A further 1.5 seconds of wall-clock time passes after the reload, so the list can rebind
        // before the cards are read again.
        long settled = System.currentTimeMillis() + 1500;
        AppHost.waitAsTimePasses(() -> System.currentTimeMillis() > settled, 5000);
        List<View> cards = visits(me, time);
        // Exactly one card must still show the check-in time, and its check-out icon must be gone.
        // The posted CheckOut params must carry the record id, store location 2101 and checkout
        // type 2, and the server's timeline row must hold the same checkout time.
        assertEquals(1, cards.size());
        assertEquals(View.GONE, cards.get(0).findViewById(R.id.iv_check_out_icon).getVisibility());
        JSONObject posted = new JSONObject(server.lastRequest("/retail/CheckOut").param("params"));
        assertEquals(recordId, posted.getString("record_id"));
        assertEquals("2101", posted.getString("storelocationid"));
        assertEquals("2", posted.getString("checkout_type"));
        assertEquals(posted.getString("checkout_time"), timelineCheckOut(recordId));
    }
}
