/*
 * Builds the download URLs for the user database, the show database, the show theme and the
 * planner database. Each one adds an action name and a query directly onto the web-services base
 * URL. Client, user, device and show keys come from KeyKeeper when a URL is built, unless the
 * caller passes them in.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.WebServices;

public class Downloadable
{
	private static Context applicationContext;
	private KeyKeeper keyKeeper;
	private static Downloadable instance;
	private SharedPreferences sharedPreferences;

	private Downloadable(Context context)
	{
		applicationContext = context;
		sharedPreferences = applicationContext.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
		keyKeeper = KeyKeeper.getInstance(applicationContext);
	}

	public static synchronized Downloadable getInstance(Context context)
	{
		if(instance == null)
			instance = new Downloadable(context);
		return instance;
	}

	/**
	 * Uses the stored user key. getDefaultUserDatabaseUrl builds the same query from a user key
	 * passed in by the caller.
	 */
	public String getUserDatabaseUrl()
	{
		return WebServices.getInstance(applicationContext).getWebServices() +
				"GET_USER_DB" +
				"&CLIENT_KEY=" + keyKeeper.getClientKey() +
				"&USER_KEY=" + keyKeeper.getUserKey() +
				"&DEVICE_KEY=" + keyKeeper.getDeviceID() +
				"&CODE_VERSION=1.0&DB_VERSION=1.1";
	}

	public String getDefaultUserDatabaseUrl(String userKey){
		return WebServices.getInstance(applicationContext).getWebServices() +
				"GET_USER_DB" +
				"&CLIENT_KEY=" + keyKeeper.getClientKey() +
				"&USER_KEY=" + userKey +
				"&DEVICE_KEY=" + keyKeeper.getDeviceID() +
				"&CODE_VERSION=1.0&DB_VERSION=1.1";
	}

	public String getShowThemeUrl()
	{
		// The event parameter carries the current show key.
		return WebServices.getInstance(applicationContext).getWebServices() 
				+ "eshowTheme"
				+ "&event="	+ keyKeeper.getShowKey();
	}

	/**
	 * The show key is a parameter rather than the stored one, so a show other than the current one
	 * can be requested.
	 */
	public String getShowDatabaseUrl(String showKey){
		return WebServices.getInstance(applicationContext).getWebServices()
				+ "eshowMainDB"
				+ "&show_key=" + showKey
				+ "&user_key=" + keyKeeper.getUserKey()
				+ "&device_key=" + keyKeeper.getDeviceID()
				+ "&CODE_VERSION=1.0&DB_VERSION=1.1";
	}

	/**
	 * Builds the same query as getDefaultUserDatabaseUrl with application_key added; none of the
	 * values is URL-encoded.
	 */
	public String getMyPlannerDatabase(String userKey, String applicationKey){
		return WebServices.getInstance(applicationContext).getWebServices()
				+ "GET_USER_DB"
				+ "&CLIENT_KEY=" + keyKeeper.getClientKey()
				+ "&USER_KEY=" + userKey
				+ "&DEVICE_KEY=" + keyKeeper.getDeviceID()
				+ "&application_key=" + applicationKey
				+ "&CODE_VERSION=1.0&DB_VERSION=1.1";
	}
}
