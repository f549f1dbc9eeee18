package com.torraro.stub;

import com.google.gson.JsonObject;

/**
 * Random presence checks: a member answers a check with a selfie URL, a reason and the seconds
 * since the push. Each answer is kept in "mobile_checks"; the reply's msg is the seed's
 * "random_check_texts.thanks" in the user's language. A check without a selfie is refused.
 */
final class RandomCheckEndpoints implements Endpoint.Group {

    @Override
    public void register(BackendServer server) {
        server.route("/retail/SaveMobileChecking", RandomCheckEndpoints::save);
    }

    static Object save(Call call) {
        JsonObject user = call.requireUser();
        JsonObject texts = call.data.object("random_check_texts");
        String image = call.param("image_url", "");
        if (image.isEmpty()) {
            throw Reply.fail(0, call.text(texts.get("no_selfie")));
        }
        JsonObject check = new JsonObject();
        check.addProperty("user_id", Data.str(user, "panelistid"));
        check.addProperty("image_url", image);
        check.addProperty("comment", call.param("comment", ""));
        check.addProperty("response_time", call.param("response_time", ""));
        call.data.list("mobile_checks").add(check);
        JsonObject reply = Reply.ok();
        reply.addProperty("msg", call.text(texts.get("thanks")));
        return reply;
    }
}
