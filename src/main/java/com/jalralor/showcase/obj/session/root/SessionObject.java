/*
 * A Parceler-serializable session record whose fields are mostly strings, including start and end
 * times in the "yyyy-MM-dd HH:mm:ss" form that toWeekViewEvent parses. Besides accessors, it
 * builds display text: getSessionDescriptionLong picks a line type, getInformationWith walks the
 * config's lines, and getLine turns each line's leading digit into one labelled field, with times
 * formatted through Formatter. It opens SessionDetailFragment, either added to the
 * fragment_left_main container or shown as a dialog, passing itself wrapped by Parcels under
 * SELECTED_SESSION. It also converts itself into a WeekViewEvent for a week view.
 */
package com.jalralor.showcase.obj.session.root;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.SessionDisplayConfig;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.sessions.SessionDetailFragment;
import com.jalralor.showcase.sessions.SessionGroup;
import com.jalralor.showcase.sessions.SessionGroupDay;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.weekviewmod.WeekViewEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.parceler.Parcel;
import org.parceler.Parcels;

/**
 * Fields are package-private so the Parcelable and helper classes in this package can read and
 * write them directly.
 */
@Parcel
public class SessionObject extends RootObject {

	boolean isBookmarked = false;

	String sessionCode;
	String sessionCode2;
	String sessionCredit;
	String sessionDescription;
	boolean iscanceled = false;
	String sessionEndTime;
	String sessionCreditLabel;
	String sessionStartTime;
	String sessionLevel;
	String sessionVenue;
	boolean isSubSession = false;
	SessionGroup sessionGroup;
	String sessionRoom;
	String sessionTitle;
	SessionGroupDay sessionGroupDay;

	String sessionKeyId;
	String sessionParentKey;

	public SessionObject() {
		super();
	}

	/**
	 * Sets objectId to 200, which the no-argument constructor leaves to RootObject.
	 */
	public SessionObject(String sessionKeyId) {
		this.sessionKeyId = sessionKeyId;
		this.objectId = 200;
	}

	public String getSessionParentKey() {
		return sessionParentKey;
	}

	public void setSessionParentKey(String sessionParentKey) {
		this.sessionParentKey = sessionParentKey;
	}

	public String getSessionTitle() {
		return sessionTitle;
	}

	public void setSessionTitle(String sessionTitle) {
		// Both branches store the argument, so null is kept as null; the same holds for the other
		// setters written this way.
		if (sessionTitle == null) {
			this.sessionTitle = null;
		} else {
			this.sessionTitle = sessionTitle;
		}
	}

	public void setSessionStartTime(String sessionStartTime) {
		if (sessionStartTime == null) {
			this.sessionStartTime = null;
		} else {
			this.sessionStartTime = sessionStartTime;
		}
	}

	public void setSessionEndTime(String sessionEndTime) {
		if (sessionEndTime == null) {
			this.sessionEndTime = null;
		} else {
			this.sessionEndTime = sessionEndTime;
		}
	}

	public String getSessionFormattedTime() {
		String formattedTime = "";
		// An empty or null start or end time gives an empty string without calling Formatter.
		if (TextUtils.isEmpty(sessionStartTime) || TextUtils.isEmpty(sessionEndTime)) {
			return formattedTime;
		}
		try {
			// Both ends use format argument 0 and are joined as "start - end"; if Formatter
			// throws, the stack trace is printed and the empty string is returned.
			formattedTime = Formatter.formatDateTime(sessionStartTime, 0) + " - "
					+ Formatter.formatDateTime(sessionEndTime, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedTime;
	}

	public String getSessionStartTime() {
		return sessionStartTime;
	}

	public String getSessionEndTime() {
		return sessionEndTime;
	}

	public String getSessionRoom() {
		return sessionRoom;
	}

	public void setSessionRoom(String sessionRoom) {
		if (sessionRoom == null) {
			this.sessionRoom = null;
		} else {
			this.sessionRoom = sessionRoom;
		}
	}

	public String getSessionVenue() {
		return sessionVenue;
	}

	public void setSessionVenue(String sessionVenue) {
		if (sessionVenue == null) {
			this.sessionVenue = null;
		} else {
			this.sessionVenue = sessionVenue;
		}
	}

	public String getSessionLevel() {
		return sessionLevel;
	}

	public void setSessionLevel(String sessionLevel) {
		if (sessionLevel == null) {
			this.sessionLevel = null;
		} else {
			this.sessionLevel = sessionLevel;
		}
	}

	public String getSessionDay() {
		String formattedTime = "";
		if (TextUtils.isEmpty(sessionStartTime)) {
			return formattedTime;
		}
		try {
			// Only the start time is formatted, with argument 5; on any exception the result stays
			// empty.
			formattedTime = Formatter.formatDateTime(sessionStartTime, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedTime;
	}

	public boolean iscanceled() {
		return iscanceled;
	}

	public void setcanceled(boolean iscanceled) {
		this.iscanceled = iscanceled;
	}

	public String getSessionCode() {
		return sessionCode;
	}

	public void setSessionCode(String sessionCode) {
		if (sessionCode == null) {
			// Null becomes an empty string, so after this setter getSessionCode returns "" rather
			// than null; getSessionCodeDisplay and getLine both treat "" as absent.
			this.sessionCode = "";
		} else {
			this.sessionCode = sessionCode;
		}
	}

	public String getSessionKeyId() {
		return sessionKeyId;
	}

	public String getSessionCredit() {
		return sessionCredit;
	}

	public void setSessionCredit(String sessionCredit) {
		if (sessionCredit == null) {
			this.sessionCredit = null;
		} else {
			this.sessionCredit = sessionCredit;
		}
	}

	public String getSessionDescription() {
		return sessionDescription;
	}

	public void setSessionDescription(String sessionDescription) {
		if (sessionDescription == null) {
			// Null becomes an empty string here, while most other string setters keep null.
			this.sessionDescription = "";
		} else {
			this.sessionDescription = sessionDescription;
		}
	}

	public String getSessionCodeDisplay() {
		String display = "";
		if (!TextUtils.isEmpty(this.sessionCode)) {
			// Only the code is trimmed, so " A12 " gives "Session Code: A12"; an empty or null
			// code gives "".
			display = "Session Code: " + this.sessionCode.trim();
		}
		return display;
	}

	public String getSessionCreditDisplay() {
		String display = "";
		if (!TextUtils.isEmpty(this.sessionCredit)) {
			display = "Session Credit: " + this.sessionCredit.trim();
		}
		return display;
	}


	public String getSessionCreditLabel() {
		return sessionCreditLabel;
	}

	public void setSessionCreditLabel(String sessionCreditLabel) {
		this.sessionCreditLabel = sessionCreditLabel;
	}

	/**
	 * The detail fragment gets this object under SELECTED_SESSION, like the dialog variants below.
	 */
	public void navigateToDetail(Activity activity) {
		SessionDetailFragment fragment = new SessionDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("SELECTED_SESSION", Parcels.wrap(this));
		fragment.setArguments(bundle);

		// add, not replace, puts the detail fragment on top of whatever fragment_left_main already
		// holds, and addToBackStack lets Back remove it.
		activity.getFragmentManager().beginTransaction()
				.add(R.id.fragment_left_main, fragment)
				.addToBackStack(null).commit();
	}

	public boolean isBookmarked() {
		return isBookmarked;
	}

	public void setBookmarked(boolean isBookmarked) {
		this.isBookmarked = isBookmarked;
	}

	public boolean isSubSession() {
		return isSubSession;
	}

	public void setSubSession(boolean isSubSession) {
		this.isSubSession = isSubSession;
	}

	private String getSessionCode2() {
		return sessionCode2;
	}

	public void setSessionCode2(String sessionCode2) {
		this.sessionCode2 = sessionCode2;
	}

	public SessionGroup getSessionGroup() {
		return sessionGroup;
	}

	public void setSessionGroup(SessionGroup sessionGroup) {
		this.sessionGroup = sessionGroup;
	}

	public SessionGroupDay getSessionGroupDay() {
		return sessionGroupDay;
	}

	public void setSessionGroupDay(SessionGroupDay sessionGroupDay) {
		this.sessionGroupDay = sessionGroupDay;
	}

	public void openDetailDialog(Activity activity) {
		SessionDetailFragment fragment = new SessionDetailFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable("SELECTED_SESSION", Parcels.wrap(this));
		fragment.setArguments(bundle);

		FragmentManager fm = activity.getFragmentManager();
		fragment.setArguments(bundle);
		fragment.show(fm, "Dialog Fragment");

	}

	public void openDetailDialogList(ActionBarFragment fragment, Activity activity) {
		// Hands the given ActionBarFragment to the detail fragment's constructor; otherwise this
		// works the same as openDetailDialog.
		SessionDetailFragment dialog = new SessionDetailFragment(fragment);

		Bundle bundle = new Bundle();
		bundle.putParcelable("SELECTED_SESSION", Parcels.wrap(this));
		dialog.setArguments(bundle);

		FragmentManager fm = activity.getFragmentManager();
		dialog.setArguments(bundle);
		dialog.show(fm, "Dialog Fragment");

	}

	/**
	 * Create WeekViewEvent object based on the session's start and end time.
	 *
	 * @param id Event id
	 * @param context Context
	 * @return weekViewEvent
	 */
	public WeekViewEvent toWeekViewEvent(int id, Context context) {

		// Locale.US keeps parsing of the pattern independent of the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Both dates start as the current moment and keep that value if their parse fails, so an
		// unparsable time gives an event at now.
		Date dateStart = new Date();
		Date dateEnd = new Date();
		try {
			dateStart = sdf.parse(getSessionStartTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		try {
			dateEnd = sdf.parse(getSessionEndTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar mStartTime = Calendar.getInstance();
		mStartTime.setTime(dateStart);

		Calendar mEndTime = Calendar.getInstance();
		mEndTime.setTime(dateEnd);

		WeekViewEvent weekViewEvent = new WeekViewEvent();
		weekViewEvent.setName(getSessionTitle());
		weekViewEvent.setStartTime(mStartTime);
		weekViewEvent.setEndTime(mEndTime);
		weekViewEvent.setId(id);
		// Every event gets the same colour resource; only the name, times and id come from the
		// session and the caller.
		weekViewEvent.setColor(context.getResources().getColor(R.color.event_color_03));

		return weekViewEvent;
	}

	// The first character of the config line selects which field is shown.
	private String getLine(String line, String lineType, String sessionCreditLabel) {
		// Returns null unless the line contains lineType anywhere and starts with a digit from 1
		// to 7; other digits give null, and a non-digit first character makes parseInt throw
		// NumberFormatException. For example, "2L" with lineType "L" and room "B3" gives "Room:
		// B3", and with lineType "D" it gives null.
		if (line == null) {
			return null;
		}

		String value = null;
		if (line.contains(lineType)) {

			switch (Integer.parseInt(line.substring(0, 1))) {
				case 1:
					// For the "D" line type or a sub-session, the day goes on its own line above
					// the time range; otherwise only the range is returned, which may be empty.
					if ((lineType.equals("D") || isSubSession) && !TextUtils.isEmpty(getSessionDay())) {
						value = getSessionDay() + "\n" + getSessionFormattedTime();
					} else {
						value = getSessionFormattedTime();
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(sessionRoom)) {
						value = "Room: " + sessionRoom;
					}
					break;
				case 3:
					if (!TextUtils.isEmpty(sessionLevel)) {
						value = "Level: " + sessionLevel;
					}
					break;
				case 4:
					if (!TextUtils.isEmpty(sessionVenue)) {
						value = "Venue: " + sessionVenue;
					}
					break;
				case 5:
					if (!TextUtils.isEmpty(sessionCredit)) {
						// The label comes from the config argument, not this object's
						// sessionCreditLabel field; for example, label "CEU" with credit "2" gives
						// "CEU: 2".
						if (!TextUtils.isEmpty(sessionCreditLabel)) {
							value = sessionCreditLabel + ": " + sessionCredit;
						} else {
							value = "Session Credit: " + sessionCredit;
						}
					}
					break;
				case 6:
					if (!TextUtils.isEmpty(sessionCode)) {
						value = "Session Code: " + sessionCode;
					}
					break;
				case 7:
					if (!TextUtils.isEmpty(sessionCode2)) {
						value = "Session Code2: " + sessionCode2;
					}
					break;
				default:
					break;
			}
		}

		return value;
	}

	public String getInformationWith(SessionDisplayConfig config, String lineType) {
		StringBuilder sb = new StringBuilder();

		// For example, lines "2L", "3D" and "6L" with lineType "L", room "B3" and code "X1" give
		// "Room: B3\nSession Code: X1"; "3D" contains no "L" and is skipped, and empty or null
		// lines never reach getLine.
		for (String line : config.sessionDisplayConfig) {
			if (!TextUtils.isEmpty(line)) {
				String value = getLine(line, lineType, config.sessionCreditLabel);
				if (!TextUtils.isEmpty(value)) {
					sb.append(value).append("\n");
				}
			}
		}

		// trim drops the newline after the last value, and a config with no matching lines gives
		// "".
		return sb.toString().trim();
	}

	public String getSessionDescriptionLong(SessionDisplayConfig config, boolean showDescription) {
		StringBuilder sb = new StringBuilder();

		// showDescription selects lineType "D", otherwise "L"; getLine matches config lines by
		// that letter.
		String lineType = "L";
		if (showDescription) {
			lineType = "D";
		}
		String info = getInformationWith(config, lineType);

		// A non-empty title is followed by a newline before the info; an empty title is skipped.
		if (!TextUtils.isEmpty(sessionTitle)) {
			sb.append(sessionTitle).append("\n");
		}
		return sb.append(info).append("").toString();
	}

	public String getSessionDescriptionShort() {
		// Returns only the title, which may be null.
		return sessionTitle;
	}

	public int getBookmarkedType() {
		// Returns 1 whatever the session's state.
		return 1;
	}
}
