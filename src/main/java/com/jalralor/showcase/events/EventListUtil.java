/*
 * Sorts events into three groups by status and puts them in a flat row list, with a ListHeader
 * before each group that has events. The groups always come in the order current, upcoming, beta.
 */
package com.jalralor.showcase.events;

import android.text.TextUtils;

import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.obj.root.RootObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of an event list: the events grouped by their status (3 current, 4 upcoming,
 * 2 beta), each group under a header. Within a group the events keep the order they came in; a
 * group without events gets no header.
 */
public class EventListUtil {

    /**
     * Any status other than these two, including null, counts as current.
     */
    private static final String STATUS_UPCOMING = "4";
    private static final String STATUS_BETA = "2";

    public static List<RootObject> addHeader(List<Event> eventList) {
        List<RootObject> rows = new ArrayList<>();
        // A null input gives an empty list instead of null.
        if (eventList == null) {
            return rows;
        }

        List<Event> current = new ArrayList<>();
        List<Event> upcoming = new ArrayList<>();
        List<Event> beta = new ArrayList<>();
        for (Event event : eventList) {
            String status = event.getStatus();
            // TextUtils.equals is null-safe, so an event with no status goes to the current group.
            if (TextUtils.equals(status, STATUS_UPCOMING)) {
                upcoming.add(event);
            } else if (TextUtils.equals(status, STATUS_BETA)) {
                beta.add(event);
            } else {
                current.add(event);
            }
        }

        // The group order is fixed here and does not depend on input order.
        addGroup(rows, "Current Events", current);
        addGroup(rows, "Upcoming Events", upcoming);
        addGroup(rows, "Beta Events", beta);
        return rows;
    }

    private static void addGroup(List<RootObject> rows, String title, List<Event> events) {
        // An empty group adds nothing, so the next header takes the next free index.
        if (events.isEmpty()) {
            return;
        }
        // The header's position is its index in the row list.
        rows.add(new ListHeader(title, rows.size()));
        // For example, with two current events and one upcoming event, the rows are header 0,
        // events 1 and 2, header 3 and event 4.
        rows.addAll(events);
    }
}
