/*
 * Shows the gaming leaderboard in a RecyclerView, with a header, countdown and participant rows.
 * On each resume it first replays the queued pending gaming calls, then requests the leaderboard
 * for the user's badge, unless the QR scanner flag says to skip that once. The reply arrives in
 * AwsCallCompleted, which parses the leaders and appends the user when absent. It then fills image
 * URLs from the local database and chooses rows from the game's begin and end times before
 * replacing the adapter's list. A swipe to refresh or a tap on a countdown row sends the same
 * request again. The static instance lets the scan result fragment call
 * animationLeadingBoardReload.
 */
package com.jalralor.showcase.gaming;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.exhibitor.renderengine.RenderEngineIntegerDeserializer;
import com.jalralor.showcase.individual.AttendeeDetails;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.planner.PlannerSetting;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.UserBadgeId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the adapter's row-click callback and as the completion callback for the leaderboard
 * request.
 */
public class LeadingBoardListFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback, AwsAuthentication.AwsCallCompleted {

    /**
     * Set in onCreate to the most recently created fragment, and null before any has been created.
     */
    private static LeadingBoardListFragment instance;

    /*
     * Variables
     */
    private List<RootObject> rootObjects = new ArrayList<>();

    /**
     * Not read here; loadLeaderBoardFromWebServices builds its own GamingWebservice for each
     * request.
     */
    GamingWebservice gamingWebservice;
    AmazingAdapter2 amazingAdapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept so that smoothScrollToPosition in animationLeadingBoardReload has a layout manager to
     * scroll with.
     */
    LinearLayoutManager linearLayoutManager;

    public static LeadingBoardListFragment getInstance() {
        return instance;
    }

    /**
     * Fragment LifeCycle Method
     * The following methods are called as part of each Fragment lifecycle (called in order)
     * <p/>
     * OnAttach
     * OnCreateView : when setContentView is called, usually result of SetView is set to var
     * OnViewCreated : when View is done rendering (& injecting)
     * OnStart : Called once the fragment is visible on the screen.  Accompanies activity's onStart()
     * OnResume : the fragment is active (running) when onResume() is called
     * <p/>
     * OnPause : first phase of fragment termination, often used to commit changes
     * OnStop: The opposite of onStart().  Accompanies the onStop method of the containing activity.
     * onDestroyView
     * onDestroy
     * onDetach
     *
     */

    public LeadingBoardListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        UserBadgeId userBadgeId = new UserBadgeId(getActivity());
        userBadgeId.set();
        // Inflates without attaching; the fragment manager adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_list_gaming, container, false);
        recyclerView = v.findViewById(R.id.listView_list_fragment);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_refresh_gaming);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts on the field's empty list. Content arrives later through updateList
        // in AwsCallCompleted.
        gamingWebservice = new GamingWebservice(getActivity());

        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        //set Adapter
        recyclerView.setAdapter(amazingAdapter);

        // A swipe sends the request again, and refreshDone in the completion callback stops the
        // spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               loadLeaderBoardFromWebServices();
            }
        });

        /*
         * QR Code scanner button display
         */
        MainActivity activity = ((MainActivity) getActivity());
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        activity.displayCustomButtonRight(true);
    }

    public void refreshDone() {
        // Does nothing until onCreateView has found the swipe layout.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queued calls are sent before the leaderboard request below, so their effects can be part
        // of the reload.
        try {
            doGamingPendingCalls();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // When returning from the QR scanner, this single reload is skipped and the flag is
        // cleared, so the next resume reloads as usual.
        if (!GamingValues.getInstance(getActivity()).getGamingQrScannerOn()) {
            loadLeaderBoardFromWebServices();
        } else {
            GamingValues.getInstance(getActivity()).setGamingQrScannerOn(false);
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
     * RecyclerViewAdapter callback
     *
     * @param object : RootObject
     */
    @Override
    public void onMethodCallback(RootObject object) {

        // Participant rows open the attendee's details only for users with attendee-list access. A
        // tap on either countdown row requests the leaderboard again instead.
        FeaturePermission featurePermission = new FeaturePermission(getActivity());
        if (object instanceof LeadingBoardParticipant) {
            if (featurePermission.hasAttendeeListAccess()) {
                LeadingBoardParticipant leadingBoardParticipant = ((LeadingBoardParticipant) object);
                // Looks up the attendee by the row's badge id before opening the details screen.
                Attendee att = AttendeeFromBadge.get(leadingBoardParticipant.getBadgeId(), getActivity(), false);
                AttendeeDetails.Open(att, this, getActivity());
            }
        } else if (object instanceof GamingStartCountdown || object instanceof GamingEndCountdown) {
            loadLeaderBoardFromWebServices();
        }
    }


    /**
     * Set image urls from local db
     *
     * @return the participants list
     */
    public List<LeadingBoardParticipant> setLeadingBoardItemsImageUrls(List<LeadingBoardParticipant> participants, Context context) {

        // Builds one SQL IN-style list of quoted, escaped badge ids for a single query. For
        // example, badges "300", null and "412" produce '300', '412': the null adds neither a
        // separator nor a value.
        StringBuilder badgeIdInStringBuilder = new StringBuilder();
        int index = 0;
        for (LeadingBoardParticipant box : participants) {
            //Prevents ', ' from appearing before first string
            if (index != 0 && box.getBadgeId() != null && !box.getBadgeId().isEmpty()) {
                badgeIdInStringBuilder.append(", ");
            }
            //Appends '300' instead of 300
            if (!TextUtils.isEmpty(box.getBadgeId())) {
                badgeIdInStringBuilder.append(DatabaseUtils.sqlEscapeString(box.getBadgeId()));
            }
            index++;
        }

        // A single query returns a map from badge id to image key for every badge that has one.
        HashMap<String, String> imageUrlByBadgeId = getKeyIdByBadge(context, badgeIdInStringBuilder.toString());

        // Participants with no matching row keep whatever image URL they had. The list is changed
        // in place and the same list is returned.
        for (LeadingBoardParticipant box : participants) {
            if (imageUrlByBadgeId.get(box.getBadgeId()) != null) {
                box.setImageUrl(imageUrlByBadgeId.get(box.getBadgeId()));
            }
        }

        return participants;

    }

    //If user's name is missing from the List, get his/her name, score& image, and add them to the list.
    public List<LeadingBoardParticipant> addUserAsPlayer(List<LeadingBoardParticipant> participants, JSONObject responseObject) {

        // Only replies that contain a "player" object can add the user. Otherwise the list is
        // returned unchanged.
        if (responseObject != null && responseObject.has("player")) {
            boolean doesUserAppear = false;
            // If the stored badge is null, no participant matches it, so the player object is
            // appended.
            String badge = KeyKeeper.getInstance(getActivity()).getUserBadgeID();
            for (int i = 0; i < participants.size(); i++) {
                // A participant with a null badge id never matches the user.
                if (participants.get(i).getBadgeId() != null && participants.get(i).getBadgeId().equals(badge)) {
                    doesUserAppear = true;
                }
            }
            LeadingBoardParticipant myLeadingBoardParticipant = null;
            if (!doesUserAppear) {

                try {
                    // Uses the same Gson setup, with the Integer deserializer, as the parsing of
                    // the leaders array.
                    Type type = new TypeToken<LeadingBoardParticipant>() {
                    }.getType();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(Integer.class, new RenderEngineIntegerDeserializer());
                    Gson gson = gsonBuilder.create();
                    String playerString = responseObject.getJSONObject("player").toString();
                    // If the player object fails to parse, nothing is added to the list.
                    myLeadingBoardParticipant = gson.fromJson(playerString, type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (myLeadingBoardParticipant != null) {
                    // The user is appended after all the leaders, so their row comes last.
                    participants.add(myLeadingBoardParticipant);
                }
            }

        }

        return participants;
    }

    /**
     * Completion callback for the request sent by loadLeaderBoardFromWebServices, since this
     * fragment is passed in as the callback.
     */
    @Override
    public void AwsCallCompleted(String responseObject) {
        // An empty, null or failed response clears the list and stops the refresh spinner.
        if (responseObject != null && !responseObject.isEmpty() && !responseObject.equals(AwsAuthentication.AWS_CALL_FAILED)) {
            JSONObject responseUrlObj = null;
            List<LeadingBoardParticipant> participants = new ArrayList<>();
            try {
                // If the reply is not a JSON object, responseUrlObj stays null. Then no leaders or
                // player are added, and begin and end stay "0".
                responseUrlObj = new JSONObject(responseObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Type type = new TypeToken<List<LeadingBoardParticipant>>() {
            }.getType();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Integer.class, new RenderEngineIntegerDeserializer());
            Gson gson = gsonBuilder.create();

            try {
                if (responseUrlObj != null && Objects.requireNonNull(responseUrlObj).has("leaders")) {
                    // Gson with the registered Integer deserializer turns the "leaders" array into
                    // participants.
                    participants = gson.fromJson(responseUrlObj.getJSONArray("leaders").toString(), type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // If "leaders" is absent, participants stays an empty list.
            participants = addUserAsPlayer(participants, responseUrlObj);
            // Image URLs are filled in after the user is appended, so the user's own row gets an
            // image too.
            participants = setLeadingBoardItemsImageUrls(participants, getActivity());

            String beginTime = "0";
            String endTime = "0";
            try {

                if (responseUrlObj != null) {
                    // Each value goes through a String before Integer.parseInt, so both a JSON
                    // number and a numeric string are accepted. A missing key throws JSONException
                    // and leaves that time at "0" (begin may still be set when only end is
                    // missing).
                    beginTime = String.valueOf(Integer.parseInt(String.valueOf(responseUrlObj.get("begin"))));
                    endTime = String.valueOf(Integer.parseInt(String.valueOf(responseUrlObj.get("end"))));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Times are compared in Unix seconds.
            long currentTimeSeconds = System.currentTimeMillis() / 1000;

            // The bounds are exclusive: with begin 1000 and end 2000, the game counts as started
            // at 1500 but not at 1000 or 2000.
            boolean isGameStarted = (currentTimeSeconds > Long.parseLong(beginTime) && currentTimeSeconds < Long.parseLong(endTime));

            // The planner's leaderboard setting forces the started layout whatever the times are.
            if (displayForPowerUser()) {
                isGameStarted = true;
            }

            List<RootObject> rootObjects = new ArrayList<>();
            LeadingBoardHeader leadingBoardHeader = new LeadingBoardHeader();
            leadingBoardHeader.setGameStartTime(Long.parseLong(beginTime));
            leadingBoardHeader.setGameEndTime(Long.parseLong(endTime));
            String endTimeSubtract = endTime;
            // 43200 seconds (12 hours) before the end. With end 100000 the threshold is 56800, so
            // at now 60000 the end countdown row is shown.
            long endTimeSubtractLong = Long.parseLong(endTimeSubtract) - 60 * 60 * 12;


            boolean isGameEndingWithin12hours = currentTimeSeconds > endTimeSubtractLong;
            // Started: an optional end countdown, then the header marked as started, then the
            // participants. Not started, with the end still ahead: the header and a start
            // countdown, without participants. Not started, with the end passed: an end countdown,
            // the header and the participants. For example, begin and end of "0" always take the
            // end-passed branch.
            if (isGameStarted) {
                ((MainActivity) getActivity()).displayCustomButtonRight(true);
                if (isGameEndingWithin12hours) {
                    GamingEndCountdown gamingEndCountdown = new GamingEndCountdown();
                    gamingEndCountdown.setGameEndTime(Long.parseLong(endTime));
                    rootObjects.add(gamingEndCountdown);
                }
                leadingBoardHeader.setGameStarted(true);
                rootObjects.add(leadingBoardHeader);
                rootObjects.addAll(participants);

            } else {

                ((MainActivity) getActivity()).displayCustomButtonRight(false);
                if (Long.parseLong(endTime) > currentTimeSeconds) {
                    rootObjects.add(leadingBoardHeader);
                    GamingStartCountdown gamingStartCountdown = new GamingStartCountdown();
                    gamingStartCountdown.setGameStartTime(Long.parseLong(beginTime));
                    rootObjects.add(gamingStartCountdown);
                } else {
                    GamingEndCountdown gamingEndCountdown = new GamingEndCountdown();
                    gamingEndCountdown.setGameEndTime(Long.parseLong(endTime));
                    rootObjects.add(gamingEndCountdown);
                    rootObjects.add(leadingBoardHeader);
                    rootObjects.addAll(participants);
                }
            }
            // This list replaces the adapter's content. It is a local list, separate from the
            // rootObjects field.
            amazingAdapter.updateList(rootObjects);
            refreshDone();
        } else {
            // An empty list is shown when the reply is empty, null or AWS_CALL_FAILED.
            List<RootObject> rootObjects = new ArrayList<>();
            amazingAdapter.updateList(rootObjects);
            refreshDone();
        }
    }

    /**
     * Sends the leaderboard request when online, otherwise shows the no-connection dialog.
     */
    private void loadLeaderBoardFromWebServices() {

        if (InternetHelper.isInternetAccessible(getActivity())) {
            AwsCallObj awsCallObj = new AwsCallObj();
            JSONObject jsonObject = new JSONObject();
            awsCallObj.setPath(GamingWebservice.LEADERBOARD);
            String badge = KeyKeeper.getInstance(getActivity().getApplicationContext()).getUserBadgeID();
            // The badge is sent only when it is set and not "0"; otherwise the parameters stay an
            // empty object.
            if (badge != null && !badge.equals("0")) {
                try {
                    jsonObject.put("badge", badge);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            awsCallObj.setParameters(jsonObject);
            awsCallObj = new GamingWebservice(getActivity().getApplicationContext()).setAwsCallProperties(awsCallObj);
            // This fragment is the callback, so the reply comes back to AwsCallCompleted.
            new AwsAuthentication.CallAwsApiCallback(awsCallObj, this, getActivity()).execute();

        } else {
            ((MainActivity) getActivity()).createAlertDialog("no_connection");
        }

    }

    /**
     * Runs the query from IndividualQuery for the escaped badge list and maps each badge to its
     * keyId.
     */
    private HashMap<String, String> getKeyIdByBadge(Context context, String badge) {
        HashMap<String, String> imageUrlByBadgeId = new HashMap<>();
        Cursor cursor = null;
        try {

            DatabaseHelper dbh = DatabaseHelper.getInstance(context);

            cursor = dbh.db.rawQuery(IndividualQuery.getKeyIdByBadgeQuery(context, badge), null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String url = cursor.getString(cursor.getColumnIndex("keyId"));
                            String badgeId = cursor.getString(cursor.getColumnIndex("badge"));
                            // Rows with an empty keyId or badge are skipped. If a badge repeats,
                            // the later row's keyId replaces the earlier one.
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(badgeId)) {
                                imageUrlByBadgeId.put(badgeId, url);
                                System.out.print(url);
                                System.out.print(badgeId);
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

        return imageUrlByBadgeId;
    }

    /**
     * Called by the scan result fragment with the user's rank and score as strings.
     */
    public void animationLeadingBoardReload(final String rank, String score) {

        // The score is parsed as a float and then truncated, so "42.7" gives 42.
        int grayRank = (int) Float.parseFloat(score);

        // Scrolls only when the new score beats the stored user score. The scroll is posted so it
        // runs on the view's message queue, and the rank is used directly as the adapter position.
        if (grayRank > GamingValues.getInstance(getActivity()).getUserGameScore()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(Integer.parseInt(rank.toString()));
                }
            });
        }
        // The leaderboard is requested again whether or not there was a scroll.
        loadLeaderBoardFromWebServices();
    }

    /**
     * Sends each pending request (an AwsCallObj as JSON); they run one after another, ahead of the
     * reload. The set is then cleared and saved.
     */
    public void doGamingPendingCalls() throws ExecutionException, InterruptedException {
        HashSet<String> gamSet = (HashSet<String>) GamingValues.getInstance(getActivity()).getGamingPendingCalls();
        // With no pending calls, or while offline, the set is left untouched for a later resume.
        if (gamSet.size() > 0
                && InternetHelper.isInternetAccessible(getActivity())) {
            for (String gamStr : gamSet) {
                // Each stored string is the JSON of an AwsCallObj and is turned back into one with
                // Gson before it is sent.
                new AwsAuthentication.CallAwsApi(new Gson().fromJson(gamStr, AwsCallObj.class), getActivity()).execute();
            }
            gamSet.clear();
            GamingValues.getInstance(getActivity()).setGamingPendingCalls(gamSet);
        }
    }

    /**
     * True when the planner setting to display the leaderboard is on, which forces the started
     * layout.
     */
    private boolean displayForPowerUser() {
        boolean canDisplay = false;
        PlannerSetting plannerSetting = PlannerSetting.getInstance(getActivity().getApplicationContext());
        if (plannerSetting.getDisplayGamingLeadingrboard()) {
            canDisplay = true;
        }
        return canDisplay;
    }

    public void killFragment() {
        // Pops the activity's framework fragment back stack.
        getActivity().getFragmentManager().popBackStack();
    }

}
