/*
 * Builds image URLs for shows, banners, menu icons, maps, hotspots, barcodes, CRM photos and
 * profile uploads by adding an action and query to webServer(). Logo URLs instead add a path under
 * /logos/ to the show's public URL from DbDownloadUtils. The current show, user and client keys
 * are read from KeyKeeper on each call unless the caller passes them.
 */
package com.jalralor.showcase.webservices.type;

import android.content.Context;

import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Domain;
import com.jalralor.showcase.webservices.WebServices;

import java.util.regex.Pattern;

public class Image
{
	private static Context applicationContext;
	private static Image instance;
	private static final String BARCODE = "barcode";
	private static final String USER_PHOTO = "user_photo";
	private static final String GET_IMAGE = "get_image";
	private static final String GET_CRM_PHOTO = "get_crm_photo";
	private static final String GET_FILE = "get_file";

	private Image(Context context)
	{
		applicationContext = context;
	}

	/** The base URL as it stands now: on a first run it is set only once the client's server is known. */
	private String webServer()
	{
		return WebServices.getInstance(applicationContext).getWebServices();
	}

	public static synchronized Image getInstance(Context context)
	{
		if(instance == null)
			instance = new Image(context);
		return instance;
	}

	public String getShowThumbnail(String showKey) 
	{
		return webServer() + GET_IMAGE + "&show_key=" + showKey
				+ "&image_type=show_icon";
	}

	public String getShowSplashImage(String linkKey, String showKey) 
	{
		return webServer() + GET_IMAGE + "&show_key=" + showKey + "&link_key="
				+ linkKey + "&image_type=show_splash_image";
	}

	/**
	 * Builds the same URL as getSessionSponsorLogo. Domain.prefixHTTPS is applied to the whole
	 * joined URL, not only to the base.
	 */
	public String getSponsorLogo(String logoName)
	{
		return Domain.prefixHTTPS(DbDownloadUtils.getPublicUrl(applicationContext,
				KeyKeeper.getInstance(applicationContext).getShowKey()) + "/logos/" + logoName);
	}

	/**
	 * Always asks for the big photo size of the given user in the current show.
	 */
	public String getCrmImage(String userKey)
	{
		return webServer() + GET_CRM_PHOTO
				+ "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey()
				+ "&photo_size=big&user_key=" + userKey;
	}

	public String getLocalPlaceImage(String fileKey)
	{
		return webServer() + GET_FILE
				+ "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey()
				+ "&user_key=" + KeyKeeper.getInstance(applicationContext).getUserKey()
				+ "&file_key=" + fileKey
				+ "&file_type=local_places_image";
	}

	public String getBannerImage(String linkKey)
	{
		return webServer() + GET_IMAGE + "&show_key="
				+ KeyKeeper.getInstance(applicationContext).getShowKey()
				+ "&link_key=" + linkKey + "&image_type=banner";
	}

	public String getHomeMenuIconImageUrl(String linkKey)
	{
		return webServer() + GET_IMAGE + "&show_key="
				+ KeyKeeper.getInstance(applicationContext).getShowKey()
				+ "&image_type=menu_icon&link_key=" + linkKey;
	}

	public String getSessionSponsorLogo(String logoName)
	{
		return Domain.prefixHTTPS(DbDownloadUtils.getPublicUrl(applicationContext,
				KeyKeeper.getInstance(applicationContext).getShowKey()) + "/logos/" + logoName);
	}

	public String getFloorPlanBase(String linkKey)
	{
		return webServer() + GET_IMAGE + "&show_key="
				+ KeyKeeper.getInstance(applicationContext).getShowKey()
				+ "&link_key=" + linkKey + "&image_type=map_background";
	}

	/**
	 * Builds the exhibitor logo image URL
	 * @param fileName name of the image
	 * @param eventExhib event exhibitor key
	 * @return URL of the exhibitor logo
	 */
	public String getExhibitorImage(String fileName, String eventExhib)
	{
		// For example, "Acme-Co 1.png" with eventExhib 42 becomes "AcmeCo1.png" and then
		// LOGO_42_AcmeCo1_BIG_HD.GIF. Pattern.quote is needed because split takes a regex, and a
		// bare "." would match any character.
		String name = fileName.replace("-", "").replace(":", "").replace(" ", "");
		// Only the text before the first dot is kept, so "a.b.png" gives "a"; an empty name or one
		// starting with a dot gives "", as in LOGO_42__BIG_HD.GIF.
		String [] splitName = name.split(Pattern.quote("."));

		fileName = "LOGO_" +
				eventExhib
				+ "_" + splitName[0] + "_BIG_HD.GIF";

		return DbDownloadUtils.getPublicUrl(applicationContext, KeyKeeper.getInstance(applicationContext).getShowKey())
				+ "/logos/" + fileName;
	}

	/**
	 * Barcode for the current user in the current show, both keys read from KeyKeeper.
	 */
	public String getPlannerBarcode()
	{
		return webServer() + BARCODE
				+ "&show_key=" + KeyKeeper.getInstance(applicationContext).getShowKey()
				+ "&user_key=" + KeyKeeper.getInstance(applicationContext).getUserKey();
	}

	/**
	 * This query uses the upper-case USER_KEY and CLIENT_KEY names, unlike the other image
	 * queries.
	 */
	public String getUploadProfilePic(String showKey, String userKey)
	{
		return webServer() + USER_PHOTO
				+ "&show_key=" + showKey
				+ "&USER_KEY=" + userKey
				+ "&CLIENT_KEY=" + KeyKeeper.getInstance(applicationContext).getClientKey()
				+ "&CODE_VERSION=1.0&DB_VERSION=1.1";
	}

	/**
	 * Differs from getHotSpotImage only in image_type: the mouseover image here, the icon there.
	 */
	public String getHotSpotImageDetail(String showKey, String linkKey){
		return webServer() + GET_IMAGE
				+ "&show_key=" + showKey
				+ "&link_key=" + linkKey
				+ "&image_type=hotspot_image_mouseover&CODE_VERSION=1.0&DB_VERSION=1.1";
	}

	public String getHotSpotImage(String showKey, String linkKey) {
		return webServer() + GET_IMAGE
				+ "&show_key=" + showKey
				+ "&link_key=" + linkKey
				+ "&image_type=hotspot_icon&CODE_VERSION=1.0&DB_VERSION=1.1";
	}
}
