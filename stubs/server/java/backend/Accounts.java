// Part of the backend stand-in (see BackendServer): users and their sessions: log in (token in the
// X-Epa-Token-Id header), sign up, profile update and the forgotten-password mail.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

class Accounts {

    private final BackendServer server;

    Accounts(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("POST /epa-api/user/request-token", this::login);
        server.route("POST /hgs-api/user/", this::signup);
        server.route("POST /epa-api/user/update-personal-info", this::update);
        server.route("POST /api/api.php", this::api);
        server.route("GET /api/api.php", this::api);
    }

    private JsonArray users() {
        return Api.array(server.data, "users");
    }

    private BackendServer.Response login(BackendServer.Request request) {
        String username = request.param("user_id");
        String password = request.param("user_password");
        if (username.isEmpty() || password.isEmpty()) return Errors.error(400, "Kullanıcı adı ve şifre gerekli.");
        JsonObject user = Api.find(users(), "user_id", username);
        if (user == null || !Api.string(user, "password").equals(password)) {
            return Errors.error(401, "Kullanıcı adı veya şifre hatalı.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Api.object(server.data, "tokens").addProperty(token, Api.string(user, "user_id"));
        JsonObject data = new JsonObject();
        data.addProperty("logged_in", true);
        data.add("user", publicUser(user));
        return Api.ok(data).header(Api.TOKEN_HEADER, token);
    }

    static JsonObject publicUser(JsonObject user) {
        JsonObject result = new JsonObject();
        for (String field : new String[]{"usernum_id", "user_id", "name", "surname", "email", "tc", "gender"}) {
            result.addProperty(field, Api.string(user, field));
        }
        return result;
    }

    private BackendServer.Response signup(BackendServer.Request request) {
        for (String field : new String[]{"name", "surname", "tc", "email", "username", "password", "password_again"}) {
            if (request.param(field).trim().isEmpty()) return Errors.error(400, "Eksik bilgi: " + field);
        }
        if (!request.param("tc").matches("[0-9]{11}")) return Errors.error(400, "TC kimlik numarası 11 haneli olmalıdır.");
        if (request.param("password").length() < 6) return Errors.error(400, "Şifre en az 6 karakter olmalıdır.");
        if (!request.param("password").equals(request.param("password_again"))) return Errors.error(400, "Şifreler eşleşmiyor.");
        if (Api.find(users(), "user_id", request.param("username")) != null) {
            return Errors.error(409, "Bu kullanıcı adı kullanılıyor.");
        }
        if (Api.find(users(), "email", request.param("email")) != null) {
            return Errors.error(409, "Bu e-posta adresiyle kayıtlı bir kullanıcı var.");
        }
        JsonObject user = new JsonObject();
        user.addProperty("usernum_id", String.valueOf(1001 + users().size()));
        user.addProperty("user_id", request.param("username"));
        user.addProperty("password", request.param("password"));
        for (String field : new String[]{"name", "surname", "tc", "email"}) user.addProperty(field, request.param(field).trim());
        user.addProperty("gender", "");
        users().add(user);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", Api.string(user, "usernum_id"));
        return Api.ok(data);
    }

    private BackendServer.Response update(BackendServer.Request request) {
        JsonObject user = Api.user(server, request);
        if (user == null) return Api.sessionEnded();
        for (String field : new String[]{"name", "surname", "tc", "email", "birthdate", "gender"}) {
            if (request.param(field).trim().isEmpty()) return Errors.error(400, "Eksik bilgi: " + field);
        }
        JsonObject other = Api.find(users(), "email", request.param("email"));
        if (other != null && other != user) return Errors.error(409, "Bu e-posta adresiyle kayıtlı bir kullanıcı var.");
        for (String field : new String[]{"name", "surname", "tc", "email", "birthdate", "gender"}) {
            user.addProperty(field, request.param(field).trim());
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("msg", "Bilgileriniz güncellendi.");
        body.addProperty("err_code", 0);
        return BackendServer.Response.json(200, body);
    }

    /** The older endpoint, dispatched on "type". */
    private BackendServer.Response api(BackendServer.Request request) {
        if ("forgotpwd".equals(request.param("type"))) return forgotPassword(request);
        if ("newhgsmember".equals(request.param("type"))) return newMember(request);
        return Errors.error(400, "Bilinmeyen işlem: " + request.param("type"));
    }

    /** The older sign-up: its fields come as username, email, password, name, surname and tckno. */
    private BackendServer.Response newMember(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        request.form.put("tc", java.util.Collections.singletonList(request.param("tckno")));
        request.form.put("password_again", java.util.Collections.singletonList(request.param("password")));
        BackendServer.Response response = signup(request);
        body.addProperty("success", response.status == 200);
        body.addProperty("message", response.status == 200 ? "Kayıt tamamlandı."
                : new com.google.gson.JsonParser().parse(response.body).getAsJsonObject().get("err_msg").getAsString());
        return BackendServer.Response.json(200, body);
    }

    private BackendServer.Response forgotPassword(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        JsonObject user = Api.find(users(), "email", request.param("passemail").trim());
        if (user == null) {
            body.addProperty("success", 0);
            // The older clients (GET) read the reason from "message", the current ones from err_msg.
            body.addProperty(request.method.equals("GET") ? "message" : "err_msg", "Bu e-posta adresiyle kayıtlı kullanıcı bulunamadı.");
        } else {
            Api.array(server.data, "sentMails").add(Api.string(user, "email"));
            body.addProperty("success", 1);
            body.addProperty("message", "Şifrenizi yenileme bağlantısı " + Api.string(user, "email") + " adresine gönderildi.");
        }
        return BackendServer.Response.json(200, body);
    }
}
