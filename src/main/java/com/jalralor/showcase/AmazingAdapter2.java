/*
 * Turns a mixed list of RootObject items into RecyclerView rows for many screens, using each
 * object's id both as the view type and as the key of two matching dispatches. onCreateViewHolder
 * picks a layout and holder for the id, and onBindViewHolder casts holder and object for that same
 * id and fills the row. The constructor fixes page flags, login state, tablet mode and session
 * display settings once, from the owning fragment, and these steer layout choice, bookmark badges
 * and info detail for the adapter's whole life. Most taps go back through
 * AdapterCallback.onMethodCallback with the bound object, and feed rows first stamp a view type or
 * press flag on that object so the receiver can tell which control was hit. Banner rows hand off
 * to a background task that downloads missing images, builds a looping animation and runs a timer
 * that keeps the accessibility text in step.
 */
package com.jalralor.showcase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jalralor.showcase.container.ShowListingFragment;
import com.jalralor.showcase.events.EventDetailFragment;
import com.jalralor.showcase.exhibitor.ExhibitorDetailFragment;
import com.jalralor.showcase.feed.FeedValues;
import com.jalralor.showcase.feed.obj.Comment;
import com.jalralor.showcase.feed.obj.Entity;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.obj.PostButton;
import com.jalralor.showcase.feed.obj.PostLikes;
import com.jalralor.showcase.feed.obj.UserPosting;
import com.jalralor.showcase.gaming.GamingEndCountdown;
import com.jalralor.showcase.gaming.GamingStartCountdown;
import com.jalralor.showcase.gaming.GamingValues;
import com.jalralor.showcase.gaming.LeadingBoardParticipant;
import com.jalralor.showcase.individual.AttendeeDetailFragment;
import com.jalralor.showcase.individual.SpeakerDetailFragment;
import com.jalralor.showcase.obj.About;
import com.jalralor.showcase.obj.Address;
import com.jalralor.showcase.obj.Appointment;
import com.jalralor.showcase.obj.Banner;
import com.jalralor.showcase.obj.BannerRow;
import com.jalralor.showcase.obj.ButtonsRow;
import com.jalralor.showcase.obj.Contact;
import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.obj.DocumentDownload;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.FullImage;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.obj.LargeText;
import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.LocalPlace;
import com.jalralor.showcase.obj.NotificationV2;
import com.jalralor.showcase.obj.PlannerNote;
import com.jalralor.showcase.obj.Product;
import com.jalralor.showcase.obj.Schedule;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.SessionDisplayConfig;
import com.jalralor.showcase.obj.Spacing;
import com.jalralor.showcase.obj.Sponsor;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.obj.Video;
import com.jalralor.showcase.obj.custombutton.AddNoteButton;
import com.jalralor.showcase.obj.custombutton.BookmarkButton;
import com.jalralor.showcase.obj.custombutton.EmailButton;
import com.jalralor.showcase.obj.custombutton.MapItButton;
import com.jalralor.showcase.obj.custombutton.ScheduleAppointmentButton;
import com.jalralor.showcase.obj.custombutton.WebsiteButton;
import com.jalralor.showcase.obj.custombutton.root.DetailButton;
import com.jalralor.showcase.obj.event.root.Event;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.individual.BoothStaff;
import com.jalralor.showcase.obj.individual.Speaker;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.obj.session.Meeting;
import com.jalralor.showcase.obj.session.PosterSession;
import com.jalralor.showcase.obj.session.ScheduleAtAGlance;
import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.sessions.SessionDetailFragment;
import com.jalralor.showcase.utils.AccessibilityUtils;
import com.jalralor.showcase.utils.Conversion;
import com.jalralor.showcase.utils.DebouncedOnClickListener;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.IncreaseTouchableArea;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.Toasts;
import com.jalralor.showcase.utils.UserBadgeId;
import com.jalralor.showcase.viewHolders.AboutViewHolder;
import com.jalralor.showcase.viewHolders.AchievementsHeaderHolder;
import com.jalralor.showcase.viewHolders.AddressViewHolder;
import com.jalralor.showcase.viewHolders.AppointmentViewHolder;
import com.jalralor.showcase.viewHolders.AttendeeViewHolder;
import com.jalralor.showcase.viewHolders.BannerRowViewHolder;
import com.jalralor.showcase.viewHolders.BoothContactViewHolder;
import com.jalralor.showcase.viewHolders.BoothStaffViewHolder;
import com.jalralor.showcase.viewHolders.ButtonViewHolder;
import com.jalralor.showcase.viewHolders.ButtonsRowViewHolder;
import com.jalralor.showcase.viewHolders.DefaultViewHolder;
import com.jalralor.showcase.viewHolders.DocViewHolder;
import com.jalralor.showcase.viewHolders.DocumentDownloadViewHolder;
import com.jalralor.showcase.viewHolders.EventViewHolder;
import com.jalralor.showcase.viewHolders.ExhibitorViewHolder;
import com.jalralor.showcase.viewHolders.FullImageViewHolder;
import com.jalralor.showcase.viewHolders.GamingEndCountdownHolder;
import com.jalralor.showcase.viewHolders.GamingStartCountdownHolder;
import com.jalralor.showcase.viewHolders.HomeItemViewHolder;
import com.jalralor.showcase.viewHolders.LargeTextViewHolder;
import com.jalralor.showcase.viewHolders.LeadingBoardHeaderViewHolder;
import com.jalralor.showcase.viewHolders.LeadingBoardViewHolder;
import com.jalralor.showcase.viewHolders.ListHeaderViewHolder;
import com.jalralor.showcase.viewHolders.LoadingProgressViewHolder;
import com.jalralor.showcase.viewHolders.LocalPlaceViewHolder;
import com.jalralor.showcase.viewHolders.MeetingViewHolder;
import com.jalralor.showcase.viewHolders.NotificationViewHolder;
import com.jalralor.showcase.viewHolders.PlannerNoteViewHolder;
import com.jalralor.showcase.viewHolders.PostButtonHolder;
import com.jalralor.showcase.viewHolders.PostCommentViewHolder;
import com.jalralor.showcase.viewHolders.PostDividerHolder;
import com.jalralor.showcase.viewHolders.PostLikesDividerViewHolder;
import com.jalralor.showcase.viewHolders.PostLikesViewHolder;
import com.jalralor.showcase.viewHolders.PostViewHolder;
import com.jalralor.showcase.viewHolders.PosterSessionViewHolder;
import com.jalralor.showcase.viewHolders.ProductViewHolder;
import com.jalralor.showcase.viewHolders.ScheduleAtAGlanceViewHolder;
import com.jalralor.showcase.viewHolders.ScheduleViewHolder;
import com.jalralor.showcase.viewHolders.SeparatorViewHolder;
import com.jalralor.showcase.viewHolders.SessionViewHolder;
import com.jalralor.showcase.viewHolders.SpacingViewHolder;
import com.jalralor.showcase.viewHolders.SpeakerViewHolder;
import com.jalralor.showcase.viewHolders.SponsorViewHolder;
import com.jalralor.showcase.viewHolders.SurveyViewHolder;
import com.jalralor.showcase.viewHolders.VideoViewHolder;
import com.jalralor.showcase.webservices.type.Image;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.text.StringEscapeUtils;

/**
 * AmazingAdapter2 is a RecyclerView adapter responsible for binding different RootObject view types
 * to the appropriate ViewHolder implementations.
 * It dynamically inflates view layouts based on the object's ObjectId, supporting many content types
 * such as speakers, exhibitors, sessions, event details, and more.
 * The adapter also supports callbacks via AdapterCallback for user interactions with each item.
 */
public class AmazingAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Callback interface for communication with calling fragment/activity
    private AdapterCallback adapterCallback;

    // Context and activity references for resources and actions
    private Context context;
    /**
     * Kept alongside the application context because three paths need the activity itself: banner
     * tasks hold it weakly, local place images load through it, and the game end timer casts it to
     * MainActivity.
     */
    private Activity activity;

    // Debugging and state control variables
    private static final String TAG = "AmazingAdapter2";

    // Feed and pre-saved data helpers
    private FeedValues feedValues;       // Values for feed display (screen width)
    /**
     * Supplies the signed-in user's badge id, compared against post likes, flags, post authors and
     * leaderboard rows, and the current show key, compared against event rows.
     */
    private KeyKeeper keyKeeper;         // Stores shared keys/configs across app

    // Dataset backing the RecyclerView
    private List<RootObject> objectArrayList;
    /**
     * Built once by getSessionConfig in the constructor and passed to every getInformationWith
     * call, so all session rows share one display setting for the adapter's life.
     */
    private SessionDisplayConfig sessionDisplayConfig;

    // UI/state flags to adjust display behavior and logic
    private boolean isExhibitorDetailPage;
    /**
     * Read from the isTablet boolean resource; only home item rows use it, to paint the selected
     * row grey and to move the selection on click.
     */
    private boolean isTablet;
    /**
     * Page flags are set once in the constructor from the fragment's runtime type, and each is
     * true only when the adapter belongs to that kind of fragment. Because they never change and
     * RecyclerView reuses holders by view type, a layout chosen from them in onCreateViewHolder
     * stays fixed for this adapter.
     */
    private boolean isAttendeeDetailPage;
    private boolean isSpeakerDetailPage;
    private boolean isSessionDetailPage;
    private boolean isEventDetailPage;
    /**
     * Captured at construction, so signing in or out afterwards does not change how post rows wire
     * their flag and like controls until a new adapter is made.
     */
    private boolean isLoggedIn;
    /**
     * True inside ShowListingFragment; event rows there may take the default container colour for
     * their button and never enter the "Current Event" state.
     */
    private boolean isContainerListFragment;
    /**
     * Gates the edit, flag and like taps on post rows: each of those handlers returns early when
     * check(true) reports false.
     */
    private FeaturePermission featurePermission;

    // Tracks the currently selected item in the RecyclerView (used primarily on tablets)
    private int selectedItem = -1;

    // Reference to the attached RecyclerView
    private RecyclerView recyclerView;

    // Callback interface for notifying the containing Activity/Fragment when an item is clicked
    public interface AdapterCallback {
        /**
         * Receives the bound object for most taps in every row type. For posts, comments and post
         * likes the object's view type is set just before the call, events carry a
         * background-pressed flag and exhibitors an alt-press flag, so the receiver must read
         * those fields rather than rely on the object's class alone.
         */
        void onMethodCallback(RootObject rootObject);
    }

    /**
     * Constructor for the adapter.
     *
     * @param activity         The current Activity
     * @param showObjectArray  List of RootObject items to bind to the RecyclerView
     * @param fragment         The parent fragment to communicate with via AdapterCallback
     */
    public AmazingAdapter2(Activity activity, List<RootObject> showObjectArray, Fragment fragment) {
        // The list reference is stored as given, so later changes the caller makes to that same
        // list appear once the adapter is notified; updateList swaps the reference wholesale.
        this.activity = activity;
        // Resources, image loads and toasts go through the application context, which outlives
        // this screen; only the stored activity is used where the activity itself is needed.
        this.context = activity.getApplicationContext();
        this.objectArrayList = showObjectArray;
        // The fragment must implement AdapterCallback; any other fragment makes this cast throw
        // ClassCastException while the adapter is being built.
        this.adapterCallback = (AdapterCallback) fragment;

        // Obtain key values and shared data models
        this.keyKeeper = KeyKeeper.getInstance(context);
        this.feedValues = FeedValues.getInstance(context);
        this.featurePermission = new FeaturePermission(context);

        // Set UI flags based on the fragment type for view inflation
        isExhibitorDetailPage = fragment instanceof ExhibitorDetailFragment;
        isSpeakerDetailPage = fragment instanceof SpeakerDetailFragment;
        isAttendeeDetailPage = fragment instanceof AttendeeDetailFragment;
        isSessionDetailPage = fragment instanceof SessionDetailFragment;
        isEventDetailPage = fragment instanceof EventDetailFragment;
        isContainerListFragment = fragment instanceof ShowListingFragment;

        // Check if the user is logged in
        isLoggedIn = new User(context).isLoggedIn();

        // Get whether this is a tablet or phone layout context
        isTablet = activity.getResources().getBoolean(R.bool.isTablet);

        // Setup session configuration (for session display config)
        sessionDisplayConfig = getSessionConfig();
    }

    /**
     * @return total number of items in the list
     */
    @Override
    public int getItemCount() {
        // Null entries are counted too; their rows still render, through the default placeholder
        // holder.
        return objectArrayList.size();
    }

    /**
     * Used to determine view type for RecyclerView.
     * It returns the `getObjectId()` of the RootObject at the given position, or -1 for a null item.
     */
    @Override
    public int getItemViewType(int position) {
        // The object's id doubles as the view type, so every class that reports the same id must
        // bind with the same holder; 702 to 706, for example, all use ButtonViewHolder with
        // different layouts. A null entry yields -1, which no case in onCreateViewHolder matches.
        return (objectArrayList.get(position) != null) ?
                objectArrayList.get(position).getObjectId() : -1;
    }

    /**
     * Keeps the RecyclerView this adapter has just been attached to in the recyclerView field.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Inflates the appropriate layout and returns a new ViewHolder instance
     * for the given view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs on every holder creation, not once per adapter, so it repeats whenever scrolling
        // makes RecyclerView inflate a new holder.
        new UserBadgeId(context).set();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder holder;

        // Each case must agree with the branch in onBindViewHolder that casts the holder for the
        // same id, so adding an id means adding both. Inflating with the parent and false takes
        // layout params from the parent without attaching the view, since RecyclerView attaches it
        // itself.
        switch (viewType) {
            // On the speaker detail page the speaker's own row uses the centred layout, everywhere
            // else the list layout. Both feed SpeakerViewHolder, so the two layouts must provide
            // the same views.
            case 101:
                // If the current page is a speaker detail page, use the center-aligned layout
                if (isSpeakerDetailPage) {
                    view = inflater.inflate(R.layout.view_speaker_center, parent, false);
                } else {
                    view = inflater.inflate(R.layout.view_speaker, parent, false);
                }
                holder = new SpeakerViewHolder(view);
                break;
            // Attendee and booth staff rows both switch to their centred layouts on the attendee
            // detail page only; other detail pages keep the list layouts.
            case 102:
                if (isAttendeeDetailPage){
                    view = inflater.inflate(R.layout.view_attendee_center, parent, false);
                }
                else {
                    view = inflater.inflate(R.layout.view_attendee, parent, false);
                }
                holder = new AttendeeViewHolder(view);
                break;
            case 103:
                if (isAttendeeDetailPage){
                    view = inflater.inflate(R.layout.view_booth_staff_center, parent, false);
                }
                else {
                    view = inflater.inflate(R.layout.view_booth_staff, parent, false);
                }
                holder = new BoothStaffViewHolder(view);
                break;
            // Booth contact rows have one layout on every page.
            case 104:
                view = inflater.inflate(R.layout.view_contact, parent, false);
                holder = new BoothContactViewHolder(view);
                break;
            case 200:
                view = inflater.inflate(R.layout.view_session, parent, false);
                holder = new SessionViewHolder(view);
                break;
            case 201:
                view = inflater.inflate(R.layout.view_meeting, parent, false);
                holder = new MeetingViewHolder(view);
                break;
            case 202:
                view = inflater.inflate(R.layout.view_poster_session, parent, false);
                holder = new PosterSessionViewHolder(view);
                break;
            case 203:
                view = inflater.inflate(R.layout.view_schedule_at_a_glance, parent, false);
                holder = new ScheduleAtAGlanceViewHolder(view);
                break;
            // Id 300 takes the centred layout on the exhibitor detail page, while id 301 always
            // uses the list layout; both share ExhibitorViewHolder but RecyclerView keeps their
            // holders in separate pools.
            case 300:
                if (isExhibitorDetailPage) {
                    view = inflater.inflate(R.layout.view_exhibitor_center, parent, false);
                } else {
                    view = inflater.inflate(R.layout.view_exhibitor, parent, false);
                }
                holder = new ExhibitorViewHolder(view);
                break;
            case 301:
                view = inflater.inflate(R.layout.view_exhibitor, parent, false);
                holder = new ExhibitorViewHolder(view);
                break;
            case 302:
                view = inflater.inflate(R.layout.view_product, parent, false);
                holder = new ProductViewHolder(view);
                break;
            case 303:
                view = inflater.inflate(R.layout.view_appointment, parent, false);
                holder = new AppointmentViewHolder(view);
                break;
            case 800:
                view = inflater.inflate(R.layout.view_event, parent, false);
                holder = new EventViewHolder(view);
                break;
            case 700:
                view = inflater.inflate(R.layout.view_buttons_row, parent, false);
                holder = new ButtonsRowViewHolder(view);
                break;
            // Ids 709 and 702 to 706 each inflate their own layout into ButtonViewHolder; the
            // binding for each id then reads views through the holder's getters, so each layout
            // must contain the views that binding uses.
            case 709:
                view = inflater.inflate(R.layout.view_button_appointment, parent, false);
                holder = new ButtonViewHolder(view);
                break;
            case 702:
                view = inflater.inflate(R.layout.view_button_bookmark, parent, false);
                holder = new ButtonViewHolder(view);
                break;
            case 703:
                view = inflater.inflate(R.layout.view_button_note, parent, false);
                holder = new ButtonViewHolder(view);
                break;
            case 704:
                view = inflater.inflate(R.layout.view_button_email, parent, false);
                holder = new ButtonViewHolder(view);
                break;
            case 705:
                view = inflater.inflate(R.layout.view_button_website, parent, false);
                holder = new ButtonViewHolder(view);
                break;
            case 706:
                view = inflater.inflate(R.layout.view_button_map, parent, false);
                holder = new ButtonViewHolder(view);
                break;
            case 701:
                view = inflater.inflate(R.layout.view_notification, parent, false);
                holder = new NotificationViewHolder(view);
                break;
            case 998:
                view = inflater.inflate(R.layout.view_about, parent, false);
                holder = new AboutViewHolder(view);
                break;
            case 997:
                view = inflater.inflate(R.layout.view_doc, parent, false);
                holder = new DocViewHolder(view);
                break;
            case 999:
                view = inflater.inflate(R.layout.view_survey, parent, false);
                holder = new SurveyViewHolder(view);
                break;
            case 994:
                view = inflater.inflate(R.layout.view_spacing, parent, false);
                holder = new SpacingViewHolder(view);
                break;
            // Full-width images have three layouts: one for the exhibitor detail page, one for the
            // event detail page, and a general one; the exhibitor check comes first.
            case 26:
                if (isExhibitorDetailPage) {
                    view = inflater.inflate(R.layout.view_full_image_exhibitor, parent, false);
                } else if (isEventDetailPage){
                    view = inflater.inflate(R.layout.view_full_image_event, parent, false);
                } else {
                    view = inflater.inflate(R.layout.view_full_image, parent, false);
                }
                holder = new FullImageViewHolder(view);
                break;
            case 502:
                view = inflater.inflate(R.layout.view_schedule, parent, false);
                holder = new ScheduleViewHolder(view);
                break;
            case 996:
                view = inflater.inflate(R.layout.view_sponsor, parent, false);
                holder = new SponsorViewHolder(view);
                break;
            case 501:
                view = inflater.inflate(R.layout.view_local_place, parent, false);
                holder = new LocalPlaceViewHolder(view);
                break;
            case 1000:
                view = inflater.inflate(R.layout.view_separator, parent, false);
                holder = new SeparatorViewHolder(view);
                break;
            case 50:
                view = inflater.inflate(R.layout.view_home_item, parent, false);
                holder = new HomeItemViewHolder(view);
                break;
            // Addresses use the centred layout on the exhibitor detail page and the plain one
            // elsewhere.
            case 993:
                if (isExhibitorDetailPage) {
                    view = inflater.inflate(R.layout.view_address_center, parent, false);
                } else {
                    view = inflater.inflate(R.layout.view_address, parent, false);
                }
                holder = new AddressViewHolder(view);
                break;
            case 995:
                view = inflater.inflate(R.layout.view_large_text, parent, false);
                holder = new LargeTextViewHolder(view);
                break;
            case 601:
                view = inflater.inflate(R.layout.view_planner_note, parent, false);
                holder = new PlannerNoteViewHolder(view);
                break;
            case 51:
                view = inflater.inflate(R.layout.view_banner, parent, false);
                holder = new BannerRowViewHolder(view);
                break;
            case 992:
                view = inflater.inflate(R.layout.view_document_download, parent, false);
                holder = new DocumentDownloadViewHolder(view);
                break;
            case 990:
                view = inflater.inflate(R.layout.view_leadingboard_header, parent, false);
                holder = new LeadingBoardHeaderViewHolder(view);
                break;
            case 991:
                view = inflater.inflate(R.layout.view_leadingboard, parent, false);
                holder = new LeadingBoardViewHolder(view);
                break;
            case 896:
                view = inflater.inflate(R.layout.view_gaming_end_countdown, parent, false);
                holder = new GamingEndCountdownHolder(view);
                break;
            case 897:
                view = inflater.inflate(R.layout.view_gaming_start_countdown, parent, false);
                holder = new GamingStartCountdownHolder(view);
                break;
            case 899:
                view = inflater.inflate(R.layout.view_achievements_header, parent, false);
                holder = new AchievementsHeaderHolder(view);
                break;
            case 982:
                view = inflater.inflate(R.layout.view_post, parent, false);
                holder = new PostViewHolder(view);
                break;
            case 983:
                view = inflater.inflate(R.layout.view_post_button, parent, false);
                holder = new PostButtonHolder(view);
                break;
            case 984:
                view = inflater.inflate(R.layout.view_post_divider, parent, false);
                holder = new PostDividerHolder(view);
                break;
            case 985:
                view = inflater.inflate(R.layout.view_post_comment, parent, false);
                holder = new PostCommentViewHolder(view);
                break;
            case 986:
                view = inflater.inflate(R.layout.view_horizontal_scroll_view_post_likes, parent, false);
                holder = new PostLikesViewHolder(view);
                break;
            case 987:
                view = inflater.inflate(R.layout.view_post_likes_divider, parent, false);
                holder = new PostLikesDividerViewHolder(view);
                break;

            case 25:
                view = inflater.inflate(R.layout.view_list_header, parent, false);
                holder = new ListHeaderViewHolder(view);
                break;
            case 980:
                view = inflater.inflate(R.layout.view_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
            case 1001:
                view = inflater.inflate(R.layout.view_loading_progress, parent, false);
                holder = new LoadingProgressViewHolder(view);
                break;

            // Ids with no case, including -1 from null entries, get a plain placeholder row and an
            // error log; onBindViewHolder has no branch that fills them, so the row stays as
            // inflated.
            default:
                view = inflater.inflate(R.layout.view_holder, parent, false);
                holder = new DefaultViewHolder(view);
                Log.e(TAG, "Missing Logic in " + getClass().getSimpleName() + " " + viewType);
                break;
        }

        return holder;
    }

    /**
     * Binds data from a RootObject to its corresponding ViewHolder.
     * Handles image loading, text formatting, UI control,
     * callbacks, and feature permissions per item type.
     */
    @Override
    @SuppressLint({"SetTextI18n", "InflateParams"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Recomputed from the position rather than read from the holder. Each branch below casts
        // both holder and object to the types for this id, so an object whose id does not match
        // its class throws ClassCastException.
        int viewType = getItemViewType(position);
        final Object object = objectArrayList.get(position);

        // Null entries only log; the placeholder row is left exactly as inflated.
        if (viewType == -1) {
            Log.v("error", "null object");
        } else if (viewType == 101) {
            SpeakerViewHolder viewHolder = (SpeakerViewHolder) holder;
            final Speaker speaker = (Speaker) object;
            ImageView imageView = viewHolder.getImageView();
            ImageView bookmarkedIndicator = viewHolder.getBookmarkedIndicator();
            TextView textViewName = viewHolder.getTextViewName();
            TextView textViewJob = viewHolder.getTextViewJob();
            TextView textViewCompany = viewHolder.getTextViewCompany();
            TextView textViewTwitter = viewHolder.getTextViewTwitter();

            // Text is set before the hideIfEmpty calls because hideIfEmpty judges emptiness by the
            // text the view currently holds, not by the source field.
            textViewName.setText(speaker.getDisplayName());
            textViewJob.setText(speaker.getJobTitle());
            textViewCompany.setText(speaker.getCompanyName());
            textViewTwitter.setText(speaker.getTwitterUserName());

            hideIfEmpty(textViewJob);
            hideIfEmpty(textViewCompany);
            hideIfEmpty(textViewTwitter);

            String imageURL = speaker.getImageURL();

            // Speaker photos are resized to 150 by 150 pixels and centre-cropped before display,
            // with the default face shown while the image loads.
            Picasso.get()
                    .load(imageURL)
                    .resize(150,150)
                    .centerCrop()
                    .placeholder(R.drawable.noface01).into(imageView);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(speaker);
                }
            });

            AccessibilityUtils.setContextDescription(viewHolder.itemView, speaker, isSpeakerDetailPage);

            // The badge is first set from the bookmark flag and then forced hidden on the speaker
            // detail page, so the speaker being viewed never shows it.
            boolean bookmarked = speaker.isBookmarked();
            bookmarkedIndicator.setVisibility(bookmarked ? View.VISIBLE : View.GONE);
            if (isSpeakerDetailPage) bookmarkedIndicator.setVisibility(View.GONE);

        } else if (viewType == 102) {
            AttendeeViewHolder viewHolder = (AttendeeViewHolder) holder;
            final Attendee attendee = (Attendee) object;
            ImageView imageView = viewHolder.getImageView();
            ImageView bookmarkedIndicator = viewHolder.getBookmarkedIndicator();
            TextView textViewName = viewHolder.getTextViewName();
            TextView textViewJob = viewHolder.getTextViewJob();
            TextView textViewCompany = viewHolder.getTextViewCompany();
            TextView textViewTwitter = viewHolder.getTextViewTwitter();

            textViewName.setText(attendee.getDisplayName());
            textViewJob.setText(attendee.getJobTitle());
            textViewCompany.setText(attendee.getCompanyName());
            hideIfEmpty(textViewJob);
            hideIfEmpty(textViewCompany);
            hideIfEmpty(textViewTwitter);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imageURL = attendee.getImageURL();
            Picasso.get().load(imageURL).placeholder(R.drawable.noface01).into(imageView);
            holder.itemView.setBackgroundColor(Color.WHITE);

            viewHolder.itemView.setOnClickListener(new DebouncedOnClickListener(1000L) {
                @Override
                public void onDebouncedClick(View v) {
                    adapterCallback.onMethodCallback(attendee);
                }
            });

            AccessibilityUtils.setContextDescription(viewHolder.itemView, attendee, isAttendeeDetailPage);

             boolean bookmarked = attendee.isBookmarked();
             // The badge needs both a bookmark and a page other than the attendee detail page; on
             // that page the attendee being viewed never shows it.
             bookmarkedIndicator.setVisibility(bookmarked && !isAttendeeDetailPage ? View.VISIBLE : View.GONE);

        } else if (viewType == 103) {
            BoothStaffViewHolder viewHolder = (BoothStaffViewHolder) holder;
            final BoothStaff boothStaff = (BoothStaff) object;
            ImageView imageView = viewHolder.getImageView();
            ImageView bookmarkedIndicator = viewHolder.getBookmarkedIndicator();
            TextView textViewName = viewHolder.getTextViewName();
            TextView textViewJob = viewHolder.getTextViewJob();
            TextView textViewCompany = viewHolder.getTextViewCompany();

            textViewName.setText(boothStaff.getDisplayName());
            textViewJob.setText(boothStaff.getJobTitle());
            textViewCompany.setText(boothStaff.getCompanyName());
            hideIfEmpty(textViewJob);
            // Passing false to the two-argument hideIfEmpty hides the company line on every booth
            // staff row, whatever text was just set into it.
            hideIfEmpty(false, textViewCompany);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imageURL = boothStaff.getImageURL();
            Picasso.get().load(imageURL).placeholder(R.drawable.noface01).into(imageView);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(boothStaff);
                }
            });

            boolean bookmarked = boothStaff.isBookmarked();
            // Booth staff badges follow the attendee detail flag, the same flag that selects the
            // centred booth staff layout in onCreateViewHolder.
            bookmarkedIndicator.setVisibility(bookmarked && !isAttendeeDetailPage ? View.VISIBLE : View.GONE);

        } else if (viewType == 993) {
            AddressViewHolder viewHolder = (AddressViewHolder) holder;
            Address address = (Address) object;
            TextView textViewAddress = viewHolder.getTextViewAddress();

            // The address text is formatted differently on the exhibitor detail page; the null
            // listener leaves the row with no tap action.
            textViewAddress.setText(address.getAddressDisplay(isExhibitorDetailPage));
            hideIfEmpty(textViewAddress);
            viewHolder.itemView.setOnClickListener(null);
        } else if (viewType == 104) {
            BoothContactViewHolder viewHolder = (BoothContactViewHolder) holder;
            Contact contact = (Contact) object;
            TextView textView = viewHolder.getTextView();
            // Contact rows only set text; an empty display contact hides the row's text view.
            textView.setText(contact.getDisplayContact());
            hideIfEmpty(textView);
        } else if (viewType == 303) {
            AppointmentViewHolder appointmentViewHolder = (AppointmentViewHolder) holder;
            final Appointment appointment = (Appointment) object;

            TextView titleTv = appointmentViewHolder.getTitleTv();
            TextView boothTv = appointmentViewHolder.getBoothTv();
            TextView dateTv = appointmentViewHolder.getDateTv();
            TextView timeTv = appointmentViewHolder.getTimeTv();
            TextView statusTv = appointmentViewHolder.getStatusTv();
            ImageView statusIv = appointmentViewHolder.getStatusIv();

            // The date comes from the appointment's group day; the time joins display start and
            // end, so "9:00 AM" and "9:30 AM" show as "9:00 AM - 9:30 AM".
            String dateString = appointment.getAppointmentGroupDay().getSessionDay();
            String timeString = appointment.getDisplayStartTime() + " - " + appointment.getDisplayEndTime();

            titleTv.setText(appointment.getExhibitorName());
            boothTv.setText(appointment.getBoothDisplay());
            dateTv.setText(dateString);
            timeTv.setText(timeString);

            // Exhibitor name and booth show only when the appointment allows exhibitor info, and
            // the date only when it allows the day. The joined time always holds at least " - ",
            // so its hideIfEmpty check keeps it visible.
            hideIfEmpty(appointment.isDisplayExhibitorInfo(), titleTv);
            hideIfEmpty(appointment.isDisplayExhibitorInfo(), boothTv);
            hideIfEmpty(appointment.isDisplayAppointmentDay(), dateTv);
            hideIfEmpty(timeTv);

            // 20: confirmed, 10: pending
            if (appointment.getStatus() == 20) {
                statusTv.setText("Appointment\nConfirmed");
                statusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_access_time_green_24dp));
            } else if (appointment.getStatus() == 10) {
                statusTv.setText("Appointment\nPending");
                statusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_access_time_yellow_24dp));
            }

            // The whole row reports the appointment. Any status other than 20 or 10 leaves the
            // status text and icon as the layout or an earlier bind left them.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(appointment);
                }
            });
        } else if (viewType == 897) {
            GamingStartCountdownHolder countdownHolder = (GamingStartCountdownHolder) holder;
            final GamingStartCountdown gamingStartCountdown = (GamingStartCountdown) object;
            final TextView textViewMessage = countdownHolder.getTextViewMessage();
            final TextView textViewTimer = countdownHolder.getTextViewTimer();

            textViewMessage.setText("UNTIL GAME STARTS");

            // The start time is treated as seconds, matching the clock divided by 1000, and the
            // gap is turned back into milliseconds. Example: start 1,000,090 with the clock at
            // 1,000,000,000 ms gives (1,000,090 - 1,000,000) × 1000 = 90,000 ms. If the start has
            // passed, the value is zero or negative and CountDownTimer finishes at once, firing
            // the callback.
            final long millisInFuture = (gamingStartCountdown.getGameStartTime() - System.currentTimeMillis() / 1000) * 1000L;
            final long countDownInterval = 1000L;

            // A new timer starts on every bind of this row. The one an earlier bind left on the
            // timer view is cancelled first, so only one timer ticks and fires the callback.
            if (textViewTimer.getTag() instanceof CountDownTimer) ((CountDownTimer) textViewTimer.getTag()).cancel();
            // The timer is stored as the timer view's tag so the next bind of this holder can find
            // it. Each one-second tick reformats the remaining time through DisplayTime.countDown,
            // and when it ends the callback receives the countdown object.
            textViewTimer.setTag(new CountDownTimer(millisInFuture, countDownInterval) {
                public void onTick(long millisUntilFinished) {
                    textViewTimer.setText(DisplayTime.countDown(millisUntilFinished));
                }

                public void onFinish() {
                    adapterCallback.onMethodCallback(gamingStartCountdown);
                }
            }.start());
        } else if (viewType == 896) {
            GamingEndCountdownHolder gameEndHolder = (GamingEndCountdownHolder) holder;
            final GamingEndCountdown gamingEndCountdown = (GamingEndCountdown) object;
            final TextView textViewMessage = gameEndHolder.getTextViewMessage();
            final TextView textViewTimer = gameEndHolder.getTextViewTimer();

            textViewMessage.setText(" Until Game Ends");

            // This value is still in seconds here: end time minus now, both in seconds, and it is
            // multiplied by 1000 only when the timer is built. Example: end 1,000,030 with now at
            // 1,000,000 s gives 30, and a 30,000 ms timer.
            final long millisInFuture = (gamingEndCountdown.getGameEndTime() - System.currentTimeMillis() / 1000) ;
            // A timer left on this holder by an earlier bind is cancelled, as for the start countdown.
            if (textViewTimer.getTag() instanceof CountDownTimer) ((CountDownTimer) textViewTimer.getTag()).cancel();
            // A negative gap shows the ended message and returns before any timer starts; a gap of
            // exactly zero still builds a zero-length timer, which finishes at once.
            if (millisInFuture < 0) {
                textViewMessage.setText("The game has ended!");
                textViewTimer.setText("");
                return;
            }

            final long countDownInterval = 1000L;

            textViewTimer.setTag(new CountDownTimer(millisInFuture * 1000L, countDownInterval) {
                public void onTick(long millisUntilFinished) {
                    textViewTimer.setText(DisplayTime.countDown(millisUntilFinished));
                }

                // onFinish casts the stored activity to MainActivity, so this row may only be
                // bound by an adapter created with MainActivity; another activity throws
                // ClassCastException when the countdown ends. It then shows the ended text, clears
                // the timer and reports the countdown object.
                public void onFinish() {
                    ((MainActivity)activity).displayCustomButtonRight(false);
                    textViewMessage.setText("The game has ended!");
                    textViewTimer.setText("");
                    adapterCallback.onMethodCallback(gamingEndCountdown);
                }
            }.start());
        } else if (viewType == 899) {

            AchievementsHeaderHolder achievementsHeaderHolder = (AchievementsHeaderHolder) holder;
            AchievementsHeader achievementsHeader = (AchievementsHeader) object;

            Theme theme = Theme.getInstance(context);
            TextView textViewAchivementCount = achievementsHeaderHolder.getTextViewAchivementCount();
            TextView textViewScore = achievementsHeaderHolder.getTextViewScore();
            TextView textViewRank = achievementsHeaderHolder.getTextViewRank();
            ImageView imageViewGoldStar = achievementsHeaderHolder.getImageViewGoldStar();

            Button showAchievementsToggleButton = achievementsHeaderHolder.getButtomAchievementsToggle();
            showAchievementsToggleButton.setBackgroundColor(theme.getThemeColorTop());

            // Shows completed over total, so 4 of 10 achievements reads "4/10"; score and rank
            // become text by joining them with an empty string.
            textViewAchivementCount.setText(achievementsHeader.achievementsCompeleted + "/" + achievementsHeader.getAchievement());
            textViewScore.setText(achievementsHeader.getScore() + "");

            Picasso.get().load(R.drawable.gold_start)
                    .resize(70, 70)
                    .into(imageViewGoldStar);

            textViewRank.setText(achievementsHeader.getRank() + "");

            List<AchievedListItem> achievedListItems = achievementsHeader.getAchievedListItem();
            // Achievement rows are added by hand, so the list is cleared first; binding this
            // holder again would otherwise append duplicates.
            if (achievedListItems.size() > 0) {
                LinearLayout linearLayout = achievementsHeaderHolder.getLinearLayout();
                LayoutInflater inflater = LayoutInflater.from(achievementsHeaderHolder.itemView.getContext());
                // The toggle flips the rows' visibility and the button label between "Show
                // Details" and "Hide Details"; the starting state is whatever the layout declares.
                // When the list is empty none of this runs, so the button gets no new listener and
                // rows from an earlier bind stay.
                showAchievementsToggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linearLayout.getVisibility() == View.VISIBLE) {
                            linearLayout.setVisibility(View.GONE);
                            showAchievementsToggleButton.setText("Show Details");
                        } else {
                            linearLayout.setVisibility(View.VISIBLE);
                            showAchievementsToggleButton.setText("Hide Details");
                        }
                    }
                });

                linearLayout.removeAllViews();
                for (AchievedListItem achievedListItem : achievedListItems) {
                    // Inflating with a null root drops the layout params declared on the
                    // template's root, which is why InflateParams is suppressed on this method.
                    LinearLayout listItem = (LinearLayout) inflater.inflate(R.layout.custom_achievement, null);
                    TextView textviewAchievmentAllowenceandCompleted = (TextView) listItem.findViewById(R.id.textView_achievement_allowance_and_completed);
                    TextView textviewAchievmentName = (TextView) listItem.findViewById(R.id.textView_achievement_name);
                    TextView textviewAchievementPoints = (TextView) listItem.findViewById(R.id.textView_achievement_points);
                    ImageView imageviewGoldStar = (ImageView) listItem.findViewById(R.id.imageView_gold_star);

                    textviewAchievmentAllowenceandCompleted.setText(achievedListItem.getAllowenceHit() + "/" + achievedListItem.getAllowence());
                    textviewAchievmentName.setText(achievedListItem.getName() + "");
                    // Points shown are hits times points per activity: 3 hits of a 10-point
                    // activity display "+30", and 0 hits show "+0".
                    textviewAchievementPoints.setText("+" + achievedListItem.getAllowenceHit() * achievedListItem.getActivityPoint());

                    Picasso.get().load(R.drawable.gold_start)
                            .resize(50, 50)
                            .into(imageviewGoldStar);

                    linearLayout.addView(listItem);
                }
            }
        } else if (viewType == 991) {
            LeadingBoardViewHolder leadingBoardViewHolder = (LeadingBoardViewHolder) holder;
            final LeadingBoardParticipant leadingBoardParticipant = (LeadingBoardParticipant) object;
            GamingValues gamingValues = GamingValues.getInstance(context);
            TextView textViewName = leadingBoardViewHolder.getTextViewName();
            TextView textViewRank = leadingBoardViewHolder.getTextViewRank();
            TextView textViewScore = leadingBoardViewHolder.getTextViewScore();
            ImageView imageViewProfile = leadingBoardViewHolder.getProfilePicture();
            LeadingBoardParticipant.LeadingBoardScavengerDetail detail = leadingBoardParticipant.getDetail();

            // First and last names are trimmed separately and joined with one space.
            textViewName.setText(leadingBoardParticipant.getFirstName().trim() + " " + leadingBoardParticipant.getLastName().trim());
            textViewRank.setText(detail.rank + "");
            textViewScore.setText(detail.score + "");

            String crmURL = Image.getInstance(context).getCrmImage(leadingBoardParticipant.getImageUrl());
            Picasso.get().load(crmURL)
                    .placeholder(R.drawable.noface01)
                    .fit()
                    .centerCrop()
                    .into(imageViewProfile);

            LinearLayout userPointsBar = leadingBoardViewHolder.getFillLayout();
            // A percentage of the maximum: score 45 of 60 gives 45 / 60 × 100 = 75. This is float
            // division, so a maxScore of 0 yields Infinity, or NaN when score is also 0.
            float endScore = (float) detail.score / (float) detail.maxScore * 100;
            float currentUserScore = gamingValues.getUserGameScore();

            // animation for user points bar if the score has changed
            if (leadingBoardParticipant.getBadgeId().equals(keyKeeper.getUserBadgeID()) && currentUserScore != endScore) {
                // Storing the new percentage before animating means the next bind of this row
                // finds no change and draws the bar statically. The animation runs from the last
                // stored percentage, and only the signed-in user's own row ever animates.
                gamingValues.setUserGameScore(endScore);
                new userPointsBarAnimation(userPointsBar, currentUserScore, endScore).run();
            } else {
                // Without a change the bar is sized straight to the percentage through its layout
                // weight. The round_edge background replaces the plain colour set just before, and
                // the cast expects it to load as a GradientDrawable, which is then filled with the
                // theme's top colour.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userPointsBar.getLayoutParams();
                params.weight = endScore;
                userPointsBar.setLayoutParams(params);
                userPointsBar.setBackgroundColor(Theme.getInstance(context).getThemeColorTop());
                userPointsBar.setBackgroundResource(R.drawable.round_edge);
                GradientDrawable gradientDrawable = (GradientDrawable) userPointsBar.getBackground();
                gradientDrawable.setColor(Theme.getInstance(context).getThemeColorTop());
            }

            leadingBoardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(leadingBoardParticipant);
                }
            });
        } else if (viewType == 990) {
            LeadingBoardHeaderViewHolder leadingBoardHeaderViewHolder = (LeadingBoardHeaderViewHolder) holder;
            TextView textViewGameDetail = leadingBoardHeaderViewHolder.getTextViewGameDetail();
            textViewGameDetail.setTextColor(Theme.getInstance(context).getThemeColorTop());
            leadingBoardHeaderViewHolder.setIsRecyclable(true);
        } else if (viewType == 502) {
            ScheduleViewHolder viewHolder = (ScheduleViewHolder) holder;
            Schedule schedule = (Schedule) object;
            TextView textViewInfo = viewHolder.getTextViewInfo();
            // Schedule rows always use the "D" detail settings, on every page.
            textViewInfo.setText(schedule.getInformationWith(sessionDisplayConfig, "D"));

        } else if (viewType == 203) {
            final ScheduleAtAGlanceViewHolder viewHolder = (ScheduleAtAGlanceViewHolder) holder;
            final ScheduleAtAGlance scheduleAtAGlance = (ScheduleAtAGlance) object;
            ImageView bookmarkedIndicator = viewHolder.getBookmarkedIndicator();
            TextView textViewTitle = viewHolder.getTextViewTitle();
            TextView textViewcanceled = viewHolder.getTextViewcanceled();
            TextView textViewInfo = viewHolder.getTextViewInfo();

            // "D": detail settings, "L": list settings
            String infoText;
            // Only a top-level session on the session or speaker detail page gets the detail
            // settings; its sub-sessions there, and every session on other pages, use the list
            // settings.
            if (isSessionDetailPage || isSpeakerDetailPage) {
                if (!scheduleAtAGlance.isSubSession()) {
                    infoText = scheduleAtAGlance.getInformationWith(sessionDisplayConfig, "D");
                } else {
                    infoText = scheduleAtAGlance.getInformationWith(sessionDisplayConfig, "L");
                }
            } else {
                infoText = scheduleAtAGlance.getInformationWith(sessionDisplayConfig, "L");
            }
            textViewTitle.setText(scheduleAtAGlance.getSessionTitle());
            textViewInfo.setText(infoText);

            hideIfEmpty(textViewTitle);
            // The cancelled label is driven by the session's cancelled flag, not by whether the
            // label has text.
            hideIfEmpty(scheduleAtAGlance.iscanceled(), textViewcanceled);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(scheduleAtAGlance);
                }
            });

            boolean bookmarked = scheduleAtAGlance.isBookmarked();
            // On the session detail page the main session's row never shows the bookmark badge,
            // while its sub-session rows still do; other pages follow the bookmark flag directly.
            if (isSessionDetailPage && !scheduleAtAGlance.isSubSession()) bookmarked = false;

            bookmarkedIndicator.setVisibility(bookmarked ? View.VISIBLE : View.GONE);
        } else if (viewType == 1000) {
            SeparatorViewHolder viewHolder = (SeparatorViewHolder) holder;
            Separator separator = (Separator) object;
            View line = viewHolder.getViewLine();
            // The line is shown or hidden on every bind, so a recycled holder does not keep an
            // earlier separator's state.
            if (!separator.isAddDividerLine()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // The divider line is shown or hidden per separator, and the section text is set
            // whether or not it is empty.
            viewHolder.getTextView().setText(separator.getSectionText());
        } else if (viewType == 201) {
            MeetingViewHolder viewHolder = (MeetingViewHolder) holder;
            final Meeting meeting = (Meeting) object;
            String infoText;
            // Meetings follow the same detail-or-list choice and bookmark rule as
            // schedule-at-a-glance rows.
            if (isSessionDetailPage || isSpeakerDetailPage) {
                if (!meeting.isSubSession()) {
                    infoText = meeting.getInformationWith(sessionDisplayConfig, "D");
                } else {
                    infoText = meeting.getInformationWith(sessionDisplayConfig, "L");
                }
            } else {
                infoText = meeting.getInformationWith(sessionDisplayConfig, "L");
            }
            ImageView bookmarkedIndicator = viewHolder.getBookmarkedIndicator();
            TextView textViewTitle = viewHolder.getTextViewTitle();
            TextView textViewcanceled = viewHolder.getTextViewcanceled();
            TextView textViewInfo = viewHolder.getTextViewInfo();
            textViewTitle.setText(meeting.getSessionTitle());
            textViewInfo.setText(infoText);

            hideIfEmpty(textViewTitle);
            hideIfEmpty(meeting.iscanceled(), textViewcanceled);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(meeting);
                }
            });

            boolean bookmarked = meeting.isBookmarked();
            if (isSessionDetailPage && !meeting.isSubSession()) bookmarked = false;

            bookmarkedIndicator.setVisibility(bookmarked ? View.VISIBLE : View.GONE);
        } else if (viewType == 202) {
            PosterSessionViewHolder viewHolder = (PosterSessionViewHolder) holder;
            final PosterSession posterSession = (PosterSession) object;
            String infoText;
            // Poster sessions follow the same detail-or-list choice and bookmark rule as the other
            // session types.
            if (isSessionDetailPage || isSpeakerDetailPage) {
                if (!posterSession.isSubSession()) {
                    infoText = posterSession.getInformationWith(sessionDisplayConfig, "D");
                } else {
                    infoText = posterSession.getInformationWith(sessionDisplayConfig, "L");
                }
            } else {
                infoText = posterSession.getInformationWith(sessionDisplayConfig, "L");
            }

            ImageView bookmarkedIndicator = viewHolder.getBookmarkedIndicator();
            TextView textViewTitle = viewHolder.getTextViewTitle();
            TextView textViewcanceled = viewHolder.getTextViewcanceled();
            TextView textViewInfo = viewHolder.getTextViewInfo();
            textViewTitle.setText(posterSession.getSessionTitle());
            textViewInfo.setText(infoText);

            hideIfEmpty(textViewTitle);
            hideIfEmpty(posterSession.iscanceled(), textViewcanceled);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(posterSession);
                }
            });

            boolean bookmarked = posterSession.isBookmarked();
            if (isSessionDetailPage && !posterSession.isSubSession()) bookmarked = false;

            bookmarkedIndicator.setVisibility(bookmarked ? View.VISIBLE : View.GONE);
        } else if (viewType == 200) {
            final SessionViewHolder viewHolder = (SessionViewHolder) holder;
            final SessionObject sessionObject = (SessionObject) object;

            String infoText;
            // Id 200 binds the base SessionObject; its info text uses the same detail-or-list
            // choice as the subtypes.
            if (isSessionDetailPage || isSpeakerDetailPage) {
                if (!sessionObject.isSubSession()) {
                    infoText = sessionObject.getInformationWith(sessionDisplayConfig, "D");
                } else {
                    infoText = sessionObject.getInformationWith(sessionDisplayConfig, "L");
                }
            } else {
                infoText = sessionObject.getInformationWith(sessionDisplayConfig, "L");
            }

            ImageView bookmarkedIndicator = viewHolder.getBookmarkedIndicator();
            TextView textViewTitle = viewHolder.getTextViewTitle();
            TextView textViewcanceled = viewHolder.getTextViewcanceled();
            TextView textViewInfo = viewHolder.getTextViewInfo();

            textViewTitle.setText(sessionObject.getSessionTitle());
            textViewInfo.setText(infoText);

            hideIfEmpty(textViewTitle);
            hideIfEmpty(sessionObject.iscanceled(), textViewcanceled);

            // Among the session row types, only this one gets an accessibility description, built
            // with the same display settings as the visible info text.
            AccessibilityUtils.setContextDescription(viewHolder.itemView, sessionObject,
                    sessionDisplayConfig,
                    isSessionDetailPage);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(sessionObject);
                }
            });

            boolean bookmarked = sessionObject.isBookmarked();
            if (isSessionDetailPage && !sessionObject.isSubSession()) bookmarked = false;

            bookmarkedIndicator.setVisibility(bookmarked ? View.VISIBLE : View.GONE);

        } else if (viewType == 800) {
            final EventViewHolder viewHolder = (EventViewHolder) holder;
            final Event event = (Event) object;

            ImageView imageView = viewHolder.getImageView();
            TextView textViewName = viewHolder.getTextViewName();
            TextView textViewLocation = viewHolder.getTextViewLocation();
            TextView textViewDayTime = viewHolder.getTextViewDayTime();
            TextView downloadButton = viewHolder.getDownloadButton();
            View background = viewHolder.getBackground();

            textViewName.setText(event.getShowName());
            textViewLocation.setText(event.getDisplayLocation());
            textViewDayTime.setText(event.getDisplayDate());

            Theme theme = Theme.getInstance(context);
            int themeColorTop = theme.getThemeColorTop();

            // handle view for container app
            if (isContainerListFragment && !Defines.isClientApps()) {
                // In the container listing, unless Defines.isClientApps() reports true, the button
                // takes Theme.DEFAULT_CONTAINER_APPS_COLOR; every other case uses the theme's top
                // colour.
                int color = Theme.DEFAULT_CONTAINER_APPS_COLOR;
                downloadButton.setBackgroundColor(color);
            } else {
                downloadButton.setBackgroundColor(themeColorTop);
            }

            hideIfEmpty(textViewLocation);
            hideIfEmpty(textViewDayTime);

            String imageUrl = event.getImageUrl();
            Picasso.get().load(imageUrl)
                    .fit()
                    .into(imageView);

            // Tapping the row body sets backgroundPressed to true and the download button sets it
            // to false, so the receiver gets the same event object either way and tells the two
            // apart by this flag.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.setBackgroundPressed(true);
                    adapterCallback.onMethodCallback(event);
                }
            });

            // label the button "Load" if the show database is already downloaded
            Folder folder = Folder.getInstance(context);
            // The show folder is looked up by client and show key and the database file name is
            // appended; whether that file exists decides between "Load" and "Download" and their
            // spoken descriptions.
            String databaseName = "/eshowMainDBiOS7.sqlite";
            String showFolder = folder.findShowFolderById(event.getClientKey(), event.getShowKey());
            String filePath = showFolder + databaseName;
            File file = new File(filePath);

            if (file.exists()) {
                downloadButton.setText("Load");
                downloadButton.setContentDescription("Load Button");
                viewHolder.itemView.setContentDescription("Click the item to load more about " +
                        event.getShowName() + " Double click the load button to load");
            } else {
                downloadButton.setText("Download");
                downloadButton.setContentDescription("Download Button");
                viewHolder.itemView.setContentDescription("Click the item to load more about " +
                        event.getShowName() + " Double click the download button to download");
            }

            // Undo a greyed-out state that a recycled holder may carry from the overrides below.
            downloadButton.setEnabled(true);
            downloadButton.setAlpha(1f);
            // A load or download tap resets the theme colour before the callback runs.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.setBackgroundPressed(false);
                    Theme theme = Theme.getInstance(context);
                    theme.resetThemeColor();
                    adapterCallback.onMethodCallback(event);
                }
            });

            // Outside the container listing, the event whose show key matches the stored one,
            // ignoring case, becomes "Current Event": disabled, greyed to 40 percent alpha and
            // without a listener.
            if (!isContainerListFragment &&
                    !TextUtils.isEmpty(KeyKeeper.getInstance(context).getShowKey()) &&
                    KeyKeeper.getInstance(context).getShowKey().equalsIgnoreCase(event.getShowKey())) {

                viewHolder.itemView.setContentDescription("Click the item to load more about " +
                        event.getShowName());
                downloadButton.setText("Current Event");
                downloadButton.setContentDescription("Current Event");
                downloadButton.setEnabled(false);
                downloadButton.setAlpha(.4f);
                downloadButton.setOnClickListener(null);
            }
            // Status "4" is checked last, so it overrides the current-event state when both apply:
            // the button reads "Upcoming Event", stays enabled but greyed, and has no listener, so
            // taps do nothing.
            if (!TextUtils.isEmpty(event.getStatus()) && event.getStatus().equals("4")) {
                viewHolder.itemView.setContentDescription("Click the item to load more about " +
                        event.getShowName());
                downloadButton.setText("Upcoming Event");
                downloadButton.setContentDescription("Upcoming Event");
                downloadButton.setEnabled(true);
                downloadButton.setAlpha(.4f);
                downloadButton.setOnClickListener(null);
            }
        } else if (viewType == 501) {
            LocalPlaceViewHolder localPlaceViewHolder = (LocalPlaceViewHolder) holder;
            final LocalPlace localPlace = (LocalPlace) object;
            TextView textView = localPlaceViewHolder.getTextView();
            ImageView imageView = localPlaceViewHolder.getImageView();

            String imageUrl = localPlace.getImage();
            String text = localPlace.getName();

            // A null image URL or name skips that update, so the row keeps whatever image or text
            // it showed before; images load through InternetHelper with the activity.
            if (imageUrl != null)
                InternetHelper.getFinalUrlAndDisplayImage(activity, imageView, imageUrl);

            if (text != null) {
                textView.setText(text);
            }

            localPlaceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(localPlace);
                }
            });
        } else if (viewType == 996) {
            SponsorViewHolder sponsorViewHolder = (SponsorViewHolder) holder;
            final Sponsor sponsor = (Sponsor) object;
            ImageView imageView = sponsorViewHolder.getImageView();
            TextView textView = sponsorViewHolder.getTextView();

            // Text-only sponsors show the name and hide the logo, and those in a sub-list get 18
            // sp text. Logo sponsors hide the text and load their image with Picasso.
            if (sponsor.isTextOnly()) {
                if (sponsor.isSubList()) {
                    textView.setTextSize(18);
                }
                textView.setText(sponsor.getSponsorName());
                imageView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                String imageURL = sponsor.getSponsorImageUrl();
                Picasso.get().load(imageURL).into(imageView);
            }
            sponsorViewHolder.itemView.setContentDescription(sponsor.getSponsorName());
            sponsorViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(sponsor);
                }
            });
            sponsorViewHolder.itemView.setContentDescription(" Sponsor: " + sponsor.getSponsorName() +
                    ", click to open sponsor web site ");
        } else if (viewType == 701) {
            NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            final NotificationV2 notificationV2 = (NotificationV2) object;
            TextView textViewDescription = viewHolder.getTextViewDescription();
            TextView textViewTime = viewHolder.getTextViewTime();
            textViewDescription.setText(notificationV2.getDescription());
            textViewTime.setText(notificationV2.getCreatedDate());

            // A read notification hides the dot with INVISIBLE rather than GONE, which keeps its
            // space so the text does not shift between read and unread rows.
            if (notificationV2.isCheck()) {
                viewHolder.getDot().setVisibility(View.INVISIBLE);
            } else {
                viewHolder.getDot().setVisibility(View.VISIBLE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(notificationV2);
                }
            });
        } else if (viewType == 300) {
            final ExhibitorViewHolder viewHolder = (ExhibitorViewHolder) holder;
            final Exhibitor exhibitor = (Exhibitor) object;

            TextView textViewName = viewHolder.getTextViewName();
            TextView textViewBoothNo = viewHolder.getTextViewBoothNo();

            ImageView imageView = viewHolder.getImageView();
            ImageView imageViewMarketPlace = viewHolder.getImageViewMarketPlace();
            View background = viewHolder.getBackgroundExhibitor();

            textViewName.setText(exhibitor.getName());
            textViewBoothNo.setText(exhibitor.getBoothNoDisplay());
            viewHolder.itemView.setContentDescription(exhibitor.getName());

            // On the exhibitor detail page the bookmark image is hidden and the appointment icon
            // is left untouched; elsewhere both follow the exhibitor's flags.
            if (isExhibitorDetailPage) {
                imageView.setVisibility(View.GONE);
            } else {
                if (exhibitor.isHasAppointment()) {
                    viewHolder.getImageViewAppointment().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getImageViewAppointment().setVisibility(View.GONE);
                }

                if (exhibitor.isBookmarked()) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

            if (isExhibitorDetailPage) {
                imageViewMarketPlace.setVisibility(View.GONE);
            } else {
                // The marketplace logo is loaded with Glide here and hidden on the detail page; id
                // 301 below loads it with Picasso.
                if (exhibitor.hasMarketPlace()) {
                    String twitterImgUrl = exhibitor.getMarketPlaceLogoURL();
                    imageViewMarketPlace.setVisibility(View.VISIBLE);
                    Glide.with(context).load(twitterImgUrl).into(imageViewMarketPlace);
                } else {
                    imageViewMarketPlace.setVisibility(View.GONE);
                }
            }

            // List rows take the exhibitor's own background colour; the detail page uses
            // Exhibitor.DEFAULT_EXHIBITOR_WHITE_BACKGROUND_COLOR.
            if (!isExhibitorDetailPage) {
                int color = exhibitor.getBackgroundColor();
                viewHolder.itemView.setBackgroundColor(color);
            } else {
                int color = Exhibitor.DEFAULT_EXHIBITOR_WHITE_BACKGROUND_COLOR;
                viewHolder.itemView.setBackgroundColor(color);
            }

            // The row background sets altPress to true and the marketplace logo sets it to false,
            // so both taps deliver the same exhibitor and the receiver reads the flag.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exhibitor.setAltPress(true);
                    adapterCallback.onMethodCallback(exhibitor);
                }
            });
            imageViewMarketPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exhibitor.setAltPress(false);
                    adapterCallback.onMethodCallback(exhibitor);
                }
            });
        } else if (viewType == 301) {
            // Id 301 binds like 300 does off the detail page, but always with a white background
            // and with Picasso for the marketplace logo.
            final ExhibitorViewHolder viewHolder = (ExhibitorViewHolder) holder;
            final Exhibitor exhibitor = (Exhibitor) object;

            TextView textViewName = viewHolder.getTextViewName();
            TextView textViewBoothNo = viewHolder.getTextViewBoothNo();

            ImageView imageView = viewHolder.getImageView();
            ImageView imageViewMarketPlace = viewHolder.getImageViewMarketPlace();
            View background = viewHolder.getBackgroundExhibitor();

            textViewName.setText(exhibitor.getName());
            textViewBoothNo.setText(exhibitor.getBoothNoDisplay());
            viewHolder.itemView.setContentDescription(exhibitor.getName());

            if (exhibitor.isHasAppointment()) {
                viewHolder.getImageViewAppointment().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getImageViewAppointment().setVisibility(View.GONE);
            }

            if (exhibitor.isBookmarked()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (exhibitor.hasMarketPlace()) {
                imageViewMarketPlace.setVisibility(View.VISIBLE);
                String twitterImgUrl = exhibitor.getMarketPlaceLogoURL();
                Picasso.get().load(twitterImgUrl).into(imageViewMarketPlace);
            } else {
                imageViewMarketPlace.setVisibility(View.GONE);
            }

            viewHolder.itemView.setBackgroundColor(Color.WHITE);

            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exhibitor.setAltPress(true);
                    adapterCallback.onMethodCallback(exhibitor);
                }
            });
            imageViewMarketPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exhibitor.setAltPress(false);
                    adapterCallback.onMethodCallback(exhibitor);
                }
            });
        } else if (viewType == 302) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            final Product product = (Product) object;
            TextView textView = viewHolder.getProductText();
            // The text joins name, number and a suffix, so a product "Badge" with number 12 reads
            // "Badge - 12 views".
            String text = product.getName() + " - " + product.getNumber() + " views";
            textView.setText(text);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(product);
                }
            });

        } else if (viewType == 994) {
            SpacingViewHolder spaceViewHolder = (SpacingViewHolder) holder;
            Spacing spacing = (Spacing) object;
            // The spacer gets zero width and the object's height in pixels through new
            // LinearLayout params, replacing its previous params on each bind.
            spaceViewHolder.getSpace().setLayoutParams(new LinearLayout.LayoutParams(0, spacing.getHeight()));
        } else if (viewType == 998) {
            AboutViewHolder aboutViewHolder = (AboutViewHolder) holder;
            About about = (About) object;
            final ExpandableTextView expTv1 = aboutViewHolder.getExpTv1();

            // setContextClickable exists only from API 23, so older devices skip it.
            if (android.os.Build.VERSION.SDK_INT >= 23){
                expTv1.setContextClickable(true);
            }
            expTv1.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    if (isExpanded){
                        expTv1.setContentDescription("click to collapsed expandable text ");
                    } else {
                        expTv1.setContentDescription("click to expand expandable text ");
                    }
                }
            });


            // The compact mode exists from API 24 and older versions use the one-argument form.
            // toString then drops all spans, so only plain text with its line breaks reaches the
            // expandable view.
            Spanned spW = null;
            if (Build.VERSION.SDK_INT >= 24) {
                spW = Html.fromHtml(about.removeTagPWithTagBr(), Html.FROM_HTML_MODE_COMPACT);
            } else {
                spW = Html.fromHtml(about.removeTagPWithTagBr());
            }

            expTv1.setText(spW.toString());
        } else if (viewType == 50) {
            HomeItemViewHolder viewHolder = (HomeItemViewHolder) holder;
            final HomeItem homeItem = (HomeItem) object;
            ImageView imageView = viewHolder.getImageView();
            TextView textView = viewHolder.getTextView();
            String title = homeItem.getTitle();
            textView.setText(title);

            // Clearing first stops a recycled row from showing the previous icon while the new one
            // loads, and leaves it blank when a planner icon has neither a drawable nor a URL.
            imageView.setImageDrawable(null);

            // Non-planner items load an icon URL built from their key id; planner items prefer a
            // drawable id, where -1 means none, and fall back to their own icon URL.
            if (!homeItem.isPlannerIcon()) {
                Picasso.get().load(Image.getInstance(context).getHomeMenuIconImageUrl(homeItem.getKeyId()))
                        .into(imageView);
            } else {
                if (homeItem.getDrawableID() != -1) {
                    Picasso.get().load(homeItem.getDrawableID()).into(imageView);
                } else if (!TextUtils.isEmpty(homeItem.getIconUrl())) {
                    Picasso.get().load(homeItem.getIconUrl()).into(imageView);
                }
            }
            // set background color for tablet only
            if (isTablet) {
                // Only the row at selectedItem is grey and every other row is reset to white, so a
                // recycled holder drops an old highlight; on phones the background is never
                // touched.
                if (selectedItem == position) {
                    viewHolder.itemView.setBackgroundColor(Color.GRAY);
                } else {
                    viewHolder.itemView.setBackgroundColor(Color.WHITE);
                }
            }

            // The listener keeps the position from this bind. On tablets the tap moves the
            // highlight through updateSelectedPosition before the callback receives the item.
            viewHolder.itemView.setOnClickListener(new DebouncedOnClickListener(1000L) {
                @Override
                public void onDebouncedClick(View v) {
                    // set clicked item background color
                    if (isTablet) {
                        updateSelectedPosition(position);
                    }

                    adapterCallback.onMethodCallback(homeItem);
                }
            });

            // A long press shows the item's net code in a toast; returning false leaves the press
            // unconsumed, so lifting the finger can still run the click listener.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(context, " " + homeItem.getNetCode(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
        } else if (viewType == 995) {
            LargeTextViewHolder viewHolder = (LargeTextViewHolder) holder;
            LargeText largeText = (LargeText) object;
            TextView textView = viewHolder.getTextView();
            textView.setText(largeText.getText());

        } else if (viewType == 601) {
            PlannerNoteViewHolder plannerNoteViewHolder = (PlannerNoteViewHolder) holder;
            final PlannerNote plannerNote = (PlannerNote) object;
            String noteHeader = plannerNote.getNoteHeader();
            String noteTimeStamp = plannerNote.getNoteTimeStamp();
            String noteBody = plannerNote.getNoteBody();

            TextView headerTextView = plannerNoteViewHolder.getHeaderHolder();
            TextView timeStampTextView = plannerNoteViewHolder.getTimeStampHolder();
            TextView bodyTextView = plannerNoteViewHolder.getBodyHolder();

            headerTextView.setText(noteHeader);
            // The prefix is joined with no space before the stored time stamp.
            noteTimeStamp = "last updated:" + noteTimeStamp;
            timeStampTextView.setText(noteTimeStamp);
            bodyTextView.setText(noteBody);

            plannerNoteViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(plannerNote);
                }
            });

        } else if (viewType == 26) {
            FullImageViewHolder viewHolder = (FullImageViewHolder) holder;
            FullImage fullImage = (FullImage) object;
            ImageView imageView = viewHolder.getImageView();
            View viewShadow = viewHolder.getShadowView();

            // Centre crop is applied only to max-length-width images; the shadow view follows the
            // image's shadow flag on every bind.
            if (fullImage.isMaxLengthWidth()) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (fullImage.isShadow()) {
                viewShadow.setVisibility(View.VISIBLE);
            } else {
                viewShadow.setVisibility(View.GONE);
            }
            String mURL = fullImage.getImageUrl();
            // Glide loads only non-null URLs; skipMemoryCache(false) keeps Glide's memory cache in
            // use for these images.
            if (mURL != null) {
                Glide.with(context)
                        .load(mURL)
                        .skipMemoryCache(false)
                        .into(imageView);
            }
            viewHolder.itemView.setOnClickListener(null);

        } else if (viewType == 997) {
            DocViewHolder viewHolder = (DocViewHolder) holder;
            final Doc doc = (Doc) object;
            TextView textViewTitle = viewHolder.getTitleView();
            TextView textViewDocumentText = viewHolder.getTextView();
            ImageView imageView = viewHolder.getImageView();

            textViewTitle.setText(doc.getDocQuestion());
            hideIfEmpty(textViewTitle);

            textViewDocumentText.setText(doc.getDisplayDocumentText());
            // Doc rows always hide their image; the title hides when the question is empty, and
            // the holder's view reports the doc when tapped.
            imageView.setVisibility(View.GONE);

            viewHolder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterCallback.onMethodCallback(doc);
                }
            });
        } else if (viewType == 999) {
            SurveyViewHolder viewHolder = (SurveyViewHolder) holder;
            final Survey survey = (Survey) object;
            TextView askTextView = viewHolder.getTextView();
            TextView answerTextView = viewHolder.getTextView1();

            // A survey with no answers hides the question; any other shows it again, since the
            // holder may be recycled.
            if (survey.getAnswerList().size() == 0) {
                askTextView.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(null);
            } else {
                askTextView.setVisibility(View.VISIBLE);
            }

            askTextView.setTypeface(Typeface.DEFAULT_BOLD);
            askTextView.setText(survey.getDisplayText());

            StringBuilder displayText = new StringBuilder();
            int count = 0;
            boolean clickable = false;

            // Answers are joined with line breaks but no trailing one, so "A", "B" and "C" give
            // "A\nB\nC". One clickable answer makes the whole answer text clickable and blue;
            // otherwise it is grey and not clickable.
            for (Survey.Answer answer : survey.getAnswerList()) {
                if (answer.isClickable()) clickable = true;
                displayText.append(answer.getDisplayText());
                count++;
                if (count != survey.getAnswerList().size()) displayText.append("\n");
            }

            answerTextView.setClickable(clickable);

            if (clickable) {
                answerTextView.setTextColor(Color.BLUE);
            } else {
                answerTextView.setTextColor(Color.GRAY);
            }

            answerTextView.setText(displayText.toString());
        } else if (viewType == 700) {
            ButtonsRowViewHolder viewHolder = (ButtonsRowViewHolder) holder;
            ButtonsRow buttonsRow = (ButtonsRow) object;
            List<DetailButton> detailButtonList = buttonsRow.getDetailButtonList();
            // Each button gets an equal share of a weight sum of 100: four buttons get 25 each,
            // three about 33.3. An empty list gives 100 / 0 = Infinity as a float, but the loop
            // then adds nothing.
            float size = detailButtonList.size();
            float weight = 100 / size;
            LinearLayout linearLayout = viewHolder.getRowLayout();

            // Control button text size
            int textSize = getAdjustedTextSize(size);

            // Buttons are built by hand on each bind, so old ones are removed first; otherwise a
            // recycled row would keep another item's buttons next to the new ones.
            linearLayout.removeAllViews();
            linearLayout.refreshDrawableState();
            linearLayout.setWeightSum(100f);

            for (final DetailButton detailButton : detailButtonList) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, weight);

                LayoutInflater inflater = LayoutInflater.from(viewHolder.itemView.getContext());
                if (inflater != null) {
                    View buttonView;
                    if (detailButton instanceof ScheduleAppointmentButton) {
                        // While its state is 10 the appointment button shows only the loading
                        // indicator, with no title and no listener, so taps do nothing until a
                        // later bind with another state.
                        buttonView = inflater.inflate(R.layout.custom_schedule_appointment_button, null);
                        AVLoadingIndicatorView avLoadingIndicatorView = (AVLoadingIndicatorView) buttonView.findViewById(R.id.avi);
                        ImageView imageView = (ImageView) buttonView.findViewById(R.id.imageView_custom_button_view);
                        TextView textView = (TextView) buttonView.findViewById(R.id.textView_custom_button_view);
                        ScheduleAppointmentButton scheduleAppointmentButton = (ScheduleAppointmentButton) detailButton;
                        // State 10: request in progress, show the loading indicator
                        if (scheduleAppointmentButton.getButtonState() == 10) {
                            avLoadingIndicatorView.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.show();
                            imageView.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);
                            buttonView.setLayoutParams(param);
                        } else {
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.VISIBLE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                imageView.setClipToOutline(true);
                            }

                            // A drawable of 0 means no icon, and the image view is hidden.
                            if (detailButton.getDrawable() != 0) {
                                Picasso.get().load(detailButton.getDrawable()).into(imageView);
                            } else {
                                imageView.setVisibility(View.GONE);
                            }

                            textView.setText(detailButton.getButtonTitle());
                            textView.setTextSize(textSize);
                            buttonView.setLayoutParams(param);
                            buttonView.setContentDescription(textView.getText() + " Button ");
                            buttonView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    adapterCallback.onMethodCallback(detailButton);
                                }
                            });
                        }
                    } else {
                        // Every other button uses the plain template: optional icon, title at the
                        // adjusted size, the shared weight params and a listener that reports the
                        // button.
                        buttonView = inflater.inflate(R.layout.custom_button_view, null);
                        ImageView imageView = (ImageView) buttonView.findViewById(R.id.imageView_custom_button_view);
                        TextView textView = (TextView) buttonView.findViewById(R.id.textView_custom_button_view);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            imageView.setClipToOutline(true);
                        }

                        if (detailButton.getDrawable() != 0) {
                            Picasso.get().load(detailButton.getDrawable()).into(imageView);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        textView.setText(detailButton.getButtonTitle());
                        textView.setTextSize(textSize);
                        buttonView.setLayoutParams(param);
                        buttonView.setContentDescription(textView.getText() + " Button ");
                        // Each list item layout object have its onClickListener.
                        buttonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adapterCallback.onMethodCallback(detailButton);
                            }
                        });
                    }
                    linearLayout.addView(buttonView);
                }
            }
        } else if (viewType == 709) {
            // The exact class is compared, so a subclass of ButtonViewHolder also returns here
            // without binding.
            if (holder.getClass() != ButtonViewHolder.class) {
                return;
            }

            ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
            final ScheduleAppointmentButton scheduleAppointmentButton = (ScheduleAppointmentButton) object;
            RelativeLayout relativeLayout = viewHolder.getRelativeLayoutButton();
            ImageView imageView = viewHolder.getImageView();
            TextView textView = viewHolder.getTextView();
            textView.setText(scheduleAppointmentButton.getButtonTitle());
            int buttonState = scheduleAppointmentButton.getButtonState();
            // States 20 and 30 pick red or black appointment icons; any other state leaves the
            // icon the layout or an earlier bind supplied.
            if (buttonState == 20) {
                Glide.with(context)
                        .load(R.drawable.ic_appointment_red)
                        .into(imageView);
            } else if (buttonState == 30) {
                Glide.with(context)
                        .load(R.drawable.ic_appointment_black)
                        .into(imageView);
            }
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(scheduleAppointmentButton);
                }
            });
        } else if (viewType == 702) {
            ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
            final BookmarkButton bookmarkButton = (BookmarkButton) object;
            RelativeLayout relativeLayout = viewHolder.getRelativeLayoutButton();
            ImageView imageView = viewHolder.getImageView();
            TextView textView = viewHolder.getTextView();
            textView.setText(bookmarkButton.getButtonTitle());
            // The current toggle picks the filled bookmark icon or the outline one; the tap only
            // reports the button, leaving the toggle to the receiver.
            boolean toggle = bookmarkButton.getCurrentToggle();
            if (toggle) {
                Glide.with(context)
                        .load(R.drawable.bookmark_filled)
                        .into(imageView);

            } else {
                Glide.with(context)
                        .load(R.drawable.bookmark)
                        .into(imageView);
            }
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(bookmarkButton);
                }
            });
        } else if (viewType == 703) {
            ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
            final AddNoteButton addNoteButton = (AddNoteButton) object;
            RelativeLayout relativeLayout = viewHolder.getRelativeLayoutButton();
            ImageView imageView = viewHolder.getImageView();
            TextView textView = viewHolder.getTextView();
            textView.setText(addNoteButton.getButtonTitle());
            boolean toggle = addNoteButton.getCurrentToggle();
            if (toggle) {
                Glide.with(context)
                        .load(R.drawable.note_filled)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(R.drawable.note)
                        .into(imageView);
            }
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(addNoteButton);
                }
            });
        } else if (viewType == 704) {
            ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
            final EmailButton emailButton = (EmailButton) object;
            RelativeLayout relativeLayout = viewHolder.getRelativeLayoutButton();
            TextView textView = viewHolder.getTextView();
            textView.setText(emailButton.getButtonTitle());
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(emailButton);
                }
            });
        } else if (viewType == 706) {
            // Email, map and website buttons only set their title and report themselves on tap.
            ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
            final MapItButton mapItButton = (MapItButton) object;
            RelativeLayout relativeLayout = viewHolder.getRelativeLayoutButton();
            TextView textView = viewHolder.getTextView();
            textView.setText(mapItButton.getButtonTitle());
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(mapItButton);
                }
            });
        } else if (viewType == 705) {
            ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
            final WebsiteButton websiteButton = (WebsiteButton) object;
            RelativeLayout relativeLayout = viewHolder.getRelativeLayoutButton();
            TextView textView = viewHolder.getTextView();
            textView.setText(websiteButton.getButtonTitle());
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(websiteButton);
                }
            });
        } else if (viewType == 51) {
            BannerRowViewHolder bannerRowViewHolder = (BannerRowViewHolder) holder;
            final BannerRow bannerRow = (BannerRow) object;
            final List<Banner> banners = bannerRow.getBanners();
            ImageView imageView = bannerRowViewHolder.getImageViewBanner();
            // Each bind with at least one banner starts a new BannerCreationTask, which downloads
            // missing files and then replaces the image; an empty row starts none and keeps its
            // old image.
            if (banners.size() != 0) {
                BannerCreationTask bannerTask = new BannerCreationTask(this.activity, imageView, bannerRow);
                bannerTask.execute();
            }
            // The description ends as the last banner with a non-empty title; once the task has
            // run, its timer keeps replacing it with the title of the frame on screen.
            for (Banner banner : banners){
                if (!TextUtils.isEmpty(banner.getTitle())){
                    imageView.setContentDescription(banner.getTitle() + " Banner ");
                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(bannerRow);
                }
            });
        } else if (viewType == 992) {
            DocumentDownloadViewHolder viewHolder = (DocumentDownloadViewHolder) holder;
            final DocumentDownload document = (DocumentDownload) object;
            TextView textView = viewHolder.getTextView();
            textView.setText(document.getDocsTitle());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(document);
                }
            });
        } else if (viewType == 982) {
            PostViewHolder viewHolder = (PostViewHolder) holder;
            final Post post = (Post) object;
            TextView textViewMessage = viewHolder.getTextViewMessage();
            TextView textViewLikes = viewHolder.getTextViewLikes();
            TextView textViewUserName = viewHolder.getTextViewUserName();
            TextView textViewTime = viewHolder.getTextViewTime();
            ImageView imageViewPostImage = viewHolder.getImageViewPostImage();
            ImageView imageViewUserIcon = viewHolder.getImageViewUserIcon();
            ImageView imageViewFlagIcon = viewHolder.getImageViewFlagIcon();
            ImageView imageViewLikeIcon = viewHolder.getImageViewLikeIcon();
            LinearLayout linearLayoutCommentButton = viewHolder.getLinearLayoutCommentButton();
            LinearLayout linearLayoutLikeButton = viewHolder.getLinearLayoutLikeButton();
            RelativeLayout relativeLayoutCommentLikeCount = viewHolder.getRelativeLayoutCommentLikeCount();
            TextView textViewCommentCount = viewHolder.getTextViewCommentCount();
            TextView textViewSeparator = viewHolder.getTextViewSeparatorDot();
            TextView textViewLikeCount = viewHolder.getTextViewLikeCount();

            // The like button, comment button and flag icon go through IncreaseTouchableArea with
            // 200, 200 and 75, and the views it returns are the ones given listeners below.
            final LinearLayout finalLinearLayoutLikeButton = (LinearLayout) new IncreaseTouchableArea().change(linearLayoutLikeButton, 200);
            final LinearLayout finalCommentLayout = (LinearLayout) new IncreaseTouchableArea().change(linearLayoutCommentButton, 200);
            final ImageView finalFlagIconView = (ImageView) new IncreaseTouchableArea().change(imageViewFlagIcon, 75);

            // Get user profile image and load to screen
            if (post.getUserImageUrl() != null) {
                // A user image URL goes through Image.getCrmImage; without one the default face is
                // loaded directly.
                String crmURL = Image.getInstance(context).getCrmImage(post.getUserImageUrl());
                Picasso.get().load(crmURL)
                        .placeholder(R.drawable.noface01)
                        .fit()
                        .centerCrop()
                        .into(imageViewUserIcon);
            } else {
                Picasso.get().load(R.drawable.noface01)
                        .fit()
                        .centerCrop()
                        .into(imageViewUserIcon);
            }

            // A created time of 0 leaves the time text as it was.
            if (post.getCreated() != 0) {
                String sinceTime = DisplayTime.sinceCreated(post.getCreated());
                textViewTime.setText(sinceTime);
            }

            if (post.getEntity() != null) {
                Entity entity = post.getEntity();
                if (entity.message != null) {
                    // unescapeJava turns escape sequences stored in the message back into
                    // characters, so a stored backslash followed by n becomes a line break.
                    String postMessage = StringEscapeUtils.unescapeJava(entity.message);
                    textViewMessage.setText(postMessage);
                } else {
                    textViewMessage.setText("");
                }
                if (entity.media != null) {
                    if (entity.media.url != null) {
                        imageViewPostImage.setVisibility(View.VISIBLE);
                        Glide.with(context).load(post.getEntity().media.url)
                                .fitCenter()
                                .centerCrop()
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageViewPostImage);

                        if (entity.media.size != null) {
                            // The media size is a comma-separated string whose first number sets
                            // the width: after Conversion.DipToPx, a result below the FeedValues
                            // screen width is used exactly, such as 600 on a 1080-wide screen, and
                            // anything wider falls back to full width.
                            String sizeStrArray[] = post.getEntity().media.size.split(",");
                            float screenWidth = feedValues.getScreenWidth();
                            float imageViewWidth = new Conversion().DipToPx(context, Float.parseFloat(sizeStrArray[0]));
                            if (imageViewWidth < screenWidth) {
                                imageViewPostImage.getLayoutParams().width = (int) imageViewWidth;
                            } else {
                                imageViewPostImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                        } else {
                            imageViewPostImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    } else {
                        // Media without a URL only hides the image and leaves its width as an
                        // earlier bind set it; a post with no media hides it and resets the width
                        // to full.
                        imageViewPostImage.setVisibility(View.GONE);
                    }
                } else {
                    imageViewPostImage.setVisibility(View.GONE);
                    imageViewPostImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }

            // likes stays null unless the posting carries a likes list; the like button is wired
            // only when it is non-null.
            List<String> likes = null;
            if (post.getUserPosting() != null) {
                UserPosting userPosting = post.getUserPosting();

                // The count bar shows when comments or likes exist, with the separator dot only
                // when both do; if either list is null the bar is hidden.
                if (userPosting.getCommentsBy() != null && userPosting.getLikesBy() != null) {
                    if (userPosting.getCommentsBy().size() > 0 && userPosting.getLikesBy().size() > 0) {
                        relativeLayoutCommentLikeCount.setVisibility(View.VISIBLE);
                        textViewSeparator.setVisibility(View.VISIBLE);
                    } else if (userPosting.getCommentsBy().size() > 0 || userPosting.getLikesBy().size() > 0) {
                        relativeLayoutCommentLikeCount.setVisibility(View.VISIBLE);
                        textViewSeparator.setVisibility(View.GONE);
                    } else {
                        relativeLayoutCommentLikeCount.setVisibility(View.GONE);
                        textViewSeparator.setVisibility(View.GONE);
                    }
                } else {
                    relativeLayoutCommentLikeCount.setVisibility(View.GONE);
                }

                if (post.getUserPosting().getLikesBy() != null) {
                    likes = post.getUserPosting().getLikesBy();
                    // One like reads "1 like" and three read "3 likes"; comments follow the same
                    // rule with capitalised "Comment" and "Comments".
                    if (likes.size() > 1) {
                        textViewLikeCount.setVisibility(View.VISIBLE);
                        textViewLikeCount.setText(likes.size() + " likes");
                    } else if (likes.size() > 0) {
                        textViewLikeCount.setVisibility(View.VISIBLE);
                        textViewLikeCount.setText(likes.size() + " like");
                    } else {
                        textViewLikeCount.setVisibility(View.GONE);
                    }
                }
                if (userPosting.getCommentsBy() != null) {
                    List<String> comments = userPosting.getCommentsBy();
                    if (comments.size() > 1) {
                        textViewCommentCount.setVisibility(View.VISIBLE);
                        textViewCommentCount.setText(comments.size() + " Comments");
                    } else if (comments.size() > 0) {
                        textViewCommentCount.setVisibility(View.VISIBLE);
                        textViewCommentCount.setText(comments.size() + " Comment");
                    } else {
                        textViewCommentCount.setVisibility(View.GONE);
                    }
                }

                // The name starts as the trimmed first name or "User", and a last name is
                // appended, or replaces "User" when no first name was given. So empty first and
                // last names show "User", and a first name that is literally "User" is dropped
                // when a last name exists.
                String displayName = "";
                if (!TextUtils.isEmpty(post.getUserPosting().getUser().getFirstName())) {
                    displayName = post.getUserPosting().getUser().getFirstName().trim();

                } else {
                    displayName = "User";
                }

                if (!TextUtils.isEmpty(post.getUserPosting().getUser().getLastName())) {
                    if (!displayName.equals("User")) {
                        displayName = displayName + " " + post.getUserPosting().getUser().getLastName().trim();
                    } else {
                        displayName = post.getUserPosting().getUser().getLastName().trim();
                    }
                }
                textViewUserName.setText(displayName);
            } else {
                // Without a posting the row shows "like", an empty name and the default face, and
                // hides the count bar.
                textViewLikes.setText("like");
                textViewUserName.setText("");
                Picasso.get().load("")
                        .placeholder(R.drawable.noface01)
                        .fit()
                        .centerCrop()
                        .into(imageViewUserIcon);
                relativeLayoutCommentLikeCount.setVisibility(View.GONE);
            }

            // Post view types sent with the callback:
            // 1 edit, 2 open image, 3 like, 4 remove like, 5 flag, 6 remove flag, 7 open profile, 8 open comments
            if (isLoggedIn) {
                // The problems list may be null, so an empty list stands in for it.
                final List<String> fproblems = post.getProblems() != null ? post.getProblems() : new ArrayList<String>();
                // Edit and flag are wired only when the posting and its user are known; otherwise
                // the flag icon keeps whatever image and listener it had.
                if(post.getUserPosting() != null && post.getUserPosting().getUser() != null) {
                    final String postUserBadgeId = post.getUserPosting().getUser().getBadgeId();
                    // The signed-in user's own post shows three dots instead of a flag, and a
                    // permitted tap sends view type 1 so the receiver can open editing.
                    if (postUserBadgeId.equals(keyKeeper.getUserBadgeID())) {
                        // Own post: the icon opens post editing instead of flagging
                        Picasso.get().load(R.drawable.three_dots).into(finalFlagIconView);
                        finalFlagIconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!featurePermission.check(true)) return;
                                    post.setViewType(1);
                                    adapterCallback.onMethodCallback(post);
                            }
                        });
                    } else {
                        // A post counts as flagged when its problems list already holds the
                        // signed-in user's badge id.
                        if (fproblems.contains(keyKeeper.getUserBadgeID())) {
                            Picasso.get().load(R.drawable.flag_selected).into(finalFlagIconView);
                            // The view tag records flag state for the click handler: 1 means
                            // not flagged and 2 means flagged. A post without a problems
                            // list counts as not flagged.
                            finalFlagIconView.setTag(2);
                        } else {
                            Picasso.get().load(R.drawable.flag_unselected).into(finalFlagIconView);
                            finalFlagIconView.setTag(1);
                        }

                        // Each permitted tap flips tag and icon, adds or removes the user's badge
                        // id, sends view type 5 to flag or 6 to unflag, then stores the list back
                        // on the post so a later bind shows the new state, even when the post
                        // began with no list.
                        finalFlagIconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!featurePermission.check(true)) return;
                                if (finalFlagIconView.getTag().equals(1)) {
                                    Picasso.get().load(R.drawable.flag_selected).into(finalFlagIconView);
                                    finalFlagIconView.setTag(2);
                                    fproblems.add(keyKeeper.getUserBadgeID()); // Flag post
                                    post.setViewType(5);
                                    adapterCallback.onMethodCallback(post);
                                } else {
                                    Picasso.get().load(R.drawable.flag_unselected).into(finalFlagIconView);
                                    finalFlagIconView.setTag(1);
                                    fproblems.remove(keyKeeper.getUserBadgeID()); // Remove flag
                                    post.setViewType(6);
                                    adapterCallback.onMethodCallback(post);
                                }
                                post.setProblems(fproblems); // Set problem list on the post
                            }
                        });
                    }
                }

                if (likes != null) {
                    final List<String> finalLikes = likes;
                    // Like state mirrors flags: tag 2 and the selected emoticon when the user's
                    // badge id is already in likes, tag 1 and the unselected one otherwise.
                    if (likes.contains(keyKeeper.getUserBadgeID())) {
                        Picasso.get().load(R.drawable.emoticon_selected).into(imageViewLikeIcon);
                        finalLinearLayoutLikeButton.setTag(2);
                    } else {
                        Picasso.get().load(R.drawable.emoticon_unselected).into(imageViewLikeIcon);
                        finalLinearLayoutLikeButton.setTag(1);
                    }

                    // Permitted taps toggle icon and tag, add or remove the badge id, send view
                    // type 3 to like or 4 to unlike, and write the list back onto the posting.
                    finalLinearLayoutLikeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!featurePermission.check(true)) return;
                            if (finalLinearLayoutLikeButton.getTag().equals(1)) {
                                Picasso.get().load(R.drawable.emoticon_selected).into(imageViewLikeIcon);
                                finalLinearLayoutLikeButton.setTag(2);
                                if (finalLikes != null) {
                                    finalLikes.add(keyKeeper.getUserBadgeID()); // Add like
                                }
                                post.setViewType(3);
                                adapterCallback.onMethodCallback(post);
                            } else {
                                Picasso.get().load(R.drawable.emoticon_unselected).into(imageViewLikeIcon);
                                finalLinearLayoutLikeButton.setTag(1);
                                if (finalLikes != null) {
                                    finalLikes.remove(keyKeeper.getUserBadgeID()); // Remove like
                                }
                                post.setViewType(4);
                                adapterCallback.onMethodCallback(post);
                            }
                            post.getUserPosting().setLikesBy(finalLikes); // Set final likes list to current feed post
                        }
                    });
                } else {
                    // With no likes list the icon shows unliked and the button has no listener.
                    Picasso.get().load(R.drawable.emoticon_unselected).into(imageViewLikeIcon);
                    finalLinearLayoutLikeButton.setOnClickListener(null);
                }
            } else {
                // Signed-out users get a toast from the flag icon and from the like icon; here the
                // listener sits on the icon itself rather than on the enlarged like button.
                finalFlagIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toasts.notLoggedIn(context);
                    }
                });

                imageViewLikeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toasts.notLoggedIn(context);
                    }
                });
            }

            // These taps work whether or not the user is signed in: the comment button and both
            // counts send 8, the avatar and name send 7, and the post image sends 2.
            finalCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(8);
                    adapterCallback.onMethodCallback(post);
                }
            });

            imageViewUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(7);
                    adapterCallback.onMethodCallback(post);
                }
            });
            textViewUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(7);
                    adapterCallback.onMethodCallback(post);
                }
            });
            imageViewPostImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(2);
                    adapterCallback.onMethodCallback(post);
                }
            });
            textViewCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(8);
                    adapterCallback.onMethodCallback(post);
                }
            });
            textViewLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post.setViewType(8);
                    adapterCallback.onMethodCallback(post);
                }
            });
        } else if (viewType == 983) {
            PostButtonHolder buttonHolder = (PostButtonHolder) holder;
            final PostButton postButton = (PostButton) object;
            buttonHolder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(postButton);
                }
            });
        } else if (viewType == 984) {
            PostDividerHolder dividerHolder = (PostDividerHolder) holder;
        } else if (viewType == 985) {
            PostCommentViewHolder viewHolder = (PostCommentViewHolder) holder;
            final Comment comment = (Comment) object;
            ConstraintLayout constraintLayout_comment = viewHolder.getConstraintLayout_comment();
            ImageView imageViewUser = viewHolder.getImageViewUser();
            TextView textViewUserName = viewHolder.getTextViewUserName();
            TextView textViewMessage = viewHolder.getTextViewMessage();
            TextView textViewTime = viewHolder.getTextViewTime();

            // The avatar loads only when an image key id exists, otherwise the holder keeps its
            // previous image; names follow the same "User" rule as posts.
            if (comment.getUser() != null) {
                com.jalralor.showcase.feed.obj.User user = comment.getUser();
                if (comment.getUserImageKeyId() != null) {
                    String crmURL = Image.getInstance(context).getCrmImage(comment.getUserImageKeyId());
                    Picasso.get().load(crmURL)
                            .placeholder(R.drawable.noface01)
                            .fit()
                            .centerCrop()
                            .into(imageViewUser);
                }

                String displayName = "";
                if (!TextUtils.isEmpty(user.getFirstName())) {
                    displayName = user.getFirstName().trim();
                } else {
                    displayName = "User";
                }

                if (!TextUtils.isEmpty(user.getLastName())) {
                    if (!displayName.equals("User")) {
                        displayName = displayName + " " + user.getLastName().trim();
                    } else {
                        displayName = user.getLastName().trim();
                    }
                }
                textViewUserName.setText(displayName);
            }

            if (comment.getComment() != null) {
                // A stored "%5C" is first turned back into a backslash so unescapeJava can read
                // the sequence: "a%5Cnb" becomes a, backslash, n, b, and then a line break between
                // a and b.
                String commentMessage = StringEscapeUtils.unescapeJava(comment.getComment().replace("%5C", "\\"));
                textViewMessage.setText(commentMessage);
            }

            if (comment.getCreated() != 0) {
                String sinceTime = DisplayTime.sinceCreated(comment.getCreated());
                textViewTime.setText(sinceTime);
            }

            // Comment view types: 1 open comment, 2 open profile
            constraintLayout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(1);
                    adapterCallback.onMethodCallback(comment);
                }
            });

            imageViewUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(2);
                    adapterCallback.onMethodCallback(comment);
                }
            });

            textViewUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(2);
                    adapterCallback.onMethodCallback(comment);
                }
            });

            textViewMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(1);
                    adapterCallback.onMethodCallback(comment);
                }
            });

            // Tapping the time opens the profile like the avatar and name do, while the row body
            // and the message open the comment.
            textViewTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setViewType(2);
                    adapterCallback.onMethodCallback(comment);
                }
            });
        } else if (viewType == 986) {
            PostLikesViewHolder viewHolder = (PostLikesViewHolder) holder;
            final PostLikes postLikes = (PostLikes) object;
            final LinearLayout linearLayout = viewHolder.getLinearLayoutPostLikes();
            // Cleared before the check, so an empty or null like map also drops avatars left by an
            // earlier bind.
            linearLayout.removeAllViews();
            final HorizontalScrollView horizontalScrollView = viewHolder.getHorizontalScrollView();

            if (postLikes.getLikes() != null && postLikes.getLikes().size() > 0) {
                horizontalScrollView.setVisibility(View.VISIBLE);
                horizontalScrollView.setBackgroundColor(Color.WHITE);
                HashMap<String, String> likesMap = postLikes.getLikes();
                LayoutInflater inflater = LayoutInflater.from(context);


                // One circular avatar per entry: the key is handed over as the view type when
                // tapped, and the value builds the image URL. HashMap iteration order is
                // unspecified, so avatars need not appear in the order likes were added.
                for (final Map.Entry<String, String> key : likesMap.entrySet()) {
                    View view = inflater.inflate(R.layout.view_circular_image_view, null);
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    // Margins are 10 raw pixels on each side, not scaled for screen density.
                    layoutParams.setMargins(10, 0, 10, 0);
                    view.setLayoutParams(layoutParams);

                    final ImageView userImageView = (ImageView) view.findViewById(R.id.imageView_userImage);
                    userImageView.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    userImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postLikes.setViewType(key.getKey());
                            adapterCallback.onMethodCallback(postLikes);
                        }
                    });

                    String url = Image.getInstance(context).getCrmImage(key.getValue());
                    Picasso.get().load(url)
                            .placeholder(R.drawable.noface01)
                            .fit()
                            .centerCrop()
                            .into(userImageView);
                    linearLayout.addView(view);
                }
            } else {
                horizontalScrollView.setVisibility(View.GONE);
            }
        } else if (viewType == 987) {
            PostLikesDividerViewHolder likesDividerHolder = (PostLikesDividerViewHolder) holder;
        } else if (viewType == 25) {
            ListHeaderViewHolder viewHolder = (ListHeaderViewHolder) holder;
            ListHeader listHeader = (ListHeader) object;
            TextView textView = viewHolder.getTextView();
            textView.setText(listHeader.getText());
            textView.setContentDescription(listHeader.getContentDescription());
        } else if (viewType == 980) {
            final Video video = (Video) object;
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            TextView textViewTitle = viewHolder.getTextView();
            TextView textViewDescription = viewHolder.getTextViewDescription();

            textViewTitle.setText(video.getTitle());
            textViewDescription.setText(video.getDescriptionText());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterCallback.onMethodCallback(video);
                }
            });
        } else if (viewType == 1001) {
            LoadingProgressViewHolder viewHolder = (LoadingProgressViewHolder) holder;
            // Loading rows only start their indicator animation; nothing else is bound.
            viewHolder.getLoadingIndicatorView().show();
        }
    }

    /**
     * Runs on the banner task's background thread. It resolves the final URL through
     * InternetHelper.getFinalURL, decodes the response into a Bitmap, re-encodes it as PNG and
     * writes it to filename. Any exception, including a null Bitmap when decoding fails, is caught
     * and returns false; true means the bytes were written.
     */
    private static boolean downloadImage(String url, String filename) {
        HttpURLConnection urlConnection = null;

        try {
            URL newURl = null;
            String destination = null;
            String urlString = InternetHelper.getFinalURL(url, 0);
            newURl = new URL(urlString);

            urlConnection = (HttpURLConnection) newURl.openConnection();

            urlConnection.setDoInput(true);
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            destination = filename;

            // store the downloaded image as PNG

            OutputStream outputStream = new FileOutputStream(destination);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            byte[] bitmapData = bytes.toByteArray();

            outputStream.write(bitmapData);
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The connection is released on success and on failure alike.
            if (urlConnection != null) urlConnection.disconnect();
        }
        return true;
    }

    /**
     * Holds the activity and image view only through weak references so a slow download does not
     * keep a closed screen alive. doInBackground fetches banner files not yet on disk, and
     * onPostExecute, on the UI thread, turns all of them into one looping animation and starts the
     * timer that keeps the description in step.
     */
    private static class BannerCreationTask extends AsyncTask<String, String, Boolean> {
        private final WeakReference<ImageView> imageViewReference;

        private final WeakReference<Activity> activityWeakReference;

        private final BannerRow bannerRow;

        /**
         * One drawable per task; frames are added only after downloads finish, and the same
         * instance goes to both the banner row and the image view.
         */
        final AnimationDrawable animationDrawable = new AnimationDrawable();

        private BannerCreationTask(Activity activity, ImageView imageViewBanner, BannerRow bannerRow) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.imageViewReference = new WeakReference<>(imageViewBanner);
            this.bannerRow = bannerRow;
        }

        @Override
        protected Boolean doInBackground(String... values) {
            for (Banner banner : bannerRow.getBanners()) {
                boolean downloaded = false;
                // Only banners whose file does not exist are downloaded, so files from an earlier
                // download are reused on later binds.
                if (!banner.getBannerLocation().exists()) {
                    // download image
                    String filename = banner.getBannerLocation().toString();
                    String bannerURL = Image.getInstance(activityWeakReference.get().getApplicationContext()).
                            getBannerImage(banner.getKeyID());
                    downloaded = downloadImage(bannerURL, filename);
                }
                if (!downloaded) {
                    Log.e(TAG, "error downloading images");
                }
            }
            // The result is always true, so onPostExecute decodes whatever files exist after the
            // loop, whether or not each download succeeded.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled task is treated as failed and draws nothing.
            if (isCancelled()) result = false;
            if (result) {
                // The weak references can be cleared by the time this runs, and then nothing is
                // shown.
                final ImageView imageView = imageViewReference.get();
                final Activity activity = activityWeakReference.get();
                if (imageView == null || activity == null) return;
                for (Banner banner : bannerRow.getBanners()) {
                    // Each file is decoded and scaled to the device width before becoming a frame;
                    // frames are added in banner order, so frame i matches banner i, which the
                    // description timer relies on.
                    Bitmap bitmap = BitmapFactory.decodeFile(banner.getBannerLocation().toString());
                    bitmap = getResizedBitmap(activity.getApplicationContext(), bitmap);
                    Drawable drawable = new BitmapDrawable(activity.getApplicationContext().getResources(), bitmap);
                    // Each frame stays five seconds with one-second fades in and out, and
                    // setOneShot(false) makes the sequence loop.
                    animationDrawable.addFrame(drawable, 5000);
                }

                animationDrawable.setEnterFadeDuration(1000);
                animationDrawable.setExitFadeDuration(1000);
                animationDrawable.setOneShot(false);
                bannerRow.setAnimationDrawable(animationDrawable);
                imageView.setImageDrawable(animationDrawable);
                imageView.setAdjustViewBounds(true);
                // New RelativeLayout params replace the view's own, so the image's parent must be
                // a RelativeLayout; width wraps the content and height fills the parent.
                RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(LayoutParams);
                imageView.requestLayout();
                animationDrawable.start();
                // Keep the content description in step with the banner currently shown
                if (imageView.getTag() instanceof Timer) ((Timer) imageView.getTag()).cancel();
                Timer timer = new Timer();
                imageView.setTag(timer);
                TimerTask task = new TimerTask() {
                    int loopIndex = 0;

                    @Override
                    public void run() {
                        // The task polls every 250 ms and walks the frame indices in a loop. It
                        // sets the description only when that index is the frame being shown. A
                        // later banner task on the same view cancels this timer, and the view is
                        // updated on the UI thread.
                        if (loopIndex == animationDrawable.getNumberOfFrames()) {
                            loopIndex = 0;
                        }
                        // The title is read on the timer thread; the frame check and the
                        // description update run on the UI thread through post.
                        final String title = bannerRow.getBanners().get(loopIndex).getTitle();
                        final int frameIndex = loopIndex;
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (animationDrawable.getFrame(frameIndex) == animationDrawable.getCurrent())
                                    imageView.setContentDescription(title);
                            }
                        });

                        loopIndex++;
                    }
                };
                // The first run is immediate, then every 250 ms on the timer's own thread until a
                // later task cancels it.
                timer.schedule(task, 0, 250);
            }
        }
    }

    /**
     * Scales a bitmap to the screen width, keeping its aspect ratio: 540 by 270 on a
     * 1080-pixel-wide screen gives a ratio of 2 and a 1080 by 540 result. A null bitmap throws
     * inside the try, the error is printed and null is returned.
     */
    private static Bitmap getResizedBitmap(Context context, Bitmap bm) {
        int width, height;
        float deviceWidth, scaleRatio;
        Bitmap newBitmap = null;
        try {
            width = bm.getWidth();
            height = bm.getHeight();
            // calculate scale ratio
            deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
            scaleRatio = deviceWidth / width;
            newBitmap = Bitmap.createScaledBitmap(bm, (int) (width * scaleRatio), (int) (height * scaleRatio), false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;
    }

    /**
     * The old row is redrawn before the index changes, so it binds white, and then the new row is
     * redrawn grey.
     */
    private void updateSelectedPosition(int position) {
        notifyItemChanged(selectedItem);
        selectedItem = position;
        notifyItemChanged(selectedItem);
    }

    // Hide a text view if it has no text
    private void hideIfEmpty(TextView textView) {
        // Judges the text the view currently holds, so callers set text first; whitespace-only
        // text counts as content and stays visible.
        if (textView.getText().toString().length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    // Show or hide a text view by the given flag
    private void hideIfEmpty(boolean show, TextView textView) {
        if (show) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    // Get configuration setting for displaying session information
    private SessionDisplayConfig getSessionConfig() {
        // Creates and initializes the configuration only on the first call; later calls return the
        // cached instance.
        if (sessionDisplayConfig == null) {
            sessionDisplayConfig = new SessionDisplayConfig(context);
            sessionDisplayConfig.initialize();
        }

        return sessionDisplayConfig;
    }

    // Update object list in adaptor
    public void updateList(List<RootObject> list) {
        // Replaces the list reference and redraws every row; selectedItem is kept, so a tablet
        // highlight stays on the same index in the new list.
        this.objectArrayList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Calculates appropriate text size based on number of items added to a row
     * @param size Number of items in the row
     * @return Text size
     */
    private int getAdjustedTextSize(float size) {
        // 13 is used for up to three buttons and for seven or more; four buttons get 11, five and
        // six get 9. The float count is cast to int before the switch.
        int textSize = 13;

        switch ((int) size) {
            case 4:
                textSize = 11;
                break;
            case 5:
                textSize = 9;
                break;
            case 6:
                textSize = 9;
                break;
        }

        return textSize;
    }

    /**
     * Animates a bar's layout weight from one percentage to another over 1.3 seconds, starting 200
     * ms after run is called. While running, the bar is drawn with a green multiply filter that is
     * removed when the animation ends.
     */
    public class userPointsBarAnimation {
        Drawable roundEdgeDrawable;

        private final View view;
        private final Float start;
        private final Float end;

        public userPointsBarAnimation(View view, Float start, Float end) {
            this.view = view;
            this.start = start;
            this.end = end;
        }

        public void run() {
            // The boxed Float start and end are unboxed here, so a null value would throw
            // NullPointerException.
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
            valueAnimator.setDuration(1300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float value = (Float) animator.getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.weight = value;
                    view.setLayoutParams(params);
                    // The background resource is reset on every frame, so roundEdgeDrawable always
                    // points at the latest drawable, and the end listener clears the filter on
                    // that one.
                    view.setBackgroundResource(R.drawable.round_edge);
                    roundEdgeDrawable = view.getBackground();
                    roundEdgeDrawable.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    roundEdgeDrawable.clearColorFilter();
                }
            });

            // A Handler made with no argument uses the looper of the calling thread, here the UI
            // thread running onBindViewHolder.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    valueAnimator.start();
                }
            }, 200);
        }
    }
}
