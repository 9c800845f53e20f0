// Part of the backend stand-in (see BackendServer): the answer shapes the app reads (ResponseData:
// valid, success, err_msg, err_code, data) and the session of a request's token.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Api {

    static final String TOKEN_HEADER = "X-Epa-Token-Id";
    static final String SESSION_ENDED = "Oturumunuz sona erdi. Lütfen tekrar giriş yapın.";

    private Api() {
    }

    /** A successful ResponseData with the given data. */
    static BackendServer.Response ok(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("valid", true);
        body.addProperty("success", true);
        body.addProperty("err_msg", "");
        body.addProperty("err_code", 0);
        body.add("data", data);
        return BackendServer.Response.json(200, body);
    }

    /** A ResponseData whose data reports no result (has_error), as for an empty list. */
    static BackendServer.Response noResult(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("has_error", true);
        data.addProperty("err_msg", message);
        data.addProperty("err_code", 404);
        return ok(data);
    }

    static JsonArray array(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    static JsonObject object(JsonObject data, String name) {
        if (!data.has(name)) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(value)) return item.getAsJsonObject();
        }
        return null;
    }

    static String string(JsonObject item, String field) {
        JsonElement v = item.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The user whose token the request carries, or null. */
    static JsonObject user(BackendServer server, BackendServer.Request request) {
        String token = request.headers.get(TOKEN_HEADER);
        JsonObject tokens = object(server.data, "tokens");
        if (token == null || token.isEmpty() || !tokens.has(token)) return null;
        return find(array(server.data, "users"), "user_id", tokens.get(token).getAsString());
    }

    static BackendServer.Response sessionEnded() {
        return Errors.error(401, SESSION_ENDED);
    }

    /** One page of a list: its items and the page count, for pages of the given size. */
    static JsonArray page(JsonArray items, int page, int size, JsonObject into, String field) {
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < items.size() && i < page * size; i++) result.add(items.get(i));
        into.addProperty("page", page);
        into.addProperty("total_page", (items.size() + size - 1) / size);
        into.addProperty("total", items.size());
        into.add(field, result);
        return result;
    }

    /** The decoded segments of the request's path after the prefix. */
    static String[] segments(BackendServer.Request request, String prefix) {
        String rest = request.path.substring(request.path.indexOf(prefix) + prefix.length());
        try {
            return java.net.URLDecoder.decode(rest, "UTF-8").split("/");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A request the data refuses: the HTTP status and the message to answer it with. */
    static class Rejected extends IllegalArgumentException {
        final int status;

        Rejected(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static int intParam(BackendServer.Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
