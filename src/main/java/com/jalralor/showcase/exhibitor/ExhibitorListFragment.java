/*
 * Shows the exhibitors stored in the local database as a scrolling list, grouped under header rows
 * by company initial or by booth, with a search box, a sort dialog, a category filter and a letter
 * index bar. onCreateView first loads the highlighted, bookmarked and marketplace keys, the
 * highlight colour and custom booth labels, because getAllExhibitors reads them to flag each
 * exhibitor as it builds the default list and the key-to-exhibitor map. onViewCreated then starts
 * a background task that reads category membership; when it finishes, the filter config receives
 * it and the first list is drawn. Search, sort, filter and dialog-close events all pass a list to
 * refreshLayout or a sort method, which sorts it in place, adds header rows and updates the
 * adapter, hint text and index bar together.
 */
package com.jalralor.showcase.exhibitor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AdminSetup;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.custom.CustomIndexBar;
import com.jalralor.showcase.custom.CustomIndexScrollEntity;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.exhibitor.exhibitorFilter.ExhibitorFilterConfig;
import com.jalralor.showcase.exhibitor.exhibitorFilter.ExhibitorFilterFragment;
import com.jalralor.showcase.exhibitor.renderengine.RenderEngineQuery;
import com.jalralor.showcase.obj.AppointmentFromCursor;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.Product;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.sessions.SessionListFragment;
import com.jalralor.showcase.utils.CompareHelper;
import com.jalralor.showcase.utils.CursorToJson;
import com.jalralor.showcase.utils.OrientationUtil;
import com.jalralor.showcase.utils.WebViewHelper;
import com.jalralor.showcase.webservices.type.Image;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.parceler.Parcels;

/**
 * Acts as the adapter's row-click callback, the search box's text watcher, the filter dialog's
 * button handler and the index bar's host, so all user input arrives through methods of this
 * class.
 */
public class ExhibitorListFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback, TextWatcher, ExhibitorFilterFragment.ButtonClickHandler,CustomIndexBar.CustomIndexBarImplement {
    public static final String DATA = "DATA";
    private static final String SORT_OPTION_COMPANY_NAME = "Company Name";
    private static final String SORT_OPTION_BOOTH = "Booth";
    /**
     * Maps an exhibitor's group key to a booth label. It is assigned in onCreateView before
     * getAllExhibitors reads it for each row.
     */
    Map<String, String> customBoothLabels;
    public static final String DISPLAY_FILTER = "DISPLAY_FILTER";
    public static final String PRODUCT_OBJECT = "PRODUCT_OBJECT";
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    TextView hintText;
    TextView sortButton;
    EditText searchEditText;
    private boolean isExcludeTBD = false;
    private List<RootObject> rootObjects = new ArrayList<>();
    private List<Exhibitor> defaultExhibitorList = new ArrayList<>();
    /**
     * The list the sort dialog re-sorts and OnCloseDialog re-flags. It often refers to the same
     * object as defaultExhibitorList, so an in-place sort of one reorders the other.
     */
    private List<Exhibitor> currentExhibitorList;
    /**
     * Holds key-only Exhibitor objects used just for matching by keyId in getAllExhibitors. The
     * bookmarked and marketplace lists below are built the same way.
     */
    private List<Exhibitor> highlightedExhibitors = new ArrayList<>();
    private List<Exhibitor> bookmarkedExhibitors = new ArrayList<>();
    private List<Exhibitor> marketPlaceExhibitors = new ArrayList<>();
    private AmazingAdapter2 amazingAdapter;
    /**
     * Remembers the last sort so refreshLayout can reapply it to a new list. It is compared with
     * equals against the two comparator fields below, and null means no sort has run yet.
     */
    private Comparator<RootObject> currentComparator;
    /**
     * Maps key_id to the Exhibitor kept by getAllExhibitors, so it only holds exhibitors that
     * passed the TBD and bookmark rules. Filters and clearFilters turn keys back into objects
     * through it. Repeated calls to getAllExhibitors add to it and never clear it.
     */
    private HashMap<String, Exhibitor> exhibitorKeyIDRefMap = new HashMap<>();
    /**
     * Maps each category to the exhibitor keys read from the database for it. It stays empty until
     * the background task in onViewCreated finishes, so product and filter lookups made before
     * then find nothing.
     */
    private HashMap<ExhibitorCategoryTemp, List<String>> categoryExhibitorsMap = new HashMap<>();
    private ArrayList<String> categoryNames = new ArrayList<>();


    /**
     * Search index over the default list only; it is built in onCreateView after
     * defaultExhibitorList is set.
     */
    private ExhibitorSearchIndex exhibitorSearchIndex;
    private ExhibitorQuery exhibitorQuery;
    /**
     * The set handed to ExhibitorFilterConfig in onViewCreated. The filter button handlers later
     * assign a different set object to this field rather than changing that one.
     */
    private HashSet<String> checkedFilterOptions = new HashSet<>();
    private CompareHelper.CompanyNameCompare companyNameCompare = new CompareHelper.CompanyNameCompare();
    private CompareHelper.BoothNumberCompare2 boothNumberCompare = new CompareHelper.BoothNumberCompare2();
    private CustomIndexBar customIndexBar;
    private TextView textViewFlowIndex;
    /**
     * Header entries for the index bar. updateIndexBar rebuilds it on each sort, and the index
     * listener reads it when a letter is tapped.
     */
    private List<CustomIndexScrollEntity> indexScrollEntityList = new ArrayList<>();
    private int highlightedExhibitorBackgroundColor = Exhibitor.DEFAULT_HIGHLIGHTED_EXHIBITOR_BACKGROUND_COLOR;
    private boolean isDisplayFilter = false;
    /**
     * Number of exhibitors shown, not counting header rows; updateHint displays it.
     */
    private int numberOfItem = 0;
    private String currentSortOption = "";
    private String marketPlaceExhibitorURLLogoName = "";
    String productNameFromMobileDashboard = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.exhibitorQuery = new ExhibitorQuery(getActivity().getApplicationContext(),null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All loading is in one try. If one step throws, the later steps are skipped:
        // currentExhibitorList and exhibitorSearchIndex then fall back to the default list.
        try{
            isExcludeTBD = AdminSetup.setting(getActivity().getApplicationContext(),"hide_tbd_exh");
            highlightedExhibitors = getHighlightedExhibitors();
            bookmarkedExhibitors = getBookmarkedExhibitors();
            marketPlaceExhibitors = getMarketPlaceExhibitor();
            marketPlaceExhibitorURLLogoName = getMarketPlaceExhibitorLogo();
            highlightedExhibitorBackgroundColor = getHighLightedExhibitorColor();
            customBoothLabels = new CustomBoothLabels(getActivity()).get();
            // Must run after the lookups above, because getAllExhibitors reads the highlighted,
            // bookmarked and marketplace lists, the logo name, the colour and customBoothLabels as
            // it builds each exhibitor.
            defaultExhibitorList = getAllExhibitors(isFromPlanner());
            currentExhibitorList = defaultExhibitorList;
            // Built after defaultExhibitorList is set, since buildSearchIndex indexes that list.
            exhibitorSearchIndex = buildSearchIndex();
        }catch (Exception e){
            e.printStackTrace();
            // If getAllExhibitors threw, defaultExhibitorList still holds its initial empty list,
            // so the screen falls back to showing no exhibitors.
            if (currentExhibitorList == null) {
                currentExhibitorList = defaultExhibitorList;
            }
            if (exhibitorSearchIndex == null) {
                exhibitorSearchIndex = buildSearchIndex();
            }
        }


        if (getArguments() != null) {
            // A product passed in from the dashboard limits the first display to the category
            // whose title matches the product name, as done in
            // getExhibitorsFromMobileDashboardProduct.
            Product product = Parcels.unwrap(getArguments().getParcelable(PRODUCT_OBJECT));
            if (product != null) {
                productNameFromMobileDashboard = product.getName();
            }
            // Whatever this argument holds is replaced further down by the result of
            // checkFilterSetup.
            isDisplayFilter = getArguments().getBoolean(DISPLAY_FILTER,true);
        }

        View v = inflater.inflate(R.layout.fragment_list_exhibitor, container, false);
        View searchLayout = v.findViewById(R.id.include_search);
        customIndexBar = v.findViewById(R.id.indexBar);
        textViewFlowIndex = v.findViewById(R.id.tv_toast);

        searchLayout.findViewById(R.id.search_box).setBackgroundColor(Theme.getInstance(getActivity().getApplicationContext()).getThemeColorTop());


        this.recyclerView = v.findViewById(R.id.listView_list_fragment);
        this.linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        this.recyclerView.addItemDecoration(dividerItemDecoration);

        searchEditText = searchLayout.findViewById(R.id.editText_search);
        searchEditText.setHint("Who are you looking for?");
        sortButton = searchLayout.findViewById(R.id.imageButton_sort);
        hintText = searchLayout.findViewById(R.id.textView_hint);
        // The filter button is shown only when the filter-setup query returns at least one row.
        isDisplayFilter = checkFilterSetup();

        return v;
    }


    /**
     * Reads section_text7 from the first row of the marketplace-logo query and turns it into a
     * colour. On no rows, a blank value or any exception, the default highlight colour is
     * returned.
     */
    private int getHighLightedExhibitorColor(){
        int color = Exhibitor.DEFAULT_HIGHLIGHTED_EXHIBITOR_BACKGROUND_COLOR;
        Cursor c = null;
        try{
            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(exhibitorQuery.getMarketPlaceExhibitorLogoAndHightLightedExhibitorColorQuery(),null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                String textColor = c.getString(c.getColumnIndex("section_text7"));
                if (!TextUtils.isEmpty(textColor)) {
                    color = Theme.convertStringToColor(textColor, color);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (c != null) {
                c.close();
            }
        }

        return color;

    }

    /**
     * Returns true when the filter-setup query yields one or more rows. A failed query or a null
     * cursor returns false, because the exception is caught and hasFilter keeps its starting
     * value.
     */
    private boolean checkFilterSetup(){
        boolean hasFilter = false;
        Cursor c = null;
        try{
            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(ExhibitorQuery.getFilterSetup(getActivity().getApplicationContext()),null);
            hasFilter = c.getCount() > 0 ? true : false;
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (c != null) {
                c.close();
            }
        }

        return hasFilter;
    }

    @SuppressLint("SetTextI18n")
    private void updateHint(){
        // With 12 exhibitors sorted by booth, the hint reads "result: 12 | sort by Booth" and the
        // button shows "Sort by:" above "Booth".
        hintText.setText("result: " + numberOfItem  + " | " + "sort by " + currentSortOption);
        sortButton.setText("Sort by:\n" + currentSortOption);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with the empty rootObjects list; rows arrive later through updateList
        // once the background task has finished and a sort has run.
        this.amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        this.recyclerView.setAdapter(amazingAdapter);

        searchEditText.addTextChangedListener(this);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSortOptionsDialog();
            }
        });

        final DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
        final ExhibitorFilterConfig exhibitorFilterConfig = new ExhibitorFilterConfig(this);
        exhibitorFilterConfig.setCheckedFilterOptions(checkedFilterOptions);
        // Runs after onCreateView has filled exhibitorKeyIDRefMap. The task reads category data
        // off the main thread and calls processFinish back on the main thread.
        CheckForFiltering checkForFiltering = new CheckForFiltering(dbHelper, exhibitorQuery, exhibitorKeyIDRefMap, new CheckForFiltering.AsyncResponse() {
            @Override
            public void processFinish(CheckForFiltering.TempInfo tempInfo) {
                // The task can finish after the fragment is detached; the method then returns
                // without touching the activity or the views.
                if (getActivity() == null) {
                    return;
                }
                exhibitorFilterConfig.setCategoryExhibitorsMap(tempInfo.getCategoryExhibitorsMap());
                exhibitorFilterConfig.setCategoryNames(tempInfo.getCategoryNames());
                categoryNames = tempInfo.getCategoryNames();
                categoryExhibitorsMap = tempInfo.getCategoryExhibitorsMap();
                ((MainActivity)getActivity()).setExhibitorFilterConfig(exhibitorFilterConfig);
                displayCustomButtonRight(isDisplayFilter);

                // With a dashboard product, only that category's exhibitors are shown. Otherwise
                // the default list is sorted by company name, which also sets the comparator later
                // used by refreshLayout.
                if (!TextUtils.isEmpty(productNameFromMobileDashboard)) {
                    getExhibitorsFromMobileDashboardProduct();
                } else {
                    sortExhibitorByCompany(null);
                }
            }

        });

        checkForFiltering.execute();
    }

    /**
     * Finds the first category whose title equals the product name, ignoring case, and shows its
     * exhibitors. It loops over entries instead of building a key because ExhibitorCategoryTemp
     * keys are matched by identity. HashMap order is unspecified, so with two equal titles either
     * may win. With no match, get(null) returns null and an empty list is shown. Keys not in
     * exhibitorKeyIDRefMap, such as exhibitors hidden as TBD, are skipped.
     */
    private void getExhibitorsFromMobileDashboardProduct() {
        ExhibitorCategoryTemp matchedKey = null;
        for (Map.Entry<ExhibitorCategoryTemp, List<String>> entry : categoryExhibitorsMap.entrySet()) {
            if (entry.getKey().getTitle().equalsIgnoreCase(productNameFromMobileDashboard)) {
                matchedKey = entry.getKey();
                break;
            }
        }
        List<String> exhibitors = categoryExhibitorsMap.get(matchedKey);
        List<Exhibitor> exhibitorList = new ArrayList<>();
        if (exhibitors != null) {
            for (String keyId : exhibitors) {
                if (exhibitorKeyIDRefMap.containsKey(keyId)) {
                    exhibitorList.add(exhibitorKeyIDRefMap.get(keyId));
                }
            }
        }
        this.currentExhibitorList = exhibitorList;
        refreshLayout(this.currentExhibitorList);
    }


    public void openSortOptionsDialog() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The order of this array sets the meaning of which in the click handler: 0 is booth and 1
        // is company name.
        String[] options = new String[]{SORT_OPTION_BOOTH, SORT_OPTION_COMPANY_NAME};
        builder.setTitle("Sort By")
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        {

                            if (which == 0) {
                                // Re-sorts whatever is currently shown, whether that is a search
                                // result, a filter result or the default list.
                                sortExhibitorByBoothNumber(currentExhibitorList);

                            } else {
                                sortExhibitorByCompany(currentExhibitorList);

                            }
                        }
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.getListView().setDividerHeight(2);
        dialog.show();


    }

    /**
     * Expects exhibitors already sorted by name and adds a header each time the first letter
     * changes, upper-cased. For "apple", "Avocado", "Berry" it gives header A (position 0), apple,
     * Avocado, header B (position 1), Berry. Unsorted input gives repeated headers, such as A, B,
     * A. Since previousHeaderChar starts as a space, empty names at the very start of the list get
     * no header.
     */
    private List<RootObject> addHeaderByName(List<Exhibitor> exhibitors) {
        List<RootObject> data = new ArrayList<>();
        int lastHeaderPosition = 0;
        char previousHeaderChar = ' ';
        for (Exhibitor exhibitor : exhibitors) {
            // Null exhibitors and null names are dropped from the rows without notice. An empty
            // name is treated as starting with a space.
            if (exhibitor != null && exhibitor.getName() != null) {
                char currentChar = exhibitor.getName().isEmpty() ? ' ' : Character.toUpperCase(exhibitor.getName().charAt(0));
                char upper = Character.toUpperCase(previousHeaderChar);
                if (currentChar != upper) {
                    data.add(new ListHeader(String.valueOf(currentChar), lastHeaderPosition));
                    previousHeaderChar = currentChar;
                    lastHeaderPosition++;
                }
                data.add(exhibitor);
            }
        }
        return data;
    }

    /**
     * Groups the already booth-sorted list and writes one header per group, followed by that
     * group's exhibitors. The LinkedHashMap keeps groups in the order they first appear, so the
     * booth order from the sort survives. A key that is blank after trimming is shown as "Other".
     */
    private List<RootObject> addHeaderByBooth(List<Exhibitor> exhibitors) {
        List<RootObject> data = new ArrayList<>();
        LinkedHashMap<String, List<Exhibitor>> boothHashMap = new LinkedHashMap<>();
        groupExhibitorsByBooth(exhibitors, boothHashMap);
        int lastHeaderPosition = 0;
        final Set<String> booths = boothHashMap.keySet();

        for (String booth : booths) {
            final String header = String.valueOf(booth);
            String headerText = header.trim().length() == 0 ? "Other" : header;
            final int currentHeaderPosition = lastHeaderPosition++;
            data.add(new ListHeader(headerText, currentHeaderPosition));
            data.addAll(boothHashMap.get(booth));
        }

        return data;
    }

    /**
     * Puts each exhibitor into one of three kinds of group. A plain number keeps its own text,
     * except that values below 10 share the group "0": "7" and "-5" go to "0", while "125" goes to
     * "125". A booth starting with a non-digit is grouped by its first character, so "A12" goes to
     * "A". Anything else, such as "12A" or an empty booth, goes to "Other".
     */
    private void groupExhibitorsByBooth(List<Exhibitor> exhibitors, HashMap<String, List<Exhibitor>> boothHashMap) {
        for (Exhibitor exhibitor : exhibitors) {
            String boothName = exhibitor.getCompareBooth();
            // Only strings of an optional sign, digits and at most one dot reach this branch. A
            // decimal such as "12.5" passes the regex and is compared by its numeric value.
            if (boothName.matches("[-+]?[0-9]*\\.?[0-9]+") && boothName.length() != 0) {
                // Double.parseDouble cannot fail here, since the regex above has already accepted
                // the string.
                boothName = Double.parseDouble(boothName) < 10 ? "0" : boothName;
                if (boothHashMap.containsKey(boothName)) {
                    boothHashMap.get(boothName).add(exhibitor);
                } else {
                    List<Exhibitor> itemList = new ArrayList<>();
                    itemList.add(exhibitor);
                    boothHashMap.put(boothName, itemList);
                }
            } else if (!TextUtils.isEmpty(boothName) && !Character.isDigit(boothName.charAt(0))) {
                String text = String.valueOf(boothName.charAt(0));
                if (boothHashMap.containsKey(text)) {
                    boothHashMap.get(text).add(exhibitor);
                } else {
                    List<Exhibitor> itemList = new ArrayList<>();
                    itemList.add(exhibitor);
                    boothHashMap.put(text, itemList);
                }
            } else {
                if (boothHashMap.containsKey("Other")) {
                    boothHashMap.get("Other").add(exhibitor);
                } else {
                    List<Exhibitor> itemList = new ArrayList<>();
                    itemList.add(exhibitor);
                    boothHashMap.put("Other", itemList);
                }
            }
        }
    }

    private List<Exhibitor> getDefaultExhibitorList() {
        return this.defaultExhibitorList;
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
        // The filter button is restored only when the visible right-hand fragment is an exhibitor
        // list.
        Fragment fragment = ((MainActivity) getActivity()).getCurrentVisibleRightFragment();
        if (fragment != null && fragment instanceof ExhibitorListFragment) {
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

    /**
     * Only rows whose class is exactly Exhibitor are handled; headers and subclasses are ignored.
     * An alt press opens the detail dialog. A normal press opens the marketplace URL in the
     * browser, read from the database on each tap, and does nothing when that URL is empty or
     * null.
     */
    @Override
    public void onMethodCallback(RootObject rootObject) {
        if (rootObject.getClass().equals(Exhibitor.class)) {

            Exhibitor exhibitor = (Exhibitor) rootObject;
            if (exhibitor.isAltPress()) {
                exhibitor.openDetailDialogList(this, getActivity());
            }
            else {
                if (!TextUtils.isEmpty(marketPlaceExhibitorLogoUrl())) {
                    WebViewHelper.openWithBrowser(getActivity(),"Back to " + exhibitor.getName(),marketPlaceExhibitorLogoUrl());
                }
            }
        }
    }


    /**
     * Reads section_text5 from the first row of the marketplace URL query. Returns null on no rows
     * or on any exception.
     */
    private String marketPlaceExhibitorLogoUrl() {
        String url = null;
        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(exhibitorQuery.getMarketPlaceExhibitorLogoURLQuery(), null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                url = c.getString(c.getColumnIndex("section_text5"));
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d("ERROR", "onMethodCallback: " + e.toString());
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return url;
    }

    /**
     * Runs the appointments query for the current registration key, turns the cursor into JSON,
     * parses it with Gson and returns only the company names. It catches nothing, so a failure
     * while called from getAllExhibitors reaches onCreateView's catch.
     */
    public String[] getAppointments() {
        String key = RenderEngineQuery.getRegistrationKey(getActivity());
        Cursor appCur = null;
        appCur = DatabaseHelper.getInstance(getActivity()).db.rawQuery(RenderEngineQuery.getAppointments(getActivity(), key), null);
        JSONArray jsonAppArray = null;
        CursorToJson cursorToJson = new CursorToJson();
        jsonAppArray = cursorToJson.run(appCur);
        Gson gson = new Gson();
        AppointmentFromCursor[] appointmentArray = gson.fromJson(jsonAppArray.toString(), AppointmentFromCursor[].class);
        List<AppointmentFromCursor> appointments = new ArrayList<>(Arrays.asList(appointmentArray));
        String[] result = new String[appointments.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = appointments.get(i).getCompany_name();
        }
        return result;

    }

    /**
     * Builds one Exhibitor per database row, flags it from the lookup lists loaded earlier,
     * applies the TBD and bookmark rules, and records each kept exhibitor in exhibitorKeyIDRefMap.
     * Any exception inside the cursor loop is caught and the exhibitors built so far are returned.
     */
    public List<Exhibitor> getAllExhibitors(boolean isBookmarkedExhibitorOnly) {
        List<Exhibitor> result = new ArrayList<>();
        String[] appExhibitorsCompanyName = new String[]{};
        User user = new User(getActivity().getApplicationContext());
        // Appointments are looked up only for a logged-in user; otherwise the name array stays
        // empty and no exhibitor is marked.
        if (user.isLoggedIn()) {
            appExhibitorsCompanyName = getAppointments();
        }

        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(exhibitorQuery.getAllExhibitorsQuery(),null);
            if (null != c) {
                if (c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        String keyId = c.getString(c.getColumnIndex("key_id"));
                        String companyName = c.getString(c.getColumnIndex("company_name"));
                        String boothNumber = c.getString(c.getColumnIndex("booth_no"));
                        String groupKey = c.getString(c.getColumnIndex("group_key"));

                        Exhibitor exhibitor = new Exhibitor();
                        exhibitor.setKeyId(keyId);
                        // Appointments are matched by exact company-name text, not by key, so a
                        // spelling difference in either table leaves the flag unset.
                        if (Arrays.asList(appExhibitorsCompanyName).contains(companyName)) {
                            exhibitor.setHasAppointment(true);
                        }
                        exhibitor.setName(companyName);
                        exhibitor.setBooth(boothNumber);

                        if (!TextUtils.isEmpty(groupKey)) {
                            // For getting the custom booth label we get them from the GroupKey.
                            if (customBoothLabels.containsKey(groupKey)) {
                                exhibitor.setCustomBoothLabel(customBoothLabels.get(groupKey));

                            }
                        }

                        // For getting the highlighted color we check each exhibitor.
                        for (Exhibitor e : highlightedExhibitors) {
                            if (exhibitor.getKeyId().equals(e.getKeyId())) {
                                exhibitor.setHighLighted(true);
                                exhibitor.setBackgroundColor(highlightedExhibitorBackgroundColor);
                            }
                        }

                        // For getting the bookmarked state we check each exhibitor.
                        for (Exhibitor bookmarkedExhibitor : bookmarkedExhibitors) {
                            if (exhibitor.getKeyId().equals(bookmarkedExhibitor.getKeyId())) {
                                exhibitor.setBookmarked(true);
                            }
                        }

                        // For getting the MarketPlace we check each exhibitor.
                        for (Exhibitor marketPlaceExhibitor : marketPlaceExhibitors) {
                            if (exhibitor.getKeyId().equals(marketPlaceExhibitor.getKeyId())) {
                                exhibitor.setHasMarketPlace(true);
                                exhibitor.setMarketPlaceLogoURL(this.marketPlaceExhibitorURLLogoName);
                            }
                        }


                        // Because && binds tighter than ||, bookmark-only mode drops an exhibitor
                        // when its booth is empty under the TBD setting, or when it is not
                        // bookmarked. For example, a bookmarked exhibitor with an empty booth is
                        // dropped only if isExcludeTBD is true.
                        boolean isFiltered = isExcludeTBD && exhibitor.isEmptyBooth();
                        if (isBookmarkedExhibitorOnly) {
                            isFiltered = isExcludeTBD && exhibitor.isEmptyBooth() || !exhibitor.isBookmarked();
                        }


                        if (!isFiltered) {
                            result.add(exhibitor);
                            exhibitorKeyIDRefMap.put(keyId, exhibitor);
                        }
                    } while (c.moveToNext());
                }
                c.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }


    /**
     * Reads every product category as a title and key_id pair, in query order. Returns the rows
     * read so far, possibly none, if the query fails.
     */
    private static List<ExhibitorCategoryTemp> genCategoryExhibitorMap(DatabaseHelper dbHelper, ExhibitorQuery exhibitorQuery) {
        List<ExhibitorCategoryTemp> categoryTempList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.db.rawQuery(exhibitorQuery.getExhibitorProductCategory(), null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        ExhibitorCategoryTemp category = new ExhibitorCategoryTemp(title, keyId);
                        categoryTempList.add(category);
                    } while (cursor.moveToNext());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return categoryTempList;

    }

    private static HashMap<String, List<String>> storeExhibitorsInCategoryInMap(DatabaseHelper dbHelper, ExhibitorCategoryTemp category, ExhibitorQuery exhibitorQuery, HashMap<String, Exhibitor> exhibitorKeyIDRefMap) {
        HashMap<String, List<String>> categoryExhibitorMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.db.rawQuery(exhibitorQuery.getExhibitorInCategory(category.getKey()), null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String exhibitorKey = cursor.getString(cursor.getColumnIndex("key_id"));
                        if (exhibitorKeyIDRefMap.containsKey(exhibitorKey)) {
                            if (categoryExhibitorMap.containsKey(category.getTitle())) {
                                categoryExhibitorMap.get(category.getTitle()).add(exhibitorKeyIDRefMap.get(exhibitorKey).getKeyId());
                            } else {
                                List<String> items = new ArrayList<>();
                                items.add(exhibitorKeyIDRefMap.get(exhibitorKey).getKeyId());
                                categoryExhibitorMap.put(category.getTitle(), items);

                            }
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return categoryExhibitorMap;

    }

    /**
     * Reads the parent_key column into key-only Exhibitor objects; getAllExhibitors uses them only
     * to compare keys.
     */
    private List<Exhibitor> getHighlightedExhibitors() {
        Cursor cursor = null;
        List<Exhibitor> exhibitors = new ArrayList<>();
        try {
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(exhibitorQuery.getAllHighlightedExhibitorsQuery(), null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String highlightedKeyId = cursor.getString(cursor.getColumnIndex("parent_key"));
                        Exhibitor highLightedExhibitors = new Exhibitor();
                        highLightedExhibitors.setKeyId(highlightedKeyId);
                        exhibitors.add(highLightedExhibitors);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exhibitors;
    }

    /**
     * Same pattern as getHighlightedExhibitors: parent_key values wrapped in key-only Exhibitor
     * objects.
     */
    private List<Exhibitor> getMarketPlaceExhibitor() {
        Cursor cursor = null;
        List<Exhibitor> marketPlaceExhibitors = new ArrayList<>();
        try {
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(exhibitorQuery.getMarketPlaceExhibitorQuery(), null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String keyId = cursor.getString(cursor.getColumnIndex("parent_key"));
                        Exhibitor exhibitor = new Exhibitor();
                        exhibitor.setKeyId(keyId);
                        marketPlaceExhibitors.add(exhibitor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return marketPlaceExhibitors;
    }

    /**
     * Reads section_text6 from the first row, resolves it through Image.getSponsorLogo, and uses a
     * fresh Exhibitor only as a holder for the result. On no rows or an exception, the method
     * returns whatever that new Exhibitor holds by default.
     */
    private String getMarketPlaceExhibitorLogo() {
        Cursor cursor = null;
        Exhibitor exhibitor = new Exhibitor();
        try {
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(exhibitorQuery.getMarketPlaceExhibitorLogoAndHightLightedExhibitorColorQuery(), null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                    String logoUrl = cursor.getString(cursor.getColumnIndex("section_text6"));
                    if (!TextUtils.isEmpty(logoUrl)) {
                        // split takes a regex, so the bar is quoted to split on the literal "|".
                        // For "a|b|c|logo.png" the fourth field, "logo.png", is used. A value with
                        // fewer than four fields throws here, and the exception is caught below.
                        String[] completeLogoName = logoUrl.split(Pattern.quote("|"));
                        if (!TextUtils.isEmpty(completeLogoName[3])) {
                            logoUrl = completeLogoName[3];
                        }
                    }
                    logoUrl = Image.getInstance(getActivity().getApplicationContext()).getSponsorLogo(logoUrl);
                    exhibitor.setMarketPlaceLogoURL(logoUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ERROR", "getMarketPlaceExhibitorLogo: " + e.toString());
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exhibitor.getMarketPlaceLogoURL();
    }

    /**
     * Reads the link_key column of the bookmark query into key-only Exhibitor objects, which are
     * matched by keyId in getAllExhibitors and OnCloseDialog.
     */
    private List<Exhibitor> getBookmarkedExhibitors() {
        Cursor cursor = null;
        List<Exhibitor> bookmarkedExhibitors = new ArrayList<>();
        try {
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(exhibitorQuery.getMyExhibitorQuery(), null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String keyId = cursor.getString(cursor.getColumnIndex("link_key"));
                        Exhibitor exhibitor = new Exhibitor();
                        exhibitor.setKeyId(keyId);
                        bookmarkedExhibitors.add(exhibitor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookmarkedExhibitors;
    }

    /**
     * Static nested task that gets its database helper, queries and key map through the
     * constructor. doInBackground reads the category list and then each category's members on a
     * worker thread; onPostExecute passes the result to the delegate on the main thread. Its
     * result maps are instance fields, so each task object is run once.
     */
    private static class CheckForFiltering extends AsyncTask<Void, Void, CheckForFiltering.TempInfo> {


        DatabaseHelper databaseHelper;
        ExhibitorQuery exhibitorQuery;
        HashMap<String, Exhibitor> exhibitorKeyIDRefMap;
        CheckForFiltering.AsyncResponse delegate = null;

        private HashMap<ExhibitorCategoryTemp, List<String>> categoryExhibitorsMap = new HashMap<>();
        private ArrayList<String> categoryNames = new ArrayList<>();


        CheckForFiltering(DatabaseHelper databaseHelper, ExhibitorQuery exhibitorQuery, HashMap<String, Exhibitor> exhibitorKeyIDRefMap, CheckForFiltering.AsyncResponse delegate) {
            this.databaseHelper = databaseHelper;
            this.exhibitorQuery = exhibitorQuery;
            this.exhibitorKeyIDRefMap = exhibitorKeyIDRefMap;
            this.delegate = delegate;


        }

        @Override
        protected TempInfo doInBackground(Void... voids) {

            // Runs one member query per category, so the work grows with the number of categories.
            List<ExhibitorCategoryTemp> categoryTemps = genCategoryExhibitorMap(this.databaseHelper, this.exhibitorQuery);
            for (ExhibitorCategoryTemp category : categoryTemps) {
                String title = category.getTitle();
                categoryNames.add(title);
                categoryExhibitorsMap.put(category, allExhibitorWithThisMap(this.databaseHelper, category, exhibitorQuery, exhibitorKeyIDRefMap));

            }

            return new TempInfo(categoryNames, categoryExhibitorsMap);
        }

        /**
         * Returns every exhibitor key the database lists for the category, including keys that
         * getAllExhibitors filtered out. This is why later lookups check exhibitorKeyIDRefMap
         * before using a key.
         */
        private List<String> allExhibitorWithThisMap(DatabaseHelper dbHelper, ExhibitorCategoryTemp category, ExhibitorQuery exhibitorQuery, HashMap<String, Exhibitor> exhibitorKeyIDRefMap) {
            List<String> categoryExhibitorMap = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = dbHelper.db.rawQuery(exhibitorQuery.getExhibitorInCategory(category.getKey()), null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            String exhibitorKey = cursor.getString(cursor.getColumnIndex("key_id"));
                            categoryExhibitorMap.add(exhibitorKey);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return categoryExhibitorMap;

        }


        @Override
        protected void onPostExecute(CheckForFiltering.TempInfo m) {
            delegate.processFinish(m);

        }

        /**
         * Carries the category names, in query order, and the category-to-keys map from the worker
         * thread to processFinish.
         */
        class TempInfo {
            private HashMap<ExhibitorCategoryTemp, List<String>> categoryExhibitorsMap = new HashMap<>();
            private ArrayList<String> categoryNames = new ArrayList<>();

            public TempInfo(ArrayList<String> categoryNames, HashMap<ExhibitorCategoryTemp, List<String>> categoryExhibitorsMap) {
                this.categoryExhibitorsMap = categoryExhibitorsMap;
                this.categoryNames = categoryNames;
            }

            public HashMap<ExhibitorCategoryTemp, List<String>> getCategoryExhibitorsMap() {
                return categoryExhibitorsMap;
            }

            public ArrayList<String> getCategoryNames() {
                return categoryNames;
            }

        }

        interface AsyncResponse {
            void processFinish(TempInfo m);
        }

    }

    /**
     * Indexes defaultExhibitorList only, so searches never return exhibitors outside it, whatever
     * filter is active.
     */
    public ExhibitorSearchIndex buildSearchIndex() {
        ExhibitorSearchIndex exhibitorSearchIndex = new ExhibitorSearchIndex();
        exhibitorSearchIndex.refreshSearchIndex(this.getDefaultExhibitorList());
        return exhibitorSearchIndex;
    }


    /**
     * A null list means the default list. The list is sorted in place, so the caller's list and
     * any alias of it change order. The adapter is updated before updateIndexBar, whose positions
     * are indices into the same header-and-row data.
     */
    public void sortExhibitorByBoothNumber(List<Exhibitor> exhibitors) {
        exhibitors = exhibitors == null ? this.getDefaultExhibitorList() : exhibitors;
        Collections.sort(exhibitors, this.boothNumberCompare);
        List<RootObject> data = addHeaderByBooth(exhibitors);
        this.currentComparator = this.boothNumberCompare;
        this.numberOfItem = exhibitors.size();
        this.currentSortOption = SORT_OPTION_BOOTH;
        amazingAdapter.updateList(data);
        updateHint();
        this.updateIndexBar(data);


    }

    /**
     * Same steps as sortExhibitorByBoothNumber, but using the company-name comparator and
     * initial-letter headers.
     */
    public void sortExhibitorByCompany(List<Exhibitor> exhibitors) {
        exhibitors = exhibitors == null ? this.getDefaultExhibitorList() : exhibitors;
        Collections.sort(exhibitors, this.companyNameCompare);
        List<RootObject> data = addHeaderByName(exhibitors);
        this.currentComparator = this.companyNameCompare;
        this.numberOfItem = exhibitors.size();
        this.currentSortOption = SORT_OPTION_COMPANY_NAME;
        amazingAdapter.updateList(data);
        updateHint();
        this.updateIndexBar(data);
    }

    /**
     * Reapplies the last sort to a new list, using company name when no sort has run yet.
     * currentComparator is always one of the two comparator fields, so only one branch runs.
     */
    public void refreshLayout(List<Exhibitor> exhibitors) {

        if (this.currentComparator == null) {
            this.currentComparator = this.companyNameCompare;
        }

        if (this.currentComparator.equals(this.companyNameCompare)) {
            sortExhibitorByCompany(exhibitors);
        }

        if (this.currentComparator.equals(this.boothNumberCompare)) {
            sortExhibitorByBoothNumber(exhibitors);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query is lower-cased before searching the prefix index.
        final String query = s.toString().toLowerCase();
        // A non-empty query searches the index, and the index is built only from the default list,
        // so any category filter is ignored while typing. An empty query shows the default list.
        List<Exhibitor> exhibitors = !TextUtils.isEmpty(query) ? exhibitorSearchIndex.searchPrefix(query) : getDefaultExhibitorList();
        this.currentExhibitorList = exhibitors;

        refreshLayout(exhibitors);
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the union of the chosen categories' exhibitors. The HashSet removes keys that appear
     * in more than one category: choosing Food {k1,k2} and Drink {k2,k3} gives k1, k2 and k3 once
     * each. The set's order is arbitrary, but refreshLayout sorts the result afterwards.
     */
    private List<Exhibitor> getFilteredExhibitors(HashSet<String> filterExhibitors) {
        List<Exhibitor> exhibitors = new ArrayList<>();
        HashSet<String> uniqueKey = new HashSet<>();
        for (String name : filterExhibitors) {
            ExhibitorCategoryTemp matchedKey = null;
            for (Map.Entry<ExhibitorCategoryTemp, List<String>> entry : categoryExhibitorsMap.entrySet()) {
                if (entry.getKey().getTitle().equalsIgnoreCase(name)) {
                    matchedKey = entry.getKey();
                    break;
                }
            }
            List<String> exhibitorsKey = matchedKey != null ? categoryExhibitorsMap.get(matchedKey) : null;
            uniqueKey.addAll(exhibitorsKey);
        }

        for (String s : uniqueKey) {
            // The category lists hold keys read straight from the database, including exhibitors
            // that getAllExhibitors filtered out. Such keys are skipped here.
            if (exhibitorKeyIDRefMap.containsKey(s)) {
                exhibitors.add(exhibitorKeyIDRefMap.get(s));
            }
        }

        return exhibitors;
    }

    /**
     * Appends every exhibitor in exhibitorKeyIDRefMap to the given list, in the map's arbitrary
     * order; refreshLayout then sorts it.
     */
    private void clearFilters(List<Exhibitor> exhibitors) {
        for (String key : exhibitorKeyIDRefMap.keySet()) {
            exhibitors.add(exhibitorKeyIDRefMap.get(key));
        }
    }

    /**
     * An empty selection acts like Clear. In that case a new list of all mapped exhibitors is
     * shown while currentExhibitorList points at the default list, so a later sort from the dialog
     * re-sorts the default list. The filter dialog is dismissed in both cases.
     */
    @Override
    public void onDoneBtnClicked(ExhibitorFilterFragment filterFragment, HashSet<String> checkedFilterOptions) {
        this.checkedFilterOptions = checkedFilterOptions;
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        if (checkedFilterOptions.size() > 0) {
            List<Exhibitor> filteredExhibitors = getFilteredExhibitors(checkedFilterOptions);
            this.currentExhibitorList = filteredExhibitors;
            refreshLayout(this.currentExhibitorList);
            // A Toast tells the user when the chosen categories match no shown exhibitor, since
            // the list would otherwise just turn empty.
            if (filteredExhibitors.size() == 0)
                Toast.makeText(getActivity(), "No results", Toast.LENGTH_SHORT).show();
        } else {
            this.currentExhibitorList = getDefaultExhibitorList();
            clearFilters(exhibitors);
            refreshLayout(exhibitors);

        }
        filterFragment.dismiss();
    }

    @Override
    public void onClearBtnClicked(ExhibitorFilterFragment filterFragment, HashSet<String> checkedFilterOptions) {
        ArrayList<Exhibitor> exhibitors = new ArrayList<>();
        this.checkedFilterOptions = new HashSet<>();
        this.currentExhibitorList = getDefaultExhibitorList();
        clearFilters(exhibitors);
        refreshLayout(exhibitors);
        filterFragment.dismiss();
    }


    @Override
    public void OnCloseDialog(RootObject rootObject) {
        bookmarkedExhibitors = getBookmarkedExhibitors();
        for (Exhibitor e : this.currentExhibitorList) {
            e.setBookmarked(false);
            for (Exhibitor bookmarkedExhibitor : bookmarkedExhibitors) {
                if (e.getKeyId().equals(bookmarkedExhibitor.getKeyId())) {
                    e.setBookmarked(true);
                }
            }
        }
        amazingAdapter.notifyDataSetChanged();

    }


    @Override
    public void updateIndexBar(List<RootObject> sessionData) {
        // The index bar is only shown in portrait orientation
        if (!OrientationUtil.isPotrait(getActivity())) {
            textViewFlowIndex.setVisibility(View.GONE);
            customIndexBar.setVisibility(View.GONE);
            return;
        }

        customIndexBar.setSelectedIndexTextView(textViewFlowIndex);
        indexScrollEntityList.clear();

        for (int i = 0; i < sessionData.size(); i++) {
            if (sessionData.get(i).getClass().equals(ListHeader.class)) {
                CustomIndexScrollEntity indexScrollEntity = new CustomIndexScrollEntity(String.valueOf(((ListHeader) sessionData.get(i)).getText()), i);
                indexScrollEntityList.add(indexScrollEntity);
            }
        }

        customIndexBar.setIndexList(indexScrollEntityList);

        customIndexBar.setOnIndexChangedListener(new CustomIndexBar.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(String text) {
                //check which index selected
                for (int i = 0; i < indexScrollEntityList.size(); i++) {
                    // The first entry with the tapped text wins, so with two equal header texts,
                    // such as two "Other" groups, the index bar jumps to the first one.
                    if (text.equals(indexScrollEntityList.get(i).getIndexText())) {
                        //manage list view offset and position
                        linearLayoutManager.scrollToPositionWithOffset(indexScrollEntityList.get(i).getPosition(), 0);
                        return;
                    }

                }


            }
        });

    }


    /**
     * Holds a category's title and database key. It does not override equals or hashCode, so as a
     * HashMap key it matches only the same instance, which is why lookups loop over entries
     * comparing titles.
     */
    public static class ExhibitorCategoryTemp {
        String title;
        String key;

        public ExhibitorCategoryTemp(String title, String key) {
            this.title = title;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }
}
