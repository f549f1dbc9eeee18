package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Self-surveys beyond the feed: like, detail with results ("self_surveys"), comments and replies
 * ("self_survey_comments", kept as posted), a new self-survey (kept, pending review) and an
 * author's related surveys. The hosts the app names (panel-service, survey-api, api ...) reach this
 * server through the app's server setting, so only the path counts here.
 */
final class SelfSurveyEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/api/qandme/SelfSurvey/LikeSurvey", SelfSurveyEndpoints::likeSurvey);
        server.route("/api/qandme/SelfSurvey/GetSelfSurveyResult", SelfSurveyEndpoints::result);
        server.route("/api/qandme/SelfSurvey/GetListComment", SelfSurveyEndpoints::comments);
        server.route("/api/qandme/SelfSurvey/GetListSubComment", SelfSurveyEndpoints::comments);
        server.route("/api/qandme/SelfSurvey/AddComment", SelfSurveyEndpoints::addComment);
        server.route("/api/qandme/SelfSurvey/LikeComment", SelfSurveyEndpoints::likeComment);
        server.route("/api/qandme/SelfSurvey/ReportComment", SelfSurveyEndpoints::reportComment);
        server.route("/api/qandme/SelfSurvey/PostSelfSurvey", SelfSurveyEndpoints::postSelfSurvey);
        server.route("/api/qandme/SelfSurvey/GetRelatedSurvey", SelfSurveyEndpoints::related);
    }

    private static JsonObject survey(Call call, String field, String value) {
        JsonObject survey = call.data.find("self_surveys", field, value);
        if (survey == null) {
            throw Reply.fail(0, RewardsEndpoints.message(call, "unknown_survey"));
        }
        return survey;
    }

    /** A survey as the app reads it: localized, with the user's like and the counts from the data. */
    static JsonObject shown(Call call, JsonObject row, JsonObject user) {
        JsonObject copy = call.localize(row);
        JsonArray likedBy = row.has("liked_by") ? row.getAsJsonArray("liked_by") : new JsonArray();
        boolean liked = false;
        for (JsonElement id : likedBy) {
            liked |= id.getAsString().equals(Data.str(user, "panelistid"));
        }
        copy.remove("liked_by");
        copy.addProperty("liked", liked ? 1 : 0);
        copy.addProperty("likenumber", String.valueOf(likedBy.size()));
        copy.addProperty("userid", Data.str(row, "panelistid"));
        int comments = 0;
        for (JsonElement e : call.data.list("self_survey_comments")) {
            if (Data.str(e.getAsJsonObject(), "questionid").equals(Data.str(row, "questionid"))
                    && Data.str(e.getAsJsonObject(), "parentid").isEmpty()) {
                comments++;
            }
        }
        copy.addProperty("numcomment", String.valueOf(comments));
        return copy;
    }

    /** Toggles the user's like. */
    static Object likeSurvey(Call call) {
        JsonObject user = call.requireUser();
        JsonObject row = survey(call, "surveyid", call.param("surveyid", ""));
        if (!row.has("liked_by")) {
            row.add("liked_by", new JsonArray());
        }
        JsonArray likedBy = row.getAsJsonArray("liked_by");
        JsonElement mine = null;
        for (JsonElement id : likedBy) {
            if (id.getAsString().equals(Data.str(user, "panelistid"))) mine = id;
        }
        if (mine != null) {
            likedBy.remove(mine);
        } else {
            likedBy.add(Data.str(user, "panelistid"));
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("likenumber", String.valueOf(likedBy.size()));
        return reply;
    }

    static Object result(Call call) {
        JsonObject user = call.requireUser();
        JsonObject reply = Reply.ok();
        reply.add("data", shown(call, survey(call, "surveyid", call.param("surveyid", "")), user));
        return reply;
    }

    /** Comments of a question (parentid "" for the top level, or a comment's replies). */
    static Object comments(Call call) {
        JsonObject user = call.requireUser();
        String question = call.param("questionid", "");
        String parent = call.param("parentid", "");
        JsonArray rows = new JsonArray();
        for (JsonElement e : call.data.list("self_survey_comments")) {
            JsonObject row = e.getAsJsonObject();
            if (question.equals(Data.str(row, "questionid")) && parent.equals(Data.str(row, "parentid"))) {
                JsonObject copy = Data.copy(row);
                int replies = 0;
                for (JsonElement r : call.data.list("self_survey_comments")) {
                    if (Data.str(row, "commentid").equals(Data.str(r.getAsJsonObject(), "parentid"))) replies++;
                }
                copy.addProperty("subcount", String.valueOf(replies));
                JsonArray likes = row.has("liked_by") ? row.getAsJsonArray("liked_by") : new JsonArray();
                copy.remove("liked_by");
                copy.addProperty("likenumbers", String.valueOf(likes.size()));
                copy.addProperty("liked", likes.contains(new com.google.gson.JsonPrimitive(Data.str(user, "panelistid"))) ? "1" : "0");
                rows.add(copy);
            }
        }
        int size = Math.max(1, call.request.intParam("pagesize", 40));
        int offset = Math.max(0, call.request.intParam("pageid", 0)) * size;
        JsonObject reply = Reply.ok();
        reply.add("data", QandmeEndpoints.page(rows, offset, size));
        return reply;
    }

    static Object addComment(Call call) {
        JsonObject user = call.requireUser();
        String text = call.param("comment", "");
        if (text.trim().isEmpty()) {
            throw Reply.fail(0, RewardsEndpoints.message(call, "comment_empty"));
        }
        JsonObject survey = survey(call, "questionid", call.param("questionid", ""));
        JsonArray all = call.data.list("self_survey_comments");
        JsonObject row = new JsonObject();
        row.addProperty("commentid", "C" + (all.size() + 1));
        row.addProperty("questionid", Data.str(survey, "questionid"));
        row.addProperty("surveyid", Data.str(survey, "surveyid"));
        row.addProperty("parentid", call.param("parentid", ""));
        row.addProperty("comment", text);
        row.addProperty("commentimage", call.param("commentimage", ""));
        row.addProperty("panelistid", Data.str(user, "panelistid"));
        row.addProperty("username", Data.str(user, "fullname"));
        row.addProperty("avatar", Data.str(user, "avatar"));
        row.addProperty("createddate", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        row.addProperty("status", "1");
        row.addProperty("type", "1");
        row.addProperty("isreported", "0");
        row.add("liked_by", new JsonArray());
        all.add(row);
        JsonObject reply = Reply.ok();
        reply.addProperty("commentid", Data.str(row, "commentid"));
        return reply;
    }

    private static JsonObject comment(Call call) {
        JsonObject row = call.data.find("self_survey_comments", "commentid", call.param("commentid", ""));
        if (row == null) {
            throw Reply.fail(0, RewardsEndpoints.message(call, "unknown_survey"));
        }
        return row;
    }

    static Object likeComment(Call call) {
        JsonObject user = call.requireUser();
        JsonObject row = comment(call);
        if (!row.has("liked_by")) row.add("liked_by", new JsonArray());
        com.google.gson.JsonPrimitive me = new com.google.gson.JsonPrimitive(Data.str(user, "panelistid"));
        JsonArray likedBy = row.getAsJsonArray("liked_by");
        // liketype is the state the app shows after the tap (1 liked, 0 not); without it, a toggle.
        String like = call.param("liketype", likedBy.contains(me) ? "0" : "1");
        likedBy.remove(me);
        if ("1".equals(like)) {
            likedBy.add(me);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("likenumbers", String.valueOf(likedBy.size()));
        return reply;
    }

    static Object reportComment(Call call) {
        call.requireUser();
        comment(call).addProperty("isreported", "1");
        return Reply.ok();
    }

    /** Keeps a new self-survey as posted; it waits for review (status 0), so only "mine" lists it. */
    static Object postSelfSurvey(Call call) {
        JsonObject user = call.requireUser();
        String question = call.param("questioncontent", "");
        if (question.trim().isEmpty()) {
            throw Reply.fail(0, RewardsEndpoints.message(call, "question_empty"));
        }
        JsonArray all = call.data.list("self_surveys");
        String n = String.valueOf(all.size() + 1);
        JsonObject row = new JsonObject();
        row.addProperty("surveyid", "SS" + n);
        row.addProperty("questionid", "Q" + n);
        row.addProperty("panelistid", Data.str(user, "panelistid"));
        row.addProperty("name", Data.str(user, "fullname"));
        row.addProperty("photo", Data.str(user, "avatar"));
        row.addProperty("status", "0");
        row.addProperty("surveyoftheday", "0");
        row.addProperty("numcomment", "0");
        row.addProperty("numanswer", "0");
        row.addProperty("numshare", "0");
        row.add("liked_by", new JsonArray());
        row.addProperty("video_url", call.param("video_url", ""));
        row.addProperty("rejectreason", "");
        row.addProperty("questioncontent", question);
        row.addProperty("questiontype", call.param("questiontype", ""));
        row.addProperty("gender", call.param("gender", ""));
        row.addProperty("age", call.param("age", ""));
        JsonArray images = new JsonArray();
        JsonArray answers = new JsonArray();
        for (int i = 0; ; i++) {
            String answer = call.param("listanswer[" + i + "]", null);
            String image = call.param("imagecontent[" + i + "]", null);
            if (answer == null && image == null) break;
            JsonObject a = new JsonObject();
            a.addProperty("answerid", "A" + n + "_" + i);
            a.addProperty("content", answer == null ? "" : answer);
            a.addProperty("count", "0");
            a.addProperty("panelistids", "");
            a.addProperty("imagecontent", image == null ? "" : image);
            answers.add(a);
        }
        for (int i = 0; ; i++) {
            String image = call.param("listimage[" + i + "]", null);
            if (image == null) break;
            JsonObject img = new JsonObject();
            img.addProperty("urlimage", image);
            images.add(img);
        }
        row.add("questionimage", images);
        row.add("comments", new JsonArray());
        JsonObject chart = new JsonObject();
        chart.addProperty("type", call.param("questiontype", ""));
        chart.addProperty("name", Data.str(user, "fullname"));
        chart.addProperty("comments", "0");
        chart.addProperty("questionid", "Q" + n);
        chart.addProperty("totalanswer", "0");
        chart.addProperty("surveyid", "SS" + n);
        chart.addProperty("createby", Data.str(user, "panelistid"));
        chart.add("answer", answers);
        row.add("datachart", chart);
        all.add(row);
        JsonObject reply = Reply.ok();
        reply.addProperty("surveyid", "SS" + n);
        return reply;
    }

    /** An author's approved self-surveys, as task cards (verificationtype 598). */
    static Object related(Call call) {
        call.requireUser();
        String author = call.param("userid", "");
        JsonArray rows = new JsonArray();
        for (JsonElement e : call.data.list("self_surveys")) {
            JsonObject row = e.getAsJsonObject();
            if (author.equals(Data.str(row, "panelistid")) && "1".equals(Data.str(row, "status"))) {
                JsonObject local = call.localize(row);
                JsonObject task = new JsonObject();
                task.addProperty("surveyid", Data.str(row, "surveyid"));
                task.addProperty("title", Data.str(local, "questioncontent"));
                task.addProperty("displaytitle", Data.str(local, "questioncontent"));
                task.addProperty("verificationtype", "598");
                task.addProperty("name", Data.str(row, "name"));
                task.addProperty("photo", Data.str(row, "photo"));
                task.addProperty("numanswer", Data.str(row, "numanswer"));
                task.addProperty("point", "0");
                rows.add(task);
            }
        }
        int size = Math.max(1, call.request.intParam("pagesize", 10));
        int offset = Math.max(0, call.request.intParam("pageid", 0)) * size;
        JsonObject reply = Reply.ok();
        reply.add("survey", QandmeEndpoints.page(rows, offset, size));
        return reply;
    }
}
