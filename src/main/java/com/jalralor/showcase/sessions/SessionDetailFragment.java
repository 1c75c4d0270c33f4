/*
 * Builds a scrollable detail page for one session that the caller passes in the fragment
 * arguments. onCreateView unwraps the session and runs a series of SQLite queries built by a query
 * helper for that session. It appends the results, in a fixed order, to one list of display rows:
 * the session itself, a button row, sponsors, then schedule, about and documents, then speakers
 * and sub-sessions. onViewCreated hands that list to the adapter, whose row taps come back through
 * onMethodCallback to open other detail dialogs, download documents, rate, add notes or toggle the
 * bookmark. One Bookmark object is shared by the two custom buttons and the fragment, and
 * refreshButton re-reads it so both buttons match the stored state.
 */
package com.jalralor.showcase.sessions;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.AdminSetup;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.Bookmark;
import com.jalralor.showcase.DetailDialogFragment;
import com.jalralor.showcase.MyDialogListener;
import com.jalralor.showcase.R;
import com.jalralor.showcase.SpeakerFilterConfig;
import com.jalralor.showcase.User;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.notepad.NoteActivity;
import com.jalralor.showcase.obj.About;
import com.jalralor.showcase.obj.ButtonsRow;
import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.obj.Schedule;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.Spacing;
import com.jalralor.showcase.obj.Sponsor;
import com.jalralor.showcase.obj.Survey;
import com.jalralor.showcase.obj.custombutton.AddNoteButton;
import com.jalralor.showcase.obj.custombutton.BookmarkButton;
import com.jalralor.showcase.obj.custombutton.RateButton;
import com.jalralor.showcase.obj.custombutton.root.DetailButton;
import com.jalralor.showcase.obj.individual.Speaker;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.obj.session.Meeting;
import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.planner.CalendarUtils;
import com.jalralor.showcase.planner.PlannerQuery;
import com.jalralor.showcase.tracking.tracking.TrackFunction;
import com.jalralor.showcase.utils.DetailDoc;
import com.jalralor.showcase.webservices.type.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.parceler.Parcels;

/**
 * Serves as the adapter's tap callback and as the bookmark helper's target for updateBookmark and
 * refreshButton.
 */
public class SessionDetailFragment extends DetailDialogFragment implements AmazingAdapter2.AdapterCallback, Bookmark.BookmarkImplement {

	/**
	 * Argument key under which the caller stores the session wrapped with Parceler; onCreateView
	 * unwraps it with Parcels.unwrap.
	 */
	public static final String SELECTED_SESSION = "SELECTED_SESSION";

	/**
	 * Optional close listener, set only by the one-argument constructor; onStop skips the call
	 * when it is null.
	 */
	MyDialogListener mListener;
	private Bookmark bookmark;
	private BookmarkButton bookmarkButton;
	private AddNoteButton addNoteButton;
	/**
	 * Display rows in screen order, filled once in onCreateView and passed by reference to the
	 * adapter, so changing this list and calling notifyDataSetChanged updates the screen.
	 */
	private List<RootObject> rootObjects = new ArrayList<>();

	private Meeting meeting;
	private SessionRatingConfig sessionRatingConfig;
	private SessionObject sessionObject;
	private SessionDetailQuery sessionDetailQuery = null;
	/**
	 * link_key values of bookmarked speakers, loaded before the speaker query so
	 * getSessionSpeakers can flag matching speakers.
	 */
	private List<String> bookmarkedSpeakerList = new ArrayList<>();
	private Map customSessionLabels;
	/**
	 * Set when the note screen is launched, so onResume re-reads bookmark and note state on
	 * return.
	 */
	private boolean refresh = false;
	private RecyclerView rcView;
	private AmazingAdapter2 amazingAdapter;

    
    /**
     * The framework uses this constructor when it recreates the fragment, and mListener then stays
     * null.
     */
    public SessionDetailFragment() {
    }

    public SessionDetailFragment(MyDialogListener mListener) {
    	this.mListener = mListener;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @SuppressLint("SetTextI18n")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without arguments nothing is loaded, the list stays empty, and the empty message below
		// is shown.
		if (getArguments() != null) {
			sessionObject = Parcels.unwrap(getArguments().getParcelable(SELECTED_SESSION));
			new TrackFunction(getActivity(), sessionObject.getSessionKeyId(),2).run();
			if (sessionObject instanceof Meeting) {
				meeting = (Meeting) sessionObject;
				sessionObject = meeting;
			}
			// Must run before getSessionSpeakers further down, because that method reads this list
			// to mark bookmarked speakers.
			bookmarkedSpeakerList = getAllBookmarkedSpeakerKey();
			// This single Bookmark is shared by both buttons created below and by updateBookmark
			// and refreshButton, so a change made through it shows on both buttons.
			bookmark = new Bookmark(getActivity().getApplicationContext(), sessionObject.getSessionKeyId(), sessionObject.getBookmarkedType());
			sessionRatingConfig = new SessionRatingConfig(getActivity(), sessionObject);
			if (sessionObject != null) {
				customSessionLabels = new CustomSessionLabels(getActivity()).get();
				// Must be created before updateSessionDetail and the get* helpers below, which all
				// take their SQL from it.
				sessionDetailQuery = new SessionDetailQuery(getActivity().getApplicationContext(),sessionObject);
				// Fills in description, codes and credits before the session row is added, so
				// getAboutSessions later sees the description.
				sessionObject = updateSessionDetail(sessionObject);
				sessionObject.setSubSession(false);
				rootObjects.add(sessionObject);
				// Button order in the row is bookmark, note, then rating when it applies.
				List<DetailButton> detailButtons = new ArrayList<>();
                bookmarkButton = new BookmarkButton(bookmark);
                addNoteButton = new AddNoteButton(bookmark);
                detailButtons.add(bookmarkButton);
                detailButtons.add(addNoteButton);
				// The rate button is added only when the rating setup text is non-empty and the
				// config allows display. Otherwise the row holds just the bookmark and note
				// buttons.
				if (!TextUtils.isEmpty(sessionRatingConfig.getSetupInfo()) && sessionRatingConfig.shouldDisplay()) {
					detailButtons.add(new RateButton(sessionRatingConfig));
				}
				rootObjects.add(new ButtonsRow(detailButtons));
				rootObjects.add(new Spacing());
                List<RootObject> aboutSessions = getAboutSessions();
                List<SessionObject> subSessions = getSubSessions();
                List<Sponsor> sponsors = getAllSponsors();
                List<Speaker> speakers = getSessionSpeakers();
                // Pluralized label: one sponsor gives "Sponsor" and two or more give "Sponsors".
                // Speakers and sub-sessions below follow the same pattern.
                if(sponsors.size() > 0) {
                	StringBuilder spsLabel = new StringBuilder("Sponsor");
					if (sponsors.size() > 1)spsLabel.append("s");
                	rootObjects.add(new Spacing());
					rootObjects.add(new Separator(spsLabel.toString()));
					rootObjects.addAll(sponsors);
					rootObjects.add(new Spacing(100));
				}
				// Schedule, About and document sections arrive as one prepared block that already
				// contains its own separators and spacing.
				rootObjects.addAll(aboutSessions);
               	rootObjects.add(new Spacing(100));
                if (speakers.size() > 0) {
					StringBuilder spLabel = new StringBuilder("Speaker");
					if( speakers.size() > 1)spLabel.append("s");
					rootObjects.add(new Spacing());
					rootObjects.add(new Separator(spLabel.toString()));
					rootObjects.addAll(speakers);
					rootObjects.add(new Spacing(100));
				}
				if (subSessions.size() > 0) {
					StringBuilder subLabel = new StringBuilder();
					// A configured "subSessionsLabel" replaces the default text as is, with no
					// plural suffix. Without it, the label is "Sub Session" for one and "Sub
					// Sessions" for more.
					if (customSessionLabels.containsKey("subSessionsLabel")) {
						subLabel.append(customSessionLabels.get("subSessionsLabel"));
					}else {
						subLabel.append("Sub Session");
						if(subSessions.size() > 1)subLabel.append("s");
					}
					rootObjects.add(new Spacing());
					rootObjects.add(new Separator(subLabel.toString()));
					rootObjects.addAll(subSessions);
					rootObjects.add(new Spacing(100));
				}
            }
        }

		View v = inflater.inflate(R.layout.fragment_list, container, false);

		rcView = v.findViewById(R.id.rcView_list_fragment);
		TextView emptyTextView = v.findViewById(R.id.textView_empty_list_fragment);
		// With no rows to show, a fixed message is made visible instead of an empty list.
		if (rootObjects.size() == 0) {
			emptyTextView.setText("It is empty");
			emptyTextView.setVisibility(View.VISIBLE);
		}
		return v;
    }

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter receives the same list built in onCreateView, and this fragment as its tap
		// callback. refreshButton relies on amazingAdapter being assigned here.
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
		// True after the note screen was opened, so a note saved there is reflected on the note
		// button.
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
		// Reports the close to the listener every time the fragment stops, passing no payload.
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
		// Dispatches by exact runtime class, so subclasses such as Meeting do not match the
		// SessionObject branch.
		if (rootObject.getClass().equals(SessionObject.class)) {
			SessionObject tempSessionObject = (SessionObject) rootObject;
			// Tapping the row of the session already shown does nothing, while other sessions such
			// as sub-sessions open their own detail dialog.
			if (!tempSessionObject.getSessionKeyId().equals(sessionObject.getSessionKeyId())) {
				tempSessionObject.openDetailDialog(getActivity());
			}
		}else if(rootObject.getClass().equals(Doc.class)) {
			try {
				// Download failures are printed and otherwise ignored.
				DetailDoc.downloadMyDoc((Doc) rootObject,getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(rootObject.getClass().equals(RateButton.class)){
			if(sessionRatingConfig!= null){
				sessionRatingConfig.openRating(getActivity());
			}
		}else if (rootObject.getClass().equals(Speaker.class)) {
			Speaker speaker = (Speaker) rootObject;
			speaker.openDetailDialog(getActivity());
		}else if(rootObject.getClass().equals(AddNoteButton.class)){
			User user = new User(getActivity().getApplicationContext());
			// Notes require a logged-in user; otherwise a login message is shown and nothing else
			// happens.
			if(user.isLoggedIn()) {
				refresh = true;
				Intent intent = new Intent(getActivity(), NoteActivity.class);
				// NoteActivity receives the bookmark's key and sub type under the extras "key_id"
				// and "sub_type".
				intent.putExtra("key_id", bookmark.getKeyId());
				intent.putExtra("sub_type", bookmark.getSubType());
				getActivity().startActivity(intent);
			}else {
				user.displayLoginMessage(getActivity());
			}
		}else if(rootObject.getClass().equals(BookmarkButton.class)){
			User user = new User(getActivity().getApplicationContext());
			if(user.isLoggedIn()) {
				// A non-empty bookmark description means a note is attached, so the user must
				// confirm before updateBookmark runs, as the dialog warns the note will be
				// removed. Without a note, the update happens at once.
				if(bookmark.getDescription()!= null && bookmark.getDescription().length() > 0) {
					AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					// Not cancelable, so the dialog can only be left through Yes or Cancel.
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
					alert.create().show();
				}else {
					updateBookmark();
				}
			}else {
				user.displayLoginMessage(getActivity());
			}
		}
	}

	/**
	 * Reads sub-session rows into new SessionObjects flagged as sub-sessions. It returns an empty
	 * list when there are no rows or an exception occurs, and the finally block closes the cursor
	 * in every case.
	 */
	private List<SessionObject> getSubSessions() {
		List<SessionObject> subSessions = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(sessionDetailQuery.sessionSubSessionsList(), null);
			if(cursor.getCount() != 0 && cursor.moveToFirst()){
				do {
					String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
					String sessionTitle = cursor.getString(cursor.getColumnIndex("title"));
					String sessionBeginTime = cursor.getString(cursor.getColumnIndex("class_start"));
					String sessionEndTime = cursor.getString(cursor.getColumnIndex("class_end"));
					String sessionRoom = cursor.getString(cursor.getColumnIndex("room_name"));
					String sessionVenue = cursor.getString(cursor.getColumnIndex("venue_name"));
					String sessionLevel = cursor.getString(cursor.getColumnIndex("room_level"));
					String sessionKeyId = cursor.getString(cursor.getColumnIndex("key_id"));
					String isCanceledCode = cursor.getString(cursor.getColumnIndex("flag_cancelled"));
					String sessionCode = cursor.getString(cursor.getColumnIndex("session_code"));
					String sessionCode2 = cursor.getString(cursor.getColumnIndex("session_code2"));
					String sessionCredit = cursor.getString(cursor.getColumnIndex("session_credits"));
					// Any non-empty flag_cancelled value counts as cancelled; null or "" counts as
					// active.
					boolean isCanceled = !TextUtils.isEmpty(isCanceledCode);
					SessionObject sessionObject = new SessionObject(sessionKeyId);
					sessionObject.setSessionParentKey(parentKey);
					sessionObject.setSubSession(true);
					sessionObject.setSessionTitle(sessionTitle);
					sessionObject.setSessionStartTime(sessionBeginTime);
					sessionObject.setSessionEndTime(sessionEndTime);
					sessionObject.setSessionRoom(sessionRoom);
					sessionObject.setSessionVenue(sessionVenue);
					sessionObject.setSessionLevel(sessionLevel);
					sessionObject.setcanceled(isCanceled);
					sessionObject.setSessionCode(sessionCode);
					sessionObject.setSessionCode2(sessionCode2);
					sessionObject.setSessionCredit(sessionCredit);
					subSessions.add(sessionObject);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return subSessions;
	}

	/**
	 * Copies description, codes and credits from the first row of the session query onto the given
	 * object and returns that same object. With no rows, or on an error, the object comes back
	 * unchanged.
	 */
	private SessionObject updateSessionDetail(SessionObject sessionObject) {
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(sessionDetailQuery.sessionInformation(), null);
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				String sessionDescription = cursor.getString(cursor.getColumnIndex("description"));
				String sessionCode = cursor.getString(cursor.getColumnIndex("session_code"));
				String sessionCode2 = cursor.getString(cursor.getColumnIndex("session_code2"));
				String sessionCredit = cursor.getString(cursor.getColumnIndex("session_credits"));
				sessionObject.setSessionDescription(sessionDescription);
				sessionObject.setSessionCredit(sessionCredit);
				sessionObject.setSessionCode(sessionCode);
				sessionObject.setSessionCode2(sessionCode2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return sessionObject;
	}

	/**
	 * Builds speaker rows, dropping any speaker whose role is in the hidden-role list or whose
	 * custom_text1 contains the character "1".
	 */
	private List<Speaker> getSessionSpeakers() {
		List<Speaker> speakerList = new ArrayList<>();
		List<String> roleArray = SpeakerFilterConfig.getRoleNotToDisplayArray(getActivity());
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(sessionDetailQuery.sessionSpeakers(), null);
			if(cursor.getCount() != 0 && cursor.moveToFirst()){
				do {
					String firstName = cursor.getString(cursor.getColumnIndex("first_name"));
					String middleName = cursor.getString(cursor.getColumnIndex("middle_name"));
					String lastName = cursor.getString(cursor.getColumnIndex("last_name"));
					String credentials = cursor.getString(cursor.getColumnIndex("credentials"));
					String jobTitle = cursor.getString(cursor.getColumnIndex("title"));
					String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
					String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
					String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
					String displayCode = cursor.getString(cursor.getColumnIndex("custom_text1"));
					String role = cursor.getString(cursor.getColumnIndex("role"));
					String sessionImage = Image.getInstance(getActivity().getApplicationContext()).getCrmImage(parentKey);
					// Only the row's role is normalized: " moderator " is trimmed and uppercased
					// to "MODERATOR" before the lookup, so the role list must hold uppercase
					// entries to match.
					boolean filterRole = roleArray != null && !TextUtils.isEmpty(role) && roleArray.contains(role.trim().toUpperCase());
					boolean isPinned = !TextUtils.isEmpty(displayCode) && displayCode.contains("1");

					// continue inside a do-while jumps to the moveToNext() condition, so a skipped
					// row still advances the cursor.
					if(filterRole || isPinned)continue;
						Speaker speaker = new Speaker();
						speaker.setKeyId(keyId);
						speaker.setFirstName(firstName);
						speaker.setMiddleName(middleName);
						speaker.setLastName(lastName);
						speaker.setCredentials(credentials);
						speaker.setJobTitle(jobTitle);
						speaker.setCompanyName(companyName);
						speaker.setParentKey(parentKey);
						speaker.setImageURL(sessionImage);
						// Marks the speaker when its key equals any bookmarked key; later matches
						// have no further effect.
						for (String bookmarkedKey : bookmarkedSpeakerList) {
							if(keyId.equals(bookmarkedKey)) {
								speaker.setBookmarked(true);
							}
						}
						speakerList.add(speaker);
					} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return speakerList;
	}

	private List<Sponsor> getAllSponsors(){
		List<Sponsor> sponsorList = new ArrayList<>();
		// Sponsors are looked up under the parent session key when there is one, and otherwise
		// under this session's own key.
		String key = !TextUtils.isEmpty(sessionObject.getSessionParentKey())? sessionObject.getSessionParentKey() : sessionObject.getSessionKeyId();
		// try-with-resources closes the cursor. An exception on any row ends the scan and returns
		// the sponsors collected so far, for example when custom_text2 is null and split throws.
		try (Cursor cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(sessionDetailQuery.sessionSponsor(key), null)) {
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					String info = cursor.getString(cursor.getColumnIndex("custom_text2"));
					// Splits on a literal "|". A sponsor is kept only when there are exactly four
					// parts and the fourth is non-empty. "a|b|c|logo" yields imageKey "logo",
					// while "a|b|c|" yields three parts because split drops trailing empty
					// strings, so no sponsor is added.
					String[] infoArray = info.split(Pattern.quote("|"));
					String imageKey = null;
					if(infoArray.length == 4 && !TextUtils.isEmpty(infoArray[3])){
						imageKey = infoArray[3];
					}
					if(!TextUtils.isEmpty(imageKey)){
						Sponsor sponsor = new Sponsor();
						sponsor.setSponsorImageUrl(Image.getInstance(getActivity().getApplicationContext()).getSessionSponsorLogo(imageKey));
						sponsorList.add(sponsor);
					}
				} while (cursor.moveToNext());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return sponsorList;
	}

    /**
     * Returns the middle block of the page in order: Schedule section, About section with
     * description and survey answers, then Docs section. The local rootObjects here is separate
     * from the field of the same name.
     */
    public List<RootObject> getAboutSessions() {
		List<RootObject> rootObjects = new ArrayList<>();
		List<Doc> docs = new ArrayList<>();
		List<Schedule> schedules = new ArrayList<>();
		List<Survey> surveys = new ArrayList<>();
		List<Doc> surveyDocs = new ArrayList<>();
		Cursor cursor = null;
		Cursor cursor2 = null;
		try {
			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(sessionDetailQuery.sessionSchedule(), null);
			// Schedule rows are built only when the query returns two or more rows, so a single
			// row adds no Schedule section.
			if (cursor.getCount() > 1 && cursor.moveToFirst()) {
				do {
					String sessionBeginTime = cursor.getString(cursor.getColumnIndex("class_start"));
					String sessionEndTime = cursor.getString(cursor.getColumnIndex("class_end"));
					String sessionRoom = cursor.getString(cursor.getColumnIndex("room_name"));
					String sessionVenue = cursor.getString(cursor.getColumnIndex("venue_name"));
					String sessionLevel = cursor.getString(cursor.getColumnIndex("room_level"));
					
					Schedule schedule = new Schedule();
					schedule.setSessionStartTime(sessionBeginTime);
					schedule.setSessionEndTime(sessionEndTime);
					schedule.setSessionRoom(sessionRoom);
					schedule.setSessionVenue(sessionVenue);
					schedule.setSessionLevel(sessionLevel);

					schedules.add(schedule);
				} while (cursor.moveToNext());
			}
			// The schedule cursor is closed before cursor is reassigned; the last cursor held here
			// is closed in finally.
			cursor.close();
			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(sessionDetailQuery.sessionSurveyQuestion(), null);
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					String questionKeyId = cursor.getString(cursor.getColumnIndex("key_id"));
					String surveyTitle = cursor.getString(cursor.getColumnIndex("question_title"));
					// QUESTION_TYPE decides whether this question's answers become document rows
					// or plain survey answers.
					int question_type = cursor.getInt(cursor.getColumnIndex("QUESTION_TYPE"));
					List<Survey.Answer> answerList = new ArrayList<>();
					// cursor2 is reassigned once per question; the previous one is closed first and
					// the last one is closed in finally.
					if (cursor2 != null) {
						cursor2.close();
					}
					cursor2 = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(sessionDetailQuery.sessionSurveyAnswer(questionKeyId), null);
					if(cursor2.getCount() != 0 && cursor2.moveToFirst()){
						do{
							String title = cursor2.getString(cursor2.getColumnIndexOrThrow("title"));
							String description = cursor2.getString(cursor2.getColumnIndex("description"));
							String document = cursor2.getString(cursor2.getColumnIndex("handoutKey"));
							// Answers whose title and description are both empty are dropped.
							if(!TextUtils.isEmpty(description) || !TextUtils.isEmpty(title)) {
								// answers of these question types are shown as documents
								if (question_type == 9 || question_type == 79 || question_type == 89) {
									if (!TextUtils.isEmpty(description) || !TextUtils.isEmpty(title)) {
										Doc doc = new Doc();
										doc.setDocQuestion(surveyTitle);
										doc.setFromSurveyQuestion(true);
										doc.setDocKeyId(document);
										doc.setDocDescription(description);
										doc.setDocTitle(title);
										doc.setDocSubType(311);
										surveyDocs.add(doc);
									}
								} else {
									Survey.Answer answer = new Survey.Answer();
									answer.setTitle(title);
									answer.setDescription(description);
									answerList.add(answer);
								}
							}
						}while (cursor2.moveToNext());
					}
					// A question becomes a Survey only if at least one plain answer survived, so
					// questions whose answers all became documents produce no Survey.
					if (answerList.size() > 0){
						Survey survey = new Survey();
						survey.setTitle(surveyTitle);
						survey.setAnswerList(answerList);
						surveys.add(survey);
					}


				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
			if(cursor2 != null){
				cursor2.close();
			}
		}

		try {
			// Survey documents and handouts are shown only when this admin setting is on.
			// Otherwise the surveyDocs built above are discarded and no handout query runs.
			if (AdminSetup.isDisplaySessionHangout(getActivity().getApplicationContext())) {
				// Survey documents come first, so they precede handouts in the Docs section.
				docs.addAll(surveyDocs);
    			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(sessionDetailQuery.sessionHandout(), null);
				if (cursor.getCount() != 0 && cursor.moveToFirst()) {
					do {
						String desc = cursor.getString(cursor.getColumnIndex("description"));
						String docKey = cursor.getString(cursor.getColumnIndex("_id"));
						String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
						String docFlag = cursor.getString(cursor.getColumnIndex("custom_flag1"));
						// The handout title is the text before the first "|": "Slides|extra" gives
						// "Slides". An empty description splits to a single empty string, and the
						// handout is skipped.
						String[] descArray = desc.split("\\|");
						String docTitle= descArray.length > 0? descArray[0]: "";
						if(!TextUtils.isEmpty(docTitle)) {
							Doc doc = new Doc();
							doc.setDocTitle(docTitle);
							doc.setDocKeyId(docKey);
							doc.setDocParentKey(parentKey);
							doc.setDocFlag(docFlag);
							doc.setDocSubType(310);
							docs.add(doc);
						}
					} while (cursor.moveToNext());
				}
			}

			if (schedules.size() > 0) {
				rootObjects.add(new Spacing());
				rootObjects.add(new Separator("Schedule"));
				rootObjects.addAll(schedules);
			}

			// The About separator appears when there is a description or at least one survey, and
			// each of the two is then added only if present.
			if (!TextUtils.isEmpty(sessionObject.getSessionDescription()) || surveys.size() > 0) {
				rootObjects.add(new Separator("About"));
				if(!TextUtils.isEmpty(sessionObject.getSessionDescription())) {
					rootObjects.add(new About(sessionObject.getSessionDescription()));
				}
				if (surveys.size() > 0) {
					rootObjects.addAll(surveys);
				}
			}

			if (docs.size() > 0) {
				// "Doc" for one document and "Docs" for more.
				StringBuilder docLabel = new StringBuilder("Doc");
				if (docs.size() > 1){
					docLabel.append("s");
				}
				rootObjects.add(new Spacing());
				rootObjects.add(new Separator(docLabel.toString()));
				rootObjects.addAll(docs);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return rootObjects;
    }

	/**
	 * Collects link_key values from the bookmark records PlannerQuery returns for argument 3. It
	 * returns an empty list when there are no rows or on an error.
	 */
	public List<String> getAllBookmarkedSpeakerKey() {
		List<String> bookmarks = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(PlannerQuery.getBookmarksRecord(getActivity().getApplicationContext(), 3), null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							String keyid = cursor.getString(cursor.getColumnIndex("link_key"));
							bookmarks.add(keyid);
						} while (cursor.moveToNext());
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return bookmarks;
	}

	@Override
	public void updateBookmark() {
		if(!bookmark.isUpdating()) {
			bookmark.refreshBookmarkRecord();
			refreshButton();
			CalendarUtils.calendarMethod(getActivity().getApplicationContext(), sessionObject, bookmark);
		}
	}

	@Override
	public void refreshButton() {
		bookmark.checkBookmark();
		bookmarkButton.toggle(!TextUtils.isEmpty(bookmark.getDatabaseKeyId()));
		addNoteButton.toggle(!TextUtils.isEmpty(bookmark.getDescription()));
		amazingAdapter.notifyDataSetChanged();
	}
}
