// Part of the backend stand-in (see BackendServer): the card payments. The amounts and the
// confirmation of a balance load, the bank of a card, the banners and their placeholder images
// (banner-images/ beside backend.json), and the 3-D Secure payment pages: a page
// checks the posted form (required fields, Luhn, expiry) and answers through the app's JavaScript
// interface (Android.onResult with the base64 PaymentResultModel). The payment service is a billing
// service, so it declines every payment unless test code has switched it to paid; then the payment
// takes effect in the data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Payments {

    private static final String DECLINED = "Ödeme reddedildi: bankanız bu işlemi onaylamadı.";

    private final BackendServer server;
    private final Hgs hgs;
    private volatile boolean paid;

    Payments(BackendServer server, Hgs hgs) {
        this.server = server;
        this.hgs = hgs;
    }

    /** Only test code switches the billing stand-in to paid; it answers unpaid otherwise. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    interface Effect {
        /** Applies a paid payment and returns its result data, or throws with the reason it can't be made. */
        JsonObject apply(BackendServer.Request request);
    }

    void register() {
        server.route("GET /hgs-api/product/calculate-commission", this::commission);
        server.route("GET /hgs-api/payment/confirm", this::confirm);
        server.route("POST /epa-api/payment/card-details", this::cardDetails);
        server.route("GET /epa-api/banners/*", this::banners);
        server.route("GET /banner-images/*", request -> BackendServer.Response.file(request.path, "image/png"));
        route("hgs", this::loadBalance);
        route("kgm-km", this::kmReport);
    }

    void route(String paymentType, Effect effect) {
        server.route("POST /epa-api/payment/" + paymentType, r -> pay(r, paymentType, effect));
    }

    private JsonObject settings() {
        return server.data.getAsJsonObject("commission");
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** The service fee on a loaded amount: a share of it, not under the minimum. */
    private double fee(int price) {
        return round(Math.max(settings().get("minimum").getAsDouble(), price * settings().get("rate").getAsDouble()));
    }

    private JsonObject pack(int id) {
        JsonArray prices = settings().getAsJsonArray("prices");
        if (id < 1 || id > prices.size()) return null;
        int price = prices.get(id - 1).getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("price", price);
        item.addProperty("commission", fee(price));
        return item;
    }

    private BackendServer.Response commission(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("has_error", false);
        body.add("products", packages());
        return BackendServer.Response.json(200, body);
    }

    /** The load packages, each with its service fee. */
    JsonArray packages() {
        JsonArray products = new JsonArray();
        for (int id = 1; pack(id) != null; id++) products.add(pack(id));
        return products;
    }

    /**
     * Charges the posted card and applies the paid payment, returning its result data; throws with
     * the reason when the card or the payment is refused or the billing stand-in declines it.
     */
    JsonObject charge(BackendServer.Request request, Effect effect) {
        String problem = cardProblem(request);
        // No card issuer is ever asked to authorise the charge: the only checks are the required
        // fields, a 16-digit number passing Luhn, a 3–4 digit CVV and an expiry not in the past,
        // so any well-formed card is accepted when paid is true and refused with DECLINED when it
        // is false.
        if (problem == null && !paid) problem = DECLINED;
        if (problem != null) throw new IllegalArgumentException(problem);
        return effect.apply(request);
    }

    /** Charges the posted card for an HGS balance load. */
    JsonObject chargeLoad(BackendServer.Request request) {
        return charge(request, this::loadBalance);
    }

    private BackendServer.Response confirm(BackendServer.Request request) {
        JsonObject product = hgs.product(request.param("product_no"));
        if (product == null) return Errors.error(404, "Ürün bulunamadı.");
        int price;
        double commission;
        try {
            price = (int) Double.parseDouble(request.param("total"));
            commission = Double.parseDouble(request.param("commission"));
        } catch (NumberFormatException e) {
            return Errors.error(400, "Tutar geçersiz.");
        }
        if (price <= 0 || Math.abs(fee(price) - commission) > 0.001) return Errors.error(400, "Hizmet bedeli tutmuyor.");
        JsonObject data = new JsonObject();
        data.addProperty("confirm", String.format(Locale.US,
                "<b>%s</b> plakalı aracın <b>%s</b> numaralı etiketine <b>%d TL</b> yüklenecek. Hizmet bedeli %.2f TL, toplam <b>%.2f TL</b>.",
                Api.string(product, "plate_number"), Api.string(product, "product_no"), price, commission, price + commission));
        return Api.ok(data);
    }

    private BackendServer.Response cardDetails(BackendServer.Request request) {
        String number = request.param("api[data][card_number]").replaceAll("[^0-9]", "");
        JsonObject body = new JsonObject();
        body.addProperty("request_id", Long.toString(System.currentTimeMillis()));
        for (JsonElement element : Api.array(server.data, "banks")) {
            JsonObject bin = element.getAsJsonObject();
            if (!number.startsWith(Api.string(bin, "prefix"))) continue;
            JsonObject id = new JsonObject();
            id.addProperty("$oid", Api.string(bin, "prefix"));
            JsonObject bank = new JsonObject();
            bank.addProperty("name", Api.string(bin, "name"));
            bank.addProperty("code", bin.get("code").getAsInt());
            bank.add("_id", id);
            JsonObject data = new JsonObject();
            data.add("bank", bank);
            data.add("group", bin.get("group"));
            data.addProperty("code", bin.get("code").getAsInt());
            data.addProperty("type", Api.string(bin, "type"));
            data.addProperty("debit", "debit".equals(Api.string(bin, "type")));
            data.add("_id", id);
            body.addProperty("success", true);
            body.add("data", data);
            return BackendServer.Response.json(200, body);
        }
        body.addProperty("success", false);
        return BackendServer.Response.json(200, body);
    }

    private BackendServer.Response banners(BackendServer.Request request) {
        String module = request.path.substring("/epa-api/banners/".length());
        JsonArray banners = new JsonArray();
        for (JsonElement element : Api.array(Api.object(server.data, "banners"), module)) {
            JsonObject banner = element.getAsJsonObject().deepCopy();
            for (String field : new String[]{"image", "link"}) {
                String value = Api.string(banner, field);
                if (value.startsWith("/")) banner.addProperty(field, request.baseUrl + value.substring(1));
            }
            banners.add(banner);
        }
        return BackendServer.Response.json(200, banners);
    }

    /** Why the posted card can't be charged, or null. */
    static String cardProblem(BackendServer.Request request) {
        for (String field : new String[]{"card_holder", "card_number", "card_ccv", "card_expiry"}) {
            if (request.param(field).trim().isEmpty()) return "Eksik ödeme bilgisi: " + field;
        }
        String number = request.param("card_number").replaceAll("[^0-9]", "");
        if (number.length() != 16 || !luhn(number)) return "Kart numarası geçersiz.";
        if (!request.param("card_ccv").matches("[0-9]{3,4}")) return "CVV geçersiz.";
        String[] expiry = request.param("card_expiry").split("/");
        try {
            int month = Integer.parseInt(expiry[0].trim());
            int year = Integer.parseInt(expiry[1].trim());
            Calendar now = Calendar.getInstance();
            int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
            if (month < 1 || month > 12 || year * 12 + month < current) return "Kartın son kullanma tarihi geçmiş.";
        } catch (RuntimeException e) {
            return "Son kullanma tarihi geçersiz.";
        }
        return null;
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private BackendServer.Response pay(BackendServer.Request request, String paymentType, Effect effect) {
        JsonObject result = new JsonObject();
        result.addProperty("payment_type", paymentType);
        String problem = null;
        JsonObject data = null;
        try {
            data = charge(request, effect);
        } catch (IllegalArgumentException e) {
            problem = e.getMessage();
        }
        result.addProperty("success", problem == null);
        result.addProperty("error_message", problem);
        result.addProperty("message", problem == null ? Api.string(data, "message") : null);
        data = data == null ? new JsonObject() : data;
        data.remove("message");
        result.add("data", data);
        String encoded = Base64.getEncoder().encodeToString(result.toString().getBytes(StandardCharsets.UTF_8));
        // The result script runs as soon as the page loads, with no challenge from the card's bank
        // in between, unlike a real 3-D Secure page, where the cardholder must first authenticate
        // with the issuer before a result is posted back.
        return BackendServer.Response.html("<html><body><p>3-D Secure</p><script>Android.onResult(\"" + encoded
                + "\");</script></body></html>");
    }

    private JsonObject loadBalance(BackendServer.Request request) {
        JsonObject product = hgs.product(request.param("hgs_id"));
        if (product == null) throw new IllegalArgumentException("Ürün bulunamadı.");
        JsonObject pack = pack(Api.intParam(request, "products[]", 0));
        if (pack == null) throw new IllegalArgumentException("Yükleme tutarı geçersiz.");
        int price = pack.get("price").getAsInt();
        double commission = pack.get("commission").getAsDouble();
        double balance = Double.parseDouble(Api.string(product, "balance").isEmpty() ? "0" : Api.string(product, "balance"));
        product.addProperty("balance", String.format(Locale.US, "%.2f", balance + price));
        JsonArray loads = Api.array(server.data, "loads");
        JsonObject load = new JsonObject();
        load.addProperty("id", Integer.toString(loads.size() + 1));
        load.addProperty("product_no", Api.string(product, "product_no"));
        load.addProperty("name", "Kredi kartı ile yükleme");
        load.addProperty("price", String.format(Locale.US, "%.2f", (double) price));
        load.addProperty("commission", String.format(Locale.US, "%.2f", commission));
        load.addProperty("total", String.format(Locale.US, "%.2f", price + commission));
        load.addProperty("created_at", Hgs.format(new Date()));
        loads.add(load);
        JsonObject data = new JsonObject();
        data.addProperty("message", Api.string(product, "plate_number") + " plakalı aracın etiketine " + price + " TL yüklendi.");
        return data;
    }

    private JsonObject kmReport(BackendServer.Request request) {
        String type = request.param("query_type");
        String text = request.param("query_text").trim();
        if (!type.equals("plaka") && !type.equals("sasi")) throw new IllegalArgumentException("Sorgu tipi geçersiz.");
        if (text.isEmpty()) throw new IllegalArgumentException("Sorgulanacak değer gerekli.");
        JsonArray items = new JsonArray();
        for (JsonElement element : Api.array(server.data, "kmRecords")) {
            JsonObject record = element.getAsJsonObject();
            if (Api.string(record, type.equals("plaka") ? "plaka" : "sasi_belge_no").equalsIgnoreCase(text)) items.add(record);
        }
        JsonObject response = new JsonObject();
        response.addProperty("count", items.size());
        response.addProperty("id", Long.toString(System.currentTimeMillis()));
        response.add("items", items);
        JsonObject data = new JsonObject();
        data.add("km_result_response", response);
        data.addProperty("order_id", "KGM-" + System.currentTimeMillis());
        return data;
    }
}
