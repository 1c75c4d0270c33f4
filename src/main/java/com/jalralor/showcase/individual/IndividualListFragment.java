/*
 * Shared screen for listing people of one kind. A subclass supplies the rows, its bookmark sub
 * type, the hint and which tapped rows open. onCreateView loads defaultList once with the
 * bookmarked keys and builds the search index from it, then onViewCreated binds the adapter and
 * calls refreshLayout. After that, typing replaces currentList with search results or a copy of
 * defaultList, and the sort dialog changes currentSortOption. Each refreshLayout sorts
 * currentList, inserts header rows, hands the rows to the adapter and rebuilds the index bar from
 * the header positions.
 */
package com.jalralor.showcase.individual;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.jalralor.showcase.R;
import com.jalralor.showcase.custom.CustomIndexBar;
import com.jalralor.showcase.custom.CustomIndexScrollEntity;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.individual.root.IndividualObject;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.planner.PlannerQuery;
import com.jalralor.showcase.utils.OrientationUtil;
import com.jalralor.showcase.webservices.type.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * A searchable list of people (speakers, attendees) under letter or company headers, with a side
 * index bar and a sort choice. From the planner (FROM_MY_PLANNER) only the bookmarked ones are
 * listed. Tapping a person opens the detail dialog; when it closes the bookmark badges are
 * refreshed.
 */
abstract class IndividualListFragment<T extends IndividualObject> extends ActionBarFragment
        implements AmazingAdapter2.AdapterCallback, TextWatcher, CustomIndexBar.CustomIndexBarImplement {

    /**
     * These labels are both what the dialog shows and the values refreshLayout compares, so
     * renaming one changes both.
     */
    static final String SORT_OPTION_LAST_NAME = "Last Name";
    static final String SORT_OPTION_FIRST_NAME = "First Name";
    static final String SORT_OPTION_COMPANY_NAME = "Company Name";

    private final List<RootObject> rootObjects = new ArrayList<>();
    /**
     * Pairs of header label and row position from the last refreshLayout; the index bar listener
     * reads them to scroll.
     */
    private final List<CustomIndexScrollEntity> indexScrollEntityList = new ArrayList<>();
    private AmazingAdapter2 amazingAdapter;
    /**
     * Everyone loaded for this screen; the search index is built from it, and a cleared search
     * starts from it again.
     */
    private List<T> defaultList = new ArrayList<>();
    /**
     * The people shown now: either a copy of defaultList or the latest search result.
     * refreshLayout sorts it in place.
     */
    private List<T> currentList = new ArrayList<>();
    private final IndividualSearchIndex<T> searchIndex = new IndividualSearchIndex<>();
    /**
     * Last name is the sort used until the user picks another.
     */
    private String currentSortOption = SORT_OPTION_LAST_NAME;

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private CustomIndexBar customIndexBar;
    private TextView textViewFlowIndex;
    private EditText searchEditText;
    private TextView sortButton;
    private TextView hintText;

    /** The bookmark sub type of this kind of person (3 speaker, 12 attendee). */
    abstract int getBookmarkSubType();

    /** Reads the people to list; bookmarkedKeys are the bookmarked people's key ids. */
    abstract List<T> loadIndividuals(boolean fromPlanner, List<String> bookmarkedKeys);

    /** True for the rows this list opens. */
    abstract boolean isListedRow(RootObject rootObject);

    abstract String getSearchHint();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loading happens in onCreateView, so the database is read on the main thread each time
        // the view is created.
        defaultList = loadIndividuals(isFromPlanner(), getBookmarkedKeys());
        // A copy, so sorting or filtering currentList leaves defaultList in its loaded order.
        currentList = new ArrayList<>(defaultList);
        searchIndex.refreshSearchIndex(defaultList);

        View view = inflater.inflate(R.layout.fragment_list_individual, container, false);
        View searchView = view.findViewById(R.id.include_search);
        searchView.findViewById(R.id.search_box).setBackgroundColor(
                Theme.getInstance(getActivity().getApplicationContext()).getThemeColorTop());
        searchEditText = (EditText) searchView.findViewById(R.id.editText_search);
        searchEditText.setHint(getSearchHint());
        sortButton = (TextView) searchView.findViewById(R.id.imageButton_sort);
        hintText = (TextView) searchView.findViewById(R.id.textView_hint);
        customIndexBar = (CustomIndexBar) view.findViewById(R.id.indexBar);
        textViewFlowIndex = (TextView) view.findViewById(R.id.tv_toast);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcView_list_fragment);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshLayout, the text watcher and the sort dialog all use the adapter, so none of them
        // may run before this line.
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        recyclerView.setAdapter(amazingAdapter);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSortOptionsDialog();
            }
        });
        // Registered only after the adapter exists, because each text change calls refreshLayout.
        searchEditText.addTextChangedListener(this);
        refreshLayout();
    }

    @Override
    public void onMethodCallback(RootObject rootObject) {
        // Headers and rows of other kinds are ignored; only this list's own type opens a dialog,
        // and this fragment is passed to it.
        if (isListedRow(rootObject)) {
            rootObject.openDetailDialogList(this, getActivity());
        }
    }

    /**
     * Fills the fields every person row has (keys, names, credentials, title, company, picture).
     */
    static <P extends IndividualObject> P readIndividual(P individual, Cursor cursor, Context context, String keyId, String parentKey) {
        individual.setKeyId(keyId);
        individual.setParentKey(parentKey);
        individual.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
        individual.setMiddleName(cursor.getString(cursor.getColumnIndex("middle_name")));
        individual.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
        individual.setCredentials(cursor.getString(cursor.getColumnIndex("credentials")));
        individual.setJobTitle(cursor.getString(cursor.getColumnIndex("title")));
        individual.setCompanyName(cursor.getString(cursor.getColumnIndex("company_name")));
        // The picture comes from the image lookup by parentKey, not from a cursor column.
        individual.setImageURL(Image.getInstance(context).getCrmImage(parentKey));
        return individual;
    }

    /**
     * The key ids (link_key) of this kind's bookmarks.
     */
    List<String> getBookmarkedKeys() {
        List<String> keys = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Runs the planner's bookmark query for this kind's sub type. On an error the keys
            // read so far are returned, possibly none, and then everyone shows as not bookmarked.
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db
                    .rawQuery(PlannerQuery.getBookmarksRecord(getActivity().getApplicationContext(), getBookmarkSubType()), null);
            if (cursor.moveToFirst()) {
                do {
                    keys.add(cursor.getString(cursor.getColumnIndex("link_key")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keys;
    }

    private void openSortOptionsDialog() {
        // The dialog shows options in this order, and which indexes this same array, so the two
        // must stay together.
        final String[] options = {SORT_OPTION_FIRST_NAME, SORT_OPTION_LAST_NAME, SORT_OPTION_COMPANY_NAME};
        new AlertDialog.Builder(getActivity())
                .setTitle("Sort By")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking an option only re-sorts the current list; the search text and
                        // its results stay.
                        currentSortOption = options[which];
                        refreshLayout();
                    }
                })
                .show();
    }

    /**
     * Sorts the current people by the chosen option and rebuilds the rows with their headers.
     */
    private void refreshLayout() {
        List<RootObject> rows;
        // Any unknown option falls to the last branch and sorts by last name.
        if (SORT_OPTION_FIRST_NAME.equals(currentSortOption)) {
            // Sorting comes first because the header builders start a new header whenever the key
            // changes; unsorted input would repeat headers.
            Collections.sort(currentList, FIRST_NAME_ORDER);
            rows = addLetterHeaders(currentList, true);
        } else if (SORT_OPTION_COMPANY_NAME.equals(currentSortOption)) {
            Collections.sort(currentList, COMPANY_ORDER);
            rows = addCompanyHeaders(currentList);
        } else {
            Collections.sort(currentList, LAST_NAME_ORDER);
            rows = addLetterHeaders(currentList, false);
        }
        // The index bar below is built from these same rows, so its positions match what the
        // adapter shows.
        amazingAdapter.updateList(rows);
        updateHint();
        updateIndexBar(rows);
    }

    @SuppressLint("SetTextI18n")
    private void updateHint() {
        // Counts people, not header rows; for example, three matches sorted by last name show
        // "result: 3 | sort by Last Name".
        hintText.setText("result: " + currentList.size() + " | sort by " + currentSortOption);
        sortButton.setText("Sort by:\n" + currentSortOption);
    }

    private List<RootObject> addLetterHeaders(List<T> list, boolean byFirstName) {
        List<RootObject> rows = new ArrayList<>();
        // Starts as null, so the first person always gets a header.
        String currentLetter = null;
        int headerIndex = 0;
        for (T individual : list) {
            String letter = firstLetter(byFirstName ? individual.getFirstName() : individual.getLastName());
            // Headers are numbered 0, 1, 2 in order; for example, Adams, Allen and Brown give the
            // rows [A, Adams, Allen, B, Brown].
            if (!letter.equals(currentLetter)) {
                currentLetter = letter;
                rows.add(new ListHeader(letter, headerIndex++));
            }
            rows.add(individual);
        }
        return rows;
    }

    /**
     * Groups by the company's first letter ("0-9" for digits, "Other" for no company), in the
     * sorted order.
     */
    private List<RootObject> addCompanyHeaders(List<T> list) {
        // LinkedHashMap keeps keys in first-seen order, so headers follow the sorted list, and a
        // key met again later joins its earlier group instead of making a second header.
        LinkedHashMap<String, List<T>> groups = new LinkedHashMap<>();
        for (T individual : list) {
            String company = individual.getCompanyName() == null ? "" : individual.getCompanyName().trim();
            String key;
            if (company.isEmpty()) {
                key = "Other";
            } else if (Character.isDigit(company.charAt(0))) {
                key = "0-9";
            } else {
                // Uppercasing puts "apex" and "Acme" under the same header, A.
                key = company.substring(0, 1).toUpperCase(Locale.getDefault());
            }
            List<T> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(individual);
        }
        List<RootObject> rows = new ArrayList<>();
        int headerIndex = 0;
        for (String key : groups.keySet()) {
            rows.add(new ListHeader(key, headerIndex++));
            rows.addAll(groups.get(key));
        }
        return rows;
    }

    /**
     * Empty names and names starting with a non-letter share the "#" header; for example, "
     * o'neil" gives "O" and "3M" gives "#".
     */
    private static String firstLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(name.trim().charAt(0));
        return Character.isLetter(c) ? String.valueOf(c) : "#";
    }

    /**
     * Null becomes "", so the comparators never see null, and trimming and lowercasing make the
     * order ignore case and outer spaces.
     */
    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.getDefault());
    }

    /**
     * When last names tie, first names decide; for example, Smith, Anna comes before Smith, Bob.
     */
    private final Comparator<T> LAST_NAME_ORDER = new Comparator<T>() {
        @Override
        public int compare(T a, T b) {
            int result = lower(a.getLastName()).compareTo(lower(b.getLastName()));
            return result != 0 ? result : lower(a.getFirstName()).compareTo(lower(b.getFirstName()));
        }
    };

    /**
     * The same as LAST_NAME_ORDER with the two keys swapped.
     */
    private final Comparator<T> FIRST_NAME_ORDER = new Comparator<T>() {
        @Override
        public int compare(T a, T b) {
            int result = lower(a.getFirstName()).compareTo(lower(b.getFirstName()));
            return result != 0 ? result : lower(a.getLastName()).compareTo(lower(b.getLastName()));
        }
    };

    /** By company, people without one last, then by last name. */
    private final Comparator<T> COMPANY_ORDER = new Comparator<T>() {
        @Override
        public int compare(T a, T b) {
            String ca = lower(a.getCompanyName());
            String cb = lower(b.getCompanyName());
            // When exactly one side has no company, that side sorts after; for example, ("",
            // "acme") returns 1.
            if (ca.isEmpty() != cb.isEmpty()) {
                return ca.isEmpty() ? 1 : -1;
            }
            int result = ca.compareTo(cb);
            return result != 0 ? result : LAST_NAME_ORDER.compare(a, b);
        }
    };

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query is lowercased and trimmed, so " Ann " searches for "ann", and a blank query
        // brings back everyone loaded.
        String search = s.toString().toLowerCase(Locale.getDefault()).trim();
        if (!TextUtils.isEmpty(search)) {
            currentList = searchIndex.searchPrefix(search);
        } else {
            // A fresh copy, so the sort in refreshLayout cannot reorder defaultList.
            currentList = new ArrayList<>(defaultList);
        }
        refreshLayout();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The detail dialog may have changed bookmarks: the badges are re-read, and from the planner a
     * person no longer bookmarked leaves the list.
     */
    @Override
    public void OnCloseDialog(RootObject rootObject) {
        // The dialog can close after the fragment is detached or before the adapter exists; in
        // that case nothing is updated.
        if (getActivity() == null || amazingAdapter == null) {
            return;
        }
        // Bookmarks are read again from the database, so every loaded person's flag is refreshed
        // at once, not just the one in the dialog.
        List<String> bookmarkedKeys = getBookmarkedKeys();
        // The flags are set on the loaded objects, so rows showing those same objects pick up the
        // change when they are redrawn.
        for (T individual : defaultList) {
            individual.setBookmarked(bookmarkedKeys.contains(individual.getKeyId()));
        }
        // In planner mode, a person who is no longer bookmarked leaves both lists and the search
        // index is rebuilt, so a later search cannot bring them back.
        if (isFromPlanner()) {
            List<T> kept = new ArrayList<>();
            for (T individual : defaultList) {
                if (individual.isBookmarked()) {
                    kept.add(individual);
                }
            }
            defaultList = kept;
            searchIndex.refreshSearchIndex(defaultList);
            List<T> current = new ArrayList<>();
            for (T individual : currentList) {
                if (individual.isBookmarked()) {
                    current.add(individual);
                }
            }
            currentList = current;
            refreshLayout();
        } else {
            // Outside the planner the rows stay the same; only their bookmark badges need
            // redrawing.
            amazingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateIndexBar(List<RootObject> rows) {
        // Outside portrait the bar and its letter bubble are hidden, but the index list is still
        // rebuilt.
        if (!OrientationUtil.isPotrait(getActivity())) {
            textViewFlowIndex.setVisibility(View.GONE);
            customIndexBar.setVisibility(View.GONE);
        }
        customIndexBar.setSelectedIndexTextView(textViewFlowIndex);
        indexScrollEntityList.clear();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof ListHeader) {
                // Each entry pairs a header's text with its row position; for example, rows [A,
                // Adams, B, Brown] give A→0 and B→2.
                indexScrollEntityList.add(new CustomIndexScrollEntity(((ListHeader) rows.get(i)).getText(), i));
            }
        }
        customIndexBar.setIndexList(indexScrollEntityList);
        customIndexBar.setOnIndexChangedListener(new CustomIndexBar.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(String indexString) {
                // The first entry with the touched text wins, and a label that matches no header
                // does nothing.
                for (CustomIndexScrollEntity entity : indexScrollEntityList) {
                    if (indexString.equals(entity.getIndexText())) {
                        linearLayoutManager.scrollToPositionWithOffset(entity.getPosition(), 0);
                        return;
                    }
                }
            }
        });
    }
}
