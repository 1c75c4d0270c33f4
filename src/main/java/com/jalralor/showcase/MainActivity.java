/*
 * Runs the app's main screen: a custom action bar over four bottom-navigation tabs whose fragment
 * panels are managed by a BottomNavigationFragmentController, with back presses, right-button
 * taps, push-notification extras and activity results all turned into fragments added to the main
 * left container. onCreate sets up the badge and messaging token, theming, orientation and the tab
 * registry. It then handles the launching intent's extras, starts a five-minute sync timer and
 * asks Play for an app update. onResume re-checks update state and Firebase sign-in, which needs
 * the appUpdateManager that onCreate created. The four shouldDisplayCustomRightIcon flags carry
 * the right button's visibility across tab switches: rememberCustomRightIconByPanel sets one
 * before a switch and forgetCustomRightIconVisibilityBy restores and clears it afterwards.
 */
package com.jalralor.showcase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.barcodescanner.BarcodeScannerActivity;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.db.download.MultiSyncTask;
import com.jalralor.showcase.events.EventListFragment;
import com.jalralor.showcase.events.ShowSelectionController;
import com.jalralor.showcase.exhibitor.ExhibitorListFragment;
import com.jalralor.showcase.exhibitor.exhibitorFilter.ExhibitorFilterConfig;
import com.jalralor.showcase.feed.FeedAddPostActivity;
import com.jalralor.showcase.feed.FeedCommentFragment;
import com.jalralor.showcase.feed.FeedFragment;
import com.jalralor.showcase.feed.FeedImageDetailActivity;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.floorplan.FloorPlan3Activity;
import com.jalralor.showcase.gaming.GamingValues;
import com.jalralor.showcase.gaming.LeadingBoardListFragment;
import com.jalralor.showcase.gaming.LeadingBoardScanResultFragment;
import com.jalralor.showcase.messaging.AttendeeSelectorFragment;
import com.jalralor.showcase.messaging.FirestoreAuth;
import com.jalralor.showcase.messaging.discussionBoards.DiscussionBoardDetailFragment;
import com.jalralor.showcase.messaging.discussionBoards.DiscussionBoardsFragment;
import com.jalralor.showcase.messaging.fcmToken.FCMToken;
import com.jalralor.showcase.messaging.privateMessages.PrivateConversationsFragment;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.planner.PlannerHomeFragment;
import com.jalralor.showcase.planner.PlannerLoginFragment;
import com.jalralor.showcase.sessions.SessionListFragment;
import com.jalralor.showcase.sessions.sessionFilter.SessionFilterConfig;
import com.jalralor.showcase.utils.AccessibilityUtils;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.FloorPlanDisplayUtils;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.Toasts;
import com.jalralor.showcase.utils.UserBadgeId;
import com.jalralor.showcase.v2Notification.V2NotificationFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.parceler.Parcels;

public class MainActivity extends AppCompatActivity {

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds the dialog built by createAlertDialog only while show() runs, after which it is set
     * back to null; onDestroy dismisses it when it is still set and showing.
     */
    private AlertDialog alert = null;
    private View customActionBar;
    private TextView customActionBarHomeTitle;
    private TextView customActionBarPlannerTitle;
    private TextView customActionBarEventTitle;
    private ImageView customActionBarBackButton;
    private ImageView customActionBarRightButton;
    /**
     * One flag per bottom-navigation panel, set to true when the right action-bar button was
     * visible as that panel was left, and read back and cleared when the panel is entered again.
     */
    private boolean shouldDisplayCustomRightIconForMainPanel = false;
    private boolean shouldDisplayCustomRightIconForFloorPanel = false;
    private boolean shouldDisplayCustomRightIconForPlannerPanel = false;
    private boolean shouldDisplayCustomRightIconForEventPanel = false;
    private BottomNavigationView bottomNavigationView;
    private View fakeStatusBar;

    /**
     * Holds one BottomNavigation entry per tab, registered in onCreate; most navigation, back and
     * right-button logic reads the current tab through getVisibleBottomNavigation.
     */
    private BottomNavigationFragmentController bottomNavigationFragmentController;

    private KeyKeeper keyKeeper;
    private Theme theme;

    /**
     * Supplied by the exhibitor and session list fragments through the setters below; openSort
     * uses a config only when it is set and its matching list fragment is the visible one.
     */
    ExhibitorFilterConfig exhibitorFilterConfig;
    SessionFilterConfig sessionFilterConfig;
    /**
     * Read once from a resource boolean in onCreate; it chooses landscape or portrait in onCreate,
     * and onResume and onPause re-apply portrait only when it is false.
     */
    boolean isTablet;

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
     * stay distinct from one another and from REQ_CODE_VERSION_UPDATE (530), which arrives through
     * the same callback.
     */
    final int GAMING_QR_REQUEST_CODE = 100;
    final int FEED_COMMENT_FRAGMENT_START = 200;
    final int FEED_ADD_POST_ACTIVITY = 300;

    /**
     * Computed once in onCreate; while true, displayBackButton hides the back button whatever flag
     * it is given.
     */
    boolean isAccessibilityEnable = false;

    private DatabaseHelper databaseHelper;

    /**
     * Created in checkForAppUpdate during onCreate and used again by checkNewAppVersionState on
     * every resume.
     */
    private AppUpdateManager appUpdateManager;
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    /**
     * Registered only when a flexible update is started; unregisterInstallStateUpdListener removes
     * it after a download prompt, a failed flow or a failed start, and on destroy.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * Built once in onCreate; the same list instance is passed to the home, planner and event
     * entries as the set of fragments that isIgnorableFragment checks against.
     */
    List<Fragment> ignoreFragmentList;

    @SuppressLint({"WrongViewCast", "InlinedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before anything else because handleNotification, firebaseUserCheck and the
        // notification badge check read from it later.
        keyKeeper = KeyKeeper.getInstance(this);

        new UserBadgeId(getActivity()).set();

        // A messaging token is requested only when none is stored; TextUtils.isEmpty treats both a
        // null and an empty stored token as missing.
        if (TextUtils.isEmpty(keyKeeper.getFCMToken())) {
            new FCMToken(getActivity()).set(true);
        }
        // The layout must be inflated here, before every findViewById call below, or those lookups
        // return null.
        setContentView(R.layout.activity_main);

        /**
         * BEGIN: code for accessibility
         * */
        isAccessibilityEnable = AccessibilityUtils.accessibilityEnable(this);
        /**
         * END: code for accessibility
         * */

        DatabaseHelper.getInstance(getApplicationContext()).reAttachShowDB();

        fakeStatusBar = findViewById(R.id.fake_status_bar);
        customActionBar = findViewById(R.id.view_custom_action_bar);

        // All three titles sit in the same bar and only one is shown at a time; home starts
        // visible and the planner and event titles start hidden.
        customActionBarHomeTitle = customActionBar.findViewById(R.id.textView_title_custom_action_bar_home);
        customActionBarPlannerTitle = customActionBar.findViewById(R.id.textView_title_custom_action_bar_planner);
        customActionBarEventTitle = customActionBar.findViewById(R.id.textView_title_custom_action_bar_event_meeting);
        customActionBarRightButton = customActionBar.findViewById(R.id.right_button_custom_action_bar);
        customActionBarPlannerTitle.setVisibility(View.GONE);
        customActionBarEventTitle.setVisibility(View.GONE);

        customActionBarBackButton = customActionBar.findViewById(R.id.imageView_backButton_custom_action_bar);
        // This description is replaced with "Back" further down, after the theme is applied.
        customActionBarBackButton.setContentDescription("back");

        // Routing the on-screen back button through onBackPressed gives it the same fragment
        // removal and button updates as the hardware back key.
        customActionBarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bottomNavigationView = findViewById(R.id.navigation);
        // The listener is attached before setSelectedItemId below, so the initial home selection
        // runs through the listener's home case.
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);

        // On API 19 and 20 the translucent status flag lets content draw under the status bar;
        // from API 21 the flag is cleared again and a transparent status bar color is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentStatusFlag(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the layout extend beneath the status bar; fakeStatusBar then fills that strip
            // with the theme color.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentStatusFlag(false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Tablets are locked to landscape and phones to portrait.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /*------------------------------------ Resize The Fake Status Bar ----------------------------------*/
        fakeStatusBar.getLayoutParams().height = getStatusBarHeight();
        fakeStatusBar.requestLayout();

         /*------------------------------------------- Reset Theme ------------------------------------------*/

        theme = Theme.getInstance(getApplicationContext());
        // Theme colors are reset before any of them are read below, so the bars, navigation and
        // status strip all use the same fresh values.
        theme.resetThemeColor();

        fakeStatusBar.setBackgroundColor(theme.getThemeColorTop());
        customActionBar.setBackgroundColor(theme.getThemeColorTop());
        bottomNavigationView.setBackgroundColor(theme.getThemeColorBottom());
        // The same unselected/selected color pair is turned into a selector twice, once for the
        // item icons and once for the item text.
        bottomNavigationView.setItemIconTintList(Theme.makeSelector(theme.getNavDrawerButtonUnSelectColor(), theme.getNavDrawerButtonSelectColor()));
        bottomNavigationView.setItemTextColor(Theme.makeSelector(theme.getNavDrawerButtonUnSelectColor(), theme.getNavDrawerButtonSelectColor()));

        // argb(255, 255, 255, 255) is opaque white, so both action-bar buttons are tinted white
        // whatever their drawable color.
        customActionBarRightButton.setColorFilter(Color.argb(255, 255, 255, 255));
        customActionBarBackButton.setColorFilter(Color.argb(255, 255, 255, 255));

        customActionBarBackButton.setContentDescription("Back");

        // The floor plan tab is hidden when the display check fails; otherwise its label comes
        // from getFloorplanTitle, which falls back to "Floor Plan".
        if (!FloorPlanDisplayUtils.isDisplayFloorPlan(getApplicationContext())) {
            bottomNavigationView.getMenu().findItem(R.id.navigation_floor_plan).setVisible(false);
        } else {
            bottomNavigationView.getMenu().findItem(R.id.navigation_floor_plan).setTitle(getFloorplanTitle());
        }

        ignoreFragmentList = new ArrayList();
        ignoreFragmentList.add(new PlannerLoginFragment());
        ignoreFragmentList.add(new EventListFragment());
        ignoreFragmentList.add(new HomeListFragment());
        ignoreFragmentList.add(new PlannerHomeFragment());

        bottomNavigationFragmentController = new BottomNavigationFragmentController();
        // Entries are looked up by navigation item id later; the floor plan entry has no default
        // fragment and no ignore list, because its tab opens a separate activity instead of a
        // panel.
        bottomNavigationFragmentController.getBottomNavigationList().add(new BottomNavigationFragmentController.BottomNavigation(this, R.id.navigation_home, R.id.fragment_left_main, R.id.fragment_right_main, new HomeListFragment(), ignoreFragmentList));
        bottomNavigationFragmentController.getBottomNavigationList().add(new BottomNavigationFragmentController.BottomNavigation(this, R.id.navigation_floor_plan, R.id.fragment_left_floor_plan, R.id.fragment_right_floor_plan, null));
        bottomNavigationFragmentController.getBottomNavigationList().add(new BottomNavigationFragmentController.BottomNavigation(this, R.id.navigation_my_planner, R.id.fragment_left_planner, R.id.fragment_right_planner, new PlannerHomeFragment(), ignoreFragmentList));
        bottomNavigationFragmentController.getBottomNavigationList().add(new BottomNavigationFragmentController.BottomNavigation(this, R.id.navigation_meeting, R.id.fragment_left_event, R.id.fragment_right_event, new EventListFragment(), ignoreFragmentList));
        // All four entries must be registered before this call, since the listener's home case
        // looks its entry up by id and navigates to it straight away.
        bottomNavigationView.setSelectedItemId(R.id.navigation_home);

        // A fragment_right view means the two-pane layout; the border is tinted and the back
        // button hidden, and displayBackButton returns early in this layout, so it stays hidden.
        if (findViewById(R.id.fragment_right) != null) {
            findViewById(R.id.borderLine).setBackgroundColor(theme.getThemeColorTop());

            customActionBarBackButton.setVisibility(View.GONE);
        }

        // The right button acts depending on the fragment currently shown: gaming scan, new conversation, sync or filter.
        customActionBarRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connection and login state are read up front because they only decide which
                // message to show when the permission check fails: no connection first, then not
                // logged in, then no feature access.
                boolean internetAccessible = InternetHelper.isInternetAccessible(getActivity());
                boolean isLoggedIn = new User(getActivity().getApplicationContext()).isLoggedIn();
                FeaturePermission featurePermission = new FeaturePermission(getApplicationContext());
                // getCurrentVisibleRightFragment is queried afresh for each branch, so the
                // button's action follows whichever fragment is showing at the moment of the tap.
                if (getCurrentVisibleRightFragment() instanceof LeadingBoardListFragment) {
                    if (featurePermission.check(true)) {
                        getQRCodeGaming();
                    } else {
                        if (!internetAccessible) {
                            createAlertDialog("no_connection");
                        } else if (!isLoggedIn) {
                            Toasts.notLoggedIn(getActivity());
                        } else {
                            Toasts.noFeatureAccess(getActivity());
                        }
                    }

                } else if (getCurrentVisibleRightFragment() instanceof PrivateConversationsFragment) {
                    if (featurePermission.check(true)) {
                        Fragment fragment = new AttendeeSelectorFragment();
                        // The attendee picker is put on the back stack and added on top of the
                        // main left container rather than replacing what is there.
                        getActivity().getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(R.id.fragment_left_main, fragment).commit();
                    } else {
                        if (!internetAccessible) {
                            createAlertDialog("no_connection");
                        } else if (!isLoggedIn) {
                            Toasts.notLoggedIn(getActivity());
                        } else {
                            Toasts.noFeatureAccess(getActivity());
                        }
                    }
                } else if (getCurrentVisibleRightFragment() instanceof HomeListFragment) {
                    ((HomeListFragment) getCurrentVisibleRightFragment()).pullDownRefreshAction();
                } else {
                    // For any other fragment openSort runs, and it does nothing unless an
                    // exhibitor or session list with a matching filter config is visible.
                    openSort();
                }
            }
        });

        // The launching intent's extras are handled before the sync timer and update check start.
        handleNotification(getIntent().getExtras());

        runSync();
        checkForAppUpdate();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras from a later intent delivered to this running instance go through the same
        // routing as the launch extras.
        handleNotification(intent.getExtras());
    }

    /**
     * Routes notification extras: a bundle with both threadID and receiverBadge opens a private
     * conversation, one with roomID opens the discussion boards, and any other non-null bundle
     * shows or refreshes the notification list. A null bundle is only logged.
     */
    public void handleNotification(Bundle dataBundle) {

        if (dataBundle != null) {
            if (dataBundle.containsKey("threadID") && dataBundle.containsKey("receiverBadge")) {
                // This is private message notification
                if (!dataBundle.get("receiverBadge").equals(keyKeeper.getUserBadgeID())) {
                    createAlertDialog("wrong_user");

                } else {
                    startPrivateConversationFragment(dataBundle.get("threadID").toString());
                }
            } else if (dataBundle.containsKey("roomID")) {
                // This is room message notification
                startDiscussionBoardsFragment(dataBundle.get("roomID").toString());
            } else {
                // The notification list is found by its class-name tag, which is the same tag used
                // when adding it below, so a second notification refreshes the existing list
                // instead of stacking another.
                V2NotificationFragment v2NotificationFragment = (V2NotificationFragment) getFragmentManager().findFragmentByTag(V2NotificationFragment.class.getSimpleName());
                if (v2NotificationFragment != null && v2NotificationFragment.isAdded()) {
                    v2NotificationFragment.multiSync2AsyncTask();
                } else {
                    Fragment fragment = new V2NotificationFragment();
                    // Tagging the new fragment with the class simple name is what lets the lookup
                    // above find it next time.
                    getActivity().getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(R.id.fragment_left_main, fragment, V2NotificationFragment.class.getSimpleName()).commit();
                }
            }
        } else {
            Log.d(TAG, "no notification extras from intent");
        }
    }

    /**
     * Opens the filter dialog for the visible list; the two checks are independent, and nothing
     * happens when neither list is visible or its config has not been set.
     */
    private void openSort() {
        Fragment fragment = getCurrentVisibleRightFragment();

        if (fragment != null && fragment instanceof ExhibitorListFragment && exhibitorFilterConfig != null) {
            exhibitorFilterConfig.openFilterDialog(getActivity());
        }
        if (fragment != null && fragment instanceof SessionListFragment && sessionFilterConfig != null) {
            sessionFilterConfig.openFilterDialog(getActivity());
        }
    }

    /**
     * Rechecks connectivity at scan time; the gaming scanner flag is set in GamingValues before
     * the scanner starts, and the scan result returns through onActivityResult under
     * GAMING_QR_REQUEST_CODE.
     */
    private void getQRCodeGaming() {
        if (!InternetHelper.isInternetAccessible(getActivity())) {
            createAlertDialog("no_connection");
        } else {
            GamingValues.getInstance(getActivity()).setGamingQrScannerOn(true);
            Intent intent = new Intent(this, BarcodeScannerActivity.class);
            startActivityForResult(intent, GAMING_QR_REQUEST_CODE);
        }
    }

    /**
     * Maps an error key to a title and message: "no_connection" and "wrong_user" have their own
     * texts, and any other key gets the generic "Error " dialog. Every variant is non-cancelable
     * with an OK button that dismisses it, and errorType must not be null, since switching on a
     * null String throws NullPointerException.
     */
    private AlertDialog.Builder prepareDialog(String errorType, AlertDialog.Builder dialog) {
        switch (errorType) {
            case "no_connection":
                dialog.setTitle("Network Connection Error").setMessage("Please try again later.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case "wrong_user":
                dialog.setTitle("Unauthorized User").setMessage("Please sign in with correct user to see message.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                dialog.setTitle("Error ").setMessage("Please try again later.").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;

        }
        // The same builder is returned with its fields set, so callers may keep using either
        // reference.
        return dialog;
    }

    /**
     * Prefers the visible entry's right fragment and falls back to its left fragment; returns null
     * before the controller exists or when the entry reports neither. For example, on a phone
     * layout where the entry has no right fragment, the left panel's fragment is returned.
     */
    public Fragment getCurrentVisibleRightFragment() {
        if (bottomNavigationFragmentController != null) {
            if (bottomNavigationFragmentController.getVisibleBottomNavigation().getRightFragment() != null) {
                return bottomNavigationFragmentController.getVisibleBottomNavigation().getRightFragment();
            } else if (bottomNavigationFragmentController.getVisibleBottomNavigation().getLeftFragment() != null) {
                return bottomNavigationFragmentController.getVisibleBottomNavigation().getLeftFragment();
            }
        }
        return null;
    }


    /**
     * Called by the exhibitor list so openSort can show its filter; the config stays set until
     * replaced.
     */
    public void setExhibitorFilterConfig(ExhibitorFilterConfig exhibitorFilterConfig) {
        this.exhibitorFilterConfig = exhibitorFilterConfig;
    }

    public void setSessionFilterConfig(SessionFilterConfig sessionFilterConfig) {
        this.sessionFilterConfig = sessionFilterConfig;
    }

    /**
     * Builds a new dialog on each call, so two quick calls show two dialogs; the field is cleared
     * right after show().
     */
    public void createAlertDialog(String errorType) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert = prepareDialog(errorType, alert);
        this.alert = alert.create();
        if (this.alert != null) {
            this.alert.show();
        }
        this.alert = null;
    }

    /*------------------------------------------------- UPDATE : CUSTOM ACTION BAR TITLE--------------------------------*/
    public void updateActionBarHomeTitle(String title) {
        if (customActionBar != null && customActionBarHomeTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                customActionBarHomeTitle.setText(title);
            }
        }
    }

    public void updateActionBarPlannerTitle(String title) {
        if (customActionBar != null && customActionBarPlannerTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                customActionBarPlannerTitle.setText(title);
            }
        }
    }

    public void updateActionBarEventTitle(String title) {
        if (customActionBar != null && customActionBarEventTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                customActionBarEventTitle.setText(title);
            }
        }
    }

    /**
     * Has no effect in the two-pane layout, where the back button stays hidden; with accessibility
     * enabled the button is hidden even when flag is true.
     */
    public void displayBackButton(boolean flag) {
        if (customActionBar != null && customActionBarBackButton != null) {
            if (findViewById(R.id.fragment_right) != null) return;

            if (isAccessibilityEnable) {
                customActionBarBackButton.setVisibility(View.GONE);
            } else {
                if (flag) {
                    customActionBarBackButton.setVisibility(View.VISIBLE);
                } else {
                    customActionBarBackButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Chooses the right button's icon and description from the current fragment type; the specific
     * types are checked before the generic filter branch. That branch covers any other fragment
     * except PlannerHomeFragment, including a null current fragment, because null instanceof is
     * false. For example, flag true with a SessionListFragment shows the filter icon, and flag
     * false hides the button for every fragment.
     */
    public void displayCustomButtonRight(boolean flag) {
        Fragment currentFragment = getCurrentVisibleRightFragment();
        if (customActionBar != null && customActionBarRightButton != null) {
            if (flag && currentFragment instanceof LeadingBoardListFragment) {
                customActionBarRightButton.setImageResource(R.drawable.scan);
                customActionBarRightButton.setVisibility(View.VISIBLE);
                customActionBarRightButton.setContentDescription("Gaming Scan");

            } else if (flag && currentFragment instanceof PrivateConversationsFragment) {
                customActionBarRightButton.setImageResource(R.drawable.edit_icon);
                customActionBarRightButton.setVisibility(View.VISIBLE);
                customActionBarRightButton.setContentDescription("Open Conversation");
            } else if (flag && currentFragment instanceof AttendeeSelectorFragment) {
                customActionBarRightButton.setImageResource(R.drawable.edit_icon);
                customActionBarRightButton.setContentDescription("Open Conversation");
                customActionBarRightButton.setVisibility(View.VISIBLE);
            } else if (flag && currentFragment instanceof HomeListFragment) {
                customActionBarRightButton.setImageResource(R.drawable.sync_white);
                customActionBarRightButton.setContentDescription("Sync");
                customActionBarRightButton.setVisibility(View.VISIBLE);
            } else if (flag && !(currentFragment instanceof PlannerHomeFragment)) {
                customActionBarRightButton.setImageResource(R.drawable.filter);
                customActionBarRightButton.setVisibility(View.VISIBLE);
                customActionBarRightButton.setContentDescription("Filter list");
            } else {
                customActionBarRightButton.setVisibility(View.GONE);
            }
        }
    }

    public ImageView getActionBarRightButton() {
        return customActionBarRightButton;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called in this method, so going back is handled entirely by
        // the explicit fragment transactions below.
        final Fragment leftVisibleFragment = bottomNavigationFragmentController.getVisibleBottomNavigation().getLeftFragment();
        // With the attendee picker on top, both buttons are shown again straight away; the picker
        // itself is removed further down if it is not a default fragment.
        if (leftVisibleFragment instanceof AttendeeSelectorFragment) {
            displayCustomButtonRight(true);
            displayBackButton(true);
        } else {
            // The Timer delays re-evaluating the right button by 150 ms so the removal committed
            // below has taken effect; the button is then shown only if the home list has become
            // the left fragment.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Java Timer works in a different Thread, and you need to run this in the UI thread:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bottomNavigationFragmentController.getVisibleBottomNavigation().getLeftFragment() instanceof HomeListFragment) {
                                displayCustomButtonRight(true);
                            } else {
                                displayCustomButtonRight(false);
                            }

                        }
                    });
                }
            };
            timer.schedule(task, 150);
            // The back button is hidden at once, ahead of the delayed right-button update.
            displayBackButton(false);
        }
        if (leftVisibleFragment != null) {
            // Fragments from the ignore list are kept on back, and the method returns, unless
            // their arguments carry FROM_MY_PLANNER set to true; in that case the fragment is
            // removed and handling falls through to the checks below.
            if (bottomNavigationFragmentController.getVisibleBottomNavigation().isIgnorableFragment(leftVisibleFragment)) {
                if (leftVisibleFragment.getArguments() != null && leftVisibleFragment.getArguments().getBoolean("FROM_MY_PLANNER", false)) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.remove(leftVisibleFragment);
                    fragmentTransaction.commit();
                } else {
                    return;
                }

            }
            // Any left fragment that is not the tab's default is removed; 250 ms later, if the
            // planner home has become the visible left fragment, it is told to refresh.
            if (!bottomNavigationFragmentController.getVisibleBottomNavigation().isDefaultFragment(leftVisibleFragment)) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.remove(leftVisibleFragment);
                fragmentTransaction.commit();
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Java Timer works in a different Thread, and you need to run this in the UI thread:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final Fragment leftVisibleFragment = bottomNavigationFragmentController.getVisibleBottomNavigation().getLeftFragment();
                                if (leftVisibleFragment instanceof PlannerHomeFragment) {
                                    ((PlannerHomeFragment) leftVisibleFragment).refreshOnViewComplete();
                                }
                            }
                        });
                    }
                };
                timer.schedule(task, 250);
            }

            // Backing out of a board detail reloads the boards list whenever that list is still
            // added, so it reflects changes made in the detail.
            if (leftVisibleFragment instanceof DiscussionBoardDetailFragment) {
                DiscussionBoardDetailFragment discussionBoardDetailFragment = (DiscussionBoardDetailFragment) getFragmentManager().findFragmentByTag(DiscussionBoardDetailFragment.class.getSimpleName());
                DiscussionBoardsFragment discussionBoardsFragment = (DiscussionBoardsFragment) getFragmentManager().findFragmentByTag(DiscussionBoardsFragment.class.getSimpleName());

                if (discussionBoardDetailFragment != null && discussionBoardDetailFragment.isAdded()) {
                    if (discussionBoardsFragment != null && discussionBoardsFragment.isAdded()) {
                        discussionBoardsFragment.reload();
                    }
                } else {
                    if (discussionBoardsFragment != null && discussionBoardsFragment.isAdded()) {
                        discussionBoardsFragment.reload();
                    }
                }
            }
        }
    }

    /**
     * Sets or clears only the translucent status bit in the window flags and leaves the other
     * flags as they were; setAttributes applies the change.
     */
    private void setTranslucentStatusFlag(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension; a resource id of 0 means it was
        // not found, and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public boolean isAccessibilityEnable() {
        return isAccessibilityEnable;
    }

    @Override
    protected void onDestroy() {
        // Cancels the repeating sync timer so no further sync starts after destroy, then releases
        // the database attached in onCreate and removes the update listener.
        super.onDestroy();
        if (syncTimer != null)
            syncTimer.cancel();
        DatabaseHelper.getInstance(getApplicationContext()).detach();
        unregisterInstallStateUpdListener();
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up an update that finished downloading or an immediate update still in progress
        // while the activity was in the background.
        checkNewAppVersionState();
        firebaseUserCheck();

        // Phones re-apply portrait on resume and on pause; tablets keep the landscape lock set in
        // onCreate.
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /*---------------------------------------------- Getter ---------------------------------------*/

    public View getCustomActionBar() {
        return customActionBar;
    }

    public TextView getCustomActionBarHomeTitle() {
        return this.customActionBarHomeTitle;
    }

    public TextView getCustomActionBarPlannerTitle() {
        return this.customActionBarPlannerTitle;
    }

    public TextView getCustomActionBarEventTitle() {
        return this.customActionBarEventTitle;
    }

    public View getFakeStatusBar() {
        return fakeStatusBar;
    }

    public BottomNavigationView getBottonNavigationView() {
        return bottomNavigationView;
    }

    /*---------------------------------------- Bottom Navigation View ------------------------------------*/

    private BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // Remember whether the right button was shown on the panel being left, then hide it
                    rememberCustomRightIconByPanel();
                    getActionBarRightButton().setVisibility(View.GONE);
                    // The home entry navigates first; its title is then shown and the back button
                    // is set from whatever fragment now sits in the main left container.
                    BottomNavigationFragmentController.BottomNavigation bottomNavigationHome = bottomNavigationFragmentController.getNavigationByNavigationId(item.getItemId());
                    bottomNavigationHome.navigate();

                    // Reset the action bar title position so as to center the title
                    customActionBarHomeTitle.setVisibility(View.VISIBLE);
                    customActionBarPlannerTitle.setVisibility(View.GONE);
                    customActionBarEventTitle.setVisibility(View.GONE);

                    // Root fragments from the ignore list hide the back button and others show it;
                    // the button is left as it was when the container is empty.
                    Fragment leftVisibleFragment = bottomNavigationFragmentController.getFragmentByLayoutId(getActivity(), R.id.fragment_left_main);
                    if (leftVisibleFragment != null) {
                        if (bottomNavigationFragmentController.getVisibleBottomNavigation().isIgnorableFragment(leftVisibleFragment)) {
                            customActionBarBackButton.setVisibility(View.GONE);
                        } else {
                            customActionBarBackButton.setVisibility(View.VISIBLE);
                        }
                    }
                    // The tab switch is committed through the controller before the saved
                    // right-button state for the home panel is restored.
                    bottomNavigationFragmentController.commit(bottomNavigationHome);

                    forgetCustomRightIconVisibilityBy(R.id.fragment_left_main);
                    return true;
                case R.id.navigation_floor_plan:
                    // Remember whether the right button was shown on the panel being left, then hide it
                    rememberCustomRightIconByPanel();
                    getActionBarRightButton().setVisibility(View.GONE);

                    // The floor plan opens as its own activity, with the NAV extra set to true and
                    // the tab's current title passed as FloorPlanTitle.
                    Intent intent = new Intent(getActivity(), FloorPlan3Activity.class);
                    intent.putExtra("NAV", true);
                    intent.putExtra("FloorPlanTitle", bottomNavigationView.getMenu().findItem(R.id.navigation_floor_plan).getTitle());
                    forgetCustomRightIconVisibilityBy(R.id.fragment_left_floor_plan);
                    startActivity(intent);
                    return false;

                case R.id.navigation_my_planner:
                    // Remember whether the right button was shown on the panel being left, then hide it
                    rememberCustomRightIconByPanel();
                    getActionBarRightButton().setVisibility(View.GONE);

                    BottomNavigationFragmentController.BottomNavigation bottomNavigationMyPlanner = bottomNavigationFragmentController.getNavigationByNavigationId(item.getItemId());

                    bottomNavigationMyPlanner.navigate();

                    // On the planner tab a PlannerHomeFragment in the left container is refreshed
                    // each time the tab is selected.
                    Fragment lfVisibleFragment = bottomNavigationFragmentController.getFragmentByLayoutId(getActivity(), R.id.fragment_left_planner);
                    if (lfVisibleFragment != null) {
                        if (lfVisibleFragment instanceof PlannerHomeFragment) {
                            ((PlannerHomeFragment) lfVisibleFragment).refreshOnViewComplete();
                        }
                        if (bottomNavigationFragmentController.getVisibleBottomNavigation().isIgnorableFragment(lfVisibleFragment)) {
                            customActionBarBackButton.setVisibility(View.GONE);
                        } else {
                            customActionBarBackButton.setVisibility(View.VISIBLE);
                        }
                    }

                    // Reset the action bar title position so as to center the title
                    customActionBarHomeTitle.setVisibility(View.GONE);
                    customActionBarPlannerTitle.setVisibility(View.VISIBLE);
                    customActionBarEventTitle.setVisibility(View.GONE);

                    bottomNavigationFragmentController.commit(bottomNavigationMyPlanner);

                    // Restores the right button if the planner panel had it visible when it was
                    // left, and clears the flag so it applies once.
                    if (shouldDisplayCustomRightIconForPlannerPanel) {
                        getActionBarRightButton().setVisibility(View.VISIBLE);
                        shouldDisplayCustomRightIconForPlannerPanel = false;
                    }

                    forgetCustomRightIconVisibilityBy(R.id.fragment_left_planner);
                    return true;
                case R.id.navigation_meeting:
                    // Remember whether the right button was shown on the panel being left, then hide it
                    rememberCustomRightIconByPanel();
                    getActionBarRightButton().setVisibility(View.GONE);

                    BottomNavigationFragmentController.BottomNavigation bottomNavigationEvent = bottomNavigationFragmentController.getNavigationByNavigationId(item.getItemId());

                    // The event list is loaded and wrapped with Parceler under EVENT_LIST only
                    // while the event entry has no left fragment yet, so later visits reuse the
                    // existing fragment.
                    if (bottomNavigationEvent.getLeftFragment() == null) {
                        ShowSelectionController showSelectionController = new ShowSelectionController(getApplicationContext(), 5);
                        List eventList = new ArrayList<>();
                        eventList.addAll(showSelectionController.getAllEvents());

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("EVENT_LIST", Parcels.wrap(eventList));
                        bottomNavigationEvent.setBundle(bundle);
                    }

                    Fragment fragment = bottomNavigationFragmentController.getFragmentByLayoutId(getActivity(), R.id.fragment_left_event);
                    if (fragment != null) {
                        if (bottomNavigationFragmentController.getVisibleBottomNavigation().isIgnorableFragment(fragment)) {
                            customActionBarBackButton.setVisibility(View.GONE);
                        } else {
                            customActionBarBackButton.setVisibility(View.VISIBLE);
                        }
                    }

                    // Reset the action bar title position so as to center the title
                    customActionBarHomeTitle.setVisibility(View.GONE);
                    customActionBarPlannerTitle.setVisibility(View.GONE);
                    customActionBarEventTitle.setVisibility(View.VISIBLE);

                    // Unlike the home and planner cases, the event entry navigates only after its
                    // bundle and title are set.
                    bottomNavigationEvent.navigate();
                    bottomNavigationFragmentController.commit(bottomNavigationEvent);

                    forgetCustomRightIconVisibilityBy(R.id.fragment_left_event);
                    return true;
            }
            // Menu ids not handled above return false, leaving the selection unchanged.
            return false;
        }
    };

    public void displayLoggedInWarning() {
        Toasts.notLoggedIn(getActivity());
    }

    /**
     * Shows the right button again if the given panel had it visible when left, then clears that
     * panel's flag so the restore happens once per switch; unknown ids do nothing.
     */
    private void forgetCustomRightIconVisibilityBy(int layoutId) {
        switch (layoutId) {
            case R.id.fragment_left_main:
                if (shouldDisplayCustomRightIconForMainPanel) {
                    getActionBarRightButton().setVisibility(View.VISIBLE);
                    shouldDisplayCustomRightIconForMainPanel = false;
                }
                break;
            case R.id.fragment_left_floor_plan:
                if (shouldDisplayCustomRightIconForFloorPanel) {
                    getActionBarRightButton().setVisibility(View.VISIBLE);
                    shouldDisplayCustomRightIconForFloorPanel = false;
                }
                break;
            case R.id.fragment_left_planner:
                if (shouldDisplayCustomRightIconForPlannerPanel) {
                    getActionBarRightButton().setVisibility(View.VISIBLE);
                    shouldDisplayCustomRightIconForPlannerPanel = false;
                }
                break;
            case R.id.fragment_left_event:
                if (shouldDisplayCustomRightIconForEventPanel) {
                    getActionBarRightButton().setVisibility(View.VISIBLE);
                    shouldDisplayCustomRightIconForEventPanel = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the right button's state only when it is visible, and records it against the left
     * panel currently on screen; a result of 0 matches no case, so nothing is recorded.
     */
    private void rememberCustomRightIconByPanel() {
        if (getActionBarRightButton().getVisibility() == View.VISIBLE) {
            switch (findPreviousPanelId()) {
                case R.id.fragment_left_main:
                    shouldDisplayCustomRightIconForMainPanel = true;
                    break;
                case R.id.fragment_left_floor_plan:
                    shouldDisplayCustomRightIconForFloorPanel = true;
                    break;
                case R.id.fragment_left_planner:
                    shouldDisplayCustomRightIconForPlannerPanel = true;
                    break;
                case R.id.fragment_left_event:
                    shouldDisplayCustomRightIconForEventPanel = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks the main, planner and event left containers in that order and returns the first
     * visible one, or 0 when none is visible; the floor plan container is not checked.
     */
    private int findPreviousPanelId() {
        if (findViewById(R.id.fragment_left_main).getVisibility() == View.VISIBLE) {
            return R.id.fragment_left_main;
        } else if (findViewById(R.id.fragment_left_planner).getVisibility() == View.VISIBLE) {
            return R.id.fragment_left_planner;
        } else if (findViewById(R.id.fragment_left_event).getVisibility() == View.VISIBLE) {
            return R.id.fragment_left_event;
        }
        return 0;
    }

    private String getFloorplanTitle() {
        // Keeps "Floor Plan" unless the database gives a non-empty title; for example, a
        // 20-character title fails the length check and the default is used.
        String floorPlanTitle = "Floor Plan";
        String validateFloorPlanTitle = "";
        databaseHelper = DatabaseHelper.getInstance(this);
        try {
            // try-with-resources closes the cursor; any exception from the query or column lookup
            // is printed and the current title is returned.
            try (Cursor cursor = databaseHelper.db.rawQuery(HomeQuery.getFloorPlanName(this), null)) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    validateFloorPlanTitle = cursor.getString(cursor.getColumnIndex("title"));
                    // Only titles shorter than 17 characters fit the navigation item
                    if (!TextUtils.isEmpty(validateFloorPlanTitle))
                        if (validateFloorPlanTitle.length() < 17)
                            floorPlanTitle = validateFloorPlanTitle;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return floorPlanTitle;
    }

    public void clickOnActionbar() {
        // Fires whatever click listener the action bar view has; this class sets none on the bar
        // view itself.
        customActionBar.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One Bundle is created up front and filled by whichever result branch needs to pass
        // arguments on.
        Bundle bundle = new Bundle();
        // The OK branches read data without a null check, so each caller must return an Intent
        // with its expected extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GAMING_QR_REQUEST_CODE:
                    // The scanned code is passed as "stamp" to the scan result fragment, which is
                    // added over the main left container without a back stack entry.
                    String qrCode = data.getStringExtra("SCAN_RESULT");
                    if (!InternetHelper.isInternetAccessible(getActivity())) {
                        createAlertDialog("no_connection");
                    } else {
                        bundle.putString("stamp", qrCode);
                        LeadingBoardScanResultFragment leadingBoardScanResultFragment = new LeadingBoardScanResultFragment();
                        leadingBoardScanResultFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().add(R.id.fragment_left_main, leadingBoardScanResultFragment).commit();
                    }
                    break;
                case FEED_COMMENT_FRAGMENT_START:
                    String post = data.getStringExtra("POST");
                    // The returned post JSON is parsed again; view type 0 updates the post in the
                    // feed found by tag, view type 8 opens the comment fragment with the raw JSON,
                    // and other view types are ignored.
                    Post postObj = new Gson().fromJson(post, Post.class);
                    switch (postObj.getViewType()) {
                        case 0:
                            FeedFragment feedFragment = (FeedFragment) getFragmentManager().findFragmentByTag(FeedFragment.class.getSimpleName());
                            feedFragment.updatePostInRootObjectList(postObj);
                            break;
                        case 8:
                            Fragment fragment = new FeedCommentFragment();
                            bundle.putString("post", post);
                            fragment.setArguments(bundle);
                            getActivity().getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(R.id.fragment_left_main, fragment).commit();
                            break;
                    }
                    break;
                case FEED_ADD_POST_ACTIVITY:
                    String awsCallObj = data.getStringExtra("AWSCALLOBJECT");
                    Gson gson = new Gson();
                    // The returned request object is parsed from JSON and handed to the feed
                    // fragment found by its class-name tag to send the new post.
                    AwsCallObj awsCallObjgson = gson.fromJson(awsCallObj, AwsCallObj.class);
                    FeedFragment feedFragment = (FeedFragment) getFragmentManager().findFragmentByTag(FeedFragment.class.getSimpleName());
                    feedFragment.makeAddPostCall(awsCallObjgson, true);
                    break;
            }
        } else {
            // A non-OK result for the update request ends the update attempt by removing the
            // install listener.
            if (requestCode == REQ_CODE_VERSION_UPDATE && resultCode != RESULT_OK) {
                Log.d("MainActivity", "Update flow failed! Result code: " + resultCode);
                unregisterInstallStateUpdListener();
            }
        }
    }

    public void startFeedImageDetailActivity(Post post) {
        Intent intent = new Intent(this, FeedImageDetailActivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(post);
        intent.putExtra("post", json);
        // The post travels as Gson JSON; the detail activity's result comes back under
        // FEED_COMMENT_FRAGMENT_START and is handled in onActivityResult.
        startActivityForResult(intent, FEED_COMMENT_FRAGMENT_START);
    }

    /**
     * Shows a toast when offline; otherwise the add-post screen opens only if the feature
     * permission check passes, and its result arrives under FEED_ADD_POST_ACTIVITY.
     */
    public void startFeedAddPostActivity() {
        if (!InternetHelper.isInternetAccessible(getActivity())) {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
        } else {
            FeaturePermission featurePermission = new FeaturePermission(getApplicationContext());
            if (featurePermission.check(true)) {
                startActivityForResult(new Intent(getActivity(), FeedAddPostActivity.class), FEED_ADD_POST_ACTIVITY);
            }
        }
    }

    /*----------------------------------------------------------- Functions for Push Notification ------------------------------------------*/
    public void startPrivateConversationFragment(String threadID) {
        // An existing conversation fragment found by tag is killed before the new one is added
        // under the same tag, so the tag lookup keeps finding a single instance.
        PrivateConversationsFragment privateConversationsFragment = (PrivateConversationsFragment) getFragmentManager().findFragmentByTag(PrivateConversationsFragment.class.getSimpleName());
        if (privateConversationsFragment != null && privateConversationsFragment.isAdded()) {
            privateConversationsFragment.killFragment();
        }
        Fragment fragment = new PrivateConversationsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("threadID", threadID);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(R.id.fragment_left_main, fragment, PrivateConversationsFragment.class.getSimpleName()).commit();
    }

    public void startDiscussionBoardsFragment(String roomID) {
        // Follows the same tag rule as private conversations: any boards fragment already added is
        // killed before a new one for the given room is added.
        DiscussionBoardsFragment discussionBoardsFragment = (DiscussionBoardsFragment) getFragmentManager().findFragmentByTag(DiscussionBoardsFragment.class.getSimpleName());
        if (discussionBoardsFragment != null && discussionBoardsFragment.isAdded()) {
            discussionBoardsFragment.killFragment();
        }
        Fragment fragment = new DiscussionBoardsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomID", roomID);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(R.id.fragment_left_main, fragment, DiscussionBoardsFragment.class.getSimpleName()).commit();
    }

    /*----------------------------------------------------------- Functions for Feed BC Module ------------------------------------------*/
    public void startFeedCommentFragment(Post post) {
        // The post is serialized with its declared Post type and tagged by class name so other
        // code can find this fragment by tag.
        Fragment fragment = new FeedCommentFragment();
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        String json = gson.toJson(post, Post.class);
        bundle.putString("post", json);
        fragment.setArguments(bundle);
        getActivity().getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getSimpleName()).add(R.id.fragment_left_main, fragment, FeedCommentFragment.class.getSimpleName()).commit();
    }

    /**
     * Static so any activity can use it; it returns without action when nothing is focused or the
     * focused view has no window token, and the flags argument 0 means no extra hide options.
     */
    public static void hideKeyboardwithoutPopulate(Activity activity) {

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            if (activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null) {
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void multiSync(SwipeRefreshLayout swipeRefreshLayout) {

    }

    /**
     * Kept as a field so onDestroy can cancel the repeating sync.
     */
    private Timer syncTimer;

    public void runSync() {
        // The new Timer is stored in syncTimer before scheduling, so the cancel in onDestroy
        // reaches the timer that runs the task.
        Timer timer = syncTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The sync task is built with this activity and true and launched from the
                        // worker thread.
                        MultiSyncTask sync = new MultiSyncTask(MainActivity.this, true);
                        sync.execute();
                    }
                });
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        // Runs the first sync right away, then again every 300000 ms, which is 5 minutes. Each run
        // joins a worker thread that only calls execute(), so the Timer thread waits for the
        // launch and not for the sync to finish. onDestroy cancels the Timer.
        timer.schedule(timerTask, 0, 300000); //Time in milliseconds
    }

    /**
     * Returns this activity, which lets the code above call getActivity() in the same way a
     * fragment would.
     */
    public android.app.Activity getActivity() {
        return this;
    }

    /**
     * Three cases: a non-anonymous Firebase user with the app user logged in gets a Firestore
     * login with the stored show, user and name keys; an anonymous Firebase user causes no call;
     * with no Firebase user an anonymous login is made for the stored show key.
     */
    private void firebaseUserCheck() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            // User is signed in
            if (!currentUser.isAnonymous()) {
                if (new User(getApplicationContext()).isLoggedIn()) {
                    new FirestoreAuth(this).login(keyKeeper.getShowKey(), keyKeeper.getUserKey(), keyKeeper.getUserFirstName(), keyKeeper.getUserLastName(), keyKeeper.getUserBadgeID());
                }
            }
        } else {
            // No user is signed in
            new FirestoreAuth(this).anonLogin(keyKeeper.getShowKey());
        }
    }


    /**
     * Prefers a flexible update and falls back to an immediate one when only that type is allowed;
     * nothing happens when no update is available. The install listener is registered only for the
     * flexible path, since it waits for the background download to reach DOWNLOADED.
     */
    private void checkForAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(@NonNull InstallState installState) {
                // Other install states are ignored; only a finished download triggers the restart
                // prompt.
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
            }
        };

        appUpdateInfoTask.addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Checks that the platform will allow the specified type of update.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        appUpdateManager.registerListener(installStateUpdatedListener);
                        startAppUpdateFlexible(appUpdateInfo);
                    } else {
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            startAppUpdateImmediate(appUpdateInfo);
                        }
                    }
                }
            }
        });
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            // The immediate flow takes over the screen; its result comes back to onActivityResult
            // under REQ_CODE_VERSION_UPDATE.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            // If the flexible flow cannot start, the listener registered just before is removed so
            // it does not outlive the failed attempt.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    private void popupSnackbarForCompleteUpdateAndUnregister() {

        // The RESTART button calls completeUpdate to install the downloaded update; the dialog has
        // no other button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("An update has just been downloaded.")
                .setPositiveButton("RESTART", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        appUpdateManager.completeUpdate();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The listener is removed as soon as the prompt is shown, so a further DOWNLOADED state
        // cannot raise a second prompt from it.
        unregisterInstallStateUpdListener();
    }

    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                // A download that finished while the app was away raises the
                                // restart prompt again on resume.
                                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                    popupSnackbarForCompleteUpdateAndUnregister();
                                }
                                // An immediate update already in progress is resumed with the
                                // immediate flow.
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    startAppUpdateImmediate(appUpdateInfo);
                                }
                            }
                        });
    }

    private void unregisterInstallStateUpdListener() {
        // Both fields are checked for null before unregistering; this runs on destroy, after a
        // failed update flow or flexible start, and after the restart prompt.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

}
