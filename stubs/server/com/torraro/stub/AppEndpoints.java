package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * App-level endpoints: the app setting asked for before login ("apps" in the seed, by app_id and
 * access key, with a force-update when the posted app version is below min_version) and the
 * consumer app's drawer menu ("menu_qandme").
 */
final class AppEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/api/App/AppSetting", AppEndpoints::appSetting);
        server.route("/api/qandme/Registration/AppSetting", AppEndpoints::appSetting);
        server.route("/api/qandme/App/GetMenu", AppEndpoints::menu);
    }

    /** The seed's app entry for the posted app_id and accessKey; fails when there is none. */
    static JsonObject app(Call call) {
        JsonObject app = call.data.find("apps", "app_id", call.param("app_id", ""));
        if (app == null) {
            throw Reply.fail(0, "1002", call.message("unknown_app"));
        }
        return app;
    }

    static Object appSetting(Call call) {
        JsonObject app = app(call);
        boolean keyKnown = false;
        for (JsonElement key : app.getAsJsonArray("access_keys")) {
            keyKnown |= key.getAsString().equals(call.param("accessKey"));
        }
        if (!keyKnown) {
            throw Reply.fail(0, "1002", call.message("unknown_app"));
        }
        String version = call.param("login_app_version", "");
        if (compareVersions(version, Data.str(app, "min_version")) < 0) {
            Reply.Fail fail = Reply.fail(0, "1003", call.message("force_update"));
            fail.reply.addProperty("app_link", Data.str(app, "app_link"));
            throw fail;
        }
        JsonObject setting = new JsonObject();
        setting.addProperty("encrypt_key", Data.str(app, "encrypt_key"));
        setting.addProperty("latest_version", Data.str(app, "latest_version"));
        setting.addProperty("app_link", Data.str(app, "app_link"));
        JsonObject reply = Reply.ok();
        reply.add("setting", setting);
        return reply;
    }

    /** The drawer's server entries, names in the request's language. */
    static Object menu(Call call) {
        call.requireUser();
        JsonArray list = new JsonArray();
        for (JsonElement item : call.data.list("menu_qandme")) {
            list.add(call.localize(item.getAsJsonObject()));
        }
        JsonObject reply = Reply.ok();
        reply.add("list", list);
        return reply;
    }

    /** Compares dotted versions number by number ("4.2.6" > "4.2"); "" counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().isEmpty() ? new String[0] : a.trim().split("\\.");
        String[] y = b.trim().isEmpty() ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
