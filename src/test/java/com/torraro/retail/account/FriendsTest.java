/*
 * Drives the friends page from login: it opens the friends tab and checks the referral code shown
 * there, then follows the friend-list button into the activity it starts, which the test launches
 * by hand. On that screen it checks a joined friend's row, that the page title is drawn above the
 * list, and that the list request the app sent to the server asked for the first page.
 */
package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static com.torraro.retail.account.AccountHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.qandmev2.activities.FriendInvitedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job Q23: the friends page shows the user's referral code and lists the friends who joined with it. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ServerTestBase {

    @Test
    public void theInvitedFriendsListShowsWhoJoinedWithTheCode() throws Exception {
        Activity main = logIn("an.nguyen@example.com", "Matkhau@123");
        tap(main, R.id.nav_friend);
        assertEquals("AN1001", ((TextView) main.findViewById(R.id.tvCodeBonus)).getText().toString());
        tap(main, R.id.btnFriendList);
        Intent next = awaitStarted(main, 5000);
        assertEquals(FriendInvitedActivity.class.getName(), next.getComponent().getClassName());
        Activity friends = start(next);
        row((RecyclerView) friends.findViewById(R.id.rcFriend), "Võ Thị Em");
        // The toolbar with the page's title leads the screen, above the list.
        int[] title = new int[2];
        int[] list = new int[2];
        // getLocationInWindow fills [x, y]; only y (index 1) is compared, and a smaller y means
        // higher on the screen.
        awaitText(friends, friends.getString(R.string.account_friend_list)).getLocationInWindow(title);
        friends.findViewById(R.id.rcFriend).getLocationInWindow(list);
        assertTrue(title[1] < list[1]);
        // Query parameters come back as strings, so the first page is "0", not 0.
        assertEquals("0", server.lastRequest("/api/qandme/App/FriendList").param("offset"));
    }
}
