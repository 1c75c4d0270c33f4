/*
 * Talks to the show sync service over OkHttp in two steps. tokenRequest posts the API key and show
 * key as JSON and returns the raw reply, from which the caller takes the token; geDbRequest then
 * fetches the database or a delta with that token as a bearer header. getCurrentVstamp supplies
 * the vstamp for that second call by scanning every vstamp column in the attached show database,
 * so an empty database asks for "0" and a filled one asks only for newer rows. Each call builds
 * its own client, so the calls share no connection state.
 */
package com.jalralor.showcase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.webservices.HostMap;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The token-based show database service: a token is asked for with an API key and a show key,
 * then the show database (vstamp "0") or the changes since a vstamp are downloaded with it.
 */
public class NewSync {

    public static final String HOST = "https://showsync.eventapp.example";
    public static final String TOKEN_PATH = "/v1/token";
    public static final String DATABASE_PATH = "/v1/database";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The 10 second connect timeout bounds only the connection; the 60 second read timeout bounds
     * each wait for body data during a large database download.
     */
    private static OkHttpClient client() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * POSTs {"apiKey":..,"showKey":..} and returns the reply body, {"token":".."}, or null when
     * the server refuses.
     */
    public static String tokenRequest(TokenRequest tokenRequest) throws IOException {
        Request request = new Request.Builder()
                .url(HostMap.map(HOST + TOKEN_PATH))
                .post(RequestBody.create(JSON, new Gson().toJson(tokenRequest)))
                .build();
        // try-with-resources closes the response, so the body must be read with string() inside
        // this block.
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null)
                return null;
            return response.body().string();
        }
    }

    /**
     * GETs the show database (vstamp "0") or the rows changed since vstamp, as a zip or gzip
     * body. The caller reads and closes the response.
     */
    public static Response geDbRequest(String token, String apiKey, String showKey, String vstamp) throws IOException {
        // HttpUrl percent-encodes the query values, so keys with special characters need no
        // escaping here.
        HttpUrl url = HttpUrl.get(HostMap.map(HOST + DATABASE_PATH)).newBuilder()
                .addQueryParameter("showKey", showKey)
                .addQueryParameter("vstamp", vstamp)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", "Bearer " + token)
                .header("x-api-key", apiKey == null ? "" : apiKey)
                .build();
        // The response is returned open; the caller must close it after reading the zip or gzip
        // body, or the connection stays held.
        return client().newCall(request).execute();
    }

    /**
     * The highest vstamp in any table of the attached show database, "0" when there is none.
     */
    public static String getCurrentVstamp(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).db;
        // The maximum starts at 0, so with no tables, no vstamp columns or only NULL values the
        // result is "0".
        long max = 0;
        List<String> tables = new ArrayList<>();
        // Lists the tables of the schema attached as Constant.SHOW_DB; if that schema is not
        // attached the query fails and "0" is returned at once.
        try (Cursor cursor = db.rawQuery("SELECT name FROM " + Constant.SHOW_DB + ".sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext())
                tables.add(cursor.getString(0));
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        for (String table : tables) {
            // Embedded double quotes are doubled, so any table name forms a valid quoted
            // identifier; for example, my"tbl becomes "my""tbl".
            String quoted = "\"" + table.replace("\"", "\"\"") + "\"";
            boolean hasVstamp = false;
            try (Cursor columns = db.rawQuery("PRAGMA " + Constant.SHOW_DB + ".table_info(" + quoted + ")", null)) {
                while (columns.moveToNext()) {
                    // Column 1 of table_info is the column name, and it is matched
                    // case-insensitively, so VStamp also counts.
                    if ("vstamp".equalsIgnoreCase(columns.getString(1)))
                        hasVstamp = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!hasVstamp)
                continue;
            // The CAST makes text vstamps compare as numbers, so '10' beats '9'; a table whose
            // query fails is logged and skipped, and the scan goes on.
            try (Cursor cursor = db.rawQuery("SELECT MAX(CAST(vstamp AS INTEGER)) FROM " + Constant.SHOW_DB + "." + quoted, null)) {
                if (cursor.moveToFirst() && !cursor.isNull(0))
                    max = Math.max(max, cursor.getLong(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(max);
    }

    /**
     * Gson serializes this into the token request body, and its field names are the JSON keys.
     */
    public static class TokenRequest {
        private String apiKey;
        private String showKey;

        public TokenRequest(String apiKey, String showKey) {
            this.apiKey = apiKey;
            this.showKey = showKey;
        }
    }

    /**
     * Shaped for parsing the {"token":".."} reply of tokenRequest; its field name matches that
     * key.
     */
    public static class DBToken {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
