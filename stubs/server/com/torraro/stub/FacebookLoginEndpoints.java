package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The login cases beyond e-mail and password: Facebook (the Graph API's "me" as the sign-in
 * service answers it, for the access tokens in "facebook_accounts"), linking a Facebook id to an
 * account that needs one, moving an old Facebook member to its account (one-time login tokens),
 * the migration request of a member the server can't match, and the code check of a login from a
 * new device (users with "verify_new_device" and their trusted "devices").
 */
final class FacebookLoginEndpoints implements Endpoint.Group {

    static final String ACTION_LINK_FACEBOOK = "1";
    static final String ACTION_VERIFY_CODE = "2";
    static final String ACTION_MIGRATION = "3";

    @Override
    public void register(BackendServer server) {
        server.route("/graph/*", FacebookLoginEndpoints::graph);
        server.route("/retail/UpdateFacebookID", FacebookLoginEndpoints::updateFacebookId);
        server.route("/retail/VerifyCode", FacebookLoginEndpoints::verifyCode);
        server.route("/retail/SendVerificationCode", FacebookLoginEndpoints::sendVerificationCode);
        server.route(ConsumerAccountEndpoints.REG + "MemberCheck", FacebookLoginEndpoints::memberCheck);
    }

    static JsonObject facebookAccount(Call call, String accessToken) {
        return accessToken == null || accessToken.isEmpty() ? null : call.data.find("facebook_accounts", "token", accessToken);
    }

    /** Graph API: "me" with the fields asked for; anything else is an error as Graph words it. */
    static Object graph(Call call) {
        JsonObject account = facebookAccount(call, call.param("access_token", ""));
        if (account == null) {
            return graphError(190, "OAuthException", "Invalid OAuth access token.");
        }
        if (!call.request.path.toLowerCase().endsWith("/me")) {
            return graphError(100, "GraphMethodException", "Unsupported request: " + call.request.path);
        }
        JsonObject me = new JsonObject();
        for (String field : call.param("fields", "id,name").split(",")) {
            String name = field.replaceAll("\\..*", "").trim();
            if ("picture".equals(name)) {
                JsonObject data = new JsonObject();
                data.addProperty("url", Data.str(account, "picture"));
                JsonObject picture = new JsonObject();
                picture.add("data", data);
                me.add("picture", picture);
            } else if (!Data.str(account, name).isEmpty()) {
                me.addProperty(name, Data.str(account, name));
            }
        }
        return me;
    }

    static Endpoint.Raw graphError(int code, String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new Endpoint.Raw(400, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String newLoginToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("login_token", token);
        return token;
    }

    /**
     * The member a Facebook access token logs in: the one linked to its Facebook id. An old member
     * of that Facebook id (or a lost one) gets the migration answer instead; a token the sign-in
     * service doesn't know, or a new person, gets null (the login fails).
     */
    static JsonObject userByFacebook(Call call, String accessToken) {
        JsonObject account = facebookAccount(call, accessToken);
        if (account == null) {
            return null;
        }
        String facebookId = Data.str(account, "id");
        JsonObject user = call.data.find("users", "facebook_id", facebookId);
        if (user != null || !"1".equals(Data.str(account, "old_member"))) {
            return user;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("users")) {
            JsonObject old = e.getAsJsonObject();
            if (facebookId.equals(Data.str(old, "old_facebook_id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("name", Data.str(old, "fullname"));
                item.addProperty("photo", Data.str(old, "avatar"));
                item.addProperty("email", Data.str(old, "email"));
                item.addProperty("phone", ConsumerAccountEndpoints.masked(Data.str(old, "phone")));
                item.addProperty("login_token", newLoginToken(old));
                old.addProperty("link_facebook_id", facebookId);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("msg", ConsumerAccountEndpoints.msg(call, list.size() == 0 ? "migration_not_found" : "migration_choose"));
        data.add("list", list);
        JsonObject reply = Reply.ok();
        reply.addProperty("action", ACTION_MIGRATION);
        reply.add("action_data", data);
        throw new Reply.Fail(reply);
    }

    /** A login token is used once; a member moved from an old Facebook login takes that Facebook id. */
    static JsonObject userByLoginToken(Call call, String loginToken) {
        JsonObject user = loginToken.isEmpty() ? null : call.data.find("users", "login_token", loginToken);
        if (user != null) {
            user.remove("login_token");
            if (user.has("link_facebook_id")) {
                user.addProperty("facebook_id", Data.str(user, "link_facebook_id"));
                user.remove("link_facebook_id");
                user.remove("old_facebook_id");
            }
        }
        return user;
    }

    /**
     * After the password (or token) matched: a member who must link a Facebook id is sent to do it
     * (no session yet: thrown as the reply); a login from a device the member hasn't verified gets a code by SMS.
     * Returns the action fields to add to the login reply, or null.
     */
    static JsonObject loginAction(Call call, JsonObject user) {
        String device = call.param("identity_id", "");
        if (call.request.has("email") && "1".equals(Data.str(user, "require_facebook_link"))) {
            user.addProperty("link_pending_device", device);
            JsonObject data = new JsonObject();
            data.addProperty("msg", ConsumerAccountEndpoints.msg(call, "facebook_link_required"));
            JsonObject reply = Reply.ok();
            reply.addProperty("panelistid", Data.str(user, "panelistid"));
            reply.addProperty("action", ACTION_LINK_FACEBOOK);
            reply.add("action_data", data);
            throw new Reply.Fail(reply);
        }
        if ("1".equals(Data.str(user, "verify_new_device")) && !trusted(user, device)) {
            String id = Data.str(user, "panelistid");
            ConsumerAccountEndpoints.newCode(call, Data.str(user, "phone"), "login", id);
            user.addProperty("verify_pending_device", device);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("count_down", ConsumerAccountEndpoints.COUNT_DOWN);
            data.addProperty("phone_text", ConsumerAccountEndpoints.masked(Data.str(user, "phone")));
            JsonObject action = new JsonObject();
            action.addProperty("action", ACTION_VERIFY_CODE);
            action.add("action_data", data);
            return action;
        }
        return null;
    }

    static boolean trusted(JsonObject user, String device) {
        if (user.has("devices")) {
            for (JsonElement e : user.getAsJsonArray("devices")) {
                if (e.getAsString().equals(device)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Links the Facebook id of the access token to the member who just passed the password check. */
    static Object updateFacebookId(Call call) {
        JsonObject user = call.data.user(call.param("panelistid", ""));
        if (user == null || Data.str(user, "link_pending_device").isEmpty()
                || !Data.str(user, "link_pending_device").equals(call.param("identity_id", ""))) {
            throw Reply.fail(0, ConsumerAccountEndpoints.msg(call, "token_invalid"));
        }
        JsonObject account = facebookAccount(call, call.param("fb_token", ""));
        if (account == null) {
            throw Reply.fail(0, ConsumerAccountEndpoints.msg(call, "facebook_invalid"));
        }
        JsonObject owner = call.data.find("users", "facebook_id", Data.str(account, "id"));
        if (owner != null && owner != user) {
            throw Reply.fail(0, ConsumerAccountEndpoints.msg(call, "facebook_taken"));
        }
        user.addProperty("facebook_id", Data.str(account, "id"));
        user.remove("link_pending_device");
        user.remove("require_facebook_link");
        JsonObject reply = Reply.ok();
        reply.addProperty("login_token", newLoginToken(user));
        return reply;
    }

    /** The SMS code of a login from a new device: the device becomes trusted. */
    static Object verifyCode(Call call) {
        String id = call.param("id", "");
        JsonObject user = call.data.user(id);
        JsonObject sent = ConsumerAccountEndpoints.lastCode(call, id, "login");
        String code = ConsumerAccountEndpoints.required(call, "code", "code_required");
        if (user == null || sent == null || sent.has("used") || !code.equals(Data.str(sent, "code"))) {
            throw Reply.fail(0, ConsumerAccountEndpoints.msg(call, "code_wrong"));
        }
        sent.addProperty("used", true);
        if (!user.has("devices")) {
            user.add("devices", new JsonArray());
        }
        user.getAsJsonArray("devices").add(Data.str(user, "verify_pending_device"));
        user.remove("verify_pending_device");
        return Reply.ok();
    }

    /** A new login code to the phone of the member waiting for one. */
    static Object sendVerificationCode(Call call) {
        JsonObject user = call.data.user(call.param("panelistid", ""));
        if (user == null || !user.has("verify_pending_device")) {
            throw Reply.fail(0, ConsumerAccountEndpoints.msg(call, "token_invalid"));
        }
        ConsumerAccountEndpoints.newCode(call, Data.str(user, "phone"), "login", Data.str(user, "panelistid"));
        JsonObject reply = Reply.ok();
        reply.addProperty("count_down", ConsumerAccountEndpoints.COUNT_DOWN);
        reply.addProperty("phone_text", ConsumerAccountEndpoints.masked(Data.str(user, "phone")));
        return reply;
    }

    /** An old Facebook member the server couldn't match asks support to find the account. */
    static Object memberCheck(Call call) {
        String email = call.param("email", "").trim();
        String phone = call.param("phone", "").trim();
        if (email.isEmpty() && phone.isEmpty()) {
            throw Reply.fail(0, ConsumerAccountEndpoints.msg(call, "email_required"));
        }
        JsonObject request = new JsonObject();
        request.addProperty("facebook_id", call.param("facebook_id", ""));
        request.addProperty("name", call.param("name", ""));
        request.addProperty("email", email);
        request.addProperty("phone", phone);
        call.data.list("member_checks").add(request);
        JsonObject reply = Reply.ok();
        reply.addProperty("msg", ConsumerAccountEndpoints.msg(call, "member_check_sent"));
        return reply;
    }
}
