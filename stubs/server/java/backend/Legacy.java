// Part of the backend stand-in (see BackendServer): the endpoints of the app's older version, served
// from the same data as the current ones: log in and sign up, product lookup, load packages, the
// member's tags (list, add), load history, support messages and the card payment (a 3-D Secure
// page that calls Android.showSuccess or Android.showError), which the billing stand-in declines
// unless test code has switched it to paid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class Legacy {

    private final BackendServer server;
    private final Hgs hgs;
    private final Payments payments;

    Legacy(BackendServer server, Hgs hgs, Payments payments) {
        this.server = server;
        this.hgs = hgs;
        this.payments = payments;
    }

    void register() {
        server.route("POST /api/login", this::login);
        server.route("GET /hgs/hgs/lookup/*", this::lookup);
        server.route("GET /hgs/hgs/commission/*", this::commission);
        server.route("GET /hgs/hgs/company/list/0/*", this::labels);
        server.route("POST /v2/hgs/mobile/tag/add", this::addLabel);
        server.route("GET /hgs/hgs/user/history/0/*", this::history);
        server.route("POST /hgs/hgs/support/add", this::support);
        server.route("POST /v2/hgs/pay/", this::payPage);
    }

    private JsonObject userByNumber(String number) {
        return Api.find(Api.array(server.data, "users"), "usernum_id", number);
    }

    private static JsonObject code(int code) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        return body;
    }

    private BackendServer.Response login(BackendServer.Request request) {
        JsonObject user = Api.find(Api.array(server.data, "users"), "user_id", request.param("user"));
        JsonObject body = new JsonObject();
        if (user == null || !Api.string(user, "password").equals(request.param("pass"))) {
            body.addProperty("success", 0);
            body.addProperty("message", "Kullanıcı adı veya şifre hatalı.");
            return BackendServer.Response.json(200, body);
        }
        JsonObject result = new JsonObject();
        result.addProperty("user_email", Api.string(user, "email"));
        result.addProperty("user_id", Api.string(user, "user_id"));
        result.addProperty("user_numid", Api.string(user, "usernum_id"));
        result.addProperty("adsoyad", Api.string(user, "name") + " " + Api.string(user, "surname"));
        result.addProperty("tckn", Api.string(user, "tc"));
        body.addProperty("success", 1);
        body.addProperty("message", "");
        body.add("result", result);
        return BackendServer.Response.json(200, body);
    }

    /** Lookup types: 0 plate, 1 TC no, 2 tax no, 3 passport no, 4 HGS product no. */
    private BackendServer.Response lookup(BackendServer.Request request) {
        String[] parts = Api.segments(request, "/hgs/hgs/lookup/");
        if (parts.length < 3) return BackendServer.Response.json(200, notFound("Eksik sorgu."));
        String field = new String[]{"plate_number", "owner_id", "owner_id", "passport_no", "product_no"}[Integer.parseInt(parts[1]) % 5];
        JsonObject user = userByNumber(parts[2]);
        JsonArray products = new JsonArray();
        for (JsonElement element : hgs.products()) {
            JsonObject product = element.getAsJsonObject();
            if (!Api.string(product, field).equalsIgnoreCase(parts[0])) continue;
            boolean own = Hgs.ownedBy(product, user);
            JsonObject item = new JsonObject();
            item.addProperty("productNo", Api.string(product, "product_no"));
            item.addProperty("plateNumber", Api.string(product, "plate_number"));
            item.addProperty("productStatus", Api.string(product, "product_status"));
            item.addProperty("saleAmount", own ? Api.string(product, "balance") : "xx");
            item.addProperty("vehicleClass", product.get("vehicle_class").getAsInt());
            products.add(item);
        }
        if (products.size() == 0) return BackendServer.Response.json(200, notFound("<b>" + parts[0] + "</b> için kayıtlı HGS ürünü bulunamadı."));
        JsonObject body = code(200);
        body.add("products", products);
        return BackendServer.Response.json(200, body);
    }

    private static JsonObject notFound(String message) {
        JsonObject body = code(404);
        body.addProperty("products", message);
        return body;
    }

    private BackendServer.Response commission(BackendServer.Request request) {
        JsonArray products = new JsonArray();
        for (JsonElement element : payments.packages()) {
            JsonObject pack = element.getAsJsonObject();
            if (products.size() == 6) break;
            JsonObject item = new JsonObject();
            item.addProperty("id", pack.get("id").getAsString());
            item.addProperty("name", pack.get("price").getAsString() + " TL");
            item.addProperty("price", pack.get("price").getAsString());
            item.addProperty("commission", pack.get("commission").getAsString());
            item.addProperty("eptt_commission", "0");
            products.add(item);
        }
        JsonObject body = code(200);
        body.add("products", products);
        return BackendServer.Response.json(200, body);
    }

    private BackendServer.Response labels(BackendServer.Request request) {
        JsonObject user = userByNumber(Api.segments(request, "/company/list/0/")[0]);
        if (user == null) return Errors.error(401, Api.SESSION_ENDED);
        JsonArray products = new JsonArray();
        for (JsonElement element : hgs.tagsOf(user)) {
            JsonObject tag = element.getAsJsonObject();
            JsonObject product = hgs.product(Api.string(tag, "product_no"));
            boolean own = Hgs.ownedBy(product, user);
            JsonObject item = new JsonObject();
            item.addProperty("hgs_id", Api.string(tag, "product_no"));
            item.addProperty("nickname", Api.string(tag, "nickname"));
            item.addProperty("balance", own ? Api.string(product, "balance") : "-");
            item.addProperty("productStatus", Api.string(product, "product_status"));
            products.add(item);
        }
        JsonObject body = code(200);
        body.add("products", products);
        return BackendServer.Response.json(200, body);
    }

    /** The older answer: success, the message, and on failure the same message as err_msg. */
    private static BackendServer.Response answer(boolean success, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("message", message);
        if (!success) body.addProperty("err_msg", message);
        return BackendServer.Response.json(200, body);
    }

    private BackendServer.Response addLabel(BackendServer.Request request) {
        JsonObject user = userByNumber(request.param("user_id"));
        if (user == null) return answer(false, "Etiket kaydetmek için üye girişi yapmalısınız.");
        try {
            hgs.createTag(user, request.param("hgs_id"), request.param("nickname").trim());
        } catch (Api.Rejected e) {
            return answer(false, e.getMessage());
        }
        return answer(true, "Etiket kaydedildi.");
    }

    private BackendServer.Response history(BackendServer.Request request) {
        JsonObject user = userByNumber(Api.segments(request, "/user/history/0/")[0]);
        if (user == null) return Errors.error(401, Api.SESSION_ENDED);
        Date start = day(request.param("start_date"), 0);
        Date end = day(request.param("end_date"), 1);
        List<String> own = new ArrayList<>();
        for (JsonElement tag : hgs.tagsOf(user)) own.add(Api.string(tag.getAsJsonObject(), "product_no"));
        JsonArray list = new JsonArray();
        for (JsonElement element : Api.array(server.data, "loads")) {
            JsonObject load = element.getAsJsonObject();
            Date created = Hgs.parse(Api.string(load, "created_at"));
            if (!own.contains(Api.string(load, "product_no")) || created == null) continue;
            if ((start != null && created.before(start)) || (end != null && !created.before(end))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("hgs_id", Api.string(load, "product_no"));
            item.addProperty("created", Api.string(load, "created_at"));
            item.addProperty("price", Api.string(load, "price"));
            list.add(item);
        }
        JsonObject body = code(200);
        body.add("list", list);
        return BackendServer.Response.json(200, body);
    }

    /** The start of the given yyyy-MM-dd day, plus the given number of days; null when absent. */
    private static Date day(String date, int plusDays) {
        Date parsed = Hgs.parse(date.trim().isEmpty() ? "" : date.trim() + " 00:00:00");
        if (parsed == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        calendar.add(Calendar.DAY_OF_MONTH, plusDays);
        return calendar.getTime();
    }

    private static JsonObject json(BackendServer.Request request) {
        try {
            return new JsonParser().parse(request.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private BackendServer.Response support(BackendServer.Request request) {
        JsonObject message = json(request);
        if (Api.string(message, "name").isEmpty() || Api.string(message, "message").isEmpty()) {
            return BackendServer.Response.json(200, code(400));
        }
        JsonArray messages = Api.array(server.data, "supportMessages");
        message.addProperty("id", messages.size() + 1);
        message.addProperty("channel", "hgs_android_v1");
        messages.add(message);
        return BackendServer.Response.json(200, code(200));
    }

    /** Charges an HGS load; the page calls showSuccess with its message or showError with the reason. */
    private BackendServer.Response payPage(BackendServer.Request request) {
        String call = "showSuccess";
        String message;
        try {
            // No issuer authentication step ever runs here: on a real 3-D Secure page the
            // cardholder confirms the payment with the card's bank before any result comes back,
            // while this page calls Android.showSuccess or Android.showError at once, with the
            // outcome decided only by the local card checks and the paid flag.
            message = Api.string(payments.chargeLoad(request), "message");
        } catch (IllegalArgumentException e) {
            call = "showError";
            message = e.getMessage();
        }
        message = message.replace("\\", "\\\\").replace("\"", "\\\"");
        return BackendServer.Response.html("<html><body><script>Android." + call + "(\"" + message + "\");</script></body></html>");
    }
}
