/*
 * Gives WordStartSearchIndex the search keys for each session: each word start of the title, plus
 * a copy without leading punctuation.
 */
package com.jalralor.showcase.sessions;

import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.utils.WordStartSearchIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Prefix search over the words of session titles. A session matches when the start of any of its
 * title's words matches the query (a query of several words must match the title from the start
 * of one of its words on). Results keep the indexed order and hold each session once.
 */
public class SessionSearchIndex extends WordStartSearchIndex<SessionObject> {

    /**
     * The title from each word on: "Opening Keynote" gives "opening keynote" and "keynote".
     */
    @Override
    protected List<String> keysOf(SessionObject sessionObject) {
        List<String> starts = new ArrayList<>();
        for (String start : wordStarts(sessionObject.getSessionTitle())) {
            starts.add(start);
            // "(keynote)" is also found by "keynote"
            String stripped = start.replaceFirst("^[^\\p{L}\\p{N}]+", "");
            // Added only when something was removed and text remains, so unchanged words are not
            // doubled and a pure-punctuation word adds no empty key.
            if (!stripped.isEmpty() && !stripped.equals(start)) {
                starts.add(stripped);
            }
        }
        return starts;
    }
}
