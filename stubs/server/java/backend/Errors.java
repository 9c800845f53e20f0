// Part of the backend stand-in (see BackendServer): the error answers, in the shape the app reads
// (err_msg, err_code, success).
package backend;

import com.google.gson.JsonObject;

final class Errors {

    private Errors() {
    }

    static BackendServer.Response error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("err_msg", message);
        body.addProperty("err_code", status);
        return BackendServer.Response.json(status, body);
    }
}
