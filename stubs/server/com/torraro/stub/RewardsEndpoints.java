package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reward shop: brands of a category ("reward_brands", each with its picture, a square of the brand's
 * colour served under /art/), vouchers of a brand ("reward_vouchers") and
 * redeeming one, which adds a "redeem" row to the user's "point_history" (so the balance the
 * UserPoints header reports drops) or is refused when the balance is short; a task's pending gift
 * (pending_id) pays instead of points, once.
 */
final class RewardsEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/api/qandme/App/GetRewardBrand", RewardsEndpoints::brands);
        server.route("/api/qandme/App/GetRewardVoucher", RewardsEndpoints::vouchers);
        server.route("/api/qandme/App/RedeemPoint", RewardsEndpoints::redeem);
        // The survey's reward question (S21) picks from the same shop; its answer goes with PostAnswer.
        server.route("/retail/GetRewardBrand", RewardsEndpoints::brands);
        server.route("/retail/GetRewardVoucher", RewardsEndpoints::vouchers);
    }

    /** A message of this part's seed ("rewards_messages"), in the reply's language. */
    static String message(Call call, String key) {
        return call.text(call.data.object("rewards_messages").get(key));
    }

    /**
     * The SMS step of a question whose setting asks for it (verify_via_sms "1"), such as the
     * survey's reward question: an answer carrying a phone number gets a code "sent" to that
     * number (kept in "sms_codes") and a reply asking for it; the answer that carries the code
     * (verify_via_sms "1", regId, sms_code) goes on only when the code matches. Returns the reply
     * to send instead of the next question, or null to go on. An answer without a phone number
     * (the reward received by hand) goes on.
     */
    static JsonObject smsStep(Call call, JsonObject question, JsonObject answered, JsonObject user) {
        JsonObject setting = question.has("setting") && question.get("setting").isJsonObject()
                ? question.getAsJsonObject("setting") : new JsonObject();
        String phone = Data.str(answered, "content").trim();
        if (!"1".equals(Data.str(setting, "verify_via_sms")) || phone.isEmpty()) {
            return null;
        }
        JsonArray codes = call.data.list("sms_codes");
        if ("1".equals(Data.str(answered, "verify_via_sms"))) {
            JsonObject sent = call.data.find("sms_codes", "regId", Data.str(answered, "regId"));
            if (sent == null || !Data.str(sent, "code").equals(Data.str(answered, "sms_code"))
                    || !Data.str(sent, "phone").equals(phone)) {
                throw Reply.fail(0, message(call, "sms_code_wrong"));
            }
            sent.addProperty("verified", "1");
            return null;
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("regId", "REG" + (codes.size() + 1));
        sent.addProperty("phone", phone);
        sent.addProperty("code", String.format("%04d", java.util.concurrent.ThreadLocalRandom.current().nextInt(10000)));
        sent.addProperty("panelistid", Data.str(user, "panelistid"));
        sent.addProperty("questionid", Data.str(question, "questionid"));
        sent.addProperty("voucher_id", Data.str(answered, "voucher_id"));
        sent.addProperty("price_id", Data.str(answered, "price_id"));
        codes.add(sent);
        JsonObject reply = Reply.ok();
        reply.addProperty("verify_via_sms", "1");
        reply.addProperty("regId", Data.str(sent, "regId"));
        reply.addProperty("count_down", "60");
        reply.addProperty("phone_text", phone);
        return reply;
    }

    static Object brands(Call call) {
        call.requireUser();
        String category = call.param("category_id", "");
        JsonArray brands = new JsonArray();
        for (JsonElement e : call.data.list("reward_brands")) {
            JsonObject brand = e.getAsJsonObject();
            for (JsonElement id : brand.getAsJsonArray("category_id")) {
                if (id.getAsString().equals(category)) {
                    JsonObject shown = call.localize(brand);
                    shown.addProperty("brand_image", call.baseUrl() + Data.str(brand, "brand_image"));
                    brands.add(shown);
                    break;
                }
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("brands", brands);
        return reply;
    }

    static Object vouchers(Call call) {
        call.requireUser();
        String brand = call.param("brand_id", "");
        JsonArray vouchers = new JsonArray();
        for (JsonElement e : call.data.list("reward_vouchers")) {
            JsonObject voucher = e.getAsJsonObject();
            if (brand.equals(Data.str(voucher, "brand_id"))) {
                vouchers.add(call.localize(voucher));
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("vouchers", vouchers);
        reply.addProperty("trans_id", "TR" + (call.data.list("point_history").size() + 1));
        return reply;
    }

    static Object redeem(Call call) {
        JsonObject user = call.requireUser();
        JsonObject voucher = null;
        for (JsonElement e : call.data.list("reward_vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (Data.str(v, "voucher_id").equals(call.param("voucher_id", ""))
                    && Data.str(v, "price_id").equals(call.param("price_id", ""))) {
                voucher = v;
            }
        }
        if (voucher == null) {
            throw Reply.fail(0, message(call, "unknown_voucher"));
        }
        // A task's pending gift (pending_id of the user's task row still open to redeem) pays for
        // the voucher instead of the points balance.
        JsonObject pending = null;
        String pendingId = call.param("pending_id", "");
        if (!pendingId.isEmpty()) {
            for (JsonElement e : call.data.list("point_history")) {
                JsonObject task = e.getAsJsonObject();
                if (pendingId.equals(Data.str(task, "pending_id")) && "1".equals(Data.str(task, "redeemable"))
                        && Data.str(task, "panelistid").equals(Data.str(user, "panelistid"))) {
                    pending = task;
                }
            }
            if (pending == null) {
                throw Reply.fail(0, message(call, "reward_taken"));
            }
        } else {
            int balance = 0;
            for (JsonElement e : QandmeEndpoints.pointHeader(call, user)) {
                if ("point".equals(Data.str(e.getAsJsonObject(), "id"))) {
                    balance = e.getAsJsonObject().get("value").getAsInt();
                }
            }
            int cost = QandmeEndpoints.parse(Data.str(voucher, "point"));
            if (cost > balance) {
                throw Reply.fail(0, message(call, "not_enough_points"));
            }
        }
        JsonObject row = Data.copy(voucher);
        if (pending != null) {
            pending.addProperty("redeemable", 0);
            row.addProperty("point", "0");
        }
        row.addProperty("panelistid", Data.str(user, "panelistid"));
        row.addProperty("kind", "redeem");
        String transaction = call.param("trans_id", "");
        row.addProperty("transaction_id", transaction.isEmpty() ? "TR" + (call.data.list("point_history").size() + 1) : transaction);
        row.addProperty("code", "CODE-" + Data.str(row, "transaction_id"));
        row.addProperty("date", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        row.addProperty("status", "1");
        row.add("status_name", call.data.object("rewards_messages").has("done") ? call.data.object("rewards_messages").get("done") : new com.google.gson.JsonPrimitive("1"));
        if (!call.param("pending_id", "").isEmpty()) {
            row.addProperty("pending_id", call.param("pending_id"));
        }
        call.data.list("point_history").add(row);
        JsonObject shown = call.localize(row);
        shown.remove("kind");
        shown.remove("panelistid");
        JsonArray list = new JsonArray();
        list.add(shown);
        JsonObject reply = Reply.ok();
        reply.add("list", list);
        return reply;
    }
}
