package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * E-learning tasks (delivery_type 9): a course ("elearnings", by surveyid) has its slides or video
 * and a quiz; each question names its correct answers and its points. Starting the quiz
 * (questionid "0") opens an attempt for the user; each answer is kept and the next question
 * follows; after the last one the attempt is graded against the course's require_percent and
 * kept in "elearning_results". The answers of the last attempt can be reviewed.
 */
final class ElearningEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/RetailElearning/GetElearningDetail", ElearningEndpoints::detail);
        server.route("/RetailElearning/AnswerElearning", ElearningEndpoints::answer);
        server.route("/RetailElearning/GetElearningAnswers", ElearningEndpoints::answers);
    }

    private static JsonObject course(Call call, JsonObject user) {
        String surveyId = call.param("surveyid");
        JsonObject task = call.data.find("tasks", "surveyid", surveyId);
        JsonObject course = call.data.find("elearnings", "surveyid", surveyId);
        if (task == null || course == null || !RetailEndpoints.isAssigned(task, Data.str(user, "panelistid"))) {
            throw Reply.fail(0, call.text(call.data.object("elearning_texts").get("not_found")));
        }
        return course;
    }

    static Object detail(Call call) {
        JsonObject user = call.requireUser();
        JsonObject course = call.localize(course(call, user));
        JsonArray quiz = course.getAsJsonArray("quiz");
        course.remove("quiz");
        course.addProperty("total_question", String.valueOf(quiz.size()));
        JsonObject reply = Reply.ok();
        reply.add("survey", course);
        return reply;
    }

    /** The user's open attempt at the course. */
    private static JsonObject attempt(Call call, JsonObject user, String surveyId) {
        for (JsonElement e : call.data.list("elearning_attempts")) {
            JsonObject attempt = e.getAsJsonObject();
            if (Data.str(attempt, "surveyid").equals(surveyId) && Data.str(attempt, "panelistid").equals(Data.str(user, "panelistid"))) {
                return attempt;
            }
        }
        JsonObject attempt = new JsonObject();
        attempt.addProperty("surveyid", surveyId);
        attempt.addProperty("panelistid", Data.str(user, "panelistid"));
        attempt.add("answers", new JsonObject());
        call.data.list("elearning_attempts").add(attempt);
        return attempt;
    }

    /** A quiz question as the app reads it: its answers without the marks. */
    private static JsonObject question(Call call, JsonObject question, int position) {
        JsonObject shown = call.localize(question);
        shown.remove("correct");
        shown.remove("points");
        shown.addProperty("position", String.valueOf(position));
        for (JsonElement a : shown.getAsJsonArray("answers")) {
            a.getAsJsonObject().addProperty("questionid", Data.str(question, "questionid"));
        }
        return shown;
    }

    private static List<String> posted(Call call) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; call.param("answers[" + i + "]") != null; i++) {
            ids.add(call.param("answers[" + i + "]"));
        }
        return ids;
    }

    static Object answer(Call call) {
        JsonObject user = call.requireUser();
        JsonObject course = course(call, user);
        JsonArray quiz = course.getAsJsonArray("quiz");
        JsonObject attempt = attempt(call, user, Data.str(course, "surveyid"));
        String questionId = call.param("questionid", "0");
        int next = 0;
        if ("0".equals(questionId)) {
            attempt.add("answers", new JsonObject());
        } else {
            next = -1;
            for (int i = 0; i < quiz.size(); i++) {
                if (Data.str(quiz.get(i).getAsJsonObject(), "questionid").equals(questionId)) next = i + 1;
            }
            if (next < 0) {
                throw Reply.fail(0, call.text(call.data.object("elearning_texts").get("no_question")));
            }
            JsonArray ids = new JsonArray();
            for (String id : posted(call)) ids.add(id);
            attempt.getAsJsonObject("answers").add(questionId, ids);
        }
        JsonObject reply = Reply.ok();
        if (next < quiz.size()) {
            reply.addProperty("endsurvey", "0");
            reply.add("question", question(call, quiz.get(next).getAsJsonObject(), next + 1));
            return reply;
        }
        return grade(call, course, attempt, reply);
    }

    /** Points of the questions answered with exactly their correct answers, against the pass mark. */
    private static Object grade(Call call, JsonObject course, JsonObject attempt, JsonObject reply) {
        long score = 0;
        long total = 0;
        for (JsonElement e : course.getAsJsonArray("quiz")) {
            JsonObject question = e.getAsJsonObject();
            long points = question.get("points").getAsLong();
            total += points;
            JsonElement given = attempt.getAsJsonObject("answers").get(Data.str(question, "questionid"));
            if (given != null && given.equals(question.get("correct"))) score += points;
        }
        long passMark = (long) Math.ceil(total * course.get("require_percent").getAsDouble() / 100);
        boolean passed = score >= passMark;
        JsonObject result = new JsonObject();
        result.addProperty("surveyid", Data.str(course, "surveyid"));
        result.addProperty("panelistid", Data.str(attempt, "panelistid"));
        result.addProperty("user_score", score);
        result.addProperty("passed", passed);
        result.add("answers", attempt.getAsJsonObject("answers").deepCopy());
        call.data.list("elearning_results").add(result);
        reply.addProperty("endsurvey", "1");
        reply.addProperty("status", passed ? "1" : "0");
        reply.addProperty("user_score", String.valueOf(score));
        reply.addProperty("remain_score", String.valueOf(passMark));
        return reply;
    }

    /** The quiz with the user's last graded answers marked chosen ("choosen" "1") and the correct ones marked ("correct_answer" "2"). */
    static Object answers(Call call) {
        JsonObject user = call.requireUser();
        JsonObject course = course(call, user);
        JsonObject last = null;
        for (JsonElement e : call.data.list("elearning_results")) {
            JsonObject result = e.getAsJsonObject();
            if (Data.str(result, "surveyid").equals(Data.str(course, "surveyid"))
                    && Data.str(result, "panelistid").equals(Data.str(user, "panelistid"))) last = result;
        }
        if (last == null) {
            throw Reply.fail(0, call.text(call.data.object("elearning_texts").get("not_done")));
        }
        JsonArray questions = new JsonArray();
        int position = 1;
        for (JsonElement e : course.getAsJsonArray("quiz")) {
            JsonObject question = e.getAsJsonObject();
            JsonObject shown = question(call, question, position++);
            JsonElement given = last.getAsJsonObject("answers").get(Data.str(question, "questionid"));
            for (JsonElement a : shown.getAsJsonArray("answers")) {
                JsonObject answer = a.getAsJsonObject();
                JsonElement id = answer.get("answerid");
                answer.addProperty("choosen", given != null && given.getAsJsonArray().contains(id) ? "1" : "0");
                answer.addProperty("correct_answer", question.getAsJsonArray("correct").contains(id) ? "2" : "0");
            }
            questions.add(shown);
        }
        JsonObject reply = Reply.ok();
        reply.add("questions", questions);
        return reply;
    }
}
