package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A colleague's profile card, as the chat opens it: a member (member_type 2, a user of the chat)
 * of the asker's company, with their area ("member_areas", by panelistid) and the stores they are
 * assigned to ("stores"). Anyone else is not found.
 */
final class MemberEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetMemberInfo", MemberEndpoints::info);
    }

    static Object info(Call call) {
        JsonObject me = call.requireUser();
        JsonObject member = call.data.user(call.param("member_id", ""));
        if (member == null || !"2".equals(call.param("member_type"))
                || !Data.str(member, "company_id").equals(Data.str(me, "company_id"))) {
            throw Reply.fail(0, call.text(call.data.object("member_settings").getAsJsonObject("texts").get("not_found")));
        }
        JsonObject card = new JsonObject();
        card.addProperty("member_id", Data.str(member, "panelistid"));
        card.addProperty("fullname", Data.str(member, "fullname"));
        card.addProperty("photo", Data.str(member, "avatar"));
        JsonObject area = call.data.find("member_areas", "panelistid", Data.str(member, "panelistid"));
        card.addProperty("area_name", area == null ? "" : call.text(area.get("area_name")));
        JsonArray stores = new JsonArray();
        for (JsonElement e : RetailEndpoints.assigned(call, "stores", member)) {
            JsonObject store = new JsonObject();
            store.add("store_id", e.getAsJsonObject().get("storelocationid"));
            store.add("store_name", e.getAsJsonObject().get("name"));
            stores.add(store);
        }
        card.add("store", stores);
        JsonObject reply = Reply.ok();
        reply.add("data", card);
        return reply;
    }
}
