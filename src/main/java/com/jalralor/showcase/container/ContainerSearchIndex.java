/*
 * Builds a word array for each event once, in the constructor, and keeps the arrays in two
 * parallel lists that share indexes. Each search is a linear scan that checks every key word
 * against those arrays. Words are runs of letters and digits in lower case, so "St. Louis" splits
 * into st and louis.
 */
package com.jalralor.showcase.container;

import android.text.TextUtils;

import com.jalralor.showcase.obj.event.root.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Prefix search over a list of events. Each event is indexed by the lower-case words of its name,
 * venue, city, state and country. A search key matches an event when every word of the key is the
 * start of one of the event's words, e.g. "sp con" finds "Spring Conference". Results keep the
 * order of the list the index was built from.
 */
public class ContainerSearchIndex {

    private final List<Event> events = new ArrayList<>();
    /**
     * Entry i holds the words of events entry i; the two lists are only ever appended to together.
     */
    private final List<String[]> wordsByEvent = new ArrayList<>();

    public ContainerSearchIndex(List<Event> eventList) {
        // A null list gives an empty index, whose searches return nothing.
        if (eventList == null) {
            return;
        }
        for (Event event : eventList) {
            events.add(event);
            // Null fields become empty strings, so join adds no "null" word. For example, name
            // "Spring Conference" and city "Austin" give [spring, conference, austin].
            wordsByEvent.add(words(TextUtils.join(" ", new String[]{nonNull(event.getShowName()), nonNull(event.getVenue()),
                    nonNull(event.getCity()), nonNull(event.getState()), nonNull(event.getCountry())})));
        }
    }

    /**
     * Returns the events that match the key (compared in lower case). An empty key matches every
     * event.
     */
    public List<Event> searchPrefix(String key) {
        List<Event> result = new ArrayList<>();
        // A null, empty or punctuation-only key gives no words, so matches accepts every event.
        String[] keyWords = words(key);
        for (int i = 0; i < events.size(); i++) {
            if (matches(wordsByEvent.get(i), keyWords)) {
                result.add(events.get(i));
            }
        }
        return result;
    }

    private static boolean matches(String[] eventWords, String[] keyWords) {
        for (String keyWord : keyWords) {
            boolean found = false;
            for (String eventWord : eventWords) {
                // Several key words may match the same event word; for example, "con conf" matches
                // an event whose only word is conference.
                if (eventWord.startsWith(keyWord)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** Lower-case words of the text. */
    private static String[] words(String text) {
        List<String> words = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // Locale.US keeps the lower-casing independent of the device language. Splitting text
            // that starts with a separator yields a leading empty string, which is dropped below.
            for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        return words.toArray(new String[0]);
    }
}
