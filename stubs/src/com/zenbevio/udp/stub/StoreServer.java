package com.zenbevio.udp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the store server (not the real service): a small HTTP server on loopback that
 * answers the store API (token, catalog items, express-charge, purchase histories, consume) and the
 * channel API (login / init / order attempts, order check, order lookup, receipt) the way the
 * project's clients expect. Catalog items come from stubs/resources/store-items.json. Orders are
 * unpaid unless a test's own call sets paid. Everything is kept in memory.
 *
 * start() runs one server for the JVM and points the settings udp.endpoint and
 * udp.channel.endpoint at it.
 */
public class StoreServer {
    private static StoreServer instance;

    private final HttpServer server;
    private final JSONObject catalog;
    private final Map<String, String> usersByToken = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> orderAttempts = new ArrayList<>();
    private final Map<String, List<String>> received = new HashMap<>();
    private boolean paid;
    private int failuresLeft;
    private String refusedPath;

    private StoreServer() throws IOException, JSONException {
        try (InputStream in = StoreServer.class.getResourceAsStream("/store-items.json")) {
            catalog = new JSONObject(read(in));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once per JVM (later calls return the running one) and points the clients'
     * settings at it.
     */
    public static synchronized StoreServer start() throws IOException, JSONException {
        if (instance == null) {
            instance = new StoreServer();
            System.setProperty("udp.endpoint", instance.baseUrl());
            System.setProperty("udp.channel.endpoint", instance.baseUrl());
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Forgets orders, attempts and recorded requests; orders are unpaid again. */
    public synchronized void reset() {
        orders.clear();
        orderAttempts.clear();
        received.clear();
        paid = false;
        failuresLeft = 0;
        refusedPath = null;
    }

    /** The next request on that path answers 403 with a JSON message. */
    public synchronized void refuseNext(String path) {
        refusedPath = path;
    }

    /** Only a test's own call makes charges, order checks and receipts succeed. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The next n channel API calls answer 500 with a plain-text body. */
    public synchronized void failNext(int n) {
        failuresLeft = n;
    }

    /** The bodies (or query strings) received on a path, in order. */
    public synchronized List<String> received(String path) {
        List<String> bodies = received.get(path);
        return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject message(String text) throws JSONException {
        return new JSONObject().put("message", text);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String request = read(exchange.getRequestBody());
            Object[] answer;
            synchronized (this) {
                List<String> bodies = received.get(path);
                if (bodies == null) {
                    bodies = new ArrayList<>();
                    received.put(path, bodies);
                }
                bodies.add(request.isEmpty() ? String.valueOf(exchange.getRequestURI().getRawQuery()) : request);
                if (path.equals(refusedPath)) {
                    refusedPath = null;
                    answer = new Object[]{403, message("Refused: " + path)};
                } else {
                    answer = path.startsWith("/v1/login-attempts") || path.startsWith("/v1/order-attempts")
                            ? channel(exchange.getRequestMethod(), path, query, request)
                            : store(exchange.getRequestMethod(), path, query, request);
                }
            }
            status = (Integer) answer[0];
            body = answer[1].toString();
        } catch (Exception e) {
            status = 500;
            body = "Internal Server Error: " + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("{") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object[] store(String method, String path, Map<String, String> query, String request) throws Exception {
        if (method.equals("POST") && path.equals("/v1/oauth2/token")) {
            Map<String, String> form = parseForm(request);
            if (empty(form.get("client_id")) || empty(form.get("client_secret"))
                    || empty(form.get("external_id")) || empty(form.get("external_token"))) {
                return new Object[]{400, message("Invalid credentials: client and player id and token are required")};
            }
            String token = UUID.randomUUID().toString();
            String user = "player-" + form.get("external_id");
            usersByToken.put(token, user);
            return new Object[]{200, new JSONObject().put("access_token", token)
                    .put("refresh_token", UUID.randomUUID().toString()).put("user", user)};
        }
        String user = usersByToken.get(query.get("token"));
        if (user == null) {
            return new Object[]{401, message("Invalid or missing token")};
        }
        if (method.equals("GET") && path.startsWith("/v1/player/store/items/slug/") && path.endsWith("/iap")) {
            String slug = path.substring("/v1/player/store/items/slug/".length(), path.length() - "/iap".length());
            JSONArray items = catalog.optJSONArray(slug);
            if (items == null) {
                return new Object[]{404, message("No app with slug " + slug)};
            }
            return new Object[]{200, new JSONObject().put("total", items.length()).put("results", items)};
        }
        if (method.equals("POST") && path.equals("/v1/player/store/orders/express-charge")) {
            JSONObject order = new JSONObject(request);
            JSONObject line = order.getJSONArray("orderItems").getJSONObject(0);
            JSONObject item = findItem(line.optString("masterItemSlug"), line.optString("itemSlug"));
            if (item == null) {
                return new Object[]{404, message("No item " + line.optString("itemSlug"))};
            }
            if (!paid) {
                return new Object[]{402, message("Payment declined: the order was not paid")};
            }
            JSONObject fee = item.getJSONObject("priceSets").getJSONObject("PurchaseFee");
            String orderId = "order-" + UUID.randomUUID();
            orders.add(new JSONObject().put("orderId", orderId).put("cpOrderId", order.optString("cpOrderId"))
                    .put("itemSlug", item.getString("slug")).put("masterItemSlug", line.optString("masterItemSlug"))
                    .put("amount", fee.getDouble("price")).put("currency", fee.getString("currency"))
                    .put("user", user).put("consumed", false));
            return new Object[]{200, new JSONObject().put("cpOrderId", order.optString("cpOrderId"))
                    .put("item", new JSONArray().put(new JSONObject().put("itemSlug", item.getString("slug")).put("orderId", orderId)))
                    .put("totalAmount", fee.getString("price")).put("currency", fee.getString("currency"))
                    .put("developerPayload", order.optString("developerPayload"))};
        }
        if (method.equals("GET") && path.equals("/v1/player/store/purchase/histories")) {
            JSONArray results = new JSONArray();
            for (JSONObject order : orders) {
                if (order.getString("user").equals(user) && !order.getBoolean("consumed")
                        && order.getString("masterItemSlug").equals(query.get("masterItemSlug"))) {
                    results.put(order);
                }
            }
            return new Object[]{200, new JSONObject().put("total", results.length()).put("results", results)};
        }
        if (method.equals("POST") && path.equals("/v1/player/store/purchase/consume")) {
            JSONObject consume = new JSONObject(request);
            for (JSONObject order : orders) {
                if (order.getString("orderId").equals(consume.optString("orderId"))
                        && order.getString("user").equals(user) && !order.getBoolean("consumed")) {
                    order.put("consumed", true);
                    return new Object[]{200, new JSONObject()};
                }
            }
            return new Object[]{404, message("No unconsumed order " + consume.optString("orderId"))};
        }
        return new Object[]{404, message("Unknown path " + path)};
    }

    private JSONObject findItem(String appSlug, String itemSlug) throws JSONException {
        JSONArray items = catalog.optJSONArray(appSlug);
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).getString("slug").equals(itemSlug)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject findAttempt(String cpOrderId, String clientId) {
        for (JSONObject attempt : orderAttempts) {
            if (attempt.optString("cpOrderId").equals(cpOrderId) && attempt.optString("clientId").equals(clientId)) {
                return attempt;
            }
        }
        return null;
    }

    private Object[] channel(String method, String path, Map<String, String> query, String request) throws Exception {
        if (failuresLeft > 0) {
            failuresLeft--;
            return new Object[]{500, "Service Unavailable"};
        }
        if (method.equals("POST") && path.equals("/v1/login-attempts")) {
            JSONObject attempt = new JSONObject(request);
            return new Object[]{200, new JSONObject().put("clientId", attempt.optString("clientId"))
                    .put("loginReceipt", UUID.randomUUID().toString())};
        }
        if (method.equals("POST") && path.equals("/v1/login-attempts/init")) {
            return new Object[]{200, new JSONObject(request)};
        }
        if (method.equals("POST") && path.equals("/v1/order-attempts")) {
            JSONObject attempt = new JSONObject(request).put("id", "attempt-" + UUID.randomUUID()).put("status", "CREATED");
            orderAttempts.add(attempt);
            return new Object[]{200, attempt};
        }
        if (method.equals("GET") && path.equals("/v1/order-attempts")) {
            JSONObject attempt = findAttempt(query.get("cpOrderId"), query.get("clientId"));
            return attempt == null ? new Object[]{404, message("No order " + query.get("cpOrderId"))}
                    : new Object[]{200, attempt};
        }
        if (method.equals("POST") && path.equals("/v1/order-attempts/check")) {
            JSONObject check = new JSONObject(request);
            if (findAttempt(check.optString("cpOrderId"), check.optString("clientId")) == null) {
                return new Object[]{404, message("Order check failed: no order attempt " + check.optString("cpOrderId"))};
            }
            return paid ? new Object[]{200, new JSONObject()} : new Object[]{402, message("Order check failed: not paid")};
        }
        if (method.equals("GET") && path.equals("/v1/order-attempts/receipt")) {
            JSONObject attempt = findAttempt(query.get("cpOrderId"), query.get("clientId"));
            if (attempt == null) {
                return new Object[]{404, message("No order " + query.get("cpOrderId"))};
            }
            if (!paid) {
                return new Object[]{402, message("No receipt: the order was not paid")};
            }
            return new Object[]{200, new JSONObject().put("responseCode", "0").put("signData", attempt.toString())
                    .put("signature", Integer.toHexString(attempt.toString().hashCode()))};
        }
        return new Object[]{404, message("Unknown path " + path)};
    }
}
