/*
 * Covers the notifications tab after login. One test taps a notification and checks the dialog,
 * the read flag stored on the server and the hidden unread dot; the other swipes a row away and
 * checks the delete request, the server record and the list. Both reach the list through the same
 * helper, and wait up to ten seconds for each request to appear in the server's log before
 * checking what it changed.
 */
package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.retail.ServerTestBase;
import com.torraro.stub.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job Q24: the notifications list of the main screen; a tap reads one, a swipe deletes one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends ServerTestBase {

    /**
     * Each test logs in afresh; in the list it reaches, the terms row is record N40, which the
     * assertions below rely on.
     */
    private RecyclerView notifications() throws Exception {
        Activity main = logIn("an.nguyen@example.com", "Matkhau@123");
        tap(main, R.id.nav_notification);
        return main.findViewById(R.id.rv_noti_list);
    }

    @Test
    public void theListShowsTheUsersNotificationsAndATapReadsOne() throws Exception {
        RecyclerView list = notifications();
        row(list, "Bạn có khảo sát mới");
        View terms = row(list, "Điều khoản đã cập nhật");
        assertNotNull(server.lastRequest("/api/qandme/App/UserNotifications"));

        tap(terms.findViewById(R.id.constraint));
        assertEquals("Vui lòng đọc điều khoản sử dụng mới.", awaitDialogMessage((Activity) list.getContext()));
        waitUntil(() -> server.lastRequest("/api/qandme/App/UpdateNotificationHistory") != null, 10000);
        // is_read reads back as the string "1" once the read has been stored.
        assertEquals("1", Data.str(server.data().find("notifications", "notification_history_id", "N40"), "is_read"));
        assertEquals(View.INVISIBLE, terms.findViewById(R.id.img_notify).getVisibility());
    }

    @Test
    public void aSwipeToTheLeftDeletesTheNotification() throws Exception {
        RecyclerView list = notifications();
        View terms = row(list, "Điều khoản đã cập nhật");
        swipeLeft(list, terms);
        waitUntil(() -> server.lastRequest("/api/qandme/App/DeleteNotificationHistory") != null, 10000);
        assertEquals("N40", server.lastRequest("/api/qandme/App/DeleteNotificationHistory").param("notification_history_id"));
        assertNull(server.data().find("notifications", "notification_history_id", "N40"));
        row(list, "Bạn có khảo sát mới");
        waitUntil(() -> !texts(list).contains("Điều khoản đã cập nhật"), 10000);
    }

    /** A finger drawn across the row from its right edge to its left. */
    private static void swipeLeft(RecyclerView list, View row) {
        // Worked example: for a list 1080 px wide the finger goes down at x = 1060 in the row's
        // vertical middle, moves 90 px every 16 ms for ten steps, and lifts at x = 160 at 176 ms,
        // 900 px further left.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x - i * 90, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x - 900, y, 0));
        userPause();
    }

    private static void userPause() {
        // idleFor advances the main looper's clock by two seconds and runs whatever falls due in
        // that time, so work posted by the gesture has run before the test checks anything.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
