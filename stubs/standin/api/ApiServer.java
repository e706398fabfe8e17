package standin.api;

import co.belvodex.common.core.bean.VPNServer;

import com.google.gson.Gson;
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
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's API server (ApiInitConstants' host 203.0.113.10, which is not here).
 * It listens on 127.0.0.1 and speaks the API client's protocol: a POST body is the request JSON
 * followed by md5(salt + JSON + "Encrypt"), AES/CBC-encrypted with the key and the IV the client
 * sends in the Enciv header; a GET carries its parameters in the query. Each path has its handler;
 * the handler's JSON answer goes back encrypted with a fresh IV in the Enciv header. A path with
 * no handler answers 404, a bad signature 403.
 */
public class ApiServer {

    /**
     * Answers one request; request holds the client's parameters.
     */
    public interface Handler {
        JsonObject handle(JsonObject request);
    }

    private final byte[] key;
    private final String salt;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer server;

    public ApiServer(String key, String salt) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
        this.salt = salt;
    }

    /**
     * Serves path (e.g. "/v2/server/list") with handler.
     */
    public ApiServer handle(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /**
     * Starts on a free port of 127.0.0.1 and returns "127.0.0.1:port".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A handler that answers with the given servers as the server list.
     */
    public static Handler serverList(final List<? extends VPNServer> servers) {
        return request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("servers", new Gson().toJsonTree(servers));
            return answer;
        };
    }

    /**
     * A handler that answers with the given notice as the current notice.
     */
    public static Handler notice(final int id, final String title, final String content) {
        return request -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", id);
            notice.addProperty("title", title);
            notice.addProperty("content", content);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("notice", notice);
            return answer;
        };
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Handler handler = handlers.get(exchange.getRequestURI().getPath());
            JsonObject request = "POST".equals(exchange.getRequestMethod())
                    ? readPost(exchange) : readQuery(exchange.getRequestURI().getRawQuery());
            if (handler == null || request == null) {
                exchange.sendResponseHeaders(handler == null ? 404 : 403, -1);
                return;
            }
            String iv = randomIv();
            byte[] body = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(
                    handler.handle(request).toString().getBytes(StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Enciv", iv);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * The decrypted JSON of a POST, or null when its signature does not match.
     */
    private JsonObject readPost(HttpExchange exchange) throws IOException, GeneralSecurityException {
        String plain = new String(cipher(Cipher.DECRYPT_MODE, exchange.getRequestHeaders().getFirst("Enciv"))
                .doFinal(readAll(exchange.getRequestBody())), StandardCharsets.UTF_8);
        String json = plain.substring(0, plain.length() - 32);
        if (!md5(salt + json + "Encrypt").equals(plain.substring(json.length()))) {
            return null;
        }
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static JsonObject readQuery(String query) throws IOException {
        JsonObject request = new JsonObject();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                request.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return request;
    }

    private Cipher cipher(int mode, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String randomIv() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder iv = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            iv.append(chars.charAt(random.nextInt(chars.length())));
        }
        return iv.toString();
    }

    private static String md5(String text) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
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
