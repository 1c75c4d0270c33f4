/*
 * Session with row type 202 and planner bookmark type 13; it adds no fields or behaviour beyond
 * SessionObject.
 */
package com.jalralor.showcase.obj.session;

import com.jalralor.showcase.obj.session.root.SessionObject;

import org.parceler.Parcel;

/**
 * A session of the PosterSession kind; same fields as SessionObject, its own row type (202).
 */
@Parcel
public class PosterSession extends SessionObject {

    public PosterSession() {
        objectId = 202;
    }

    @Override
    public int getBookmarkedType() {
        return 13;
    }
}
