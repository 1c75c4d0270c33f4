// Stands in for the event service's planner calls: the forgotten-password paths, account
// creation, mailing the notes and the profile photo.
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PlannerApi {

    private final DataStore store;
    /** user key -> the photo last uploaded. */
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    PlannerApi(DataStore store) {
        this.store = store;
    }

    private String clientOfShow(String show) throws SQLException {
        return store.value(store.serviceDb(), "select client_key from shows where show_key = ?", show);
    }

    /** {"DATA":[[url]]} when the show has its own password page (frm_mast 991 custom_text4), else {"DATA":[]}. */
    String forgotPasswordSetting(String show) throws SQLException {
        if (clientOfShow(show) == null)
            return "{\"DATA\":[]}";
        String url = store.value(store.showDb(show), "select custom_text4 from frm_mast where show_id = ? and type = 991"
                + " and active = 1 and custom_text4 is not null and custom_text4 != ''", show);
        return url == null ? "{\"DATA\":[]}" : "{\"DATA\":[[\"" + url.replace("\"", "\\\"") + "\"]]}";
    }

    /** GOOD when an active account of the show's client uses the address (the mail goes out). */
    String forgotPassword(Map<String, String> q) throws SQLException {
        String client = clientOfShow(q.get("SHOW_KEY"));
        return client != null && store.value(store.serviceDb(), "select user_key from users where client_key = ?"
                + " and lower(email) = lower(?) and active = 1", client, String.valueOf(q.get("EMAIL")).trim()) != null
                ? "GOOD" : "NOT FOUND";
    }

    /** A new user of the show's client with a key for the show and a user database of its own. */
    String createAccount(Map<String, String> q) throws Exception {
        String show = q.get("SHOW_KEY"), client = clientOfShow(show), email = String.valueOf(q.get("EMAIL")).trim();
        if (client == null || !client.equals(q.get("CLIENT_KEY")))
            return "This event is not available";
        if (store.value(store.serviceDb(), "select user_key from users where client_key = ? and lower(email) = lower(?)", client, email) != null)
            return "An account already uses this e-mail address";
        String user = UUID.randomUUID().toString().toUpperCase(), now = new java.sql.Timestamp(System.currentTimeMillis()).toString();
        store.update(store.serviceDb(), "insert into users values (?, ?, ?, ?, 1)", user, client, email, sha256(q.get("PASSWORD")));
        store.update(store.serviceDb(), "insert into app_keys values (?, ?, ?, null, ?)", UUID.randomUUID().toString().toUpperCase(), user, show, now);
        File db = store.userDb(user);
        File data = store.dataDir;
        store.change(db, new String(Files.readAllBytes(new File(data, "schema_user.sql").toPath()), StandardCharsets.UTF_8));
        // the tables stand now, so these rows get a vstamp and go out with the user's database
        store.change(db, new String(Files.readAllBytes(new File(data, "user/common.sql").toPath()), StandardCharsets.UTF_8));
        store.update(db, "insert into con_mast (key_id, first_name, last_name, client_id, updated, vstamp) values (?, ?, ?, ?, ?, 1)",
                user, q.get("FIRST_NAME"), q.get("LAST_NAME"), client, now);
        return "GOOD";
    }

    /** Mails the notes the service holds for this application key; GOOD with their count. */
    String sendNotes(Map<String, String> q) throws SQLException {
        String user = q.get("USER_KEY"), app = q.get("APPLICATION_KEY");
        if (user == null || store.value(store.serviceDb(), "select app_key from app_keys where app_key = ? and user_key = ?", app, user) == null)
            return "unknown user or application key";
        List<List<String>> notes = store.query(store.userDb(user), "select description from net_itinerary where parent_key = ?"
                + " and show_id = ? and type = 656 and active = 1 and description is not null and description != ''", app, q.get("SHOW_KEY"));
        return notes.isEmpty() ? "NO NOTES" : "GOOD: " + notes.size() + " note(s) sent";
    }

    /** Keeps the "photo" part of a multipart upload as the user's photo. */
    String uploadPhoto(Map<String, String> q, byte[] body, String contentType) throws SQLException {
        String user = q.get("USER_KEY");
        int b = contentType.indexOf("boundary=");
        if (user == null || b < 0 || store.value(store.serviceDb(), "select user_key from users where user_key = ?", user) == null)
            return "ERROR: unknown user or no multipart body";
        String text = new String(body, StandardCharsets.ISO_8859_1), boundary = "--" + contentType.substring(b + 9).trim();
        int part = text.indexOf("name=\"photo\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start + 4);
        if (end < 0)
            return "ERROR: no photo";
        photos.put(user, text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        return "GOOD";
    }

    byte[] photo(String user) {
        return user == null ? null : photos.get(user);
    }

    /**
     * The planner's calls, or null for the others: a String answers as text, bytes as a picture.
     */
    Object answer(String path, Map<String, String> q, byte[] body, String contentType) throws Exception {
        if (!path.endsWith(".cfc"))
            return null;
        switch (String.valueOf(q.get("method")).toLowerCase()) {
            case "forgot_password_setting":
                return forgotPasswordSetting(q.get("SHOW_KEY"));
            case "my_planner_forgot_password":
                return forgotPassword(q);
            case "my_planner_create_account":
                return createAccount(q);
            case "send_notes":
                return sendNotes(q);
            case "user_photo":
                return uploadPhoto(q, body, contentType);
            case "get_crm_photo":
                return photo(q.get("user_key"));
            default:
                return null;
        }
    }

    private static String sha256(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", x));
        return hex.toString();
    }
}
