package com.torraro.stub;

import com.google.gson.JsonObject;

/**
 * News tasks (verificationtype 552): "/retail/GetMessageTask" answers the "news" row whose
 * surveyid the app asks for, when that task is assigned to the user. A row's attachment is a file
 * of this server (its path, "attachment", under this server's address), its bytes the row's
 * "attachment_content".
 */
final class NewsEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetMessageTask", NewsEndpoints::messageTask);
        server.route("/news/*", NewsEndpoints::attachment);
    }

    static Object messageTask(Call call) {
        JsonObject user = call.requireUser();
        String surveyId = call.param("surveyid");
        JsonObject task = call.data.find("tasks", "surveyid", surveyId);
        JsonObject news = call.data.find("news", "surveyid", surveyId);
        if (task == null || news == null || !RetailEndpoints.isAssigned(task, Data.str(user, "panelistid"))) {
            throw Reply.fail(0, call.text(call.data.object("field_texts").get("news_not_found")));
        }
        JsonObject message = call.localize(news);
        message.addProperty("title", call.text(task.get("title")));
        if (!Data.str(news, "attachment").isEmpty()) {
            message.addProperty("attachment", call.baseUrl() + "/" + Data.str(news, "attachment"));
        }
        message.remove("attachment_content");
        JsonObject reply = Reply.ok();
        reply.add("message", message);
        return reply;
    }

    static Object attachment(Call call) {
        for (com.google.gson.JsonElement e : call.data.list("news")) {
            if (call.request.path.equals("/" + Data.str(e.getAsJsonObject(), "attachment"))) {
                return new Endpoint.Raw(200, "application/octet-stream",
                        Data.str(e.getAsJsonObject(), "attachment_content").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return Endpoint.Raw.notFound();
    }
}
