/*
 * Robolectric tests of the chat feature against the stub backend, each logged in as a seeded user.
 * They cover the recent-conversations list, sending, editing and deleting a message, a colleague's
 * reply arriving, paging in older conversations, starting a chat from the contacts, and opening a
 * colleague's member card. openChats selects the chat tab and waits for the list, row scrolls a
 * position into view and lays it out so its holder exists, and sheet long-presses one of the
 * user's own messages and taps an entry of the sheet. stored reads a message straight from the
 * server's data, so each test checks what the app sent as well as what the screen shows.
 */
package com.torraro.retail.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.ChatActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.UserInfoActivity;
import com.torraro.retail.adapters.RVAdapterRecentList;
import com.torraro.stub.BackendServer;
import com.torraro.stub.ChatEndpoints;
import com.torraro.stub.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTestBase {

    /** Waits as time passes (the socket's login is a delayed step). */
    private static void waitUntil(BooleanSupplier condition) {
        // Every wait in this class allows up to 15 seconds as time passes.
        AppHost.waitAsTimePasses(condition, 15000);
    }

    /** Opens the main screen's chat tab and returns its list of recent conversations once it shows the one conversation. */
    private static RecyclerView openChats(MainActivity main) {
        AppHost.userPause();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_chat);
        // A one-slot array lets the lambda hand back the list it found, because a lambda can only
        // capture effectively final locals. Each poll lays out the screen so the chat tab's list
        // can be found, and the wait ends only when that list holds exactly one conversation.
        RecyclerView[] recent = new RecyclerView[1];
        waitUntil(() -> {
            AppHost.layout(main);
            return (recent[0] = AppHost.list(main.getWindow().getDecorView(), RVAdapterRecentList.class)) != null
                    && recent[0].getAdapter().getItemCount() == 1;
        });
        return recent[0];
    }

    /** The row at a position, laid out as the screen shows it. */
    private static View row(Activity activity, RecyclerView list, int position) {
        // The sequence is scroll, layout, idle the main looper, then layout again, so posted work
        // and the rebind finish before the holder is read. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, and the final call then throws.
        list.scrollToPosition(position);
        AppHost.layout(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.layout(activity);
        frame(activity);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A moment later, one frame drawn as the phone draws it: a page the tabs scrolled to ends its scroll. */
    private static void frame(Activity activity) {
        // The decor view is drawn into a bitmap of its own size so that drawing-time work runs,
        // then laid out once more. A decor of zero width or height makes createBitmap throw.
        AppHost.userPause();
        View decor = activity.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        AppHost.layout(activity);
    }

    /**
     * An id missing from the row makes this throw a NullPointerException rather than return empty
     * text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JsonObject stored(BackendServer server, int id) {
        // The read holds the server data's lock, which the seeding in
        // olderConversationsLoadOnceAtTheEndOfTheList also takes, and returns a deep copy so later
        // server changes can't alter what the test inspects. Null means no message has that id, as
        // after a delete.
        synchronized (server.data()) {
            for (JsonElement e : server.data().list("chat_messages")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private static void tap(View view) {
        AppHost.tap(view);
    }

    /** Long-presses one of the user's own messages and picks an entry of the sheet that opens. */
    private static void sheet(Activity chat, RecyclerView messages, int position, int entry) {
        AppHost.userPause();
        // The long press goes to the message's text view. Idling the looper lets the sheet dialog
        // show before ShadowDialog.getLatestDialog returns it, and entry is the id of a sheet item
        // such as edit or delete.
        row(chat, messages, position).findViewById(R.id.tv_message).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(entry));
    }

    @Test
    public void chatWithAColleagueFromTheMainScreen() throws Exception {
        AppHost.logIn("dung.pham@example.com", "Dung@2024");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recent = openChats(main);
        View conversation = row(main, recent, 0);
        assertEquals("Võ Văn Em", text(conversation, R.id.tv_name));
        assertEquals("Dạ, em cảm ơn chị.", text(conversation, R.id.tv_last_message));
        assertEquals("1", text(conversation, R.id.tv_unread));

        tap(conversation);
        // Tapping the conversation starts an activity by intent; awaitStarted returns that intent
        // within 5 seconds, and start builds the activity from it.
        Activity chat = AppHost.start(AppHost.awaitStarted(main, 5000));
        assertEquals(ChatActivity.class, chat.getClass());
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        // The history arrives after the socket's delayed login, so the test waits until the list
        // holds three messages.
        waitUntil(() -> messages.getAdapter().getItemCount() == 3);
        // The box says what it is for; send shows the platform's send icon, the picture button its gallery icon.
        assertEquals("Enter your message", ((EditText) chat.findViewById(R.id.ed_input_chat)).getHint().toString());
        // The icons are compared by constant state, which drawables loaded from the same resource
        // share, rather than by object identity.
        assertEquals(chat.getDrawable(android.R.drawable.ic_menu_send).getConstantState(),
                ((android.widget.ImageView) chat.findViewById(R.id.btn_send)).getDrawable().getConstantState());
        assertEquals(chat.getDrawable(android.R.drawable.ic_menu_gallery).getConstantState(),
                ((android.widget.ImageView) chat.findViewById(R.id.choice_img)).getDrawable().getConstantState());
        assertEquals("Chị Dung ơi, hôm nay kệ trà đã bày xong chưa?", text(row(chat, messages, 0), R.id.tv_message));
        // Opening the conversation must set status 1 on stored message 9003; the wait polls a
        // fresh copy each time until it does.
        waitUntil(() -> stored(server, 9003).get("status").getAsInt() == 1);

        ((EditText) chat.findViewById(R.id.ed_input_chat)).setText("Ảnh kệ trà đây em.");
        // The sent message becomes the fourth row, and the server stores it as 9004 with from_id
        // 1101, the logged-in user's id in this data.
        tap(chat.findViewById(R.id.btn_send));
        waitUntil(() -> messages.getAdapter().getItemCount() == 4);
        assertEquals("Ảnh kệ trà đây em.", text(row(chat, messages, 3), R.id.tv_message));
        assertEquals(1101, stored(server, 9004).get("from_id").getAsInt());

        // The colleague answers from their own chat client.
        ChatEndpoints.say(server, "1102", 701, "Đẹp quá chị!");
        waitUntil(() -> messages.getAdapter().getItemCount() == 5);
        assertEquals("Đẹp quá chị!", text(row(chat, messages, 4), R.id.tv_message));
        assertEquals("Võ Văn Em", text(row(chat, messages, 4), R.id.tv_name));

        // Edit loads the message text back into the input box. Sending then changes the content of
        // message 9004 on the server, and row 3 shows the new text.
        sheet(chat, messages, 3, R.id.fragment_history_bottom_sheet_edit);
        EditText input = chat.findViewById(R.id.ed_input_chat);
        assertEquals("Ảnh kệ trà đây em.", input.getText().toString());
        input.setText("Ảnh kệ trà mới đây em.");
        tap(chat.findViewById(R.id.btn_send));
        waitUntil(() -> "Ảnh kệ trà mới đây em.".equals(stored(server, 9004).get("content").getAsString()));
        waitUntil(() -> text(row(chat, messages, 3), R.id.tv_message).equals("Ảnh kệ trà mới đây em."));

        // Delete asks for confirmation in an AlertDialog. After its positive button the list drops
        // back to four rows, message 9004 is gone from the server, and the colleague's reply moves
        // up to position 3.
        sheet(chat, messages, 3, R.id.fragment_history_bottom_sheet_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> messages.getAdapter().getItemCount() == 4);
        assertNull(stored(server, 9004));
        assertEquals("Đẹp quá chị!", text(row(chat, messages, 3), R.id.tv_message));
    }

    @Test
    public void olderConversationsLoadOnceAtTheEndOfTheList() throws Exception {
        // 24 more colleagues have each written to Dung: 25 conversations in all.
        synchronized (server.data()) {
            for (int i = 1; i <= 24; i++) {
                JsonObject user = server.data().user("1103").deepCopy();
                user.addProperty("panelistid", String.valueOf(1200 + i));
                user.addProperty("email", "nv" + i + "@example.com");
                user.addProperty("fullname", "Nhân viên " + i);
                server.data().list("users").add(user);
                server.data().list("chat_conversations").add(JsonParser.parseString(
                        "{\"chat_id\": " + (800 + i) + ", \"chat_type\": 1, \"members\": [1101, " + (1200 + i) + "]}"));
                server.data().list("chat_messages").add(JsonParser.parseString(
                        "{\"id\": " + (9100 + i) + ", \"chat_id\": " + (800 + i) + ", \"chat_type\": 1, \"from_id\": " + (1200 + i)
                                + ", \"to_id\": 1101, \"to_type\": 2, \"content\": \"Chào chị Dung.\", \"content_type\": 0,"
                                + " \"status\": 1, \"created_at\": \"09:00\"}"));
            }
        }
        AppHost.logIn("dung.pham@example.com", "Dung@2024");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.userPause();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_chat);
        RecyclerView[] list = new RecyclerView[1];
        // The first page counts as loaded once the list shows at least 20 conversations; this test
        // does not fix the exact page size.
        waitUntil(() -> {
            AppHost.layout(main);
            return (list[0] = AppHost.list(main.getWindow().getDecorView(), RVAdapterRecentList.class)) != null
                    && list[0].getAdapter().getItemCount() >= 20;
        });
        RecyclerView recent = list[0];

        // Scrolling to the end of the list brings in the rest.
        int shown = recent.getAdapter().getItemCount();
        // Scrolling to the last shown row should start one more load. The wait ends as soon as the
        // count changes, and the count must then be exactly 25.
        row(main, recent, shown - 1);
        waitUntil(() -> recent.getAdapter().getItemCount() != shown);
        assertEquals(25, recent.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        // Every row is scrolled into view to read its name. A set of 25 distinct names shows that
        // no conversation was listed twice, and the original colleague is among them.
        for (int i = 0; i < 25; i++) names.add(text(row(main, recent, i), R.id.tv_name));
        assertEquals(25, names.size());
        assertTrue(names.contains("Võ Văn Em"));
    }

    @Test
    public void newConversationStartedFromTheContacts() throws Exception {
        AppHost.logIn("dung.pham@example.com", "Dung@2024");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openChats(main);
        AppHost.userPause();
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();

        // The contacts tab is expected to list exactly two people before the search.
        RecyclerView[] people = new RecyclerView[1];
        waitUntil(() -> {
            AppHost.layout(main);
            return (people[0] = AppHost.list(main.getWindow().getDecorView(), com.torraro.retail.adapters.RVAdapterFriendList.class)) != null
                    && people[0].getAdapter().getItemCount() == 2;
        });
        assertEquals("Hồ Thu Giang", text(row(main, people[0], 1), R.id.tv_name));
        // The search box and its button find her by name.
        ((EditText) main.findViewById(R.id.et_search)).setText("giang");
        // The search runs when the button is tapped, with a lowercase query, and the list narrows
        // to a single match.
        tap(main.findViewById(R.id.iv_search));
        waitUntil(() -> people[0].getAdapter().getItemCount() == 1);
        View giang = row(main, people[0], 0);
        assertEquals("Hồ Thu Giang", text(giang, R.id.tv_name));
        tap(giang);
        Activity chat = AppHost.start(AppHost.awaitStarted(main, 5000));
        assertEquals("Hồ Thu Giang", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // The test does not type until a recorded socket.io request body mentions getHistory, so
        // the history has been asked for before the first message is sent.
        waitUntil(() -> server.requests("/socket.io").stream().anyMatch(r -> r.body().contains("getHistory")));

        ((EditText) chat.findViewById(R.id.ed_input_chat)).setText("Chào Giang, mai họp lúc 9 giờ nhé.");
        tap(chat.findViewById(R.id.btn_send));
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        waitUntil(() -> messages.getAdapter().getItemCount() == 1);
        // The first message of the new conversation is stored as 9004 in chat 702, addressed to
        // user 1103, and it is the only row shown.
        JsonObject sent = stored(server, 9004);
        assertEquals(702, sent.get("chat_id").getAsInt());
        assertEquals(1103, sent.get("to_id").getAsInt());
        assertEquals("Chào Giang, mai họp lúc 9 giờ nhé.", text(row(chat, messages, 0), R.id.tv_message));
    }

    @Test
    public void memberCardFromAColleaguesMessage() throws Exception {
        AppHost.logIn("dung.pham@example.com", "Dung@2024");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recent = openChats(main);
        tap(row(main, recent, 0));
        Activity chat = AppHost.start(AppHost.awaitStarted(main, 5000));
        RecyclerView messages = chat.findViewById(R.id.rv_chat);
        waitUntil(() -> messages.getAdapter().getItemCount() == 3);

        // The picture beside Em's message opens his card.
        tap(row(chat, messages, 0).findViewById(R.id.iv_avatar));
        // The avatar beside the colleague's first message opens UserInfoActivity, which is built
        // here from the started intent.
        Activity card = AppHost.start(AppHost.awaitStarted(chat, 5000));
        assertEquals(UserInfoActivity.class, card.getClass());
        View shown = card.getWindow().getDecorView();
        // The name appears only after the card's data loads. The GetMemberInfo request must name
        // member 1102 with member type 2 in group 701, and the store text has a newline after each
        // store.
        waitUntil(() -> text(shown, R.id.tv_user_name).equals("Võ Văn Em"));
        assertEquals("VE", text(shown, R.id.imgAvatar_color));
        assertEquals("TP.HCM - Khu vực 2", text(shown, R.id.tv_area_info));
        assertEquals("Siêu thị Tân Định\nTạp hóa Chợ Lớn\n", text(shown, R.id.tv_store_info));
        RecordedRequest asked = server.lastRequest("/retail/GetMemberInfo");
        assertEquals("1102", asked.param("member_id"));
        assertEquals("2", asked.param("member_type"));
        assertEquals("701", asked.param("group_id"));
        // The card shows the name on the screen, and its close control closes it.
        AppHost.awaitText(card, "Võ Văn Em");
        tap(card.findViewById(R.id.iv_close));
        // Tapping close must finish the activity, and isFinishing becomes true as soon as finish
        // is called.
        assertTrue(card.isFinishing());
    }
}
