package com.torraro.stub;

import com.google.gson.JsonObject;

/**
 * News tasks (verificationtype 552): "/retail/GetMessageTask" answers the "news" row whose
 * surveyid the app asks for, when that task is assigned to the user.
 */
final class NewsEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetMessageTask", NewsEndpoints::messageTask);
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
        JsonObject reply = Reply.ok();
        reply.add("message", message);
        return reply;
    }
}
