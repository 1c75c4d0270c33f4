// Stands in for the mobile support API (https://mobilesupport.eventapp.example/Mobile/): POST
// authentication gives a token for a show of the client, and every other call needs it as a
// bearer; feed/... and gaming/... are answered by FeedApi and GamingApi from the API's own tables
// (stubs/server/data/mobile.sql, loaded into service.db).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public final class MobileApi {

    /** One call: method, path under /Mobile/, the query, JSON or multipart fields, the show of its token. */
    static final class Call {
        String method, path, show, base;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] file;

        String get(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    /** A reply: status, content type, body. */
    static final class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Answer text(String s) {
            return new Answer(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Answer json(JsonElement e) {
            return new Answer(200, "application/json", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer error(int code, String s) {
            return new Answer(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final DataStore store;
    private final FeedApi feed;
    private final GamingApi gaming;
    /** token -> show key. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** "METHOD path" of each call (authentication: each token given), in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    MobileApi(DataStore store) throws IOException {
        this.store = store;
        try {
            for (String sql : DataStore.statements(new String(Files.readAllBytes(new File(store.dataDir, "mobile.sql").toPath()), StandardCharsets.UTF_8)))
                store.update(store.serviceDb(), sql);
        } catch (SQLException e) {
            throw new IOException("mobile.sql: " + e, e);
        }
        feed = new FeedApi(store);
        gaming = new GamingApi(store);
    }

    /** The tokens given so far expire: the next call with one is refused. */
    public void expireTokens() {
        tokens.clear();
    }

    /** Runs SQL on the API's own tables (mobile.sql); a select answers its rows. */
    public List<List<String>> sql(String sql, Object... args) {
        try {
            if (sql.trim().toLowerCase().startsWith("select"))
                return store.query(store.serviceDb(), sql, args);
            store.update(store.serviceDb(), sql, args);
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The show whose token the request carries as "Authorization: Bearer ...", or null. */
    public String showOf(HttpExchange ex) {
        return showOf(ex.getRequestHeaders().getFirst("Authorization"));
    }

    public String showOf(String auth) {
        return auth == null ? null : tokens.get(auth.replaceFirst("(?i)^Bearer\\s+", ""));
    }

    void handle(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            answer = answer(ex);
        } catch (Exception e) {
            answer = Answer.error(500, "server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        // a HEAD reply has headers only: a body would be read as the start of the next reply
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(answer.code, head || answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head)
                out.write(answer.body);
        }
    }

    private Answer answer(HttpExchange ex) throws Exception {
        Call call = read(ex);
        if (call.path.equals("authentication"))
            return authenticate(call);
        if (call.path.equals("feed/image")) {
            calls.add("GET feed/image");
            return feed.image(call);
        }
        call.show = showOf(ex);
        if (call.show == null)
            return Answer.error(401, "token missing, unknown or expired");
        calls.add(call.method + " " + call.path);
        if (call.path.startsWith("feed/"))
            return feed.answer(call);
        if (call.path.startsWith("gaming/"))
            return gaming.answer(call);
        return Answer.error(404, "unknown path /Mobile/" + call.path);
    }

    /** {"clientKey", "showKey"}: a token when the show is the client's. */
    private Answer authenticate(Call call) throws SQLException {
        String client = store.value(store.serviceDb(), "select client_key from shows where show_key = ?", call.get("showKey"));
        if (client == null || !client.equals(call.get("clientKey")))
            return Answer.error(403, "{\"error\":\"unknown show or client\"}");
        String token = UUID.randomUUID().toString();
        tokens.put(token, call.get("showKey"));
        calls.add("POST authentication");
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return Answer.json(o);
    }

    /** {"badge_id", "first_name", "last_name"} of the show's attendee with this badge, or null. */
    static JsonObject user(DataStore store, String show, String badge) throws SQLException {
        List<List<String>> rows = badge == null ? Collections.emptyList() : store.query(store.showDb(show),
                "select first_name, last_name from con_parent where order_number = ? and type = 605 and active = 1", badge);
        if (rows.isEmpty())
            return null;
        JsonObject o = new JsonObject();
        o.addProperty("badge_id", badge);
        o.addProperty("first_name", rows.get(0).get(0));
        o.addProperty("last_name", rows.get(0).get(1));
        return o;
    }

    private static Call read(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod().toUpperCase();
        call.path = ex.getRequestURI().getPath().substring("/Mobile/".length());
        call.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                call.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data"))
            multipart(call, body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        else if (body.length > 0 && new String(body, StandardCharsets.UTF_8).trim().startsWith("{"))
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                call.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        return call;
    }

    /** Form fields into params; the part with a file name into file. */
    private static void multipart(Call call, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename="))
                call.file = content.getBytes(StandardCharsets.ISO_8859_1);
            else
                call.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
