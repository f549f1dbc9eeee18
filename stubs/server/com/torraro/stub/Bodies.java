/*
 * Fills a RecordedRequest's parameters and uploads from a request's query string and body. Query
 * pairs are read first. The body is then read as multipart when any Content-Type value names a
 * multipart boundary. Otherwise, unless a form-encoded type was given, a body starting with "{" is
 * tried as a JSON object, and anything else, including JSON that fails to parse, is read as form
 * pairs. Multipart bodies are split on the "--boundary" bytes, and each part's headers end at the
 * first blank line; parts with a filename become uploads, and other named parts become parameters.
 */
package com.torraro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads request bodies into a {@link RecordedRequest}: form-encoded, multipart/form-data and JSON objects.
 * The app's client adds a second Content-Type header ("application/json") to every request, so
 * all Content-Type values are looked at and the body's own type wins.
 */
final class Bodies {

    private Bodies() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parse(RecordedRequest request, String query, List<String> contentTypes, byte[] body) {
        if (query != null && !query.isEmpty()) {
            parseForm(request, query);
        }
        if (body == null || body.length == 0) {
            return;
        }
        String boundary = null;
        boolean form = false;
        if (contentTypes != null) {
            for (String type : contentTypes) {
                String lower = type.toLowerCase(Locale.ROOT);
                if (lower.startsWith("multipart/")) {
                    boundary = attribute(type, "boundary");
                } else if (lower.startsWith("application/x-www-form-urlencoded")) {
                    form = true;
                }
            }
        }
        if (boundary != null) {
            parseMultipart(request, boundary, body);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        String trimmed = text.trim();
        if (!form && trimmed.startsWith("{")) {
            try {
                JsonObject object = JsonParser.parseString(trimmed).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                    JsonElement v = e.getValue();
                    // Nested objects and arrays are kept as their JSON text: {"a":{"b":1}} gives a
                    // = {"b":1}.
                    request.add(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
                return;
            } catch (RuntimeException ignored) {
                // not JSON after all: read it as a form below
            }
        }
        parseForm(request, text);
    }

    static void parseForm(RecordedRequest request, String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.add(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The value of {@code name=} in a header such as {@code multipart/form-data; boundary=x}. */
    static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = p.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static void parseMultipart(RecordedRequest request, String boundary, byte[] body) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return;
            }
            partStart = skipLineBreak(body, partStart);
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                return;
            }
            int partEnd = next;
            // the line break before the next delimiter belongs to the delimiter
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
                partEnd -= 2;
            } else if (partEnd >= 1 && body[partEnd - 1] == '\n') {
                partEnd -= 1;
            }
            readPart(request, body, partStart, partEnd);
            start = next;
        }
    }

    private static void readPart(RecordedRequest request, byte[] body, int from, int to) {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, headerEnd, from);
        if (split < 0 || split > to) {
            return;
        }
        String headers = new String(body, from, split - from, StandardCharsets.UTF_8);
        String disposition = null;
        String contentType = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            if (key.equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1).trim();
            } else if (key.equalsIgnoreCase("Content-Type")) {
                contentType = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String name = attribute(disposition, "name");
        String fileName = attribute(disposition, "filename");
        int dataStart = split + headerEnd.length;
        byte[] data = new byte[Math.max(0, to - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            request.addUpload(new RecordedRequest.Upload(name, fileName, contentType, data));
        } else if (name != null) {
            request.add(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static int skipLineBreak(byte[] body, int i) {
        if (i + 1 < body.length && body[i] == '\r' && body[i + 1] == '\n') {
            return i + 2;
        }
        if (i < body.length && body[i] == '\n') {
            return i + 1;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
