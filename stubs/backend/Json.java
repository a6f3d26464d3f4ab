// Stand-in for the app's backend (the Atlas API), which can't be had: JSON helpers and the MongoDB-style filters.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

final class Json {
    private Json() {}

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int PAGE = 20;

    // ---------------------------------------------------------------- building and reading

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String k, String def) {
        String s = str(o, k);
        return s == null ? def : s;
    }

    static double num(JsonObject o, String k, double def) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return def;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static int integer(JsonObject o, String k, int def) { return (int) num(o, k, def); }

    static boolean bool(JsonObject o, String k, boolean def) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return def;
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : "true".equalsIgnoreCase(p.getAsString());
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The array under k, or an empty array (not attached) when absent. */
    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static boolean contains(JsonArray a, String s) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(s)) return true;
        return false;
    }

    static void remove(JsonArray a, String s) {
        for (int i = a.size() - 1; i >= 0; i--) if (a.get(i).isJsonPrimitive() && a.get(i).getAsString().equals(s)) a.remove(i);
    }

    /** A deep copy without the given keys. */
    static JsonObject copy(JsonObject o, String... without) {
        JsonObject c = o.deepCopy();
        for (String k : without) c.remove(k);
        return c;
    }

    static double round2(double d) { return Math.round(d * 100.0) / 100.0; }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    // ---------------------------------------------------------------- filters

    /** The `filters` query value; an empty filter when absent. */
    static JsonObject parseFilters(String raw) {
        if (raw == null || raw.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(raw);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) {
        }
        throw new ApiError(400, "InvalidFilter", "Parametro filters non valido");
    }

    /** Applies where, sort, skip and limit (limit absent: a page of 20; limit 0: no limit). */
    static List<JsonObject> query(Collection<JsonObject> docs, JsonObject filters) {
        JsonObject where = o(filters, "where");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : docs) if (where == null || matches(d, where)) out.add(d);
        JsonObject sort = o(filters, "sort");
        if (sort != null && sort.size() > 0) out.sort(sorter(sort));
        int skip = Math.max(0, integer(filters, "skip", 0));
        int limit = filters.has("limit") ? integer(filters, "limit", 0) : PAGE;
        if (skip >= out.size()) return new ArrayList<>();
        int end = limit <= 0 ? out.size() : Math.min(out.size(), skip + limit);
        return new ArrayList<>(out.subList(skip, end));
    }

    /** The values at a dotted path; arrays on the way are entered, and a final array also gives its elements. */
    static List<JsonElement> path(JsonElement doc, String path) {
        List<JsonElement> cur = new ArrayList<>();
        cur.add(doc);
        for (String key : path.split("\\.")) {
            List<JsonElement> next = new ArrayList<>();
            for (JsonElement e : cur) collect(e, key, next);
            cur = next;
        }
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : cur) {
            if (e.isJsonArray()) e.getAsJsonArray().forEach(out::add);
            out.add(e);
        }
        return out;
    }

    private static void collect(JsonElement e, String key, List<JsonElement> out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collect(x, key, out);
        } else if (e.isJsonObject()) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull()) out.add(v);
        }
    }

    static boolean matches(JsonElement doc, JsonObject where) {
        for (Map.Entry<String, JsonElement> c : where.entrySet()) {
            String k = c.getKey();
            JsonElement cond = c.getValue();
            if (k.equals("$or") || k.equals("$and") || k.equals("$nor")) {
                if (!cond.isJsonArray()) throw new ApiError(400, "InvalidFilter", k + " vuole un array");
                JsonArray subs = cond.getAsJsonArray();
                boolean any = false, all = true;
                for (JsonElement sub : subs) {
                    boolean m = sub.isJsonObject() && matches(doc, sub.getAsJsonObject());
                    any |= m;
                    all &= m;
                }
                // An empty $or is taken as no constraint (the app sends one when no gender preference is set).
                if (k.equals("$or") && subs.size() > 0 && !any) return false;
                // An empty $and or $nor also passes in this stub, whereas MongoDB rejects $and,
                // $or and $nor when given an empty array.
                if (k.equals("$and") && !all) return false;
                if (k.equals("$nor") && any) return false;
            } else if (!fieldMatches(path(doc, k), cond)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isOperators(JsonElement cond) {
        if (!cond.isJsonObject() || cond.getAsJsonObject().size() == 0) return false;
        for (String k : cond.getAsJsonObject().keySet()) if (!k.startsWith("$")) return false;
        return true;
    }

    private static boolean fieldMatches(List<JsonElement> values, JsonElement cond) {
        if (!isOperators(cond)) return anyEquals(values, cond);
        JsonObject ops = cond.getAsJsonObject();
        for (Map.Entry<String, JsonElement> op : ops.entrySet()) {
            JsonElement v = op.getValue();
            boolean ok;
            switch (op.getKey()) {
                case "$regex": {
                    String options = str(ops, "$options", "");
                    Pattern p;
                    try {
                        // Only the i option is read in this stub; MongoDB also honours the m, x
                        // and s options.
                        p = Pattern.compile(v.getAsString(), options.contains("i") ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
                    } catch (PatternSyntaxException e) {
                        throw new ApiError(400, "InvalidFilter", "Espressione regolare non valida");
                    }
                    ok = values.stream().anyMatch(x -> x.isJsonPrimitive() && p.matcher(x.getAsString()).find());
                    break;
                }
                case "$in":
                case "$nin": {
                    if (!v.isJsonArray()) throw new ApiError(400, "InvalidFilter", op.getKey() + " vuole un array");
                    boolean any = false;
                    for (JsonElement x : v.getAsJsonArray()) any |= anyEquals(values, x);
                    ok = op.getKey().equals("$in") == any;
                    break;
                }
                case "$eq": ok = anyEquals(values, v); break;
                case "$ne": ok = !anyEquals(values, v); break;
                case "$gt": case "$gte": case "$lt": case "$lte": {
                    String o = op.getKey();
                    ok = values.stream().anyMatch(x -> {
                        if (!x.isJsonPrimitive() || !v.isJsonPrimitive()) return false;
                        int c = compare(x, v);
                        return o.equals("$gt") ? c > 0 : o.equals("$gte") ? c >= 0 : o.equals("$lt") ? c < 0 : c <= 0;
                    });
                    break;
                }
                case "$exists": ok = values.isEmpty() != v.getAsBoolean(); break;
                // $near, $nearSphere and $maxDistance always pass in this stub, so no document is
                // dropped or reordered by distance, unlike MongoDB, which keeps only points within
                // the distance and returns them nearest first.
                case "$options": case "$nearSphere": case "$near": case "$maxDistance": ok = true; break;
                default: throw new ApiError(400, "InvalidFilter", "Operatore non supportato: " + op.getKey());
            }
            if (!ok) return false;
        }
        return true;
    }

    private static boolean anyEquals(List<JsonElement> values, JsonElement cond) {
        if (cond.isJsonNull()) return values.isEmpty();
        for (JsonElement x : values) if (same(x, cond)) return true;
        return false;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive p = a.getAsJsonPrimitive(), q = b.getAsJsonPrimitive();
            if (p.isNumber() && q.isNumber()) return p.getAsDouble() == q.getAsDouble();
        }
        return a.equals(b);
    }

    static int compare(JsonElement a, JsonElement b) {
        boolean an = a == null || a.isJsonNull(), bn = b == null || b.isJsonNull();
        if (an || bn) return an == bn ? 0 : an ? -1 : 1;
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive p = a.getAsJsonPrimitive(), q = b.getAsJsonPrimitive();
            if (p.isNumber() && q.isNumber()) return Double.compare(p.getAsDouble(), q.getAsDouble());
            if (p.isBoolean() && q.isBoolean()) return Boolean.compare(p.getAsBoolean(), q.getAsBoolean());
            // Strings compare case-insensitively in this stub, both for $gt-style operators and
            // for sorting, while MongoDB compares strings by binary value unless a collation is
            // given; values of different types also compare here as text, while MongoDB's range
            // operators do not match across types.
            return String.CASE_INSENSITIVE_ORDER.compare(p.getAsString(), q.getAsString());
        }
        return a.toString().compareTo(b.toString());
    }

    static Comparator<JsonObject> sorter(JsonObject sort) {
        Comparator<JsonObject> c = (x, y) -> 0;
        for (Map.Entry<String, JsonElement> e : sort.entrySet()) {
            String field = e.getKey();
            String d = e.getValue().getAsString();
            int dir = d.equals("-1") || d.equalsIgnoreCase("desc") ? -1 : 1;
            c = c.thenComparing((x, y) -> dir * compare(first(x, field), first(y, field)));
        }
        return c;
    }

    private static JsonElement first(JsonObject doc, String field) {
        List<JsonElement> v = path(doc, field);
        return v.isEmpty() ? null : v.get(0);
    }

    // ---------------------------------------------------------------- geography

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
