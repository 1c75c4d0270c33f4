/*
 * Shows the event's attendees in a searchable, sectioned list that the user can sort and jump
 * through. When the view is built, bookmark keys are read from the database first. Then the
 * attendee rows are read and flagged against those keys, and then a prefix search index is built
 * over that full list. Once the adapter exists, every sort or search goes through one of the three
 * sort methods. Each sorts the current list in place, inserts ListHeader rows, and pushes the
 * result to the adapter, the hint text and the side index bar. Closing an attendee's detail dialog
 * rereads bookmarks and refreshes the flags.
 */
package com.jalralor.showcase.messaging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.jalralor.showcase.individual.AttendeeSearchIndex;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.planner.PlannerQuery;
import com.jalralor.showcase.utils.CompareHelper;
import com.jalralor.showcase.utils.OrientationUtil;
import com.jalralor.showcase.webservices.type.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as the adapter's row-tap callback, the search box's text watcher and the index bar's
 * implementer, so all three feed back into this fragment's list state.
 */
public class AttendeeSelectorFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback,
        TextWatcher,
        CustomIndexBar.CustomIndexBarImplement {
    public static final String DATA = "DATA";
    Activity hostActivity;
    private static final String SORT_OPTION_LAST_NAME = "Last Name";
    private static final String SORT_OPTION_FIRST_NAME = "First Name";
    private static final String SORT_OPTION_COMPANY_NAME = "Company Name";
    private Comparator<RootObject> currentComparator;
    /**
     * Given to the adapter when it is created; the sort methods build fresh lists and pass them
     * through updateList rather than writing here.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    private AmazingAdapter2 amazingAdapter;
    /**
     * Every attendee loaded from the database except the current user, and only bookmarked ones
     * when opened from the planner; the search index is built from it and an empty query restores
     * it.
     */
    private List<Attendee> defaultAttendeeList = new ArrayList<>();
    /**
     * The list being shown, which is the same object as defaultAttendeeList until a search
     * replaces it. Sorting reorders it in place, so sorting while no search is active also
     * reorders defaultAttendeeList.
     */
    private List<Attendee> currentAttendeeList = new ArrayList<>();
    /**
     * Key ids of bookmarked attendees; it must be loaded before the attendee rows, which are
     * flagged by comparing their key_id against it.
     */
    private List<String> bookmarkedAttendeeList = new ArrayList<>();
    /**
     * Header label and row position pairs for the index bar; cleared and refilled on each update
     * and read by the bar's listener to find where to scroll.
     */
    private List<CustomIndexScrollEntity> indexScrollEntityList = new ArrayList<>();

    KeyKeeper keyKeeper;

    private AttendeeSearchIndex attendeeSearchIndex;
    private TextView textViewFlowIndex;
    EditText searchEditText;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    private CustomIndexBar customIndexBar;

    private CompareHelper.LastNameCompare lastNameCompare = new CompareHelper.LastNameCompare();
    private CompareHelper.FirstNameCompare firstNameCompare = new CompareHelper.FirstNameCompare();
    private CompareHelper.SpeakerAndAttendeeCompanyNameCompare attendeeCompanyNameCompare = new CompareHelper.SpeakerAndAttendeeCompanyNameCompare();
    TextView sortButton;
    /**
     * Attendee count from the last sort, headers excluded; shown by updateHint.
     */
    private int numberOfItem = 0;
    TextView hintText;
    private String currentSortOption = "";
    /**
     * Badge id of the signed-in user; the loader drops the attendee whose order_number equals it.
     */
    String userBadgeId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so this fragment expects to be attached to an activity.
        hostActivity = (Activity)context;
        keyKeeper = KeyKeeper.getInstance(context);
        // Read here, before onCreateView loads attendees, because the loader compares each row's
        // badge id against it.
        userBadgeId = keyKeeper.getUserBadgeID();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. Bookmarks come first because the attendee loader flags rows from them,
        // and the search index comes last because it reads defaultAttendeeList.
        bookmarkedAttendeeList = getAllBookmarkedAttendeeKey();
        boolean requestFromPlanner = isFromPlanner();
        defaultAttendeeList = getAllAttendeeWithoutHeaderText(requestFromPlanner);
        // Both fields point to one list object until the first search.
        currentAttendeeList = defaultAttendeeList;
        attendeeSearchIndex = buildSearchIndex();
        View masterView  = inflater.inflate(R.layout.fragment_list_attendee, container, false);
        View searchView = masterView.findViewById(R.id.include_search);
        searchView.findViewById(R.id.search_box).setBackgroundColor(
                Theme.getInstance(getActivity().getApplicationContext()).getThemeColorTop());
        customIndexBar = (CustomIndexBar) masterView.findViewById(R.id.indexBar);
        textViewFlowIndex = (TextView) masterView.findViewById(R.id.tv_toast);
        recyclerView = (RecyclerView)masterView.findViewById(R.id.rcView_list_fragment);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getActivity(),
                        DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        searchEditText = (EditText)searchView.findViewById(R.id.editText_search);
        searchEditText.setHint("Who are you looking for?");
        sortButton = (TextView)searchView.findViewById(R.id.imageButton_sort);
        hintText = (TextView)searchView.findViewById(R.id.textView_hint);
        return masterView;
    }

    @SuppressLint("SetTextI18n")
    private void updateHint() {
        // Example: 25 attendees sorted by last name give "result: 25 | sort by Last Name", and the
        // button shows "Sort by:" above "Last Name".
        hintText.setText("result: " + numberOfItem + " | sort by " +
                        currentSortOption);
        sortButton.setText("Sort by:\n" + currentSortOption);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before any sort method runs, since each one ends in
        // amazingAdapter.updateList; the text watcher and the initial sort are therefore set up
        // after it.
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        recyclerView.setAdapter(amazingAdapter);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSortOptionsDialog();
            }
        });

        searchEditText.addTextChangedListener(this);

        // Initial content is last-name order over currentAttendeeList, which at this point is the
        // full default list.
        sortAttendeesByLastName(null);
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
    public void onMethodCallback(RootObject rootObject) {
        // Rows are matched by exact class, so ListHeader rows and any Attendee subclass are
        // ignored. Tapping an attendee opens its detail dialog with this fragment passed in, and
        // OnCloseDialog later refreshes bookmark flags.
        if (rootObject.getClass().equals(Attendee.class)) {
            ((Attendee)rootObject).openDetailDialogList(this, getActivity());
            displayCustomButtonRight(true);
        }
    }

    /**
     * Builds an Attendee from every query row, looking up its CRM image by parent_key and taking
     * its badge id from the order_number column. Rows whose badge id equals the user's own are
     * skipped, and when called for the planner only bookmarked attendees are kept. Any exception
     * is printed and the attendees gathered so far are returned, so a failed query yields an empty
     * or partial list.
     */
    private List<Attendee> getAllAttendeeWithoutHeaderText(boolean isComeFromPlanner) {
        List<Attendee> rootObjectList = new ArrayList<>();
        Cursor cursor = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
            cursor = databaseHelper.db.rawQuery(IndividualQuery.getAllAttendeesQuery(getActivity().getApplicationContext()), null);
            Log.d("ATTENDEE", "getAllAttendeeWithoutHeaderText: " + IndividualQuery.getAllAttendeesQuery(getActivity().getApplicationContext()));
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                            String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                            String middleName = cursor.getString(cursor.getColumnIndex("middle_name"));
                            String credentials = cursor.getString(cursor.getColumnIndex("credentials"));
                            String title = cursor.getString(cursor.getColumnIndex("title"));
                            String company_name = cursor.getString(cursor.getColumnIndex("company_name"));
                            String keyID = cursor.getString(cursor.getColumnIndex("key_id"));
                            String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));

                            String badgeId = cursor.getString(cursor.getColumnIndex("order_number"));

                            Image image = Image.getInstance(getActivity().getApplicationContext());
                            String crmImage = image.getCrmImage(parentKey);
                            Attendee attendee = new Attendee();
                            attendee.setKeyId(keyID);
                            attendee.setFirstName(firstName);
                            attendee.setMiddleName(middleName);
                            attendee.setLastName(lastName);
                            attendee.setCredentials(credentials);
                            attendee.setImageURL(crmImage);
                            attendee.setJobTitle(title);
                            attendee.setCompanyName(company_name);
                            attendee.setParentKey(parentKey);

                            attendee.setBadgeId(badgeId);
                            // Linear scan per row; an attendee is bookmarked if its key_id equals
                            // any stored key.
                            for (String bookmarkedKey : bookmarkedAttendeeList) {
                                if (keyID.equals(bookmarkedKey)) {
                                    attendee.setBookmarked(true);
                                }
                            }
                            boolean isCurrentUser = false;
                            // A null badge id never matches, so such rows are kept, subject to the
                            // planner filter.
                            if (badgeId != null && badgeId.equals(userBadgeId)) {
                                isCurrentUser = true;
                            }
                            if (!isCurrentUser) {
                                if (isComeFromPlanner) {
                                    if (attendee.isBookmarked()) {
                                        rootObjectList.add(attendee);
                                    }
                                } else {
                                    rootObjectList.add(attendee);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootObjectList;
    }
    /**
     * Returns the link_key values of the bookmark records from PlannerQuery; on any exception the
     * keys read so far are returned. OnCloseDialog also calls it to pick up bookmarks changed in
     * the detail dialog.
     */
    public List<String> getAllBookmarkedAttendeeKey() {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
            cursor = databaseHelper.db.rawQuery(PlannerQuery.getBookmarksRecord(getActivity().getApplicationContext(), 12), null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String linkKey = cursor.getString(cursor.getColumnIndex("link_key"));
                            list.add(linkKey);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Choices appear in the order of options, so which maps 0 to first name, 1 to last name and
     * anything else to company. Each passes null, so the sort applies to currentAttendeeList.
     */
    public void openSortOptionsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] options = new String[] {SORT_OPTION_FIRST_NAME, SORT_OPTION_LAST_NAME, SORT_OPTION_COMPANY_NAME};
        builder.setTitle("Sort By")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            sortAttendeesByFirstName(null);
                        } else if (which == 1) {
                            sortAttendeesByLastName(null);
                        } else {
                            sortAttendeesByCompanyName(null);
                        }
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.getListView().setDividerHeight(2);
        dialog.show();
    }
    /**
     * Expects the list already sorted by last name. A header is added each time the upper-cased
     * first letter changes, e.g. "adams, Baker, bell" gives headers A, B. An empty last name
     * is grouped under "#".
     */
    private List<RootObject> addHeaderByLastName(List<Attendee> attendeeList) {
        List<RootObject> rootObjects = new ArrayList<>();
        char currentLetter = ' ';
        int headerIndex = 0;
        for (Attendee s : attendeeList) {
            char l = TextUtils.isEmpty(s.getLastName()) ? '#' : Character.toUpperCase(s.getLastName().charAt(0));
            if (l != Character.toUpperCase(currentLetter)) {
                currentLetter = l;
                rootObjects.add(new ListHeader(String.valueOf(l), headerIndex));
                headerIndex++;
            }
            rootObjects.add(s);
        }
        return rootObjects;
    }
    /**
     * Same rule as addHeaderByLastName but keyed on the first name's upper-cased first letter, so
     * it expects a list already in first-name order; for example "ann, Bob, bea" yields header A,
     * then header B above Bob and bea.
     */
    private List<RootObject> addHeaderByFirstName(List<Attendee> attendeeList) {
        List<RootObject> rootObjects = new ArrayList<>();
        char currentLetter = ' ';
        int headerIndex = 0;
        for (Attendee s : attendeeList) {
            char l = TextUtils.isEmpty(s.getFirstName()) ? '#' : Character.toUpperCase(s.getFirstName().charAt(0));
            if (l != Character.toUpperCase(currentLetter)) {
                currentLetter = l;
                rootObjects.add(new ListHeader(String.valueOf(l), headerIndex));
                headerIndex++;
            }
            rootObjects.add(s);
        }
        return rootObjects;
    }

    /**
     * Groups the list into company buckets and emits one header per bucket followed by its
     * attendees. The LinkedHashMap keeps buckets in first-seen order, so after a company-name sort
     * the headers follow that order. A bucket key that is blank after trimming, such as " " from a
     * name starting with a space, is labelled "Other".
     */
    private List<RootObject> addHeaderByCompanyName(List<Attendee> attendeeList) {
        List<RootObject> rootObjects = new ArrayList<>();
        LinkedHashMap<String, List<Attendee>> groupedAttendee = new LinkedHashMap<>();
        groupAttendeeByCompany(attendeeList, groupedAttendee);
        int headerIndex = 0;
        for (String companyName : groupedAttendee.keySet()) {
            String headerText = String.valueOf(companyName);
            if (headerText.trim().length() == 0) {
                headerText = "Other";
            }
            rootObjects.add(new ListHeader(headerText, headerIndex));
            rootObjects.addAll(groupedAttendee.get(companyName));
            headerIndex++;
        }
        return rootObjects;
    }
    /**
     * Null means currentAttendeeList. The list is sorted in place, headers are added, and the
     * comparator, count, option label, adapter, hint and index bar are all updated from that one
     * result.
     */
    public void sortAttendeesByCompanyName(List<Attendee> attendeeList) {
        if (attendeeList == null) {
            attendeeList = currentAttendeeList;
        }

        Collections.sort(attendeeList, attendeeCompanyNameCompare);
        List<RootObject> rootObjects = addHeaderByCompanyName(attendeeList);
        // refreshLayout reads currentComparator to rerun this same sort after a search.
        currentComparator = attendeeCompanyNameCompare;
        numberOfItem = attendeeList.size();
        currentSortOption = SORT_OPTION_COMPANY_NAME;
        amazingAdapter.updateList(rootObjects);
        updateHint();
        updateIndexBar(rootObjects);
    }
    /**
     * Buckets each attendee by company name, appending to an existing list or starting a new one.
     * Purely numeric names below 10 go to "0", and other numeric names go to a bucket named by the
     * full string. Names starting with a non-digit go to their upper-cased first character, other
     * names starting with a digit go to "0-9", and empty names go to "Other". Example: "7", "3.5"
     * and "-5" go to "0", "42" to "42", "acme" to "A" and "3M" to "0-9".
     */
    private void groupAttendeeByCompany(List<Attendee> attendeeList, HashMap<String, List<Attendee>> groupedAttendee) {
        for (Attendee a : attendeeList) {
            String companyName = a.getCompanyName();
            if (companyName.matches("[-+]?[0-9]*\\.?[0-9]+") && (companyName.length() != 0)) {
                // The pattern also accepts decimals and a sign, so the value is read as a double.
                if (Double.parseDouble(companyName) < 10) {
                    companyName = "0";
                }
                if (groupedAttendee.containsKey(companyName)) {
                    groupedAttendee.get(companyName).add(a);
                } else {
                    List<Attendee> attendeeListTmp = new ArrayList<>();
                    attendeeListTmp.add(a);
                    groupedAttendee.put(companyName, attendeeListTmp);
                }
            }
            else if (!TextUtils.isEmpty(companyName) && !Character.isDigit(companyName.charAt(0))) {
                String upperCase = String.valueOf(companyName.charAt(0)).toUpperCase();
                if (groupedAttendee.containsKey(upperCase)) {
                    groupedAttendee.get(upperCase).add(a);
                } else {
                    List<Attendee> attendeeListTmp = new ArrayList<>();
                    attendeeListTmp.add(a);
                    groupedAttendee.put(upperCase, attendeeListTmp);
                }
            } else if (!TextUtils.isEmpty(companyName) && Character.isDigit(companyName.charAt(0))) {
                if (groupedAttendee.containsKey("0-9")) {
                    groupedAttendee.get("0-9").add(a);
                } else {
                    List<Attendee> attendeeListTmp = new ArrayList<>();
                    attendeeListTmp.add(a);
                    groupedAttendee.put("0-9", attendeeListTmp);
                }
            } else {
                if (groupedAttendee.containsKey("Other")) {
                    groupedAttendee.get("Other").add(a);
                } else {
                    List<Attendee> attendeeListTmp = new ArrayList<>();
                    attendeeListTmp.add(a);
                    groupedAttendee.put("Other", attendeeListTmp);
                }
            }
        }
    }

    /**
     * Default sort, used for the first display.
     */
    public void sortAttendeesByLastName(List<Attendee> attendeeList) {
        if (attendeeList == null) {
            attendeeList = currentAttendeeList;
        }
        Collections.sort(attendeeList, lastNameCompare);
        List<RootObject> rootObjects = addHeaderByLastName(attendeeList);
        currentComparator = lastNameCompare;
        numberOfItem = attendeeList.size();
        currentSortOption = SORT_OPTION_LAST_NAME;

        amazingAdapter.updateList(rootObjects);
        updateHint();
        updateIndexBar(rootObjects);
    }

    public void sortAttendeesByFirstName(List<Attendee> attendeeList) {
        if (attendeeList == null) {
            attendeeList = currentAttendeeList;
        }
        Collections.sort(attendeeList, firstNameCompare);
        List<RootObject> rootObjects = addHeaderByFirstName(attendeeList);
        currentComparator = firstNameCompare;
        numberOfItem = attendeeList.size();
        currentSortOption = SORT_OPTION_FIRST_NAME;
        amazingAdapter.updateList(rootObjects);
        updateHint();
        updateIndexBar(rootObjects);
    }
    /**
     * Indexes defaultAttendeeList, so it must run after that list is loaded, and searches always
     * cover the full list rather than the current result.
     */
    public AttendeeSearchIndex buildSearchIndex() {
        AttendeeSearchIndex attendeeSearchIndex = new AttendeeSearchIndex();
        attendeeSearchIndex.refreshSearchIndex(defaultAttendeeList);
        return attendeeSearchIndex;
    }

    /**
     * Reapplies the last chosen sort to attendeeList by comparing currentComparator with the three
     * comparator fields the sort methods store. When no sort has run yet, a new LastNameCompare is
     * put in place before the checks.
     */
    public void refreshLayout(List<Attendee> attendeeList) {
        if (currentComparator == null) {
            currentComparator = new CompareHelper.LastNameCompare();
        }
        if (currentComparator.equals(this.firstNameCompare)) {
            sortAttendeesByFirstName(attendeeList);
        } if (currentComparator.equals(this.lastNameCompare)) {
            sortAttendeesByLastName(attendeeList);
        } if (currentComparator.equals(this.attendeeCompanyNameCompare)) {
            sortAttendeesByCompanyName(attendeeList);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query is lower-cased before the prefix lookup, and an empty box restores the full
        // default list. Example: typing "sm" replaces currentAttendeeList with searchPrefix("sm")
        // and re-sorts it under the current option.
        String search = s.toString().toLowerCase();
        if (!TextUtils.isEmpty(search)) {
            currentAttendeeList = attendeeSearchIndex.searchPrefix(search);
        } else {
            currentAttendeeList = defaultAttendeeList;
        }
        refreshLayout(currentAttendeeList);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void OnCloseDialog(RootObject object) {
        // Bookmarks may have changed in the detail dialog, so the keys are reread and each shown
        // attendee's flag is cleared and recomputed. Only attendees in currentAttendeeList are
        // updated, and the adapter redraws without the rows being rebuilt.
        bookmarkedAttendeeList = getAllBookmarkedAttendeeKey();
        for (Attendee attendee : currentAttendeeList) {
            attendee.setBookmarked(false);
            for (String bookmarkedKey : bookmarkedAttendeeList) {
                if (attendee.getKeyId().equals(bookmarkedKey)) {
                    attendee.setBookmarked(true);
                }
            }
        }
        amazingAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateIndexBar(List<RootObject> rootObjects) {
        // Outside portrait the bar and its floating label are hidden, but the index is still
        // rebuilt below.
        if (!OrientationUtil.isPotrait(getActivity())) {
            textViewFlowIndex.setVisibility(View.GONE);
            customIndexBar.setVisibility(View.GONE);
        }
        customIndexBar.setSelectedIndexTextView(textViewFlowIndex);
        indexScrollEntityList.clear();
        // Positions are indexes into rootObjects, headers included, so a jump scrolls the header
        // row to the top. Example: header A at 0, two attendees, then header B at 3 gives the
        // entries (A,0) and (B,3).
        for (int i = 0; i < rootObjects.size(); i++) {
            if (rootObjects.get(i).getClass().equals(ListHeader.class)) {
                CustomIndexScrollEntity customIndexScrollEntity = new
                        CustomIndexScrollEntity(String.valueOf(((ListHeader) rootObjects.get(i)).getText()),
                        i);
                indexScrollEntityList.add(customIndexScrollEntity);
            }
        }
        customIndexBar.setIndexList(indexScrollEntityList);
        // The listener reads indexScrollEntityList when called, so it follows the latest rebuild.
        // It scrolls to the first entry whose label equals the chosen index and does nothing if
        // none matches.
        customIndexBar.setOnIndexChangedListener(new CustomIndexBar.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(String indexString) {
                for (int i = 0; i < indexScrollEntityList.size(); i++) {
                    if (indexString.equals(indexScrollEntityList.get(i).getIndexText())) {
                        linearLayoutManager.scrollToPositionWithOffset(indexScrollEntityList.get(i).getPosition(), 0);
                        return;
                    }
                }
            }
        });
    }
}
