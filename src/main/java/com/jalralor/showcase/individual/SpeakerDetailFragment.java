/*
 * Builds and shows one speaker's detail screen as a single scrolling list. The speaker arrives
 * Parceler-wrapped in the fragment arguments. onCreateView reads it and fills rootObjects in
 * display order: the speaker header, a row of buttons, then About, Details, Docs and session
 * sections read from the local database. onViewCreated hands that list to AmazingAdapter2. Row
 * taps come back through onMethodCallback. The bookmark and note buttons share one Bookmark, which
 * refreshButton re-reads to redraw both. A flag makes onResume re-sync them after NoteActivity
 * returns, and onStop reports the close to the optional listener.
 */
package com.jalralor.showcase.individual;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.AdminSetup;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.Bookmark;
import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.MyDialogListener;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.mailing.Mail;
import com.jalralor.showcase.notepad.NoteActivity;
import com.jalralor.showcase.obj.About;
import com.jalralor.showcase.obj.ButtonsRow;
import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.Spacing;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.obj.custombutton.AddNoteButton;
import com.jalralor.showcase.obj.custombutton.BookmarkButton;
import com.jalralor.showcase.obj.custombutton.EmailButton;
import com.jalralor.showcase.obj.custombutton.root.DetailButton;
import com.jalralor.showcase.obj.individual.Speaker;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.sessions.CustomSessionLabels;
import com.jalralor.showcase.tracking.tracking.TrackFunction;
import com.jalralor.showcase.utils.DetailDoc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

/**
 * Acts as the adapter's tap callback and as the Bookmark's UI side, so bookmark changes are
 * redrawn through refreshButton.
 */
public class SpeakerDetailFragment extends DetailDialogFragment implements
        AmazingAdapter2.AdapterCallback,  Bookmark.BookmarkImplement {

    /**
     * Argument key under which callers store the Parceler-wrapped Speaker that onCreateView
     * unwraps.
     */
    public static final String SELECTED_SPEAKER = "SELECTED_SPEAKER";
    /**
     * Rows in the order they are drawn. It is filled once in onCreateView, and the same list is
     * given to the adapter in onViewCreated.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    private AmazingAdapter2 amazingAdapter;

    private RecyclerView rcView;
    /**
     * Label overrides loaded in onCreate. Only the "sessionsLabel" key is read here, and it
     * replaces the computed session heading.
     */
    private Map<String, String> customSessionLabels;

    private Speaker speaker;
    private Bookmark bookmark;
    /**
     * Kept as fields so refreshButton can toggle the same instances that the ButtonsRow holds.
     */
    private BookmarkButton bookmarkButton;
    private AddNoteButton addNoteButton;
    /**
     * Set to true only when NoteActivity is launched. Nothing here resets it, so every later
     * onResume re-syncs the buttons.
     */
    private boolean refresh = false;

    /**
     * Null when the no-argument constructor is used. onStop checks for that before calling it.
     */
    MyDialogListener mListener;

    public SpeakerDetailFragment(MyDialogListener mListener) {
         this.mListener = mListener;
    }

    /**
     * The framework recreates fragments through the no-argument constructor, so a recreated
     * instance has no listener and sends no close callback.
     */
    public SpeakerDetailFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because onCreate runs before onCreateView, where getSpeakerSessions reads
        // these labels.
        customSessionLabels = new CustomSessionLabels(getActivity()).get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments or a speaker, rootObjects stays empty and an empty list is shown. The
        // bookmark and both buttons also stay null.
        if (getArguments()!=null) {

            speaker = (Speaker) Parcels.unwrap(getArguments().getParcelable(SELECTED_SPEAKER));
            if (speaker != null) {

                // Records a tracking event for this speaker's key each time the view is created.
                TrackFunction trackFunction = new TrackFunction(getActivity(), speaker.getKeyId(), 3);
                trackFunction.run();

                // One Bookmark, keyed by the speaker's key id and bookmarked type, is passed to
                // both buttons so they reflect the same record.
                bookmark = new Bookmark(getActivity().getApplicationContext(), speaker.getKeyId(), speaker.getBookmarkedType());

                //check for twitter username
                String userName = getTwitterUserName();
                // getTwitterUserName returns an empty string when no row is found or the query
                // fails, so only a non-empty result replaces the speaker's existing value.
                if (userName != null && userName.length() > 0) {
                    speaker.setTwitterUserName(userName);
                }
                rootObjects.add(speaker);

                List<DetailButton> detailButtons = new ArrayList<>();
                bookmarkButton = new BookmarkButton(bookmark);
                addNoteButton = new AddNoteButton(bookmark);
                detailButtons.add(bookmarkButton);
                detailButtons.add(addNoteButton);
                // The email button is left out when the admin setting hide_speaker_email is on.
                // Bookmark and note always appear, in that order.
                if (!AdminSetup.setting(getActivity().getApplicationContext(), "hide_speaker_email")) {
                    detailButtons.add(new EmailButton());
                }
                rootObjects.add(new ButtonsRow(detailButtons));
                rootObjects.add(new Spacing());

                // Detail sections come before the sessions, with a Spacing between them.
                List<RootObject> details = getSpeakerDetails();
                rootObjects.addAll(details);

                rootObjects.add(new Spacing());

                List<RootObject> speakerSessions = getSpeakerSessions();
                rootObjects.addAll(speakerSessions);
            }
        }

        View view = inflater.inflate(R.layout.fragment_list, container, false);

        rcView = (RecyclerView) view.findViewById(R.id.rcView_list_fragment);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here, after onCreateView has filled rootObjects. Passing this fragment routes row
        // taps to onMethodCallback.
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, SpeakerDetailFragment.this);
        rcView.setAdapter(amazingAdapter);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        amazingAdapter.notifyDataSetChanged();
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
        // A note written in NoteActivity can change the bookmark's description, so the buttons are
        // re-read after returning.
        if(refresh) refreshButton();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop also runs when another activity covers this one, such as NoteActivity launched
        // from here, so the listener is notified then as well.
        if(mListener != null)
            mListener.OnCloseDialog(null);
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
        // Dispatches on the exact runtime class, so a subclass of any of these types matches no
        // branch and the tap is ignored.
        if (rootObject.getClass().equals(SessionObject.class)) {
            SessionObject sessionObject = (SessionObject) rootObject;
            sessionObject.openDetailDialog(getActivity());
        } else if (rootObject.getClass().equals(Doc.class)) {
            try {
                // Download failures are printed and otherwise ignored.
                DetailDoc.downloadMyDoc((Doc) rootObject, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (rootObject.getClass().equals(AddNoteButton.class)) {
            User user = new User(getActivity().getApplicationContext());
            if(user.isLoggedIn()) {
                // Set before starting NoteActivity so that onResume refreshes the buttons when the
                // user comes back.
                refresh = true;
                Intent intent = new Intent(getActivity(), NoteActivity.class);
                // NoteActivity receives the bookmark's key id and sub type as extras.
                intent.putExtra("key_id", bookmark.getKeyId());
                intent.putExtra("sub_type", bookmark.getSubType());
                getActivity().startActivity(intent);
            }else {
                user.displayLoginMessage(getActivity());
            }
        } else if(rootObject.getClass().equals(EmailButton.class)) {
            User user = new User(getActivity().getApplicationContext());
            if(user.isLoggedIn()) {
                EmailButton button = (EmailButton) rootObject;
                // The mail is addressed by the speaker's key with type "SPEAKER". The button
                // itself carries out the sending.
                Mail mail = new Mail(speaker.getKeyId(), "SPEAKER");
                button.handle(getActivity(), mail);
            }else {
                user.displayLoginMessage(getActivity());
            }

        }else if (rootObject.getClass().equals(BookmarkButton.class)) {

             User user = new User(getActivity().getApplicationContext());
             if(user.isLoggedIn()) {
                // A non-empty description means a note is attached. Toggling the bookmark then
                // asks for confirmation first, since the note would be removed. Otherwise it
                // toggles at once.
                if (bookmark.getDescription() != null && bookmark.getDescription().length() > 0) {

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    // Because the dialog is not cancelable, the back key cannot dismiss it. Only
                    // "Yes" calls updateBookmark, and "Cancel" just closes the dialog.
                    alertDialogBuilder.setMessage("Note will be removed, are you sure?")
                            .setCancelable(false)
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

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    updateBookmark();
                }
            }else {
                user.displayLoginMessage(getActivity());
            }
        }
    }

    @Override
    public void updateBookmark() {
        // Taps that arrive while an earlier bookmark update is still in progress are ignored.
        if(!bookmark.isUpdating()){
            bookmark.refreshBookmarkRecord();
            refreshButton();
        }
    }

    @Override
    public void refreshButton() {
        // The bookmark state is reloaded first, so the toggles below read current values.
        bookmark.checkBookmark();
        // The bookmark button shows as on when the record has a database key id, and the note
        // button when a description exists. TextUtils.isEmpty treats null and "" alike.
        bookmarkButton.toggle(!TextUtils.isEmpty(bookmark.getDatabaseKeyId()));
        addNoteButton.toggle(!TextUtils.isEmpty(bookmark.getDescription()));
        amazingAdapter.notifyDataSetChanged();
    }

    /**
     * Runs three reads (survey questions with their answers, attached documents, the bio) and
     * returns the About, Details and Docs sections in that order. Each section, with its heading,
     * is added only when it has content.
     */
    public List<RootObject> getSpeakerDetails() {

        List<RootObject> speakerDocs = new ArrayList<>();
        List<Doc> surveyDocs = new ArrayList<>();
        List<Doc> attachedDocs = new ArrayList<>();
        List<Survey> surveys = new ArrayList<>();

        Cursor c = null;

        String speakerQuestion = IndividualQuery.getSpeakerQuestion(getActivity().getApplicationContext());
        Cursor cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(speakerQuestion, null);
        try {

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {

                        String key_id = cursor.getString(cursor.getColumnIndex("key_id"));
                        String question_title = cursor.getString(cursor.getColumnIndex("question_title"));
                        int question_type = cursor.getInt(cursor.getColumnIndex("QUESTION_TYPE"));

                        List<Survey.Answer> answers = new ArrayList<>();

                        // Questions with an empty title or titled "Speaker File Upload" are
                        // skipped without querying their answers.
                        if (!TextUtils.isEmpty(question_title)
                                && !question_title.equals("Speaker File Upload")) {

                            String speakerAnswerQuery = IndividualQuery.getSpeakerAnswerQuery(key_id, speaker,
                                    getActivity().getApplicationContext());
                            // This reassigns c for every question; the previous answer cursor is
                            // closed first, and the last one is closed in the finally block below.
                            if (c != null)
                                c.close();
                            // The answer query is built per question from the question's key_id
                            // and the speaker.
                            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(speakerAnswerQuery, null);

                            if (c.getCount() != 0 && c.moveToFirst()) {
                                do {
                                    String answer_title = c.getString(c.getColumnIndexOrThrow("title"));
                                    String answer_description = c.getString(c.getColumnIndex("description"));
                                    String answer_customField = c.getString(c.getColumnIndex("handoutKey"));

                                    // Answer rows where both title and description are empty are
                                    // dropped.
                                    if (!TextUtils.isEmpty(answer_description)
                                            || !TextUtils.isEmpty(answer_title)) {

                                        //check for document question
                                        if (question_type == 9 || question_type == 79 || question_type == 89) {
                                            Doc surveyDoc = new Doc();
                                            surveyDoc.setFromSurveyQuestion(true);
                                            surveyDoc.setDocQuestion(question_title);
                                            surveyDoc.setDocKeyId(answer_customField);
                                            surveyDoc.setDocDescription(answer_description);
                                            surveyDoc.setDocTitle(answer_title);
                                            surveyDocs.add(surveyDoc);
                                        } else {
                                            Survey.Answer answer = new Survey.Answer();
                                            answer.setTitle(answer_title);
                                            answer.setDescription(answer_description);
                                            answers.add(answer);
                                        }
                                    }
                                } while (c.moveToNext());
                            }
                        }
                        // answers is recreated for each question, so a Survey is added only when
                        // that question kept at least one non-document answer.
                        if (answers.size() > 0) {
                            Survey survey = new Survey();
                            survey.setTitle(question_title);
                            survey.setAnswerList(answers);
                            surveys.add(survey);
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // An exception ends the question loop, but surveys and docs collected before it are
            // still used below.
            e.printStackTrace();
        }
        finally {
            try {
                cursor.close();
                if(c != null)
                    c.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }


        try {
            String document = IndividualQuery.getSpeakerDocumentQuery(speaker, getActivity().getApplicationContext());
            // c is reused for the document query. Its previous cursor was already closed in the
            // finally block above.
            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(document, null);
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        // split takes a regex, so the pipe is escaped, and the first piece is the
                        // title. For example, "Slides|pdf" gives "Slides". For "|" split drops the
                        // trailing empty strings and returns an empty array, so the title stays
                        // "".
                        String[] strArray = c.getString(c.getColumnIndex("description")).split("\\|");
                        String docTitle = "";
                        if (strArray.length > 0) {
                            docTitle = strArray[0];
                        }
                        String docKeyId = c.getString(c.getColumnIndex("_id"));
                        String docParentKey = c.getString(c.getColumnIndex("parent_key"));
                        String docFlag = c.getString(c.getColumnIndex("custom_flag1"));

                        Doc doc = new Doc();
                        doc.setDocTitle(docTitle);
                        doc.setDocKeyId(docKeyId);
                        doc.setDocParentKey(docParentKey);
                        doc.setDocFlag(docFlag);
                        doc.setDocSubType(33);
                        attachedDocs.add(doc);

                    } while (c.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        String speakerBio = getSpeakerBio();
        // getSpeakerBio never returns null, so the length check is enough to decide whether the
        // About section is shown.
        if(speakerBio.length() >0 ){
            speakerDocs.add(new Separator("About"));
            speakerDocs.add(new About(getSpeakerBio()));
            speakerDocs.add(new Spacing(20));
        }

        if(surveys.size() > 0) {
            speakerDocs.add(new Separator("Details"));
            speakerDocs.addAll(surveys);
            speakerDocs.add(new Spacing(20));
        }

        // The heading counts both kinds together. With one survey doc and one attached doc the
        // total is 2, so it reads "Docs". Survey docs are listed before attached docs.
        if(attachedDocs.size() > 0 || surveyDocs.size() > 0) {
            speakerDocs.add(new Spacing());
            StringBuilder docTile = new StringBuilder();
            docTile.append("Doc");
            if((surveyDocs.size() + attachedDocs.size()) > 1) {
                docTile.append("s");
            }
            speakerDocs.add(new Separator(docTile.toString()));
            if (surveyDocs.size() > 0) {
                speakerDocs.addAll(surveyDocs);
            }
            if (attachedDocs.size() > 0) {
                speakerDocs.addAll(attachedDocs);
            }
        }
        return speakerDocs;
    }

    /**
     * Returns the description of the first row from the CRM detail query. It returns "" when there
     * is no row, the value is empty, or the query fails.
     */
    public String getSpeakerBio() {
        Cursor cursor = null;
        String results = "";
        try {
            String speakerDetailQuery = IndividualQuery.getCrmDetail(speaker, getActivity().getApplicationContext());
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(speakerDetailQuery, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    String about = cursor.getString(cursor.getColumnIndex("description"));
                    if (!TextUtils.isEmpty(about)) {
                        results = about;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return results;
    }

    /**
     * Builds the sessions section. A heading is added only when at least one row exists, followed
     * by one SessionObject per row in query order.
     */
    public List<RootObject> getSpeakerSessions() {

        Cursor c;
        List<RootObject> rootObjectList = new ArrayList<>();

        try {
            String speakerSessionQuery = IndividualQuery.getSpeakerSessionQuery(speaker, getActivity().getApplicationContext());
            c = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(speakerSessionQuery, null);
            if (c.getCount() != 0) {
                if (c.moveToFirst()) {

                    StringBuilder sectionText = new StringBuilder();
                    // Without a custom label, the heading is counted from the rows. For example, 3
                    // rows give "Sessions" and 1 row gives "Session".
                    if (customSessionLabels.containsKey("sessionsLabel")) {
                        sectionText.append(customSessionLabels.get("sessionsLabel"));
                    } else {
                        sectionText.append("Session");
                        if (c.getCount() > 1) {
                            sectionText.append("s");
                        }
                    }

                    rootObjectList.add(new Separator(sectionText.toString()));

                    do {
                        String sessionStart = c.getString(c.getColumnIndex("class_start"));
                        String sessionEnd = c.getString(c.getColumnIndex("class_end"));
                        String sessionRoom = c.getString(c.getColumnIndex("room_name"));
                        String sessionVenue = c.getString(c.getColumnIndex("venue_name"));
                        String sessionLevel = c.getString(c.getColumnIndex("room_level"));
                        String sessionTitle = c.getString(c.getColumnIndex("title"));
                        String sessionKeyId = c.getString(c.getColumnIndex("key_id"));
                        String sessionParentKey = c.getString(c.getColumnIndex("parent_key"));
                        String flag = c.getString(c.getColumnIndex("flag_cancelled"));
                        String sessionCode = c.getString(c.getColumnIndex("session_code"));
                        String sessionCredits = c.getString(c.getColumnIndex("session_credits"));

                        // Any non-empty flag_cancelled value marks the session as cancelled.
                        boolean cancelledFlag = !TextUtils.isEmpty(flag);

                        SessionObject sessionObject = new SessionObject(sessionKeyId);
                        sessionObject.setSessionParentKey(sessionParentKey);
                        sessionObject.setSessionTitle(sessionTitle);
                        sessionObject.setSessionStartTime(sessionStart);
                        sessionObject.setSessionEndTime(sessionEnd);
                        sessionObject.setSessionRoom(sessionRoom);
                        sessionObject.setSessionVenue(sessionVenue);
                        sessionObject.setcanceled(cancelledFlag);
                        sessionObject.setSessionCode(sessionCode);
                        sessionObject.setSessionLevel(sessionLevel);
                        sessionObject.setSessionCredit(sessionCredits);

                        rootObjectList.add(sessionObject);

                    } while (c.moveToNext());
                }
            }
            c.close();

        } catch (Exception e) {
            // On failure the rows read so far are returned, possibly just the heading.
            e.printStackTrace();
        }

        return rootObjectList;
    }

    /**
     * Returns the title column of the first row from the twitter account query for this speaker,
     * or "" when there is no row or the query fails.
     */
    public String getTwitterUserName() {
        String twitter = "";

        try {
            String getTwitterAccount = IndividualQuery.getTwitterAccountQuery(getActivity().getApplicationContext(), speaker.getKeyId());
            Cursor cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(getTwitterAccount, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    twitter = cursor.getString(cursor.getColumnIndex("title"));
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return twitter;
    }
}
