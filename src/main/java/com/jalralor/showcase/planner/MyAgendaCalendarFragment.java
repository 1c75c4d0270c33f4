/*
 * Builds a flat list of day headers and session objects from one query over the bookmarked items
 * and shows it in a RecyclerView through AmazingAdapter2. An empty-state text shows when the list
 * is empty. onViewCreated creates the adapter over the fragment's list and calls refresh, which
 * rereads the database and hands the new rows to the adapter. Row taps come back through
 * onMethodCallback, and the detail dialog's close comes back through OnCloseDialog, which runs the
 * same refresh.
 */
package com.jalralor.showcase.planner;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalralor.showcase.obj.session.Meeting;
import com.jalralor.showcase.obj.session.PosterSession;
import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.obj.session.root.SessionObject$$PackageHelper;
import com.jalralor.showcase.utils.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * "My Agenda": the bookmarked sessions, poster sessions and meetings day by day in time order.
 * A row opens its detail dialog; when the dialog closes the agenda is read again, so an item
 * whose bookmark was removed leaves it.
 */
public class MyAgendaCalendarFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback {

    /**
     * Given to the adapter when it is created; later contents reach the adapter through
     * updateList.
     */
    private final List<RootObject> rootObjects = new ArrayList<>();
    private AmazingAdapter2 amazingAdapter;
    private RecyclerView rcView;
    private TextView emptyTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        rcView = (RecyclerView) view.findViewById(R.id.rcView_list_fragment);
        emptyTextView = (TextView) view.findViewById(R.id.textView_empty_list_fragment);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        rcView.setAdapter(amazingAdapter);
        refresh();
    }

    /**
     * The query runs synchronously on the caller's thread each time this is called.
     */
    private void refresh() {
        List<RootObject> rows = getAgenda();
        amazingAdapter.updateList(rows);
        // The empty text also shows when the query failed at once, since getAgenda then returns no
        // rows.
        if (rows.isEmpty()) {
            emptyTextView.setText("Your agenda is empty");
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * One row per bookmarked item and day, under a header per day.
     */
    private List<RootObject> getAgenda() {
        List<RootObject> rows = new ArrayList<>();
        // Needs the fragment to be attached; OnCloseDialog checks getActivity before it calls
        // refresh.
        Context context = getActivity().getApplicationContext();
        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.getAllBookmarksRecordForAgenda(context), null);
            // lastDay holds the previous row's day label. Because the query orders by start time,
            // rows of the same day are adjacent and each day gets one header.
            String lastDay = null;
            // Headers are numbered from 0 in list order.
            int headerIndex = 0;
            if (c.moveToFirst()) {
                do {
                    String classStart = c.getString(c.getColumnIndex("class_start"));
                    String classEnd = c.getString(c.getColumnIndex("class_end"));
                    // continue inside the do-while still reaches the moveToNext condition, so this
                    // row is skipped but the loop goes on. The SQL excludes null times, but empty
                    // strings would reach this check.
                    if (TextUtils.isEmpty(classStart) || TextUtils.isEmpty(classEnd)) {
                        continue;
                    }
                    // sub_type picks the object class; key is the inv_mast key_id under the alias
                    // set in sessionColumns.
                    SessionObject session = newSession(c.getInt(c.getColumnIndex("sub_type")), c.getString(c.getColumnIndex("key")));
                    PlannerQuery.readSession(c, session);
                    // every row here is bookmarked; the badge would only repeat that
                    session.setBookmarked(false);

                    // A header is added only when this row's day label differs from the previous
                    // row's label.
                    String day = Formatter.formatDateTime(classStart, 14);
                    if (!day.equals(lastDay)) {
                        rows.add(new ListHeader(day, headerIndex++));
                        lastDay = day;
                    }
                    rows.add(session);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // A failure part way through keeps the rows built so far, so the list may stop early.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rows;
    }

    /**
     * Example: sub type 13 gives a PosterSession and 15 a Meeting. Anything else, in practice 1
     * from the agenda query, gives a SessionObject built with the key.
     */
    private static SessionObject newSession(int subType, String key) {
        SessionObject session;
        if (subType == 13) {
            session = new PosterSession();
        } else if (subType == 15) {
            session = new Meeting();
        } else {
            return new SessionObject(key);
        }
        // PosterSession and Meeting are built without a key, so the key is written into their
        // sessionKeyId field through SessionObject$$PackageHelper.
        SessionObject$$PackageHelper.accessSessionObject$FS$sessionKeyId(session, key);
        return session;
    }

    @Override
    public void onMethodCallback(RootObject rootObject) {
        // Rows that are not SessionObject instances, such as day headers, are ignored on tap.
        if (rootObject instanceof SessionObject) {
            ((SessionObject) rootObject).openDetailDialogList(this, getActivity());
        }
    }

    @Override
    public void OnCloseDialog(RootObject rootObject) {
        // The dialog may close after the fragment has left its activity or before the adapter
        // exists; refresh needs both.
        if (getActivity() != null && amazingAdapter != null) {
            refresh();
        }
    }
}
