package com.jalralor.showcase.individual;

import com.jalralor.showcase.obj.individual.root.IndividualObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prefix search over people's names and company names. A person matches when the start of any
 * word of the full name ("first middle last") or of the company name matches the query (a query of
 * several words must match from the start of one word on). Results keep the indexed order and
 * hold each person once.
 */
public class IndividualSearchIndex<T extends IndividualObject> {

    private final List<T> individuals = new ArrayList<>();
    private final List<List<String>> starts = new ArrayList<>();

    public void refreshSearchIndex(List<T> individualList) {
        individuals.clear();
        starts.clear();
        if (individualList == null) {
            return;
        }
        for (T individual : individualList) {
            List<String> keys = new ArrayList<>();
            keys.addAll(wordStarts(join(individual.getFirstName(), individual.getMiddleName(), individual.getLastName())));
            keys.addAll(wordStarts(individual.getCompanyName()));
            individuals.add(individual);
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
        String query = prefix.trim().toLowerCase(Locale.getDefault()).replaceAll("\\s+", " ");
        if (query.isEmpty()) {
            return new ArrayList<>(individuals);
        }
        for (int i = 0; i < individuals.size(); i++) {
            for (String start : starts.get(i)) {
                if (start.startsWith(query)) {
                    result.add(individuals.get(i));
                    break;
                }
            }
        }
        return result;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.trim().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }

    /**
     * The text from each word on, lower-cased with single spaces: "Ann Lee" gives "ann lee" and
     * "lee".
     */
    private static List<String> wordStarts(String text) {
        List<String> result = new ArrayList<>();
        if (text == null) {
            return result;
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
            result.add(sb.toString());
        }
        return result;
    }
}
