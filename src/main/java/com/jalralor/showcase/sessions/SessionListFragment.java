/*
 * Shows a searchable list of sessions read from the local database, grouped under day or hour
 * headers, with a horizontal day strip and an optional filter panel. onCreateView loads bookmarks,
 * then the sessions, then the search index, and onViewCreated attaches the adapters and shows
 * every session. The day and hour group lists are filled while sessions load and are shared by the
 * day strip, the header builders and the day filter. Typing, day picks, filter results and dialog
 * closes each feed refreshLayout, which rebuilds the header-plus-session rows and the result
 * count.
 */
package com.jalralor.showcase.sessions;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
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

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.sessions.sessionFilter.SessionFilterConfig;
import com.jalralor.showcase.sessions.sessionFilter.SessionFilterFragment;
import com.jalralor.showcase.sessions.sessionFilter.SessionFilterQuery;
import com.jalralor.showcase.utils.CompareHelper;
import com.jalralor.showcase.utils.Formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the callback target for row taps, day picks, search text changes and the filter panel's
 * done button, so all user input comes back through this one class.
 */
public class SessionListFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback, SessionDayGroupAdapter.SessionDateAdapterCallback
        , TextWatcher, SessionFilterFragment.ButtonClickHandler {
    public static final String DATA = "DATA";
    /**
     * Handed to AmazingAdapter2 when the adapter is built; later contents arrive through
     * updateList rather than through this list.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    private AmazingAdapter2 amazingAdapter;
    private SessionSearchIndex objectSearchIndex;
    protected SessionDayGroupAdapter sessionDayGroupAdapter;
    private RecyclerView recyclerViewDate;
    /**
     * Loaded before the sessions are read, because the loaders mark a session bookmarked by
     * matching its key against this list.
     */
    private List<SessionObject> bookmarkedSessionObjectList = new ArrayList<>();
    /**
     * The session set that a blank search, the "Display All" day and the search index all draw
     * from; it is replaced when the filter panel's done button is pressed.
     */
    private List<SessionObject> defaultSessionObjectList = new ArrayList<SessionObject>();

    public List<SessionObject> getDefaultSessionObjectList() {
        return defaultSessionObjectList;
    }

    /**
     * Filled by getOrAddSessionGroupDay in the order days are first seen and never cleared, so it
     * also drives the order of day headers and of the day strip.
     */
    private List<SessionGroupDay> sessionGroupDayList = new ArrayList<>();
    /**
     * Filled by getOrAddSessionGroup and sorted in place by time each time hour headers are built.
     */
    private List<SessionGroup> sessionGroupList = new ArrayList<>();
    private boolean isDisplayFilter = false;
    /**
     * Counts sessions only, so header rows never add to the number shown in the hint.
     */
    private int numberOfItem = 0;
    RecyclerView listView;
    TextView sortButton;
    EditText searchEditText;
    TextView hintText;
    /**
     * These selection sets are handed to the filter configuration and replaced with the panel's
     * choices after each done click.
     */
    HashSet<String> sessionTracksFilterOptionsSelected = new HashSet<>();
    HashSet<String> sessionTopicsFilterOptionsSelected = new HashSet<>();
    HashSet<String> sessionTypesFilterOptionsSelected = new HashSet<>();
    String sessionTrackLabel;
    String sessionTopicLabel;
    String sessionTypeLabel;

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
        // Bookmarks must be read before getAllSessions, since that method flags each session by
        // comparing against this list; the index is built last because it reads the loaded
        // sessions.
        bookmarkedSessionObjectList = SessionUtils.getBookmarkedSessionObjects(getActivity().getApplicationContext());
        defaultSessionObjectList = getAllSessions(isFromPlanner());
        objectSearchIndex = buildSearchIndex();
        View view = inflater.inflate(R.layout.fragment_list_session, container, false);
        View mInclude = view.findViewById(R.id.include_search);
        View inclDate = view.findViewById(R.id.include_date_selection);
        mInclude.findViewById(R.id.search_box).setBackgroundColor(Theme.getInstance(getActivity().getApplicationContext()).getThemeColorTop());
        searchEditText = (EditText) mInclude.findViewById(R.id.editText_search);
        searchEditText.setHint("What are you looking for?");
        // In accessibility mode the shorter hint replaces the one set just above.
        if (((MainActivity) getActivity()).isAccessibilityEnable()) {
            searchEditText.setHint("Search");
        }
        searchEditText.addTextChangedListener(this);
        sortButton = (TextView) mInclude.findViewById(R.id.imageButton_sort);
        sortButton.setVisibility(View.GONE);
        // Must run before the filter configuration is built, because it fills the three labels
        // passed to it below.
        isDisplayFilter = checkFilterSetup();
        SessionFilterConfig filterConfig = new SessionFilterConfig(sessionTracksFilterOptionsSelected
                , sessionTopicsFilterOptionsSelected, sessionTypesFilterOptionsSelected, this);
        filterConfig.setSessionTopicLabel(sessionTopicLabel);
        filterConfig.setSessionTrackLabel(sessionTrackLabel);
        filterConfig.setSessionTypeLabel(sessionTypeLabel);
        ((MainActivity) getActivity()).setSessionFilterConfig(filterConfig);
        hintText = mInclude.findViewById(R.id.textView_hint);
        listView = (RecyclerView) view.findViewById(R.id.listView_list_fragment);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        listView.addItemDecoration(dividerItemDecoration);
        recyclerViewDate = inclDate.findViewById(R.id.recycler_view_session_day_list);
        recyclerViewDate.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The filter button only appears when checkFilterSetup found at least one setup row.
        displayCustomButtonRight(isDisplayFilter);
        return view;
    }

    /**
     * Reads the filter setup rows and stores each row's title as the track, topic or type label.
     * Returns true when the query yields any row, even if no code matches, so labels for missing
     * codes stay null. Any exception is printed and leaves the result false, since the flag is
     * only set after the loop ends; the cursor is closed in every case.
     */
    private boolean checkFilterSetup() {
        boolean result = false;
        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(SessionFilterQuery.getFilterSetup(getActivity().getApplicationContext()), null);
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        String net_code = c.getString(c.getColumnIndex("net_code"));
                        String label = c.getString(c.getColumnIndex("title"));

                        // net codes: 61 = track, 62 = topic, 63 = type
                        switch (net_code) {
                            case "61":
                                sessionTrackLabel = label;
                                break;
                            case "62":
                                sessionTopicLabel = label;
                                break;
                            case "63":
                                sessionTypeLabel = label;
                                break;
                        }
                    } while ((c.moveToNext()));
                }
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreateView so the adapter sees the day groups that
        // getAllSessions already added.
        sessionDayGroupAdapter = new SessionDayGroupAdapter(getActivity().getApplicationContext(), sessionGroupDayList, this);
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        listView.setAdapter(amazingAdapter);
        recyclerViewDate.setAdapter(sessionDayGroupAdapter);
        sessionDayGroupAdapter.notifyDataSetChanged();
        hideDateViewForSingleDay();
        // A null day is treated as "Display All", so the first screen lists every loaded session
        // under day headers.
        selected(null);
    }

    /**
     * Returns without change if called before the adapter or the date strip exists.
     */
    private void hideDateViewForSingleDay() {
        if (sessionDayGroupAdapter == null) {
            return;
        }

        if (recyclerViewDate == null) {
            return;
        }
        // the "Display All" entry plus a single day means there is nothing to choose
        boolean showDate = sessionDayGroupAdapter.getItemCount() > 2;
        if (showDate) {
            recyclerViewDate.setVisibility(View.VISIBLE);
        } else {
            recyclerViewDate.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateHint() {
        // For example, 12 sessions over 3 days give 15 rows but the hint reads "result: 12".
        hintText.setText("result: " + numberOfItem);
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
        Fragment mFragment = ((MainActivity) getActivity()).getCurrentVisibleRightFragment();
        // Re-shows the filter button only when this fragment is the one currently shown on the
        // right.
        if (mFragment != null && mFragment instanceof SessionListFragment) {
            displayCustomButtonRight(isDisplayFilter);
        }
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
    public void onMethodCallback(RootObject rootObject) {
        // Only exact SessionObject instances open the detail dialog; header rows and subclasses
        // are ignored.
        if (rootObject.getClass().equals(SessionObject.class)) {
            SessionObject mSessionObjectDB = (SessionObject) rootObject;
            mSessionObjectDB.openDetailDialogList(this, getActivity());
        }

    }

    /**
     * Runs the session query for either all sessions or the planner set and builds one
     * SessionObject per row. Rows missing a start or end time are skipped. In planner mode only
     * bookmarked sessions are kept, and only kept sessions create day and hour groups. For
     * example, two kept rows on the same day at different hours give one day group and two hour
     * groups. If an exception is thrown, it is printed and the sessions collected so far are
     * returned.
     */
    private List<SessionObject> getAllSessions(boolean isFromPlanner) {
        List<SessionObject> sessionObjectList = new ArrayList<>();
        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(SessionObjectQuery.getAllSession(getActivity().getApplicationContext(), isFromPlanner), null);
            // Registering "Display All" before any real day puts it first in the day list whenever
            // that list starts out empty.
            getOrAddSessionGroupDay("Display All");
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        String key = c.getString(c.getColumnIndex("key"));
                        String parentKey = c.getString(c.getColumnIndex("parent_key"));
                        String title = c.getString(c.getColumnIndex("title"));
                        String flagCanceled = c.getString(c.getColumnIndex("flag_cancelled"));
                        String classStart = c.getString(c.getColumnIndex("class_start"));
                        String classEnd = c.getString(c.getColumnIndex("class_end"));
                        String venue = c.getString(c.getColumnIndex("venue"));
                        String room = c.getString(c.getColumnIndex("room"));
                        String roomLevel = c.getString(c.getColumnIndex("room_level"));
                        String sessionCode = c.getString(c.getColumnIndex("session_code"));
                        String sessionCode2 = c.getString(c.getColumnIndex("session_code2"));
                        String sessionCredits = c.getString(c.getColumnIndex("session_credits"));

                        if (!TextUtils.isEmpty(classStart) && !TextUtils.isEmpty(classEnd)) {
                            SessionObject mSessionObjectDB = new SessionObject(key);
                            mSessionObjectDB.setSessionParentKey(parentKey);
                            String sessionDayText = Formatter.formatDateTime(classStart, 14);
                            String hourString = Formatter.formatDateTime(classStart, 0);
                            // Any non-empty cancelled flag marks the session cancelled, whatever
                            // its value.
                            boolean canceled = !TextUtils.isEmpty(flagCanceled);
                            mSessionObjectDB.setSessionTitle(title);
                            mSessionObjectDB.setSessionStartTime(classStart);
                            mSessionObjectDB.setSessionEndTime(classEnd);
                            mSessionObjectDB.setSessionVenue(venue);
                            mSessionObjectDB.setSessionRoom(room);
                            mSessionObjectDB.setSessionLevel(roomLevel);
                            mSessionObjectDB.setcanceled(canceled);
                            mSessionObjectDB.setSessionCode(sessionCode);
                            mSessionObjectDB.setSessionCode2(sessionCode2);
                            mSessionObjectDB.setSessionCredit(sessionCredits);
                            // Linear scan of the bookmark list; the loop keeps going after a
                            // match, so duplicates only set the same flag again.
                            for (SessionObject b : bookmarkedSessionObjectList) {
                                if (mSessionObjectDB.getSessionKeyId().equals(b.getSessionKeyId())) {
                                    mSessionObjectDB.setBookmarked(true);

                                }
                            }
                            boolean addToList = false;
                            if (isFromPlanner) {
                                if (mSessionObjectDB.isBookmarked()) {
                                    addToList = true;
                                }
                            } else {
                                addToList = true;
                            }
                            if (addToList) {
                                SessionGroupDay sessionGroupDay = getOrAddSessionGroupDay(sessionDayText);
                                SessionGroup sessionGroup = getOrAddSessionGroup(hourString);
                                mSessionObjectDB.setSessionGroupDay(sessionGroupDay);
                                mSessionObjectDB.setSessionGroup(sessionGroup);
                                sessionObjectList.add(mSessionObjectDB);
                            }
                        }
                    } while ((c.moveToNext()));
                }
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return sessionObjectList;
    }


    /**
     * Same as the overload above, but rows come from the track-key query (top-level sessions only,
     * so no parent key is read). Groups are added to the same lists, so earlier days and hours remain.
     */
    private List<SessionObject> getAllSessions(ArrayList<String> trackKeys, boolean isFromPlanner) {
        List<SessionObject> sessionObjectList = new ArrayList<>();
        Cursor c = null;
        try {
            // The track-key query builds rows the same way as the other loader, but this version
            // never sets a parent key on the session.
            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(SessionObjectQuery.getAllSession(getActivity().getApplicationContext(), trackKeys), null);
            getOrAddSessionGroupDay("Display All");
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {
                    do {
                        String key = c.getString(c.getColumnIndex("key"));
                        String title = c.getString(c.getColumnIndex("title"));
                        String flagCanceled = c.getString(c.getColumnIndex("flag_cancelled"));
                        String classStart = c.getString(c.getColumnIndex("class_start"));
                        String classEnd = c.getString(c.getColumnIndex("class_end"));
                        String venue = c.getString(c.getColumnIndex("venue"));
                        String room = c.getString(c.getColumnIndex("room"));
                        String sessionCode = c.getString(c.getColumnIndex("session_code"));
                        String sessionCode2 = c.getString(c.getColumnIndex("session_code2"));
                        String sessionCredits = c.getString(c.getColumnIndex("session_credits"));
                        String roomLevel = c.getString(c.getColumnIndex("room_level"));

                        if (!TextUtils.isEmpty(classStart) && !TextUtils.isEmpty(classEnd)) {
                            SessionObject mSessionObjectDB = new SessionObject(key);
                            String sessionDayText = Formatter.formatDateTime(classStart, 14);
                            String hourString = Formatter.formatDateTime(classStart, 0);
                            boolean canceled = !TextUtils.isEmpty(flagCanceled);
                            mSessionObjectDB.setSessionTitle(title);
                            mSessionObjectDB.setSessionStartTime(classStart);
                            mSessionObjectDB.setSessionEndTime(classEnd);
                            mSessionObjectDB.setSessionVenue(venue);
                            mSessionObjectDB.setSessionRoom(room);
                            mSessionObjectDB.setSessionLevel(roomLevel);
                            mSessionObjectDB.setcanceled(canceled);
                            mSessionObjectDB.setSessionCode(sessionCode);
                            mSessionObjectDB.setSessionCode2(sessionCode2);
                            mSessionObjectDB.setSessionCredit(sessionCredits);
                            boolean addToList = false;

                            for (SessionObject b : bookmarkedSessionObjectList) {
                                if (mSessionObjectDB.getSessionKeyId().equals(b.getSessionKeyId())) {
                                    mSessionObjectDB.setBookmarked(true);

                                }
                            }

                            // Planner mode applies here too, so a track filter in planner mode
                            // shows only bookmarked sessions in those tracks.
                            if (isFromPlanner) {
                                if (mSessionObjectDB.isBookmarked()) {
                                    addToList = true;
                                }
                            } else {
                                addToList = true;
                            }

                            if (addToList) {
                                SessionGroupDay sessionGroupDay = getOrAddSessionGroupDay(sessionDayText);
                                SessionGroup sessionGroup = getOrAddSessionGroup(hourString);
                                mSessionObjectDB.setSessionGroupDay(sessionGroupDay);
                                mSessionObjectDB.setSessionGroup(sessionGroup);
                                sessionObjectList.add(mSessionObjectDB);
                            }
                        }
                    } while ((c.moveToNext()));
                }
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return sessionObjectList;
    }


    /**
     * Returns the existing group whose day text matches, so all sessions on one day share a single
     * group instance; otherwise appends a new group, keeping first-seen order.
     */
    private SessionGroupDay getOrAddSessionGroupDay(String sessionDay) {
        for (SessionGroupDay item : sessionGroupDayList) {
            if (item.getSessionDay().equals(sessionDay)) {
                return item;
            }
        }

        SessionGroupDay newItem = new SessionGroupDay(sessionDay);
        sessionGroupDayList.add(newItem);
        return newItem;
    }

    /**
     * Same lookup-or-append as for days, keyed on the hour text; one hour group is shared by
     * sessions on every day that start at that hour.
     */
    private SessionGroup getOrAddSessionGroup(String hour) {
        for (SessionGroup item : sessionGroupList) {
            if (item.getSessionText().equals(hour)) {
                return item;
            }
        }

        SessionGroup newItem = new SessionGroup(hour);
        sessionGroupList.add(newItem);
        return newItem;
    }

    @Override
    public void selected(SessionGroupDay object) {
        if (object == null) {
            object = new SessionGroupDay("Display All");
        }
        refreshLayout(getFilterScheduleAtAGlance(object), object);
    }

    /**
     * "Display All" returns the default list itself, not a copy. Any other day keeps the sessions
     * whose day group's text form equals the picked group's text form.
     */
    private List<SessionObject> getFilterScheduleAtAGlance(SessionGroupDay object) {
        List<SessionObject> filterSessionObjectList = new ArrayList<>();
        if (object.getSessionDay().equals("Display All")) {
            return getDefaultSessionObjectList();
        } else {
            for (SessionObject mSessionObjectDB : getDefaultSessionObjectList()) {
                if (mSessionObjectDB.getSessionGroupDay().toString().equals(object.toString())) {
                    filterSessionObjectList.add(mSessionObjectDB);
                }
            }
        }
        return filterSessionObjectList;
    }

    /**
     * A null day, as used after searching or filtering, or "Display All" gives day headers; a
     * single picked day gives hour headers.
     */
    private Collection<? extends RootObject> addHeader(List<SessionObject> objectList, SessionGroupDay object) {
        if (object == null || object.getSessionDay().equals("Display All")) {
            return addDayHeader(objectList);
        }
        return addTimeHeader(objectList);
    }

    /**
     * Walks the day groups in first-seen order and emits each session under its day. The tracker
     * starts at a fresh "Display All" group and then holds the last day given a header, so each
     * day gets one header before its first session. For example, sessions on Mon, Mon and Tue give
     * Mon header, two sessions, Tue header, one session. The header index counts up from 0 in
     * output order.
     */
    private List<RootObject> addDayHeader(List<SessionObject> objectList) {
        List<RootObject> rootObjectList = new ArrayList<>();
        int item = 0;
        SessionGroupDay displayAll = new SessionGroupDay("Display All");
        for (SessionGroupDay day : sessionGroupDayList) {
            for (SessionObject object : objectList) {
                if (day.equals(object.getSessionGroupDay())) {
                    if (!object.getSessionGroupDay().equals(displayAll)) {
                        rootObjectList.add(new ListHeader(String.valueOf(day.getSessionDay()), item));
                        item++;
                        displayAll = day;
                    }
                    rootObjectList.add(object);
                }
            }
        }

        return rootObjectList;
    }

    private List<RootObject> addTimeHeader(List<SessionObject> objectList) {
        List<RootObject> rootObjectList = new ArrayList<>();
        // Sorting the shared hour list in place also leaves it in time order for later calls.
        Collections.sort(sessionGroupList, new CompareHelper.SessionTimeCompare());
        int item = 0;
        SessionGroup displayAll = null;
        for (SessionGroup group : sessionGroupList) {
            for (SessionObject object : objectList) {
                if (group.equals(object.getSessionGroup())) {
                    // The tracker holds the last hour given a header; since the outer loop handles
                    // one hour at a time, each hour that has sessions in this list gets exactly
                    // one header, and hours without sessions get none.
                    if (displayAll == null || !object.getSessionGroup().equals(displayAll)) {
                        rootObjectList.add(new ListHeader(group.getSessionText(), item));
                        item++;
                        displayAll = group;
                    }
                    rootObjectList.add(object);
                }
            }
        }

        return rootObjectList;
    }


    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Input is lowercased and trimmed before the prefix search, so "  Keynote " looks up
        // "keynote"; spaces alone count as empty.
        String input = charSequence.toString().toLowerCase().trim();
        List<SessionObject> filterObjectList;
        if (!TextUtils.isEmpty(input)) {
            filterObjectList = objectSearchIndex.searchPrefix(input);
            // Search results span all days, so the day strip is hidden while a search is active.
            recyclerViewDate.setVisibility(View.GONE);
        } else {
            filterObjectList = getDefaultSessionObjectList();
            // A fresh day adapter highlights "Display All", which is what the list shows again.
            sessionDayGroupAdapter = new SessionDayGroupAdapter(getActivity().getApplicationContext(), sessionGroupDayList, this);
            recyclerViewDate.setAdapter(sessionDayGroupAdapter);
            hideDateViewForSingleDay();
        }

        // Passing null makes the results use day headers.
        refreshLayout(filterObjectList, null);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onDoneBtnClicked(SessionFilterFragment sessionFilterFragment
            , ArrayList<String> trackKeys, HashSet<String> tracks, HashSet<String> topics, HashSet<String> types) {
        // An empty track selection reloads the unfiltered set; otherwise the track-key query is
        // used. Both paths add groups to the same shared lists.
        if (trackKeys.isEmpty()) {
            defaultSessionObjectList = getAllSessions(isFromPlanner());
            refreshLayout(defaultSessionObjectList, null);
        } else {
            sessionFilterFragment.dismiss();
            defaultSessionObjectList = getAllSessions(trackKeys, isFromPlanner());
            refreshLayout(defaultSessionObjectList, null);
        }
        // Search covers the sessions now listed.
        objectSearchIndex = buildSearchIndex();
        // The stored selections are replaced by the sets the panel returned, so the next panel
        // starts from them.
        this.sessionTracksFilterOptionsSelected = tracks;
        this.sessionTopicsFilterOptionsSelected = topics;
        this.sessionTypesFilterOptionsSelected = types;
        sessionFilterFragment.dismiss();
    }

    /**
     * Rebuilds the whole row list with headers, hands it to the list adapter and updates the count
     * from the sessions only.
     */
    private void refreshLayout(List<SessionObject> objectList, SessionGroupDay object) {
        List<RootObject> rootObjectList = new ArrayList<>();
        rootObjectList.addAll(addHeader(objectList, object));
        amazingAdapter.updateList(rootObjectList);
        numberOfItem = objectList.size();
        updateHint();
    }

    /**
     * Indexes the current default list; it must be rebuilt whenever that list is replaced, or
     * search keeps finding the old sessions.
     */
    public SessionSearchIndex buildSearchIndex() {
        SessionSearchIndex objectSearchIndex = new SessionSearchIndex();
        objectSearchIndex.refreshSearchIndex(getDefaultSessionObjectList());
        return objectSearchIndex;
    }

    /**
     * Re-reads bookmarks after the detail dialog closes and resets each loaded session's flag to
     * match. Only flags change in place; the list's contents are not queried again, and the
     * adapter is told to redraw its rows.
     */
    @Override
    public void OnCloseDialog(RootObject rootObject) {
        bookmarkedSessionObjectList = SessionUtils.getBookmarkedSessionObjects(getActivity().getApplicationContext());

        for (SessionObject sessionObjectDB : defaultSessionObjectList) {
            sessionObjectDB.setBookmarked(false);
            for (SessionObject b : bookmarkedSessionObjectList) {
                if (b.getSessionKeyId().equals(sessionObjectDB.getSessionKeyId())) {
                    sessionObjectDB.setBookmarked(true);

                }
            }
        }


        amazingAdapter.notifyDataSetChanged();
    }
}
