/*
 * Stand-in for the servers of the ad SDK com.nornera (its error endpoint https://sdk-errors.example/v1,
 * its analytics endpoint, its ad server and the tracking URLs and pictures its ads carry), which are
 * not here: a plain HTTP server on 127.0.0.1 that serves the paths a run configures (answer), and
 * otherwise takes the uploads as the SDK sends them,
 * POSTs of {"records":[...]}, keeps each record it got and answers 200, or 400 with the SDK's
 * {"errors":[...]} when the body is no such JSON. Runs point the SDK at it with the system property
 * nornera.base_url set to baseUrl().
 */
package standin.nornera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NorneraServer {
    private final HttpServer server;
    private final List<JSONObject> records = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();

    public NorneraServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Answers the path (without query) with these bytes from now on: the ads, the tracking URLs and
     * pictures a run serves.
     */
    public void answer(String path, byte[] body) {
        answers.put(path, body);
    }

    /**
     * The records uploaded so far (error reports, analytics events).
     */
    public List<JSONObject> records() {
        return records;
    }

    /**
     * The requests so far, each as "METHOD /path".
     */
    public List<String> requests() {
        return requests;
    }

    /**
     * Waits up to timeout for the first record uploaded; null when none came.
     */
    public JSONObject awaitRecord(long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (records.isEmpty() && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        return records.isEmpty() ? null : records.get(0);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        byte[] configured = answers.get(exchange.getRequestURI().getPath());
        if (configured != null) {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(configured));
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/json");
            exchange.sendResponseHeaders(200, configured.length);
            exchange.getResponseBody().write(configured);
            exchange.close();
            return;
        }
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            JSONArray got = new JSONObject(body.toString("UTF-8")).getJSONArray("records");
            for (int i = 0; i < got.length(); i++) {
                records.add(got.getJSONObject(i));
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject(java.util.Collections.singletonMap("errors",
                    new JSONArray().put("request.invalid#" + e.getMessage())));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
