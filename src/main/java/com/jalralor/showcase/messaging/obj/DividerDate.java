/*
 * Date divider item stamped DIVIDER_DATE. It holds a java.sql.Date rather than the java.util.Date
 * used by Message, and the date is null until set.
 */
package com.jalralor.showcase.messaging.obj;

import com.jalralor.showcase.obj.root.RootObject;

import java.sql.Date;

public class DividerDate extends RootObject {

    Date date;

    public DividerDate() {
        this.objectId = MessagingObjectId.DIVIDER_DATE;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
