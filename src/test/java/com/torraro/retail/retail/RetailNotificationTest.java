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
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** C35: the bell lists the user's retail notifications; opening an unread one marks it read and shows it until its Close is tapped. */
@RunWith(RobolectricTestRunner.class)
public class RetailNotificationTest extends ServerTestBase {

    @Test
    public void listOpenAndMarkRead() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        AppHost.tap(main.findViewById(R.id.rlNotiBell));
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_notification") != null
                && !server.requests("/api/ECTimeline/GetNotificationHistory").isEmpty(), 5000);
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag("fragment_notification");
        RecyclerView list = screen.getView().findViewById(R.id.rv_noti_list);
        AppHost.waitUntil(() -> RetailMain.row(list, "Nhắc lịch ghé cửa hàng") != null, 5000);
        assertEquals("0", server.lastRequest("/api/ECTimeline/GetNotificationHistory").param("offset"));
        List<String> texts = RetailMain.shown(list);
        assertTrue(texts.contains("Bình luận mới"));
        assertFalse(texts.contains("Họp nhóm"));

        AppHost.tap(RetailMain.row(list, "Nhắc lịch ghé cửa hàng").findViewById(R.id.constraint));
        AppHost.waitUntil(() -> !server.requests("/api/ECTimeline/UpdateNotificationHistory").isEmpty(), 5000);
        assertEquals("RN1", server.lastRequest("/api/ECTimeline/UpdateNotificationHistory").param("notification_history_id"));
        assertEquals("1", Data.str(server.data().find("retail_notifications", "notification_history_id", "RN1"), "is_read"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Nhắc lịch ghé cửa hàng", ((TextView) shown.findViewById(R.id.tvFullName)).getText().toString());
        assertEquals("Vui lòng ghé Cửa hàng Bến Thành trước thứ Sáu.", ((TextView) shown.findViewById(R.id.tvMessage)).getText().toString());
        // Its Close button closes it (the OK, which does nothing here, is not shown).
        assertFalse(shown.findViewById(R.id.btnOk).isShown());
        AppHost.tap(shown.findViewById(R.id.btnCancel));
        assertFalse(shown.isShowing());
    }

    /** Binh has an unread retail notice and no consumer one: after his login the bell shows and opens his notices. */
    @Test
    public void bellAfterLoginOpensTheRetailNotices() throws Exception {
        MainActivity main = RetailMain.start("binh.tran@example.com", "Binh#2024");
        AppHost.tap(main.findViewById(R.id.rlNotiBell));
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_notification") != null, 5000);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("fragment_notification").getView().findViewById(R.id.rv_noti_list);
        AppHost.waitUntil(() -> RetailMain.row(list, "Họp nhóm") != null, 5000);
        assertFalse(RetailMain.shown(list).contains("Bình luận mới"));
    }
}
