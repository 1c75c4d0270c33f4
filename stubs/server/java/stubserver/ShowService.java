// Stands in for the event service's servers (the client lookup, the per-client web services, the
// show database service and the sync servers): one HTTP server on 127.0.0.1 that answers each call
// from its data (stubs/server/data, loaded into a working folder) and the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ShowService {

    /** Votes are sur_detail rows on the answers (inv_detail) of the poll questions (inv_mast 690). */
    private static final String POLL_VOTES = "inv_dtl_key in (select inv_detail.key_id from inv_detail join inv_mast"
            + " on inv_mast.key_id = inv_detail.parent_key and inv_mast.type = 690)";

    private final HttpServer server;
    private final DataStore store;
    private final PlannerApi planner;
    /** The mobile support API (/Mobile/...). */
    public final MobileApi mobile;
    /** token -> show key, from POST /v1/token. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** What each app has applied (commit) and what it was last sent, per "type|scope|app key". */
    private final Map<String, Long> committed = new ConcurrentHashMap<>();
    private final Map<String, Long> pending = new ConcurrentHashMap<>();

    private final MessagesApi messages;

    private ShowService(HttpServer server, DataStore store) throws IOException {
        this.server = server;
        this.store = store;
        this.planner = new PlannerApi(store);
        this.mobile = new MobileApi(store);
        this.messages = new MessagesApi(store, mobile);
    }

    public static ShowService start() throws IOException {
        return start(0);
    }

    private static ShowService start(int port) throws IOException {
        File work = Files.createTempDirectory(Paths.get(System.getProperty("java.io.tmpdir")), "showservice").toFile();
        DataStore store = new DataStore(dataDir(), work);
        try {
            store.load();
        } catch (SQLException e) {
            throw new IOException("loading " + store.dataDir + ": " + e, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ShowService service = new ShowService(http, store);
        http.createContext("/", service::handle);
        http.createContext("/Mobile/", service.mobile::handle);
        http.createContext("/Mobile/messages", service::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "show-service");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return service;
    }

    /** stubs/server/data under the working directory or one of its parents (or -Dstubserver.data). */
    private static File dataDir() throws IOException {
        String set = System.getProperty("stubserver.data");
        if (set != null)
            return new File(set);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/server/data");
            if (new File(data, "service.sql").exists())
                return data;
        }
        throw new IOException("stubs/server/data not found from " + System.getProperty("user.dir"));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Stops the server and removes its working folder. */
    public void stop() {
        server.stop(0);
        File[] files = store.workDir.listFiles();
        for (File f : files == null ? new File[0] : files)
            f.delete();
        store.workDir.delete();
    }

    /** Runs SQL on the show's data; the rows it writes reach the app with its next show sync. */
    public void change(String showKey, String sql) {
        try {
            store.change(store.showDb(showKey), sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows of a query on the show's data, or on the service's own tables for a null show key. */
    public List<List<String>> query(String showKey, String sql, Object... args) {
        try {
            return store.query(showKey == null ? store.serviceDb() : store.showDb(showKey), sql, args);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ShowService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(service.url());
    }

    // ---------------------------------------------------------------- HTTP

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply png(byte[] b) {
        return new Reply(200, "image/png", b);
    }

    private static Reply file(byte[] b, String type) {
        return new Reply(200, type, b);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = answer(ex);
        } catch (Exception e) {
            reply = error(500, "server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // a HEAD reply has headers only: a body would be read as the start of the next reply
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head)
                out.write(reply.body);
        }
    }

    private Reply answer(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded"))
            q.putAll(params(body));
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        Object planned = planner.answer(path, q, raw, contentType);
        if (planned != null)
            return planned instanceof byte[] ? png((byte[]) planned) : text((String) planned);

        if (path.equals("/v1/token") && post)
            return token(body);
        if (path.equals("/v1/database"))
            return database(q, ex.getRequestHeaders().getFirst("Authorization"));
        if (path.equals("/Mobile/messages"))
            return messages.answer(ex.getRequestMethod().toUpperCase(), path, q, body, ex.getRequestHeaders().getFirst("Authorization"));
        if (path.startsWith("/logos/"))
            return png(Pictures.png(200, 120, path.substring(7).replaceAll("\\..*", ""), path, null));
        if (!path.endsWith(".cfc"))
            return error(404, "unknown path " + path);

        String method = q.getOrDefault("method", "");
        switch (method.toLowerCase()) {
            case "client_server":
                return text(nz(store.value(store.serviceDb(), "select server from clients where client_key = ?", q.get("client_key"))));
            case "get_default_user_key":
                return text(nz(store.value(store.serviceDb(), "select default_user_key from clients where client_key = ?", q.get("CLIENT_KEY"))));
            case "get_user_db":
                return userDb(q);
            case "get_application_key":
                return applicationKey(q);
            case "my_planner_login":
                return login(q);
            case "show_level_images":
                return splashList(q.get("show_key"));
            case "get_image":
                return image(q);
            case "get_crm_photo":
                return png(Pictures.png(128, 128, initials(q.get("show_key"), q.get("user_key")), q.get("user_key"), null));
            case "barcode":
                return png(Pictures.png(300, 100, badge(q.get("show_key"), q.get("user_key")), "barcode", null));
            case "get_file":
                return getFile(q);
            case "register_device_token":
                return deviceToken(q);
            case "trending_sessions":
            case "trending_exhibitor_products":
                return text(new InfoApi(store).trending(method.toLowerCase(), showKeyOf(q)));
            case "commit":
                return commit(q);
            case "sync_user_db":
                return userSync(q);
            case "sync_show_images":
                return showImages(q);
            case "sync_user_images":
                return zip(new TreeMap<>());
            case "get_user_polls":
                return polls(q);
            case "cloud_communication":
                return cloud(q);
            case "networking_appointment": case "render_engine": case "render_engine_submit":
                return text(new AppointmentApi(store).answer(method.toLowerCase(), q));
            default:
                return error(404, "unknown method " + method);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Query or form parameters, names case-insensitive. */
    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw == null)
            return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String showKeyOf(Map<String, String> q) {
        return q.containsKey("SHOW_KEY") ? q.get("SHOW_KEY") : q.get("SHOWKEY");
    }

    // ---------------------------------------------------------------- keys and users

    private String clientOfShow(String showKey) throws SQLException {
        return store.value(store.serviceDb(), "select client_key from shows where show_key = ?", showKey);
    }

    private String clientOfUser(String userKey) throws SQLException {
        return store.value(store.serviceDb(), "select client_key from users where user_key = ? and active = 1", userKey);
    }

    private boolean isDefaultUser(String userKey) throws SQLException {
        return store.value(store.serviceDb(), "select client_key from clients where default_user_key = ?", userKey) != null;
    }

    /** The user's key for the show: one per show for a registered user, one per device for the default user. */
    private String appKeyOf(String userKey, String showKey, String deviceKey) throws SQLException {
        boolean byDevice = isDefaultUser(userKey);
        return store.value(store.serviceDb(), "select app_key from app_keys where user_key = ? and show_key = ?"
                + (byDevice ? " and device_key = ?" : " and device_key is null") + " order by create_date limit 1",
                byDevice ? new Object[]{userKey, showKey, deviceKey} : new Object[]{userKey, showKey});
    }

    private boolean appKeyBelongs(String appKey, String userKey) throws SQLException {
        return store.value(store.serviceDb(), "select app_key from app_keys where app_key = ? and user_key = ?", appKey, userKey) != null;
    }

    private Reply applicationKey(Map<String, String> q) throws SQLException {
        String show = q.get("SHOW_KEY"), user = q.get("USER_KEY"), device = q.get("DEVICE_KEY");
        String client = clientOfShow(show);
        if (client == null || !client.equals(clientOfUser(user)) || !client.equals(q.get("CLIENT_KEY")))
            return error(404, "unknown show or user");
        if (isDefaultUser(user) && (device == null || device.isEmpty()))
            return error(400, "DEVICE_KEY missing");
        String key = appKeyOf(user, show, device);
        if (key == null) {
            key = UUID.randomUUID().toString().toUpperCase();
            store.update(store.serviceDb(), "insert into app_keys (app_key, user_key, show_key, device_key, create_date) values (?, ?, ?, ?, ?)",
                    key, user, show, isDefaultUser(user) ? device : null, now());
        }
        return text(key);
    }

    private Reply userDb(Map<String, String> q) throws Exception {
        String client = q.get("CLIENT_KEY"), user = q.get("USER_KEY"), app = q.get("application_key");
        if (client == null || !client.equals(clientOfUser(user)))
            return error(404, "unknown user");
        if (!isDefaultUser(user) && (app == null || !appKeyBelongs(app, user)))
            return error(403, "application_key does not belong to this user");
        File cut = store.copy(store.userDb(user), 0, null, null);
        // the user's application keys (con_parent type 669), as DbDownloadUtils.resetApplicationKey reads them
        List<List<String>> keys = isDefaultUser(user)
                ? store.query(store.serviceDb(), "select app_key, show_key, create_date from app_keys where user_key = ? and device_key = ?", user, q.get("DEVICE_KEY"))
                : store.query(store.serviceDb(), "select app_key, show_key, create_date from app_keys where user_key = ? and device_key is null", user);
        for (List<String> k : keys)
            store.update(cut, "insert or replace into con_parent (key_id, show_id, client_id, parent_key, type, active, create_date, updated, vstamp)"
                    + " values (?, ?, ?, ?, 669, 1, ?, ?, 1)", k.get(0), k.get(1), client, user, k.get(2), k.get(2));
        if (app != null)
            committed.putIfAbsent("user_sqlite|" + user + "|" + app, store.maxVstamp(store.userDb(user)));
        return file(DataStore.gzip(cut), "application/gzip");
    }

    private Reply login(Map<String, String> q) throws Exception {
        String email = nz(q.get("EMAIL")).trim(), password = nz(q.get("PASSWORD")), show = q.get("SHOW_KEY");
        String client = clientOfShow(show);
        if (client == null || !client.equals(q.get("CLIENT_KEY")))
            return text("21,This event is not available");
        List<List<String>> users = store.query(store.serviceDb(),
                "select user_key, password_sha256, active from users where client_key = ? and lower(email) = lower(?)", client, email);
        if (users.size() > 1)
            return text("22,More than one account uses this e-mail address");
        if (users.isEmpty() || !sha256(password).equalsIgnoreCase(nz(users.get(0).get(1))))
            return text("23,E-mail address or password not found");
        if (!"1".equals(users.get(0).get(2)))
            return text("21,This account is no longer active");
        String user = users.get(0).get(0);
        String app = appKeyOf(user, show, null);
        if (app == null)
            return text("24,No registration found for this event");
        return text("20," + user + "," + app);
    }

    private static String sha256(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private Reply deviceToken(Map<String, String> q) throws SQLException {
        String token = q.get("TOKEN"), show = q.get("SHOW_KEY"), user = q.get("USER_KEY"), device = q.get("DEVICE_KEY"), os = q.get("OS_TYPE");
        String client = clientOfShow(show);
        if (token == null || token.isEmpty() || device == null || device.isEmpty())
            return error(400, "TOKEN and DEVICE_KEY are needed");
        if (client == null || !client.equals(clientOfUser(user)))
            return error(404, "unknown show or user");
        if (!"ANDROID".equalsIgnoreCase(os) && !"IOS".equalsIgnoreCase(os))
            return error(400, "OS_TYPE must be ANDROID or IOS");
        store.update(store.serviceDb(), "insert or replace into device_tokens (device_key, show_key, user_key, token, os_type, updated) values (?, ?, ?, ?, ?, ?)",
                device, show, user, token, os.toUpperCase(), now());
        return text("GOOD");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- show database service

    private static String json(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    /** {"apiKey": the client key, "showKey": a show of that client} -> {"token": ...}. */
    private Reply token(String body) throws SQLException {
        String apiKey = json(body, "apiKey"), show = json(body, "showKey");
        String client = clientOfShow(show);
        if (client == null)
            return error(404, "{\"error\":\"unknown show\"}");
        if (!client.equals(apiKey))
            return error(403, "{\"error\":\"apiKey is not the key of this show's client\"}");
        String token = UUID.randomUUID().toString();
        tokens.put(token, show);
        return new Reply(200, "application/json", ("{\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** The show database ("0") or its rows with a higher vstamp, gzipped. */
    private Reply database(Map<String, String> q, String authorization) throws Exception {
        String show = q.get("showKey");
        String token = authorization == null ? "" : authorization.replaceFirst("(?i)^Bearer\\s+", "");
        if (show == null || !show.equals(tokens.get(token)))
            return error(401, "token missing or not for this show");
        long since;
        try {
            since = Long.parseLong(nz(q.get("vstamp")).trim());
        } catch (NumberFormatException e) {
            return error(400, "vstamp must be a number");
        }
        return file(DataStore.gzip(store.copy(store.showDb(show), since, null, null)), "application/gzip");
    }

    // ---------------------------------------------------------------- images and files

    private Reply splashList(String show) throws SQLException {
        if (clientOfShow(show) == null)
            return error(404, "unknown show");
        StringBuilder json = new StringBuilder("{\"DATA\":[");
        for (List<String> row : store.query(store.showDb(show), "select key_id, updated from sup_mast where show_id = ?"
                + " and type = 991 and sub_type = 1 and status = 3 and active = 1 order by display_order", show)) {
            if (json.charAt(json.length() - 1) == ']')
                json.append(',');
            json.append("[\"").append(row.get(0)).append("\",\"").append(nz(row.get(1))).append("\"]");
        }
        return new Reply(200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The title of the row with this key in the show's data, or null. */
    private String titleOf(String show, String key) throws SQLException {
        if (clientOfShow(show) == null || key == null)
            return null;
        for (String table : new String[]{"sup_mast", "inv_mast", "inv_detail", "con_parent"}) {
            String column = table.equals("con_parent") ? "company_name" : "title";
            String title = store.value(store.showDb(show), "select " + column + " from " + table + " where key_id = ?", key);
            if (title != null)
                return title;
        }
        return null;
    }

    private Reply image(Map<String, String> q) throws Exception {
        String show = q.get("show_key"), link = q.get("link_key"), type = nz(q.get("image_type"));
        if (clientOfShow(show) == null)
            return error(404, "unknown show");
        switch (type) {
            case "show_icon":
                return png(Pictures.png(120, 120, titleOf(show, show), show, null));
            case "show_splash_image":
            case "banner":
            case "menu_icon":
            case "hotspot_icon":
            case "hotspot_image_mouseover": {
                String title = titleOf(show, link);
                if (title == null)
                    return error(404, "no image " + link);
                int[] size = type.equals("show_splash_image") ? new int[]{320, 480}
                        : type.equals("banner") ? new int[]{640, 160} : new int[]{96, 96};
                return png(Pictures.png(size[0], size[1], title, link, null));
            }
            case "map_background": {
                List<List<String>> plan = store.query(store.showDb(show), "select size_x, size_y from inv_mast where key_id = ? and type = 619", link);
                if (plan.isEmpty())
                    return error(404, "no floor plan " + link);
                List<int[]> booths = new ArrayList<>();
                for (List<String> b : store.query(store.showDb(show), "select custom_text1, size_x, size_y from inv_mast"
                        + " where show_id = ? and type = 619 and sub_type = 1 and active = 1", show)) {
                    String[] xy = nz(b.get(0)).split("\\s*,\\s*");
                    if (xy.length >= 2)
                        booths.add(new int[]{num(xy[0]), num(xy[1]), num(b.get(1)), num(b.get(2))});
                }
                return png(Pictures.png(num(plan.get(0).get(0)), num(plan.get(0).get(1)), "", link, booths));
            }
            default:
                return error(404, "unknown image_type " + type);
        }
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private String initials(String show, String user) throws SQLException {
        List<List<String>> names = clientOfShow(show) == null ? new ArrayList<>() : store.query(store.showDb(show),
                "select first_name, last_name from con_parent where parent_key = ? and first_name is not null", user);
        if (names.isEmpty() && clientOfUser(user) != null)
            names = store.query(store.userDb(user), "select first_name, last_name from con_mast where key_id = ?", user);
        if (names.isEmpty())
            return "?";
        return (nz(names.get(0).get(0)) + " ").substring(0, 1) + (nz(names.get(0).get(1)) + " ").substring(0, 1);
    }

    private String badge(String show, String user) throws SQLException {
        String badge = clientOfShow(show) == null ? null : store.value(store.showDb(show),
                "select order_number from con_parent where parent_key = ? and order_number is not null", user);
        return badge == null ? "no badge" : badge;
    }

    private Reply getFile(Map<String, String> q) throws SQLException, IOException {
        String show = q.get("show_key"), key = q.get("file_key");
        String title = titleOf(show, key);
        if (title == null)
            return error(404, "no file " + key);
        if ("map_pdf".equals(q.get("file_type")))
            return file(Pictures.pdf(title), "application/pdf");
        return png(Pictures.png(160, 120, title, key, null));
    }

    // ---------------------------------------------------------------- syncs

    private boolean knownApp(Map<String, String> q) throws SQLException {
        String user = q.get("USER_KEY"), app = q.get("APPLICATION_KEY");
        return user != null && app != null && clientOfUser(user) != null && appKeyBelongs(app, user);
    }

    private Reply userSync(Map<String, String> q) throws Exception {
        if (!knownApp(q))
            return error(403, "unknown user or application key");
        String user = q.get("USER_KEY"), scope = "user_sqlite|" + user + "|" + q.get("APPLICATION_KEY");
        File db = store.userDb(user);
        pending.put(scope, store.maxVstamp(db));
        return file(DataStore.gzip(store.copy(db, committed.getOrDefault(scope, 1L), null, null)), "application/gzip");
    }

    private Reply polls(Map<String, String> q) throws Exception {
        String show = showKeyOf(q);
        if (!knownApp(q) || clientOfShow(show) == null)
            return error(403, "unknown show, user or application key");
        String scope = "user_polls|" + show + "|" + q.get("APPLICATION_KEY");
        File db = store.showDb(show);
        pending.put(scope, store.maxVstamp(db));
        File cut = store.copy(db, committed.getOrDefault(scope, 1L), "sur_detail", POLL_VOTES);
        // no vstamp in the votes: the show sync keeps its own place in the show's stamps
        store.update(cut, "update sur_detail set vstamp = null");
        return file(DataStore.gzip(cut), "application/gzip");
    }

    /** The menu icons and banner images whose rows changed since the app's last commit, zipped. */
    private Reply showImages(Map<String, String> q) throws Exception {
        String show = showKeyOf(q);
        if (!knownApp(q) || clientOfShow(show) == null)
            return error(403, "unknown show, user or application key");
        String scope = "show_images|" + show + "|" + q.get("APPLICATION_KEY");
        File db = store.showDb(show);
        long since = committed.getOrDefault(scope, 0L);
        pending.put(scope, store.maxVstamp(db));
        Map<String, byte[]> files = new TreeMap<>();
        for (List<String> r : store.query(db, "select sub_type, updated, title, key_id from sup_mast where show_id = ?"
                + " and type = 996 and active = 1 and vstamp > ?", show, since)) {
            String stamp = nz(r.get(1)).replaceAll("\\D", "");
            files.put("m_icon" + r.get(0) + "-" + stamp.substring(0, Math.min(14, stamp.length())) + "@2x.png",
                    Pictures.png(96, 96, r.get(2), r.get(3), null));
        }
        for (List<String> r : store.query(db, "select key_id, title from sup_mast where show_id = ?"
                + " and type = 991 and sub_type = 1 and active = 1 and vstamp > ?", show, since))
            files.put("BANNERLOGO_" + r.get(0) + ".PNG", Pictures.png(640, 160, r.get(1), r.get(0), null));
        return zip(files);
    }

    private static Reply zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        return file(bytes.toByteArray(), "application/zip");
    }

    /** TYPE user_sqlite, show_images, user_polls ...: what was last sent for it is now applied. */
    private Reply commit(Map<String, String> q) throws SQLException {
        if (!knownApp(q))
            return error(403, "unknown user or application key");
        String type = nz(q.get("TYPE")), app = q.get("APPLICATION_KEY");
        String scope = type + "|" + (type.startsWith("user_sqlite") ? q.get("USER_KEY") : showKeyOf(q)) + "|" + app;
        Long sent = pending.remove(scope);
        if (sent != null)
            committed.put(scope, sent);
        return text("GOOD");
    }

    /** A statement from the app's work queue, run on the show's or the user's data. */
    private Reply cloud(Map<String, String> q) throws SQLException {
        String sql = nz(q.get("statement")), show = showKeyOf(q), user = q.get("USER_KEY");
        if (!knownApp(q) || sql.isEmpty())
            return error(403, "unknown user or application key, or no statement");
        boolean onShow = sql.contains("SHOW_DB.");
        if (onShow && !nz(clientOfShow(show)).equals(clientOfUser(user)))
            return error(403, "unknown show");
        try {
            store.change(onShow ? store.showDb(show) : store.userDb(user), sql.replaceAll("(?i)\\b(SHOW_DB|USER_DB)\\.", ""));
        } catch (SQLException e) {
            return text("ERROR: " + e.getMessage());
        }
        return text("GOOD");
    }
}
