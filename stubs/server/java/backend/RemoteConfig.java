// Part of the backend stand-in (see BackendServer): the values the Firebase Remote Config stand-in
// fetches. The init params of the data file are served as a JSON string under the keys
// "production" and "development"; their links are paths on this server, made absolute here.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class RemoteConfig {

    private final BackendServer server;

    RemoteConfig(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET /remote-config", this::values);
        server.route("GET /pages/*", this::page);
    }

    private BackendServer.Response values(BackendServer.Request request) {
        JsonObject initParams = server.data.getAsJsonObject("initParams").deepCopy();
        JsonObject link = initParams.getAsJsonObject("link");
        for (Map.Entry<String, JsonElement> entry : link.entrySet()) {
            String value = entry.getValue().getAsString();
            if (value.startsWith("/")) link.addProperty(entry.getKey(), request.baseUrl + value.substring(1));
        }
        JsonObject values = new JsonObject();
        values.addProperty("production", initParams.toString());
        values.addProperty("development", initParams.toString());
        return BackendServer.Response.json(200, values);
    }

    private BackendServer.Response page(BackendServer.Request request) {
        String name = request.path.substring("/pages/".length());
        JsonObject pages = server.data.getAsJsonObject("pages");
        if (!pages.has(name)) return Errors.error(404, "No page " + name);
        return BackendServer.Response.html(pages.get(name).getAsString());
    }
}
