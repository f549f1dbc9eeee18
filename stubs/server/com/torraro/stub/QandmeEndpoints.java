package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Consumer-panel endpoints the main screen's pages call when it opens: points and their history
 * ("point_history"), membership level ("membership_levels"), reward categories
 * ("reward_categories"), notifications ("notifications") and the self-survey feed
 * ("self_surveys", "infographics"). Rows belong to the user named by their "panelistid".
 */
final class QandmeEndpoints implements Endpoint.Group {

    /** UserPointType ordinals the app sends as "type". */
    static final int TYPE_TASK = 1;
    static final int TYPE_REDEEM = 2;
    /** status_type of a task reward as the app's Status reads it: completed rewards count, rejected ones are "bad" surveys. */
    static final int STATUS_APPROVED = 0;
    static final int STATUS_REJECTED = 1;

    @Override
    public void register(BackendServer server) {
        server.route("/api/qandme/App/UserPoints", QandmeEndpoints::userPoints);
        server.route("/api/qandme/App/MembershipTypeInfo", QandmeEndpoints::membershipTypeInfo);
        server.route("/api/qandme/App/GetRewardCategory", QandmeEndpoints::rewardCategories);
        server.route("/api/qandme/App/UserNotifications", QandmeEndpoints::notifications);
        server.route("/api/qandme/App/UpdateNotificationHistory", QandmeEndpoints::readNotification);
        server.route("/api/qandme/App/DeleteNotificationHistory", QandmeEndpoints::deleteNotification);
        server.route("/api/qandme/SelfSurvey/GetAllSelfSurvey", QandmeEndpoints::selfSurveys);
    }

    static boolean owns(JsonObject row, JsonObject user) {
        return Data.str(row, "panelistid").equals(Data.str(user, "panelistid"));
    }

    /** Rows [offset, offset + limit) of {@code rows}. */
    static JsonArray page(JsonArray rows, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < rows.size() && page.size() < limit; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The user's membership level as the JSON text the app keeps ({"id","name","icon"}). */
    static String membershipJson(Call call, JsonObject user) {
        JsonObject level = call.data.find("membership_levels", "id", Data.str(user, "membership_type"));
        return level == null ? "" : Data.GSON.toJson(call.localize(level));
    }

    /** Point balance and counters, computed from the user's history and self-surveys. */
    static JsonArray pointHeader(Call call, JsonObject user) {
        int earned = 0;
        int spent = 0;
        int bad = 0;
        for (JsonElement e : call.data.list("point_history")) {
            JsonObject row = e.getAsJsonObject();
            if (!owns(row, user)) {
                continue;
            }
            int points = row.has("point") ? parse(Data.str(row, "point")) : 0;
            if ("redeem".equals(Data.str(row, "kind"))) {
                spent += points;
            } else if (parse(Data.str(row, "status_type")) == STATUS_APPROVED) {
                earned += points;
            } else if (parse(Data.str(row, "status_type")) == STATUS_REJECTED) {
                bad++;
            }
        }
        int selfSurveys = 0;
        for (JsonElement e : call.data.list("self_surveys")) {
            if (owns(e.getAsJsonObject(), user)) {
                selfSurveys++;
            }
        }
        JsonArray header = new JsonArray();
        header.add(headerItem(call, "point", earned - spent));
        header.add(headerItem(call, "earned_point", earned));
        header.add(headerItem(call, "self_survey", selfSurveys));
        header.add(headerItem(call, "bad_survey", bad));
        return header;
    }

    private static JsonObject headerItem(Call call, String id, int value) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("text", call.message("header_" + id));
        item.addProperty("value", value);
        return item;
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** type 1: task rewards; type 2: redeemed vouchers (one transaction when transaction_id is sent). */
    static Object userPoints(Call call) {
        JsonObject user = call.requireUser();
        int type = call.request.intParam("type", TYPE_TASK);
        String kind = type == TYPE_REDEEM ? "redeem" : "task";
        String transaction = call.param("transaction_id", "");
        JsonArray rows = new JsonArray();
        for (JsonElement e : call.data.list("point_history")) {
            JsonObject row = e.getAsJsonObject();
            if (owns(row, user) && kind.equals(Data.str(row, "kind"))
                    && (transaction.isEmpty() || transaction.equals(Data.str(row, "transaction_id")))) {
                JsonObject copy = call.localize(row);
                copy.remove("kind");
                copy.remove("panelistid");
                rows.add(copy);
            }
        }
        int offset = call.request.intParam("offset", 0);
        int limit = Math.max(1, call.request.intParam("limit", 10));
        JsonObject reply = Reply.ok();
        reply.add("data", pointHeader(call, user));
        reply.add("list", page(rows, offset, limit));
        reply.addProperty("is_end", offset + limit >= rows.size() ? 1 : 0);
        return reply;
    }

    static Object membershipTypeInfo(Call call) {
        JsonObject user = call.requireUser();
        JsonObject reply = Reply.ok();
        reply.addProperty("membership_type", membershipJson(call, user));
        return reply;
    }

    static Object rewardCategories(Call call) {
        call.requireUser();
        JsonArray categories = new JsonArray();
        for (JsonElement e : call.data.list("reward_categories")) {
            categories.add(call.localize(e.getAsJsonObject()));
        }
        JsonObject reply = Reply.ok();
        reply.add("categories", categories);
        return reply;
    }

    static Object notifications(Call call) {
        JsonObject user = call.requireUser();
        JsonArray rows = new JsonArray();
        for (JsonElement e : call.data.list("notifications")) {
            JsonObject row = e.getAsJsonObject();
            if (owns(row, user)) {
                JsonObject copy = call.localize(row);
                copy.remove("panelistid");
                rows.add(copy);
            }
        }
        int offset = call.request.intParam("offset", 0);
        int limit = Math.max(1, call.request.intParam("limit", 10));
        JsonObject reply = Reply.ok();
        reply.add("data", page(rows, offset, limit));
        reply.addProperty("is_end", offset + limit >= rows.size() ? "1" : "0");
        return reply;
    }

    private static JsonObject ownNotification(Call call, JsonObject user) {
        JsonObject row = call.data.find("notifications", "notification_history_id", call.param("notification_history_id", ""));
        if (row == null || !owns(row, user)) {
            throw Reply.fail(0, call.message("unknown_notification"));
        }
        return row;
    }

    static Object readNotification(Call call) {
        JsonObject row = ownNotification(call, call.requireUser());
        row.addProperty("is_read", 1);
        return Reply.ok();
    }

    static Object deleteNotification(Call call) {
        JsonObject row = ownNotification(call, call.requireUser());
        call.data.list("notifications").remove(row);
        return Reply.ok();
    }

    /** ownertype "mine": the user's own surveys (any status); "all": approved ones plus infographics. */
    static Object selfSurveys(Call call) {
        JsonObject user = call.requireUser();
        boolean mine = "mine".equalsIgnoreCase(call.param("ownertype", "all"));
        int size = Math.max(1, call.request.intParam("pagesize", 10));
        int offset = Math.max(0, call.request.intParam("pageid", 0)) * size;
        JsonArray surveys = new JsonArray();
        for (JsonElement e : call.data.list("self_surveys")) {
            JsonObject row = e.getAsJsonObject();
            if (mine ? owns(row, user) : "1".equals(Data.str(row, "status"))) {
                JsonObject copy = call.localize(row);
                boolean liked = false;
                if (row.has("liked_by")) {
                    for (JsonElement id : row.getAsJsonArray("liked_by")) {
                        liked |= id.getAsString().equals(Data.str(user, "panelistid"));
                    }
                    copy.addProperty("likenumber", String.valueOf(row.getAsJsonArray("liked_by").size()));
                }
                copy.remove("liked_by");
                copy.addProperty("liked", liked ? 1 : 0);
                copy.addProperty("userid", Data.str(row, "panelistid"));
                surveys.add(copy);
            }
        }
        JsonArray infographics = new JsonArray();
        if (!mine) {
            for (JsonElement e : call.data.list("infographics")) {
                infographics.add(call.localize(e.getAsJsonObject()));
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("listsurvey", page(surveys, offset, size));
        reply.add("listinfographics", page(infographics, offset, size));
        return reply;
    }
}
