/*
 * Runs authenticated HTTP calls described by AwsCallObj through Server.awsCall, off the main
 * thread, using two AsyncTask wrappers. Each call attaches the bearer token stored in KeyKeeper.
 * If the first attempt fails, the token is refreshed from the authentication endpoint and the call
 * is tried once more. A second failure returns the AWS_CALL_FAILED marker.
 */
package com.jalralor.showcase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.Server;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AwsAuthentication {

	/**
	 * Request method codes that are stored in AwsCallObj through setType.
	 */
	public static final int GET  = 1;
	public static final int POST = 2;
	public static final int PUT  = 3;
	public static final int DELETE  = 4;


	public static final String 	TOKEN  				= "";

	public static final String AWS_CALL_FAILED = "AWS_CALL_FAILED";


	/**
	 * Returns the body text, or AWS_CALL_FAILED after two failed attempts; it never returns null.
	 */
	private static String processAwsCall(AwsCallObj object, KeyKeeper keyKeeper) {
		String response = makeAwsCall(object, keyKeeper);

		if (response != null)
			return response;

		// first call failed: refresh the token and retry once
		tokenCheck(keyKeeper);

		response = makeAwsCall(object, keyKeeper);

		if (response == null)
			return AWS_CALL_FAILED;

		return response;
	}

	/**
	 * Returns null for a non-200 status, a missing body or any exception. The Authorization header
	 * is overwritten on each attempt, so the retry uses the refreshed token. A response that was
	 * received is closed in every case.
	 */
	private static String makeAwsCall(AwsCallObj object, KeyKeeper keyKeeper) {
		String response = null;
		Response resObj = null;

		try {

			object.getHeaders().put("Authorization", "Bearer " + keyKeeper.getAwsApiToken());

			resObj = new Server().awsCall(object);

			if(resObj.code() == 200 && resObj.body() != null){
				response = resObj.body().string();
			}

		} catch (Exception e){
			e.printStackTrace();
		}  finally {
			if (resObj != null) {
				resObj.close();
			}
		}

		return response;

	}

	/**
	 * Posts the client and show keys as JSON to the authentication path and stores the returned
	 * "token" field in KeyKeeper. On an I/O or JSON error the old token stays, and the caller's
	 * retry proceeds with it.
	 */
	private static void tokenCheck(KeyKeeper keyKeeper) {
		Response tokenRespObj = null;

		StringBuilder accessRequestUrl = new StringBuilder();
		accessRequestUrl.append(HTTP).append(DOMAIN).append(BODY).append("authentication");

		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		headers.put("cache-control", "no-cache");

		JSONObject bodyObj = new JSONObject();
		try {
			bodyObj.put("clientKey", keyKeeper.getClientKey());
			bodyObj.put("showKey", keyKeeper.getShowKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AwsCallObj obj 		= new AwsCallObj();
		obj.setType( POST );
		obj.setUrl( accessRequestUrl.toString() );
		obj.setHeaders( headers );
		obj.setBodyKeyValues( bodyObj );


		try {

			tokenRespObj  = new Server().awsCall(obj);

			String response = (tokenRespObj.body() != null)?tokenRespObj.body().string():"";

			JSONObject jsonObject = new JSONObject(response);
			keyKeeper.setAwsApiToken(jsonObject.getString("token"));

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (tokenRespObj != null) {
				tokenRespObj.close();
			}
		}

	}

	public static final String HTTP  = "https://";
	public static final String DOMAIN= "mobilesupport.eventapp.example";
	public static final String BODY  = "/Mobile/";



	/**
	 * Hands a non-empty result to the listener on the main thread; AWS_CALL_FAILED is non-empty,
	 * so the listener receives that marker too. The activity is held weakly, but it must still
	 * exist at construction, because its application context is taken immediately.
	 */
	public static class CallAwsApiCallback extends AsyncTask<Void, Void, String> {

		private AwsCallObj awsCallObj;
		private AwsCallCompleted listener;
		private KeyKeeper keyKeeper;
		private WeakReference<Activity> weakActivity;

		public CallAwsApiCallback(AwsCallObj awsCallObj, AwsCallCompleted listener, Activity activity) {
			weakActivity =  new WeakReference<Activity>(activity);
			keyKeeper = KeyKeeper.getInstance(weakActivity.get().getApplicationContext());
			this.awsCallObj = awsCallObj;
			this.listener 	= listener;
		}

		protected String doInBackground(Void... params) {
			return processAwsCall(awsCallObj, keyKeeper);
		}

		@Override
		protected void onPostExecute(String callResponse) {
			super.onPostExecute(callResponse);

			if(!TextUtils.isEmpty(callResponse)) {
				listener.AwsCallCompleted( callResponse );
			}
		}
	}

	/**
	 * Variant with no listener: the result is computed and then discarded.
	 */
	public static class CallAwsApi extends AsyncTask<Void, Void, String> {

		private AwsCallObj awsCallObj;
		private KeyKeeper keyKeeper;

		public CallAwsApi(AwsCallObj awsCallObj, Context context) {
			this.keyKeeper = KeyKeeper.getInstance(context);
			this.awsCallObj = awsCallObj;
		}

		@Override
		protected String doInBackground(Void... params) {
			return processAwsCall(awsCallObj, keyKeeper);
		}

		@Override
		protected void onPostExecute(String   s) {
			super.onPostExecute(s);
		}
	}

	public interface AwsCallCompleted {
		void AwsCallCompleted(final String callResponse);
	}
}
