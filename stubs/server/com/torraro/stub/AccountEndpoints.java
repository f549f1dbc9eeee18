package com.torraro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The account endpoints of the start: login (by email and encoded password, Facebook token or
 * login token; the cases beyond a plain login are in FacebookLoginEndpoints), language change,
 * member-version check and the push token post. The login reply is the seed's "login_defaults"
 * with the user's own "login" fields over them, plus the session, the member's referral share and
 * the URLs of this server.
 */
final class AccountEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/login", AccountEndpoints::login);
        server.route("/retail/ChangeLanguage", AccountEndpoints::changeLanguage);
        server.route("/retail/MemberVersion", AccountEndpoints::memberVersion);
        server.route("/retail/UpdateDeviceId", AccountEndpoints::updateDeviceId);
    }

    static Object login(Call call) {
        JsonObject user;
        if (call.request.has("login_token")) {
            user = FacebookLoginEndpoints.userByLoginToken(call, call.param("login_token", ""));
        } else if (call.request.has("fb_token")) {
            user = FacebookLoginEndpoints.userByFacebook(call, call.param("fb_token", ""));
        } else {
            user = call.data.userByEmail(call.param("email"));
            if (user != null && !ConsumerAccountEndpoints.passwordMatches(user, call.param("password"))) {
                user = null;
            }
        }
        if (user == null) {
            throw Reply.fail(0, "1001", call.message("login_failed"));
        }
        if ("0".equals(Data.str(user, "active"))) {
            throw Reply.fail(0, "1004", call.message("account_locked"));
        }
        JsonObject action = FacebookLoginEndpoints.loginAction(call, user);

        // What the app posts with a login is kept on the user.
        if (!call.param("device_token", "").isEmpty()) {
            user.addProperty("device_token", call.param("device_token"));
        }
        if (!call.param("language", "").isEmpty()) {
            user.addProperty("language", call.param("language"));
        }
        user.addProperty("identity_id", call.param("identity_id", ""));
        user.addProperty("login_device_information", call.param("login_device_information", ""));
        user.addProperty("last_login", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

        JsonObject reply = call.localize(Data.copy(call.data.object("login_defaults")));
        JsonObject own = user.has("login") ? call.localize(user.getAsJsonObject("login")) : new JsonObject();
        for (Map.Entry<String, JsonElement> e : own.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        reply.addProperty("result", 1);
        reply.addProperty("rsp", "1");
        reply.addProperty("panelistid", Data.str(user, "panelistid"));
        reply.addProperty("accessKey", call.data.openSession(user));
        reply.addProperty("email", Data.str(user, "email"));
        reply.addProperty("fullname", Data.str(user, "fullname"));
        reply.addProperty("avatar", Data.str(user, "avatar"));
        reply.addProperty("member_version", Data.str(user, "member_version"));
        reply.addProperty("member_type", Data.str(user, "member_type"));
        reply.addProperty("membership_type", QandmeEndpoints.membershipJson(call, user));
        reply.addProperty("company_id", Data.str(user, "company_id"));
        reply.addProperty("referral_code", Data.str(user, "referral_code"));
        ConsumerAccountEndpoints.referral(call, user, reply);
        reply.addProperty("unread_notification", String.valueOf(unreadNotifications(call, user)));
        reply.addProperty("api_url", call.baseUrl());
        reply.addProperty("file_url", call.baseUrl());
        reply.addProperty("chat_url", call.baseUrl());
        if (action != null) {
            for (Map.Entry<String, JsonElement> e : action.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        }
        return reply;
    }

    /** The user's unread notices: the consumer ones and the retail ones the retail screen's bell opens. */
    static int unreadNotifications(Call call, JsonObject user) {
        int count = 0;
        for (String list : new String[]{"notifications", "retail_notifications"}) {
            for (JsonElement e : call.data.list(list)) {
                JsonObject n = e.getAsJsonObject();
                if (QandmeEndpoints.owns(n, user) && !"1".equals(Data.str(n, "is_read"))) {
                    count++;
                }
            }
        }
        return count;
    }

    static Object changeLanguage(Call call) {
        JsonObject user = call.requireUser();
        String language = call.param("language", "");
        if (call.data.find("languages", "code", language) == null) {
            throw Reply.fail(0, call.message("unknown_language"));
        }
        user.addProperty("language", language);
        JsonObject reply = Reply.ok();
        reply.addProperty("language", language);
        reply.addProperty("msg", call.message("language_changed"));
        return reply;
    }

    /** The app's member version must still be the user's; otherwise it has to log in again. */
    static Object memberVersion(Call call) {
        JsonObject user = call.requireUser();
        String current = Data.str(user, "member_version");
        if (!current.equals(call.param("member_version", ""))) {
            Reply.Fail fail = Reply.fail(Reply.RELOGIN, call.message("member_version_changed"));
            call.data.closeSessions(Data.str(user, "panelistid"));
            throw fail;
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("member_version", current);
        return reply;
    }

    static Object updateDeviceId(Call call) {
        JsonObject user = call.requireUser();
        String deviceId = call.param("deviceid", "");
        if (deviceId.isEmpty()) {
            throw Reply.fail(0, call.message("missing_device_id"));
        }
        user.addProperty("device_token", deviceId);
        user.addProperty("devicetype", call.param("devicetype", ""));
        return Reply.ok();
    }
}
