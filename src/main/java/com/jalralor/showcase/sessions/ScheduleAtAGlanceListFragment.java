/*
 * Supplies the schedule-at-a-glance kind to the shared session-list base: the ScheduleAtAGlance
 * object made per row, the SQL condition on mast.type, and a general search hint.
 */
package com.jalralor.showcase.sessions;

import com.jalralor.showcase.obj.session.ScheduleAtAGlance;

/**
 * The schedule at a glance (home net code 10): the show's schedule items, inv_mast type 122
 * (those flagged 37 also appear in the session list).
 */
public class ScheduleAtAGlanceListFragment extends SessionKindListFragment<ScheduleAtAGlance> {

    @Override
    ScheduleAtAGlance newSession() {
        return new ScheduleAtAGlance();
    }

    @Override
    String kindCondition() {
        return "mast.type = 122";
    }

    @Override
    String getSearchHint() {
        return "What are you looking for?";
    }
}
