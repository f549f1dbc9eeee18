package com.torraro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Check-in and check-out at stores ("stores" in the seed, with coordinates; "checkin_radius" in
 * the settings, metres). Check-ins are kept in "checkins" with the posted fields, a record_id
 * given by the server and, once checked out, the check-out fields (also stamped on the visit's
 * "timeline" row as checkout_time). Also: check-in without GPS
 * (store groups from "channels"), no-visit reasons ("no_visits"), check-ins made offline and sent
 * later, the tasks downloaded for offline work, and re-sent recordings ("audios").
 */
final class CheckinEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/CheckOut", CheckinEndpoints::checkOut);
        server.route("/retail/GetStatusInOutVer2", CheckinEndpoints::statusInOut);
        server.route("/retail/GetStoreLocationStatus", CheckinEndpoints::storeLocationStatus);
        server.route("/retail/RecordDetail_over19", CheckinEndpoints::recordDetail);
        server.route("/retail/StoreGroupList", CheckinEndpoints::storeGroupList);
        server.route("/retail/ListStoreByGroup", CheckinEndpoints::listStoreByGroup);
        server.route("/retail/FileUploadAudio", CheckinEndpoints::uploadAudio);
        server.route("/retail/GetListAssignSurvey", CheckinEndpoints::listAssignSurvey);
        server.route("/retail/CloseStore", CheckinEndpoints::closeStore);
        server.route("/retail/GetLocationOffline", CheckinEndpoints::locationOffline);
        server.route("/Retail/RecordOffline", CheckinEndpoints::recordOffline);
        server.route("/retail/NotFoundLocation", CheckinEndpoints::notFoundLocation);
    }

    /** Metres between two points (haversine). */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double distanceTo(JsonObject store, String latitude, String longitude) {
        return metres(number(latitude), number(longitude), number(Data.str(store, "latitude")), number(Data.str(store, "longitude")));
    }

    /** The store's radius, else the settings' one. */
    static double radius(Call call, JsonObject store) {
        String own = Data.str(store, "radius");
        return own.isEmpty() ? number(Data.str(call.data.object("checkin_settings"), "radius")) : number(own);
    }

    /** The user's stores nearest the posted position first, as the check-in screen lists them. */
    static Object statusInOut(Call call) {
        JsonObject user = call.requireUser();
        String latitude = call.param("latitude", "0");
        String longitude = call.param("longitude", "0");
        java.util.List<JsonObject> stores = new java.util.ArrayList<>();
        for (JsonElement e : RetailEndpoints.assigned(call, "stores", user)) {
            JsonObject store = e.getAsJsonObject();
            store.addProperty("location_name", Data.str(store, "name"));
            store.addProperty("store_name", Data.str(store, "name"));
            store.addProperty("distance", distanceTo(store, latitude, longitude));
            JsonObject open = openCheckIn(call, user, "", Data.str(store, "storelocationid"));
            store.addProperty("record_detail_id", open == null ? "0" : Data.str(open, "record_id"));
            store.addProperty("avatar", open == null ? "" : Data.str(open, "avatar"));
            store.add("images", new com.google.gson.JsonArray());
            stores.add(store);
        }
        stores.sort(java.util.Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));
        int from = (int) number(call.param("from", "0"));
        int limit = (int) number(call.param("limit", "20"));
        com.google.gson.JsonArray page = new com.google.gson.JsonArray();
        for (int i = from; i < stores.size() && i < from + limit; i++) {
            page.add(stores.get(i));
        }
        JsonObject reply = Data.copy(call.data.object("checkin_settings"));
        reply.remove("radius");
        reply.addProperty("result", 1);
        reply.add("stores", page);
        reply.add("retail_chanel", call.data.list("channels"));
        reply.addProperty("no_more_data", from + limit >= stores.size() ? 1 : 0);
        return reply;
    }

    /** Whether the user is checked in at the store now (status 2) and since when. */
    static Object storeLocationStatus(Call call) {
        JsonObject user = call.requireUser();
        String storeId = call.param("storelocationid", "");
        if (call.data.find("stores", "storelocationid", storeId) == null) {
            throw Reply.fail(0, call.message("store_not_found"));
        }
        JsonObject open = openCheckIn(call, user, "", storeId);
        JsonObject data = new JsonObject();
        // 1: the user may check in here; 0: checked in already (the screen edits that check-in).
        data.addProperty("can_checkin_status", open == null ? 1 : 0);
        data.addProperty("status", open == null ? "1" : "2");
        data.addProperty("record_detail_id", open == null ? "0" : Data.str(open, "record_id"));
        data.addProperty("checkin_time", open == null ? "" : Data.str(open, "checkin_time"));
        data.addProperty("avatar", open == null ? "" : Data.str(open, "avatar"));
        data.addProperty("comment", open == null ? "" : Data.str(open, "comment"));
        data.add("images", new com.google.gson.JsonArray());
        JsonObject reply = Reply.ok();
        reply.add("data", data);
        return reply;
    }

    /** A check-in: refused when the posted position is outside the store's radius. */
    static Object recordDetail(Call call) {
        JsonObject user = call.requireUser();
        JsonObject posted = params(call);
        String storeId = Data.str(posted, "storelocationid");
        JsonObject store = call.data.find("stores", "storelocationid", storeId);
        if (store == null) {
            throw Reply.fail(0, call.message("store_not_found"));
        }
        // A check-in without GPS (picked from the store groups) posts no position.
        if (posted.has("latitude") && distanceTo(store, Data.str(posted, "latitude"), Data.str(posted, "longitude")) > radius(call, store)) {
            throw Reply.fail(0, call.message("out_of_range"));
        }
        JsonObject checkIn = posted.deepCopy();
        checkIn.addProperty("panelistid", Data.str(user, "panelistid"));
        checkIn.addProperty("record_id", String.valueOf(9000 + call.data.list("checkins").size() + 1));
        checkIn.addProperty("checkout_time", "");
        call.data.list("checkins").add(checkIn);
        call.data.list("timeline").add(timelineRow(user, store, checkIn));
        JsonObject reply = Reply.ok();
        reply.addProperty("status", 2);
        reply.addProperty("storelocationid", storeId);
        reply.addProperty("record_id", Data.str(checkIn, "record_id"));
        reply.addProperty("checkin_time", Data.str(checkIn, "checkin_time"));
        reply.add("surveyid", storeSurveys(call, user, store));
        return reply;
    }

    /** The tasks the store's "surveys" name that are assigned to the user, as a check-in offers them. */
    static com.google.gson.JsonArray storeSurveys(Call call, JsonObject user, JsonObject store) {
        java.util.Set<String> named = new java.util.HashSet<>();
        if (store.has("surveys")) {
            store.getAsJsonArray("surveys").forEach(id -> named.add(id.getAsString()));
        }
        com.google.gson.JsonArray surveys = new com.google.gson.JsonArray();
        for (JsonElement e : RetailEndpoints.assigned(call, "tasks", user)) {
            JsonObject task = e.getAsJsonObject();
            if (named.contains(Data.str(task, "surveyid"))) {
                JsonObject survey = new JsonObject();
                survey.addProperty("id", Data.str(task, "surveyid"));
                for (String field : new String[]{"surveyid", "title", "verificationtype", "delivery_type"}) {
                    survey.addProperty(field, Data.str(task, field));
                }
                surveys.add(survey);
            }
        }
        return surveys;
    }

    /** The check-in's card on the user's Me timeline (GetTimeline), dated by its checkin_time (ms). */
    static JsonObject timelineRow(JsonObject user, JsonObject store, JsonObject checkIn) {
        long millis = (long) number(Data.str(checkIn, "checkin_time"));
        java.time.LocalDateTime at = millis > 0
                ? java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), java.time.ZoneId.systemDefault())
                : java.time.LocalDateTime.now();
        String id = Data.str(checkIn, "record_id");
        JsonObject row = new JsonObject();
        row.addProperty("record_detail_id", id);
        row.addProperty("view_type", 1);
        row.addProperty("type", "checkin");
        row.addProperty("panelistid", "BP" + id);
        row.addProperty("redo_id", "BP" + id);
        row.addProperty("user_id", Data.str(user, "panelistid"));
        row.addProperty("user_name", Data.str(user, "fullname"));
        for (String field : new String[]{"storelocationid", "storeid"}) {
            row.addProperty(field, Data.str(store, "storelocationid"));
        }
        for (String field : new String[]{"name", "storename"}) {
            row.addProperty(field, Data.str(store, "name"));
        }
        row.addProperty("address", Data.str(store, "address"));
        row.addProperty("location_notfound_type", "0");
        row.addProperty("date", at.toLocalDate().toString());
        row.addProperty("time", at.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")));
        return row;
    }

    /**
     * For each check-in made offline ("locations": [{id, latitude, longitude}]), the user's stores
     * within the radius of where it was made, nearest first, to pick the visited one from.
     */
    static Object locationOffline(Call call) {
        JsonObject user = call.requireUser();
        com.google.gson.JsonArray data = new com.google.gson.JsonArray();
        for (JsonElement e : JsonParser.parseString(call.param("locations", "[]")).getAsJsonArray()) {
            JsonObject location = e.getAsJsonObject();
            String latitude = Data.str(location, "latitude");
            String longitude = Data.str(location, "longitude");
            java.util.List<JsonObject> near = new java.util.ArrayList<>();
            for (JsonElement s : RetailEndpoints.assigned(call, "stores", user)) {
                JsonObject store = s.getAsJsonObject();
                double distance = distanceTo(store, latitude, longitude);
                if (distance <= radius(call, store)) {
                    store.addProperty("store_name", Data.str(store, "name"));
                    store.addProperty("distance", distance);
                    near.add(store);
                }
            }
            near.sort(java.util.Comparator.comparingDouble(s -> s.get("distance").getAsDouble()));
            com.google.gson.JsonArray stores = new com.google.gson.JsonArray();
            near.forEach(stores::add);
            JsonObject row = new JsonObject();
            row.addProperty("id", Data.str(location, "id"));
            row.add("stores", stores);
            data.add(row);
        }
        JsonObject reply = Reply.ok();
        reply.add("data", data);
        reply.addProperty("can_register_address", Data.str(call.data.object("checkin_settings"), "can_register_address"));
        reply.addProperty("can_update_address", Data.str(call.data.object("checkin_settings"), "can_update_address"));
        return reply;
    }

    /**
     * A check-in (or check-out) made offline and sent later, as plain fields, with the answers of
     * tasks done there ("task"). A check-in at a known store is kept like an online one; a
     * check-out (checkout_time set) closes the check-in named by record_id. Tasks done without a
     * store come with no store id, or with do_task_only "1" and an id of no store ("0", -10).
     */
    static Object recordOffline(Call call) {
        JsonObject user = call.requireUser();
        String storeId = call.param("storelocationid", "");
        // Tasks done offline ("task", the answers) are kept by the survey part; without a store it is only that.
        if (storeId.isEmpty() || "1".equals(call.param("do_task_only", "")) && !storeId.matches("0*[1-9]\\d*")) {
            return SurveyEndpoints.recordOffline(call);
        }
        JsonObject run = call.param("task", "").isEmpty() ? null : (JsonObject) SurveyEndpoints.recordOffline(call);
        String checkoutTime = call.param("checkout_time", "0");
        if (!checkoutTime.isEmpty() && !"0".equals(checkoutTime)) {
            JsonObject open = openCheckIn(call, user, call.param("record_id", ""), storeId);
            if (open == null) {
                throw Reply.fail(0, call.message("store_not_found"));
            }
            open.addProperty("checkout_time", checkoutTime);
            open.addProperty("checkout_type", call.param("checkout_type", ""));
            JsonObject reply = run == null ? Reply.ok() : run;
            reply.addProperty("record_id", Data.str(open, "record_id"));
            return reply;
        }
        if (call.data.find("stores", "storelocationid", storeId) == null) {
            throw Reply.fail(0, call.message("store_not_found"));
        }
        JsonObject checkIn = new JsonObject();
        for (String field : new String[]{"storelocationid", "latitude", "longitude", "comment", "checkin_time", "package_id", "avatar", "listImg"}) {
            checkIn.addProperty(field, call.param(field, ""));
        }
        checkIn.addProperty("offline", "1");
        checkIn.addProperty("panelistid", Data.str(user, "panelistid"));
        checkIn.addProperty("record_id", String.valueOf(9000 + call.data.list("checkins").size() + 1));
        checkIn.addProperty("checkout_time", "");
        call.data.list("checkins").add(checkIn);
        call.data.list("timeline").add(timelineRow(user, call.data.find("stores", "storelocationid", storeId), checkIn));
        JsonObject reply = run == null ? Reply.ok() : run;
        reply.addProperty("storelocationid", storeId);
        reply.addProperty("record_id", Data.str(checkIn, "record_id"));
        return reply;
    }

    /**
     * A store the user could not check in at (not listed, or out of range): the posted name
     * ("content"), distance, selfie and images are kept in "not_found_locations" under a new
     * request_id; the reply offers the surveys assigned to the user for such visits
     * ("not_found_location_surveys"), which the app opens with that request_id.
     */
    static Object notFoundLocation(Call call) {
        JsonObject user = call.requireUser();
        if (call.param("content", "").trim().isEmpty()) {
            throw Reply.fail(0, call.message("bad_request"));
        }
        JsonObject row = new JsonObject();
        for (String field : new String[]{"content", "distance", "avatar", "images", "checkin_time"}) {
            row.addProperty(field, call.param(field, ""));
        }
        row.addProperty("panelistid", Data.str(user, "panelistid"));
        String requestId = String.valueOf(7000 + call.data.list("not_found_locations").size() + 1);
        row.addProperty("request_id", requestId);
        call.data.list("not_found_locations").add(row);
        com.google.gson.JsonArray surveys = new com.google.gson.JsonArray();
        for (JsonElement e : RetailEndpoints.assigned(call, "not_found_location_surveys", user)) {
            JsonObject survey = new JsonObject();
            survey.addProperty("id", Data.str(e.getAsJsonObject(), "surveyid"));
            surveys.add(survey);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("request_id", requestId);
        reply.add("surveyid", surveys);
        return reply;
    }

    /** A store of a group as the check-in without GPS lists it; assigned: mapped to the user. */
    static JsonObject storeOfGroup(JsonObject store, JsonObject group, String panelistId) {
        JsonObject row = new JsonObject();
        row.addProperty("storeId", Data.str(store, "storelocationid"));
        row.addProperty("storeName", Data.str(store, "name"));
        row.addProperty("assigned", RetailEndpoints.isAssigned(store, panelistId));
        row.addProperty("store_group_id", Data.str(group, "retail_id"));
        row.addProperty("store_group_name", Data.str(group, "name"));
        return row;
    }

    static com.google.gson.JsonArray storesOfGroup(Call call, JsonObject group, String panelistId) {
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (JsonElement e : call.data.list("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (Data.str(store, "retail_id").equals(Data.str(group, "retail_id"))) {
                rows.add(storeOfGroup(store, group, panelistId));
            }
        }
        return rows;
    }

    /** The store groups ("channels"); a group holding stores of the user is assigned and carries them. */
    static Object storeGroupList(Call call) {
        String panelistId = Data.str(call.requireUser(), "panelistid");
        com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
        for (JsonElement e : call.data.list("channels")) {
            JsonObject group = e.getAsJsonObject();
            com.google.gson.JsonArray stores = storesOfGroup(call, group, panelistId);
            boolean assigned = false;
            for (JsonElement s : stores) {
                assigned |= s.getAsJsonObject().get("assigned").getAsBoolean();
            }
            JsonObject row = new JsonObject();
            row.addProperty("storeGroupId", Data.str(group, "retail_id"));
            row.addProperty("storeGroupName", Data.str(group, "name"));
            row.addProperty("assigned", assigned);
            row.add("storeList", assigned ? stores : new com.google.gson.JsonArray());
            groups.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "1");
        reply.add("storeGroupList", groups);
        reply.addProperty("end_date", Data.str(call.data.object("checkin_settings"), "past_days"));
        reply.addProperty("start_date", "");
        return reply;
    }

    /** The stores of one group ("groupid"). */
    static Object listStoreByGroup(Call call) {
        String panelistId = Data.str(call.requireUser(), "panelistid");
        JsonObject group = call.data.find("channels", "retail_id", call.param("groupid", ""));
        if (group == null) {
            throw Reply.fail(0, call.message("bad_request"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "1");
        reply.add("storeList", storesOfGroup(call, group, panelistId));
        return reply;
    }

    /** A survey's recording (multipart "audio"): kept with the survey it belongs to, its URL returned. */
    static Object uploadAudio(Call call) {
        JsonObject user = call.requireUser();
        java.util.List<RecordedRequest.Upload> uploads = call.request.uploads();
        if (uploads.isEmpty()) {
            throw Reply.fail(0, call.message("no_file"));
        }
        RecordedRequest.Upload upload = uploads.get(0);
        String id = call.data.keepFile(upload);
        String name = new java.io.File(upload.fileName).getName();
        JsonObject row = new JsonObject();
        row.addProperty("panelistid", Data.str(user, "panelistid"));
        row.addProperty("surveyid", call.param("surveyid", ""));
        row.addProperty("businesspanelist_id", call.param("businesspanelist_id", ""));
        row.addProperty("name", name);
        row.addProperty("url", call.baseUrl() + "/files/" + id + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        call.data.list("audios").add(row);
        JsonObject reply = Reply.ok();
        reply.addProperty("url", Data.str(row, "url"));
        return reply;
    }

    /**
     * Work to take offline: every task ("task_details") assigned to the user, whole (its questions
     * as TaskDetail serves them, in the user's language), to be answered without the server. As
     * the offline parser reads them, a question's "nextquestion" maps its answers' own jumps
     * (answer id to question id) and each "setting" carries "order_confirm_conditions".
     */
    static Object listAssignSurvey(Call call) {
        String panelistId = Data.str(call.requireUser(), "panelistid");
        com.google.gson.JsonArray responses = new com.google.gson.JsonArray();
        for (JsonElement e : call.data.list("task_details")) {
            JsonObject task = e.getAsJsonObject();
            if (!RetailEndpoints.isAssigned(task, panelistId)) {
                continue;
            }
            JsonObject survey = new JsonObject();
            survey.addProperty("surveyid", Data.str(task, "surveyid"));
            survey.addProperty("survey_name", call.text(task.get("survey_name")));
            survey.addProperty("delivery_type", Data.str(task, "delivery_type"));
            com.google.gson.JsonArray questions = new com.google.gson.JsonArray();
            for (int i = 0; i < task.getAsJsonArray("questions").size(); i++) {
                JsonObject question = SurveyEndpoints.questionAt(call, task, i);
                JsonObject jumps = new JsonObject();
                for (JsonElement a : question.has("answers") ? question.getAsJsonArray("answers") : new com.google.gson.JsonArray()) {
                    if (a.isJsonObject() && a.getAsJsonObject().has("nextquestion")) {
                        jumps.addProperty(Data.str(a.getAsJsonObject(), "answerid"), Data.str(a.getAsJsonObject(), "nextquestion"));
                    }
                }
                if (jumps.size() > 0) {
                    question.addProperty("nextquestion", jumps.toString());
                }
                if (question.has("setting") && !question.getAsJsonObject("setting").has("order_confirm_conditions")) {
                    question.getAsJsonObject("setting").addProperty("order_confirm_conditions", "");
                }
                questions.add(question);
            }
            survey.add("questions", questions);
            JsonObject row = new JsonObject();
            row.addProperty("surveyid", Data.str(task, "surveyid"));
            row.addProperty("multiple_questions_at_once", Data.str(task, "multiple_questions_at_once"));
            row.addProperty("updated_date", Data.str(task, "updated_date"));
            row.add("survey", survey);
            responses.add(row);
        }
        JsonObject reply = Reply.ok();
        reply.add("responses", responses);
        return reply;
    }

    /** A visit that did not happen (store closed ...): kept in "no_visits" with the posted reason. */
    static Object closeStore(Call call) {
        JsonObject user = call.requireUser();
        JsonObject posted = params(call);
        if (call.data.find("stores", "storelocationid", Data.str(posted, "storelocationid")) == null) {
            throw Reply.fail(0, call.message("store_not_found"));
        }
        if (Data.str(posted, "reason").isEmpty()) {
            throw Reply.fail(0, call.message("bad_request"));
        }
        JsonObject row = posted.deepCopy();
        row.addProperty("panelistid", Data.str(user, "panelistid"));
        call.data.list("no_visits").add(row);
        return Reply.ok();
    }

    /** The JSON the app posts as one "params" field. */
    static JsonObject params(Call call) {
        String raw = call.param("params", "");
        if (raw.isEmpty()) {
            throw Reply.fail(0, call.message("bad_request"));
        }
        return JsonParser.parseString(raw).getAsJsonObject();
    }

    /** Closes the user's check-in named by record_id (or the open one at the store). */
    static Object checkOut(Call call) {
        JsonObject user = call.requireUser();
        JsonObject posted = params(call);
        String storeId = Data.str(posted, "storelocationid");
        if (call.data.find("stores", "storelocationid", storeId) == null) {
            throw Reply.fail(0, call.message("store_not_found"));
        }
        JsonObject checkIn = openCheckIn(call, user, Data.str(posted, "record_id"), storeId);
        if (checkIn == null) {
            checkIn = new JsonObject();
            checkIn.addProperty("panelistid", Data.str(user, "panelistid"));
            checkIn.addProperty("storelocationid", storeId);
            checkIn.addProperty("record_id", Data.str(posted, "record_id"));
            call.data.list("checkins").add(checkIn);
        }
        for (String field : new String[]{"checkout_type", "checkout_time", "latitude", "longitude"}) {
            checkIn.addProperty(field.equals("latitude") || field.equals("longitude") ? "checkout_" + field : field,
                    Data.str(posted, field));
        }
        // The visit's card on the user's timeline (record_detail_id) shows it checked out.
        for (JsonElement e : call.data.list("timeline")) {
            JsonObject row = e.getAsJsonObject();
            if (Data.str(row, "record_detail_id").equals(Data.str(checkIn, "record_id"))
                    && Data.str(row, "user_id").equals(Data.str(user, "panelistid"))) {
                row.addProperty("checkout_time", Data.str(posted, "checkout_time"));
            }
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("record_id", Data.str(checkIn, "record_id"));
        return reply;
    }

    static JsonObject openCheckIn(Call call, JsonObject user, String recordId, String storeId) {
        for (JsonElement e : call.data.list("checkins")) {
            JsonObject row = e.getAsJsonObject();
            if (Data.str(row, "panelistid").equals(Data.str(user, "panelistid"))
                    && (recordId.isEmpty() ? Data.str(row, "storelocationid").equals(storeId) : Data.str(row, "record_id").equals(recordId))
                    && Data.str(row, "checkout_time").isEmpty()) {
                return row;
            }
        }
        return null;
    }
}
