/*
 * Session with row type 201 and planner bookmark type 15; it adds no fields or behaviour beyond
 * SessionObject.
 */
package com.jalralor.showcase.obj.session;

import com.jalralor.showcase.obj.session.root.SessionObject;

import org.parceler.Parcel;

/**
 * A session of the Meeting kind; same fields as SessionObject, its own row type (201).
 */
@Parcel
public class Meeting extends SessionObject {

    public Meeting() {
        objectId = 201;
    }

    @Override
    public int getBookmarkedType() {
        return 15;
    }
}
