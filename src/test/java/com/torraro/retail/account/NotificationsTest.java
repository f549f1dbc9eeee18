package com.torraro.retail.account;

import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.stub.BackendServer;
import com.torraro.stub.Data;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job Q24: the notifications list of the main screen; a tap reads one and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListShowsTheUsersNotifications() throws Exception {
        Activity main = logIn("an.nguyen@example.com", "Matkhau@123");
        tap(main, R.id.nav_notification);
        RecyclerView list = main.findViewById(R.id.rv_noti_list);
        row(list, "Bạn có khảo sát mới");
        row(list, "Điều khoản đã cập nhật");
        org.junit.Assert.assertNotNull(server.lastRequest("/api/qandme/App/UserNotifications"));
    }

    private static void userPause() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
