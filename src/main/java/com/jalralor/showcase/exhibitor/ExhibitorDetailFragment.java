/*
 * Shows one exhibitor as a dialog. The exhibitor arrives parceled in the arguments, and its
 * details, booth staff, sub-exhibitors, appointments and survey answers are read from the local
 * SQLite database, then flattened into one list of RootObject rows for a RecyclerView.
 * onCreateView loads the data; onViewCreated then attaches the adapter and calls getAllRootObject,
 * which appends the rows and switches the layout to a grid with one column per action button. Row
 * taps come back through onMethodCallback, which dispatches on the row's exact class. A background
 * thread asks the server about appointment status and swaps or removes the placeholder button on
 * the UI thread, while flags set before launching other screens make onResume refresh the buttons
 * or rebuild the list.
 */
package com.jalralor.showcase.exhibitor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jalralor.showcase.AdminSetup;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.Bookmark;
import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.MyDialogListener;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.exhibitor.renderengine.RenderEngineActivity;
import com.jalralor.showcase.exhibitor.renderengine.RenderEngineQuery;
import com.jalralor.showcase.floorplan.FloorPlan3Activity;
import com.jalralor.showcase.mailing.Mail;
import com.jalralor.showcase.notepad.NoteActivity;
import com.jalralor.showcase.obj.About;
import com.jalralor.showcase.obj.Address;
import com.jalralor.showcase.obj.Appointment;
import com.jalralor.showcase.obj.AppointmentFromCursor;
import com.jalralor.showcase.obj.Contact;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.FullImage;
import com.jalralor.showcase.obj.LoadingProgress;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.Spacing;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.obj.custombutton.AddNoteButton;
import com.jalralor.showcase.obj.custombutton.BookmarkButton;
import com.jalralor.showcase.obj.custombutton.EmailButton;
import com.jalralor.showcase.obj.custombutton.MapItButton;
import com.jalralor.showcase.obj.custombutton.ScheduleAppointmentButton;
import com.jalralor.showcase.obj.custombutton.WebsiteButton;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.individual.BoothStaff;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.sessions.SessionGroupDay;
import com.jalralor.showcase.tracking.tracking.TrackFunction;
import com.jalralor.showcase.utils.CursorToJson;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.utils.FloorPlanDisplayUtils;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.WebViewHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Image;
import com.jalralor.showcase.webservices.type.Text;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.parceler.Parcels;

public class ExhibitorDetailFragment extends DetailDialogFragment
        implements AmazingAdapter2.AdapterCallback, Bookmark.BookmarkImplement {

    /**
     * Argument key under which a Parcels-wrapped Exhibitor is passed in; onMethodCallback uses it
     * to open nested dialogs. Callers must use this constant rather than its literal text, since
     * the text does not match the constant's name.
     */
    public static final String SELECTED_EXHIBITOR = "SELECTED_SPEAKER";

    /**
     * Replaced by a new instance each time configureGrid runs, including when the appointment
     * placeholder is removed and the column count drops by one.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * masterKey is read from the database in getAllRootObject, and only when the user is logged
     * in. plannerKey is set from the server reply in checkAppointmentStatus and cleared in
     * hardRefresh. Both are handed to RenderEngineActivity.
     */
    private String masterKey, plannerKey;
    /**
     * One bookmark record for this exhibitor's key id and bookmark type. It is shared by the
     * bookmark and note buttons, and refreshButton re-reads it to toggle them.
     */
    private Bookmark bookmark;
    private BookmarkButton bookmarkButton;
    private AddNoteButton addNoteButton;
    /**
     * Admin settings read in onCreateView. isExcludeTBD drops sub-exhibitors with no booth and
     * also suppresses the booth staff section in getAllRootObject.
     */
    private boolean isExcludeTBD;
    private boolean hideBoothStaff;
    private boolean displaySubExhibitors;
    private Exhibitor exhibitor;
    /**
     * These three lists hold bare Exhibitor objects with only a key id set. getSubExhibitors
     * matches each sub-exhibitor's key id against them to set the highlighted, bookmarked and
     * marketplace flags.
     */
    private List<Exhibitor> highlightedExhibitors = new ArrayList<>();
    private List<Exhibitor> bookmarkedExhibitors = new ArrayList<>();
    private List<Exhibitor> marketPlaceExhibitors = new ArrayList<>();
    /**
     * One logo URL applied to every sub-exhibitor that matches marketPlaceExhibitors; it is not
     * looked up per exhibitor.
     */
    private String marketPlaceExhibitorURLLogoName = "";
    /**
     * rootObjects is the flat row list shown by the adapter. rootObjectsButtons holds only the
     * action buttons, and its size sets the grid column count.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    private List<RootObject> rootObjectsButtons = new ArrayList<>();
    private RecyclerView rcView;
    /**
     * Maps a group key to a custom booth label; sub-exhibitor and appointment rows look up their
     * group_key here.
     */
    private Map<String, String> customBoothLabels;
    private TextView emptyListTextView;
    private EditText searchEditTexView;
    private ExhibitorQuery exhibitorQuery;
    private AmazingAdapter2 amazingAdapter;
    /**
     * Set just before launching NoteActivity (refresh) or RenderEngineActivity (hardRefresh), so
     * that the next onResume updates the screen with what changed there.
     */
    private boolean refresh = false, hardRefresh = false;
    /**
     * Told in onStop that the dialog closed; it stays null when the no-argument constructor is
     * used.
     */
    MyDialogListener mListener;

    /**
     * Used by onMethodCallback for nested exhibitor dialogs; such instances have no listener to
     * notify on stop.
     */
    public ExhibitorDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public ExhibitorDetailFragment(MyDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The list starts with a linear layout and only becomes a grid once getAllRootObject calls
     * configureGrid from onViewCreated.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        rcView = view.findViewById(R.id.rcView_list_fragment);
        emptyListTextView = view.findViewById(R.id.textView_empty_list_fragment);
        searchEditTexView = view.findViewById(R.id.editText_search_list_fragment);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With change animations off, notifyItemChanged rebinds a row in place instead of
        // cross-fading it, for example when the appointment button is swapped.
        RecyclerView.ItemAnimator itemAnimator = rcView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        // Everything below depends on the parceled exhibitor, and exhibitorQuery is built from it,
        // so it must be unwrapped before any query runs.
        if (getArguments() != null) {
            customBoothLabels = new CustomBoothLabels(getActivity()).get();
            exhibitor = Parcels.unwrap(getArguments().getParcelable(SELECTED_EXHIBITOR));
            exhibitorQuery = new ExhibitorQuery(getActivity().getApplicationContext(), exhibitor);

            bookmark = new Bookmark(getActivity().getApplicationContext(), exhibitor.getKeyId(), exhibitor.getBookmarkedType());

            // Order matters here. updateExhibitorDetail fills the directory key that
            // getAllBoothStaffs needs, and getSubExhibitors reads the highlighted, bookmarked and
            // marketplace lists and isExcludeTBD, so those must load first. On the first exception
            // the remaining steps of this block are skipped and the trace is printed.
            try {
                highlightedExhibitors = getHighlightedExhibitors();
                bookmarkedExhibitors = getBookmarkedExhibitors();
                marketPlaceExhibitors = getMarketPlaceExhibitor();
                marketPlaceExhibitorURLLogoName = getMarketPlaceExhibitorLogo();
                isExcludeTBD = AdminSetup.setting(getActivity(), "hide_tbd_exh");
                hideBoothStaff = AdminSetup.setting(getActivity(), "hide_booth_staff_list");
                displaySubExhibitors = AdminSetup.setting(getActivity(), "display_subexhibitors");
                exhibitor = updateExhibitorDetail(exhibitor);
                exhibitor.setBoothStaffList(getAllBoothStaffs());
                exhibitor.setSubExhibitors(getSubExhibitors());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Repeats the same loads. Here booth staff is read before updateExhibitorDetail,
            // relying on the directory key already set by the block above.
            try {
                exhibitor.setBoothStaffList(getAllBoothStaffs());
                highlightedExhibitors = getHighlightedExhibitors();
                bookmarkedExhibitors = getBookmarkedExhibitors();
                marketPlaceExhibitors = getMarketPlaceExhibitor();
                marketPlaceExhibitorURLLogoName = getMarketPlaceExhibitorLogo();
                isExcludeTBD = AdminSetup.setting(getActivity().getApplicationContext(), "hide_tbd_exh");
                hideBoothStaff = AdminSetup.setting(getActivity(), "hide_booth_staff_list");
                displaySubExhibitors = AdminSetup.setting(getActivity(), "display_subexhibitors");
                exhibitor = updateExhibitorDetail(exhibitor);
                exhibitor.setBoothStaffList(getAllBoothStaffs());
                exhibitor.setSubExhibitors(getSubExhibitors());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs a TrackFunction for this exhibitor's key id each time the view is created.
        new TrackFunction(getActivity(), exhibitor.getKeyId(), 1).run();
        return view;
    }

    /**
     * Switches to a grid with size columns, so all action buttons share one line and every other
     * row takes the full width. For example, with five buttons, size is 5: each button spans 1 of
     * 5 and a separator spans all 5. GridLayoutManager rejects a span count below 1, so size must
     * be at least 1. It also notifies the adapter, which therefore must already be set.
     */
    public void configureGrid(final int size) {

        gridLayoutManager = new GridLayoutManager(getActivity(), size);
        rcView.setLayoutManager(gridLayoutManager);
        amazingAdapter.notifyDataSetChanged();

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // button view types take a single span, everything else the full row
                switch (amazingAdapter.getItemViewType(position)) {
                    case 702:
                    case 703:
                    case 704:
                    case 705:
                    case 706:
                    case 709:
                    case 1001:
                        return 1;
                    default:
                        return size;
                }
            }
        });


    }

    /**
     * Finds the first row whose objectId is 709 or 1001 and returns its position. It returns 0
     * both when nothing matches and when the list is empty, so callers read 0 as "no such button".
     * This works because position 0 is always the logo or the exhibitor row.
     */
    private int getAppointmentButtonIndex() {
        if (rootObjects == null || rootObjects.size() == 0) {
            return 0;
        }
        int indexOfAppointButton = 0;
        for (int i = 0; i < rootObjects.size(); i++) {
            if (rootObjects.get(i).getObjectId() == 709
                    || rootObjects.get(i).getObjectId() == 1001) {
                indexOfAppointButton = i;
                break;
            }
        }
        return indexOfAppointButton;
    }

    /**
     * Runs only for a logged-in user when a placeholder button exists. The server request is made
     * off the main thread, and each list change is posted back with runOnUiThread, because the
     * adapter must be updated on the UI thread. The button position is captured before the thread
     * starts.
     */
    private void checkAppointmentStatus() {
        User user = new User(getActivity().getApplicationContext());
        final int buttonIndex = getAppointmentButtonIndex();
        if (!user.isLoggedIn() || buttonIndex == 0) return;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty masterKey means the user has no networking record, so no request is
                    // made and the placeholder stays.
                    if (!TextUtils.isEmpty(masterKey)) {
                        String xml = Text.getInstance(getActivity()).getNetworkingAppointment(masterKey, exhibitor.getKeyId());
                        String result = new Server().run(xml);
                        // A reply of "new" becomes a ScheduleAppointmentButton(30), "no" removes
                        // the slot, and any other reply is kept as the planner key with a
                        // ScheduleAppointmentButton(20). An exception only prints its trace and
                        // leaves the placeholder in place.
                        if (result.equalsIgnoreCase("new")) {
                            final ScheduleAppointmentButton button_schedule = new ScheduleAppointmentButton(30);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rootObjects.set(buttonIndex, button_schedule);
                                    amazingAdapter.notifyItemChanged(buttonIndex);
                                    amazingAdapter.notifyDataSetChanged();
                                }
                            });
                        } else if (result.equalsIgnoreCase("no")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // After removal, rows after the slot shift up one position, so
                                    // the range from that position is rebound.
                                    rootObjects.remove(buttonIndex);
                                    amazingAdapter.notifyItemRemoved(buttonIndex);
                                    amazingAdapter.notifyItemRangeChanged(buttonIndex, rootObjects.size());
                                    // rootObjectsButtons still holds the removed placeholder, so
                                    // one is subtracted. For example, bookmark, note, map and
                                    // placeholder give 4 columns before and 3 after.
                                    configureGrid(rootObjectsButtons.size() - 1);
                                }
                            });
                        } else {
                            plannerKey = result;
                            final ScheduleAppointmentButton button_schedule = new ScheduleAppointmentButton(20);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rootObjects.set(buttonIndex, button_schedule);
                                    amazingAdapter.notifyItemChanged(buttonIndex);
                                    amazingAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * The adapter must exist before getAllRootObject, because configureGrid, called from it,
     * notifies the adapter and asks it for view types. getAllRootObject appends to the same
     * rootObjects list handed to the adapter here and returns that list.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        rcView.setAdapter(amazingAdapter);
        // Removing the item animator entirely disables all add, remove and move animations as
        // well, not only change animations.
        rcView.setItemAnimator(null);
        amazingAdapter.notifyDataSetChanged();
        rootObjects = getAllRootObject();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Both flags start false, so the first resume does nothing extra. hardRefresh is checked
     * before refresh, and a rebuild recreates the buttons with current bookmark state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(hardRefresh)
            hardRefresh();

        if(refresh)
            refreshButton();
    }

    /**
     * plannerKey is cleared so a stale value is not passed on; the new status check started by
     * getAllRootObject may set it again. The list is cleared first because getAllRootObject
     * appends rather than replacing.
     */
    public void hardRefresh() {
        plannerKey = null;
        rootObjects.clear();
        rootObjects = getAllRootObject();
        amazingAdapter.updateList(rootObjects);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The listener is told on every stop, not only on dismissal, and receives null.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.OnCloseDialog(null);
        }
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
     * Dispatch uses exact class equality, so a subclass of a listed type matches none of the
     * branches and the tap is ignored.
     */
    @Override
    public void onMethodCallback(RootObject rootObject) {
        if (rootObject.getClass().equals(Exhibitor.class)) {
            Exhibitor exhibitor = (Exhibitor) rootObject;
            // Sub-exhibitor rows: a press with isAltPress opens a nested detail dialog for that
            // exhibitor, with its objectId set to 300 on the object itself before wrapping.
            // Otherwise the marketplace URL, when present, opens in a browser titled "Back to"
            // plus the name.
            if (exhibitor.isAltPress()) {
                ExhibitorDetailFragment detailDialog = new ExhibitorDetailFragment();
                Bundle args = new Bundle();
                rootObject.objectId = 300;
                args.putParcelable(SELECTED_EXHIBITOR, Parcels.wrap(rootObject));
                detailDialog.setArguments(args);
                FragmentManager fm = getFragmentManager();
                detailDialog.setArguments(args);
                detailDialog.show(fm, "Dialog Fragment");
            } else {
                // marketPlaceExhibitorLogoUrl runs its database query on each call, so it is
                // queried twice here.
                if (!TextUtils.isEmpty(marketPlaceExhibitorLogoUrl())) {
                    String exhibitorName = exhibitor.getName();
                    WebViewHelper.openWithBrowser(getActivity(), "Back to " + exhibitorName, marketPlaceExhibitorLogoUrl());
                }
            }

        } else if (rootObject.getClass().equals(WebsiteButton.class)) {
            WebsiteButton websiteButton = (WebsiteButton) rootObject;
            if (websiteButton.getUrl() != null) {
                // Domain.prefixHTTPS is applied first so that the parsed Uri has a scheme for
                // ACTION_VIEW; the chooser lets the user pick the app each time.
                String url = Domain.prefixHTTPS(websiteButton.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(Intent.createChooser(intent, "Choose browser"));
            }
        } else if (rootObject.getClass().equals(BoothStaff.class)) {
            Attendee attendee = (Attendee) rootObject;
            attendee.openDetailDialog(getActivity());

        } else if (rootObject.getClass().equals(MapItButton.class)) {
            // Needs a non-empty booth. When the host is already FloorPlan3Activity, writing
            // "update" into its booth pin field and dismissing avoids stacking a second floor plan
            // screen; otherwise a new one is started.
            if (!TextUtils.isEmpty(exhibitor.getBooth())) {
                FloorPlan3Activity.setPin(getActivity().getApplicationContext(), exhibitor.getBooth());
                if (getActivity() instanceof FloorPlan3Activity) {
                    FloorPlan3Activity floorPlan3Activity = (FloorPlan3Activity) getActivity();
                    floorPlan3Activity.getEditTextBoothPin().setText("update");
                    dismiss();
                } else {
                    Intent intent = new Intent(getActivity(), FloorPlan3Activity.class);
                    getActivity().startActivity(intent);
                }
            }
        } else if (rootObject.getClass().equals(AddNoteButton.class)) {
            User user = new User(getActivity().getApplicationContext());
            if (user.isLoggedIn()) {
                // Set before leaving so that onResume re-reads the bookmark and toggles the note
                // and bookmark buttons after the user returns.
                refresh = true;
                Intent intent = new Intent(getActivity(), NoteActivity.class);
                intent.putExtra("key_id", bookmark.getKeyId());
                intent.putExtra("sub_type", bookmark.getSubType());
                getActivity().startActivity(intent);
            } else {
                user.displayLoginMessage(getActivity());
            }
        } else if (rootObject.getClass().equals(EmailButton.class)) {
            User user = new User(getActivity().getApplicationContext());
            if (user.isLoggedIn()) {
                EmailButton emailButton = (EmailButton) rootObject;
                // The mail is tied to this exhibitor's key id with the type "EXHIBITOR"; sending
                // requires a logged-in user.
                Mail mail = new Mail(exhibitor.getKeyId(), "EXHIBITOR");
                emailButton.handle(getActivity(), mail);
            } else {
                user.displayLoginMessage(getActivity());
            }
        } else if (rootObject.getClass().equals(BookmarkButton.class)) {
            User user = new User(getActivity().getApplicationContext());
            if (user.isLoggedIn()) {
                // When the bookmark already carries a description, a non-cancelable confirmation
                // appears first, and updateBookmark runs only after "Yes". Without a description
                // it runs at once.
                if (bookmark.getDescription() != null && bookmark.getDescription().length() > 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("Note will be removed, are you sure?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    updateBookmark();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                } else {
                    updateBookmark();
                }
            } else {
                user.displayLoginMessage(getActivity());
            }
        } else if (rootObject.getClass().equals(ScheduleAppointmentButton.class)) {
            // The list is rebuilt on return, since an appointment made there changes both the
            // button state and the Appointments section. plannerKey may be null here when the
            // server gave none.
            hardRefresh = true;
            Intent intent = new Intent(getActivity(), RenderEngineActivity.class);
            intent.putExtra("master_key", masterKey);
            intent.putExtra("appoint_key", exhibitor.getKeyId());
            intent.putExtra("planner_key", plannerKey);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Does nothing while bookmark.isUpdating() is true. Otherwise it updates the record through
     * refreshBookmarkRecord and then re-reads it for the buttons.
     */
    @Override
    public void updateBookmark() {

        if (!bookmark.isUpdating()) {
            bookmark.refreshBookmarkRecord();
            refreshButton();
        }
    }

    /**
     * Needs getAllRootObject to have run first, since that is where bookmarkButton and
     * addNoteButton are created. The bookmark counts as set when it has a database key id, and the
     * note counts as present when it has a description.
     */
    @Override
    public void refreshButton() {
        bookmark.checkBookmark();
        bookmarkButton.toggle(!TextUtils.isEmpty(bookmark.getDatabaseKeyId()));
        addNoteButton.toggle(!TextUtils.isEmpty(bookmark.getDescription()));
        amazingAdapter.notifyDataSetChanged();
    }

    /**
     * Only the first row of the description query is used. Every column is read before any setter
     * runs, so when there is no row or a column read fails, the exhibitor comes back as passed in.
     * The query comes from exhibitorQuery, built for the fragment's exhibitor, so the parameter
     * only receives the values.
     */
    public Exhibitor updateExhibitorDetail(Exhibitor exhibitor) {
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db;
            final String query = this.exhibitorQuery.getExhibitorDescriptionQuery();
            cursor = db.rawQuery(query, null);

            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                String address1 = cursor.getString(cursor.getColumnIndex("address1"));
                String address2 = cursor.getString(cursor.getColumnIndex("address2"));
                String city = cursor.getString(cursor.getColumnIndex("city"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                String zipCode = cursor.getString(cursor.getColumnIndex("zip_code"));
                String firstName = cursor.getString(cursor.getColumnIndex("contact_first_name"));
                String lastName = cursor.getString(cursor.getColumnIndex("contact_last_name"));
                String website = cursor.getString(cursor.getColumnIndex("website"));
                String email = cursor.getString(cursor.getColumnIndex("contact_email"));
                String phone = cursor.getString(cursor.getColumnIndex("contact_phone"));
                String logoFileName = cursor.getString(cursor.getColumnIndex("logo_filename"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                String directoryKey = cursor.getString(cursor.getColumnIndex("directory_key"));

                Address address = new Address();
                address.setAddress1(address1);
                address.setAddress2(address2);
                address.setCity(city);
                address.setState(state);
                address.setZipCode(zipCode);

                Contact contact = new Contact();
                contact.setFirstName(firstName);
                contact.setLastName(lastName);
                contact.setEmail(email);
                contact.setPhone(phone);

                exhibitor.setWebsite(website);
                exhibitor.setDescription(description);
                exhibitor.setLogoFile(logoFileName);
                exhibitor.setDirectoryKey(directoryKey);
                exhibitor.setAddress(address);
                exhibitor.setContact(contact);
                // The bookmarked flag comes from the bookmark record, not from the queried row.
                exhibitor.setBookmarked(bookmark.isBookmarkRecordExisted());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return exhibitor;
    }

    /**
     * Builds one Survey per question that has at least one answer; questions with no answers are
     * dropped. It returns an empty list when the exhibitor has no directory key, since the queries
     * depend on it.
     */
    private List<Survey> getAllAnswerObjects() {
        List<Survey.Answer> answerObjects;
        List<Survey> surveys = new ArrayList<>();

        if (exhibitor.getDirectoryKey() == null || exhibitor.getDirectoryKey().length() <= 0)
            return surveys;
        Cursor cursor = null;
        Cursor answerCursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db;
            final String question_query = this.exhibitorQuery.getSurveyQuestionQuery();
            cursor = db.rawQuery(question_query, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    answerObjects = new ArrayList<>();
                    String question_id = cursor.getString(cursor.getColumnIndex("key_id"));
                    String question_title = cursor.getString(cursor.getColumnIndex("question_title"));
                    String answer_query = this.exhibitorQuery.getSurveyAnswerQuery(question_id);
                    // A new answer cursor is opened for each question; the previous one is closed
                    // first, and the last one is closed in finally.
                    if (answerCursor != null) {
                        answerCursor.close();
                    }
                    answerCursor = db.rawQuery(answer_query, null);
                    if (answerCursor.getCount() != 0 && answerCursor.moveToFirst()) {
                        do {
                            String answer_title = answerCursor.getString(answerCursor.getColumnIndexOrThrow("answer_title"));
                            String answer_description = answerCursor.getString(answerCursor.getColumnIndexOrThrow("answer_description"));
                            Survey.Answer object = new Survey.Answer();
                            object.setTitle(answer_title);
                            object.setDescription(answer_description);
                            answerObjects.add(object);
                        } while (answerCursor.moveToNext());
                    }

                    if (answerObjects.size() > 0) {
                        Survey surveyObject = new Survey();
                        surveyObject.setTitle(question_title);
                        surveyObject.setAnswerList(answerObjects);
                        surveys.add(surveyObject);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (answerCursor != null) answerCursor.close();
        }
        return surveys;
    }

    /**
     * Returns an empty list until updateExhibitorDetail has filled the directory key. Each staff
     * member is tied to this exhibitor's key id, takes its own key from com_parent_key_id, and
     * gets its image URL from its parent key.
     */
    private List<BoothStaff> getAllBoothStaffs() {
        List<BoothStaff> staffObjects = new ArrayList<>();

        if (exhibitor == null || exhibitor.getDirectoryKey() == null || exhibitor.getDirectoryKey().length() <= 0)
            return staffObjects;

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db;
            final String query = this.exhibitorQuery.getBoothStaffsQuery();
            cursor = db.rawQuery(query, null);

            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    String company_name = cursor.getString(cursor.getColumnIndex("company_name"));
                    String last_name = cursor.getString(cursor.getColumnIndex("last_name"));
                    String first_name = cursor.getString(cursor.getColumnIndex("first_name"));
                    String credentials = cursor.getString(cursor.getColumnIndex("credentials"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String com_parent_key_id = cursor.getString(cursor.getColumnIndex("com_parent_key_id"));
                    String parent_key = cursor.getString(cursor.getColumnIndex("parent_key"));

                    BoothStaff staffObject = new BoothStaff(exhibitor.getKeyId());
                    staffObject.setKeyId(com_parent_key_id);
                    staffObject.setFirstName(first_name);
                    staffObject.setLastName(last_name);
                    staffObject.setCredentials(credentials);
                    staffObject.setJobTitle(title);
                    staffObject.setCompanyName(company_name);
                    staffObject.setParentKey(parent_key);
                    staffObject.setImageURL(Image.getInstance(getActivity().getApplicationContext()).getCrmImage(staffObject.getParentKey()));

                    staffObjects.add(staffObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return staffObjects;
    }

    /**
     * The local variable exhibitor inside the loop shadows the field. The sub-exhibitor query uses
     * the field's key id before the loop starts.
     */
    private List<Exhibitor> getSubExhibitors() {
        List<Exhibitor> subExhibitors = new ArrayList<>();
        Cursor cursor = null;
        String[] exhibitorList = new String[0];

        User user = new User(getActivity().getApplicationContext());
        // Appointments are matched by company name, not key id, so two sub-exhibitors with the
        // same name both get the flag.
        if (user.isLoggedIn())
            exhibitorList = getAppointmentsForSubExhibitors();

        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity()).db;
            final String query = this.exhibitorQuery.getSubExhibitorsQuery(exhibitor.getKeyId());
            cursor = db.rawQuery(query, null);

            if (cursor == null)
                return subExhibitors;

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                do {
                    final String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                    final String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
                    final String boothNo = cursor.getString(cursor.getColumnIndex("booth_no"));
                    final String group_key = cursor.getString(cursor.getColumnIndex("group_key"));
                    final Exhibitor exhibitor = new Exhibitor();
                    // Rows built here carry objectId 301. onMethodCallback handles them in its
                    // Exhibitor branch when tapped.
                    exhibitor.objectId = 301;

                    if (!TextUtils.isEmpty(group_key) && customBoothLabels.containsKey(group_key)) {
                        exhibitor.setCustomBoothLabel(customBoothLabels.get(group_key));
                    }

                    exhibitor.setKeyId(keyId);
                    if (Arrays.asList(exhibitorList).contains(companyName)) {
                        exhibitor.setHasAppointment(true);
                    }
                    exhibitor.setName(companyName);
                    exhibitor.setBooth(boothNo);

                    // Each loop scans a whole list for every row, so the work grows with rows
                    // times list size. A match only ever sets a flag to true.
                    for (Exhibitor hlExhibitor : highlightedExhibitors) {
                        if (exhibitor.getKeyId().equals(hlExhibitor.getKeyId())) {
                            exhibitor.setHighLighted(true);
                        }
                    }

                    for (Exhibitor bmExhibitor : bookmarkedExhibitors) {
                        if (exhibitor.getKeyId().equals(bmExhibitor.getKeyId())) {
                            exhibitor.setBookmarked(true);
                        }
                    }

                    for (Exhibitor pmExhibitor : marketPlaceExhibitors) {
                        if (exhibitor.getKeyId().equals(pmExhibitor.getKeyId())) {
                            exhibitor.setHasMarketPlace(true);
                            exhibitor.setMarketPlaceLogoURL(marketPlaceExhibitorURLLogoName);
                        }
                    }

                    // With hide_tbd_exh on, rows with an empty or null booth are left out.
                    final boolean isToExcludeTBD = isExcludeTBD && TextUtils.isEmpty(exhibitor.getBooth());

                    if (!isToExcludeTBD)
                        subExhibitors.add(exhibitor);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return subExhibitors;
    }

    /**
     * Returns null when there is no image row or the read fails; getAllRootObject then leaves out
     * the logo row entirely.
     */
    public String getImageUrl() {
        String url = null;
        final String query = exhibitorQuery.exhibitorImageQuery();
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db;
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                final String updated = cursor.getString(cursor.getColumnIndex("updated"));
                final String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
                Image imageObject = Image.getInstance(getActivity().getApplicationContext());
                url = imageObject.getExhibitorImage(updated, parentKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return url;
    }

    /**
     * Builds its own ExhibitorQuery with no exhibitor and takes key_id from the last row, not the
     * first. It returns an empty string when there are no rows. The query runs before the try, so
     * an error there reaches the caller.
     */
    public String getMasterKey(Context context) {
        String networking_key = "";
        ExhibitorQuery exhibitorQuery = new ExhibitorQuery(context, null);
        String masterQuery = exhibitorQuery.masterKeyQuery();
        Cursor cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(masterQuery, null);

        try {
            if (cursor.getCount() > 0 && cursor.moveToLast()) {
                networking_key = cursor.getString(cursor.getColumnIndex("key_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return networking_key;
    }

    /**
     * Lists this user's appointments with this exhibitor, using the registration key. Each row
     * gets its day grouping from the start time and is marked to show the day but not the
     * exhibitor info, since the dialog already shows the exhibitor.
     */
    public List<Appointment> getAppointments() {
        List<Appointment> appointmentObjects = new ArrayList<>();
        String reg_key = RenderEngineQuery.getRegistrationKey(getActivity().getApplicationContext());
        String networking_query = RenderEngineQuery.getAppointmentsForExhibitor(getActivity().getApplicationContext(), reg_key, exhibitor.getKeyId());
        Cursor cursor = null;
        cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).getReadableDatabase().rawQuery(networking_query, null);
        try {

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String appointee_key = cursor.getString(cursor.getColumnIndex("appointee_key"));
                    String boothNumber = cursor.getString(cursor.getColumnIndex("booth_no"));
                    String startTime = cursor.getString(cursor.getColumnIndex("start_date"));
                    String endTime = cursor.getString(cursor.getColumnIndex("end_date"));
                    String company_name = cursor.getString(cursor.getColumnIndex("company_name"));
                    int json_status = cursor.getInt(cursor.getColumnIndex("confirmed"));
                    String key_value = cursor.getString(cursor.getColumnIndex("group_key"));

                    // The confirmed column maps to display status codes: 2 gives 10, 3 gives 20,
                    // and any other value gives 30. For example, confirmed = 3 yields status 20.
                    int status;
                    if (json_status == 2) {
                        status = 10;
                    } else if (json_status == 3) {
                        status = 20;
                    } else {
                        status = 30;
                    }

                    String groupDayDate = Formatter.formatDateTime(startTime, 17);

                    Appointment object = new Appointment();
                    object.setAppointeeKeyID(appointee_key);
                    object.setExhibitorName(company_name);
                    object.setBooth(boothNumber);
                    object.setStartTime(startTime);
                    object.setEndTime(endTime);
                    object.setAppointmentGroupDay(new SessionGroupDay(groupDayDate));
                    object.setStatus(status);
                    object.setDisplayAppointmentDay(true);
                    object.setDisplayExhibitorInfo(false);

                    if (!TextUtils.isEmpty(key_value) && customBoothLabels.containsKey(key_value)) {
                        object.setCustomBoothLabel(customBoothLabels.get(key_value));
                    }

                    appointmentObjects.add(object);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appointmentObjects;
    }

    /**
     * Converts every appointment row for the registration key to JSON, parses it into
     * AppointmentFromCursor objects with Gson, and returns only their company names, duplicates
     * included. getSubExhibitors compares these names against its rows.
     */
    public String[] getAppointmentsForSubExhibitors() {
        String reg_key = RenderEngineQuery.getRegistrationKey(getActivity());
        String query = RenderEngineQuery.getAppointments(getActivity(), reg_key);
        Cursor c = DatabaseHelper.getInstance(getActivity()).db.rawQuery(query, null);
        JSONArray jsonArray = new CursorToJson().run(c);
        Gson gson = new Gson();
        AppointmentFromCursor[] allAppointments = gson.fromJson(jsonArray.toString(), AppointmentFromCursor[].class);
        List<AppointmentFromCursor> allAppointmentList = new ArrayList<>(Arrays.asList(allAppointments));
        String[] allAppointmentNames = new String[allAppointmentList.size()];
        for (int i = 0; i < allAppointmentNames.length; i++) {
            allAppointmentNames[i] = allAppointmentList.get(i).getCompany_name();
        }
        return allAppointmentNames;
    }

    /**
     * Appends to rootObjects without clearing it, so callers other than the first build must clear
     * it first, as hardRefresh does. The row order is: logo, exhibitor, address, contact, spacing,
     * buttons, spacing, appointments, about, survey details, booth staff, sub-exhibitors.
     */
    public List<RootObject> getAllRootObject() {
        rootObjectsButtons.clear();

        String imageUrl = getImageUrl();
        if (imageUrl != null) {
            FullImage fullImage = new FullImage(imageUrl, (exhibitor.getName() + " Logo "), false);
            rootObjects.add(fullImage);
        }

        rootObjects.add(exhibitor);
        rootObjects.add(exhibitor.getAddress());
        rootObjects.add(exhibitor.getContact());

        bookmarkButton = new BookmarkButton(bookmark);
        addNoteButton = new AddNoteButton(bookmark);

        rootObjects.add(new Spacing());
        // Bookmark and note are always present, so the grid has at least two columns and the later
        // minus one in checkAppointmentStatus stays at least one.
        rootObjectsButtons.add(bookmarkButton);
        rootObjectsButtons.add(addNoteButton);
        // The map button needs a non-empty booth and the floor plan display to be enabled.
        if (!exhibitor.isEmptyBooth() && exhibitor.getBooth().length() > 0) {
            if (FloorPlanDisplayUtils.isDisplayFloorPlan(getActivity().getApplicationContext())) {
                MapItButton mapButton = new MapItButton();
                rootObjectsButtons.add(mapButton);
            }
        }

        if (!AdminSetup.setting(getActivity().getApplicationContext(), "hide_exh_email")) {
            if (exhibitor.getContact() != null && !TextUtils.isEmpty(exhibitor.getContact().getEmail())) {
                EmailButton emailButton = new EmailButton();
                rootObjectsButtons.add(emailButton);
            }
        }

        if (exhibitor.hasWebsite()) {
            WebsiteButton webButton = new WebsiteButton(exhibitor.getWebsite());
            rootObjectsButtons.add(webButton);
        }

        // The LoadingProgress placeholder is added last, and only when the user is logged in and a
        // master key exists. checkAppointmentStatus later replaces or removes it. For example,
        // booth, email, website and master key together give 6 buttons and 6 columns.
        User user = new User(getActivity().getApplicationContext());
        if (user.isLoggedIn()) {
            masterKey = getMasterKey(getActivity());
            if (!TextUtils.isEmpty(masterKey)) {
                LoadingProgress loading = new LoadingProgress();
                rootObjectsButtons.add(loading);
            }
        }

        // Span sizes are looked up by position at layout time, so the grid can be set before the
        // buttons are in the list. checkAppointmentStatus has to run after addAll, because it
        // searches rootObjects for the placeholder.
        configureGrid(rootObjectsButtons.size());
        rootObjects.addAll(rootObjectsButtons);
        checkAppointmentStatus();

        rootObjects.add(new Spacing());
        List<Appointment> appointments = getAppointments();
        if (appointments.size() > 0) {
            rootObjects.add(new Separator("Appointments"));
            rootObjects.addAll(appointments);
            rootObjects.add(new Spacing(50));
        }

        if (!TextUtils.isEmpty(exhibitor.getDescription())) {
            rootObjects.add(new Separator("About"));
            rootObjects.add(new About(exhibitor.getDescription()));
        }

        List<Survey> allSurveyObjects = getAllAnswerObjects();
        if (allSurveyObjects.size() > 0) {
            rootObjects.add(new Separator("Details"));
            rootObjects.addAll(allSurveyObjects);
            rootObjects.add(new Spacing(50));
        }

        // Booth staff are shown only when the list is non-empty and neither hide_booth_staff_list
        // nor hide_tbd_exh is on.
        if (exhibitor.getBoothStaffList().size() > 0 && !hideBoothStaff && !isExcludeTBD) {
            rootObjects.add(new Spacing());
            rootObjects.add(new Separator("Booth Staff"));
            rootObjects.addAll(exhibitor.getBoothStaffList());
        }

        // Sub-exhibitors appear only when the display_subexhibitors setting is on and the list is
        // non-empty.
        if (exhibitor.getSubExhibitors().size() > 0 && displaySubExhibitors) {
            rootObjects.add(new Spacing());
            rootObjects.add(new Separator("SUB-EXHIBITORS"));
            rootObjects.addAll(exhibitor.getSubExhibitors());
        }

        return rootObjects;
    }

    /**
     * Only key ids are needed, taken from parent_key, for matching in getSubExhibitors.
     */
    private List<Exhibitor> getHighlightedExhibitors() {
        List<Exhibitor> exhibitors = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = this.exhibitorQuery.getAllHighlightedExhibitorsQuery();
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String parent_key = cursor.getString(cursor.getColumnIndex("parent_key"));
                        Exhibitor highLighted = new Exhibitor();
                        highLighted.setKeyId(parent_key);
                        exhibitors.add(highLighted);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return exhibitors;
    }

    /**
     * Bookmarked exhibitors are identified by link_key, not key_id.
     */
    private List<Exhibitor> getBookmarkedExhibitors() {
        List<Exhibitor> exhibitorObjects = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db;
            final String exhibitor_query = this.exhibitorQuery.getMyExhibitorQuery();
            cursor = db.rawQuery(exhibitor_query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        final String keyId = cursor.getString(cursor.getColumnIndex("link_key"));
                        final Exhibitor exhibitor = new Exhibitor();
                        exhibitor.setKeyId(keyId);
                        exhibitorObjects.add(exhibitor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return exhibitorObjects;
    }

    /**
     * Collects parent_key values of exhibitors with a marketplace entry, for flagging
     * sub-exhibitors.
     */
    private List<Exhibitor> getMarketPlaceExhibitor() {
        final List<Exhibitor> exhibitorObjects = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db;
            String query = this.exhibitorQuery.getMarketPlaceExhibitorQuery();
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        final String parent_key = cursor.getString(cursor.getColumnIndex("parent_key"));
                        final Exhibitor exhibitorObject = new Exhibitor();
                        exhibitorObject.setKeyId(parent_key);
                        exhibitorObjects.add(exhibitorObject);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return exhibitorObjects;
    }

    /**
     * Reads section_text6 from the first row and splits it on a literal "|" (Pattern.quote is
     * needed, because a bare | is regex alternation). For example, "a|b|c|logo.png" gives
     * "logo.png". If the fourth field is empty the whole string is kept, and the result goes
     * through Image.getSponsorLogo. With fewer than four fields the index throws, is logged, and
     * the returned URL stays unset.
     */
    private String getMarketPlaceExhibitorLogo() {
        Exhibitor exhibitorObject = new Exhibitor();
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db;
            String query = this.exhibitorQuery.getMarketPlaceExhibitorLogoAndHightLightedExhibitorColorQuery();
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String marketPlaceImageLogoURL = cursor.getString(cursor.getColumnIndex("section_text6"));
                if (!TextUtils.isEmpty(marketPlaceImageLogoURL)) {
                    String[] separatedImageURL = marketPlaceImageLogoURL.split(Pattern.quote("|"));
                    if (!TextUtils.isEmpty(separatedImageURL[3])) {
                        marketPlaceImageLogoURL = separatedImageURL[3];
                    }
                }

                marketPlaceImageLogoURL = Image.getInstance(getActivity().getApplicationContext()).getSponsorLogo(marketPlaceImageLogoURL);
                exhibitorObject.setMarketPlaceLogoURL(marketPlaceImageLogoURL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ERROR", "getMarketPlaceExhibitorLogo: " + e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        return exhibitorObject.getMarketPlaceLogoURL();
    }

    /**
     * Returns section_text5 from the first row, or null when there is no row or the read fails.
     * onMethodCallback opens this value in a browser.
     */
    private String marketPlaceExhibitorLogoUrl() {
        String marketPlaceExhibitorURL = null;
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db;
            final String query = exhibitorQuery.getMarketPlaceExhibitorLogoURLQuery();
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                marketPlaceExhibitorURL = cursor.getString(cursor.getColumnIndex("section_text5"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ERROR", "onMethodCallback: " + e.toString());
        } finally {

            if (cursor != null) cursor.close();
        }
        return marketPlaceExhibitorURL;
    }
}
