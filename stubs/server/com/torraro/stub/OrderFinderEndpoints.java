package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The order finder (task delivery_type 5): customers' orders waiting at the pick-up point
 * ("order_finder", by survey id), listed a page at a time and searched by order number or
 * customer, shown in detail, and handed over: the hand-over moves the order to the task's done
 * status ("order_finder_tasks") and records who handed it over.
 */
final class OrderFinderEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/OrderFinderList", OrderFinderEndpoints::list);
        server.route("/retail/OrderFinderDetail", OrderFinderEndpoints::detail);
        server.route("/retail/SubmitOrderFinder", OrderFinderEndpoints::submit);
    }

    private static String notFound(Call call) {
        return call.text(call.data.object("field_texts").get("order_not_found"));
    }

    private static JsonObject task(Call call, String surveyId) {
        JsonObject task = call.data.find("order_finder_tasks", "survey_id", surveyId);
        if (task == null) {
            throw Reply.fail(0, notFound(call));
        }
        return task;
    }

    /** The task whose question is named by the posted questionid. */
    private static JsonObject taskOfQuestion(Call call) {
        String questionId = call.param("questionid", "");
        for (JsonElement e : call.data.list("order_finder_tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (Data.str(task.getAsJsonObject("question"), "questionid").equals(questionId)) return task;
        }
        throw Reply.fail(0, notFound(call));
    }

    /** The posted page (offset counts pages of `limit` rows) of the survey's orders that match the keyword. */
    static Object list(Call call) {
        call.requireUser();
        JsonObject task = task(call, call.param("survey_id"));
        String keyword = call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.data.list("order_finder")) {
            JsonObject order = e.getAsJsonObject();
            if (!Data.str(order, "survey_id").equals(Data.str(task, "survey_id"))) continue;
            String name = name(order);
            if (!keyword.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            found.add(order);
        }
        int limit = Math.max(1, Integer.parseInt(call.param("limit", "20")));
        int from = Integer.parseInt(call.param("offset", "0")) * limit;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + limit); i++) {
            JsonObject order = found.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", Data.str(order, "id"));
            row.addProperty("name", name(order));
            row.addProperty("type", order.get("type").getAsInt());
            rows.add(row);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("title", call.text(task.get("title")));
        reply.add("question", call.localize(task.getAsJsonObject("question")));
        reply.add("data", rows);
        reply.addProperty("is_end", from + limit >= found.size());
        return reply;
    }

    private static String name(JsonObject order) {
        return Data.str(order, "order_id") + " - " + Data.str(order, "customer");
    }

    /** The order named by id (a list row) or by order_id (a scanned code). */
    private static JsonObject order(Call call, JsonObject task) {
        String id = call.param("id", "");
        JsonObject order = id.isEmpty()
                ? call.data.find("order_finder", "order_id", call.param("order_id"))
                : call.data.find("order_finder", "id", id);
        if (order == null || !Data.str(order, "survey_id").equals(Data.str(task, "survey_id"))) {
            throw Reply.fail(0, notFound(call));
        }
        return order;
    }

    static Object detail(Call call) {
        call.requireUser();
        JsonObject task = taskOfQuestion(call);
        JsonObject order = call.localize(order(call, task));
        long total = 0;
        int items = 0;
        for (JsonElement e : order.getAsJsonArray("list_product")) {
            JsonObject product = e.getAsJsonObject();
            int quantity = Integer.parseInt(Data.str(product, "quantity"));
            total += quantity * Long.parseLong(Data.str(product, "price"));
            items += quantity;
        }
        JsonObject info = new JsonObject();
        info.addProperty("order_id", Data.str(order, "order_id"));
        info.addProperty("created_date", Data.str(order, "created_date"));
        info.addProperty("total_product", String.valueOf(order.getAsJsonArray("list_product").size()));
        info.addProperty("total_amount", String.valueOf(total));
        info.addProperty("formatted_total_amount", String.format(Locale.ROOT, "%,d VND", total));
        info.addProperty("show_order_total_items", String.valueOf(items));
        JsonObject pack = new JsonObject();
        for (String key : new String[]{"status", "pack_id", "delivery_date", "list_status", "list_product"}) {
            pack.add(key, order.get(key));
        }
        JsonArray data = new JsonArray();
        data.add(pack);
        JsonObject reply = Reply.ok();
        reply.addProperty("title", call.text(task.get("title")));
        reply.add("question", call.localize(task.getAsJsonObject("question")));
        reply.add("order_info", info);
        reply.add("data", data);
        return reply;
    }

    static Object submit(Call call) {
        JsonObject user = call.requireUser();
        JsonObject task = taskOfQuestion(call);
        JsonObject order = order(call, task);
        String orderId = Data.str(order, "order_id");
        String done = Data.str(task, "done_status");
        if (done.equals(Data.str(order, "status"))) {
            throw Reply.fail(0, String.format(call.text(task.get("already_done")), orderId));
        }
        order.addProperty("status", done);
        order.addProperty("handed_over_by", Data.str(user, "panelistid"));
        JsonObject reply = Reply.ok();
        reply.addProperty("msg", String.format(call.text(task.get("done_message")), orderId));
        return reply;
    }
}
