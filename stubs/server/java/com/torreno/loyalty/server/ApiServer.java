/*
 * Replacement for the app's API server, which cannot be had here: a small in-process HTTP server
 * on loopback that answers the paths ApiClient and TokenInterceptor call, with AES-encrypted
 * bodies, token issue and checks, and data (config, ads, nodes, IP table) read from
 * /api-data.json on the class path. Used by the tests and by the app's start class.
 */
package com.torreno.loyalty.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ApiServer {
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final int TOKEN_INVALID = 40017;

    /** What a handler answers: the status code, its message and the payload (may be null). */
    private record Result(int code, String msg, Object data) { }

    private interface Handler {
        Result handle(HttpExchange ex, Map<String, String> query, String body);
    }

    /** One path: the JSON names of its status, message and payload fields, and its handler. */
    private record Route(String path, String status, String msg, String data, Handler handler) { }

    private static final String TOKEN_PATH = "/central/pop/appliance/version1/getsecretkey";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final List<Map<String, String>> tallies = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> revenues = Collections.synchronizedList(new ArrayList<>());
    private volatile String[] failing = new String[0];
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-data.json")) {
            if (in == null) throw new IllegalStateException("api-data.json is not on the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        routes.add(new Route(TOKEN_PATH, "returnStatus", "footNote", "news", this::issueToken));
        routes.add(new Route("/internet/paas/apply/version1/productInfo", "status", "notes", "means",
                (ex, q, b) -> new Result(200, "ok", data.get("config"))));
        routes.add(new Route("/software/terrace/handset/release1/advertising", "state", "message", "intel",
                (ex, q, b) -> new Result(200, "ok", ads())));
        routes.add(new Route("/middleoffice/terrace/mobilephone/versions1.0/nodes/listview", "condition", "exegesis", "detail",
                (ex, q, b) -> new Result(200, "ok", nodes())));
        routes.add(new Route("/central/opensite/utility/versions1/apache/getConfiguration", "ship", "explain", "detail",
                this::connectInfo));
        routes.add(new Route("/middleoffice/paas/application/edition1/getIp/getConfiguration", "status", "advice", "datum",
                this::ipInfo));
        routes.add(new Route("/central/terrace/apply/version1.0/ip/beworth", "backState", "explanatoryNote", "data",
                (ex, q, b) -> {
                    revenues.add(new LinkedHashMap<>(q));
                    return new Result(200, "ok", Map.of("resCode", "0", "distributeType", "revenue"));
                }));
        routes.add(new Route("/middleground/terrace/utility/versions1/subscriber/tally", "ship", "annotate", null,
                this::tally));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
    }

    /** Starts a new server on 127.0.0.1 with a free port. */
    public static ApiServer start() {
        try {
            ApiServer s = new ApiServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API server", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Recorded tally bodies, in arrival order. */
    public List<Map<String, String>> tallies() {
        synchronized (tallies) { return new ArrayList<>(tallies); }
    }

    /** Recorded revenue reports (query parameters of beworth), in arrival order. */
    public List<Map<String, String>> revenues() {
        synchronized (revenues) { return new ArrayList<>(revenues); }
    }

    /** Paths ending with one of these answer HTTP 500; no arguments clears the list. */
    public void failPaths(String... pathSuffixes) {
        failing = pathSuffixes == null ? new String[0] : pathSuffixes.clone();
    }

    /** Forgets every issued token, so the next request gets 40017 and the app fetches a new one. */
    public void expireTokens() {
        tokens.clear();
    }

    /** How many tokens are currently valid. */
    public int issuedTokens() {
        return tokens.size();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String suffix : failing) {
                if (path.endsWith(suffix)) {
                    send(ex, 500, "server error (forced) on " + path);
                    return;
                }
            }
            Route route = routes.stream().filter(r -> path.endsWith(r.path())).findFirst().orElse(null);
            if (route == null) {
                send(ex, 404, "no such path: " + path);
                return;
            }
            Result result;
            if (!route.path().equals(TOKEN_PATH) && !validToken(ex.getRequestHeaders().getFirst("Authorization"))) {
                result = new Result(TOKEN_INVALID, "token invalid", null);
            } else {
                result = route.handler().handle(ex, query(ex.getRequestURI().getRawQuery()), body);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put(route.status(), result.code());
            out.put(route.msg(), result.msg());
            if (route.data() != null && result.data() != null) out.put(route.data(), result.data());
            send(ex, 200, gson.toJson(out));
        } catch (RuntimeException e) {
            send(ex, 500, "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, String plain) throws IOException {
        byte[] bytes = encrypt(plain).getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private boolean validToken(String token) {
        Long until = token == null ? null : tokens.get(token);
        return until != null && until > System.currentTimeMillis();
    }

    private Result issueToken(HttpExchange ex, Map<String, String> q, String body) {
        Map<?, ?> app;
        try {
            app = gson.fromJson(decrypt(body.replaceAll("\\s", "")), Map.class);
        } catch (RuntimeException e) {
            return new Result(400, "token request cannot be read", null);
        }
        if (app == null || !APP_ID.equals(app.get("appId"))) {
            return new Result(400, "unknown appId: " + (app == null ? null : app.get("appId")), null);
        }
        if (app.get("deviceId") == null || String.valueOf(app.get("deviceId")).isEmpty()) {
            return new Result(400, "deviceId missing", null);
        }
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        String cipher = Base64.getUrlEncoder().withoutPadding().encodeToString(raw);
        long until = System.currentTimeMillis() + data.get("tokenTtlMs").getAsLong();
        tokens.put(cipher, until);
        return new Result(200, "ok", Map.of("cipher", cipher, "noAvailTime", until, "organizeType", "bearer"));
    }

    private List<JsonObject> ads() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject().deepCopy();
            ad.addProperty("state", 1);
            ad.addProperty("advertisingId", "unit-seat-" + ad.get("adsSeat").getAsInt());
            list.add(ad);
        }
        return list;
    }

    private List<Map<String, Object>> nodes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("nodes")) {
            JsonObject n = e.getAsJsonObject();
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("strNo", n.get("id").getAsLong());
            v.put("appellationNames", Map.of("en", n.get("name").getAsString()));
            v.put("casualEnTitle", n.get("country").getAsString());
            v.put("nodeNumer", n.get("host").getAsString());
            v.put("netUsageRate", n.get("usage").getAsString());
            v.put("isVip", 0);
            list.add(v);
        }
        return list;
    }

    private Result connectInfo(HttpExchange ex, Map<String, String> q, String body) {
        String id = q.getOrDefault("packingId", "");
        for (JsonElement e : data.getAsJsonArray("nodes")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("id").getAsString().equals(id)) {
                String config = "client\ndev tun\nproto " + n.get("proto").getAsString() + "\nremote "
                        + n.get("host").getAsString() + " " + n.get("port").getAsInt() + " \n"
                        + "resolv-retry infinite\nnobind\npersist-key\npersist-tun\nverb 3\n";
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("servernum", n.get("server").getAsString());
                info.put("skinnyParam", config);
                info.put("usage", n.get("usage").getAsString());
                info.put("dealType", n.get("proto").getAsString());
                return new Result(200, "ok", info);
            }
        }
        return new Result(404, id.isEmpty() || id.equals("null") ? "packingId missing" : "node " + id + " not found", null);
    }

    private Result ipInfo(HttpExchange ex, Map<String, String> q, String body) {
        String ip = q.getOrDefault("locationIp", "").trim();
        if (ip.isEmpty() || ip.equals("null")) ip = ex.getRemoteAddress().getAddress().getHostAddress();
        for (JsonElement e : data.getAsJsonArray("ips")) {
            if (e.getAsJsonObject().get("ipAddress").getAsString().equals(ip)) return new Result(200, "ok", e);
        }
        return new Result(404, "no location known for " + ip, null);
    }

    private Result tally(HttpExchange ex, Map<String, String> q, String body) {
        JsonElement json;
        try {
            json = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null || !json.isJsonObject()) return new Result(400, "body is not a JSON object", null);
        Map<String, String> rec = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> en : json.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            rec.put(en.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        tallies.add(rec);
        return new Result(200, "ok", null);
    }

    /** Splits key=value pairs on '&' and the first '='; '+' stays '+', bad %-escapes stay raw. */
    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** AES/CBC/PKCS5Padding with key and IV = the key's ASCII bytes, then base64, as the app does. */
    private static String encrypt(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String base64) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = AES_KEY.getBytes(StandardCharsets.US_ASCII);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return c;
    }
}
