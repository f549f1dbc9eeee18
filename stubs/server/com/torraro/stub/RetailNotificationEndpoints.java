/*
 * Serves the session user's rows of "retail_notifications": history sorts them by created_at as
 * text, newest first, then pages them. markRead and delete first find the row by
 * notification_history_id through own, which refuses a missing row or another user's row.
 */
package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The retail notification history ("retail_notifications", rows of one panelistid, newest first):
 * a page by offset and limit, marking one read, deleting one. Only the user's own rows change.
 */
final class RetailNotificationEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/api/ECTimeline/GetNotificationHistory", RetailNotificationEndpoints::history);
        server.route("/api/ECTimeline/UpdateNotificationHistory", RetailNotificationEndpoints::markRead);
        server.route("/api/ECTimeline/DeleteNotificationHistory", RetailNotificationEndpoints::delete);
    }

    static Object history(Call call) {
        JsonObject user = call.requireUser();
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : call.data.list("retail_notifications")) {
            JsonObject row = e.getAsJsonObject();
            if (Data.str(row, "panelistid").equals(Data.str(user, "panelistid"))) {
                rows.add(call.localize(row));
            }
        }
        rows.sort((a, b) -> Data.str(b, "created_at").compareTo(Data.str(a, "created_at")));
        int offset = Math.max(0, call.request.intParam("offset", 0));
        int limit = Math.max(1, call.request.intParam("limit", 20));
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && page.size() < limit; i++) {
            page.add(rows.get(i));
        }
        JsonObject reply = Reply.ok();
        reply.add("data", page);
        reply.addProperty("is_end", offset + page.size() >= rows.size() ? "1" : "0");
        return reply;
    }

    private static JsonObject own(Call call) {
        JsonObject user = call.requireUser();
        JsonObject row = call.data.find("retail_notifications", "notification_history_id",
                call.param("notification_history_id", ""));
        if (row == null || !Data.str(row, "panelistid").equals(Data.str(user, "panelistid"))) {
            throw Reply.fail(0, TimelineEndpoints.message(call, "record_not_found"));
        }
        return row;
    }

    static Object markRead(Call call) {
        own(call).addProperty("is_read", 1);
        return Reply.ok();
    }

    static Object delete(Call call) {
        call.data.list("retail_notifications").remove(own(call));
        return Reply.ok();
    }
}
