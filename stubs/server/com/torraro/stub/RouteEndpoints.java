package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The day's route: "day_routes" names, per member ("user_id"), the store ids ("stores") to visit
 * in order. The reply's "data" holds the stops as "waypoints" and, under "routes", the path from
 * the posted position (when sent) through the stops as an encoded polyline ("geometry") and its
 * length ("distance_text", straight lines between points).
 */
final class RouteEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/RoutingByDay", RouteEndpoints::routingByDay);
    }

    static Object routingByDay(Call call) {
        JsonObject user = call.requireUser();
        JsonObject route = call.data.find("day_routes", "user_id", Data.str(user, "panelistid"));
        List<double[]> points = new ArrayList<>();
        String lat = call.param("latitude", "");
        String lon = call.param("longitude", "");
        if (!lat.isEmpty() && !lon.isEmpty()) {
            points.add(new double[] {Double.parseDouble(lat), Double.parseDouble(lon)});
        }
        JsonArray waypoints = new JsonArray();
        if (route != null) {
            for (JsonElement id : route.getAsJsonArray("stores")) {
                JsonObject store = call.data.find("stores", "storelocationid", id.getAsString());
                if (store == null) continue;
                JsonObject stop = new JsonObject();
                stop.addProperty("storelocationid", Data.str(store, "storelocationid"));
                stop.addProperty("name", call.text(store.get("name")));
                stop.addProperty("address", call.text(store.get("address")));
                stop.addProperty("lat", Data.str(store, "latitude"));
                stop.addProperty("lon", Data.str(store, "longitude"));
                stop.addProperty("order_number", String.valueOf(waypoints.size() + 1));
                waypoints.add(stop);
                points.add(new double[] {Double.parseDouble(Data.str(store, "latitude")),
                        Double.parseDouble(Data.str(store, "longitude"))});
            }
        }
        double meters = 0;
        for (int i = 1; i < points.size(); i++) {
            meters += distance(points.get(i - 1), points.get(i));
        }
        JsonObject routes = new JsonObject();
        routes.addProperty("geometry", encode(points));
        routes.addProperty("distance_text", String.format(Locale.US, "%.1f km", meters / 1000));
        JsonObject data = new JsonObject();
        data.add("waypoints", waypoints);
        data.add("routes", routes);
        JsonObject reply = Reply.ok();
        reply.addProperty("data", data.toString());
        return reply;
    }

    /** Great-circle distance in meters. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The encoded polyline format (1e5 precision, zig-zag deltas in 5-bit chunks). */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (double[] p : points) {
            long la = Math.round(p[0] * 1e5);
            long lo = Math.round(p[1] * 1e5);
            chunk(la - lastLat, out);
            chunk(lo - lastLon, out);
            lastLat = la;
            lastLon = lo;
        }
        return out.toString();
    }

    private static void chunk(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
