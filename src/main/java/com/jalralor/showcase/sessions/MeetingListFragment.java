/*
 * Supplies the meeting kind to the shared session-list base: a new Meeting object to fill for each
 * row, the mast.type filter as raw SQL text, and the search hint.
 */
package com.jalralor.showcase.sessions;

import com.jalralor.showcase.obj.session.Meeting;

/**
 * Meetings (inv_mast type 673, held at a booth: the booth number stands for the room), home net
 * code 46, or from the planner the bookmarked ones (sub type 15).
 */
public class MeetingListFragment extends SessionKindListFragment<Meeting> {

    @Override
    Meeting newSession() {
        return new Meeting();
    }

    @Override
    String kindCondition() {
        return "mast.type = 673";
    }

    @Override
    String getSearchHint() {
        return "Which meeting are you looking for?";
    }
}
