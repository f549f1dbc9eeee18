package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Retail data the main screen loads at start: the side menu ("menu_retail"), the user's stores
 * ("stores", with the user's "mapping"), default surveys, target settings and the task list
 * ("tasks"). Rows name who they belong to in an "assigned" array of panelist ids, which replies
 * leave out.
 */
final class RetailEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetListMenu", RetailEndpoints::listMenu);
        server.route("/retail/GetStoreMappingByUser", RetailEndpoints::storeMapping);
        server.route("/retail/getroutesettingstore", RetailEndpoints::routeSettingStore);
        server.route("/retail/GetDefaultSurvey", RetailEndpoints::defaultSurvey);
        server.route("/retail/GetTargetSetting", RetailEndpoints::targetSetting);
        server.route("/retail/TechSupport", RetailEndpoints::techSupport);
        server.route("/retail/TaskList", RetailEndpoints::taskList);
        server.route("/retail/UserProfile", RetailEndpoints::userProfile);
    }

    /** The rows of list {@code key} assigned to the user, localized, without "assigned". */
    static JsonArray assigned(Call call, String key, JsonObject user) {
        JsonArray rows = new JsonArray();
        String id = Data.str(user, "panelistid");
        for (JsonElement e : call.data.list(key)) {
            JsonObject row = e.getAsJsonObject();
            if (isAssigned(row, id)) {
                JsonObject copy = call.localize(row);
                copy.remove("assigned");
                rows.add(copy);
            }
        }
        return rows;
    }

    static boolean isAssigned(JsonObject row, String panelistId) {
        if (!row.has("assigned")) {
            return true;
        }
        for (JsonElement a : row.getAsJsonArray("assigned")) {
            if (a.getAsString().equals(panelistId)) {
                return true;
            }
        }
        return false;
    }

    /** A bare JSON array of menu rows (the app reads the body as an array). */
    static Object listMenu(Call call) {
        JsonObject user = call.requireUser();
        JsonArray rows = assigned(call, "menu_retail", user);
        for (JsonElement row : rows) {
            row.getAsJsonObject().addProperty("panelistid", Data.str(user, "panelistid"));
        }
        return rows;
    }

    static Object storeMapping(Call call) {
        JsonObject user = call.requireUser();
        JsonObject mapping = user.has("mapping") ? user.getAsJsonObject("mapping") : new JsonObject();
        JsonObject reply = Reply.ok();
        reply.add("data", assigned(call, "stores", user));
        reply.addProperty("start_date", Data.str(mapping, "start_date"));
        reply.addProperty("end_date", Data.str(mapping, "end_date"));
        reply.addProperty("pastdate_limit", Data.str(mapping, "pastdate_limit"));
        reply.addProperty("last_mapping_id", Data.str(mapping, "last_mapping_id"));
        return reply;
    }

    static Object routeSettingStore(Call call) {
        JsonObject user = call.requireUser();
        JsonObject mapping = user.has("mapping") ? user.getAsJsonObject("mapping") : new JsonObject();
        JsonObject reply = Reply.ok();
        reply.addProperty("updatedatetime", Data.str(mapping, "updatedatetime"));
        reply.add("store", assigned(call, "stores", user));
        return reply;
    }

    static Object defaultSurvey(Call call) {
        JsonObject user = call.requireUser();
        JsonObject reply = Reply.ok();
        reply.add("survey", assigned(call, "default_surveys", user));
        return reply;
    }

    /** The target row of the member asked for (member_id, else the session user). */
    /** A message to technical support (name, email, title, content): kept in "tech_support". */
    static Object techSupport(Call call) {
        JsonObject user = call.requireUser();
        JsonObject row = new JsonObject();
        for (String field : new String[]{"name", "email", "title", "content"}) {
            if (call.param(field, "").trim().isEmpty()) {
                throw Reply.fail(0, call.message("bad_request"));
            }
            row.addProperty(field, call.param(field));
        }
        row.addProperty("panelistid", Data.str(user, "panelistid"));
        call.data.list("tech_support").add(row);
        return Reply.ok();
    }

    /**
     * The member's target settings ("target_settings": show_* flags, achievement_named_items and the
     * achievement rows in "data"); unit_to_show 1-5 keeps the rows of that unit (category, brand,
     * product, area, store).
     */
    static Object targetSetting(Call call) {
        JsonObject user = call.requireUser();
        String member = call.param("member_id", Data.str(user, "panelistid"));
        JsonObject reply = Reply.ok();
        for (JsonElement e : call.data.list("target_settings")) {
            JsonObject row = e.getAsJsonObject();
            if (Data.str(row, "member_id").equals(member)) {
                for (java.util.Map.Entry<String, JsonElement> f : call.localize(row).entrySet()) {
                    reply.add(f.getKey(), f.getValue());
                }
            }
        }
        reply.addProperty("member_id", member);
        if (call.request.has("unit_to_show")) {
            reply.addProperty("unit_to_show", call.param("unit_to_show"));
            String[] units = {"Category", "Brand", "Product", "Area", "Store"};
            int unit = (int) CheckinEndpoints.number(call.param("unit_to_show"));
            if (unit >= 1 && unit <= units.length && reply.has("data")) {
                JsonArray rows = new JsonArray();
                for (JsonElement e : reply.getAsJsonArray("data")) {
                    if (units[unit - 1].equals(Data.str(e.getAsJsonObject(), "type"))) {
                        rows.add(e);
                    }
                }
                reply.add("data", rows);
            }
        }
        return reply;
    }

    /** The user's tasks, a page of them by offset and limit; "completed" is the user's own count. */
    static Object taskList(Call call) {
        JsonObject user = call.requireUser();
        JsonArray all = assigned(call, "tasks", user);
        int offset = Math.max(0, call.request.intParam("offset", 0));
        int limit = call.request.intParam("limit", 20);
        if (limit <= 0) {
            limit = 20;
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < limit; i++) {
            JsonObject task = all.get(i).getAsJsonObject();
            task.addProperty("completed", String.valueOf(completedCount(call, user, Data.str(task, "surveyid"))));
            page.add(task);
        }
        JsonObject reply = Reply.ok();
        reply.add("survey", page);
        reply.addProperty("is_end", offset + page.size() >= all.size() ? 1 : 0);
        return reply;
    }

    /** The session user's card: name, e-mail, photo, area and the stores assigned to the user. */
    static Object userProfile(Call call) {
        JsonObject user = call.requireUser();
        StringBuilder stores = new StringBuilder();
        for (JsonElement store : assigned(call, "stores", user)) {
            stores.append(stores.length() == 0 ? "" : ", ").append(Data.str(store.getAsJsonObject(), "name"));
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("fullname", Data.str(user, "fullname"));
        reply.addProperty("email", Data.str(user, "email"));
        reply.addProperty("photo", Data.str(user, "avatar"));
        reply.addProperty("area", call.text(user.get("area")));
        reply.addProperty("store", stores.toString());
        return reply;
    }

    /** How many answers the user has sent for a survey ("answers" rows, kept as the app posts them). */
    static int completedCount(Call call, JsonObject user, String surveyId) {
        int count = 0;
        for (JsonElement e : call.data.list("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (Data.str(a, "panelistid").equals(Data.str(user, "panelistid")) && Data.str(a, "surveyid").equals(surveyId)) {
                count++;
            }
        }
        return count;
    }
}
