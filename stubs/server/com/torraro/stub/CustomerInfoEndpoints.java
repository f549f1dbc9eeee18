package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A store's customer record ("customer_infos", one per customer_info_businessid): its basic-info
 * questions ("customer_list", each with the last saved "answer_content"), its survey questions
 * ("other_list", choice questions with "answers"; the saved choices in "data_redo"), photos and
 * survey ids. A save writes each posted answer's "content" back onto its question (by questionid),
 * the chosen answer ids of each posted other_list question into its "data_redo", keeps the posted
 * photos and marks the record updated.
 */
final class CustomerInfoEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetCustomerInfo_over19", CustomerInfoEndpoints::get);
        server.route("/retail/SaveCustomerInfo", CustomerInfoEndpoints::save);
    }

    private static JsonObject record(Call call) {
        JsonObject record = call.data.find("customer_infos", "customer_info_businessid",
                call.param("customer_info_businessid", ""));
        if (record == null) {
            throw Reply.fail(0, call.message("store_not_found"));
        }
        return record;
    }

    private static JsonArray list(JsonObject record, String name) {
        return record.has(name) ? record.getAsJsonArray(name) : new JsonArray();
    }

    static Object get(Call call) {
        call.requireUser();
        JsonObject record = record(call);
        JsonObject reply = Reply.ok();
        JsonArray questions = new JsonArray();
        for (JsonElement q : record.getAsJsonArray("customer_list")) {
            JsonObject question = call.localize(q.getAsJsonObject());
            questions.add(question);
        }
        reply.add("customer_list", questions);
        JsonArray others = new JsonArray();
        for (JsonElement q : list(record, "other_list")) {
            others.add(call.localize(q.getAsJsonObject()));
        }
        reply.add("other_list", others);
        reply.add("store_image", record.getAsJsonArray("store_image"));
        reply.add("owner_photo_url", record.getAsJsonArray("owner_photo_url"));
        reply.addProperty("owner_photo_id", Data.str(record, "owner_photo_id"));
        reply.addProperty("businesspanelistid", Data.str(record, "businesspanelistid"));
        reply.addProperty("customer_surveyid", Data.str(record, "customer_surveyid"));
        reply.addProperty("customerinfo_updated", Data.str(record, "customerinfo_updated"));
        return reply;
    }

    static Object save(Call call) {
        call.requireUser();
        JsonObject record = record(call);
        for (JsonElement a : JsonParser.parseString(call.param("customer_list", "[]")).getAsJsonArray()) {
            JsonObject answer = a.getAsJsonObject();
            for (JsonElement q : record.getAsJsonArray("customer_list")) {
                JsonObject question = q.getAsJsonObject();
                if (Data.str(question, "questionid").equals(Data.str(answer, "questionid")) && answer.has("content")) {
                    question.addProperty("answer_content", Data.str(answer, "content"));
                }
            }
        }
        for (JsonElement o : JsonParser.parseString(call.param("other_list", "[]")).getAsJsonArray()) {
            JsonObject posted = o.getAsJsonObject().getAsJsonObject("questions");
            for (JsonElement q : list(record, "other_list")) {
                JsonObject question = q.getAsJsonObject();
                if (posted != null && posted.has("answers")
                        && Data.str(question, "questionid").equals(Data.str(posted, "questionid"))) {
                    question.add("data_redo", posted.getAsJsonArray("answers").deepCopy());
                }
            }
        }
        JsonArray images = new JsonArray();
        for (String url : call.param("store_image_new", "").split(",")) {
            if (!url.trim().isEmpty()) images.add(url.trim());
        }
        record.add("store_image", images);
        record.addProperty("customerinfo_updated", "1");
        return Reply.ok();
    }
}
