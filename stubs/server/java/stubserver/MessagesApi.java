// Stands in for the mobile API's legacy message service (https://mobilesupport.eventapp.example/Mobile/messages),
// with the tokens that MobileApi gives out. Direct messages live in the
// service's own database, messages.db, built from stubs/server/data/messages.sql.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class MessagesApi {

    private static final String[] COLUMNS = {"key_id", "client_id", "show_id", "parent_key", "link_key", "sub_type", "description", "create_date"};

    private final DataStore store;
    private final File db;
    private final MobileApi mobile;

    MessagesApi(DataStore store, MobileApi mobile) throws IOException {
        this.store = store;
        this.mobile = mobile;
        this.db = new File(store.workDir, "messages.db");
        String sql = new String(Files.readAllBytes(new File(store.dataDir, "messages.sql").toPath()), StandardCharsets.UTF_8);
        try {
            for (String statement : DataStore.statements(sql))
                store.update(db, statement);
        } catch (SQLException e) {
            throw new IOException("messages.sql: " + e, e);
        }
    }

    ShowService.Reply answer(String method, String path, Map<String, String> q, String body, String authorization) throws Exception {
        String show = mobile.showOf(authorization);
        if (show == null)
            return json(401, "{\"error\":\"token missing or unknown\"}");
        if (path.equals("/Mobile/messages") && method.equals("GET"))
            return list(show, q);
        if (path.equals("/Mobile/messages") && method.equals("POST"))
            return send(show, new JSONObject(body));
        return json(404, "{\"error\":\"unknown call " + method + " " + path + "\"}");
    }

    private boolean userOfShow(String user, String show) throws Exception {
        return user != null && store.value(store.serviceDb(), "select users.user_key from users join shows"
                + " on shows.client_key = users.client_key where users.user_key = ? and shows.show_key = ? and users.active = 1", user, show) != null;
    }

    /** The messages the user sent or received in the token's show (after "since" when given), oldest first. */
    private ShowService.Reply list(String show, Map<String, String> q) throws Exception {
        String user = q.get("user_key"), since = q.get("since");
        if (!show.equals(q.get("show_id")) || !userOfShow(user, show))
            return json(403, "{\"error\":\"show or user not covered by this token\"}");
        List<List<String>> rows = store.query(db, "select " + String.join(", ", COLUMNS) + " from direct_messages"
                + " where show_id = ? and sub_type = ? and (parent_key = ? or link_key = ?) and create_date > ? order by create_date",
                show, q.get("sub_type"), user, user, since == null ? "" : since);
        JSONArray out = new JSONArray();
        for (List<String> row : rows) {
            JSONObject message = new JSONObject();
            for (int i = 0; i < COLUMNS.length; i++)
                message.put(COLUMNS[i], row.get(i));
            out.put(message);
        }
        return json(200, out.toString());
    }

    /** Stores a message from parent_key to link_key; the service sets its time. */
    private ShowService.Reply send(String show, JSONObject m) throws Exception {
        String from = m.optString("parent_key"), to = m.optString("link_key"), text = m.optString("description").trim();
        if (!show.equals(m.optString("show_id")) || !userOfShow(from, show) || to.isEmpty() || text.isEmpty())
            return json(400, "{\"error\":\"show_id, a sender of this show, link_key and description are needed\"}");
        String key = m.optString("key_id").isEmpty() ? UUID.randomUUID().toString() : m.optString("key_id");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        store.update(db, "insert or replace into direct_messages (" + String.join(", ", COLUMNS) + ") values (?, ?, ?, ?, ?, ?, ?, ?)",
                key, m.optString("client_id"), show, from, to, m.optInt("sub_type", 29), text, now);
        return json(200, m.put("key_id", key).put("create_date", now).toString());
    }

    private static ShowService.Reply json(int code, String s) {
        return new ShowService.Reply(code, "application/json", s.getBytes(StandardCharsets.UTF_8));
    }
}
