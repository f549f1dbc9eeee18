package com.torraro.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request the stand-in server received: its method, path (as sent), the host the app aimed at
 * (X-Forwarded-Host when the app's redirect set it), the fields of a form, multipart or JSON body
 * plus the query string, and any uploaded files.
 */
public final class RecordedRequest {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final String host;
    public final long time = System.currentTimeMillis();
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    /** The body as sent, read as UTF-8 text (for bodies that are neither forms nor JSON). */
    String body = "";

    RecordedRequest(String method, String path, String host) {
        this.method = method;
        this.path = path;
        this.host = host;
    }

    void add(String name, String value) {
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    void addUpload(Upload upload) {
        uploads.add(upload);
    }

    /** The body as sent, as UTF-8 text. */
    public String body() {
        return body;
    }

    /** The field's last value, or null when it was not sent. */
    public String param(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** The field's last value, or {@code fallback} when it was not sent or is empty. */
    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    /** Every field with its last value, in the order sent. */
    public Map<String, String> params() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            map.put(e.getKey(), e.getValue().get(e.getValue().size() - 1));
        }
        return map;
    }

    public List<Upload> uploads() {
        return Collections.unmodifiableList(uploads);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params() + (uploads.isEmpty() ? "" : " files=" + uploads.size());
    }
}
