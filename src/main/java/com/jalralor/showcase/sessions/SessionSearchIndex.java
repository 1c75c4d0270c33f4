package com.jalralor.showcase.sessions;

import com.jalralor.showcase.obj.session.root.SessionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prefix search over the words of session titles. A session matches when the start of any of its
 * title's words matches the query (a query of several words must match the title from the start
 * of one of its words on). Results keep the indexed order and hold each session once.
 */
public class SessionSearchIndex {

    private final List<SessionObject> sessions = new ArrayList<>();
    private final List<List<String>> suffixes = new ArrayList<>();

    public void refreshSearchIndex(List<SessionObject> sessionObjects) {
        sessions.clear();
        suffixes.clear();
        if (sessionObjects == null) {
            return;
        }
        for (SessionObject sessionObject : sessionObjects) {
            sessions.add(sessionObject);
            suffixes.add(wordStarts(sessionObject.getSessionTitle()));
        }
    }

    /**
     * @param prefix the search text, already lower-cased by the caller
     */
    public List<SessionObject> searchPrefix(String prefix) {
        List<SessionObject> result = new ArrayList<>();
        if (prefix == null) {
            return result;
        }
        String query = prefix.trim().toLowerCase(Locale.getDefault()).replaceAll("\\s+", " ");
        if (query.isEmpty()) {
            return new ArrayList<>(sessions);
        }
        for (int i = 0; i < sessions.size(); i++) {
            for (String start : suffixes.get(i)) {
                if (start.startsWith(query)) {
                    result.add(sessions.get(i));
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The title from each word on, lower-cased with single spaces: "Opening Keynote" gives
     * "opening keynote" and "keynote".
     */
    static List<String> wordStarts(String text) {
        List<String> starts = new ArrayList<>();
        if (text == null) {
            return starts;
        }
        String[] words = text.toLowerCase(Locale.getDefault()).trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (words[i].isEmpty()) {
                continue;
            }
            StringBuilder sb = new StringBuilder(words[i]);
            for (int j = i + 1; j < words.length; j++) {
                sb.append(' ').append(words[j]);
            }
            String start = sb.toString();
            starts.add(start);
            // "(keynote)" is also found by "keynote"
            String stripped = start.replaceFirst("^[^\\p{L}\\p{N}]+", "");
            if (!stripped.isEmpty() && !stripped.equals(start)) {
                starts.add(stripped);
            }
        }
        return starts;
    }
}
