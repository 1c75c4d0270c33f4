/*
 * Static read and write access to each field SessionObject declares itself, with one pair per
 * field: the FG method returns the field and the FS method assigns it. Each call works on the
 * field of the given instance directly, so none of SessionObject's setter logic runs and a null
 * target throws NullPointerException. The class sits in SessionObject's package because those
 * fields are package-private. The inherited objectId has no pair here.
 */
package com.jalralor.showcase.obj.session.root;

import com.jalralor.showcase.sessions.SessionGroup;
import com.jalralor.showcase.sessions.SessionGroupDay;

/**
 * Holds no state; every member is static and acts only on the SessionObject passed in.
 */
public class SessionObject$$PackageHelper {
	public static String accessSessionObject$FG$sessionLevel(SessionObject target) { return target.sessionLevel; }

	public static void accessSessionObject$FS$sessionLevel(SessionObject target, String value) { target.sessionLevel = value; }

	public static boolean accessSessionObject$FG$isBookmarked(SessionObject target) { return target.isBookmarked; }

	public static void accessSessionObject$FS$isBookmarked(SessionObject target, boolean value) { target.isBookmarked = value; }

	/**
	 * Returns the same flag as SessionObject.iscanceled().
	 */
	public static boolean accessSessionObject$FG$iscanceled(SessionObject target) { return target.iscanceled; }

	public static void accessSessionObject$FS$iscanceled(SessionObject target, boolean value) { target.iscanceled = value; }

	public static String accessSessionObject$FG$sessionCode(SessionObject target) { return target.sessionCode; }

	/**
	 * Stores null exactly as given, unlike setSessionCode, which turns null into an empty string.
	 */
	public static void accessSessionObject$FS$sessionCode(SessionObject target, String value) { target.sessionCode = value; }

	public static String accessSessionObject$FG$sessionVenue(SessionObject target) { return target.sessionVenue; }

	public static void accessSessionObject$FS$sessionVenue(SessionObject target, String value) { target.sessionVenue = value; }

	/**
	 * Gives package code read access to sessionCode2 even though SessionObject's own getter for it
	 * is private.
	 */
	public static String accessSessionObject$FG$sessionCode2(SessionObject target) { return target.sessionCode2; }

	public static void accessSessionObject$FS$sessionCode2(SessionObject target, String value) { target.sessionCode2 = value; }

	public static SessionGroup accessSessionObject$FG$sessionGroup(SessionObject target) { return target.sessionGroup; }

	/**
	 * Stores the reference itself, so the caller and the session share one SessionGroup and later
	 * changes to it are seen through both.
	 */
	public static void accessSessionObject$FS$sessionGroup(SessionObject target, SessionGroup value) { target.sessionGroup = value; }

	public static String accessSessionObject$FG$sessionDescription(SessionObject target) { return target.sessionDescription; }

	/**
	 * Stores null exactly as given, unlike setSessionDescription, which turns null into an empty
	 * string.
	 */
	public static void accessSessionObject$FS$sessionDescription(SessionObject target, String value) { target.sessionDescription = value; }

	public static String accessSessionObject$FG$sessionRoom(SessionObject target) { return target.sessionRoom; }

	public static void accessSessionObject$FS$sessionRoom(SessionObject target, String value) { target.sessionRoom = value; }

	public static String accessSessionObject$FG$sessionTitle(SessionObject target) { return target.sessionTitle; }

	public static void accessSessionObject$FS$sessionTitle(SessionObject target, String value) { target.sessionTitle = value; }

	public static boolean accessSessionObject$FG$isSubSession(SessionObject target) { return target.isSubSession; }

	public static void accessSessionObject$FS$isSubSession(SessionObject target, boolean value) { target.isSubSession = value; }

	public static String accessSessionObject$FG$sessionStartTime(SessionObject target) { return target.sessionStartTime; }

	public static void accessSessionObject$FS$sessionStartTime(SessionObject target, String value) { target.sessionStartTime = value; }

	public static String accessSessionObject$FG$sessionCredit(SessionObject target) { return target.sessionCredit; }

	public static void accessSessionObject$FS$sessionCredit(SessionObject target, String value) { target.sessionCredit = value; }

	public static SessionGroupDay accessSessionObject$FG$sessionGroupDay(SessionObject target) { return target.sessionGroupDay; }

	/**
	 * Like the group setter, this keeps the caller's SessionGroupDay reference rather than a copy.
	 */
	public static void accessSessionObject$FS$sessionGroupDay(SessionObject target, SessionGroupDay value) { target.sessionGroupDay = value; }

	public static String accessSessionObject$FG$sessionCreditLabel(SessionObject target) { return target.sessionCreditLabel; }

	public static void accessSessionObject$FS$sessionCreditLabel(SessionObject target, String value) { target.sessionCreditLabel = value; }

	public static String accessSessionObject$FG$sessionEndTime(SessionObject target) { return target.sessionEndTime; }

	public static void accessSessionObject$FS$sessionEndTime(SessionObject target, String value) { target.sessionEndTime = value; }

	public static String accessSessionObject$FG$sessionKeyId(SessionObject target) { return target.sessionKeyId; }

	/**
	 * SessionObject has no public setter for sessionKeyId, so this is the way to change the key
	 * after construction.
	 */
	public static void accessSessionObject$FS$sessionKeyId(SessionObject target, String value) { target.sessionKeyId = value; }

	public static String accessSessionObject$FG$sessionParentKey(SessionObject target) { return target.sessionParentKey; }

	public static void accessSessionObject$FS$sessionParentKey(SessionObject target, String value) { target.sessionParentKey = value; }

}
