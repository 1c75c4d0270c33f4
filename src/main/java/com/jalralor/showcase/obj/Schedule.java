/*
 * Marks a SessionObject as a schedule row by setting objectId to 502; all other data comes from
 * SessionObject.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.session.root.SessionObject;

/**
 * One day of a session that runs on several days (row 502, under "Schedule" of the session
 * detail): its times and place.
 */
public class Schedule extends SessionObject {

    public Schedule() {
        objectId = 502;
    }
}
