// Stand-in for the app's backend (the Atlas API), which can't be had: the in-memory state, seeded from seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static backend.Json.*;

final class Store {
    static final String[] USER_FIELDS = {"firstName", "lastName", "fullName", "email", "birthday", "gender", "prefix", "phone",
            "addressCountry", "addressCity", "addressProvince", "addressStreet1", "addressZipcode", "agreeTerms", "agreeMarketing",
            "agreeMarketingThirdParty", "agreeProfiling", "agreeNewsletter", "shoppingPreferences"};

    final JsonObject settings;
    boolean maintenance;
    String minVersion, latestVersion;
    final long tokenTtlMillis;

    final Map<String, JsonObject> users = new LinkedHashMap<>();          // by _id
    final Map<String, String[]> tokens = new HashMap<>();                 // token -> {userId, expiresAt}
    final Map<String, JsonObject> states = new HashMap<>();               // user id -> per-user state
    final JsonObject scores;                                              // board -> user id -> {week, month}

    final Map<String, JsonObject> badges, actions, quizzes, liveQuizzes, surveys, products, categories;
    final JsonObject hunt, games, walls, homeBlocks, adyenPaymentMethods;
    final JsonArray homeCategories, banners, places, socialPosts, menus, coupons, shippingMethods, paymentMethods;
    final Map<String, List<JsonObject>> liveResults = new HashMap<>();    // live quiz id -> [{uid, points, win}]
    final List<JsonObject> deeplinkHits = new ArrayList<>();
    final List<JsonObject> pushTokens = new ArrayList<>();

    java.util.function.BiFunction<String, String, JsonObject> gameViewer; // (game, uid) -> AirBlow view, set by FanizeApi
    private long seq = 5000;
    private final SecureRandom random = new SecureRandom();

    Store(JsonObject seed) {
        settings = o(seed, "settings") == null ? new JsonObject() : o(seed, "settings");
        minVersion = str(settings, "minVersion", "0");
        latestVersion = str(settings, "latestVersion", "0");
        tokenTtlMillis = (long) (num(settings, "tokenTtlSeconds", 30 * 24 * 3600) * 1000);
        for (JsonObject u : objs(a(seed, "users"))) users.put(str(u, "_id"), completeUser(u));
        JsonObject st = o(seed, "userState");
        if (st != null) for (String uid : st.keySet()) states.put(uid, st.getAsJsonObject(uid));
        scores = o(seed, "scores") == null ? new JsonObject() : o(seed, "scores");
        badges = index(a(seed, "badges"), "id");
        actions = index(a(seed, "actions"), "id");
        quizzes = index(a(seed, "quizzes"), "id");
        liveQuizzes = index(a(seed, "liveQuizzes"), "id");
        surveys = index(a(seed, "surveys"), "id");
        categories = new LinkedHashMap<>();
        for (JsonObject c : objs(a(seed, "categories"))) categories.put(str(c, "externalId"), completeCategory(c));
        products = new LinkedHashMap<>();
        for (JsonObject p : objs(a(seed, "products"))) products.put(str(p, "externalId"), p);
        for (JsonObject p : products.values()) completeProduct(p);
        hunt = o(seed, "hunt");
        games = o(seed, "games");
        walls = o(seed, "walls");
        homeBlocks = o(seed, "homeBlocks");
        adyenPaymentMethods = o(seed, "adyenPaymentMethods");
        homeCategories = a(seed, "homeCategories");
        banners = a(seed, "banners");
        places = a(seed, "places");
        JsonObject hours = o(settings, "storeHours");
        for (JsonObject p : objs(places))
            for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"})
                if (!p.has(day + "Hours"))
                    p.addProperty(day + "Hours", str(hours, day.startsWith("s") ? day : "weekdays", "10:00-20:00"));
        socialPosts = a(seed, "socialPosts");
        menus = a(seed, "menus");
        coupons = a(seed, "coupons");
        shippingMethods = a(seed, "shippingMethods");
        paymentMethods = a(seed, "paymentMethods");
        JsonObject lr = o(seed, "liveResults");
        if (lr != null) for (String id : lr.keySet()) liveResults.put(id, new ArrayList<>(objs(lr.getAsJsonArray(id))));
    }

    static Store fromResource() {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Store(JsonParser.parseReader(r).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read backend/seed.json", e);
        }
    }

    private static Map<String, JsonObject> index(JsonArray a, String key) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject o : objs(a)) m.put(str(o, key), o);
        return m;
    }

    synchronized String nextId(String prefix) { return prefix + (++seq); }

    String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String now() { return iso(new Date()); }

    static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss'Z'" and with millis; null when absent or unreadable. */
    static Date date(String s) {
        if (blank(s)) return null;
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setTimeZone(TimeZone.getTimeZone(p.endsWith("'Z'") ? "UTC" : "Europe/Rome"));
                f.setLenient(false);
                return f.parse(s);
            } catch (java.text.ParseException ignored) {
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- users and sessions

    JsonObject completeUser(JsonObject u) {
        if (blank(str(u, "_id"))) u.addProperty("_id", nextId("u-"));
        String id = str(u, "_id");
        if (blank(str(u, "fullName"))) u.addProperty("fullName", (str(u, "firstName", "") + " " + str(u, "lastName", "")).trim());
        if (!u.has("pointsbalance")) u.addProperty("pointsbalance", "0");
        if (!u.has("loyaltytier")) u.addProperty("loyaltytier", "Bronze");
        if (!u.has("loyaltytierMaxpoints")) u.addProperty("loyaltytierMaxpoints", "500");
        if (!u.has("loyaltytierImg")) u.addProperty("loyaltytierImg", "http://127.0.0.1/i/tier-bronze.png");
        // A user who agrees to the club's terms is a loyalty customer.
        if (!u.has("loyaltycustomer") || bool(u, "agreeTerms", false)) u.addProperty("loyaltycustomer", bool(u, "agreeTerms", false));
        if (!u.has("fanizeId")) u.addProperty("fanizeId", "fz-" + id);
        if (!u.has("idmId")) u.addProperty("idmId", "idm-" + id);
        if (!u.has("shoppingPreferences")) u.add("shoppingPreferences", new JsonArray());
        return u;
    }

    JsonObject userByEmail(String email) {
        if (email == null) return null;
        for (JsonObject u : users.values()) if (email.trim().equalsIgnoreCase(str(u, "email"))) return u;
        return null;
    }

    /** The user as the API shows it: never the password. */
    static JsonObject publicUser(JsonObject u) { return copy(u, "password"); }

    JsonObject session(JsonObject u) {
        String token = newToken(), refresh = newToken();
        tokens.put(token, new String[]{str(u, "_id"), String.valueOf(System.currentTimeMillis() + tokenTtlMillis)});
        return obj("accessToken", token, "refreshToken", refresh, "user", publicUser(u));
    }

    /** The user of a token, or null when unknown, expired or deleted. */
    JsonObject userOfToken(String token) {
        String[] t = tokens.get(token);
        if (t == null) return null;
        if (Long.parseLong(t[1]) < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return users.get(t[0]);
    }

    void expireAllTokens() { tokens.replaceAll((k, v) -> new String[]{v[0], "0"}); }

    // ---------------------------------------------------------------- per-user state

    JsonObject state(String uid) { return states.computeIfAbsent(uid, k -> new JsonObject()); }

    JsonObject stObj(String uid, String key) {
        JsonObject s = state(uid);
        if (!s.has(key) || !s.get(key).isJsonObject()) s.add(key, new JsonObject());
        return s.getAsJsonObject(key);
    }

    JsonArray stArr(String uid, String key) {
        JsonObject s = state(uid);
        if (!s.has(key) || !s.get(key).isJsonArray()) s.add(key, new JsonArray());
        return s.getAsJsonArray(key);
    }

    // ---------------------------------------------------------------- points and rankings

    void addPoints(String uid, String board, int points) {
        if (points == 0 || uid == null) return;
        if (!scores.has(board)) scores.add(board, new JsonObject());
        JsonObject b = scores.getAsJsonObject(board);
        JsonObject s = o(b, uid);
        if (s == null) b.add(uid, s = obj("week", 0, "month", 0));
        s.addProperty("week", integer(s, "week", 0) + points);
        s.addProperty("month", integer(s, "month", 0) + points);
        if (board.equals("fanize")) {
            JsonObject u = users.get(uid);
            if (u != null) u.addProperty("pointsbalance", String.valueOf(integer(u, "pointsbalance", 0) + points));
        }
    }

    /** Ranking: podium = the first three; board = my own row alone (every screen reads board[0] as me); position = mine or 0. */
    JsonObject ranking(String board, String type, String me) {
        String period = type == null || type.isEmpty() || type.equals("all") ? "month" : type;
        if (!period.equals("week") && !period.equals("month")) throw new ApiError(400, "InvalidType", "Tipo di classifica non valido: " + type);
        List<Object[]> rows = new ArrayList<>();
        JsonObject b = o(scores, board);
        if (b != null) for (String uid : b.keySet()) {
            if (!users.containsKey(uid)) continue;
            rows.add(new Object[]{uid, integer(b.getAsJsonObject(uid), period, 0)});
        }
        return rankingOf(rows, me);
    }

    /** rows: {uid, points}; sorted by points, highest first. */
    JsonObject rankingOf(List<Object[]> rows, String me) {
        rows.sort((x, y) -> {
            int c = Integer.compare((Integer) y[1], (Integer) x[1]);
            return c != 0 ? c : str(users.get((String) x[0]), "lastName", "").compareTo(str(users.get((String) y[0]), "lastName", ""));
        });
        JsonArray podium = new JsonArray(), board = new JsonArray();
        int mine = 0;
        for (int i = 0; i < rows.size(); i++) {
            int pos = i + 1;
            String uid = (String) rows.get(i)[0];
            JsonObject u = users.get(uid);
            JsonObject entry = obj("id", uid, "user", obj("firstName", str(u, "firstName"), "lastName", str(u, "lastName")),
                    "points", String.valueOf(rows.get(i)[1]), "izes", String.valueOf(earnedBadges(uid)),
                    "me", uid.equals(me), "position", pos);
            if (pos <= 3) podium.add(entry);
            if (uid.equals(me)) {
                board.add(entry);
                mine = pos;
            }
        }
        // No entry gives no board rather than an empty one, whose board[0] would throw.
        return obj("podium", podium, "board", board.size() == 0 ? null : board, "position", mine);
    }

    // ---------------------------------------------------------------- actions and badges

    String actionStatus(String uid, String actionId) {
        if (uid == null) return "todo";
        JsonObject a = o(stObj(uid, "actions"), actionId);
        return a == null ? "todo" : str(a, "status", "todo");
    }

    int badgePercentage(String uid, String badgeId) {
        if (uid != null && bool(stObj(uid, "badges"), badgeId, false)) return 100;
        int total = 0, done = 0;
        for (JsonObject act : actions.values()) {
            if (!badgeId.equals(str(act, "badge"))) continue;
            total++;
            if ("done".equals(actionStatus(uid, str(act, "id")))) done++;
        }
        return total == 0 ? 0 : done * 100 / total;
    }

    int earnedBadges(String uid) {
        int n = 0;
        for (String id : badges.keySet()) if (badgePercentage(uid, id) == 100) n++;
        return n;
    }

    /** A badge for a user; with its actions (each with its status) when withActions. */
    JsonObject badgeView(String badgeId, String uid, boolean withActions) {
        JsonObject b = badges.get(badgeId);
        if (b == null) return null;
        JsonObject v = copy(b, "points");
        int pct = badgePercentage(uid, badgeId);
        v.addProperty("percentage", pct);
        v.addProperty("disable", false);
        if (withActions) {
            JsonArray list = new JsonArray();
            for (JsonObject act : actions.values()) if (badgeId.equals(str(act, "badge"))) list.add(actionView(act, uid, false));
            v.add("actions", list);
        }
        return v;
    }

    /** An action (ActionToDo) for a user: its status, its badge (without the badge's actions). */
    JsonObject actionView(JsonObject act, String uid, boolean withBadge) {
        JsonObject v = copy(act, "code", "points", "badge");
        v.addProperty("status", actionStatus(uid, str(act, "id")));
        String badge = str(act, "badge");
        if (withBadge && badge != null) v.add("badge", badgeView(badge, uid, false));
        if ("airblow".equals(str(act, "type")) && gameViewer != null) v.add("airBlow", gameViewer.apply("airblow", uid));
        return v;
    }

    /**
     * Records an action as done (or "error"); a done action gives its points once, and completing a badge gives the
     * badge's points. Returns the action's badge when the action is done and has one.
     */
    JsonObject completeAction(String uid, String actionId, String status, JsonElement value) {
        JsonObject act = actions.get(actionId);
        if (act == null) return null;
        String badge = str(act, "badge");
        int before = badge == null ? 0 : badgePercentage(uid, badge);
        stObj(uid, "actions").add(actionId, obj("status", status, "at", now(), "value", value));
        if (!"done".equals(status)) return null;
        addPoints(uid, "fanize", integer(act, "points", 0));
        if (badge == null) return null;
        if (before < 100 && badgePercentage(uid, badge) == 100) addPoints(uid, "fanize", integer(badges.get(badge), "points", 0));
        return badgeView(badge, uid, false);
    }

    /** Gives a badge outright (hunt steps, games, surveys); returns it, or null for an unknown id. */
    JsonObject earnBadge(String uid, String badgeId) {
        if (badgeId == null || !badges.containsKey(badgeId)) return null;
        if (badgePercentage(uid, badgeId) < 100) addPoints(uid, "fanize", integer(badges.get(badgeId), "points", 0));
        stObj(uid, "badges").addProperty(badgeId, true);
        return badgeView(badgeId, uid, false);
    }

    // ---------------------------------------------------------------- catalogue normalisation

    private JsonObject completeCategory(JsonObject c) {
        String ext = str(c, "externalId");
        if (!c.has("_id")) c.addProperty("_id", "cat-" + ext);
        if (!c.has("id")) c.addProperty("id", str(c, "_id"));
        if (!c.has("label")) c.addProperty("label", str(c, "name"));
        if (!c.has("thumbnail")) c.add("thumbnail", c.get("image"));
        if (!c.has("description")) c.addProperty("description", "");
        if (!c.has("uri")) c.addProperty("uri", "");
        c.addProperty("createdAt", "2024-01-10T09:00:00.000Z");
        c.addProperty("updatedAt", "2024-03-01T09:00:00.000Z");
        return c;
    }

    /** The seed lists sizes as "42" or "43:off" (not orderable) and images as URLs; the API gives the full shape. */
    private void completeProduct(JsonObject p) {
        String ext = str(p, "externalId");
        p.addProperty("_id", "prd-" + ext);
        p.addProperty("id", "prd-" + ext);
        if (!p.has("articleNo")) p.addProperty("articleNo", ext);
        if (!p.has("longDescription")) p.addProperty("longDescription", str(p, "shortDescription", "") + " " + str(settings, "productText", ""));
        if (!p.has("ean")) p.addProperty("ean", "80" + String.format("%011d", Math.abs(ext.hashCode()) % 100000000000L));
        JsonArray images = new JsonArray();
        for (JsonElement e : a(p, "images")) images.add(e.isJsonObject() ? e : obj("link", e.getAsString()));
        p.add("images", images);
        JsonArray sizes = new JsonArray();
        for (JsonElement e : a(p, "sizes")) {
            if (e.isJsonObject()) { sizes.add(e); continue; }
            String[] s = e.getAsString().split(":");
            double eu = Double.parseDouble(s[0].replace(',', '.'));
            String uk = fmt(eu - 33.5), us = fmt(eu - 32.5), cm = fmt(Math.round((eu * 2 / 3 - 1.5) * 2) / 2.0);
            sizes.add(obj("orderable", s.length < 2, "productId", ext + "-" + s[0], "value", s[0],
                    "names", obj("EU", s[0], "US", us, "UK", uk, "CM", cm, "note", null), "code", s[0]));
        }
        p.add("sizes", sizes);
        JsonObject prices = o(p, "prices");
        double price = num(prices, "price", 0), full = num(prices, "full", price);
        prices.addProperty("full", full);
        prices.addProperty("discounted", price < full);
        prices.addProperty("discount", full > 0 ? Math.round((full - price) * 100 / full) : 0);
        if (!prices.has("currency")) prices.addProperty("currency", "EUR");
        if (!p.has("issale")) p.addProperty("issale", price < full);
        JsonObject cat = o(p, "category");
        if (!cat.has("_id")) cat.addProperty("_id", "cat-" + str(cat, "externalId"));
        if (!p.has("infos")) p.add("infos", a(settings, "productInfos").deepCopy());
        if (!p.has("relatedProducts")) p.add("relatedProducts", new JsonArray());
        p.add("share", obj("label", "Guarda " + str(p, "name") + " nel negozio", "url", "http://127.0.0.1/p/" + ext));
        if (!p.has("createdAt")) p.addProperty("createdAt", "2024-02-01T10:00:00.000Z");
        p.addProperty("updatedAt", "2024-03-01T10:00:00.000Z");
        // Colour variants: the products of the same group (same model, other colours).
        String group = str(p, "group");
        JsonArray colors = new JsonArray();
        if (group != null) for (JsonObject q : products.values()) {
            if (!group.equals(str(q, "group"))) continue;
            JsonArray qi = a(q, "images");
            JsonElement img = qi.size() == 0 ? null : qi.get(0).isJsonObject() ? qi.get(0) : obj("link", qi.get(0).getAsString());
            colors.add(obj("color", o(q, "color"), "externalId", str(q, "externalId"), "image", img));
        }
        p.add("colors", colors);
    }

    private static String fmt(double d) { return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d); }

    /** The product and size of a size productId ("AW1001-42"), or of a product externalId (then size is null). */
    Object[] productBySku(String id) {
        if (id == null) return null;
        if (products.containsKey(id)) return new Object[]{products.get(id), null};
        for (JsonObject p : products.values())
            for (JsonObject s : objs(a(p, "sizes"))) if (id.equals(str(s, "productId"))) return new Object[]{p, s};
        return null;
    }
}
