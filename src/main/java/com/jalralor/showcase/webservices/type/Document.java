/*
 * Builds download URLs for documents. Map PDFs go through the web-services base URL; session
 * handouts and answers go through the show's public URL from DbDownloadUtils. The show and user
 * keys are read from KeyKeeper each time a URL is built.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.WebServices;

public class Document
{
	private KeyKeeper keyKeeper;
	private static Document instance;
	private static final String GET_FILE = "get_file";
	private static Context applicationContext;

	private Document(Context context)
	{
		// The context is static and set only by the single construction the singleton performs.
		applicationContext = context;
		keyKeeper = KeyKeeper.getInstance(applicationContext);
	}

	public static synchronized Document getInstance(Context context)
	{
		if(instance == null)
			instance = new Document(context);
		return instance;
	}

	public String getDocumentUrl(String fileKey)
	{
		// The action name is added straight onto the base URL, so the base must already end where
		// a query can continue. For example, base B and file key 7 give
		// Bget_file&show_key=…&user_key=…&file_key=7&file_type=map_pdf.
		return WebServices.getInstance(applicationContext).getWebServices()
				+ GET_FILE + "&show_key="  + keyKeeper.getShowKey() + "&user_key=" + keyKeeper.getUserKey() + "&file_key="
				+ fileKey + "&file_type=map_pdf";
	}

	public String getSessionDocumentUrl(String handoutKey){
		// The keys are joined without URL-encoding, so a key that contains & or a space changes
		// the query.
		return DbDownloadUtils.getPublicUrl(applicationContext, keyKeeper.getShowKey())
				+ "/profile.cfm?profile_name=download&handout_key="
				+ handoutKey
				+ "&xtemplate";
	}

	public String getSessionAnswerDocumentUrl(String answerKey){
		return DbDownloadUtils.getPublicUrl(applicationContext, keyKeeper.getShowKey())
				+ "/profile.cfm?profile_name=download&answer_key="
				+ answerKey
				+ "&xtemplate";
	}
}
