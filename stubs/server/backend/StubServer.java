// Stand-in for the app's backend (the REST API behind network/API: API, AuthAPI, NonAuthAPI),
// written for running and testing the app on this machine. A JDK HttpServer on 127.0.0.1 with an
// in-memory store; every reply is computed from what it stored. Its JSON follows the app's Gson
// deserializers in data/serializers (absent values are left out, never sent as null).
//
// Codes it "sends by SMS" (verification codes, password reset links) are printed to stdout as
// "[stub-server] SMS to <phone>: <text>" and kept for lastMessageTo / lastCodeTo.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import backend.Model.ChatRec;
import backend.Model.EventRec;
import backend.Model.GroupRec;
import backend.Model.ModeDef;
import backend.Model.PairRec;
import backend.Model.PaymentRec;
import backend.Model.SentCode;
import backend.Model.SuggestedRec;
import backend.Model.Suggestion;
import backend.Model.UserRec;

public final class StubServer {

    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();
    private static final PhoneNumberUtil PHONES = PhoneNumberUtil.getInstance();
    private static final long CODE_TTL_MS = 10 * 60 * 1000L;
    private static final long RESET_TTL_MS = 60 * 60 * 1000L;
    private static final long THREE_HOURS_MS = 3 * 60 * 60 * 1000L;

    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    private final SecureRandom random = new SecureRandom();
    private final Random picker = new Random();

    private final Map<String, UserRec> users = new LinkedHashMap<>();
    private final Map<String, EventRec> events = new LinkedHashMap<>();
    private final Map<String, GroupRec> groups = new LinkedHashMap<>();
    private final Map<String, String> eventLinks = new HashMap<>();
    private final Map<String, String> groupLinks = new HashMap<>();
    private final Map<String, SentCode> verificationCodes = new HashMap<>();
    private final Map<String, SentCode> resetTokens = new HashMap<>();
    private final Map<String, String> lastMessages = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Suggestion> suggestions = new LinkedHashMap<>();
    private final Map<String, SuggestedRec> suggested = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private long lastTimestamp;
    private int paymentSeq;
    private int suggestionSeq;

    // ---------------------------------------------------------------- public API

    /**
     * Starts the server on 127.0.0.1:port, or returns the one already running on that port in this
     * JVM. Port 0 picks a free port (always a new server).
     */
    public static synchronized StubServer start(int port) {
        StubServer running = RUNNING.get(port);
        if (running != null) return running;
        try {
            StubServer server = new StubServer(port);
            RUNNING.put(server.port, server);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:port/", the API base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The text of the last SMS sent to this phone number (any common format), or null. */
    public synchronized String lastMessageTo(String phoneNumber) {
        return lastMessages.get(normalizePhone(phoneNumber));
    }

    /** The code alone (verification code or reset token) of the last SMS to this phone, or null. */
    public synchronized String lastCodeTo(String phoneNumber) {
        return lastCodes.get(normalizePhone(phoneNumber));
    }

    /** Makes every token of this user stale: API calls get 401 until GET .../token. */
    public synchronized void expireTokens(String uid) {
        UserRec u = users.get(uid);
        if (u != null) u.validTokens.clear();
    }

    /** The push registration token the user's last login carried, or null. */
    public synchronized String deviceTokenOf(String uid) {
        UserRec u = users.get(uid);
        return u == null ? null : u.deviceToken;
    }

    /** The uid of the user with this username, or null. */
    public synchronized String uidOf(String username) {
        UserRec u = userByUsername(username);
        return u == null ? null : u.uid;
    }

    /** Stops the server and frees its port for the next one (each test's app gets its own). */
    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(port);
        }
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- plumbing

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
        for (String[] s : Catalog.SUGGESTIONS) {
            Suggestion sg = newSuggestion(s[0], s[1], s[2], "team", null);
            for (String id : s[3].split(",")) if (Catalog.PAIRS.containsKey(id)) sg.pairs.add(Catalog.PAIRS.get(id));
            for (String m : s[4].split(",")) if (!m.isEmpty()) sg.modes.add(m);
        }
        defineRoutes();
    }

    private enum Auth { NONE, USER, CREDENTIALS }

    private interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Auth auth;
        final Handler handler;

        Route(String method, String regex, Auth auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final class Req {
        Matcher m;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        String[] basic;
        UserRec caller;

        String g(int i) {
            return m.group(i);
        }
    }

    private static final class Resp {
        final int code;
        final JsonElement json;
        final byte[] raw;
        final String type;

        Resp(int code, JsonElement json) {
            this.code = code;
            this.json = json;
            this.raw = null;
            this.type = null;
        }

        Resp(byte[] raw, String type) {
            this.code = 200;
            this.json = null;
            this.raw = raw;
            this.type = type;
        }
    }

    private static final class ApiError extends RuntimeException {
        final int code;
        final String word;

        ApiError(int code, String word) {
            super(code + " " + word, null, false, false);
            this.code = code;
            this.word = word;
        }
    }

    private static ApiError err(int code, String word) {
        return new ApiError(code, word);
    }

    private void route(String method, String regex, Auth auth, Handler h) {
        routes.add(new Route(method, regex, auth, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            Req r = new Req();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            r.basic = parseBasic(auth);
            byte[] bytes = readAll(ex.getRequestBody());
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            synchronized (this) {
                resp = dispatch(ex.getRequestMethod(), path, r, text);
            }
        } catch (ApiError e) {
            resp = error(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = error(err(500, "ServerError"));
        }
        byte[] out;
        String type;
        if (resp.raw != null) {
            out = resp.raw;
            type = resp.type;
        } else {
            out = (resp.json == null ? "{}" : resp.json.toString()).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(resp.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Resp error(ApiError e) {
        JsonObject o = new JsonObject();
        o.addProperty("error", e.word);
        return new Resp(e.code, o);
    }

    private Resp dispatch(String method, String path, Req r, String text) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            r.m = m;
            if (text.isEmpty()) {
                r.body = new JsonObject();
            } else {
                JsonElement el;
                try {
                    el = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    throw err(400, "InvalidJson");
                }
                r.body = el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            }
            if (route.auth == Auth.USER) {
                if (r.basic == null) throw err(401, "Unauthorized");
                UserRec u = users.get(r.basic[0]);
                if (u == null || !u.validTokens.contains(r.basic[1])) throw err(401, "InvalidToken");
                r.caller = u;
            } else if (route.auth == Auth.CREDENTIALS) {
                if (r.basic == null || r.basic[0].isEmpty()) throw err(401, "Unauthorized");
            }
            Object result = route.handler.handle(r);
            if (result instanceof Resp) return (Resp) result;
            return new Resp(200, (JsonElement) result);
        }
        throw pathKnown ? err(405, "MethodNotAllowed") : err(404, "NotFound");
    }

    private static String[] parseBasic(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int i = pair.indexOf(':');
            if (i < 0) return null;
            return new String[] {pair.substring(0, i), pair.substring(i + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            throw err(400, "InvalidNumber");
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Double parseDouble(String s) {
        if (s == null) return null;
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw err(400, "InvalidNumber");
        }
    }

    private static JsonObject ok() {
        return new JsonObject();
    }

    private String randomId(String prefix, int len) {
        String chars = "abcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < len; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** E.164 form of a phone number (US when no country code is given), or null if unparseable. */
    static String normalizePhone(String phone) {
        if (blank(phone)) return null;
        try {
            return PHONES.format(PHONES.parse(phone.trim(), "US"), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return null;
        }
    }

    private static String validPhone(String phone) {
        if (blank(phone)) return null;
        try {
            Phonenumber.PhoneNumber p = PHONES.parse(phone.trim(), "US");
            return PHONES.isValidNumber(p) ? PHONES.format(p, PhoneNumberUtil.PhoneNumberFormat.E164) : null;
        } catch (NumberParseException e) {
            return null;
        }
    }

    private void sendSms(String phone, String text, String code) {
        lastMessages.put(phone, text);
        lastCodes.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": " + text);
    }

    private synchronized long nextTimestamp() {
        long now = System.currentTimeMillis();
        lastTimestamp = Math.max(now, lastTimestamp + 1);
        return lastTimestamp;
    }

    private UserRec userByUsername(String username) {
        if (username == null) return null;
        for (UserRec u : users.values()) {
            if (u.username != null && u.username.equalsIgnoreCase(username)) return u;
        }
        return null;
    }

    private UserRec userByPhone(String phone) {
        if (phone == null) return null;
        for (UserRec u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    private UserRec userByOauth(String oauthUid) {
        for (UserRec u : users.values()) {
            if (oauthUid.equals(u.oauthUid)) return u;
        }
        return null;
    }

    /** A user by uid, or (the app keeps placeholders' phone numbers as their uid) by phone. */
    private UserRec userByUidOrPhone(String key) {
        UserRec u = users.get(key);
        return u != null ? u : userByPhone(normalizePhone(key));
    }

    private UserRec newUser(String phone) {
        UserRec u = new UserRec();
        u.uid = randomId("u", 12);
        u.phone = phone;
        users.put(u.uid, u);
        return u;
    }

    private String issueToken(UserRec u) {
        String t = newToken();
        u.validTokens.add(t);
        u.issuedTokens.add(t);
        return t;
    }

    /** A login's reply; the device's push token from the login body is kept for the user. */
    private JsonObject authData(UserRec u, Req r) {
        u.deviceToken = str(r.body, "deviceToken");
        JsonObject o = new JsonObject();
        o.addProperty("token", issueToken(u));
        o.addProperty("uid", u.uid);
        return o;
    }

    private void requireSelf(Req r) {
        if (!r.caller.uid.equals(r.g(1))) throw err(403, "Forbidden");
    }

    /** Checks a code sent by SMS to phone; consumes it when right. */
    private void checkCode(Map<String, SentCode> codes, String phone, String given, String invalidWord) {
        SentCode sent = codes.get(phone);
        if (sent == null) throw err(403, invalidWord);
        if (sent.expires < System.currentTimeMillis()) {
            codes.remove(phone);
            throw err(403, "VerificationCodeExpired");
        }
        if (!sent.code.equals(given.trim())) throw err(403, invalidWord);
        codes.remove(phone);
    }

    private void sendVerificationCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        verificationCodes.put(phone, new SentCode(code, System.currentTimeMillis() + CODE_TTL_MS));
        sendSms(phone, code, code);
    }

    // ---------------------------------------------------------------- JSON out

    private int points(UserRec u) {
        int total = 5;
        for (EventRec e : events.values()) {
            if (u.uid.equals(e.creator)) total += 10;
            else if (e.accepted.contains(u.uid)) total += 5;
        }
        for (GroupRec g : groups.values()) {
            if (u.uid.equals(g.creator)) total += 5;
            else if (g.accepted.contains(u.uid)) total += 2;
        }
        for (Suggestion s : suggestions.values()) {
            if (u.uid.equals(s.creatorUid)) total += 5;
        }
        return total + u.messagesSent;
    }

    private JsonObject userJson(UserRec u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("phoneNumber", u.phone);
        if (u.isPlaceholder()) return o;
        o.addProperty("username", u.username);
        o.addProperty("firstName", u.firstName == null ? "" : u.firstName);
        o.addProperty("lastName", u.lastName == null ? "" : u.lastName);
        if (u.photoUrl != null) o.addProperty("photoUrl", u.photoUrl);
        if (u.oauthUid != null) o.addProperty("oauthUid", u.oauthUid);
        JsonArray accounts = new JsonArray();
        if (u.venmo != null) {
            accounts.add(venmoAccount(u.venmo));
            o.addProperty("venmoUsername", u.venmo);
        }
        o.add("paymentAccounts", accounts);
        int total = points(u);
        int rank = 0;
        while (rank < Catalog.RANK_MAX.length - 1 && total >= Catalog.RANK_MAX[rank]) rank++;
        JsonObject rankJson = new JsonObject();
        rankJson.addProperty("name", Catalog.RANK_NAMES[rank]);
        rankJson.addProperty("max", Catalog.RANK_MAX[rank]);
        JsonObject points = new JsonObject();
        points.addProperty("total", total);
        points.add("rank", rankJson);
        o.add("points", points);
        o.addProperty("pointCount", total);
        JsonObject modes = new JsonObject();
        for (ModeDef m : u.modes.values()) modes.add(m.id, modeJson(m));
        o.add("modes", modes);
        // strain pairings are offered to users who unlocked the 420 mode
        if (u.modes.containsKey("420")) o.addProperty("is420Friendly", true);
        if (u.hasAgeRange) {
            JsonObject age = new JsonObject();
            if (u.ageMin != null) age.addProperty("min", u.ageMin);
            if (u.ageMax != null) age.addProperty("max", u.ageMax);
            o.add("ageRange", age);
        }
        if (u.lat != null) o.addProperty("lat", u.lat);
        if (u.lng != null) o.addProperty("long", u.lng);
        return o;
    }

    private static JsonObject venmoAccount(String username) {
        JsonObject a = new JsonObject();
        a.addProperty("username", username);
        a.addProperty("type", "venmo");
        return a;
    }

    private static JsonObject modeJson(ModeDef m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("color", m.color);
        o.addProperty("description", m.description);
        return o;
    }

    private JsonObject membersJson(ChatRec c) {
        JsonObject o = new JsonObject();
        o.add("invitedMembers", usersJson(c.invited));
        o.add("acceptedMembers", usersJson(c.accepted));
        o.add("declinedMembers", usersJson(c.declined));
        o.add("readyToGoMembers", usersJson(c.readyToGo));
        return o;
    }

    private JsonArray usersJson(List<String> uids) {
        JsonArray a = new JsonArray();
        for (String uid : uids) {
            UserRec u = users.get(uid);
            if (u != null) a.add(userJson(u));
        }
        return a;
    }

    private static JsonObject lastSeenJson(ChatRec c) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Long> e : c.lastSeen.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject pairJson(PairRec p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("type", p.type);
        o.addProperty("name", p.name);
        if (p.description != null) o.addProperty("description", p.description);
        if (p.playlistId != null) o.addProperty("playlistId", p.playlistId);
        return o;
    }

    private JsonObject eventJson(EventRec e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("name", e.name);
        o.addProperty("owner", e.creator);
        if (e.description != null) o.addProperty("description", e.description);
        o.add("members", membersJson(e));
        if (e.start != null) o.addProperty("start", e.start);
        if (e.end != null) o.addProperty("end", e.end);
        o.addProperty("lastUpdated", e.lastUpdated);
        o.addProperty("joinLink", eventLink(e));
        if (e.location != null) o.add("location", e.location.deepCopy());
        JsonArray payments = new JsonArray();
        for (PaymentRec p : e.payments) payments.add(paymentJson(p));
        o.add("payments", payments);
        JsonArray pairs = new JsonArray();
        for (PairRec p : e.pairs) pairs.add(pairJson(p));
        o.add("pairs", pairs);
        o.add("lastSeen", lastSeenJson(e));
        return o;
    }

    private JsonObject paymentJson(PaymentRec p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("paymentId", p.paymentId);
        o.addProperty("name", p.name);
        o.addProperty("amount", p.amount);
        o.addProperty("status", p.status);
        o.addProperty("debtorUid", p.debtorUid);
        o.addProperty("creditorUid", p.creditorUid);
        o.addProperty("createTime", p.createTime);
        UserRec creditor = users.get(p.creditorUid);
        if (creditor != null && creditor.venmo != null) {
            JsonArray accounts = new JsonArray();
            accounts.add(venmoAccount(creditor.venmo));
            o.add("creditorAccounts", accounts);
        }
        return o;
    }

    private JsonObject groupJson(GroupRec g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("creator", g.creator);
        o.add("members", membersJson(g));
        o.addProperty("lastUpdated", g.lastUpdated);
        o.addProperty("joinLink", groupLink(g));
        if (g.photoUrl != null) o.addProperty("photoUrl", g.photoUrl);
        o.add("lastSeen", lastSeenJson(g));
        return o;
    }

    private String eventLink(EventRec e) {
        return baseUrl() + "?e=" + e.linkId;
    }

    private String groupLink(GroupRec g) {
        return baseUrl() + "?g=" + g.linkId;
    }

    private static JsonObject suggestionJson(Suggestion s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        o.addProperty("description", s.description);
        o.addProperty("creator", s.creator);
        o.addProperty("numCreated", s.numCreated);
        o.addProperty("numFavorites", s.numFavorites);
        JsonArray pairs = new JsonArray();
        for (PairRec p : s.pairs) pairs.add(pairJson(p));
        o.add("pairs", pairs);
        return o;
    }

    private static JsonObject suggestedJson(SuggestedRec s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("createTime", s.createTime);
        if (s.start != null) o.addProperty("start", s.start);
        if (s.end != null) o.addProperty("end", s.end);
        o.addProperty("description", s.description);
        o.addProperty("name", s.name);
        o.addProperty("owner", s.owner);
        if (s.location != null) o.add("location", s.location.deepCopy());
        return o;
    }

    /** A PlaceResult body as stored: JSON nulls dropped; null when absent or not an object. */
    private static JsonObject placeFrom(JsonElement e) {
        if (e == null || !e.isJsonObject()) return null;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            if (!(m.getValue() instanceof JsonNull)) out.add(m.getKey(), m.getValue().deepCopy());
        }
        return out;
    }

    // ---------------------------------------------------------------- routes

    private void defineRoutes() {
        // AuthAPI
        route("POST", "v1/users/login", Auth.CREDENTIALS, this::login);
        route("POST", "v2/users/login/oauth/facebook", Auth.CREDENTIALS, this::loginWithFacebook);
        route("POST", "v2/users", Auth.CREDENTIALS, this::createUser);
        // NonAuthAPI
        route("POST", "v1/users/reset/password", Auth.NONE, this::forgotPassword);
        route("POST", "v1/users/reset/password/confirm", Auth.NONE, this::resetPassword);
        // API: users
        route("GET", "v1/users/([^/]+)/token", Auth.NONE, this::refreshToken);
        route("GET", "v1/users/([^/]+)/events", Auth.USER, this::userEvents);
        route("GET", "v1/users/([^/]+)/groups", Auth.USER, this::userGroups);
        route("GET", "v1/users/([^/]+)/suggested", Auth.USER, this::suggestedEvents);
        route("PUT", "v1/users/([^/]+)/mode", Auth.USER, this::unlockMode);
        route("PUT", "v1/users/([^/]+)/oauth/facebook", Auth.USER, this::linkFacebook);
        route("PUT", "v1/users/([^/]+)/logout", Auth.USER, this::logout);
        route("GET", "v1/users/([^/]+)", Auth.USER, r -> {
            UserRec u = users.get(r.g(1));
            if (u == null) throw err(404, "UserNotFound");
            return userJson(u);
        });
        route("PUT", "v1/users/([^/]+)", Auth.USER, this::updateUser);
        // suggestions
        route("GET", "v1/suggestions/type/([^/]+)", Auth.USER, this::suggestionsByType);
        route("POST", "v1/suggestions/user", Auth.USER, this::postSuggestion);
        // events
        route("POST", "v1/events", Auth.USER, this::createEvent);
        route("PUT", "v1/events/join/([^/]+)", Auth.USER, r -> join(r, eventLinks, events));
        route("GET", "v1/events/([^/]+)", Auth.USER, r -> {
            EventRec e = event(r, r.g(1), false);
            e.lastSeen.put(r.caller.uid, System.currentTimeMillis());
            return eventJson(e);
        });
        route("PUT", "v1/events/([^/]+)", Auth.USER, this::updateEvent);
        route("PUT", "v1/events/([^/]+)/user/(accept|decline)", Auth.USER, r -> answerInvite(r, event(r, r.g(1), false)));
        route("POST", "v1/events/([^/]+)/payments", Auth.USER, this::createPayment);
        route("PUT", "v1/events/([^/]+)/payments/([^/]+)/([^/]+)/([^/]+)", Auth.USER, this::updatePayment);
        route("POST", "v1/(events|groups)/([^/]+)/messages(?:/(picture|gif))?", Auth.USER, this::postMessage);
        // groups
        route("POST", "v1/groups", Auth.USER, this::createGroup);
        route("PUT", "v1/groups/join/([^/]+)", Auth.USER, r -> join(r, groupLinks, groups));
        route("GET", "v1/groups/([^/]+)", Auth.USER, r -> {
            GroupRec g = group(r, r.g(1), false);
            g.lastSeen.put(r.caller.uid, System.currentTimeMillis());
            return groupJson(g);
        });
        route("PUT", "v1/groups/([^/]+)", Auth.USER, this::updateGroup);
        route("PUT", "v1/groups/([^/]+)/user/(accept|decline)", Auth.USER, r -> answerInvite(r, group(r, r.g(1), false)));
        route("DELETE", "v1/groups/([^/]+)/user/([^/]+)", Auth.USER, this::removeGroupMember);
        // GIF images the GIF messages point at
        route("GET", "gifs/([^/]+)\\.gif", Auth.NONE, r -> {
            byte[] bytes = Catalog.gifBytes(r.g(1));
            if (bytes == null) throw err(404, "NotFound");
            return new Resp(bytes, "image/gif");
        });
    }

    // ---------------------------------------------------------------- sign-in

    private Object login(Req r) {
        UserRec u = userByUsername(r.basic[0]);
        if (u == null) throw err(404, "UserNotFound");
        if (u.password == null || !u.password.equals(r.basic[1])) throw err(401, "InvalidPassword");
        return authData(u, r);
    }

    private Object createUser(Req r) {
        String username = r.basic[0].trim();
        String password = r.basic[1];
        if (!username.matches("[A-Za-z0-9_-]+")) throw err(400, "InvalidUsername");
        if (password.isEmpty()) throw err(400, "InvalidPassword");
        String phone = validPhone(str(r.body, "phoneNumber"));
        if (phone == null) throw err(400, "InvalidPhoneNumber");
        if (userByUsername(username) != null) throw err(409, "UsernameExists");
        UserRec owner = userByPhone(phone);
        if (owner != null && !owner.isPlaceholder()) throw err(409, "PhoneNumberExists");
        String firstName = str(r.body, "firstName");
        String lastName = str(r.body, "lastName");
        if (blank(firstName) || blank(lastName)) throw err(400, "NameRequired");
        String code = str(r.body, "verificationCode");
        if (blank(code)) {
            sendVerificationCode(phone);
            throw err(449, "VerificationCodeRequired");
        }
        checkCode(verificationCodes, phone, code, "VerificationCodeInvalid");
        // An invited placeholder with this phone becomes the new account, keeping its invites.
        UserRec u = owner != null ? owner : newUser(phone);
        u.username = username;
        u.password = password;
        u.firstName = firstName.trim();
        u.lastName = lastName.trim();
        return new Resp(201, userJson(u));
    }

    private Object loginWithFacebook(Req r) {
        String oauthUid = r.basic[0];
        if (blank(r.basic[1])) throw err(401, "InvalidOauthToken");
        UserRec known = userByOauth(oauthUid);
        if (known != null) return authData(known, r);
        String given = str(r.body, "phoneNumber");
        if (blank(given)) throw err(449, "PhoneNumberRequired");
        String phone = validPhone(given);
        if (phone == null) throw err(400, "InvalidPhoneNumber");
        UserRec owner = userByPhone(phone);
        if (owner != null && owner.oauthUid != null) throw err(409, "PhoneNumberExists");
        String code = str(r.body, "verificationCode");
        if (blank(code)) {
            sendVerificationCode(phone);
            throw err(449, "VerificationCodeRequired");
        }
        checkCode(verificationCodes, phone, code, "VerificationCodeInvalid");
        UserRec u = owner != null ? owner : newUser(phone);
        if (u.isPlaceholder()) {
            // Facebook gives this stand-in no name: the phone number stands in as the first name
            // (the user can edit it on the account screen); the username is built from the id.
            String base = "fb" + oauthUid.replaceAll("[^A-Za-z0-9_-]", "");
            String username = base;
            for (int i = 2; userByUsername(username) != null; i++) username = base + i;
            u.username = username;
            u.firstName = phone;
            u.lastName = "";
        }
        u.oauthUid = oauthUid;
        return authData(u, r);
    }

    private Object forgotPassword(Req r) {
        String phone = normalizePhone(str(r.body, "phoneNumber"));
        UserRec u = userByPhone(phone);
        if (u == null || u.isPlaceholder()) throw err(404, "UserNotFound");
        String token = newToken().substring(0, 16);
        resetTokens.put(phone, new SentCode(token, System.currentTimeMillis() + RESET_TTL_MS));
        sendSms(phone, baseUrl() + "reset?p=" + token, token);
        return ok();
    }

    private Object resetPassword(Req r) {
        String phone = normalizePhone(str(r.body, "phoneNumber"));
        String token = str(r.body, "token");
        String password = str(r.body, "password");
        UserRec u = userByPhone(phone);
        if (u == null || u.isPlaceholder()) throw err(404, "UserNotFound");
        if (blank(token)) throw err(403, "ResetTokenInvalid");
        if (blank(password)) throw err(400, "InvalidPassword");
        checkCode(resetTokens, phone, token, "ResetTokenInvalid");
        u.password = password;
        return ok();
    }

    private Object refreshToken(Req r) {
        UserRec u = users.get(r.g(1));
        if (r.basic == null || u == null || !u.uid.equals(r.basic[0]) || !u.issuedTokens.contains(r.basic[1])) {
            throw err(401, "InvalidToken");
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", issueToken(u));
        return o;
    }

    private Object logout(Req r) {
        requireSelf(r);
        r.caller.validTokens.remove(r.basic[1]);
        return ok();
    }

    // ---------------------------------------------------------------- users

    private Object updateUser(Req r) {
        requireSelf(r);
        UserRec u = r.caller;
        JsonObject b = r.body;
        String username = str(b, "username");
        if (username != null) {
            username = username.trim();
            if (!username.matches("[A-Za-z0-9_-]+")) throw err(400, "InvalidUsername");
            UserRec other = userByUsername(username);
            if (other != null && other != u) throw err(409, "UsernameExists");
        }
        String firstName = str(b, "firstName");
        String lastName = str(b, "lastName");
        if ((firstName != null && blank(firstName)) || (lastName != null && blank(lastName))) {
            throw err(400, "NameRequired");
        }
        if (username != null) u.username = username;
        if (firstName != null) u.firstName = firstName.trim();
        if (lastName != null) u.lastName = lastName.trim();
        if (b.has("photoUrl") && str(b, "photoUrl") != null) u.photoUrl = str(b, "photoUrl");
        if (b.has("venmoUsername") && str(b, "venmoUsername") != null) {
            String venmo = str(b, "venmoUsername").trim().replaceFirst("^@", "");
            u.venmo = venmo.isEmpty() ? null : venmo;
        }
        Double lat = num(b, "lat");
        Double lng = num(b, "long");
        if (lat != null && lng != null) {
            u.lat = lat;
            u.lng = lng;
        }
        JsonElement age = b.get("ageRange");
        if (age != null && age.isJsonObject()) {
            Double min = num(age.getAsJsonObject(), "min");
            Double max = num(age.getAsJsonObject(), "max");
            u.ageMin = min == null ? null : min.intValue();
            u.ageMax = max == null ? null : max.intValue();
            u.hasAgeRange = true;
        }
        return ok();
    }

    private Object unlockMode(Req r) {
        requireSelf(r);
        String code = str(r.body, "code");
        ModeDef mode = code == null ? null : Catalog.MODE_CODES.get(code.trim().toUpperCase(Locale.ROOT));
        if (mode == null) throw err(403, "InvalidCode");
        r.caller.modes.put(mode.id, mode);
        return userJson(r.caller);
    }

    private Object linkFacebook(Req r) {
        requireSelf(r);
        String oauthUid = str(r.body, "oauthUid");
        if (blank(oauthUid) || blank(str(r.body, "oauthToken"))) throw err(400, "OauthDataRequired");
        UserRec other = userByOauth(oauthUid);
        if (other != null && other != r.caller) throw err(409, "OauthAccountExists");
        r.caller.oauthUid = oauthUid;
        return ok();
    }

    private Object userEvents(Req r) {
        requireSelf(r);
        String which = r.query.get("startTime");
        long cutoff = System.currentTimeMillis() - THREE_HOURS_MS;
        List<EventRec> list = new ArrayList<>();
        for (EventRec e : events.values()) {
            if (!e.isMember(r.caller.uid)) continue;
            // As PastEventsAdapter: past = ended over three hours ago, or no end and started over
            // three hours ago; upcoming = the rest.
            boolean past = e.end != null ? e.end < cutoff : (e.start != null && e.start < cutoff);
            if ("past".equals(which) && !past) continue;
            if ("upcoming".equals(which) && past) continue;
            list.add(e);
        }
        list.sort(Comparator.comparingLong((EventRec e) -> e.lastUpdated).reversed());
        JsonArray chats = new JsonArray();
        for (EventRec e : list) chats.add(eventJson(e));
        JsonObject o = new JsonObject();
        o.add("chats", chats);
        return o;
    }

    private Object userGroups(Req r) {
        requireSelf(r);
        List<GroupRec> list = new ArrayList<>();
        for (GroupRec g : groups.values()) if (g.isMember(r.caller.uid)) list.add(g);
        list.sort(Comparator.comparingLong((GroupRec g) -> g.lastUpdated).reversed());
        JsonArray a = new JsonArray();
        for (GroupRec g : list) a.add(groupJson(g));
        JsonObject o = new JsonObject();
        o.add("groups", a);
        return o;
    }

    // ---------------------------------------------------------------- suggestions

    private Suggestion newSuggestion(String type, String name, String description, String creator, String creatorUid) {
        Suggestion s = new Suggestion();
        s.id = "s" + (++suggestionSeq);
        s.type = type;
        s.name = name;
        s.description = description;
        s.creator = creator;
        s.creatorUid = creatorUid;
        suggestions.put(s.id, s);
        return s;
    }

    private Object suggestionsByType(Req r) {
        String type = r.g(1).toLowerCase(Locale.ROOT);
        List<Suggestion> list = new ArrayList<>();
        for (Suggestion s : suggestions.values()) {
            if ("random".equals(type) || s.type.equals(type)) list.add(s);
        }
        // The order is reshuffled on each request, so two calls for the same type list the same
        // suggestions in different orders.
        Collections.shuffle(list, picker);
        JsonArray a = new JsonArray();
        for (Suggestion s : list) a.add(suggestionJson(s));
        JsonObject o = new JsonObject();
        o.add("suggestions", a);
        return o;
    }

    private Object postSuggestion(Req r) {
        String name = str(r.body, "name");
        String description = str(r.body, "description");
        if (blank(name)) throw err(400, "NameRequired");
        String type = str(r.body, "type");
        type = type == null ? null : type.toLowerCase(Locale.ROOT);
        if (type == null || !java.util.Arrays.asList(Catalog.TYPES).contains(type)) {
            type = Catalog.TYPES[picker.nextInt(Catalog.TYPES.length)];
        }
        Suggestion s = newSuggestion(type, name.trim(), description == null ? "" : description.trim(),
                r.caller.username, r.caller.uid);
        return new Resp(201, suggestionJson(s));
    }

    private Object suggestedEvents(Req r) {
        requireSelf(r);
        String date = r.query.get("date");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        if (blank(date)) date = fmt.format(new Date());
        Date day;
        try {
            fmt.setLenient(false);
            day = fmt.parse(date);
        } catch (ParseException e) {
            throw err(400, "InvalidDate");
        }
        String mode = r.query.get("mode");
        Double lat = parseDouble(r.query.get("lat"));
        Double lng = parseDouble(r.query.get("long"));
        List<Suggestion> pool = new ArrayList<>();
        for (Suggestion s : suggestions.values()) if (mode != null && s.modes.contains(mode)) pool.add(s);
        if (pool.isEmpty()) pool.addAll(suggestions.values());
        JsonObject o = new JsonObject();
        if (pool.isEmpty()) return o;
        // The pick depends only on the date, the mode and the pool. Repeated calls for one day
        // therefore return the same suggestion, with the same id through suggestedFor, until a
        // suggestion is added. The nearby one is simply the next entry of the pool, wrapping to
        // the first.
        int i = Math.floorMod((date + "|" + mode).hashCode(), pool.size());
        o.add("advenchaOfTheDay", suggestedJson(suggestedFor(pool.get(i), date, day, null, null)));
        if (lat != null && lng != null) {
            Suggestion near = pool.get((i + 1) % pool.size());
            o.add("advenchaNearby", suggestedJson(suggestedFor(near, date, day, lat, lng)));
        }
        return o;
    }

    /** The suggested event made from s for a day (evening hours), near lat/lng when given. */
    private SuggestedRec suggestedFor(Suggestion s, String date, Date day, Double lat, Double lng) {
        String id = "sg-" + date + "-" + s.id + (lat != null ? "-near" : "");
        SuggestedRec rec = suggested.get(id);
        if (rec == null) {
            rec = new SuggestedRec();
            rec.id = id;
            rec.createTime = System.currentTimeMillis();
            suggested.put(id, rec);
        }
        rec.suggestionId = s.id;
        rec.name = s.name;
        rec.description = s.description;
        rec.owner = s.creator;
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        // The hours are fixed in this stub: every suggested event runs from 19:00 to 22:00 of the
        // requested day in the JVM's default time zone, whatever the suggestion. Minutes are zero
        // because the day was parsed from yyyyMMdd.
        c.set(Calendar.HOUR_OF_DAY, 19);
        rec.start = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 22);
        rec.end = c.getTimeInMillis();
        if (lat != null) {
            JsonObject loc = new JsonObject();
            loc.addProperty("id", "place-" + id);
            loc.addProperty("name", s.name);
            // No place lookup is made: the address is just the coordinates with five decimals, so
            // 40.7 and -74 become "40.70000, -74.00000".
            loc.addProperty("address", String.format(Locale.ENGLISH, "%.5f, %.5f", lat, lng));
            loc.addProperty("latitude", lat);
            loc.addProperty("longitude", lng);
            rec.location = loc;
        }
        return rec;
    }

    // ---------------------------------------------------------------- events and groups

    private EventRec event(Req r, String id, boolean activeOnly) {
        EventRec e = events.get(id);
        if (e == null) throw err(404, "EventNotFound");
        if (activeOnly ? !e.isActiveMember(r.caller.uid) : !e.isMember(r.caller.uid)) throw err(403, "NotAMember");
        return e;
    }

    private GroupRec group(Req r, String id, boolean activeOnly) {
        GroupRec g = groups.get(id);
        if (g == null) throw err(404, "GroupNotFound");
        if (activeOnly ? !g.isActiveMember(r.caller.uid) : !g.isMember(r.caller.uid)) throw err(403, "NotAMember");
        return g;
    }

    private void initChat(ChatRec c, String idPrefix, String name, UserRec creator, Map<String, String> links) {
        c.id = randomId(idPrefix, 12);
        c.name = name;
        c.creator = creator.uid;
        c.linkId = randomId("", 10);
        links.put(c.linkId, c.id);
        c.accepted.add(creator.uid);
        c.lastUpdated = System.currentTimeMillis();
        c.lastSeen.put(creator.uid, c.lastUpdated);
    }

    /**
     * Invites the users behind these phone numbers (placeholders are made for unknown numbers);
     * people already invited or in are left alone, declined ones are invited again.
     */
    private void invite(ChatRec c, JsonArray phones, UserRec inviter) {
        if (phones == null) return;
        for (JsonElement el : phones) {
            if (!el.isJsonPrimitive()) continue;
            String phone = normalizePhone(el.getAsString());
            if (phone == null) continue;
            UserRec u = userByPhone(phone);
            if (u == null) u = newUser(phone);
            if (u == inviter || c.isActiveMember(u.uid)) continue;
            c.moveTo(c.invited, u.uid);
            if (c instanceof EventRec) chargeNewMember((EventRec) c, u.uid);
        }
    }

    private Object createEvent(Req r) {
        JsonObject b = r.body;
        String name = str(b, "name");
        String description = str(b, "description");
        SuggestedRec from = null;
        Suggestion suggestion = null;
        if (str(b, "suggestedId") != null) {
            from = suggested.get(str(b, "suggestedId"));
            if (from == null) throw err(404, "SuggestedEventNotFound");
            suggestion = suggestions.get(from.suggestionId);
            if (blank(name)) name = from.name;
            if (description == null) description = from.description;
        }
        if (str(b, "suggestionId") != null) {
            suggestion = suggestions.get(str(b, "suggestionId"));
            if (suggestion == null) throw err(404, "SuggestionNotFound");
            if (blank(name)) name = suggestion.name;
            if (description == null) description = suggestion.description;
        }
        if (blank(name)) throw err(400, "NameRequired");
        EventRec e = new EventRec();
        initChat(e, "e", name.trim(), r.caller, eventLinks);
        e.description = description;
        if (from != null) {
            e.start = from.start;
            e.end = from.end;
            e.location = from.location == null ? null : from.location.deepCopy();
        }
        Double start = num(b, "start");
        Double end = num(b, "end");
        if (start != null && start > 0) e.start = start.longValue();
        if (end != null && end > 0) e.end = end.longValue();
        JsonObject place = placeFrom(b.get("location"));
        if (place != null) e.location = place;
        JsonArray pairIds = arr(b, "pairIds");
        if (pairIds != null) {
            for (JsonElement p : pairIds) {
                PairRec pair = p.isJsonPrimitive() ? Catalog.PAIRS.get(p.getAsString()) : null;
                if (pair != null && !e.pairs.contains(pair)) e.pairs.add(pair);
            }
        } else if (suggestion != null) {
            e.pairs.addAll(suggestion.pairs);
        }
        if (suggestion != null) suggestion.numCreated++;
        events.put(e.id, e);
        invite(e, arr(b, "members"), r.caller);
        return new Resp(201, eventJson(e));
    }

    private Object updateEvent(Req r) {
        EventRec e = event(r, r.g(1), true);
        JsonObject b = r.body;
        String name = str(b, "name");
        if (name != null) {
            if (blank(name)) throw err(400, "NameRequired");
            e.name = name.trim();
        }
        if (str(b, "description") != null) e.description = str(b, "description");
        Double start = num(b, "start");
        Double end = num(b, "end");
        if (start != null && start > 0) e.start = start.longValue();
        if (end != null && end > 0) e.end = end.longValue();
        JsonObject place = placeFrom(b.get("location"));
        if (place != null) e.location = place;
        invite(e, arr(b, "members"), r.caller);
        e.lastUpdated = System.currentTimeMillis();
        return eventJson(e);
    }

    private Object answerInvite(Req r, ChatRec c) {
        boolean accept = "accept".equals(r.g(2));
        c.moveTo(accept ? c.accepted : c.declined, r.caller.uid);
        if (accept && c instanceof EventRec) chargeNewMember((EventRec) c, r.caller.uid);
        c.lastUpdated = System.currentTimeMillis();
        return ok();
    }

    private <T extends ChatRec> Object join(Req r, Map<String, String> links, Map<String, T> chats) {
        String id = links.get(r.g(1));
        T c = id == null ? null : chats.get(id);
        if (c == null) throw err(404, "LinkNotFound");
        c.moveTo(c.accepted, r.caller.uid);
        if (c instanceof EventRec) chargeNewMember((EventRec) c, r.caller.uid);
        c.lastUpdated = System.currentTimeMillis();
        return ok();
    }

    private Object createGroup(Req r) {
        String name = str(r.body, "name");
        if (blank(name)) throw err(400, "NameRequired");
        GroupRec g = new GroupRec();
        initChat(g, "g", name.trim(), r.caller, groupLinks);
        if (str(r.body, "photoUrl") != null) g.photoUrl = str(r.body, "photoUrl");
        groups.put(g.id, g);
        invite(g, arr(r.body, "members"), r.caller);
        return new Resp(201, groupJson(g));
    }

    private Object updateGroup(Req r) {
        GroupRec g = group(r, r.g(1), true);
        String name = str(r.body, "name");
        if (name != null) {
            if (blank(name)) throw err(400, "NameRequired");
            g.name = name.trim();
        }
        if (str(r.body, "photoUrl") != null) g.photoUrl = str(r.body, "photoUrl");
        invite(g, arr(r.body, "members"), r.caller);
        g.lastUpdated = System.currentTimeMillis();
        return groupJson(g);
    }

    private Object removeGroupMember(Req r) {
        GroupRec g = group(r, r.g(1), false);
        UserRec u = userByUidOrPhone(r.g(2));
        if (u == null || !g.isMember(u.uid)) throw err(404, "UserNotFound");
        // Anyone may leave; only the creator removes others.
        if (u != r.caller && !r.caller.uid.equals(g.creator)) throw err(403, "Forbidden");
        g.invited.remove(u.uid);
        g.accepted.remove(u.uid);
        g.declined.remove(u.uid);
        g.readyToGo.remove(u.uid);
        g.lastUpdated = System.currentTimeMillis();
        return ok();
    }

    // ---------------------------------------------------------------- payments

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private PaymentRec addPayment(EventRec e, String paymentId, String name, double amount, String debtor, String creditor, long time) {
        PaymentRec p = new PaymentRec();
        p.id = "pay" + (++paymentSeq);
        p.paymentId = paymentId;
        p.name = name;
        p.amount = cents(amount);
        p.status = "unpaid";
        p.debtorUid = debtor;
        p.creditorUid = creditor;
        p.createTime = time;
        e.payments.add(p);
        return p;
    }

    /**
     * Gives uid a row of every open charge-to-all of this event that it has no row of yet.
     * Placeholders (invited phone numbers without an account) get theirs once they accept or join.
     */
    private void chargeNewMember(EventRec e, String uid) {
        UserRec u = users.get(uid);
        if (u == null || u.isPlaceholder()) return;
        for (PaymentRec marker : new ArrayList<>(e.payments)) {
            if (!marker.isChargeAllMarker() || !"unpaid".equals(marker.status) || uid.equals(marker.creditorUid)) continue;
            boolean has = false;
            for (PaymentRec p : e.payments) {
                if (p.paymentId.equals(marker.paymentId) && p.debtorUid.equals(uid)) has = true;
            }
            if (!has) addPayment(e, marker.paymentId, marker.name, marker.amount, uid, marker.creditorUid, marker.createTime);
        }
    }

    private Object createPayment(Req r) {
        EventRec e = event(r, r.g(1), true);
        String name = str(r.body, "name");
        if (blank(name)) throw err(400, "NameRequired");
        String type = str(r.body, "type");
        String paymentId = randomId("c", 10);
        long now = System.currentTimeMillis();
        if ("all".equals(type)) {
            // "all": everyone in the event (and whoever joins later) owes the amount given; the
            // row whose debtor is the creditor marks the charge for ChargesAdapter.
            Double amount = num(r.body, "amount");
            if (amount == null || amount <= 0) throw err(400, "InvalidAmount");
            addPayment(e, paymentId, name.trim(), amount, r.caller.uid, r.caller.uid, now);
            List<String> members = new ArrayList<>(e.accepted);
            members.addAll(e.invited);
            for (String uid : members) chargeNewMember(e, uid);
        } else if ("individual".equals(type)) {
            JsonArray list = arr(r.body, "payments");
            if (list == null || list.size() == 0) throw err(400, "NoMembers");
            List<Object[]> rows = new ArrayList<>();
            for (JsonElement el : list) {
                if (!el.isJsonObject()) throw err(400, "InvalidPayment");
                String key = str(el.getAsJsonObject(), "uid");
                Double amount = num(el.getAsJsonObject(), "amount");
                UserRec debtor = key == null ? null : userByUidOrPhone(key);
                if (debtor == null || !e.isMember(debtor.uid)) throw err(404, "UserNotFound");
                if (amount == null || amount <= 0) throw err(400, "InvalidAmount");
                if (debtor != r.caller) rows.add(new Object[] {debtor.uid, amount});
            }
            if (rows.isEmpty()) throw err(400, "NoMembers");
            for (Object[] row : rows) addPayment(e, paymentId, name.trim(), (Double) row[1], (String) row[0], r.caller.uid, now);
        } else {
            throw err(400, "InvalidPaymentType");
        }
        e.lastUpdated = now;
        return new Resp(201, eventJson(e));
    }

    private Object updatePayment(Req r) {
        EventRec e = event(r, r.g(1), false);
        String paymentId = r.g(2);
        String action = r.g(4);
        UserRec who = userByUidOrPhone(r.g(3));
        List<PaymentRec> rows = new ArrayList<>();
        for (PaymentRec p : e.payments) if (p.paymentId.equals(paymentId)) rows.add(p);
        if (rows.isEmpty() || who == null) throw err(404, "PaymentNotFound");
        String creditor = rows.get(0).creditorUid;
        PaymentRec row = null;
        for (PaymentRec p : rows) if (p.debtorUid.equals(who.uid)) row = p;
        if (row == null) throw err(404, "PaymentNotFound");
        switch (action) {
            case "resolve":
                if (!r.caller.uid.equals(row.debtorUid) || row.isChargeAllMarker()) throw err(403, "Forbidden");
                if (!"unpaid".equals(row.status)) throw err(409, "InvalidPaymentStatus");
                row.status = "paid";
                break;
            case "complete":
                if (!r.caller.uid.equals(creditor) || row.isChargeAllMarker()) throw err(403, "Forbidden");
                if (!"paid".equals(row.status) && !"unpaid".equals(row.status)) throw err(409, "InvalidPaymentStatus");
                row.status = "completed";
                break;
            case "cancel":
                if (!r.caller.uid.equals(creditor)) throw err(403, "Forbidden");
                if (row.isChargeAllMarker()) {
                    // Cancelling a charge to everyone cancels every open row of it.
                    for (PaymentRec p : rows) if (!"completed".equals(p.status)) p.status = "cancelled";
                } else {
                    if (!"paid".equals(row.status) && !"unpaid".equals(row.status)) throw err(409, "InvalidPaymentStatus");
                    row.status = "cancelled";
                }
                break;
            case "remind":
                if (!r.caller.uid.equals(creditor) || row.isChargeAllMarker()) throw err(403, "Forbidden");
                if (!"unpaid".equals(row.status)) throw err(409, "InvalidPaymentStatus");
                // The reminder only goes to stdout, and nothing is delivered. Neither the row's
                // status nor the event's lastUpdated changes, because this branch returns before
                // the update below.
                System.out.println("[stub-server] reminder to " + row.debtorUid + " for '" + row.name + "'");
                return ok();
            default:
                throw err(404, "UnknownAction");
        }
        e.lastUpdated = System.currentTimeMillis();
        return ok();
    }

    // ---------------------------------------------------------------- chat

    private Object postMessage(Req r) {
        boolean isEvent = "events".equals(r.g(1));
        ChatRec c = isEvent ? event(r, r.g(2), true) : group(r, r.g(2), true);
        String kind = r.g(3);
        String message = str(r.body, "message");
        String url = null;
        String type;
        if ("picture".equals(kind)) {
            JsonElement meta = r.body.get("metaData");
            url = meta != null && meta.isJsonObject() ? str(meta.getAsJsonObject(), "url") : null;
            if (blank(url)) throw err(400, "UrlRequired");
            type = "picture";
        } else if ("gif".equals(kind)) {
            List<String> names = Catalog.gifsTagged(message);
            if (names.isEmpty()) names = new ArrayList<>(Catalog.GIFS.keySet());
            String gif = names.get(picker.nextInt(names.size()));
            if (blank(message)) message = Catalog.GIFS.get(gif);
            url = baseUrl() + "gifs/" + gif + ".gif";
            type = "gif";
        } else {
            if (blank(message)) throw err(400, "MessageRequired");
            type = "message";
        }
        JsonObject written = writeMessage(c, r.caller, type, message, url);
        return new Resp(201, written);
    }

    /** Writes a ChatMessage into the Firebase database stand-in under messages/{chatId}/{id}. */
    private JsonObject writeMessage(ChatRec c, UserRec sender, String type, String message, String url) {
        long ts = nextTimestamp();
        String id = String.format(Locale.ROOT, "m%013d", ts) + randomId("", 4);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("type", type);
        Map<String, Object> who = new LinkedHashMap<>();
        who.put("firstName", sender.firstName);
        who.put("lastName", sender.lastName);
        who.put("uid", sender.uid);
        map.put("sender", who);
        if (message != null) map.put("message", message);
        map.put("timestamp", ts);
        if (url != null) {
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("url", url);
            map.put("metaData", meta);
        }
        try {
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference()
                    .child("messages").child(c.id).child(id).setValue(map);
        } catch (Throwable t) {
            // The write lands in the tree before listeners are posted to the main looper; a JVM
            // without Android's looper only loses the listener notification.
            System.out.println("[stub-server] firebase notify failed: " + t);
        }
        sender.messagesSent++;
        c.lastUpdated = ts;
        c.lastSeen.put(sender.uid, ts);
        return new com.google.gson.Gson().toJsonTree(map).getAsJsonObject();
    }
}
