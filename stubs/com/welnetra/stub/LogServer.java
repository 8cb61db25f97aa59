/*
 * Stand-in for the analytics log server (not to be had here): an HTTP server on 127.0.0.1 that
 * takes the JSON upload of LogServiceUploadDelegate ({"header":{...},"body":[{"btype","data"}]})
 * on /log/upload, keeps each body it could read and answers {"code":0}; a body it cannot read
 * gets a non-zero code and a msg.
 */
package com.welnetra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer {

    private final HttpServer server;
    private final List<JSONObject> uploads = new CopyOnWriteArrayList<>();

    /** Starts on the given port of 127.0.0.1 (0: any free one). */
    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/log/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, read(exchange.getRequestBody()));
            }
        });
        server.start();
    }

    /** The host to set as "welnetra.log.host". */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The uploads taken so far. */
    public List<JSONObject> uploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, String body) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject upload = new JSONObject(body);
            upload.getJSONObject("header");
            JSONArray items = upload.getJSONArray("body");
            for (int i = 0; i < items.length(); i++) {
                items.getJSONObject(i).getString("btype");
                items.getJSONObject(i).getString("data");
            }
            uploads.add(upload);
            reply.put("code", 0);
        } catch (JSONException e) {
            try {
                reply.put("code", 400).put("msg", "unreadable body: " + e.getMessage());
            } catch (JSONException ignored) {
                // cannot happen for these values
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
