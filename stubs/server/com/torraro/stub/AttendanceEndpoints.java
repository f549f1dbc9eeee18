package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;

/**
 * Attendance requests (leave, days off): the request types ("attendance_types"), the requests kept
 * ("attendance_requests", status 0 pending, 1 approved, 2 rejected; status2 3 edited, 4 deleted,
 * waiting for approval) and a member's working day read from the timeline. A request may start no
 * earlier than the user's attendance_passday days back (the login setting).
 */
final class AttendanceEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/GetAttendanceTypes", AttendanceEndpoints::types);
        server.route("/retail/GetRequestByMonth", AttendanceEndpoints::requestsByMonth);
        server.route("/retail/GetWorkingDay", AttendanceEndpoints::workingDay);
        server.route("/retail/CreateAttendance", AttendanceEndpoints::create);
        server.route("/retail/AttendanceEdit", AttendanceEndpoints::edit);
        server.route("/retail/AttendanceDelete", AttendanceEndpoints::delete);
    }

    static Object types(Call call) {
        call.requireUser();
        JsonArray types = new JsonArray();
        for (JsonElement e : call.data.list("attendance_types")) {
            types.add(call.localize(e.getAsJsonObject()));
        }
        JsonObject reply = Reply.ok();
        reply.add("data", types);
        return reply;
    }

    /** The member's requests overlapping the month "month" months before this one. */
    static Object requestsByMonth(Call call) {
        JsonObject user = call.requireUser();
        String member = call.param("memberid", Data.str(user, "panelistid"));
        YearMonth month = YearMonth.now().minusMonths(call.request.intParam("month", 0));
        JsonArray list = new JsonArray();
        for (JsonElement e : call.data.list("attendance_requests")) {
            JsonObject request = e.getAsJsonObject();
            LocalDate start = LocalDate.parse(Data.str(request, "start_date"));
            LocalDate end = LocalDate.parse(Data.str(request, "end_date"));
            if (Data.str(request, "member_id").equals(member)
                    && !start.isAfter(month.atEndOfMonth()) && !end.isBefore(month.atDay(1))) {
                JsonObject copy = request.deepCopy();
                JsonObject type = call.data.find("attendance_types", "id", Data.str(request, "request_type_id"));
                copy.addProperty("request_type_name", type == null ? "" : call.text(type.get("name")));
                copy.addProperty("request_type_repeat", type == null ? "0" : Data.str(type, "repeat"));
                list.add(copy);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject reply = Reply.ok();
        reply.add("data", data);
        return reply;
    }

    /** The first and last timeline times of the member on working_day. */
    static Object workingDay(Call call) {
        JsonObject user = call.requireUser();
        String member = call.param("memberid", Data.str(user, "panelistid"));
        LocalDate day = LocalDate.parse(call.param("working_day", LocalDate.now().toString()));
        String first = null;
        String last = null;
        for (JsonObject row : TimelineEndpoints.rowsOf(call, member, day, day)) {
            String time = Data.str(row, "time");
            if (first == null || time.compareTo(first) < 0) first = time;
            if (last == null || time.compareTo(last) > 0) last = time;
        }
        if (first == null) {
            throw Reply.fail(0, TimelineEndpoints.message(call, "record_not_found"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("checkin_time", day + " " + first);
        data.addProperty("checkout_time", day + " " + last);
        JsonObject reply = Reply.ok();
        reply.add("data", data);
        return reply;
    }

    /** Checks a request's dates: start not after end, not before the user's past-day limit. */
    private static void checkDates(Call call, JsonObject user, LocalDate start, LocalDate end) {
        if (start.isAfter(end)) {
            throw Reply.fail(0, TimelineEndpoints.message(call, "attendance_bad_range"));
        }
        String passDay = Data.str(loginSettings(call, user), "attendance_passday");
        long limit = passDay.isEmpty() ? 0 : Long.parseLong(passDay);
        if (start.isBefore(LocalDate.now().minusDays(limit))) {
            throw Reply.fail(0, TimelineEndpoints.message(call, "attendance_past_limit"));
        }
    }

    /** The login settings the user gets: the seed's defaults with the user's own over them. */
    private static JsonObject loginSettings(Call call, JsonObject user) {
        JsonObject settings = Data.copy(call.data.object("login_defaults"));
        if (user.has("login")) {
            for (java.util.Map.Entry<String, JsonElement> e : user.getAsJsonObject("login").entrySet()) {
                settings.add(e.getKey(), e.getValue());
            }
        }
        return settings;
    }

    static Object create(Call call) {
        JsonObject user = call.requireUser();
        LocalDate start = LocalDate.parse(call.param("start_date"));
        LocalDate end = LocalDate.parse(call.param("end_date"));
        checkDates(call, user, start, end);
        JsonObject request = new JsonObject();
        request.addProperty("id", "A" + (call.data.list("attendance_requests").size() + 1));
        request.addProperty("member_id", Data.str(user, "panelistid"));
        request.addProperty("request_type_id", call.param("request_type", ""));
        request.addProperty("repeat_day", call.param("repeat_day", "-1"));
        request.addProperty("start_date", start.toString());
        request.addProperty("end_date", end.toString());
        request.addProperty("status", "0");
        request.addProperty("comment", call.param("comment", ""));
        call.data.list("attendance_requests").add(request);
        JsonObject reply = Reply.ok();
        reply.addProperty("success", true);
        return reply;
    }

    private static JsonObject own(Call call, JsonObject user) {
        JsonObject request = call.data.find("attendance_requests", "id", call.param("attendance_id", ""));
        if (request == null || !Data.str(request, "member_id").equals(Data.str(user, "panelistid"))) {
            throw Reply.fail(0, TimelineEndpoints.message(call, "record_not_found"));
        }
        return request;
    }

    /** Changes a request; it waits for approval again (status2 3). */
    static Object edit(Call call) {
        JsonObject user = call.requireUser();
        JsonObject request = own(call, user);
        LocalDate start = LocalDate.parse(call.param("start_date"));
        LocalDate end = LocalDate.parse(call.param("end_date"));
        checkDates(call, user, start, end);
        request.addProperty("request_type_id", call.param("request_type", ""));
        request.addProperty("repeat_day", call.param("repeat_day", "-1"));
        request.addProperty("start_date", start.toString());
        request.addProperty("end_date", end.toString());
        request.addProperty("comment", call.param("comment", ""));
        request.addProperty("status2", "3");
        JsonObject reply = Reply.ok();
        reply.addProperty("status", "1");
        return reply;
    }

    /** Asks to delete a request; it waits for approval (status2 4). */
    static Object delete(Call call) {
        JsonObject user = call.requireUser();
        JsonObject request = own(call, user);
        request.addProperty("status2", "4");
        request.addProperty("comment", call.param("comment", ""));
        JsonObject reply = Reply.ok();
        reply.addProperty("status", "1");
        return reply;
    }
}
