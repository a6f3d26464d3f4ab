// Stand-in for the app's backend (the Atlas API), which can't be had: fanize games, actions, home blocks, social.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Json.*;

final class FanizeApi {
    private static final Set<String> BRANDS = Set.of("adidasstyle", "nike", "perfetta");
    private static final List<String> GAMES = List.of("airblow", "sneakerhuntchristmas");
    private final Store s;

    FanizeApi(Store store) {
        this.s = store;
        store.gameViewer = this::gameView;
    }

    void register(StubBackend b) {
        b.route("GET", "fanize/actions/todo", this::todo);
        b.route("GET", "fanize/actions/done", this::done);
        b.route("GET", "fanize/actions/:id", r -> s.actionView(action(r.param("id")), r.uid(), true));
        b.route("POST", "fanize/questions/:id", this::question);
        b.route("POST", "fanize/events/:id", this::photo);

        b.route("GET", "fanize/badges", r -> {
            JsonArray out = new JsonArray();
            for (String id : s.badges.keySet()) out.add(s.badgeView(id, r.uid(), true));
            return out;
        });
        b.route("GET", "fanize/badges/:id", r -> {
            JsonObject v = s.badgeView(r.param("id"), r.uid(), true);
            if (v == null) throw ApiError.notFound("Badge");
            return v;
        });
        b.route("GET", "fanize/leaderboard", r -> s.ranking("fanize", r.q("type"), r.uid()));

        b.route("GET", "fanize/instantwin/:id", r -> quizView(r.param("id"), quiz(r.param("id")), r.uid()));
        b.route("GET", "fanize/instantwin/:id/play", this::playQuiz);
        b.route("POST", "fanize/instantwin/:id", this::saveQuiz);
        b.route("GET", "fanize/instantwinlive/:id", r -> liveView(r.param("id"), live(r.param("id")), r.uid()));
        b.route("GET", "fanize/instantwinlive/:id/play", this::playLive);
        b.route("POST", "fanize/instantwinlive/:id", this::saveLive);
        b.route("GET", "fanize/instantwinlive/:id/leadboard", this::liveRanking);

        b.route("GET", "fanize/surveys/:id", r -> surveyView(r.param("id"), survey(r.param("id")), r.uid()));
        b.route("POST", "fanize/surveys/:id", this::saveSurvey);
        b.route("POST", "fanize/deeplinks/survey/:id", r -> {
            survey(r.param("id"));
            s.deeplinkHits.add(obj("surveyId", r.param("id"), "userId", r.uid(), "at", Store.now()));
            return null;
        });

        b.route("GET", "fanize/hunt/contests", r -> contestView(r.uid()));
        b.route("GET", "fanize/hunt/steps/:id", this::huntMarkers);
        b.route("POST", "fanize/hunt/markers/:id", this::pinTapped);

        for (String g : GAMES) {
            b.route("GET", "fanize/" + g + "/leaderboard", r -> s.ranking(g, r.q("type"), r.uid()));
            b.route("GET", "fanize/" + g + "/state", r -> gameView(g, str(r.needUser(), "_id")));
            b.route("GET", "fanize/" + g + "/pins", r -> pins(g, r));
            b.route("POST", "fanize/" + g + "/init/:id", r -> initPin(holder(g, r.param("id")), r));
            b.route("POST", "fanize/" + g + "/collect/:id", r -> collectPin(holder(g, r.param("id")), r));
        }

        b.route("GET", "fanize/dancefloor/home", r -> rows("dancefloor", r));
        b.route("GET", "fanize/dancefloor/leadboard", r -> s.ranking("dancefloor", r.q("type"), r.uid()));
        b.route("GET", "fanize/dancefloor/wall", r -> wall("dancefloor", r.uid()));
        b.route("GET", "fanize/:brand/leadboard", r -> s.ranking(brand(r), r.q("type"), r.uid()));
        b.route("GET", "fanize/:brand/home", r -> rows(brand(r), r));
        b.route("GET", "fanize/:brand/instagram", r -> {
            String v = str(s.stObj(str(r.needUser(), "_id"), "instagram"), brand(r));
            return obj("instagram", v, "username", v);
        });
        b.route("POST", "fanize/:brand/instagram", this::setInstagram);
        b.route("GET", "fanize/:brand/wall", r -> wall(brand(r), r.uid()));
        b.route("POST", "fanize/:brand/wall/:id", this::like);

        b.route("GET", "homeBlocks/mobileHome", r -> rows("mobileHome", r));
        b.route("GET", "menus", r -> s.menus.deepCopy());
        b.route("GET", "socialposts", this::socialPosts);
    }

    // ---------------------------------------------------------------- actions

    private JsonObject action(String id) {
        JsonObject a = s.actions.get(id);
        if (a == null) throw ApiError.notFound("Azione");
        return a;
    }

    private static boolean active(JsonObject def) {
        Date start = Store.date(str(def, "startdate")), end = Store.date(str(def, "enddate")), now = new Date();
        return (start == null || !now.before(start)) && (end == null || !now.after(end));
    }

    private static void checkWindow(JsonObject def) {
        Date start = Store.date(str(def, "startdate")), end = Store.date(str(def, "enddate")), now = new Date();
        if (start != null && now.before(start)) throw new ApiError(400, "NotStarted", "Il gioco non è ancora iniziato");
        if (end != null && now.after(end)) throw new ApiError(400, "Ended", "Il gioco è terminato");
    }

    private JsonElement todo(Req r) {
        String uid = str(r.needUser(), "_id");
        JsonArray out = new JsonArray();
        for (JsonObject a : s.actions.values())
            if ("todo".equals(s.actionStatus(uid, str(a, "id"))) && active(a)) {
                JsonObject v = s.actionView(a, uid, true);
                // The to-do list reads its dates as yyyy-MM-dd'T'HH:mm:ss'Z' (UTC); the rows read the seed's own.
                for (String k : new String[]{"startdate", "enddate"})
                    if (Store.date(str(v, k)) != null) v.addProperty(k, Store.iso(Store.date(str(v, k))).replaceFirst("\\.\\d+Z$", "Z"));
                out.add(v);
            }
        return out;
    }

    private JsonElement done(Req r) {
        String uid = str(r.needUser(), "_id");
        JsonObject st = s.stObj(uid, "actions");
        List<String> ids = new ArrayList<>(st.keySet());
        ids.sort(Comparator.comparing((String id) -> str(st.getAsJsonObject(id), "at", "")).reversed());
        JsonArray out = new JsonArray();
        for (String id : ids) if (s.actions.containsKey(id)) {
            JsonObject v = s.actionView(s.actions.get(id), uid, true);
            v.addProperty("doneAt", str(st.getAsJsonObject(id), "at"));
            out.add(v);
        }
        return out;
    }

    private JsonElement question(Req r) {
        String uid = str(r.needUser(), "_id");
        JsonObject act = action(r.param("id"));
        String type = str(act, "type"), data = str(r.jsonObject(), "data");
        if (!"question".equals(type) && !"code".equals(type))
            throw new ApiError(400, "WrongType", "Questa azione non prevede una risposta");
        if (!"todo".equals(s.actionStatus(uid, str(act, "id")))) throw new ApiError(409, "AlreadyDone", "Hai già completato questa azione");
        if (blank(data)) throw new ApiError(400, "EmptyAnswer", "Inserisci una risposta");
        if ("code".equals(type) && !data.trim().equalsIgnoreCase(str(act, "code", "")))
            throw new ApiError(400, "WrongCode", "Codice non valido");
        s.completeAction(uid, str(act, "id"), "done", el(data.trim()));
        return s.actionView(act, uid, true);
    }

    private JsonElement photo(Req r) {
        String uid = str(r.needUser(), "_id");
        JsonObject act = action(r.param("id"));
        if (!"photo".equals(str(act, "type"))) throw new ApiError(400, "WrongType", "Questa azione non prevede una foto");
        if (!"todo".equals(s.actionStatus(uid, str(act, "id")))) throw new ApiError(409, "AlreadyDone", "Hai già completato questa azione");
        String[] part = filePart(r, "file");
        if (part == null) throw new ApiError(400, "MissingFile", "Nessuna foto ricevuta (parte 'file')");
        int size = Integer.parseInt(part[0]);
        if (size == 0) throw new ApiError(400, "EmptyFile", "La foto è vuota");
        s.stArr(uid, "photos").add(obj("actionId", str(act, "id"), "size", size, "filename", part[1], "contentType", part[2], "at", Store.now()));
        return obj("badge", s.completeAction(uid, str(act, "id"), "done", obj("size", size)), "size", size);
    }

    /** The named part of a multipart/form-data body: {size, filename, content type}, or null. */
    private static String[] filePart(Req r, String name) {
        String ct = r.header("content-type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
        if (ct == null || !ct.toLowerCase().startsWith("multipart/form-data") || !bm.find())
            throw new ApiError(400, "BadRequest", "È atteso un corpo multipart/form-data");
        byte[] body = r.body, delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            if (headers.matches("(?is).*name=\"" + Pattern.quote(name) + "\".*")) {
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                return new String[]{String.valueOf(next - headerEnd - 4), fn.find() ? fn.group(1) : null, type.find() ? type.group(1).trim() : null};
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Ends a quiz, live quiz or survey: its action becomes done/error, or its own points and badge are given. */
    private JsonElement finish(String uid, String id, JsonObject def, boolean win, JsonElement value) {
        if (s.actions.containsKey(id)) {
            JsonObject badge = s.completeAction(uid, id, win ? "done" : "error", value);
            return win && badge != null ? badge : JsonNull.INSTANCE;
        }
        if (!win) return JsonNull.INSTANCE;
        s.addPoints(uid, "fanize", integer(def, "points", 0));
        JsonObject badge = s.earnBadge(uid, str(def, "badge"));
        return badge == null ? JsonNull.INSTANCE : badge;
    }

    /** The badge a quiz or survey can give: its own, or its action's. */
    private JsonElement prize(String id, JsonObject def, String uid) {
        String b = def.has("badge") ? str(def, "badge") : s.actions.containsKey(id) ? str(s.actions.get(id), "badge") : null;
        JsonObject v = b == null ? null : s.badgeView(b, uid, false);
        return v == null ? JsonNull.INSTANCE : v;
    }

    private static JsonObject correctAnswer(JsonObject question) {
        for (JsonObject a : objs(a(question, "answers"))) if (bool(a, "correct", false)) return a;
        return null;
    }

    private static boolean isRight(JsonObject question, String answer) {
        JsonObject right = correctAnswer(question);
        return right != null && answer != null
                && (answer.trim().equalsIgnoreCase(str(right, "text", "")) || answer.trim().equals(str(right, "id")));
    }

    // ---------------------------------------------------------------- quizzes (instantwin)

    private JsonObject quiz(String id) {
        JsonObject q = s.quizzes.get(id);
        if (q == null) throw ApiError.notFound("Quiz");
        return q;
    }

    private JsonObject quizView(String id, JsonObject q, String uid) {
        JsonObject v = copy(q, "questions", "points", "badge");
        int n = a(q, "questions").size();
        v.addProperty("questions_count", n);
        v.addProperty("min_correct_answers", str(q, "min_correct_answers", String.valueOf(n)));
        JsonObject played = uid == null ? null : o(s.stObj(uid, "quizzes"), id);
        v.addProperty("win", played != null && bool(played, "win", false));
        v.add("badge", prize(id, q, uid));
        return v;
    }

    private JsonElement playQuiz(Req r) {
        String uid = str(r.needUser(), "_id"), id = r.param("id");
        JsonObject q = quiz(id);
        JsonObject played = o(s.stObj(uid, "quizzes"), id);
        if (played != null && played.has("win")) throw new ApiError(409, "AlreadyPlayed", "Hai già partecipato a questo quiz");
        checkWindow(q);
        s.stObj(uid, "quizzes").add(id, obj("startedAt", Store.now()));
        JsonObject v = quizView(id, q, uid);
        v.add("questions", a(q, "questions").deepCopy());
        return v;
    }

    private JsonElement saveQuiz(Req r) {
        String uid = str(r.needUser(), "_id"), id = r.param("id");
        JsonObject q = quiz(id);
        JsonArray answers = r.jsonArray();
        JsonObject played = o(s.stObj(uid, "quizzes"), id);
        if (played != null && played.has("win")) throw new ApiError(409, "AlreadyPlayed", "Hai già partecipato a questo quiz");
        Map<String, JsonObject> questions = new LinkedHashMap<>();
        for (JsonObject x : objs(a(q, "questions"))) questions.put(str(x, "id"), x);
        Set<String> right = new HashSet<>();
        for (JsonObject ans : objs(answers)) {
            JsonObject question = questions.get(str(ans, "id"));
            if (question == null) throw new ApiError(400, "UnknownQuestion", "Domanda sconosciuta: " + str(ans, "id"));
            if (isRight(question, str(ans, "answer"))) right.add(str(ans, "id"));
        }
        int min = (int) Double.parseDouble(str(q, "min_correct_answers", String.valueOf(questions.size())));
        boolean win = right.size() >= min;
        s.stObj(uid, "quizzes").add(id, obj("win", win, "correct", right.size(), "total", questions.size(), "answers", answers, "at", Store.now()));
        JsonElement badge = finish(uid, id, q, win, answers);
        // a game's bonus quiz, won, adds its bonus points to the user's score in that game
        for (String g : GAMES) {
            JsonObject info = o(o(s.games, g), "info");
            if (win && id.equals(str(info, "bonusQuiz"))) score(g, uid, integer(info, "bonusQuizPoints", 0));
        }
        JsonObject v = quizView(id, q, uid);
        v.addProperty("win", win);
        v.addProperty("correct_answers", right.size());
        v.add("badge", badge);
        return v;
    }

    // ---------------------------------------------------------------- live quizzes

    private JsonObject live(String id) {
        JsonObject q = s.liveQuizzes.get(id);
        if (q == null) throw ApiError.notFound("Quiz live");
        return q;
    }

    private JsonObject liveView(String id, JsonObject q, String uid) {
        JsonObject v = copy(q, "questions", "points", "badge");
        v.addProperty("questions_count", a(q, "questions").size());
        JsonObject ses = uid == null ? null : o(s.stObj(uid, "live"), id);
        v.addProperty("win", ses != null && bool(ses, "win", false));
        v.add("badge", prize(id, q, uid));
        return v;
    }

    private static JsonArray askQuestion(JsonObject q, int index) {
        JsonObject question = copy(a(q, "questions").get(index).getAsJsonObject(), "answers");
        JsonArray answers = new JsonArray();
        for (JsonObject ans : objs(a(a(q, "questions").get(index).getAsJsonObject(), "answers"))) answers.add(copy(ans, "correct"));
        question.add("answers", answers);
        JsonArray out = new JsonArray();
        out.add(question);
        return out;
    }

    private JsonElement playLive(Req r) {
        String uid = str(r.needUser(), "_id"), id = r.param("id");
        JsonObject q = live(id);
        JsonObject st = s.stObj(uid, "live"), ses = o(st, id);
        if (ses != null && bool(ses, "finished", false)) throw new ApiError(409, "AlreadyPlayed", "Hai già partecipato a questo quiz live");
        checkWindow(q);
        if (ses == null) st.add(id, ses = obj("index", 0, "points", 0, "finished", false, "startedAt", Store.now()));
        JsonObject v = liveView(id, q, uid);
        v.add("questions", askQuestion(q, integer(ses, "index", 0)));
        return v;
    }

    private JsonElement saveLive(Req r) {
        String uid = str(r.needUser(), "_id"), id = r.param("id");
        JsonObject q = live(id), body = r.jsonObject();
        JsonObject ses = o(s.stObj(uid, "live"), id);
        if (ses == null) throw new ApiError(400, "NotStarted", "Avvia prima il quiz live");
        if (bool(ses, "finished", false)) throw new ApiError(409, "AlreadyPlayed", "Hai già partecipato a questo quiz live");
        JsonArray questions = a(q, "questions");
        int index = integer(ses, "index", 0);
        JsonObject current = questions.get(index).getAsJsonObject();
        if (!str(current, "id").equals(str(body, "id"))) throw new ApiError(400, "WrongQuestion", "La domanda non è quella in corso");
        boolean ok = isRight(current, str(body, "answer"));
        long remaining;
        try {
            remaining = Long.parseLong(str(body, "seconds", "0").trim());
        } catch (NumberFormatException e) {
            remaining = 0;
        }
        remaining = Math.max(0, Math.min(remaining, integer(q, "seconds_per_question", 10) * 1000L));
        if (ok) {
            ses.addProperty("points", integer(ses, "points", 0) + (int) remaining);
            ses.addProperty("index", ++index);
        }
        JsonObject v;
        if (ok && index < questions.size()) {
            v = liveView(id, q, uid);
            v.add("questions", askQuestion(q, index));
            return v;
        }
        ses.addProperty("finished", true);
        ses.addProperty("win", ok);
        s.liveResults.computeIfAbsent(id, k -> new ArrayList<>()).add(obj("uid", uid, "points", integer(ses, "points", 0), "win", ok));
        JsonElement badge = finish(uid, id, q, ok, body);
        v = liveView(id, q, uid);
        v.add("questions", new JsonArray());
        v.addProperty("win", ok);
        v.add("badge", badge);
        return v;
    }

    private JsonElement liveRanking(Req r) {
        String id = r.param("id");
        JsonObject q = live(id);
        List<Object[]> rows = new ArrayList<>();
        for (JsonObject res : s.liveResults.getOrDefault(id, List.of()))
            if (bool(res, "win", false) && s.users.containsKey(str(res, "uid"))) rows.add(new Object[]{str(res, "uid"), integer(res, "points", 0)});
        JsonObject action = s.actions.containsKey(id) ? s.actionView(s.actions.get(id), r.uid(), true)
                : obj("id", id, "type", "instantwinlive", "title", str(q, "title"), "startdate", str(q, "startdate"), "enddate", str(q, "enddate"));
        return obj("action", action, "standing", s.rankingOf(rows, r.uid()));
    }

    // ---------------------------------------------------------------- surveys

    private JsonObject survey(String id) {
        JsonObject sv = s.surveys.get(id);
        if (sv == null) throw ApiError.notFound("Sondaggio");
        return sv;
    }

    private JsonObject surveyView(String id, JsonObject sv, String uid) {
        JsonObject v = copy(sv, "points", "badge");
        v.add("badge", prize(id, sv, uid));
        v.addProperty("answered", uid != null && s.stObj(uid, "surveys").has(id));
        return v;
    }

    private JsonElement saveSurvey(Req r) {
        String uid = str(r.needUser(), "_id"), id = r.param("id");
        JsonObject sv = survey(id);
        if (s.stObj(uid, "surveys").has(id)) throw new ApiError(409, "AlreadyAnswered", "Hai già risposto a questo sondaggio");
        JsonArray answers = r.jsonArray();
        Map<String, JsonObject> questions = new LinkedHashMap<>();
        for (JsonObject x : objs(a(sv, "questions"))) questions.put(str(x, "id"), x);
        int given = 0;
        for (JsonObject ans : objs(answers)) {
            JsonObject question = questions.get(str(ans, "id"));
            if (question == null) throw new ApiError(400, "UnknownQuestion", "Domanda sconosciuta: " + str(ans, "id"));
            String value = str(ans, "answer");
            if (blank(value)) continue;
            given++;
            String type = str(question, "type", "text");
            boolean valid = true;
            if (type.equals("select")) {
                valid = false;
                for (JsonObject opt : objs(a(question, "options")))
                    valid |= value.equals(str(opt, "k")) || value.equalsIgnoreCase(str(opt, "v", ""));
            } else if (type.equals("number")) {
                valid = value.trim().matches("-?\\d+([.,]\\d+)?");
            } else if (type.equals("date")) {
                valid = Store.date(value.trim()) != null;
            }
            if (!valid) throw new ApiError(400, "InvalidAnswer", "Risposta non valida per: " + str(question, "question"));
        }
        if (given == 0) throw new ApiError(400, "EmptySurvey", "Rispondi ad almeno una domanda");
        s.stObj(uid, "surveys").add(id, obj("answers", answers, "at", Store.now()));
        JsonElement badge = finish(uid, id, sv, true, answers);
        JsonObject v = surveyView(id, sv, uid);
        v.add("badge", badge);
        return v;
    }

    // ---------------------------------------------------------------- AR hunt

    private List<JsonObject> steps() { return objs(a(s.hunt, "steps")); }

    private boolean stepComplete(JsonObject step, String uid) {
        JsonArray done = uid == null ? new JsonArray() : s.stArr(uid, "huntMarkers");
        for (JsonObject m : objs(a(step, "markers"))) if (!contains(done, str(m, "id"))) return false;
        return true;
    }

    private boolean locked(int index, String uid) { return index > 0 && !stepComplete(steps().get(index - 1), uid); }

    private JsonObject stepView(int index, String uid) {
        JsonObject step = steps().get(index);
        JsonArray done = uid == null ? new JsonArray() : s.stArr(uid, "huntMarkers");
        int progress = 0;
        for (JsonObject m : objs(a(step, "markers"))) if (contains(done, str(m, "id"))) progress++;
        return obj("id", step.get("id"), "title", str(step, "title"), "progress", progress,
                "maxProgress", a(step, "markers").size(), "locked", locked(index, uid), "icon", str(step, "icon"));
    }

    private JsonObject contestView(String uid) {
        JsonObject v = o(s.hunt, "contest").deepCopy();
        JsonArray list = new JsonArray();
        for (int i = 0; i < steps().size(); i++) list.add(stepView(i, uid));
        v.add("steps", list);
        return v;
    }

    private int stepIndex(String id) {
        for (int i = 0; i < steps().size(); i++) if (str(steps().get(i), "id").equals(id)) return i;
        throw ApiError.notFound("Tappa");
    }

    private JsonArray remainingMarkers(int index, String uid, Double lat, Double lng) {
        JsonArray done = s.stArr(uid, "huntMarkers");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : objs(a(steps().get(index), "markers"))) if (!contains(done, str(m, "id"))) list.add(copy(m, "points"));
        if (lat != null && lng != null) list.sort(Comparator.comparingDouble(m -> meters(lat, lng, num(m, "lat", 0), num(m, "lng", 0))));
        return arr(list);
    }

    private JsonElement huntMarkers(Req r) {
        String uid = str(r.needUser(), "_id");
        int index = stepIndex(r.param("id"));
        if (locked(index, uid)) throw new ApiError(403, "StepLocked", "Completa prima la tappa precedente");
        return remainingMarkers(index, uid, r.qDouble("lat", false), r.qDouble("lng", false));
    }

    private JsonElement pinTapped(Req r) {
        String uid = str(r.needUser(), "_id"), id = r.param("id");
        int index = -1;
        JsonObject marker = null;
        for (int i = 0; i < steps().size() && marker == null; i++)
            for (JsonObject m : objs(a(steps().get(i), "markers"))) if (str(m, "id").equals(id)) { marker = m; index = i; }
        if (marker == null) throw ApiError.notFound("Marker");
        if (locked(index, uid)) throw new ApiError(403, "StepLocked", "Completa prima la tappa precedente");
        String status = str(r.jsonObject(), "status");
        if (!"done".equals(status) && !"error".equals(status)) throw new ApiError(400, "InvalidStatus", "Stato non valido: " + status);
        double lat = r.qDouble("lat", true), lng = r.qDouble("lng", true);
        JsonArray done = s.stArr(uid, "huntMarkers");
        if (contains(done, id)) throw new ApiError(409, "AlreadyCollected", "Hai già raccolto questo marker");
        JsonElement badge = JsonNull.INSTANCE;
        if (status.equals("done")) {
            if (meters(lat, lng, num(marker, "lat", 0), num(marker, "lng", 0)) > num(s.hunt, "maxDistanceMeters", 300))
                throw new ApiError(400, "TooFar", "Sei troppo lontano dal marker");
            done.add(id);
            s.addPoints(uid, "fanize", integer(marker, "points", 10));
            JsonObject step = steps().get(index);
            if (stepComplete(step, uid)) {
                JsonObject b = s.earnBadge(uid, str(step, "badge"));
                if (b != null) badge = b;
            }
        } else {
            s.stArr(uid, "huntAttempts").add(obj("marker", id, "status", status, "at", Store.now()));
        }
        return obj("huntStep", stepView(index, uid), "markers", remainingMarkers(index, uid, lat, lng), "badge", badge);
    }

    // ---------------------------------------------------------------- air blow and christmas hunt

    private JsonObject gameState(String g, String uid) {
        JsonObject games = s.stObj(uid, "games");
        if (!games.has(g)) games.add(g, obj("bubbles", integer(o(s.games, g), "startBubbles", 0), "score", 0,
                "collected", new JsonArray(), "inited", new JsonObject(), "backpack", new JsonArray()));
        return games.getAsJsonObject(g);
    }

    private boolean complete(String g, JsonObject def, JsonObject st) {
        if (g.equals("airblow")) {
            for (JsonObject item : objs(a(def, "backpack"))) if (!contains(a(st, "backpack"), str(item, "type"))) return false;
            return a(def, "backpack").size() > 0;
        }
        return counted(def, st) >= integer(def, "target", 1);
    }

    private int counted(JsonObject def, JsonObject st) {
        int n = 0;
        for (JsonObject p : objs(a(def, "pins")))
            if (contains(a(st, "collected"), str(p, "id")) && contains(a(def, "countTypes"), str(p, "type"))) n++;
        return n;
    }

    private JsonObject gameView(String g, String uid) {
        JsonObject def = o(s.games, g), info = o(def, "info");
        JsonObject st = uid == null ? obj("bubbles", integer(def, "startBubbles", 0), "score", 0) : gameState(g, uid);
        Date now = new Date(), start = Store.date(str(info, "startAt")), end = Store.date(str(info, "expiresAt"));
        JsonObject v = obj("score", integer(st, "score", 0), "award", o(def, "award"), "bubbles", integer(st, "bubbles", 0),
                "hasStarted", start == null || !now.before(start), "hasExpired", end != null && now.after(end),
                "info", info, "isComplete", complete(g, def, st));
        if (g.equals("airblow")) {
            JsonArray backpack = new JsonArray();
            for (JsonObject item : objs(a(def, "backpack"))) {
                JsonObject i = item.deepCopy();
                i.addProperty("isCollected", contains(a(st, "backpack"), str(item, "type")));
                backpack.add(i);
            }
            v.add("backpack", backpack);
        } else {
            v.addProperty("current", counted(def, st));
            v.addProperty("max", integer(def, "target", 1));
        }
        return v;
    }

    /** The game holding the pin: g if it does, else the other (the blow screen posts every bubble pin, the Air ones too, to the Christmas game). */
    private String holder(String g, String id) {
        for (String h : List.of(g, GAMES.get(0), GAMES.get(1)))
            for (JsonObject p : objs(a(o(s.games, h), "pins"))) if (str(p, "id").equals(id)) return h;
        return g;
    }

    private void score(String g, String uid, int points) {
        JsonObject st = gameState(g, uid);
        st.addProperty("score", integer(st, "score", 0) + points);
        s.addPoints(uid, g, points);
    }

    private JsonObject pin(String g, String id) {
        for (JsonObject p : objs(a(o(s.games, g), "pins"))) if (str(p, "id").equals(id)) return p;
        throw ApiError.notFound("Pin");
    }

    private void checkOpen(String g, String uid) {
        JsonObject v = gameView(g, uid);
        if (!bool(v, "hasStarted", true)) throw new ApiError(400, "GameNotStarted", "Il gioco non è ancora iniziato");
        if (bool(v, "hasExpired", false)) throw new ApiError(400, "GameExpired", "Il gioco è terminato");
    }

    private JsonElement pins(String g, Req r) {
        String uid = str(r.needUser(), "_id");
        double lat = r.qDouble("lat", true), lng = r.qDouble("lng", true);
        JsonObject def = o(s.games, g), view = gameView(g, uid), st = gameState(g, uid);
        if (!bool(view, "hasStarted", true) || bool(view, "hasExpired", false)) return new JsonArray();
        double radius = num(def, "radiusMeters", 5000);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : objs(a(def, "pins")))
            if (!contains(a(st, "collected"), str(p, "id")) && meters(lat, lng, num(p, "lat", 0), num(p, "lng", 0)) <= radius)
                list.add(copy(p, "points"));
        list.sort(Comparator.comparingDouble(p -> meters(lat, lng, num(p, "lat", 0), num(p, "lng", 0))));
        return arr(list);
    }

    private JsonElement initPin(String g, Req r) {
        String uid = str(r.needUser(), "_id");
        JsonObject p = pin(g, r.param("id")), st = gameState(g, uid), body = r.jsonObject();
        checkOpen(g, uid);
        if (contains(a(st, "collected"), str(p, "id"))) throw new ApiError(409, "AlreadyCollected", "Hai già raccolto questo pin");
        if (st.getAsJsonObject("inited").has(str(p, "id"))) return new JsonArray(); // already active: nothing more to spend
        int cost = integer(p, "cost", 0);
        int spend = body.has("spentBubbles") && !body.get("spentBubbles").isJsonNull() ? integer(body, "spentBubbles", 0) : cost;
        if (spend < 0) throw new ApiError(400, "BadRequest", "spentBubbles non valido");
        if (spend < cost || spend > integer(st, "bubbles", 0)) throw new ApiError(400, "NotEnoughBubbles", "Non hai abbastanza bolle");
        st.addProperty("bubbles", integer(st, "bubbles", 0) - spend);
        st.getAsJsonObject("inited").addProperty(str(p, "id"), spend);
        return new JsonArray();
    }

    private JsonElement collectPin(String g, Req r) {
        String uid = str(r.needUser(), "_id");
        JsonObject def = o(s.games, g), p = pin(g, r.param("id")), st = gameState(g, uid), body = r.jsonObject();
        checkOpen(g, uid);
        String id = str(p, "id");
        if (contains(a(st, "collected"), id)) throw new ApiError(409, "AlreadyCollected", "Hai già raccolto questo pin");
        if (integer(p, "cost", 0) > 0 && !st.getAsJsonObject("inited").has(id))
            throw new ApiError(400, "PinNotInitialized", "Attiva prima il pin");
        if (num(body, "elapsedTime", 0) < 0) throw new ApiError(400, "BadRequest", "elapsedTime non valido");
        boolean wasComplete = complete(g, def, st);
        st.getAsJsonArray("collected").add(id);
        if ("bubble".equals(str(p, "type"))) st.addProperty("bubbles", integer(st, "bubbles", 0) + integer(p, "count", 1));
        String bp = str(p, "backpack_type");
        if (bp != null && !contains(st.getAsJsonArray("backpack"), bp)) st.getAsJsonArray("backpack").add(bp);
        score(g, uid, integer(p, "points", 10));
        if (!wasComplete && complete(g, def, st)) s.earnBadge(uid, str(o(def, "info"), "badge"));
        return new JsonArray();
    }

    // ---------------------------------------------------------------- brand games and walls

    private static String brand(Req r) {
        String b = r.param("brand");
        if (!BRANDS.contains(b)) throw ApiError.notFound("Gioco " + b);
        return b;
    }

    private JsonElement setInstagram(Req r) {
        String uid = str(r.needUser(), "_id"), brand = brand(r);
        JsonObject body = r.jsonObject();
        String name = str(body, "instagram", str(body, "username", ""));
        name = name.trim().replaceFirst("^@", "");
        if (!name.matches("[A-Za-z0-9._]{1,30}")) throw new ApiError(400, "InvalidUsername", "Nome utente Instagram non valido");
        s.stObj(uid, "instagram").addProperty(brand, name);
        return obj("instagram", name, "username", name);
    }

    private JsonElement wall(String key, String uid) {
        List<JsonObject> posts = objs(a(s.walls, key));
        posts.sort(Comparator.comparing((JsonObject p) -> str(p, "createdAt", "")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : posts)
            out.add(obj("id", str(p, "id"), "object", o(p, "object"), "likes", integer(p, "likes", 0),
                    "is_like", uid != null && contains(a(p, "likedBy"), uid), "is_my", uid != null && uid.equals(str(p, "userId")),
                    "points", integer(p, "points", 0) + integer(p, "likes", 0), "video", bool(p, "video", false)));
        return out;
    }

    private JsonElement like(Req r) {
        String uid = str(r.needUser(), "_id"), key = r.param("brand"), id = r.param("id");
        if (!BRANDS.contains(key) && !key.equals("dancefloor")) throw ApiError.notFound("Gioco " + key);
        List<String> keys = new ArrayList<>();
        keys.add(key);
        keys.addAll(s.walls.keySet());
        for (String k : keys)
            for (JsonObject p : objs(a(s.walls, k))) {
                if (!str(p, "id").equals(id)) continue;
                if (!p.has("likedBy")) p.add("likedBy", new JsonArray());
                if (!contains(p.getAsJsonArray("likedBy"), uid)) {
                    p.getAsJsonArray("likedBy").add(uid);
                    p.addProperty("likes", integer(p, "likes", 0) + 1);
                    if (str(p, "userId") != null && !uid.equals(str(p, "userId"))) s.addPoints(str(p, "userId"), k, 1);
                }
                return new JsonObject();
            }
        throw ApiError.notFound("Post");
    }

    // ---------------------------------------------------------------- home blocks (Dafne rows), social

    private JsonElement rows(String key, Req r) {
        if (s.homeBlocks == null || !s.homeBlocks.has(key)) throw ApiError.notFound("Home " + key);
        Double[] loc = location(r.header("x-client-location"));
        JsonArray out = new JsonArray();
        for (JsonObject row : objs(a(s.homeBlocks, key))) {
            JsonArray children = new JsonArray();
            for (JsonObject child : objs(a(row, "children"))) {
                JsonElement res = resolve(child, r.uid(), loc);
                if (res != null) children.add(obj("_id", str(child, "_id"), "width", integer(child, "width", 12),
                        "resourceModel", str(child, "resourceModel"), "resource", res));
            }
            if (children.size() == 0) continue;
            JsonObject v = copy(row, "children");
            v.add("children", children);
            out.add(v);
        }
        return out;
    }

    /** "lng,lat" from the x-client-location header, or null. */
    private static Double[] location(String h) {
        if (h == null) return null;
        String[] p = h.split(",");
        try {
            return p.length == 2 ? new Double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A row item's resource: the seed's own, or the live state it refers to ("ref"); null leaves the item out. */
    private JsonElement resolve(JsonObject child, String uid, Double[] loc) {
        String ref = str(child, "ref");
        if (ref == null) return o(child, "resource") == null ? new JsonObject() : o(child, "resource").deepCopy();
        if (ref.startsWith("action:")) {
            JsonObject act = s.actions.get(ref.substring(7));
            return act == null || !active(act) ? null : s.actionView(act, uid, true);
        }
        switch (ref) {
            case "place:nearest": {
                List<JsonObject> places = objs(s.places);
                if (places.isEmpty()) return null;
                if (loc != null) places.sort(Comparator.comparingDouble(p -> {
                    JsonArray c = a(o(p, "position"), "coordinates");
                    return meters(loc[1], loc[0], c.get(1).getAsDouble(), c.get(0).getAsDouble());
                }));
                return obj("data", places.get(0));
            }
            case "hunt": return contestView(uid);
            case "airblow": case "sneakerhuntchristmas": return gameView(ref, uid);
            case "social": {
                List<JsonObject> posts = objs(s.socialPosts);
                posts.sort(Comparator.comparing((JsonObject p) -> str(p, "postDate", "")).reversed());
                JsonArray data = new JsonArray();
                for (JsonObject p : posts.subList(0, Math.min(6, posts.size()))) data.add(socialPost(p));
                return obj("title", str(child, "title", "Dai social"), "data", data);
            }
            case "register": return uid != null ? null : o(child, "resource") == null ? new JsonObject() : o(child, "resource").deepCopy();
            default: return null;
        }
    }

    private static JsonObject socialPost(JsonObject p) {
        JsonObject v = p.deepCopy();
        for (Object[] d : new Object[][]{{"__v", 0}, {"deleted", false}, {"visible", true}, {"title", ""}, {"author", ""},
                {"createdAt", str(p, "postDate")}, {"updatedAt", str(p, "postDate")}, {"providerId", str(p, "_id")}})
            if (!v.has((String) d[0])) v.add((String) d[0], el(d[1]));
        return v;
    }

    private JsonElement socialPosts(Req r) {
        JsonObject f = parseFilters(r.q("filters"));
        JsonObject where = o(f, "where");
        if (where != null && "all".equalsIgnoreCase(str(where, "provider"))) where.remove("provider");
        if (!f.has("sort")) f.add("sort", obj("postDate", -1));
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : objs(s.socialPosts)) if (bool(p, "visible", true) && !bool(p, "deleted", false)) posts.add(socialPost(p));
        return arr(query(posts, f));
    }
}
