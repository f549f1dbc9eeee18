/*
 * Robolectric tests that log in through RetailMain.start against the stub server from
 * ServerTestBase and then drive the notification screens. The first two tap the bell, wait for the
 * notification fragment and its rows, and compare the shown texts. The first then opens a notice
 * and checks the update request, the read flag stored on the server and the dialog. The third
 * builds the detail adapter directly and records observer callbacks to check how a picture comment
 * is slotted in above the input row. Loads are asynchronous, so every check that depends on the
 * server first waits with AppHost.waitUntil.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterNotificationDetail;
import com.torraro.retail.models.noti.NotiDetailDataModel;
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C35: the bell lists the user's retail notifications; opening an unread one marks it read and shows it until its Close is tapped. */
@RunWith(RobolectricTestRunner.class)
public class RetailNotificationTest extends ServerTestBase {

    @Test
    public void listOpenAndMarkRead() throws Exception {
        // The credentials must match a user seeded on the stub server, and the expected titles
        // below belong to that user.
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        AppHost.tap(main.findViewById(R.id.rlNotiBell));
        // Both conditions are needed: the fragment can exist before its history request is sent,
        // and the offset check below reads that request.
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_notification") != null
                && !server.requests("/api/ECTimeline/GetNotificationHistory").isEmpty(), 5000);
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag("fragment_notification");
        RecyclerView list = screen.getView().findViewById(R.id.rv_noti_list);
        // Rows are bound after the response arrives, so the test waits on a known title rather
        // than reading a list that may still be empty.
        AppHost.waitUntil(() -> RetailMain.row(list, "Nhắc lịch ghé cửa hàng") != null, 5000);
        // An offset of "0" shows the list asks for its first page.
        assertEquals("0", server.lastRequest("/api/ECTimeline/GetNotificationHistory").param("offset"));
        List<String> texts = RetailMain.shown(list);
        assertTrue(texts.contains("Bình luận mới"));
        // This title is the other seeded user's notice (see the next test), so its absence shows
        // the list holds only this user's notices.
        assertFalse(texts.contains("Họp nhóm"));

        // The tap goes to the view with id constraint inside the row, not to the row's root view.
        AppHost.tap(RetailMain.row(list, "Nhắc lịch ghé cửa hàng").findViewById(R.id.constraint));
        AppHost.waitUntil(() -> !server.requests("/api/ECTimeline/UpdateNotificationHistory").isEmpty(), 5000);
        // RN1 is the seeded id of the tapped notice, so the update names that row.
        assertEquals("RN1", server.lastRequest("/api/ECTimeline/UpdateNotificationHistory").param("notification_history_id"));
        // The check reads the stub server's stored record, which covers the server side as well as
        // the screen.
        assertEquals("1", Data.str(server.data().find("retail_notifications", "notification_history_id", "RN1"), "is_read"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Nhắc lịch ghé cửa hàng", ((TextView) shown.findViewById(R.id.tvFullName)).getText().toString());
        assertEquals("Vui lòng ghé Cửa hàng Bến Thành trước thứ Sáu.", ((TextView) shown.findViewById(R.id.tvMessage)).getText().toString());
        // Its Close button closes it (the OK, which does nothing here, is not shown).
        assertFalse(shown.findViewById(R.id.btnOk).isShown());
        // Tapping Close dismisses the dialog at once, so isShowing is checked without a wait.
        AppHost.tap(shown.findViewById(R.id.btnCancel));
        assertFalse(shown.isShowing());
    }

    /** Binh has an unread retail notice and no consumer one: after his login the bell shows and opens his notices. */
    @Test
    public void bellAfterLoginOpensTheRetailNotices() throws Exception {
        // This user's seed data has one retail notice and no consumer notice.
        MainActivity main = RetailMain.start("binh.tran@example.com", "Binh#2024");
        AppHost.tap(main.findViewById(R.id.rlNotiBell));
        // Only the fragment is waited for; the row wait below covers the data.
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_notification") != null, 5000);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("fragment_notification").getView().findViewById(R.id.rv_noti_list);
        AppHost.waitUntil(() -> RetailMain.row(list, "Họp nhóm") != null, 5000);
        // The consumer notice title seen in the first test must not appear for this user.
        assertFalse(RetailMain.shown(list).contains("Bình luận mới"));
    }

    /** A comment row of a notification's detail, or its input row (viewType 0). */
    private static NotiDetailDataModel detailRow(int viewType, String text) {
        // In the test below, viewType 2 is used for comment rows and 0 for the trailing input row;
        // the username is fixed because only order and position are checked.
        NotiDetailDataModel row = new NotiDetailDataModel();
        row.viewType = viewType;
        row.content = text;
        row.username = "Nguyễn Văn An";
        return row;
    }

    /** A picture comment on a notification's detail goes in above the input row, which moves down one: the list is told so. */
    @Test
    public void aPictureCommentIsInsertedAboveTheInputRow() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        // The adapter takes the activity as its context and is never attached to a RecyclerView;
        // registered observers are still told of each change.
        RVAdapterNotificationDetail detail = new RVAdapterNotificationDetail(main);
        // Arrays.asList alone gives a fixed-size list, whereas the ArrayList copy can grow and
        // shrink. The start state is the comment at 0 and the input row at 1.
        detail.setData(new ArrayList<>(Arrays.asList(detailRow(2, "Đã ghé cửa hàng"), detailRow(0, null))));
        List<String> told = new ArrayList<>();
        // Each callback is logged as its kind and start position, so the whole sequence can be
        // compared as one list; item counts are not logged.
        detail.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("removed " + start);
            }
        });
        // As the detail screen does once the picture is uploaded.
        NotiDetailDataModel picture = detailRow(2, null);
        picture.isImage = true;
        picture.img_url = server.baseUrl() + "/art/1565C0.png";
        // Trace: dropping the input row at 1 logs "removed 1", the picture appended at 1 logs
        // "inserted 1", and the new input row at 2 logs "inserted 2".
        detail.removeLastItem();
        detail.addItem(picture);
        detail.addItem(detailRow(0, null));
        // Any onItemRangeChanged call would add a "changed" entry and fail this equality, so only
        // structural notices may be sent.
        assertEquals(Arrays.asList("removed 1", "inserted 1", "inserted 2"), told);
    }
}
