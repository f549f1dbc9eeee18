package com.torraro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Check-in and check-out at stores ("stores" in the seed, with coordinates; "checkin_radius" in
 * the settings, metres). Check-ins are kept in "checkins" with the posted fields, a record_id
 * given by the server and, once checked out, the check-out fields.
 */
final class CheckinEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/CheckOut", CheckinEndpoints::checkOut);
        server.route("/retail/GetStatusInOutVer2", CheckinEndpoints::statusInOut);
        server.route("/retail/GetStoreLocationStatus", CheckinEndpoints::storeLocationStatus);
        server.route("/retail/RecordDetail_over19", CheckinEndpoints::recordDetail);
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
        data.addProperty("can_checkin_status", 0);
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
        if (distanceTo(store, Data.str(posted, "latitude"), Data.str(posted, "longitude")) > radius(call, store)) {
            throw Reply.fail(0, call.message("out_of_range"));
        }
        JsonObject checkIn = posted.deepCopy();
        checkIn.addProperty("panelistid", Data.str(user, "panelistid"));
        checkIn.addProperty("record_id", String.valueOf(9000 + call.data.list("checkins").size() + 1));
        checkIn.addProperty("checkout_time", "");
        call.data.list("checkins").add(checkIn);
        JsonObject reply = Reply.ok();
        reply.addProperty("status", 2);
        reply.addProperty("storelocationid", storeId);
        reply.addProperty("record_id", Data.str(checkIn, "record_id"));
        reply.addProperty("checkin_time", Data.str(checkIn, "checkin_time"));
        return reply;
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
