/*
 * Sends HTTP requests through OkHttp and returns either the body text or the raw Response. Every
 * request method first replaces the shared client field with a new client (10-second connect,
 * 30-second read timeout), then builds one request and runs it with execute(), which blocks the
 * calling thread. Methods that return a string read the body and close it. awsCall instead returns
 * the Response with its body still unread. checkTlsAndInitializeApp stores a callback and reports
 * through it whether a TLS provider is ready, starting an asynchronous install only below
 * Lollipop.
 */
package com.jalralor.showcase.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.webservices.type.Text;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Server
{
	/**
	 * Every request method replaces this field with a new client before it sends anything, so this
	 * first instance never sends a request.
	 */
	OkHttpClient client = new OkHttpClient();
	/**
	 * Set by checkTlsAndInitializeApp and read by the provider-install listener at the moment it
	 * reports back.
	 */
	TlsCheckCallback mTlsCheckCallback;

	/**
	 * Sends a GET to url and returns the whole body as text, or null when there is no body;
	 * network failures come out as IOException.
	 */
	public String run(String url) throws IOException
	{
		client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();

		Request request = new Request.Builder()
				.url(url)
				.build();

		Response response = client.newCall(request).execute();
		if (response != null && response.body() != null)
		{
			String responseBody = response.body().string();
			// string() has already read the body to the end, and closing it releases the
			// connection.
			response.body().close();
			return responseBody;
		}
		else
		{
			return null;
		}
	}

	/**
	 * POSTs one form field through addEncoded, so key and value must already be URL-encoded;
	 * returns the body text, or an empty string when reading the body throws.
	 */
	public String run(String url, String key, String value) throws IOException
	{
		client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();

		RequestBody formBody = new FormBody.Builder()
				.addEncoded(key, value)
				.build();

		Request request = new Request.Builder()
				.url(url)
				.post(formBody)
				.build();

		ResponseBody response = client.newCall(request).execute().body();

		try {
			return response.string();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally{
			// Runs whether reading succeeded or threw, so the body is closed on both paths.
			if(response != null){
				response.close();
			}
		}

	}

	/**
	 * Builds the body, headers, mapped URL and method from awsCallObj and returns the Response
	 * unread; the caller must read and close its body.
	 */
	public Response awsCall(AwsCallObj awsCallObj) throws IOException
	{
		RequestBody requestBody;
		// The presence of the key picks the multipart branch, not its value: file_enabled=false
		// still builds a multipart form, just without the file part.
		if (awsCallObj.getBodyKeyValues().has("file_enabled")) {

			String firstName = "";
			String lastName = "";
			String badges = "";
			String message = "";

			boolean isFileEnabled = false;
			String filePath  = "";

			// A missing key or a wrong type throws here and skips the reads after it, so fields
			// not yet read stay empty strings and isFileEnabled stays false.
			try {
				firstName = awsCallObj.getBodyKeyValues().getString("first_name");
				lastName = awsCallObj.getBodyKeyValues().getString("last_name");
				badges = awsCallObj.getBodyKeyValues().getString("badge_id");
				message = awsCallObj.getBodyKeyValues().getString("message");
				isFileEnabled = awsCallObj.getBodyKeyValues().getBoolean("file_enabled");
				if (isFileEnabled)
					filePath = awsCallObj.getBodyKeyValues().getString("path");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isFileEnabled) {
				// The image part is read from filePath and sent under the fixed file name
				// postimage.jpg.
				requestBody = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart("first_name", firstName)
						.addFormDataPart("last_name", lastName)
						.addFormDataPart("badge_id", badges)
						.addFormDataPart("message", message)
						.addFormDataPart("file_enabled", String.valueOf(isFileEnabled))
						.addFormDataPart("file", "postimage.jpg", RequestBody.create(MediaType.parse("image/jpg"), new File(filePath)))
						.build();
			} else {
				requestBody = new MultipartBody.Builder()
						.setType(MultipartBody.FORM)
						.addFormDataPart("first_name", firstName)
						.addFormDataPart("last_name", lastName)
						.addFormDataPart("badge_id", badges)
						.addFormDataPart("message", message)
						.addFormDataPart("file_enabled", String.valueOf(isFileEnabled))
						.build();
			}
		} else {
			// Without file_enabled, the body key values are sent as their toString() text.
			requestBody = RequestBody.create(MediaType.parse(""), awsCallObj.getBodyKeyValues().toString());
		}
		Headers.Builder headersBuilder = new Headers.Builder();
		for (Map.Entry<String, String> entrySet : awsCallObj.getHeaders().entrySet()) {
			headersBuilder.add(entrySet.getKey(), entrySet.getValue());
		}

		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(HostMap.map(awsCallObj.getUrl()));

		// request type codes: 2 = POST, 3 = PUT, 4 = DELETE
		switch (awsCallObj.getType()) {
			// Any other type code sets no method, so the builder keeps its default GET and
			// requestBody is not sent.
			case 2:
				requestBuilder.post(requestBody);
				break;
			case 3:
				requestBuilder.put(requestBody);
				break;
			case 4:
				// DELETE is built without a body, so requestBody is dropped here too.
				requestBuilder.delete();
				break;
		}
		// headers() replaces any headers already on the builder, so the request carries exactly
		// the entries from awsCallObj.getHeaders().
		requestBuilder.headers(headersBuilder.build());
		Request request = requestBuilder.build();

		client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();

		return client.newCall(request).execute();
	}

	/**
	 * POSTs the master key, type and message, plus fixed version fields, to the send-mail URL from
	 * Text. Returns the body text, or null when there is no body.
	 */
	public String sendEmail(Context context, String master, String type, String message) throws IOException
	{
		RequestBody formBody = new FormBody.Builder()
				.add("code_version", "1.0")
				.add("db_version", "1.1")
				.add("master_key", master)
				.add("type", type)
				.add("message",message)
				.build();

		client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();

		Request request = new Request.Builder()
				.url(Text.getInstance(context).getSendMail())
				.post(formBody)
				.build();

		Response response = client.newCall(request).execute();
		if (response != null && response.body() != null)
		{
			String responseBody = response.body().string();
			response.body().close();
			return responseBody;
		}
		else
		{
			return null;
		}
	}

	/**
	 * POSTs a statement to the cloud-communication URL and returns the reply text; any exception,
	 * and an empty reply, both give null.
	 */
	public String cloudCommunicate(Context context, String statement) {
		ResponseBody responseBody = null;
		try {
			RequestBody requestBody = new FormBody.Builder()
					.add("code_version", "1.0")
					.add("db_version", "1.1")
					.add("statement", statement)
					.build();

			client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();

			Request request = new Request.Builder()
					.url(Text.getInstance(context).cloudCommunication())
					.post(requestBody)
					.build();

			Response response = client.newCall(request).execute();
            responseBody = response.body();
			String responseStr = responseBody.string();
			if (!TextUtils.isEmpty(responseStr) && response.body() != null) {
				return responseStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the body on every path once it has been obtained, including after an
			// exception.
			if(responseBody != null) {
				responseBody.close();
			}
		}
		return null;
	}

	public static class Get extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... strings)
		{
			return null;
		}
	}

	/**
	 * Below Lollipop, asks Google Play services to install the security provider asynchronously
	 * and reports the result through the callback. From Lollipop up it reports installed at once,
	 * on the calling thread.
	 */
	public void checkTlsAndInitializeApp(Context ctx, TlsCheckCallback tlsCheckCallback) {
		this.mTlsCheckCallback = tlsCheckCallback;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				ProviderInstaller.installIfNeededAsync(ctx, new ProviderInstaller.ProviderInstallListener() {
					@Override
					public void onProviderInstalled() {
						Log.d("TLS Installed", "TLS Installed");
						// The listener reads the field when it fires, so the callback from the
						// most recent call receives the result.
						mTlsCheckCallback.onTlsProviderInstalled();
					}

					@Override
					public void onProviderInstallFailed(int i, Intent intent) {
						Log.d("TLS Installed", "TLS failed to install");
						mTlsCheckCallback.onTlsProviderInstallFailed();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			mTlsCheckCallback.onTlsProviderInstalled();
		}
	}

	public static void main(String[] args) {}


	/**
	 * onTlsProviderInstalled also covers devices where no install was attempted.
	 */
	public interface TlsCheckCallback {
		void onTlsProviderInstalled();

		void onTlsProviderInstallFailed();
	}

}
