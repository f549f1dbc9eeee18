/*
 * Tests how socket events reach the logged-in main screen. A helper posts a MessageEvent on the
 * default EventBus in the shape the socket layer posts it. The tests then read the chat popup
 * dialog, the intent its tap starts and the unread badge on the main screen.
 */
package com.torraro.retail.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.ChatActivity;
import com.torraro.retail.fragment.chat.NewOtherMessageDialog;
import com.torraro.retail.helpers.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Q26 (banner side): chat messages the socket delivers pop up over the main screen (the popup's tap opens the chat
 * of the message it shows), and the unread count shows on the badge.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPopupTest extends ServerTestBase {

    /** What SocketIO posts for a socket event. */
    private static void socket(String event, Object arg) {
        // Every event is built the same way: the event name plus a one-element args array that
        // holds the payload.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setSocketEvent(event);
        messageEvent.setArgs(new Object[]{arg});
        EventBus.getDefault().post(messageEvent);
        AppHost.waitUntil(() -> true, 200);
    }

    @Test
    public void aNewMessagePopsUpAndItsTapOpensTheChat() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        socket("newMessage", new JSONObject()
                .put("chat_id", 12).put("chat_type", 1).put("name", "Trần Bình").put("content", "Chào An"));
        // getLatestDialog is Robolectric's most recently shown dialog, which must be the app's
        // chat popup and still showing.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof NewOtherMessageDialog && popup.isShowing());
        assertEquals("Trần Bình", ((TextView) popup.findViewById(R.id.tv_full_name)).getText().toString());
        assertEquals("Chào An", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());

        // A second message while the popup shows: the popup shows it, and its tap opens that message's chat.
        socket("newMessage", new JSONObject()
                .put("chat_id", 15).put("chat_type", 1).put("name", "Lê Minh Cường").put("content", "Hẹn gặp lại"));
        // The popup object already held is read again and must now show the second sender, so a
        // new message updates the dialog on screen.
        assertEquals("Lê Minh Cường", ((TextView) popup.findViewById(R.id.tv_full_name)).getText().toString());
        Screens.tap(popup.findViewById(R.id.cv_dialog));
        assertTrue(!popup.isShowing());
        Intent chat = Screens.nextScreen(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // 15 is the second message's chat_id, not the first one's 12, so the tap opens the chat of
        // the message shown last.
        assertEquals(15, chat.getIntExtra("EXTRA_TO_ID", 0));
        assertEquals("Lê Minh Cường", chat.getStringExtra("EXTRA_NAME"));
    }

    @Test
    public void theUnreadCountShowsOnTheBadge() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        TextView badge = main.findViewById(R.id.tv_num_of_new_message);
        assertEquals(View.GONE, badge.getVisibility());
        // Traced through the three posts: 3 shows "3", 150 shows "99+" because counts above 99 are
        // capped in the text, and 0 hides the badge again.
        socket("onGetUnreadMsgCountSuccess", 3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        socket("onGetUnreadMsgCountSuccess", 150);
        assertEquals("99+", badge.getText().toString());
        socket("onGetUnreadMsgCountSuccess", 0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
