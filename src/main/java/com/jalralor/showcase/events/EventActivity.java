/*
 * Screen that lists the events of the selected show. On creation it reattaches the user database,
 * loads all events through ShowSelectionController and, unless the left container already holds a
 * fragment, adds either EventListFragment for several events or EventDetailFragment for exactly
 * one. The back key pops fragments on the back stack, such as details the list fragment opens,
 * before leaving the activity.
 */
package com.jalralor.showcase.events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.event.root.Event;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class EventActivity extends Activity {
    private List<Event> eventList = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        TextView textView = (TextView) findViewById(R.id.textView_version_activity_event);

        // The version label is a fixed string, not read from the package.
        textView.setText("v.5.2.4");

        // A fragment already in the left container, such as one restored with the activity, stops
        // another from being added.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_left_event);


        // The user database is attached again before events are read.
        DatabaseHelper.getInstance(getApplicationContext()).reAttachUserDB();


        ShowSelectionController showSelectionController = new ShowSelectionController(getApplicationContext(), 1);
        // With no events nothing is added and the container stays empty.
        eventList.addAll(showSelectionController.getAllEvents());

        // several events show a list, a single event opens its detail directly
        if (fragment == null && eventList.size() > 0) {
            Fragment frag = null;
            Bundle args = new Bundle();
            if (eventList.size() > 1) {
                frag = new EventListFragment();
                args.putParcelable(EventListFragment.EVENT_LIST, Parcels.wrap(eventList));
            } else {
                frag = new EventDetailFragment();
                args.putParcelable(EventDetailFragment.SELECT_EVENT, Parcels.wrap(eventList.get(0)));
            }

            frag.setArguments(args);

            // Added without a back stack entry, so back leaves the activity instead of removing
            // this fragment.
            getFragmentManager().beginTransaction().add(R.id.fragment_left_event, frag).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Pops detail fragments that EventListFragment adds to the back stack before leaving the
        // screen.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
