package com.torraro.stub;

/**
 * Answers one path. The reply is a Gson JsonElement (sent as JSON), a {@link Raw} (sent as is) or
 * a String (sent as text). Throwing {@link Reply.Fail} sends its JSON failure reply instead.
 * Endpoints run one at a time under the data lock.
 */
public interface Endpoint {
    Object handle(Call call);

    /** A set of endpoints that belong together; {@link #register} adds them to the server. */
    interface Group {
        void register(BackendServer server);
    }

    /** Bytes sent with their content type and status. */
    final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        /** The reply for a file this server doesn't have. */
        static Raw notFound() {
            return new Raw(404, "text/plain", "not found".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}
