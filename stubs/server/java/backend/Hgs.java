// Part of the backend stand-in (see BackendServer): the HGS API: product queries, the members' tags
// (kept per user), load history and toll transits and violations, each filtered by product, date
// range and page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class Hgs {

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final int TAG_PAGE_SIZE = 5;
    private static final int HISTORY_PAGE_SIZE = 25;
    private static final int MOVEMENT_PAGE_SIZE = 20;

    private final BackendServer server;

    Hgs(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.route("GET /hgs-api/query/plate", r -> query(r, "plate_number", "plate_no"));
        server.route("GET /hgs-api/query/identity", r -> query(r, "owner_id", "identity_no"));
        server.route("GET /hgs-api/query/product", r -> query(r, "product_no", "product_no"));
        server.route("GET /hgs-api/tag/", this::tags);
        server.route("POST /hgs-api/tag/", this::addTag);
        server.route("POST /hgs-api/tag/update", this::renameTag);
        server.route("POST /hgs-api/tag/delete", this::removeTag);
        server.route("GET /hgs-api/balance/history", this::history);
        server.route("GET /hgs-api/ptt/transitions", r -> movements(r, null));
        server.route("GET /hgs-api/ptt/violations", r -> movements(r, false));
        server.route("GET /hgs-api/ptt/approved-violations", r -> movements(r, true));
    }

    JsonArray products() {
        return Api.array(server.data, "products");
    }

    JsonObject product(String productNo) {
        return Api.find(products(), "product_no", productNo);
    }

    JsonArray tagsOf(JsonObject user) {
        return Api.array(Api.object(server.data, "tags"), Api.string(user, "user_id"));
    }

    private BackendServer.Response query(BackendServer.Request request, String field, String param) {
        String value = request.param(param).trim().replace(" ", "");
        if (value.isEmpty()) return Errors.error(400, "Sorgulanacak değer gerekli.");
        JsonObject user = Api.user(server, request);
        JsonArray found = new JsonArray();
        for (JsonElement element : products()) {
            JsonObject product = element.getAsJsonObject();
            if (!Api.string(product, field).equalsIgnoreCase(value)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("is_favorite", user != null && Api.find(tagsOf(user), "product_no", Api.string(product, "product_no")) != null);
            for (String f : new String[]{"balance", "vehicle_class", "product_status", "warning", "plate_number", "product_no", "list_status"}) {
                item.add(f, product.get(f));
            }
            found.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("products", found);
        return Api.ok(data);
    }

    /** A tag in the shape the app reads; its balance is shown to the product's owner only. */
    private JsonObject tagItem(JsonObject user, JsonObject tag) {
        JsonObject product = product(Api.string(tag, "product_no"));
        boolean own = ownedBy(product, user);
        JsonObject item = new JsonObject();
        item.addProperty("id", tag.get("id").getAsInt());
        item.addProperty("product_no", Api.string(product, "product_no"));
        item.addProperty("plate", Api.string(product, "plate_number"));
        item.addProperty("nickname", Api.string(tag, "nickname"));
        item.addProperty("product_status", Api.string(product, "product_status"));
        item.addProperty("account_no", product.get("account_no").getAsInt());
        item.addProperty("balance", own ? Api.string(product, "balance") : null);
        item.addProperty("balance_price", own ? Api.string(product, "balance") : "");
        item.addProperty("balance_check", own);
        item.add("warning", product.get("warning"));
        item.addProperty("user_id", Api.string(user, "usernum_id"));
        item.addProperty("created_at", Api.string(tag, "created_at"));
        item.addProperty("updated_at", Api.string(tag, "updated_at"));
        return item;
    }

    private BackendServer.Response tags(BackendServer.Request request) {
        JsonObject user = Api.user(server, request);
        if (user == null) return Api.sessionEnded();
        JsonArray tags = tagsOf(user);
        if (tags.size() == 0) return Api.noResult("Kayıtlı etiketiniz yok.");
        JsonArray items = new JsonArray();
        for (JsonElement tag : tags) items.add(tagItem(user, tag.getAsJsonObject()));
        JsonObject data = new JsonObject();
        Api.page(items, Api.intParam(request, "page", 1), TAG_PAGE_SIZE, data, "tags");
        return Api.ok(data);
    }

    private static BackendServer.Response tagAnswer(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("valid", true);
        body.addProperty("success", true);
        body.addProperty("err_msg", "");
        body.addProperty("err_code", 0);
        JsonObject data = new JsonObject();
        data.addProperty("msg", message);
        body.add("data", data);
        return BackendServer.Response.json(200, body);
    }

    /** Whether the user owns the product (its balance is shown to its owner only). */
    static boolean ownedBy(JsonObject product, JsonObject user) {
        return user != null && Api.string(product, "owner_id").equals(Api.string(user, "tc"));
    }

    /** Adds the product to the user's tags under the nickname; refuses an unknown or saved product. */
    void createTag(JsonObject user, String productNo, String nickname) {
        if (product(productNo) == null) throw new Api.Rejected(404, "Ürün bulunamadı.");
        if (nickname.isEmpty()) throw new Api.Rejected(400, "Etiket adı gerekli.");
        JsonArray tags = tagsOf(user);
        if (Api.find(tags, "product_no", productNo) != null) throw new Api.Rejected(409, "Bu ürün etiketlerinizde zaten var.");
        JsonObject tag = new JsonObject();
        int id = Api.object(server.data, "counters").has("tag") ? Api.object(server.data, "counters").get("tag").getAsInt() + 1 : 1000;
        Api.object(server.data, "counters").addProperty("tag", id);
        tag.addProperty("id", id);
        tag.addProperty("product_no", productNo);
        tag.addProperty("nickname", nickname);
        tag.addProperty("created_at", format(new Date()));
        tag.addProperty("updated_at", format(new Date()));
        tags.add(tag);
    }

    void renameTag(JsonObject user, String productNo, String nickname) {
        JsonObject tag = ownTag(user, productNo);
        if (tag == null) throw new Api.Rejected(404, "Etiket bulunamadı.");
        if (nickname.isEmpty()) throw new Api.Rejected(400, "Etiket adı gerekli.");
        tag.addProperty("nickname", nickname);
        tag.addProperty("updated_at", format(new Date()));
    }

    /** Removes the product from the user's tags and returns the removed tag. */
    JsonObject removeTag(JsonObject user, String productNo) {
        JsonObject tag = ownTag(user, productNo);
        if (tag == null) throw new Api.Rejected(404, "Etiket bulunamadı.");
        tagsOf(user).remove(tag);
        return tag;
    }

    private BackendServer.Response addTag(BackendServer.Request request) {
        JsonObject user = Api.user(server, request);
        if (user == null) return Api.sessionEnded();
        String nickname = request.param("nickname").trim();
        try {
            createTag(user, request.param("product_no"), nickname);
        } catch (Api.Rejected e) {
            return Errors.error(e.status, e.getMessage());
        }
        return tagAnswer("\"" + nickname + "\" etiketlerinize eklendi.");
    }

    private JsonObject ownTag(JsonObject user, String productNo) {
        return Api.find(tagsOf(user), "product_no", productNo);
    }

    private BackendServer.Response renameTag(BackendServer.Request request) {
        JsonObject user = Api.user(server, request);
        if (user == null) return Api.sessionEnded();
        String nickname = request.param("nickname").trim();
        try {
            renameTag(user, request.param("product_no"), nickname);
        } catch (Api.Rejected e) {
            return Errors.error(e.status, e.getMessage());
        }
        return tagAnswer("Etiketin adı \"" + nickname + "\" oldu.");
    }

    private BackendServer.Response removeTag(BackendServer.Request request) {
        JsonObject user = Api.user(server, request);
        if (user == null) return Api.sessionEnded();
        try {
            JsonObject tag = removeTag(user, request.param("product_no"));
            return tagAnswer("\"" + Api.string(tag, "nickname") + "\" etiketlerinizden çıkarıldı.");
        } catch (Api.Rejected e) {
            return Errors.error(e.status, e.getMessage());
        }
    }

    /** The records of a product, in the given date range, newest first. */
    private JsonArray records(String list, String productNo, BackendServer.Request request, Boolean approved) {
        Date start = parse(request.param("start_date"));
        Date end = parse(request.param("end_date"));
        JsonArray result = new JsonArray();
        for (JsonElement element : Api.array(server.data, list)) {
            JsonObject record = element.getAsJsonObject();
            if (!Api.string(record, "product_no").equals(productNo)) continue;
            if (approved != null && (!record.has("is_approved") || !record.has("violation")
                    || !record.get("violation").getAsBoolean() || record.get("is_approved").getAsBoolean() != approved)) continue;
            Date date = parse(Api.string(record, list.equals("loads") ? "created_at" : "entry_date"));
            if (date == null || (start != null && date.before(start)) || (end != null && date.after(end))) continue;
            result.add(record.deepCopy());
        }
        return result;
    }

    /** A member may see the records of a product among their tags. */
    private BackendServer.Response checkAccess(JsonObject user, String productNo) {
        if (user == null) return Api.sessionEnded();
        if (product(productNo) == null) return Errors.error(404, "Ürün bulunamadı.");
        if (ownTag(user, productNo) == null) return Errors.error(403, "Bu ürün etiketlerinizde değil.");
        return null;
    }

    private BackendServer.Response history(BackendServer.Request request) {
        JsonObject user = Api.user(server, request);
        String productNo = request.param("product_no");
        BackendServer.Response denied = checkAccess(user, productNo);
        if (denied != null) return denied;
        JsonArray records = records("loads", productNo, request, null);
        JsonObject data = new JsonObject();
        JsonArray page = Api.page(records, Api.intParam(request, "page", 1), HISTORY_PAGE_SIZE, data, "data");
        for (JsonElement record : page) record.getAsJsonObject().addProperty("hgs_id", productNo);
        return Api.ok(data);
    }

    private BackendServer.Response movements(BackendServer.Request request, Boolean approved) {
        JsonObject user = Api.user(server, request);
        String productNo = request.param("product_no");
        BackendServer.Response denied = checkAccess(user, productNo);
        if (denied != null) return denied;
        JsonObject data = new JsonObject();
        Api.page(records("transits", productNo, request, approved), Api.intParam(request, "page", 1), MOVEMENT_PAGE_SIZE, data, "records");
        return Api.ok(data);
    }

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    static Date parse(String date) {
        try {
            return date.isEmpty() ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
