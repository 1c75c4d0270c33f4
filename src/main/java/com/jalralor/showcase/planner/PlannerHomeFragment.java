/*
 * Builds the signed-in user's planner home screen: a list of planner sections, most of them shown
 * only when the local SQLite database holds matching records, plus a profile header with the
 * user's name, photo and an attendee opt-in checkbox. getAllPlannerData runs one query per section
 * and returns HomeItem rows. The adapter hands a tapped row back through onMethodCallback, where
 * the same title strings choose the fragment to add. A profile photo goes from a chooser dialog
 * through the camera or gallery, then the cropper, then onActivityResult into UploadImageToServer,
 * which posts the file and reloads the picture. The adapter must exist before refreshData runs, so
 * data loading starts in onViewCreated.
 */
package com.jalralor.showcase.planner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.HomeQuery;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.events.EventListFragment;
import com.jalralor.showcase.events.ShowSelectionController;
import com.jalralor.showcase.exhibitor.ExhibitorListFragment;
import com.jalralor.showcase.exhibitor.renderengine.RenderEngineQuery;
import com.jalralor.showcase.individual.AttendeeListFragment;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.individual.SpeakerListFragment;
import com.jalralor.showcase.messaging.FirestoreAuth;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.planner.extra.BarcodeFragment;
import com.jalralor.showcase.sessions.MeetingListFragment;
import com.jalralor.showcase.sessions.PosterSessionListFragment;
import com.jalralor.showcase.sessions.SessionListFragment;
import com.jalralor.showcase.tracking.tracking.TrackFunction;
import com.jalralor.showcase.utils.UserBadgeId;
import com.jalralor.showcase.webservices.type.Image;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * Acts as the adapter's callback target: AmazingAdapter2 receives this fragment in onViewCreated
 * and calls onMethodCallback with the RootObject of the row the user tapped.
 */
public class PlannerHomeFragment extends Fragment implements AmazingAdapter2.AdapterCallback {

    /**
     * Created in onViewCreated; refreshData dereferences it, so any refresh before the view exists
     * would fail on a null adapter.
     */
    AmazingAdapter2 amazingAdapter;
    private RecyclerView rcView;
    /**
     * Holds the current menu rows; refreshData replaces this list with a freshly built one on
     * every refresh instead of editing it.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    private KeyKeeper keyKeeper;
    /**
     * Passed to each opened fragment as PREVIOUS_TITLE so the child screen knows which action bar
     * title to restore.
     */
    public static final String PLANNER_ACTION_BAR_TITLE = "My Planner";

    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView profileImgView;
    private TextView nameTextView;
    private CheckBox checkBox;
    private Button editProfileBtn;

    public static final int REQUEST_STORAGE_PERMISSION_FOR_PROFILE_PHOTO = 10;

    /**
     * Request codes for startActivityForResult; onActivityResult compares against these two values
     * to tell a camera result from a gallery result.
     */
    public final int TAKE_PICTURE = 1;
    public final int SELECT_FROM_GALLERY = 2;

    // Menu
    private static final String MY_AGENDA      = "My Agenda";
    /**
     * These strings are both the visible row titles set in getAllPlannerData and the switch keys
     * in onMethodCallback, so changing one text changes routing as well as display.
     */
    private static final String MY_NOTES       = "My Notes";
    private static final String MY_SESSIONS    = "My Sessions";
    private static final String MY_POSTER_SESSION = "My Poster Session";
    private static final String MY_SPEAKERS    = "My Speakers";
    private static final String MY_ATTENDEES   = "My Attendees";
    private static final String MY_EXHIBITORS  = "My Exhibitors";
    private static final String MY_APPOINTMENTS= "My Appointments";
    private static final String MY_MEETINGS    = "My Meetings";
    private static final String MY_DOCUMENTS   = "My Documents";
    private static final String MY_BARCODE     = "My Barcode";
    private static final String MY_SETTINGS    = "My Settings";
    private static final String MY_BETA_SHOW   = "My Beta Show";
    private static final String LOGOUT         = "Logout";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onResume later reads the show key, user key and user name from it
        // for the Firestore login.
        keyKeeper = KeyKeeper.getInstance(getActivity());
        // if the user is NOT logged in, show the login fragment instead

        User user = new User(getActivity().getApplicationContext());
        // A logged-out user gets the login fragment in the left planner container in place of this
        // screen; only a logged-in user is asked for storage and camera permissions up front.
        if( ! user.isLoggedIn() ) {
            Fragment login = new PlannerLoginFragment();
            Bundle args = new Bundle();
            // The login fragment receives an explicit null under "OBJ", so it starts without any
            // object to return to.
            args.putParcelable("OBJ" , null);
            final FragmentManager fm = getFragmentManager();
            login.setArguments(args);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_left_planner , login);
            ft.commit();
        } else {

            requestPermission();
        }
    }

    /**
     * Public entry point so outside code can trigger the same rebuild the pull-to-refresh gesture
     * does; it must only be called after onViewCreated has created the adapter.
     */
    public void refreshOnViewComplete() {
        refreshData();
    }

    /**
     * Rebuilds the whole menu from the database, pushes it into the adapter, then stops the
     * pull-to-refresh spinner. The opt-in checkbox is re-read only inside the null check, so it is
     * refreshed only once the swipe layout has been found in onCreateView.
     */
    private void refreshData() {
        rootObjects = getAllPlannerData();
        amazingAdapter.updateList(rootObjects);

        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();

            checkOptInStatus();
         }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_planner, container, false);

        String applicationKey =KeyKeeper.getInstance(getActivity()).getApplicationKey();
        // Records a tracking event each time the view is created, using the application key and
        // the value 9 passed to TrackFunction.
        TrackFunction trackFunction1 =new TrackFunction(getActivity(),applicationKey,9);
        trackFunction1.run();
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_planner);
        // A pull gesture reruns the full database rebuild; refreshData turns the spinner off again
        // when it finishes.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        rcView = root.findViewById(R.id.rcView_list_fragment);
        profileImgView = root.findViewById(R.id.imageview_profile);
        nameTextView = root.findViewById(R.id.textview_name);
        checkBox = root.findViewById(R.id.checkbox_opt_in);
        editProfileBtn = root.findViewById(R.id.imageview_camera);

        // Runs before onViewCreated, so the checkbox state and its visibility are settled as soon
        // as the view exists.
        checkOptInStatus();

        return root;
    }


    /**
     * Shows the opt-in checkbox only when both checks pass: the attendee menu entry exists and the
     * user has a registered-attendee row. Otherwise the box is hidden. Each call attaches a new
     * listener that writes 1 or 0 for the stored key_id through dbaExecutor.
     */
    public void checkOptInStatus()
    {
        boolean has_menu = hasAttendeeList();
        final int status = getAttendeeOptInStatus();
        final String key_id = getAttendeeOptInKeyID();

        if (has_menu && isUserRegisteredAttendee())
        {
            // Any non-zero status counts as opted in: a stored 0 leaves the box unchecked, while 1
            // or 2 check it. On the first call no listener is attached yet, so setting the initial
            // state writes nothing back.
            checkBox.setChecked(status == 0 ? false : true);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String statement = IndividualQuery.updateAttendeeOptInStatus(getActivity().getApplicationContext(), isChecked ? 1 : 0, key_id);
                    DatabaseHelper dbh = DatabaseHelper.getInstance(getActivity().getApplicationContext());
                    dbh.dbaExecutor(statement, true);
                }
            });
        }
        else checkBox.setVisibility(View.GONE);
    }

    /**
     * Returns true when the registered-attendee query yields at least one row. A query error is
     * printed and reported as false, which hides the checkbox.
     */
    private boolean isUserRegisteredAttendee() {
        Cursor cursor = null;
        boolean isFound = false;

        try{
            DatabaseHelper dbh = DatabaseHelper.getInstance(getActivity().getApplicationContext());
            String query = PlannerQuery.getRegisteredAttendee(getActivity().getApplicationContext());

            SQLiteDatabase db = dbh.getReadableDatabase();
            cursor = db.rawQuery(query, null);
            if(cursor.getCount()>0) {
                isFound = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(cursor!=null)cursor.close();
        }
        return isFound;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // load recycler and data
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects , this);
        rcView.setAdapter(amazingAdapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rcView.setLayoutManager(layoutManager);


        // add divider to recycler view
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        rcView.addItemDecoration(itemDecoration);

        // Loads the menu now that the adapter and layout manager are attached; refreshData also
        // re-runs checkOptInStatus because the swipe layout is already set by this point.
        refreshData();
        amazingAdapter.notifyDataSetChanged();

        // getUserName also stores the first and last name in KeyKeeper. Because onViewCreated runs
        // before onResume, those names are in place before the Firestore login reads them.
        String name = getUserName();
        ((MainActivity)getActivity()).updateActionBarPlannerTitle("My Planner");
        nameTextView.setText(name);

        loadProfileImage(getActivity().getApplicationContext(), profileImgView);

        editProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser opens only when all three permissions were already granted. If
                // requestPermission has to show the system prompt it returns false, and the user
                // must tap again after granting.
                boolean proceed = requestPermission();
                if (proceed)
                {
                    openImageLocationDialog();
                }
            }
        });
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

        // Refreshes the user's badge id each time the screen returns to the foreground.
        UserBadgeId userBadgeId = new UserBadgeId(getActivity());
        userBadgeId.set();


        // if user is logged in, log the user in to Firestore as well
        User user = new User(getActivity().getApplicationContext());
        // Signs the user in to Firestore on every resume with the show key, user key, name and
        // badge id kept by KeyKeeper; a logged-out user is skipped.
        if( user.isLoggedIn() ) {
            FirestoreAuth fireStore = new FirestoreAuth(getActivity());
            fireStore.login(keyKeeper.getShowKey(),keyKeeper.getUserKey(),keyKeeper.getUserFirstName(),keyKeeper.getUserLastName(),keyKeeper.getUserBadgeID());
        }
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a spinner that may still be running, so it is not left visible when the user comes
        // back to this screen.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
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
     * Returns true when the home-menu query for netcode 39 returns any row. Errors are printed and
     * read as false, which hides the opt-in checkbox.
     */
    public boolean hasAttendeeList() {
        boolean is_there = false;
        Cursor cursor = null;
        try {
            DatabaseHelper dbh =DatabaseHelper.getInstance(getActivity().getApplicationContext());
            cursor = dbh.db.rawQuery(HomeQuery.getMenuItemWithNetcode(getActivity().getApplicationContext(),  39), null);
            if(cursor.getCount()>0) is_there = true;
            cursor.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(cursor!=null) cursor.close();
        }
        return is_there;
    }

    /**
     * Routes a tapped row to its screen by the row's title. Only HomeItem rows are handled, and
     * the title must equal one of the menu constants exactly; any other title, including
     * MY_DOCUMENTS, reaches the default branch and only logs.
     */
    @Override
    public void onMethodCallback(RootObject rootObject) {
        // adapter call back to call new fragment depending on what was clicked
        Class type = rootObject.getClass();
        Bundle args = new Bundle();

        if( type.equals(HomeItem.class)) {
            HomeItem homeItem = (HomeItem)rootObject;
            String name = homeItem.getTitle();
            // Every child fragment gets the same three arguments: a flag that it was opened from
            // the planner, the planner title to restore, and its own title.
            args.putBoolean("FROM_MY_PLANNER" , true);
            args.putString("PREVIOUS_TITLE", PLANNER_ACTION_BAR_TITLE);
            args.putString("TITLE" , homeItem.getTitle());

            String tag = name;
            int resId = R.id.fragment_left_planner;

            // A right-hand planner container exists only in the two-pane layout, so its presence
            // decides where the child fragment goes; otherwise the child is stacked over this list
            // in the left container.
            if( getActivity().findViewById(R.id.fragment_right_planner) != null ) {
                // two-pane layout: open in the right container
                resId = R.id.fragment_right_planner;
            }

            switch (name) {
                case MY_AGENDA: {
                    Fragment agendaFragment = new MyAgendaCalendarFragment();
                    agendaFragment.setArguments(args);
                    // Fragments are added rather than replaced, and each transaction is put on the
                    // back stack under the row title. Back therefore pops the child and shows this
                    // list again unchanged.
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId, agendaFragment).commit();
                    break;
                }

                case MY_SESSIONS: {
                    Fragment sessions = new SessionListFragment();
                    sessions.setArguments(args);
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId, sessions ).commit();
                    break;
                }

                case MY_POSTER_SESSION: {
                    Fragment plannerPoster = new PosterSessionListFragment();
                    plannerPoster.setArguments(args);
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId, plannerPoster ).commit();
                    break;
                }


                case MY_APPOINTMENTS: {
                    Fragment plannerAppointment = new PlannerAppointmentListFragment();
                    plannerAppointment.setArguments(args);
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId, plannerAppointment ).commit();
                    break;
                }

                case MY_MEETINGS: {
                    Fragment plannerMeeting = new MeetingListFragment();
                    plannerMeeting.setArguments(args);
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId, plannerMeeting).commit();
                    break;
                }

                case MY_SPEAKERS: {
                    Fragment speakerFragment = new SpeakerListFragment();
                    speakerFragment.setArguments(args);
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId, speakerFragment).commit();
                    break;
                }

                case MY_ATTENDEES: {
                    Fragment attendeeFragment = new AttendeeListFragment();
                    attendeeFragment.setArguments(args);
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId, attendeeFragment).commit();
                    break;
                }
                // MY_DOCUMENTS has no entry here


                // MY_EXHIBITORS
                case MY_EXHIBITORS: {
                    Fragment exhibitors = new ExhibitorListFragment();
                    exhibitors.setArguments(args);
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId,exhibitors ).commit();
                    break;
                }

                case MY_BARCODE: {
                    // The barcode opens as a dialog fragment instead of a stacked screen, so it
                    // needs neither the arguments nor a back-stack entry.
                    new BarcodeFragment().show(getFragmentManager(), "BarcodeFragment");
                    break;
                }

                case MY_NOTES: {
                    Fragment plannerNote = new PlannerNoteFragment();
                    plannerNote.setArguments(args);
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId, plannerNote ).commit();
                    break;
                }
                // MY_BETA_SHOW
                case MY_BETA_SHOW: {
                    // Loads the selectable events through ShowSelectionController, passing 2; when
                    // the list is empty the tap does nothing.
                    ShowSelectionController showSelectionController = new ShowSelectionController(getActivity().getApplicationContext(), 2);
                    List<Event> results = showSelectionController.getAllEvents();


                    if( results.size() > 0 ) {
                        // we will have to load a EventListFragment
                        EventListFragment eventListFragment = new EventListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("FROM_MY_PLANNER" , true);
                        bundle.putParcelable("EVENT_LIST", Parcels.wrap(results));
                        eventListFragment.setArguments(bundle);
                        // Unlike the other branches this transaction has no back-stack entry and
                        // is tagged with the class name, and the event list is passed wrapped with
                        // Parcels instead of the shared args.
                        getFragmentManager().beginTransaction().add(resId, eventListFragment, EventListFragment.class.getSimpleName()).commit();
                    }

                    break;
                }

                // SETTINGS
                case MY_SETTINGS: {
                    Fragment settings = new PlannerSettingFragment();
                    settings.setArguments(args);
                    getFragmentManager().beginTransaction().addToBackStack(tag).add(resId, settings ).commit();
                    break;
                }
                // LOGOUT
                case LOGOUT: {
                    User user = new User(getActivity().getApplicationContext());
                    // Logout is delegated to User.logout with the hosting Activity; this fragment
                    // does no cleanup of its own.
                    user.logout(getActivity());
                    break;
                }


                default: {
                    Log.d("PLANNER_HOME", "DEFAULT");
                    break;
                }
            }
        }
    }

    /**
     * Asks for read storage, write storage and camera together with request code 1. On API levels
     * below 23 (M) permissions are granted at install time, so the method returns true without
     * asking; on 23 and up it returns true only when all three are already granted.
     */
    public boolean requestPermission()
    {
        String readStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
        String writeStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String CAMERA = Manifest.permission.CAMERA;

        final String[] PERMISSIONS = {readStorage, writeStorage, CAMERA};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                return false;
            }
            else return true;
        }
        else return true;
    }

    /**
     * Builds the menu in display order: one query per section, each adding its row only when the
     * query returns at least one record, then Settings and Logout unconditionally. If a query
     * throws, the catch returns the rows gathered so far, so later sections and the last two rows
     * are missing from that refresh.
     */
    private List<RootObject> getAllPlannerData() {
        Cursor cursor = null;
        List<RootObject> myPlannerList = new ArrayList<>();
        Context context = getActivity().getApplicationContext();

        try {
            // My Agenda
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.getAllBookmarksRecordForAgenda(context), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_AGENDA);
                item.setSubType(HomeItem.MY_AGENDA_SUB_TYPE);
                // Each row gets its icon from setMyPlannerMenuItemIcon with a null icon location
                // and the planner-icon flag set, so the adapter draws a local planner icon for it.
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // My Session List
            cursor.close();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.getBookmarksRecord(context, 1), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_SESSIONS);
                item.setSubType(HomeItem.MY_SESSION_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // My Appointments
            String reg_key = RenderEngineQuery.getRegistrationKey(context);
            cursor.close();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(RenderEngineQuery.getAppointments(context,reg_key), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_APPOINTMENTS);
                item.setSubType(HomeItem.MY_APPOINTMENT_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // My Meeting
            cursor.close();
            // Sessions, meetings, speakers, exhibitors, attendees and poster sessions all use
            // getBookmarksRecord and differ only in the integer passed as the second argument.
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.getBookmarksRecord(context, 15), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_MEETINGS);
                item.setSubType(HomeItem.MY_MEETING_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // My Speaker
            cursor.close();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.getBookmarksRecord(context, 3), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_SPEAKERS);
                item.setSubType(HomeItem.MY_SPEAKER_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // My Exhibitor
            cursor.close();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.getBookmarksRecord(context, 2), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_EXHIBITORS);
                item.setSubType(HomeItem.MY_EXHIBITOR_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // My Attendee
            cursor.close();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.getBookmarksRecord(context, 12), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_ATTENDEES);
                item.setSubType(HomeItem.MY_ATTENDEE_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // My Poster Session
            cursor.close();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.getBookmarksRecord(context, 13), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_POSTER_SESSION);
                item.setSubType(HomeItem.MY_POSTER_SESSION_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // My Notes
            cursor.close();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.PlannerHomeQuery.getPlannerNote(context), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_NOTES);
                item.setSubType(HomeItem.MY_NOTES_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // My Documents (item is built but not added to the list)
            cursor.close();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.PlannerHomeQuery.getMyPlannerDocument(context), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_DOCUMENTS);
                item.setSubType(HomeItem.MY_DOCUMENTS_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
            }

            // My Express Barcode
            cursor.close();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.PlannerHomeQuery.getExpressBarcode(context), null);
            if (cursor.getCount() > 0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_BARCODE);
                item.setSubType(HomeItem.MY_BARCODE_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }

            // MY_BETA_SHOW
            cursor.close();
            // The beta-show row appears only when the power-user status query returns a row;
            // tapping it then lists events through ShowSelectionController.
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(PlannerQuery.PlannerHomeQuery.getMyPlannerPowerUserStatus(context), null);
            if(cursor.getCount()>0) {
                HomeItem item = new HomeItem();
                item.setTitle(MY_BETA_SHOW);
                item.setSubType(HomeItem.MY_BETA_SHOW_SUB_TYPE);
                item.setMyPlannerMenuItemIcon(context);
                item.setIconLocation(null);
                item.setPlannerIcon(true);
                myPlannerList.add(item);
            }


            // My Settings
            HomeItem item = new HomeItem();
            item.setTitle(MY_SETTINGS);
            item.setSubType(HomeItem.MY_SETTINGS_SUB_TYPE);
            item.setMyPlannerMenuItemIcon(context);
            item.setIconLocation(null);
            item.setPlannerIcon(true);
            myPlannerList.add(item);

            // Add LOGOUT
            HomeItem logout = new HomeItem();
            logout.setTitle(LOGOUT);
            logout.setSubType(HomeItem.LOGOUT_SUB_TYPE);
            logout.setMyPlannerMenuItemIcon(context);
            logout.setIconLocation(null);
            logout.setPlannerIcon(true);
            myPlannerList.add(logout);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) cursor.close();
        }
        return myPlannerList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored. The three request codes form one chain: a
        // camera or gallery result starts the cropper, and the cropper's result starts the upload.
        if( resultCode == Activity.RESULT_OK ) {

            if (requestCode == TAKE_PICTURE) {
                Bundle extras = intent.getExtras();
                if( extras != null) {
                    // The camera intent has no output URI set, so the picture comes back as a
                    // small Bitmap under the "data" extra.
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                    if ( bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        // The bitmap is saved to the MediaStore only to obtain a content URI that
                        // the cropper can open.
                        Uri imageUri = Uri.parse( MediaStore.Images.Media.insertImage(getActivity().getApplicationContext().getContentResolver(), bitmap,"Title", null));

                        CropImage.activity(imageUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(getActivity().getApplicationContext(),this);

                    } else {
                        Toast.makeText(getActivity(), "There was a problem with saving your photo. Please try again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "There was a problem with saving your photo. Please try again!", Toast.LENGTH_SHORT).show();
                }

            } else if ( requestCode == SELECT_FROM_GALLERY ) {
                // Gallery images are cropped with a fixed aspect ratio; camera images are not.
                CropImage.activity(intent.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setFixAspectRatio(true)
                        .start(getActivity().getApplicationContext(), this);

            } else if ( requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                // The cropper returns the cropped file's URI, and its path is what the upload task
                // reads from disk.
                String imageFilePathString = result.getUri().getPath();
                UploadImageToServer uploadImageToServer = new UploadImageToServer(getActivity(), imageFilePathString, profileImgView);
                uploadImageToServer.execute();
            }
        }

    }

    /**
     * Offers camera or gallery as the photo source; the indexes 0 and 1 follow the order of the
     * items array.
     */
    public void openImageLocationDialog()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        final String[] items = {"Take Photo", "Gallery"};
        alert.setTitle("Select image from:")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0)
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // only start if a camera app can handle the intent
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivityForResult(intent , TAKE_PICTURE);
                            }
                        }
                        else if (which == 1)
                        {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, SELECT_FROM_GALLERY);
                        }
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Uploads the cropped photo on a background thread and reloads the profile picture afterwards.
     * Being static, it keeps only the Activity, file path and ImageView given to its constructor,
     * not the fragment.
     */
    public static class UploadImageToServer extends AsyncTask<Void, Void, Boolean> {

        private static final String twoHyphens = "--";
        private static final String crlf = "\r\n";
        /**
         * Multipart boundary: the body starts with "--*****", each line ends with CRLF, and the
         * body closes with "--*****--".
         */
        private static final String boundary = "*****";
        private static final String PHOTO = "photo";
        private static final String TAG = "UploadImageToServer";

        Activity activity;
        Context context;
        ProgressDialog progressDialog;
        String filepath;
        ImageView imageViewProfile;

        public UploadImageToServer(Activity activity, String filepath, ImageView imageViewProfile) {
            this.activity = activity;
            // The application context is kept for KeyKeeper, Image and Picasso lookups, while the
            // Activity is still needed to host the progress dialog.
            context = activity.getApplicationContext();
            this.filepath = filepath;
            this.imageViewProfile = imageViewProfile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Saving Image...");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            String response = postImage(filepath);

            // Success means a non-null response body that contains the text GOOD; a network or
            // file error gives null and therefore false.
            return response != null && response.contains("GOOD");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            // The picture is reloaded from the server whatever the Boolean result is, so a failed
            // upload simply shows the previous image again.
            loadProfileImage(context, imageViewProfile);
        }

        /**
         * Posts one multipart/form-data part named photo with the file's own name and returns the
         * response body as text, or null on any exception.
         */
        public String postImage(String filePath)
        {

            String show_key = KeyKeeper.getInstance(context).getShowKey();
            String user_key = KeyKeeper.getInstance(context).getUserKey();

            try {
                // The upload URL is built from the current show key and user key, so those must be
                // set in KeyKeeper before this runs.
                URL u = new URL(Image.getInstance(context).getUploadProfilePic(show_key, user_key));
                HttpURLConnection urlc = (HttpURLConnection) u.openConnection();
                // Read timeout 10 s, connect timeout 15 s; hitting either throws and the method
                // returns null.
                urlc.setReadTimeout(10000);
                urlc.setConnectTimeout(15000);
                urlc.setRequestMethod("POST");
                urlc.setUseCaches(false);
                urlc.setDoInput(true);
                urlc.setDoOutput(true);
                urlc.setRequestProperty("Connection", "Keep-Alive");
                urlc.setRequestProperty("Cache-Control", "no-cache");
                urlc.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                OutputStream outputStream = urlc.getOutputStream();

                DataOutputStream request = new DataOutputStream(outputStream);

                request.writeBytes(twoHyphens + boundary + crlf);

                // Part header with the field name and file name, followed by the blank CRLF line
                // that separates the headers from the raw file bytes.
                request.writeBytes("Content-Disposition: form-data; name=\""
                        + PHOTO + "\";filename=\""
                        + new File(filePath).getName() + "\";" + crlf);
                request.writeBytes(crlf);

                int bytesRead;
                // 1 * 1024 * 1024 = 1,048,576 bytes; the file is copied in chunks of up to this
                // size until read returns -1.
                int maxBufferSize = 1 * 1024 * 1024;

                FileInputStream fileInputStream = new FileInputStream(filePath);
                byte[] buffers = new byte[maxBufferSize];

                bytesRead = fileInputStream.read(buffers);

                while (bytesRead != -1) {
                    request.write(buffers, 0, bytesRead);
                    bytesRead = fileInputStream.read(buffers);
                }

                fileInputStream.close();

                // The CRLF ends the file data, then the boundary with trailing "--" marks the end
                // of the multipart body before the stream is flushed and closed.
                request.writeBytes(crlf);
                request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
                request.flush();
                request.close();

                InputStream responseStream = null;

                BufferedReader responseStreamReader = null;

                StringBuilder stringBuilder = new StringBuilder();

                Log.d(TAG, urlc.getResponseMessage());
                // For an HTTP error status getInputStream throws an IOException, which the catch
                // turns into a null result.
                responseStream = urlc.getInputStream();

                responseStreamReader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                char[] buff = new char[512];
                int read = 0;
                // Reads the response as UTF-8, 512 characters at a time, appending only the count
                // actually read each time.
                while ((read = responseStreamReader.read(buff)) != -1)
                {
                    stringBuilder.append(buff, 0 , read);
                }
                urlc.disconnect();

                return stringBuilder.toString();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Static so the upload task can call it without a fragment. The image URL comes from
     * getCrmImage for the current user key, and NO_CACHE skips Picasso's memory cache, so a newly
     * uploaded photo at the same URL is fetched again.
     */
    private static void loadProfileImage(Context context, ImageView imageViewProfile) {
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        String pathToImage = Image.getInstance(context).getCrmImage(keyKeeper.getUserKey());
        Picasso.get().load(pathToImage).placeholder(R.drawable.noface01).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageViewProfile);
    }

    /**
     * Defaults to 1 (opted in) when there is no row, the status column is null, or parsing fails;
     * for example a stored "0" gives 0, while "abc" throws inside the try and leaves 1.
     */
    public int getAttendeeOptInStatus()
    {
        Cursor cursor = null;
        int status = 1;
        try {
            String query = IndividualQuery.getAttendeeOptInStatusQuery2(getActivity().getApplicationContext());
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).getReadableDatabase().rawQuery(query, null);
            Log.d("query","getAttendeeOptInStatus: "+query);
            if (cursor.getCount() > 0 && cursor.moveToFirst())
            {

                String string = cursor.getString(cursor.getColumnIndex("status"));
                if (string != null)
                {
                    status = Integer.valueOf(string);
                }
                Log.d("STATUS","getAttendeeOptInStatus: "+status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return status;
    }

    /**
     * Returns the key_id of the first opt-in row, or an empty string when there is none. This id
     * is the one the checkbox listener writes back with.
     */
    public String getAttendeeOptInKeyID()
    {
        String key_id = "";
        Cursor cursor = null;
        try {
            // This query differs from the one in getAttendeeOptInStatus, which uses
            // getAttendeeOptInStatusQuery2.
            String query = IndividualQuery.getAttendeeOptInStatusQuery(getActivity().getApplicationContext());
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).getReadableDatabase().rawQuery(query, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst())
                key_id = cursor.getString(cursor.getColumnIndex("key_id"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return key_id;
    }

    /**
     * Returns false as soon as one permission is not granted. A null context, a null array or an
     * empty array all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns "first last" from the first user-info row, for example first_name X and last_name Y
     * give "X Y", or an empty string when there is no row or on error. Both names are also saved
     * to KeyKeeper for the Firestore login in onResume.
     */
    public String getUserName() {
        Cursor cursor = null;
        String name = "";
        try {
            String query = IndividualQuery.getUserInfo(getActivity().getApplicationContext());
            SQLiteDatabase db2 = DatabaseHelper.getInstance(getActivity().getApplicationContext()).getReadableDatabase();

            cursor = db2.rawQuery(query, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String first_name = cursor.getString(cursor.getColumnIndex("first_name"));
                String last_name = cursor.getString(cursor.getColumnIndex("last_name"));
                // A null column is concatenated as the text "null", and that text is also what
                // gets stored in KeyKeeper.
                name = first_name + " " + last_name;

                //Save
                KeyKeeper keyKeeper = KeyKeeper.getInstance(getActivity().getApplicationContext());
                keyKeeper.setUserFirstName(first_name);
                keyKeeper.setUserLastName(last_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return name;
    }
}
