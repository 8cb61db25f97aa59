// Stand-in for the video sites (not to be had): a page server on 127.0.0.1, see the class comment below.
package pageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the video sites and the app's server, whose pages can't be had here: an HTTP server
 * on 127.0.0.1 that serves the pages and playlists a run gives it (put), keyed by their full URL.
 * It answers both as a proxy (requests naming the full URL, e.g. with the system properties
 * http.proxyHost / http.proxyPort pointing at it) and as a plain host (URL made of the Host header
 * and the path). Any URL it was not given gets 404.
 */
public class PageServer {

    private final HttpServer server;
    private final Map<String, String> pages = new ConcurrentHashMap<>();

    public PageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to use as a host setting, e.g. "http://127.0.0.1:40123". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void put(String url, String body) {
        pages.put(url, body);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String url = uri.isAbsolute() ? uri.toString()
                : "http://" + exchange.getRequestHeaders().getFirst("Host") + uri;
        String body = pages.get(url);
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
