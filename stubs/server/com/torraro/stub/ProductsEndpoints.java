package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Product and order questions (seed-products.json): the products ("products"), the delivery
 * addresses of the user's stores ("store_addresses", by "assigned") and each user's Blue points
 * ("blue_points"). SurveyEndpoints serves the tasks ("task_details"); a question that names
 * "product_categories" gets those categories' products (raw_categories), the user's delivery
 * addresses and its delivery dates from here, and an answer naming products (hanswerid) is kept as an order ("orders":
 * lines with quantity, unit price, boxes and amount, and the total).
 */
final class ProductsEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetBluePoint", ProductsEndpoints::bluePoint);
    }

    /**
     * A question naming "product_categories" gets their products and the user's delivery addresses; one with
     * "delivery_days_next" gets its earliest delivery date, today plus those days, as "delivery_date" in its
     * "date_format" and as the proposed "expected_delivery_date" (yyyy-MM-dd).
     */
    static void fillProducts(Call call, JsonObject question) {
        if (question.has("delivery_days_next")) {
            java.time.LocalDate delivery = java.time.LocalDate.now().plusDays(Long.parseLong(Data.str(question, "delivery_days_next")));
            question.addProperty("delivery_date", delivery.format(java.time.format.DateTimeFormatter.ofPattern(Data.str(question, "date_format"))));
            question.addProperty("expected_delivery_date", delivery.toString());
        }
        if (!question.has("product_categories")) {
            return;
        }
        JsonArray categories = question.getAsJsonArray("product_categories");
        JsonArray products = new JsonArray();
        for (JsonElement e : call.data.list("products")) {
            if (categories.contains(e.getAsJsonObject().get("categoryId"))) {
                products.add(call.localize(e.getAsJsonObject()));
            }
        }
        question.add("raw_categories", products);
        question.add("store_addresses", RetailEndpoints.assigned(call, "store_addresses", call.requireUser()));
        question.remove("product_categories");
    }

    /** An answer naming products (hanswerid) is kept as an order: its id, lines (quantity, unit price, boxes, amount), total and price unit. */
    static void recordOrder(Call call, JsonObject posted, JsonObject user) {
        JsonObject question = posted.has("questions") && posted.get("questions").isJsonObject()
                ? posted.getAsJsonObject("questions") : new JsonObject();
        if (!question.has("answers") || !question.get("answers").isJsonArray() || !isOrder(call, posted, question)) {
            return;
        }
        JsonArray lines = new JsonArray();
        double total = 0;
        for (JsonElement e : question.getAsJsonArray("answers")) {
            if (!e.isJsonObject()) continue;
            JsonObject a = e.getAsJsonObject();
            JsonObject product = call.data.find("products", "id", Data.str(a, "hanswerid"));
            if (product == null) continue;
            double quantity = number(Data.str(a, "number"));
            String posted_price = Data.str(a, "real_price");
            double price = posted_price.isEmpty() ? product.get("price_gross").getAsDouble() : number(posted_price);
            double boxes = number(Data.str(a, "number_box"));
            String postedBoxPrice = Data.str(a, "real_price_box");
            double boxPrice = postedBoxPrice.isEmpty() ? number(Data.str(product, "price_box")) : number(postedBoxPrice);
            JsonObject line = new JsonObject();
            line.addProperty("productid", Data.str(product, "id"));
            line.addProperty("quantity", quantity);
            line.addProperty("price", price);
            line.addProperty("number_box", boxes);
            line.addProperty("amount", quantity * price + boxes * boxPrice);
            lines.add(line);
            total += quantity * price + boxes * boxPrice;
        }
        if (lines.size() == 0) {
            return;
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "PO-" + (4001 + call.data.list("orders").size()));
        order.addProperty("panelistid", Data.str(user, "panelistid"));
        order.addProperty("surveyid", Data.str(posted, "surveyid"));
        order.addProperty("questionid", Data.str(question, "questionid"));
        order.addProperty("address", Data.str(question, "storeTracking"));
        order.add("lines", lines);
        order.addProperty("total", total);
        order.addProperty("unit", Data.str(call.data.find("products", "id", Data.str(lines.get(0).getAsJsonObject(), "productid")), "price_unit"));
        call.data.list("orders").add(order);
    }

    /** An order question, as the app tells them: PO ("show" 4 or 5) or delivery type 1; a stock count is not one. */
    static boolean isOrder(Call call, JsonObject posted, JsonObject answered) {
        JsonObject task = call.data.find("task_details", "surveyid", Data.str(posted, "surveyid"));
        if (task == null) return false;
        for (JsonElement e : task.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (Data.str(q, "questionid").equals(Data.str(answered, "questionid"))) {
                String show = Data.str(q, "show");
                return "4".equals(show) || "5".equals(show) || "1".equals(Data.str(q, "delivery_type"));
            }
        }
        return false;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The user's Blue account: points held, what a point is worth, the most that may be redeemed,
     * and the points the posted order earns (one per "earn_per_amount" of its total).
     */
    static Object bluePoint(Call call) {
        JsonObject user = call.requireUser();
        JsonObject row = call.data.find("blue_points", "panelistid", Data.str(user, "panelistid"));
        if (row == null) {
            throw Reply.fail(0, call.message("no_blue_account"));
        }
        double total = 0;
        String params = call.param("params", "");
        if (!params.isEmpty()) {
            JsonObject posted = com.google.gson.JsonParser.parseString(params).getAsJsonObject();
            JsonObject question = posted.has("questions") ? posted.getAsJsonObject("questions") : new JsonObject();
            if (question.has("answers")) {
                for (JsonElement e : question.getAsJsonArray("answers")) {
                    JsonObject a = e.getAsJsonObject();
                    JsonObject product = call.data.find("products", "id", Data.str(a, "hanswerid"));
                    if (product != null) total += number(Data.str(a, "number")) * product.get("price_gross").getAsDouble();
                }
            }
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("member_point", row.get("member_point").getAsDouble());
        reply.addProperty("point_conversion", row.get("point_conversion").getAsDouble());
        reply.addProperty("max_redeem_point", row.get("max_redeem_point").getAsDouble());
        reply.addProperty("earn_point", Math.floor(total / row.get("earn_per_amount").getAsDouble()));
        reply.addProperty("is_show_point", "1");
        return reply;
    }
}
