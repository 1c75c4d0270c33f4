/*
 * Models one home-screen menu entry and turns it into navigation: netCode picks which screen a tap
 * opens, while subType picks how the entry is drawn when it appears in the personal planner.
 * startActivityWith reads netCode, title and keyId, builds one shared argument Bundle, and then
 * adds the matching fragment to the activity's main pane, starts an activity, opens a browser URL,
 * logs, or shows a toast. Planner entries get their icon from setMyPlannerMenuItemIcon, which
 * either picks a bundled drawable or looks up the home menu row with a related net code and builds
 * an icon URL from its key_id. The three private helpers run raw SQL built by HomeQuery on the
 * shared DatabaseHelper connection and close their cursors before returning.
 */
package com.jalralor.showcase.obj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalralor.showcase.HomeQuery;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.events.EventDetailFragment;
import com.jalralor.showcase.events.ShowSelectionController;
import com.jalralor.showcase.exhibitor.ExhibitorListFragment;
import com.jalralor.showcase.extra.dashboard.DashboardListFragment;
import com.jalralor.showcase.extra.documentdownload.DocumentDownloadListFragment;
import com.jalralor.showcase.extra.localplace.LocalPlacesListFragment;
import com.jalralor.showcase.extra.otherapps.OtherApp;
import com.jalralor.showcase.extra.powerby.PowerByActivity;
import com.jalralor.showcase.extra.sponsor.SponsorFragment;
import com.jalralor.showcase.extra.videogallery.VideoGalleryListFragment;
import com.jalralor.showcase.feed.FeedFragment;
import com.jalralor.showcase.gaming.LeadingBoardListFragment;
import com.jalralor.showcase.individual.AttendeeListFragment;
import com.jalralor.showcase.individual.SpeakerListFragment;
import com.jalralor.showcase.messaging.discussionBoards.DiscussionBoardsFragment;
import com.jalralor.showcase.messaging.privateMessages.PrivateConversationsFragment;
import com.jalralor.showcase.notification.NotificationFragment;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.polling.PollingQuestionFragment;
import com.jalralor.showcase.sessions.MeetingListFragment;
import com.jalralor.showcase.sessions.PosterSessionListFragment;
import com.jalralor.showcase.sessions.ScheduleAtAGlanceListFragment;
import com.jalralor.showcase.sessions.SessionListFragment;
import com.jalralor.showcase.tracking.tracking.TrackFunction;
import com.jalralor.showcase.twitter.TwitterFragment;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.Toasts;
import com.jalralor.showcase.utils.WebViewHelper;
import com.jalralor.showcase.v2Messages.V2MessagesFragment;
import com.jalralor.showcase.v2Notification.V2NotificationFragment;
import com.jalralor.showcase.webservices.type.Image;

import java.io.File;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.parceler.Parcels;

public class HomeItem extends RootObject {
    private static final String TAG = HomeItem.class.getSimpleName();
    /**
     * Sub-type and net-code constants live in separate number spaces, so equal values do not
     * clash; for example LOGOUT_SUB_TYPE and ATTENDEE_POLLING are both 45, but the first is
     * matched against subType and the second against netCode.
     */
    public static final int LOGOUT_SUB_TYPE = 45;
    public static final int ROTATION_BANNER = 36;

    /**
     * The values from here down to MOBILE_GAMING are netCode values matched by the switch in
     * startActivityWith. Java requires distinct constant labels in one switch, so two names with
     * the same value cannot both appear there.
     */
    private static final int SCHEDULE_AT_A_GLANCE = 10;
    private static final int SESSION = 11;
    private static final int SPEAKER = 12;
    private static final int TWITTER = 15;
    private static final int SPONSOR = 16;
    private static final int EXHIBITOR = 13;
    private static final int MEETING = 46;
    private static final int ABOUT_SHOW = 18;
    private static final int VIDEO_GALLERY = 21;
    /**
     * These three net codes open the same document list fragment; they differ only in the SUB_TYPE
     * argument each one passes.
     */
    private static final int DOCUMENT_DOWNLOAD_22 = 22;
    private static final int DOCUMENT_DOWNLOAD_23 = 23;
    private static final int DOCUMENT_DOWNLOAD_44 = 44;

    /**
     * Holds the same value as the public ROTATION_BANNER. Only this name is used as a switch
     * label, and that case just logs.
     */
    private static final int BANNER_ROTATION = 36;

    /**
     * Its switch case does nothing, so an entry with this net code is silently ignored.
     */
    @Deprecated
    private static final int NOTIFICATION = 42;
    private static final int LOCAL_PLACES = 38;
    private static final int MY_DASHBOARD = 41;
    private static final int POWER_BY_E_SHOW = 99;

    private static final int POSTER_SESSION = 47;
    /**
     * Entries with this net code, or with RESERVED69, only show an "in development" toast.
     */
    private static final int RESERVED67 = 67;
    private static final int MOBILE_APP_LAUNCHER = 68;
    private static final int RESERVED69 = 69;
    public static final int MOBILE_GAMING = 70;

    /**
     * The values from here to MY_APPOINTMENT_SUB_TYPE are subType values read by
     * setMyPlannerMenuItemIcon. MY_SETTINGS_SUB_TYPE (10) and the netCode SCHEDULE_AT_A_GLANCE
     * (10) share a value without conflict because they are compared against different fields.
     */
    public static final int MY_AGENDA_SUB_TYPE = 100;
    public static final int MY_SETTINGS_SUB_TYPE = 10;
    public static final int MY_BETA_SHOW_SUB_TYPE = 43;
    public static final int MY_MEETING_SUB_TYPE = 15;
    public static final int MY_ATTENDEE_SUB_TYPE = 12;
    public static final int MY_EXHIBITOR_SUB_TYPE = 2;
    public static final int MY_SPEAKER_SUB_TYPE = 3;
    public static final int MY_POSTER_SESSION_SUB_TYPE = 13;
    public static final int MY_BARCODE_SUB_TYPE = 41;
    public static final int MY_NOTES_SUB_TYPE = 42;
    public static final int MY_DOCUMENTS_SUB_TYPE = 31;
    public static final int MY_SESSION_SUB_TYPE = 1;
    public static final int MY_APPOINTMENT_SUB_TYPE = 40;

    //Home Menu net_code Mapping
    public static final int MY_SPEAKER_NET_CODE = 12;
    /**
     * Each MY_*_NET_CODE has the same value as the matching netCode constant above, for example
     * MY_SESSION_NET_CODE 11 and SESSION 11. setMyPlannerMenuItemIcon passes them to
     * loadWithNetCode to find the home menu row that supplies a planner icon. MY_AGENDA_NET_CODE
     * (100) has no case in startActivityWith, so it falls to the default branch.
     */
    public static final int MY_SESSION_NET_CODE = 11;
    public static final int MY_MEETING_NET_CODE = 46;
    public static final int MY_AGENDA_NET_CODE = 100;
    public static final int MY_POSTER_SESSION_NET_CODE = 47;
    public static final int MY_EXHIBITOR_NET_CODE = 13;
    public static final int MY_ATTENDEE_NET_CODE = 39;

    private static final int CONFERENCE_EVALUATION = 40;
    private static final int BUZZ_BOARD = 43;


    private static final int ATTENDEE_POLLING = 45;
    private static final int DOCS_DOWNLOAD_3 = 24;


    public static final int V2_SHOW_FEED = 48;
    public static final int DISCUSSION_BOARDS = 52;
    public static final int V2_NOTIFICATION = 49;
    public static final int V2_MESSAGING_LIST = 51;
    public static final int MESSAGING_LIST = 50;


    /**
     * Same value as MY_ATTENDEE_NET_CODE. The switch uses that name as its label.
     */
    public static final int ATTENDEE = 39;

    /**
     * All ten custom-menu net codes share one branch that opens a URL stored in the database. The
     * values are not consecutive: 25 to 32, then 34 and 35.
     */
    private static final int Custom_MENU_1 = 30;
    private static final int Custom_MENU_2 = 31;
    private static final int Custom_MENU_3 = 32;
    private static final int Custom_MENU_4 = 34;
    private static final int Custom_MENU_5 = 35;
    private static final int Custom_MENU_6 = 25;
    private static final int Custom_MENU_7 = 26;
    private static final int Custom_MENU_8 = 27;
    private static final int Custom_MENU_9 = 28;
    private static final int Custom_MENU_10 = 29;

    /**
     * Starts at -1 and changes only when setMyPlannerMenuItemIcon matches a sub type that has a
     * bundled drawable. Sub types routed through loadWithNetCode set iconUrl instead and leave
     * this value as it was. Lombok does not generate accessors here because explicit ones already
     * exist.
     */
    @Getter
    @Setter
    private int drawableID = -1; //used for my planner
    /**
     * File path of a locally stored icon. setIconLocation never stores null, but the field stays
     * null until that setter is called.
     */
    private String icon;
    private String iconUrl;
    /**
     * Chooses the branch in startActivityWith. Zero counts as unset and gets the "not working"
     * toast.
     */
    private int netCode;
    /**
     * Read only by setMyPlannerMenuItemIcon. Values outside its cases change nothing.
     */
    private int subType;
    @Getter
    @Setter
    private String title;
    @Getter
    @Setter
    private String keyId;
    /**
     * Lombok treats a boolean field whose name starts with "is" specially: the getter is
     * isPlannerIcon() and the setter is setPlannerIcon().
     */
    @Getter
    @Setter
    private boolean isPlannerIcon = false;

    /**
     * objectId is inherited from RootObject; this constructor fixes it at 50 for every home item.
     */
    public HomeItem() {
        super();
        objectId = 50;
    }

    /**
     * java.io.File throws NullPointerException for a null path, so setIconLocation must run first.
     * After setIconLocation(null), this returns a File with an empty path.
     */
    public File getIconLocation() {
        return new File(icon);
    }

    /**
     * Maps null to an empty string so that getIconLocation can always build a File once this has
     * been called.
     */
    public void setIconLocation(String icon) {
        if (icon == null) {
            this.icon = "";
        } else {
            this.icon = icon;
        }
    }

    public int getNetCode() {
        return netCode;
    }

    public void setNetCode(int netCode) {
        this.netCode = netCode;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Dispatches on netCode. Most branches add a fragment on top of the current screen, some start
     * an activity or open a browser, and a few only toast or log. The netCode is read at call
     * time, so setNetCode, setTitle and setKeyId must all have run beforehand.
     */
    public void startActivityWith(Activity activity) {
        // All three values are needed: netCode picks the branch, title is passed as the new
        // screen's TITLE, and keyId feeds tracking, app lookup and the custom-menu branch. If any
        // one is missing, the user gets the generic "not working" toast and no screen opens.
        if (this.netCode != 0 && keyId != null && title != null) {
            new FeaturePermission(activity);
            // Every fragment branch receives this same Bundle. PREVIOUS_TITLE is fixed to "Home"
            // and FROM_MY_PLANNER to false because this path always starts from the home menu. A
            // few branches add their own keys before attaching it.
            Bundle mBundle = new Bundle();
            mBundle.putString("PREVIOUS_TITLE", "Home");
            mBundle.putString("TITLE", this.title);
            mBundle.putBoolean("FROM_MY_PLANNER", false);

            // If the layout has a fragment_right view (a two-pane layout), new screens go into the
            // right-hand main container; otherwise they go into the left one.
            int container = R.id.fragment_left_main;
            if(activity.findViewById(R.id.fragment_right) != null){
                container = R.id.fragment_right_main;
            }
            switch (this.netCode) {
                case SESSION: {
                    SessionListFragment fragment = new SessionListFragment();
                    fragment.setArguments(mBundle);
                    // The fragment is added rather than replaced and pushed on the back stack
                    // under its class name, so pressing back removes it and shows the home menu
                    // that stayed underneath.
                    activity.getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(container, fragment).commit();
                    break;
                }
                case POSTER_SESSION: {
                    PosterSessionListFragment fragment = new PosterSessionListFragment();
                    fragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(container, fragment).commit();
                    break;
                }
                case SPEAKER: {
                    SpeakerListFragment fragment = new SpeakerListFragment();
                    fragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(container, fragment).commit();
                    break;
                }
                case SCHEDULE_AT_A_GLANCE: {
                    ScheduleAtAGlanceListFragment fragment = new ScheduleAtAGlanceListFragment();
                    fragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(container, fragment).commit();
                    break;
                }
                case SPONSOR: {
                    // A TrackFunction is built from the activity, keyId and a fixed numeric code
                    // and run before the sponsor screen opens. The TWITTER branch does the same
                    // with a different code.
                    new TrackFunction(activity,this.getKeyId(),5).run();
                    SponsorFragment fragment = new SponsorFragment();
                    fragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(container, fragment).commit();
                    break;
                }
                case ABOUT_SHOW:{
                    EventDetailFragment eventDetailFragment = new EventDetailFragment();
                    // Finds the currently selected show among every known event by comparing show
                    // keys with the one held by KeyKeeper. The event is passed as a Parcel under
                    // SELECT_EVENT.
                    ShowSelectionController showSelectionController = new ShowSelectionController(activity.getApplicationContext(), 1);
                    List<Event> eventList = showSelectionController.getAllEvents();
                    Event event =null;
                    for (Event event1 : eventList) {
                        if (event1.getShowKey().equals(KeyKeeper.getInstance(activity.getApplicationContext()).getShowKey())) {
                            event = event1;
                            break;
                        }
                    }

                    // When no event's show key matches, nothing is opened and no message is shown.
                    if (event!=null){
                        mBundle.putParcelable("SELECT_EVENT", Parcels.wrap(event));
                        eventDetailFragment.setArguments(mBundle);
                        activity.getFragmentManager().beginTransaction().add(container,eventDetailFragment).addToBackStack(eventDetailFragment.getClass().getSimpleName()).commit();
                    }
                    break;
                }

                case EXHIBITOR: {
                    ExhibitorListFragment fragment = new ExhibitorListFragment();
                    fragment.setArguments(mBundle);
                    // This branch names its back-stack entry after the menu title and tags the
                    // fragment "ExhibitorListFragment", so other code can find it by that tag.
                    activity.getFragmentManager().beginTransaction().addToBackStack(this.title).add(container, fragment, "ExhibitorListFragment").commit();
                    break;
                }
                case MY_DASHBOARD: {
                    DashboardListFragment fragment = new DashboardListFragment();
                    fragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(container, fragment).commit();
                    break;
                }

                case POWER_BY_E_SHOW: {
                    // Opens a separate activity instead of a fragment, so none of the Bundle
                    // arguments are passed along.
                    Intent intent = new Intent(activity, PowerByActivity.class);
                    activity.startActivity(intent);
                    break;
                }
                case TWITTER: {
                    new TrackFunction(activity,this.getKeyId(),8).run();
                    TwitterFragment twitterFragment = new TwitterFragment();
                    twitterFragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(twitterFragment.getClass().getSimpleName()).add(container, twitterFragment).commit();
                    break;
                }
                case RESERVED69: {
                    Toast.makeText(activity, "This Function is in Development", Toast.LENGTH_SHORT).show();
                    break;
                }
                case RESERVED67: {
                    Toast.makeText(activity, "This Function is in Development", Toast.LENGTH_SHORT).show();
                    break;
                }
                case NOTIFICATION:
                    break;
                case MESSAGING_LIST:{
                    // Whether the legacy messaging entry shows private conversations depends on
                    // the whole home menu. If the menu also lists V2_MESSAGING_LIST (51),
                    // PrivateConversationsFragment opens; otherwise V2MessagesFragment opens. This
                    // costs a full database scan on every tap.
                    if (menuContainsNetcode(activity, V2_MESSAGING_LIST)) {
                        PrivateConversationsFragment pcf = new PrivateConversationsFragment();
                        pcf.setArguments(mBundle);
                        activity.getFragmentManager().beginTransaction().addToBackStack(pcf.getClass().getSimpleName()).add(container, pcf, PrivateConversationsFragment.class.getSimpleName()).commit();

                    } else {
                        V2MessagesFragment v2MessagesFragment = new V2MessagesFragment();
                        v2MessagesFragment.setArguments(mBundle);
                        activity.getFragmentManager().beginTransaction().addToBackStack(v2MessagesFragment.getClass().getSimpleName()).add(container, v2MessagesFragment, NotificationFragment.class.getSimpleName()).commit();
                    }
                    break;
                }
                case V2_MESSAGING_LIST:{
                    PrivateConversationsFragment pcf = new PrivateConversationsFragment();
                    pcf.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(pcf.getClass().getSimpleName()).add(container, pcf, PrivateConversationsFragment.class.getSimpleName()).commit();
                    break;
                }

                case V2_NOTIFICATION: {

                    V2NotificationFragment notificationFragment = new V2NotificationFragment();

                    notificationFragment.setArguments(mBundle);

                    activity.getFragmentManager().beginTransaction().addToBackStack(notificationFragment.getClass().getSimpleName()).add(container, notificationFragment, V2NotificationFragment.class.getSimpleName()).commit();

                    break;
                }
                // This case has no braces. It still works because discussionBoardsFragment is
                // declared only once inside the switch.
                case DISCUSSION_BOARDS:
                    DiscussionBoardsFragment discussionBoardsFragment = new DiscussionBoardsFragment();
                    discussionBoardsFragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(discussionBoardsFragment.getClass().getSimpleName()).add(container, discussionBoardsFragment, DiscussionBoardsFragment.class.getSimpleName()).commit();
                    break;

                case V2_SHOW_FEED:{
                    FeedFragment feedFragment = new FeedFragment();
                    feedFragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(feedFragment.getClass().getSimpleName()).add(container, feedFragment, FeedFragment.class.getSimpleName()).commit();
                    break;
                }
                case LOCAL_PLACES: {
                    LocalPlacesListFragment companyListFragment = new LocalPlacesListFragment();
                    companyListFragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(companyListFragment.getClass().getSimpleName()).add(container, companyListFragment).commit();
                    break;
                }
                case DOCUMENT_DOWNLOAD_22: {
                    // SUB_TYPE tells the shared DocumentDownloadListFragment which list to load;
                    // the 22, 23 and 44 branches pass 3, 9 and 10.
                    mBundle.putInt("SUB_TYPE", 3);
                    DocumentDownloadListFragment fragment = new DocumentDownloadListFragment();
                    fragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(container, fragment).commit();

                    break;
                }
                case DOCUMENT_DOWNLOAD_23: {
                    mBundle.putInt("SUB_TYPE", 9);
                    DocumentDownloadListFragment fragment = new DocumentDownloadListFragment();
                    fragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(container, fragment).commit();

                    break;
                }
                case DOCUMENT_DOWNLOAD_44: {
                    mBundle.putInt("SUB_TYPE", 10);
                    DocumentDownloadListFragment fragment = new DocumentDownloadListFragment();
                    fragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(container, fragment).commit();
                    break;
                }
                case MEETING: {
                    MeetingListFragment meetingListFragment =  new MeetingListFragment();
                    meetingListFragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(meetingListFragment.getClass().getSimpleName()).add(container, meetingListFragment).commit();
                    break;
                }
                case VIDEO_GALLERY: {
                    VideoGalleryListFragment videoGalleryListFragment = new VideoGalleryListFragment();
                    videoGalleryListFragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(videoGalleryListFragment.getClass().getSimpleName()).add(container, videoGalleryListFragment).commit();
                    break;
                }
                case MY_ATTENDEE_NET_CODE /*39*/:{
                    // The attendee list opens if the feature allows access without login or if the
                    // user is logged in. For example, with login-free access off and no login, the
                    // user only sees the not-logged-in toast.
                    boolean showAttendeeList =  new FeaturePermission(activity).attendeeListAccessWithoutLogin();
                    boolean isLoggedIn =    new FeaturePermission(activity).isLoggedIn();

                    if (showAttendeeList || isLoggedIn) {
                        AttendeeListFragment attendeeListFragment = new AttendeeListFragment();
                        attendeeListFragment.setArguments(mBundle);
                        activity.getFragmentManager().beginTransaction().addToBackStack(attendeeListFragment.getClass().getSimpleName()).add(container, attendeeListFragment).commit();
                    }else{
                        if (!isLoggedIn){
                            Toasts.notLoggedIn(activity);
                        }
                    }
                    break;
                }
                case CONFERENCE_EVALUATION: {
                    Toast.makeText(activity, "This Function is in Development", Toast.LENGTH_SHORT).show();
                    break;
                }
                case BUZZ_BOARD: {
                    Toast.makeText(activity, "This Function is in Development", Toast.LENGTH_SHORT).show();
                    break;
                }
                case ATTENDEE_POLLING: {
                    PollingQuestionFragment pollingQuestionFragment = new PollingQuestionFragment();
                    pollingQuestionFragment.setArguments(mBundle);
                    activity.getFragmentManager().beginTransaction().addToBackStack(pollingQuestionFragment.getClass().getSimpleName()).add(container, pollingQuestionFragment).commit();

                    break;
                }
                case DOCS_DOWNLOAD_3: {//NOT SUPPORT YET

                    Toast.makeText(activity, "This Function is in Development", Toast.LENGTH_SHORT).show();

                    break;
                }
                case MOBILE_APP_LAUNCHER:{

                    // OtherApp looks up the linked app by keyId. The launch happens only when an
                    // app ID was found; otherwise the tap does nothing.
                    OtherApp otherApp = new OtherApp(activity.getApplicationContext(), getKeyId());
                    if (otherApp.getAppsID()!=null) {
                        OtherApp.launchOtherWith(activity, otherApp.getAppsID());

                    }



                    break;
                }
                case MOBILE_GAMING:{


                    LeadingBoardListFragment leadingBoardListFragment = new LeadingBoardListFragment();
                     leadingBoardListFragment.setArguments(mBundle);

                    // Like the messaging and feed branches, this one also tags the fragment with
                    // its class name so it can be found later.
                    activity.getFragmentManager().beginTransaction().addToBackStack(leadingBoardListFragment.getClass().getSimpleName()).add(container, leadingBoardListFragment, LeadingBoardListFragment.class.getSimpleName()).commit();

                    break;
                }
                case BANNER_ROTATION:
                    // Rotation banners are not opened from the home menu, so a tap here is only
                    // logged as an error.
                    Log.e(TAG, "Net Code 36 not support");
                    break;
                case Custom_MENU_1:
                case Custom_MENU_2:
                case Custom_MENU_3:
                case Custom_MENU_4:
                case Custom_MENU_5:
                case Custom_MENU_6:
                case Custom_MENU_7:
                case Custom_MENU_8:
                case Custom_MENU_9:
                case Custom_MENU_10:
                    // The URL comes from getCustomMenuUrl, which returns null when no row matches
                    // or the query fails. "back to Home" is passed to WebViewHelper together with
                    // it.
                    WebViewHelper.openWithBrowser(activity, "back to Home", getCustomMenuUrl(activity));
                    break;

                // Net codes with no case here, such as MY_AGENDA_NET_CODE (100), do nothing on
                // tap.
                default:

                    break;
            }
        } else {
            Toast.makeText(activity, "This Function is not working at the moment", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Reads the custom_text2 column of the first row that HomeQuery.getCustomMenuUrl selects for
     * this item's netCode. It returns null when there are no rows or the query throws; the
     * exception is printed and then swallowed.
     */
    private String getCustomMenuUrl(Activity activity) {

        String customMenuUrl = null;
        Cursor cursor = null;
        try {
            String qry = HomeQuery.getCustomMenuUrl(activity.getApplicationContext(), netCode);
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(qry, null);

            // rawQuery does not return null, so on an empty result the count check just skips the
            // read and null is returned.
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    customMenuUrl = cursor.getString(cursor.getColumnIndex("custom_text2"));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when getColumnIndex or getString throws.
            if (cursor != null) {
                cursor.close();
            }

        }
        return customMenuUrl;
    }

    /**
     * Gives a planner entry its icon. Fixed items such as agenda, settings, notes, barcode,
     * documents, appointments, beta shows and logout get a bundled drawable. Items that mirror a
     * home menu feature get the icon URL of the home entry with the related net code, found
     * through loadWithNetCode. The context is used only for those lookups.
     */
    public void setMyPlannerMenuItemIcon(Context context) {
        switch (getSubType()) {
            case MY_AGENDA_SUB_TYPE:
                setDrawableID(R.drawable.ic_my_agenda);
                break;
            case MY_APPOINTMENT_SUB_TYPE:
                setDrawableID(R.drawable.ic_access_time_black_24dp);
                break;
            case MY_BETA_SHOW_SUB_TYPE:
                setDrawableID(R.drawable.ic_beta_shows);
                break;
            // The planner meeting sub type is 15 but its home menu net code is 46, so the mapping
            // must go through MEETING rather than reusing subType. The attendee, speaker, session,
            // exhibitor and poster cases translate the same way.
            case MY_MEETING_SUB_TYPE:
                loadWithNetCode(context, MEETING);
                break;

            case MY_ATTENDEE_SUB_TYPE:

                loadWithNetCode(context, MY_ATTENDEE_NET_CODE);

                break;
            case MY_SPEAKER_SUB_TYPE:
                loadWithNetCode(context, SPEAKER);
                break;
            case MY_SESSION_SUB_TYPE:
                loadWithNetCode(context, SESSION);
                break;
            case MY_SETTINGS_SUB_TYPE:
                setDrawableID(R.drawable.ic_settings_black_24dp);
                break;
            case MY_NOTES_SUB_TYPE:
                setDrawableID(R.drawable.ic_my_notes);
                break;
            case MY_BARCODE_SUB_TYPE:
                setDrawableID(R.drawable.ic_my_barcode);
                break;
            case MY_DOCUMENTS_SUB_TYPE:
                setDrawableID(R.drawable.ic_my_documents);
                break;
            case MY_EXHIBITOR_SUB_TYPE:
                loadWithNetCode(context, EXHIBITOR);
                break;
            case LOGOUT_SUB_TYPE:
                setDrawableID(R.drawable.ic_logout);
                break;
            case MY_POSTER_SESSION_SUB_TYPE:
                loadWithNetCode(context, MY_POSTER_SESSION_NET_CODE);
                break;



        }


    }

    /**
     * Returns true as soon as any row of the home menu query has the given net_code, and false
     * when the menu is empty, no row matches, or the query throws.
     */
    private boolean menuContainsNetcode(Context context, int netcode) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).db;
            String qry;
            qry = HomeQuery.getHomeItem(context);
            // try-with-resources closes the cursor even on the early return from inside the loop.
            try (Cursor cursor = db.rawQuery(qry, null)) {
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // getColumnIndex is looked up again for every row. If the column is
                            // missing it returns -1, getInt then throws, and the outer catch
                            // returns false.
                            if (cursor.getInt(cursor.getColumnIndex("net_code")) == netcode) {
                                return true;
                            }

                        } while (cursor.moveToNext());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Uses the first home menu row with the given net code. When its key_id is non-empty, this
     * item's iconUrl is set to the URL that Image builds from that key. When no row matches,
     * key_id is empty, or the query fails, iconUrl keeps its earlier value.
     */
    private void loadWithNetCode(Context context, int netCode) {

        Cursor cursor = null;
        try {

            String rawQuery = HomeQuery.getMenuItemWithNetcode(context, netCode);
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(rawQuery,null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                    if (!TextUtils.isEmpty(keyId)) {

                        // Only iconUrl changes here. drawableID keeps its earlier value, initially
                        // -1, for these planner entries.
                        setIconUrl(Image.getInstance(context).getHomeMenuIconImageUrl(keyId));

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null)
                cursor.close();
        }
    }


}
