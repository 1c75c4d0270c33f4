/*
 * Opens an attendee's detail dialog list, but only for a non-null attendee whose class is exactly
 * Attendee, not a subclass.
 */
package com.jalralor.showcase.individual;

import android.app.Activity;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.obj.individual.Attendee;

public class AttendeeDetails {

    public static void Open(Attendee attendee, ActionBarFragment fragment, Activity activity) {
        if (attendee != null && attendee.getClass().equals(Attendee.class)) {
            attendee.openDetailDialogList(fragment, activity);
        }
    }
}
