/*
 * Tests the timeline tab end to end against the test server inherited from ServerTestBase.
 * openMyTimeline opens the tab and returns the Me page's list once the task card has loaded. The
 * test then checks the GetTimeline parameters and a shown comment, and posts a comment through the
 * card's input row. Finally it deletes the task and uses onServer to check that only that record
 * left the server's "timeline" data. Each step reads the server's last request only after waiting
 * for the UI or a request, so the order of taps and waits matters.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.TabRecordFragmentAdapter;
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** C26: the Me timeline shows today's records with their comments; a comment is posted; a task is deleted. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends ServerTestBase {
    /**
     * TASK is the card's visible title: it is used to find the card and to tell that the Me page
     * has loaded, so the server's data must hold a record with this title for today.
     */
    private static final String TASK = "Khảo sát thói quen mua sắm";

    /** The Me page of the timeline tab, once its first page has loaded. */
    static RecyclerView openMyTimeline(MainActivity main) {
        // openTab hands back the timeline tab's fragment, whose view holds the ViewPager of record
        // pages.
        Fragment tab = RetailMain.openTab(main, R.id.navigation_timeline);
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        // Index 0 of the adapter's fragment list is taken as the Me page.
        Fragment me = ((TabRecordFragmentAdapter) pager.getAdapter()).getFragmentList().get(0);
        // Polls until the fragment's view exists, rv_me is inflated and a row titled TASK is
        // shown. The null checks come first so the lambda never dereferences a view that is not
        // yet created.
        AppHost.waitUntil(() -> me.getView() != null && me.getView().findViewById(R.id.rv_me) != null
                && RetailMain.row(me.getView().findViewById(R.id.rv_me), TASK) != null, 10000);
        return me.getView().findViewById(R.id.rv_me);
    }

    /**
     * Scans every row of the server's "timeline" list and compares the given id with each row's
     * "redo_id". An empty list, or no match, gives false.
     */
    private boolean onServer(String recordId) {
        for (JsonElement row : server.data().list("timeline")) {
            if (recordId.equals(Data.str(row.getAsJsonObject(), "redo_id"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showCommentAndDelete() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        RecyclerView list = openMyTimeline(main);
        // Type "0" and a pubdate of today in ISO form (LocalDate.toString, such as 2024-03-05)
        // show the Me page asked for today's own records.
        assertEquals("0", server.lastRequest("/retail/GetTimeline").param("type"));
        assertEquals(LocalDate.now().toString(), server.lastRequest("/retail/GetTimeline").param("pubdate"));
        List<String> texts = RetailMain.shown(list);
        // Passing texts.toString() as the message makes a failure print everything the list
        // showed.
        assertTrue(texts.toString(), texts.contains("Làm tốt lắm!"));

        // A comment typed under the task goes to the server for that record.
        View card = RetailMain.row(list, TASK);
        RecyclerView comments = card.findViewById(R.id.rv_comment);
        // The comment list's last child is taken as the input row, after the comment rows
        // themselves.
        View input = comments.getChildAt(comments.getChildCount() - 1);
        assertEquals(main.getString(R.string.timeline_write_comment), ((EditText) input.findViewById(R.id.ed_input_chat)).getHint().toString());
        ((EditText) input.findViewById(R.id.ed_input_chat)).setText("Đã kiểm tra kệ hàng");
        AppHost.tap(input.findViewById(R.id.btn_send));
        // The parameters are read only once at least one PostCommentTimeline request is recorded.
        AppHost.waitUntil(() -> !server.requests("/retail/PostCommentTimeline").isEmpty(), 5000);
        // BP7002 is the record behind the TASK card; the delete below must name the same id.
        assertEquals("BP7002", server.lastRequest("/retail/PostCommentTimeline").param("business_panellist_id"));
        assertEquals("Đã kiểm tra kệ hàng", server.lastRequest("/retail/PostCommentTimeline").param("content"));
        assertTrue(RetailMain.shown(list).contains("Đã kiểm tra kệ hàng"));

        // The task's delete button removes it on the server and from the list.
        View delete = RetailMain.row(list, TASK).findViewById(R.id.iv_delete_task);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Each button's word is as wide as the button: shown under Delete, none for the hidden Customer info.
        assertEquals(delete.getWidth(), AppHost.withText(RetailMain.row(list, TASK), main.getString(R.string.timeline_delete)).getWidth());
        assertEquals(View.GONE, RetailMain.row(list, TASK).findViewById(R.id.iv_customer_info).getVisibility());
        assertEquals(0, AppHost.withText(RetailMain.row(list, TASK), main.getString(R.string.timeline_customer_info)).getWidth());
        AppHost.tap(delete);
        // row returns null once no row has the title, so this waits for the card to leave the
        // list.
        AppHost.waitUntil(() -> RetailMain.row(list, TASK) == null, 5000);
        assertEquals("BP7002", server.lastRequest("/retail/TimelineTaskDelete").param("business_panellist_id"));
        // BP7002 must be gone from the server's timeline while BP7001 stays, which shows the
        // delete removed only that one record.
        assertFalse(onServer("BP7002"));
        assertTrue(onServer("BP7001"));
    }
}
