package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Uploads (multipart, field "file" or "file[i]") kept in memory and served back under
 * /files/{id}/{name}; the avatar upload also becomes the user's avatar.
 */
final class FileEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/File/SaveFileRetail", FileEndpoints::saveFile);
        server.route("/file/SaveFileRetailAllowMultiple", FileEndpoints::saveFiles);
        server.route("/File/UpdateRetailAvatar", FileEndpoints::updateAvatar);
        server.route("/files/*", FileEndpoints::serveFile);
    }

    private static String keep(Call call, RecordedRequest.Upload upload) {
        String id = call.data.keepFile(upload);
        return call.baseUrl() + "/files/" + id + "/" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static RecordedRequest.Upload single(Call call) {
        List<RecordedRequest.Upload> uploads = call.request.uploads();
        if (uploads.isEmpty()) {
            throw Reply.fail(0, call.message("no_file"));
        }
        return uploads.get(0);
    }

    static Object saveFile(Call call) {
        call.requireUser();
        JsonObject reply = Reply.ok();
        reply.addProperty("url", keep(call, single(call)));
        return reply;
    }

    static Object saveFiles(Call call) {
        call.requireUser();
        if (call.request.uploads().isEmpty()) {
            throw Reply.fail(0, call.message("no_file"));
        }
        JsonArray urls = new JsonArray();
        for (RecordedRequest.Upload upload : call.request.uploads()) {
            urls.add(keep(call, upload));
        }
        JsonObject reply = Reply.ok();
        reply.add("url", urls);
        return reply;
    }

    static Object updateAvatar(Call call) {
        JsonObject user = call.requireUser();
        String url = keep(call, single(call));
        user.addProperty("avatar", url);
        JsonObject reply = Reply.ok();
        reply.addProperty("url", url);
        return reply;
    }

    static Object serveFile(Call call) {
        String[] parts = call.request.path.split("/");
        RecordedRequest.Upload upload = parts.length > 2 ? call.data.file(parts[2]) : null;
        if (upload == null) {
            return new Endpoint.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String type = upload.contentType == null ? "application/octet-stream" : upload.contentType;
        return new Endpoint.Raw(200, type, upload.bytes);
    }
}
