/*
 * Shows one attendee's details as a RecyclerView list of row objects that onCreateView builds from
 * the fragment arguments and local SQLite queries: the attendee, a row of bookmark, note and
 * optional message buttons, an optional About bio and survey Details sections. When a home menu
 * item with net code 70 exists, a gaming score request runs in the background and, on reply,
 * inserts a Gaming section into the same rootObjects list and updates the adapter. onViewCreated
 * builds the adapter over rootObjects with this fragment as callback, so button taps come back to
 * onMethodCallback, which opens notes, toggles the bookmark or starts a private conversation for
 * logged-in users. One Bookmark object drives both the bookmark and note buttons, and
 * refreshButton re-reads it after a change and on resume once a note has been opened. For private
 * attendees the rendered view is blurred and overlaid once the fragment is visible.
 */
package com.jalralor.showcase.individual;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalralor.showcase.AchievementsHeader;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.Bookmark;
import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.HomeQuery;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.MyDialogListener;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.exhibitor.renderengine.RenderEngineIntegerDeserializer;
import com.jalralor.showcase.gaming.GamingWebservice;
import com.jalralor.showcase.messaging.privateMessages.PrivateConversation;
import com.jalralor.showcase.messaging.privateMessages.PrivateConversationsFragment;
import com.jalralor.showcase.notepad.NoteActivity;
import com.jalralor.showcase.obj.About;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.obj.ButtonsRow;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.Spacing;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.obj.custombutton.AddNoteButton;
import com.jalralor.showcase.obj.custombutton.BookmarkButton;
import com.jalralor.showcase.obj.custombutton.MessageButton;
import com.jalralor.showcase.obj.custombutton.root.DetailButton;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.planner.PlannerQuery;
import com.jalralor.showcase.utils.UserBadgeId;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class AttendeeDetailFragment extends DetailDialogFragment implements AmazingAdapter2.AdapterCallback, Bookmark.BookmarkImplement {

    /**
     * Argument key for a Boolean flag; when it is present and true, the blurred private overlay is
     * shown.
     */
    public static final String PRIVATE_ATTENDEE = "PRIVATE_ATTENDEE";
    /**
     * Static, so it is shared by every instance of this fragment; setLoadAchievements sends
     * whatever value the most recent onCreateView stored here.
     */
    private static String badgeId;
    MyDialogListener mListener;
    /**
     * Argument key for the Parcels-wrapped Attendee that the whole screen is built from.
     */
    public static final String SELECTED_ATTENDEE = "SELECTED_ATTENDEE";
    private RecyclerView rcView;
    private AmazingAdapter2 amazingAdapter;
    private BookmarkButton bookmarkButton;
    private AddNoteButton addNoteButton;

    private Attendee attendee;
    private Bookmark bookmark;
    private View view;

    private ImageView imageViewBlur;
    private RelativeLayout relativeLayoutPrivateMessage;

    private KeyKeeper keyKeeper;

    /**
     * Rows shown by the adapter, in display order; the gaming reply inserts into this same list by
     * index.
     */
    private List<RootObject> rootObjects = new ArrayList<>();

    /**
     * Set once the note screen is launched, so every later onResume re-reads the bookmark state.
     */
    private boolean refresh = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public AttendeeDetailFragment() {

    }

    public AttendeeDetailFragment(MyDialogListener mListener) {
        this.mListener = mListener;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs before keyKeeper is read, so the user's badge ID is set before the message-button
        // check compares against it.
        new UserBadgeId(getActivity()).set();
        keyKeeper = KeyKeeper.getInstance(getActivity());

        if (getArguments() != null) {

            attendee = Parcels.unwrap(getArguments().getParcelable(SELECTED_ATTENDEE));
            if (attendee != null) {

                // A missing key returns null, and this null check runs before the cast so that
                // unboxing a missing flag does not throw.
                if (getArguments().get(PRIVATE_ATTENDEE) != null) {
                    if ((Boolean) getArguments().get(PRIVATE_ATTENDEE)) {
                        // The blur is posted with a delay, so it runs after the view fields below
                        // have been assigned.
                        privateAttendeeCheck();
                    }
                }

                // The bookmark and note buttons share this single Bookmark, so both reflect the
                // same stored record.
                bookmark = new Bookmark(getActivity().getApplicationContext(), attendee.getKeyId(), attendee.getBookmarkedType());

                // The attendee is row 0, the buttons row is row 1 and the spacing is row 2; the
                // gaming section inserts after these three.
                rootObjects.add(attendee);

                badgeId = attendee.getBadgeId();
                if (homeItemListContainsNetCode(70)) {
                    setLoadAchievements();
                }

                List<DetailButton> detailButtonObjList = new ArrayList<>();

                bookmarkButton = new BookmarkButton(bookmark);
                addNoteButton = new AddNoteButton(bookmark);

                detailButtonObjList.add(bookmarkButton);
                detailButtonObjList.add(addNoteButton);

                if (homeItemListContainsNetCode(51)) {
                    // The message button needs all four checks to pass: a net code 51 menu item
                    // exists, the user is a registered attendee, the attendee has a real badge ID,
                    // and that badge differs from the user's own.
                    if (isUserRegisteredAttendee() && recipientHasBadgeId(attendee)) {
                        if (!keyKeeper.getUserBadgeID().equals(attendee.getBadgeId())) {
                            detailButtonObjList.add(new MessageButton(new User(getActivity().getApplicationContext())));
                        }
                    }
                }

                rootObjects.add(new ButtonsRow(detailButtonObjList));
                rootObjects.add(new Spacing());

                // An empty bio skips the whole About section, separator and spacing included.
                String bio = getAttendeeBio(getCrmKey());
                if (!TextUtils.isEmpty(bio)) {
                    rootObjects.add(new Separator("About"));
                    rootObjects.add(new About(bio));
                    rootObjects.add(new Spacing(20));
                }

                // Only questions that have at least one answer come back, so an empty list leaves
                // out the Details header.
                List<Survey> surveyList = getAllAnswerObjects(getActivity().getApplicationContext());
                if (surveyList.size() > 0) {
                    rootObjects.add(new Separator("Details"));
                    rootObjects.addAll(surveyList);
                    rootObjects.add(new Spacing(20));
                }

            }
        }


        view = inflater.inflate(R.layout.fragment_attendee_details, container, false);
        rcView = (RecyclerView) view.findViewById(R.id.rcView_list_fragment);

        imageViewBlur = (ImageView) view.findViewById(R.id.imageView_private_blur);
        relativeLayoutPrivateMessage = (RelativeLayout) view.findViewById(R.id.relativeLayout_private_message);

        // While the private conversations list is in the back stack, the activity's right-hand
        // custom button is hidden.
        PrivateConversationsFragment privateConversationsFragment = (PrivateConversationsFragment) getFragmentManager().findFragmentByTag(PrivateConversationsFragment.class.getSimpleName());
        if (privateConversationsFragment != null && privateConversationsFragment.isAdded()) {
            ((MainActivity)getActivity()).displayCustomButtonRight(false);
        }

        return view;
    }

    // Blurs the visible content once the fragment is shown; retries until it is visible.
    private void privateAttendeeCheck() {
        // Every 100 ms it checks visibility and reschedules itself until the fragment is visible,
        // with no limit on the number of attempts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isVisible()) {
                    imageViewBlur.setVisibility(View.VISIBLE);
                    relativeLayoutPrivateMessage.setVisibility(View.VISIBLE);
                    view.setDrawingCacheEnabled(true);
                    view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                    // The drawing cache is copied so the bitmap stays valid after the cache is
                    // switched off below.
                    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

                    // Downscaling by 4 in each direction makes the blur cheaper and stronger; a
                    // 1080x1920 capture, for example, becomes 270x480 before a radius-4 blur.
                    int width = bitmap.getWidth() / 4;
                    int height = bitmap.getHeight() / 4;

                    Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    RenderScript rs = RenderScript.create(getActivity());

                    final Allocation input = Allocation.createFromBitmap(rs, small);
                    final Allocation output = Allocation.createTyped(rs, input.getType());

                    ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                    script.setRadius(4f);
                    script.setInput(input);
                    script.forEach(output);

                    // The blurred pixels are written back into small, which Glide then scales to
                    // fit the overlay view.
                    output.copyTo(small);
                    input.destroy();
                    output.destroy();
                    script.destroy();
                    rs.destroy();

                    view.setDrawingCacheEnabled(false);

                    Glide.with(getActivity().getApplicationContext())
                            .load(small)
                            .fitCenter()
                            .dontAnimate()
                            .into(imageViewBlur);
                } else {
                    privateAttendeeCheck();
                }
            }
        }, 100);
    }

    /**
     * Returns false for null, "" or "0", so for example "0" counts as no badge while "1234" counts
     * as a badge.
     */
    private boolean recipientHasBadgeId(Attendee person) {
        String badgeID = person.getBadgeId();
        return badgeID != null && badgeID.length() > 0 && !badgeID.equals("0");
    }

    /**
     * Returns true only when the menu query yields at least one row; any exception, such as a
     * detached activity or a query error, gives false.
     */
    private boolean homeItemListContainsNetCode(int netCode) {

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db;
            String query = HomeQuery.getMenuItemWithNetcode(getActivity().getApplicationContext(), netCode);
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the registered-attendee query returns any row; an error counts as not registered.
     */
    private boolean isUserRegisteredAttendee() {
        boolean isRegistered = false;
        Cursor cursor = null;
        try {
            String query = PlannerQuery.getRegisteredAttendee(getActivity().getApplicationContext());
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                isRegistered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isRegistered;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing this fragment as the callback sends button taps to onMethodCallback; rootObjects
        // already holds the rows built in onCreateView.
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        rcView.setAdapter(amazingAdapter);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        amazingAdapter.notifyDataSetChanged();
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

        // Returning from the note screen can change the note text, so the buttons are re-read from
        // the bookmark.
        if (refresh) {
            refreshButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Tells the listener that the dialog closed each time the fragment stops, passing no data.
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

    @Override
    public void onMethodCallback(RootObject rootObject) {

        // The checks use exact class equality, so a subclass of one of these buttons would match
        // none of the branches.
        if (rootObject.getClass().equals(AddNoteButton.class)) {
            User user = new User(getActivity().getApplicationContext());
            if (user.isLoggedIn()) {

                refresh = true;
                Intent intent = new Intent(getActivity(), NoteActivity.class);
                intent.putExtra("key_id", bookmark.getKeyId());
                intent.putExtra("sub_type", bookmark.getSubType());
                getActivity().startActivity(intent);
            } else {
                user.displayLoginMessage(getActivity());
            }
        } else if (rootObject.getClass().equals(BookmarkButton.class)) {
            User user = new User(getActivity().getApplicationContext());
            if (user.isLoggedIn()) {

                // An existing note is removed along with the bookmark, so the user must confirm
                // first; with no note the bookmark toggles at once.
                if (bookmark.getDescription() != null && bookmark.getDescription().length() > 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Note will be removed, are you sure?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    updateBookmark();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                } else {
                    updateBookmark();
                }
            } else {
                user.displayLoginMessage(getActivity());
            }
        } else if (rootObject.getClass().equals(MessageButton.class)) {
            User user = new User(getActivity().getApplicationContext());
            // Does nothing when the attendee is the user, even though the button is normally not
            // added in that case.
            if (keyKeeper.getUserBadgeID().equals(attendee.getBadgeId())) {
                return;
            }
            if (user.isLoggedIn()) {
                List<String> badgeIdList = new ArrayList<>();
                badgeIdList.add(attendee.getBadgeId());
                new PrivateConversation(getActivity()).initNewConversation(badgeIdList);
            } else {
                user.displayLoginMessage(getActivity());
            }
        }
    }

    /**
     * Asks the gaming service for the attendee's score with the body {"badge": badgeId, "details":
     * "true"}; a null reply leaves the list unchanged.
     */
    private void setLoadAchievements() {
        GamingWebservice gamingWebservice = new GamingWebservice(getActivity());

        AwsCallObj awsCallObj = new AwsCallObj();
        awsCallObj.setPath(GamingWebservice.SCORE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("badge", badgeId);
            jsonObject.put("details", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        awsCallObj.setParameters(jsonObject);
        AwsCallObj call = gamingWebservice.setAwsCallProperties(awsCallObj);

        AwsAuthentication.CallAwsApiCallback callAwsApiCallback = new AwsAuthentication.CallAwsApiCallback(call, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String result) {

                if (result != null) {
                    try {

                        JSONObject jsonResult = new JSONObject(result);

                        Type listType = new TypeToken<AchievementsHeader>(){}.getType();
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Integer fields in the reply are parsed through
                        // RenderEngineIntegerDeserializer rather than Gson's default handling.
                        gsonBuilder.registerTypeAdapter(Integer.class, new RenderEngineIntegerDeserializer());
                        AchievementsHeader achievementsHeader = gsonBuilder.create().fromJson(jsonResult.toString(), listType);

                        // Index 3 places the Gaming separator right after the attendee, buttons
                        // row and spacing, and index 4 places the header after it, ahead of any
                        // About or Details rows already present.
                        rootObjects.add(3, new Separator("Gaming"));
                        rootObjects.add(4, achievementsHeader);

                        // The adapter exists only after onViewCreated; the reply arrives
                        // asynchronously after the request starts in onCreateView.
                        amazingAdapter.updateList(rootObjects);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, getActivity());
        callAwsApiCallback.execute();
    }

    @Override
    public void updateBookmark() {
        // While a bookmark update is already running, the tap is ignored instead of starting a
        // second update.
        if (!bookmark.isUpdating()) {
            bookmark.refreshBookmarkRecord();
            refreshButton();
        }
    }

    @Override
    public void refreshButton() {
        // checkBookmark re-reads the stored state first; the bookmark button is on when a database
        // key ID exists, and the note button is on when a description exists.
        bookmark.checkBookmark();
        bookmarkButton.toggle(!TextUtils.isEmpty(bookmark.getDatabaseKeyId()));
        addNoteButton.toggle(!TextUtils.isEmpty(bookmark.getDescription()));

        amazingAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the attendee's CRM detail row and returns its description column, or "" when there
     * is no row, the value is empty or the query throws.
     */
    public String getAttendeeBio(String mParentKey) {
        String description = "";
        Cursor cursor = null;

        try {
            String query = IndividualQuery.getCrmDetail(attendee, getActivity().getApplicationContext());
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
            SQLiteDatabase database = databaseHelper.db;
            cursor = database.rawQuery(query, null);

            if (cursor.getCount() == 0 || !cursor.moveToFirst())
                return description;

            String bio = cursor.getString(cursor.getColumnIndex("description"));
            if (!TextUtils.isEmpty(bio)) {
                description = bio;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return description;
    }

    /**
     * Gets the client's association key and the show's form keys, lists the attendee questions,
     * then runs one answer query per question for this attendee. Answers to questions of type 9
     * are marked clickable. Questions with no answers are dropped. An exception stops the loop and
     * returns the surveys collected up to that point.
     */
    private List<Survey> getAllAnswerObjects(Context context) {
        Cursor cursor = null;
        Cursor cursor2 = null;

        List<Survey> surveyList = new ArrayList<>();

        try {

            String associationKey = getAssociationKey(context);

            ArrayList<String> formKeys = getFormKeys(context);
            // With keys A and B this gives "'A','B'", because getFormKeys has already wrapped each
            // key in quotes.
            String keysFormatForSql = TextUtils.join(",", formKeys);

            String querySelectionQuery = IndividualQuery.getAttendeeQuestionsQuery(context, keysFormatForSql, associationKey);
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            cursor = databaseHelper.getReadableDatabase().rawQuery(querySelectionQuery, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    List<Survey.Answer> answerList = new ArrayList<>();

                    String key_id = cursor.getString(cursor.getColumnIndex("key_id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    int question_type = cursor.getInt(cursor.getColumnIndex("question_type"));

                    String attendeeAnswerQuery = IndividualQuery.getAttendeeAnswerQuery(context, associationKey, key_id, attendee.getKeyId());
                    DatabaseHelper helper = DatabaseHelper.getInstance(context);
                    SQLiteDatabase db = helper.db;
                    // The previous question's cursor2 is closed before it is replaced; the last one
                    // is closed in the finally block.
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                    cursor2 = db.rawQuery(attendeeAnswerQuery, null);

                    if (cursor2.getCount() != 0 && cursor2.moveToFirst()) {
                        do {
                            String answer_title = cursor2.getString(cursor2.getColumnIndexOrThrow("answer_title"));
                            String answer_description = cursor2.getString(cursor2.getColumnIndexOrThrow("answer_description"));

                            Survey.Answer answer = new Survey.Answer();
                            if (question_type == 9) {
                                answer.setClickable(true);
                            }

                            answer.setTitle(answer_title);
                            answer.setDescription(answer_description);

                            answerList.add(answer);
                        } while (cursor2.moveToNext());
                    }

                    if (answerList.size() > 0) {
                        Survey mySurvey = new Survey();
                        mySurvey.setTitle(title);
                        mySurvey.setAnswerList(answerList);

                        surveyList.add(mySurvey);
                    }


                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }

        return surveyList;
    }

    /**
     * Reads the parent_key of the attendee's con_parent row through a bound parameter; returns ""
     * when there is no row, the value is empty, or an error occurs.
     */
    public String getCrmKey() {
        String crmKey = "";
        Cursor cursor = null;

        String query = "select con_parent.parent_key from con_parent where con_parent.key_id = ?";

        try {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
            SQLiteDatabase database = databaseHelper.db;

            cursor = database.rawQuery(query, new String[]{String.valueOf(attendee.getKeyId())});
            if (cursor != null && cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    String key = cursor.getString(cursor.getColumnIndex("parent_key"));
                    if (!TextUtils.isEmpty(key)) {
                        crmKey = key;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return crmKey;
    }

    /**
     * Returns the show's form key IDs, each already wrapped in single quotes for joining into a
     * SQL list; returns an empty list on no rows or on error.
     */
    public static ArrayList<String> getFormKeys(Context context) {
        ArrayList<String> formKeys = new ArrayList<>();
        Cursor cursor = null;
        try {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(context);

            String formKeysQuery = IndividualQuery.getFormKeysQuery(keyKeeper.getShowKey());
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            cursor = databaseHelper.getReadableDatabase().rawQuery(formKeysQuery, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    formKeys.add("'" + cursor.getString(cursor.getColumnIndex("key_id")) + "'");
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return formKeys;
    }

    /**
     * Returns the key_id of the first row matching the client key, or "" when there are no rows or
     * an error occurs.
     */
    public static String getAssociationKey(Context context) {

        Cursor cursor = null;
        String answerKey = "";
        try {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(context);

            String query = IndividualQuery.getAssociationKeyQuery(keyKeeper.getClientKey());
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
            cursor = databaseHelper.getReadableDatabase().rawQuery(query, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                answerKey = cursor.getString(cursor.getColumnIndex("key_id"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return answerKey;
    }

    /**
     * Pops the top entry from the activity's framework fragment back stack.
     */
    public void killFragment() {
        getActivity().getFragmentManager().popBackStack();
    }

}
