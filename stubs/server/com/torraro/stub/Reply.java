package com.torraro.stub;

import com.google.gson.JsonObject;

/**
 * Reply shapes the app's BaseObserver reads: {@code result} 1 is success; any other code with a
 * {@code msg} is a failure the app shows; 2, 7, 8 and 100 also make the app log in again.
 */
public final class Reply {

    /** The result code that makes the app drop its session and log in again. */
    public static final int RELOGIN = 2;

    private Reply() {
    }

    public static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        return reply;
    }

    public static Fail fail(int result, String msg) {
        return fail(result, null, msg);
    }

    public static Fail fail(int result, String errorCode, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        if (errorCode != null) {
            reply.addProperty("error_code", errorCode);
        }
        reply.addProperty("msg", msg);
        return new Fail(reply);
    }

    /** Thrown by an endpoint to answer with a failure; {@link #reply} can take more fields. */
    public static final class Fail extends RuntimeException {
        public final JsonObject reply;

        Fail(JsonObject reply) {
            super(reply.has("msg") ? reply.get("msg").getAsString() : "failure", null, false, false);
            this.reply = reply;
        }
    }
}
