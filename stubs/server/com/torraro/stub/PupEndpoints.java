package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Sales at a pick-up point (task delivery_type 6/7): the task's order setup ("pup_orders" by
 * survey id), members by their QR code ("pup_members", each with a PIN and an OTP), products by
 * barcode ("pup_products"), coupons ("pup_coupons", a percentage off). Orders the app submits are
 * kept in "pup_sales" and moved on by the PIN and OTP checks (one paid in cash is paid at once).
 * The items an estimate prices are kept by task id ("pup_carts") until the order is submitted; a
 * paid sale's receipt is printed from them with the seed's receipt settings ("pup_receipt").
 */
final class PupEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/Retail/OrderBarcode", PupEndpoints::orderBarcode);
        server.route("/api/Member/ScanECMemberQRCode", PupEndpoints::member);
        server.route("/api/CMS/ScanProductBarcode", PupEndpoints::product);
        server.route("/api/CMS/VerifyCouponCode", PupEndpoints::verifyCoupon);
        server.route("/api/CMS/RemoveCouponCode", PupEndpoints::removeCoupon);
        server.route("/api/CMS/PubEstimatedList", PupEndpoints::estimated);
        server.route("/api/CMS/PubSubmitOrder", PupEndpoints::submit);
        server.route("/api/CMS/PubVerifyPinCode", PupEndpoints::verifyPin);
        server.route("/api/CMS/PubVerifyOTP", PupEndpoints::verifyOtp);
        server.route("/api/CMS/PubCancelOrder", PupEndpoints::cancel);
        server.route("/retail/PrintMobileReceipt", PupEndpoints::receipt);
    }

    private static String text(Call call, String key) {
        return call.text(call.data.object("field_texts").get(key));
    }

    /** The row of the seed's list whose key holds value; else a failure with the named text. */
    private static JsonObject found(Call call, String list, String key, String value, String missingText) {
        JsonObject row = call.data.find(list, key, value);
        if (row == null) {
            throw Reply.fail(0, text(call, missingText));
        }
        return row;
    }

    static Object orderBarcode(Call call) {
        call.requireUser();
        JsonObject order = found(call, "pup_orders", "survey_id", call.param("survey_id"), "pup_no_order");
        JsonObject reply = call.localize(order);
        reply.addProperty("result", 1);
        return reply;
    }

    static Object member(Call call) {
        call.requireUser();
        JsonObject member = found(call, "pup_members", "qr_code", call.param("member_qr_code"), "pup_no_member");
        JsonObject info = Data.copy(member);
        info.remove("pin");
        info.remove("otp");
        info.remove("qr_code");
        JsonObject reply = Reply.ok();
        reply.add("ec_member_info", info);
        return reply;
    }

    static Object product(Call call) {
        call.requireUser();
        JsonObject product = found(call, "pup_products", "product_barcode", call.param("product_barcode"), "pup_no_product");
        JsonObject info = call.localize(product);
        JsonObject price = priced(call, null, product, 1);
        info.add("price_before_tax", price.get("price_before_tax"));
        info.add("tax_amount", price.get("tax_amount"));
        JsonObject reply = Reply.ok();
        reply.add("product_info", info);
        String taskId = call.param("task_id", "");
        reply.addProperty("task_id", taskId.isEmpty() ? "PUP" + (call.data.list("pup_sales").size() + 1) : taskId);
        return reply;
    }

    /** The posted items priced by the seed, less the coupon's percentage when one is given. */
    private static JsonArray priced(Call call, JsonObject coupon) {
        JsonArray items = new JsonArray();
        for (JsonElement e : JsonParser.parseString(call.param("items", "[]")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = call.data.find("pup_products", "product_barcode", Data.str(item, "product_barcode"));
            if (product == null) continue;
            items.add(priced(call, coupon, product, item.has("quantity") ? item.get("quantity").getAsDouble() : 1));
        }
        return items;
    }

    /** A product's row at its gross price less the coupon's percentage, with the tax it holds. */
    private static JsonObject priced(Call call, JsonObject coupon, JsonObject product, double quantity) {
        double price = Double.parseDouble(Data.str(product, "price_gross"));
        if (coupon != null) price = Math.round(price * (100 - coupon.get("percent").getAsDouble()) / 100);
        JsonObject row = new JsonObject();
        row.addProperty("name", call.text(product.get("name")));
        row.addProperty("product_code", Data.str(product, "product_code"));
        row.addProperty("product_barcode", Data.str(product, "product_barcode"));
        row.addProperty("price_gross", Data.str(product, "price_gross"));
        row.addProperty("discounted_price", String.valueOf((long) price));
        long beforeTax = Math.round(price * 100 / (100 + product.get("tax_rate").getAsDouble()));
        row.addProperty("price_before_tax", String.valueOf(beforeTax));
        row.addProperty("tax_amount", String.valueOf((long) price - beforeTax));
        row.addProperty("batch_number", Data.str(product, "batch_number"));
        row.addProperty("quantity", quantity);
        return row;
    }

    static Object verifyCoupon(Call call) {
        call.requireUser();
        JsonObject coupon = found(call, "pup_coupons", "coupon_code", call.param("coupon_code"), "pup_no_coupon");
        JsonObject reply = Reply.ok();
        reply.add("coupon_info", call.localize(coupon));
        reply.addProperty("coupon_data", Data.str(coupon, "coupon_code"));
        reply.add("items", priced(call, coupon));
        return reply;
    }

    static Object removeCoupon(Call call) {
        call.requireUser();
        JsonObject reply = Reply.ok();
        reply.add("items", priced(call, null));
        return reply;
    }

    /** Points: the member's balance, one point earned per 1000 of the posted items' value. */
    static Object estimated(Call call) {
        call.requireUser();
        double total = 0;
        JsonObject coupon = call.data.find("pup_coupons", "coupon_code", call.param("coupon_data"));
        for (JsonElement e : priced(call, coupon)) {
            JsonObject row = e.getAsJsonObject();
            total += Double.parseDouble(Data.str(row, "discounted_price")) * row.get("quantity").getAsDouble();
        }
        JsonObject member = call.data.find("pup_members", "panelistid", call.param("ec_panelistid"));
        String taskId = call.param("task_id", "");
        if (!taskId.isEmpty()) {
            JsonObject cart = call.data.find("pup_carts", "task_id", taskId);
            if (cart == null) {
                cart = new JsonObject();
                cart.addProperty("task_id", taskId);
                call.data.list("pup_carts").add(cart);
            }
            cart.add("items", priced(call, coupon));
            cart.addProperty("total", String.valueOf((long) total));
            cart.addProperty("earn_point", String.valueOf((long) (total / 1000)));
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("earn_point", String.valueOf((long) (total / 1000)));
        reply.addProperty("member_point", member == null ? "0" : Data.str(member, "point"));
        reply.addProperty("max_redeem_point", member == null ? "0" : Data.str(member, "point"));
        return reply;
    }

    static Object submit(Call call) {
        JsonObject user = call.requireUser();
        JsonObject sale = new JsonObject();
        String taskId = call.param("task_id", "");
        sale.addProperty("task_id", taskId.isEmpty() ? "PUP" + (call.data.list("pup_sales").size() + 1) : taskId);
        sale.addProperty("panelistid", Data.str(user, "panelistid"));
        sale.addProperty("ec_panelistid", call.param("ec_panelistid", ""));
        sale.addProperty("checkout_type", call.param("checkout_type", ""));
        sale.addProperty("redeem_point", call.param("redeem_point", "0"));
        sale.addProperty("remaining_amount", call.param("remaining_amount", "0"));
        sale.addProperty("cash_amount", call.param("cash_amount", "0"));
        sale.addProperty("status", "pending");
        JsonObject cart = call.data.find("pup_carts", "task_id", Data.str(sale, "task_id"));
        if (cart != null) {
            sale.add("items", cart.get("items"));
            sale.addProperty("total", Data.str(cart, "total"));
            sale.addProperty("earn_point", Data.str(cart, "earn_point"));
        }
        call.data.list("pup_sales").add(sale);
        JsonObject data = new JsonObject();
        data.addProperty("task_id", Data.str(sale, "task_id"));
        data.addProperty("pin_code_type", "1");
        if ("0".equals(call.param("checkout_type", ""))) {
            // By QR code: the member's banking app reads the sale and the amount left to pay.
            long amount = Math.round(Double.parseDouble(Data.str(sale, "remaining_amount")));
            data.addProperty("qr_code_string", Data.str(sale, "task_id") + "|" + amount);
        }
        if ("2".equals(call.param("checkout_type", ""))) {
            // Cash: the seller took the money, the sale is paid.
            paid(sale);
            data.addProperty("total_amt", Data.str(sale, "total"));
            data.addProperty("cash_amt", call.param("cash_amount", ""));
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("data", data.toString());
        return reply;
    }

    private static JsonObject sale(Call call, String taskId) {
        return found(call, "pup_sales", "task_id", taskId, "pup_no_order");
    }

    /** The member's PIN confirms the order; the member's OTP is then asked for. */
    static Object verifyPin(Call call) {
        call.requireUser();
        JsonObject data = JsonParser.parseString(call.param("data", "{}")).getAsJsonObject();
        JsonObject sale = sale(call, Data.str(data, "task_id"));
        JsonObject member = call.data.find("pup_members", "panelistid", call.param("ec_panelistid"));
        if (member == null || !Data.str(member, "pin").equals(call.param("pincode"))) {
            throw Reply.fail(0, text(call, "pup_wrong_pin"));
        }
        sale.addProperty("status", "pin_ok");
        JsonObject otp = new JsonObject();
        otp.addProperty("title", text(call, "pup_otp_title"));
        otp.addProperty("info", Data.str(sale, "task_id"));
        JsonObject reply = Reply.ok();
        reply.addProperty("payment_status", "2");
        reply.addProperty("otpInfo", otp.toString());
        return reply;
    }

    static Object verifyOtp(Call call) {
        JsonObject user = call.requireUser();
        JsonObject sale = sale(call, call.param("otpInfo"));
        JsonObject member = call.data.find("pup_members", "panelistid", Data.str(sale, "ec_panelistid"));
        if (!"pin_ok".equals(Data.str(sale, "status")) || member == null || !Data.str(member, "otp").equals(call.param("otp"))) {
            throw Reply.fail(0, text(call, "pup_wrong_otp"));
        }
        paid(sale);
        JsonObject data = new JsonObject();
        data.addProperty("task_id", Data.str(sale, "task_id"));
        data.addProperty("ec_fullname", Data.str(member, "fullname"));
        data.addProperty("mbc_id", Data.str(member, "card_id"));
        data.addProperty("redeem_point", Data.str(sale, "redeem_point"));
        data.addProperty("pay_amt", Data.str(sale, "remaining_amount"));
        data.addProperty("total_amt", Data.str(sale, "total"));
        data.addProperty("agent_name", Data.str(user, "fullname"));
        JsonObject reply = Reply.ok();
        // The payment result: its fields, and under "data" as text (the OTP screen shows the former).
        for (java.util.Map.Entry<String, JsonElement> e : data.entrySet()) reply.add(e.getKey(), e.getValue());
        reply.addProperty("data", data.toString());
        return reply;
    }

    private static void paid(JsonObject sale) {
        sale.addProperty("status", "paid");
        sale.addProperty("paid_at", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.ROOT).format(new java.util.Date()));
    }

    static Object cancel(Call call) {
        call.requireUser();
        sale(call, call.param("otpInfo")).addProperty("status", "cancelled");
        return Reply.ok();
    }

    /**
     * The receipt of a paid sale: its items, and the seed's receipt settings with the values of
     * this sale filled in where a row names one ("field": a sale field, or a member field); a row that
     * names the ways of payment it stands for ("checkout_types") is shown only for a sale paid so.
     */
    static Object receipt(Call call) {
        call.requireUser();
        JsonObject sale = sale(call, call.param("task_id"));
        if (!"paid".equals(Data.str(sale, "status"))) {
            throw Reply.fail(0, text(call, "pup_not_paid"));
        }
        JsonObject member = call.data.find("pup_members", "panelistid", Data.str(sale, "ec_panelistid"));
        JsonArray products = new JsonArray();
        if (sale.has("items")) {
            for (JsonElement e : sale.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                double quantity = item.get("quantity").getAsDouble();
                long price = Long.parseLong(Data.str(item, "discounted_price"));
                JsonObject row = new JsonObject();
                row.addProperty("product_name", Data.str(item, "name"));
                row.addProperty("price", money(price));
                row.addProperty("quantity", String.valueOf((long) quantity));
                row.addProperty("amount", money((long) (price * quantity)));
                row.addProperty("product_label", Data.str(item, "product_code"));
                products.add(row);
            }
        }
        JsonObject settings = call.localize(call.data.object("pup_receipt"));
        fill(settings, sale, member);
        JsonObject reply = Reply.ok();
        reply.add("data", products);
        reply.add("settings", settings);
        return reply;
    }

    private static String money(long amount) {
        return String.format(java.util.Locale.ROOT, "%,d", amount);
    }

    /** Replaces each {"field": name} row's value by the sale's (or member's) value of that name; an amount or points read as a whole number with thousands separators. */
    private static void fill(JsonElement node, JsonObject sale, JsonObject member) {
        if (node.isJsonArray()) {
            for (JsonElement e : node.getAsJsonArray()) fill(e, sale, member);
        } else if (node.isJsonObject()) {
            JsonObject object = node.getAsJsonObject();
            if (object.has("checkout_types") && !java.util.Arrays.asList(Data.str(object, "checkout_types").split(","))
                    .contains(Data.str(sale, "checkout_type"))) {
                // A payment line of a way the sale was not paid with is not printed.
                object.addProperty("status", "0");
            }
            if (object.has("field")) {
                String field = Data.str(object, "field");
                String value = sale.has(field) ? Data.str(sale, field) : Data.str(member, field);
                boolean amount = java.util.Arrays.asList("total", "cash_amount", "remaining_amount", "redeem_point", "earn_point").contains(field);
                object.addProperty("value", amount ? money(Math.round(Double.parseDouble(value))) : value);
                object.remove("field");
            }
            for (java.util.Map.Entry<String, JsonElement> e : object.entrySet()) fill(e.getValue(), sale, member);
        }
    }
}
