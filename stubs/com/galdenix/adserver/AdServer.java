// Stand-in for the galdenix ad server (not to be had): see the class comment below.
package com.galdenix.adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the galdenix ad server (not to be had), on 127.0.0.1. It knows the apps, configs,
 * hosts, placement offers and creative images a run gives it, and answers the SDK's POSTs:
 * /host {appId, hosts} -> {dn, hosts:[{name,url}]}, /config {appId, configs} -> {sn, configs:[{name,value}]},
 * /offer {appId, pid, num} -> {pid, offers:[...]}, and GET /image/NAME -> the image's bytes.
 * An unknown app id is answered 403.
 */
public class AdServer {
    private final HttpServer server;
    private final Map<String, String[]> apps = new HashMap<>();
    private final Map<String, String> configs = new HashMap<>();
    private final Map<String, String> hosts = new HashMap<>();
    private final Map<String, List<JsonObject>> placements = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An app the server serves; it gets its own device number and session token. */
    public synchronized void addApp(String appId) {
        apps.put(appId, new String[]{"dn-" + (apps.size() + 1), UUID.randomUUID().toString()});
    }

    public synchronized void putConfig(String name, String value) {
        configs.put(name, value);
    }

    public synchronized void putHost(String name, String url) {
        hosts.put(name, url);
    }

    public synchronized void putImage(String name, byte[] bytes) {
        images.put(name, bytes);
    }

    /** An offer of a placement, its image served here under imageName. */
    public synchronized void addOffer(String pid, String offerId, String assetType, String title,
                                      String content, String imageName, String clickUrl) {
        JsonObject image = new JsonObject();
        image.addProperty("url", getUrl() + "/image/" + imageName);
        JsonObject images = new JsonObject();
        images.add("main", image);
        JsonObject action = new JsonObject();
        action.addProperty("url", clickUrl);
        action.addProperty("urlType", "outer");
        JsonObject asset = new JsonObject();
        asset.addProperty("title", title);
        asset.addProperty("content", content);
        asset.add("images", images);
        asset.add("icon", image);
        asset.add("action", action);
        JsonObject offer = new JsonObject();
        offer.addProperty("offerId", offerId);
        offer.addProperty("assetType", assetType);
        offer.add("asset", asset);
        if (!placements.containsKey(pid)) {
            placements.put(pid, new ArrayList<JsonObject>());
        }
        placements.get(pid).add(offer);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/image/")) {
            byte[] image = images.get(path.substring("/image/".length()));
            send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
            return;
        }
        JsonObject request;
        try {
            request = new JsonParser().parse(new String(readAll(exchange.getRequestBody()), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            send(exchange, 400, new byte[0]);
            return;
        }
        String[] app = request.has("appId") && !request.get("appId").isJsonNull()
                ? apps.get(request.get("appId").getAsString()) : null;
        if (app == null) {
            send(exchange, 403, new byte[0]);
            return;
        }
        JsonObject reply = new JsonObject();
        if ("/host".equals(path)) {
            reply.addProperty("dn", app[0]);
            reply.add("hosts", named(request.getAsJsonArray("hosts"), hosts, "url"));
        } else if ("/config".equals(path)) {
            reply.addProperty("sn", app[1]);
            reply.add("configs", named(request.getAsJsonArray("configs"), configs, "value"));
        } else if ("/offer".equals(path)) {
            String pid = request.get("pid").getAsString();
            List<JsonObject> offers = placements.containsKey(pid) ? placements.get(pid) : new ArrayList<JsonObject>();
            JsonArray list = new JsonArray();
            for (int i = 0; i < offers.size() && i < request.get("num").getAsInt(); i++) {
                list.add(offers.get(i));
            }
            reply.addProperty("pid", pid);
            reply.add("offers", list);
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, reply.toString().getBytes("UTF-8"));
    }

    /** [{name, valueKey: value}] for each asked name this server has a value for. */
    private static JsonArray named(JsonArray names, Map<String, String> values, String valueKey) {
        JsonArray list = new JsonArray();
        if (names == null) {
            return list;
        }
        for (JsonElement name : names) {
            String value = values.get(name.getAsString());
            if (value != null) {
                JsonObject item = new JsonObject();
                item.addProperty("name", name.getAsString());
                item.addProperty(valueKey, value);
                list.add(item);
            }
        }
        return list;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", code == 200 && body.length > 0 && body[0] == '{'
                ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
