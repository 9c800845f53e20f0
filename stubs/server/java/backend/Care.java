// Part of the backend stand-in (see BackendServer): each member's notifications and their read
// state, and the customer-care messages it keeps.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

class Care {

    private static final int PAGE_SIZE = 10;

    private final BackendServer server;

    Care(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET /hgs-api/notifications/hgs-mobile-apps/", this::list);
        server.route("POST /hgs-api/notifications/hgs-mobile-apps/read-all", this::readAll);
        server.route("GET /hgs-api/notifications/hgs-mobile-apps/detail", this::detail);
        server.route("POST /epa-api/support", this::support);
    }

    private JsonArray notifications(JsonObject user) {
        return Api.array(Api.object(server.data, "notifications"), Api.string(user, "user_id"));
    }

    private static void markRead(JsonObject notification) {
        if (!notification.get("is_read").getAsBoolean()) {
            notification.addProperty("is_read", true);
            notification.addProperty("read_at", Hgs.format(new Date()));
        }
    }

    /** is_read=false lists the unread ones only; otherwise all are listed. */
    private BackendServer.Response list(BackendServer.Request request) {
        JsonObject user = Api.user(server, request);
        if (user == null) return Api.sessionEnded();
        boolean unreadOnly = "false".equals(request.param("is_read"));
        JsonArray items = new JsonArray();
        for (JsonElement element : notifications(user)) {
            JsonObject notification = element.getAsJsonObject();
            if (unreadOnly && notification.get("is_read").getAsBoolean()) continue;
            JsonObject item = new JsonObject();
            item.addProperty("_id", Api.string(notification, "_id"));
            item.addProperty("title", notification.getAsJsonObject("title").get("tr").getAsString());
            item.addProperty("content", notification.getAsJsonObject("content").get("tr").getAsString());
            item.addProperty("created_at", Api.string(notification, "created_at"));
            item.addProperty("is_read", notification.get("is_read").getAsBoolean());
            items.add(item);
        }
        if (items.size() == 0) return Api.noResult("Bildiriminiz yok.");
        JsonObject data = new JsonObject();
        Api.page(items, Api.intParam(request, "page", 1), PAGE_SIZE, data, "notifications");
        return Api.ok(data);
    }

    private BackendServer.Response readAll(BackendServer.Request request) {
        JsonObject user = Api.user(server, request);
        if (user == null) return Api.sessionEnded();
        for (JsonElement notification : notifications(user)) markRead(notification.getAsJsonObject());
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Tüm bildirimler okundu olarak işaretlendi.");
        return Api.ok(data);
    }

    private BackendServer.Response detail(BackendServer.Request request) {
        JsonObject user = Api.user(server, request);
        if (user == null) return Api.sessionEnded();
        JsonObject notification = Api.find(notifications(user), "_id", request.param("notification_id"));
        if (notification == null) return Errors.error(404, "Bildirim bulunamadı.");
        markRead(notification);
        JsonObject shown = notification.deepCopy();
        shown.addProperty("user_id", Integer.parseInt(Api.string(user, "usernum_id")));
        JsonObject data = new JsonObject();
        data.add("notification", shown);
        return Api.ok(data);
    }

    private BackendServer.Response support(BackendServer.Request request) {
        if (request.param("name").trim().isEmpty()) return Errors.error(400, "Ad soyad gerekli.");
        if (!request.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Errors.error(400, "E-posta adresi geçersiz.");
        if (!request.param("telephone").matches("[0-9]{11}")) return Errors.error(400, "Telefon numarası geçersiz.");
        if (request.param("message").trim().isEmpty()) return Errors.error(400, "Mesaj gerekli.");
        JsonArray messages = Api.array(server.data, "supportMessages");
        JsonObject message = new JsonObject();
        message.addProperty("id", messages.size() + 1);
        for (String field : new String[]{"name", "surname", "email", "telephone", "subject", "message", "channel"}) {
            message.addProperty(field, request.param(field));
        }
        message.addProperty("created_at", Hgs.format(new Date()));
        messages.add(message);
        JsonObject data = new JsonObject();
        data.addProperty("id", message.get("id").getAsInt());
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("data", data);
        return BackendServer.Response.json(200, body);
    }
}
