/*
 * Stand-in for the house-ad server of com.caldaza.ads (http://ads.example), which is not here: a
 * plain HTTP server on 127.0.0.1 that answers each path with what the run configured for it (404
 * when nothing; a dropped path's connection is closed unanswered) and logs every request it gets.
 * Runs point the library at it with the system property caldaza.ads.base_url set to baseUrl(),
 * before the library's Constants load.
 */
package com.caldaza.ads.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HouseAdServer {
    private final HttpServer server;
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Set<String> dropped = ConcurrentHashMap.newKeySet();

    public HouseAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return baseUrl() + path;
    }

    /**
     * Answers the path (without query) with this body from now on.
     */
    public void answer(String path, String contentType, byte[] body) {
        dropped.remove(path);
        types.put(path, contentType);
        bodies.put(path, body);
    }

    public void answer(String path, String json) {
        answer(path, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Closes the connection of each request to the path (without query) unanswered from now on.
     */
    public void drop(String path) {
        dropped.add(path);
    }

    /**
     * The requests so far, each as "METHOD /path?query".
     */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        InputStream in = exchange.getRequestBody();
        while (in.read() != -1) {
            // drain
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = bodies.get(path);
        if (dropped.contains(path)) {
            // closed below with no answer sent, which closes the connection
        } else if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", types.get(path));
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }
}
