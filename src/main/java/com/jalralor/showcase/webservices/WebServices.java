/*
 * Stores the web-services base URL and a server value in the private GLOBAL preferences, behind a
 * singleton created on first use. The base URL comes back through Domain.prefixHTTPS; the server
 * value comes back exactly as stored.
 */
package com.jalralor.showcase.webservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalralor.showcase.utils.Domain;

@SuppressLint("StaticFieldLeak")
public class WebServices
{
	private SharedPreferences sharedPreferences;
	private static WebServices instance;
	private static final String WEB_SERVICES = "WEB_SERVICES";
	private static final String SERVER = "SERVER";
	private static final String PUBLIC = "PUBLIC";

	private WebServices(Context context)
	{
		this.sharedPreferences = context.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context creates the preferences handle; contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized WebServices getInstance(Context context)
	{
		if(instance == null)
			instance = new WebServices(context);
		return instance;
	}

	public String getWebServices()
	{
		// If the value was never set, null is passed to Domain.prefixHTTPS as it is.
		String webServices = sharedPreferences.getString(WEB_SERVICES, null);
		webServices = Domain.prefixHTTPS(webServices);
		return webServices;
	}

	public void setWebServices(String webServices){
		// apply() writes to disk in the background, but a get in the same process sees the new
		// value at once.
		sharedPreferences.edit().putString(WEB_SERVICES, webServices).apply();
	}

	public void setSever(String server){
		sharedPreferences.edit().putString(SERVER, server).apply();
	}

	public String getServer(){return sharedPreferences.getString(SERVER, null);}
}
