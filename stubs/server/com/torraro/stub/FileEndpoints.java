package com.torraro.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Uploads (multipart, field "file" or "file[i]") kept in memory and served back under
 * /files/{id}/{name}; the avatar upload also becomes the user's avatar. Placeholder art that the
 * seed names (icons) is served under /art/{RRGGBB}.png: a square of that one colour.
 */
final class FileEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/File/SaveFileRetail", FileEndpoints::saveFile);
        server.route("/file/SaveFileRetailAllowMultiple", FileEndpoints::saveFiles);
        server.route("/File/UpdateRetailAvatar", FileEndpoints::updateAvatar);
        server.route("/files/*", FileEndpoints::serveFile);
        server.route("/art/*", FileEndpoints::art);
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
            return Endpoint.Raw.notFound();
        }
        String type = upload.contentType == null ? "application/octet-stream" : upload.contentType;
        return new Endpoint.Raw(200, type, upload.bytes);
    }

    static Object art(Call call) {
        String name = call.request.path.substring(call.request.path.lastIndexOf('/') + 1);
        if (!name.matches("[0-9A-Fa-f]{6}\\.png")) {
            return Endpoint.Raw.notFound();
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(name.substring(0, 6), 16);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return new Endpoint.Raw(200, "image/png", png.toByteArray());
    }
}
