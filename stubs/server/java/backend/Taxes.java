// Part of the backend stand-in (see BackendServer): e-Tahsilat: MTV (motor vehicle tax) debts by
// plate and year, traffic tickets by plate and the owner's TC or tax no, declared tickets, and the
// settling of the debts that a paid payment covers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

class Taxes {

    private final BackendServer server;

    Taxes(BackendServer server) {
        this.server = server;
    }

    void register(Payments payments) {
        server.route("GET /epa-api/etahsilat/mtv/*", this::mtv);
        server.route("GET /epa-api/etahsilat/trafik-cezasi/plaka-tckn-sorgulama/*", r -> tickets(r, "tckn"));
        server.route("GET /epa-api/etahsilat/trafik-cezasi/plaka-vkn-sorgulama/*", r -> tickets(r, "vkno"));
        server.route("POST /epa-api/etahsilat/trafik-cezasi/beyanli-odeme", this::declared);
        // An MTV or traffic-ticket payment reaches no tax office: once the card checks and the
        // paid flag pass, settle only removes the matching debts from the in-memory vehicle lists.
        payments.route("mtv", r -> settle(r, "MTV borçlarınız ödendi."));
        payments.route("trafik-cezasi", r -> settle(r, "Trafik cezalarınız ödendi."));
    }

    private JsonObject vehicle(String plate) {
        return Api.find(Api.array(server.data, "vehicles"), "plaka", plate.replace(" ", ""));
    }

    /** A query result in the e-Tahsilat shape, kept under its query id for the payment. */
    private BackendServer.Response result(JsonObject vehicle, List<JsonObject> debts, String noDebtMessage) {
        if (debts.isEmpty()) return Api.noResult(noDebtMessage);
        JsonObject queries = Api.object(server.data, "queries");
        int queryId = 5000 + queries.size() + 1;
        JsonArray ids = new JsonArray();
        JsonArray borclar = new JsonArray();
        for (JsonObject debt : debts) {
            JsonObject item = new JsonObject();
            item.add("vergi", debt.deepCopy());
            item.getAsJsonObject("vergi").remove("year");
            borclar.add(item);
            ids.add(Api.string(debt, "opSatirOId"));
        }
        queries.add(Integer.toString(queryId), ids);
        JsonObject person = new JsonObject();
        for (String field : new String[]{"plaka", "adSoyad", "tckn", "vkno"}) person.addProperty(field, Api.string(vehicle, field));
        JsonObject data = new JsonObject();
        data.addProperty("sorguID", queryId);
        data.addProperty("vergiDairesi", Api.string(vehicle, "vergiDairesi"));
        data.addProperty("vergiDairesiKodu", Api.string(vehicle, "vergiDairesiKodu"));
        data.addProperty("borcVar", 1);
        data.add("kisiselData", person);
        data.add("borclar", borclar);
        return Api.ok(data);
    }

    private static List<JsonObject> list(JsonArray items) {
        List<JsonObject> result = new java.util.ArrayList<>();
        for (JsonElement item : items) result.add(item.getAsJsonObject());
        return result;
    }

    private BackendServer.Response mtv(BackendServer.Request request) {
        String[] parts = Api.segments(request, "/etahsilat/mtv/");
        if (parts.length < 2) return Errors.error(400, "Plaka ve yıl gerekli.");
        JsonObject vehicle = vehicle(parts[0]);
        if (vehicle == null) return Errors.error(404, parts[0] + " plakalı araç bulunamadı.");
        int year = Integer.parseInt(parts[1]);
        List<JsonObject> debts = list(Api.array(vehicle, "mtv"));
        debts.removeIf(d -> Calendar.getInstance().get(Calendar.YEAR) - d.get("year").getAsInt() != year);
        return result(vehicle, debts, year + " yılına ait MTV borcu bulunamadı.");
    }

    private BackendServer.Response tickets(BackendServer.Request request, String idField) {
        String[] parts = Api.segments(request, "-sorgulama/");
        if (parts.length < 2) return Errors.error(400, "Plaka ve kimlik bilgisi gerekli.");
        JsonObject vehicle = vehicle(parts[0]);
        if (vehicle == null) return Errors.error(404, parts[0] + " plakalı araç bulunamadı.");
        if (!Api.string(vehicle, idField).equals(parts[1])) {
            return Errors.error(400, "Plaka ile kimlik bilgisi eşleşmiyor.");
        }
        return result(vehicle, list(Api.array(vehicle, "tickets")), "Trafik cezası bulunamadı.");
    }

    private BackendServer.Response declared(BackendServer.Request request) {
        boolean real = "gercek".equals(request.param("type"));
        String[] required = real ? new String[]{"plaka", "tckn", "ad", "soyad", "adres", "seriNo", "siraNo", "vdKodu", "duzenlemeTarihi", "tebligTarihi", "miktar"}
                : new String[]{"plaka", "vkno", "unvan", "adres", "seriNo", "siraNo", "vdKodu", "duzenlemeTarihi", "tebligTarihi", "miktar"};
        for (String field : required) {
            if (request.param(field).trim().isEmpty()) return Errors.error(400, "Eksik bilgi: " + field);
        }
        JsonObject vehicle = vehicle(request.param("plaka"));
        if (vehicle == null) return Errors.error(404, "Araç bulunamadı.");
        if (!Api.string(vehicle, real ? "tckn" : "vkno").equals(request.param(real ? "tckn" : "vkno"))) {
            return Errors.error(400, "Plaka ile kimlik bilgisi eşleşmiyor.");
        }
        List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject ticket : list(Api.array(vehicle, "declared"))) {
            if (Api.string(ticket, "seriNo").equalsIgnoreCase(request.param("seriNo"))
                    && Api.string(ticket, "siraNo").equals(request.param("siraNo"))
                    && Api.string(ticket, "duzenlemeTarihi").equals(request.param("duzenlemeTarihi"))
                    && Api.string(ticket, "tebligTarihi").equals(request.param("tebligTarihi"))
                    && sameAmount(ticket.getAsJsonObject("vergi").get("tutar").getAsDouble(), request.param("miktar"))) {
                JsonObject vergi = ticket.getAsJsonObject("vergi").deepCopy();
                found.add(vergi);
            }
        }
        return result(vehicle, found, "Bu bilgilerle beyan edilen bir ceza bulunamadı.");
    }

    private static boolean sameAmount(double amount, String given) {
        try {
            return Math.abs(Double.parseDouble(given.trim().replace(',', '.')) - amount) < 0.005;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Removes the paid debts of the query from the vehicles' lists. */
    private JsonObject settle(BackendServer.Request request, String message) {
        JsonArray ids = Api.object(server.data, "queries").getAsJsonArray(request.param("query_id"));
        List<String> paid = request.params("ids[]");
        if (ids == null || paid.isEmpty()) throw new IllegalArgumentException("Ödenecek borç bulunamadı.");
        for (String id : paid) {
            if (!ids.toString().contains("\"" + id + "\"")) throw new IllegalArgumentException("Borç bu sorguya ait değil: " + id);
        }
        for (JsonElement vehicle : Api.array(server.data, "vehicles")) {
            for (String list : new String[]{"mtv", "tickets", "declared"}) {
                JsonArray debts = Api.array(vehicle.getAsJsonObject(), list);
                for (int i = debts.size() - 1; i >= 0; i--) {
                    JsonObject debt = debts.get(i).getAsJsonObject();
                    JsonObject vergi = debt.has("vergi") ? debt.getAsJsonObject("vergi") : debt;
                    if (paid.contains(Api.string(vergi, "opSatirOId"))) debts.remove(i);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return data;
    }
}
