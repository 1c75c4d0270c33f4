/*
 * Runs a dialog where the user picks filter options in up to three categories (tracks, topics,
 * types) and turns those picks into a list of matching session keys. onCreateView reads earlier
 * selections and button labels from the arguments, asks the database which categories exist so
 * their toggle buttons can be shown, loads each category's options, and binds the first visible
 * category to one shared SessionFilterOptionAdapter. The toggle listener then swaps that adapter's
 * list and selection set. The three selection sets are the same objects the adapter edits on each
 * checkbox click, so Done and Clear read the user's live choices and report them through the
 * ButtonClickHandler, which must be set before either is tapped.
 */
package com.jalralor.showcase.sessions.sessionFilter;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashSet;

import org.parceler.Parcels;

public class SessionFilterFragment extends DetailDialogFragment {
    /**
     * Argument keys under which the caller passes each category's previously selected option keys
     * as a Parceler-wrapped set; getAlreadySelectedFilterOptions unwraps them.
     */
    public static final String DATA_TRACK = "DATA_TRACK";
    public static final String DATA_TOPIC = "DATA_TOPIC";
    public static final String DATA_TYPE = "DATA_TYPE";

    /**
     * Argument keys for the plain strings shown on the three category buttons.
     */
    public static final String LABEL_TRACK = "LABEL_TRACK";
    public static final String LABEL_TOPIC = "LABEL_TOPIC";
    public static final String LABEL_TYPE = "LABEL_TYPE";

    private View customToggleSessionTracksButton, customToggleTestTopicsButton, customToggleSearchTypesButton;
    private RecyclerView filterValuesRecyclerView;
    private TextView clearTextView, doneTextView;

    /**
     * Options for each category, loaded on every view creation by setDefaultFilterList and swapped
     * into the adapter when a category button is tapped.
     */
    ArrayList<SessionFilterOption> sessionTracksFilterValues;
    ArrayList<SessionFilterOption> sessionTopicsFilterValues;
    ArrayList<SessionFilterOption> sessionTypesFilterValues;

    /**
     * Selected option key ids per category. The adapter adds and removes keys in whichever of
     * these sets it currently holds, so they are the live selections that Done and Clear use.
     */
    HashSet<String> sessionTracksFilterOptionsSelected;
    HashSet<String> sessionTopicsFilterOptionsSelected;
    HashSet<String> sessionTypesFilterOptionsSelected;

    String sessionTrackLabel;
    String sessionTopicLabel;
    String sessionTypeLabel;

    /**
     * One adapter reused for all categories; it stays null if no category button is visible when
     * setDefaultFilterList runs.
     */
    SessionFilterOptionAdapter sessionFilterOptionAdapter;

    /**
     * Receiver of the Done and Clear results. Nothing checks it for null, so setButtonClickHandler
     * has to be called before the user can tap either.
     */
    ButtonClickHandler buttonClickHandler;

    public interface ButtonClickHandler {
        /**
         * Receives this dialog, the matching session keys (an empty list for Clear), and the three
         * selection sets themselves rather than copies, so later edits in this dialog also show
         * through them.
         */
        void onDoneBtnClicked(final SessionFilterFragment sessionFilterFragment, final ArrayList<String> sessionKeySelected, final HashSet<String> trackSelected, final HashSet<String> topicSelected, final HashSet<String> typeSelected);
    }

    public SessionFilterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // A button click listener to switch between Session Tracks, Test Topics and Search Types.
    // When pressed, the other 2 buttons switched to normal status except the one get pressed.
    // Then, session filter list will be refreshed accordingly.
    View.OnClickListener customToggleButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch highlights the tapped button, points the adapter at that category's
            // options and selection set, then redraws. Because the set is passed by reference,
            // ticks made earlier in that category reappear. A click from any other view falls
            // through and changes nothing.
            if(v.equals(customToggleSessionTracksButton)){
                switchToCurrent(0);
                sessionFilterOptionAdapter.resetList(sessionTracksFilterValues);
                sessionFilterOptionAdapter.setFilterOptionsSelected(sessionTracksFilterOptionsSelected);
                sessionFilterOptionAdapter.notifyDataSetChanged();
            } else if (v.equals(customToggleTestTopicsButton)) {
                switchToCurrent(1);
                sessionFilterOptionAdapter.resetList(sessionTopicsFilterValues);
                sessionFilterOptionAdapter.setFilterOptionsSelected(sessionTopicsFilterOptionsSelected);
                sessionFilterOptionAdapter.notifyDataSetChanged();
            } else if (v.equals(customToggleSearchTypesButton)) {
                switchToCurrent(2);
                sessionFilterOptionAdapter.resetList(sessionTypesFilterValues);
                sessionFilterOptionAdapter.setFilterOptionsSelected(sessionTypesFilterOptionsSelected);
                sessionFilterOptionAdapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_session_filter, container, false);
        // Captured so the anonymous click listeners below can pass this dialog to the handler.
        final SessionFilterFragment sessionFilterFragment = this;

        // Get selected filter options from getArguments().
        getAlreadySelectedFilterOptions();

        // Clear empties all three sets in place, including whichever one the adapter holds, and
        // reports an empty session list without running any query.
        clearTextView = (TextView) view.findViewById(R.id.textview_clear);
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionTracksFilterOptionsSelected.clear();
                sessionTopicsFilterOptionsSelected.clear();
                sessionTypesFilterOptionsSelected.clear();
                buttonClickHandler.onDoneBtnClicked(sessionFilterFragment, new ArrayList<String>(), sessionTracksFilterOptionsSelected, sessionTopicsFilterOptionsSelected, sessionTypesFilterOptionsSelected);
            }
        });

        doneTextView = (TextView) view.findViewById(R.id.textview_done);
        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Within one category a session matches if it is linked to any selected option,
                // through the IN list in the query, so each lookup yields one key set per
                // category.
                HashSet<String> sessionKeyForTracksFilterSet = getFilteredSessions(sessionTracksFilterOptionsSelected);
                HashSet<String> sessionKeyForTopicsFilterSet = getFilteredSessions(sessionTopicsFilterOptionsSelected);
                HashSet<String> sessionKeyForTypesFilterSet = getFilteredSessions(sessionTypesFilterOptionsSelected);
                // Combining starts from the track matches. Topic and type matches are added only
                // while no earlier category has a selection; otherwise they are intersected. A
                // category whose selected options match no session gives an empty set, is skipped,
                // and does not narrow the result. Example: tracks give {s1, s2} and topics give
                // {s2, s3} with no type picked, which leaves {s2}.
                HashSet<String> sessionKeySelected = new HashSet<>(sessionKeyForTracksFilterSet);
                // Do intersection logic for different categories
                if(!sessionKeyForTopicsFilterSet.isEmpty()) {
                    if(sessionTracksFilterOptionsSelected.isEmpty()){
                        sessionKeySelected.addAll(sessionKeyForTopicsFilterSet);
                    }else {
                        sessionKeySelected.retainAll(sessionKeyForTopicsFilterSet);
                    }
                }
                if(!sessionKeyForTypesFilterSet.isEmpty()) {
                    if(sessionTracksFilterOptionsSelected.isEmpty() && sessionTopicsFilterOptionsSelected.isEmpty()){
                        sessionKeySelected.addAll(sessionKeyForTypesFilterSet);
                    }else {
                        sessionKeySelected.retainAll(sessionKeyForTypesFilterSet);
                    }
                }

                // HashSet iteration order is not the query's ORDER BY, so the key list handed to
                // the handler is in no set order.
                ArrayList<String> sessionKeySelectedArrayList = new ArrayList<>();
                sessionKeySelectedArrayList.addAll(sessionKeySelected);
                buttonClickHandler.onDoneBtnClicked(sessionFilterFragment, sessionKeySelectedArrayList, sessionTracksFilterOptionsSelected, sessionTopicsFilterOptionsSelected, sessionTypesFilterOptionsSelected);
            }
        });

        // These are looked up before getFilterCategories and setDefaultFilterList, because both
        // read or change their visibility.
        customToggleSessionTracksButton = view.findViewById(R.id.custom_toggle_button_session_tracks);
        customToggleTestTopicsButton = view.findViewById(R.id.custom_toggle_button_test_topics);
        customToggleSearchTypesButton = view.findViewById(R.id.custom_toggle_button_search_types);

        // Set label for Tracks, Topics and Types
        ((TextView) view.findViewById(R.id.custom_button_session_tracks)).setText(sessionTrackLabel);
        ((TextView) view.findViewById(R.id.custom_button_test_topics)).setText(sessionTopicLabel);
        ((TextView) view.findViewById(R.id.custom_button_search_types)).setText(sessionTypeLabel);

        filterValuesRecyclerView = (RecyclerView) view.findViewById(R.id.listview_items);

        // Get filter categories
        getFilterCategories();

        // Set default value for Session Tracks, Topics and Types.
        setDefaultFilterList();

        // Set button click listener to 3 custom toggle buttons.
        customToggleSessionTracksButton.setOnClickListener(customToggleButtonOnClickListener);
        customToggleTestTopicsButton.setOnClickListener(customToggleButtonOnClickListener);
        customToggleSearchTypesButton.setOnClickListener(customToggleButtonOnClickListener);

        return view;
    }

    // Get selected filter options from getArguments().
    private void getAlreadySelectedFilterOptions(){
        // The selection sets and labels are assigned only when arguments exist. When unwrapping a
        // DATA entry gives null, a new empty set takes its place, so later add, clear and contains
        // calls have a set to work on.
        if(getArguments() != null) {
            sessionTracksFilterOptionsSelected = Parcels.unwrap(getArguments().getParcelable(DATA_TRACK));

            if(sessionTracksFilterOptionsSelected == null) {
                sessionTracksFilterOptionsSelected = new HashSet<>();
            }

            sessionTopicsFilterOptionsSelected = Parcels.unwrap(getArguments().getParcelable(DATA_TOPIC));

            if(sessionTopicsFilterOptionsSelected == null) {
                sessionTopicsFilterOptionsSelected = new HashSet<>();
            }

            sessionTypesFilterOptionsSelected = Parcels.unwrap(getArguments().getParcelable(DATA_TYPE));

            if(sessionTypesFilterOptionsSelected == null) {
                sessionTypesFilterOptionsSelected = new HashSet<>();
            }

            sessionTrackLabel = getArguments().getString(LABEL_TRACK);
            sessionTopicLabel = getArguments().getString(LABEL_TOPIC);
            sessionTypeLabel = getArguments().getString(LABEL_TYPE);
        }
    }

    // Set default value for Session Tracks, Topics and Types.
    private void setDefaultFilterList() {
        // All three lists are loaded, even for hidden categories. The adapter is bound to the
        // first visible button in the order tracks, topics, types, which relies on
        // getFilterCategories having set visibility first. If no button is visible, no adapter,
        // layout manager or divider is set.
        sessionTracksFilterValues = getFilterValuesForCategory(SessionFilterQuery.SESSION_TRACKS_SUB_TYPE);
        sessionTopicsFilterValues = getFilterValuesForCategory(SessionFilterQuery.SESSION_TOPICS_SUB_TYPE);
        sessionTypesFilterValues = getFilterValuesForCategory(SessionFilterQuery.SESSION_TYPES_SUB_TYPE);
        if(customToggleSessionTracksButton.getVisibility() == View.VISIBLE){
            sessionFilterOptionAdapter = new SessionFilterOptionAdapter(sessionTracksFilterValues, sessionTracksFilterOptionsSelected, getActivity());
            filterValuesRecyclerView.setAdapter(sessionFilterOptionAdapter);
            filterValuesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            filterValuesRecyclerView.addItemDecoration(decoration);
        } else if(customToggleTestTopicsButton.getVisibility() == View.VISIBLE){
            sessionFilterOptionAdapter = new SessionFilterOptionAdapter(sessionTopicsFilterValues, sessionTopicsFilterOptionsSelected, getActivity());
            filterValuesRecyclerView.setAdapter(sessionFilterOptionAdapter);
            filterValuesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            filterValuesRecyclerView.addItemDecoration(decoration);
        } else if(customToggleSearchTypesButton.getVisibility() == View.VISIBLE){
            sessionFilterOptionAdapter = new SessionFilterOptionAdapter(sessionTypesFilterValues, sessionTypesFilterOptionsSelected, getActivity());
            filterValuesRecyclerView.setAdapter(sessionFilterOptionAdapter);
            filterValuesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
            filterValuesRecyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Indexes 0, 1 and 2 mean tracks, topics and types. The chosen button gets the plain white
     * background and the other two get the outline drawable; any other index changes nothing.
     */
    private void switchToCurrent(int currentType){
        Drawable blueDrawable = getActivity().getResources().getDrawable(R.drawable.button_round_outline);
        Drawable whiteDrawable = getActivity().getResources().getDrawable(R.color.customWhite);

        if(currentType == 0){
            customToggleSessionTracksButton.setBackground(whiteDrawable);
            customToggleTestTopicsButton.setBackground(blueDrawable);
            customToggleSearchTypesButton.setBackground(blueDrawable);
        } else if(currentType == 1){
            customToggleSessionTracksButton.setBackground(blueDrawable);
            customToggleTestTopicsButton.setBackground(whiteDrawable);
            customToggleSearchTypesButton.setBackground(blueDrawable);
        } else if(currentType == 2){
            customToggleSessionTracksButton.setBackground(blueDrawable);
            customToggleTestTopicsButton.setBackground(blueDrawable);
            customToggleSearchTypesButton.setBackground(whiteDrawable);
        }
    }

    // Get filter categories to know which custom toggle buttons should be shown.
    public void getFilterCategories(){
        int subType;
        Cursor cursorFilterCategories = null;

        // Any failure while querying or reading is printed and swallowed, which leaves visibility
        // as it was. The finally block closes the cursor whether or not any row was read.
        try {
            cursorFilterCategories = DatabaseHelper.getInstance(getActivity()).getReadableDatabase().rawQuery(SessionFilterQuery.getFilterCategories(getActivity()), null);
            if(cursorFilterCategories.getCount() > 0 && cursorFilterCategories.moveToFirst()) {
                do {
                    // Each row's sub_type makes the matching button visible. Buttons are only ever
                    // shown here, never hidden, and an unrecognised sub_type is ignored.
                    subType = cursorFilterCategories.getInt(cursorFilterCategories.getColumnIndex("sub_type"));
                    if(subType == SessionFilterQuery.SESSION_TRACKS_SUB_TYPE) {
                        customToggleSessionTracksButton.setVisibility(View.VISIBLE);
                    } else if(subType == SessionFilterQuery.SESSION_TOPICS_SUB_TYPE) {
                        customToggleTestTopicsButton.setVisibility(View.VISIBLE);
                    } else if(subType == SessionFilterQuery.SESSION_TYPES_SUB_TYPE) {
                        customToggleSearchTypesButton.setVisibility(View.VISIBLE);
                    }
                } while (cursorFilterCategories.moveToNext());
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursorFilterCategories != null) {
                cursorFilterCategories.close();
            }
        }
    }

    public ArrayList<SessionFilterOption> getFilterValuesForCategory(int subType){
        // Each category draws its options from two net codes. An unrecognised subType leaves both
        // at 0, and the query still runs with those values.
        int categoryNetCode1 = 0;
        int categoryNetCode2 = 0;
        String filterTitle;
        String filterKeyId;
        ArrayList<SessionFilterOption> sessionFilterOptions = new ArrayList<>();

        if(subType == SessionFilterQuery.SESSION_TRACKS_SUB_TYPE) {
            categoryNetCode1 = SessionFilterQuery.SESSION_TRACKS_CATEGORY_NET_CODE1;
            categoryNetCode2 = SessionFilterQuery.SESSION_TRACKS_CATEGORY_NET_CODE2;
        } else if(subType == SessionFilterQuery.SESSION_TOPICS_SUB_TYPE) {
            categoryNetCode1 = SessionFilterQuery.SESSION_TOPICS_CATEGORY_NET_CODE1;
            categoryNetCode2 = SessionFilterQuery.SESSION_TOPICS_CATEGORY_NET_CODE2;
        } else if(subType == SessionFilterQuery.SESSION_TYPES_SUB_TYPE) {
            categoryNetCode1 = SessionFilterQuery.SESSION_TYPES_CATEGORY_NET_CODE1;
            categoryNetCode2 = SessionFilterQuery.SESSION_TYPES_CATEGORY_NET_CODE2;
        }

        String queryUrl = SessionFilterQuery.getFilterOptionsInCategory(getActivity(), categoryNetCode1, categoryNetCode2);

        // Each row becomes an option holding its key id and title, in query order. With no rows
        // the list comes back empty; a read error stops the loop and returns the rows read so far.
        // The cursor is closed on both branches of the if.
        Cursor cursorFilterValues = DatabaseHelper.getInstance(getActivity()).getReadableDatabase().rawQuery(queryUrl, null);
        if(cursorFilterValues.getCount() > 0 && cursorFilterValues.moveToFirst()) {
            try {
                do {
                    filterTitle = cursorFilterValues.getString(cursorFilterValues.getColumnIndex("title"));
                    filterKeyId = cursorFilterValues.getString(cursorFilterValues.getColumnIndex("key_id"));
                    sessionFilterOptions.add(new SessionFilterOption(filterKeyId, filterTitle));
                } while (cursorFilterValues.moveToNext());
            } catch (Exception e){
                e.printStackTrace();
            }finally {
                cursorFilterValues.close();
            }
        } else {
            cursorFilterValues.close();
        }

        return sessionFilterOptions;
    }

    /**
     * The set is copied into a list because the query builder takes an ArrayList. A session key
     * returned by several rows is stored once.
     */
    public HashSet<String> getFilteredSessions(HashSet<String> filterLinkKeySet){
        HashSet<String> sessionKeySet = new HashSet<>();

        ArrayList<String> filterLinkKeyArrayList = new ArrayList<>();
        filterLinkKeyArrayList.addAll(filterLinkKeySet);
        String queryUrl = SessionFilterQuery.getSessionsByCategoryLinkID(getActivity(), filterLinkKeyArrayList);

        Cursor cursorFilterSessions = DatabaseHelper.getInstance(getActivity()).getReadableDatabase().rawQuery(queryUrl, null);
        if(cursorFilterSessions.getCount() > 0 && cursorFilterSessions.moveToFirst()) {
            try {
                do {
                    String key = cursorFilterSessions.getString(cursorFilterSessions.getColumnIndex("key"));
                    sessionKeySet.add(key);
                } while (cursorFilterSessions.moveToNext());
            } catch (Exception e){
                e.printStackTrace();
            }finally {
                cursorFilterSessions.close();
            }
        } else {
            cursorFilterSessions.close();
        }

        return sessionKeySet;
    }

    public void setButtonClickHandler(SessionFilterFragment.ButtonClickHandler buttonClickHandler) {
        this.buttonClickHandler = buttonClickHandler;
    }
}
