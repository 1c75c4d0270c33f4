/*
 * Shows a searchable list of events in a RecyclerView and reacts when one is tapped. onCreateView
 * unwraps the event list passed under EVENT_LIST, makes it the current list and builds a
 * ContainerSearchIndex over it. onViewCreated then creates the adapter and draws the first list,
 * so refreshLayout can work only after that step. Typing in the search field filters the current
 * list by prefix, and the two toggle buttons switch currentEventList between the default and "my"
 * lists, rebuilding the index each time. Tapping an event either opens a detail dialog or stores
 * its client key, downloads user data in a DefaultUserDbAsyncTask and then checks access.
 */
package com.jalralor.showcase.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.Defines;
import com.jalralor.showcase.R;
import com.jalralor.showcase.dbdownload.AccessRightObject;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.dbdownload.DefaultUserDbAsyncTask;
import com.jalralor.showcase.dbdownload.DefaultUserDbResponse;
import com.jalralor.showcase.events.EventDetailFragment;
import com.jalralor.showcase.events.EventListUtil;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ShowListingFragment extends Fragment implements AmazingAdapter2.AdapterCallback, TextWatcher, View.OnClickListener {

    public ShowListingFragment() {
        if (getActivity() != null) {
            thisActivity = getActivity();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    public List<Event> getDefaultEventList() {
        return defaultEventList;
    }

    public List<Event> getMyEventList() {
        return myEventList;
    }

    public List<Event> getCurrentEventList() {
        return currentEventList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // thisActivity is set here and read through getThisActivity by every later step that needs
        // an Activity, including onCreateView and the colour lookup.
        if (getActivity() != null) {
            thisActivity = getActivity();
        }
        // Orientation is locked from the isTablet resource: landscape when it is true, portrait
        // otherwise.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            getThisActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getThisActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments the lists keep their empty initial values.
        if (getArguments() != null) {
            defaultEventList = Parcels.unwrap(getArguments().getParcelable(EVENT_LIST));
            // currentEventList refers to the same list object as defaultEventList, not a copy of
            // it.
            currentEventList = defaultEventList;
            containerSearchIndex = new ContainerSearchIndex(currentEventList);
        }

        View view = inflater.inflate(R.layout.fragment_list_event, container, false);

        rcView = view.findViewById(R.id.rcView_list_fragment);

        rcView.setLayoutManager(new LinearLayoutManager(getThisActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getThisActivity(), LinearLayoutManager.VERTICAL);
        rcView.addItemDecoration(dividerItemDecoration);

        headerTextBox = view.findViewById(R.id.textView_header_text_container);
        // Default header text; addLayoutForContainerApp replaces it when the app is not a client
        // app.
        headerTextBox.setText("GHSE");

        searchBox = view.findViewById(R.id.search_box);
        customToggleBox = view.findViewById(R.id.linearLayout_custom_toggleButton);

        // Search and toggle areas start hidden and are shown only by addLayoutForContainerApp; the
        // null checks allow layouts that lack these views.
        if(searchBox != null) searchBox.setVisibility(View.GONE);
        if(customToggleBox != null) customToggleBox.setVisibility(View.GONE);

        searchEditText = view.findViewById(R.id.editText_search);
        // The fragment itself is the text watcher, so each edit in the search field reaches
        // onTextChanged.
        searchEditText.addTextChangedListener(this);

        customToggleCurrentButton = view.findViewById(R.id.custom_toggle_button_current);
        customToggleMyEventButton = view.findViewById(R.id.custom_toggle_button_my_event);

        customToggleCurrentButton.setOnClickListener(this);
        customToggleMyEventButton.setOnClickListener(this);

        // Runs after every view is looked up, since both helpers read headerTextBox and searchBox.
        addLayoutForContainerApp();
        addColorToLayout();

        return view;
    }

    @SuppressLint("SetTextI18n")
    private void addLayoutForContainerApp() {
        // Only the non-client case changes anything: the header becomes "Event Portal" and the
        // search box and toggle row become visible.
        if (!Defines.isClientApps()) {
            headerTextBox.setText("Event Portal");

            if(searchBox != null) searchBox.setVisibility(View.VISIBLE);
            if(customToggleBox != null) customToggleBox.setVisibility(View.VISIBLE);
        }
    }

    private void addColorToLayout() {
        setHeaderTextColor();
        setSearchBoxColor();
    }

    /**
     * The colour comes from the host activity through getColorFromContainerActivity.
     */
    private void setSearchBoxColor() {
        if(searchBox != null)searchBox.setBackgroundColor(getColorFromContainerActivity());
    }

    private void setHeaderTextColor() {
        if(headerTextBox != null) headerTextBox.setBackgroundColor(getColorFromContainerActivity());
    }

    @SuppressLint("ResourceAsColor")
    private void switchToCurrent(boolean needToSetDefault) {
        Drawable unSelectedBackgroundDrawable = getThisActivity().getResources().getDrawable(R.drawable.button_round_outline);
        Drawable selectedBackgroundDrawable = getThisActivity().getResources().getDrawable(R.color.customWhite);

        if (needToSetDefault) {
            customToggleCurrentButton.setBackground(selectedBackgroundDrawable);
            customToggleMyEventButton.setBackground(unSelectedBackgroundDrawable);
        } else {
            customToggleCurrentButton.setBackground(unSelectedBackgroundDrawable);
            customToggleMyEventButton.setBackground(selectedBackgroundDrawable);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with the empty rootObjects list; refreshLayout(null) then fills it
        // from currentEventList.
        amazingAdapter = new AmazingAdapter2(getThisActivity(), rootObjects, this);
        rcView.setAdapter(amazingAdapter);
        refreshLayout(null);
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
    public void onMethodCallback(com.jalralor.showcase.obj.root.RootObject object) {

        if (object.getClass().equals(Event.class)) {

            final Event event = (Event) object;

            // A press on the row background opens EventDetailFragment as a dialog with the event
            // wrapped under "SELECT_EVENT"; any other press takes the download path.
            if (event.isBackgroundPressed()) {

                EventDetailFragment eventDetailFragment = new EventDetailFragment();

                final Bundle bundle = new Bundle();
                bundle.putParcelable("SELECT_EVENT", Parcels.wrap(event));
                eventDetailFragment.setArguments(bundle);

                eventDetailFragment.show(getFragmentManager(), "EventDetailFragment");

            } else {

                //save client key
                KeyKeeper.getInstance(getThisActivity()).setClientKey(event.getClientKey());
                if (defaultUserDbAsyncTask != null && defaultUserDbAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    defaultUserDbAsyncTask = null;
                }
                DefaultUserDbAsyncTask task = new DefaultUserDbAsyncTask(getThisActivity(), false, new DefaultUserDbAsyncTask.AsyncPre() {
                    @Override
                    public void processStart() {
                    }
                }, new DefaultUserDbAsyncTask.AsyncPost() {
                    @Override
                    public void processFinish(DefaultUserDbResponse response) {
                        // An error, a null list or an empty list only shows "Error downloading
                        // data"; the access check below still runs in every case.
                        if (response.hasError() || response.getEventList() == null || response.getEventList().size() == 0) {
                            AccessRightObject.displayErrorMessage(getThisActivity(), "Error downloading data", false);
                        }

                        // Access rights are looked up for the tapped event with the application
                        // context, and checkAccess then acts on them in the activity.
                        AccessRightObject accessRightObject = DbDownloadUtils.getAccessRight(getThisActivity().getApplicationContext(), event);

                        accessRightObject.checkAccess(getThisActivity(), event);
                    }
                });

                if (!task.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    task.execute();
                }
            }
        }
    }

    private void refreshLayout(List<Event> eventList) {
        // null means use the current list, as onViewCreated does; otherwise the given filtered or
        // switched list is shown without changing currentEventList.
        List<Event> listToUse = eventList == null ? getCurrentEventList() : eventList;
        List<RootObject> rootItems = new ArrayList<>();
        // EventListUtil.addHeader turns the events into RootObject rows, and the adapter receives
        // that new list.
        rootItems.addAll(EventListUtil.addHeader(listToUse));
        amazingAdapter.updateList(rootItems);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The key is lowercased and trimmed, so "  Expo " becomes "expo" and goes to searchPrefix;
        // a key that is empty after trimming restores the whole current list.
        String searchKey = s.toString().toLowerCase().trim();
        List<Event> eventList;
        if (!TextUtils.isEmpty(searchKey)) {
            eventList = containerSearchIndex.searchPrefix(searchKey);
        } else {
            eventList = getCurrentEventList();
        }
        refreshLayout(eventList);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {

        // The two checks are separate ifs, so a click on any other view still rebuilds the index
        // and redraws the current list.
        if (view.equals(customToggleCurrentButton)) {
            //default
            switchToCurrent(true);
            refreshLayout(null);
            //toggle to current
            currentEventList = getDefaultEventList();

        }

        if (view.equals(customToggleMyEventButton)) {
            switchToCurrent(false);
            currentEventList = getMyEventList();
        }

        // Rebuilt after each switch so that prefix search returns events from the selected list.
        containerSearchIndex = new ContainerSearchIndex(currentEventList);

        refreshLayout(currentEventList);
    }

    /**
     * Casts the host to InitialShowListingActivity, so any other host activity makes this throw
     * ClassCastException.
     */
    public int getColorFromContainerActivity() {
        return ((InitialShowListingActivity) getThisActivity()).getThemeColor();
    }

    /**
     * Returns the activity saved in onCreate, or null before then.
     */
    public Activity getThisActivity() {
        return thisActivity;
    }

    //global declaration
    View searchBox, customToggleBox, customToggleMyEventButton, customToggleCurrentButton;
    TextView headerTextBox;
    private AmazingAdapter2 amazingAdapter;
    RecyclerView rcView;
    boolean isTablet;
    Activity thisActivity;
    /**
     * Argument key under which callers put the Parcels-wrapped event list that onCreateView reads.
     */
    public static final String EVENT_LIST = "EVENT_LIST";
    /**
     * defaultEventList comes from the arguments, myEventList is what the my-events toggle shows,
     * and currentEventList is the list that search and refresh use.
     */
    private List<Event> defaultEventList = new ArrayList<>();
    private List<Event> myEventList = new ArrayList<>();
    private List<Event> currentEventList = new ArrayList<>();
    private List<RootObject> rootObjects = new ArrayList<>();
    private ContainerSearchIndex containerSearchIndex;

    private DefaultUserDbAsyncTask defaultUserDbAsyncTask;

    EditText searchEditText;
    private void loadFinishUiNegative(String title) {

    }
}
