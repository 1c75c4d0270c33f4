/*
 * Gives WordStartSearchIndex the keys to index for each person: the word starts of the trimmed
 * full name, followed by those of the company name, in one list.
 */
package com.jalralor.showcase.individual;

import com.jalralor.showcase.obj.individual.root.IndividualObject;
import com.jalralor.showcase.utils.WordStartSearchIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Prefix search over people's names and company names. A person matches when the start of any
 * word of the full name ("first middle last") or of the company name matches the query (a query of
 * several words must match from the start of one word on). Results keep the indexed order and
 * hold each person once.
 */
public class IndividualSearchIndex<T extends IndividualObject> extends WordStartSearchIndex<T> {

    @Override
    protected List<String> keysOf(T individual) {
        List<String> keys = new ArrayList<>();
        // The name is joined first, so a query of several words such as "ann lee" can run on from
        // the first name into the last name.
        keys.addAll(wordStarts(join(individual.getFirstName(), individual.getMiddleName(), individual.getLastName())));
        keys.addAll(wordStarts(individual.getCompanyName()));
        return keys;
    }

    /**
     * Skips null and blank parts and trims the rest, so a missing middle name adds no double
     * space; for example, ("Ann", null, " Lee") gives "Ann Lee".
     */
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
}
