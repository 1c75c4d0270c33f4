/*
 * Supplies the poster-session kind to the shared session-list base: the PosterSession object
 * filled for each row, its raw SQL filter on mast.type, and the search hint.
 */
package com.jalralor.showcase.sessions;

import com.jalralor.showcase.obj.session.PosterSession;

/**
 * Poster sessions (inv_mast type 672), home net code 47, or from the planner the bookmarked ones
 * (sub type 13).
 */
public class PosterSessionListFragment extends SessionKindListFragment<PosterSession> {

    @Override
    PosterSession newSession() {
        return new PosterSession();
    }

    @Override
    String kindCondition() {
        return "mast.type = 672";
    }

    @Override
    String getSearchHint() {
        return "Which poster are you looking for?";
    }
}
