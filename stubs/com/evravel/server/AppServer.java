// Stand-in for the app's server (can't be had): an HTTP server on 127.0.0.1 that keeps its own state
// (wallet, records, share templates, activities, pay products, orders, region, users) and answers the
// app's API and web pages from it, and the cards' images (img/) as one-colour PNGs. start() points the app at it through the evravel.api.host system
// property.
// Orders stay unpaid unless a caller marks one paid with markPaid.
package com.evravel.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AppServer {

    public static final String HOST_PROPERTY = "evravel.api.host";

    public interface Route {
        Object answer(Map<String, String> params) throws Exception;
    }

    public final Map<String, Object> wallet = map("remain_coins", 1250, "rate", 100, "wallet_balance", 10.5);
    public final List<Map<String, Object>> coinRecords = new ArrayList<>();
    public final List<Map<String, Object>> moneyRecords = new ArrayList<>();
    public final Map<String, Map<String, Object>> shareTemplates = new LinkedHashMap<>();
    public final Map<String, Integer> rewards = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> activities = new LinkedHashMap<>();
    public final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
    public final Map<String, Object> payee = map("pa", "evravel@upi", "pn", "Evravel", "mc", "5815");
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    public final Map<String, Object> region = map("countryCode", "in");
    public final Map<String, String> users = new LinkedHashMap<>();

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> pages = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        shareTemplates.put("showoff", map("title", "My Evravel wallet", "url", url("/in/rank")));
        rewards.put("showoff", 50);
        activities.put("vip", map("buttonWidth", "120", "buttonHeight", "40", "coverWidth", "16", "coverHeight", "9",
                "buttonBgUrl", url("/img/vip_button.png"), "taskBgUrl", url("/img/vip_poster.png"),
                "shareUrl", url("/in/rank"), "uri", "", "moreUrl", url("/in/vip")));
        products.put("vip", map("amount", 99.0, "rate", 0.05, "subject", "VIP"));
        activities.put("movie", map("buttonWidth", "160", "buttonHeight", "48", "coverWidth", "2", "coverHeight", "3",
                "buttonBgUrl", url("/img/movie_button.png"), "taskBgUrl", url("/img/movie_poster.png"),
                "shareUrl", url("/in/vip"), "uri", "", "moreUrl", url("/in/vip")));
        users.put("9999999999", "evravel");
        products.put("movie", map("amount", 49.0, "rate", 0.0, "subject", "Movie"));

        route("api/wallet/detail", p -> ok(walletDetail()));
        route("api/share/template", p -> found(shareTemplates.get(p.get("type"))));
        route("api/money", p -> grant(p.get("type")));
        route("api/wallet/coins", p -> ok(page(coinRecords, p)));
        route("api/wallet/money", p -> ok(page(moneyRecords, p)));
        route("api/activity", p -> found(activities.get(p.get("type"))));
        route("api/pay/info", p -> newOrder(p.get("type")));
        route("api/order/check", p -> checkOrder(p.get("orderno")));
        route("api/config", p -> map("userConfig", map("region", region)));
        route("api/login", p -> login(p.get("phone"), p.get("password")));

        page("in/cashout", p -> "<h1>Change coins</h1><p>" + wallet.get("remain_coins") + " coins, "
                + wallet.get("rate") + " coins = 1 Rs</p>");
        page("in/wallet/cashout", p -> "<h1>Cash out</h1><p>Balance: Rs " + wallet.get("wallet_balance") + "</p>");
        page("in/vip", p -> "<h1>VIP</h1><p>Rs " + products.get("vip").get("amount") + ", "
                + products.get("vip").get("rate") + " back as bonus</p>");
        page("in/rank", p -> "<h1>Leaderboard</h1><ol><li>You: " + wallet.get("remain_coins") + " coins</li></ol>");
    }

    public static AppServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        AppServer appServer = new AppServer();
        appServer.server.start();
        System.setProperty(HOST_PROPERTY, appServer.url("/"));
        return appServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(HOST_PROPERTY);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized void page(String path, Route route) {
        pages.put(path, route);
    }

    public synchronized void markPaid(String orderNo) {
        orders.get(orderNo).put("paid", true);
    }

    public static Map<String, Object> ok(Object data) {
        return map("code", 0, "msg", "ok", "data", data);
    }

    public static Map<String, Object> fail(String msg) {
        return map("code", 1, "msg", msg);
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The records of the page (from 1) of the size that the parameters ask for.
     */
    public static List<Map<String, Object>> page(List<Map<String, Object>> records, Map<String, String> params) {
        int size = Integer.parseInt(params.get("size"));
        int from = Math.min(records.size(), (Integer.parseInt(params.get("page")) - 1) * size);
        return new ArrayList<>(records.subList(from, Math.min(records.size(), from + size)));
    }

    private static Map<String, Object> found(Object data) {
        return data == null ? fail("not found") : ok(data);
    }

    private Map<String, Object> walletDetail() {
        Map<String, Object> detail = new LinkedHashMap<>(wallet);
        double coins = ((Number) wallet.get("remain_coins")).doubleValue();
        double balance = ((Number) wallet.get("wallet_balance")).doubleValue();
        detail.put("total_wallet_balance", balance + coins / ((Number) wallet.get("rate")).doubleValue());
        return detail;
    }

    private Map<String, Object> grant(String type) {
        Integer coins = rewards.get(type);
        if (coins == null) {
            return fail("no reward for " + type);
        }
        wallet.put("remain_coins", ((Number) wallet.get("remain_coins")).intValue() + coins);
        coinRecords.add(0, map("msg", type, "time", System.currentTimeMillis() / 1000, "type", "get", "coins", coins));
        return ok(map("coins", coins));
    }

    private Map<String, Object> newOrder(String type) {
        Map<String, Object> product = products.get(type);
        if (product == null) {
            return fail("no product " + type);
        }
        String orderNo = "EV" + (orders.size() + 1);
        Map<String, Object> order = new LinkedHashMap<>(payee);
        order.putAll(product);
        order.put("orderno", orderNo);
        order.put("tr", orderNo);
        order.put("type", type);
        orders.put(orderNo, order);
        Map<String, Object> data = new LinkedHashMap<>(order);
        order.put("paid", false);
        return ok(data);
    }

    private Map<String, Object> checkOrder(String orderNo) {
        Map<String, Object> order = orders.get(orderNo);
        if (order == null || !Boolean.TRUE.equals(order.get("paid"))) {
            return fail("unpaid");
        }
        return ok(map("orderno", orderNo));
    }

    private Map<String, Object> login(String phone, String password) {
        if (password == null || !password.equals(users.get(phone))) {
            return fail("wrong phone or password");
        }
        return ok(UUID.randomUUID().toString());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        int status = 200;
        String type = "application/json";
        String body = null;
        byte[] image = null;
        try {
            if (routes.containsKey(path)) {
                body = gson.toJson(routes.get(path).answer(params));
            } else if (pages.containsKey(path)) {
                type = "text/html";
                body = "<html><body>" + pages.get(path).answer(params) + "</body></html>";
            } else if (path.startsWith("img/")) {
                type = "image/png";
                image = png(path.contains("button") ? 0xFFE8A317 : 0xFF2B4F81);
            } else {
                status = 404;
                body = gson.toJson(fail("no such path: " + path));
            }
        } catch (Exception e) {
            status = 500;
            body = gson.toJson(fail(String.valueOf(e)));
        }
        byte[] bytes = image != null ? image : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A small PNG of one colour (the card's button and background images). */
    private static byte[] png(int argb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 16 * 16; i++) {
            image.setRGB(i % 16, i / 16, argb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
