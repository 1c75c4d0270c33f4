/*
 * Shows a scrolling feed: a leading add-post button item followed by posts fetched page by page
 * from a web service through AwsAuthentication calls, with swipe-to-refresh and load-on-scroll.
 * onCreateView builds the views and the scroll listener, onViewCreated attaches the adapter and
 * refresh handler, and onStart starts the first load while rootObjectList is still null. Each page
 * response arrives in AwsCallCompleted, which appends posts to the shared rootObjectList, records
 * the paging position, clears the calling flag and re-adds the scroll listener. Taps from the
 * adapter come back through onMethodCallback and are routed by the post's view type to dialogs,
 * activities or like, flag and delete calls.
 */
package com.jalralor.showcase.feed;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.feed.Utils.Utils;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.obj.PostButton;
import com.jalralor.showcase.feed.webservices.FeedCalls;
import com.jalralor.showcase.feed.webservices.FeedWebservice;
import com.jalralor.showcase.individual.AttendeeDetails;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.UserBadgeId;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback, AwsAuthentication.AwsCallCompleted {

    public static final String AWSCALLOBJECT = "AWSCALLOBJECT";
    // Properties
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Item count read from the layout manager after a page response; while it is zero the scroll
     * listener never asks for more posts.
     */
    int totalItemCount;
    /**
     * Position field of the last post in the latest page; the next page is requested from this
     * value minus one.
     */
    int lastPostInJsonPosition;
    /**
     * Empty list handed to the adapter when onViewCreated runs before rootObjectList exists.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    AmazingAdapter2 amazingAdapter;
    View rootView;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private FeaturePermission featurePermission;
    RecyclerView.OnScrollListener scrollListener;

    // Webservice Calls
    FeedCalls feedCalls = new FeedCalls();
    /**
     * Set by makeCall and cleared only in the finally block of AwsCallCompleted, so at most one
     * feed page request from makeCall is in flight.
     */
    boolean calling = false;
    /**
     * Null until the first load; loadFeedFromWebServices rebuilds it with the PostButton at index
     * 0, and posts follow it.
     */
    List<RootObject> rootObjectList;

    @Override
    public void onMethodCallback(RootObject object) {
        if (object instanceof Post) {
            final Post post = (Post) object;
            int type = post.getViewType();
            // Each view type is a different tap on a post cell; types 1 and 3 to 6 return early
            // when featurePermission.check(true) fails.
            switch (type) {
                case 1:

                    if (!featurePermission.check(true))
                        return;

                    openPostOptions(post);
                    break;
                case 2:
                    ((MainActivity) getActivity()).startFeedImageDetailActivity(post);
                    break;
                case 3:

                    if (!featurePermission.check(true))
                        return;

                    // Type 3 sends the like call with false and type 4 with true; the list is then
                    // handed back to the adapter unchanged.
                    feedCalls.makeLikeCall(post.getId(), false, getActivity());
                    amazingAdapter.updateList(rootObjectList);
                    break;
                case 4:
                    if (!featurePermission.check(true))
                        return;

                    feedCalls.makeLikeCall(post.getId(), true, getActivity());
                    amazingAdapter.updateList(rootObjectList);
                    break;
                case 5:

                    if (!featurePermission.check(true))
                        return;

                    // Type 5 sends the flag call with false and shows the dialog with true; type 6
                    // passes the opposite values.
                    feedCalls.makeFlagCall(post.getId(), false, getActivity());
                    new Utils().flagDialog(true, getActivity());
                    break;
                case 6:

                    if (!featurePermission.check(true))
                        return;

                    feedCalls.makeFlagCall(post.getId(), true, getActivity());
                    new Utils().flagDialog(false, getActivity());
                    break;
                case 7:
                    // The attendee details screen opens only with attendee list access; otherwise
                    // the tap does nothing.
                    if (featurePermission.hasAttendeeListAccess()) {
                        AttendeeDetails.Open(AttendeeFromBadge.get(post.getUserPosting().user.badgeId, getActivity(), true), this, getActivity());
                    }
                    break;
                case 8:
                    ((MainActivity) getActivity()).startFeedCommentFragment(post);
                    break;
                default:
                    break;
            }
        } else if (object instanceof PostButton) {

            if (!featurePermission.check(true))
                return;

            ((MainActivity) getActivity()).startFeedAddPostActivity();
        }
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle bundle) {
        UserBadgeId userBadgeId = new UserBadgeId(getActivity());
        userBadgeId.set();

        // rootView is kept across view recreation; on reuse it is detached from its old parent,
        // because Android will not add a view that already has a parent to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feed, container, false);
            // Getting UI widgets
            recyclerView = rootView.findViewById(R.id.listView_list_fragment);
            mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_feed);
            featurePermission = new FeaturePermission(getActivity());
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // Store the screen width in dp for the feed cells
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            // Converts pixels to dp, e.g. 1080 px at density 2.625 gives about 411 dp.
            float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
            FeedValues.getInstance(getActivity()).setScreenWidth(dpWidth);

            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (totalItemCount > 0) {
                        // If the list is not refreshing and the last visible item plus ten is past the end of the list, load more posts
                        if (!mSwipeRefreshLayout.isRefreshing() && layoutManager.findLastVisibleItemPosition() + 10 > rootObjectList.size() + 1 && !calling) {
                            loadMorePostsToFeed(lastPostInJsonPosition - 1);
                        }
                    }
                }
            };

            addScrollListener();

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Locks the activity to portrait, following the sensor between upright and upside-down
        // portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        return rootView;
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void removeScrollListener() {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a view recreation the adapter is built on the existing rootObjectList, so loaded
        // posts stay on screen without a new request.
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjectList != null ? rootObjectList : rootObjects, this);
        recyclerView.setAdapter(amazingAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the list in place and removes the scroll listener so no page
                // request fires mid-reload; AwsCallCompleted adds the listener back.
                if (rootObjectList != null) {
                    rootObjectList.clear();
                }
                removeScrollListener();
                amazingAdapter.notifyDataSetChanged();
                loadFeedFromWebServices();
            }
        });

        // onViewCreated runs before onStart, so the spinner is already showing when onStart makes
        // the first load.
        if (rootObjectList == null && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    public void loadFeedFromWebServices() {

        // Without a connection it returns before building a list or calling, so after onStart
        // rootObjectList stays null and the next onStart tries again.
        if (!InternetHelper.isInternetAccessible(getActivity())) {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
            return;
        }

        // A fresh list replaces the old one, with the add-post button always first; posts from the
        // response are appended after it.
        rootObjectList = new ArrayList<>();
        PostButton postButton = new PostButton();
        rootObjectList.add(0, postButton);
        amazingAdapter.updateList(rootObjectList);
        amazingAdapter.notifyDataSetChanged();
        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setPath(FeedWebservice.POSTS);

        FeedWebservice feedWebservice = new FeedWebservice(getActivity());
        awsCallObj = feedWebservice.setAwsCallProperties(awsCallObj);

        // Passing false leaves the spinner as it is, and makeCall drops the request if another is
        // still running.
        makeCall(awsCallObj, false);
    }

    public void loadMorePostsToFeed(int position) {
        if (!InternetHelper.isInternetAccessible(getActivity())) {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a position above zero is requested; the position goes to the service as a JSON
        // parameter named "position".
        if (position > 0) {
            AwsCallObj awsCallObj = new AwsCallObj();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("position", position);
                awsCallObj.setParameters(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            awsCallObj.setPath(FeedWebservice.POSTS);
            FeedWebservice feedWebservice = new FeedWebservice(getActivity());
            awsCallObj = feedWebservice.setAwsCallProperties(awsCallObj);
            makeCall(awsCallObj, false);
        }
    }

    public void openPostOptions(final Post post) {

        if (post != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Only index 0, Delete, acts; choosing Cancel just closes the list dialog.
            builder.setItems(new String[]{"Delete", "Cancel"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            deletePost(post);
                            break;
                    }
                }
            });

            builder.show();
        }
    }

    public void deletePost(final Post post) {
        AwsCallObj awsCallObj = new AwsCallObj();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("post_id", post.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the single-post path with request type 4 and the post id as "post_id".
        awsCallObj.setPath(FeedWebservice.POST);
        awsCallObj.setType(4);
        awsCallObj.setParameters(jsonObject);

        FeedWebservice updateFeedWebservice = new FeedWebservice(getActivity());
        awsCallObj = updateFeedWebservice.setAwsCallProperties(awsCallObj);
        mSwipeRefreshLayout.setRefreshing(true);

        // Uses its own callback instead of this fragment, so it neither checks nor sets calling
        // and does not append a page.
        new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String response) {
                // The post is removed locally whatever the response text is, and the spinner is
                // then turned off.
                removePostInRootObjectList(post);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, getActivity()).execute();

    }

    public void removePostInRootObjectList(final Post post) {
        if (rootObjectList != null) {
            for (int i = 0; i < rootObjectList.size(); i++) {
                // Only entries whose getObjectId() is 982 are cast to Post and matched by id.
                if (rootObjectList.get(i).getObjectId() == 982) {
                    Post postInRoot = (Post) rootObjectList.get(i);
                    if (post.getId() == postInRoot.getId()) {
                        rootObjectList.remove(i);
                    }
                }
            }
            amazingAdapter.updateList(rootObjectList);
        }
    }

    public void updatePostInRootObjectList(final Post post) {
        if (rootObjectList != null) {
            for (int i = 0; i < rootObjectList.size(); i++) {
                if (rootObjectList.get(i).getObjectId() == 982) {
                    Post postInRoot = (Post) rootObjectList.get(i);
                    if (post.getId() == postInRoot.getId()) {
                        // Each entry whose post id matches is replaced by the given post object
                        // before the adapter gets the list.
                        rootObjectList.set(i, post);
                    }
                }
            }
            amazingAdapter.updateList(rootObjectList);
        }
    }


    public void addTopBackButton() {
        ((MainActivity) getActivity()).displayBackButton(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The feed loads only when there is no list yet, so returning to the fragment keeps what
        // was shown.
        if (rootObjectList == null) {
            loadFeedFromWebServices();
        }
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

    public void killFragment() {
        // Remove this fragment from the back stack
        getActivity().getFragmentManager().popBackStack();
    }

    @Override
    public void AwsCallCompleted(String response) {
        try {
            // Null or empty responses skip parsing, but the finally block still clears calling and
            // the spinner.
            if ((!(response == null)) && (!(response.isEmpty()))) {

                // Only a body whose first character is '[' is parsed as a Post array; any other
                // text adds nothing.
                if (Character.toString(response.charAt(0)).equals("[")) {
                    Gson gson = new Gson();
                    Post[] posts = gson.fromJson(response, Post[].class);
                    ArrayList<Post> postArray = new ArrayList<Post>(Arrays.asList(posts));

                    // The helper fills in each post's user image URL before the posts reach the
                    // list.
                    List<Post> posts1 = new Utils().setPostUserImageUrls(postArray, getActivity());

                    if (posts1.size() > 0) {
                        // The last post of this page sets the paging position, e.g. a last
                        // position of 40 makes the next request use 39.
                        lastPostInJsonPosition =  posts1.get(posts1.size() - 1).getPosition();
                        rootObjectList.addAll(posts1);
                        amazingAdapter.updateList(rootObjectList);
                    }
                }

                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Counts what the layout manager holds, the button included, which turns on paging
                // in the scroll listener.
                totalItemCount = layoutManager.getItemCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing or updating is shown only as a toast; the list keeps
            // what it had.
            Toast.makeText(getActivity(), "Error please try again", Toast.LENGTH_LONG).show();
        } finally {
            calling = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Re-adds the listener removed on refresh, so paging resumes only once a response has
        // arrived.
        addScrollListener();
    }

    public void makeCall(AwsCallObj awsCallObj, boolean refresh) {
        // refresh true turns the spinner on if it is not already showing.
        if (!mSwipeRefreshLayout.isRefreshing() && refresh)
            mSwipeRefreshLayout.setRefreshing(true);

        // A call made while another is running is dropped, not queued.
        if (!calling) {
            calling = true;
            new AwsAuthentication.CallAwsApiCallback(awsCallObj, this, getActivity()).execute();
        }

    }

    public void makeAddPostCall(final AwsCallObj awsCallObj, boolean refresh) {
        if (!mSwipeRefreshLayout.isRefreshing() && refresh)
            mSwipeRefreshLayout.setRefreshing(true);

        // New posts bypass the calling flag, so one can be sent while a page request is running.
        new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String response) {
                // The "AWS_CALL_FAILED" response text leads to a retry dialog instead of parsing.
                if (response.equals("AWS_CALL_FAILED")) {
                    handleFailedCall(awsCallObj);
                } else {
                    Post post = new Gson().fromJson(response, Post.class);

                    post.setUserImageUrl(new Utils().getAttendeeUserKeyId(post.getUserPosting().getUser().getBadgeId(), getActivity()));

                    if (rootObjectList == null) {
                        rootObjectList = new ArrayList<>();
                    }
                    // The new post goes to index 1, just below the add-post button at index 0, so
                    // it shows at the top of the posts.
                    rootObjectList.add(1, post);
                    amazingAdapter.updateList(rootObjectList);
                }

                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Keeps the item count in step with the list after the insert.
                totalItemCount = layoutManager.getItemCount();
            }
        }, getActivity()).execute();
    }

    public void handleFailedCall(final AwsCallObj awsCallObj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Sorry");
        builder.setMessage("Your post failed, would you like to try again later?");
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Try Again re-sends the same call object with the spinner on; Cancel only closes
                // the dialog.
                makeAddPostCall(awsCallObj, true);
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
