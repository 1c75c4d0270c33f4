/*
 * Fetches a messaging token for PROJECT_ID on the service's worker thread and broadcasts it
 * locally under action GCM with a token extra; on failure it logs and broadcasts nothing.
 */
package com.jalralor.showcase;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class MyGcmIntentService extends IntentService {

  private static final String TOKEN = "token";
  private static final String TAG = MyGcmIntentService.class.getSimpleName();

  public MyGcmIntentService() {
    super("MyGcmIntentService");
  }

  /**
   * Needs the app label to be a string resource; with a literal label, labelRes is 0 and getString
   * throws.
   */
  public static String getApplicationName(Context context) {
    return context.getString(context.getApplicationInfo().labelRes);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
      String token = instanceID.getToken(Defines.PROJECT_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
      Intent registrationComplete = new Intent("GCM");
      registrationComplete.putExtra(TOKEN, token);
      LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
    } catch (Exception e) {
      Log.e(TAG, "Failed to complete token refresh", e);
    }

  }
}
