package com.torraro.stub;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * External web surveys (verificationtype 558): the panel's survey site sends the browser back to
 * a "returnview" address whose query tells how the survey ended (status complete, screenout or
 * quota) and for which respondent (rid). The app posts that address back here; the outcome is
 * kept in "web_survey_results" (once per task and user) and answered with its message.
 */
final class WebSurveyEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/Retail/PostBackCint", WebSurveyEndpoints::postBack);
    }

    private static String text(Call call, String key) {
        return call.text(call.data.object("web_survey_texts").get(key));
    }

    static Map<String, String> query(String url) {
        Map<String, String> query = new HashMap<>();
        String raw = URI.create(url).getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return query;
    }

    static Object postBack(Call call) {
        JsonObject user = call.requireUser();
        String panelistId = Data.str(user, "panelistid");
        JsonObject task = call.data.find("tasks", "surveyid", call.param("surveyid"));
        if (task == null || !"558".equals(Data.str(task, "verificationtype")) || !RetailEndpoints.isAssigned(task, panelistId)) {
            throw Reply.fail(0, text(call, "no_survey"));
        }
        Map<String, String> query = query(call.param("cCint", ""));
        String status = query.getOrDefault("status", "");
        if (!panelistId.equals(query.get("rid")) || !call.data.object("web_survey_texts").has(status)) {
            throw Reply.fail(0, text(call, "bad_return"));
        }
        for (com.google.gson.JsonElement e : call.data.list("web_survey_results")) {
            JsonObject done = e.getAsJsonObject();
            if (Data.str(done, "surveyid").equals(Data.str(task, "surveyid")) && Data.str(done, "panelistid").equals(panelistId)) {
                throw Reply.fail(0, text(call, "already_done"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("surveyid", Data.str(task, "surveyid"));
        result.addProperty("panelistid", panelistId);
        result.addProperty("status", status);
        result.addProperty("points", "complete".equals(status) ? Data.str(task, "point") : "0");
        call.data.list("web_survey_results").add(result);
        JsonObject reply = Reply.ok();
        reply.addProperty("msg", String.format(text(call, status), Data.str(result, "points")));
        return reply;
    }
}
