package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tasks by store location (the timeline's Store tab): the session user's assigned "stores", as
 * pages of "offset"/"limit", filtered by "keyword" and ordered by name when "is_order" is 1. A
 * store's customer record comes from "store_customers" (storelocationid → customer_info_businessid).
 */
final class StoreLocationEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetListTaskByLocation", StoreLocationEndpoints::listByLocation);
    }

    static Object listByLocation(Call call) {
        JsonObject user = call.requireUser();
        String panelistId = Data.str(user, "panelistid");
        String keyword = call.param("keyword", "").toLowerCase();
        List<JsonObject> stores = new ArrayList<>();
        for (JsonElement e : call.data.list("stores")) {
            JsonObject store = e.getAsJsonObject();
            if (RetailEndpoints.isAssigned(store, panelistId)
                    && Data.str(store, "name").toLowerCase().contains(keyword)) {
                stores.add(store);
            }
        }
        if ("1".equals(call.param("is_order", "0"))) {
            stores.sort(Comparator.comparing(s -> Data.str(s, "name")));
        }
        int offset = Integer.parseInt(call.param("offset", "0"));
        int limit = Integer.parseInt(call.param("limit", "200"));
        JsonArray rows = new JsonArray();
        for (int i = offset; i < stores.size() && i < offset + limit; i++) {
            JsonObject store = stores.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", i + 1);
            row.addProperty("storetracking", Data.str(store, "storelocationid"));
            row.addProperty("storename", Data.str(store, "name"));
            row.addProperty("address", Data.str(store, "address"));
            row.addProperty("latitude", Double.parseDouble(Data.str(store, "latitude")));
            row.addProperty("longitude", Double.parseDouble(Data.str(store, "longitude")));
            JsonObject customer = call.data.find("store_customers", "storelocationid",
                    Data.str(store, "storelocationid"));
            row.addProperty("customer_info_businessid",
                    customer == null ? "0" : Data.str(customer, "customer_info_businessid"));
            rows.add(row);
        }
        JsonObject reply = Reply.ok();
        reply.add("data_list", rows);
        return reply;
    }
}
