/*
 * Builds the URL of the show-level splash image list by adding the show_level_images action and a
 * query onto the web-services base URL, behind a singleton created on first use.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.webservices.WebServices;

public class JsonFormatted 
{

	private static Context applicationContext;
	private static JsonFormatted instance;

	private JsonFormatted(Context context)
	{
		applicationContext = context;
	}
	
	public static synchronized JsonFormatted getInstance(Context context)
	{
		if(instance == null)
			instance = new JsonFormatted(context);
		return instance;
	}

	private static final String SHOW_LEVEL_IMAGES = "show_level_images";
	/**
	 * imagetype is fixed to show, and showKey is inserted without URL-encoding.
	 */
	public String getShowLevelSplashImageList(String showKey)
	{
		return WebServices.getInstance(applicationContext).getWebServices()
				+ SHOW_LEVEL_IMAGES + "&show_key=" + showKey + "&imagetype=show"
				+ "&CODE_VERSION=1.0&DB_VERSION=1.1";
	}
}
