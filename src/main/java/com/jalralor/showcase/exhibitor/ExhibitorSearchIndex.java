/*
 * Builds lower-case prefix keys for each exhibitor from its name, the words in its name and its
 * booth, then lists the exhibitors with any key that starts with the query. refreshSearchIndex
 * must run before searchPrefix, and each refresh replaces the whole index.
 */
package com.jalralor.showcase.exhibitor;

import com.jalralor.showcase.obj.Exhibitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prefix search over exhibitors: a query matches when the whole company name, any word of it, or
 * the booth number starts with it. Results keep the order of the indexed list and always come in
 * a new list, which the caller may sort.
 */
public class ExhibitorSearchIndex {

    private final List<Exhibitor> exhibitors = new ArrayList<>();
    /**
     * Parallel to exhibitors: keys.get(i) holds the keys of exhibitors.get(i).
     */
    private final List<List<String>> keys = new ArrayList<>();

    public void refreshSearchIndex(List<Exhibitor> exhibitorList) {
        exhibitors.clear();
        keys.clear();
        // A null list leaves an empty index, so every search returns an empty list.
        if (exhibitorList == null) {
            return;
        }
        for (Exhibitor exhibitor : exhibitorList) {
            // Null entries are skipped, which keeps the two lists aligned.
            if (exhibitor == null) {
                continue;
            }
            List<String> exhibitorKeys = new ArrayList<>();
            String name = exhibitor.getName();
            if (name != null) {
                // Keys use the default locale, so the caller's query must be lower-cased the same
                // way to match.
                String lowerName = name.toLowerCase(Locale.getDefault()).trim();
                exhibitorKeys.add(lowerName);
                // This splits on runs of characters that are neither letters nor digits. For
                // example, "Acme-Tools Ltd" gives the keys "acme-tools ltd", "acme", "tools" and
                // "ltd".
                for (String word : lowerName.split("[^\\p{L}\\p{N}]+")) {
                    // A name that starts with a separator yields an empty first word, which is
                    // dropped here.
                    if (word.length() > 0) {
                        exhibitorKeys.add(word);
                    }
                }
            }
            String booth = exhibitor.getBooth();
            if (booth != null && booth.trim().length() > 0) {
                exhibitorKeys.add(booth.toLowerCase(Locale.getDefault()).trim());
            }
            // An exhibitor with no name or booth is still indexed, with no keys, so only an empty
            // query returns it.
            exhibitors.add(exhibitor);
            keys.add(exhibitorKeys);
        }
    }

    /**
     * @param prefix the query, already lower case
     */
    public List<Exhibitor> searchPrefix(String prefix) {
        List<Exhibitor> result = new ArrayList<>();
        // The query is trimmed but not lower-cased here.
        String query = prefix == null ? "" : prefix.trim();
        for (int i = 0; i < exhibitors.size(); i++) {
            // A null or blank query returns every indexed exhibitor.
            if (query.length() == 0) {
                result.add(exhibitors.get(i));
                continue;
            }
            for (String key : keys.get(i)) {
                if (key.startsWith(query)) {
                    result.add(exhibitors.get(i));
                    // This stops at the first matching key so that each exhibitor is added only
                    // once.
                    break;
                }
            }
        }
        return result;
    }
}
