// Stand-in for the app's backend (the Atlas API), which can't be had: one request as the handlers see it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final String method;
    final String path;             // e.g. "fanize/instantwin/q1/play" (no base, no empty segments)
    final List<String> segments;
    final Map<String, String> query;
    final Map<String, String> headers; // lower-case names
    final byte[] body;
    final Map<String, String> params = new HashMap<>();
    JsonObject user;                // the signed-in user, or null
    String token;                   // the bearer token, or null

    Req(String method, List<String> segments, Map<String, String> query, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.segments = segments;
        this.path = String.join("/", segments);
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    String param(String name) { return params.get(name); }

    String q(String name) { return query.get(name); }

    String header(String name) { return headers.get(name.toLowerCase()); }

    /** The user of the bearer token; 401 when the request carries none. */
    JsonObject needUser() {
        if (user == null) throw new ApiError(401, "Unauthorized", "Devi effettuare l'accesso");
        return user;
    }

    String uid() { return user == null ? null : Json.str(user, "_id"); }

    JsonElement json() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new ApiError(400, "BadRequest", "Il corpo della richiesta non è JSON valido");
        }
    }

    JsonObject jsonObject() {
        JsonElement e = json();
        if (!e.isJsonObject()) throw new ApiError(400, "BadRequest", "È atteso un oggetto JSON");
        return e.getAsJsonObject();
    }

    JsonArray jsonArray() {
        JsonElement e = json();
        if (!e.isJsonArray()) throw new ApiError(400, "BadRequest", "È atteso un array JSON");
        return e.getAsJsonArray();
    }

    /** A query parameter as a number; 400 when absent (if required) or not a number. */
    Double qDouble(String name, boolean required) {
        String v = q(name);
        if (v == null || v.isEmpty()) {
            if (required) throw new ApiError(400, "MissingParameter", "Parametro mancante: " + name);
            return null;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "BadRequest", "Parametro non valido: " + name);
        }
    }
}
