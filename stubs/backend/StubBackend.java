// Stand-in for the app's backend (the Atlas API), which can't be had: the HTTP server, router and auth endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static backend.Json.*;

/**
 * A small working replacement of the app's backend: every endpoint the app's API clients call, answered from an
 * in-memory state seeded from {@code backend/seed.json}, under {@code http://127.0.0.1:<port>/v1/}.
 */
public final class StubBackend {
    interface Handler {
        JsonElement handle(Req r);
    }

    private final ServerSocket server;
    private final java.util.Set<Socket> open = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final ExecutorService executor;
    private final Store store;
    private final List<Object[]> routes = new ArrayList<>(); // {method, String[] parts, Handler}

    private StubBackend(int port) throws IOException {
        store = Store.fromResource();
        registerAuth();
        new FanizeApi(store).register(this);
        new ShopApi(store).register(this);
        // A plain HTTP/1.1 loop, not the JDK's HttpServer: that one refuses the raw '{' and '}' OkHttp leaves in queries.
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    open.add(socket);
                    try {
                        executor.execute(() -> serve(socket));
                    } catch (java.util.concurrent.RejectedExecutionException stopped) {
                        socket.close(); // accepted as the backend stopped: the caller gets an error, not a hang
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a backend on 127.0.0.1; port 0 picks a free port. */
    public static StubBackend start(int port) {
        try {
            return new StubBackend(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub backend on port " + port, e);
        }
    }

    public int port() { return server.getLocalPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/v1/"; }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow(); // first, so that the sockets of dropped tasks are closed below
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Answers 503 Maintenance to every request while on. */
    public void setMaintenance(boolean on) { synchronized (store) { store.maintenance = on; } }

    /** The push tokens the app has sent (auth/push), oldest first. */
    public List<String> pushTokens() {
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            for (JsonObject p : store.pushTokens) ids.add(str(p, "tokenId"));
            return ids;
        }
    }

    /** Versions told to the app: below minimum → 426 ObsoleteVersion; x-latest-version on every answer. */
    public void setVersions(String minimum, String latest) {
        synchronized (store) {
            store.minVersion = minimum;
            store.latestVersion = latest;
        }
    }

    /** Runs {@code during} while every answer waits (a slow network): the calls made meanwhile are answered after it. */
    public void holding(Runnable during) { synchronized (store) { during.run(); } }

    /** Makes every issued token expired, so the next request carrying one gets 401. */
    public void expireSessions() { synchronized (store) { store.expireAllTokens(); } }

    public static void main(String[] args) throws InterruptedException {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend listening on " + b.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    void route(String method, String pattern, Handler h) {
        routes.add(new Object[]{method, pattern.split("/"), h});
    }

    private JsonElement dispatch(Req r) {
        boolean pathKnown = false;
        for (Object[] route : routes) {
            String[] parts = (String[]) route[1];
            if (parts.length != r.segments.size()) continue;
            Map<String, String> params = new LinkedHashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                if (parts[i].startsWith(":")) params.put(parts[i].substring(1), r.segments.get(i));
                else ok = parts[i].equals(r.segments.get(i));
            }
            if (!ok) continue;
            pathKnown = true;
            if (!route[0].equals(r.method)) continue;
            r.params.putAll(params);
            return ((Handler) route[2]).handle(r);
        }
        if (pathKnown) throw new ApiError(405, "MethodNotAllowed", r.method + " non ammesso su " + r.path);
        throw new ApiError(404, "NotFound", "Endpoint non trovato: " + r.path);
    }

    /** Answers the requests of one connection, keeping it open while the client asks to. */
    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) return;
                String[] parts = requestLine.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
                byte[] body = in.readNBytes(parseIntOr0(headers.getOrDefault("content-length", "0")));
                exchange(parts[0].toUpperCase(), parts.length > 1 ? parts[1] : "/", headers, body, out);
                if ("close".equalsIgnoreCase(headers.get("connection"))) return;
            }
        } catch (IOException ignored) {
        } finally {
            open.remove(socket);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private void exchange(String method, String target, Map<String, String> headers, byte[] body, OutputStream os) throws IOException {
        int status = 200;
        JsonElement data = JsonNull.INSTANCE;
        JsonObject error = null;
        String minVersion, latestVersion;
        synchronized (store) {
            minVersion = store.minVersion;
            latestVersion = store.latestVersion;
        }
        try {
            Req r;
            try {
                r = parse(method, target, headers, body);
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, "BadRequest", "Richiesta non valida");
            }
            synchronized (store) {
                data = handle(r);
            }
        } catch (ApiError e) {
            status = e.status;
            error = obj("name", e.name, "description", e.getMessage(), "code", e.status);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            error = obj("name", "InternalError", "description", String.valueOf(e), "code", 500);
        }
        byte[] out = GSON.toJson(obj("data", error == null ? data : null, "error", error)).getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status < 400 ? " OK" : " Error").append("\r\n")
                .append("Content-Type: application/json; charset=utf-8\r\nContent-Length: ").append(out.length).append("\r\n");
        if (latestVersion != null) head.append("x-latest-version: ").append(latestVersion).append("\r\n");
        if (status == 426) head.append("x-min-version: ").append(minVersion).append("\r\n");
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        answer.write(out);
        answer.writeTo(os);
        os.flush();
    }

    private static Req parse(String method, String target, Map<String, String> headers, byte[] body) {
        int q = target.indexOf('?');
        String raw = q < 0 ? target : target.substring(0, q);
        if (!raw.startsWith("/v1/") && !raw.equals("/v1")) throw new ApiError(404, "NotFound", "Endpoint non trovato: " + raw);
        List<String> segments = new ArrayList<>();
        for (String s : raw.substring(3).split("/")) if (!s.isEmpty()) segments.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        Map<String, String> query = new LinkedHashMap<>();
        if (q >= 0) for (String kv : target.substring(q + 1).split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return new Req(method, segments, query, headers, body);
    }

    private JsonElement handle(Req r) {
        if (store.maintenance) throw new ApiError(503, "Maintenance", "Servizio in manutenzione, riprova più tardi");
        String appVersion = r.header("x-app-version");
        if (appVersion != null && olderThan(appVersion, store.minVersion))
            throw new ApiError(426, "ObsoleteVersion", "Aggiorna l'app per continuare");
        String auth = r.header("authorization");
        boolean open = r.path.equals("status") || r.path.equals("auth/signin") || r.path.equals("auth/signup");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            r.token = auth.substring(7).trim();
            r.user = store.userOfToken(r.token);
            if (r.user == null && !open) throw new ApiError(401, "SessionExpired", "Sessione scaduta, accedi di nuovo");
        }
        JsonElement d = dispatch(r);
        return d == null ? JsonNull.INSTANCE : d;
    }

    static boolean olderThan(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseIntOr0(a[i]) : 0, y = i < b.length ? parseIntOr0(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static int parseIntOr0(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- auth (Atlas AuthApiService)

    private void registerAuth() {
        route("GET", "status", r -> obj("status", "ok", "minVersion", store.minVersion, "latestVersion", store.latestVersion,
                "time", Store.now()));

        route("POST", "auth/signup", r -> {
            JsonObject body = r.jsonObject();
            String email = str(body, "email"), password = str(body, "password");
            if (blank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new ApiError(400, "ValidationError", "Indirizzo e-mail non valido");
            if (blank(password) || password.length() < 6)
                throw new ApiError(400, "ValidationError", "La password deve avere almeno 6 caratteri");
            if (!bool(body, "agreeTerms", true)) throw new ApiError(400, "ValidationError", "Devi accettare i termini e le condizioni");
            if (store.userByEmail(email) != null) throw new ApiError(409, "UserExists", "Esiste già un account con questa e-mail");
            JsonObject u = new JsonObject();
            u.addProperty("_id", store.nextId("u-"));
            copyUserFields(body, u);
            u.addProperty("email", email.trim().toLowerCase());
            u.addProperty("password", password);
            u.addProperty("createdAt", Store.now());
            store.completeUser(u);
            store.users.put(str(u, "_id"), u);
            return store.session(u);
        });

        route("POST", "auth/signin", r -> {
            JsonObject body = r.jsonObject();
            JsonObject u = store.userByEmail(str(body, "username", str(body, "email")));
            if (u == null || !str(u, "password", "").equals(str(body, "password")))
                throw new ApiError(401, "WrongCredentials", "Wrong e-mail or password");
            return store.session(u);
        });

        route("GET", "auth/me", r -> Store.publicUser(r.needUser()));

        route("PUT", "auth/user", r -> {
            JsonObject u = r.needUser();
            JsonObject body = r.jsonObject();
            String email = str(body, "email");
            if (email != null && !email.equalsIgnoreCase(str(u, "email"))) {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "ValidationError", "Indirizzo e-mail non valido");
                if (store.userByEmail(email) != null) throw new ApiError(409, "UserExists", "Esiste già un account con questa e-mail");
            }
            if (body.has("shoppingPreferences")) {
                JsonElement sp = body.get("shoppingPreferences");
                if (!sp.isJsonArray()) throw new ApiError(400, "ValidationError", "shoppingPreferences deve essere una lista");
                for (JsonElement e : sp.getAsJsonArray())
                    if (!e.isJsonPrimitive() || !e.getAsString().matches("[MWB]"))
                        throw new ApiError(400, "ValidationError", "Preferenza non valida: " + e);
            }
            String names = str(u, "firstName", "") + " " + str(u, "lastName", "");
            copyUserFields(body, u);
            if (email != null) u.addProperty("email", email.trim().toLowerCase());
            String password = str(body, "password");
            if (!blank(password)) u.addProperty("password", password);
            // The full name follows a changed first or last name, whatever old fullName the app sends back.
            if (!names.equals(str(u, "firstName", "") + " " + str(u, "lastName", "")))
                u.addProperty("fullName", (str(u, "firstName", "") + " " + str(u, "lastName", "")).trim());
            store.completeUser(u);
            return Store.publicUser(u);
        });

        route("POST", "auth/signout", r -> {
            r.needUser();
            store.tokens.remove(r.token);
            return null;
        });

        route("DELETE", "auth/user", r -> {
            String uid = str(r.needUser(), "_id");
            store.users.remove(uid);
            store.states.remove(uid);
            store.tokens.values().removeIf(t -> t[0].equals(uid));
            for (String board : store.scores.keySet()) store.scores.getAsJsonObject(board).remove(uid);
            return null;
        });

        route("POST", "auth/push", r -> {
            JsonObject body = r.jsonObject();
            if (blank(str(body, "tokenId"))) throw new ApiError(400, "ValidationError", "tokenId mancante");
            store.pushTokens.removeIf(p -> str(body, "tokenId").equals(str(p, "tokenId")));
            store.pushTokens.add(obj("tokenId", str(body, "tokenId"), "deviceId", str(body, "deviceId"), "userId", r.uid(), "at", Store.now()));
            return null;
        });
    }

    private static void copyUserFields(JsonObject from, JsonObject to) {
        for (String f : Store.USER_FIELDS) {
            JsonElement v = from.get(f);
            if (v != null && !v.isJsonNull()) to.add(f, v.deepCopy());
        }
        if (to.has("shoppingPreferences") && !to.get("shoppingPreferences").isJsonArray()) to.add("shoppingPreferences", new JsonArray());
    }
}
