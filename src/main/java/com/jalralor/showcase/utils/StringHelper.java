/*
 * Text helpers that pull a file extension out of a description, check an email address and point
 * SQL table names at USER_DB. The SQL rewrite splits on single quotes so that only text outside
 * quoted literals is changed.
 */
package com.jalralor.showcase.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small text helpers.
 */
public class StringHelper {

    /**
     * A dot, a letter and up to seven letters or digits that are not followed by another letter,
     * digit or dot; in "a.tar.gz" only "gz" matches, and "1.2" matches nothing.
     */
    private static final Pattern EXTENSION = Pattern.compile("\\.([A-Za-z][A-Za-z0-9]{0,7})(?![A-Za-z0-9.])");
    /**
     * Captures the keyword and the bare name after it; the lookahead rejects a name followed by a
     * dot, so "FROM main.t" is left alone.
     */
    private static final Pattern UNQUALIFIED_TABLE = Pattern.compile(
            "(?i)\\b(INTO|UPDATE|FROM|JOIN)\\s+(?![A-Za-z_][A-Za-z0-9_]*\\s*\\.)([A-Za-z_][A-Za-z0-9_]*)");

    /**
     * The last file extension in a file description such as "Floor plan.PDF|2 MB", lower case
     * ("pdf"); "" when there is none.
     */
    public static String getExtension(String fileInfo) {
        if (TextUtils.isEmpty(fileInfo))
            return "";
        Matcher matcher = EXTENSION.matcher(fileInfo);
        String extension = "";
        // Keeps the last match, so "v1.png.PDF" gives "pdf".
        while (matcher.find())
            extension = matcher.group(1);
        return extension.toLowerCase();
    }

    public static boolean isEmail(String text) {
        // Leading and trailing spaces are ignored before matching Android's email pattern.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    /**
     * Prefixes the tables a server-sent statement writes or reads with USER_DB, where the user's
     * planner rows (appointments) live; names that already have a schema, and quoted text, stay
     * as they are.
     */
    public static String addDatabaseName(String sql) {
        if (TextUtils.isEmpty(sql))
            return sql;
        StringBuilder result = new StringBuilder();
        // The -1 limit keeps trailing empty parts, so a statement ending in a quote gets its
        // closing quote back when the parts are joined.
        String[] parts = sql.split("'", -1);
        // "SELECT * FROM t WHERE n = 'FROM x'" becomes "SELECT * FROM USER_DB.t WHERE n = 'FROM
        // x'", because the quoted part has an odd index and is copied as it is.
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                result.append('\'');
            // even parts lie outside quotes ('' inside a literal gives an empty odd/even pair)
            result.append(i % 2 == 0 ? UNQUALIFIED_TABLE.matcher(parts[i]).replaceAll("$1 USER_DB.$2") : parts[i]);
        }
        return result.toString();
    }
}
