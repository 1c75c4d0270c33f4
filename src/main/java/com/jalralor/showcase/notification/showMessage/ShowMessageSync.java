/*
 * Turns a Date into GMT text in the show message form. A new formatter is made on each call, so
 * calls on separate threads never share one.
 */
package com.jalralor.showcase.notification.showMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date form of the show messages: GMT, yyyy-MM-dd HH:mm:ss.
 */
public class ShowMessageSync {

    public static String gmtDateConvert(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
