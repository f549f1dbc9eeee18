package com.torraro.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The server's data: a copy of the seed file (seed.json) that endpoints read and change, the
 * sessions opened by login, and the files the app uploaded. Top-level keys of the seed are
 * collections ("users", "stores", "tasks", ...) or objects ("settings", "messages", ...); a new
 * endpoint group adds its own key to seed.json and reads it with {@link #list} or {@link #object}.
 * Endpoints are called under this object's lock.
 */
public final class Data {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final JsonObject root;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, RecordedRequest.Upload> files = new HashMap<>();

    Data(JsonObject root) {
        this.root = root;
    }

    /** Reads the seed file and merges in each seed-*.json beside it (a part's own data: its keys are added, its lists appended). */
    static Data load(Path seed) throws IOException {
        JsonObject root = read(seed);
        Path dir = seed.toAbsolutePath().getParent();
        try (java.util.stream.Stream<Path> parts = Files.list(dir)) {
            for (Path part : (Iterable<Path>) parts.sorted()::iterator) {
                String name = part.getFileName().toString();
                if (!name.startsWith("seed-") || !name.endsWith(".json")) continue;
                for (Map.Entry<String, com.google.gson.JsonElement> e : read(part).entrySet()) {
                    com.google.gson.JsonElement mine = root.get(e.getKey());
                    if (mine != null && mine.isJsonArray() && e.getValue().isJsonArray()) {
                        mine.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                    } else {
                        root.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return new Data(root);
    }

    private static JsonObject read(Path file) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The whole data tree (live: changes show in later replies). */
    public JsonObject root() {
        return root;
    }

    /** The array under {@code key}, created empty when the seed has none. */
    public JsonArray list(String key) {
        if (!root.has(key) || !root.get(key).isJsonArray()) {
            root.add(key, new JsonArray());
        }
        return root.getAsJsonArray(key);
    }

    /** The object under {@code key}, created empty when the seed has none. */
    public JsonObject object(String key) {
        if (!root.has(key) || !root.get(key).isJsonObject()) {
            root.add(key, new JsonObject());
        }
        return root.getAsJsonObject(key);
    }

    public JsonObject settings() {
        return object("settings");
    }

    /** The first element of list {@code key} whose {@code field} equals {@code value} (case-insensitive). */
    public JsonObject find(String key, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(key)) {
            if (e.isJsonObject() && value.equalsIgnoreCase(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject user(String panelistId) {
        return find("users", "panelistid", panelistId);
    }

    public JsonObject userByEmail(String email) {
        return email == null ? null : find("users", "email", email.trim());
    }

    /** Opens a session for the user and returns its access key. */
    public String openSession(JsonObject user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, str(user, "panelistid"));
        return key;
    }

    /** The user whose session has this access key, or null. */
    public JsonObject sessionUser(String accessKey) {
        String id = accessKey == null ? null : sessions.get(accessKey);
        return id == null ? null : user(id);
    }

    /** Ends every session of the user (a changed member version, a password change). */
    public void closeSessions(String panelistId) {
        sessions.values().removeIf(id -> id.equals(panelistId));
    }

    /** Keeps an uploaded file and returns the id it is served under. */
    public String keepFile(RecordedRequest.Upload upload) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        files.put(id, upload);
        return id;
    }

    public RecordedRequest.Upload file(String id) {
        return files.get(id);
    }

    /** A field as text ("" when absent or null). */
    public static String str(JsonObject object, String field) {
        if (object == null || !object.has(field) || object.get(field).isJsonNull()) {
            return "";
        }
        JsonElement e = object.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A deep copy, so a reply can be changed without changing the data. */
    public static JsonObject copy(JsonObject object) {
        return object == null ? new JsonObject() : object.deepCopy();
    }
}
