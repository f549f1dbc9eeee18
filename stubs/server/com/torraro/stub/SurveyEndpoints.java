package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The survey engine's server side: a task's first question (/retail/TaskDetail) and, for each
 * answer the app posts (/retail/PostAnswer), the next question of the task. Tasks and their
 * questions are the "task_details" rows of seed-survey.json, in the app's question format. The
 * next question follows the jump the chosen answer names ("nextquestion" on an answer), else the
 * question's own "nextquestion" ("-1" ends the survey, "" or "0" the next one in the list).
 * Each posted answer is kept in "answers" as the app sent it (with the user's panelistid). A task's
 * "next_survey" (ids of listed tasks) is offered at its end, with the order the run placed. A task
 * with "multiple_questions_at_once" "1" is served as one page holding all its questions, and its
 * page of answers ends it. Answers given offline arrive later together (/Retail/RecordOffline).
 * A task with "ask_store_before_task" "1" opened without a store answers with the store picker's
 * list (/retail/StoreList) instead of its first question.
 */
final class SurveyEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/TaskDetail", SurveyEndpoints::taskDetail);
        server.route("/retail/PostAnswer", SurveyEndpoints::postAnswer);
        // "/Retail/RecordOffline" is served by CheckinEndpoints.recordOffline, which hands "task" to recordOffline here.
        server.route("/retail/StoreList", SurveyEndpoints::storeList);
        server.route("/retail/UpdatePostAnswer", SurveyEndpoints::updatePostAnswer);
    }

    /** A store must be picked first: the task asks for it and none was sent. */
    static boolean asksForStore(Call call, JsonObject task) {
        String store = call.param("storelocationid", "");
        return "1".equals(Data.str(task, "ask_store_before_task")) && (store.isEmpty() || "0".equals(store));
    }

    /**
     * The user's stores for the store picker, grouped by channel: "storeGroupList" and a page of
     * "storeList" (offset, limit), narrowed by "groupid" and "keyword" (in the name or address).
     */
    static Object storeList(Call call) {
        JsonObject user = call.requireUser();
        String group = call.param("groupid", "");
        String keyword = call.param("keyword", "").toLowerCase(java.util.Locale.ROOT);
        int offset = Integer.parseInt(call.param("offset", "0"));
        int limit = Integer.parseInt(call.param("limit", "10"));
        JsonArray groups = new JsonArray();
        JsonArray stores = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        int index = 0;
        for (JsonElement e : RetailEndpoints.assigned(call, "stores", user)) {
            JsonObject store = e.getAsJsonObject();
            String channel = Data.str(store, "chanel_name");
            if (seen.add(channel)) {
                JsonObject g = new JsonObject();
                g.addProperty("storeGroupId", channel);
                g.addProperty("storeGroupName", channel);
                groups.add(g);
            }
            String text = (Data.str(store, "name") + " " + Data.str(store, "address")).toLowerCase(java.util.Locale.ROOT);
            if ((!group.isEmpty() && !group.equals(channel)) || !text.contains(keyword)) {
                continue;
            }
            if (index++ < offset || stores.size() >= limit) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("storeId", Data.str(store, "storelocationid"));
            item.addProperty("storeName", Data.str(store, "name"));
            item.addProperty("address", Data.str(store, "address"));
            item.addProperty("groupId", channel);
            stores.add(item);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("ask_store_before_task", 1);
        reply.add("storeGroupList", groups);
        reply.add("storeList", stores);
        reply.addProperty("total", index);
        return reply;
    }

    /**
     * A task done offline, sent later: "task" holds the answers as the app posted them one by one
     * (a JSON array). Each is kept like a posted answer, marked "offline" with the package id and
     * the id of this run of the task ("businesspanelist_id", sent back), under which the app later
     * sends the photos whose upload failed.
     */
    static Object recordOffline(Call call) {
        JsonObject user = call.requireUser();
        JsonArray answers = JsonParser.parseString(call.param("task", "[]")).getAsJsonArray();
        String runId = "BP" + (call.data.list("answers").size() + 1);
        for (JsonElement one : answers) {
            JsonObject posted = one.getAsJsonObject();
            JsonObject task = task(call, Data.str(posted, "surveyid"));
            JsonObject answered = posted.has("questions") && posted.get("questions").isJsonObject()
                    ? posted.getAsJsonObject("questions") : new JsonObject();
            if (positionOf(task, Data.str(answered, "questionid")) < 0) {
                throw Reply.fail(0, call.message("question_not_found"));
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("panelistid", Data.str(user, "panelistid"));
            kept.addProperty("surveyid", Data.str(task, "surveyid"));
            kept.addProperty("questionid", Data.str(answered, "questionid"));
            kept.addProperty("offline", true);
            kept.addProperty("package_id", call.param("package_id", ""));
            kept.addProperty("businesspanelist_id", runId);
            kept.add("answer", posted);
            call.data.list("answers").add(kept);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("businesspanelist_id", runId);
        return reply;
    }

    /**
     * Photos sent again for answers of a run ("businesspanelistid"): each posted question's
     * "urlimage" is put on the user's answer of that question in the run.
     */
    static Object updatePostAnswer(Call call) {
        JsonObject user = call.requireUser();
        String runId = call.param("businesspanelistid", "");
        for (JsonElement one : JsonParser.parseString(call.param("data", "[]")).getAsJsonArray()) {
            JsonObject sent = one.getAsJsonObject();
            JsonObject kept = null;
            for (JsonElement e : call.data.list("answers")) {
                JsonObject row = e.getAsJsonObject();
                if (runId.equals(Data.str(row, "businesspanelist_id")) && QandmeEndpoints.owns(row, user)
                        && Data.str(sent, "questionid").equals(Data.str(row, "questionid"))) {
                    kept = row;
                }
            }
            if (kept == null) {
                throw Reply.fail(0, call.message("question_not_found"));
            }
            if (sent.has("urlimage")) {
                kept.getAsJsonObject("answer").getAsJsonObject("questions").add("urlimage", sent.get("urlimage"));
            }
        }
        return Reply.ok();
    }

    static JsonObject task(Call call, String surveyId) {
        JsonObject task = call.data.find("task_details", "surveyid", surveyId);
        if (task == null) {
            throw Reply.fail(0, call.message("task_not_found"));
        }
        return task;
    }

    /** A task shown all on one page ("multiple_questions_at_once" "1"). */
    static boolean isOnePage(JsonObject task) {
        return "1".equals(Data.str(task, "multiple_questions_at_once"));
    }

    /** The reply that carries question number {@code position} (0-based) of the task. */
    static JsonObject questionReply(Call call, JsonObject task, int position) {
        if (isOnePage(task)) {
            return pageReply(call, task);
        }
        JsonObject reply = Reply.ok();
        reply.add("question", questionAt(call, task, position));
        return head(call, task, reply);
    }

    /** All of the task's questions as one page ("questions.question_list"). */
    static JsonObject pageReply(Call call, JsonObject task) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < task.getAsJsonArray("questions").size(); i++) {
            list.add(questionAt(call, task, i));
        }
        JsonObject page = new JsonObject();
        page.add("question_list", list);
        page.addProperty("index_of_page", 1);
        page.addProperty("total_page", 1);
        page.addProperty("finish", 1);
        JsonObject reply = Reply.ok();
        reply.add("questions", page);
        return head(call, task, reply);
    }

    static JsonObject head(Call call, JsonObject task, JsonObject reply) {
        reply.addProperty("surveyid", Data.str(task, "surveyid"));
        reply.addProperty("survey_name", call.text(task.get("survey_name")));
        reply.addProperty("delivery_type", Data.str(task, "delivery_type"));
        reply.addProperty("multiple_questions_at_once", Data.str(task, "multiple_questions_at_once"));
        reply.addProperty("repeat_survey", Data.str(task, "repeat_survey"));
        if (task.has("next_survey")) {
            // The tasks offered after this one ("Next survey"), as the task list shows them.
            JsonArray next = new JsonArray();
            for (JsonElement id : task.getAsJsonArray("next_survey")) {
                JsonObject listed = call.data.find("tasks", "surveyid", id.getAsString());
                if (listed != null) {
                    JsonObject survey = new JsonObject();
                    survey.addProperty("surveyid", Data.str(listed, "surveyid"));
                    survey.addProperty("title", call.text(listed.get("title")));
                    survey.addProperty("verificationtype", Data.str(listed, "verificationtype"));
                    survey.addProperty("repeat", Data.str(listed, "repeat"));
                    next.add(survey);
                }
            }
            reply.add("next_survey", next);
        }
        return reply;
    }

    static JsonObject questionAt(Call call, JsonObject task, int position) {
        JsonArray questions = task.getAsJsonArray("questions");
        JsonObject question = call.localize(questions.get(position).getAsJsonObject());
        question.addProperty("surveyid", Data.str(task, "surveyid"));
        question.addProperty("index", position + 1);
        question.addProperty("totalquestion", questions.size());
        if (!question.has("nextquestion")) {
            question.addProperty("nextquestion", "0");
        }
        ProductsEndpoints.fillProducts(call, question);
        return question;
    }

    static Object taskDetail(Call call) {
        JsonObject user = call.requireUser();
        JsonObject task = task(call, call.param("surveyid", ""));
        if (!RetailEndpoints.isAssigned(task, Data.str(user, "panelistid"))) {
            throw Reply.fail(0, call.message("task_not_found"));
        }
        if (asksForStore(call, task)) {
            return storeList(call);
        }
        return questionReply(call, task, 0);
    }

    static int positionOf(JsonObject task, String questionId) {
        JsonArray questions = task.getAsJsonArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            if (Data.str(questions.get(i).getAsJsonObject(), "questionid").equals(questionId)) {
                return i;
            }
        }
        return -1;
    }

    static Object postAnswer(Call call) {
        JsonObject user = call.requireUser();
        JsonObject posted = JsonParser.parseString(call.param("params", "{}")).getAsJsonObject();
        JsonObject task = task(call, Data.str(posted, "surveyid"));
        JsonObject answered = posted.has("questions") && posted.get("questions").isJsonObject()
                ? posted.getAsJsonObject("questions") : new JsonObject();
        if (isOnePage(task) && answered.has("question_list") && answered.get("question_list").isJsonArray()) {
            // One page answers every question at once: each is kept, and the survey ends.
            for (JsonElement one : answered.getAsJsonArray("question_list")) {
                String id = Data.str(one.getAsJsonObject(), "questionid");
                if (positionOf(task, id) < 0) {
                    throw Reply.fail(0, call.message("question_not_found"));
                }
                JsonObject kept = new JsonObject();
                kept.addProperty("panelistid", Data.str(user, "panelistid"));
                kept.addProperty("surveyid", Data.str(task, "surveyid"));
                kept.addProperty("questionid", id);
                kept.add("answer", one);
                call.data.list("answers").add(kept);
            }
            return end(call, task, user);
        }
        String questionId = Data.str(answered, "questionid");
        int position = positionOf(task, questionId);
        if (position < 0) {
            throw Reply.fail(0, call.message("question_not_found"));
        }
        JsonObject verify = RewardsEndpoints.smsStep(call, task.getAsJsonArray("questions").get(position).getAsJsonObject(), answered, user);
        if (verify != null) {
            return verify;
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("panelistid", Data.str(user, "panelistid"));
        kept.addProperty("surveyid", Data.str(task, "surveyid"));
        kept.addProperty("questionid", questionId);
        kept.add("answer", posted);
        call.data.list("answers").add(kept);
        ProductsEndpoints.recordOrder(call, posted, user);

        String next = jumpOf(task.getAsJsonArray("questions").get(position).getAsJsonObject(), answered);
        int nextPosition = next.isEmpty() || "0".equals(next) ? position + 1 : positionOf(task, next);
        if ("-1".equals(next) || nextPosition < 0 || nextPosition >= task.getAsJsonArray("questions").size()) {
            return end(call, task, user);
        }
        return questionReply(call, task, nextPosition);
    }

    /** The survey's end: its message, and the order this run placed (ProductsEndpoints.recordOrder), told once. */
    static JsonObject end(Call call, JsonObject task, JsonObject user) {
        JsonObject reply = Reply.ok();
        reply.addProperty("endsurvey", "1");
        reply.addProperty("end_msg", call.text(task.get("end_msg")));
        JsonObject order = null;
        for (JsonElement e : call.data.list("orders")) {
            JsonObject placed = e.getAsJsonObject();
            if (Data.str(placed, "surveyid").equals(Data.str(task, "surveyid"))
                    && Data.str(placed, "panelistid").equals(Data.str(user, "panelistid")) && !placed.has("told")) {
                placed.addProperty("told", true);
                order = placed;
            }
        }
        if (order != null) {
            reply.addProperty("order_id", Data.str(order, "order_id"));
            reply.addProperty("total_amount", String.format(java.util.Locale.ROOT, "%,d", Math.round(order.get("total").getAsDouble())));
            reply.addProperty("unit", Data.str(order, "unit"));
        }
        return reply;
    }

    /** The jump named by a chosen answer, else the question's own "nextquestion". */
    static String jumpOf(JsonObject question, JsonObject answered) {
        if (question.has("answers") && answered.has("answers") && answered.get("answers").isJsonArray()) {
            for (JsonElement a : answered.getAsJsonArray("answers")) {
                String chosen = Data.str(a.getAsJsonObject(), "answerid");
                for (JsonElement option : question.getAsJsonArray("answers")) {
                    JsonObject o = option.getAsJsonObject();
                    if (!chosen.isEmpty() && chosen.equals(Data.str(o, "answerid")) && o.has("nextquestion")) {
                        return Data.str(o, "nextquestion");
                    }
                }
            }
        }
        return Data.str(question, "nextquestion");
    }
}
