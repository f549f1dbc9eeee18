package com.torraro.retail.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions response: one list of points per route, each point a map with "lat"
 * and "lng", taken from the encoded polylines of the route's steps in order.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject response) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        try {
            JSONArray jRoutes = response.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<>();
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        for (double[] point : decodePolyline(polyline)) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("lat", Double.toString(point[0]));
                            map.put("lng", Double.toString(point[1]));
                            path.add(map);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            Log.e("DirectionsJSONParser", "parse: " + e);
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline: each value is a zig-zag signed delta in 5-bit chunks (low
     * chunk first, 0x20 marks a following chunk, each chunk offset by 63), in units of 1e-5 degree.
     */
    private List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] result = decodeValue(encoded, index);
            lat += result[0];
            index = result[1];
            if (index >= encoded.length()) break;
            result = decodeValue(encoded, index);
            lng += result[0];
            index = result[1];
            points.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return points;
    }

    private int[] decodeValue(String encoded, int index) {
        int shift = 0;
        int value = 0;
        int chunk;
        do {
            chunk = encoded.charAt(index++) - 63;
            value |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20 && index < encoded.length());
        int delta = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
        return new int[]{delta, index};
    }
}
