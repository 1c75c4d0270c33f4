/*
 * Attendee is a Parceler-serialisable individual that shows its details in an
 * AttendeeDetailFragment dialog. The dialog receives a bundle holding the attendee, wrapped as a
 * Parcelable under "SELECTED_ATTENDEE", and a "PRIVATE_ATTENDEE" flag. isAttendeePrivate computes
 * that flag with a database query on the parent key each time a dialog opens.
 */
package com.jalralor.showcase.obj.individual;

import android.app.Activity;
import android.app.FragmentManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.individual.AttendeeDetailFragment;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.obj.individual.root.IndividualObject;

import org.parceler.Parcel;
import org.parceler.Parcels;

@Parcel
public class Attendee extends IndividualObject {

    @Override
    public int getBookmarkedType() {
        return 12;
    }

    /**
     * Attendee$$Parcelable.read creates instances through this no-argument constructor and then
     * overwrites objectId from the parcel. The value 102 therefore survives only on attendees that
     * are not unparcelled.
     */
    public Attendee() {
        objectId = 102;
    }

    @Override
    public void openDetailDialog(Activity act) {
        AttendeeDetailFragment attendeeDetailFragment = new AttendeeDetailFragment();

        Bundle bundle = new Bundle();
        // Parcels.wrap produces an Attendee$$Parcelable, whose write runs when the bundle itself
        // is parcelled.
        bundle.putParcelable("SELECTED_ATTENDEE", Parcels.wrap(this));
        bundle.putBoolean("PRIVATE_ATTENDEE", isAttendeePrivate(act, this.getParentKey()));
        attendeeDetailFragment.setArguments(bundle);

        FragmentManager fragmentManager = act.getFragmentManager();
        attendeeDetailFragment.setArguments(bundle);
        attendeeDetailFragment.show(fragmentManager, "Dialog Fragment");
    }

    @Override
    public void openDetailDialogList(ActionBarFragment currentFragment, Activity act) {
        // Differs from openDetailDialog only in that the calling fragment is passed to the
        // dialog's constructor.
        AttendeeDetailFragment attendeeDetailFragment = new AttendeeDetailFragment(currentFragment);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SELECTED_ATTENDEE", Parcels.wrap(this));
        bundle.putBoolean("PRIVATE_ATTENDEE", isAttendeePrivate(act, this.getParentKey()));
        attendeeDetailFragment.setArguments(bundle);

        FragmentManager fragmentManager = act.getFragmentManager();
        attendeeDetailFragment.setArguments(bundle);
        attendeeDetailFragment.show(fragmentManager, "Dialog Fragment");
    }

    // An attendee is private when the non-private query returns no rows
    private boolean isAttendeePrivate(Activity act, String key) {
        String query = IndividualQuery.getAttendeeUnlessPrivate(act, key);
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(act).db;
            // try-with-resources closes the cursor on both return paths.
            try (Cursor cur = db.rawQuery(query, null)) {
                if (cur != null) {
                    return cur.getCount() <= 0;
                } else {
                    // A null cursor is counted as private.
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure in opening the database, querying or counting falls through to return
            // true, so an error makes the attendee private.
            e.printStackTrace();
        }
        return true;
    }
}
