/*
 * Shows one RecyclerView that can hold three lists: client messages read from a local query, a
 * paged feed of show messages, and direct-message conversations. Three toggle views decide which
 * adapter is attached. onCreateView builds all three adapters, starts the direct-message service
 * and fills the feed from local storage or from LoadMoreMessagesService, then onViewCreated
 * selects the client list. The feed list mShowMessages is shared by its adapter, the scroll
 * callbacks and the service result receiver, and a trailing null entry in it marks a loading
 * footer. Static helpers build the feed SQL, leaving out keys read from a local table.
 */
package com.jalralor.showcase.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.aws.AWS;
import com.jalralor.showcase.custom.ShowMessageActionView;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.notification.alerts.NotificationAdapter;
import com.jalralor.showcase.notification.alerts.NotificationQuery;
import com.jalralor.showcase.notification.directMessages.DirectMessage;
import com.jalralor.showcase.notification.directMessages.DirectMessageAdapter;
import com.jalralor.showcase.notification.directMessages.GetAllDirectMessagesService;
import com.jalralor.showcase.notification.showMessage.MessageRemoveUtils;
import com.jalralor.showcase.notification.showMessage.PostMessageFragment;
import com.jalralor.showcase.notification.showMessage.ShowMessage;
import com.jalralor.showcase.notification.showMessage.ShowMessageAdapter;
import com.jalralor.showcase.notification.showMessage.ShowMessageCommentFragment;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * Fragment that is also the feed adapter's click callback for like, unlike and comment, and the
 * AmazingAdapter2 callback, whose onMethodCallback body is empty.
 */
@Deprecated
public class NotificationFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback, ShowMessageAdapter.ShowMessageClickListener {

    /**
     * Serves as the argument key for the action bar title and is also the literal title passed to
     * MainActivity in onCreateView.
     */
    public static final String ACTION_BAR_TITLE = "NotificationV2";
    /**
     * Argument key for the title passed to updateMainActivityActionBar when the view is destroyed.
     */
    public static final String ACTION_BAR_TITLE_PREVIOUS = "Home";
    /**
     * Authenticated client fetched from AWS each time onCreateView runs.
     */
    OkHttpClient mClient;
    /**
     * First-visible index the feed must pass while scrolling down before the scroll-to-top button
     * shows; with 30, it appears once position 31 or later is the first visible item.
     */
    int SCROLL_TO_TOP_FAB_TRIGGER = 30;
    @SuppressWarnings("FieldCanBeLocal")
    private View customToggleClientMessagesButton;
    @SuppressWarnings("FieldCanBeLocal")
    private View customToggleShowFeedButton;
    @SuppressWarnings("FieldCanBeLocal")
    private View customToggleDirectMessagesButton;
    private RecyclerView showMessagesRv;
    private String actionBarTitle = null;
    private String previousActionBarTitle = null;
    /**
     * Backing list handed to ShowMessageAdapter, so each insert or remove here must be followed by
     * the matching notify call; a null last element is the loading footer.
     */
    private ArrayList<ShowMessage> mShowMessages = new ArrayList<>();
    private ShowMessageAdapter mShowMessageAdapter;
    private NotificationAdapter mNotificationAdapter;
    private DirectMessageAdapter mDirectMessageAdapter;
    private FloatingActionButton fabCompose;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FloatingActionButton mScrollToTopFAB;
    /**
     * Added to the RecyclerView when the client or feed list is selected and removed for direct
     * messages; it drives both floating buttons.
     */
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;
    /**
     * Passed to LoadMoreMessagesService in every intent, so setupLoadMoreMessagesReceiver must run
     * before the first service start.
     */
    private LoadMoreMessagesResultReceiver mLoadMoreMessagesResultReceiver;
    @Deprecated
    public NotificationFragment() {
        // Required empty public constructor
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments both titles stay null.
        if (getArguments() != null) {
            this.actionBarTitle = getArguments().getString(ACTION_BAR_TITLE);
            this.previousActionBarTitle = getArguments().getString(ACTION_BAR_TITLE_PREVIOUS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        ((MainActivity) getActivity()).updateActionBarHomeTitle(ACTION_BAR_TITLE);

        mClient = AWS.initializeAuthenticatedClient();
        showMessagesRv = (RecyclerView) view.findViewById(R.id.showmessages_rv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.showMessageSwipeLayout);
        mScrollToTopFAB = (FloatingActionButton) view.findViewById(R.id.scrollToTopFAB);
        customToggleClientMessagesButton = view.findViewById(R.id.custom_toggle_button_announcements);
        customToggleShowFeedButton = view.findViewById(R.id.custom_toggle_button_show_feed);
        customToggleDirectMessagesButton = view.findViewById(R.id.custom_toggle_button_messages);
        fabCompose = (FloatingActionButton) view.findViewById(R.id.fab_comppose);
        customToggleClientMessagesButton.setOnClickListener(customToggleButtonOnClickListener);
        customToggleShowFeedButton.setOnClickListener(customToggleButtonOnClickListener);
        customToggleDirectMessagesButton.setOnClickListener(customToggleButtonOnClickListener);
        // Refresh stays off until a list switch enables it and installs the matching refresh
        // listener.
        mSwipeRefreshLayout.setEnabled(false);
        fabCompose.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                User user = new User(view.getContext());
                // Composing needs a logged-in user; anyone else gets the login prompt instead of
                // the dialog.
                if (user.isLoggedIn()) {
                    new PostMessageFragment().show(getActivity().getFragmentManager(), "PostMessageFragment");
                } else {
                    user.displayLoginMessage(getActivity());
                }
            }
        });

        // One layout manager serves all three adapters and is also handed to the feed's scroll
        // listener.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        showMessagesRv.setLayoutManager(llm);
        // Order matters: the client adapter is built first, setupShowFeed creates the result
        // receiver before loading, and the view returns with the direct-message adapter attached
        // until onViewCreated switches back to client messages.
        setClientMessageAdapterAsDefaultAdapter();
        setupShowFeed(llm);
        setupDirectMessages();
        switchToDirectMessagesAdapter();
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fabCompose.setVisibility(View.VISIBLE);
        // The client list is the first selection shown, with the compose button visible.
        switchToClientMessagesAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).multiSync(mSwipeRefreshLayout);
    }

    public void updateMainActivityActionBar(String title) {
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMainActivityActionBar(actionBarTitle);
        // Paired with the unregister in onPause, so direct-message broadcasts are handled only
        // while the fragment is resumed.
        registerReceiver();
    }

    private void registerReceiver() {
        // Only broadcasts with this action string on the app-local bus reach the receiver.
        IntentFilter i = new IntentFilter("com.jalralor.showcase.GetAllDirectMessagesService");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGetAllMessagesReceiver, i);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGetAllMessagesReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the title given under ACTION_BAR_TITLE_PREVIOUS in the arguments, or null if
        // there were none.
        updateMainActivityActionBar(previousActionBarTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(View view, int position, String messageKey, int actionType) {
        // 10 = like, 20 = unlike, 30 = comment
        if (actionType == 10) {
            final User user = new User(getActivity());
            final ShowMessageActionView showMessageActionView = (ShowMessageActionView) view;

            // The view's count changes only after addLikeToMessage returns without throwing; a
            // failure leaves the count and shows a toast.
            if (user.isLoggedIn()) {
                try {
                    ShowMessage.addLikeToMessage(getActivity(), messageKey);
                    showMessageActionView.incrementCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to like message, Try Again", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A logged-out tap resets the action view to inactive before the login prompt is
                // shown.
                showMessageActionView.setActive(false);
                user.displayLoginMessage(getActivity());
            }

        } else if (actionType == 20) {
            final User user = new User(getActivity());
            final ShowMessageActionView showMessageActionView = (ShowMessageActionView) view;
            // Same flow as a like, but decrementing the count; a logged-out tap sets the view back
            // to active.
            if (user.isLoggedIn()) {
                try {
                    ShowMessage.unLikeMessage(getActivity(), messageKey);
                    showMessageActionView.decrementCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to unlike message, Try Again", Toast.LENGTH_SHORT).show();
                }
            } else {
                showMessageActionView.setActive(true);
                user.displayLoginMessage(getActivity());
            }
        } else if (actionType == 30) {
            User user = new User(getActivity());
            // Opens the comment dialog for this message key; action types other than 10, 20 and 30
            // are ignored.
            if (user.isLoggedIn()) {
                ShowMessageCommentFragment.newInstance(messageKey)
                        .show(getActivity().getFragmentManager(), "ShowMessageCommentFragment");
            } else {
                user.displayLoginMessage(getActivity());
            }

        }
    }

    /**
     * On RESULT_OK, appends the locally stored conversations to the adapter's list and redraws it;
     * a missing resultCode reads as 0 and, like any other code, is ignored.
     */
    private BroadcastReceiver mGetAllMessagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("resultCode", 0);

            switch (resultCode) {
                case Activity.RESULT_OK:
                    mDirectMessageAdapter.getDirectMessagesList().addAll(DirectMessage.getUserConversation(getActivity()));
                    mDirectMessageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    View.OnClickListener customToggleButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pressed toggle is found by equality; the branch highlights it, sets
            // compose-button visibility and swaps the adapter.
            if (view.equals(customToggleClientMessagesButton)) {
                switchToCurrent(0);
                fabCompose.setVisibility(View.VISIBLE);
                switchToClientMessagesAdapter();
            } else if (view.equals(customToggleShowFeedButton)) {
                switchToCurrent(1);
                fabCompose.setVisibility(View.VISIBLE);
                switchToShowMessagesAdapter();
            } else if (view.equals(customToggleDirectMessagesButton)) {
                switchToCurrent(2);
                // Direct messages hide both the compose and scroll-to-top buttons.
                fabCompose.setVisibility(View.GONE);
                mScrollToTopFAB.hide();
                switchToDirectMessagesAdapter();
            }
        }
    };

    @Override
    public void onMethodCallback(RootObject rootObject) {
        //Unused
    }


    /**
     * Index 0 is client messages, 1 the feed and 2 direct messages; the selected one gets the
     * white background and the other two the outline, and any other index changes nothing.
     */
    @SuppressWarnings("deprecation")
    private void switchToCurrent(int i) {
        Drawable outlineDrawable = getActivity().getResources().getDrawable(R.drawable.button_round_outline);
        Drawable whiteDrawable = getActivity().getResources().getDrawable(R.color.customWhite);
        if (i == 0) {
            customToggleClientMessagesButton.setBackground(whiteDrawable);
            customToggleShowFeedButton.setBackground(outlineDrawable);
            customToggleDirectMessagesButton.setBackground(outlineDrawable);
        } else if (i == 1) {
            customToggleClientMessagesButton.setBackground(outlineDrawable);
            customToggleShowFeedButton.setBackground(whiteDrawable);
            customToggleDirectMessagesButton.setBackground(outlineDrawable);
        } else if (i == 2) {
            customToggleClientMessagesButton.setBackground(outlineDrawable);
            customToggleShowFeedButton.setBackground(outlineDrawable);
            customToggleDirectMessagesButton.setBackground(whiteDrawable);
        }

    }

    /**
     * The date is the paging boundary: empty for the first fetch, the top item's update time with
     * true for newer items, or the last real item's date with false for older ones.
     */
    public void startLoadMoreMessagesService(String date, boolean getNewMessages) {
        Intent intent = new Intent(getActivity(), LoadMoreMessagesService.class);
        intent.putExtra("receiver", mLoadMoreMessagesResultReceiver);
        intent.putExtra("date", date);
        intent.putExtra("getNewMessages", getNewMessages);
        getActivity().startService(intent);
    }

    public void setupLoadMoreMessagesReceiver() {
        // A Handler made with no arguments uses the calling thread's looper; since this runs from
        // onCreateView, results reach onReceiverResult on the main thread.
        Handler mHandler = new Handler();
        mLoadMoreMessagesResultReceiver = new LoadMoreMessagesResultReceiver(mHandler);
        mLoadMoreMessagesResultReceiver.setReceiver(new LoadMoreMessagesResultReceiver.Receiver() {
            @Override
            public void onReceiverResult(int resultCode, Bundle resultData) {
                switch (resultCode) {
                    // Only LoadMoreMessagesService.RESULT_CODE is handled; the flag echoed back by
                    // the service chooses whether items go to the top or the bottom.
                    case LoadMoreMessagesService.RESULT_CODE:
                        ArrayList<ShowMessage> newShowMessages = resultData.getParcelableArrayList("showMessages");
                        boolean getNewMessages = resultData.getBoolean("getNewMessages");
                        // An empty result changes nothing, so a loading footer already in the list
                        // stays there.
                        if (newShowMessages.size() > 0) {
                            if (getNewMessages) {
                                attachNewerMessages(newShowMessages);
                            } else {
                                attachOlderMessages(newShowMessages);
                            }
                        }

                        break;

                }
            }
        });
    }

    /**
     * Add only newer messages to our mShowMessages ArrayList at Position zero and update.
     *
     * @param newShowMessages results returned from our LoadMoreMessagesService
     */
    public void attachNewerMessages(ArrayList<ShowMessage> newShowMessages) {
        // Example: with 3 new items and 20 existing, positions 0 to 2 are inserted, the old items
        // shift to 3 to 22, and the list jumps to the top.
        mSwipeRefreshLayout.setRefreshing(false);
        mShowMessages.addAll(0, newShowMessages);
        mShowMessageAdapter.notifyItemRangeInserted(0, newShowMessages.size());
        showMessagesRv.scrollToPosition(0);
    }

    /**
     * Append older messages to our mShowMessages ArrayList, removing the loading footer
     * (a trailing null item) first if present.
     *
     * @param newShowMessages results returned from our LoadMoreMessagesService
     */
    public void attachOlderMessages(ArrayList<ShowMessage> newShowMessages) {
        // Example: 12 items ending in a footer become 11, notifyItemRemoved(11) is sent, and 5 new
        // items are then inserted at positions 11 to 15.
        boolean isLoading = mShowMessages.size() > 0 && mShowMessages.get(mShowMessages.size() - 1) == null;
        if (isLoading) {
            mShowMessages.remove(mShowMessages.size() - 1);
            mShowMessageAdapter.notifyItemRemoved(mShowMessages.size());
        }
        int scrollPosition = mShowMessages.size();
        mShowMessages.addAll(newShowMessages);
        mShowMessageAdapter.notifyItemRangeInserted(scrollPosition, newShowMessages.size());
    }

    /**
     * A call with no footer only appends the null footer so the adapter can show a loading row; a
     * call while the footer is present starts the service for items older than the last real item.
     */
    public void loadMoreMessages() {
        boolean isLoading = mShowMessages.size() > 0 && mShowMessages.get(mShowMessages.size() - 1) == null;
        if (!isLoading) {
            mShowMessages.add(null);
            mShowMessageAdapter.notifyItemInserted(mShowMessages.size() - 1);
        } else {
            startLoadMoreMessagesService(returnLastItemdate(), false);
        }
    }

    public String returnLastItemdate() {
        String currentDate = "";
        // When the last element is the null footer, the date comes from the element before it; an
        // empty list gives the empty string.
        if (mShowMessages != null && !mShowMessages.isEmpty()) {
            if (mShowMessages.get(mShowMessages.size() - 1) != null) {
                currentDate = mShowMessages.get(mShowMessages.size() - 1).getNotificationDate();
            } else {
                currentDate = mShowMessages.get(mShowMessages.size() - 2).getNotificationDate();
            }

        } else {
            return currentDate;
        }
        return currentDate;
    }

    public String firstItemUpdateTime() {
        String firstItemUpdateTime = "";
        // The top item's update time is the boundary for fetching newer messages; an empty list
        // gives the empty string.
        if (mShowMessages != null && !mShowMessages.isEmpty()) {
            firstItemUpdateTime = mShowMessages.get(0).getUpdated();
            return firstItemUpdateTime;
        }
        return firstItemUpdateTime;
    }

    public void setClientMessageAdapterAsDefaultAdapter() {
        // The client list is filled once here from the local query; switching back to it later
        // does not reload it.
        mNotificationAdapter = new NotificationAdapter(getActivity(), new ArrayList<>());
        mNotificationAdapter.getClientMessagesList().addAll(NotificationQuery.getClientMessage(getActivity()));
        showMessagesRv.setAdapter(mNotificationAdapter);
        mNotificationAdapter.notifyDataSetChanged();
    }

    private void setupShowFeed(LinearLayoutManager llm) {
        // Runs before the feed is read from local storage, so initializeFeed sees the table after
        // this removal pass.
        MessageRemoveUtils.removeMessage(getActivity().getApplicationContext());
        setupAdapterForShowMessages(llm);
        // The receiver must exist before initializeFeed, because it may start
        // LoadMoreMessagesService at once.
        setupLoadMoreMessagesReceiver();
        initializeFeed();
    }

    private void setupAdapterForShowMessages(LinearLayoutManager llm) {
        mShowMessageAdapter = new ShowMessageAdapter(mShowMessages, getActivity(), this);
        mEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, final int totalItemsCount, RecyclerView view) {
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Parsed as dy > 0 || (dy < 0 && shown): any downward scroll hides the compose
                // button, and an upward one hides it only if it is showing.
                if (dy > 0 || dy < 0 && fabCompose.isShown())
                    fabCompose.hide();
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) showMessagesRv.getLayoutManager();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                // Any upward scroll, or a first visible position of 30 or less, hides the
                // scroll-to-top button.
                if (dy > 0 && firstVisibleItemPosition > SCROLL_TO_TOP_FAB_TRIGGER) {
                    mScrollToTopFAB.setVisibility(View.VISIBLE);
                    mScrollToTopFAB.show();

                } else {
                    mScrollToTopFAB.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // The compose button comes back whenever scrolling stops.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabCompose.show();
                }
                super.onScrollStateChanged(view, scrollState);
            }
        };
    }

    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "deprecation"})
    public void initializeFeed() {
        // Any exception from the local read is printed and swallowed, leaving the feed unchanged.
        try {
            ArrayList<ShowMessage> showMessages = ShowMessage.getShowMessage(getActivity(),
                    ShowMessage.loadShowMessagesQuery(getActivity().getApplicationContext()));

            /*
            Use the locally stored messages if there are any, otherwise fetch them through
            LoadMoreMessagesService
            */
            if (showMessages != null && showMessages.size() != 0) {
                // The list is still empty here, so attachOlderMessages just appends the stored
                // messages from position 0.
                attachOlderMessages(showMessages);
            } else {
                // An empty date asks the service for the first page.
                startLoadMoreMessagesService("", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupDirectMessages() {
        // The adapter starts empty; the service's broadcast fills it, but only if it arrives after
        // onResume has registered the receiver.
        mDirectMessageAdapter = new DirectMessageAdapter(getActivity(), new ArrayList<>());
        Intent intent = new Intent(getActivity(), GetAllDirectMessagesService.class);
        getActivity().startService(intent);
    }

    // Customize fragment based on current selection
    private void switchToClientMessagesAdapter() {
        showMessagesRv.setAdapter(mNotificationAdapter);
        // Adding the scroll listener gives the client list the same floating-button behaviour as
        // the feed.
        showMessagesRv.addOnScrollListener(mEndlessRecyclerViewScrollListener);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    ((MainActivity) getActivity()).multiSync(mSwipeRefreshLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void switchToShowMessagesAdapter() {
        showMessagesRv.setAdapter(mShowMessageAdapter);
        showMessagesRv.addOnScrollListener(mEndlessRecyclerViewScrollListener);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // The spinner is cleared right away; attachNewerMessages clears it again when
                    // newer results arrive.
                    startLoadMoreMessagesService(firstItemUpdateTime(), true);
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The scroll-to-top click is wired only once the feed has been selected.
        mScrollToTopFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessagesRv.scrollToPosition(0);
            }
        });
    }

    private void switchToDirectMessagesAdapter() {
        showMessagesRv.setAdapter(mDirectMessageAdapter);
        // Removing the scroll listener keeps the floating-button handling off the conversations
        // list, and refresh is disabled there.
        showMessagesRv.removeOnScrollListener(mEndlessRecyclerViewScrollListener);
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Reads the section_text1 column of the first row of the exclude query. No rows, or any error
     * while reading, gives the empty string, and the cursor is closed in the finally block once it
     * has been obtained.
     */
    public static String getPostsToExcludeList(Context context) {
        Cursor postsToExcludeCursor = DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery(ShowMessage.getPostsToExcludeQuery(context), null);
        String listOfPostsToExclude = "";
        try {
            if (postsToExcludeCursor.getCount() > 0) {
                if (postsToExcludeCursor.moveToFirst()) {
                    listOfPostsToExclude = postsToExcludeCursor.getString(postsToExcludeCursor.getColumnIndex("section_text1"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (postsToExcludeCursor != null) {
                postsToExcludeCursor.close();
            }
        }
        return listOfPostsToExclude;
    }

    public static String loadShowMessagesQuery(Context context, String showId) {

        // Both caller values pass through sqlEscapeString before concatenation; the trailing space
        // lets the optional NOT IN clause and the ORDER BY be appended directly.
        final String BASE_QUERY = "select key_id as messageKey, parent_key as userKey, link_key, " +
                "updated, modified as isImage, description as message, create_date, " +
                "type, sub_type from SHOW_DB.net_itinerary " +
                "where active = 1 and sub_type = 28 and type = 656 and show_id = " + DatabaseUtils.sqlEscapeString(showId)
                + " and client_id = "
                + DatabaseUtils.sqlEscapeString(KeyKeeper.getInstance(context).getClientKey()) + " ";
        // Newest rows first, at most 12 per query.
        final String ORDER_BY = "order by create_date DESC LIMIT 12";
        final String POST_EXCLUDE_LISTS = quoteKeyList(getPostsToExcludeList(context));

        StringBuilder sb = new StringBuilder();
        sb.append(BASE_QUERY);
        // The NOT IN clause is added only when quoteKeyList has produced at least one key.
        if (!TextUtils.isEmpty(POST_EXCLUDE_LISTS)) {
            sb.append("and messageKey NOT IN (")
                    .append(POST_EXCLUDE_LISTS)
                    .append(") ");
        }
        sb.append(ORDER_BY);
        return sb.toString();
    }

    /**
     * Rebuilds a comma-separated key list as separately escaped SQL literals. Each piece is
     * trimmed; a piece already wrapped in single quotes is unwrapped and its doubled quotes
     * undone, so re-escaping does not quote it twice, and empty pieces are dropped. Example: "
     * 'a''b', c ,, " gives 'a''b', 'c'.
     */
    private static String quoteKeyList(String keys) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(keys)) {
            return "";
        }
        for (String key : keys.split(",")) {
            String k = key.trim();
            if (k.length() >= 2 && k.startsWith("'") && k.endsWith("'")) {
                k = k.substring(1, k.length() - 1).replace("''", "'");
            }
            if (k.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(DatabaseUtils.sqlEscapeString(k));
        }
        return sb.toString();
    }
}
