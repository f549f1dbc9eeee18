package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the chat server the app's io.socket client talks to (the chat_url the login
 * answers, here this server): socket.io over Engine.IO 3 long-polling on /socket.io/. Colleagues
 * of one company chat one to one. A socket logs in with the app's token (base64 of
 * "type:userid:companyid:md5(userid + salt + yyyyMMdd)", the salt in "chat_settings"); the server
 * then keeps and relays what it is sent: conversations ("chat_conversations", each with its
 * members) and their messages ("chat_messages"), answers history, recent conversations, people
 * search and unread counts from them, and tells the other members' sockets of new, edited,
 * deleted and read messages.
 */
public final class ChatEndpoints implements Endpoint.Group {

    /** Open sockets, by Engine.IO session id. */
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    /**
     * A poll waits at most this long, then answers with a noop packet ("6") when nothing is
     * queued. An Engine.IO 3 server instead holds a polling request open until it has a packet to
     * send.
     */
    private static final long POLL_MILLIS = 1000;

    private static final class Session {
        final String sid = UUID.randomUUID().toString().replace("-", "");
        final Data data;
        final Deque<String> out = new ArrayDeque<>();
        JsonObject member;
        boolean closed;

        Session(Data data) {
            this.data = data;
        }

        /** Queues a socket.io event (an Engine.IO message) for this socket (the caller holds the data lock). */
        void emit(String event, JsonElement... args) {
            JsonArray packet = new JsonArray();
            packet.add(event);
            for (JsonElement arg : args) packet.add(arg);
            out.add("42" + packet);
        }
    }

    @Override
    public void register(BackendServer server) {
        server.route("/socket.io", ChatEndpoints::engine);
    }

    // region Engine.IO 3 long-polling

    static Object engine(Call call) {
        String sid = call.param("sid");
        if (sid == null || sid.isEmpty()) {
            Session session = new Session(call.data);
            SESSIONS.put(session.sid, session);
            JsonObject open = new JsonObject();
            open.addProperty("sid", session.sid);
            // The empty list offers no transport upgrade, so the client stays on long-polling. An
            // Engine.IO server with its default transports offers "websocket" here.
            open.add("upgrades", new JsonArray());
            // The socket is told these intervals, but this stub never closes a session whose
            // client stops pinging: a session leaves SESSIONS only on a close packet. An Engine.IO
            // 3 server closes a socket when no ping arrives within pingInterval plus pingTimeout.
            open.addProperty("pingInterval", 25000);
            open.addProperty("pingTimeout", 60000);
            return payload(java.util.Arrays.asList("0" + open, "40"));
        }
        Session session = SESSIONS.get(sid);
        if (session == null || session.data != call.data || session.closed) {
            return new Endpoint.Raw(400, "application/json", "{\"code\":1,\"message\":\"Session ID unknown\"}".getBytes(StandardCharsets.UTF_8));
        }
        if ("POST".equals(call.request.method)) {
            for (String packet : decode(call.request.body())) {
                receive(call, session, packet);
            }
            call.data.notifyAll();
            return "ok";
        }
        long end = System.currentTimeMillis() + POLL_MILLIS;
        try {
            // Waiting on the data lock lets the other requests run meanwhile.
            while (session.out.isEmpty() && !session.closed && System.currentTimeMillis() < end) {
                call.data.wait(Math.max(1, end - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<String> packets = new ArrayList<>();
        while (!session.out.isEmpty()) packets.add(session.out.poll());
        if (packets.isEmpty()) packets.add("6");
        return payload(packets);
    }

    /** Engine.IO 3 text payload: each packet as "length:packet". */
    private static String payload(List<String> packets) {
        StringBuilder text = new StringBuilder();
        for (String packet : packets) text.append(packet.length()).append(':').append(packet);
        return text.toString();
    }

    private static List<String> decode(String payload) {
        List<String> packets = new ArrayList<>();
        int i = 0;
        while (i < payload.length()) {
            int colon = payload.indexOf(':', i);
            if (colon < 0) break;
            int length = Integer.parseInt(payload.substring(i, colon));
            packets.add(payload.substring(colon + 1, colon + 1 + length));
            i = colon + 1 + length;
        }
        return packets;
    }

    private static void receive(Call call, Session session, String packet) {
        if (packet.isEmpty()) return;
        switch (packet.charAt(0)) {
            case '1': // close
                close(session);
                break;
            case '2': // ping
                session.out.add(packet.length() > 1 ? "3" + packet.substring(1) : "3");
                break;
            case '4': // a socket.io packet
                String message = packet.substring(1);
                if (message.startsWith("1")) {
                    close(session);
                } else if (message.startsWith("2")) {
                    int json = message.indexOf('[');
                    JsonArray event = JsonParser.parseString(message.substring(json)).getAsJsonArray();
                    String name = event.get(0).getAsString();
                    List<JsonElement> args = new ArrayList<>();
                    for (int a = 1; a < event.size(); a++) args.add(event.get(a));
                    handle(call, session, name, args);
                }
                break;
            default:
                break;
        }
    }

    private static void close(Session session) {
        session.closed = true;
        SESSIONS.remove(session.sid);
        if (session.member != null) {
            for (Session other : sessions(session.data)) {
                other.emit("onMemberLogout", member(session.data, session.member));
            }
        }
    }

    private static List<Session> sessions(Data data) {
        List<Session> found = new ArrayList<>();
        for (Session s : SESSIONS.values()) {
            if (s.data == data && !s.closed) found.add(s);
        }
        return found;
    }

    // endregion

    // region chat

    private static String text(Call call, String key) {
        return call.text(call.data.object("chat_settings").getAsJsonObject("texts").get(key));
    }

    private static int id(JsonObject user) {
        return Integer.parseInt(Data.str(user, "panelistid"));
    }

    private static boolean online(Data data, int userId) {
        for (Session s : sessions(data)) {
            if (s.member != null && id(s.member) == userId) return true;
        }
        return false;
    }

    /** A user as the chat shows a member. */
    private static JsonObject member(Data data, JsonObject user) {
        JsonObject member = new JsonObject();
        member.addProperty("id", id(user));
        member.addProperty("user_id", id(user));
        member.addProperty("user_type", 2);
        member.addProperty("chat_type", 1);
        member.addProperty("name", Data.str(user, "fullname"));
        member.addProperty("photo", Data.str(user, "avatar"));
        member.addProperty("online_status", online(data, id(user)) ? 1 : 0);
        return member;
    }

    private static JsonObject conversation(Data data, int chatId) {
        for (JsonElement e : data.list("chat_conversations")) {
            if (e.getAsJsonObject().get("chat_id").getAsInt() == chatId) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean isMember(JsonObject conversation, int userId) {
        return conversation != null && conversation.getAsJsonArray("members").contains(new JsonPrimitive(userId));
    }

    /** The member of a one-to-one conversation who is not this user. */
    private static JsonObject other(Data data, JsonObject conversation, int userId) {
        for (JsonElement m : conversation.getAsJsonArray("members")) {
            if (m.getAsInt() != userId) return data.user(m.getAsString());
        }
        return null;
    }

    private static JsonObject message(Data data, int messageId) {
        for (JsonElement e : data.list("chat_messages")) {
            if (e.getAsJsonObject().get("id").getAsInt() == messageId) return e.getAsJsonObject();
        }
        return null;
    }

    /** A message as the app reads it: with its sender's name and photo. */
    private static JsonObject shown(Data data, JsonObject message) {
        JsonObject shown = message.deepCopy();
        JsonObject sender = data.user(Data.str(message, "from_id"));
        shown.addProperty("user_id", message.get("from_id").getAsInt());
        shown.addProperty("user_type", 2);
        shown.addProperty("name", Data.str(sender, "fullname"));
        shown.addProperty("photo", Data.str(sender, "avatar"));
        return shown;
    }

    private static List<JsonObject> messages(Data data, int chatId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.list("chat_messages")) {
            if (e.getAsJsonObject().get("chat_id").getAsInt() == chatId) found.add(e.getAsJsonObject());
        }
        return found;
    }

    private static void toOthers(Data data, JsonObject conversation, int fromId, String event, JsonElement arg) {
        for (Session s : sessions(data)) {
            if (s.member != null && id(s.member) != fromId && isMember(conversation, id(s.member))) {
                s.emit(event, arg);
            }
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int unread(Data data, int userId) {
        int count = 0;
        for (JsonElement e : data.list("chat_messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("from_id").getAsInt() != userId && m.get("status").getAsInt() == 0
                    && isMember(conversation(data, m.get("chat_id").getAsInt()), userId)) count++;
        }
        return count;
    }

    private static void handle(Call call, Session session, String event, List<JsonElement> args) {
        Data data = call.data;
        if ("login".equals(event)) {
            login(call, session, args.get(0).getAsString());
            return;
        }
        if (session.member == null) {
            session.emit("onLoginError", new JsonPrimitive(text(call, "login_first")));
            return;
        }
        int me = id(session.member);
        switch (event) {
            case "getUnreadMsgCount":
                session.emit("onGetUnreadMsgCountSuccess", new JsonPrimitive(unread(data, me)));
                break;
            case "getRecent":
                session.emit("onGetRecentSuccess", recent(data, me, args.isEmpty() || args.get(0).isJsonNull() ? "" : args.get(0).getAsString(),
                        args.size() > 1 ? Math.max(0, args.get(1).getAsInt()) : 0));
                break;
            case "searchPeople":
                session.emit("onSearchPeopleSuccess", people(data, session.member, args.get(0).getAsString(), args.get(1).getAsInt(), args.get(2).getAsInt()));
                break;
            case "searchHistory": {
                JsonObject other = data.user(args.get(0).getAsString());
                if (other == null || !Data.str(other, "company_id").equals(Data.str(session.member, "company_id"))) {
                    session.emit("onSearchHistoryError", new JsonPrimitive(text(call, "no_member")));
                    break;
                }
                session.emit("onSearchHistorySuccess", new JsonPrimitive(chatWith(data, me, id(other))));
                break;
            }
            case "getHistory": {
                JsonObject conversation = conversation(data, args.get(0).getAsInt());
                if (!isMember(conversation, me)) {
                    session.emit("onGetHistoryError", new JsonPrimitive(text(call, "no_chat")));
                    break;
                }
                List<JsonObject> all = messages(data, args.get(0).getAsInt());
                int from = Math.max(0, args.get(2).getAsInt());
                int limit = args.get(3).getAsInt();
                JsonArray page = new JsonArray();
                // newest first
                for (int i = all.size() - 1 - from; i >= 0 && page.size() < limit; i--) page.add(shown(data, all.get(i)));
                session.emit("onGetHistorySuccess", page);
                break;
            }
            case "sendMessage": {
                JsonObject conversation = conversation(data, args.get(0).getAsInt());
                if (!isMember(conversation, me)) {
                    session.emit("onSendMessageError", new JsonPrimitive(text(call, "no_chat")));
                    break;
                }
                JsonObject message = send(data, conversation, me, args.get(2).getAsString(), args.get(3).getAsInt());
                session.emit("onSendMessageSuccess", shown(data, message));
                toOthers(data, conversation, me, "newMessage", shown(data, message));
                break;
            }
            case "editMessage": {
                JsonObject message = message(data, args.get(0).getAsInt());
                if (message == null || message.get("from_id").getAsInt() != me) {
                    session.emit("onEditMessageError", new JsonPrimitive(text(call, "not_yours")));
                    break;
                }
                message.addProperty("content", args.get(1).getAsString());
                message.addProperty("edited", 1);
                session.emit("onEditMessageSuccess", shown(data, message));
                toOthers(data, conversation(data, message.get("chat_id").getAsInt()), me, "messageEdited", shown(data, message));
                break;
            }
            case "deleteMessage": {
                JsonObject message = message(data, args.get(0).getAsInt());
                if (message == null || message.get("from_id").getAsInt() != me) {
                    session.emit("onDeleteMessageError", new JsonPrimitive(text(call, "not_yours")));
                    break;
                }
                data.list("chat_messages").remove(message);
                session.emit("onDeleteMessageSuccess", message.get("id"));
                toOthers(data, conversation(data, message.get("chat_id").getAsInt()), me, "messageDeleted", message.get("id"));
                break;
            }
            case "setMessageRead": {
                for (JsonElement id : args.get(1).getAsJsonArray()) {
                    JsonObject message = message(data, id.getAsInt());
                    if (message == null || message.get("from_id").getAsInt() == me
                            || !isMember(conversation(data, message.get("chat_id").getAsInt()), me)) continue;
                    message.addProperty("status", 1);
                    for (Session s : sessions(data)) {
                        if (s.member != null && id(s.member) == message.get("from_id").getAsInt()) {
                            s.emit("messageReadSuccess", shown(data, message));
                        }
                    }
                }
                session.emit("onSetMessageReadSuccess", new JsonPrimitive(unread(data, me)));
                break;
            }
            case "deleteHistory": {
                JsonObject conversation = conversation(data, args.get(0).getAsInt());
                if (!isMember(conversation, me)) {
                    session.emit("onDeleteHistoryError", new JsonPrimitive(text(call, "no_chat")));
                    break;
                }
                if (!conversation.has("hidden_for")) conversation.add("hidden_for", new JsonArray());
                conversation.getAsJsonArray("hidden_for").add(me);
                session.emit("onDeleteHistorySuccess", conversation.get("chat_id"));
                break;
            }
            default:
                break;
        }
    }

    private static void login(Call call, Session session, String token) {
        String[] parts = new String(Base64.getMimeDecoder().decode(token.trim()), StandardCharsets.UTF_8).split(":");
        JsonObject user = parts.length == 4 ? call.data.user(parts[1]) : null;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String salt = Data.str(call.data.object("chat_settings"), "login_salt");
        if (user == null || !"1".equals(Data.str(user, "active")) || !Data.str(user, "company_id").equals(parts[2])
                || !md5(parts[1] + salt + today).equals(parts[3])) {
            session.emit("onLoginError", new JsonPrimitive(text(call, "login_failed")));
            return;
        }
        session.member = user;
        JsonObject login = member(call.data, user);
        login.addProperty("company_id", Integer.parseInt(Data.str(user, "company_id")));
        login.addProperty("socket", session.sid);
        login.addProperty("login_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        session.emit("onLoginSuccess", login);
        for (Session other : sessions(call.data)) {
            if (other != session && other.member != null) other.emit("onMemberOnline", member(call.data, user));
        }
    }

    /** Each conversation of the user with a message, newest first, as the other member and the last message, a page at a time. */
    private static JsonArray recent(Data data, int me, String keyword, int from) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.list("chat_conversations")) {
            JsonObject conversation = e.getAsJsonObject();
            if (!isMember(conversation, me)) continue;
            if (conversation.has("hidden_for") && conversation.getAsJsonArray("hidden_for").contains(new JsonPrimitive(me))) continue;
            List<JsonObject> all = messages(data, conversation.get("chat_id").getAsInt());
            JsonObject other = other(data, conversation, me);
            if (all.isEmpty() || other == null) continue;
            if (!keyword.isEmpty() && !Data.str(other, "fullname").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) continue;
            JsonObject row = shown(data, all.get(all.size() - 1));
            JsonObject them = member(data, other);
            for (String key : new String[]{"user_id", "user_type", "name", "photo", "online_status"}) row.add(key, them.get(key));
            int unread = 0;
            for (JsonObject m : all) if (m.get("from_id").getAsInt() != me && m.get("status").getAsInt() == 0) unread++;
            row.addProperty("unread_count", unread);
            rows.add(row);
        }
        rows.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray list = new JsonArray();
        // 20 rows a page, from the offset the app sends
        for (int i = from; i < rows.size() && list.size() < 20; i++) list.add(rows.get(i));
        return list;
    }

    /** The user's colleagues (same company, active) whose name holds the text, a page at a time. */
    private static JsonArray people(Data data, JsonObject me, String text, int from, int limit) {
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonElement e : data.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user == me || !"1".equals(Data.str(user, "active"))
                    || !Data.str(user, "company_id").equals(Data.str(me, "company_id"))
                    || !Data.str(user, "fullname").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) continue;
            if (index++ < from) continue;
            if (page.size() < limit) page.add(member(data, user));
        }
        return page;
    }

    /** The one-to-one conversation of the two users, made when they have none. */
    private static int chatWith(Data data, int me, int other) {
        int max = 0;
        for (JsonElement e : data.list("chat_conversations")) {
            JsonObject conversation = e.getAsJsonObject();
            max = Math.max(max, conversation.get("chat_id").getAsInt());
            if (isMember(conversation, me) && isMember(conversation, other) && conversation.getAsJsonArray("members").size() == 2) {
                return conversation.get("chat_id").getAsInt();
            }
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("chat_id", max + 1);
        conversation.addProperty("chat_type", 1);
        JsonArray members = new JsonArray();
        members.add(me);
        members.add(other);
        conversation.add("members", members);
        data.list("chat_conversations").add(conversation);
        return max + 1;
    }

    private static JsonObject send(Data data, JsonObject conversation, int from, String content, int contentType) {
        int max = 0;
        for (JsonElement e : data.list("chat_messages")) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        JsonObject other = other(data, conversation, from);
        JsonObject message = new JsonObject();
        message.addProperty("id", max + 1);
        message.addProperty("chat_id", conversation.get("chat_id").getAsInt());
        message.addProperty("chat_type", conversation.get("chat_type").getAsInt());
        message.addProperty("from_id", from);
        message.addProperty("to_id", other == null ? 0 : id(other));
        message.addProperty("to_type", 2);
        message.addProperty("content", content);
        message.addProperty("content_type", contentType);
        message.addProperty("status", 0);
        message.addProperty("created_at", new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
        data.list("chat_messages").add(message);
        if (conversation.has("hidden_for")) conversation.remove("hidden_for");
        return message;
    }

    /**
     * A colleague's message, as their own chat client would send it: kept and relayed to the
     * other members' sockets. For a test to speak for the other side of a conversation.
     */
    public static JsonObject say(BackendServer server, String fromPanelistId, int chatId, String content) {
        Data data = server.data();
        synchronized (data) {
            JsonObject conversation = conversation(data, chatId);
            int from = Integer.parseInt(fromPanelistId);
            if (!isMember(conversation, from)) throw new IllegalArgumentException("not in chat " + chatId);
            JsonObject message = send(data, conversation, from, content, 0);
            toOthers(data, conversation, from, "newMessage", shown(data, message));
            data.notifyAll();
            return message;
        }
    }

    // endregion
}
