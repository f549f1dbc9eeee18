package com.torraro.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * What an endpoint gets: the request, the server's data, and helpers for the session user and
 * for texts kept per language in the seed ({"vi": "...", "en": "..."}).
 */
public final class Call {

    public final RecordedRequest request;
    public final Data data;
    private final BackendServer server;

    Call(RecordedRequest request, Data data, BackendServer server) {
        this.request = request;
        this.data = data;
        this.server = server;
    }

    /** The server's own base URL, such as http://127.0.0.1:PORT (no trailing slash). */
    public String baseUrl() {
        return server.baseUrl();
    }

    public String param(String name) {
        return request.param(name);
    }

    public String param(String name, String fallback) {
        return request.param(name, fallback);
    }

    /** The user of the session named by the posted accessKey, or null. */
    public JsonObject user() {
        JsonObject user = data.sessionUser(request.param("accessKey"));
        String panelistId = request.param("panelistid");
        // A panelist id that is sent must be the session's own.
        if (user != null && panelistId != null && !panelistId.isEmpty()
                && !panelistId.equals(Data.str(user, "panelistid"))) {
            return null;
        }
        return user;
    }

    /** The session user; without a valid session the reply asks the app to log in again. */
    public JsonObject requireUser() {
        JsonObject user = user();
        if (user == null) {
            throw Reply.fail(Reply.RELOGIN, message("session_expired"));
        }
        return user;
    }

    /** The language of the reply: the posted one, else the user's, else the seed's default. */
    public String language() {
        String language = request.param("language");
        if (language == null || language.isEmpty()) {
            JsonObject user = data.sessionUser(request.param("accessKey"));
            language = Data.str(user, "language");
        }
        if (language.isEmpty()) {
            language = Data.str(data.settings(), "default_language");
        }
        return language;
    }

    /** A text from the seed: a plain string, or the entry for {@link #language()} (else the first). */
    public String text(JsonElement localized) {
        if (localized == null || localized.isJsonNull()) {
            return "";
        }
        if (localized.isJsonPrimitive()) {
            return localized.getAsString();
        }
        if (localized.isJsonObject()) {
            JsonObject texts = localized.getAsJsonObject();
            String language = language();
            if (texts.has(language)) {
                return texts.get(language).getAsString();
            }
            for (Map.Entry<String, JsonElement> e : texts.entrySet()) {
                return e.getValue().getAsString();
            }
        }
        return localized.toString();
    }

    /** The message named {@code key} in the seed's "messages", in the reply's language. */
    public String message(String key) {
        JsonObject messages = data.object("messages");
        return messages.has(key) ? text(messages.get(key)) : key;
    }

    /**
     * A copy of {@code item} where every field that holds a per-language object
     * ({"vi": ..., "en": ...}) is replaced by the text in the reply's language; nested arrays of
     * objects are treated the same way.
     */
    public JsonObject localize(JsonObject item) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : item.entrySet()) {
            JsonElement value = e.getValue();
            if (value.isJsonObject() && isTexts(value.getAsJsonObject())) {
                copy.addProperty(e.getKey(), text(value));
            } else if (value.isJsonObject()) {
                copy.add(e.getKey(), localize(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                com.google.gson.JsonArray array = new com.google.gson.JsonArray();
                for (JsonElement x : value.getAsJsonArray()) {
                    array.add(x.isJsonObject() ? localize(x.getAsJsonObject()) : x.deepCopy());
                }
                copy.add(e.getKey(), array);
            } else {
                copy.add(e.getKey(), value.deepCopy());
            }
        }
        return copy;
    }

    /** An object whose keys are all language codes of the seed's "languages". */
    private boolean isTexts(JsonObject object) {
        if (object.size() == 0) {
            return false;
        }
        for (String key : object.keySet()) {
            if (data.find("languages", "code", key) == null) {
                return false;
            }
        }
        return true;
    }
}
