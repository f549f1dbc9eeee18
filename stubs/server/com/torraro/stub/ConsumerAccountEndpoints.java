/*
 * Serves the account routes by mapping each API path to a static handler that reads request
 * parameters from the Call and reads or changes shared JSON lists in call.data, mainly
 * "registrations", "sent_codes" and "users". Sign-up only succeeds in order: checkEmail opens a
 * registration and returns its id, sendActivationCode records a code for that id, validatePhone
 * accepts only the newest unused code for the id and purpose and stores a token, and submitMember
 * needs that token to create a user whose panelistid is one above the highest existing one,
 * starting from 1001. Each refusal throws Reply.fail with the text stored under a message key, or
 * the key itself when "account_messages" has no such entry.
 */
package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

/**
 * Consumer account endpoints: sign up (e-mail check, phone and SMS code, member submit), forgot
 * password (code by e-mail, new password), change password while logged in. Registrations in
 * progress are kept in "registrations"; every code the server "sends" is kept in "sent_codes"
 * ({to, purpose, code, id}) where a test reads it as a user reads the message. Texts come from
 * "account_messages".
 */
final class ConsumerAccountEndpoints implements Endpoint.Group {

    static final String REG = "/api/qandme/Registration/";
    static final String APP = "/api/qandme/App/";
    static final String TYPE_EMAIL = "1";
    static final String TYPE_PHONE = "2";
    static final int COUNT_DOWN = 60;
    private static final Random RANDOM = new Random();

    @Override
    public void register(BackendServer server) {
        server.route(REG + "CheckEmail", ConsumerAccountEndpoints::checkEmail);
        server.route(REG + "SendActivationCode", ConsumerAccountEndpoints::sendActivationCode);
        server.route(REG + "ValidatePhone", ConsumerAccountEndpoints::validatePhone);
        server.route(REG + "ChangePassword", ConsumerAccountEndpoints::changePassword);
        server.route(REG + "SubmitMember", ConsumerAccountEndpoints::submitMember);
        server.route("/retail/ResetPassword", ConsumerAccountEndpoints::resetPassword);
        server.route(APP + "UserProfile", ConsumerAccountEndpoints::userProfile);
        server.route(APP + "UpdateProfile", ConsumerAccountEndpoints::updateProfile);
        server.route(APP + "CheckUpdateProfileField", ConsumerAccountEndpoints::checkUpdateProfileField);
        server.route(APP + "UpdateProfileField", ConsumerAccountEndpoints::updateProfileField);
        server.route(APP + "FriendList", ConsumerAccountEndpoints::friendList);
    }

    static String msg(Call call, String key) {
        JsonObject messages = call.data.object("account_messages");
        return messages.has(key) ? call.text(messages.get(key)) : key;
    }

    static String required(Call call, String name, String messageKey) {
        String value = call.param(name, "").trim();
        if (value.isEmpty()) {
            throw Reply.fail(0, msg(call, messageKey));
        }
        return value;
    }

    /** Sign-up step 1: a new e-mail opens a registration; a known one is refused. */
    static Object checkEmail(Call call) {
        String email = required(call, "email", "email_required");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw Reply.fail(0, msg(call, "email_invalid"));
        }
        if (call.data.userByEmail(email) != null) {
            throw Reply.fail(0, msg(call, "email_taken"));
        }
        JsonObject registration = call.data.find("registrations", "email", email);
        if (registration == null) {
            registration = new JsonObject();
            registration.addProperty("id", "R" + (call.data.list("registrations").size() + 1));
            registration.addProperty("email", email);
            call.data.list("registrations").add(registration);
        }
        registration.addProperty("fb_id", call.param("fb_id", ""));
        JsonObject reply = Reply.ok();
        reply.addProperty("id", Data.str(registration, "id"));
        return reply;
    }

    static String newCode(Call call, String to, String purpose, String id) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject sent = new JsonObject();
        sent.addProperty("to", to);
        sent.addProperty("purpose", purpose);
        sent.addProperty("id", id);
        sent.addProperty("code", code);
        call.data.list("sent_codes").add(sent);
        return code;
    }

    /** The last code sent for this id and purpose (older ones no longer count). */
    static JsonObject lastCode(Call call, String id, String purpose) {
        JsonObject last = null;
        for (JsonElement e : call.data.list("sent_codes")) {
            JsonObject sent = e.getAsJsonObject();
            if (id.equals(Data.str(sent, "id")) && purpose.equals(Data.str(sent, "purpose"))) {
                last = sent;
            }
        }
        return last;
    }

    static String masked(String phone) {
        return phone.length() <= 3 ? phone : "*******" + phone.substring(phone.length() - 3);
    }

    /** An SMS code to the sign-up phone, or (is_forgot=1) a code to the user's e-mail. */
    static Object sendActivationCode(Call call) {
        JsonObject reply = Reply.ok();
        if ("1".equals(call.param("is_forgot", ""))) {
            String email = required(call, "email", "email_required");
            JsonObject user = call.data.userByEmail(email);
            if (user == null) {
                throw Reply.fail(0, msg(call, "email_unknown"));
            }
            String id = Data.str(user, "panelistid");
            newCode(call, email, "forgot", id);
            reply.addProperty("id", id);
            reply.addProperty("phone_text", masked(Data.str(user, "phone")));
        } else {
            String id = call.param("id", "");
            JsonObject registration = call.data.find("registrations", "id", id);
            if (registration == null) {
                throw Reply.fail(0, msg(call, "registration_unknown"));
            }
            String phone = required(call, "phone", "phone_required");
            if (!phone.matches("0\\d{9}")) {
                throw Reply.fail(0, msg(call, "phone_invalid"));
            }
            if (call.data.find("users", "phone", phone) != null) {
                throw Reply.fail(0, msg(call, "phone_taken"));
            }
            registration.addProperty("phone", phone);
            newCode(call, phone, "signup", id);
            reply.addProperty("id", id);
            reply.addProperty("phone_text", masked(phone));
        }
        reply.addProperty("count_down", COUNT_DOWN);
        return reply;
    }

    /** Checks the code; the reply's token allows the next step (questions or a new password). */
    static Object validatePhone(Call call) {
        boolean forgot = "1".equals(call.param("is_forgot", ""));
        String id = call.param("id", "");
        JsonObject sent = lastCode(call, id, forgot ? "forgot" : "signup");
        String code = required(call, "code", "code_required");
        if (sent == null || !code.equals(Data.str(sent, "code")) || sent.has("used")) {
            throw Reply.fail(0, msg(call, "code_wrong"));
        }
        sent.addProperty("used", true);
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject reply = Reply.ok();
        reply.addProperty("token", token);
        if (forgot) {
            call.data.user(id).addProperty("reset_token", token);
        } else {
            JsonObject registration = call.data.find("registrations", "id", id);
            registration.addProperty("token", token);
            JsonArray questions = new JsonArray();
            for (JsonElement q : call.data.list("signup_questions")) {
                questions.add(call.localize(q.getAsJsonObject()));
            }
            reply.add("questions", questions);
            reply.addProperty("referree_content", msg(call, "referral_content"));
        }
        return reply;
    }

    /** A failure that sends the app back to a sign-up page (1 = the basic profile, then one per question). */
    static Reply.Fail failOnPage(Call call, String messageKey, int page) {
        Reply.Fail fail = Reply.fail(0, msg(call, messageKey));
        fail.reply.addProperty("error_page", page);
        return fail;
    }

    /**
     * Sign-up, last step: the token of the SMS code allows one member with the posted name,
     * password and answers to the sign-up questions. A referral code must be a member's own.
     */
    static Object submitMember(Call call) {
        JsonObject registration = call.data.find("registrations", "id", call.param("id", ""));
        String token = call.param("token", "");
        if (registration == null || token.isEmpty() || !token.equals(Data.str(registration, "token"))
                || registration.has("panelistid")) {
            throw Reply.fail(0, msg(call, "token_invalid"));
        }
        String name = call.param("full_name", "").trim();
        if (name.isEmpty()) {
            throw failOnPage(call, "name_required", 1);
        }
        boolean facebook = !Data.str(registration, "fb_id").isEmpty();
        String password = call.param("password", "").trim();
        if (!facebook && password.isEmpty()) {
            throw failOnPage(call, "password_required", 1);
        }
        String referredBy = call.param("referral_code", "").trim();
        if (!referredBy.isEmpty() && call.data.find("users", "referral_code", referredBy) == null) {
            throw failOnPage(call, "referral_unknown", 1);
        }
        JsonObject answers = new JsonObject();
        JsonArray questions = call.data.list("signup_questions");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            String key = Data.str(question, "key");
            if ("1101".equals(Data.str(question, "type"))) {
                if (call.param("dob_year", "-1").startsWith("-")) {
                    throw failOnPage(call, "birthday_required", i + 2);
                }
                continue;
            }
            String answer = call.param(key, "");
            boolean known = false;
            for (JsonElement a : question.getAsJsonArray("answers")) {
                known |= answer.equals(Data.str(a.getAsJsonObject(), "id"));
            }
            if (!known) {
                throw failOnPage(call, "answer_required", i + 2);
            }
            answers.addProperty(key, answer);
        }

        int next = 1000;
        for (JsonElement e : call.data.list("users")) {
            next = Math.max(next, Integer.parseInt(Data.str(e.getAsJsonObject(), "panelistid")));
        }
        String id = String.valueOf(next + 1);
        JsonObject user = new JsonObject();
        user.addProperty("panelistid", id);
        user.addProperty("email", Data.str(registration, "email"));
        user.addProperty("password", "");
        user.addProperty("password_posted", password);
        user.addProperty("fullname", name);
        user.addProperty("phone", Data.str(registration, "phone"));
        user.addProperty("language", call.language());
        user.addProperty("avatar", call.param("photo", ""));
        user.addProperty("dob", String.format("%s-%s-%s", call.param("dob_year", ""),
                call.param("dob_month", ""), call.param("dob_day", "")));
        user.add("answers", answers);
        if (call.request.has("children_dob")) {
            user.addProperty("children_dob", call.param("children_dob"));
        }
        user.addProperty("member_version", "1");
        user.addProperty("member_type", "1");
        user.addProperty("membership_type", "1");
        user.addProperty("company_id", "5");
        user.addProperty("referral_code", "Q" + id);
        user.addProperty("referred_by", referredBy);
        user.addProperty("facebook_id", Data.str(registration, "fb_id"));
        user.addProperty("joined", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
        user.addProperty("active", "1");
        call.data.list("users").add(user);
        registration.addProperty("panelistid", id);

        JsonObject reply = referral(call, user, Reply.ok());
        reply.addProperty("completed_content", String.format(msg(call, "signup_completed"), name));
        return reply;
    }

    /** The member's share page and invitation text, built from the member's own id and referral code. */
    static JsonObject referral(Call call, JsonObject user, JsonObject reply) {
        String sharePage = Data.str(call.data.object("login_defaults"), "share_page") + "?code=" + Data.str(user, "panelistid");
        reply.addProperty("share_page", sharePage);
        reply.addProperty("referral_content", String.format(msg(call, "referral_share"), Data.str(user, "referral_code"), sharePage));
        return reply;
    }

    /** Forgot password, last step: the token of the e-mailed code allows one new password. */
    static Object changePassword(Call call) {
        JsonObject user = call.data.user(call.param("id", ""));
        String token = call.param("token", "");
        if (user == null || token.isEmpty() || !token.equals(Data.str(user, "reset_token"))) {
            throw Reply.fail(0, msg(call, "token_invalid"));
        }
        String password = required(call, "password", "password_required");
        setPassword(call, user, password);
        user.remove("reset_token");
        JsonObject reply = Reply.ok();
        reply.addProperty("msg", msg(call, "password_changed"));
        return reply;
    }

    /** The app posts passwords encoded: the user keeps the posted form. */
    static void setPassword(Call call, JsonObject user, String posted) {
        user.addProperty("password", "");
        user.addProperty("password_posted", posted.trim());
        call.data.closeSessions(Data.str(user, "panelistid"));
    }

    /** Change password while logged in: the old one must match. */
    static Object resetPassword(Call call) {
        JsonObject user = call.requireUser();
        String oldPass = required(call, "oldpass", "password_required");
        if (!passwordMatches(user, oldPass)) {
            throw Reply.fail(0, msg(call, "old_password_wrong"));
        }
        setPassword(call, user, required(call, "newpass", "password_required"));
        JsonObject reply = Reply.ok();
        reply.addProperty("message", msg(call, "password_changed"));
        return reply;
    }

    static boolean passwordMatches(JsonObject user, String posted) {
        String kept = Data.str(user, "password_posted");
        if (!kept.isEmpty()) {
            return kept.equals(posted == null ? null : posted.trim());
        }
        return PasswordCodec.matches(posted, Data.str(user, "password"));
    }

    /**
     * The session user's profile: name, birthday ("dob_year/month/day" kept), e-mail, photo, gender;
     * and the seed's "profile_questions" with the user's answers (the phone row: the user's phone),
     * each row's icon served by this server.
     */
    static Object userProfile(Call call) {
        JsonObject user = call.requireUser();
        JsonObject profile = new JsonObject();
        profile.addProperty("full_name", Data.str(user, "fullname"));
        profile.addProperty("dob", Data.str(user, "dob"));
        profile.addProperty("email", Data.str(user, "email"));
        profile.addProperty("photo", Data.str(user, "avatar"));
        profile.addProperty("gender", Data.str(user, "gender"));
        JsonObject reply = Reply.ok();
        reply.add("profile", profile);
        JsonArray questions = new JsonArray();
        JsonObject answers = user.has("answers") ? user.getAsJsonObject("answers") : new JsonObject();
        for (JsonElement e : call.data.list("profile_questions")) {
            JsonObject question = call.localize(e.getAsJsonObject());
            String key = Data.str(question, "key");
            question.addProperty("answered", "phone".equals(key) ? Data.str(user, "phone") : Data.str(answers, key));
            question.addProperty("icon", call.baseUrl() + Data.str(question, "icon"));
            questions.add(question);
        }
        reply.add("questions", questions);
        return reply;
    }

    /**
     * Keeps the answers the app posts: the name, birthday, gender and children's birthdays on the
     * user, the profile questions' answers under "answers".
     */
    static Object updateProfile(Call call) {
        JsonObject user = call.requireUser();
        String name = call.param("full_name", "").trim();
        if (name.isEmpty() || "null".equals(name)) {
            throw Reply.fail(0, msg(call, "name_required"));
        }
        user.addProperty("fullname", name);
        String year = call.param("dob_year", "");
        if (!year.isEmpty()) {
            user.addProperty("dob", String.format("%s-%02d-%02d", year,
                    Integer.parseInt(call.param("dob_month", "1")), Integer.parseInt(call.param("dob_day", "1"))));
        }
        for (String key : new String[]{"gender", "children_dob"}) {
            if (call.request.has(key)) {
                user.addProperty(key, call.param(key));
            }
        }
        if (!user.has("answers")) {
            user.add("answers", new JsonObject());
        }
        // The phone changes only by the code sent to it (UpdateProfileField).
        for (JsonElement e : call.data.list("profile_questions")) {
            String key = Data.str(e.getAsJsonObject(), "key");
            if (!"phone".equals(key) && call.request.has(key)) {
                user.getAsJsonObject("answers").addProperty(key, call.param(key));
            }
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("msg", msg(call, "profile_updated"));
        return reply;
    }

    /** A new e-mail or phone for the session user: a code is sent to it. */
    static Object checkUpdateProfileField(Call call) {
        JsonObject user = call.requireUser();
        String type = call.param("type", TYPE_EMAIL);
        String field = required(call, "field", TYPE_PHONE.equals(type) ? "phone_required" : "email_required");
        String column = TYPE_PHONE.equals(type) ? "phone" : "email";
        if (TYPE_PHONE.equals(type) ? !field.matches("0\\d{9}") : !field.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw Reply.fail(0, msg(call, TYPE_PHONE.equals(type) ? "phone_invalid" : "email_invalid"));
        }
        JsonObject owner = call.data.find("users", column, field);
        if (owner != null) {
            throw Reply.fail(0, msg(call, TYPE_PHONE.equals(type) ? "phone_taken" : "email_taken"));
        }
        String id = Data.str(user, "panelistid");
        newCode(call, field, "change_" + column, id);
        JsonObject reply = Reply.ok();
        reply.addProperty("id", id);
        reply.addProperty("count_down", COUNT_DOWN);
        return reply;
    }

    /** The code sent to the new e-mail or phone makes it the user's. */
    static Object updateProfileField(Call call) {
        JsonObject user = call.requireUser();
        String column = TYPE_PHONE.equals(call.param("type", TYPE_EMAIL)) ? "phone" : "email";
        JsonObject sent = lastCode(call, Data.str(user, "panelistid"), "change_" + column);
        String code = required(call, "code", "code_required");
        if (sent == null || sent.has("used") || !code.equals(Data.str(sent, "code"))
                || !Data.str(sent, "to").equals(call.param("field", ""))) {
            throw Reply.fail(0, msg(call, "code_wrong"));
        }
        sent.addProperty("used", true);
        user.addProperty(column, Data.str(sent, "to"));
        return Reply.ok();
    }

    /** The friends who signed up with the session user's referral code, a page at a time. */
    static Object friendList(Call call) {
        JsonObject user = call.requireUser();
        JsonArray mine = new JsonArray();
        for (JsonElement e : call.data.list("users")) {
            JsonObject other = e.getAsJsonObject();
            if (!Data.str(user, "referral_code").isEmpty()
                    && Data.str(user, "referral_code").equals(Data.str(other, "referred_by"))) {
                JsonObject friend = new JsonObject();
                friend.addProperty("name", Data.str(other, "fullname"));
                friend.addProperty("photo", Data.str(other, "avatar"));
                friend.addProperty("date", Data.str(other, "joined"));
                mine.add(friend);
            }
        }
        int offset = Integer.parseInt(call.param("offset", "0"));
        int limit = Integer.parseInt(call.param("limit", "10"));
        JsonObject reply = Reply.ok();
        reply.add("list", QandmeEndpoints.page(mine, offset * limit, limit));
        return reply;
    }
}
