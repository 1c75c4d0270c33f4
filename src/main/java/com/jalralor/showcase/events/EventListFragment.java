/*
 * Lists a show's events with headers and, in the multi-show app, a button that logs out to switch
 * shows. Events come from the EVENT_LIST argument and are turned into rows by
 * EventListUtil.addHeader in onCreateView; onViewCreated then binds them to an AmazingAdapter2
 * whose callback is onMethodCallback. Pressing an event's background opens its detail in the right
 * pane or as a dialog; other presses go to the event's access check. refresh rebuilds the rows
 * from the same argument.
 */
package com.jalralor.showcase.events;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.Defines;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.Theme;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

@SuppressLint("SetTextI18n")
public class EventListFragment extends Fragment implements AmazingAdapter2.AdapterCallback {
    public static final String EVENT_LIST = "EVENT_LIST";
    /**
     * Created in onViewCreated; refresh needs it to be set already.
     */
    AmazingAdapter2 amazingAdapter;
    FloatingActionButton floatingActionButton;
    private RecyclerView rcView;
    private List<RootObject> rootObjects = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cleared first so a recreated view does not append the events a second time.
        rootObjects.clear();
        if (getArguments() != null) {
            List<Event> unwrap = Parcels.unwrap(getArguments().getParcelable(EVENT_LIST));
            if (unwrap != null) {


                rootObjects.addAll(EventListUtil.addHeader(unwrap));
            }
        }

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        rcView = (RecyclerView) rootView.findViewById(R.id.rcView_list_fragment);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a line between rows.
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        rcView.addItemDecoration(itemDecor);

        // only the multi-show app offers switching shows
        if (!Defines.isClientApps()) {
            floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.floatingActionButtonSwitchShow);
            floatingActionButton.setVisibility(View.VISIBLE);
            // The button takes the theme's top color.
            floatingActionButton.setBackgroundColor(Theme.getInstance(getActivity().getApplicationContext()).getThemeColorTop());
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logging out is how a show is switched from this screen.
                    new User(getActivity().getApplicationContext()).logout(getActivity());
                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, EventListFragment.this);
        rcView.setAdapter(amazingAdapter);
        // The back button is hidden only when the host is MainActivity; EventActivity is left as
        // is.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).displayBackButton(false);
        }
        amazingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMethodCallback(RootObject obj) {
        // Compares the exact class, so headers and any subclass of Event are ignored.
        if (obj.getClass().equals(Event.class)) {
            Event event = ((Event) obj);
            // A press on the row background opens the detail; any other press goes to the access
            // check below.
            if (event.isBackgroundPressed()) {
                // A right pane in the layout means the detail is added there, on the back stack,
                // so EventActivity's back key removes it.
                if (getActivity().findViewById(R.id.fragment_right_event) != null) {
                    EventDetailFragment frag = new EventDetailFragment();
                    Bundle args = new Bundle();
                    args.putParcelable(EventDetailFragment.SELECT_EVENT, Parcels.wrap(event));
                    frag.setArguments(args);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack(frag.getClass().getSimpleName()).add(R.id.fragment_right_event, frag).commit();
                } else {
                    EventDetailFragment frag = new EventDetailFragment();
                    Bundle args = new Bundle();
                    args.putParcelable(EventDetailFragment.SELECT_EVENT, Parcels.wrap(event));
                    frag.setArguments(args);
                    // Without a right pane the detail is shown as a dialog.
                    frag.show(getFragmentManager(), EventDetailFragment.class.getSimpleName());
                }
            } else {
                // Access is checked for this event in the context of the current activity.
                DbDownloadUtils.getAccessRight(getActivity().getApplicationContext(), event).checkAccess(getActivity(), event);
            }
        }
    }

    /**
     * Must run after onViewCreated and with arguments set; it rereads the same EVENT_LIST, so it
     * only rebuilds rows and does not fetch new events.
     */
    public void refresh() {
        rootObjects.clear();

        List<Event> unwrap = Parcels.unwrap(getArguments().getParcelable(EVENT_LIST));
        if (unwrap != null) {
            rootObjects.addAll(EventListUtil.addHeader(unwrap));
        }
        amazingAdapter.updateList(rootObjects);
    }

}
