// Stands in for the event service's servers: the databases behind them. It builds them from the
// plain SQL in stubs/server/data, keeps them in a working folder, stamps changed rows with a new
// vstamp and cuts the files that the app downloads.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

final class DataStore {

    final File dataDir;
    final File workDir;

    DataStore(File dataDir, File workDir) {
        this.dataDir = dataDir;
        this.workDir = workDir;
    }

    File serviceDb() {
        return new File(workDir, "service.db");
    }

    File showDb(String showKey) {
        return new File(workDir, "show_" + safe(showKey) + ".db");
    }

    File userDb(String userKey) {
        return new File(workDir, "user_" + safe(userKey) + ".db");
    }

    private static String safe(String key) {
        return String.valueOf(key).replaceAll("[^A-Za-z0-9_]", "");
    }

    /** Builds service.db, one database per show and one per user from the SQL files. */
    synchronized void load() throws IOException, SQLException {
        build(serviceDb(), new File(dataDir, "service.sql"));
        for (List<String> show : query(serviceDb(), "select show_key from shows"))
            build(showDb(show.get(0)), scripts("schema_show.sql", "show/", show.get(0)));
        for (List<String> user : query(serviceDb(), "select user_key from users")) {
            List<File> files = new ArrayList<>(Arrays.asList(scripts("schema_user.sql", "user/", user.get(0))));
            files.add(1, new File(dataDir, "user/common.sql"));
            build(userDb(user.get(0)), files.toArray(new File[0]));
        }
    }

    /** The schema, then KEY.sql of the folder and after it any KEY.<part>.sql, in name order. */
    private File[] scripts(String schema, String folder, String key) {
        List<File> files = new ArrayList<>();
        files.add(new File(dataDir, schema));
        File[] parts = new File(dataDir, folder).listFiles((dir, name) -> name.startsWith(key + ".") && name.endsWith(".sql"));
        if (parts != null) {
            // KEY.sql first, then the parts in name order
            Arrays.sort(parts, java.util.Comparator.comparing((File f) -> !f.getName().equals(key + ".sql")).thenComparing(File::getName));
            files.addAll(Arrays.asList(parts));
        }
        return files.toArray(new File[0]);
    }

    private void build(File db, File... scripts) throws IOException, SQLException {
        Files.deleteIfExists(db.toPath());
        try (Connection c = open(db); Statement st = c.createStatement()) {
            c.setAutoCommit(false);
            for (File script : scripts) {
                if (!script.exists())
                    continue;
                for (String sql : statements(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8)))
                    st.executeUpdate(sql);
            }
            for (String table : tables(c))
                if (hasVstamp(c, table))
                    st.executeUpdate("update \"" + table + "\" set vstamp = 1 where vstamp is null");
            c.commit();
        }
    }

    /** Splits a script on the semicolons outside quotes; "--" comments are dropped. */
    static List<String> statements(String script) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < script.length(); i++) {
            char ch = script.charAt(i);
            if (!quoted && ch == '-' && i + 1 < script.length() && script.charAt(i + 1) == '-') {
                while (i < script.length() && script.charAt(i) != '\n')
                    i++;
                cur.append('\n');
                continue;
            }
            if (ch == '\'')
                quoted = !quoted;
            if (ch == ';' && !quoted) {
                if (cur.toString().trim().length() > 0)
                    out.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(ch);
            }
        }
        if (cur.toString().trim().length() > 0)
            out.add(cur.toString().trim());
        return out;
    }

    static Connection open(File db) throws SQLException {
        try {
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new SQLException("org.xerial:sqlite-jdbc is not on the class path", e);
        }
        return DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
    }

    private static List<String> tables(Connection c) throws SQLException {
        List<String> out = new ArrayList<>();
        try (Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("select name from sqlite_master where type = 'table' and name not like 'sqlite_%'")) {
            while (rs.next())
                out.add(rs.getString(1));
        }
        return out;
    }

    private static boolean hasVstamp(Connection c, String table) throws SQLException {
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("pragma table_info(\"" + table + "\")")) {
            while (rs.next())
                if ("vstamp".equalsIgnoreCase(rs.getString(2)))
                    return true;
        }
        return false;
    }

    /** Rows as text; null values stay null. */
    synchronized List<List<String>> query(File db, String sql, Object... args) throws SQLException {
        List<List<String>> rows = new ArrayList<>();
        try (Connection c = open(db); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    List<String> row = new ArrayList<>();
                    for (int i = 1; i <= n; i++)
                        row.add(rs.getString(i));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The first column of the first row, or null. */
    String value(File db, String sql, Object... args) throws SQLException {
        List<List<String>> rows = query(db, sql, args);
        return rows.isEmpty() ? null : rows.get(0).get(0);
    }

    synchronized int update(File db, String sql, Object... args) throws SQLException {
        try (Connection c = open(db); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            return ps.executeUpdate();
        }
    }

    synchronized long maxVstamp(File db) throws SQLException {
        long max = 0;
        try (Connection c = open(db); Statement st = c.createStatement()) {
            for (String table : tables(c)) {
                if (!hasVstamp(c, table))
                    continue;
                try (ResultSet rs = st.executeQuery("select max(vstamp) from \"" + table + "\"")) {
                    if (rs.next())
                        max = Math.max(max, rs.getLong(1));
                }
            }
        }
        return max;
    }

    /**
     * Runs the SQL (one or more statements) in one transaction; every row it inserts or updates
     * gets the next vstamp, so the next sync from a lower vstamp brings it. Returns that vstamp.
     */
    synchronized long change(File db, String sql) throws SQLException {
        long stamp = maxVstamp(db) + 1;
        try (Connection c = open(db); Statement st = c.createStatement()) {
            c.setAutoCommit(false);
            try {
                for (String table : tables(c)) {
                    if (!hasVstamp(c, table))
                        continue;
                    String q = "\"" + table + "\"";
                    for (String when : new String[]{"insert", "update"})
                        st.executeUpdate("create temp trigger \"stamp_" + when + "_" + table + "\" after " + when
                                + " on main." + q + " begin update " + q + " set vstamp = " + stamp
                                + " where rowid = new.rowid; end");
                }
                for (String s : statements(sql))
                    st.executeUpdate(s);
                c.commit();
            } catch (SQLException e) {
                c.rollback();
                throw e;
            }
        }
        return stamp;
    }

    /**
     * A copy of the database that keeps only rows with a vstamp above since (0 = all rows); with
     * onlyTable set, the other tables stay empty and where (SQL) narrows that table's rows.
     */
    synchronized File copy(File db, long since, String onlyTable, String where) throws IOException, SQLException {
        File out = File.createTempFile("cut", ".db", workDir);
        Files.delete(out.toPath());
        try (Connection c = open(db); Statement st = c.createStatement()) {
            st.executeUpdate("vacuum into '" + out.getAbsolutePath().replace("'", "''") + "'");
        }
        try (Connection c = open(out); Statement st = c.createStatement()) {
            // the kept rows first, as where may read the other tables
            for (String table : tables(c))
                if ((onlyTable == null || onlyTable.equalsIgnoreCase(table)) && hasVstamp(c, table))
                    st.executeUpdate("delete from \"" + table + "\" where not (coalesce(vstamp, 0) > " + since
                            + (where == null ? "" : " and (" + where + ")") + ")");
            for (String table : tables(c))
                if (onlyTable != null && !onlyTable.equalsIgnoreCase(table))
                    st.executeUpdate("delete from \"" + table + "\"");
            st.executeUpdate("vacuum");
        }
        return out;
    }

    /** The file gzipped, as utils/Download reads it; the file is deleted. */
    static byte[] gzip(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(Files.readAllBytes(file.toPath()));
        }
        Files.deleteIfExists(file.toPath());
        return bytes.toByteArray();
    }
}
