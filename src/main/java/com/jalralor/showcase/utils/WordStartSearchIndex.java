/*
 * Keeps items side by side with their search keys; refreshSearchIndex fills both lists and
 * searchPrefix reads them. Subclasses supply keysOf, usually built with wordStarts, so a query can
 * match from any word of a name, not just the first. The index is rebuilt whole on each refresh,
 * and the keys are computed only then.
 */
package com.jalralor.showcase.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prefix search over texts cut at each word (see wordStarts): an item matches when one of its keys
 * starts with the query (lower-cased, trimmed, single spaces). A null query matches nothing, an
 * empty one everything. Results keep the indexed order and hold each item once.
 */
public abstract class WordStartSearchIndex<T> {

    private final List<T> items = new ArrayList<>();
    /**
     * starts.get(i) holds the keys of items.get(i); the two lists are always filled and cleared
     * together.
     */
    private final List<List<String>> starts = new ArrayList<>();

    /** The keys an item is found by. */
    protected abstract List<String> keysOf(T item);

    public void refreshSearchIndex(List<T> itemList) {
        // Old entries are dropped first, so a null list leaves an empty index.
        items.clear();
        starts.clear();
        if (itemList == null) {
            return;
        }
        for (T item : itemList) {
            List<String> keys = keysOf(item);
            items.add(item);
            starts.add(keys);
        }
    }

    /**
     * @param prefix the search text, already lower-cased by the caller
     */
    public List<T> searchPrefix(String prefix) {
        List<T> result = new ArrayList<>();
        if (prefix == null) {
            return result;
        }
        // Normalized like the keys: " Ann  L " becomes "ann l", which matches the key "ann lee".
        String query = prefix.trim().toLowerCase(Locale.getDefault()).replaceAll("\\s+", " ");
        if (query.isEmpty()) {
            // A copy is returned so callers can change the result without touching the index.
            return new ArrayList<>(items);
        }
        for (int i = 0; i < items.size(); i++) {
            for (String start : starts.get(i)) {
                if (start.startsWith(query)) {
                    result.add(items.get(i));
                    // The loop stops at the first matching key, so an item with several matching
                    // keys is added once.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The text from each word on, lower-cased with single spaces: "Ann Lee" gives "ann lee" and
     * "lee".
     */
    protected static List<String> wordStarts(String text) {
        List<String> result = new ArrayList<>();
        if (text == null) {
            return result;
        }
        // Trimming first avoids a leading empty word; an empty or all-space text still splits into
        // one empty word, which the loop skips.
        String[] words = text.toLowerCase(Locale.getDefault()).trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (words[i].isEmpty()) {
                continue;
            }
            // Each key runs from word i to the end: "a b c" gives "a b c", "b c" and "c".
            StringBuilder sb = new StringBuilder(words[i]);
            for (int j = i + 1; j < words.length; j++) {
                sb.append(' ').append(words[j]);
            }
            result.add(sb.toString());
        }
        return result;
    }
}
