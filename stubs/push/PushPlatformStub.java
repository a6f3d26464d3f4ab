// Stand-in for the push platform the Melvarel SDK talks to: records the events it is sent, serves the decryption key.
package push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST events and media (an event with a base64 picture) are recorded; GET key answers the key of encrypted
 * payloads ({@link #encrypt}); GET contents answers the in-app contents of a category (none until {@link #setContents}).
 */
public final class PushPlatformStub {
    private final HttpServer server;
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, String> contents = new HashMap<>();
    private final byte[] key = new byte[16];
    private final SecureRandom random = new SecureRandom();

    private PushPlatformStub(int port) throws IOException {
        random.nextBytes(key);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Port 0 takes a free port. */
    public static PushPlatformStub start(int port) throws IOException {
        return new PushPlatformStub(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The events received so far, oldest first. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The in-app contents of [category], a JSON array of {id, body, links}, as the platform answers them. */
    public synchronized void setContents(String category, String json) {
        contents.put(category, json);
    }

    public void stop() {
        server.stop(0);
    }

    /** A payload value as the platform sends it encrypted: base64 of a 12-byte IV and the AES-GCM cipher text. */
    public String encrypt(String value) throws Exception {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status = 200;
        String answer;
        if (method.equals("POST") && (path.equals("/events") || path.equals("/media"))) {
            JsonObject event = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                events.add(event);
            }
            answer = "{\"status\":\"ok\"}";
        } else if (method.equals("GET") && path.equals("/key")) {
            answer = "{\"key\":\"" + Base64.getEncoder().encodeToString(key) + "\"}";
        } else if (method.equals("GET") && path.equals("/contents")) {
            String category = exchange.getRequestURI().getQuery().replaceAll("(^|.*&)category=([^&]*).*", "$2");
            synchronized (this) {
                answer = contents.getOrDefault(category, "[]");
            }
        } else {
            status = 404;
            answer = "{\"error\":\"NotFound\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
