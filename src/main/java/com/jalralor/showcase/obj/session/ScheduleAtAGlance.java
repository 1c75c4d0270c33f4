/*
 * Session with row type 203; it overrides nothing else, so its bookmark type is whatever
 * SessionObject returns.
 */
package com.jalralor.showcase.obj.session;

import com.jalralor.showcase.obj.session.root.SessionObject;

import org.parceler.Parcel;

/**
 * A session of the ScheduleAtAGlance kind; same fields as SessionObject, its own row type (203).
 */
@Parcel
public class ScheduleAtAGlance extends SessionObject {

    public ScheduleAtAGlance() {
        objectId = 203;
    }
}
