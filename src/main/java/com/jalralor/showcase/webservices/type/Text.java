/*
 * Each URL is the WebServices base, then a method name, then "&NAME=value" pairs taken from the
 * arguments and from KeyKeeper. Nothing is fetched here; callers request the returned string. The
 * singleton holds only the application context, and the builders reach WebServices and KeyKeeper
 * through it. Most URLs end with the fixed version pair; the mail and cloud URLs do not.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.WebServices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the URLs of the web-service methods that answer with text (keys, codes, JSON); keys and
 * base URL are read on every call.
 */
public class Text
{
	/**
	 * Static and written only by the constructor, which getInstance runs once, so it keeps the
	 * first caller's application context for the life of the process.
	 */
	private static Context applicationContext;
	private static Text instance;

	/**
	 * Method names are appended to the base with no separator of their own; every parameter after
	 * them starts with "&".
	 */
	private static final String GET_DEFAULT_USER_KEY = "get_default_user_key";
	private static final String GET_APPLICATION_KEY = "get_application_key";
	private static final String GET_SHOW_LISTING = "get_show_listing";
	private static final String MY_PLANNER_LOGIN = "my_planner_login";
	private static final String MY_PLANNER_FORGOT_PASSWORD = "my_planner_forgot_password";
	private static final String FORGOT_PASSWORD_SETTING = "forgot_password_setting";
	private static final String COMMIT = "commit";
	private static final String TRENDING_SESSIONS = "trending_sessions";
	private static final String TRENDING_EXHIBITOR_PRODUCTS = "trending_exhibitor_products";
	private static final String SEND_NOTES = "send_notes";
	private static final String RENDER_ENGINE = "render_engine";
	private static final String RENDER_ENGINE_SUBMIT = "render_engine_submit";
	private static final String NETWORKING_APPOINTMENT = "networking_appointment";
	private static final String SEND_MAIL = "send_mail";
	private static final String CLOUD_COMMUNICATION = "cloud_communication";
	private static final String REGISTER_DEVICE_TOKEN = "register_device_token";
	private static final String TRACK = "track";

	/**
	 * Starts with "&" because it is always appended after other parameters.
	 */
	private static final String VERSIONS = "&CODE_VERSION=1.0&DB_VERSION=1.1";

	private Text(Context context)
	{
		applicationContext = context;
	}

	public static synchronized Text getInstance(Context context)
	{
		// synchronized, so two first calls on different threads still build one instance; taking
		// the application context means no Activity is held.
		if(instance == null)
			instance = new Text(context.getApplicationContext());
		return instance;
	}

	private String base()
	{
		return WebServices.getInstance(applicationContext).getWebServices();
	}

	private KeyKeeper keys()
	{
		return KeyKeeper.getInstance(applicationContext);
	}

	private static String encode(String value)
	{
		// A null argument becomes an empty value, so the URL carries "EMAIL=" rather than the text
		// "null".
		if (value == null)
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** Answers with the client's default (anonymous) user key. */
	public String getDefaultUserKeyUrl()
	{
		// Example: with client key C and device id D this yields base +
		// "get_default_user_key&CLIENT_KEY=C&DEVICE_KEY=D&CODE_VERSION=1.0&DB_VERSION=1.1".
		return base() + GET_DEFAULT_USER_KEY
				+ "&CLIENT_KEY=" + keys().getClientKey()
				+ "&DEVICE_KEY=" + keys().getDeviceID()
				+ VERSIONS;
	}

	/** Answers with the application key of this user in this show. */
	public String getAppsKeyUrl(String showKey, String userKey)
	{
		// Show and user key come from the arguments, not from KeyKeeper; only the client key and
		// the device id are read from storage.
		return base() + GET_APPLICATION_KEY
				+ "&SHOW_KEY=" + showKey
				+ "&USER_KEY=" + userKey
				+ "&CLIENT_KEY=" + keys().getClientKey()
				+ "&DEVICE_KEY=" + keys().getDeviceID()
				+ VERSIONS;
	}

	/** Answers {"DATA":[event, ...]} with the client's shows. */
	public String getShowListing()
	{
		return base() + GET_SHOW_LISTING
				+ "&CLIENT_KEY=" + keys().getClientKey()
				+ VERSIONS;
	}

	/**
	 * Answers "code,userKey,appKey" on its last line; the password comes already URL-encoded.
	 */
	public String getMyPlannerLoginUrl(String email, String password, String showKey)
	{
		// Only the email passes through encode; the password and the show key are inserted
		// unchanged.
		return base() + MY_PLANNER_LOGIN
				+ "&EMAIL=" + encode(email)
				+ "&PASSWORD=" + password
				+ "&SHOW_KEY=" + showKey
				+ "&CLIENT_KEY=" + keys().getClientKey()
				+ "&DEVICE_KEY=" + keys().getDeviceID()
				+ VERSIONS;
	}

	/** Mails the password to the address; answers "GOOD" when the address is known. */
	public String getMyPlannerForgetPassword(String email)
	{
		// Unlike the login URL, this one uses the stored show key.
		return base() + MY_PLANNER_FORGOT_PASSWORD
				+ "&EMAIL=" + encode(email)
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ "&CLIENT_KEY=" + keys().getClientKey()
				+ VERSIONS;
	}

	/** Answers {"DATA":[[url]]}: an outside password page, or a null row for the in-app form. */
	public String settingForgotPassword()
	{
		return base() + FORGOT_PASSWORD_SETTING
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ VERSIONS;
	}

	/** Tells the server that a downloaded sync of the given type (user_sqlite, show_images ...) was applied. */
	public String commit(String type)
	{
		// Example: commit("show_images") gives base + "commit&TYPE=show_images&SHOW_KEY=...",
		// followed by the stored user, application and device keys and the versions.
		return base() + COMMIT
				+ "&TYPE=" + type
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ "&USER_KEY=" + keys().getUserKey()
				+ "&APPLICATION_KEY=" + keys().getApplicationKey()
				+ "&DEVICE_KEY=" + keys().getDeviceID()
				+ VERSIONS;
	}

	/** Answers the trending sessions, in the form DashboardQuery.getTop5TrendingSessions reads. */
	public String getTrendingSessionResult()
	{
		// Only the stored show key identifies the request; no user key is sent.
		return base() + TRENDING_SESSIONS
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ VERSIONS;
	}

	/** Answers the trending exhibitor products as "n^key^name|n^key^name...". */
	public String getTrendingExhibitorProduct()
	{
		return base() + TRENDING_EXHIBITOR_PRODUCTS
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ VERSIONS;
	}

	/** Mails the user's planner notes to the user; answers "GOOD". */
	public String getSendNoteURL()
	{
		return base() + SEND_NOTES
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ "&USER_KEY=" + keys().getUserKey()
				+ "&APPLICATION_KEY=" + keys().getApplicationKey()
				+ VERSIONS;
	}

	/** Answers the JSON form of the render engine (appointment request form). */
	public String getRenderEngine(String formKey, String masterKey, String appointKey, String plannerKey)
	{
		// Shares its parameters with getRenderEngineSend and differs only in the method name, so
		// the fetched form and the submitted one name the same keys.
		return base() + RENDER_ENGINE + renderEngineParameters(formKey, masterKey, appointKey, plannerKey);
	}

	/** Takes the filled render engine form. */
	public String getRenderEngineSend(String formKey, String masterKey, String appointKey, String plannerKey)
	{
		return base() + RENDER_ENGINE_SUBMIT + renderEngineParameters(formKey, masterKey, appointKey, plannerKey);
	}

	private String renderEngineParameters(String formKey, String masterKey, String appointKey, String plannerKey)
	{
		// The four form keys are inserted as given, without encode, before the stored show, user
		// and application keys.
		return "&FORM_KEY=" + formKey
				+ "&MASTER_KEY=" + masterKey
				+ "&APPOINT_KEY=" + appointKey
				+ "&PLANNER_KEY=" + plannerKey
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ "&USER_KEY=" + keys().getUserKey()
				+ "&APPLICATION_KEY=" + keys().getApplicationKey()
				+ VERSIONS;
	}

	/** Answers "new", "no" or the planner key of an existing appointment with the exhibitor. */
	public String getNetworkingAppointment(String masterKey, String exhibitorKey)
	{
		return base() + NETWORKING_APPOINTMENT
				+ "&MASTER_KEY=" + masterKey
				+ "&EXHIBITOR_KEY=" + exhibitorKey
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ "&USER_KEY=" + keys().getUserKey()
				+ VERSIONS;
	}

	/** Takes a POSTed mail (master_key, type, message). */
	public String getSendMail()
	{
		// Carries no VERSIONS pair and no application key, unlike most builders.
		return base() + SEND_MAIL
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ "&USER_KEY=" + keys().getUserKey();
	}

	/** Takes one POSTed SQL statement ("statement") from the local work queue; answers "GOOD". */
	public String cloudCommunication()
	{
		// Also has no VERSIONS pair; every stored key except the client key is sent.
		return base() + CLOUD_COMMUNICATION
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ "&USER_KEY=" + keys().getUserKey()
				+ "&APPLICATION_KEY=" + keys().getApplicationKey()
				+ "&DEVICE_KEY=" + keys().getDeviceID();
	}

	/** Registers the device's push token for the show; answers "GOOD". */
	public String getTokenUrl(String token, String showKey)
	{
		// The token passes through encode, so a reserved character in it cannot split the query;
		// OS_TYPE is always ANDROID.
		return base() + REGISTER_DEVICE_TOKEN
				+ "&TOKEN=" + encode(token)
				+ "&SHOW_KEY=" + showKey
				+ "&USER_KEY=" + keys().getUserKey()
				+ "&DEVICE_KEY=" + keys().getDeviceID()
				+ "&OS_TYPE=ANDROID"
				+ VERSIONS;
	}

	/** Records that the user opened an item (type: 1 exhibitor, 2 session, 3 speaker ...). */
	public String getTrackUrl(String linkKey, int type)
	{
		// Example: getTrackUrl("K1", 2) gives base +
		// "track&LINK_KEY=K1&TRACK_TYPE=2&SHOW_KEY=...", with the int written in decimal.
		return base() + TRACK
				+ "&LINK_KEY=" + linkKey
				+ "&TRACK_TYPE=" + type
				+ "&SHOW_KEY=" + keys().getShowKey()
				+ "&USER_KEY=" + keys().getUserKey()
				+ "&APPLICATION_KEY=" + keys().getApplicationKey()
				+ "&DEVICE_KEY=" + keys().getDeviceID()
				+ VERSIONS;
	}
}
