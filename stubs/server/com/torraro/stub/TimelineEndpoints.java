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
 * (checkin or task).
 */
final class TimelineEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetTimelinePerformanceUser", TimelineEndpoints::performanceUser);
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
            if (Data.str(row, "panelistid").equals(memberId) && !date.isBefore(from) && !date.isAfter(to)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * One member's figures for a period: duration_type 1 is current_date, 3 its month up to it,
     * 8 start_date to end_date. Totals, then one row per day with activity; activity_type keeps
     * one of the activities.
     */
    static Object performanceUser(Call call) {
        JsonObject user = call.requireUser();
        String member = call.param("member_id", Data.str(user, "panelistid"));
        LocalDate today = LocalDate.parse(call.param("current_date", LocalDate.now().toString()));
        LocalDate from;
        LocalDate to;
        switch (call.param("duration_type", "1")) {
            case "3":
                from = today.withDayOfMonth(1);
                to = today;
                break;
            case "8":
                from = LocalDate.parse(call.param("start_date"));
                to = LocalDate.parse(call.param("end_date"));
                break;
            default:
                from = today;
                to = today;
        }
        JsonArray activities = new JsonArray();
        String filter = call.param("activity_type", "");
        for (String activity : new String[]{"checkin", "task"}) {
            if (filter.isEmpty() || filter.equals(activity)) {
                activities.add(activity);
            }
        }
        Map<LocalDate, int[]> days = new TreeMap<>();
        int[] total = new int[2];
        for (JsonObject row : rowsOf(call, member, from, to)) {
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

    private static JsonObject counts(int[] counts) {
        JsonObject row = new JsonObject();
        row.addProperty("checkin", String.valueOf(counts[0]));
        row.addProperty("task", String.valueOf(counts[1]));
        return row;
    }
}
