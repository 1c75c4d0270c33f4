/*
 * Shows one event as a list of rows: a full image, a separator with the show name, the display
 * date, an address built from venue, city and state, and an About section when there is a
 * description. The event comes from the SELECT_EVENT argument and the rows are built in
 * onCreateView, then handed to an AmazingAdapter2 in onViewCreated. The same fragment is embedded
 * in a pane or shown as a dialog, as its callers decide.
 */
package com.jalralor.showcase.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.About;
import com.jalralor.showcase.obj.Address;
import com.jalralor.showcase.obj.FullImage;
import com.jalralor.showcase.obj.LargeText;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.obj.root.RootObject;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

@SuppressLint("SetTextI18n")
public class EventDetailFragment extends DetailDialogFragment implements AmazingAdapter2.AdapterCallback {
    /**
     * Argument key for the event, wrapped with Parcels by EventActivity and EventListFragment.
     */
    public static final String SELECT_EVENT = "SELECT_EVENT";
    private RecyclerView listView;
    /**
     * Filled in onCreateView; the order of additions is the order of rows on screen.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    private Event event;

    /**
     * This and the other lifecycle overrides only call the superclass.
     */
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

        if (getArguments() != null) {
            // Without arguments or with a null event no rows are built, and the empty text is
            // shown below.
            event = Parcels.unwrap(getArguments().getParcelable(SELECT_EVENT));
            if (event != null) {
                Address address = new Address();
                // Venue goes into the first address line; no second line or postal code is set.
                address.setAddress1(event.getVenue());
                address.setCity(event.getCity());
                address.setState(event.getState());
                rootObjects.add(new FullImage(event.getImageUrl(), event.getShowName() + " Image ", false));
                rootObjects.add(new Separator(event.getShowName()));
                rootObjects.add(new About(event.getDisplayDate()));
                rootObjects.add(address);

                // The About separator and text are added only for a non-empty description.
                if (!TextUtils.isEmpty(event.getDescription())) {
                    rootObjects.add(new Separator("About"));
                    rootObjects.add(new LargeText(event.getDescription()));
                }
            }
        }

        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        listView = (RecyclerView) rootView.findViewById(R.id.listView_detail_fragment);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        TextView emptyView = (TextView) rootView.findViewById(R.id.textView_empty_detail_fragment);
        // Only true when no event was given, since a present event always adds four rows.
        if (rootObjects.size() == 0) {
            emptyView.setText("Shows Not Found");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created here, after onCreateView has filled rootObjects, so it sees all
        // rows.
        AmazingAdapter2 amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, EventDetailFragment.this);
        listView.setAdapter(amazingAdapter);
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

    }
}
