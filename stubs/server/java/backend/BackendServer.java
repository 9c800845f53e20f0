// Stand-in for the app's backend (the HGS and EPA APIs, Firebase Remote Config's values and the
// older version's endpoints), which can't be had here. A small HTTP server on the JDK's own
// HttpServer; its data is held in memory, seeded from backend.json beside it (on the test class
// path), and every answer is computed from that data and the request.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** The data the answers are computed from; tests may change it. */
    public final JsonObject data;

    /** The payment service; it answers unpaid unless test code switches it to paid. */
    public final Payments payments;

    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    public interface Handler {
        Response handle(Request request);
    }

    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, List<String>> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public String body = "";
        public String baseUrl;

        /** A query or form value, or "" when absent. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            List<String> values = form.get(name);
            return values == null || values.isEmpty() ? "" : values.get(0);
        }

        public List<String> params(String name) {
            List<String> values = form.get(name);
            return values == null ? new ArrayList<String>() : values;
        }
    }

    public static class Response {
        public final int status;
        public final String body;
        public final String contentType;
        public final Map<String, String> headers = new LinkedHashMap<>();
        private byte[] bytes;

        public Response(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Response json(int status, JsonElement body) {
            return new Response(status, body.toString(), "application/json; charset=utf-8");
        }

        public static Response html(String body) {
            return new Response(200, body, "text/html; charset=utf-8");
        }

        /** A file of the data folder beside backend.json, such as an image; 404 when there is none. */
        public static Response file(String path, String contentType) {
            try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
                if (in == null) return Errors.error(404, "Not found: " + path);
                Response response = new Response(200, "", contentType);
                response.bytes = readAll(in);
                return response;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public BackendServer(int port) throws IOException {
        this(port, loadData());
    }

    public BackendServer(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        new RemoteConfig(this).register();
        new Accounts(this).register();
        Hgs hgs = new Hgs(this);
        hgs.register();
        payments = new Payments(this, hgs);
        payments.register();
        new Taxes(this).register(payments);
        new Care(this).register();
        new Legacy(this, hgs, payments).register();
    }

    /** Reads backend.json; a date written as "-N days HH:mm" there becomes that time N days ago. */
    public static JsonObject loadData() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"-(\\d+) days (\\d\\d:\\d\\d)\"").matcher(text);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(m.group(1)));
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
                m.appendReplacement(out, "\"" + date + " " + m.group(2) + ":00\"");
            }
            m.appendTail(out);
            return new JsonParser().parse(out.toString()).getAsJsonObject();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    /** Routes "METHOD /path"; a path ending in "*" matches every path that starts with it. */
    public void route(String methodAndPath, Handler handler) {
        routes.put(methodAndPath, handler);
    }

    private Handler find(String method, String path) {
        Handler handler = routes.get(method + " " + path);
        if (handler != null) return handler;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1))) {
                return route.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        request.baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey(), header.getValue().get(0));
        }
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (Map.Entry<String, List<String>> entry : decode(rawQuery).entrySet()) {
                request.query.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            request.form.putAll(decode(request.body));
        }
        Response response;
        Handler handler = find(request.method, URLDecoder.decode(request.path, "UTF-8"));
        synchronized (data) {
            try {
                response = handler == null ? Errors.error(404, "Not found: " + request.method + " " + request.path)
                        : handler.handle(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                response = Errors.error(500, String.valueOf(e));
            }
        }
        byte[] bytes = response.bytes != null ? response.bytes : response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, List<String>> decode(String encoded) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                result.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return result;
    }

    /** Runs the stand-in until the process is stopped: java backend.BackendServer [port]. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("Backend stand-in on " + server.baseUrl());
    }
}
