package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The address question's drop-downs (S4): a province's districts ("address_districts", by the
 * province's mapping id) and a district's wards ("address_wards", by the district's id).
 */
final class AddressEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetDistricts", call -> places(call, "address_districts", "province"));
        server.route("/retail/GetWards", call -> places(call, "address_wards", "district"));
    }

    /** The places of a list whose parent field is the request's id, as {id, name} rows under "list". */
    static Object places(Call call, String key, String parent) {
        call.requireUser();
        String id = call.param("id", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list(key)) {
            JsonObject place = e.getAsJsonObject();
            if (id.equals(Data.str(place, parent))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Data.str(place, "id"));
                row.addProperty("name", Data.str(place, "name"));
                list.add(row);
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("list", list);
        return reply;
    }
}
