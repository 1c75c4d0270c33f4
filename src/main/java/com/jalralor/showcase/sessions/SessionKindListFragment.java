/*
 * Loads every row of one session kind once, in onCreateView, and from that single pass also fills
 * the shared day and hour group lists that later drive the day bar and the headers. onCreateView
 * must therefore run before onViewCreated, which hands those lists by reference to the day-bar
 * adapter and then shows every day. After that, picking a day, typing in the search box or
 * clearing it only rebuilds a list of header and session rows from defaultList or from search
 * results and passes it to the list adapter. Subclasses supply the row factory, the SQL condition
 * and the search hint.
 */
package com.jalralor.showcase.sessions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.obj.session.root.SessionObject$$PackageHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.planner.PlannerQuery;
import com.jalralor.showcase.utils.CompareHelper;
import com.jalralor.showcase.utils.Formatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists one kind of session (meetings, poster sessions, schedule at a glance) the way the session
 * list does: a day bar ("Display All" plus each day, hidden for a single day), day headers, hour
 * headers for a chosen day, a title search with "result: N", and bookmark badges. From the planner
 * (FROM_MY_PLANNER) only the bookmarked ones are listed. A row opens the session detail dialog.
 */
abstract class SessionKindListFragment<T extends SessionObject> extends ActionBarFragment
        implements AmazingAdapter2.AdapterCallback, SessionDayGroupAdapter.SessionDateAdapterCallback, TextWatcher {

    /**
     * Text of the first day-bar entry; getAllSessions adds it before any real day, and selected
     * treats it the same as a null day.
     */
    private static final String DISPLAY_ALL = "Display All";

    /**
     * Passed to the list adapter when it is created; every later list arrives through updateList.
     */
    private final List<RootObject> rootObjects = new ArrayList<>();
    /**
     * Distinct days in order of first appearance, which is query order, with Display All first;
     * the day-bar adapter holds this same list.
     */
    private final List<SessionGroupDay> sessionGroupDayList = new ArrayList<>();
    /**
     * Distinct hour labels; addTimeHeaders re-sorts this list in place each time a single day is
     * shown.
     */
    private final List<SessionGroup> sessionGroupList = new ArrayList<>();
    /**
     * Every loaded row of this kind in query order; choosing Display All or clearing the search
     * always starts again from it.
     */
    private List<T> defaultList = new ArrayList<>();
    /**
     * Filled only in onCreateView, so search results are drawn from the rows loaded there.
     */
    private final SessionSearchIndex searchIndex = new SessionSearchIndex();

    private AmazingAdapter2 amazingAdapter;
    private SessionDayGroupAdapter sessionDayGroupAdapter;
    private RecyclerView listView;
    private RecyclerView recyclerViewDate;
    private TextView hintText;

    /** A new, empty row of this kind. */
    abstract T newSession();

    /** The SQL condition on inv_mast (alias "mast") that picks this kind. */
    abstract String kindCondition();

    abstract String getSearchHint();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bookmark keys are read first because getAllSessions needs them to set badges and, in the
        // planner, to skip unbookmarked rows; the same call also fills the day and hour lists.
        defaultList = getAllSessions(getBookmarkedKeys());
        // Copied into a List<SessionObject> because the index is typed on the base class.
        searchIndex.refreshSearchIndex(new ArrayList<SessionObject>(defaultList));

        View view = inflater.inflate(R.layout.fragment_list_session, container, false);
        View searchView = view.findViewById(R.id.include_search);
        View dateView = view.findViewById(R.id.include_date_selection);
        searchView.findViewById(R.id.search_box).setBackgroundColor(
                Theme.getInstance(getActivity().getApplicationContext()).getThemeColorTop());
        EditText searchEditText = (EditText) searchView.findViewById(R.id.editText_search);
        searchEditText.setHint(getSearchHint());
        searchEditText.addTextChangedListener(this);
        // Sorting is hidden, so rows keep the query order.
        searchView.findViewById(R.id.imageButton_sort).setVisibility(View.GONE);
        hintText = (TextView) searchView.findViewById(R.id.textView_hint);
        listView = (RecyclerView) view.findViewById(R.id.listView_list_fragment);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerViewDate = (RecyclerView) dateView.findViewById(R.id.recycler_view_session_day_list);
        recyclerViewDate.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here, after onCreateView has filled sessionGroupDayList.
        sessionDayGroupAdapter = new SessionDayGroupAdapter(getActivity().getApplicationContext(), sessionGroupDayList, this);
        recyclerViewDate.setAdapter(sessionDayGroupAdapter);
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        listView.setAdapter(amazingAdapter);
        showDateBar();
        // null shows every day under day headers, the same as picking Display All.
        selected(null);
    }

    /** The day bar shows only when there is more than one day to choose. */
    private void showDateBar() {
        // The count includes Display All: one real day gives 2 and hides the bar, two days give 3
        // and show it.
        recyclerViewDate.setVisibility(sessionDayGroupAdapter.getItemCount() > 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMethodCallback(RootObject rootObject) {
        // Header rows also reach this callback and are ignored; only sessions open the dialog,
        // with this fragment passed along.
        if (rootObject instanceof SessionObject) {
            ((SessionObject) rootObject).openDetailDialogList(this, getActivity());
        }
    }

    private int getBookmarkSubType() {
        // A new instance is made only to ask which planner bookmark type this kind uses.
        return newSession().getBookmarkedType();
    }

    private List<String> getBookmarkedKeys() {
        List<String> keys = new ArrayList<>();
        Context context = getActivity().getApplicationContext();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.getBookmarksRecord(context, getBookmarkSubType()), null);
            if (cursor.moveToFirst()) {
                do {
                    // link_key holds the session key that getAllSessions and OnCloseDialog look up
                    // with contains.
                    keys.add(cursor.getString(cursor.getColumnIndex("link_key")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A query error is printed and the keys read so far, possibly none, are returned, so
            // the screen still opens.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keys;
    }

    /**
     * The rows of this kind with their day row (inv_detail 671/1): time, room (the booth for
     * meetings), level and venue, in time order. Outside the planner child sessions are left out.
     */
    private String getSessionsQuery(Context context) {
        // The show key is quoted with sqlEscapeString before it is joined into the SQL text.
        String showKey = DatabaseUtils.sqlEscapeString(String.valueOf(KeyKeeper.getInstance(context).getShowKey()));
        return "select " + PlannerQuery.sessionColumns(showKey) +
                "from SHOW_DB.inv_mast as mast join SHOW_DB.inv_detail as detail on mast.key_id = detail.parent_key " +
                "and detail.show_id = " + showKey + " and detail.active = 1 and detail.type = 671 and detail.sub_type = 1 " +
                "where mast.show_id = " + showKey + " and mast.active = 1 and mast.title is not null " +
                (isFromPlanner() ? "" : "and mast.parent_key is null ") +
                "and detail.custom_date1 is not null and detail.custom_date2 is not null " +
                "and (mast.custom_text4 not like '%9%' or mast.custom_text4 is null) " +
                "and " + kindCondition() + " " +
                "order by detail.custom_date1, detail.custom_date2, mast.display_order, mast.title";
    }

    private List<T> getAllSessions(List<String> bookmarkedKeys) {
        List<T> sessions = new ArrayList<>();
        Context context = getActivity().getApplicationContext();
        // Added before any real day so it heads the day bar; the lookup reuses it when the view is
        // created again on the same fragment.
        getOrAddSessionGroupDay(DISPLAY_ALL);
        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(getSessionsQuery(context), null);
            if (c.moveToFirst()) {
                do {
                    String key = c.getString(c.getColumnIndex("key"));
                    String classStart = c.getString(c.getColumnIndex("class_start"));
                    String classEnd = c.getString(c.getColumnIndex("class_end"));
                    boolean bookmarked = bookmarkedKeys.contains(key);
                    // The SQL already rejects null dates; this also drops empty strings, and in
                    // the planner it drops rows that are not bookmarked.
                    if (TextUtils.isEmpty(classStart) || TextUtils.isEmpty(classEnd) || (isFromPlanner() && !bookmarked)) {
                        continue;
                    }
                    T session = newSession();
                    SessionObject$$PackageHelper.accessSessionObject$FS$sessionKeyId(session, key);
                    PlannerQuery.readSession(c, session);
                    session.setBookmarked(bookmarked);
                    // The two formatted forms of class_start become the row's day and hour groups;
                    // rows with equal text share one group object.
                    session.setSessionGroupDay(getOrAddSessionGroupDay(Formatter.formatDateTime(classStart, 14)));
                    session.setSessionGroup(getOrAddSessionGroup(Formatter.formatDateTime(classStart, 0)));
                    sessions.add(session);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // An error partway through keeps the rows built so far.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return sessions;
    }

    /**
     * Returns the day with exactly this text or appends a new one, so each text appears once, in
     * order of first appearance.
     */
    private SessionGroupDay getOrAddSessionGroupDay(String day) {
        for (SessionGroupDay item : sessionGroupDayList) {
            if (item.getSessionDay().equals(day)) {
                return item;
            }
        }
        SessionGroupDay item = new SessionGroupDay(day);
        sessionGroupDayList.add(item);
        return item;
    }

    /**
     * The same find-or-append for hour labels; the order kept here is later replaced by the sort
     * in addTimeHeaders.
     */
    private SessionGroup getOrAddSessionGroup(String hour) {
        for (SessionGroup item : sessionGroupList) {
            if (item.getSessionText().equals(hour)) {
                return item;
            }
        }
        SessionGroup item = new SessionGroup(hour);
        sessionGroupList.add(item);
        return item;
    }

    /**
     * A day from the day bar: "Display All" (or null) lists every day under day headers, a single
     * day lists its rows under hour headers.
     */
    @Override
    public void selected(SessionGroupDay day) {
        if (day == null || DISPLAY_ALL.equals(day.getSessionDay())) {
            // The count shown is the number of sessions, not of rows.
            refreshLayout(defaultList, addDayHeaders(defaultList));
        } else {
            List<T> dayList = new ArrayList<>();
            for (T session : defaultList) {
                // Days are compared by text through toString, which returns sessionDay.
                if (session.getSessionGroupDay().toString().equals(day.toString())) {
                    dayList.add(session);
                }
            }
            // A day with no sessions yields an empty row list and result: 0.
            refreshLayout(dayList, addTimeHeaders(dayList));
        }
    }

    /**
     * For each day in sessionGroupDayList order, adds a header before that day's first session and
     * then its sessions in input order; days with no match get no header. For example, sessions on
     * Mon, Mon, Tue give header Mon (0), two rows, header Tue (1), one row. No session is given
     * the Display All day here, so it gets no header.
     */
    private List<RootObject> addDayHeaders(List<? extends SessionObject> sessions) {
        List<RootObject> rows = new ArrayList<>();
        int item = 0;
        for (SessionGroupDay day : sessionGroupDayList) {
            boolean headed = false;
            for (SessionObject session : sessions) {
                if (day.equals(session.getSessionGroupDay())) {
                    if (!headed) {
                        rows.add(new ListHeader(day.getSessionDay(), item++));
                        headed = true;
                    }
                    rows.add(session);
                }
            }
        }
        return rows;
    }

    /**
     * The same grouping by hour, but the hour order comes from SessionTimeCompare rather than
     * first appearance; the sort reorders the shared sessionGroupList each call.
     */
    private List<RootObject> addTimeHeaders(List<? extends SessionObject> sessions) {
        List<RootObject> rows = new ArrayList<>();
        Collections.sort(sessionGroupList, new CompareHelper.SessionTimeCompare());
        int item = 0;
        for (SessionGroup group : sessionGroupList) {
            boolean headed = false;
            for (SessionObject session : sessions) {
                if (group.equals(session.getSessionGroup())) {
                    if (!headed) {
                        rows.add(new ListHeader(group.getSessionText(), item++));
                        headed = true;
                    }
                    rows.add(session);
                }
            }
        }
        return rows;
    }

    @SuppressLint("SetTextI18n")
    private void refreshLayout(List<? extends SessionObject> sessions, List<RootObject> rows) {
        amazingAdapter.updateList(rows);
        // Only sessions are counted, so 5 sessions over 2 days show result: 5, not 7.
        hintText.setText("result: " + sessions.size());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lowercased and trimmed before searching; whitespace-only input counts as empty and
        // brings back the full list.
        String input = s.toString().toLowerCase().trim();
        if (!TextUtils.isEmpty(input)) {
            // The bar is hidden while searching because results cover all days and are shown under
            // day headers.
            recyclerViewDate.setVisibility(View.GONE);
            List<SessionObject> found = searchIndex.searchPrefix(input);
            refreshLayout(found, addDayHeaders(found));
        } else {
            // a fresh adapter highlights "Display All" again, which is what the list shows
            sessionDayGroupAdapter = new SessionDayGroupAdapter(getActivity().getApplicationContext(), sessionGroupDayList, this);
            recyclerViewDate.setAdapter(sessionDayGroupAdapter);
            showDateBar();
            refreshLayout(defaultList, addDayHeaders(defaultList));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The detail dialog may have changed bookmarks, so the badges are re-read.
     */
    @Override
    public void OnCloseDialog(RootObject rootObject) {
        // The dialog can close after the fragment is detached or before onViewCreated has built
        // the adapter; then nothing is refreshed.
        if (getActivity() == null || amazingAdapter == null) {
            return;
        }
        List<String> keys = getBookmarkedKeys();
        for (T session : defaultList) {
            // Updates the same objects the rows and the search index hold, so notifyDataSetChanged
            // redraws the badges without rebuilding headers; in the planner, an unbookmarked
            // session stays listed and only its badge changes.
            session.setBookmarked(keys.contains(session.getSessionKeyId()));
        }
        amazingAdapter.notifyDataSetChanged();
    }
}
