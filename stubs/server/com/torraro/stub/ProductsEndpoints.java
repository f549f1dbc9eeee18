package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Product and order questions (seed-products.json): the surveys that hold them ("product_surveys",
 * each naming the product categories it lists), the products ("products"), the store's delivery
 * addresses ("store_addresses") and each user's Blue points ("blue_points"). TaskDetail builds the
 * survey's question from these; PostAnswer keeps every answer the app posts ("posted_answers").
 */
final class ProductsEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/TaskDetail", ProductsEndpoints::taskDetail);
        server.route("/retail/PostAnswer", ProductsEndpoints::postAnswer);
        server.route("/retail/GetBluePoint", ProductsEndpoints::bluePoint);
    }

    static Object taskDetail(Call call) {
        call.requireUser();
        JsonObject survey = call.data.find("product_surveys", "surveyid", call.param("surveyid"));
        if (survey == null) {
            throw Reply.fail(0, call.message("unknown_survey"));
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("surveyid", Data.str(survey, "surveyid"));
        reply.addProperty("survey_name", call.text(survey.get("survey_name")));
        reply.addProperty("delivery_type", Data.str(survey, "delivery_type"));
        reply.add("question", question(call, survey));
        return reply;
    }

    /** The survey's question with the products of its categories and the store's addresses. */
    static JsonObject question(Call call, JsonObject survey) {
        JsonObject question = Data.copy(survey.getAsJsonObject("question"));
        JsonArray categories = survey.has("categories") ? survey.getAsJsonArray("categories") : new JsonArray();
        JsonArray products = new JsonArray();
        for (JsonElement e : call.data.list("products")) {
            if (categories.contains(e.getAsJsonObject().get("categoryId"))) {
                products.add(e.deepCopy());
            }
        }
        question.add("raw_categories", products);
        question.add("store_addresses", RetailEndpoints.assigned(call, "store_addresses", call.requireUser()));
        return question;
    }

    /** Keeps the answer; the survey ends after its last question. */
    static Object postAnswer(Call call) {
        JsonObject user = call.requireUser();
        JsonObject answer = JsonParser.parseString(call.param("params", "{}")).getAsJsonObject();
        JsonObject kept = new JsonObject();
        kept.addProperty("panelistid", Data.str(user, "panelistid"));
        kept.add("answer", answer);
        call.data.list("posted_answers").add(kept);
        JsonObject order = order(call, answer);
        if (order != null) {
            order.addProperty("panelistid", Data.str(user, "panelistid"));
            call.data.list("orders").add(order);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("surveyid", Data.str(answer, "surveyid"));
        reply.addProperty("endsurvey", "1");
        return reply;
    }

    /** An answer naming products (hanswerid) becomes an order: its lines (quantity, unit price, amount) and total. */
    static JsonObject order(Call call, JsonObject answer) {
        JsonObject question = answer.has("questions") && answer.get("questions").isJsonObject()
                ? answer.getAsJsonObject("questions") : new JsonObject();
        if (!question.has("answers") || !question.get("answers").isJsonArray()) {
            return null;
        }
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonElement e : question.getAsJsonArray("answers")) {
            if (!e.isJsonObject()) continue;
            JsonObject a = e.getAsJsonObject();
            JsonObject product = call.data.find("products", "id", Data.str(a, "hanswerid"));
            if (product == null) continue;
            double quantity = Double.parseDouble(Data.str(a, "number").isEmpty() ? "0" : Data.str(a, "number"));
            String posted = Data.str(a, "real_price");
            double price = posted.isEmpty() ? product.get("price_gross").getAsDouble() : Double.parseDouble(posted);
            JsonObject line = new JsonObject();
            line.addProperty("productid", Data.str(product, "id"));
            line.addProperty("quantity", quantity);
            line.addProperty("price", price);
            line.addProperty("amount", quantity * price);
            lines.add(line);
            total += quantity * price;
        }
        if (lines.size() == 0) {
            return null;
        }
        JsonObject order = new JsonObject();
        order.addProperty("surveyid", Data.str(answer, "surveyid"));
        order.addProperty("questionid", Data.str(question, "questionid"));
        order.addProperty("address", Data.str(question, "storeTracking"));
        order.add("lines", lines);
        order.addProperty("total", total);
        return order;
    }

    static Object bluePoint(Call call) {
        JsonObject user = call.requireUser();
        JsonObject row = call.data.find("blue_points", "panelistid", Data.str(user, "panelistid"));
        JsonObject reply = Reply.ok();
        reply.addProperty("blue_point", row == null ? 0 : row.get("blue_point").getAsInt());
        return reply;
    }
}
