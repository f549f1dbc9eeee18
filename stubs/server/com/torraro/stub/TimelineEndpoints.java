package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The retail timeline ("timeline" rows: one per visit or task a member did, dated "days_ago" days
 * before the server's today) and the performance figures counted from it by the rows' "type"
 * (checkin or task). Rows name their member in "user_id"; "redo_id" (also sent as "panelistid")
 * is the record's id, which deletions and comments ("timeline_comments") name.
 */
final class TimelineEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetTimelinePerformanceUser", TimelineEndpoints::performanceUser);
        server.route("/retail/GetTimelinePerformance", TimelineEndpoints::performanceTeam);
        server.route("/retail/GetTimeline", TimelineEndpoints::timeline);
        server.route("/retail/GetTimelineUser", TimelineEndpoints::timelineUser);
        server.route("/retail/GetTimelineStore", TimelineEndpoints::timelineStore);
        server.route("/retail/GetTimelineGraph", TimelineEndpoints::graph);
        server.route("/retail/GetTimelineGraphData", TimelineEndpoints::graphData);
        server.route("/retail/ListAssignedStore", TimelineEndpoints::assignedStores);
        server.route("/retail/TaskListForFilter", TimelineEndpoints::taskListForFilter);
        server.route("/retail/TimelineTaskDelete", TimelineEndpoints::deleteTask);
        server.route("/retail/UpdateTaskStatus", TimelineEndpoints::updateTaskStatus);
        server.route("/retail/PostCommentTimeline", TimelineEndpoints::postComment);
        server.route("/retail/GetSummaryCheck", TimelineEndpoints::summaryCheck);
        server.route("/retail/SubmitSummaryApproval", TimelineEndpoints::submitSummaryApproval);
    }

    /** The date of a timeline row: its "date", else the server's today minus "days_ago". */
    static LocalDate rowDate(JsonObject row) {
        String date = Data.str(row, "date");
        if (!date.isEmpty()) {
            return LocalDate.parse(date);
        }
        String daysAgo = Data.str(row, "days_ago");
        return LocalDate.now().minusDays(daysAgo.isEmpty() ? 0 : Long.parseLong(daysAgo));
    }

    /** The member's timeline rows dated from {@code from} to {@code to}, both included. */
    static List<JsonObject> rowsOf(Call call, String memberId, LocalDate from, LocalDate to) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : call.data.list("timeline")) {
            JsonObject row = e.getAsJsonObject();
            LocalDate date = rowDate(row);
            if (Data.str(row, "user_id").equals(memberId) && !date.isBefore(from) && !date.isAfter(to)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The dates a performance request covers: duration_type 1 today, 3 the month so far, 8 start_date to end_date. */
    static LocalDate[] period(Call call) {
        LocalDate today = LocalDate.parse(call.param("current_date", LocalDate.now().toString()));
        switch (call.param("duration_type", "1")) {
            case "3":
                return new LocalDate[]{today.withDayOfMonth(1), today};
            case "8":
                return new LocalDate[]{LocalDate.parse(call.param("start_date")), LocalDate.parse(call.param("end_date"))};
            default:
                return new LocalDate[]{today, today};
        }
    }

    /**
     * One member's figures for the request's period (see period). Totals, then one row per day with
     * activity; activity_type keeps one of the activities.
     */
    static Object performanceUser(Call call) {
        JsonObject user = call.requireUser();
        String member = call.param("member_id", Data.str(user, "panelistid"));
        LocalDate[] period = period(call);
        JsonObject reply = figures(call, rowsOf(call, member, period[0], period[1]));
        // "1": the member has target settings, which the achievement tab shows.
        reply.addProperty("achievement_status", call.data.find("target_settings", "member_id", member) == null ? "0" : "1");
        return reply;
    }

    /**
     * A manager's page (user_level 2): the team's (everyone else of the user's company) totals over
     * the period, then one row per member (id, name, avatar) with the member's own counts. The
     * page's tabs ("type": members, areas, categories, groups) are not told apart: the seed's
     * members carry no area, category or group.
     */
    static Object performanceTeam(Call call) {
        JsonObject user = call.requireUser();
        LocalDate[] period = period(call);
        List<JsonObject> all = new ArrayList<>();
        JsonArray members = new JsonArray();
        for (JsonElement e : call.data.list("users")) {
            JsonObject member = e.getAsJsonObject();
            String id = Data.str(member, "panelistid");
            if (id.equals(Data.str(user, "panelistid")) || !Data.str(member, "company_id").equals(Data.str(user, "company_id"))) {
                continue;
            }
            List<JsonObject> rows = rowsOf(call, id, period[0], period[1]);
            all.addAll(rows);
            JsonObject row = figures(call, rows).getAsJsonObject("total_data");
            row.addProperty("id", id);
            row.addProperty("name", Data.str(member, "fullname"));
            row.addProperty("avatar", Data.str(member, "avatar"));
            members.add(row);
        }
        JsonObject reply = figures(call, all);
        reply.add("data", members);
        return reply;
    }

    /**
     * Totals of check-ins and tasks, then one row per day with activity; activity_type keeps one
     * of the activities.
     */
    static JsonObject figures(Call call, List<JsonObject> rows) {
        JsonArray activities = new JsonArray();
        String filter = call.param("activity_type", "");
        for (String activity : new String[]{"checkin", "task"}) {
            if (filter.isEmpty() || filter.equals(activity)) {
                activities.add(activity);
            }
        }
        Map<LocalDate, int[]> days = new TreeMap<>();
        int[] total = new int[2];
        for (JsonObject row : rows) {
            int kind = "checkin".equals(Data.str(row, "type")) ? 0 : 1;
            days.computeIfAbsent(rowDate(row), d -> new int[2])[kind]++;
            total[kind]++;
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, int[]> day : days.entrySet()) {
            JsonObject row = counts(day.getValue());
            row.addProperty("date", day.getKey().toString());
            data.add(row);
        }
        JsonArray options = new JsonArray();
        for (JsonElement e : call.data.list("performance_activities")) {
            options.add(call.localize(e.getAsJsonObject()));
        }
        JsonObject reply = Reply.ok();
        reply.add("total_data", counts(total));
        reply.add("activities_top", activities);
        reply.add("activities_items", activities);
        reply.add("activity_options", options);
        reply.add("data", data);
        return reply;
    }

    /** The timeline rows of a member (member_id) or a store (store_id) from {@code from} to {@code to}. */
    static List<JsonObject> rowsOfSubject(Call call, LocalDate from, LocalDate to) {
        if (call.request.has("store_id")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : call.data.list("timeline")) {
                JsonObject row = e.getAsJsonObject();
                LocalDate date = rowDate(row);
                if (Data.str(row, "storelocationid").equals(call.param("store_id"))
                        && !date.isBefore(from) && !date.isAfter(to)) {
                    rows.add(row);
                }
            }
            return rows;
        }
        return rowsOf(call, call.param("member_id", ""), from, to);
    }

    /** A member's or store's figures: duration_type 1 today, 4 yesterday, 5 the last 7 days, 6 the last 30. */
    static Object graph(Call call) {
        call.requireUser();
        LocalDate today = LocalDate.parse(call.param("current_date", LocalDate.now().toString()));
        LocalDate from = today;
        LocalDate to = today;
        switch (call.param("duration_type", "1")) {
            case "4":
                from = today.minusDays(1);
                to = from;
                break;
            case "5":
                from = today.minusDays(6);
                break;
            case "6":
                from = today.minusDays(29);
                break;
            default:
                break;
        }
        JsonObject reply = figures(call, rowsOfSubject(call, from, to));
        // The store and user pages read this reply's "data" as the period's totals (one object).
        reply.add("data", reply.get("total_data"));
        return reply;
    }

    /** The ids of the stores assigned to the user (the store page shows their performance tab). */
    static Object assignedStores(Call call) {
        JsonArray ids = new JsonArray();
        for (JsonElement store : RetailEndpoints.assigned(call, "stores", call.requireUser())) {
            ids.add(Data.str(store.getAsJsonObject(), "storelocationid"));
        }
        JsonObject reply = Reply.ok();
        reply.add("assignedIdList", ids);
        return reply;
    }

    /**
     * A member's or store's figures per day over the last 7 (duration_type 5) or 30 (7) days, every day listed,
     * with the chart's settings ("share").
     */
    static Object graphData(Call call) {
        call.requireUser();
        LocalDate today = LocalDate.parse(call.param("current_date", LocalDate.now().toString()));
        int span = "7".equals(call.param("duration_type", "5")) ? 30 : 7;
        LocalDate from = today.minusDays(span - 1);
        Map<LocalDate, int[]> days = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            days.put(from.plusDays(i), new int[2]);
        }
        int tasks = 0;
        for (JsonObject row : rowsOfSubject(call, from, today)) {
            int isTask = "checkin".equals(Data.str(row, "type")) ? 0 : 1;
            days.get(rowDate(row))[isTask]++;
            tasks += isTask;
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<LocalDate, int[]> day : days.entrySet()) {
            JsonObject row = counts(day.getValue());
            row.addProperty("date", day.getKey().toString());
            data.add(row);
        }
        // The chart's kind (share.graph.type) follows the subject's data: check-ins and tasks ("1") when the
        // period holds a task, else check-ins ("0").
        JsonObject graph = new JsonObject();
        graph.addProperty("type", tasks > 0 ? "1" : "0");
        JsonObject share = new JsonObject();
        share.add("graph", graph);
        JsonObject reply = Reply.ok();
        reply.add("share", share);
        reply.add("data", data);
        return reply;
    }

    /**
     * A day of the timeline (pubdate): type 0 the user's own rows, 1 the team's (everyone else of
     * the user's company), newest first, a page by offset and limit; survey_ids (a JSON array)
     * keeps the rows of those tasks, filter_order_status (a JSON array) the orders in those
     * statuses, keyword rows whose store or task name holds it. Each row carries its comments; a
     * team day also carries the order statuses ("order_statuses") and the approval buttons
     * ("order_status_buttons", whose ids are the statuses they give).
     */
    static Object timeline(Call call) {
        JsonObject user = call.requireUser();
        String me = Data.str(user, "panelistid");
        boolean team = "1".equals(call.param("type", "0"));
        LocalDate day = LocalDate.parse(call.param("pubdate", LocalDate.now().toString()));
        List<String> surveys = new ArrayList<>();
        if (call.request.has("survey_ids")) {
            for (JsonElement id : com.google.gson.JsonParser.parseString(call.param("survey_ids")).getAsJsonArray()) {
                surveys.add(id.getAsString());
            }
        }
        List<String> statuses = idList(call, "filter_order_status");
        String keyword = call.param("keyword", "").toLowerCase(java.util.Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : call.data.list("timeline")) {
            JsonObject row = e.getAsJsonObject();
            String owner = Data.str(row, "user_id");
            JsonObject ownerUser = call.data.user(owner);
            boolean mine = owner.equals(me);
            boolean ofTeam = !mine && ownerUser != null
                    && Data.str(ownerUser, "company_id").equals(Data.str(user, "company_id"));
            if ((team ? ofTeam : mine) && rowDate(row).equals(day)
                    && (surveys.isEmpty() || surveys.contains(Data.str(row, "surveyid")))
                    && (statuses.isEmpty() || statuses.contains(Data.str(row, "profile_status")))) {
                JsonObject copy = call.localize(row);
                String names = (Data.str(copy, "storename") + " " + Data.str(copy, "surveyname")).toLowerCase(java.util.Locale.ROOT);
                if (keyword.isEmpty() || names.contains(keyword)) {
                    rows.add(copy);
                }
            }
        }
        JsonObject reply = page(call, rows, day);
        if (team) {
            reply.add("order_status_list", localized(call, "order_statuses"));
            reply.add("button_status_list", localized(call, "order_status_buttons"));
        }
        return reply;
    }

    /** The ids of a JSON array parameter (numbers or strings), none when it is absent. */
    static List<String> idList(Call call, String name) {
        List<String> ids = new ArrayList<>();
        if (call.request.has(name)) {
            for (JsonElement id : com.google.gson.JsonParser.parseString(call.param(name)).getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private static JsonArray localized(Call call, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list(key)) {
            list.add(call.localize(e.getAsJsonObject()));
        }
        return list;
    }

    /**
     * Sets the order status (status: one of "order_statuses") of team orders waiting for approval
     * (approval_item 1): those listed in data (by panelistid), or with type 1 all of them that
     * filter_order_status keeps. A decided order waits no more.
     */
    static Object updateTaskStatus(Call call) {
        JsonObject user = call.requireUser();
        JsonObject status = call.data.find("order_statuses", "id", call.param("status", ""));
        if (status == null) {
            throw Reply.fail(0, call.message("bad_request"));
        }
        List<JsonObject> orders = new ArrayList<>();
        if ("1".equals(call.param("type", "0"))) {
            List<String> statuses = idList(call, "filter_order_status");
            for (JsonElement e : call.data.list("timeline")) {
                JsonObject row = e.getAsJsonObject();
                if (statuses.isEmpty() || statuses.contains(Data.str(row, "profile_status"))) {
                    orders.add(row);
                }
            }
        } else {
            for (JsonElement e : com.google.gson.JsonParser.parseString(call.param("data", "[]")).getAsJsonArray()) {
                JsonObject row = call.data.find("timeline", "redo_id", Data.str(e.getAsJsonObject(), "panelistid"));
                if (row == null) {
                    throw Reply.fail(0, message(call, "record_not_found"));
                }
                orders.add(row);
            }
        }
        orders.removeIf(row -> !"1".equals(Data.str(row, "approval_item")) || !ofTeam(call, user, row));
        if (orders.isEmpty()) {
            throw Reply.fail(0, message(call, "record_not_found"));
        }
        for (JsonObject row : orders) {
            row.addProperty("profile_status", Data.str(status, "id"));
            row.add("profile_status_name", status.get("status_name").deepCopy());
            row.addProperty("approval_item", "0");
            row.addProperty("approved_by", Data.str(user, "panelistid"));
        }
        return Reply.ok();
    }

    /** Whether a row is another member's of the user's company. */
    private static boolean ofTeam(Call call, JsonObject user, JsonObject row) {
        JsonObject owner = call.data.user(Data.str(row, "user_id"));
        return owner != null && !Data.str(owner, "panelistid").equals(Data.str(user, "panelistid")) && Data.str(owner, "company_id").equals(Data.str(user, "company_id"));
    }

    /** A colleague's (member_id) day of the timeline (pubdate), for users of the same company. */
    static Object timelineUser(Call call) {
        JsonObject user = call.requireUser();
        JsonObject member = call.data.user(call.param("member_id", ""));
        if (member == null || !Data.str(member, "company_id").equals(Data.str(user, "company_id"))) {
            throw Reply.fail(0, message(call, "record_not_found"));
        }
        LocalDate day = LocalDate.parse(call.param("pubdate", LocalDate.now().toString()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rowsOf(call, Data.str(member, "panelistid"), day, day)) {
            rows.add(call.localize(row));
        }
        return page(call, rows, day);
    }

    /** A store's (store_id) day of the timeline (pubdate): every member's rows there. */
    static Object timelineStore(Call call) {
        call.requireUser();
        LocalDate day = LocalDate.parse(call.param("pubdate", LocalDate.now().toString()));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rowsOfSubject(call, day, day)) {
            rows.add(call.localize(row));
        }
        return page(call, rows, day);
    }

    /**
     * Localized rows of one day, newest first, a page by offset (the page's number, as the app
     * counts its pages: 0, 1, 2) and limit, each with its comments.
     */
    static JsonObject page(Call call, List<JsonObject> rows, LocalDate day) {
        rows.sort((a, b) -> Data.str(b, "time").compareTo(Data.str(a, "time")));
        int limit = call.request.intParam("limit", 10);
        int offset = Math.max(0, call.request.intParam("offset", 0)) * Math.max(1, limit);
        JsonArray page = new JsonArray();
        for (int i = offset; i < rows.size() && page.size() < Math.max(1, limit); i++) {
            JsonObject row = rows.get(i);
            String time = Data.str(row, "time");
            row.addProperty("created_date", day + " " + time);
            row.addProperty("checkin_time", time.length() >= 5 ? time.substring(0, 5) : time);
            row.addProperty("visited_time", row.get("checkin_time").getAsString());
            row.remove("days_ago");
            row.add("question_soa", questionSoa(call, Data.str(row, "redo_id")));
            page.add(row);
        }
        JsonObject reply = Reply.ok();
        reply.add("data", page);
        reply.addProperty("is_end", offset + page.size() >= rows.size() ? "1" : "0");
        return reply;
    }

    /** The comments of a record, as the timeline cards read them. */
    static JsonObject questionSoa(Call call, String recordId) {
        JsonArray comments = new JsonArray();
        for (JsonElement e : call.data.list("timeline_comments")) {
            if (Data.str(e.getAsJsonObject(), "business_panellist_id").equals(recordId)) {
                comments.add(e.getAsJsonObject().deepCopy());
            }
        }
        JsonObject soa = new JsonObject();
        soa.addProperty("business_panellist_id", recordId);
        soa.addProperty("questionid", "");
        soa.add("commentList", comments);
        return soa;
    }

    /** The tasks (surveyid, title) found in the timeline of type 0 (own) or 1 (the team, as GetTimeline). */
    static Object taskListForFilter(Call call) {
        JsonObject user = call.requireUser();
        String me = Data.str(user, "panelistid");
        boolean team = "1".equals(call.param("type", "0"));
        JsonArray tasks = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : call.data.list("timeline")) {
            JsonObject row = call.localize(e.getAsJsonObject());
            String survey = Data.str(row, "surveyid");
            if (!survey.isEmpty() && !seen.contains(survey) && (team ? ofTeam(call, user, row) : Data.str(row, "user_id").equals(me))) {
                seen.add(survey);
                JsonObject task = new JsonObject();
                task.addProperty("surveyid", survey);
                task.addProperty("title", Data.str(row, "surveyname"));
                tasks.add(task);
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("survey", tasks);
        return reply;
    }

    /** Removes one of the user's own task records (business_panellist_id) from the timeline. */
    static Object deleteTask(Call call) {
        JsonObject user = call.requireUser();
        String record = call.param("business_panellist_id", "");
        JsonArray rows = call.data.list("timeline");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (Data.str(row, "redo_id").equals(record)) {
                if (!Data.str(row, "user_id").equals(Data.str(user, "panelistid"))) {
                    throw Reply.fail(0, message(call, "not_allowed"));
                }
                rows.remove(i);
                return Reply.ok();
            }
        }
        throw Reply.fail(0, message(call, "record_not_found"));
    }

    /** Keeps a comment (text content or img_url) on a record, by the posting user. */
    static Object postComment(Call call) {
        JsonObject user = call.requireUser();
        String record = call.param("business_panellist_id", "");
        if (record.isEmpty() || (call.param("content", "").trim().isEmpty() && call.param("img_url", "").trim().isEmpty())) {
            throw Reply.fail(0, message(call, "empty_comment"));
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "C" + (call.data.list("timeline_comments").size() + 1));
        comment.addProperty("business_panellist_id", record);
        comment.addProperty("user_id", Data.str(user, "panelistid"));
        comment.addProperty("username", Data.str(user, "fullname"));
        comment.addProperty("avatar", Data.str(user, "avatar"));
        comment.addProperty("content", call.param("content", ""));
        comment.addProperty("img_url", call.param("img_url", ""));
        comment.addProperty("date_formated", java.time.LocalDateTime.now()
                .format(java.time.format.DateTimeFormatter.ofPattern("dd/MM HH:mm")));
        call.data.list("timeline_comments").add(comment);
        JsonObject reply = Reply.ok();
        reply.add("comment", comment);
        return reply;
    }

    /** The summary of a task record ("task_summaries", by task_id) with its approval settings. */
    static Object summaryCheck(Call call) {
        call.requireUser();
        JsonObject summary = call.data.find("task_summaries", "task_id", call.param("task_id", ""));
        if (summary == null) {
            throw Reply.fail(0, message(call, "record_not_found"));
        }
        JsonObject reply = Reply.ok();
        for (Map.Entry<String, JsonElement> f : call.localize(summary).entrySet()) {
            if (!f.getKey().equals("end_msg") && !f.getKey().equals("decisions")) {
                reply.add(f.getKey(), f.getValue());
            }
        }
        return reply;
    }

    /**
     * Keeps a decision on a summary (status: its approve_status or reject_status; a rejection
     * needs a reason; a signature when the summary asks for one) and answers its end message.
     */
    static Object submitSummaryApproval(Call call) {
        JsonObject user = call.requireUser();
        JsonObject summary = call.data.find("task_summaries", "task_id", call.param("task_id", ""));
        String status = call.param("status", "");
        if (summary == null) {
            throw Reply.fail(0, message(call, "record_not_found"));
        }
        boolean reject = status.equals(Data.str(summary, "reject_status"));
        if (!reject && !status.equals(Data.str(summary, "approve_status"))) {
            throw Reply.fail(0, call.message("bad_request"));
        }
        if (reject && call.param("reason", "").trim().isEmpty()) {
            throw Reply.fail(0, message(call, "reason_required"));
        }
        if ("1".equals(Data.str(summary, "signature_enable")) && call.param("signature", "").isEmpty()) {
            throw Reply.fail(0, call.message("bad_request"));
        }
        JsonObject decision = new JsonObject();
        decision.addProperty("member_id", Data.str(user, "panelistid"));
        decision.addProperty("status", status);
        decision.addProperty("reason", call.param("reason", ""));
        decision.addProperty("signature", call.param("signature", ""));
        if (!summary.has("decisions")) {
            summary.add("decisions", new JsonArray());
        }
        summary.getAsJsonArray("decisions").add(decision);
        JsonObject reply = Reply.ok();
        reply.addProperty("end_msg", call.text(summary.get("end_msg")));
        return reply;
    }

    /** A message of this part's seed ("retail_messages"), in the reply's language. */
    static String message(Call call, String key) {
        JsonObject messages = call.data.object("retail_messages");
        return messages.has(key) ? call.text(messages.get(key)) : key;
    }

    private static JsonObject counts(int[] counts) {
        JsonObject row = new JsonObject();
        row.addProperty("checkin", String.valueOf(counts[0]));
        row.addProperty("task", String.valueOf(counts[1]));
        return row;
    }
}
